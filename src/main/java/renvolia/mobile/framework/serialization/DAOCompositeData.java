package renvolia.mobile.framework.serialization;

/**
 * One name/value setting of a composite.
 */
public class DAOCompositeData {
	public String Name;
	/**
	 * Always text. A JSON number or boolean arrives as its text.
	 */
	public String Value;
}
