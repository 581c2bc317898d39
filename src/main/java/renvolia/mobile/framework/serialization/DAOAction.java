package renvolia.mobile.framework.serialization;

/**
 * An action of a composite: what it runs (Type, Mode, MethodName, Params), how it is shown and
 * confirmed, and the layout event it raises.
 */
public class DAOAction {
	/**
	 * Fields missing or null in the JSON keep their defaults: 0 for ints, null for Strings.
	 */
	public int Id;
	public String Name;
	public String Description;
	public String Icon;
	public String IconTop;
	public int Type;
	public int Mode;
	public int EventId;
	public String MethodName;
	public String Params;
	public int Confirmation;
	public String ConfirmMessage;
}
