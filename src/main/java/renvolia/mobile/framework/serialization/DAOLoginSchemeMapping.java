package renvolia.mobile.framework.serialization;

/**
 * Role of a login form field: PropUsageType 1 = user name, 2 and 4 = password, 5 = a value the
 * device supplies.
 */
public class DAOLoginSchemeMapping {
	/**
	 * Matches DAOADTGroupProperty.Id of the login form field.
	 */
	public int PropertyId;
	public int PropUsageType;
}
