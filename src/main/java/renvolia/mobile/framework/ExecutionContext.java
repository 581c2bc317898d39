package renvolia.mobile.framework;

/**
 * Context a Response is delivered with: the cookie of the request (the handler it is delivered
 * to is given as well).
 */
public class ExecutionContext {
	/**
	 * Typed Object; CommMgr.deliver passes the Cookie of the request.
	 */
	private final Object _cookie;

	public ExecutionContext(Object cookie, INotify notify) {
		_cookie = cookie;
	}

	public Object getCookie() {
		return _cookie;
	}
}
