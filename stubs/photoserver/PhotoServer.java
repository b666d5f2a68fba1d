/*
 * Stand-in for the photo server at PhotoManager.BASE_URL, which can't be reached here: serves the
 * files of one folder by their request path (card images, thumbnails, history images and the
 * card list at /api/jsonCameraPhoto), 404 for anything else. Clients reach it as an HTTP proxy
 * (http.proxyHost/http.proxyPort), so the app's URLs stay as they are.
 * Run: java stubs/photoserver/PhotoServer.java stubs/photoserver/files 8080
 */
package photoserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PhotoServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("photo server on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts serving the folder on 127.0.0.1; port 0 picks a free one. */
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				String name = file.getName();
				exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
						: name.endsWith(".jpg") ? "image/jpeg" : "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
