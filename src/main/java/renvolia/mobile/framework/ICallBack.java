package renvolia.mobile.framework;

/**
 * Generic callback; dialogs pass the pressed button index as an Integer (0 = first button).
 */
public interface ICallBack {
	/**
	 * The receiver casts arg by what the caller passes. A dialog's Integer counts from 0.
	 */
	void Call(CallContext context, Object arg);
}
