/*
 * Shows a composite's rows in an Android ListView, with optional pull-to-refresh, an alphabetical
 * or hourly section index that loads sections on demand, paging by Prev/Next buttons or by growing
 * the list, checkbox multi-selection and a footer of action buttons. init must run first: it reads
 * settings from the TableView composite, builds the list, footer, pager and letter overlay, and
 * creates the TableViewAdapter and the ADDStyleListField that draws each row. Each page arrives
 * through show, which copies rows into _fieldData as field-id hashtables, hands them to the list
 * field and then to the adapter, and resizes the list with reDrawLstView. In indexed mode
 * setSectionCount first stores every section's row total, so the adapter can report the full
 * length; as unloaded positions are drawn or scrolled to, fetchRecord asks the composite for the
 * absent section range. Click, selection, scroll and context-menu listeners all write the shared
 * selectedRowIndex that getValue reads.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TableLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.ui.component.ADDStyleListField;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;
import renvolia.mobile.framework.ui.TableView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.json.me.JSONObject;

/**
 * Public methods such as show, setPageInfo, setSectionCount and getValue feed data and state into
 * the list, while the inner listener classes turn list events into calls on the TableView
 * composite such as onPage, notifyAction and onSectionPage.
 */
public class ADDTable extends ADDComposite implements IDevTableView, IADDMenuProvider {

    /**
     * init always sets this to 2, whatever type it is given, and setHeaders and reset only act
     * when it is 2.
     */
    int listType = 0;
    /**
     * Index of the current data row, or -1 for none, in which case getValue(String) returns null.
     * Clicks, key selection, reaching the list end while scrolling and context-menu picks all
     * overwrite it; in indexed mode it is converted with positionToRow into an index into
     * _fieldData.
     */
    int selectedRowIndex = -1;
    /**
     * Set to the adapter's item count when the Show more label starts loading the next page.
     */
    int selectRow = -1;
    boolean growingList = false;
    /**
     * With growingList, true means further pages load as the list end is reached; false shows a
     * separate Show more label below the list instead. Nothing in this class sets it to false.
     */
    boolean useFooterView = true;
    /**
     * Copy of hasNext from setPageInfo in growing-footer mode; the selection and scroll listeners
     * only request another page while it is true.
     */
    boolean moreAvailable = false;
    boolean enableFastScroll = false;
    /**
     * Integers holding the list positions, less header views, of the ticked rows in tick order;
     * getView draws a row checked when its position is contained here, and resetData clears it.
     */
    Vector selectedRows = new Vector();
    boolean multiRowSelect = false;
    /**
     * Last touch x in pixels, stored by TouchEventListener before the click arrives, so
     * ItemClickListener can tell a tap in the checkbox strip at the right edge from a tap on the
     * rest of the row.
     */
    int touchX = -1;
    int touchY = -1;
    int displayWidth = -1;
    /**
     * Width of that right-hand checkbox strip: 50 dp converted to pixels once, when the table
     * object is created.
     */
    int checkBoxWidth = Application.getTheApp().getDeviceInfo().getPxlFromDpi(50);

    JSONObject style = null;
    ListView _listView = null;
    LinearLayout footer = null;
    TableViewAdapter _listAdapter = null;
    ADDStyleListField lf = null;
    TextView _autoGrow = null;
    TextView _emptyView = null;
    TableLayout _pager = null;
    PageClick _pageClick = null;
    LayoutInflater layoutInflate = null;
    boolean pullToRefresh = false;
    boolean isFlinging = false;
    /**
     * Runnable that hides the letter overlay; onScroll reposts it with a one-second delay, so the
     * overlay disappears one second after its last update.
     */
    private final RemoveWindow mRemoveWindow = new RemoveWindow();
    Handler mHandler = new Handler();
    private WindowManager mWindowManager;
    /**
     * Becomes true on the first handler turn after init, just before the overlay is added to the
     * window; the overlay is only updated while it is true.
     */
    private boolean mReady;
    /**
     * First letter last shown in the overlay; the overlay is only switched visible again when the
     * letter changes.
     */
    private char mPrevLetter = Character.MIN_VALUE;
    private TextView mDialogText;
    private boolean mShowing;
    /**
     * Rows per page, 50 until init copies the composite's pageSize; SetSectionIndex2 and
     * setSectionCount size the section windows with it.
     */
    int pageSize = 50;
    private boolean useIndexedList = false;
    RelativeLayout container = null;
    /**
     * Position recorded by setSelection; show only checks whether it is 0, and then in HOURS mode
     * jumps to the top once and sets it to 1 so later pages do not jump again.
     */
    int selectionPosition = -1;
    /**
     * Hours per section in HOURS mode; 24 divided by it gives the section count, so 1 yields 24
     * sections and 2 yields 12. The division truncates, so a value that does not divide 24 leaves
     * the last hours without a section.
     */
    int indexedListHoursInterval = 1;
    /**
     * JSON date ticks set by setCurrentAgendaDate; while non-empty, every show scrolls to the
     * section of the current hour if that date is today.
     */
    private String _CurrentAgendaDate = "";

    /**
     * Only allocates the row store and the shared page click handler; init must be called before
     * show, setPageInfo or any method that touches the list or its adapter.
     */
    public ADDTable(IDevContainer dc) {
        super(dc, 1);
        _fieldData = new Vector();
        _pageClick = new PageClick();
    }

    public ListView getListVw() {
        return this._listView;
    }

    /**
     * Number of visible composites in the owning layout. Above 1, the composite name header is
     * added, the empty-text view stays hidden, and the list is sized to its content instead of to
     * the screen.
     */
    public int visibleMulCompTypeCounts() {
        return this._composite.GetLayout().get_visibleMulCompTypeCounts();
    }

    /**
     * True only while the list is in the fling scroll state, as tracked by onScrollListener.
     */
    public boolean isFlinging() {
        return isFlinging;
    }

