package renvolia.mobile.framework;

import renvolia.mobile.app.common.ADDInfo;

/**
 * The device host of the framework (ADDApp): factory, connectivity, UI queue, screen stack,
 * progress indicators and push registration.
 */
public interface IDevApp {
	IDevFactory GetDeviceFactory();

	/**
	 * Returns a status rather than a boolean so that, when offline, msg gives the reason to show.
	 */
	IDevUtil.ConnectStatus isConnected();

	/** Runs the runnable on the main (UI) thread. */
	void Enqueue(Runnable runnable);

	ADDInfo getDeviceInfo();

	void registerForPN();

	void handlePNRegRequest(int type, String regId, int userId, int eventId);

	void setUserNavigating(boolean navigating);

	/** Ends (finishes) the given screen; null ends the current one. */
	void End(Object screen);

	void End1(Object screen);

	Object getCurrentScreen();

	boolean isStackableScreen(Object screen);

	/** Shows a screen taken back from the custom stack. */
	void Display(Object screen);

	/**
	 * Each showProgress pairs with hideProgress, as showSyncProgress pairs with stopSyncProgress.
	 */
	void showProgress(String message);

	void hideProgress();

	void showSyncProgress();

	void stopSyncProgress();
}
