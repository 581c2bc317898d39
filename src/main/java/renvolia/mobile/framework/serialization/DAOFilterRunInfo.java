package renvolia.mobile.framework.serialization;

import java.util.Vector;

/**
 * Parameters of a filter run: filter id, condition values (DAOFilterConditionValue), sort
 * columns (DAOFilterSortInfo), page and whether to run it locally.
 */
public class DAOFilterRunInfo {
	public int FilterId;
	public boolean ConvertLocal;
	/**
	 * JSONSerializer picks the element class of these Vectors by field name, so renaming either
	 * one breaks reading.
	 */
	public Vector ConditionValues;
	public Vector SortColumns;
	public DAOFilterPageInfo PageInfo;
}
