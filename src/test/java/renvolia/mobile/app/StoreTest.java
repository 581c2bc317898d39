/*
 * Works the app's store of one event through a single launch. The first pump creates the database
 * and the sign-in fills the credentials and the attendee. The test then writes rows through the
 * store's own SQL entry points and reads them back through Device.rows(). The writes depend on one
 * another: the failing ones expect the rows that the earlier update left behind, and the paged
 * query counts every Session row present at that point.
 */
package renvolia.mobile.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOFilterPageInfo;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The local store (ADDStore): the bundled database copied on the first start, its key/value stores (layouts,
 * versions, credentials), the placeholders @PmN, ?, @ctx and @dateId of its SQL, and a page of a query holding
 * one row more than the page (so a list knows a next page exists).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.SCREEN)
public class StoreTest {

	static final int MASTER = 33500100;

	@Test
	public void localStore() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), MASTER + ".db");
		// No database file exists before launch, so its presence after the first pump shows that
		// the start created it.
		assertFalse(file.exists());
		Device d = Device.launch();
		try {
			d.pump();
			assertTrue(file.exists());
			assertEquals(Arrays.asList("Renvolia Events"), d.rows("SELECT Name FROM Conference", MASTER));
			assertEquals(Arrays.asList("12002730"), d.rows("SELECT id FROM layoutstore", MASTER));
			assertEquals(Arrays.asList("17|12002730|/Date(1735689600000)/"), d.rows("SELECT data FROM versionstore", MASTER));

			d.type("E-mail", "anna@example.com").type("Password", "anna123").click("Sign In").click("Accept");
			IDevStore store = StoreMgr.getDevStore(MASTER);
			assertEquals("anna@example.com", StoreMgr.CredentialStore.GetUser(store));
			// This query only gives a row once @ctx is bound to the signed-in attendee, so it has
			// to run after the sign-in.
			assertEquals(Arrays.asList("Anna|Berg"), d.rows("SELECT FirstName, LastName FROM Attendee WHERE Id = @ctx", MASTER));

			DAOFilterRunInfo run = new DAOFilterRunInfo();
			run.ConditionValues = new Vector(Arrays.asList(Utilities.prepareCondition(1, "Keynotes")));
			Application.getTheLM().setData(2300957, "/Date(1781481600000)/");
			// @Pm1 takes condition value 1 ("Keynotes"), each ? takes the next parameter in order,
			// and @dateId takes the value stored under 2300957 just before, as the row read back
			// shows.
			store.execRawSql("UPDATE Session SET Track = @Pm1, DayId = @dateId WHERE Id = ? AND Title = ?", new Vector(Arrays.asList("5001", "Welcome and Keynote")), run);
			assertEquals(Arrays.asList("5001|Keynotes|/Date(1781481600000)/"), d.rows("SELECT Id, Track, DayId FROM Session WHERE Track = 'Keynotes'", MASTER));

			// a statement that fails is reported to its caller, not taken as written
			DAOInstanceData rows = new DAOInstanceData();
			rows.RecordList = new Vector();
			// Each row has two values, bound in order to the two placeholders of the insert, while
			// the delete uses only one.
			for (String id : new String[]{"5900", "5001", ""}) {
				DAOInstanceData row = new DAOInstanceData();
				row.DataList = new Vector(Arrays.asList(new DAOPropertyData(0, null, "23003"), new DAOPropertyData(0, null, id)));
				rows.RecordList.addElement(row);
			}
			for (Runnable write : new Runnable[]{() -> store.execRawSql("UPDATE Session SET Id = 5002 WHERE Id = 5001", null, null),
					() -> store.updateData(23003, rows, "INSERT INTO Session (Track, Id) VALUES (?, ?)"),
					() -> store.deleteData(23003, rows, "DELETE FROM Session WHERE Id = ?")})
				try {
					// fail() throws an AssertionError, which the RuntimeException catch does not
					// take, so a write that succeeds fails the test.
					write.run();
					fail();
				} catch (RuntimeException expected) {
				}
			// 5900 is absent and 5001 remains, so the insert and delete batches kept none of their
			// rows.
			assertEquals(Arrays.asList("5001", "5002"), d.rows("SELECT Id FROM Session WHERE Id IN (5001, 5002, 5900) ORDER BY Id", MASTER));

			// The paged query has no @PmN, so the conditions of the earlier update are dropped.
			run.ConditionValues = null;
			run.PageInfo = new DAOFilterPageInfo();
			run.PageInfo.PageSize = 5;
			run.PageInfo.PageNumber = 2;
			DAOADTGroup group = DAOADTGroup.groupWithFields(new DAOADTGroupProperty[]{DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(2300201, null)});
			DAOInstanceData page = store.getRowsForLocalSQL("SELECT Id FROM Session ORDER BY Id", run, group);
			// A page size of 5 gives six rows here: the extra row tells a list that a next page
			// exists.
			assertEquals(6, page.RecordList.size());
			// Page 2 of the Ids ordered ascending is expected to begin at 5006.
			assertEquals("5006", ((DAOPropertyData) ((DAOInstanceData) page.RecordList.elementAt(0)).DataList.elementAt(0)).Value);
		} finally {
			d.stop();
		}
	}
}
