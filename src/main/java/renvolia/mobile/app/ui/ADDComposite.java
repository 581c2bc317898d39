package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.FilterConditionListAdapter;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.FilterConditionListDelegate;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.TableView;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the device composite views: holds the screen activity, the framework Composite, the
 * composite's own panel (added to the screen's main panel), the field values per row and the action
 * buttons.
 */
public class ADDComposite implements IDevComposite {

	protected Activity _activity;
	protected Composite _composite;
	protected ADDPanel _panel;
	protected IDevContainer _container;
	protected int _compositeType;
	/** One Hashtable (field id -> FieldData) per row; a form has one row. */
	protected Vector _fieldData = new Vector();
	/** Runs the action whose id is the clicked button's id. */
	protected View.OnClickListener _bch = new View.OnClickListener() {
		public void onClick(View v) {
			// Each button carries its action id as its view id (see addActionButton), so this
			// string names the action.
			_composite.notifyAction(Integer.toString(v.getId()));
		}
	};
	private boolean _dirty = false;
	private LinearLayout _topActions;
	private LinearLayout _bottomActions;
	private LinearLayout _dateHeader;
	private Button _conditions;

	public ADDComposite(IDevContainer container, int compositeType) {
		_container = container;
		_compositeType = compositeType;
		_activity = ((ADDContainer) container).screen.getScreenActivity();
		_panel = new ADDPanel(_activity);
	}

	public void setComposite(Composite composite) {
		_composite = composite;
	}

	/** Adds the composite's panel to the screen's main panel (once), and a list's filter-conditions row. */
	public void Render() {
		// Render may run many times; the panel is attached only while it has no parent, so it is
		// added once.
		if (_panel.getRootFieldManager().getParent() == null)
			_container.getmainpanel().add(_panel.getRootFieldManager());
		// _conditions doubles as the mark that the row exists, so the row is built only once.
		if (_conditions == null && _composite instanceof TableView && ((TableView) _composite).showConditions())
			addConditionsRow();
	}

