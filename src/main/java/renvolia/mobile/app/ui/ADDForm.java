package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOComposite;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;

/**
 * Device view of a form composite (types 2, 5, 10 and unknown types): one record's fields as labelled inputs.
 * The fields are the composite's group fields (label = Name, else Path), their values kept by field uid; the
 * record's own id field (type 10 of the group's object type) is kept but not shown.
 */
public class ADDForm extends ADDComposite {

	/** The view showing each shown field, by field uid. */
	private final Hashtable<String, View> _views = new Hashtable<String, View>();

	public ADDForm(IDevContainer container, int instanceType) {
		super(container, instanceType);
	}

	@Override
	public void Render() {
		super.Render();
		Object meta = _composite.getDAOADTComposite().Meta;
		// The fields are built once; a later Render, or meta that is not a group with fields, adds
		// nothing.
		if (!_views.isEmpty() || !(meta instanceof DAOADTGroup) || ((DAOADTGroup) meta).Fields == null)
			return;
		DAOADTGroup group = (DAOADTGroup) meta;
		boolean editable = isEditable(group);
		Hashtable enums = Utilities.getContraintMapFromGroup(group);
		// Row 0 already exists when setValue ran first.
		if (_fieldData.isEmpty())
			_fieldData.addElement(new Hashtable());
		for (DAOADTGroupProperty prop : group.Fields) {
			String uid = prop.getUId();
			// An enum field takes the options of its first constraint only, and has none without
			// constraints.
			EnumOption[] options = (5 == prop.Type && prop.ConstraintIds != null && prop.ConstraintIds.length > 0)
					? (EnumOption[]) enums.get(Integer.toString(prop.ConstraintIds[0])) : null;
			String label = (prop.Name != null && prop.Name.length() > 0) ? prop.Name : prop.Path;
			boolean hidden = 10 == prop.Type && prop.ObjectType == group.ObjectType;
			// dates are shown formatted, so they are not edited here
			boolean readOnly = !editable || 7 == prop.Type || 13 == prop.Type || 14 == prop.Type;
			// getValue(uid) keeps a value that was set before the form was built.
			FieldData f = new FieldData(prop.Type, uid, label, options, getValue(uid), readOnly, false, hidden, null);
			// Hidden fields still get a FieldData, so their value is kept and can be read.
			addField(0, uid, f);
			if (hidden)
				continue;
			TextView labelView = new TextView(_activity);
			labelView.setText(label);
			labelView.setTextColor(Color.DKGRAY);
			labelView.setTextSize(12);
			labelView.setTypeface(Typeface.DEFAULT_BOLD);
			labelView.setPadding(12, 10, 12, 0);
			_panel.add(labelView);
			// Read-only comes before enum and text, so a read-only enum shows its option as text.
			View input = readOnly ? textView() : options != null ? spinner(f) : editText(f, isPassword(group, prop.Id));
			input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The view is registered before show(f), which finds it by the field's id.
			_views.put(uid, input);
			_panel.add(input);
			show(f);
		}
	}

	/** Editable: a login form, a form with New or Save (style 0x8, 0x10), or one whose actions send its data (context 1, 2). */
	private boolean isEditable(DAOADTGroup group) {
		DAOComposite c = _composite.getDAOADTComposite().Composite;
		// 0x18 is 0x8 | 0x10, so New or Save alone is enough; for example, style 0x10 is editable.
		boolean editable = (group.LoginSchemeMapping != null && group.LoginSchemeMapping.length > 0) || (c.Style & 0x18) > 0;
		if (c.CompositeActions != null)
			for (DAOCompositeAction a : c.CompositeActions)
				editable |= 1 == a.Context || 2 == a.Context;
		return editable;
	}

	/** A password field: PropUsageType 2 or 4 in the group's login scheme (sign-in, register, change password). */
	private static boolean isPassword(DAOADTGroup group, int propId) {
		if (group.LoginSchemeMapping != null)
			for (DAOLoginSchemeMapping m : group.LoginSchemeMapping)
				if (m.PropertyId == propId && (2 == m.PropUsageType || 4 == m.PropUsageType))
					return true;
		return false;
	}

	private TextView textView() {
		TextView v = new TextView(_activity);
		v.setTextColor(Color.BLACK);
		v.setTextSize(15);
		v.setPadding(12, 2, 12, 6);
		return v;
	}

	/** A text input; the user's edits go into the field's value and make the form dirty. */
	private EditText editText(final FieldData f, boolean password) {
		EditText v = new EditText(_activity);
		v.setSingleLine();
		if (password)
			v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		v.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				userValue(f, s.toString());
			}
		});
		return v;
	}

	/** An enum input: an empty choice, then the options' names; the value is the chosen option's id. */
	private Spinner spinner(final FieldData f) {
		final EnumOption[] options = (EnumOption[]) f.Options;
		String[] names = new String[options.length + 1];
		names[0] = "";
		for (int i = 0; i < options.length; i++)
			names[i + 1] = options[i].Name;
		Spinner v = new Spinner(_activity, Spinner.MODE_DROPDOWN);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_activity, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		v.setAdapter(adapter);
		v.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the empty choice ""; position i is option i-1. With ids 7 and 9 at
				// positions 1 and 2, position 2 stores "9".
				userValue(f, position == 0 ? "" : Integer.toString(options[position - 1].Id));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return v;
	}

	/** A value from the input: taken (and the form made dirty) when it differs from the field's value. */
	private void userValue(FieldData f, String value) {
		// A null value counts as "", so filling the view from the field, or the empty choice on an
		// empty field, does not make the form dirty.
		if (!value.equals(f.Value == null ? "" : f.Value)) {
			f.Value = value;
			setDirty(true);
		}
	}

	/** Puts the field's value into its view. */
	private void show(FieldData f) {
		// This is null for hidden fields and before Render; nothing is shown then.
		View v = _views.get(f.Id);
		String value = f.Value == null ? "" : f.Value;
		if (v instanceof Spinner) {
			EnumOption[] options = (EnumOption[]) f.Options;
			int selected = 0;
			for (int i = 0; i < options.length; i++)
				if (value.equals(Integer.toString(options[i].Id)))
					selected = i + 1;
			((Spinner) v).setSelection(selected);
		} else if (v instanceof EditText) {
			// Equal text is not set again, because setText would fire the watcher.
			if (!value.equals(((EditText) v).getText().toString()))
				((EditText) v).setText(value);
		} else if (v instanceof TextView) {
			((TextView) v).setText(FieldData.displayValue(f.Type, (EnumOption[]) f.Options, value));
		}
	}

	@Override
	public void setValue(String fieldId, String value) {
		super.setValue(fieldId, value);
		// The value is stored before the view is filled, so the input listeners see no change and
		// leave the form clean.
		show((FieldData) ((Hashtable) _fieldData.elementAt(0)).get(fieldId));
	}
}
