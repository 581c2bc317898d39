package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOAction;

/**
 * Routes the answer to a composite action back to its composite: a finished data sync (or the
 * objects of CU_GET_MOBJECTS_ID to apply first), a forward sync before the action, a registration
 * login, or the action's own result.
 */
public class ActionNotify implements INotify {
	private final Composite _composite;
	private final int _actionId;

	public ActionNotify(Composite composite, int actionId) {
		_composite = composite;
		_actionId = actionId;
	}

	@Override
	public void Notify(ExecutionContext context, Response response) {
		Object cookie = context.getCookie();
		// A context without a Cookie gets an empty method, so it falls through to the action's own
		// result.
		String method = (cookie instanceof Cookie) ? ((Cookie) cookie).getMethod() : "";
		if ("DATASYNC_CUSTOMACTION".equals(method)) {
			// a CU_GET_MOBJECTS_ID answer carries objects to apply; a finished sync has none
			if (response != null)
				_composite.processAbstractSync(response);
			// This runs after any objects are applied, so the composite continues with the synced
			// data. The cookie's second context holds the action.
			_composite.onSyncNotify((DAOAction) ((Cookie) cookie).getContext2());
		} else if ("SYNC_BEFORE_CUSTOMACTION".equals(method)) {
			// The forward sync has finished, so the action itself runs now.
			_composite.notifyActionInternal(_actionId);
		} else if ("EZREADER_REGISTER_LOGIN".equals(method)) {
			_composite.handleRegister(response, (Cookie) cookie);
		} else {
			_composite.OnActionNotify(_actionId, context, response);
		}
	}
}
