package renvolia.mobile.framework;

import android.util.Log;

/**
 * The framework's checked exception (the error code, from Error, goes into the message), plus the
 * common hook that logs any caught exception.
 */
public class RenvoliaException extends Exception {
	public RenvoliaException(int errorCode, String message) {
		// Example: (1001, "Timeout") gives the message "Timeout (1001)".
		super(message + " (" + errorCode + ")");
	}

	/** Logs a caught exception with its stack trace. */
	public static void InnerException(Throwable e) {
		Trace.WriteError("RenvoliaException", Log.getStackTraceString(e));
	}
}
