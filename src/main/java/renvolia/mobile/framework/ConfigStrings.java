package renvolia.mobile.framework;

/**
 * Build settings: the server base URL, taken from the system property renvolia.server.url.
 */
public class ConfigStrings {
	/**
	 * Read once at class load; setting the system property later does not change it.
	 */
	public static String STR_URL = System.getProperty("renvolia.server.url", "http://127.0.0.1:8080/renvolia");
}
