package renvolia.mobile.framework;

import android.graphics.Bitmap;

/**
 * Build flags of the app and device helpers (ADDUtil): maps, video, browser, e-mail, camera,
 * files, calendar permission.
 */
public interface IDevUtil {
	/**
	 * The master event's store is the one opened at start-up. It holds the layouts and the filter
	 * table.
	 */
	int getMasterEventId();

	boolean getAppAnonymousLogin();

	boolean getappAllowRegister();

	boolean getIsStandaloneEventApp();

	Bitmap getBitmap(byte[] bytes);

	int getImageMode();

	void loadMap(String label, int eventId);

	void launchVideoPlayer(String url);

	void launchBrowser(String url);

	void launchEmailClient(String to, String subject, String body);

	/** Opens the composer with an empty or given recipient and an HTML body. */
	void emailContent(String to, String htmlBody);

	void saveFile(String folder, String fileName, String content);

	void showCamera(int maxImages, String cancelUrl, String ackUrl);

	boolean checkCalendarPermission();

	String[] stringToWords(String text);

	/**
	 * Connectivity state: whether the device is online, and the user-facing reason when not.
	 */
	class ConnectStatus {
		/**
		 * Fixed at creation. msg stays public and can be changed later.
		 */
		private final boolean connected;
		public String msg;

		public ConnectStatus(boolean connected, String msg) {
			this.connected = connected;
			this.msg = msg;
		}

		public boolean isConnected() {
			return connected;
		}
	}
}