	/**
	 * The filter-conditions row of a list (CD CND): shows the chosen options; a tap lists each
	 * condition's options, and choosing one runs the list again with it.
	 */
	private void addConditionsRow() {
		final TableView list = (TableView) _composite;
		_conditions = new Button(_activity);
		_conditions.setText(conditionsText(list.getConditionValues()));
		_conditions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final FilterConditionListAdapter adapter = new FilterConditionListAdapter(_activity, list.getFilterConditionInfo(),
						list.getConditionValues(), new FilterConditionListDelegate() {
							// Picking an option runs the list again, and the button label is
							// rebuilt from the new values.
							public void filterConditionListSelectedConditionValues(Vector conditionValues, int position) {
								list.filterConditionListSelectedConditionValues(conditionValues);
								_conditions.setText(conditionsText(list.getConditionValues()));
							}
						}, list.GetLayout().getEventId());
				new AlertDialog.Builder(_activity).setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The adapter's own item handler is reused without views; position and id
						// are both the tapped index.
						adapter.onItemClick(null, null, which, which);
					}
				}).show();
			}
		});
		_panel.add(_conditions);
	}

	/** The chosen option of each condition (a type 16 condition: its name when on), or "All". */
	private String conditionsText(Vector values) {
		FilterCondition[] conditions = ((TableView) _composite).getFilterConditionInfo();
		String text = "";
		for (int i = 0; i < conditions.length; i++) {
			// values is read by condition index, so it must hold one entry per condition, in the
			// same order.
			String value = ((DAOFilterConditionValue) values.elementAt(i)).Value;
			for (int o = 0; value != null && conditions[i].options != null && o < conditions[i].options.length; o++) {
				FilterConditionOption option = conditions[i].options[o];
				// A type 16 condition counts as on when its value is "1"; other types match the
				// option whose index equals the value, and an empty value matches none.
				if (16 == conditions[i].type ? "1".equals(value) : value.length() > 0 && value.equals(option.index))
					text += (text.length() > 0 ? ", " : "") + option.name;
			}
		}
		// The chosen names are joined with ", ", for example "Open, Mine"; when nothing is chosen
		// the label is "All".
		return text.length() > 0 ? text : "All";
	}

	/** A header row with the composite's name and, when given, an icon drawable. */
	public void addHeader(String title, String icon) {
		LinearLayout header = new LinearLayout(_activity);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setBackgroundResource(ADDUtil.getResource("compositeheaderbg"));
		int iconId = ADDUtil.getResource(icon);
		// A 0 id means no icon is shown.
		if (iconId != 0) {
			ImageView img = new ImageView(_activity);
			img.setImageResource(iconId);
			header.addView(img);
		}
		TextView text = new TextView(_activity);
		text.setText(title);
		text.setTextColor(ADDConstants.COLOR.COMPOSITEHEADER_FONT_COLOR);
		text.setTextSize(14);
		text.setTypeface(Typeface.DEFAULT_BOLD);
		text.setPadding(8, 0, 0, 0);
		header.addView(text);
		_panel.add(header);
	}

	/** The value of a field of the (only) row. */
	public String getValue(String fieldId) {
		return getValue(0, fieldId);
	}

	/** The value of a field of a row; null for an unknown row or field. */
	public String getValue(int row, String fieldId) {
		if (row < 0 || row >= _fieldData.size())
			return null;
		FieldData f = (FieldData) ((Hashtable) _fieldData.elementAt(row)).get(fieldId);
		return f == null ? null : f.Value;
	}

	/** Puts a field into an existing row. */
	public void addField(int row, String fieldId, FieldData f) {
		((Hashtable) _fieldData.elementAt(row)).put(fieldId, f);
	}

	/** Sets a field of the (only) row. */
	public void setValue(String fieldId, String value) {
		// The first value creates row 0, so a form can be filled before it is rendered.
		if (_fieldData.isEmpty())
			_fieldData.addElement(new Hashtable());
		FieldData f = (FieldData) ((Hashtable) _fieldData.elementAt(0)).get(fieldId);
		// A field set this way has type 0 and no label or options.
		if (f == null)
			addField(0, fieldId, new FieldData(0, fieldId, null, null, value, false, false, false, null));
		else
			f.Value = value;
	}

	/** A predefined action (New, Save, Sign In, ...) as a button in the bottom bar. */
	public void addAction(String name, String text, int actionId) {
		// Integer.MAX_VALUE sorts after every positioned button, so predefined actions come last,
		// in the order they were added.
		addActionBottom(name, text, actionId, Integer.MAX_VALUE, null);
	}

	/** An options-menu pick of an item this view offered (IADDMenuProvider): the action with that id. */
	public void onContextMenuClick(String itemId) {
		_composite.notifyAction(itemId);
	}

	/** A text link that opens the url in the browser. */
	public void addLink(final String url) {
		TextView link = new TextView(_activity);
		link.setText(url);
		link.setTextColor(0xFF1565C0);
		link.setPadding(8, 8, 8, 8);
		link.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(url);
			}
		});
		_panel.add(link);
	}

	/** Creates the (empty) top and bottom action bars; the top bar sits above what the composite adds next. */
	public void createActionPanel(IDevContainer container) {
		// On a second call the bars are emptied but kept, so their places in the panel stay the
		// same.
		if (_topActions != null) {
			_topActions.removeAllViews();
			_bottomActions.removeAllViews();
			return;
		}
		_topActions = actionBar();
		_bottomActions = actionBar();
		// Only the top bar goes in now; redrawActions adds the bottom bar after everything else.
		_panel.add(_topActions);
	}

	private LinearLayout actionBar() {
		LinearLayout bar = new LinearLayout(_activity);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setGravity(Gravity.CENTER);
		bar.setVisibility(View.GONE);
		return bar;
	}

	public void addActionTop(String name, int actionId, int position, String iconTop) {
		if (_topActions == null)
			createActionPanel(_container);
		addActionButton(_topActions, name, actionId, position);
	}

	public void addActionBottom(String name, String description, int actionId, int position, String icon) {
		if (_bottomActions == null)
			createActionPanel(_container);
		addActionButton(_bottomActions, name, actionId, position);
	}

	/** A button (id = action id) in the bar, ordered by position; one a row, so that each label reads whole. */
	private void addActionButton(LinearLayout bar, String name, int actionId, int position) {
		int[] spec = GetButtonSpecifications();
		Button b = new Button(_activity);
		b.setText(name);
		b.setId(actionId);
		b.setTag(position);
		b.setTextSize(spec[1]);
		b.setOnClickListener(_bch);
		int i = 0;
		// A new button goes after every button whose position is lower or equal, so equal
		// positions keep the order they were added; positions 1, 3, then 2 end up as 1, 2, 3.
		while (i < bar.getChildCount() && (Integer) bar.getChildAt(i).getTag() <= position)
			i++;
		bar.addView(b, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the action bars that have buttons; the bottom bar is kept last in the panel. */
	public void redrawActions() {
		if (_topActions == null)
			return;
		_topActions.setVisibility(_topActions.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		// Removing and re-adding moves the bottom bar after views added since; an empty bar stays
		// out of the panel.
		_panel.removeView(_bottomActions);
		if (_bottomActions.getChildCount() > 0) {
			_bottomActions.setVisibility(View.VISIBLE);
			_panel.add(_bottomActions);
		}
	}

	public boolean validateFields() {
		return true;
	}

	public void setDirty(boolean isDirty) {
		_dirty = isDirty;
	}

	public boolean isDirty() {
		return _dirty;
	}

	/** The scrolled date header of a list (DateWithPrevNext, ShowHeaderScrolled): one button per date, the shown one marked. */
	public void AddHorScrollViews() {
		final TableView list = (TableView) _composite;
		LinearLayout dates = dateHeader();
		Vector headers = list.getscrollHeaderVector();
		for (int i = 0; i < headers.size(); i++) {
			TableView.ScrollHeader h = (TableView.ScrollHeader) headers.elementAt(i);
			// Each button keeps its own index, because the loop variable itself cannot be
			// captured.
			final int index = i;
			Button b = new Button(_activity);
			b.setText(h.displayDate);
			b.setTypeface(h.isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The header is rebuilt (marking the new date) and the list reloaded only when
					// the date changes.
					if (list.shouldDoPrevNextOfDate(index)) {
						AddHorScrollViews();
						refresh();
					}
				}
			});
			dates.addView(b);
		}
		HorizontalScrollView scroll = new HorizontalScrollView(_activity);
		scroll.addView(dates);
		// dateHeader() emptied the header, so this scroll row replaces the previous one.
		_dateHeader.addView(scroll);
	}

	/** The fixed date header of a list (DateWithPrevNext): previous and next buttons around the date text. */
	public void SetScrollHdrText(String text) {
		LinearLayout header = dateHeader();
		final TextView date = new TextView(_activity);
		date.setText(text);
		date.setGravity(Gravity.CENTER);
		date.setTypeface(Typeface.DEFAULT_BOLD);
		header.addView(prevNext("<", -1, date));
		header.addView(date, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		header.addView(prevNext(">", 1, date));
	}

	private Button prevNext(String text, final int dir, final TextView date) {
		Button b = new Button(_activity);
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dir is -1 for the previous date and 1 for the next; the label is updated before
				// the list reloads.
				date.setText(((TableView) _composite).doPrevNextOfDate(dir));
				refresh();
			}
		});
		return b;
	}

	/** The (emptied) date header row at the top of the composite's panel. */
	private LinearLayout dateHeader() {
		if (_dateHeader == null) {
			_dateHeader = new LinearLayout(_activity);
			_dateHeader.setGravity(Gravity.CENTER_VERTICAL);
			_dateHeader.setBackgroundColor(ADDConstants.COLOR.LIST_SECTION_HEADER_BG);
			// Index 0 puts the header above everything the composite has already added.
			_panel.getFieldManager().addView(_dateHeader, 0);
		}
		_dateHeader.removeAllViews();
		return _dateHeader;
	}

	/** Reloads the list for the date chosen in the date header. */
	private void refresh() {
		try {
			_composite.Refresh(null);
		} catch (Exception e) {
			// Reload failures are reported instead of being thrown out of the click handler.
			RenvoliaException.InnerException(e);
		}
	}

	/** Action buttons: [0] = width in pixels of a list footer's button (room for a label such as "E-mail selected"), [1] = text size in sp. */
	public int[] GetButtonSpecifications() {
		// 160 dp is converted to pixels for this device, so the width looks the same at any
		// density.
		return new int[] { ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(160), 14 };
	}

	/** Extra height (dp) of search and menu bars above a list on the same screen; none by default. */
	int getMenuSearchOffset() {
		return 0;
	}
}
