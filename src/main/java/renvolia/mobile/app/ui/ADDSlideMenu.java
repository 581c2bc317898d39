/*
 * Builds the app's slide-out side menu from a layout's menu definition and handles taps on its
 * rows. The constructor reads the menu cells into paired lists of top-level sections and their
 * child items, filtering each item by an SQL expression and by event rules. drawSideMenuView then
 * turns those lists into a vertical stack of rows and places it inside the drawer's ScrollView.
 * All rows share one ClickHandler that dispatches on the item key, and the REFRESH row opens
 * SettingsDialog for a manual sync. The REFRESH row keeps a fixed child order (spinner, image,
 * label) that refreshSyncView relies on to switch between idle and syncing states.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOLayoutMenuCell;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.ui.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Build it with the constructor, then call drawSideMenuView to attach its views; refreshSyncView
 * re-reads the main panel's sync flag to update the REFRESH row.
 */
public class ADDSlideMenu {

	/**
	 * Vertical column holding every row; only drawSideMenuView creates it, and it stays null while
	 * sections is null.
	 */
	LinearLayout _rootView;
	
	/**
	 * Spinner container built lazily by the first row of either builder and reused afterwards;
	 * only the REFRESH branch attaches it, as child 0 of that row.
	 */
	LinearLayout _myProgress = null;
	/**
	 * The REFRESH row whose children refreshSyncView toggles; null until such a row is drawn.
	 */
	LinearLayout _syncView = null;
	boolean _syncInProgress = false;
	/**
	 * Title of the REFRESH item, put back on the row when sync ends.
	 */
	String _syncText = "";
	
	/**
	 * Level-0 items; sectionData holds their children at the same index, and both lists grow
	 * together, so their lengths always match.
	 */
	List<DAOLayoutMenuItem> sections;
	List<List<DAOLayoutMenuItem>> sectionData;
	
	Layout _layout;
	Layout _parentLayout;
	
	/**
	 * Event used for the filter queries, layout loads and logout.
	 */
	int _eventId;
	String _userId;
	Activity _activity;

	/**
	 * 80dp in pixels, used as the width of the spinner box and of each row icon.
	 */
	int sectionImageWidth;
	/**
	 * 30dp in pixels, the square size of the spinner holder.
	 */
	int progressBarHeight;

	DrawerLayout _drawerLyt;
	ADDPanel _mainPanel;

	/**
	 * Reaches the activity, drawer and main panel through the parent layout's container, which
	 * must be an ADDContainer for the cast to succeed, then filters the menu at once; no views
	 * exist until drawSideMenuView runs.
	 */
	public ADDSlideMenu(Layout layout, Layout parentLayout, int  eventId, String userId) {
		_layout = layout;
		_parentLayout = parentLayout;
		_eventId = eventId;
		_userId = userId;
		
		this._activity = ((ADDContainer)(_parentLayout.getContainer())).screen.getScreenActivity();
		_drawerLyt = _parentLayout.getContainer().getmainpanel().getDrawer();
		_mainPanel = _parentLayout.getContainer().getmainpanel();
		
		sectionImageWidth = Application.getTheApp().getDeviceInfo().getPxlFromDpi(80);
		progressBarHeight = Application.getTheApp().getDeviceInfo().getPxlFromDpi(30);

		populateSectionDataFromLayout(_layout);
	}

