package renvolia.mobile.app;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.CalendarProvider;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device calendar (ADDEventManager) with calendar sync on and the calendar permission given: the schedule copied
 * when sync is turned on, sessions and presenters added to and removed from My Schedule, appointments as the server
 * schedules or cancels them; nothing once sync is off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.SCREEN)
public class CalendarTest {
	private Device device;

	/** The titles of the calendar's events, in the order they were added. */
	private static String calendar() {
		// Sorted by _id, so titles come in the order the events were added.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
				new String[]{"title"}, null, null, "_id");
		StringBuilder titles = new StringBuilder();
		while (c.moveToNext())
			titles.append(c.getString(0).replace('\n', ' ')).append('|');
		c.close();
		return titles.toString();
	}

	/** Chooses the option of the first drop-down of the screen. */
	private static void choose(View v, String option) {
		// Every drop-down that has the option is set to it, at any depth of the view tree.
		if (v instanceof Spinner)
			for (int i = 0; i < ((Spinner) v).getCount(); i++)
				if (option.equals(String.valueOf(((Spinner) v).getItemAtPosition(i))))
					((Spinner) v).setSelection(i);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			choose(((ViewGroup) v).getChildAt(i), option);
	}

	/** A record of the given property ids and values, in pairs. */
	private static DAOInstanceData record(Object... idsAndValues) {
		DAOInstanceData record = new DAOInstanceData();
		record.DataList = new Vector();
		// Arguments alternate between id and value; the path is left null.
		for (int i = 0; i < idsAndValues.length; i += 2)
			record.DataList.addElement(new DAOPropertyData((Integer) idsAndValues[i], null, (String) idsAndValues[i + 1]));
		return record;
	}

	@Test
	public void scheduleWithoutCalendarFlagIsSkipped() {
		// Nothing is asserted; the call must only complete without error.
		DAOInstanceData schedule = new DAOInstanceData();
		schedule.RecordList = new Vector(Arrays.asList(record(1200012807, "Poster session", 1200012808, "/Date(1781600400000)/",
				1200012809, "/Date(1781604000000)/")));
		ADDEventManager.updateASHScheduleInCalendar(schedule, StoreTest.MASTER);
	}

	@Test
	public void scheduleFollowsInTheDeviceCalendar() throws Exception {
		// The provider and both calendar permissions are set up before the app starts.
		CalendarProvider.register();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		device = Device.launch();
		// The default locale is changed below and restored in finally, so other tests keep the
		// device's language.
		Locale deviceLocale = Locale.getDefault();
		try {
			device.signIn();
			// turning calendar sync on copies the schedule: the keynote and the scheduled appointment
			device.click("Menu").click("Settings").click("Save calendar option");
			assertEquals("Calendar sync enabled.", device.toast());
			assertEquals("Welcome and Keynote|Partnership talk|", calendar());
			// a session and a presenter added to My Schedule appear in the calendar, and leave it when removed
			device.click("Home").click("Sessions").click("Building Offline-First Apps").click("Add to My Schedule");
			device.click("Omar Haddad").click("Add to My Schedule");
			assertEquals("Welcome and Keynote|Partnership talk|Building Offline-First Apps|Omar Haddad|", calendar());
			device.click("Remove from My Schedule").back().click("Remove from My Schedule").click("Yes");
			assertEquals("Welcome and Keynote|Partnership talk|", calendar());
			// the server schedules one appointment and cancels another: the next sync follows in the calendar
			device.server().change("UPDATE Appointment SET Status = CASE Id WHEN 8701 THEN 4 ELSE 2 END, cVersion = @ver WHERE Id IN (8701, 8702)");
			// Sync asks for confirmation before it runs.
			device.click("Sync").click("Yes");
			assertEquals("Welcome and Keynote|Appointment with: Mia Laurent Design review|", calendar());
			// with calendar sync off, a session added to My Schedule stays out of the calendar
			device.click("Menu").click("Settings");
			// The setting is a drop-down, so it is set on the view directly rather than clicked.
			choose(device.activity().getWindow().getDecorView(), "Off");
			device.click("Save calendar option");
			assertEquals("Calendar sync disabled.", device.toast());
			device.click("Home").click("Sessions").click("Morning Run").click("Add to My Schedule");
			assertEquals("Welcome and Keynote|Appointment with: Mia Laurent Design review|", calendar());
			// times in text form are English whatever the device's language
			Locale.setDefault(Locale.GERMANY);
			DAOInstanceData party = record(2300201, "5999", 2300202, "Closing Party", 2300232, "Fri, Jun 19, 2026, 06:00 PM",
					2300209, "Fri, Jun 19, 2026, 08:00 PM");
			// Added and then removed under the same id, so the calendar ends as it was.
			ADDEventManager.AddToGoogleCalendar(23003, party, StoreTest.MASTER);
			assertEquals("Welcome and Keynote|Appointment with: Mia Laurent Design review|Closing Party|", calendar());
			ADDEventManager.RemoveFromGoogleCalendar(23003, party, StoreTest.MASTER);
			assertEquals("Welcome and Keynote|Appointment with: Mia Laurent Design review|", calendar());
		} finally {
			// Runs even when an assertion fails, so the locale is restored and the device stopped.
			Locale.setDefault(deviceLocale);
			device.stop();
		}
	}
}
