package mo.gov.grandprix.macau.gpcamera.config;

/**
 * Switches shared by the whole app, read as static fields.
 */
public class AppConfig {
	/** Turns on the SQL logging of FinalDb. */
	public static final Boolean IS_DEBUG = false;
}
