package renvolia.mobile.app.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import eventserver.EventServer;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.StoreMgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The side menu (ADDSlideMenu) of an attendee who is not staff: sections and rows without the staff-only
 * items (also hidden on the home grid); a row opens its layout and closes the drawer; the "App Data Synch"
 * dialog (Cancel, Sync Now); switch event (and the Back action), event home and master home. On the way, a
 * layout shown from the store for another event (Sessions, rewritten in the store) and from the run-time
 * cache for its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SideMenuTest {

	/**
	 * The non-staff attendee's side menu in order, section headers in capitals. It is matched with
	 * endsWith because the text above the drawer changes from screen to screen.
	 */
	static final String MENU = "Home\nPROGRAMME\nSessions\nAgenda\nAttendees\nExhibitors\nMY STUFF\nMy Schedule\nNew To Do\nSettings\n"
			+ "App Data Synch\nSwitch Event\nSign Out\n";

	@Test
	public void sideMenu() throws Exception {
		// the image the menus name for their sync row (App Data Synch) is not in the app: the row shows without it, at
		// the top level of the master's menu and as an item of MY STUFF in the other event's menu
		Device d = Device.launch(new Device.ServerSetup() {
			public void prepare(EventServer server) throws Exception {
				// Both menus get an image name the app does not have for their sync row.
				String icon = "\"REFRESH\",\"Image\":\"app_icon\"", noIcon = "\"REFRESH\",\"Image\":\"no_icon\"";
				server.edit(12002384, icon, noIcon);
				server.edit(12002383, icon, noIcon);
				// Only in 12002383: menu item 11 goes from level 0 to level 1, so there it shows
				// inside a section rather than at the top.
				server.edit(12002383, "{\"MenuItemId\":11,\"Level\":0}", "{\"MenuItemId\":11,\"Level\":1}");
			}
		});
		try {
			int master = Application.getMasterEventId();
			// The attendee without staff rights; Accept takes the terms shown after sign-in.
			String s = d.pump().type("E-mail", "ben@example.com").type("Password", "ben123").click("Sign In").click("Accept").texts();
			assertTrue(s, s.startsWith("Renvolia Events\n") && !s.contains("Leads") && !s.contains("Capture Lead"));
			assertTrue(d.click("Menu").texts().endsWith("\n" + MENU));
			assertTrue(d.click("Sessions").texts().startsWith("[Home]\nSessions\n"));
			// The row closed the drawer when it opened its layout, so back returns to a home
			// without the menu's PROGRAMME section.
			s = d.back().texts();
			assertTrue(s, s.startsWith("Renvolia Events\n") && !s.contains("PROGRAMME"));

			s = d.click("Menu").click("App Data Synch").texts();
			assertTrue(s, s.endsWith("-- dialog --\nThe app synchronizes automatically. Typically you do not need to manually sync.\n"
					+ "Select 'Sync Now' to synchronize server data with your device.\n[Sync Now]\n[Cancel]\n"));
			s = d.click("Cancel").texts();
			// Cancel closes both the dialog and the drawer without syncing.
			assertFalse(s, s.contains("dialog") || s.contains("PROGRAMME"));
			// The news is on the server only; it shows under News only after Sync Now and its
			// confirmation.
			d.server().push(master, 23016, "Late news", "Room 5 is open.");
			s = d.click("Menu").click("App Data Synch").click("Sync Now").texts();
			assertTrue(s, s.contains("-- dialog --\nYou have chosen to synchronize your device with the latest information on the server."));
			assertTrue(d.click("Yes").click("News").texts().contains("\nLate news\n"));
			d.back();

			// Sessions of another event: not cached for it, shown from the store (here rewritten)
			IDevStore layouts = (IDevStore) StoreMgr.getDevStore(master).Get("layoutstore");
			// The master's stored copy of the Sessions layout gets a new title, so "Stored
			// Sessions" on screen proves it was read from the store.
			layouts.Update("12002401", ((String) layouts.Get("12002401")).replace("\"Sessions\"", "\"Stored Sessions\""));
			s = d.click("Menu").click("Switch Event").texts();
			assertTrue(s, s.startsWith("[Home]\nSelect Event\n"));
			// The Back action leaves the chooser's confirmation without switching event.
			assertTrue(d.click("Renvolia Open Day").click("Back").texts().startsWith("[Home]\nSelect Event\n"));
			s = d.click("Renvolia Open Day").click("Select Event").texts();
			assertTrue(s, s.startsWith("[Home]\nOpen Day\n"));
			assertTrue(d.click("Sessions").texts().startsWith("[Home]\nStored Sessions\n"));
			s = d.click("Menu").texts();
			assertTrue(s, s.endsWith("Event Home\nMain Home\nPROGRAMME\nAgenda\nSessions\nExhibitors\nMY STUFF\nMy Schedule\nMessages\n"
					+ "App Data Synch\nSwitch Event\nSign Out\n"));
			assertTrue(d.click("Event Home").texts().startsWith("[Home]\nOpen Day\n"));
			assertTrue(d.click("Menu").click("Main Home").texts().startsWith("Renvolia Events\n"));
			// Sessions of the master event: from the run-time cache, as first shown
			assertTrue(d.click("Sessions").texts().startsWith("[Home]\nSessions\n"));
			// Two backs leave the app, so no activity is left.
			assertNull(d.back().back().activity());
		} finally {
			d.stop();
		}
	}
}
