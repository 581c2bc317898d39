package renvolia.mobile.framework.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Lists: a filter run on the device, 5 rows a page, the next pages as the list's end shows (Sessions); a tap opens
 * the row's detail; a filter run by the server (Events); hour sections with the date header's previous / next
 * (Agenda); A-Z sections and the index bar, detail forms of types 5 and 10; filter conditions that run the list
 * again, down to its empty text (Exhibitors).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListsTest {

	@Test
	public void lists() throws Exception {
		Device d = Device.launch();
		try {
			d.signIn();
			String s = d.click("Sessions").texts();
			assertTrue(s, s.contains("Welcome and Keynote\nMon, Jun 15, 9:00 AM\nHall A\n") && s.contains("Lead Capture at the Booth\n"));
			// Before any scrolling, the adapter holds 10 rows.
			assertEquals(10, list(d).getCount());
			// the next page comes as the list's end shows
			list(d).setSelection(9);
			d.pump();
			// 10 rows plus the 2 of the next page give 12.
			assertEquals(12, list(d).getCount());
			// Row 11 is the last one, and it is brought into view so that click can find it on the
			// screen.
			list(d).setSelection(11);
			s = d.pump().click("Closing Words").texts();
			assertTrue(s, s.contains("Session\n") && s.contains("Title\n{Closing Words}\nTrack\n{Main}\nDescription\n{Thanks and goodbye.}\n"));

			// The name is changed on the server before Events opens, so the new name on screen
			// shows that the list was filtered by the server.
			d.server().change("UPDATE Conference SET Name = 'Renvolia Live Connect 2027' WHERE Id = 33500200");
			s = d.back().click("Home").click("Events").texts();
			assertTrue(s, s.contains("Renvolia Live Connect 2027\nMon, Jan 1, 12:00 AM\nRenvolia Open Day\n"));

			s = d.click("Home").click("Agenda").texts();
			assertTrue(s, s.contains("[<]\nMon 15 Jun\n[>]\n9 AM\nWelcome and Keynote\n") && s.contains("2 PM\nData-Driven Screens\n"));
			s = d.click(">").texts();
			assertTrue(s, s.contains("Tue 16 Jun\n[>]\n7 AM\nMorning Run\n") && !s.contains("Welcome and Keynote"));
			s = d.click("<").texts();
			assertTrue(s, s.contains("Mon 15 Jun\n[>]\n9 AM\nWelcome and Keynote\n") && !s.contains("Morning Run"));

			s = d.click("Home").click("Attendees").texts();
			assertTrue(s, s.contains("A\nAdams, Chloe\nContoso\nB\nBerg, Anna\nRenvolia\nBrown, David\n") && !s.contains("Walsh"));
			// the list with its index bar (A-Z) ends above the screen's footer
			assertTrue(Device.whole(list(d)));
			index(d, "W");
			s = d.click("Walsh, Liam").texts();
			assertTrue(s, s.contains("Attendee\n") && s.contains("Name\n{Liam Walsh}\nCompany\n{Tailspin}\n"));

			// the A-Z list run with the context filter and no conditions, then a reply without rows: the list stays
			d.back();
			// The A-Z list is the composite of the active layout's first cell; the test drives its
			// Load and Notify directly instead of through the screen.
			TableView t = (TableView) ((LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite();
			t.useCtxFilter = true;
			// A null filter with the context filter on runs the list with no conditions.
			t.Load(null, 0);
			d.pump();
			Cookie page = new Cookie("EZREADER_RUN_FILTER", "1", new Vector<String>(Arrays.asList("", "'#','Z'")), 33500100);
			// An error object with code 0 and an empty DAOInstanceData make a reply with no rows.
			t.Notify(new ExecutionContext(page, t), new Response(new ErrorObject(0, ""), new DAOInstanceData()));
			s = d.pump().texts();
			// The rows shown before the empty reply are still on screen.
			assertTrue(s, s.contains("A\nAdams, Chloe\nContoso\nB\n"));

			s = d.click("Home").click("Exhibitors").texts();
			assertTrue(s, s.contains("[All]\nAdatum\nC05\nServices\n"));
			s = d.click("All").texts();
			assertTrue(s, s.contains("-- dialog --\nCategory\nAll\nHardware\nServices\nSoftware\nOn my To Do list\n"));
			s = d.click("Hardware").texts();
			assertTrue(s, s.contains("[Hardware]\nContoso\nB14\nHardware\nProseware\nB20\nHardware\n") && !s.contains("Adatum"));
			s = d.click("Proseware").texts();
			assertTrue(s, s.contains("Exhibitor\n") && s.contains("Booth\n{B20}\n"));
			s = d.back().click("Hardware").click("On my To Do list").texts();
			assertTrue(s, s.contains("[Hardware, On my To Do list]\nNo exhibitor matches.\n") && !s.contains("Contoso"));
		} finally {
			d.stop();
		}
	}

	/** The list on the screen. */
	static ListView list(Device d) {
		// The search starts at the decor view, so it returns the first visible ListView in
		// depth-first order, or null when there is none.
		return find(d.activity().getWindow().getDecorView());
	}

	private static ListView find(View v) {
		// Hidden lists are passed over so that a list left invisible on the screen is not picked.
		if (v instanceof ListView && v.getVisibility() == View.VISIBLE)
			return (ListView) v;
		// The instanceof test in the condition ends the descent at views that have no children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}

	/** Touches the list's index bar (#, A-Z along its right edge) at the letter. */
	private static void index(Device d, String letter) throws Exception {
		ListView l = list(d);
		// The bar is split into 27 equal slots, and the touch lands 5 px from the right edge at
		// the slot's middle; for "W" (index 23) on a 1080 px list, y = 23.5 * 1080 / 27 = 940.
		float x = l.getWidth() - 5, y = (" ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) * l.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and the same point make a tap.
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		d.pump();
	}
}
