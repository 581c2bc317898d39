package renvolia.mobile.framework;

/**
 * Per-event key/value settings of the device (Config table of each event store).
 */
public interface IDevConfig {
	/**
	 * Keys are ints and values are text. Each value belongs to one event's store.
	 */
	String getValue(int key, int eventId);

	void setValue(int key, String value, int eventId);

	/** Value of the key in the master event's store as an int. */
	int getIntValue(int key);
}
