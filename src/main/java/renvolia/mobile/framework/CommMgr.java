package renvolia.mobile.framework;

/**
 * Sends requests to the event server (ConfigStrings.STR_URL + "/" + method, JSON over HTTP POST)
 * or runs local actions (ActionRequestLocal), and delivers each Response to its handler:
 * on the main thread when the first argument is true, on the worker thread otherwise.
 * The calls never block the caller.
 */
public class CommMgr {

	public static void init() {
		// TODO phase 2: prepare whatever the HTTP requests need (nothing else is read at start-up)
	}

	/**
	 * Calls the server method with the args; returns a non-null Response at once ("request
	 * sent"), or null when the request could not be made.
	 */
	public static Response execute(boolean notifyOnMainThread, Cookie cookie, String method, INotify handler, Object[] args) throws Exception {
		// TODO phase 2: POST {eventId, userId, token, deviceId, args} on a ThreadMgr worker, decode Ret by method (DESIGN wire protocol) and deliver(notifyOnMainThread, handler, cookie, response)
		return null;
	}

	/** Calls a server action (service method) with the composite's instance data as params. */
	public static Response execute(boolean notifyOnMainThread, Cookie cookie, Object context, String method, String[] paramNames, String retType, INotify handler,
			boolean flag, Object[] params) throws Exception {
		// TODO phase 2: send the service action like execute(...) (Ret = DAOOpResult)
		return null;
	}

	/** Calls a server custom function named by args[0] (DAOAction.Params) with the params. */
	public static Response executeCF(boolean notifyOnMainThread, Cookie cookie, Object context, String[] args, INotify handler, boolean flag, Object[] params)
			throws Exception {
		// TODO phase 2: send the custom function call like execute(...) (Ret = DAOOpResult)
		return null;
	}

	/** Like execute, but the response goes to handler.NotifyForSlideMenu. */
	public static Response executeForSlideMenu(boolean notifyOnMainThread, Cookie cookie, String method, INotifyForSlideMenu handler, Object[] args)
			throws Exception {
		// TODO phase 2: same request as execute(...), delivered to handler.NotifyForSlideMenu
		return null;
	}

	/**
	 * Runs the local action method (ActionRequestLocal) with the params on a worker thread and
	 * delivers its Response to the handler (none when the handler is null).
	 */
	public static Response executeCL(final boolean notifyOnMainThread, final Cookie cookie, Object context, final String method, String[] args,
			final String retType, final INotify handler, boolean flag, final Object[] params) throws Exception {
		return ThreadMgr.Execute(false, cookie, context, new IRunnable() {
			@Override
			public Response Run() {
				Response response = new ActionRequestLocal(method, retType, params, handler, cookie.getEventId()).Run();
				deliver(notifyOnMainThread, handler, cookie, response);
				return response;
			}
		});
	}

	/** executeCL for actions the framework itself starts (e.g. "cleanupandlogoutuser"). */
	public static Response executeInternalCL(boolean notifyOnMainThread, Cookie cookie, Object context, String method, String[] args, String retType,
			INotify handler, boolean flag, Object[] params) throws Exception {
		return executeCL(notifyOnMainThread, cookie, context, method, args, retType, handler, flag, params);
	}

	/** Hands the response to the handler, on the main thread when asked to. */
	static void deliver(boolean onMainThread, final INotify handler, final Cookie cookie, final Response response) {
		if (handler == null)
			return;
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				handler.Notify(new ExecutionContext(cookie, handler), response);
			}
		};
		if (onMainThread)
			Application.getTheApp().Enqueue(notify);
		else
			notify.run();
	}
}
