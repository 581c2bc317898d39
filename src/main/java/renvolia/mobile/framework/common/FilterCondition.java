package renvolia.mobile.framework.common;

import java.util.Vector;

import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * One condition of a list's filter (from the composite's "CND" JSON): its ordinal, type (5 = enum,
 * 16 = single on/off option), label, options, the conf property that switches it and the filter
 * that lists its options.
 */
public class FilterCondition {
	public int ordinal;
	public int type;
	public String name;
	public FilterConditionOption[] options;
	public int propId;
	public int optionFilterId;

	/**
	 * Reloads the options from filter optionFilterId: one option per row, column 0 = index,
	 * column 1 = name. The options stay as they are when the filter cannot be run.
	 */
	public void updateDynamicOptions(int eventId) {
		try {
			// Runs the filter with no condition values. A null result returns early, so the
			// current options are kept.
			DAOInstanceData result = FilterRequestLocal.RunFilter(optionFilterId, new Vector(), eventId);
			if (result == null)
				return;
			// A null RecordList gives an empty options array rather than null.
			int count = result.RecordList == null ? 0 : result.RecordList.size();
			FilterConditionOption[] loaded = new FilterConditionOption[count];
			for (int i = 0; i < count; i++) {
				// Each row needs at least two columns. A shorter row throws, and the catch below
				// leaves the old options in place.
				Vector row = ((DAOInstanceData) result.RecordList.elementAt(i)).DataList;
				loaded[i] = new FilterConditionOption();
				loaded[i].index = ((DAOPropertyData) row.elementAt(0)).Value;
				loaded[i].name = ((DAOPropertyData) row.elementAt(1)).Value;
			}
			// Assigned only after every row is read, so a failure part-way never leaves a
			// half-filled array.
			options = loaded;
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}
}
