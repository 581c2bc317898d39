package renvolia.mobile.framework.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import eventserver.EventServer;
import renvolia.mobile.app.Device;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What a user does with a list's rows: the context menu's actions, on the pressed row (Mark as read) or on the
 * rows ticked in a multi-select list (E-mail selected, also from the list's footer; none ticked refused), and pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListActionsTest {

	@Test
	public void rowActions() throws Exception {
		Device d = Device.launch(new Device.ServerSetup() {
			public void prepare(EventServer server) throws Exception {
				// A second My Schedule row, a To Do item (12000044) of the user, so two rows can
				// be ticked.
				server.change("INSERT INTO MySchedule (Id, cEventId, cUserId, RecordType, RecordId, Title, cVersion) "
						+ "VALUES (9502, 33500100, 1001, 12000044, 9502, 'Visit booth B14', @ver)");
				// My Schedule with pull to refresh, whose header comes before the rows
				server.edit(12002409, "{\"Name\":\"MultiSelect\",\"Value\":\"true\"}",
						"{\"Name\":\"MultiSelect\",\"Value\":\"true\"},{\"Name\":\"ShowRefresh\",\"Value\":\"true\"}");
			}
		});
		try {
			d.signIn();
			// The footer button is shown in full and its text is read whole.
			assertTrue(Device.whole(d.click("My Schedule").find("E-mail selected")) && Device.readsWhole(d.find("E-mail selected")));
			// a row action on a condition over a field the list has no value for is left out
			Composite c = ((LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(1)).getComposite();
			// 1200004299 is a field the list has no value for, so the action is dropped and one
			// context action is left.
			c._daoADTComposite.Composite.CompositeActions[0].ConditionKey = "1200004299=1";
			assertEquals(1, c.GetContextActions().size());
			// Clearing the condition brings both actions back for the long click below.
			c._daoADTComposite.Composite.CompositeActions[0].ConditionKey = "";
			String s = d.longClick("Visit booth B14").texts();
			assertTrue(s, s.contains("Welcome and Keynote\nMon, Jun 15, 9:00 AM\nSession\n[]\nVisit booth B14\n")
					&& s.contains("-- dialog --\nOpen\nE-mail selected\n"));
			s = d.click("E-mail selected").texts();
			// With nothing ticked the action is refused.
			assertTrue(s, s.contains("-- toast: Please select at least one record."));
			tick(d, "Welcome and Keynote");
			ADDTable table = (ADDTable) ListsTest.list(d).getTag();
			// The table holds the ids of the ticked rows: 9501 is the keynote's row.
			assertEquals("[9501]", Arrays.toString(table.getValues()));
			tick(d, "Visit booth B14");
			// the multi-select footer's button runs the same action on the ticked rows
			s = d.click("E-mail selected").texts();
			assertTrue(s, s.contains("-- toast: 2 item(s) were e-mailed to you."));
			// The server recorded both ticked items.
			assertEquals("2", d.server().value("SELECT cItems FROM Outbox WHERE cMethod = 'CU_EMAILSCHEDULE' AND cUserId = 1001"));
			// a reset of the list empties it
			table.reset();
			assertFalse(d.pump().texts().contains("Welcome and Keynote"));

			s = d.click("Home").click("Messages").texts();
			// The refresh header comes before the first row.
			assertTrue(s, s.contains("Pull to refresh\nMeeting\nChloe Adams\nSun, Jun 14, 6:00 PM\nNew\nRoom change\n"));
			// Inserted into the device store only, so just a refresh from the store can show it.
			StoreMgr.getDevStore(Application.getMasterEventId()).execRawSql("INSERT INTO Message (Id, Sender, Subject, SentAt, IsRead) "
					+ "VALUES (8009, 'Organisers', 'Keynote moved', '/Date(1781600000000)/', 0)", null, null);
			pull(d);
			s = d.texts();
			// The new message is listed first; the older one is still unread.
			assertTrue(s, s.contains("Pull to refresh\nKeynote moved\nOrganisers\n") && s.contains("Room change\nOrganisers\nWed, Jun 10, 12:00 PM\nNew\n"));
			s = d.longClick("Room change").click("Mark as read").texts();
			assertTrue(s, s.contains("Room change\nOrganisers\nWed, Jun 10, 12:00 PM\nRead\n") && s.contains("-- toast: Marked as read."));
			assertEquals("1", d.server().value("SELECT IsRead FROM Message WHERE Id = 8002"));
		} finally {
			d.stop();
		}
	}

	/** Taps the tick box at the right end of the list row with this text. */
	private static void tick(Device d, String text) throws Exception {
		ListView l = ListsTest.list(d);
		View row = d.find(text);
		// Climbs to the list's direct child so that getTop is in the list's coordinates.
		while (row.getParent() != l)
			row = (View) row.getParent();
		// 10 px in from the right edge and 10 px below the row's top; down and up at the same
		// point send no move.
		touch(l, l.getWidth() - 10, row.getTop() + 10, row.getTop() + 10);
		d.pump();
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(Device d) throws Exception {
		ListView l = ListsTest.list(d);
		// Down at y 10 and up at y 400: a 390 px pull from the top.
		touch(l, 100, 10, 400);
		d.pump();
	}

	private static void touch(ListView l, float x, float y, float upY) {
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A move is sent only when the finger travels.
		if (upY != y)
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, upY, 0));
		// The events are stamped t, t + 50 and t + 100, so they stay in order.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, upY, 0));
	}
}
