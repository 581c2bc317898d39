package renvolia.mobile.framework;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Event-specific texts of the EventLabel table (cType, cId, cValue), e.g. type 36 = action labels;
 * type 0 holds the texts of the string ids (cId 'STRID_OBJ_TODO_NAME') that texts carry as tokens.
 */
public class EventLabelMgr {
	private static final String SQL_SELECT = "SELECT cType, cId, cValue FROM EventLabel";
	private static final int STRING_ID_TYPE = 0;
	private static final Pattern TOKEN = Pattern.compile("<(STRID_\\w+)>");

	private Hashtable _labels = new Hashtable();

	public EventLabelMgr(int eventId) {
		Init(eventId);
	}

	/** (Re)loads the labels of the event. */
	public void Init(int eventId) {
		Hashtable labels = new Hashtable();
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(SQL_SELECT, null, eventId);
		int count = (rows.RecordList == null) ? 0 : rows.RecordList.size();
		for (int i = 0; i < count; i++) {
			String value = Utilities.getValuefromInstanceData(rows, i, 2, null);
			if (value != null)
				labels.put(Utilities.getValuefromInstanceData(rows, i, 0, "") + ":" + Utilities.getValuefromInstanceData(rows, i, 1, ""), value);
		}
		_labels = labels;
	}

	public boolean HasString(int type, int id, String defaultValue) {
		return _labels.containsKey(type + ":" + id);
	}

	public String GetString(int type, int id, String defaultValue) {
		Object value = _labels.get(type + ":" + id);
		return (value == null) ? defaultValue : (String) value;
	}

	/**
	 * The display text of a layout, composite or message text: each <STRID_...> token replaced
	 * by the event's label of that string id (a token without a label stays as it is).
	 */
	public String GetCompositeString(String name) {
		// Null and texts without a token come back unchanged, without running the regex.
		if (name == null || name.indexOf("<STRID_") < 0)
			return name;
		Matcher token = TOKEN.matcher(name);
		StringBuffer text = new StringBuffer();
		while (token.find()) {
			// A token is looked up under "0:STRID_..."; "<STRID_A> list" with the label "Tasks"
			// for "0:STRID_A" gives "Tasks list".
			Object label = _labels.get(STRING_ID_TYPE + ":" + token.group(1));
			// quoteReplacement keeps a $ or \ in a label literal instead of reading it as a group
			// reference.
			token.appendReplacement(text, Matcher.quoteReplacement((label == null) ? token.group() : (String) label));
		}
		token.appendTail(text);
		return text.toString();
	}
}
