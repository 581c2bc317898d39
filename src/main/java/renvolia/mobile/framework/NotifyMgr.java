package renvolia.mobile.framework;

import java.util.Hashtable;

/**
 * Badge counts of an event's menu items, from their count SQL; the last good count of each SQL
 * is kept and used when the query fails.
 */
public class NotifyMgr {
	private final int _eventId;
	private final Hashtable _counts = new Hashtable();

	public NotifyMgr(int eventId) {
		_eventId = eventId;
	}

	/** The count the SQL returns (first column of the first row), 0 when none is known. */
	public int fetchCountsCached(String countSql) {
		String value = Utilities.getValuefromInstanceData(StoreMgr.FilterResultStore.GetRowsForRawSQL(countSql, null, _eventId), 0, 0, null);
		try {
			_counts.put(countSql, Integer.valueOf(value.trim()));
		} catch (Exception e) {
			// keep the last good count
		}
		Integer count = (Integer) _counts.get(countSql);
		return (count == null) ? 0 : count.intValue();
	}
}
