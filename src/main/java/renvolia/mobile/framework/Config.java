package renvolia.mobile.framework;

import java.util.Hashtable;
import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * The MC settings of an event, read from the MCConfig table (cKey, cValue) of its store. Keys are
 * the getter names without "Get" (MCAutoSyncInterval, ...) or numeric keys read with GetValue;
 * a missing key gives "" (numbers and flags: the default named at the getter).
 */
public class Config {
	private static final String SQL_SELECT = "SELECT cKey, cValue FROM MCConfig";
	private static final String SQL_SAVE = "INSERT OR REPLACE INTO MCConfig (cKey, cValue) VALUES (?, ?)";

	private Hashtable _values = new Hashtable();
	/**
	 * Stays -1 until Init runs; SetMCAutoSync before Init looks up the store of event -1.
	 */
	private int _eventId = -1;

	/** (Re)loads the settings of the event from its store. */
	public void Init(int eventId) {
		_eventId = eventId;
		Hashtable values = new Hashtable();
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(SQL_SELECT, null, eventId);
		int count = (rows.RecordList == null) ? 0 : rows.RecordList.size();
		for (int i = 0; i < count; i++) {
			String key = Utilities.getValuefromInstanceData(rows, i, 0, null);
			String value = Utilities.getValuefromInstanceData(rows, i, 1, null);
			// Rows with a null key or value are skipped, so those keys read as "".
			if (key != null && value != null)
				values.put(key, value);
		}
		// Swapped in whole, so readers never see a partly loaded table.
		_values = values;
	}

	public String GetValue(String key) {
		Object value = _values.get(key);
		// A missing key gives "" rather than null, so callers can use string methods without a
		// null check.
		return (value == null) ? "" : (String) value;
	}

	private int intValue(String key, int defaultValue) {
		return Utilities.IntegerFromString(GetValue(key), defaultValue);
	}

	private boolean flag(String key) {
		String value = GetValue(key);
		// Only "1" or "true" in any case turns a flag on; "yes", "0" and "" are off.
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public String GetMCOnlineFilters() {
		return GetValue("MCOnlineFilters");
	}

	public String GetCurrentEventBLCConfiguration() {
		return GetValue("CurrentEventBLCConfiguration");
	}

	public String GetMCLayoutsNeedLogin() {
		return GetValue("MCLayoutsNeedLogin");
	}

	public String GetMCTrackLayouts() {
		return GetValue("MCTrackLayouts");
	}

	public String GetMCTrackFilters() {
		return GetValue("MCTrackFilters");
	}

	public String GetAppfooter() {
		return GetValue("Appfooter");
	}

	public String GetMCAutoSync_MCObject() {
		return GetValue("MCAutoSync_MCObject");
	}

	public String GetMCCleanUpScripts() {
		return GetValue("MCCleanUpScripts");
	}

	public String GetMCiPhoneConfTZ() {
		return GetValue("MCiPhoneConfTZ");
	}

	public String GetMCTimeFormat() {
		return GetValue("MCTimeFormat");
	}

	/** Seconds between periodic syncs; 300 when not set. */
	public int GetMCAutoSyncInterval() {
		return intValue("MCAutoSyncInterval", 300);
	}

	/** Seconds between forward syncs; 300 when not set. */
	public int GetMCFSyncInterval() {
		return intValue("MCFSyncInterval", 300);
	}

	/** 0 = sync responses are applied on a worker thread (default), 1 = on the caller's. */
	public int GetMCSyncAsSynchronous() {
		return intValue("MCSyncAsSynchronous", 0);
	}

	/** Rows per list page; 20 when not set. */
	public int GetMCDefaultPageSize() {
		return intValue("MCDefaultPageSize", 20);
	}

	/** 1 = periodic sync on (default), 0 = off. */
	public int GetMCAutoSync() {
		return intValue("MCAutoSync", 1);
	}

	/** 1 = appointment reminders on; 0 when not set. */
	public int GetMCApptReminder() {
		return intValue("MCApptReminder", 0);
	}

	/** Reminder lead time in seconds; 900 when not set. */
	public int GetMCApptReminderInterval() {
		return intValue("MCApptReminderInterval", 900);
	}

	public boolean CopyApptToCal() {
		return flag("CopyApptToCal");
	}

	public boolean hideAgendaSectionHeader() {
		return flag("hideAgendaSectionHeader");
	}

	/** Saves the periodic-sync switch in the event's MCConfig table. */
	public void SetMCAutoSync(int value) {
		// The in-memory value changes first, so it takes effect even when the event has no store
		// and nothing is saved.
		_values.put("MCAutoSync", Integer.toString(value));
		IDevStore store = StoreMgr.getDevStore(_eventId);
		if (store != null) {
			Vector params = new Vector();
			params.addElement("MCAutoSync");
			params.addElement(Integer.toString(value));
			// Saved as decimal text, the form Init reads back through IntegerFromString.
			store.execRawSql(SQL_SAVE, params, null);
		}
	}
}
