package renvolia.mobile.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

/**
 * The device screen of one Layout: starts its screen activity, builds the header (home, title, sync,
 * side menu) and the main panel in it, and shows it (see ADDApp for the screen model).
 */
public class ADDContainer implements IDevContainer {

	/** The activity showing this container; set once it has started (attach). */
	public ADDScreenActivity screen;

	private final Layout _layout;
	private final ICallBack _callBack;
	private final String _title;
	private final String _headerImage;
	private final String _footer;
	private ADDPanel _mainPanel;
	private ADDSlideMenu _slideMenu;
	private LinearLayout _header;
	private TextView _titleView;
	private Button _homeButton;
	private Button _syncButton;
	private ProgressBar _syncSpinner;
	private Button _menuButton;
	private ImageView _sponsor;

	/**
	 * mode is the app title, caption the header image, newContext the app footer text; the other values
	 * are not used on Android. The screen activity is started at once; it calls cookie when it is ready
	 * (attach).
	 */
	public ADDContainer(int instanceId, int type, String mode, String caption, int options, String newContext,
			String qualifier, ICallBack cookie, Layout parent) {
		_layout = parent;
		_callBack = cookie;
		_title = mode;
		_headerImage = caption;
		_footer = newContext;
		// The activity starts later; screen stays null until it calls attach, so nothing here may
		// use it.
		ADDApp.getTheApp().startScreen(this, parent);
	}

	/** The layout this container shows. */
	public Layout getLayout() {
		return _layout;
	}

	/** Called by the screen activity when it is created: the layout is shown in it (the callback). */
	public void attach(ADDScreenActivity activity) {
		screen = activity;
		// a layout loaded on a worker thread (e.g. the sign-in screen after sign-out) takes this container
		// once the constructor returns there, which may be just after this screen was created
		while (_layout.getContainer() != this)
			Thread.yield();
		// The callback gets this container only once screen is set and the layout points to this
		// container.
		_callBack.Call(null, this);
	}

