package renvolia.mobile.framework;

/**
 * Error part of a Response: 0 = success, otherwise a code and a message.
 */
public class ErrorObject {
	/**
	 * The public fields hold the same values the getters return; 0 means success.
	 */
	public int _ErrorCode;
	public String _ErrorMsg;

	public ErrorObject(int errorCode, String errorMsg) {
		_ErrorCode = errorCode;
		_ErrorMsg = errorMsg;
	}

	public int getErrorCode() {
		return _ErrorCode;
	}

	public String getErrorMsg() {
		return _ErrorMsg;
	}
}
