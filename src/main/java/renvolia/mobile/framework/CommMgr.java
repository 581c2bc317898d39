package renvolia.mobile.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONObject;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.JSONSerializer;

/**
 * Sends requests to the event server (ConfigStrings.STR_URL + "/" + method, JSON over HTTP POST)
 * or runs local actions (ActionRequestLocal) and local filters, and delivers each Response to its
 * handler: on the main thread when the first argument is true, on the worker thread otherwise.
 * The calls never block the caller.
 */
public class CommMgr {
	/** Server method of the custom functions (action mode 5): args = {function name, params...}. */
	private static final String CUSTOM_FUNCTION = "CA_CUSTOMFUNCTION";
	/**
	 * Applied to both connect and read, so a stalled server ends a request after 30 s per phase
	 * with an IOException, which run turns into an error Response.
	 */
	private static final int TIMEOUT_MS = 30000;

	/** The work of a request on the worker thread; an exception becomes an error Response. */
	interface Task {
		Response run() throws Exception;
	}

	/** Nothing to prepare: every request opens its own connection to ConfigStrings.STR_URL. */
	public static void init() {
	}

	/**
	 * Calls the server method with the args; returns a non-null Response at once ("request
	 * sent"); a failed call reaches the handler as a Response with a non-zero error code.
	 * EZREADER_RUN_FILTER runs on the event's store instead when the filter is local and allowed
	 * offline.
	 */
	public static Response execute(boolean notifyOnMainThread, Cookie cookie, String method, INotify handler, Object[] args) throws Exception {
		// Only this method can run without the server, and only when the filter is both allowed
		// offline and local; otherwise it goes to the server like any other call.
		if (method.equals("EZREADER_RUN_FILTER")) {
			// args[0] of EZREADER_RUN_FILTER must be a DAOFilterRunInfo; anything else throws
			// ClassCastException to the caller, not to the handler.
			int filterId = ((DAOFilterRunInfo) args[0]).FilterId;
			if (Application.AllowOffline(Integer.toString(filterId)) && Application.getTheOfflineHelper().IsLocal(filterId))
				return runFilterLocal(notifyOnMainThread, cookie, handler, (DAOFilterRunInfo) args[0]);
		}
		return send(notifyOnMainThread, cookie, method, handler, args);
	}

	/**
	 * Calls a server action (service method) with the composite's instance data as params (sent
	 * as the args in order; the reply's Ret is a DAOOpResult, the return type every action has).
	 */
	public static Response execute(boolean notifyOnMainThread, Cookie cookie, Object context, String method, String[] paramNames, String retType, INotify handler,
			boolean flag, Object[] params) throws Exception {
		return send(notifyOnMainThread, cookie, method, handler, params);
	}

	/** Calls a server custom function named by args[0] (DAOAction.Params) with the params. */
	public static Response executeCF(boolean notifyOnMainThread, Cookie cookie, Object context, String[] args, INotify handler, boolean flag, Object[] params)
			throws Exception {
		// The function name goes first, then the params in order: name "F" with params {a, b}
		// sends {"F", a, b}. A null params sends the name alone.
		Object[] all = new Object[1 + ((params == null) ? 0 : params.length)];
		all[0] = args[0];
		if (params != null)
			System.arraycopy(params, 0, all, 1, params.length);
		return send(notifyOnMainThread, cookie, CUSTOM_FUNCTION, handler, all);
	}

	/** Like execute, but the response goes to handler.NotifyForSlideMenu. */
	public static Response executeForSlideMenu(boolean notifyOnMainThread, Cookie cookie, String method, final INotifyForSlideMenu handler, Object[] args)
			throws Exception {
		// Adapts the slide-menu handler to INotify, so delivery and error handling are the same as
		// for execute.
		return send(notifyOnMainThread, cookie, method, (context, response) -> handler.NotifyForSlideMenu(context, response), args);
	}

