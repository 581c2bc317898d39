package renvolia.mobile.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import eventserver.EventServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test-side stand-in for the Android system during a run: starts the event server stand-in, launches
 * ADDActivity, starts the activities the app asks for, moves their lifecycles, runs the main looper
 * (its clock in step with real time) while the app's threads work, and reads, types into, clicks and
 * photographs the screen the user sees. Use in a Robolectric test with @GraphicsMode(NATIVE). The
 * framework keeps its state in statics, like an app process: one launch per JVM (a test class per fork).
 */
public class Device {

	/** How long nothing may change on the screen before it counts as quiet; and the longest wait. */
	static final long QUIET_MS = 1500, TIMEOUT_MS = 60000;

	private final EventServer _server;
	/** The app's activities, oldest first; the last one is on top. */
	private final List<ActivityController<? extends Activity>> _activities = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ActivityController<? extends Activity>> _resumed = new ArrayList<ActivityController<? extends Activity>>();
	/** Intents the app sent to other apps (browser, e-mail, maps, ...). */
	public final List<Intent> externalIntents = new ArrayList<Intent>();
	private int _toasts = 0;
	private Bitmap _frame;
	private final List<String> _newToasts = new ArrayList<String>();

	private Device() throws Exception {
		if (ADDApp.getApplication() != null)
			throw new IllegalStateException("the app was started in this JVM already: run each test class in its own fork");
		_server = EventServer.start();
	}

	/**
	 * Starts the server stand-in and the app's launcher activity (the splash); pump() lets the app run.
	 * -Dlog=true prints the app's log.
	 */
	public static Device launch() throws Exception {
		if (Boolean.getBoolean("log"))
			ShadowLog.stream = System.out;
		Device d = new Device();
		d.open(Robolectric.buildActivity(ADDActivity.class, new Intent(Intent.ACTION_MAIN)));
		return d;
	}

	/** The user starts the app again from its icon (the launcher activity), then lets it run. */
	public Device relaunch() throws Exception {
		open(Robolectric.buildActivity(ADDActivity.class, new Intent(Intent.ACTION_MAIN)));
		return pump();
	}

	/** Ends the app's timers and the server stand-in. */
	public void stop() {
		renvolia.mobile.framework.Application.cancelSchedulers();
		_server.stop();
	}

