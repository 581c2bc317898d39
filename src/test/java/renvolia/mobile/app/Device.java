package renvolia.mobile.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.InputType;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import eventserver.EventServer;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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
	/**
	 * The activities now resumed (set up or restarted, not paused since); step() restarts the top
	 * one when it is missing here.
	 */
	private final List<ActivityController<? extends Activity>> _resumed = new ArrayList<ActivityController<? extends Activity>>();
	/** Intents the app sent to other apps (browser, e-mail, maps, ...). */
	public final List<Intent> externalIntents = new ArrayList<Intent>();
	/**
	 * How many of the shown toasts were read already; Robolectric's list keeps every toast, so
	 * only those past this index are new.
	 */
	private int _toasts = 0;
	/** When the last round of the system ran (wall clock). */
	private long _lastStep = 0;
	/** The user has left the app (home()): its screen stays stopped until the app starts an activity. */
	private boolean _away = false;
	/**
	 * The last drawn frame, reused while the screen's size stays the same.
	 */
	private Bitmap _frame;
	/**
	 * Toasts not yet read: pump() leaves them here, texts() and toast() take them.
	 */
	private final List<String> _newToasts = new ArrayList<String>();

	private Device() throws Exception {
		// URLConnection.setContentHandlerFactory throws when called twice in one JVM, and the
		// framework's statics outlive a launch: so there is one Device per JVM.
		if (ADDApp.getApplication() != null)
			throw new IllegalStateException("the app was started in this JVM already: run each test class in its own fork");
		_server = EventServer.start();
		// as on Android, where no content handler of the JVM's desktop part is present, a URL's content is its stream
		URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
			public ContentHandler createContentHandler(String mimetype) {
				return new ContentHandler() {
					public Object getContent(URLConnection connection) throws IOException {
						return connection.getInputStream();
					}
				};
			}
		});
	}

	/** The test's changes to the server's data before the app's first call (e.g. a layout touched). */
	public interface ServerSetup {
		void prepare(EventServer server) throws Exception;
	}

	/**
	 * Starts the server stand-in and the app's launcher activity (the splash); pump() lets the app run.
	 * -Dlog=true prints the app's log.
	 */
	public static Device launch() throws Exception {
		return launch(null);
	}

	/** Like launch(), the server's data first prepared by the test (setup may be null). */
	public static Device launch(ServerSetup setup) throws Exception {
		// Set before the app starts, so its log is printed from the first screen on.
		if (Boolean.getBoolean("log"))
			ShadowLog.stream = System.out;
		Device d = new Device();
		// Runs before the launcher activity exists, so the app's first call already sees the
		// changed data.
		if (setup != null)
			setup.prepare(d._server);
		d.open(Robolectric.buildActivity(ADDActivity.class, new Intent(Intent.ACTION_MAIN)));
		return d;
	}

	/** The user starts the app again from its icon (the launcher activity), then lets it run. */
	public Device relaunch() throws Exception {
		// A new launcher activity on top of those still open.
		open(Robolectric.buildActivity(ADDActivity.class, new Intent(Intent.ACTION_MAIN)));
		return pump();
	}

	/** The event server stand-in the app talks to (its test hooks: touch, push, change, value). */
	public EventServer server() {
		return _server;
	}

	/** The rows a query answers over the app's store of the event, each row's values joined by '|'. */
	public List<String> rows(String sql, int eventId) {
		List<String> rows = new ArrayList<String>();
		DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null, eventId);
		// With no RecordList the answer is an empty list; a null value is written as "null".
		for (int i = 0; data.RecordList != null && i < data.RecordList.size(); i++) {
			StringBuilder row = new StringBuilder();
			Vector values = ((DAOInstanceData) data.RecordList.elementAt(i)).DataList;
			for (int j = 0; j < values.size(); j++)
				row.append(j == 0 ? "" : "|").append(((DAOPropertyData) values.elementAt(j)).Value);
			rows.add(row.toString());
		}
		return rows;
	}

	/** Ends the app's timers and the server stand-in. */
	public void stop() {
		// The timers first, so none of them runs on after the server has stopped.
		renvolia.mobile.framework.Application.cancelSchedulers();
		_server.stop();
	}

	/**
	 * Lets the app run until its screen is quiet: no started or finished activity, no progress dialog, no working app thread and
	 * the same texts for QUIET_MS, the launcher's splash gone (or TIMEOUT_MS passed).
	 */
	public Device pump() throws Exception {
		long start = System.currentTimeMillis(), quietSince = start;
		String last = null;
		// Returns after TIMEOUT_MS even if the screen never quiets, without failing; the test's
		// assertions then see it as it is.
		while (System.currentTimeMillis() - start < TIMEOUT_MS) {
			boolean changed = step();
			// Without toasts: reading them here would take them away from the test's texts() and
			// toast().
			String now = texts(false);
			// busy() counts as a change, so the quiet time only starts once the app has nothing
			// under way.
			changed |= !now.equals(last) || busy();
			last = now;
			if (changed)
				quietSince = System.currentTimeMillis();
			else if (System.currentTimeMillis() - quietSince >= QUIET_MS)
				break;
			// With 20 ms between rounds, a return takes at most about 75 unchanged rounds
			// (QUIET_MS 1500).
			Thread.sleep(20);
		}
		return this;
	}

	/** One round of the system: the main looper, started and finished activities, a frame drawn, toasts. */
	private boolean step() {
		boolean changed = false;
		// the looper's clock moves on as real time did since the last round (drawing a frame takes time too)
		long now = System.currentTimeMillis();
		// Clamped to 20..100 ms: the first round (_lastStep 0) moves 100 ms, a round 35 ms after
		// the last moves 35 ms, one after a 2 s wait moves 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, Math.min(now - _lastStep, 100))));
		_lastStep = now;
		Intent intent;
		// getNextStartedActivity takes the intent off the queue, so each is handled once; several
		// started in one round open in order, each over the last.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			changed = true;
			_away = false;
			// An intent without a component, or for a class outside the app's package, is
			// recorded, not opened.
			String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
			if (cls == null || !cls.startsWith("renvolia.mobile.app.")) {
				externalIntents.add(intent);
				continue;
			}
			try {
				// The screen below is paused and stopped before the new one is set up, as on a
				// device.
				if (!_activities.isEmpty())
					background(_activities.get(_activities.size() - 1));
				open(Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		// Over a copy, as finished activities are removed from the list meanwhile.
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(_activities)) {
			if (c.get().isFinishing()) {
				changed = true;
				// Paused and stopped (if resumed) before destroy, in a device's lifecycle order.
				background(c);
				c.destroy();
				_activities.remove(c);
			}
		}
		// The new top after a finish or a return: restarted from stopped, then resumed; not while
		// the user is away.
		if (!_activities.isEmpty() && !_resumed.contains(top()) && !_away) {
			top().restart().resume();
			_resumed.add(top());
			// as on a device, the resumed screen is laid out (its next frame) before it is drawn
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		if (activity() != null)
			render();
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// The text is read by reflection from the shadow's field "text".
		for (; _toasts < toasts.size(); _toasts++)
			_newToasts.add(ReflectionHelpers.<String>getField(shadowOf(toasts.get(_toasts)), "text"));
		return changed;
	}

	private void open(ActivityController<? extends Activity> c) {
		_activities.add(c);
		// setup() creates, starts and resumes the activity and makes it visible.
		c.setup();
		_resumed.add(c);
	}

	private void background(ActivityController<? extends Activity> c) {
		// Only a resumed activity is paused and stopped, so a second call for the same one does
		// nothing.
		if (_resumed.remove(c))
			c.pause().stop();
	}

	private boolean busy() {
		if (_activities.isEmpty())
			return false;
		for (Dialog d : dialogs())
			if (d instanceof ProgressDialog)
				return true;
		// a screen the app asked for (maybe from a worker thread) not opened yet, or a worker of the app
		// running (e.g. a request waiting for the server's answer)
		if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
			return true;
		// A thread blocked in socket I/O still reports RUNNABLE in Java, so a request waiting for
		// its answer counts; a waiting or sleeping ThreadMgr does not.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("ThreadMgr") && t.getState() == Thread.State.RUNNABLE)
				return true;
		// the splash, until it opens the next screen or shows a dialog
		return top().get() instanceof ADDActivity && dialogs().isEmpty();
	}

	private ActivityController<? extends Activity> top() {
		// Precondition: at least one activity is open.
		return _activities.get(_activities.size() - 1);
	}

	/** The activity on top (the current screen), or null when the app has ended. */
	public Activity activity() {
		return _activities.isEmpty() ? null : top().get();
	}

	/** The dialogs showing over the current screen, oldest first. */
	public List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<Dialog>();
		// The shadow's list keeps dismissed dialogs too, hence isShowing(); a dialog with no owner
		// activity counts as over the current screen.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == activity()))
				shown.add(d);
		return shown;
	}

	/** The message the last action showed. */
	public String toast() {
		// texts() takes the new toasts, so each toast is returned by one call only; the text after
		// the last marker is the answer.
		String[] shown = texts().split("-- toast: ");
		return shown[shown.length - 1].trim();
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
		// Invisible and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// EditText and Button are TextViews too, so they are tested first.
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			String value = e.getText().toString();
			// As many '*' as characters, as the screen shows it.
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

	/** The visible view of the top window with this text: a clickable one (a button) first, else any text. */
	public View find(String text) {
		View found = null;
		// Only the top window is searched, and the whole text must match.
		for (View v : views())
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				// A clickable match wins at once; otherwise the first match in tree order.
				if (v.isClickable())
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
			// String.valueOf keeps a field without a hint from throwing.
			if (v instanceof EditText && label.equals(String.valueOf(((EditText) v).getHint())))
				return (EditText) v;
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString()))
				for (int j = i + 1; j < all.size() && j < i + 4; j++)
					if (all.get(j) instanceof EditText)
						return (EditText) all.get(j);
		}
		throw new AssertionError("no field \"" + label + "\" on the screen:\n" + texts(false));
	}

	/**
	 * The visible views of the top window: the last showing dialog, else the current activity (only its
	 * side menu while that is open: it covers the screen and takes the taps).
	 */
	private List<View> views() {
		List<Dialog> shown = dialogs();
		List<View> all = new ArrayList<View>();
		// With no dialog, activity() must not be null here, else this throws.
		views(shown.isEmpty() ? activity().getWindow().getDecorView() : shown.get(shown.size() - 1).getWindow().getDecorView(), all);
		for (View v : all)
			if (v instanceof DrawerLayout && ((DrawerLayout) v).isDrawerOpen(Gravity.RIGHT)) {
				List<View> menu = new ArrayList<View>();
				views(((DrawerLayout) v).getChildAt(1), menu);
				return menu;
			}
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
		// setText replaces the field's whole text; no key events are sent.
		field(field).setText(value);
		return this;
	}

	/**
	 * Clicks the view with this text, or else the nearest clickable view around it (e.g. the image of a
	 * grid cell whose label this is), or else the list row it is in; then lets the app run.
	 */
	public Device click(String text) throws Exception {
		View v = find(text);
		// From the view outwards: at each level the first visible clickable view (itself or one
		// inside it) is clicked, so a label beside a clickable image in one cell clicks the image.
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			View target = clickable(p);
			if (target != null) {
				target.performClick();
				return pump();
			}
			// A list row is clicked as the list does it, with its position and item id.
			if (p.getParent() instanceof AdapterView) {
				AdapterView list = (AdapterView) p.getParent();
				int position = list.getPositionForView(p);
				list.performItemClick(p, position, list.getItemIdAtPosition(position));
				return pump();
			}
		}
		// Nothing clickable around it: the view's own click, which runs its listener if it has
		// one.
		v.performClick();
		return pump();
	}

	private static View clickable(View v) {
		// Depth first into visible views only; the first clickable one found wins.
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

	/** Whether the view shows whole on the screen, not cut off by the views it is in (e.g. the screen's part above the footer). */
	public static boolean whole(View v) {
		Rect shown = new Rect();
		// getGlobalVisibleRect is false when nothing of the view shows; a cut-off view shows a
		// smaller rect.
		return v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight();
	}

	/** Whether the view's text reads whole: on one line, neither wider than the view nor ending in an ellipsis. */
	public static boolean readsWhole(View v) {
		// Precondition: a TextView that has been laid out; before that getLayout() is null and
		// this throws.
		TextView t = (TextView) v;
		Layout l = t.getLayout();
		// Compared with the content width: the view's width less its paddings.
		return l.getLineCount() == 1 && l.getEllipsisCount(0) == 0 && l.getLineWidth(0) <= t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight();
	}

	/** Anna, the sample attendee, signs in from the sign-in screen and accepts the terms. */
	public Device signIn() throws Exception {
		// Pumps first, so the sign-in screen has opened; each click pumps again.
		return pump().type("E-mail", "anna@example.com").type("Password", "anna123").click("Sign In").click("Accept");
	}

	/** The user leaves the app (Home): its screen is stopped, until the app starts an activity (e.g. a notification is tapped). */
	public Device home() throws Exception {
		// Set before background(), so step() does not resume the screen again.
		_away = true;
		background(top());
		return pump();
	}

	/** Presses and holds the list row (or view) with this text, e.g. for its context menu; then lets the app run. */
	public Device longClick(String text) throws Exception {
		View v = find(text), row = v;
		// Up to the list row, the AdapterView's child; outside a list the view itself is
		// long-clicked.
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView))
			row = (View) row.getParent();
		(row.getParent() instanceof AdapterView ? row : v).performLongClick();
		return pump();
	}

	/** Presses the Menu key: the titles of the screen's options menu; picks the one with this title (unless null), then lets the app run. */
	public List<String> menu(String pick) throws Exception {
		// A fresh menu each call; unless both callbacks return true no titles are listed.
		RoboMenu menu = new RoboMenu(activity());
		List<String> titles = new ArrayList<String>();
		if (activity().onCreateOptionsMenu(menu) && activity().onPrepareOptionsMenu(menu))
			for (int i = 0; i < menu.size(); i++)
				titles.add(menu.getItem(i).getTitle().toString());
		if (pick != null) {
			if (!titles.contains(pick))
				throw new AssertionError("no \"" + pick + "\" in the menu " + titles);
			menu.findMenuItem(pick).click();
			// Only a pick is followed by pump(); listing the titles lets nothing run.
			pump();
		}
		return titles;
	}

	/** Presses Back, then lets the app run. */
	public Device back() throws Exception {
		List<Dialog> shown = dialogs();
		// The last dialog, the one on top, takes Back first.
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
		// At least 1 x 1: Bitmap.createBitmap throws on a zero size, as before the first layout.
		int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
		if (_frame == null || _frame.getWidth() != w || _frame.getHeight() != h)
			_frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(_frame);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		for (Dialog d : dialogs()) {
			// Dims what is under each dialog (alpha 0x99, about 60% black); a second dialog
			// darkens the screen and the first dialog again.
			canvas.drawColor(0x99000000);
			View dw = d.getWindow().getDecorView();
			canvas.save();
			// Centered: a 600 px wide dialog on a 720 px wide screen is drawn from x 60.
			canvas.translate((w - dw.getWidth()) / 2f, (h - dw.getHeight()) / 2f);
			dw.draw(canvas);
			canvas.restore();
		}
		return _frame;
	}

	/** Saves what the screen shows as target/screens/<name>.png. */
	public File png(String name) throws Exception {
		// Runs the looper's pending work first, so the picture shows the latest changes.
		shadowOf(Looper.getMainLooper()).idle();
		if (activity() == null)
			throw new AssertionError("no screen: the app has ended");
		File f = new File("target/screens", name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		try {
			// PNG is lossless, so the quality 100 is ignored.
			render().compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			// Closed even when drawing or writing fails.
			os.close();
		}
		return f;
	}
}
