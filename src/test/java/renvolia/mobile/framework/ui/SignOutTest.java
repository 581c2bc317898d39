package renvolia.mobile.framework.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sign out from the side menu of an event app: Cancel keeps the user; Continue runs the event's clean-up scripts,
 * forgets the user and goes back to the sign-in screen (which does not sign the old user in again).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignOutTest {

	@Test
	public void signOut() throws Exception {
		// This is set before launch so that the app reads it when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("standalone_event_app", true).commit();
		Device d = Device.launch();
		try {
			int ev = Application.getMasterEventId();
			d.signIn();
			// The count comes back as a string.
			assertEquals("1", d.rows("SELECT COUNT(*) FROM MySchedule", ev).get(0));

			String s = d.click("Menu").click("Sign Out").texts();
			assertTrue(s, s.contains("-- dialog --\nYou will now be logged out. All data created on your device will be erased."));
			s = d.click("Cancel").texts();
			assertTrue(s, s.startsWith("Renvolia Events\n") && !s.contains("-- dialog --"));
			// After Cancel, user 1001 is still kept.
			assertEquals(1001, Application.getUserId(ev));

			s = d.click("Menu").click("Sign Out").click("Continue").texts();
			// The E-mail field is empty, so the old user is not filled in again.
			assertTrue(s, s.startsWith("Sign In\n") && s.contains("E-mail\n{}") && !s.contains("-- dialog --"));
			assertEquals("", Application.getUserToken(ev));
			assertEquals(0, Application.getUserId(ev));
			// The clean-up scripts removed this event's rows from the device.
			assertEquals("0", d.rows("SELECT COUNT(*) FROM MySchedule", ev).get(0));

			// signed in again, then the user invalidated: the kept auto sign-on goes as well
			d.type("E-mail", "anna@example.com").type("Password", "anna123").click("Sign In").click("Accept");
			// Signing in sets config value 201 for the event; invalidateUser clears it.
			assertTrue(Application.getTheConfigMgr().getValue(201, Application.getMasterEventId()) != null);
			Login.invalidateUser(ev);
			assertEquals(null, Application.getTheConfigMgr().getValue(201, Application.getMasterEventId()));
		} finally {
			d.stop();
		}
	}
}
