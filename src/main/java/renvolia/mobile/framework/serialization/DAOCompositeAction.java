package renvolia.mobile.framework.serialization;

/**
 * Placement of an action in a composite: where (DisplayLocation 1 = top), in which order,
 * under which condition, with which name, and what it validates and passes (Context).
 */
public class DAOCompositeAction {
	public int ActionId;
	public int CompositeId;
	public String ConditionKey;
	public int Style;
	public String Name;
	public int DisplayLocation;
	/**
	 * Orders actions within one DisplayLocation.
	 */
	public int Position;
	public int Validate;
	public int Context;
}
