package renvolia.mobile.framework.common;

/**
 * One option of an enum field (from an enum DAOConstraint): the stored value (Id) and its label.
 */
public class EnumOption {
	/**
	 * JSONSerializer uses public field names as JSON keys, so renaming Id or Name changes the wire
	 * form.
	 */
	public int Id;
	public String Name;
}
