package renvolia.mobile.framework.serialization;

/**
 * One sort column of a filter run.
 */
public class DAOFilterSortInfo {
	/**
	 * Read and written under these exact field names.
	 */
	public int PropertyId;
	public String PropertyPath;
	public int Direction;
	public int Order;
}
