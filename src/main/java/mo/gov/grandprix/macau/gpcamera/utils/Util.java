package mo.gov.grandprix.macau.gpcamera.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Util {

	/** The body of an HTTP GET as a String, or null when the request fails. */
	public static String get(String url, int timeoutMs) {
		byte[] body = getBytes(url, timeoutMs);
		// Decoded as UTF-8, whatever charset the server declares.
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	/** The body of an HTTP GET, or null when the request fails. */
	static byte[] getBytes(String url, int timeoutMs) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(timeoutMs);
				conn.setReadTimeout(timeoutMs);
				// Any status other than 200 returns null without reading the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return readBytes(conn.getInputStream());
			} finally {
				// Runs on every path, after the body has been fully read.
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reads the stream to its end and closes it. */
	static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole body is held in memory, read 8 KB at a time.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream even when reading fails; callers hand it over.
			in.close();
		}
	}

	/** A progress dialog, not yet shown. */
	public static Dialog progressDialog(Context context, int titleRes, int messageRes,
			boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(titleRes);
		dialog.setMessage(context.getString(messageRes));
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** Shows an alert with one button; an iconRes or titleRes of 0 leaves it out. */
	public static void show1BtnDialog(Context context, int iconRes, int titleRes, int messageRes,
			int buttonRes, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (iconRes != 0) {
			builder.setIcon(iconRes);
		}
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		// Shown at once; nothing is returned to dismiss it with.
		builder.setMessage(messageRes).setPositiveButton(buttonRes, listener).show();
	}
}
