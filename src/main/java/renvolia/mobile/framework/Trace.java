package renvolia.mobile.framework;

import android.util.Log;

/**
 * Logging of the framework, written to android.util.Log.
 */
public class Trace {
	/** Called once at start-up; android.util.Log needs no set-up. */
	public static void Init() {
	}

	public static void WriteInfo(String tag, String msg) {
		// String.valueOf turns a null message into "null", because Log rejects null messages.
		Log.i(tag, String.valueOf(msg));
	}

	public static void WriteError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
