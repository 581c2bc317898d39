/*
 * Drives two forms through the simulated device and checks both the screen text and the master
 * event's store. In the texts, a field's value shows in braces and a button in brackets. The
 * schedule item's notes are edited, saved and read back on reopening. The To Do form then goes
 * through New, Save, Cancel and Delete in that order, and the Delete steps act on the one To Do
 * saved earlier.
 */
package renvolia.mobile.framework.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Forms: a record's fields shown, edited and saved through the form's action (a schedule item's notes); the
 * To Do form's New, Save (its mandatory Title refused while empty), Cancel and Delete (confirmed first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FormsTest {

	@Test
	public void forms() throws Exception {
		Device d = Device.launch();
		try {
			d.signIn();
			String s = d.click("My Schedule").click("Welcome and Keynote").texts();
			assertTrue(s, s.contains("Title\n{Welcome and Keynote}\nStarts\nMon, Jun 15, 9:00 AM\nMy notes\n{}\n"));
			s = d.type("My notes", "Bring questions").click("Save notes").texts();
			// Saving the notes returns to the My Schedule list and shows the action's toast there.
			assertTrue(s, s.startsWith("[Home]\nMy Schedule\n") && s.contains("-- toast: Saved Successfully."));
			assertEquals("Bring questions", store("SELECT Notes FROM MySchedule WHERE Id = 9501"));
			s = d.click("Welcome and Keynote").texts();
			assertTrue(s, s.contains("My notes\n{Bring questions}\n"));

			s = d.click("Home").click("Menu").click("New To Do").texts();
			assertTrue(s, s.contains("Title\n{}\nAgenda item\n{}\nNotes\n{}\n") && s.contains("[New]\n[Save]\n[Cancel]\n[Delete]\n"));
			s = d.type("Notes", "ask about scanners").click("Save").texts();
			// An empty mandatory Title stops the save, so no To Do row (RecordType 12000044) is
			// stored, as the next check shows.
			assertTrue(s, s.contains("-- toast: Following fields are required:\nTitle\n"));
			assertEquals("0", store("SELECT COUNT(*) FROM MySchedule WHERE RecordType = 12000044"));
			s = d.type("Title", "Visit booth B14").click("Save").texts();
			assertTrue(s, s.contains("-- toast: Item added to your To Do list."));
			assertEquals("0", store("SELECT Deleted FROM MySchedule WHERE RecordType = 12000044 AND Title = 'Visit booth B14'"));

			s = d.click("New").texts();
			assertTrue(s, s.contains("Title\n{}\nAgenda item\n{}\nNotes\n{}\n"));
			// Cancel drops the typed Title, so the form shows it empty again.
			s = d.type("Title", "Lunch").click("Cancel").texts();
			assertTrue(s, s.contains("Title\n{}\n"));

			s = d.type("Title", "Visit booth B14").click("Delete").texts();
			assertTrue(s, s.contains("-- dialog --\nAre you sure you want to Delete ?\n[No]\n[Yes]\n"));
			// Answering No closes the dialog and keeps the form and its Title as they were, with
			// the row still not deleted.
			s = d.click("No").texts();
			assertTrue(s, s.contains("Title\n{Visit booth B14}\n") && !s.contains("-- dialog --"));
			assertEquals("0", store("SELECT Deleted FROM MySchedule WHERE RecordType = 12000044"));
			// Answering Yes returns to the home screen, and the row is kept with Deleted set to 1
			// rather than removed.
			s = d.click("Delete").click("Yes").texts();
			assertTrue(s, s.startsWith("Renvolia Events\n") && s.contains("-- toast: Item removed from your To Do list."));
			assertEquals("1", store("SELECT Deleted FROM MySchedule WHERE RecordType = 12000044"));
		} finally {
			d.stop();
		}
	}

	/**
	 * Runs the SQL over the master event's store and returns the first column of the first row.
	 */
	private static String store(String sql) {
		return Utilities.getValuefromInstanceData(StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null, Application.getMasterEventId()), 0, 0, null);
	}
}
