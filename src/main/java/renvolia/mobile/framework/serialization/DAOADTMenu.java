package renvolia.mobile.framework.serialization;

import java.util.Hashtable;

/**
 * Metadata of a menu composite: the menu (style and cells) and its items by item id (String key).
 */
public class DAOADTMenu {
	public DAOMenu Menu;
	/**
	 * Keys are item ids as text. Values are read as DAOLayoutMenuItem, and null values are
	 * dropped.
	 */
	public Hashtable Items;
}
