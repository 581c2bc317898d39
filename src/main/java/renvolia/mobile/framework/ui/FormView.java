package renvolia.mobile.framework.ui;

import java.util.Vector;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * Data-entry form composite: shows one record of its group's fields, validates and saves it.
 */
public class FormView extends Composite {
	protected DAOADTGroup _group;

	public FormView() {
	}

	public FormView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
		super(layout, layoutCell, daoADTComposite);
	}

	@Override
	public Composite Clone(Layout layout, LayoutCell layoutCell) {
		return new FormView(layout, layoutCell, _daoADTComposite);
	}

	@Override
	public void Render(Vector contextVals) {
		if (_daoADTComposite.Meta instanceof DAOADTGroup)
			_group = (DAOADTGroup) _daoADTComposite.Meta;
		super.Render(contextVals);
	}

	@Override
	public void Load(Cookie cookie, int instanceId) {
		// TODO phase 2: read the record instanceId of the form's data source and show its values
	}

	@Override
	public void Load2(Cookie cookie, String value) {
		// TODO phase 2: read the record identified by the text value and show its values
	}

	@Override
	public void Reset() {
		// TODO phase 2: clear the shown values
	}

	@Override
	public void New() {
		// TODO phase 2: start a new, unsaved record (InstanceId -1) with empty fields
	}

	@Override
	public String getValue(String fieldName) {
		return _devComposite.getValue(fieldName);
	}

	@Override
	public void setValue(String fieldName, String fieldValue) {
		_devComposite.setValue(fieldName, fieldValue);
	}

	/** The record shown: one DAOPropertyData per group field, read by the field's uid. */
	@Override
	protected DAOInstanceData getInstanceData(boolean getAll) {
		// TODO phase 2: with getAll false, only the changed fields
		DAOInstanceData data = new DAOInstanceData();
		data.InstanceId = getInstanceId();
		data.DataList = new Vector();
		if (_group != null && _group.Fields != null) {
			for (int i = 0; i < _group.Fields.length; i++) {
				DAOADTGroupProperty field = _group.Fields[i];
				data.DataList.addElement(new DAOPropertyData(field.Id, field.Path, getValue(field.getUId())));
			}
		}
		return data;
	}

	/** Result of saving the record (isNew: it had no id yet). */
	public void handleSave(boolean isNew, Response response) {
		// TODO phase 2: take the saved record's id, clear the dirty state and refresh the form
	}

	/** False (after telling the user) when a mandatory field is empty. */
	protected boolean validateMandatoryFields() {
		// TODO phase 2: check the group's mandatory fields and show which are missing
		return true;
	}
}
