package mo.gov.grandprix.macau.gpcamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps over HTTP on a pool of threads, keeps them in a memory cache of its own and hands
 * each one to its callback on the main thread.
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

	private static final int TIMEOUT_MS = 30 * 1000;

	/**
	 * Keyed by url alone, so one url asked for at two sizes shares whichever bitmap was cached
	 * first. Pool threads write it, hence every access is synchronized on it.
	 */
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final ExecutorService pool;
	private final Handler handler;

	public AsyncImageLoader(Context context, int threads) {
		pool = Executors.newFixedThreadPool(threads);
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Returns the cached bitmap of the url, or null after starting its download; the bitmap is
	 * decoded down to fit maxWidth x maxHeight when both are above 0 (-1 means full size).
	 */
	public Bitmap loadBitmap(final String url, final ImageCallback callback, final int maxWidth,
			final int maxHeight) {
		// A miss starts a download even when one for the same url is running; the later result
		// replaces the earlier one in the cache.
		synchronized (cache) {
			Bitmap cached = cache.get(url);
			if (cached != null) {
				return cached;
			}
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, maxWidth, maxHeight);
				// A failed request or undecodable data never calls back.
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, bitmap);
				}
				// The callback runs on the main looper, so it may touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap, url);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String url, int maxWidth, int maxHeight) {
		byte[] data = Util.getBytes(url, TIMEOUT_MS);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth > 0 && maxHeight > 0) {
			// Reads only the size, allocating no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample until both sides fit: 1000x600 into 320x320 gives sample 4,
			// decoding at 250x150.
			while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
				sample *= 2;
			}
			// Fresh options, so inJustDecodeBounds is off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** Stops the pool: queued downloads are dropped and running ones interrupted. */
	public void shutdownNow() {
		pool.shutdownNow();
	}
}
