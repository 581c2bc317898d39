package renvolia.mobile.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevApp;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.ui.Layout;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The Android host of the framework (IDevApp): starts it from the launcher activity, runs work on the
 * main thread, starts one screen activity per layout container and keeps the current screen.
 *
 * Screens: a new ADDContainer starts an ADDScreenActivity (ADDHomeScreenActivity for the home layout);
 * the activity attaches itself to the container and calls the container's callback, which shows the
 * layout (LayoutManager.Show). ADDContainer.show() makes that activity the current screen and its layout
 * the active layout, so LayoutManager.manageStackForShow, which runs before it, still sees the covered
 * screen and its layout. A covered screen stays alive when it goes on the framework's custom stack,
 * otherwise End1 ends it; the home screen always stays. Back pops the custom stack (Display) and ends the
 * closing screen; ending the current screen makes the screen below current.
 */
public class ADDApp extends android.app.Application implements IDevApp {

	private static ADDApp _theApp;
	private static Application _application;
	private static Handler _mainHandler;
	/**
	 * Any resume sets this and any pause clears it. Moving between two of the app's activities
	 * pauses the old one before resuming the new, so it is briefly false.
	 */
	private static boolean _actVisible = false;

	private Activity _activity;
	private NotificationManager _notificationManager;
	private ADDFactory _factory;
	private ADDInfo _deviceInfo;
	private Object _currentScreen;
	/** Set when the framework unwinds screens for a navigation (LayoutManager's stack handling). */
	private boolean _userNavigating = false;
	private ProgressDialog _progress;
	/**
	 * Containers cannot travel in an Intent, so startScreen puts each one here under an int key
	 * and passes only the key. Keys start at 1, so the extra's default 0 never matches.
	 */
	private final Hashtable<Integer, ADDContainer> _newScreens = new Hashtable<Integer, ADDContainer>();
	private int _lastScreenKey = 0;
	/** The push registration requests made ("register", or "type,regId,userId,eventId"). */
	public final Vector<String> pnRequests = new Vector<String>();

	public static ADDApp getTheApp() {
		return _theApp;
	}

	/** The framework Application, once the launcher activity has started it. */
	public static Application getApplication() {
		return _application;
	}

	public static Handler getMainHandler() {
		return _mainHandler;
	}

