package renvolia.mobile.framework.serialization;

/**
 * The error of one field in an operation result: field name and error code.
 */
public class DAOPropError {
	/**
	 * Holds the name of the field that failed, with its error code in Error.
	 */
	public String Name;
	public int Error;
}
