/*
 * Drives one cold start with two conditions set beforehand: the anonymous sign-in preference is
 * stored and the shadowed connectivity service reports no active network. After launch the test
 * pumps pending work so the start-up dialog appears, taps OK and expects no activity to be left.
 */
package renvolia.mobile.framework.ui;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app set for anonymous sign-in that starts with no network says it cannot connect, and OK ends the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineStartTest {

	@Test
	public void offlineStartEnds() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("settings", 0).edit().putBoolean("anonymous_login", true).commit();
		// A null active network is how the app sees being offline; it is set before launch,
		// because the dialog is expected as soon as start-up runs.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Device d = Device.launch();
		try {
			String s = d.pump().texts();
			assertTrue(s, s.contains("-- dialog --\nUnable to connect to the server. Please try again when there is network coverage.\n[OK]"));
			d.click("OK");
			assertNull(d.activity());
		} finally {
			d.stop();
		}
	}
}
