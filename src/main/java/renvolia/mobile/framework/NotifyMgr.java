package renvolia.mobile.framework;

import java.util.Hashtable;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Badge counts of an event's menu items from their count SQL, run on the event's store. Each
 * SQL's count is cached and refreshed by every run that succeeds; a failing run (store not open,
 * table not there yet) gives the cached count.
 */
public class NotifyMgr {
	private final int _eventId;
	/**
	 * The cache is keyed by the SQL text itself, so menu items with identical SQL share one count.
	 */
	private final Hashtable _counts = new Hashtable();

	public NotifyMgr(int eventId) {
		_eventId = eventId;
	}

	/** The count the SQL returns (first column of the first row; no row = 0). */
	public int fetchCountsCached(String countSql) {
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(countSql, null, _eventId);
		// A null RecordList means the store gave no result, so the cached count stays. An empty
		// list caches 0, and non-numeric text also counts as 0.
		if (rows.RecordList != null)
			_counts.put(countSql, Integer.valueOf(Utilities.IntegerFromString(Utilities.getValuefromInstanceData(rows, 0, 0, "0"), 0)));
		Integer count = (Integer) _counts.get(countSql);
		return (count == null) ? 0 : count.intValue();
	}
}
