package renvolia.mobile.framework.ui;

import renvolia.mobile.app.ui.ADDPanel;

/**
 * The device screen that hosts a Layout (ADDContainer): title, header buttons (home, sync, side
 * menu), its main panel, dialogs and going back.
 */
public interface IDevContainer {
	/** Second creation step, after the container was created (builds the screen's views). */
	void create2();

	void setTitle(String title);

	void show();

	void showHome(boolean visible);

	/** true shows the sync (refresh) button, false hides it while a sync runs. */
	void showSync(boolean visible);

	void showSlideMenu(boolean visible);

	void redrawHeader();

	ADDPanel getmainpanel();

	/** Closes this screen and shows the previous one (which becomes the active layout). */
	void showPreviousScreen();

	/** Closes the open dialog of the given type. */
	void endDialog(int type);
}
