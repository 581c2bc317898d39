package renvolia.mobile.app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;

/**
 * A panel of views. A screen's main panel is a DrawerLayout: child 0 is the header above a scrolling
 * field manager, child 1 the side-menu drawer (a ScrollView at the right). A composite's panel is a field
 * manager inside a root LinearLayout, which is added to the main panel's field manager.
 */
public class ADDPanel {

	private final LinearLayout _rootFieldManager;
	private final LinearLayout _fieldManager;
	private DrawerLayout _drawer;
	private ScrollView _scroll;
	private View _header;
	private boolean _syncProgress = false;

	/** A composite's panel. */
	public ADDPanel(Context context) {
		_rootFieldManager = new LinearLayout(context);
		_rootFieldManager.setOrientation(LinearLayout.VERTICAL);
		_rootFieldManager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		_fieldManager = new LinearLayout(context);
		_fieldManager.setOrientation(LinearLayout.VERTICAL);
		_rootFieldManager.addView(_fieldManager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** A screen's main panel with the given header. */
	public ADDPanel(Context context, View header) {
		this(context);
		_header = header;
		_drawer = new DrawerLayout(context);
		// A view can have only one parent, so the field manager leaves the root before it goes
		// into the scroll view below the header.
		_rootFieldManager.removeView(_fieldManager);
		_rootFieldManager.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		_scroll = new ScrollView(context);
		// short content fills the screen, so a grid or list with no height of its own gets the room left
		_scroll.setFillViewport(true);
		_scroll.addView(_fieldManager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1: the scroll view takes all the height left under the header.
		_rootFieldManager.addView(_scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// DrawerLayout treats the first child as content and the one with a gravity as the drawer,
		// so this order matches getDrawer's "child 1".
		_drawer.addView(_rootFieldManager, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ScrollView menu = new ScrollView(context);
		menu.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_ITEM_BG_COLOR);
		// The menu is 280 dp wide and slides in from the right edge.
		_drawer.addView(menu, new DrawerLayout.LayoutParams(ADDApp.getTheApp().getDeviceInfo().getPxlFromDpi(280),
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/** The side-menu drawer of a main panel (child 1 is the menu's ScrollView); null for a composite's panel. */
	public DrawerLayout getDrawer() {
		return _drawer;
	}

	/** The LinearLayout the panel's views go into. */
	public LinearLayout getFieldManager() {
		return _fieldManager;
	}

	/** The outermost LinearLayout of the panel (main panel: the header and the scrolling field manager). */
	public LinearLayout getRootFieldManager() {
		return _rootFieldManager;
	}

	public void add(View v) {
		// On a main panel this lands inside the scroll view, under the header.
		_fieldManager.addView(v);
	}

	public void removeView(View v) {
		_fieldManager.removeView(v);
	}

	/** Whether a data sync is running (shown in the header and on the side menu's sync row). */
	public boolean getSyncProgress() {
		return _syncProgress;
	}

	public void setSyncProgress(boolean inProgress) {
		_syncProgress = inProgress;
	}

	/** Height of the header in pixels; 0 before it is laid out and for a composite's panel. */
	public int getHeaderHeight() {
		return _header == null ? 0 : _header.getHeight();
	}

	public void scrollfmToTop() {
		// A composite's panel has no scroll view, so this does nothing there.
		if (_scroll != null)
			_scroll.scrollTo(0, 0);
	}
}
