package renvolia.mobile.framework;

import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * Runs a numbered filter locally: the filter's SQL (OfflineHelper.getLocalSQL) on the event's
 * store with positional parameters.
 */
public class FilterRequestLocal {

	/**
	 * Runs the filter with the given parameter values (String elements; "?" and @Pm1.. take them
	 * in order; a null value goes in as "", as the store's parameter builder takes no nulls). A
	 * SELECT gives its rows (typed by the filter's group when it has one, else the raw columns);
	 * INSERT/UPDATE/DELETE/REPLACE are executed and give no rows.
	 */
	public static DAOInstanceData RunFilter(int filterId, Vector params, int eventId) throws Exception {
		String sql = Application.getTheOfflineHelper().getLocalSQL(filterId);
		if (sql == null)
			throw new Exception("Filter " + filterId + " has no local SQL.");
		// Copied into a new Vector so the caller's Vector keeps its nulls; from here on every
		// element is non-null.
		Vector values = new Vector();
		for (int i = 0; i < params.size(); i++)
			values.addElement((params.elementAt(i) == null) ? "" : params.elementAt(i));
		params = values;
		// The first word decides the kind, after trimming and ignoring case, so " Update ..."
		// counts as an update. An empty SQL gives "" and is run as a query.
		String verb = sql.trim().split("\\s", 2)[0].toLowerCase();
		if (verb.equals("insert") || verb.equals("update") || verb.equals("delete") || verb.equals("replace")) {
			// the store binds "?" from the Vector and @PmN from the run info's condition values
			DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
			runInfo.ConditionValues = new Vector();
			// Ordinals start at 1, so the first value binds @Pm1. The cast needs every value to be
			// a String.
			for (int i = 0; i < params.size(); i++)
				runInfo.ConditionValues.addElement(Utilities.prepareCondition(i + 1, (String) params.elementAt(i)));
			IDevStore store = StoreMgr.getDevStore(eventId);
			// When the event's store is not open, the statement is skipped and the caller still
			// gets an empty result.
			if (store != null)
				store.execRawSql(sql, params, runInfo);
			return new DAOInstanceData();
		}
		// copyInto needs String elements, just as the cast above does.
		String[] args = new String[params.size()];
		params.copyInto(args);
		DAOADTGroup group = Application.getTheOfflineHelper().getGroup(filterId);
		return (group == null) ? StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, args, eventId)
				: StoreMgr.FilterResultStore.GetRowsForRawLocalSQL(sql, args, group, eventId);
	}

	/** Runs the filter with the values of a record (its DataList values, in order) as parameters. */
	public static DAOInstanceData RunFilter(int filterId, DAOInstanceData data, int eventId) throws Exception {
		Vector params = new Vector();
		// A record without a DataList runs the filter with no parameters.
		for (int i = 0; data.DataList != null && i < data.DataList.size(); i++)
			params.addElement(((DAOPropertyData) data.DataList.elementAt(i)).Value);
		return RunFilter(filterId, params, eventId);
	}

	/** First column of the first row of a filter result, or "" when there is none. */
	public static String GetReturnValue(DAOInstanceData response) {
		String value = Utilities.getValuefromInstanceData(response, 0, 0, "");
		// A missing cell already gives "". This also turns a cell whose stored value is null into
		// "".
		return (value == null) ? "" : value;
	}

	/**
	 * Post-processing of a list result named by the composite data FilterActionMethod. No
	 * layout, filter or code of the app names such a method, so the result is returned as it is.
	 */
	public static DAOInstanceData FilterActionMethod(DAOInstanceData result, String methodName) {
		return result;
	}
}
