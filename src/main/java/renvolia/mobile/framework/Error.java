package renvolia.mobile.framework;

/**
 * Framework error codes (used with RenvoliaException).
 */
public class Error {
	/**
	 * Negative, so it can never be mistaken for the success code 0.
	 */
	public static final int ERROR_INVALIDMASTER = -101;
}
