package renvolia.mobile.framework;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Documents (DocumentManager): a tapped document row starts its download, tells the user, and opens the document once
 * it is there; a download the app could not finish before it stopped resumes at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentsTest {
	private Device device;

	/** The document the last tap opened: the viewer's intent (a content uri of the app, readable by the viewer). */
	private Intent opened() {
		Intent view = device.externalIntents.get(device.externalIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer gets a content uri from the app's documents authority, and the read grant
		// lets the other app open it.
		assertTrue(view.getDataString(), view.getDataString().startsWith("content://com.tordetec.HDA2016.documents/documents/"));
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		return view;
	}

	@Test
	public void documentsDownloadAndOpen() throws Exception {
		// the app was stopped while it downloaded the floor plan: its store still notes the download as pending
		File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "33500100.db");
		// The bundled store is a zip whose first entry is the database, copied to the file the app
		// uses for event 33500100.
		InputStream bundled = RuntimeEnvironment.getApplication().getAssets().open("RenvoliaStore.jet");
		ZipInputStream zip = new ZipInputStream(bundled);
		zip.getNextEntry();
		Files.copy(zip, store.toPath());
		zip.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Written before Device.launch, because the pending download is only resumed at the next
		// start.
		db.execSQL("INSERT INTO imagestore (id, data, access) VALUES ('docs/9102.html', '1', 0)");
		db.close();
		device = Device.launch();
		try {
			device.signIn();
			// the floor plan came at the start: a tap opens it
			device.click("Documents").click("Floor plan");
			assertEquals("text/html", opened().getType());
			// the programme is downloaded on the first tap, opened on the next
			device.click("Programme");
			assertTrue(device.texts().endsWith("-- toast: Downloading the document...\n"));
			// Once the download has finished, the second tap adds exactly one intent, the
			// viewer's.
			int before = device.externalIntents.size();
			device.click("Programme");
			assertEquals(before + 1, device.externalIntents.size());
			Intent programme = opened();
			// The downloaded file lies under files/documents, named by the uri's last path
			// segment.
			assertTrue(new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(),
					"documents/" + programme.getData().getLastPathSegment()).toPath()), "UTF-8").contains("<h1>Programme</h1>"));
		} finally {
			device.stop();
		}
	}
}
