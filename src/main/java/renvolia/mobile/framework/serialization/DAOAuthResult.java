package renvolia.mobile.framework.serialization;

/**
 * Result of a login or registration: error, session token, user id, login state, the attendee
 * record, the layout to open next and the auth data to keep.
 */
public class DAOAuthResult {
	public int ErrorCode;
	public String ErrorMsg;
	public String Token;
	public int UserId;
	/**
	 * An int flag. A JSON number or numeric text such as "1" is accepted.
	 */
	public int LoggedIn;
	/**
	 * Read as a nested DAOInstanceData through its own public fields.
	 */
	public DAOInstanceData AttData;
	public int NextLayoutId;
	public String Data;
}
