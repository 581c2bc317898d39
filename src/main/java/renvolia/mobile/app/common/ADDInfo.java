package renvolia.mobile.app.common;

import android.content.Context;
import android.provider.Settings;

/**
 * Device information: the device id sent to the server and dp-to-pixel conversion.
 */
public class ADDInfo {

	private final Context _context;

	public ADDInfo(Context context) {
		_context = context;
	}

	/**
	 * The device id the server knows this device by. Apps may no longer read the IMEI, so this is the
	 * Android id (empty when there is none).
	 */
	public String getDeviceIMEIId() {
		String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "", so callers always get a string.
		return id == null ? "" : id;
	}

	/** Pixels for dp at the screen density, rounded. */
	public int getPxlFromDpi(double dp) {
		// For example, 10 dp at density 2.625 is 26.25, which rounds to 26 px.
		return (int) Math.round(dp * _context.getResources().getDisplayMetrics().density);
	}
}
