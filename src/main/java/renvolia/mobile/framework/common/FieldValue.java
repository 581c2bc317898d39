package renvolia.mobile.framework.common;

/**
 * One cell of a list row: field uid and value as text.
 */
public class FieldValue {
	/**
	 * Holds a uid built by DAOADTGroupProperty.getUId, e.g. id 12 with path "Name" gives
	 * "12_Name", and id 12 with no path gives "12".
	 */
	public String Id;
	public String Value;

	public FieldValue(String id, String value) {
		Id = id;
		Value = value;
	}
}
