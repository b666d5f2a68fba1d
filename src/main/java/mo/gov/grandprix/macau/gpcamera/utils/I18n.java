package mo.gov.grandprix.macau.gpcamera.utils;

import android.content.Context;

/** The app's language setting, kept in SharedPreferences as a language code. */
public class I18n {
	/**
	 * These are the values the setting holds.
	 */
	public static final String zh = "zh";
	public static final String en = "en";
	public static final String pt = "pt";

	/**
	 * The same private file and key serve both read and write.
	 */
	private static final String PREFS = "setting";
	private static final String KEY_LOCALE = "locale";

	/** The saved language, zh when none is saved. */
	public static String getSettingLocale(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOCALE, zh);
	}

	public static void setSettingLocale(Context context, String locale) {
		// commit writes synchronously, so the value is stored before the caller goes on, e.g. to
		// restart a screen.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_LOCALE, locale).commit();
	}
}
