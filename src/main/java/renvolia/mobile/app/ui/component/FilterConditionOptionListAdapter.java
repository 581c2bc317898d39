/*
 * The constructor fills the adapter from the condition's options, and the chosen value is kept as
 * a string. getView marks a row checked by comparing that value with the option's index.
 * onItemClick updates the value and calls notifyDataSetChanged, so the visible rows redraw with
 * the new check state. Taps change the value only if the list registers this adapter as its item
 * click listener.
 */
package renvolia.mobile.app.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;

/**
 * The options of one filter condition, one checkable row each; the checked option's index is the
 * condition's value. A type 16 condition has one option that switches the value between "1" and "0".
 */
public class FilterConditionOptionListAdapter extends ArrayAdapter<FilterConditionOption> implements AdapterView.OnItemClickListener {

	private final FilterCondition _condition;
	/**
	 * Starts empty, so nothing is checked until setCheckedValue or a tap. For type 16, any value
	 * other than "1" reads as unchecked.
	 */
	private String _checkedValue = "";

	public FilterConditionOptionListAdapter(Context context, int resource, FilterCondition condition) {
		super(context, resource);
		_condition = condition;
		if (condition.options != null)
			for (FilterConditionOption option : condition.options)
				add(option);
	}

	public void setCheckedValue(String value) {
		_checkedValue = value;
	}

	public String getCheckedValue() {
		return _checkedValue;
	}

	private boolean isChecked(FilterConditionOption option) {
		if (16 == _condition.type)
			return "1".equals(_checkedValue);
		// An option with a null index is never checked.
		return option.index != null && option.index.equals(_checkedValue);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		FilterConditionOption option = getItem(position);
		v.setText(option.name);
		// The check mark shows only when the row resource inflates a CheckedTextView. Other
		// resources show the name alone.
		if (v instanceof CheckedTextView)
			((CheckedTextView) v).setChecked(isChecked(option));
		return v;
	}

	/** position is the option's position in this adapter. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FilterConditionOption option = getItem(position);
		// For type 16, a tap flips "1" to "0" and any other value, including empty, to "1".
		if (16 == _condition.type)
			_checkedValue = "1".equals(_checkedValue) ? "0" : "1";
		else
			_checkedValue = option.index;
		notifyDataSetChanged();
	}
}
