/*
 * Stand-in for the device's calendar (not part of the app): a plain content provider for the authority
 * com.android.calendar that keeps events and reminders in memory and answers insert, query and delete on
 * content://com.android.calendar/events[/<id>] and .../reminders as ADDEventManager uses them. Like the
 * device's provider it refuses callers without the calendar permissions. Tests and runs that need a calendar
 * register it with CalendarProvider.register().
 */
package device;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The device calendar: events (_id, calendar_id, title, description, eventLocation, dtstart, dtend, ...) and reminders. */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Installs the calendar on the device and answers it (the app then finds it under com.android.calendar). */
    public static CalendarProvider register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.calendar";
        return Robolectric.buildContentProvider(CalendarProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, hasAlarm INTEGER, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER, method INTEGER)");
        return true;
    }

    /** The table a uri names (its first path segment: events or reminders). */
    private String table(Uri uri, String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("Permission Denial: " + permission + " is required for " + uri);
        return uri.getPathSegments().get(0);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri, Manifest.permission.READ_CALENDAR);
        if (uri.getPathSegments().size() > 1)
            selection = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        return db.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri, Manifest.permission.WRITE_CALENDAR), null, values));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String table = table(uri, Manifest.permission.WRITE_CALENDAR);
        if (uri.getPathSegments().size() > 1) {
            long id = ContentUris.parseId(uri);
            if (table.equals("events"))
                db.delete("reminders", "event_id = " + id, null);
            return db.delete(table, "_id = " + id, null);
        }
        return db.delete(table, selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updating throws in this stub, while the device's calendar provider accepts updates.
        throw new UnsupportedOperationException("the app does not update calendar events");
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives no MIME type, while the device's provider returns one for events and
        // reminders.
        return null;
    }
}