	/**
	 * Runs the local action method (ActionRequestLocal) with the params on a worker thread and
	 * delivers its Response to the handler (none when the handler is null).
	 */
	public static Response executeCL(boolean notifyOnMainThread, final Cookie cookie, Object context, final String method, String[] args,
			final String retType, final INotify handler, boolean flag, final Object[] params) throws Exception {
		// The ActionRequestLocal is built on the worker thread, so errors in its construction
		// reach the handler as an error Response too. cookie must not be null.
		return run(notifyOnMainThread, cookie, handler, () -> new ActionRequestLocal(method, retType, params, handler, cookie.getEventId()).Run());
	}

	/** executeCL for actions the framework itself starts (e.g. "cleanupandlogoutuser"). */
	public static Response executeInternalCL(boolean notifyOnMainThread, Cookie cookie, Object context, String method, String[] args, String retType,
			INotify handler, boolean flag, Object[] params) throws Exception {
		return executeCL(notifyOnMainThread, cookie, context, method, args, retType, handler, flag, params);
	}

	/**
	 * POSTs {eventId, userId, token, deviceId, args} as JSON to the method's URL (server URL/method); the
	 * reply is JSON {ErrorCode, ErrorMsg, Ret}, its Ret decoded by the method.
	 */
	private static Response send(boolean notifyOnMainThread, Cookie cookie, final String method, INotify handler, Object[] args) throws Exception {
		// cookie must not be null; its event id selects the user, the token and the device data
		// sent.
		int eventId = cookie.getEventId();
		String token = Application.getUserToken(eventId);
		JSONObject request = new JSONObject();
		request.put("eventId", eventId);
		request.put("userId", Application.getUserId(eventId));
		// org.json drops a key that is put with a Java null; JSONObject.NULL keeps "token" present
		// with a null value.
		request.put("token", (token == null) ? JSONObject.NULL : token);
		request.put("deviceId", Application.getTheApp().getDeviceInfo().getDeviceIMEIId());
		// null args are sent as an empty array.
		request.put("args", JSONSerializer.toJSON((args == null) ? new Object[0] : args));
		// The body is built on the caller's thread, so a serialization failure throws from send
		// and never reaches the handler.
		final byte[] body = request.toString().getBytes("UTF-8");
		return run(notifyOnMainThread, cookie, handler, () -> {
			JSONObject reply = new JSONObject(new String(http(method, body), "UTF-8"));
			// A missing or null Ret gives a null value; otherwise it is decoded as the class
			// retType picks for the method.
			Object ret = reply.isNull("Ret") ? null : JSONSerializer.fromJSON(reply.get("Ret"), retType(method));
			// A reply without ErrorCode counts as failed (-1).
			return new Response(new ErrorObject(reply.optInt("ErrorCode", -1), reply.optString("ErrorMsg", "")), ret);
		});
	}

	/** The class of the Ret value of a server method. */
	private static Class retType(String method) {
		// startsWith covers every EZREADER_LOGIN variant with one test.
		if (method.startsWith("EZREADER_LOGIN") || method.equals("EZREADER_REGISTER_LOGIN"))
			return DAOAuthResult.class;
		if (method.equals("META_GET_LAYOUT_COMPOSITES") || method.equals("CU_GET_MODIFIEDOBJECTS"))
			return DAOADTLayout[].class;
		if (method.equals("EZREADER_RUN_FILTER") || method.equals("CU_GET_MCSCHEMA") || method.equals("CA_FORWARDSYNC"))
			return DAOInstanceData.class;
		if (method.equals("CU_GET_MODIFIED_OBJECTS_INFO"))
			return Integer[].class;
		if (method.equals("CU_GET_MODIFIEDOBJECTS_TS") || method.equals("CU_GET_MOBJECTS_ID"))
			return DAOInstanceData[].class;
		if (method.equals("CU_REGISTER_MOBILE_DEVICE"))
			return Integer.class;
		// Any method not listed, including every action and custom function, has its Ret decoded
		// as a DAOOpResult.
		return DAOOpResult.class;
	}

