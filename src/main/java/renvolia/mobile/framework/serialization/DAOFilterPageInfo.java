package renvolia.mobile.framework.serialization;

/**
 * The page of a filter run (PageNumber is 1-based).
 */
public class DAOFilterPageInfo {
	public int PageSize;
	/**
	 * A value that was never set stays 0, which is not a valid 1-based page.
	 */
	public int PageNumber;
}
