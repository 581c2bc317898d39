/*
 * Types four phrases into the search field and runs each one with the Search button, reading the
 * screen text after each run. The last run also opens a result to reach its detail form.
 */
package renvolia.mobile.framework.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import static org.junit.Assert.assertTrue;

/**
 * Search (layout 12002421): the typed phrase runs the sessions' filter, matching title, track or description;
 * a phrase nothing matches shows the list's empty text; a match opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

	@Test
	public void search() throws Exception {
		Device d = Device.launch();
		try {
			d.signIn();
			String s = d.click("Search").type("Search", "mobile").click("Search").texts();
			assertTrue(s, s.contains("{mobile}\n[Search]\nBuilding Offline-First Apps\nMobile\nRoom 101\nData-Driven Screens\nMobile\n"
					+ "Room 102\nPush Messages Done Right\nMobile\nRoom 102\nCalendars and Schedules\nMobile\nRoom 102\n") && !s.contains("Keynote"));
			// None of the row's shown text contains river, so this match comes from a field the
			// row does not show.
			s = d.type("Search", "river").click("Search").texts();
			assertTrue(s, s.contains("[Search]\nMorning Run\nSocial\nLobby\n") && !s.contains("Mobile"));
			s = d.type("Search", "cooking").click("Search").texts();
			// The previous result, Morning Run, must be gone, not kept beside the empty text.
			assertTrue(s, s.contains("[Search]\nNo session matches your search.\n") && !s.contains("Morning Run"));
			s = d.type("Search", "keynote").click("Search").click("Welcome and Keynote").texts();
			assertTrue(s, s.contains("Title\n{Welcome and Keynote}\n"));
		} finally {
			d.stop();
		}
	}
}
