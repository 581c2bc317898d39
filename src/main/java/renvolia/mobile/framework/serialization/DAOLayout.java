package renvolia.mobile.framework.serialization;

/**
 * A layout (screen): LayoutType 1 = home; FilterId/InstancePropId give its instance data; its
 * static cells in display order; the subscribers of its events (Subscriptions).
 */
public class DAOLayout {
	public int Id;
	/**
	 * The lowercase name is the JSON key as it stands.
	 */
	public String modifiedAt;
	public int LayoutType;
	public int IsVolatile;
	public String Name;
	public int SecurityLevel;
	public int FilterId;
	public int InstancePropId;
	/**
	 * Array order is display order. Stays null when the JSON omits it.
	 */
	public DAOLayoutStaticCell[] StaticCells;
	public DAOSubscription[] Subscriptions;
}
