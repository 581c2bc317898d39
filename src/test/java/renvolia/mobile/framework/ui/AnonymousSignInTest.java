/*
 * Checks that with the "anonymous_login" setting on, the app skips the sign-in screen and opens
 * home, signed in as the server's account that has no e-mail and carries this device's id, with a
 * non-empty token for the master event.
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

/** An app set for anonymous sign-in starts without the sign-in screen: the device's account signs in and home opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnonymousSignInTest {

	@Test
	public void anonymousSignIn() throws Exception {
		// The setting is committed before Device.launch so that the app already finds it on its
		// first start.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("anonymous_login", true).commit();
		Device d = Device.launch();
		try {
			int ev = Application.getMasterEventId();
			// Pumping first lets the sign-in started at launch finish before the screen is read.
			String s = d.pump().texts();
			assertTrue(s, s.startsWith("Renvolia Events\n") && s.contains("My Schedule") && !s.contains("Sign In"));
			String device = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
			// The account is found by a null e-mail and this device's id, and its id must match
			// the user id the app keeps for the event.
			assertEquals(d.server().value("SELECT cId FROM Account WHERE cEmail IS NULL AND cDeviceId = ?", device),
					String.valueOf(Application.getUserId(ev)));
			assertTrue(Application.getUserToken(ev).length() > 0);
		} finally {
			d.stop();
		}
	}
}
