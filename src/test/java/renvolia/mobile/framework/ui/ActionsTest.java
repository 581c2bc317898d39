package renvolia.mobile.framework.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Actions on records (Composite.notifyAction): the confirmation (both answers), validation, a form's record and a
 * list row's id sent to local and server actions, a custom function, the sync after an action and the screen
 * refreshed after it, e-mailing the tote bag, periodic sync off and on; each result's message shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActionsTest {
	private Device device;

	/** The first value the SQL answers over the master event's store. */
	private String store(String sql) {
		// An answer with no rows throws rather than giving null.
		return device.rows(sql, 33500100).get(0);
	}

	@Test
	public void actionsRunFromFormsAndRows() throws Exception {
		device = Device.launch();
		try {
			device.signIn();
			String keynote = "SELECT Deleted FROM MySchedule WHERE RecordId = 5001";
			device.click("Sessions").click("Welcome and Keynote").click("Remove from My Schedule");
			// The question is built from the action's name, with a space before the question mark.
			assertTrue(device.texts().contains("-- dialog --\nAre you sure you want to Remove from My Schedule ?\n[No]\n[Yes]"));
			device.click("No");
			// No leaves the row as it was.
			assertEquals("0", store(keynote));
			device.click("Remove from My Schedule").click("Yes");
			assertEquals("Event removed from your schedule", device.toast());
			// Removing marks the row Deleted = 1; adding again puts it back to 0.
			assertEquals("1", store(keynote));
			device.click("Add to My Schedule");
			assertEquals("Event added to your schedule.", device.toast());
			assertEquals("0", store(keynote));
			// with its presenter
			assertEquals("0", store("SELECT Deleted FROM MySchedule WHERE RecordType = 12000111 AND RecordId = 6001"));
			// a mandatory field is checked before the form's record is sent
			device.click("Menu").click("New To Do").click("Save");
			// The toast lists the label of each missing field, one per line.
			assertEquals("Following fields are required:\nTitle", device.toast());
			device.type("Title", "Buy badges").click("Save");
			assertEquals("Item added to your To Do list.", device.toast());
			device.click("Delete").click("Yes");
			assertEquals("Item removed from your To Do list.", device.toast());
			// a row's context menu: a server action with the row's id, then the sync after it shows the row read
			String read = device.click("Home").click("Messages").longClick("Room change").click("Mark as read").texts();
			// The list is shown again after the sync, with the row now marked Read.
			assertTrue(read, read.contains("Room change\nOrganisers\nWed, Jun 10, 12:00 PM\nRead\n") && read.endsWith("-- toast: Marked as read.\n"));
			assertEquals("1", device.server().value("SELECT IsRead FROM Message WHERE Id = 8002"));
			// archiving a message goes back to the list, shown again without it
			String list = device.click("Meeting").click("Archive").texts();
			assertTrue(list, list.endsWith("-- toast: Message is archived.\n") && !list.contains("Meeting") && list.contains("Room change"));
			// a custom function of the server, the tote bag, periodic sync
			device.click("Menu").click("Settings").click("How busy am I?");
			assertEquals("You have 1 item(s) in your schedule.", device.toast());
			// the server failing it: its error text is shown
			device.server().change("DELETE FROM ServerAction WHERE cMethod = 'CF_SCHEDULECOUNT'");
			device.click("How busy am I?");
			assertEquals("java.lang.IllegalArgumentException: Unknown method CF_SCHEDULECOUNT", device.toast());
			device.click("E-mail my tote bag");
			assertEquals("2 item(s) were e-mailed to anna@example.com.", device.toast());
			// The message goes to the signed-in user's address.
			assertEquals("anna@example.com", device.server().value("SELECT cRecipient FROM Outbox WHERE cMethod = 'CU_EMAILMYTOTEBAG'"));
			device.click("Periodic sync off");
			assertEquals("Periodic sync disabled.", device.toast());
			assertFalse(Application.isAutoSyncEnabled());
			device.click("Periodic sync on");
			assertEquals("Periodic sync enabled.", device.toast());
			assertTrue(Application.isAutoSyncEnabled());
		} finally {
			device.stop();
		}
	}
}
