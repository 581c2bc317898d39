package renvolia.mobile.app.ui;

/**
 * One field of one row held by a composite view: its value plus the descriptor parts a form field has.
 */
public class FieldData {
	public int Type;
	public String Id;
	public String Label;
	public Object Options;
	public String Value;
	public boolean ReadOnly;
	public boolean Mandatory;
	public boolean Hidden;
	public Object Constraint;

	public FieldData(int type, String id, String label, Object options, String value, boolean readOnly,
			boolean mandatory, boolean hidden, Object constraint) {
		Type = type;
		Id = id;
		Label = label;
		Options = options;
		Value = value;
		ReadOnly = readOnly;
		Mandatory = mandatory;
		Hidden = hidden;
		Constraint = constraint;
	}
}
