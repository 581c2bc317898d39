package renvolia.mobile.framework;

import java.util.Hashtable;

import org.json.JSONObject;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.JSONSerializer;

/**
 * The local (on-device) SQL of the server filters, from the MCFilter table of the master store:
 * filter SQL, section SQL, section-where SQL, result group and whether the filter runs locally.
 */
public class OfflineHelper {
	private static final String SQL_SELECT = "SELECT cId, cSQL, cSectionSQL, cSectionWhereSQL, cGroup, cIsLocal FROM MCFilter";

	/** filter id (Integer) -> {id, sql, sectionSql, sectionWhereSql, group JSON, isLocal} */
	private final Hashtable _filters = new Hashtable();

	public OfflineHelper() {
		// Loaded from the master store only. A filter not in it has no local SQL until LoadFromDB
		// adds it.
		load(SQL_SELECT, null, Application.getMasterEventId());
	}

	/** Reloads one filter's row from the event's store (after object 21 was synced). */
	public void LoadFromDB(int filterId, int eventId) {
		// Removed first so that a filter no longer in the store stops reporting local SQL.
		_filters.remove(Integer.valueOf(filterId));
		load(SQL_SELECT + " WHERE cId = ?", new String[] { Integer.toString(filterId) }, eventId);
	}

	private void load(String sql, String[] params, int eventId) {
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, params, eventId);
		int count = (rows.RecordList == null) ? 0 : rows.RecordList.size();
		for (int i = 0; i < count; i++) {
			// Six cells in the order of SQL_SELECT. The getters below read indexes 1 to 5 by
			// position.
			String[] row = new String[6];
			for (int col = 0; col < 6; col++)
				row[col] = Utilities.getValuefromInstanceData(rows, i, col, null);
			// A row whose cId does not parse is kept under id 0.
			_filters.put(Integer.valueOf(Utilities.IntegerFromString(row[0], 0)), row);
		}
	}

	/** Column col of the filter's row, or null when the filter has no local SQL. */
	private String value(int filterId, int col) {
		String[] row = (String[]) _filters.get(Integer.valueOf(filterId));
		return (row == null) ? null : row[col];
	}

	public String getLocalSQL(int filterId) {
		return value(filterId, 1);
	}

	public String getSectionSQL(int filterId) {
		return value(filterId, 2);
	}

	public String getSectionWhereSQL(int filterId) {
		return value(filterId, 3);
	}

	/** The group describing the result columns, or null when the filter has none. */
	public DAOADTGroup getGroup(int filterId) {
		String json = value(filterId, 4);
		// Empty text means no group, not a parse error.
		if (json == null || json.length() == 0)
			return null;
		try {
			return (DAOADTGroup) JSONSerializer.fromJSON(new JSONObject(json), DAOADTGroup.class);
		} catch (Exception e) {
			// Malformed JSON is logged and treated as no group, so RunFilter falls back to the raw
			// columns.
			RenvoliaException.InnerException(e);
			return null;
		}
	}

	/** True when the filter runs on the device. */
	public boolean IsLocal(int filterId) {
		// Only the exact text "1" counts; null, "0" or "true" mean not local.
		return "1".equals(value(filterId, 5));
	}
}
