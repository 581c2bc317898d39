/*
 * Receives Firebase push messages and turns each one into either an in-app dialog or a system
 * notification. onMessageReceived reads count, conference, title and message from the data payload
 * and drops messages that have no conference. It then raises a reset flag in the package-named
 * preferences, which ADDNotification later reads to decide whether to ask the server to reset the
 * count, and passes the message to addNotification. addNotification checks whether an app screen
 * is visible and starts a data sync for the message's category. It then either queues a dialog
 * plus a count reset, or posts a notification on the "PushChannel" channel that
 * createNotificationChannel registers.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.VersionMgr;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class ADDFCMIntentService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		Log.d("BTFCM", "Refreshed token: " + token);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Log.e("onMessageReceived", "---------------------Received Message-----------------------------");
		// The collapse key serves as the category code: it is parsed as an integer record id for
		// the data sync and compared with 23016 and 23006 to choose the notification id.
		String category = remoteMessage.getCollapseKey();

		Map<String, String> _map = remoteMessage.getData();
		String pnCount = _map.get("count");
		String conf = _map.get("conference");
		String title = _map.get("title");
		String message = _map.get("message");


		// A missing or empty count becomes 0, which reaches setNumber as the badge number.
		int nCount = 0;
		if (pnCount == null || pnCount.isEmpty()) {
			nCount = 0;
		}
		else {
			nCount = Integer.parseInt(pnCount);
		}

		// Without a conference id the message is dropped before the reset flag is written or
		// anything is shown.
		if (conf == null || conf.isEmpty()) {
			return;
		}

		SharedPreferences _prefs = getSharedPreferences(getApplicationContext().getPackageName(), 0);
		// Raising this flag is what lets RefreshNotifications send its reset request; commit
		// writes it synchronously before the notification work starts.
		_prefs.edit().putBoolean(ConstantString.Misc.Reset_PN_COUNT, true).commit();

		//Send Notification
		addNotification(title, message, category, Integer.parseInt(conf), nCount );
	}

	/**
	 * conf is the conference number from the payload and count the badge number; exceptions inside
	 * are logged and reported through RenvoliaException instead of reaching the messaging service.
	 */
	private void addNotification(String title, String message, String categoryCode, int conf, int count) {
		NotificationManager notificationManager = null;
		NotificationCompat.Builder notificationBuilder;
		try {
            notificationManager = ADDApp.getTheApp().getNotificationManager();

		    Activity activity = null;
		    boolean bActiveAct = false;
		    // The activity tracked by ADDScreenActivity is preferred, with the one ADDApp holds as
		    // fallback; bActiveAct becomes true only when that activity is an ADDActivity or
		    // ADDScreenActivity and ADDApp reports it visible.
		    try {
		        activity = ADDScreenActivity._currentActivity;
                if(activity == null) {
                    activity = ADDApp.getTheApp().getActivity();
                }

                if (activity != null && activity instanceof ADDActivity) {
                    bActiveAct = ADDApp.isActVisible();
                } else if (activity != null && activity instanceof ADDScreenActivity) {
                    bActiveAct = ADDApp.isActVisible();
                }
            } catch(Exception e) {
		       //If an error occured it means there is no active activity.. so bActiveAct remains false.
            }

            Context context = this.getApplicationContext();
            long when = System.currentTimeMillis();
            long[] vibrate = { 0, 100, 200, 300 };
            // A visible app gets sound and vibration flags; a background app also gets the default
            // lights.
            int defaults = bActiveAct ? (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT) : (Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            int nSmallIconId;

            // API levels above 19 use the transparent icon resource, older ones the full app icon.
            if (Build.VERSION.SDK_INT > 19) {
                nSmallIconId = ADDUtil.getResource("app_icon_transparent.PNG");
            } else {
                nSmallIconId = ADDUtil.getResource("app_icon.PNG");
            }

            // The channel is registered before the builder names it, and the "PushChannel" id here
            // has to match the one created there.
            createNotificationChannel(notificationManager);

            notificationBuilder = new NotificationCompat.Builder(this, "PushChannel")
                    .setSmallIcon(nSmallIconId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setNumber(count)
                    .setWhen(when)
                    .setTicker(title)
                    .setDefaults(defaults)
                    .setVibrate(vibrate);

            // The category starts a data sync for this conference: at once through the version
            // manager when one exists, otherwise queued with addPendingObjectSync; a failure here
            // is only logged, so the notification still goes out.
            try {
                Integer[] record = new Integer[]{Integer.parseInt(categoryCode)};
                VersionMgr vm = Application.getTheVM();

                if (categoryCode != null && categoryCode.length() > 0) {
                    if (vm != null) {
                        vm.SyncDataOnPN(record, conf);
                    } else {
                        Application.addPendingObjectSync(Integer.parseInt(categoryCode), conf);
                    }
                }
            } catch(Exception ex){
                String msg = "custom "+ex.getMessage();
                Log.e("---Renvolia Exception---", msg);
            }

            if (bActiveAct) {
				//In case a comm is not in progress.
				try {
					// The visible layout's event id goes to ResetPN without forcing, so a reset
					// request is sent only if the flag raised in onMessageReceived is still set,
					// no other reset is running and the device is connected.
					int evId = Application.getTheLM().getActiveLayout().getEventId();
					Application.getTheApp().GetDeviceFactory().ResetPN(evId,false);
				} catch(Exception ex) {
				}

				// The dialog needs an activity context, so the chosen activity is captured as a
				// final local for the runnable.
				final Activity dlgactivity = activity;

                Runnable rb = new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(dlgactivity);
                        builder.setMessage(title + "\n" + message)
                               .setCancelable(true)
                               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, final int id) {
                                                        dialog.dismiss();
                                                    }
                                                });

                        builder.create().show();
                    }
                };

		        // With no Application instance there is no queue to run the dialog on, so nothing
		        // is shown.
		        if (Application.getTheApp() == null) {
                	return;
                }

                // The dialog is built and shown by the app's queue rather than inside this service
                // callback.
                Application.getTheApp().Enqueue(rb);
            } else {
                // Tapping the notification opens ADDActivity; CLEAR_TOP with SINGLE_TOP brings
                // back a running instance instead of stacking a new one.
                Intent notificationIntent = new Intent(context, ADDActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                notificationBuilder.setContentIntent(intent);
                // The id picks which notification slot is replaced: category "23016" uses
                // CK_ancId, "23006" uses CK_msgId, any other value CK_notifId. For example, two
                // messages with category 23006 show as one notification holding the later text.
                // ADDNotification.Notify cancels these same three ids.
                int notif_id = ADDConstants.CustomR.id.CK_notifId();

                if (String.valueOf(23016).equals(categoryCode)) {
                    notif_id = ADDConstants.CustomR.id.CK_ancId();
                } else if (String.valueOf(23006).equals(categoryCode)) {
                    notif_id = ADDConstants.CustomR.id.CK_msgId();
                }

                Notification notif = notificationBuilder.build();
                // Sound and vibration are ORed into the built notification's defaults on top of
                // the flags the builder set.
                notif.defaults |= Notification.DEFAULT_SOUND;
                notif.defaults |= Notification.DEFAULT_VIBRATE;

                if (bActiveAct) {
                    notif.defaults |= Notification.FLAG_AUTO_CANCEL;
                }

                NotificationManager nm = notificationManager;
                // Falls back to the system notification service when ADDApp supplied no manager.
                if (nm == null) {
                    nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }

                nm.notify(notif_id, notif);
            }
		} catch(Exception ex) {
		    String msg = "custom" + ex.getMessage();
            Log.e("---Renvolia Exception---", msg);
			RenvoliaException.InnerException(ex);
			ex.printStackTrace();
		}
	}

    /**
     * Registers the "PushChannel" channel through reflection, so this code still loads on platform
     * versions without NotificationChannel; there Class.forName throws, a null nm fails in the
     * same way, and either failure is only logged.
     */
    private void createNotificationChannel(NotificationManager nm) {
        try {
            Class clazz = Class.forName("android.app.NotificationChannel");
            Constructor constructor = clazz.getDeclaredConstructor(new Class[]{String.class, CharSequence.class, int.class});
            Object channel = constructor.newInstance("PushChannel", "Notifications", 3);
            Method method = nm.getClass().getDeclaredMethod("createNotificationChannel", clazz);
            method.invoke(nm, channel);
            Log.d("MyApp", "Notification channel created successfully");
        } catch (Exception e) {
            Log.e("MyApp", "Creating notification channel failed", e);
        }
    }
}
