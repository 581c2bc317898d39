package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ICallBack;

/**
 * Device dialogs and status messages; the callback gets the pressed button index as an Integer
 * (0 = first / OK / Yes, 1 = second).
 */
public interface IDevConfirmation {
	/** Dialog of the given type over owner (an IDevContainer or an IDevComposite). */
	void show(String msg, int type, ICallBack callBack, Object owner);

	/**
	 * Same dialog as show, but with no owner given.
	 */
	void showDialog(String msg, int type, ICallBack callBack);

	/**
	 * The callback index follows the order of buttonTexts: 0 for the first text, 1 for the second.
	 */
	void showDialogWithActionCustomText(String msg, int type, ICallBack callBack, String[] buttonTexts);

	void showStatus(String msg);
}
