package renvolia.mobile.framework;

import java.util.Hashtable;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Event-specific texts of the EventLabel table (cType, cId, cValue), e.g. type 36 = action labels.
 */
public class EventLabelMgr {
	private static final String SQL_SELECT = "SELECT cType, cId, cValue FROM EventLabel";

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

	/** The display text of a layout, composite or message text. */
	public String GetCompositeString(String name) {
		// TODO phase 2: resolve label tokens such as <STRID_OBJ_TODO_NAME> through the event's labels
		return name;
	}
}
