/*
 * Resets the server-side push notification count for an event and clears the matching
 * notifications. A caller first claims the static isCallInProgress flag through
 * GetSetisCallInProgress. RefreshNotifications then checks the reset flag in the package-named
 * preferences, applies an optional forced reset against the stored event list, and checks
 * connectivity before sending an EZREADER_RUN_FILTER request with itself as callback. Notify
 * stores the event list the server returns, lowers the reset flag, cancels the three push
 * notification ids and refreshes the layout. Every return path in RefreshNotifications either
 * clears the flag or leaves it set for Notify's finally block to clear.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.util.Log;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.IDevNotification;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

public class ADDNotification implements INotify, IDevNotification {
	/**
	 * Static, so every instance shares one flag; it stays true from the moment a caller claims it
	 * until the request finishes or is skipped.
	 */
	private static boolean isCallInProgress = false;
	Activity _activity=null;
	NotificationManager notificationManager = null;

	/**
	 * The activity and manager are captured once here; preferences are read through this activity,
	 * and the cancel step uses this manager.
	 */
	public ADDNotification() {
		_activity = ADDApp.getTheApp().getActivity();
        notificationManager = ADDApp.getTheApp().getNotificationManager();
	}

	/**
	 * Test-and-set: when the flag is clear it is set and false is returned, telling the caller it
	 * now owns the call; when the flag is already set, true is returned and nothing changes.
	 */
	public synchronized boolean  GetSetisCallInProgress() {	
		if(!isCallInProgress){
			isCallInProgress = true;
			return !isCallInProgress;
		}
		return isCallInProgress;
	}

	public void RefreshNotifications(int eventId,boolean forceReset) {
		SharedPreferences _prefs = _activity.getSharedPreferences(_activity.getApplicationContext().getPackageName(), 0);
		
		// Event 0 has nothing to reset, so the claimed flag is released at once.
		if (eventId == 0) {
			isCallInProgress=false;
			return;
		}
		
		// True only after a push has arrived and before a successful reset has lowered it again.
		boolean bResetReq = _prefs.getBoolean(ConstantString.Misc.Reset_PN_COUNT, false);
		
		if (forceReset) {
			String evList = _prefs.getString(ConstantString.Misc.PN_EVS, null);
			// The stored list holds entries of the form "<eventId>-". A forced reset runs only if
			// this event appears in it as a whole entry, for example "42-" for event 42 (not "142-").
			if (evList == null || ("-" + evList).indexOf("-" + String.valueOf(eventId)+"-") == -1) {
				isCallInProgress=false;
				return;
			} else {
				// A forced reset proceeds even when no push has raised the flag since the last
				// reset.
				bResetReq = true;
			}
		}
		
		// Without connectivity or a reset to do, the else branch releases the flag and nothing is
		// sent.
		if (ADDApp.getTheApp().isConnected().isConnected() && bResetReq) {			
			isCallInProgress=true;
			DAOFilterRunInfo filterRI = new DAOFilterRunInfo();

            filterRI.FilterId = 12002698;

			try {
				String devId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
				filterRI.ConditionValues = new Vector<>(1);
				// Condition 1 carries the device IMEI id and condition 2 the event id; the vector
				// grows past its initial capacity of one.
				filterRI.ConditionValues.addElement(Utilities.prepareCondition(1, devId));
				filterRI.ConditionValues.addElement(Utilities.prepareCondition(2, String.valueOf(eventId)));
				// Notify checks both the method name and the Reset_PN_COUNT context on this cookie
				// before acting on the reply.
				Cookie co = new Cookie("EZREADER_RUN_FILTER", ConstantString.Misc.Reset_PN_COUNT, eventId);
				CommMgr.execute(false, co, "EZREADER_RUN_FILTER", this, new Object[]{filterRI});
				// Returning here leaves the flag set; Notify's finally block clears it when the
				// reply arrives.
				return;
			} catch (Exception ex) {
				isCallInProgress=false;
				RenvoliaException.InnerException(ex);
			}
		} else {
			isCallInProgress=false;
		}
	}

	/**
	 * Every exit, including the early returns for other methods or contexts, reaches the finally
	 * block that clears the flag.
	 */
	public void Notify(ExecutionContext ec, Response err) {
		Cookie co = (Cookie)ec.getCookie();
		
		try {
			if (!(co.getMethod().equals("EZREADER_RUN_FILTER"))) {
				return;
			}
			
			Integer errorCode = err.getError().getErrorCode();
			
			if (!(co.getContext1().equals(ConstantString.Misc.Reset_PN_COUNT))) {
				return;
			}

			String evList = null;
			
			//Note: Null value is returned as their aren't any elements in the Vector
			try {
				// The event list is the value of the first property of the first record; an empty
				// reply throws here and leaves evList null.
				evList =  ((DAOPropertyData) ((DAOInstanceData) ((DAOInstanceData) err.getRetObject()).RecordList.elementAt(0)).DataList.elementAt(0)).Value;
			} catch(Exception ex) {
				Log.e("AddNotification", ex.getMessage());
			}
			
			// On an error or an empty list nothing is stored and the reset flag stays raised, so
			// the next refresh asks again.
			if (evList == null || errorCode != 0) {
				return;
			} else {
				SharedPreferences _prefs = _activity.getSharedPreferences(_activity.getApplicationContext().getPackageName(), 0);
				// The list saved here is what a later forced reset searches for its event id.
				_prefs.edit().putString(ConstantString.Misc.PN_EVS, evList).commit();
				_prefs.edit().putBoolean(ConstantString.Misc.Reset_PN_COUNT, false).commit();
			}

            // Cancels the three ids that ADDFCMIntentService posts under, so all of its
            // notifications disappear once the count is reset.
            Runnable cleanAction = new Runnable() {
                @Override
                public void run() {
                    if (notificationManager == null) {
                        return;
                    }

                    notificationManager.cancel(ADDConstants.CustomR.id.CK_notifId());
                    notificationManager.cancel(ADDConstants.CustomR.id.CK_ancId());
                    notificationManager.cancel(ADDConstants.CustomR.id.CK_msgId());
                }
            };

            Application.getTheApp().Enqueue(cleanAction);
			// the screen's composites are redrawn on the UI queue too (this reply comes on a worker thread)
			Application.getTheApp().Enqueue(new Runnable() {
				public void run() {
					Application.getTheLM().refreshLayout(null);
				}
			});
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
			ex.printStackTrace();
		} finally {
			isCallInProgress=false;
		}
	}
}