    /**
     * Builds the view tree: container, a RelativeLayout, holds the list or the inflated
     * indexed-list layout, the pager when paging by buttons, and the footer pinned to its bottom;
     * container is then added to the panel. The style and headers flags go to the
     * ADDStyleListField that renders rows.
     */
    public void init(int type, JSONObject style, boolean headers, boolean growingList, boolean enableFastScroll,
                     boolean multiRowSelect) {
        this.pageSize = ((TableView) this._composite).pageSize;
        this.useIndexedList = ((TableView) this._composite).useIndexedList;

        this.listType = 2;
        this.style = style;

        this.growingList = growingList;
        this.enableFastScroll = enableFastScroll;
        this.multiRowSelect = multiRowSelect;

        this.lf = new ADDStyleListField(_activity, this.listType, this.style, headers, this);

        layoutInflate = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        container = new RelativeLayout(_activity);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));


        footer = new LinearLayout(_activity);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footer.setLayoutParams(lp);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(Color.LTGRAY);
        footer.setVisibility(View.GONE);

        // The indexed-list layout is inflated in every case, but it is only added to container
        // when useIndexedList is set; otherwise a plain or pull-to-refresh list is created in
        // code.
        LinearLayout view = (LinearLayout) layoutInflate.inflate(ADDConstants.CustomR.layout.list_view_indexed(), null);

        if (useIndexedList) {

            _listView = (IndexableListView) view.findViewById(ADDConstants.CustomR.id.listviewindexed());
            _listView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Indexed lists always show the fast-scroll thumb, which takes its letters from the
            // adapter's getSections and its jump targets from getPositionForSection, as the
            // adapter is a SectionIndexer.
            _listView.setFastScrollEnabled(true);
        } else {
            // ShowRefresh in the composite's settings chooses a pull-to-refresh list, with this
            // table registered as its refresh listener.
            pullToRefresh = this._composite.getCDValue("ShowRefresh", false);
            if (pullToRefresh) {
                PullToRefreshListView listView = new PullToRefreshListView(_activity);
                _listView = listView;
                listView.setOnRefreshListener(this);
            } else {
                // The plain list catches an IndexOutOfBoundsException thrown while drawing its
                // children and only logs it, so such an exception does not propagate out of the
                // draw.
                _listView = new ListView(_activity) {

                    @Override
                    protected void dispatchDraw(Canvas canvas) {

                        try {
                            super.dispatchDraw(canvas);
                        } catch (IndexOutOfBoundsException e) {
                            Trace.WriteError("ListView.dispatchDraw", e.getMessage());
                        }

                    }

                };
            }
            _listView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The tag lets code that only holds the ListView find this table.
        _listView.setTag(this);

        _listView.setOnItemClickListener(new ItemClickListener());

        // For two specific layout ids the list uses thin white dividers of 0.5 dp.
        if (this._composite.GetLayout().getId() == 12002367 || this._composite.GetLayout().getId() == 12002949 ) {
            _listView.setDivider(new ColorDrawable(Color.WHITE));
            _listView.setDividerHeight(Application.getTheApp().getDeviceInfo().getPxlFromDpi(0.5));
        }

        // Touch x is only needed to find checkbox taps, so the touch listener is attached only in
        // multi-select mode.
        if (multiRowSelect)
            _listView.setOnTouchListener(new TouchEventListener());
        _listView.setOnCreateContextMenuListener(new OnCreateMenuListener());

        _listView.setOnItemSelectedListener(new ItemSelectedListener());

        _listView.setOnScrollListener(new onScrollListener());

        _listView.setSelectionAfterHeaderView();
        _listView.setItemsCanFocus(true);
        _listView.setScrollingCacheEnabled(false);

        // Indexed lists already enabled fast scroll above, so this only applies to plain lists.
        if (enableFastScroll && !useIndexedList)
            _listView.setFastScrollEnabled(enableFastScroll);

        final String compositeName = this._composite.getDAOADTComposite().Composite.Name;
        final String conditionKey = this._composite.getLayoutCell().getLSCell().ConditionKey;

        // The composite name is shown as a list header only when several composites are visible
        if (!compositeName.isEmpty() && visibleMulCompTypeCounts() > 1) {

            // Default header colours; the same two layout ids switch to the dashboard colour set
            // and background.
            int backColor = ADDConstants.COLOR.LID_COMPOSITEHEADERBG;
            int textSColor = ADDConstants.COLOR.COMPOSITEHEADER_FONT_COLOR;
            int headerBg = ADDUtil.getResource("compositeheaderbg");
            if (this._composite.GetLayout().getId() == 12002367 || this._composite.GetLayout().getId() == 12002949 ) {
                backColor = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADERBG;
                textSColor = ADDConstants.COLOR.DASHBOARD_COMPOSITEHEADER_FONT_COLOR;
                headerBg = ADDUtil.getResource("dashboardcompositeheaderbg");
            }


            LinearLayout layout = new LinearLayout(_activity);
            layout.setId(ADDConstants.CustomR.id.ListView.listViewHeader());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            String headerIcon = this._composite.getCDValue("HeaderIcon", null);
            if (headerIcon != null && headerIcon.length() > 0) {
                Drawable img = _activity.getResources().getDrawable(ADDUtil.getResource(headerIcon));
                ImageView headerImgView = new ImageView(_activity);
                headerImgView.setAdjustViewBounds(true);
                headerImgView.setImageDrawable(img);
                layout.addView(headerImgView);
            }
            TextView ch = new TextView(_activity);
            // The setBackgroundResource call further down replaces this colour as the background.
            ch.setBackgroundColor(backColor);
            ch.setTextSize(14);
            ch.setText(compositeName);
            ch.setTextColor(textSColor);
            ch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ch.setBackgroundResource(headerBg);
            // Without an icon the header text gets 8 px of left padding; with one, the icon sits
            // before it.
            if (headerIcon == null || headerIcon.length() == 0) {
                ch.setPadding(8,
                        0, 0, 0);
            }
            ch.setTypeface(ch.getTypeface(), Typeface.BOLD);


            // 20 dp header height; getMeasuredHeightofListView adds the same 20 dp when it meets
            // this header by its id.
            final int height = Application.getTheApp().getDeviceInfo().getPxlFromDpi(20);

            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));

            layout.setBackgroundResource(headerBg);
            layout.addView(ch);

            // Adding a header shifts every list position by one, which resolvePosition removes
            // using getHeaderViewsCount.
            _listView.addHeaderView(layout);

            ((ADDScreenActivity) _activity).setViewsToBeRemoved(ch);
        }

        _listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The adapter constructor calls setSectionArray, which reads the composite's
        // _indexed_list_id with equalsIgnoreCase, so that id must already be non-null here.
        _listAdapter = new TableViewAdapter(_activity, android.R.layout.simple_list_item_1,
                new Vector());

        _listView.setAdapter(_listAdapter);

        _emptyView = new TextView(_activity);
        _emptyView.setText("No information available.");
        _emptyView.setVisibility(View.GONE);
        // With several visible composites the empty-text view is not added at all; show also keeps
        // it hidden in that case.
        if (visibleMulCompTypeCounts() <= 1)
            _panel.add(_emptyView);

        Display display = _activity.getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, footer.getId());

        // In indexed mode the whole inflated layout goes in, keeping the list inside its own
        // parent layout, which reDrawLstView later resizes.
        if (useIndexedList) {
            container.addView(view);
        } else {
            _listView.setLayoutParams(params);
            container.addView(_listView);
        }

        // Only button paging gets a pager; setPageInfo returns without changes while _pager is
        // null.
        if (!growingList) {
            _pager = (TableLayout) layoutInflate.inflate(ADDConstants.CustomR.layout.pager(), null);
            container.addView(_pager);
        }
        container.addView(footer);
        _panel.add(container);

        mWindowManager = (WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE);
        // Letter overlay shown during fast scrolling; it starts invisible.
        mDialogText = (TextView) layoutInflate.inflate(ADDConstants.CustomR.layout.list_position(), null);
        mDialogText.setVisibility(View.INVISIBLE);
        ((ADDScreenActivity) _activity).setViewsToBeRemoved(mDialogText);

        // Posting defers adding the overlay window until after init returns; the window is neither
        // focusable nor touchable, so touches pass to the list beneath. If addView fails, the
        // exception goes to RenvoliaException.InnerException and mReady stays true.
        mHandler.post(new Runnable() {
            public void run() {
                mReady = true;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                try {
                    mWindowManager.addView(mDialogText, lp);
                } catch (Exception ex) {
                    RenvoliaException.InnerException(ex);
                }
            }
        });
    }

    /**
     * Reads a field of the current row by field id; returns null before any row is selected.
     */
    public String getValue(String id) {
        if (-1 == selectedRowIndex)
            return null;

        return getValue(selectedRowIndex, id);
    }

    /**
     * selectedRows holds the row positions of the ticked rows (onItemClick's positions less the
     * header views), as Integers. Each is read back through getValue with field id "-1".
     */
    public Object[] getValues() {
        // The result has one slot per ticked row, in the order the rows were ticked; with nothing
        // ticked it is an empty array.
        Object[] values = new Object[selectedRows.size()];

        int l = selectedRows.size();

        for (int i = 0; i < l; i++) {
            String selRowIndexStr = selectedRows.get(i).toString();
            int selRowIndex = Integer.parseInt(selRowIndexStr);
            String value = getValue(selRowIndex, "-1");
            values[i] = value;
        }

        return values;
    }

    /**
     * Passes the column definitions to the list field, which uses them when drawing rows.
     */
    public void setHeaders(FieldInfo[] hdrs) {
        if (2 == listType) {
            lf.setFields(hdrs);
        }
    }

    /**
     * Handles three modes. A growing list with footer only remembers whether a next page exists; a
     * growing list without footer shows a Show more... label below the list; otherwise the pager's
     * Prev and Next buttons are enabled or disabled.
     */
    public void setPageInfo(boolean hasPrev, boolean hasNext) {
        if (growingList && useFooterView) {
            moreAvailable = hasNext;
        } else if (growingList && !useFooterView) {
            // The current row is cleared, so getValue returns null until another row is picked.
            selectedRowIndex = -1;
            String text = "";
            if (hasNext)
                text = "Show more...";

            // The label is taken out and added again each time, so a single copy is re-appended at
            // the end of the panel.
            if (_autoGrow != null)
                _panel.getFieldManager().removeView(_autoGrow);

            if (_autoGrow == null) {
                _autoGrow = new TextView(_activity);

                _autoGrow.setGravity(Gravity.RIGHT);

                _autoGrow.setTypeface(Typeface.DEFAULT_BOLD);
                _autoGrow.setFocusable(true);
                _autoGrow.setText(text);

                // Focusing the label requests the next page only while it reads Show more...;
                // switching the text to Loading... keeps a second focus from sending another
                // request, and selectRow records how many items were showing.
                _autoGrow.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus) {

                            String next = "Show more...";
                            if (_autoGrow.getText().equals(next)) {
                                ((TableView) _composite).onPage("N");
                                _autoGrow.setText("Loading...");
                                selectRow = _listView.getAdapter().getCount();
                            }
                        }

                    }
                });
                _autoGrow.setClickable(true);
                _autoGrow.setTag("N");
                _autoGrow.setOnClickListener(_pageClick);
            } else {
                _autoGrow.setText(text);
            }
            _panel.add(_autoGrow);
        } else {
            if (_pager == null)
                return;

            // When neither direction is available the buttons keep their previous state.
            if (!hasPrev && !hasNext) {
                return;
            }

            Button prev = (Button) _pager.findViewById(ADDConstants.CustomR.id.ButtonPrev());
            Button next = (Button) _pager.findViewById(ADDConstants.CustomR.id.ButtonNext());

            // PageClick reads these tags: P pages back, N pages forward.
            prev.setTag("P");
            next.setTag("N");

            prev.setOnClickListener(_pageClick);
            next.setOnClickListener(_pageClick);

            if (hasPrev) {
                prev.setEnabled(true);
                prev.setFocusable(true);
            } else {
                prev.setEnabled(false);
                prev.setFocusable(false);
            }

            if (hasNext) {
                next.setEnabled(true);
                next.setFocusable(true);
            } else {
                next.setEnabled(false);
                next.setFocusable(false);
            }
        }
    }

    /**
     * Removes the list's child views, then drops all data through resetData.
     */
    public void reset() {
        if (2 == listType) {
            _listView.removeAllViewsInLayout();
        }
        resetData();
    }

    /**
     * Empties the list field, the adapter, _fieldData and the ticked rows. In indexed mode the
     * adapter keeps its section counts and requested-section list, so those sections are not
     * requested again until setSectionCount rebuilds them.
     */
    public void resetData() {
        if (null != lf) {
            lf.delete();
        }

        if (null != _listAdapter) {
            _listAdapter.ResetData();
        }

        if (null != _fieldData) {
            _fieldData.removeAllElements();
        }

        selectedRows.clear();

    }

    /**
     * In the Show more mode the label's text is replaced too; its focus listener then no longer
     * matches Show more... and requests no pages until setPageInfo sets the text again.
     */
    public void setEmptyString(String s) {
        if (_emptyView != null) {
            _emptyView.setText(s);
        }

        if (growingList && !useFooterView) {
            if (_autoGrow != null)
                _autoGrow.setText(s);
        }
    }

    /**
     * Null rows are ignored. _fieldData and the list field take the page before the adapter does,
     * because in indexed mode the adapter's AddRows removes each row from the vector it is given
     * while filing rows into sections.
     */
    public void show(Vector rows, Object pageInfo) {
        if (rows == null)
            return;

        if (useIndexedList)
            addRows_Indexed(rows, pageInfo);
        else
            addRows(rows);

        lf.addRowData(rows);

        // A growing list appends the page to the adapter; a paged list clears the adapter and
        // refills it from all rows the list field holds.
        if (growingList) {
            _listAdapter.AddRows(rows, pageInfo);
        } else {
            _listAdapter.ResetData();
            _listAdapter.AddRows(lf.getRowData(), pageInfo);
        }

        // With no rows the list is hidden; the empty text is shown only when this is the sole
        // visible composite.
        if (lf.getSize() == 0) {
            if (visibleMulCompTypeCounts() > 1)
                _emptyView.setVisibility(View.GONE);
            else
                _emptyView.setVisibility(View.VISIBLE);

            _listView.setVisibility(View.GONE);
        } else {
            _listView.setVisibility(View.VISIBLE);
            _emptyView.setVisibility(View.GONE);
        }

        _listAdapter.Refresh();
        // In HOURS mode the first show after setSelection(0) moves to the top; selectionPosition
        // then becomes 1 so later pages keep the scroll position.
        if (null != _listAdapter && _listAdapter._indexed_list_id.equalsIgnoreCase("HOURS"))
            if (selectionPosition == 0) {
                _listView.setSelection(0);
                selectionPosition = 1;
            }

        // Resizing follows the data change so a content-sized list includes the new rows.
        reDrawLstView();

        // getCurrentTimeForThisDate returns -1 unless the agenda date is today, and
        // scrollToSection ignores -1.
        if (_CurrentAgendaDate != null && _CurrentAgendaDate.length() > 0) {
            _listAdapter.scrollToSection(_listAdapter.getCurrentTimeForThisDate(_CurrentAgendaDate));
        }

    }


    /**
     * Files the rows of one indexed page into _fieldData at the place their section takes among
     * the requested sections, so positionToRow can map list positions onto it.
     */
    public void addRows_Indexed(Vector vRows, Object pageInfo) {

        // pageInfo is a Vector whose element 1 holds the requested range: start and end hour keys
        // separated by a comma in HOURS mode, such as 9a,3p, or quoted letters such as 'C','F',
        // where the start letter is the character at index 1.
        Vector cols = (Vector) pageInfo;
        String section = (String) cols.elementAt(1);

        String start_end[] = section.split(",");

        int current_pos;
        if (_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")) {
            current_pos = Arrays.asList(_listAdapter.mSections).indexOf(start_end[0]);
        } else {
            current_pos = Arrays.asList(_listAdapter.mSections).indexOf(section.substring(1, 2));
        }

        // rows of this page are inserted after the rows of the already loaded sections before it
        int insertPos = _listAdapter.getPositionForLoadedSections(current_pos);
        Vector newRows = new Vector();

        if (vRows == null)
            return;

        int rowCount = vRows.size();
        if (rowCount > 0) {
            _fieldData.ensureCapacity(_fieldData.size() + rowCount);

            for (int i = 0; i < rowCount; ++i) {
                FieldValue[] rowData = (FieldValue[]) vRows.elementAt(i);
                // Each row becomes a hashtable from field id to a FieldData holding only the
                // value, the same shape addRows builds through addField.
                Hashtable toHash = new Hashtable();
                for (int j = 0, fld_count = rowData.length; j < fld_count; ++j) {
                    FieldData f = new FieldData(0, null, null,
                            null, rowData[j].Value, false, false, false, null);
                    toHash.put(rowData[j].Id, f);
                }
                newRows.addElement(toHash);
            }

            // The clamp keeps addAll from receiving an index past the end, as when an earlier
            // requested section's rows have not arrived yet.
            if (insertPos >= _fieldData.size())
                insertPos = _fieldData.size();
            _fieldData.addAll(insertPos, newRows);
        }
    }

    /**
     * Appends rows in order; each row's index is the size of _fieldData before its hashtable is
     * added, and its fields are stored under that index with addField.
     */
    public void addRows(Vector vRows) {
        if (vRows == null)
            return;

        int rowCount = vRows.size();
        if (rowCount > 0) {
            _fieldData.ensureCapacity(_fieldData.size() + rowCount);

            for (int i = 0; i < rowCount; ++i) {
                FieldValue[] rowData = (FieldValue[]) vRows.elementAt(i);
                int idx = _fieldData.size();
                // push a new row onto fieldData
                Hashtable toHash = new Hashtable();
                _fieldData.addElement(toHash);
                for (int j = 0, fld_count = rowData.length; j < fld_count; ++j) {
                    FieldData f = new FieldData(0, null, null,
                            null, rowData[j].Value, false, false, false, null);
                    addField(idx, rowData[j].Id, f);
                }
            }
        }
    }

    /**
     * Returns null when no row is selected, the list is empty or the composite has no context
     * actions. Each action Id must parse as an int, which becomes the menu item's id; otherwise
     * parseInt throws.
     */
    public Vector GetContextMenuItems() {
        if ((-1 == _listView.getSelectedItemPosition()) || _listView.getAdapter().getCount() <= 0)
            return null;

        Vector actions = _composite.GetContextActions();
        int menuCount = actions.size();
        if (0 == menuCount)
            return null;

        Vector menuItems = new Vector();

        for (int i = 0; i < menuCount; ++i) {
            FieldValue fv = (FieldValue) actions.elementAt(i);

            menuItems.add(i, new MenuCellItem(Integer.parseInt(fv.Id), 0, fv.Id, fv.Value, "", ""));
        }

        return menuItems;
    }

    void setstyles(View view) {
        try {
            boolean listviewChild = false;
            if (view.getParent() instanceof ListView)
                listviewChild = true;

            Drawable draw = _activity.getResources().getDrawable(ADDUtil.getResource("menuitem_background_focus9"));

            int[] states = {
                    android.R.attr.state_pressed,
                    android.R.attr.state_focused
            };

            draw.setState(states);

            view.getBackground();

        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Returning false leaves the touch to the list, so the click still fires after touchX is
     * recorded.
     */
    class TouchEventListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            touchX = (int) event.getX();
            return false;
        }
    }

    /**
     * Turns a ListView position into a data position by removing header views, plus one more with
     * pull-to-refresh. For example, with the composite header and pull-to-refresh, list position 3
     * becomes row 1.
     */
    public int resolvePosition(int position) {
        position = position - _listView.getHeaderViewsCount();

        position = pullToRefresh ? position - 1 : position;
        return position;
    }


    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> list, View view, int position, long id) {
            setstyles(view);

            selectedRowIndex = resolvePosition(position);

            // Indexed lists count unloaded sections in their positions, so positionToRow maps the
            // position to an index among loaded rows.
            if (useIndexedList)
                selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);

            // ShowProgress tables hand the click to the data manager instead: the selected row's
            // value for that field id is the key into the URL status map, an absent or empty
            // status counts as 0, and nothing after this block runs.
            if (_composite.getCDValue("ShowProgress", false)) {

                String currLintUrl = ADDTable.this.getValue("1200020102");
                String state = (String) Application.getTheDM().getUrlsStatusMap().get(currLintUrl);
                int status = 0;

                if (state != null && state.length() > 0)
                    status = Integer.parseInt(state);

                int eventId = _composite.GetLayout().getEventId();

                Application.getTheDM().handleResourceClick(view, currLintUrl, status, eventId);
                return;
            }
            Vector actions = _composite.GetContextActions();

            // In multi-select mode a tap within checkBoxWidth of the right screen edge toggles the
            // row's checkbox; the casts expect the row view's second child to be a LinearLayout
            // whose first child is the CheckBox.
            if (multiRowSelect && touchX > displayWidth - checkBoxWidth) {  //multirowselect and clicked on checkboxgroup
                LinearLayout ll1 = (LinearLayout) view;
                LinearLayout ll = (LinearLayout) ll1.getChildAt(1);
                CheckBox cb = (CheckBox) ll.getChildAt(0);
                if (cb.isChecked()) {
                    // Integer.valueOf makes this Vector.remove(Object), which removes the matching
                    // value rather than the element at that index.
                    selectedRows.remove(Integer.valueOf(resolvePosition(position)));
                } else {
                    selectedRows.add(Integer.valueOf(resolvePosition(position)));
                }

                cb.toggle();
            } else {
                // Any other tap fires action -6 once, and only if the composite lists -6 among its
                // context actions.
                for (int i = 0, l = actions.size(); i < l; ++i) {
                    FieldValue ac = (FieldValue) actions.elementAt(i);
                    if (ac.Id.equals(Integer.toString(-6))) {
                        ((TableView) _composite).notifyAction(Integer.toString(-6));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Points selectedRowIndex at the long-pressed row before notifying, so getValue calls made for
     * the action read that row.
     */
    class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item) {
            AdapterView.AdapterContextMenuInfo acmInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            selectedRowIndex = resolvePosition(acmInfo.position);
            ((TableView) _composite).notifyAction(Integer.toString(item.getItemId()));
            return true;
        }
    }

    /**
     * Builds the context menu from the composite's actions in their order; each item's id is the
     * action Id parsed as an int, which MenuItemClickListener passes back as a string.
     */
    class OnCreateMenuListener implements View.OnCreateContextMenuListener {
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            Vector actions = _composite.GetContextActions();
            int l = actions.size();
            if (0 == l)
                return;

            for (int i = 0; i < l; ++i) {
                FieldValue fv = (FieldValue) actions.elementAt(i);
                MenuItem mi =
                        menu.add(0, Integer.parseInt(fv.Id), i, fv.Value);
                mi.setOnMenuItemClickListener(new MenuItemClickListener());
            }
        }
    }

    /**
     * Pages in the direction stored in the clicked view's tag, P or N as set by setPageInfo.
     */
    class PageClick implements View.OnClickListener {

        public void onClick(View v) {
            String direction = (String) v.getTag();
            ((TableView) _composite).onPage(direction);
        }
    }

    class onFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }

    /**
     * Uses the active layout's last height for index 2, which reDrawLstView takes off the list size.
     */
    public int getExpectedAdsHeight() {
        return Application.getTheLM().getActiveLayout().getLastHeight(2);
    }

    /**
     * Sums the natural height of every list item plus one divider each, on top of the list's
     * padding. makeMeasureSpec(0, 0) is the UNSPECIFIED mode, so each row reports its full height.
     * An empty list in a multi-composite layout measures 0.
     */
    public int getMeasuredHeightofListView() {
        if (_listView.getCount() == 0 && this.visibleMulCompTypeCounts() > 1)
            return 0;

        ListAdapter mAdapter = _listView.getAdapter();

        int totalHeight = 0;
        int desiredWidth = _listView.getWidth();

        totalHeight = _listView.getPaddingTop() + _listView.getPaddingBottom();

        int count = _listView.getCount();

        for (int i = 0; i < count; i++) {

            // Once a header view is added, the ListView's adapter wraps the table adapter together
            // with the header, so index 0 can be the composite header.
            View listItem = mAdapter.getView(i, null, _listView);

            // The composite header counts a fixed 20 dp, matching its layout height, and only when
            // at least one more item follows.
            if (listItem.getId() == ADDConstants.CustomR.id.ListView.listViewHeader()) {
                if (_listView.getCount() > 1)
                    totalHeight = totalHeight + Application.getTheApp().getDeviceInfo().getPxlFromDpi(20);
                continue;
            }

            listItem.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, 0));
            totalHeight += listItem.getMeasuredHeight() + _listView.getDividerHeight();
        }

        return totalHeight;
    }

    /**
     * Sums a dp offset over the layout's cells: 44 for each composite of type 9 and 50 for each
     * type-4 menu with style 1. reDrawLstView converts the total to pixels and takes it off the
     * list height.
     */
    @Override
    int getMenuSearchOffset() {
        int menuSearchOffset = 0;

        Vector v = this._composite.GetLayout().getLayoutCells();
        for (int i = 0; i < v.size(); i++) {
            LayoutCell LC = (LayoutCell) v.elementAt(i);
            Composite comp = LC.getComposite();
            if (comp != null) {
                if (comp.getCompositeType() == 9)
                    menuSearchOffset += 44;
                else if (comp.getCompositeType() == 4 && ((Menu) comp).getMenuStyle() == 1)
                    menuSearchOffset += 50;
            }
        }

        return menuSearchOffset;
    }

    /**
     * Sizes the list's parent so the list fills the screen below the header. The header falls back
     * to 40 dp when its height is 0. The ads height, 32 dp of footer padding and the menu offset
     * are converted from dp and taken off. The 35 px conditions row is subtracted when that row is
     * shown unscrolled. The result is scaled by the composite's Height fraction when that is set.
     */
    public void reDrawLstView() {
        // reset the layout height so that it adjusts correctly
        if (_listView == null)
            return;

        if (_listView.getLayoutParams() == null)
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        Display display = this._activity.getWindowManager().getDefaultDisplay();

        int menuSearchOffset = getMenuSearchOffset();

        int headerSize = this._composite.GetLayout().getContainer().getmainpanel().getHeaderHeight();

        if (headerSize == 0)
            headerSize = Application.getTheApp().getDeviceInfo().getPxlFromDpi(40);

        int size = display.getHeight() - headerSize;

        int footerPadding = 32;
        int adsHeight = this.getExpectedAdsHeight();

        int padding = 0;

        // Worked example, if getPxlFromDpi gives 3 px per dp: a 1920 px display with header height
        // 0 falls back to 120 px, leaving 1800; ads 50, footer 32 and menu offset 44 make 126 dp,
        // or 378 px, leaving 1422.
        size -= Application.getTheApp().getDeviceInfo().getPxlFromDpi(adsHeight + footerPadding + padding + menuSearchOffset);

        // If "show conditions" option is true hide conditions row height from the available list length,
        // unless the conditions header is shown scrolled
        TableView tw = (TableView) this._composite;
        if (tw.showConditions() == true) {
            boolean condHeaderScrolled = this._composite.getCDValue("ShowHeaderScrolled", false);
            if (condHeaderScrolled == false) // Conditions row visible in list
            {
                // These 35 are taken off in pixels without dp conversion, so 1422 becomes 1387 in
                // the example.
                size -= 35;
            }
        }

        float lscFillHeight = 0;
        if (this._composite.getDAOADTComposite().Composite.Height != null)
            lscFillHeight = new Float(this._composite.getDAOADTComposite().Composite.Height).floatValue();

        Application.getTheApp().getDeviceInfo().getPxlFromDpi(15);

        // The compound assignment truncates back to int: 1387 with a Height of 0.5 becomes 693.
        if (lscFillHeight != 0)
            size *= lscFillHeight;

        // With the action footer showing, the list's own height leaves room for the footer.
        if (footer.getVisibility() != View.GONE)
            _listView.getLayoutParams().height = size - footer.getHeight();

        int listheight = 0;
        // With several composites or a conditional composite in the layout the list is sized to
        // its content; otherwise it fills the computed screen space.
        if (visibleMulCompTypeCounts() > 1 || this._composite.GetLayout().hasConditionalComp()) {
            listheight = getMeasuredHeightofListView();
        } else {
            listheight = size;
        }

        // The indexed list's direct parent is the inflated layout; a plain list sits in container,
        // so the LinearLayout holding container is resized instead.
        if (useIndexedList) {
            ((LinearLayout) _listView.getParent()).getLayoutParams().height = listheight;
        } else {
            ((LinearLayout) _listView.getParent().getParent()).getLayoutParams().height = listheight;
            // For the two dashboard layout ids the layout one level further up gets weight 0, so
            // it takes no share of spare space and keeps its own height.
            if (this._composite.GetLayout().getId() == 12002367 || this._composite.GetLayout().getId() == 12002949) {
                LinearLayout viewbeforegrid = ((LinearLayout) _listView.getParent().getParent().getParent());
                LinearLayout.LayoutParams lspar = (LinearLayout.LayoutParams) viewbeforegrid.getLayoutParams();
                lspar.weight = 0;
            }
        }
    }

    /**
     * Shows the footer and adds one button per composite action only for multi-select tables with
     * actions; style 3 actions get no button. Buttons are appended to whatever the footer already
     * holds.
     */
    public void RenderListViewAction() {
        String label = "";
        if (multiRowSelect && null != this._composite.getDAOADTComposite().Composite.CompositeActions) {
            this.footer.setVisibility(LinearLayout.VISIBLE);
            DAOCompositeAction compActions[] = this._composite.getDAOADTComposite().Composite.CompositeActions;
            int i = 0;
            while (null != this._composite.getDAOADTComposite().Composite.CompositeActions
                    && i < this._composite.getDAOADTComposite().Composite.CompositeActions.length) {
                DAOCompositeAction action = compActions[i];
                if (action.Style != 3) {
                    DAOAction daoAction = this._composite.getAction(action.ActionId);
                    label = this._composite.GetActionName(daoAction, action.Name);
                    addAction(label, action.ActionId, action.Style);
                }
                ++i;
            }
        } else {
            this.footer.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * GetButtonSpecifications supplies the width and text size; the button's id is the action id
     * and its clicks go to the shared _bch handler.
     */
    public void addAction(String name, int ID, int style) {
        int arr[] = GetButtonSpecifications();
        int width = arr[0];
        int textSize = arr[1];

        Button b1 = new Button(_activity);
        b1.setText(name);
        b1.setId(ID);
        b1.setOnClickListener(_bch);
        b1.setWidth(width);
        b1.setTextSize(textSize);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        b1.setLayoutParams(lp);
        b1.setGravity(Gravity.CENTER);

        footer.addView(b1);

    }


    /**
     * Reloads the composite, then ends the pull-to-refresh animation; if Refresh throws, the stack
     * trace is printed and the animation is not ended.
     */
    public void refresh() {
        try {
            _composite.Refresh(null);
            if (pullToRefresh) ((PullToRefreshListView) _listView).onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }

    /**
     * Hides the letter overlay only if it is showing, so repeated calls do nothing.
     */
    private void removeWindow() {
        if (mShowing) {
            mShowing = false;
            mDialogText.setVisibility(View.INVISIBLE);
        }
    }

    class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Key or trackball selection. When more pages exist and the last adapter item is selected,
         * the next page is requested: in indexed mode through fetchRecord, otherwise through
         * onPage with N.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedRowIndex = resolvePosition(position);
            if (moreAvailable) {
                if (position + 1 == _listAdapter.getCount()) {
                    if (useIndexedList) {
                        selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);
                        _listAdapter.getSectionRowFromPosition(position);
                        _listAdapter.fetchRecord();
                    } else {
                        ((TableView) _composite).onPage("N");
                    }
                }
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    class onScrollListener implements AbsListView.OnScrollListener {

        /**
         * isFlinging is true only while the scroll state is FLING; any other state clears it.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                isFlinging = true;
            } else
                isFlinging = false;

        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The last item is visible when the first visible index plus the visible count reaches
            // the total; items 40 to 49 of 50 give 50.
            int itr_count = firstVisibleItem + visibleItemCount;
            int curr_view_itr_count = itr_count - 1;
            if (itr_count == totalItemCount) {
                selectedRowIndex = resolvePosition(curr_view_itr_count);

                // Another page is requested only if the composite reported more data and
                // getIsInCall is false.
                if (moreAvailable && !((TableView) _composite).getIsInCall()) {
                    if (useIndexedList) {
                        selectedRowIndex = _listAdapter.positionToRow(selectedRowIndex);

                        // After a jump through the fast-scroll index, fetchRecord runs from the
                        // section that jump set; otherwise only when the row after the end is not
                        // loaded, starting from the section getSectionRowFromPosition just stored
                        // in _sectionPos.
                        if (_listAdapter._sectionWasClicked) {

                            _listAdapter.getSectionRowFromPosition(totalItemCount + 1);
                            _listAdapter.fetchRecord();
                        } else {
                            if (_listAdapter.getSectionRowFromPosition(totalItemCount + 1) == null)
                            {
                                _listAdapter._sectionIndex1 = _listAdapter._sectionPos;
                                _listAdapter.fetchRecord();
                            }
                        }
                    } else {
                        ((TableView) _composite).onPage("N");
                    }
                }
            }

            enableFastScroll = false;
            if (enableFastScroll && mReady && _fieldData != null && _fieldData.size() > 0) {

                FieldValue[] rowData = null;

                if (useIndexedList)
                    rowData = _listAdapter.getSectionRowFromPosition(firstVisibleItem);
                else
                    rowData = (FieldValue[]) _listAdapter._rowCollection.elementAt(firstVisibleItem);

                if (rowData == null || rowData[0].Value == null || rowData[0].Value.length() == 0)
                    return;

                char firstLetter = rowData[0].Value.toUpperCase().charAt(0);

                if (!mShowing && firstLetter != mPrevLetter) {
                    mShowing = true;
                    mDialogText.setVisibility(View.VISIBLE);
                }
                mDialogText.setText(Character.valueOf(firstLetter).toString());
                mHandler.removeCallbacks(mRemoveWindow);
                mHandler.postDelayed(mRemoveWindow, 1000);
                mPrevLetter = firstLetter;
            }
        }

    }

    /**
     * Adapter over FieldValue[] rows, despite its String element type: getCount and getView are
     * overridden and rows are kept in _rowCollection, or in indexed mode in _rowSectionCollection
     * keyed by section index. Indexed positions are mapped to sections by running sums over
     * _sectionCount, which holds every section's full total, loaded or not.
     */
    public class TableViewAdapter extends ArrayAdapter<String> implements SectionIndexer {

        /**
         * Holds the same Vector passed to the constructor; non-indexed mode reads and appends rows
         * here.
         */
        Vector _rowCollection = new Vector();
        /**
         * Section index to the rows received for it, in order; an absent key means the section is
         * not loaded.
         */
        Hashtable<Integer, Vector> _rowSectionCollection = new Hashtable();
        int _rowCount = -1;
        Context _context = null;
        /**
         * End of the section window to request, exclusive; _sectionIndex1 is its start.
         */
        public int _sectionIndex2;
        String _indexed_list_id;
        /**
         * Total row count per section, indexed like mSections; setSectionCount replaces it.
         */
        Vector<Integer> _sectionCount = new Vector<Integer>(27);
        /**
         * Letter sections: # at index 0, then A to Z at indexes 1 to 26; in HOURS mode
         * setSectionArray replaces it with hour keys.
         */
        private String[] mSections = {"#",
                "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
                "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
                "Y", "Z"};
        /**
         * Header labels for HOURS sections; setSectionArray rebuilds them in the configured time
         * format.
         */
        private String[] mSectionHours = {"12:00 AM", "01:00 AM", "02:00 AM",
                "03:00 AM", "04:00 AM", "05:00 AM", "06:00 AM", "07:00 AM",
                "08:00 AM", "09:00 AM", "10:00 AM", "11:00 AM", "12:00 PM",
                "01:00 PM", "02:00 PM", "03:00 PM", "04:00 PM", "05:00 PM",
                "06:00 PM", "07:00 PM", "08:00 PM", "09:00 PM", "10:00 PM", "11:00 PM"};

        /**
         * Hour keys for each of the 24 hours, which setSectionCount adds up when a section spans
         * more than one hour.
         */
        private String[] mSectionHoursDef = {"12a", "1a",
                "2a", "3a", "4a", "5a", "6a", "7a", "8a",
                "9a", "10a", "11a", "12p", "1p", "2p", "3p",
                "4p", "5p", "6p", "7p", "8p", "9p", "10p", "11p"};

        /**
         * Section found by the last getSectionRowFromPosition call, or set by a fast-scroll jump.
         */
        public int _sectionPos = -1;
        public int _posInCurrentSection = 0;
        public int _sectionIndex1 = -1;
        int _sectionClicked = 0;
        /**
         * Section indexes already requested from the composite, so fetchRecord does not request
         * them again.
         */
        Vector _sectionsRequestedList = new Vector(27);
        /**
         * Set when the fast-scroll index jumps to a section, cleared when AddRows files rows.
         */
        boolean _sectionWasClicked = false;
        /**
         * True when the last AddRows started with no sections loaded; scrollToSection() then stays
         * at position 0.
         */
        boolean _firstLoad = false;

        public TableViewAdapter(Context context, int item,
                                Vector rows) {
            super(context, item);
            _context = context;

            _rowCollection = rows;

            setSectionArray();

        }

        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        /**
         * HOURS mode replaces the letter sections with 24 / indexedListHoursInterval sections
         * starting at midnight UTC today. Each key is the h a format with the space removed,
         * lower-cased, and the last character removed: 9 AM becomes 9am and then 9a. The label
         * uses the configured time format in upper case. With interval 2 the keys are 12a, 2a, 4a
         * and so on.
         */
        public void setSectionArray() {

            _indexed_list_id = ((TableView) _composite)._indexed_list_id;
            int eventId = _composite.GetLayout().getEventId();

            if (_indexed_list_id.equalsIgnoreCase("HOURS")) {

                mSections = null;
                SimpleDateFormat hourDisplayFormat = new SimpleDateFormat("h a", Locale.US);
                SimpleDateFormat sessionDateFormat = new SimpleDateFormat(StoreMgr
                        .getGlobalConfig(eventId)
                        .GetMCTimeFormat(), Locale.US);
                TimeZone tzUTC = TimeZone.getTimeZone("UTC");

                Long now = new Date().getTime();
                // Subtracting the remainder of a day in milliseconds gives midnight UTC, which
                // matches the UTC formatters.
                Date date = new Date(now - now % (3600 * 24 * 1000));

                hourDisplayFormat.setTimeZone(tzUTC);
                sessionDateFormat.setTimeZone(tzUTC);

                int hourInterval = 24 / indexedListHoursInterval;
                mSections = new String[hourInterval];
                mSectionHours = new String[hourInterval];
                for (int index = 0; index < hourInterval; index++) {
                    String formattedDate = hourDisplayFormat.format(date).replace(" ", "").toLowerCase();
                    String sectionHour = sessionDateFormat.format(date).toUpperCase();
                    mSections[index] = formattedDate.replace(formattedDate.substring(formattedDate.length() - 1), "");
                    mSectionHours[index] = sectionHour;

                    date = new Date(date.getTime() + indexedListHoursInterval * 60 * 60 * 1000);

                }
            }
        }

        /**
         * Maps a list position, which counts every section's full total, to an index in
         * _fieldData, which holds only requested sections in section order. It finds the
         * position's section, takes the offset within it from the running sum, and adds the rows
         * of loaded sections before it. With counts 2, 3, 4 and sections 0 and 2 loaded, position
         * 6 lies in section 2 at offset 1, after section 0's 2 rows, giving row 3.
         */
        public int positionToRow(int position) {
            boolean hdnSection = false;
            int firstPosition = 0;

            int _sPos = getSectionForPosition1(position);

            int iter1 = 0, iter2 = 0;
            while (iter1 <= _sPos) {
                iter2 += _sectionCount.get(iter1);

                if (_rowSectionCollection.containsKey(iter1)) {
                    hdnSection = true;
                    firstPosition += _sectionCount.get(iter1);
                }
                iter1++;
            }
            iter2 = iter2 - _sectionCount.get(iter1 - 1);
            iter1 = (hdnSection) ? firstPosition - _sectionCount.get(iter1 - 1) : firstPosition;

            position = position - iter2;
            position = iter1 + position;
            return position;
        }

        /**
         * Returns the end key of the window from _sectionIndex1 to _sectionIndex2: 24p past the
         * last hour section, two quotes past the last letter, otherwise the key at _sectionIndex2,
         * quoted in letter mode. It also marks every section in the window as requested.
         */
        public String getSectionForNextPage() {

            String sections = null;

            int idx1 = _sectionIndex1; //startDate
            int idx2 = _sectionIndex2; //endDate

            int total = mSections.length;

            if (_indexed_list_id.equalsIgnoreCase("HOURS")) {
                if (idx1 == total - 1 || idx2 == total) {
                    sections = "24p";
                } else
                    sections = mSections[idx2];
            } else {

                if (idx1 == 26 || idx2 == 27) {
                    sections = "''";
                } else
                    sections = "'" + mSections[idx2] + "'";
            }

            for (int i = idx1; i < idx2 && i != total + 1; i++) {
                if (!_sectionsRequestedList.contains(i))
                    _sectionsRequestedList.add(i);
            }

            return sections;
        }

        public void ResetData() {
            if (useIndexedList)
                _rowSectionCollection.clear();
            else
                _rowCollection.removeAllElements();
            notifyDataSetChanged();
        }

        /**
         * Indexed mode files a page into sections: the start and end keys from pageInfo become
         * section indexes, then each section from start to end takes up to its count from the
         * front of rows. For 'C','F' with C=2, D=0, E=3 and five rows, C gets two rows, D none and
         * E three, and rows is left empty. An unknown start key counts as section 0, and a page
         * with no rows changes nothing.
         */
        public void AddRows(Vector rows, Object pageInfo) {
            if (useIndexedList) {
                _firstLoad = false;
                if (_rowSectionCollection.size() == 0) {
                    _firstLoad = true;
                }
                Vector cols = (Vector) pageInfo;
                String section = (String) cols.elementAt(1);
                String start_end[] = section.split(",");
                int start_pos = 0;
                int end_pos = 0;
                if (_indexed_list_id.equalsIgnoreCase("HOURS")) {
                    start_pos = Arrays.asList(mSections).indexOf(start_end[0]);
                    end_pos = Arrays.asList(mSections).indexOf(start_end[1]);

                } else {
                    start_pos = Arrays.asList(mSections).indexOf(section.substring(1, 2));
                    end_pos = Arrays.asList(mSections).indexOf(section.substring(5, 6));
                }

                if (_indexed_list_id.equalsIgnoreCase("HOURS")) {
                    String end_2 = start_end[1];
                    // An end key of 11p means the last hour of the day, so filing may run through
                    // every remaining section.
                    if (end_2.equals("11p")) { // End of day list
                        end_pos = mSections.length;
                    }
                } else {
                    String end_2 = section.substring(5, 6);
                    // With an open end such as 'X','' the character at index 5 is a quote, so
                    // filing runs through Z.
                    if (end_2.equals("'")) {
                        end_pos = mSections.length;
                    }
                }
                if (rows.size() == 0)
                    return;

                if (start_pos == -1) {
                    start_pos = 0;
                }

                int rowsInTheCurrentSection = 0;
                Vector sectionRows = new Vector();

                // A section whose count is 0, or that receives no rows, gets no entry and stays
                // unloaded.
                for (int j = start_pos; j <= end_pos && j < _sectionCount.size(); j++) {
                    rowsInTheCurrentSection = _sectionCount.get(j);

                    sectionRows = new Vector();
                    while (rowsInTheCurrentSection > 0 && rows.size() != 0) {
                        sectionRows.add(rows.remove(0));
                        rowsInTheCurrentSection--;
                    }

                    if (sectionRows.size() > 0)
                        _rowSectionCollection.put(j, sectionRows);
                }

                Refresh();

                _sectionWasClicked = false;

            } else {
                // For that one layout id each page replaces the rows; for the others pages are
                // appended.
                if (_composite.GetLayout().getId() == 12002367)
                    _rowCollection.removeAllElements();

                for (Object arr_rows : rows) {
                    _rowCollection.addElement(arr_rows);
                }
            }
        }

        /**
         * Returns the section index holding the current hour when the given /Date(ticks)/ string
         * falls on today, judged in the configured conference time zone, and -1 otherwise,
         * including for strings without the /date( and )/ markers. The date and now are both
         * shifted by zone offsets and compared as dd/MM/yyyy strings; the hour of the shifted now,
         * divided by indexedListHoursInterval, is the section.
         */
        public int getCurrentTimeForThisDate(String date) {
            String value = date.toLowerCase();
            if (value.contains("/date(") && value.contains(")/")) {
                value = Utilities.jsonStringToDateTicks(value);

                TimeZone tzMCConf = TimeZone.getTimeZone(StoreMgr
                        .getGlobalConfig(_composite.GetLayout().getEventId()).GetMCiPhoneConfTZ());
                int timezoneOffsetHoursMC = tzMCConf.getOffset(GregorianCalendar.getInstance(tzMCConf).getTimeInMillis());
                TimeZone tzDevice = TimeZone.getDefault();

                //Diff between the configured offset and the device offset
                int diffHours = timezoneOffsetHoursMC - tzDevice.getOffset(GregorianCalendar.getInstance(tzDevice).getTimeInMillis());
                Calendar calendarCurrentTime = Calendar.getInstance();
                // getOffset returns milliseconds, so diffHours is a millisecond difference, added
                // to the device time to give the configured zone's clock.
                long currentTimeMillis = calendarCurrentTime.getTimeInMillis() + diffHours;

                long dateStringMillis = Long.parseLong(value) - timezoneOffsetHoursMC;

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String dateString = dateFormat.format(new Date(dateStringMillis));

                calendarCurrentTime.setTimeInMillis(currentTimeMillis);
                Date today = new Date(currentTimeMillis);
                String todayDateString = dateFormat.format(today);
                String currentTimeString = new SimpleDateFormat("HH").format(today);

                if (dateString != null && dateString.equals(todayDateString)) {
                    int intHour = Integer.parseInt(currentTimeString);
                    // For example, hour 14 with a two-hour interval gives section 7.
                    currentTimeString = String.valueOf(intHour / indexedListHoursInterval);
                    return Integer.parseInt(currentTimeString);
                }
            }
            return -1;
        }

        /**
         * Scrolls so the first row of the given section is at the top; -1 does nothing. The target
         * position is the sum of the counts of the sections before it. Scrolling is skipped when
         * the child view at that index sits exactly at the top, or lies lower while the list
         * cannot scroll further down. The smooth scroll and then setSelection are both posted to
         * run after the current message.
         */
        public void scrollToSection(final int position) {

            if (position == -1) return;

            int pos = 0;
            for (int i = 0; i < position; i++) {
                pos += _sectionCount.get(i);
            }
            final View nowVisibleView = _listView.getChildAt(pos);
            if (nowVisibleView == null || nowVisibleView.getTop() != 0 &&
                    (nowVisibleView.getTop() <= 0 || _listView.canScrollVertically(1))) {
                final int pos1 = pos;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _listView.smoothScrollToPosition(pos1, 0);
                    }
                });

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _listView.setSelection(pos1);
                    }
                });
            }
        }

        /**
         * Jumps to the section stored by setClickedSection; -1 means none. On a first load the
         * position stays 0. Otherwise a non-zero offset is advanced by one but kept below
         * getCount: with counts 4 and 6 and section 1, the position becomes 5.
         */
        public void scrollToSection() {
            if (_sectionClicked == -1)
                return;

            int pos = 0;
            int termPos = _sectionClicked;

            if (!_firstLoad || termPos == 0) {
                for (int i = 0; i < termPos; i++) {
                    pos += _sectionCount.get(i);
                }
            }
            if (pos != 0) {
                pos = pos + 1;
                if (pos >= getCount())
                    pos = pos - 1;
            }

            _listView.setSelection(pos);
            _listView.smoothScrollToPosition(pos);

        }

        /**
         * Sets the window end so the window from _sectionIndex1 holds more than pageSize rows or
         * runs to the last section. With pageSize 50 and sections from the start holding 20, 25
         * and 10 rows, the sums 20, 45 and 55 stop after the third, so _sectionIndex2 is the start
         * plus 3. If the sum stays below pageSize, _sectionIndex1 is moved back over earlier
         * sections. Equal indexes are widened to one section. It reads _sectionCount at each index
         * it walks, so every section needs an entry.
         */
        public void SetSectionIndex2() {
            int iter = _sectionIndex1;

            int startIndex = _sectionIndex1;
            int rowsLoaded = 0;

            _sectionIndex2 = mSections.length;

            while (iter < mSections.length && rowsLoaded <= pageSize) {
                rowsLoaded += _sectionCount.elementAt(iter);
                iter++;
            }

            if (iter != startIndex) {
                _sectionIndex2 = iter;
            }

            if (rowsLoaded < pageSize) {
                iter = _sectionIndex1;
                while (iter >= 0 && rowsLoaded <= pageSize) {
                    rowsLoaded += _sectionCount.elementAt(iter);
                    iter--;
                }

                if (iter != _sectionIndex1)
                    _sectionIndex1 = iter + 1;
            }

            if (_sectionIndex1 == _sectionIndex2)
                _sectionIndex2 = _sectionIndex1 + 1;


        }

        /**
         * Finds the section holding a list position by running sums of _sectionCount, stores it in
         * _sectionPos and the offset in _posInCurrentSection, and returns that row, or null when
         * the section has no rows filed or fewer than the offset needs. With counts 2, 3, 4,
         * position 6 passes the sums 2, 5 and 9, so it lies in section 2 at offset 6 - 5 = 1.
         * onScroll and getView read _sectionPos afterwards.
         */
        public FieldValue[] getSectionRowFromPosition(int position) {
            _sectionPos = 0;
            int iter1 = 0, iter2 = 0;
            while (iter1 <= position && _sectionPos < mSections.length && _sectionCount.size() > _sectionIndex1) {
                iter1 += _sectionCount.elementAt(_sectionPos);

                _sectionPos++;
            }

            int pos = _sectionPos;
            if (pos != 0) {
                pos = pos - 1;
                _sectionPos = pos;
            }

            iter2 = iter1 - _sectionCount.elementAt(_sectionPos);
            iter2 = position - iter2;
            _posInCurrentSection = iter2; //current position inside the section

            if (!_rowSectionCollection.containsKey(_sectionPos)) {
                return null;
            } else {
                Vector vrow = _rowSectionCollection.get(_sectionPos);
                if (vrow.size() <= _posInCurrentSection)
                    return null;

                return (FieldValue[]) _rowSectionCollection.get(_sectionPos).elementAt(_posInCurrentSection);
            }
        }

        public void Refresh() {
            notifyDataSetChanged();
        }

        void setClickedSection(int pos) {
            _sectionClicked = pos;
        }

        /**
         * Builds each row view fresh, without reusing convertView. Indexed rows are found through
         * getSectionRowFromPosition and may get a section title on top; other rows are read from
         * _rowCollection by position. The list field draws the row itself with GetCustomLayout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            String sectionHeader = "";
            FieldValue[] rowData;
            if (useIndexedList) {
                if (!shouldHideSectionHeader())
                    sectionHeader = showSectionHeader(position);
                FieldValue[] rowDataTemp = getSectionRowFromPosition(position);
                // An unloaded row triggers fetchRecord for a window starting at this row's section
                // when some section is already loaded, then a data change notice; the second
                // lookup below can still return null.
                if (rowDataTemp == null) { //if section isn't loaded yet
                    if (_rowSectionCollection.size() != 0)
                        _sectionIndex1 = _sectionPos;
                    _listAdapter.setClickedSection(_sectionPos);
                    _listAdapter.setClickedSection(-1);
                    fetchRecord();
                    Refresh();
                }
                rowData = getSectionRowFromPosition(position);
            } else {
                rowData = (FieldValue[]) _rowCollection.elementAt(position);
            }

            LinearLayout layout = null;

            // A row that begins a section is wrapped in a vertical layout under a 20 dp centred
            // section title.
            if (sectionHeader != null && sectionHeader != "" && sectionHeader.length() > 0) {

                int backColor = ADDConstants.COLOR.LIST_SECTION_HEADER_BG;
                int textSColor = ADDConstants.COLOR.LIST_SECTION_HEADER_FONT_COLOR;
                int headerBg = ADDUtil.getResource("compositeheaderbg");

                LinearLayout titleLayout = new LinearLayout(_activity);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);

                layout = new LinearLayout(_activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                TextView ch = new TextView(_activity);
                ch.setBackgroundColor(backColor);
                ch.setTextSize(14);
                ch.setText(sectionHeader);
                ch.setTextColor(textSColor);
                ch.setGravity(Gravity.CENTER);
                ch.setBackgroundResource(headerBg);
                ch.setTypeface(ch.getTypeface(), Typeface.BOLD);

                final int height = Application.getTheApp().getDeviceInfo().getPxlFromDpi(20);

                titleLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
                titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                titleLayout.setBackgroundResource(headerBg);
                titleLayout.addView(ch);
                layout.addView(titleLayout);
            }

            LinearLayout layoutCell;
            // In multi-select mode the checkbox state comes from whether selectedRows holds this
            // position.
            if (multiRowSelect) {
                boolean selected = selectedRows.contains(Integer.valueOf(position));
                layoutCell = lf.GetCustomLayout(_activity, position, rowData, selected);
            } else layoutCell = lf.GetCustomLayout(_activity, position, rowData);

            // Without a watermark rows get alternating backgrounds by even and odd position, using
            // the lid selectors when the layout has a conditional composite; the two dashboard
            // layout ids use the conference's dashboard list colour instead.
            if (!_composite.GetLayout().getShowWatermark() ) {
                if (_composite.GetLayout().getId() == 12002367 || _composite.GetLayout().getId() == 12002949 ) {
                    if (position % 2 == 0)
                        layoutCell.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).
                                GetDashboardListBackColor());
                    else
                        layoutCell.setBackgroundColor(StoreMgr.getConferenceMgr(_composite.GetLayout().getEventId()).
                                GetDashboardListBackColor());
                } else if (_composite.GetLayout().hasConditionalComp()) {
                    if (position % 2 == 0)
                        layoutCell.setBackgroundResource(ADDUtil.getResource("list_lid_bg_selector_alt"));
                    else
                        layoutCell.setBackgroundResource(ADDUtil.getResource("list_lid_bg_selector"));
                } else {
                    if (position % 2 == 0)
                        layoutCell.setBackgroundResource(ADDUtil.getResource("list_bg_selector_alt"));
                    else
                        layoutCell.setBackgroundResource(ADDUtil.getResource("list_bg_selector"));
                }
            }

            if (sectionHeader != null && sectionHeader != "" && sectionHeader.length() > 0 && layout != null) {
                layout.addView(layoutCell);
                return layout;
            }

            return layoutCell;
        }

        /**
         * Only indexed HOURS lists consult the configuration; all other lists show section titles.
         */
        public boolean shouldHideSectionHeader() {
            Boolean hideSectionHeader = false;

            int eventId = _composite.GetLayout().getEventId();
            if (useIndexedList && _indexed_list_id != null &&
                    _indexed_list_id.equalsIgnoreCase("HOURS"))
            {
                hideSectionHeader = StoreMgr.getGlobalConfig(eventId).hideAgendaSectionHeader();
            }

            return hideSectionHeader;
        }

        /**
         * Returns the title of the section whose first row is at this position, or an empty string
         * for any other row, skipping empty sections. With counts 0, 3, 0, 2: position 0 gets
         * section 1's title, position 3 reaches the sum 3 after section 1 and skips empty section
         * 2 to return section 3's title, and position 1 gets none.
         */
        private String showSectionHeader(int position) {

            String sectionHeader = "";
            int addPosition = 0;
            for (int i = 0; i < _sectionCount.size(); i++) {
                if (_sectionCount.elementAt(i) != 0) {
                    if (addPosition == 0 && position == 0) {
                        sectionHeader = (_indexed_list_id.equalsIgnoreCase("HOURS")) ? mSectionHours[i] : mSections[i];
                        break;
                    } else {
                        addPosition += _sectionCount.elementAt(i);
                        if (position < addPosition)
                            break;
                        if (addPosition == position) {
                            do {
                                i = i + 1;
                            } while (_sectionCount.elementAt(i) == 0);
                            sectionHeader = (_indexed_list_id.equalsIgnoreCase("HOURS")) ? mSectionHours[i] : mSections[i];
                            break;

                        }
                    }
                }

            }
            return sectionHeader;
        }

        /**
         * Indexed lists report the full total of every section, loaded or not, so the list has its
         * final length at once and drawing an unloaded row in getView requests its section.
         */
        public int getCount() {

            if (useIndexedList) {
                _rowCount = 0;
                for (int i = 0; i < _sectionCount.size(); i++) {
                    _rowCount += _sectionCount.get(i);
                }

                return _rowCount;
            } else {
                return _rowCollection != null ? _rowCollection.size() : 0;
            }
        }

        /**
         * Recomputes the window with SetSectionIndex2, then requests the sections in it not yet
         * requested, from the first such section up to the section after the last one, marking
         * each requested. With window 3 to 6 in letter mode and section 3 already requested, it
         * asks for 'D' to 'F'. The end becomes 24p or two quotes when the range starts at the last
         * section or runs past it. If every section in the window was requested already, nothing
         * is sent.
         */
        public void fetchRecord() {
            int startDate = 0;
            int endDate = 0;
            int total = 0;
            boolean getSection = false;

            SetSectionIndex2();

            startDate = _sectionIndex1;
            endDate = startDate + 1;
            for (int i = _sectionIndex1; i < _sectionIndex2; i++) {
                if (!_sectionsRequestedList.contains(i)) {
                    if (!getSection) {
                        startDate = i;
                        getSection = true;
                    }

                    _sectionsRequestedList.add(i);
                    endDate = i + 1;

                }
            }

            if (getSection == false)
                return;

            String sectionStartDate = null;
            String sectionEndDate = null;

            total = mSections.length;

            if (_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")) {

                sectionStartDate = mSections[startDate];

                if (startDate == (mSections.length - 1) || endDate == total) {
                    sectionEndDate = "24p";

                } else
                    sectionEndDate = mSections[endDate];
            } else {
                sectionStartDate = "'" + mSections[startDate] + "'";

                if (startDate == 26 || endDate == mSections.length) {
                    sectionEndDate = "''";
                } else
                    sectionEndDate = "'" + mSections[endDate] + "'";
            }

            ((TableView) _composite).onSectionPage(sectionStartDate, sectionEndDate);
        }

        public String getItem(int position) {
            position = resolvePosition(position);

            if (useIndexedList)
                return (String) (Object) getSectionRowFromPosition(position);
            else
                return (String) _rowCollection.elementAt(position);
        }

        public long getItemId(int position) {
            return resolvePosition(position);
        }

        /**
         * Scans s for the first character of pre, then requires the rest of pre to follow without
         * a gap; after a partial match the first mismatch ends the scan with false. For s banana
         * and pre nan, it skips b and a, then matches n, a, n and returns true. Null arguments or
         * a pre longer than s give false; an empty pre throws from charAt.
         */
        public boolean match(String s, String pre) {
            if (s == null || pre == null)
                return false;

            if (pre.length() > s.length())
                return false;

            int i = 0;
            int j = 0;
            do {
                if (pre.charAt(i) == s.charAt(j)) {
                    i++;
                    j++;
                } else if (0 == i) {
                    j++;
                } else
                    break;


            } while ((j < s.length()) && (i < pre.length()));

            return (i == pre.length());

        }

        /**
         * Fast-scroll index callback: returns the list position of the section's first row, the
         * counts of the sections before it plus header views. It also moves _sectionIndex1 and
         * _sectionPos to that section and sets _sectionWasClicked, so the next fetch starts there.
         * Without counts it returns 0.
         */
        public int getPositionForSection(int section) {
            _sectionWasClicked = true;
            if (_sectionCount == null || _sectionCount.size() == 0 || _sectionCount.get(0) == null)
                return 0;

            int pos = 0;

            int iter = 0;

            while (iter < section && iter < _sectionCount.size()) {
                pos += _sectionCount.get(iter);
                iter++;
            }

            _sectionIndex1 = section;
            _sectionPos = section;

            return pos + _listView.getHeaderViewsCount();
        }

        /**
         * Sums the counts of requested sections with a lower index; sections are marked requested
         * when their fetch is sent, so the sum is where a page for the given section belongs in
         * _fieldData.
         */
        public int getPositionForLoadedSections(int section) {
            if (_sectionCount == null || _sectionCount.size() == 0 || _sectionCount.get(0) == null)
                return 0;

            int pos = 0;

            int iter = -1;

            while (++iter < _sectionsRequestedList.size()) {
                int s = (Integer) _sectionsRequestedList.get(iter);

                if (section > s) {
                    pos += _sectionCount.get(s);
                }
            }

            return pos;
        }

        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Same running-sum search as getSectionRowFromPosition, but it only returns the section
         * index and changes no fields; without counts it returns 0.
         */
        public int getSectionForPosition1(int position) {
            int pos = 0;

            if (_sectionCount == null || _sectionCount.size() == 0)
                return 0;

            int iter = 0;
            while (iter <= position && pos < mSections.length && _sectionCount.size() > _sectionIndex1) {
                iter += _sectionCount.elementAt(pos);

                pos++;
            }

            if (pos != 0) {
                pos = pos - 1;
            }


            return pos;
        }

        /**
         * Returns a copy of the section keys, which the fast-scroll index displays.
         */
        public Object[] getSections() {
            String[] sections = new String[mSections.length];
            int iter = 0;
            while (iter < mSections.length) {

                sections[iter] = mSections[iter];
                iter++;
            }

            return sections;
        }

    }

    /**
     * show reads this value on each later call to scroll to the current hour.
     */
    public void setCurrentAgendaDate(String dateTicks) {
        _CurrentAgendaDate = dateTicks;
    }

    public String getSectionForNextPage() {
        return _listAdapter.getSectionForNextPage();
    }

    /**
     * Receives per-section row totals keyed like the sections and resets the adapter's counts and
     * requested list. Letter mode reads A to Z into indexes 1 to 26. HOURS mode with one hour per
     * section reads each hour key; with more, each section adds up consecutive hours from
     * mSectionHoursDef, so interval 3 makes section 0 the sum of 12a, 1a and 2a. The window then
     * restarts at section 0.
     */
    public void setSectionCount(Hashtable countHash) {

        int sectionArrayLength = _listAdapter.mSections.length;
        _listAdapter._sectionCount.clear();
        _listAdapter._sectionCount = new Vector<Integer>(sectionArrayLength);
        _listAdapter._sectionsRequestedList.clear();
        _listAdapter._sectionsRequestedList = new Vector(sectionArrayLength);

        // Placeholder at index 0 so the letter counts share mSections' indexes; it is overwritten
        // at the end.
        if (!_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS"))
            _listAdapter._sectionCount.add(0, 0);

        int start = (!_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS")) ? 1 : 0;

        if (_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS") && indexedListHoursInterval > 1) {
            int hourCount = 0;
            int initialHour = 0;
            int totalRows = 0;
            Integer sectionCount = null;
            for (int i = start; i < sectionArrayLength; i++) {
                hourCount = 0;

                int loop = initialHour + indexedListHoursInterval;

                for (int j = initialHour; j < loop; j++) {
                    // Removing each matched key leaves in countHash only keys that matched no
                    // section.
                    sectionCount = (Integer) countHash.remove(_listAdapter.mSectionHoursDef[j]);
                    hourCount += (sectionCount == null) ? 0 : sectionCount;
                }

                if (totalRows < pageSize)
                {
                    totalRows += hourCount;
                    _listAdapter._sectionIndex2 = i + 1;
                }

                _listAdapter._sectionCount.add(i, hourCount);

                initialHour += indexedListHoursInterval;
            }
        } else {

            Integer sectionCount = null;
            int totalRows = 0;
            for (int i = start; i < sectionArrayLength; i++) {
                sectionCount = (Integer) countHash.remove(_listAdapter.mSections[i]);
                sectionCount = (sectionCount == null) ? 0 : sectionCount;

                if (totalRows < pageSize)
                {
                    totalRows += sectionCount;
                    _listAdapter._sectionIndex2 = i + 1;
                }

                _listAdapter._sectionCount.add(i, sectionCount);
            }
        }

        _listAdapter._sectionPos = 0;
        _listAdapter._sectionIndex1 = 0;
        _listAdapter.SetSectionIndex2();

        // The leftover keys are summed; in letter mode the total becomes section 0, the # section,
        // and in HOURS mode it is not stored. countHash is empty afterwards.
        Enumeration keys = countHash.keys();
        int totalCount = 0;
        String key;
        Integer value;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            value = (Integer) countHash.remove(key);
            totalCount += value;
        }

        if (!_listAdapter._indexed_list_id.equalsIgnoreCase("HOURS"))
            _listAdapter._sectionCount.set(0, totalCount);
    }

    /**
     * Only records the position; show acts on it.
     */
    @Override
    public void setSelection(int position) {
        selectionPosition = position;
    }

    @Override
    public void addAction(String name, String text, int position) {

    }

    @Override
    public void setValue(String fieldName, String value) {

    }

    @Override
    public boolean validateFields() {
        return true;
    }

    @Override
    public void setDirty(boolean dirty) {

    }

    @Override
    public boolean isDirty() {
        return false;
    }
}
