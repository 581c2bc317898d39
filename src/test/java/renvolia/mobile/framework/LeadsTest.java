package renvolia.mobile.framework;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Lead capture by the local actions (ActionRequestLocal): a lead from a typed badge (required, found again rather
 * than added twice), an unknown visitor, an attendee, an exhibitor looked up by name; the leads e-mailed, saved to a
 * file and uploaded (after the sync that comes before the upload).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeadsTest {
	private Device device;

	@Test
	public void leadsAreCapturedAndSent() throws Exception {
		device = Device.launch();
		try {
			device.signIn();
			device.click("Capture Lead").click("Capture lead");
			// Capturing with the badge field empty is refused before anything is stored, so the
			// list below holds no blank lead.
			assertEquals("Following fields are required:\nBadge / registration id", device.toast());
			device.type("Badge / registration id", "1101").type("Notes", "wants a demo").click("Capture lead");
			device.type("Badge / registration id", "1101").click("Capture lead");
			assertEquals("This user has already been scanned", device.toast());
			device.click("Track unknown visitor");
			device.click("Look up exhibitor").type("Exhibitor name", "Nobody").click("Find booth");
			assertEquals("No exhibitor found.", device.toast());
			device.type("Exhibitor name", "Contoso").click("Find booth");
			device.click("Home").click("Attendees").click("Adams, Chloe").click("Track as lead");
			// the leads list: the badge once, the visitor, the attendee, the exhibitor visited
			String leads = device.click("Home").click("Leads").texts();
			// Splitting on the badge between line breaks counts its rows: one row gives two
			// pieces, so 1; the second capture of 1101 must not make it 2.
			assertEquals(leads, 1, leads.split("\n1101\n", -1).length - 1);
			assertTrue(leads, leads.contains("\n<unknown>\n") && leads.contains("\nChloe Adams\n") && leads.contains("\nContoso\nContoso\n"));
			device.longClick("1101").click("E-mail leads");
			// the first HTML the app turns into e-mail text takes a while to parse
			for (int i = 0; i < 20 && device.externalIntents.isEmpty(); i++)
				device.pump();
			// The last external intent carries the mail intent inside it under EXTRA_INTENT, so
			// the body is read from that inner intent.
			Intent mail = device.externalIntents.get(device.externalIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
			String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
			assertTrue(body, body.contains("1101") && body.contains("wants a demo"));
			assertEquals("Email composed.", device.toast());
			device.longClick("1101").click("Save leads to a file");
			assertEquals("File saved in Renvolia folder.", device.toast());
			File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Renvolia/Leads.html");
			assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("wants a demo"));
			device.longClick("1101").click("Upload leads");
			assertEquals("Uploaded.", device.toast());
			// Four leads for the user and event: the badge once, the unknown visitor, the attendee
			// and the exhibitor; the repeated badge adds none.
			assertEquals("4", device.server().value("SELECT COUNT(*) FROM lead WHERE cUserId = 1001 AND cEventId = 33500100"));
			assertEquals("wants a demo", device.server().value("SELECT cNotes FROM lead WHERE cRegId = '1101'"));
		} finally {
			device.stop();
		}
	}
}
