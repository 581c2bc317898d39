package renvolia.mobile.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import renvolia.mobile.app.Device;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Several events (Application.selectEvent / switchEvent): from the master's event chooser (12001314) the Summit
 * gets its own store from RenvoliaStore_Event.jet with the schema, signs in (the master's user, its own terms)
 * and shows its home; Switch Event shows the chooser again; the Open Day signs in anonymously; Live Connect,
 * another app, opens that app's store page, or the app once it is installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventsTest {

	@Test
	public void selectsAndSwitchesEvents() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Device d = Device.launch();
		try {
			d.signIn();
			String chooser = d.click("Events").texts();
			assertTrue(chooser, chooser.contains("Select Event\n") && chooser.contains("Renvolia Open Day\n") && chooser.contains("Renvolia Summit 2026\n"));

			// Choosing the Summit makes its store and shows its own terms before its home.
			assertTrue(d.click("Renvolia Summit 2026").click("Select Event").texts().contains("-- dialog --\nSummit Terms\n"));
			// Each event's store file is named by its event id.
			assertTrue(new File(app.getFilesDir(), "33500300.db").exists());
			// The new store holds the same schema version as the master's.
			assertEquals(d.rows("SELECT MAX(cVersion) FROM MCSchema", 33500100), d.rows("SELECT MAX(cVersion) FROM MCSchema", 33500300));
			assertTrue(d.click("Accept").texts(), d.texts().contains("Summit 2026\n"));
			assertEquals(Arrays.asList("5101", "5102", "5103", "5104"), d.rows("SELECT Id FROM Session ORDER BY Id", 33500300));
			// The Summit signs in as the master's user.
			assertEquals(1001, Application.getUserId(33500300));
			// a sync from the Summit syncs the master, then the Summit, once each (VersionMgr logs "syncData - entering")
			d.server().change("UPDATE Session SET Title = 'Summit Welcome', cVersion = @ver WHERE Id = 5101");
			// ShadowLog keeps every log line of the run, so syncs are counted before and after.
			long syncs = syncs();
			d.click("Sync").click("Yes");
			assertEquals(Arrays.asList("Summit Welcome"), d.rows("SELECT Title FROM Session WHERE Id = 5101", 33500300));
			// One sync from the Summit logs twice: once for the master and once for the Summit.
			assertEquals(syncs + 2, syncs());

			assertTrue(d.click("Menu").click("Switch Event").texts().contains("Select Event\n"));
			assertTrue(d.click("Renvolia Open Day").click("Select Event").texts(), d.texts().contains("Open Day\n"));
			assertEquals(Arrays.asList("5201"), d.rows("SELECT Id FROM Session", 33500400));
			// The anonymous sign-in makes a new user, not the master's 1001.
			assertTrue(Application.getUserId(33500400) > 1002);

			d.click("Menu").click("Switch Event").click("Renvolia Live Connect").click("Select Event");
			// While the other app is not installed, its store page is opened.
			assertEquals("market://details?id=com.tordetec.BLC2017", d.externalIntents.get(0).getDataString());
			// Registering a launcher activity for the package with Robolectric's package manager
			// makes the app appear installed.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tordetec.BLC2017");
			ResolveInfo main = new ResolveInfo();
			main.activityInfo = new ActivityInfo();
			main.activityInfo.packageName = "com.tordetec.BLC2017";
			main.activityInfo.name = "com.tordetec.BLC2017.Main";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);
			d.click("Select Event");
			// Now installed, the same choice launches the app itself as the second external
			// intent.
			assertEquals("com.tordetec.BLC2017", d.externalIntents.get(1).getComponent().getPackageName());
		} finally {
			d.stop();
		}
	}

	private static long syncs() {
		return ShadowLog.getLogsForTag("VM").stream().filter(l -> "syncData - entering".equals(l.msg)).count();
	}
}
