package renvolia.mobile.framework.serialization;

/**
 * One option of a poll question.
 */
public class DAOPollOption {
	/**
	 * Read under these field names. A missing Id leaves 0.
	 */
	public int Id;
	public String Text;
}
