package renvolia.mobile.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.StoreMgr;

/**
 * Integer-keyed settings of each event, kept in the Config (Id, Value) table of the event's store.
 */
public class ADDConfig implements IDevConfig {

	/**
	 * Null when the event has no open store; then getValue returns null and setValue drops the
	 * value.
	 */
	private static SQLiteDatabase db(int eventId) {
		ADDStore store = (ADDStore) StoreMgr.getDevStore(eventId);
		return store == null ? null : store.getTheDatabase();
	}

	/** The value, or null when the key is not set or the event has no open store. */
	public String getValue(int key, int eventId) {
		SQLiteDatabase db = db(eventId);
		if (db == null)
			return null;
		Cursor c = db.rawQuery("SELECT Value FROM Config WHERE Id = ?", new String[] { Integer.toString(key) });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void setValue(int key, String value, int eventId) {
		SQLiteDatabase db = db(eventId);
		if (db == null)
			return;
		// Parameters are bound, not concatenated, so the value may hold any characters.
		db.execSQL("INSERT OR REPLACE INTO Config (Id, Value) VALUES (?, ?)", new Object[] { key, value });
	}

	/** The master event's value as an int; 0 when it is not set or not a number. */
	public int getIntValue(int key) {
		try {
			// An unset key gives parseInt(null), which throws NumberFormatException, so it also
			// yields 0.
			return Integer.parseInt(getValue(key, Application.getMasterEventId()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
