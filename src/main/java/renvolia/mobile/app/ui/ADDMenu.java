/*
 * Builds the menu UI of a composite panel: either a grid of icon cells or a strip of tabs, and it
 * also keeps a filtered list of context menu items. createGridMenu filters MenuCellItem entries
 * with their SQL expressions, copies the survivors into MenuItemsInfo records, pads the last row
 * with dummy cells on some layouts and hands them to a GridViewAdapter. It then adds the header
 * and grid to _panel and calls reDrawGrdView to size the grid. Cell clicks come back to onClick,
 * which reads the tag getView stored. The TabHost built by createHorizontalMenu is kept in Menus,
 * and _supressHandler blocks tab navigation while the tabs are being built.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Menu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The same instance is passed to the adapter as both click and focus listener, so every grid cell
 * click ends up in onClick below.
 */
public class ADDMenu extends ADDComposite implements IDevMenu,IADDMenuProvider, android.view.View.OnClickListener, android.view.View.OnFocusChangeListener{	
	/**
	 * Wraps an inflated GridView in _myGrid; createGridMenu adds _myGrid, not this Grid, to the
	 * panel, and setAdapter forwards to it.
	 */
	class Grid extends GridView
	{
		GridView _myGrid = null;	
		Grid()
		{
			// Being an inner class, it reaches the outer composite's _activity and _composite, so
			// it can only be created from an ADDMenu instance.
			super(_activity);					
			LayoutInflater _inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	

			_myGrid = (GridView)_inflater.inflate(ADDConstants.CustomR.layout.homegridmenu(),null);	
			// The grid itself is disabled; clicks are handled by the listeners that getView puts
			// on each cell's own views.
			_myGrid.setEnabled(false);
			// Background depends on the layout id: 12002367, 12002949 and 12001313 get white,
			// 12000797, 12002954 and 12002388 get the conference's dashboard colour, and anything
			// else gets GRID_BG.
			if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949)			
				_myGrid.setBackgroundColor(Color.WHITE);
			else if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12002954 || _composite.GetLayout().getId() == 12002388)
				_myGrid.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
			else if (_composite.GetLayout().getId() == 12001313) 
				_myGrid.setBackgroundColor(Color.WHITE);
			else
				_myGrid.setBackgroundColor(ADDConstants.COLOR.GRID_BG);
		}
		
		public void setAdapter(GridViewAdapter adapter)
		{
			_myGrid.setAdapter(adapter);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);			
			// Height is the display height minus 44+35+53 = 132 dp in pixels; if
			// getPxlFromDpi(132) gives 264, a 1280-pixel display yields 1016. The params go to the
			// outer _gridV.
			params.height = _activity.getWindowManager().getDefaultDisplay().getHeight() - Application.getTheApp().getDeviceInfo().getPxlFromDpi(44+35+53);
			_gridV.setLayoutParams(params); 
		}

		@Override
		public boolean onTrackballEvent(MotionEvent event) {
			// Returning false leaves trackball events unconsumed by this view.
			return false;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);			
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
		}

		
	}
	/**
	 * Per-cell data for the adapter; createGridMenu writes the fields directly, and padding cells
	 * have _isDummy set and every other field left at its default.
	 */
	public class MenuItemsInfo
	{
		private String _itemId;
		private String _itemData;
		private String _title;
		private String _image;
		/**
		 * Defaults to "0" so a cell without a count query shows no badge.
		 */
		private String _count = "0";
		private String _imagePath;
		/**
		 * Has no setter; createGridMenu sets it, getView uses it as the clickable view's id, and
		 * the value 17 sends clicks to notifyMenu instead of the browser.
		 */
		private int _itemType;

		private boolean _isDummy;


		public void AddItemId(String itemId)
		{
			_itemId = itemId;
		}

		public void AddItemData(String itemData)
		{
			_itemData = itemData;
		}

		public void AddTitle(String title)
		{
			_title = title;
		}
		
		public void AddImage(String image)
		{
			_image = image;
		}
		
		public void AddCount(String count)
		{
			_count = count;
		}
		
		public void AddImagePath(String imagePath)
		{
			_imagePath = imagePath;
		}
		
		/**
		 * The Boolean is unboxed into a primitive, so passing null throws NullPointerException.
		 */
		public void AddIsDummy(Boolean isDummy)
		{
			_isDummy = isDummy;
		}

		public String GetItemID()
		{
			return _itemId;
		}

		public String GetItemData()
		{
			return _itemData;
		}

		public String GetTitle()
		{
			return _title;
		}
		
		public String getCount()
		{
			return _count;
		}
		
		public String getImagePath()
		{
			return _imagePath;
		}
		
		public Boolean getIsDummy()
		{
			return _isDummy;
		}

		public String GetImage()
		{
			return _image;
		}
	}
	/**
	 * Turns the MenuItemsInfo array into cell views for the grid, using a row height computed once
	 * when the adapter is built.
	 */
	public class GridViewAdapter extends BaseAdapter
	{
		private Context _mContext;
		private View.OnClickListener _clicker;
		private LayoutInflater _inflater;
		private MenuItemsInfo[] _thumbs;
		private View.OnFocusChangeListener _changeListener;
		private int _rowHeight = 0;

		public GridViewAdapter(View.OnFocusChangeListener focusListener,Context context, MenuItemsInfo[] thumbs, View.OnClickListener clicker)
		{
			_mContext = context;
			_thumbs = thumbs;
			_clicker = clicker;
			_changeListener = focusListener;
			_inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// Every cell of this adapter shares this height; with 3 columns, 7 entries give 3
			// rows, so the height is split three ways.
			_rowHeight = getRowHeight(_thumbs.length);
		}

		public int getCount()
		{
			return _thumbs != null ? _thumbs.length : 0;
		}

		public Object getItem(int position)
		{
			return _thumbs[position];
		}

		public long getItemId(int position)
		{
			// Returns the item type, so several cells can report the same id.
			return _thumbs[position]._itemType;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{			
			// A fresh cell is inflated on each call and convertView is not reused, so each setting
			// below starts from the layout's defaults.
			final View ret = _inflater.inflate(ADDConstants.CustomR.layout.gridmenulayout(),null);
			
			// A null slot yields a GONE view instead of a styled cell.
			if(_thumbs[position] == null)
			{
				ret.setVisibility(View.GONE);
				return ret;
			}
			
			// On layouts 12002367 and 12002949, dummy cells get the same 48 dp image height as
			// real cells there, so rows line up.
			if(_thumbs[position]._isDummy)
			{
				final ImageView item = (ImageView)ret.findViewById(ADDConstants.CustomR.id.menuItemImage());
				if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949)
					item.getLayoutParams().height = Application.getTheApp().getDeviceInfo().getPxlFromDpi(48);
			}
			
			ADDCircularView cellViewCircle = (ADDCircularView) ret.findViewById(ADDConstants.CustomR.id.ItemLayout());
			// Position -1 is the default given to every cell here.
			cellViewCircle.setPos(-1); //Default
			
			if(!_thumbs[position]._isDummy)
			{
				try
				{
					final View clickableView = ret.findViewById(ADDConstants.CustomR.id.gridViewItem());
					final ImageView item = (ImageView)ret.findViewById(ADDConstants.CustomR.id.menuItemImage());
					if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949)
						item.getLayoutParams().height = Application.getTheApp().getDeviceInfo().getPxlFromDpi(48);
					// With an image path, the picture is fetched through ImageMgr; the ImageView
					// travels inside the Cookie and the callback gets it back through getContext2.
					// Without one, a drawable resource is looked up by the image name.
					if(_thumbs[position]._imagePath != null && _thumbs[position]._imagePath.length() > 0)
					{	
						INotify notify = new INotify(){
							@Override
							public void Notify(ExecutionContext c, Response rsp) 
							{
								final ImageView item = (ImageView) ((Cookie) c.getCookie()).getContext2();
								// The image is replaced just when the response has error code 0
								// and carries non-empty bytes; otherwise the cell keeps the image
								// its layout provides.
								if(rsp.getError().getErrorCode() == 0)
								{									
									if(rsp != null)
									{
										byte[] data = (byte[])rsp.getRetObject();
										
										if(data != null && data.length != 0){
			
											Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
											item.setImageDrawable(new BitmapDrawable(bitmap));
											item.invalidate();
										}
								      }
									
									
								}
								
							}					
						};
						// The Cookie carries the "GET_IMAGE" tag, the target ImageView and the
						// event id that the callback and ImageMgr rely on.
						ImageMgr.getImage(new Cookie("GET_IMAGE","", item,_composite.GetLayout().getEventId()), _thumbs[position]._imagePath, notify);
					}
					else
						item.setImageResource(ADDUtil.getResource(_thumbs[position].GetImage()));
					
					// On these two layouts the whole gridViewItem LinearLayout becomes the click
					// target; elsewhere the ImageView does. Either way the tag holds the item id
					// for type 17 and the item data otherwise, and the view id is set to the item
					// type for onClick to branch on.
					if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949)
					{
						if(_thumbs[position]._itemType == 17) 
							clickableView.setTag(ADDConstants.CustomR.id.ItemData(), _thumbs[position].GetItemID());
						else
							clickableView.setTag(ADDConstants.CustomR.id.ItemData(), _thumbs[position].GetItemData());
						clickableView.setId(_thumbs[position]._itemType);
						clickableView.setClickable(true);
						clickableView.setOnClickListener(_clicker);	
						((LinearLayout)clickableView).setGravity(Gravity.CENTER);
					}
					else
					{
						if(_thumbs[position]._itemType == 17) 
							item.setTag(ADDConstants.CustomR.id.ItemData(), _thumbs[position].GetItemID());
						else
							item.setTag(ADDConstants.CustomR.id.ItemData(), _thumbs[position].GetItemData());
					
						item.setClickable(true);
						item.setId(_thumbs[position]._itemType);
						item.setOnClickListener(_clicker);
					}
					
					item.setOnFocusChangeListener(_changeListener);
					
					TextView textViewNotification = (TextView)ret.findViewById(ADDConstants.CustomR.id.TextViewNotification());
					
					// The badge shows when the count parses to more than zero; a single digit is
					// padded, so "5" becomes " 5 ". A non-numeric count throws, and the catch
					// below skips the rest of this block.
					if((_thumbs[position].getCount() != null && _thumbs[position].getCount().length() > 0) && (Integer.parseInt(_thumbs[position].getCount()) > 0))
					{	
						if(_thumbs[position].getCount().length() == 1)
							textViewNotification.setText(" "+_thumbs[position].getCount()+" ");
						else
							textViewNotification.setText(_thumbs[position].getCount());
						textViewNotification.setTextColor(Color.WHITE);
						textViewNotification.setBackgroundColor(Color.RED);
						textViewNotification.setBackgroundResource(ADDUtil.getResource("menu_notification"));
					}		
					else{
						textViewNotification.setVisibility(View.GONE);
					}
				}
				catch(Exception e){}
			}

			// The label is styled for every non-null cell, dummy ones included, so dummy cells
			// still take a label's space.
			final TextView item = (TextView)ret.findViewById(ADDConstants.CustomR.id.menuItemLabel());
			
			// The five dashboard layout ids take the conference's menu-item text colour; every
			// other layout uses GRID_TEXT.
			if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949)					
				item.setTextColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardMenuItemTextColor());
			else if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12002954 || _composite.GetLayout().getId() == 12002388)
				item.setTextColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardMenuItemTextColor());
			else
				item.setTextColor(ADDConstants.COLOR.GRID_TEXT);
			item.setTextSize(12F);
			item.setText(_thumbs[position].GetTitle());
			item.setGravity(Gravity.CENTER);
			// Two to four centred lines keep short and long titles at a similar cell height.
			item.setMinLines(2);	 
			item.setMaxLines(4);
			
			// INVISIBLE, unlike GONE, keeps the label's space, so dummy cells are as tall as real
			// ones.
			if(_thumbs[position]._isDummy)
				item.setVisibility(View.INVISIBLE);
			
			// Only layouts 12002367 and 12002949 leave the cell root clickable; elsewhere the
			// inner ImageView takes the click.
			if(_composite.GetLayout().getId() != 12002367 && _composite.GetLayout().getId() != 12002949)
				ret.setClickable(false);

			if(cellViewCircle != null)
			{
				// The five dashboard layout ids set both background and paint colour to the
				// dashboard colour; others set the background to GRID_BG and leave the paint
				// colour unchanged.
				if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949)
				{
					cellViewCircle.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
					cellViewCircle.setPaintColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
				}
				else if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12002954 || _composite.GetLayout().getId() == 12002388)
				{
					cellViewCircle.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
					cellViewCircle.setPaintColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
				}
				else
					cellViewCircle.setBackgroundColor(ADDConstants.COLOR.GRID_BG);
				cellViewCircle.setClipToPadding(true);
				if(_composite.GetLayout().getId() == 12001313)
					((LinearLayout)ret).setGravity(Gravity.CENTER);
			}
			

			// Layout 12001313 keeps the inflated cell size; all other layouts force full width and
			// the shared _rowHeight.
			if(_composite.GetLayout().getId() != 12001313)
				ret.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  _rowHeight)); 
			return ret;
		}	
	}

	/**
	 * Tab content is an empty zero-size TextView, so the tabs act purely as navigation buttons and
	 * the content area takes no space.
	 */
	public class MenuTabContent implements TabHost.TabContentFactory {

		public View createTabContent(String arg0) {
			TextView dummy = new TextView(_activity);		
			android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.height = 0;
			params.width = 0;
			dummy.setLayoutParams(params);
			dummy.setText("");
			return dummy;
		}
	}
	
        LinearLayout headerLayout;
	
	/**
	 * Tab click listeners ignore clicks while this is true; createHorizontalMenu sets it true
	 * while building tabs and false when done.
	 */
	boolean _supressHandler = true;
	Grid _gridV = null;

	/**
	 * Holds the TabHost under "HorMenu"; setTheme and UnsetTheme read it from here.
	 */
	Hashtable Menus = new Hashtable();

	/**
	 * Filled by createContextMenu; repeated calls append without clearing.
	 */
	Vector _contextMenuItems = new Vector();

	@Override
	public Vector GetContextMenuItems()
	{
		return _contextMenuItems;
	}

	
	/**
	 * Returns null until createGridMenu has built a grid.
	 */
	public GridView getGridVw()
	{
		if(_gridV == null)
			return null;
		
		return _gridV._myGrid;
	}
	
	public ADDMenu(IDevContainer panel) 
	{
		super(panel,4);

	}

	@Override
	public void setDirty(boolean isDirty) {
		
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean validateFields() {
		return false;
	}

	@Override
	public void setValue(String header, String value) {
		
	}

	@Override
	public String getValue(String header) {
		return null;
	}

	@Override
	public void onFocusChange(View v,boolean hasFocus) {
	}

	@Override
	public void addAction(String s, String s1, int i) {
		
	}

	@Override
	public void createMenu() 
	{
		
	}

	@Override
	public void createContextMenu(Vector items) 
	{
		// Keeps visible items except the one whose item data is "12000622".
		for(int i = 0; i<items.size(); i++)
		{
			MenuCellItem cellItem = (MenuCellItem) items.elementAt(i);
			if( cellItem._cellVisible && !cellItem._itemData.equals(Integer.toString(12000622)))	
				_contextMenuItems.add(cellItem);			
		}
	}

	@Override
	public void createGridMenu(Vector items, int[] ids)
	{
		MenuItemsInfo[] viewitemsDummy;
		try
		{
			// The current user id replaces "@ctx" in the visibility and count SQL.
			String ctx = Integer.toString(Application.getUserId(_composite.GetLayout().getEventId()));
			int arrlen = items.size(), cnt = 0;
			MenuItemsInfo[] viewitems = new MenuItemsInfo[arrlen];
			for(int i = 0; i<items.size(); i++)
			{
				MenuCellItem cellItem = (MenuCellItem) items.elementAt(i);
				
				// The cell stays visible just when the query's value at row 0, column 0 is "1";
				// any other result, null included, hides it. The substituted SQL is written back
				// into cellItem, so later calls find no "@ctx".
				if(cellItem._expressionSql != null && cellItem._expressionSql.length() > 0){									
					cellItem._expressionSql  = Utilities.replace(cellItem._expressionSql, "@ctx", ctx);
					String result = Utilities.getValuefromInstanceData(StoreMgr.FilterResultStore.GetRowsForRawSQL(cellItem._expressionSql, null , _composite.GetLayout().getEventId()), 0, 0, "0");
					if(result ==  null || !result.equals("1"))
						cellItem._cellVisible = false;
				}
				
				// By De Morgan, a visible cell is skipped just when the event is over and the app
				// is disabled at the same time.
				if( cellItem._cellVisible && (!Application.IsEventOver() || !Application.IsAppDisabled()))
				{
					viewitems[cnt] = new MenuItemsInfo();	
					viewitems[cnt]._itemId = Integer.toString(cellItem._itemId);
					viewitems[cnt]._itemData = cellItem._itemData;
					viewitems[cnt]._title = cellItem._itemName;
					viewitems[cnt]._image = cellItem._image;
					viewitems[cnt]._itemType = cellItem._itemType;
					viewitems[cnt]._imagePath = cellItem._imagePath;
					viewitems[cnt]._isDummy = false;
					// Cells without a count query keep "0"; others take the cached count from the
					// NM instance for this event.
					if(cellItem._countSql == null)
						viewitems[cnt]._count="0";
					else
					{
						cellItem._countSql  = Utilities.replace(cellItem._countSql, "@ctx", ctx);
						viewitems[cnt]._count = Integer.toString(Application.getTheNM(_composite.GetLayout().getEventId()).fetchCountsCached(cellItem._countSql));
					}
					cnt++;
				}
			}
			
			// Padding fills the last row: with 3 columns and 7 cells, 7 % 3 = 1, so 2 dummies make
			// 9; with 6 cells none are added.
			int noOfCellItems = _activity.getResources().getInteger(ADDConstants.CustomR.integer.noOfColumns());	
			int dummy = noOfCellItems - (cnt%noOfCellItems);
			if(cnt%noOfCellItems == 0)
				dummy  = 0;
			
			// Only these pages pad the last row with dummy cells
			if(_composite.GetLayout().getId() != 12002367 && _composite.GetLayout().getId() != 12002949 && _composite.GetLayout().getId() != 12001313) 
				dummy = 0;
			int noItems = cnt+dummy;
			viewitemsDummy = new MenuItemsInfo[noItems];

			// The i < arrlen guard keeps the copy inside viewitems when padding pushes noItems
			// past items.size(); any slots copied past cnt are null and get overwritten by the
			// dummies below.
			for(int i=0; i<noItems && i<arrlen; i++){
				viewitemsDummy[i] = viewitems[i];
			}
			if(dummy > 0) //Filling dummy buttons
			{
				for(int i = 0; i < dummy;i++)
				{
					viewitemsDummy[cnt] = new MenuItemsInfo();
					viewitemsDummy[cnt]._isDummy = true;
					cnt++;
				}
			}

			LayoutInflater _inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	

			// Removing the previous grid, and the header further down, makes a repeated call
			// replace the menu instead of stacking a second one.
			if(_gridV != null)
				_panel.removeView(_gridV._myGrid);	

			_gridV = new Grid();
					
			GridViewAdapter adapterGrid = new GridViewAdapter(this,_activity,viewitemsDummy,this);

			_gridV.setAdapter(adapterGrid);
			
			if(headerLayout != null)
				_panel.removeView(headerLayout);			

			// A non-empty "HeaderIcon" value adds a header row above the grid: an icon drawn from
			// the resource of that name next to the composite's name in bold.
			String forLidPage = _composite.getCDValue("HeaderIcon", null);
			// The panel starts with GRID_BG; the dashboard layouts override it below, at the
			// header step for two ids and after it for three others.
			_panel.getFieldManager().setBackgroundColor(ADDConstants.COLOR.GRID_BG); 
			    if(forLidPage!= null && forLidPage.length() > 0)
				{
					String headerText = _composite.getDAOADTComposite().Composite.Name;
					int headerBG = ADDConstants.COLOR.LID_COMPOSITEHEADERBG;
					int headerFontColor = ADDConstants.COLOR.COMPOSITEHEADER_FONT_COLOR;
					int headerRsrc = ADDUtil.getResource("compositeheaderbg");
					
					if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949){
					     headerBG = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADERBG;
					     headerFontColor = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADER_FONT_COLOR;
					     headerRsrc = ADDUtil.getResource("dashboardcompositeheaderbg");
					     _panel.getFieldManager().setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());
					}
					
				  	headerLayout = new LinearLayout(_activity);
				  	headerLayout.setOrientation(LinearLayout.HORIZONTAL);
				  	if(forLidPage != null && forLidPage.length() > 0){	
					  	Drawable img = _activity.getResources().getDrawable(ADDUtil.getResource(forLidPage));	
					  	ImageView cMenimg = new ImageView(_activity);
					  	cMenimg.setAdjustViewBounds(true);
					  	cMenimg.setImageDrawable(img); 					  	
					  	headerLayout.addView(cMenimg);
					  }
				  	TextView headerView =new TextView(_activity);
				  	headerView.setBackgroundColor(headerBG);
				  	headerView.setTextSize(14F);
				  	headerView.setText(headerText);			
				  	headerView.setTextColor(headerFontColor);
				  	headerView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				  	headerView.setBackgroundResource(headerRsrc);
				  	if(forLidPage == null || forLidPage.length()<=0)
				  		headerView.setPadding(2, 0, 0, 0);
				  	headerView.setTypeface(headerView.getTypeface(),Typeface.BOLD);
					// The header is fixed at 20 dp tall and fills the width.
					int hght = Application.getTheApp().getDeviceInfo().getPxlFromDpi(20 );
					headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, hght));
					headerLayout.setBackgroundResource(headerRsrc);
					headerLayout.addView(headerView);
					_panel.add(headerLayout);					
				}
				
				if(_composite.GetLayout().getId() == 12000797 || _composite.GetLayout().getId() == 12002954 || _composite.GetLayout().getId() == 12002388)
					_panel.getFieldManager().setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).GetDashboardCustomBackgroundColor());

				// Added after the header, so the header sits on top of the grid.
				_panel.add(_gridV._myGrid);			
				
			  _panel.getFieldManager().setGravity(Gravity.TOP);
			  
			  // The grid is sized only after it is in the panel, because reDrawGrdView reads its
			  // children and adapter.
			  reDrawGrdView();
		}
		catch(Exception e)
		{
			// Any exception stops the build where it occurs and is passed to
			// RenvoliaException.InnerException, leaving what was already added in place.
			RenvoliaException.InnerException(e);
		}

	}

	@Override
	public void createVerticalMenu(Vector items, int[] ids) {


	}


	@Override
	public void createHorizontalMenu(Vector items, int[] ids) 
	{
		try
		{

			LayoutInflater inf = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A TabHost inflated outside a TabActivity needs setup() before tabs can be added.
			TabHost  _tabHost=  (TabHost)inf.inflate(ADDConstants.CustomR.layout.tabhost(),null);

			_tabHost.setup();				
			// With a divider drawable, the TabWidget may hold divider views between tabs, which is
			// why child 1 is checked for being an ImageView below.
			_tabHost.getTabWidget().setDividerDrawable(_activity.getResources().getDrawable(ADDUtil.getResource("tabseparator")));
			
			int tabIndex =0,selectedIndex = 0;	
			boolean selected = false;

			_supressHandler  = true;
			
			ADDInfo di = Application.getTheApp().getDeviceInfo();
			
			for(int i = 0; i < items.size();i++)
			{
				MenuCellItem cellItem = (MenuCellItem) items.elementAt(i);
				if( cellItem._cellVisible)
				{
					TabHost.TabSpec spec = _tabHost.newTabSpec(Integer.toString(cellItem._itemId));
				
					spec.setIndicator(cellItem._itemName);
				
					View v = inf.inflate(ADDConstants.CustomR.layout.tabs_bg(), null);				
					
					TextView tv = (TextView)v.findViewById(ADDConstants.CustomR.id.tabsText());
					
					tv.setTypeface(tv.getTypeface(),Typeface.NORMAL);
					tv.setText(cellItem._itemName);
					tv.setSingleLine();
					spec.setIndicator(v);
					v.setBackgroundColor(ADDConstants.COLOR.HMENUBG);										
					spec.setContent(new MenuTabContent());
				
					_tabHost.addTab(spec);
					
					/* Check whether the second child is an ImageView or not */
					if(!(_tabHost.getTabWidget().getChildAt(1) instanceof ImageView))
						tabIndex = _tabHost.getTabWidget().getTabCount() - 1;
					
					// The tag holds the item id as an Integer, which the listener below compares
					// with the current layout id.
					_tabHost.getTabWidget().getChildAt(tabIndex).setTag(cellItem._itemId);
					_tabHost.getTabWidget().getChildAt(tabIndex).getLayoutParams().height = di.getPxlFromDpi(30);
				_tabHost.getTabWidget().getChildAt(tabIndex).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// A click navigates when building is over, the tab has a tag and it
							// differs from the current layout id; it ends the current activity and
							// then notifies the composite with that id.
							if(!_supressHandler && v.getTag() != null && _composite.GetLayout().getId() != ((Integer) v.getTag()))
							{
								ADDApp.getTheApp().End(_activity);
								((Menu)_composite).notifyMenu(((Integer) v.getTag()).toString());
							}
						}
					});

					// The tab whose item data parses to the current layout id becomes the selected
					// one; non-numeric data throws and reaches the outer catch.
					if(Integer.parseInt(cellItem._itemData) == _composite.GetLayout().getId())
					{
						selectedIndex = tabIndex;
						_tabHost.setCurrentTab(_tabHost.getTabWidget().getTabCount() - 1);
						selected = true;
					}

					tabIndex += 2;
				}
			}

			// When no tab matches, a blank tab is added, made current and hidden, so no visible
			// tab looks selected. Its child index is the tab count without dividers or tabIndex
			// with them.
			if (!selected) {

				/* Check whether the second child is an ImageView or not */				
				int i = _tabHost.getTabWidget().getTabCount();
				
				if(_tabHost.getTabWidget().getChildAt(1) instanceof ImageView)
					i = tabIndex;
				
				TabHost.TabSpec spec = _tabHost.newTabSpec("Tab");
				View vView = inf.inflate(ADDConstants.CustomR.layout.tabs_bg(), null);
				
				spec.setIndicator(vView);
				vView.setBackgroundColor(ADDConstants.COLOR.HMENUBG);	
				spec.setContent(new MenuTabContent());
				_tabHost.addTab(spec);
				
				selectedIndex = i;

				_tabHost.setCurrentTab(_tabHost.getTabWidget().getTabCount() - 1);
				_tabHost.getTabWidget().getChildAt(selectedIndex).setVisibility(View.GONE);
			} 
			
			Menus.put("HorMenu", _tabHost);
			// The selected tab's label is set bold to mark it.
			View selectedTab = _tabHost.getTabWidget().getChildAt(selectedIndex);
			TextView tv = (TextView)selectedTab.findViewById(ADDConstants.CustomR.id.tabsText()); 
			tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
			tv.setSingleLine();
			
			_tabHost.setMinimumHeight(di.getPxlFromDpi(30));	
			
			_panel.add(_tabHost);
			
			// Both field managers are fixed at 30 dp tall with weight 0, the same height given to
			// each tab.
			android.widget.LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,di.getPxlFromDpi(30), 0);
			_panel.getFieldManager().setLayoutParams(params);
			_panel.getRootFieldManager().setLayoutParams(params);
			// From here on, tab clicks can navigate.
			_supressHandler  = false;

		}
		catch(Exception e1)
		{
			RenvoliaException.InnerException(e1);
		}
	}

	/**
	 * Bolds the current tab's title and sets its background colour; it needs createHorizontalMenu
	 * to have stored the TabHost first.
	 */
	void setTheme()
	{
		try
		{
			TabHost tmpTH = (TabHost)Menus.get("HorMenu");
			TabWidget tw = (TabWidget) tmpTH.findViewById(android.R.id.tabs);

			View tabv = tw.getChildTabViewAt(tmpTH.getCurrentTab());
			TextView tv = (TextView) tabv.findViewById(android.R.id.title); 
			tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
			tabv.setBackgroundColor(794505);			
		}

		catch(Exception e)
		{
			String msg = e.getMessage();
		}
	}

	/**
	 * Returns every tab to a normal title and the HMENUBG background.
	 */
	void UnsetTheme()
	{
		try
		{
			TabHost tmpTH = (TabHost)Menus.get("HorMenu");
			TabWidget tw = (TabWidget) tmpTH.findViewById(android.R.id.tabs);

			for(int i =0; i<tmpTH.getTabWidget().getChildCount();i++)
			{
				View tabv = tw.getChildTabViewAt(i);
				TextView tv = (TextView)tabv.findViewById(android.R.id.title); 
				tv.setTypeface(tv.getTypeface(),Typeface.NORMAL);	
				tabv.setBackgroundColor(ADDConstants.COLOR.HMENUBG);
			}
		}

		catch(Exception e)
		{
			String msg = e.getMessage();
		}
	}

	/**
	 * Dims an ImageView to alpha 50 out of 255 as click feedback; any other view is left as is.
	 */
	void setstyles(View v,Boolean t)
	{

		if(v instanceof ImageView)
		{
			((ImageView)v).setAlpha(50);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		View item = null;
		// A ViewGroup click comes from the two layouts with whole-cell targets; the search looks
		// two levels down and takes the first ImageView grandchild it finds.
		if((v instanceof ViewGroup))
		{
			ViewGroup parent = (ViewGroup)v;
			int children = parent.getChildCount();
			boolean flag = false;
			if(children>0)
			{
				for(int i =0;i<children;i++)
				{					
					View child = parent.getChildAt(i);
					
					if(child instanceof ViewGroup)
					{
						ViewGroup innerParent = (ViewGroup)child;
						int innerChildren = innerParent.getChildCount();

						for(int j =0;j<innerChildren;j++)
						{
							View innerChild = innerParent.getChildAt(j);
							if(innerChild instanceof ImageView)
							{
								item = innerChild;
								flag = true;
								break;	
							}
						}
					}
					if(flag)
						break;
				}
				
			}
		}
		else if(v instanceof ImageView)
		{
			item = v;
		}
		
		// A click that leads to no ImageView does nothing at all.
		if(item == null)
			return;
		
		setstyles(item, true);

		// The tag is read from the clicked view itself, where getView stored it. Id 17 sends the
		// item id to notifyMenu, id -101 does nothing, and any other id opens the item data in a
		// browser.
		String data = (String)v.getTag(ADDConstants.CustomR.id.ItemData());
		if(v.getId() == 17)
		{
			((Menu)_composite).notifyMenu(data);
		}
		else if(v.getId() != -101)
		{
			Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(data);
		}

		item.invalidate();
	}

	public void onContextMenuClick(String itemId)
	{
		((Menu)_composite).notifyMenu(itemId);
	}

	/**
	 * Usable height is the display height minus 92+25 dp, plus 40 more dp when the event has a
	 * sponsor shown at the bottom and the layout doesn't skip it: 117 dp or 157 dp in all.
	 */
	public int getViewHeight(){
		
		int heightdifstr = 0;

		int eventId = _composite.GetLayout().getEventId();

		if(Application.eventHasSponsor(eventId) && !Application.getTheConM(eventId).GetSponsorOnTop() && !_composite.GetLayout().isSkipAdd())
				heightdifstr += 40;

		int hMenuHeight = 0;
		
		Display display = _activity.getWindowManager().getDefaultDisplay();
		return display.getHeight()-Application.getTheApp().getDeviceInfo().getPxlFromDpi(hMenuHeight+heightdifstr+92+25+(0));
	}

	/**
	 * Needs a built grid, since it reads _gridV directly.
	 */
	public int gridLineHeight(){
		return _gridV._myGrid.getRequestedHorizontalSpacing(); 
	}

	/**
	 * Rows are the ceiling of items over columns, each at least 118 dp, and the total is stretched
	 * to the usable height. Example: 3 columns and 7 items give 3 rows; with 118 dp = 236 px the
	 * total is 708, raised to a 1000 px view height, giving 333 px per row. With zero items the
	 * float division gives infinity and Math.round returns Integer.MAX_VALUE.
	 */
	public int getRowHeight(int items){

		int cellItemCount = _activity.getResources().getInteger(ADDConstants.CustomR.integer.noOfColumns());
		int noOfRows = (items/cellItemCount);
		if(items%cellItemCount != 0)
			noOfRows += 1;

		int height = noOfRows*Application.getTheApp().getDeviceInfo().getPxlFromDpi(118);		
		if(height < getViewHeight())
			height = getViewHeight();
		height = Math.round((float)height/noOfRows);
		return height;
	}

	public void reDrawGrdView(){
		try
		{
			GridView tmpGridV = getGridVw();
			if(tmpGridV == null)
				return;

			android.widget.LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			// The available height is the display height minus 132 dp.
			int height = _activity.getWindowManager().getDefaultDisplay().getHeight()-Application.getTheApp().getDeviceInfo().getPxlFromDpi(44+44+44);
			int cellItemCount = _activity.getResources().getInteger(ADDConstants.CustomR.integer.noOfColumns());
			int remaingHeight = 0;
			int totalHeight = 0;

			//Sum the heights of the grid rows
			for(int i = 0;i<tmpGridV.getChildCount();i = i+cellItemCount)
			{
				// Samples the first child of each row, at indexes 0, cols and 2·cols, adding 25 px
				// for each row.
				totalHeight += tmpGridV.getChildAt(i).getHeight()+25;
			}

			// Right after createGridMenu the grid has no laid-out children, so the height is
			// estimated as rows times (row height plus spacing).
			if(totalHeight == 0)
			{
				int items = tmpGridV.getAdapter().getCount();

				int noOfRows = (items/cellItemCount);
				if(items%cellItemCount != 0)
					noOfRows += 1;	

				totalHeight += noOfRows*(getRowHeight(items)+gridLineHeight());
			}
			if(totalHeight < height)
				remaingHeight =(height - totalHeight) / 8;

			// Layout 12001313 keeps WRAP_CONTENT; other layouts pin the grid to the summed height.
			if(_composite.GetLayout().getId() != 12001313) 
				params.height = totalHeight;

			tmpGridV.setLayoutParams(params);

			// On these two layouts the grid's grandparent LinearLayout is given weight 1.
			if(_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949)
			{
				LinearLayout llgrd = (LinearLayout) tmpGridV.getParent().getParent();
				android.widget.LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) llgrd.getLayoutParams();
				params1.weight = 1;
			}
			
			if(totalHeight < height)
			{
				remaingHeight = (height - totalHeight) / (tmpGridV.getChildCount()*2);			
				for(int i =0;i<tmpGridV.getChildCount();i++)
				{
				}

			}      
		}
		catch(Exception e)
		{

		}
	}

}
