package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.EventLabelMgr;

/**
 * Result of a server or local action: error code, per-field errors, the message to show, the
 * event data passed on to the layout and any returned data.
 */
public class DAOOpResult {
	public int Error;
	public DAOPropError[] PropError;
	public String EventData;
	/**
	 * When this holds a DAO, it is written with "__type" and read back as that class. Other values
	 * come back as raw JSON.
	 */
	public Object Data;
	public String Message;

	/**
	 * The message to show; null when none was set.
	 */
	public String getMessage() {
		return Message;
	}

	/**
	 * Sets the message; label tokens such as <STRID_OBJ_TODO_NAME> are resolved through the
	 * event's labels. A text without tokens is kept as the same String.
	 */
	public void setMessage(String message, int eventId) {
		// Only text containing '<' triggers a label lookup. Null and plain text are stored
		// unchanged.
		if (message != null && message.indexOf('<') >= 0) {
			EventLabelMgr labels = Application.getTheEL(eventId);
			// When the event has no labels, the tokens stay in the message as written.
			if (labels != null)
				message = labels.GetCompositeString(message);
		}
		Message = message;
	}
}
