package renvolia.mobile.framework;

/**
 * Identity of a request, handed back with its Response: the method, two context values, the
 * event and the user it was made for (-1 when not given).
 */
public class Cookie {
	private final String _method;
	private final String _context1;
	/**
	 * Read by the local filter run: a Vector whose element 0 is SQL replaces the filter's own
	 * local SQL.
	 */
	private final Object _context2;
	private final int _eventId;
	private final int _userId;

	public Cookie(String method, int eventId) {
		// -1 stands for "no user given"; the public constructors without a userId all pass it.
		this(method, null, null, eventId, -1);
	}

	public Cookie(String method, int eventId, int userId) {
		this(method, null, null, eventId, userId);
	}

	public Cookie(String method, String context1, int eventId) {
		this(method, context1, null, eventId, -1);
	}

	public Cookie(String method, String context1, int eventId, int userId) {
		this(method, context1, null, eventId, userId);
	}

	public Cookie(String method, String context1, Object context2, int eventId) {
		this(method, context1, context2, eventId, -1);
	}

	private Cookie(String method, String context1, Object context2, int eventId, int userId) {
		_method = method;
		_context1 = context1;
		_context2 = context2;
		_eventId = eventId;
		_userId = userId;
	}

	public String getMethod() {
		return _method;
	}

	public String getContext1() {
		return _context1;
	}

	public Object getContext2() {
		return _context2;
	}

	public int getEventId() {
		return _eventId;
	}

	public int getUserId() {
		return _userId;
	}

	/** Extra value tagged on the request under the key; no request is tagged, so always null. */
	public Object getExtra(String key) {
		return null;
	}
}
