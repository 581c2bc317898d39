package renvolia.mobile.framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The launch check after sign-in (VersionMgr.syncCheckOnLaunch), in a standalone event app whose event downloads
 * only its essential objects at sign-in (MCAutoSync_MCObject): a user who signs in after another finds the rest
 * changed and is offered "Sync Now / Skip": Skip goes home without them, Sync Now downloads them, then home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchCheckTest {

	static final String OFFER = "Some data in the server is not synchronized with your device.";

	@Test
	public void offersSyncNowOrSkipAfterSignIn() throws Exception {
		// Must be set before launch; commit writes it at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("standalone_event_app", true).commit();
		// On the server before launch, so the first sign-in also downloads this list of essential
		// objects.
		Device d = Device.launch(server -> server.change("INSERT INTO MCConfig (cEventId, cKey, cValue, cVersion) "
				+ "VALUES (33500100, 'MCAutoSync_MCObject', '23002,21,30,12000133,23001,23003', @ver)"));
		try {
			// the first sign-in downloads everything, the event's settings among it
			signIn(d.pump(), "anna@example.com", "anna123");
			assertTrue(d.texts(), d.texts().startsWith("Renvolia Events\n"));
			signOut(d);

			signIn(d, "ben@example.com", "ben123");
			assertTrue(d.texts(), d.texts().contains(OFFER) && d.texts().contains("[Sync Now]"));
			d.click("Skip");
			assertTrue(d.texts(), d.texts().startsWith("Renvolia Events\n") && d.dialogs().isEmpty());
			// Skip downloads nothing beyond the essentials, so the Message table is still empty.
			assertEquals(Collections.emptyList(), d.rows("SELECT Id FROM Message", 33500100));
			signOut(d);

			// Skipping left the objects out of date, so the next sign-in offers the sync again.
			signIn(d, "ben@example.com", "ben123");
			assertTrue(d.texts(), d.texts().contains(OFFER));
			d.click("Sync Now");
			assertTrue(d.texts(), d.texts().startsWith("Renvolia Events\n") && d.dialogs().isEmpty());
			// Each row's columns are joined with "|".
			assertEquals(Arrays.asList("8003|Welcome"), d.rows("SELECT Id, Subject FROM Message", 33500100));
		} finally {
			d.stop();
		}
	}

	private static void signIn(Device d, String user, String password) throws Exception {
		d.type("E-mail", user).type("Password", password).click("Sign In").click("Accept");
	}

	/** Sign Out from the side menu (a standalone event app goes back to its sign-in screen). */
	private static void signOut(Device d) throws Exception {
		// Continue confirms the sign-out.
		assertTrue(d.click("Menu").click("Sign Out").click("Continue").texts().startsWith("Sign In\n"));
	}
}
