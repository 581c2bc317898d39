package renvolia.mobile.app.ui.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.app.ui.FieldData;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;

import java.util.Vector;

/**
 * Row store and row renderer of a list (ADDTable): keeps the rows (FieldValue[]) and builds the view of
 * a row from the list's columns and style: one line per column with a value, the first as the title.
 * Style JSON (all optional): "Fields" = the column uids shown, in that order (default: every column but
 * the id columns, type 10); "TitleColor", "TextColor" = "#RRGGBB".
 */
public class ADDStyleListField {

	private final JSONObject _style;
	/** The list the rows belong to. */
	private final ADDTable _owner;
	/** The columns shown, in order. */
	private final Vector<FieldInfo> _fields = new Vector<FieldInfo>();
	private final Vector _rows = new Vector();
	private final int _titleColor;
	private final int _textColor;

	public ADDStyleListField(Activity activity, int listType, JSONObject style, boolean headers, ADDTable owner) {
		_style = style;
		_owner = owner;
		_titleColor = color("TitleColor", Color.BLACK);
		_textColor = color("TextColor", Color.DKGRAY);
	}

	private int color(String key, int defaultColor) {
		String color = _style == null ? "" : _style.optString(key, "");
		// Color.parseColor throws on text it can't read, so a bad style color fails the
		// constructor.
		return color.length() == 0 ? defaultColor : Color.parseColor(color);
	}

	public void setFields(FieldInfo[] fields) {
		_fields.removeAllElements();
		if (fields == null)
			return;
		JSONArray shown = _style == null ? null : _style.optJSONArray("Fields");
		if (shown == null) {
			for (FieldInfo field : fields)
				if (10 != field.Property.Type)
					_fields.addElement(field);
			return;
		}
		// The order follows the style; a uid with no column is dropped, and a uid listed twice
		// shows its column twice.
		for (int i = 0; i < shown.length(); i++)
			for (FieldInfo field : fields)
				if (field.Property.getUId().equals(String.valueOf(shown.opt(i))))
					_fields.addElement(field);
	}

	public void delete() {
		// Only the rows are cleared; the columns stay.
		_rows.removeAllElements();
	}

	public void addRowData(Vector rows) {
		if (rows != null)
			_rows.addAll(rows);
	}

	public Vector getRowData() {
		// The live vector is returned, so changes through it change the list's rows.
		return _rows;
	}

	public int getSize() {
		return _rows.size();
	}

	/** A multi-select row: the row view (child 0) and a checkbox area at the right (child 1, CheckBox first). */
	public LinearLayout GetCustomLayout(Activity activity, int position, FieldValue[] row, boolean selected) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout content = GetCustomLayout(activity, position, row);
		// Width 0 with weight 1: the row takes the width left of the 50 dp check area.
		layout.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout checkArea = new LinearLayout(activity);
		checkArea.setGravity(Gravity.CENTER);
		CheckBox cb = new CheckBox(activity);
		cb.setChecked(selected);
		// Not clickable or focusable, so taps reach the list row; the box only mirrors selected.
		cb.setClickable(false);
		cb.setFocusable(false);
		checkArea.addView(cb);
		int width = Application.getTheApp().getDeviceInfo().getPxlFromDpi(50);
		layout.addView(checkArea, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}

	/**
	 * A row: one line per column with a value (enum values by their option name); a null row (its
	 * section is not loaded yet) shows "Loading...".
	 */
	public LinearLayout GetCustomLayout(Activity activity, int position, FieldValue[] row) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 8, 10, 8);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (row == null) {
			layout.addView(line(activity, "Loading...", false));
			return layout;
		}
		// The title is the first column with a value, not always the first column.
		boolean first = true;
		for (FieldInfo field : _fields) {
			String value = valueOf(row, field);
			if (value == null || value.length() == 0)
				continue;
			layout.addView(line(activity, value, first));
			first = false;
		}
		return layout;
	}

	private TextView line(Activity activity, String text, boolean title) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(title ? _titleColor : _textColor);
		tv.setTextSize(title ? 16 : 13);
		return tv;
	}

	/** The row's value of the column as shown (FieldData.displayValue). */
	private static String valueOf(FieldValue[] row, FieldInfo field) {
		String uid = field.Property.getUId();
		// The first cell with the column's uid is used.
		for (FieldValue fv : row)
			if (uid.equals(fv.Id))
				return FieldData.displayValue(field.Property.Type, field.EnumOptions, fv.Value);
		return null;
	}
}
