package renvolia.mobile.framework;

/**
 * Event overrides of menu items (ConfMenuItem table); reloaded when object 12000153 syncs.
 */
public class ConfMenuItemMgr {
	/**
	 * Construction runs init, which loads nothing, so the manager holds no state.
	 */
	public ConfMenuItemMgr(int eventId) {
		init(eventId);
	}

	/** (Re)loads the menu-item overrides of the event. */
	public void init(int eventId) {
		// Nothing in the app reads menu-item overrides, so there is nothing to load.
	}
}
