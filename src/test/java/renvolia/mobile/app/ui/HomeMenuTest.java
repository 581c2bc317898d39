package renvolia.mobile.app.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import renvolia.mobile.app.ADDFCMIntentService;
import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home menu (ADDMenu) of the master event for a staff member: the grid with its labels, images
 * (ImageMgr) and count badges, which follow a pushed message, the staff-only items shown; a tap opens the
 * item's layout, the URL item the browser; the context menu under the Menu key; the tab bar with its selected tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeMenuTest {

	@Test
	public void homeMenu() throws Exception {
		Device d = Device.launch();
		try {
			// The badge counts are read for this event and the signed-in user's id in it.
			int ev = Application.getMasterEventId();
			String s = d.signIn().texts();
			assertTrue(s, s.startsWith("Renvolia Events\n[Sync]\n[Menu]\nEvents\nSessions\nAgenda\n"));
			// A badge shows the ItemCounter count with a space on either side, on the line above
			// its label.
			assertTrue(s, s.contains("\n " + count("MSG", ev) + " \nMessages\n") && s.contains("\n " + count("APS", ev) + " \nAppointments\n"));
			assertTrue(s, s.contains("\nLeads\nCapture Lead\n"));
			assertTrue(image(d, "Sessions").getDrawable() instanceof BitmapDrawable);
			// the grid's cells all show whole above the advert, the last row's too
			assertTrue(Device.whole((View) d.find("Website").getParent()));
			// a new message pushed while the home is in view: its badge follows (the grid refreshes itself)
			int unread = Integer.parseInt(count("MSG", ev));
			// The message goes straight to the FCM service built by Robolectric, with the same id
			// the server push was given.
			Robolectric.buildService(ADDFCMIntentService.class).create().get()
					.onMessageReceived(new RemoteMessage("23007", d.server().push(ev, 23007, "Lunch", "Lunch is served.")));
			// pump lets the service's work run; Ok closes what the push put up, so the home grid
			// is in view again.
			s = d.pump().click("Ok").texts();
			assertTrue(s, s.contains("\n " + (unread + 1) + " \nMessages\n"));

			assertTrue(d.click("Sessions").texts().startsWith("[Home]\nSessions\n"));
			d.back();
			// The label sits four parents below the GridView; a change to the cell layout's
			// nesting breaks this cast.
			GridView grid = (GridView) d.find("Events").getParent().getParent().getParent().getParent();
			// Website is near the end of the grid, so the grid is scrolled there first.
			grid.setSelection(grid.getCount() - 1);
			d.pump().click("Website");
			// Index 0 holds because this is the first intent that leaves the app in this run.
			assertEquals("http://www.renvolia.example.com", d.externalIntents.get(0).getDataString());
			assertEquals(Intent.ACTION_VIEW, d.externalIntents.get(0).getAction());

			// menu(null) lists the context menu's items without choosing one.
			assertEquals(Arrays.asList("Settings", "New To Do", "About"), d.menu(null));
			d.menu("New To Do");
			assertTrue(d.texts().startsWith("[Home]\nTo Do\n"));
			d.back();

			s = d.click("My Schedule").texts();
			assertTrue(s, s.startsWith("[Home]\nMy Schedule\n[Sync]\n[Menu]\nMy Schedule\nMessages\nLeads\n"));
			assertEquals("My Schedule", selectedTab(d));
			s = d.click("Messages").texts();
			assertTrue(s, s.startsWith("[Home]\nMessages\n"));
			assertEquals("Messages", selectedTab(d));
			assertTrue(d.back().texts().startsWith("Renvolia Events\n"));
		} finally {
			d.stop();
		}
	}

	/**
	 * The counter's value for this user in event ev, taken from row 0, column 0 of the result, as
	 * text.
	 */
	private static String count(String counter, int ev) {
		return Utilities.getValuefromInstanceData(StoreMgr.FilterResultStore.GetRowsForRawSQL(
				"SELECT Count FROM ItemCounter WHERE Counter = ? AND AttendeeId = ?", new String[] { counter, "" + Application.getUserId(ev) }, ev), 0, 0, null);
	}

	/** The image of the grid cell with this label (cell: image and badge, then the label). */
	private static ImageView image(Device d, String label) {
		// Cell layout: the label's parent holds a group first, whose first child is the image.
		return (ImageView) ((ViewGroup) ((ViewGroup) d.find(label).getParent()).getChildAt(0)).getChildAt(0);
	}

	/** The label of the tab shown in bold. */
	private static String selectedTab(Device d) {
		TabWidget tabs = (TabWidget) d.activity().findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			View tab = tabs.getChildTabViewAt(i);
			TextView label = (TextView) ((ViewGroup) tab).getChildAt(0);
			// Tabs that are not visible are skipped; null when no visible tab has a bold label.
			if (tab.getVisibility() == View.VISIBLE && label.getTypeface() != null && label.getTypeface().isBold())
				return label.getText().toString();
		}
		return null;
	}
}
