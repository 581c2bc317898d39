package renvolia.mobile.framework.serialization;

/**
 * One field (column) of a group: property id, path, label (Name), property type, owning object type
 * and the ids of its constraints.
 */
public class DAOADTGroupProperty {
	public int Id;
	public String Path;
	/** The field's label; forms show Name, falling back to Path. */
	public String Name;
	public int Type;
	public int ObjectType;
	public int[] ConstraintIds;

	/**
	 * Sets only Id and Path. Name, Type, ObjectType and ConstraintIds keep their defaults.
	 */
	public static DAOADTGroupProperty groupPropertyWithPropertyIdAndPath(int propertyId, String path) {
		DAOADTGroupProperty prop = new DAOADTGroupProperty();
		prop.Id = propertyId;
		prop.Path = path;
		return prop;
	}

	/**
	 * The field's unique id (same rule as DAOPropertyData.getUId).
	 */
	public String getUId() {
		return uid(Id, Path);
	}

	/**
	 * Package-private so that DAOPropertyData shares one rule. For example, (12, null) and (12,
	 * "") give "12", while (12, "Name") gives "12_Name".
	 */
	static String uid(int id, String path) {
		if (path == null || path.length() == 0)
			return Integer.toString(id);
		return id + "_" + path;
	}
}
