/*
 * Sets the allow_register preference before launch, then fills the register form twice: first with
 * an e-mail the server already has, then with a new one. The second attempt is checked on both
 * sides, comparing the server's Account and Attendee rows with the id, token and attendee type the
 * app kept for the master event.
 */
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
 * An app that allows registering, with no user kept, starts on the register screen (12001154): an e-mail that
 * has an account gets the server's message, a new one registers (12000550) and signs in to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterTest {

	@Test
	public void register() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("allow_register", true).commit();
		Device d = Device.launch();
		try {
			int ev = Application.getMasterEventId();
			String s = d.pump().type("First name", "Carl").type("Last name", "Doe").type("E-mail", "anna@example.com")
					.type("Password", "carl123").click("Register").texts();
			// The form stays filled after the refusal: the 7-letter password carl123 shows as 7
			// asterisks, so the retry only retypes the e-mail.
			assertTrue(s, s.startsWith("Register\n") && s.contains("-- toast: This e-mail is already registered.") && s.contains("Password\n{*******}\n"));

			s = d.type("E-mail", "carl@example.com").click("Register").texts();
			assertTrue(s, s.startsWith("Renvolia Events\n") && s.contains("My Schedule"));
			String id = d.server().value("SELECT cId FROM Account WHERE cEmail = 'carl@example.com' AND cPassword = 'carl123'");
			// The new account's id must equal the attendee row created for this event, found by
			// last name.
			assertEquals(id, d.server().value("SELECT Id FROM Attendee WHERE LastName = 'Doe' AND cEventId = " + ev));
			assertEquals(Integer.parseInt(id), Application.getUserId(ev));
			assertTrue(Application.getUserToken(ev).length() > 0);
			assertEquals("13", Application.getAttendeeType(ev));
		} finally {
			d.stop();
		}
	}
}
