package renvolia.mobile.framework.serialization;

/**
 * A menu: its display style and its cells in display order.
 */
public class DAOMenu {
	public int Style;
	/**
	 * Each cell names its item through MenuItemId.
	 */
	public DAOLayoutMenuCell[] MenuCells;
}
