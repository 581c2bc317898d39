package renvolia.mobile.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A later start of the app (its store left by an earlier one, with two cached layouts): the launch schema check
 * (CU_GET_MCSCHEMA) applies the server's new schema script, and of the cached layouts the one changed on the server
 * (touched) is refreshed (CU_GET_MODIFIEDOBJECTS) before the sign-in screen shows it; the other stays as cached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRefreshTest {

	/**
	 * The modifiedAt stamp of both cached layouts; the server's touch makes 12002730 newer than
	 * this.
	 */
	static final String CACHED = "/Date(1735689600000)/";

	@Test
	public void refreshesChangedLayoutsAndSchemaAtLaunch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File store = new File(app.getFilesDir(), "33500100.db");
		// Seeds the store as an earlier run would leave it; it must exist before Device.launch.
		ZipInputStream zip = new ZipInputStream(app.getAssets().open("RenvoliaStore.jet"));
		zip.getNextEntry();
		Files.copy(zip, store.toPath());
		zip.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, 0);
		for (String id : new String[]{"12002730", "12001154"}) {
			// Each cached name starts with "Cached ", so the copies still unrefreshed can be found
			// with LIKE.
			db.execSQL("INSERT INTO layoutstore (id, data, access) VALUES (?, ?, 0)", new Object[]{id,
					"{\"Layout\": {\"Id\": " + id + ", \"Name\": \"Cached " + id + "\", \"modifiedAt\": \"" + CACHED + "\"}, \"Composites\": []}"});
			// Version entry, keyed "17_<id>" with value "17|<id>|<stamp>", that the launch check
			// compares with the server's.
			db.execSQL("INSERT INTO versionstore (id, data, access) VALUES (?, ?, 0)", new Object[]{"17_" + id, "17|" + id + "|" + CACHED});
		}
		db.close();

		Device d = Device.launch(server -> {
			// touch marks 12002730 changed on the server; the schema row at version 100 creates
			// the Sponsor table.
			server.touch(12002730);
			server.change("INSERT INTO MCSchema VALUES ('100', 100, '1', 'CREATE TABLE IF NOT EXISTS Sponsor (Id INTEGER PRIMARY KEY, Name TEXT)', '0')");
		});
		try {
			String screen = d.pump().texts();
			assertTrue(screen, screen.startsWith("Sign In\n") && screen.contains("[Sign In]"));
			d.field("E-mail");
			// The table exists and is empty, so the schema script ran at launch.
			assertEquals(Arrays.asList("0"), d.rows("SELECT COUNT(*) FROM Sponsor", 33500100));
			assertEquals(Arrays.asList("100"), d.rows("SELECT MAX(cVersion) FROM MCSchema", 33500100));
			// the sign-in screen is the server's layout; the untouched one is still the cached copy
			assertEquals(Arrays.asList("12001154"), d.rows("SELECT id FROM layoutstore WHERE data LIKE '%\"Cached %'", 33500100));
			List<String> versions = d.rows("SELECT data FROM versionstore WHERE id IN ('17_12001154', '17_12002730') ORDER BY id", 33500100);
			assertEquals("17|12001154|" + CACHED, versions.get(0));
			// The refreshed layout's version entry carries the server's stamp, no longer CACHED.
			assertTrue(versions.get(1), versions.get(1).startsWith("17|12002730|/Date(") && !versions.get(1).endsWith(CACHED));
		} finally {
			d.stop();
		}
	}
}