	/**
	 * Lets the app run until its screen is quiet: no started or finished activity, no progress dialog and
	 * the same texts for QUIET_MS, the launcher's splash gone (or TIMEOUT_MS passed).
	 */
	public Device pump() throws Exception {
		long start = System.currentTimeMillis(), quietSince = start;
		String last = null;
		while (System.currentTimeMillis() - start < TIMEOUT_MS) {
			boolean changed = step();
			String now = texts(false);
			changed |= !now.equals(last) || busy();
			last = now;
			if (changed)
				quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quietSince >= QUIET_MS)
				break;
			Thread.sleep(20);
		}
		return this;
	}

	/** One round of the system: the main looper, started and finished activities, a frame drawn, toasts. */
	private boolean step() {
		boolean changed = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			changed = true;
			String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
			if (cls == null || !cls.startsWith("renvolia.mobile.app.")) {
				externalIntents.add(intent);
				continue;
			}
			try {
				if (!_activities.isEmpty())
					background(_activities.get(_activities.size() - 1));
				open(Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(_activities)) {
			if (c.get().isFinishing()) {
				changed = true;
				background(c);
				c.destroy();
				_activities.remove(c);
			}
		}
		if (!_activities.isEmpty() && !_resumed.contains(top())) {
			top().restart().resume();
			_resumed.add(top());
		}
		if (activity() != null)
			render();
		for (; _toasts < ShadowToast.shownToastCount(); _toasts++)
			_newToasts.add(ShadowToast.getTextOfLatestToast());
		return changed;
	}

	private void open(ActivityController<? extends Activity> c) {
		_activities.add(c);
		c.setup();
		_resumed.add(c);
	}

	private void background(ActivityController<? extends Activity> c) {
		if (_resumed.remove(c))
			c.pause().stop();
	}

	private boolean busy() {
		if (_activities.isEmpty())
			return false;
		for (Dialog d : dialogs())
			if (d instanceof ProgressDialog)
				return true;
		return top().get() instanceof ADDActivity;
	}

	private ActivityController<? extends Activity> top() {
		return _activities.get(_activities.size() - 1);
	}

	/** The activity on top (the current screen), or null when the app has ended. */
	public Activity activity() {
		return _activities.isEmpty() ? null : top().get();
	}

	/** The dialogs showing over the current screen, oldest first. */
	public List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == activity()))
				shown.add(d);
		return shown;
	}

	/** The screen's visible texts, one a line: TextViews, [buttons], {fields} (the value, else the hint), dialogs, toasts. */
	public String texts() {
		return texts(true);
	}

	private String texts(boolean withToasts) {
		StringBuilder sb = new StringBuilder();
		if (activity() != null)
			collect(activity().getWindow().getDecorView(), sb);
		for (Dialog d : dialogs()) {
			sb.append("-- dialog --\n");
			collect(d.getWindow().getDecorView(), sb);
		}
		if (withToasts) {
			for (String t : _newToasts)
				sb.append("-- toast: ").append(t).append('\n');
			_newToasts.clear();
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			String value = e.getText().toString();
			if ((e.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0)
				value = value.replaceAll(".", "*");
			sb.append('{').append(value.length() == 0 && e.getHint() != null ? e.getHint() : value).append("}\n");
		} else if (v instanceof Button) {
			sb.append('[').append(((Button) v).getText()).append("]\n");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The visible view of the top window with this text: a button first, else any text. */
	public View find(String text) {
		View found = null;
		for (View v : views())
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				if (v instanceof Button)
					return v;
				if (found == null)
					found = v;
			}
		if (found == null)
			throw new AssertionError("no \"" + text + "\" on the screen:\n" + texts(false));
		return found;
	}

	/** The field with this hint, or the first field right after this label. */
	public EditText field(String label) {
		List<View> all = views();
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (v instanceof EditText && label.equals(String.valueOf(((EditText) v).getHint())))
				return (EditText) v;
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString()))
				for (int j = i + 1; j < all.size() && j < i + 4; j++)
					if (all.get(j) instanceof EditText)
						return (EditText) all.get(j);
		}
		throw new AssertionError("no field \"" + label + "\" on the screen:\n" + texts(false));
	}

	/** The visible views of the top window: the last showing dialog, else the current activity. */
	private List<View> views() {
		List<Dialog> shown = dialogs();
		List<View> all = new ArrayList<View>();
		views(shown.isEmpty() ? activity().getWindow().getDecorView() : shown.get(shown.size() - 1).getWindow().getDecorView(), all);
		return all;
	}

	private static void views(View v, List<View> all) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), all);
	}

	/** Types the value into the field with this hint or label. */
	public Device type(String field, String value) {
		field(field).setText(value);
		return this;
	}

	/**
	 * Clicks the view with this text, or else the nearest clickable view around it (e.g. the image of a
	 * grid cell whose label this is), or else the list row it is in; then lets the app run.
	 */
	public Device click(String text) throws Exception {
		View v = find(text);
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			View target = clickable(p);
			if (target != null) {
				target.performClick();
				return pump();
			}
			if (p.getParent() instanceof AdapterView) {
				AdapterView list = (AdapterView) p.getParent();
				int position = list.getPositionForView(p);
				list.performItemClick(p, position, list.getItemIdAtPosition(position));
				return pump();
			}
		}
		v.performClick();
		return pump();
	}

	private static View clickable(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v.isClickable())
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = clickable(((ViewGroup) v).getChildAt(i));
			if (c != null)
				return c;
		}
		return null;
	}

	/** Presses Back, then lets the app run. */
	public Device back() throws Exception {
		List<Dialog> shown = dialogs();
		if (!shown.isEmpty())
			shown.get(shown.size() - 1).onBackPressed();
		else
			activity().onBackPressed();
		return pump();
	}

	/**
	 * Draws what the screen shows (activity, dialogs over it) into the frame, as the display does; drawing
	 * also moves the views' animations on (e.g. the side menu sliding open).
	 */
	private Bitmap render() {
		View root = activity().getWindow().getDecorView();
		int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
		if (_frame == null || _frame.getWidth() != w || _frame.getHeight() != h)
			_frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(_frame);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		for (Dialog d : dialogs()) {
			canvas.drawColor(0x99000000);
			View dw = d.getWindow().getDecorView();
			canvas.save();
			canvas.translate((w - dw.getWidth()) / 2f, (h - dw.getHeight()) / 2f);
			dw.draw(canvas);
			canvas.restore();
		}
		return _frame;
	}

	/** Saves what the screen shows as target/screens/<name>.png. */
	public File png(String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		if (activity() == null)
			throw new AssertionError("no screen: the app has ended");
		File f = new File("target/screens", name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		try {
			render().compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			os.close();
		}
		return f;
	}
}
