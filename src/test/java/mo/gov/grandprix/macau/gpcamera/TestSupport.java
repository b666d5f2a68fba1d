package mo.gov.grandprix.macau.gpcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import mo.gov.grandprix.macau.gpcamera.entity.PhotoEntity;

import org.robolectric.Robolectric;
import photoserver.PhotoServer;

/**
 * Shared set-up: the photo-server stand-in on 127.0.0.1 as the JVM's HTTP proxy, so the app's own
 * URLs reach it, and waiting on the main looper for the app's background work.
 */
final class TestSupport {
	/**
	 * Started once per JVM, reused by every later caller and never stopped.
	 */
	private static HttpServer server;

	static void startPhotoServer() throws IOException {
		if (server == null) {
			// Port 0 takes a free port. The folder path is relative to the working directory.
			server = PhotoServer.start(new File("stubs/photoserver/files"), 0);
		}
		// Set again on every call, since useProxy may have pointed the properties at another port.
		useProxy(server.getAddress().getPort());
	}

	static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the messages posted to the main looper before each check, so that background
			// results reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that holds on the last pass still
			// succeeds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Taps the first grid cell of a new Pr1Activity and starts the Pr2Activity it asks for. */
	static Pr2Activity openFirstCard() throws InterruptedException {
		Pr1Activity main = Robolectric.buildActivity(Pr1Activity.class).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.gv_photos);
		waitFor(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Robolectric only records the started intent, so the activity is built by hand from it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Pr2Activity.class, intent).setup().get();
	}

	/** Sends a touch event at (x, y) of the view, as a finger would. */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The card of a grid cell of Pr1Activity. */
	static PhotoEntity card(View cell) {
		return (PhotoEntity) cell.findViewById(R.id.rl_photoalbum_root).getTag(R.id.rl_photoalbum_root);
	}

	/** Whether a grid cell of Pr1Activity shows its downloaded thumbnail, not the placeholder. */
	static boolean thumbnailLoaded(View cell) {
		// Only a bitmap 200 pixels wide counts as the thumbnail. Any other drawable counts as the
		// placeholder.
		return showsBitmap((ImageView) cell.findViewById(R.id.iv_photoalbum_photo), 200);
	}

	static int thumbnailsLoaded(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			n += thumbnailLoaded(grid.getChildAt(i)) ? 1 : 0;
		}
		return n;
	}

	/** Whether an image view shows a downloaded bitmap of the given width (not a placeholder). */
	static boolean showsBitmap(ImageView view, int width) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap().getWidth() == width;
	}
}
