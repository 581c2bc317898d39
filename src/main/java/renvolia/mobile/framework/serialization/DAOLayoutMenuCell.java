package renvolia.mobile.framework.serialization;

/**
 * One cell of a menu: the item it shows and its level (0 = section).
 */
public class DAOLayoutMenuCell {
	/**
	 * Matches a key of DAOADTMenu.Items, which holds the id as text.
	 */
	public int MenuItemId;
	public int Level;
}
