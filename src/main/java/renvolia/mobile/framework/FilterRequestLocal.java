package renvolia.mobile.framework;

import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Runs a numbered filter locally: the filter's SQL (OfflineHelper.getLocalSQL) on the event's
 * store with positional parameters.
 */
public class FilterRequestLocal {

	/** Runs the filter with the given parameter values (String elements, null allowed). */
	public static DAOInstanceData RunFilter(int filterId, Vector params, int eventId) throws Exception {
		// TODO phase 2: run OfflineHelper.getLocalSQL(filterId) on the event store with params (SELECT -> rows typed by getGroup; other statements executed, result = affected rows)
		return new DAOInstanceData();
	}

	/** Runs the filter with the values of a record (its DataList values) as parameters. */
	public static DAOInstanceData RunFilter(int filterId, DAOInstanceData data, int eventId) throws Exception {
		// TODO phase 2: build the parameter list from the record (InstanceId / DataList values, as the filter SQL expects) and run RunFilter(filterId, Vector, eventId)
		return new DAOInstanceData();
	}

	/** First column of the first row of a filter result, or "" when there is none. */
	public static String GetReturnValue(DAOInstanceData response) {
		String value = Utilities.getValuefromInstanceData(response, 0, 0, "");
		return (value == null) ? "" : value;
	}

	/** Post-processes a list result through the named method (composite data FilterActionMethod). */
	public static DAOInstanceData FilterActionMethod(DAOInstanceData result, String methodName) {
		// TODO phase 2: apply the named post-processing method to the rows
		return result;
	}
}
