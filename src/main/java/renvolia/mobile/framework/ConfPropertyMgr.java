package renvolia.mobile.framework;

import java.util.Hashtable;

import renvolia.mobile.framework.serialization.DAOConfProperty;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * The event's configurable properties (ConfProperty table: cId, cLabel, cSelected).
 */
public class ConfPropertyMgr {
	private static final String SQL_SELECT = "SELECT cId, cLabel, cSelected FROM ConfProperty";

	private Hashtable _properties = new Hashtable();

	public ConfPropertyMgr(int eventId) {
		Init(eventId);
	}

	/** (Re)loads the properties of the event. */
	public void Init(int eventId) {
		// Filled in a fresh table and swapped in at the end, as in the other managers.
		Hashtable properties = new Hashtable();
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(SQL_SELECT, null, eventId);
		int count = (rows.RecordList == null) ? 0 : rows.RecordList.size();
		for (int i = 0; i < count; i++) {
			DAOConfProperty prop = new DAOConfProperty();
			// Unreadable ids default to 0, so such rows share key 0 and the last one wins.
			prop.Id = Utilities.IntegerFromString(Utilities.getValuefromInstanceData(rows, i, 0, null), 0);
			prop.Label = Utilities.getValuefromInstanceData(rows, i, 1, null);
			// Only "1" counts as selected; "true", "0" and null are all false.
			prop.Selected = "1".equals(Utilities.getValuefromInstanceData(rows, i, 2, null));
			properties.put(Integer.valueOf(prop.Id), prop);
		}
		_properties = properties;
	}

	/** The property, or null when the event has none with that id. */
	public DAOConfProperty GetConfProperty(int propId) {
		return (DAOConfProperty) _properties.get(Integer.valueOf(propId));
	}
}
