package renvolia.mobile.framework.ui;

import java.util.Vector;

/**
 * Gets all filter condition values (DAOFilterConditionValue) after the user picked an option.
 */
public interface FilterConditionListDelegate {
	/**
	 * position identifies the picked option among all the values passed.
	 */
	void filterConditionListSelectedConditionValues(Vector conditionValues, int position);
}
