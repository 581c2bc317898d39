package renvolia.mobile.app.ui;

import java.util.Vector;

/**
 * A composite view that offers items (MenuCellItem) for the screen's options menu.
 */
public interface IADDMenuProvider {
	/**
	 * The items to add to the options menu, as MenuCellItem elements.
	 */
	Vector GetContextMenuItems();

	/** The item (its id) was picked from the screen's options menu. */
	void onContextMenuClick(String itemId);
}