	/**
	 * Reads the menu from the layout's first composite and fills sections and sectionData. The
	 * fields are replaced only when a menu is found; otherwise they keep their previous values,
	 * null on first use.
	 */
	private void populateSectionDataFromLayout(Layout layout) {
		DAOADTMenu menu;
		
		if (layout != null && layout.get_composite() != null &&  layout.get_composite().length > 0) {
			DAOADTComposite comp = layout.get_composite()[0];
			// Only composite type 4 is read as a menu; any other type leaves the menu null.
			if ( 4 == comp.Composite.CompositeType) {
				menu = (DAOADTMenu)(comp.Meta);
			}
			else {
				menu = null;
			}	
		}
		else {
			menu = null;
		}

		if ( menu != null ) {
			List<DAOLayoutMenuItem> sections = new ArrayList<DAOLayoutMenuItem>();
			List<List<DAOLayoutMenuItem>> sectionData= new ArrayList<List<DAOLayoutMenuItem>>();
			// Cells are walked in order: a level-0 cell opens a section and any other level
			// attaches to the last opened one, so deeper nesting is flattened.
			for (DAOLayoutMenuCell cell: menu.Menu.MenuCells) {
				boolean shouldAddItem = true;
				// Items are processed unless the event is over and the app is disabled at the same
				// time; in that case nothing is added and both lists end empty.
				if (!Application.IsEventOver() || !Application.IsAppDisabled()) {

					DAOLayoutMenuItem item = (DAOLayoutMenuItem) menu.Items.get(Integer.toString(cell.MenuItemId));

					// item is shown only when its expression evaluates to "1"
					if (item.ExpressionSql != null) {
						// Example: after @ctx is replaced by the user id, a query whose first
						// row's first column is "1" keeps the item; any other result hides it.
						String expressionSql = Utilities.replace(item.ExpressionSql, "@ctx", _userId);
						String result = Utilities.getValuefromInstanceData(
								StoreMgr.FilterResultStore.GetRowsForRawSQL(expressionSql, null, _eventId), 0, 0, "0");
						if (!(result != null && result.equals("1")))
							shouldAddItem = false;
					}
					if (!shouldAddItem)
						continue;
		
						// The switch-event row is hidden in a single-event app, and when exactly
						// one event is enabled and it is this one. The map is read only when it
						// has exactly four entries; otherwise the count stays 0 and the row is
						// kept. Example: count 1 and matching id hides it; count 2 shows it.
						if (item.ItemKey.equals("SWITCHEVENT")) {
							if (Application.isEventApp())
								continue;
							int numberOfEnabledEvents = 0;
							HashMap<String, Integer> enabledEventsInfo = Application.getEnabledEventsInfo();
							int eventIdOfEnabledEvent = -1;
							if (enabledEventsInfo != null && enabledEventsInfo.size() == 4) {
								numberOfEnabledEvents = enabledEventsInfo.get("numberOfEnabledEvents");
								eventIdOfEnabledEvent = enabledEventsInfo.get("eventIdOfEnabledEvent");
							}
							if (numberOfEnabledEvents == 1 && eventIdOfEnabledEvent == this._eventId)
								continue;
						}

						if ( cell.Level == 0) {
							sections.add(item);
							sectionData.add( new ArrayList<DAOLayoutMenuItem>());
						}
						else {
							// Children go into the most recent section's list, so the first cell
							// is expected to be level 0.
							List<DAOLayoutMenuItem> subsections = sectionData.get(sectionData.size()-1);
							if (subsections != null)
								subsections.add(item);
						}	
		}
	}
			// Both lists are assigned together so their indices stay paired.
			this.sections=sections;
			this.sectionData=sectionData;
	}
	}

	/**
	 * A section with children becomes a header followed by its child rows, while a section without
	 * children becomes one tappable row itself. Nothing is attached when sections is null.
	 */
	public void drawSideMenuView() {
		int sectionIndex, sectionDataSize;
		DAOLayoutMenuItem item;

		if ( this.sections != null ) {
		this._rootView = new LinearLayout(_activity);
		this._rootView.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this._rootView.setLayoutParams(params);

		sectionDataSize= this.sections.size();
		
		for(sectionIndex=0 ; sectionIndex < sectionDataSize ; sectionIndex++ ){

			List<DAOLayoutMenuItem> items=this.sectionData.get(sectionIndex);
			item=this.sections.get(sectionIndex);

			if ( items != null && items.size() > 0 ) {
				LinearLayout sectionHeader = createSectionHeader(item);
				this._rootView.addView(sectionHeader);
				createSectionChildrens(items);
			}
			else {
					createSection(item);
			}
		}
		// footer
				LinearLayout footer = new LinearLayout(_activity);
				// Empty footer whose 25dp bottom margin leaves space below the last row.
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(25);
				footer.setLayoutParams(layoutParams);
				this._rootView.addView(footer);
		}

		if ( this._rootView != null ) {
			// The drawer's second child is expected to be the ScrollView; the cast fails
			// otherwise.
			ScrollView sv	  = ((ScrollView)_drawerLyt.getChildAt(1));
			sv.addView(this._rootView);
		}
	}

