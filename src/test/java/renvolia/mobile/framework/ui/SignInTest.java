package renvolia.mobile.framework.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sign in on layout 12002730: an empty form gets the form's message and is not sent, Reset Password sends the
 * e-mail, a wrong password shows the server's message, the terms must be accepted, then the session is kept,
 * the event is synced and home opens; the next start goes straight home; Settings changes the password; signed
 * out, the next start signs in again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInTest {

	@Test
	public void signIn() throws Exception {
		Device d = Device.launch();
		try {
			int ev = Application.getMasterEventId();
			// the side menu, opened before signing in, is drawn again for the user who signs in
			String s = d.pump().click("Menu").back().click("Sign In").texts();
			// Only the form's own message appears: the empty form is not sent, so no message comes
			// from the server.
			assertTrue(s, s.contains("-- toast: Following fields are required:\nE-mail\nPassword\n") && !s.contains("not correct"));

			s = d.click("Reset Password").type("E-mail", "anna@example.com").click("Send reset link").texts();
			assertTrue(s, s.startsWith("Sign In\n") && s.contains("-- toast: A link to reset your password was sent to anna@example.com."));
			// The outbox row shows that the reset request reached the server.
			assertEquals("anna@example.com", d.server().value("SELECT cRecipient FROM Outbox WHERE cMethod = 'CU_RESETPASSWORD'"));

			s = d.type("E-mail", "anna@example.com").type("Password", "wrong").click("Sign In").texts();
			assertTrue(s, s.startsWith("Sign In\n") && s.contains("-- toast: The e-mail or password is not correct."));

			s = d.type("Password", "anna123").click("Sign In").texts();
			assertTrue(s, s.contains("Terms and Conditions") && s.contains("[Accept]"));
			s = d.click("Decline").texts();
			assertTrue(s, s.startsWith("Sign In\n") && !s.contains("-- dialog --"));
			// Declining the terms leaves no token kept.
			assertEquals("", Application.getUserToken(ev));

			s = d.click("Sign In").click("Accept").texts();
			assertTrue(s, s.startsWith("Renvolia Events\n") && s.contains("My Schedule"));
			assertTrue(Application.getUserToken(ev).length() > 0);
			assertEquals(1001, Application.getUserId(ev));
			assertEquals("11", Application.getAttendeeType(ev));
			assertEquals(12001313, Application.getHomeLayoutId(ev));
			s = d.click("Menu").texts();
			assertTrue(s, s.contains("\nNew To Do\nCapture Lead\nSettings\n"));
			d.back();
			// The device's row count for this event matches the server's count for user 1001,
			// which shows that the sync ran.
			assertEquals(d.server().value("SELECT COUNT(*) FROM MySchedule WHERE cUserId = 1001 AND cEventId = " + ev),
					d.rows("SELECT COUNT(*) FROM MySchedule", ev).get(0));

			// Back is pressed until the app is left, so that relaunch is a fresh start.
			while (d.activity() != null)
				d.back();
			s = d.relaunch().texts();
			// Form fields show their values in braces, so no "{" means the screen has no sign-in
			// form.
			assertTrue(s, s.startsWith("Renvolia Events\n") && !s.contains("{"));

			s = d.click("Menu").click("Settings").click("Change Password").texts();
			assertTrue(s, s.contains("Change Password\n") && s.contains("Current password"));
			assertTrue(Device.readsWhole(d.find("Change Password")));
			s = d.type("Current password", "anna123").type("New password", "anna456").texts();
			// Both passwords are masked, one character for each character typed.
			assertTrue(s, s.contains("Current password\n{*******}\nNew password\n{*******}\n"));
			s = d.click("Change password").texts();
			assertTrue(s, s.contains("-- toast: Your password was changed."));
			assertEquals("anna456", d.server().value("SELECT cPassword FROM Account WHERE cId = 1001"));

			// signed out from the side menu, the app left and started again: signing in reaches home
			d.click("Home").click("Menu").click("Sign Out").click("Continue");
			// The app is left after signing out, so that the next start begins on the sign-in
			// form.
			while (d.activity() != null)
				d.back();
			s = d.relaunch().type("E-mail", "anna@example.com").type("Password", "anna456").click("Sign In").click("Accept").texts();
			assertTrue(s, s.startsWith("Renvolia Events\n"));
		} finally {
			d.stop();
		}
	}
}
