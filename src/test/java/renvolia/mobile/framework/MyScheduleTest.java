package renvolia.mobile.framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The local actions on records (ActionRequestLocal) that fill My Schedule and keep notes: a session with its
 * presenters, a presenter's favourite and notes, companies on the To Do list, contacts, session, appointment and
 * schedule notes; the audit rows of tracked screens and filters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyScheduleTest {
	private Device device;

	/** The first value the SQL answers over the master event's store. */
	private String store(String sql) {
		// The answer's first row is taken, so an answer with no rows throws rather than giving
		// null.
		return device.rows(sql, 33500100).get(0);
	}

	@Test
	public void recordsGoToMyScheduleWithNotes() throws Exception {
		device = Device.launch();
		try {
			device.signIn();
			// the session screen is a tracked screen: its showing is audited
			device.click("Sessions").click("Data-Driven Screens").click("Add to My Schedule");
			// Only the first Audit row with action 107 is read, so another screen audited under
			// that action earlier would change the answer.
			assertEquals("12002402", store("SELECT OldValue FROM Audit WHERE Action = '107'"));
			device.click("Add notes").type("My notes", "bring questions").click("Save notes");
			assertEquals("Saved Successfully", device.toast());
			// Session notes are kept in Note under object type 23003 with the session's id; 5004
			// is Data-Driven Screens.
			assertEquals("bring questions", store("SELECT Notes FROM Note WHERE ObjectType = 23003 AND RecordId = 5004"));
			// notes saved on a session without "Add notes" first are kept too
			device.back().click("Building Offline-First Apps").type("My notes", "sync twice").click("Save notes");
			assertEquals("sync twice", store("SELECT Notes FROM Note WHERE ObjectType = 23003 AND RecordId = 5002"));
			device.back().click("Data-Driven Screens");
			device.click("Mia Laurent").click("Add to favourites");
			assertEquals("Presenter added to your favorites.", device.toast());
			device.type("My notes", "great talk").click("Save notes");
			// This toast ends with a full stop, unlike the session's.
			assertEquals("Saved Successfully.", device.toast());
			device.click("Remove from favourites");
			assertEquals("Presenter removed from your favorites.", device.toast());
			// Removing a favourite keeps its row and marks it Deleted = 1.
			assertEquals("1", store("SELECT Deleted FROM Favorite WHERE PresenterId = 6003"));
			// The presenter's notes outlive the removal from favourites.
			assertEquals("great talk", store("SELECT Notes FROM Note WHERE ObjectType = 12000111 AND RecordId = 6003"));
			device.click("Home").click("Exhibitors").click("Fabrikam").click("Add to To Do list");
			assertEquals("Company added to your To Do List", device.toast());
			device.click("Remove from To Do list");
			assertEquals("Company removed from your To Do List", device.toast());
			device.click("Home").click("Exhibitors").click("Contoso").click("Add to To Do list");
			device.click("Home").click("Attendees").click("Adams, Chloe").click("Add to My Contacts");
			assertEquals("Attendee added to My Contacts.", device.toast());
			device.click("Home").click("Appointments").click("Partnership talk").click("Add notes");
			device.type("My notes", "bring badges").click("Save notes");
			assertEquals("Saved Successfully", device.toast());
			assertEquals("bring badges", store("SELECT Notes FROM Note WHERE ObjectType = 10058 AND RecordId = 8701"));
			// My Schedule lists the session with its presenter, the company and the contact
			String mine = device.click("Home").click("My Schedule").texts();
			for (String item : new String[]{"Welcome and Keynote", "Data-Driven Screens", "Mia Laurent", "Contoso", "Chloe Adams"})
				assertTrue(mine, mine.contains("\n" + item + "\n"));
			// Fabrikam was added and then removed, so it must not be listed.
			assertFalse(mine, mine.contains("Fabrikam"));
			// a company and a contact have no date: none is shown
			assertTrue(mine, mine.contains("\nContoso\nCompany\n") && mine.contains("\nChloe Adams\nContact\n"));
			String list = device.click("Data-Driven Screens").type("My notes", "front row").click("Save notes").texts();
			// Saving notes from My Schedule goes back to its list, and the toast is the last line
			// shown.
			assertTrue(list, list.contains("\nMy Schedule\n") && list.endsWith("-- toast: Saved Successfully.\n"));
			// Notes saved from a My Schedule entry land on its MySchedule row, not in Note.
			assertEquals("front row", store("SELECT Notes FROM MySchedule WHERE RecordId = 5004 AND RecordType = 23003"));
			// the agenda's list is a tracked filter: its runs are audited
			device.click("Home").click("Agenda");
			assertEquals("12002480", store("SELECT OldValue FROM Audit WHERE Action = '102'"));
		} finally {
			device.stop();
		}
	}
}
