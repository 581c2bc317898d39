package renvolia.mobile.framework;

/**
 * Terms-and-conditions dialog; the callback gets "1" when the user accepts.
 */
public interface IDevTAndC {
	/**
	 * The callback's arg is "1" on acceptance, and any other value means the terms were not
	 * accepted.
	 */
	void setCallback(ICallBack callBack);

	void show();
}