	/** Whether one of the app's activities is in the foreground. */
	public static boolean isActVisible() {
		return _actVisible;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_theApp = this;
		// Bound to the main looper, so Enqueue runs work on the UI thread whichever thread calls
		// it.
		_mainHandler = new Handler(Looper.getMainLooper());
		_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		_deviceInfo = new ADDInfo(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) { _actVisible = true; }
			public void onActivityPaused(Activity activity) { _actVisible = false; }
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
			public void onActivityStarted(Activity activity) { }
			public void onActivityStopped(Activity activity) { }
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
			public void onActivityDestroyed(Activity activity) { }
		});
	}

	/**
	 * Called by the launcher activity: keeps it as the app's activity and, the first time, builds the
	 * factory (ADDNotification needs the activity) and starts the framework. Launched again after every
	 * screen was closed, it shows the first screen again (sign-in or home).
	 */
	public void start(Activity launcher) {
		_activity = launcher;
		if (_application != null) {
			// still starting (e.g. the splash was recreated): the first screen opens from this launcher
			if (Application.getTheLM().getActiveLayout() == null)
				return;
			// Reached only when a layout is active, i.e. the app ran and every screen was closed.
			// The home and active layout state is cleared before Application.init2 runs again.
			Application.getTheLM().setActiveLayout(null);
			Application.getTheLM().setHomeLayoutId(0);
			Application.setHomeScreenInfo(null);
			Application.init2();
			return;
		}
		// The factory is built after _activity is set and before init, which gets this app as its
		// IDevApp.
		_factory = new ADDFactory();
		_application = new Application();
		try {
			_application.init(this);
		} catch (Exception e) {
			// _application is already assigned, so after a failed init a relaunch takes the branch
			// above instead of starting again.
			RenvoliaException.InnerException(e);
		}
	}

	/** The launcher activity (ADDActivity). */
	public Activity getActivity() {
		return _activity;
	}

	public NotificationManager getNotificationManager() {
		return _notificationManager;
	}

	public IDevFactory GetDeviceFactory() {
		return _factory;
	}

	public IDevUtil.ConnectStatus isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		// The message is empty only when connected.
		return new IDevUtil.ConnectStatus(connected, connected ? "" : "No network connection is available.");
	}

	public void Enqueue(Runnable runnable) {
		// Runs later even when called on the main thread. Posted runnables run in the order they
		// were posted.
		_mainHandler.post(runnable);
	}

	public ADDInfo getDeviceInfo() {
		return _deviceInfo;
	}

	/**
	 * Push registration is a device service (Firebase), which this build has only as a stand-in: the
	 * request is recorded in pnRequests, nothing is sent.
	 */
	public void registerForPN() {
		pnRequests.add("register");
		Trace.WriteInfo("PN", "register");
	}

	/** Links the push token (regId "-1" = the stored one) to the user for the event: recorded only (see registerForPN). */
	public void handlePNRegRequest(int type, String regId, int userId, int eventId) {
		String request = type + "," + regId + "," + userId + "," + eventId;
		pnRequests.add(request);
		Trace.WriteInfo("PN", request);
	}

	public void setUserNavigating(boolean navigating) {
		_userNavigating = navigating;
	}

	/**
	 * Starts the activity for a new container: ADDHomeScreenActivity for the home layout, else
	 * ADDScreenActivity. The activity takes the container back with takeNewScreen.
	 */
	public void startScreen(ADDContainer container, Layout layout) {
		int key;
		// The key counter and the put share one lock, so two concurrent callers never get the same
		// key.
		synchronized (_newScreens) {
			key = ++_lastScreenKey;
			_newScreens.put(key, container);
		}
		// The home layout gets ADDHomeScreenActivity, which End, End1 and closeScreen treat as the
		// bottom screen.
		Class cls = layout.getId() == Application.getTheLM().getHomeLayoutId() ? ADDHomeScreenActivity.class : ADDScreenActivity.class;
		Intent intent = new Intent(this, cls);
		intent.putExtra(ADDScreenActivity.EXTRA_CONTAINER, key);
		// Starting from the current screen puts the new one on top of it in the task. The launcher
		// is used only before any screen exists.
		Activity from = ADDScreenActivity._currentActivity != null ? ADDScreenActivity._currentActivity : _activity;
		if (from != null) {
			from.startActivity(intent);
			// the splash ends when the first screen opens
			if (from == _activity)
				_activity.finish();
		} else {
			// With no activity at all, the start comes from the application context, which needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/** The container a new screen activity was started for (once). */
	ADDContainer takeNewScreen(int key) {
		// Removing hands each container to one activity only. A recreated activity with the same
		// key gets null and finishes.
		return _newScreens.remove(key);
	}

	/** Makes the screen the current one (the screen shown last). */
	void setCurrentScreen(Object screen) {
		_currentScreen = screen;
	}

	public Object getCurrentScreen() {
		return _currentScreen;
	}

	/**
	 * Ends (finishes) the screen, and the screen below becomes current; null ends the current one unless
	 * that is the home screen, which stays at the bottom of the screens (LayoutManager goes back to it).
	 */
	public void End(Object screen) {
		// End(null) on the home screen does nothing.
		if (screen == null && _currentScreen instanceof ADDHomeScreenActivity)
			return;
		if (screen == null)
			screen = _currentScreen;
		if (screen instanceof ADDScreenActivity)
			((ADDScreenActivity) screen).end();
	}

	/**
	 * The current screen (null) is being covered by a new screen: it stays alive when it will be kept
	 * on the custom stack (stackable, its layout - still the active one - not volatile); otherwise it
	 * is ended.
	 */
	public void End1(Object screen) {
		if (screen == null)
			screen = _currentScreen;
		// the home screen stays at the bottom of the screens
		if (screen instanceof ADDHomeScreenActivity)
			return;
		Layout active = Application.getTheLM().getActiveLayout();
		// The screen is kept only when it is stackable, a layout is active and that layout is not
		// volatile (IsVolatile 1).
		if (!isStackableScreen(screen) || active == null || active.getDAOLayout().IsVolatile == 1)
			End(screen);
	}

	/** Screens other than the home screen may go on the custom stack. */
	public boolean isStackableScreen(Object screen) {
		return screen instanceof ADDScreenActivity && !(screen instanceof ADDHomeScreenActivity);
	}

	/**
	 * Shows a screen taken back from the custom stack: it becomes the current screen and its layout the
	 * active one; its activity is the one under the screen that is closing.
	 */
	public void Display(Object screen) {
		if (screen instanceof ADDScreenActivity)
			((ADDScreenActivity) screen).makeCurrent();
	}

	public void showProgress(final String message) {
		Enqueue(new Runnable() {
			public void run() {
				// Any earlier dialog is dismissed first, so at most one progress dialog is open.
				dismissProgress();
				Activity activity = ADDScreenActivity._currentActivity != null ? ADDScreenActivity._currentActivity : _activity;
				// A dialog cannot be shown on a finishing activity. In that case none is shown and
				// _progress stays null.
				if (activity != null && !activity.isFinishing())
					_progress = ProgressDialog.show(activity, "", message, true, false);
			}
		});
	}

	public void hideProgress() {
		Enqueue(new Runnable() {
			public void run() {
				dismissProgress();
			}
		});
	}

	private void dismissProgress() {
		if (_progress != null) {
			try {
				_progress.dismiss();
			} catch (Exception e) {
				// its activity is gone already
			}
			_progress = null;
		}
	}

	public void showSyncProgress() {
		setSyncProgress(true);
	}

	public void stopSyncProgress() {
		setSyncProgress(false);
	}

	/** Shows or ends the sync-in-progress state on the active screen (header and side menu). */
	private void setSyncProgress(final boolean inProgress) {
		Enqueue(new Runnable() {
			public void run() {
				// getTheLM may still be null before the framework starts.
				Layout active = Application.getTheLM() == null ? null : Application.getTheLM().getActiveLayout();
				if (active != null && active.getContainer() instanceof ADDContainer)
					((ADDContainer) active.getContainer()).setSyncProgress(inProgress);
			}
		});
	}
}
