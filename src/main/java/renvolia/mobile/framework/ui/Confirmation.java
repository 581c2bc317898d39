package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;

/**
 * Status messages and confirmation dialogs of the framework, shown through the device's
 * IDevConfirmation (which shows them on the main thread).
 */
public class Confirmation {
	/**
	 * A plain status message; no answer comes back, unlike show.
	 */
	public static void showStatus(String msg) {
		Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(msg);
	}

	/** Dialog of the given type (4 = yes/no) over the owner (an IDevComposite or IDevContainer); callBack gets the button index. */
	public static void show(String msg, int type, ICallBack callBack, Object owner) {
		// The callBack runs with the index of the button the user picked.
		Application.getTheApp().GetDeviceFactory().GetConfirmation().show(msg, type, callBack, owner);
	}
}