	/**
	 * Runs the filter on the event's store: its local SQL, or for an indexed list the SQL the
	 * cookie carries (context2 = Vector[sql, range]), one page (PageSize + 1 rows) when paged.
	 */
	private static Response runFilterLocal(boolean notifyOnMainThread, final Cookie cookie, INotify handler, final DAOFilterRunInfo runInfo) {
		return run(notifyOnMainThread, cookie, handler, () -> {
			OfflineHelper offline = Application.getTheOfflineHelper();
			DAOADTGroup group = offline.getGroup(runInfo.FilterId);
			DAOInstanceData rows;
			// No group: a plain local filter, run with the condition values in their order. With a
			// group, the store runs the SQL against that group.
			if (group == null) {
				Vector values = new Vector();
				// A null ConditionValues gives an empty value list.
				for (int i = 0; runInfo.ConditionValues != null && i < runInfo.ConditionValues.size(); i++)
					values.addElement(((DAOFilterConditionValue) runInfo.ConditionValues.elementAt(i)).Value);
				rows = FilterRequestLocal.RunFilter(runInfo.FilterId, values, cookie.getEventId());
			} else {
				Object extra = cookie.getContext2();
				// The cookie's context2 Vector, when present, takes precedence over the filter's
				// own local SQL; its element 0 must be a String.
				String sql = (extra instanceof Vector) ? (String) ((Vector) extra).elementAt(0) : offline.getLocalSQL(runInfo.FilterId);
				rows = StoreMgr.getDevStore(cookie.getEventId()).getRowsForLocalSQL(sql, runInfo, group);
			}
			// A local run always reports success; its failures arrive as exceptions, which run
			// turns into error code -1.
			return new Response(new ErrorObject(0, ""), rows);
		});
	}

	/**
	 * Runs the task on a worker thread and delivers its Response; returns the "request sent"
	 * Response at once.
	 */
	static Response run(final boolean notifyOnMainThread, final Cookie cookie, final INotify handler, final Task task) {
		// The task never runs on the caller's thread; its result goes only to the handler, never
		// back to the caller.
		ThreadMgr.Execute(false, cookie, null, () -> {
			Response response;
			try {
				response = task.run();
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				// String.valueOf turns a null exception message into the text "null", so ErrorMsg
				// is never null here.
				response = new Response(new ErrorObject(-1, String.valueOf(e.getMessage())), null);
			}
			deliver(notifyOnMainThread, handler, cookie, response);
			return response;
		});
		// This Response only means the task was queued; it carries no Ret.
		return new Response(new ErrorObject(0, ""), null);
	}

	/**
	 * The bytes of an HTTP request: a POST of the JSON body, or a GET when body is null. A path
	 * without a scheme is taken relative to ConfigStrings.STR_URL. Fails on a non-2xx status.
	 */
	static byte[] http(String path, byte[] body) throws IOException {
		// A full URL, as the document downloads pass it, is used as it is. Otherwise one leading
		// slash is dropped, so "/M" and "M" both give STR_URL + "/M".
		String url = (path.indexOf("://") > 0) ? path : ConfigStrings.STR_URL + "/" + (path.startsWith("/") ? path.substring(1) : path);
		HttpURLConnection cnx = (HttpURLConnection) new URL(url).openConnection();
		try {
			cnx.setConnectTimeout(TIMEOUT_MS);
			cnx.setReadTimeout(TIMEOUT_MS);
			if (body != null) {
				cnx.setRequestMethod("POST");
				cnx.setDoOutput(true);
				cnx.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = cnx.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = cnx.getResponseCode();
			// Any status outside 200–299, redirects included, is an IOException, and the body of
			// such a reply is never read.
			if (status / 100 != 2)
				throw new IOException("HTTP " + status + " from " + url);
			InputStream in = cnx.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads until end of stream, so the whole reply is held in memory.
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toByteArray();
		} finally {
			// Runs even when the status check or the read throws.
			cnx.disconnect();
		}
	}

	/** Hands the response to the handler, on the main thread when asked to. */
	static void deliver(boolean onMainThread, final INotify handler, final Cookie cookie, final Response response) {
		// A null handler drops the response; the task has still run.
		if (handler == null)
			return;
		Runnable notify = new Runnable() {
			@Override
			public void run() {
				handler.Notify(new ExecutionContext(cookie, handler), response);
			}
		};
		// Enqueue hands the notification to the main thread; otherwise the handler runs on the
		// worker thread, before the worker's task returns.
		if (onMainThread)
			Application.getTheApp().Enqueue(notify);
		else
			notify.run();
	}
}
