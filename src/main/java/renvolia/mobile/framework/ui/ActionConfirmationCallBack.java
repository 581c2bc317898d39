package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

/**
 * Answer of an action's confirmation dialog (of the given type, 4 = yes/no): on "Yes" (button 0)
 * the action runs with the instance gathered before the dialog.
 */
public class ActionConfirmationCallBack implements ICallBack {
	private final Composite _composite;
	private final int _actionId;
	private final Object _instance;

	public ActionConfirmationCallBack(Composite composite, int actionId, Object instance, int type) {
		_composite = composite;
		_actionId = actionId;
		_instance = instance;
	}

	@Override
	public void Call(CallContext context, Object arg) {
		// Only an Integer 0 (the "Yes" button) runs the action. Any other button, or an answer
		// that is not an Integer, leaves the action unrun.
		if (arg instanceof Integer && ((Integer) arg).intValue() == 0)
			_composite.notifyAction(_actionId, _instance);
	}
}
