/*
 * Stand-in for the J2ME org.json.me package (JSONException). No registry serves that library, so
 * these classes hand on to the org.json that Android carries.
 */
package org.json.me;

/**
 * Checked exception thrown when JSON text cannot be parsed or a value is missing or mistyped.
 */
public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
