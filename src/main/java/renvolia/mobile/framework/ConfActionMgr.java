package renvolia.mobile.framework;

import java.util.Hashtable;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Event overrides of composite actions (ConfAction table): location, order, label and icon per
 * action, layout and composite; -1 / null when an action is not configured.
 */
public class ConfActionMgr {
	private static final String SQL_SELECT = "SELECT cActionId, cLayoutId, cCompositeId, cLocation, cOrder, cLabel, cIcon FROM ConfAction";

	/** "actionId:layoutId:compositeId" -> {location, order, label, icon} */
	private Hashtable _actions = new Hashtable();

	public ConfActionMgr(int eventId) {
		Init(eventId);
	}

	/** (Re)loads the action overrides of the event. */
	public void Init(int eventId) {
		// Filled in a fresh table and swapped in at the end, so a reload never leaves a partly
		// filled table in _actions.
		Hashtable actions = new Hashtable();
		DAOInstanceData rows = StoreMgr.FilterResultStore.GetRowsForRawSQL(SQL_SELECT, null, eventId);
		int count = (rows.RecordList == null) ? 0 : rows.RecordList.size();
		for (int i = 0; i < count; i++) {
			String[] row = new String[7];
			for (int col = 0; col < 7; col++)
				row[col] = Utilities.getValuefromInstanceData(rows, i, col, null);
			// Action 5, layout 7 and composite 9 give the key "5:7:9". A null id column puts
			// "null" into the key. A later row with the same key replaces the earlier one.
			actions.put(row[0] + ":" + row[1] + ":" + row[2], row);
		}
		_actions = actions;
	}

	/** Column col of the action's row, or null when it is not configured. */
	private String value(int actionId, int layoutId, int compositeId, int col) {
		String[] row = (String[]) _actions.get(actionId + ":" + layoutId + ":" + compositeId);
		return (row == null) ? null : row[col];
	}

	public int GetLocation(int actionId, int layoutId, int compositeId) {
		// An action that is not configured gives -1.
		return Utilities.IntegerFromString(value(actionId, layoutId, compositeId, 3), -1);
	}

	public int GetActionOrder(int actionId, int layoutId, int compositeId) {
		return Utilities.IntegerFromString(value(actionId, layoutId, compositeId, 4), -1);
	}

	public String GetLabel(int actionId, int layoutId, int compositeId) {
		return value(actionId, layoutId, compositeId, 5);
	}

	public String GetIcon(int actionId, int layoutId, int compositeId) {
		return value(actionId, layoutId, compositeId, 6);
	}
}
