package renvolia.mobile.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Vector;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens and navigation (LayoutManager): the About layout with its title (set by its SetTitle action), footer
 * and composites; its predefined actions (browser, e-mail, video, map, photo capture, home) send the intents for
 * other apps with their data; back and refresh after archiving a message; back returns to the pushed screen,
 * Home unwinds the stack, back on home leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NavigationTest {

	@Test
	public void navigate() throws Exception {
		Device d = Device.launch();
		try {
			d.signIn();
			String s = d.click("About").texts();
			assertTrue(s, s.startsWith("[Home]\nAbout Renvolia Events\n") && s.endsWith("[Back to Home]\nPowered by Renvolia\n"));
			// the action buttons' labels read whole; the title, too long beside the header's buttons, ends in an ellipsis
			assertTrue(Device.readsWhole(d.find("E-mail the organisers")) && Device.readsWhole(d.find("Back to Home")));
			assertTrue(((TextView) d.find("About Renvolia Events")).getLayout().getEllipsisCount(0) > 0);
			d.click("Website").click("E-mail the organisers").click("Intro video").click("Venue map").click("Share a photo");
			// externalIntents keeps the intents in the order they were sent, so indices 0 to 4
			// follow the order of the clicks above.
			List<Intent> sent = d.externalIntents;
			assertEquals(Intent.ACTION_VIEW + " http://www.renvolia.example.com", sent(sent.get(0)));
			assertEquals(Intent.ACTION_SENDTO + " mailto:info@renvolia.example.com", sent(sent.get(1)));
			assertEquals("Hello", sent.get(1).getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("Sent from the Renvolia app\n\n", sent.get(1).getStringExtra(Intent.EXTRA_TEXT));
			assertEquals(Intent.ACTION_VIEW + " " + ConfigStrings.STR_URL + "/videos/intro.mp4", sent(sent.get(2)));
			assertEquals(Intent.ACTION_VIEW + " geo:0,0?q=Renvolia%20Conference%20Centre", sent(sent.get(3)));
			// The capture intent carries no data uri; string concatenation turns the null into
			// "null".
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " null", sent(sent.get(4)));
			// one photo taken: the camera opens again (up to 3); stopping then opens the thanks page
			shadowOf(d.activity()).receiveResult(sent.get(4), Activity.RESULT_OK, new Intent());
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " null", sent(d.pump().externalIntents.get(5)));
			shadowOf(d.activity()).receiveResult(sent.get(5), Activity.RESULT_CANCELED, null);
			assertEquals(Intent.ACTION_VIEW + " http://www.renvolia.example.com/photos/thanks", sent(d.pump().externalIntents.get(6)));
			// browser and video with a context entry that has no value open nothing
			Vector<LayoutContext> none = new Vector<LayoutContext>();
			none.add(new LayoutContext());
			Application.getTheLM().Invoke(none, 0, 37);
			Application.getTheLM().Invoke(none, 0, 39);
			// Still 7 intents: the two Invoke calls added none.
			assertEquals(7, d.pump().externalIntents.size());
			assertTrue(d.click("Back to Home").texts().startsWith("Renvolia Events\n"));

			// back and refresh: the archived message leaves the list shown again
			d.click("Messages").click("Room change").click("Archive");
			s = d.texts();
			assertTrue(s, s.startsWith("[Home]\nMessages\n") && s.contains("Meeting\n") && !s.contains("Room change"));
			assertTrue(d.back().texts().startsWith("Renvolia Events\n"));

			// the stack: back returns to the list; Home goes back to the home screen, whose back leaves the app
			d.click("Sessions").click("Welcome and Keynote");
			assertTrue(d.texts().startsWith("[Home]\nSession\n"));
			assertTrue(d.back().texts().startsWith("[Home]\nSessions\n"));
			d.click("Welcome and Keynote").click("Home");
			assertTrue(d.texts().startsWith("Renvolia Events\n"));
			// Back on the home screen finishes the activity, so none is left.
			assertNull(d.back().activity());
		} finally {
			d.stop();
		}
	}

	private static String sent(Intent i) {
		// Action and data are joined by a space; a missing data uri shows as "null".
		return i.getAction() + " " + i.getDataString();
	}
}
