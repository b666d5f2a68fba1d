package mo.gov.grandprix.macau.gpcamera.utils;

import android.content.Context;

import java.io.IOException;

/** The card list bundled with the app, in the form that PhotoManager.parseCardListJSON reads. */
public class CameraPhotoListFile {
	private static final String FILE_NAME = "card_list.json";

	/** The whole file as a String; "" when it can't be read. */
	public static String getFileData(Context context) {
		try {
			return new String(Util.readBytes(context.getAssets().open(FILE_NAME)), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
