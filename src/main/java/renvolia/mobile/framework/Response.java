package renvolia.mobile.framework;

/**
 * Result of a request: the error part and the returned object (_Ret).
 */
public class Response {
	private final ErrorObject _Error;
	/**
	 * The returned object can be replaced after construction; the error part cannot.
	 */
	public Object _Ret;

	public Response(ErrorObject error, Object ret) {
		_Error = error;
		_Ret = ret;
	}

	public ErrorObject getError() {
		return _Error;
	}

	public Object getRetObject() {
		return _Ret;
	}
}
