package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.IADDMenuProvider;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.LayoutCell;

import java.util.Vector;

/**
 * One screen of the app: the activity that shows one layout's ADDContainer (see ADDApp for the
 * screen model).
 */
public class ADDScreenActivity extends Activity {

	/**
	 * The intent extra holding the ADDApp._newScreens key.
	 */
	static final String EXTRA_CONTAINER = "renvolia.mobile.app.container";

	/** The screen shown last, or null. */
	public static Activity _currentActivity;

	/** The screens shown and not ended, in the order they were first shown. */
	private static final Vector<ADDScreenActivity> _screens = new Vector<ADDScreenActivity>();

	ADDContainer _container;
	private final Vector<View> _viewsToBeRemoved = new Vector<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No extra reads 0, which no key uses, so the result is null.
		_container = ADDApp.getTheApp().takeNewScreen(getIntent().getIntExtra(EXTRA_CONTAINER, 0));
		if (_container == null) {
			// recreated by the system without its container: there is nothing to show
			finish();
			return;
		}
		// the container builds its views in this activity and shows its layout
		_container.attach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (_container == null)
			return;
		// Returning from another screen or app makes this screen current again, along with its
		// layout.
		makeCurrent();
		// a screen shown again after "back and refresh" reloads its data (LayoutManager.refreshLayout)
		if (Application.getTheLM().shouldRefreshLayout())
			Application.getTheLM().refreshLayout(null);
	}

	/**
	 * The Menu key: the items the screen's composites offer (IADDMenuProvider, e.g. a context menu's
	 * items); a pick goes back to the composite that offered it.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every opening, so items of earlier openings do not pile up.
		menu.clear();
		Vector cells = _container == null ? new Vector() : _container.getLayout().getLayoutCells();
		for (int i = 0; i < cells.size(); i++) {
			Composite c = ((LayoutCell) cells.elementAt(i)).getComposite();
			if (c == null || !(c.getDevComposite() instanceof IADDMenuProvider))
				continue;
			final IADDMenuProvider provider = (IADDMenuProvider) c.getDevComposite();
			Vector items = provider.GetContextMenuItems();
			for (int j = 0; items != null && j < items.size(); j++) {
				MenuCellItem item = (MenuCellItem) items.elementAt(j);
				// Using menu.size() as the order keeps items in the order they were added.
				menu.add(0, item._itemId, menu.size(), item._itemName).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem mi) {
						provider.onContextMenuClick(Integer.toString(mi.getItemId()));
						return true;
					}
				});
			}
		}
		// False when there are no items, so no empty menu shows.
		return menu.size() > 0;
	}

	@Override
	protected void onDestroy() {
		// This also runs for screens finished without end() (finishAffinity, the system), so
		// _screens never keeps a destroyed screen.
		_screens.remove(this);
		if (_currentActivity == this)
			_currentActivity = null;
		removeViews();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDUtil.REQUEST_CAMERA)
			ADDUtil.cameraResult(resultCode);
	}

	/** This screen becomes the current screen and its layout the active layout. */
	public void makeCurrent() {
		// The contains check keeps one entry per screen.
		if (!_screens.contains(this))
			_screens.add(this);
		_currentActivity = this;
		ADDApp.getTheApp().setCurrentScreen(this);
		Application.getTheLM().setActiveLayout(_container.getLayout());
	}

	/** The activity of this screen (ADDContainer.screen). */
	public Activity getScreenActivity() {
		return this;
	}

	/** Back closes the open side menu, else the screen (closeScreen). */
	@Override
	public void onBackPressed() {
		if (_container == null)
			super.onBackPressed();
		else if (!_container.closeSlideMenu())
			closeScreen();
	}

	/**
	 * Back (or the GoBack action): the framework shows the screen on top of its custom stack, if any
	 * (Display), and this screen ends; the screen below becomes current otherwise. Back on the home screen
	 * ends the app.
	 */
	public void closeScreen() {
		boolean mayExit = Application.getTheLM().manageStackForClose(this);
		if (mayExit && this instanceof ADDHomeScreenActivity)
			ADDUtil.EndApp();
		else
			end();
	}

	/** Finishes this screen; when it was the current one, the screen below becomes current. */
	void end() {
		finish();
		// The screen is removed before the next current one is chosen, so it cannot pick itself.
		_screens.remove(this);
		if (ADDApp.getTheApp().getCurrentScreen() == this) {
			if (_screens.isEmpty()) {
				ADDApp.getTheApp().setCurrentScreen(null);
				_currentActivity = null;
			} else {
				_screens.lastElement().makeCurrent();
			}
		}
	}

	/**
	 * Remembers a view to detach when the screen ends (e.g. an overlay added straight to the window
	 * manager).
	 */
	public void setViewsToBeRemoved(View v) {
		_viewsToBeRemoved.add(v);
	}

	private void removeViews() {
		for (View v : _viewsToBeRemoved) {
			try {
				// A view with a parent view is removed from it. A view with no parent view but
				// still attached was added to the window manager.
				if (v.getParent() instanceof ViewGroup)
					((ViewGroup) v.getParent()).removeView(v);
				else if (v.getParent() != null)
					getWindowManager().removeViewImmediate(v);
			} catch (Exception e) {
				// already detached
			}
		}
		_viewsToBeRemoved.clear();
	}
}
