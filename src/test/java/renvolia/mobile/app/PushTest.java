package renvolia.mobile.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import eventserver.EventServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages (ADDFCMIntentService, given through the Firebase stand-in): while the app is in the background a
 * message syncs its object type and posts a system notification (badge = the count; also a message without
 * an object type), a tap on it opens the app (ADDActivity); while the app is visible a message shows a dialog
 * and resets the push counts (ResetPN: filter 12002698 on the server), which clears the notifications.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.SCREEN)
public class PushTest {

	/**
	 * The server's unseen push count for this device; 'device-12' is the ANDROID_ID the test sets.
	 */
	static final String UNSEEN = "SELECT PushCount FROM Device WHERE DeviceId = 'device-12' AND EventId = 33500100";

	@Test
	public void pushMessages() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Set before launch, as on a device, where the id is in place before the app starts.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-12");
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Device d = Device.launch();
		try {
			d.signIn();
			EventServer server = d.server();

			// The app is in the background, so the next two messages take the notification path.
			d.home();
			receive(d, "23016", server.push(33500100, 23016, "Shuttle", "The shuttle leaves at 6 pm."));
			// Without an object type: still posted as a notification.
			receive(d, null, server.push(33500100, 23016, "Welcome", "Enjoy the event."));
			List<Notification> shown = notifications.getAllNotifications();
			assertEquals(2, shown.size());
			// The test does not rely on the order of the two notifications, so the shuttle's is
			// found by its title.
			Notification shuttle = shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).equals("Shuttle") ? shown.get(0) : shown.get(1);
			assertEquals("The shuttle leaves at 6 pm.", shuttle.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(1, shuttle.number);
			assertEquals(Arrays.asList("Shuttle|The shuttle leaves at 6 pm."), d.rows("SELECT Title, Body FROM Announcement WHERE Title = 'Shuttle'", 33500100));
			// Two pushes, none of them seen yet.
			assertEquals("2", server.value(UNSEEN));

			// The tap, as the system sends the notification's PendingIntent; the next step() opens
			// the activity it starts.
			shuttle.contentIntent.send();
			assertTrue(d.pump().texts(), d.texts().startsWith("Renvolia Events\n"));

			// The app is visible now: this message shows a dialog instead of a notification.
			receive(d, "23006", server.push(33500100, 23006, "Lunch", "Lunch is served."));
			assertTrue(d.texts(), d.texts().contains("-- dialog --\nLunch\nLunch is served.\n[Ok]"));
			assertEquals(Arrays.asList("Lunch"), d.rows("SELECT Subject FROM Message WHERE Subject = 'Lunch'", 33500100));
			assertEquals("0", server.value(UNSEEN));
			assertEquals(0, notifications.getAllNotifications().size());
			d.click("Ok");
		} finally {
			d.stop();
		}
	}

	/** The push service hands the message (collapse key = object type) to the app's messaging service. */
	private static void receive(Device d, String objectType, Map<String, String> data) throws Exception {
		// A new service for each message, created as the system does before handing it over.
		Robolectric.buildService(ADDFCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(objectType, data));
		d.pump();
	}
}
