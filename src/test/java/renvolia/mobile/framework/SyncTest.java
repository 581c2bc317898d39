package renvolia.mobile.framework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import eventserver.EventServer;
import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sync with the server (VersionMgr): the download at sign-in, with the images its abstracts name; the user's
 * sync (Sync, confirmed) bringing new and changed rows and removing deleted ones; a lead captured on the device
 * uploaded by the forward sync of "Sync Now" (settings dialog) and marked as uploaded; once the event is over
 * (its LiveEnd past), a sync brings only the event itself (object 23002).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SyncTest {

	/**
	 * Every query of the device's store here is made over this event.
	 */
	static final int MASTER = 33500100;

	@Test
	public void syncsWithTheServer() throws Exception {
		Device d = Device.launch();
		try {
			d.signIn();
			assertTrue(d.texts(), d.texts().startsWith("Renvolia Events\n"));
			// the paper came with the image its abstract names, kept in the app's files
			File image = new File(ADDApp.getTheApp().getFilesDir(), "paper-9601-loop.png");
			// The image's name in the abstract is replaced by the path of the file downloaded for
			// it.
			assertEquals(Arrays.asList("How a device catches up with the server. " + image.getPath() + " shows the loop."),
					d.rows("SELECT Abstract FROM Paper", MASTER));
			assertTrue(image.length() > 0);

			// the organisers change the programme; the user syncs
			EventServer server = d.server();
			server.change("UPDATE Session SET Title = 'Offline-First Apps', cVersion = @ver WHERE Id = 5002");
			server.change("INSERT INTO Session (Id, cEventId, Title, cVersion) VALUES (5013, 33500100, 'Late Addition', @ver)");
			// A deletion reaches the device as a Deleted row naming the object type and id;
			// session 5003 must then be gone.
			server.change("INSERT INTO Deleted (cObjectType, cId, cEventId, cVersion) VALUES (23003, 5003, 33500100, @ver)");
			assertTrue(d.click("Sync").texts().contains("You have chosen to synchronize your device with the latest information"));
			d.click("Yes");
			// 5002 is retitled, 5003 removed and 5013 added; 5003 stays in the IN list so that its
			// absence is checked.
			assertEquals(Arrays.asList("5001|Welcome and Keynote", "5002|Offline-First Apps", "5004|Data-Driven Screens", "5013|Late Addition"),
					d.rows("SELECT Id, Title FROM Session WHERE Id IN (5001, 5002, 5003, 5004, 5013) ORDER BY Id", MASTER));
			// The sync has finished and left no dialog open.
			assertFalse(Application.getTheVM().isSyncInProgress());
			assertTrue(d.dialogs().isEmpty());

			// a second sync of a user's action while the first runs: both callers hear back
			List<String> heard = Collections.synchronizedList(new ArrayList<String>());
			Application.getTheVM().syncDataOnAction(new Integer[] { 12000043 }, (c, r) -> heard.add("first"), new Cookie("DATASYNC_CUSTOMACTION", MASTER));
			Application.getTheVM().syncDataOnAction(new Integer[] { 12000043 }, (c, r) -> heard.add("second"), new Cookie("DATASYNC_CUSTOMACTION", MASTER));
			d.pump();
			// Both callbacks run, the second caller's before the first's.
			assertEquals(Arrays.asList("second", "first"), heard);
			// a device registration the server refuses (no id) changes nothing
			Application.getTheVM().processRegisterDevice(new Response(new ErrorObject(1, "refused"), null), MASTER);
			assertEquals(1001, Application.getUserId(MASTER));

			// a lead captured on the device stays there until a sync uploads it
			d.click("Capture Lead").type("Badge / registration id", "B-77").type("Name", "Zoe Quinn").click("Capture lead").back();
			// cSynced stays 0 until a sync uploads the lead.
			assertEquals(Arrays.asList("Zoe Quinn|0"), d.rows("SELECT cName, cSynced FROM lead", MASTER));
			// Answering No keeps the lead on the device only.
			d.click("Menu").click("App Data Synch").click("Sync Now").click("No");
			assertEquals("0", server.value("SELECT COUNT(*) FROM lead"));
			d.click("Menu").click("App Data Synch").click("Sync Now").click("Yes");
			assertEquals("Zoe Quinn|B-77|1001", server.value("SELECT cName || '|' || cRegId || '|' || cUserId FROM lead"));
			// After the upload the device marks the lead as synced.
			assertEquals(Arrays.asList("Zoe Quinn|1"), d.rows("SELECT cName, cSynced FROM lead", MASTER));

			// the event ends (Application.AppEnabled): once a sync has brought that, syncs bring only the event (23002)
			server.change("UPDATE Conference SET LiveEnd = '/Date(1704153600000)/', cVersion = @ver WHERE Id = 33500100");
			// This sync brings the end; only later syncs are limited to the event.
			d.click("Sync").click("Yes");
			server.change("UPDATE Conference SET Name = 'Renvolia Events 2026', cVersion = @ver WHERE Id = 33500100");
			server.change("INSERT INTO Session (Id, cEventId, Title, cVersion) VALUES (5014, 33500100, 'Too Late', @ver)");
			d.click("Sync").click("Yes");
			assertEquals(Arrays.asList("Renvolia Events 2026"), d.rows("SELECT Name FROM Conference WHERE Id = 33500100", MASTER));
			// The session added after the end is not brought.
			assertEquals(Collections.emptyList(), d.rows("SELECT Id FROM Session WHERE Id = 5014", MASTER));
		} finally {
			d.stop();
		}
	}
}
