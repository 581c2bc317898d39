package renvolia.mobile.framework.serialization;

/**
 * One poll question with its options.
 */
public class DAOPollQuestion {
	public int Id;
	public String Text;
	/**
	 * Stays null when the JSON omits the options.
	 */
	public DAOPollOption[] Options;
}
