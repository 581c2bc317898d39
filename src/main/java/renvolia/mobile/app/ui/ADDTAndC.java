/*
 * Reads the T&C title and text from the active layout's event attributes, then builds the dialog
 * on the app's queue. The dialog cannot be cancelled, so it closes only through Accept or Decline,
 * which report "1" or "0" to the callback. setCallback must be called before a button is tapped,
 * or the tap just closes the dialog.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevTAndC;

import java.util.HashMap;

/**
 * The terms-and-conditions dialog shown before a login completes: the event's T&C title and text,
 * Accept (callback "1") or Decline (callback "0").
 */
public class ADDTAndC implements IDevTAndC {

	private ICallBack _callBack;

	public void setCallback(ICallBack callBack) {
		_callBack = callBack;
	}

	/** The T&C of the event of the active layout (the login screen). */
	public void show() {
		HashMap attributes = ActionRequestLocal.getEventAttributes(Application.getTheLM().getActiveLayout().getEventId());
		// A missing TNCTITLE or TNCMESSAGE attribute shows as an empty string instead of failing
		// on toString.
		final String title = attributes.get("TNCTITLE") == null ? "" : attributes.get("TNCTITLE").toString();
		final String message = attributes.get("TNCMESSAGE") == null ? "" : attributes.get("TNCMESSAGE").toString();
		ADDApp.getTheApp().Enqueue(new Runnable() {
			public void run() {
				// Prefers the screen activity currently shown and falls back to the app's activity
				// when none is recorded.
				Activity activity = ADDScreenActivity._currentActivity != null ? ADDScreenActivity._currentActivity : ADDApp.getTheApp().getActivity();
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
						.setPositiveButton("Accept", answer("1"))
						.setNegativeButton("Decline", answer("0"))
						.show();
			}
		});
	}

	/**
	 * Both buttons use this listener and differ only in the value passed to the callback.
	 */
	private DialogInterface.OnClickListener answer(final String value) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (_callBack != null)
					_callBack.Call(null, value);
			}
		};
	}
}
