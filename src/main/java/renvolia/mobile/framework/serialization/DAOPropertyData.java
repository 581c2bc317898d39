package renvolia.mobile.framework.serialization;

/**
 * One field value of a record: property id, property path and the value as text.
 */
public class DAOPropertyData {
	public int Id;
	public String Path;
	public String Value;

	/**
	 * Needed because JSONSerializer creates instances with newInstance before filling their
	 * fields.
	 */
	public DAOPropertyData() {
	}

	public DAOPropertyData(int id, String path, String value) {
		Id = id;
		Path = path;
		Value = value;
	}

	/**
	 * The field's unique id: the property id, followed by "_" and the path when there is one.
	 * DAOADTGroupProperty.getUId gives the same id for the matching column.
	 */
	public String getUId() {
		// Same rule as the column uid, e.g. Id 7 with Path "City" gives "7_City".
		return DAOADTGroupProperty.uid(Id, Path);
	}
}
