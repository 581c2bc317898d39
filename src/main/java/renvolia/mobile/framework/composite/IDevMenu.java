package renvolia.mobile.framework.composite;

import java.util.Vector;

/**
 * Device view of a menu composite; the items are MenuCellItems, ids the item ids in order.
 */
public interface IDevMenu extends IDevComposite {
	void createMenu();

	/**
	 * Context menu entries come without a separate id array.
	 */
	void createContextMenu(Vector items);

	/**
	 * ids[i] is the item id of items.elementAt(i).
	 */
	void createGridMenu(Vector items, int[] ids);

	void createVerticalMenu(Vector items, int[] ids);

	void createHorizontalMenu(Vector items, int[] ids);
}
