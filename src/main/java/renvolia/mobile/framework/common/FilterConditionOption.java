package renvolia.mobile.framework.common;

/**
 * One option of a filter condition: its label and the value (index) it sets.
 */
public class FilterConditionOption {
	public String name;
	/**
	 * Kept as the text of column 0. It is not parsed to a number.
	 */
	public String index;
}