	/**
	 * Builds a top-level row for a section without children and appends it to the root: 40dp high,
	 * 25dp top margin, 5dp left margin, label placed directly in the row.
	 */
	private void createSection (DAOLayoutMenuItem item) {

		int itemHeight = Application.getTheApp().getDeviceInfo().getPxlFromDpi(40);
		// progress bar
	
		if (_myProgress == null) {
		_myProgress = new LinearLayout(_activity);
		LayoutParams progressLayoutParams = new LayoutParams(sectionImageWidth, itemHeight);
		_myProgress.setLayoutParams(progressLayoutParams);
		_myProgress.setGravity(Gravity.CENTER);

		LinearLayout progressBarHolder = new LinearLayout(_activity);
		LayoutParams layoutParams = new LayoutParams(progressBarHeight, progressBarHeight);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		progressBarHolder.setLayoutParams(layoutParams);
		ProgressBar myProgressBar=new ProgressBar(_activity,null,android.R.attr.progressBarStyleInverse);
		progressBarHolder.addView(myProgressBar);
		_myProgress.addView(progressBarHolder);
		}

		LinearLayout section = new LinearLayout(_activity);
		// The tag carries the item to ClickHandler, which dispatches on its ItemKey.
		section.setTag(item);
		section.setOnClickListener(new ClickHandler());

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		layoutParams.topMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(25);
		layoutParams.leftMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(5);
		section.setLayoutParams(layoutParams);
		section.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_ITEM_BG_COLOR);

		String title= item.Name;
		String imagePath= item.Image;
		String itemKey = item.ItemKey;

		// Rows with an image path try to show an icon; a resource id of 0 yields no drawable.
		if (imagePath != null && imagePath.length() >0 && imagePath !="" ) {
		
		if (itemKey.equals("REFRESH"))
		{
			// children: progress, image, text
			_syncView = section;
			_syncText = title;
			// Insertion at indices 0, 1 and 2 fixes the order that refreshSyncView reads.
			section.addView(_myProgress,0);

			int imageId=ADDUtil.getResource(imagePath);
			Drawable imgDrawable=null;
			if (imageId != 0)
				imgDrawable=_activity.getResources().getDrawable(imageId);
			if (imgDrawable != null) {					
				ImageView imageLogo = new ImageView(_activity);
				LayoutParams imageParams = new LayoutParams(sectionImageWidth, LayoutParams.WRAP_CONTENT);
				imageLogo.setLayoutParams(imageParams);
				imageLogo.setImageDrawable(imgDrawable);
				section.addView(imageLogo,1);
			}
			else // an empty image keeps the text at child 2
				section.addView(new ImageView(_activity),1);

			TextView sectionText = new TextView(_activity);
			LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL;
			sectionText.setLayoutParams(textParams);
			sectionText.setText(title);
			sectionText.setTextSize(15);
			sectionText.setTextColor(Color.WHITE);
			section.addView(sectionText, 2);
			
			// The initial state mirrors the panel: syncing hides the icon and disables taps while
			// the spinner shows; idle hides the spinner instead.
			if (_mainPanel.getSyncProgress()) {
				_syncInProgress = true;
				section.getChildAt(1).setVisibility(View.GONE);
				((TextView)section.getChildAt(2)).setText("Sync In Progress");
				section.setClickable(false);	
			}
			else
			{
				_syncInProgress = false;			
				section.getChildAt(0).setVisibility(View.GONE);
			}
		}
		else {
			// Other rows append icon and label without fixed indices, so a missing drawable leaves
			// the label as the only child.
			int imageId=ADDUtil.getResource(imagePath);
			Drawable imgDrawable=null;
			if (imageId != 0)
				imgDrawable=_activity.getResources().getDrawable(imageId);
			if (imgDrawable != null) {					
				ImageView imageLogo = new ImageView(_activity);
				LayoutParams imageParams = new LayoutParams(sectionImageWidth, LayoutParams.WRAP_CONTENT);
				imageLogo.setLayoutParams(imageParams);
				imageLogo.setImageDrawable(imgDrawable);
				section.addView(imageLogo);
			}
		
			TextView sectionText = new TextView(_activity);
			LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL;
			sectionText.setLayoutParams(textParams);
			sectionText.setText(title);
			sectionText.setTextSize(15);
			sectionText.setTextColor(Color.WHITE);
			section.addView(sectionText);
		}}
		else {
			
			// no image
		
			TextView sectionText = new TextView(_activity);
			LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL;
			sectionText.setLayoutParams(textParams);
			sectionText.setText(title);
			sectionText.setTextSize(15);
			sectionText.setTextColor(Color.WHITE);
			section.addView(sectionText);
		}