	/** Builds the header and the main panel in the screen activity. */
	public void create2() {
		Activity a = screen.getScreenActivity();
		_header = new LinearLayout(a);
		_header.setOrientation(LinearLayout.HORIZONTAL);
		_header.setGravity(Gravity.CENTER_VERTICAL);
		int headerBg = ADDUtil.getResource(_headerImage);
		// A header image name with no drawable falls back to the plain header colour.
		if (headerBg != 0)
			_header.setBackgroundResource(headerBg);
		else
			_header.setBackgroundColor(ADDConstants.COLOR.HMENUBG);

		// Home, Sync and Menu start hidden (headerButton); showHome, showSync and showSlideMenu
		// reveal them.
		_homeButton = headerButton(a, "Home", new View.OnClickListener() {
			public void onClick(View v) {
				Application.getTheLM().goHomeAndRefresh(_layout.getEventId());
			}
		});
		_titleView = new TextView(a);
		_titleView.setText(_title);
		_titleView.setTextColor(Color.WHITE);
		_titleView.setTextSize(18);
		_titleView.setTypeface(Typeface.DEFAULT_BOLD);
		_titleView.setSingleLine();
		_titleView.setEllipsize(TextUtils.TruncateAt.END);
		_titleView.setPadding(10, 10, 10, 10);
		// Width 0 with weight 1 gives the title all the space the buttons leave; a long title ends
		// in an ellipsis.
		_header.addView(_titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		_syncSpinner = new ProgressBar(a, null, android.R.attr.progressBarStyleSmall);
		_syncSpinner.setVisibility(View.GONE);
		_header.addView(_syncSpinner);
		_syncButton = headerButton(a, "Sync", new View.OnClickListener() {
			public void onClick(View v) {
				Application.getTheVM().syncDataUser();
			}
		});
		_menuButton = headerButton(a, "Menu", new View.OnClickListener() {
			public void onClick(View v) {
				toggleSlideMenu();
			}
		});

		_mainPanel = new ADDPanel(a, _header);
		_mainPanel.getRootFieldManager().setBackgroundColor(Color.WHITE);
		_sponsor = new ImageView(a);
		_sponsor.setAdjustViewBounds(true);
		_sponsor.setVisibility(View.GONE);
		// Index 1 puts the banner right after the root's first child.
		_mainPanel.getRootFieldManager().addView(_sponsor, 1);
		if (_footer != null && _footer.length() > 0) {
			TextView footer = new TextView(a);
			footer.setText(_footer);
			footer.setGravity(Gravity.CENTER);
			footer.setTextColor(Color.WHITE);
			footer.setBackgroundColor(ADDConstants.COLOR.HMENUBG);
			footer.setPadding(4, 4, 4, 4);
			// The footer row exists only when the app gives a text.
			_mainPanel.getRootFieldManager().addView(footer);
		}
	}

	private Button headerButton(Activity a, String text, View.OnClickListener onClick) {
		Button b = new Button(a);
		b.setText(text);
		// as wide as its label needs, leaving the rest to the title
		b.setMinWidth(0);
		// View keeps its own minimum width apart from TextView's, so both are cleared.
		b.setMinimumWidth(0);
		b.setVisibility(View.GONE);
		b.setOnClickListener(onClick);
		_header.addView(b);
		return b;
	}

	public void setTitle(String title) {
		_titleView.setText(title);
	}

	/** Shows the main panel in the screen, which becomes the current screen and its layout the active one. */
	public void show() {
		// The drawer is the content root, so the side menu slides over the main panel.
		screen.setContentView(_mainPanel.getDrawer());
		screen.makeCurrent();
		redrawHeader();
	}

	public void showHome(boolean visible) {
		_homeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showSync(boolean visible) {
		_syncButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showSlideMenu(boolean visible) {
		_menuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows or ends the sync-in-progress state (spinner in the header, the side menu's sync row). */
	public void setSyncProgress(boolean inProgress) {
		// The sync state may change before create2 has built the views; it is ignored until then.
		if (_mainPanel == null)
			return;
		_mainPanel.setSyncProgress(inProgress);
		_syncSpinner.setVisibility(inProgress ? View.VISIBLE : View.GONE);
		if (_slideMenu != null)
			_slideMenu.refreshSyncView();
	}

	/**
	 * The sponsor banner under the header: the event's current advert image (AdMgr) when the event has a
	 * sponsor shown on top and the layout keeps its adverts; hidden otherwise.
	 */
	public void redrawHeader() {
		int eventId = _layout.getEventId();
		DAOAdData ad = null;
		// GetAd runs only when all three conditions hold, so a hidden banner does not rotate the
		// event's adverts.
		if (Application.eventHasSponsor(eventId) && Application.getTheConM(eventId).GetSponsorOnTop() && !_layout.isSkipAdd())
			ad = Application.getTheAM(eventId).GetAd(_layout.getId(), null, 0);
		// An advert without an image hides the banner, just as no advert does.
		if (ad != null && ad._imgBitmap != null)
			_sponsor.setImageBitmap(ad._imgBitmap);
		_sponsor.setVisibility(ad != null && ad._imgBitmap != null ? View.VISIBLE : View.GONE);
	}

	public ADDPanel getmainpanel() {
		return _mainPanel;
	}

	/** Closes this screen like Back; the screen shown next becomes the active layout. */
	public void showPreviousScreen() {
		screen.closeScreen();
	}

	/** Confirmation dialogs close themselves when a button is pressed, so there is nothing left to close. */
	public void endDialog(int type) {
	}

	/**
	 * Takes the side menu built for this screen (LayoutManager.toggleSidemenu, which draws it next) and
	 * opens the drawer once it is drawn.
	 */
	public void setSlideMenu(ADDSlideMenu menu) {
		// The drawer's second child, a ScrollView, is emptied so the new menu replaces the one
		// shown before.
		_slideMenu = menu;
		((ScrollView) _mainPanel.getDrawer().getChildAt(1)).removeAllViews();
		ADDApp.getTheApp().Enqueue(new Runnable() {
			public void run() {
				_mainPanel.getDrawer().openDrawer(Gravity.RIGHT);
			}
		});
	}

	/** Closes the side menu when it is open (Back); false when it was closed. */
	public boolean closeSlideMenu() {
		// This is false before create2 too, when there is no drawer yet.
		if (_mainPanel == null || !_mainPanel.getDrawer().isDrawerVisible(Gravity.RIGHT))
			return false;
		_mainPanel.getDrawer().closeDrawer(Gravity.RIGHT);
		return true;
	}

	/** The header's menu button: closes the open side menu, or loads and opens the event's side menu. */
	private void toggleSlideMenu() {
		// A tap while the menu is open only closes it.
		if (closeSlideMenu())
			return;
		int eventId = _layout.getEventId();
		try {
			Application.getTheLM().LoadSlideMenu(Application.getTheLM().layoutForSideMenuForEvent(eventId), eventId);
		} catch (RenvoliaException e) {
			// A failed load is reported, and the screen stays as it was.
			RenvoliaException.InnerException(e);
		}
	}
}
