package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevConfirmation;

/**
 * Dialogs and status messages on the current screen. Type 4 dialogs ask Yes (0) / No (1), type 7
 * Continue (0) / Cancel (1) (the sign-out warning), the others have one OK (0) button; the callback gets
 * the pressed button index as an Integer.
 */
public class ADDConfirmation implements IDevConfirmation {

	/** A short status message (toast); usable without a factory. */
	public static void showStatus1(final String msg) {
		ADDApp.getTheApp().Enqueue(new Runnable() {
			public void run() {
				Toast.makeText(ADDApp.getTheApp(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void showStatus(String msg) {
		showStatus1(msg);
	}

	/** The dialog over the owner's screen (owner: an ADDContainer or an ADDComposite). */
	public void show(String msg, int type, ICallBack callBack, Object owner) {
		// An owner of any other type leaves this null, and dialog() falls back to the current
		// screen.
		Activity activity = null;
		if (owner instanceof ADDContainer)
			activity = ((ADDContainer) owner).screen;
		else if (owner instanceof ADDComposite)
			activity = ((ADDComposite) owner)._activity;
		dialog(activity, msg, callBack, buttonTexts(type));
	}

	public void showDialog(String msg, int type, ICallBack callBack) {
		dialog(null, msg, callBack, buttonTexts(type));
	}

	/** buttonTexts: the labels of button 0 and (when given) button 1. */
	public void showDialogWithActionCustomText(String msg, int type, ICallBack callBack, String[] buttonTexts) {
		dialog(null, msg, callBack, buttonTexts);
	}

	private static String[] buttonTexts(int type) {
		if (type == 4)
			return new String[] { "Yes", "No" };
		// Every type other than 4 and 7, including 0, gets a single OK button.
		return type == 7 ? new String[] { "Continue", "Cancel" } : new String[] { "OK" };
	}

	/** Shows the dialog on the main thread, over the activity or else the current screen (or the launcher). */
	private static void dialog(final Activity owner, final String msg, final ICallBack callBack, final String[] buttons) {
		ADDApp.getTheApp().Enqueue(new Runnable() {
			public void run() {
				Activity activity = owner;
				if (activity == null)
					activity = ADDScreenActivity._currentActivity;
				if (activity == null)
					activity = ADDApp.getTheApp().getActivity();
				// Not cancelable: Back or a tap outside cannot close it, so closing always goes
				// through a button and its index.
				AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false);
				b.setPositiveButton(buttons[0], answer(callBack, 0));
				// Only a second label adds the negative button, so custom texts with one entry
				// give a one-button dialog.
				if (buttons.length > 1)
					b.setNegativeButton(buttons[1], answer(callBack, 1));
				b.show();
			}
		});
	}

	private static DialogInterface.OnClickListener answer(final ICallBack callBack, final int index) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the callback runs; with a null callback a press only
				// closes it.
				dialog.dismiss();
				if (callBack != null)
					callBack.Call(null, Integer.valueOf(index));
			}
		};
	}
}
