/*
 * Checks that the app's own periodic sync brings a session inserted on the server into the local
 * store after sign-in, without any tap.
 */
package renvolia.mobile.framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import eventserver.EventServer;
import renvolia.mobile.app.Device;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The periodic auto-sync (Scheduler -> VersionMgr.runTask), on the event's interval (MCAutoSyncInterval, here
 * 3 s), brings a new session without the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutoSyncTest {

	/**
	 * Same event id as the server inserts use, so the store queries read the event those rows
	 * belong to.
	 */
	static final int MASTER = 33500100;

	@Test
	public void syncsOnItsInterval() throws Exception {
		// The interval row is written during server setup, before launch, so the app can read it
		// when it first syncs.
		Device d = Device.launch(server -> server.change("INSERT INTO MCConfig (cEventId, cKey, cValue, cVersion) "
				+ "VALUES (33500100, 'MCAutoSyncInterval', '3', @ver)"));
		try {
			d.signIn();
			EventServer server = d.server();
			server.change("INSERT INTO Session (Id, cEventId, Title, cVersion) VALUES (5013, 33500100, 'Late Addition', @ver)");
			long start = System.currentTimeMillis();
			// Pumping lets the scheduled sync run; the loop ends when the row appears or after
			// 20000 ms, so a missing sync fails the assertion below rather than hanging.
			while (d.rows("SELECT Id FROM Session WHERE Id = 5013", MASTER).isEmpty() && System.currentTimeMillis() - start < 20000)
				d.pump();
			assertEquals(Arrays.asList("Late Addition"), d.rows("SELECT Title FROM Session WHERE Id = 5013", MASTER));
		} finally {
			d.stop();
		}
	}
}