		this._rootView.addView(section);
	}

	/**
	 * Switches the REFRESH row between syncing and idle from the main panel flag. It needs more
	 * than two children, which only the REFRESH branch produces, and finds the label either at
	 * child 2 for a top-level row or at child 0 of the RelativeLayout at child 2 for a child row.
	 */
	protected void refreshSyncView()
	{
		if(_mainPanel.getSyncProgress())
		{
			_syncInProgress = true;
			if (this._syncView != null && this._syncView.getChildCount() >2) {
				this._syncView.getChildAt(0).setVisibility(View.VISIBLE);
				this._syncView.getChildAt(1).setVisibility(View.GONE);
				if (this._syncView.getChildAt(2) instanceof TextView)
					((TextView)this._syncView.getChildAt(2)).setText("Sync In Progress");
				else if (this._syncView.getChildAt(2) instanceof RelativeLayout) {
					RelativeLayout rl = (RelativeLayout)this._syncView.getChildAt(2);
					if (rl.getChildAt(0) instanceof TextView)  {
						((TextView)rl.getChildAt(0)).setText("Sync In Progress");
					}
				}
				this._syncView.setClickable(false);
			}
		}
		else
		{
			_syncInProgress = false;
			// Idle restores the original title, shows the icon again and makes the row tappable.
			if (this._syncView != null && this._syncView.getChildCount() >2) {
				this._syncView.getChildAt(0).setVisibility(View.GONE);
				this._syncView.getChildAt(1).setVisibility(View.VISIBLE);
				if (this._syncView.getChildAt(2) instanceof TextView)
					((TextView)this._syncView.getChildAt(2)).setText(_syncText);
				else if (this._syncView.getChildAt(2) instanceof RelativeLayout) {
					RelativeLayout rl = (RelativeLayout)this._syncView.getChildAt(2);
					if (rl.getChildAt(0) instanceof TextView)  {
						((TextView)rl.getChildAt(0)).setText(_syncText);
					}
				}
				this._syncView.setClickable(true);
			}
		}
	}
	/**
	 * Builds one row per child item below a section header. These rows have no top margin, and
	 * each label sits in a RelativeLayout with a 1dp separator pinned to its bottom.
	 */
	private void createSectionChildrens(List<DAOLayoutMenuItem> sectionChildrens) {
     int childrensSize = sectionChildrens.size();
     int itemHeight;
	 for(int childIndex=0;childIndex < childrensSize;childIndex++){

						DAOLayoutMenuItem item = sectionChildrens.get(childIndex);
						itemHeight = Application.getTheApp().getDeviceInfo().getPxlFromDpi(40);

						// progress bar
						if (_myProgress == null) {
						_myProgress = new LinearLayout(_activity);
						LayoutParams progressLayoutParams = new LayoutParams(sectionImageWidth, itemHeight);
						_myProgress.setLayoutParams(progressLayoutParams);
						_myProgress.setGravity(Gravity.CENTER);

						LinearLayout progressBarHolder = new LinearLayout(_activity);
						LayoutParams layoutParams = new LayoutParams(progressBarHeight, progressBarHeight);
						layoutParams.gravity = Gravity.CENTER_VERTICAL;
						progressBarHolder.setLayoutParams(layoutParams);
						ProgressBar myProgressBar=new ProgressBar(_activity,null,android.R.attr.progressBarStyleInverse);
						progressBarHolder.addView(myProgressBar);
						_myProgress.addView(progressBarHolder);
						}

						LinearLayout section = new LinearLayout(_activity);
						section.setTag(item);
						section.setOnClickListener(new ClickHandler());

						LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);			
						layoutParams.leftMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(5);
						section.setLayoutParams(layoutParams);
						section.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_ITEM_BG_COLOR);

						String title= item.Name;
						String imagePath= item.Image;
						String itemKey = item.ItemKey;
						RelativeLayout rl;

						if (imagePath !=null && imagePath.length() > 0 && imagePath !="" ) {
						
							if (itemKey.equals("REFRESH"))
							{
								// children: progress, image, text holder
								_syncView = section;
								_syncText = title;
								// Same fixed order as a top-level REFRESH row, except child 2 is
								// the RelativeLayout, which is why refreshSyncView checks both
								// forms.
								section.addView(_myProgress,0);

								int imageId=ADDUtil.getResource(imagePath);
								Drawable imgDrawable=null;
								if (imageId != 0)
									imgDrawable=_activity.getResources().getDrawable(imageId);
								if (imgDrawable != null) {					
									ImageView imageLogo = new ImageView(_activity);
									LayoutParams imageParams = new LayoutParams(sectionImageWidth, LayoutParams.WRAP_CONTENT);
									imageLogo.setLayoutParams(imageParams);
									imageLogo.setImageDrawable(imgDrawable);
									section.addView(imageLogo,1);
								}
								else // an empty image keeps the text holder at child 2
									section.addView(new ImageView(_activity),1);

									rl = new RelativeLayout(_activity);
									TextView sectionText = new TextView(_activity);
									RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									textParams.addRule(RelativeLayout.CENTER_VERTICAL);
									sectionText.setLayoutParams(textParams);
									sectionText.setText(title);
									sectionText.setTextSize(15);
									sectionText.setTextColor(Color.WHITE);
									rl.addView(sectionText,0);
									section.addView(rl, 2);
								
								// Here the label is child 0 of the RelativeLayout at child 2.
								if (_mainPanel.getSyncProgress()) {
									_syncInProgress = true;
									section.getChildAt(1).setVisibility(View.GONE);
									((TextView)((RelativeLayout)section.getChildAt(2)).getChildAt(0)).setText("Sync In Progress");
									section.setClickable(false);	
								}
								else
								{
									_syncInProgress = false;			
									section.getChildAt(0).setVisibility(View.GONE);
								}
							}
							else {
								// The label holder is built but not attached in this branch; the
								// child-count check below appends it.
								int imageId=ADDUtil.getResource(imagePath);
								Drawable imgDrawable=null;
								if (imageId != 0)
									imgDrawable=_activity.getResources().getDrawable(imageId);
								if (imgDrawable != null) {					
									ImageView imageLogo = new ImageView(_activity);
									LayoutParams imageParams = new LayoutParams(sectionImageWidth, LayoutParams.WRAP_CONTENT);
									imageLogo.setLayoutParams(imageParams);
									imageLogo.setImageDrawable(imgDrawable);
									section.addView(imageLogo);
								}
							
									rl = new RelativeLayout(_activity);
									TextView sectionText = new TextView(_activity);
									RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									textParams.addRule(RelativeLayout.CENTER_VERTICAL);
									sectionText.setLayoutParams(textParams);
									sectionText.setText(title);
									sectionText.setTextSize(15);
									sectionText.setTextColor(Color.WHITE);
									rl.addView(sectionText,0);
							}}
							else {
								
								// no image
								
									rl = new RelativeLayout(_activity);
									TextView sectionText = new TextView(_activity);
									RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									textParams.addRule(RelativeLayout.CENTER_VERTICAL);
									sectionText.setLayoutParams(textParams);
									sectionText.setText(title);
									sectionText.setTextSize(15);
									sectionText.setTextColor(Color.WHITE);
									rl.addView(sectionText,0);
							}

									// Every label holder gets the separator at index 1, drawn
									// behind the label at index 0; the last child's separator is
									// made invisible, which still keeps its 1dp height.
									View separator = new View(_activity);
									int paddingInPxl = Application.getTheApp().getDeviceInfo().getPxlFromDpi(1);
							        RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, paddingInPxl);
							        separatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							        separator.setLayoutParams(separatorParams);
									separator.setBackgroundColor(ADDConstants.COLOR.SIDE_MENU_SEPARATOR_COLOR);
									
									rl.addView(separator,1);
									
									// no separator after the last child of the section
									if(childIndex >= childrensSize - 1)
										separator.setVisibility(View.INVISIBLE);

						// Only a REFRESH row already has three children, with the holder at index
						// 2; for any other row the holder is appended last. Example: a row with an
						// icon has one child, so the holder goes to index 1; without an icon it
						// goes to index 0.
						if(section.getChildCount()!=3)
							section.addView(rl, section.getChildCount());

						this._rootView.addView(section);
			
		}
	}

	/**
	 * Builds the label that introduces a section with children: uppercase name at 13sp in the
	 * section-name colour, with an optional icon at its natural size. No click listener is set, so
	 * only the child rows respond to taps.
	 */
	private LinearLayout createSectionHeader(DAOLayoutMenuItem item) {
		LinearLayout.LayoutParams layoutParams;
		int itemHeight = Application.getTheApp().getDeviceInfo().getPxlFromDpi(40);

		LinearLayout sectionHeader = new LinearLayout(_activity);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		layoutParams.topMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(25);
		layoutParams.leftMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(3);
		sectionHeader.setLayoutParams(layoutParams);

		String title = item.Name.toUpperCase();
		String imagePath = item.Image;
		Drawable imgDrawable=null;
		// When a path is given but resolves to no drawable, no icon is added and the header keeps
		// its 3dp margin.
		if (imagePath != null && imagePath.length() >0 && imagePath !="" ) {
			int imageId=ADDUtil.getResource(imagePath);
			if (imageId != 0)
				imgDrawable=_activity.getResources().getDrawable(imageId);

			if (imgDrawable != null) {					
				ImageView imageLogo = new ImageView(_activity);
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageLogo.setLayoutParams(layoutParams);
				imageLogo.setImageDrawable(imgDrawable);
				sectionHeader.addView(imageLogo);
			}
		}
		else { // maintain alignment
			// layoutParams still refers to the header's own params here, so this widens the
			// header's left margin from 3dp to 10dp.
			layoutParams.leftMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(10);
		}

		TextView sectionText = new TextView(_activity);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = Application.getTheApp().getDeviceInfo().getPxlFromDpi(5);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		sectionText.setLayoutParams(layoutParams);
		sectionText.setText(title);
		sectionText.setTextSize(13);
		sectionText.setTextColor(ADDConstants.COLOR.SIDE_MENU_SECTION_NAME_COLOR);

		sectionHeader.addView(sectionText);
		return sectionHeader;
	}


	/**
	 * One instance per row; the item is read back from the tapped view's tag.
	 */
	class ClickHandler implements View.OnClickListener {

		public ClickHandler() {

		}

		@Override
		public void onClick(View view) {

			DAOLayoutMenuItem item = (DAOLayoutMenuItem)view.getTag();
			String itemKey = item.ItemKey;
			if (itemKey.equals("EVENTHOME")) {
				// When the active layout belongs to the master event it goes to the master home;
				// otherwise the stack is adjusted first and then the current event's home is
				// loaded.
				if (Application.getTheLM().getActiveLayout().getEventId() == Application.getMasterEventId()) {
					Application.getTheLM().goMasterHomeAndRefresh(Application.getMasterEventId());
				}
				else {
					Application.getTheLM().manageStackForRevertToEventHome();
					Application.getTheLM().goHomeAndRefresh(Application.getCurrentEventId());
				}
			}
			else if (itemKey.equals("MASTERHOME")) {
				Application.getTheLM().goMasterHomeAndRefresh(Application.getMasterEventId());
			}
			else if (itemKey.equals("REFRESH")) {
				SettingsDialog settingsDialog = new SettingsDialog(view.getContext());
				settingsDialog.show();
			}
			else if (itemKey.equals("SWITCHEVENT")) {
				Application.switchEvent();
			}
			else if (itemKey.equals("LOGOUT")) {
				ErrorObject err = new ErrorObject(0,"");
				ActionRequestLocal local = new ActionRequestLocal("LogoutOrSwitchUser", null, null, null,_eventId);
				local.LogoutOrSwitchUser(err);			
			}
			else if (item.ItemData != null && item.ItemData.length() >0) {
				int layoutId = Integer.valueOf(item.ItemData);
				if ( layoutId > 0) {
					try {
						Application.getTheLM().Load(layoutId,null, _eventId);
					} catch (RenvoliaException e) {
						e.printStackTrace();
					}
				}
			}

			// The drawer closes after every tap, whatever the action.
			_drawerLyt.closeDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Manual-sync dialog opened from the REFRESH row. All four buttons share this listener, and
	 * every click ends by dismissing the dialog, so cancel needs no branch of its own.
	 */
	class SettingsDialog extends Dialog implements View.OnClickListener {

		private Button cancelButton;
		private Button connectionButton;
		private Button autosyncButton;
		private Button syncnowButton;

		public SettingsDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The platform title view may not exist for this dialog, so it is set only when found.
			TextView title = (TextView) findViewById(android.R.id.title);
			if (title != null) {
				title.setText("App Data Synch");
				title.setGravity(Gravity.CENTER);
			}
			setContentView(ADDConstants.CustomR.layout.settingsdialog());

			TextView _explanation = (TextView)findViewById(ADDConstants.CustomR.id.SettingsDialog.Explanation());
			String text = "The app synchronizes automatically. Typically you do not need to manually sync.\n" +
					"Select 'Sync Now' to synchronize server data with your device.";
			_explanation.setText(text);
			_explanation.setMovementMethod(LinkMovementMethod.getInstance());

			cancelButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.cancelButton());
			connectionButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.connectionButton());
			autosyncButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.autosyncButton());
			syncnowButton = (Button) findViewById(ADDConstants.CustomR.id.SettingsDialog.syncnowButton());

			cancelButton.setOnClickListener(this);
			connectionButton.setOnClickListener(this);
			autosyncButton.setOnClickListener(this);
			syncnowButton.setOnClickListener(this);

			// The connection and auto-sync buttons are wired and labelled but hidden, so only
			// cancel and sync now are visible.
			connectionButton.setVisibility(View.GONE);
			autosyncButton.setVisibility(View.GONE);
			
			// Each toggle's tag records the current state, "1" meaning on, and onClick reads it to
			// pick the opposite action; the label names that action. Example: an auto-sync setting
			// above 0 gives the disable label and tag "1".
			boolean isAutoSyncEnabled = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSync() > 0 ? true : false;
			if (isAutoSyncEnabled) {
				autosyncButton.setText(ADDConstants.CustomR.string.disable_periodic_sync());
				autosyncButton.setTag("1");
			}
			else {
				autosyncButton.setText(ADDConstants.CustomR.string.enable_periodic_sync());
				autosyncButton.setTag("0");
			}
			
			boolean isWorkConnected = Application.WorkConnected();
			if (isWorkConnected) {
				connectionButton.setText(ADDConstants.CustomR.string.work_disconnected());
				connectionButton.setTag("1");
			}
			else {
				connectionButton.setText(ADDConstants.CustomR.string.work_connected());
				connectionButton.setTag("0");
			}

		}

		@Override
		public void onClick(View view) {

			int id = view.getId();
			if (id == ADDConstants.CustomR.id.SettingsDialog.syncnowButton()) {
				// Sync starts only when the master event has a user id above 0; otherwise the tap
				// just dismisses the dialog.
				if (Application.getUserId(Application.getMasterEventId()) > 0) {
					Application.getTheVM().syncDataUser();
				}
			}
			if (id == ADDConstants.CustomR.id.SettingsDialog.autosyncButton()) {
				//enable / disable auto sync
				ErrorObject error = new ErrorObject(0,"");
				DAOOpResult res = null;
				// The request targets the master event, the same one whose auto-sync setting was
				// read in onCreate.
				ActionRequestLocal local = new ActionRequestLocal("", null, null, null,(Application.getMasterEventId()));
				if (autosyncButton.getTag().toString().compareTo("1") == 0) // disable autoSync
					res = local.DisableSync(error);			
				else // enable auto sync
					res = local.EnableSync(error);			

				// The result message from either call is shown as a status.
				Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(res.getMessage());
			}
			if (id == ADDConstants.CustomR.id.SettingsDialog.connectionButton()) {
				String message = "";
				// config key 11: work connected setting
				if (connectionButton.getTag().toString().compareTo("1") == 0) // work disconnect
				{
					Application.getTheConfigMgr().setValue(11, "0", Application.getMasterEventId());
					message = "You are now working offline.";
				} else { // work connect
					Application.getTheConfigMgr().setValue(11, "1", Application.getMasterEventId());
					message = "You are now working connected.";
				}
				// The confirmation reflects the new setting just written, not the old one.
				Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(message);
			}
			dismiss();

		}

	}

}
