package renvolia.mobile.framework;

/**
 * Device push-notification helper: resets the server-side badge count of an event.
 */
public interface IDevNotification {
	/** Test-and-set of the "reset in progress" flag: false when the caller now owns it. */
	boolean GetSetisCallInProgress();

	/**
	 * Callers take the flag through GetSetisCallInProgress first, so only one reset runs at a
	 * time.
	 */
	void RefreshNotifications(int eventId, boolean forceReset);
}
