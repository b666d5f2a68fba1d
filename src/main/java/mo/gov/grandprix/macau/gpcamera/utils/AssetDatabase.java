package mo.gov.grandprix.macau.gpcamera.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A database shipped in the app's assets, copied into its database folder on first use. */
public class AssetDatabase {

	/**
	 * Copies only when the file is missing, so an existing copy is never replaced by a newer
	 * asset.
	 */
	public static void install(Context context, String name) {
		File file = context.getDatabasePath(name);
		if (file.exists()) {
			return;
		}
		// The database folder may not exist before the app's first database is opened.
		file.getParentFile().mkdirs();
		try {
			byte[] data = Util.readBytes(context.getAssets().open(name));
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed copy is only logged; the caller gets no signal.
			e.printStackTrace();
		}
	}
}
