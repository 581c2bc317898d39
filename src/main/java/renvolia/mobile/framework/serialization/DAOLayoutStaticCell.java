package renvolia.mobile.framework.serialization;

/**
 * One static cell of a layout: the composite type it shows, whether it is visible (1), the
 * condition key that decides its display and its ordinal in the layout.
 */
public class DAOLayoutStaticCell {
	public int CompositeType;
	/**
	 * 1 means visible. A missing value leaves 0.
	 */
	public int Visible;
	public String ConditionKey;
	public int Ordinal;
}
