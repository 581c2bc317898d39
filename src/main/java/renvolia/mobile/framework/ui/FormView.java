package renvolia.mobile.framework.ui;

import java.util.Hashtable;
import java.util.Vector;

import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * Data-entry form composite: shows one record of its group's fields (the device view keeps a
 * value per field uid), validates and saves it through its actions.
 */
public class FormView extends Composite {
	/**
	 * Null until Render finds a DAOADTGroup meta; every field loop checks it first.
	 */
	protected DAOADTGroup _group;
	/** The values shown when the record was loaded, by field uid (for the changed fields). */
	private Hashtable _loadedValues = new Hashtable();

	public FormView() {
	}

	public FormView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
		super(layout, layoutCell, daoADTComposite);
	}

	@Override
	public Composite Clone(Layout layout, LayoutCell layoutCell) {
		return new FormView(layout, layoutCell, _daoADTComposite);
	}

	/** Renders the form between its top and bottom actions (shown again after each load, for their conditions). */
	@Override
	public void Render(Vector contextVals) {
		// A meta of another kind leaves _group null, so the form then shows and sends no fields.
		if (_daoADTComposite.Meta instanceof DAOADTGroup)
			_group = (DAOADTGroup) _daoADTComposite.Meta;
		// Top actions, body and post-load actions are drawn in screen order, so these three calls
		// keep this order.
		RenderAction();
		super.Render(contextVals);
		RenderActionPostLoad();
	}

	/** Reads the record instanceId (none for an id <= 0): the composite's data source run with the id, else the layout's instance data. */
	@Override
	public void Load(Cookie cookie, int instanceId) {
		// An id of 0 or below (e.g. -1 from New) has nothing to read, and the current instance id
		// is left as it is.
		if (instanceId <= 0)
			return;
		setInstanceId(instanceId);
		loadRecord(Integer.toString(instanceId));
	}

	/** Reads the record again; a composite without fields (e.g. an advert banner) is drawn again instead. */
	@Override
	public void Refresh(Cookie cookie) throws Exception {
		if (_daoADTComposite.Meta instanceof DAOADTGroup)
			super.Refresh(cookie);
		else
			_devComposite.Render();
	}

	/** Reads the record identified by the text value (the data source's first condition). */
	@Override
	public void Load2(Cookie cookie, String value) {
		loadRecord(value);
	}

	/**
	 * Runs the data source with the key as its first condition (CommMgr runs a local filter on the
	 * device, any other on the server); a form without data source shows the layout's instance data.
	 */
	private void loadRecord(String key) {
		int dsId = getDataSourceId();
		// Without a data source the record comes from the layout's instance data, not from a
		// query.
		if (dsId <= 0) {
			showRecord(_layout._filterData);
			return;
		}
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = dsId;
		runInfo.ConditionValues = new Vector(1);
		// Condition 1 carries the key as text, so Load and Load2 share the same query.
		runInfo.ConditionValues.addElement(Utilities.prepareCondition(1, key));
		try {
			CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER", key, _layout.getEventId()), "EZREADER_RUN_FILTER", new INotify() {
				public void Notify(ExecutionContext context, Response response) {
					// Any nonzero error code keeps the shown values and only reports the error.
					if (response.getError().getErrorCode() != 0) {
						setStatus("Failed to load data. Error - " + response.getError().getErrorCode() + ", " + response.getError().getErrorMsg(), 3);
						return;
					}
					showRecord((DAOInstanceData) response.getRetObject());
				}
			}, new Object[] { runInfo });
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			setStatus("Failed to load data. Error - " + e.toString(), 3);
		}
	}

	/** Shows the first row of the result, field by field in the group's order (as a list does). */
	private void showRecord(DAOInstanceData result) {
		if (result != null && result.RecordList != null && result.RecordList.size() > 0) {
			// Only the first row is shown; further rows are ignored.
			DAOInstanceData row = (DAOInstanceData) result.RecordList.elementAt(0);
			// A row without a positive id keeps the form's current id.
			if (row.InstanceId > 0)
				setInstanceId(row.InstanceId);
			// Rebuilt from this row, so changed fields are measured against what was just shown.
			_loadedValues.clear();
			// Fields and row values are matched by position and the shorter list ends the loop.
			// Fields past the row's values keep what they showed.
			for (int f = 0; _group != null && f < _group.Fields.length && f < row.DataList.size(); f++) {
				String value = ((DAOPropertyData) row.DataList.elementAt(f)).Value;
				_devComposite.setValue(_group.Fields[f].getUId(), value);
				// A null is stored as an empty string, matching the comparison in getInstanceData,
				// so a field left empty counts as unchanged.
				_loadedValues.put(_group.Fields[f].getUId(), (value == null) ? "" : value);
			}
			// The loaded record is clean. The actions are drawn again because their conditions may
			// depend on the loaded values.
			setDirty(false);
			RenderAction();
			RenderActionPostLoad();
		}
		// Also called when no row came back.
		setLoadCompleted();
	}

	/** Clears the shown values. */
	@Override
	public void Reset() {
		for (int f = 0; _group != null && _group.Fields != null && f < _group.Fields.length; f++)
			_devComposite.setValue(_group.Fields[f].getUId(), "");
		// With nothing loaded, every field with a value counts as changed afterwards.
		_loadedValues.clear();
		setDirty(false);
	}

	/** Starts a new, unsaved record (InstanceId -1) with empty fields. */
	@Override
	public void New() {
		// The id is set to -1 before Reset, so Load and the Cancel action treat the record as
		// unsaved.
		setInstanceId(-1);
		Reset();
	}

	/** A field's value by uid or property id; "-1" is the record's instance id. */
	@Override
	public String getValue(String fieldName) {
		// "-1" is taken: no field can be read under that name.
		if (fieldName.equals("-1"))
			return Integer.toString(getInstanceId());
		return _devComposite.getValue(uid(fieldName));
	}

	@Override
	public void setValue(String fieldName, String fieldValue) {
		_devComposite.setValue(uid(fieldName), fieldValue);
	}

	/** The uid of the group field whose property id is fieldName; else fieldName itself. */
	private String uid(String fieldName) {
		// A property id is looked up first. For example, "12" gives the uid of the field whose Id
		// is 12. Any other name is used as a uid as it stands.
		for (int f = 0; _group != null && _group.Fields != null && f < _group.Fields.length; f++) {
			if (fieldName.equals(Integer.toString(_group.Fields[f].Id)))
				return _group.Fields[f].getUId();
		}
		return fieldName;
	}

	/** The record shown (id, object type): one DAOPropertyData per group field (getAll false: only the changed ones). */
	@Override
	protected DAOInstanceData getInstanceData(boolean getAll) {
		DAOInstanceData data = new DAOInstanceData();
		data.InstanceId = getInstanceId();
		data.DataList = new Vector();
		if (_group != null)
			data.ObjectType = _group.ObjectType;
		if (_group != null && _group.Fields != null) {
			for (int i = 0; i < _group.Fields.length; i++) {
				DAOADTGroupProperty field = _group.Fields[i];
				String value = getValue(field.getUId());
				// Null and empty compare equal. A field missing from _loadedValues counts as
				// changed unless its value is empty.
				if (getAll || !((value == null) ? "" : value).equals(_loadedValues.get(field.getUId())))
					data.DataList.addElement(new DAOPropertyData(field.Id, field.Path, value));
			}
		}
		return data;
	}

	/**
	 * Result of saving the record (isNew: it had no id yet): a failure is shown; on success the
	 * form takes the saved id (DAOOpResult.Data: the record or its id), is no longer dirty and
	 * shows the record as stored.
	 */
	public void handleSave(boolean isNew, Response response) {
		DAOOpResult result = (DAOOpResult) response.getRetObject();
		// An error inside the result counts as a failure even when the call itself succeeded. Its
		// message is preferred over the response's.
		if (response.getError().getErrorCode() != 0 || result.Error != 0) {
			String msg = result.getMessage();
			if (msg == null || msg.length() == 0)
				msg = response.getError().getErrorMsg();
			setStatus(msg, 3);
			return;
		}
		// Data is either the saved record or its id as text. Text that is not a number keeps the
		// current id.
		if (result.Data instanceof DAOInstanceData)
			setInstanceId(((DAOInstanceData) result.Data).InstanceId);
		else if (result.Data != null)
			setInstanceId(Utilities.IntegerFromString(result.Data.toString(), getInstanceId()));
		setDirty(false);
		// Only a form with a data source reads the record again; otherwise the entered values stay
		// shown.
		if (getDataSourceId() > 0)
			Load(null, getInstanceId());
	}

	/**
	 * False (after telling the user) when a mandatory field is empty: a field is mandatory when
	 * one of its constraints (ConstraintIds) is of type 1 (error -1001, "Mandatory field.").
	 */
	protected boolean validateMandatoryFields() {
		String missing = "";
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++) {
			DAOADTGroupProperty field = _group.Fields[i];
			String value = getValue(field.getUId());
			// Blank means empty after trimming, so spaces alone do not fill a mandatory field.
			if (isMandatory(field) && (value == null || value.trim().length() == 0))
				missing += "\n" + ((field.Name != null && field.Name.length() > 0) ? field.Name : field.Path);
		}
		if (missing.length() == 0)
			return true;
		Confirmation.showStatus(ConstantString.Message.STR_REQUIRED_FIELDS + missing);
		return false;
	}

	private boolean isMandatory(DAOADTGroupProperty field) {
		for (int i = 0; field.ConstraintIds != null && i < field.ConstraintIds.length; i++) {
			// A constraint id with no matching group constraint is ignored.
			for (int j = 0; _group.Constraints != null && j < _group.Constraints.length; j++) {
				if (_group.Constraints[j].Id == field.ConstraintIds[i] && _group.Constraints[j].Type == 1)
					return true;
			}
		}
		return false;
	}

	/**
	 * Runs an action; the predefined ones are the form's own: -2 Save sends the record through the
	 * composite's save action (type 3) after validation, -3 Cancel shows the stored record again,
	 * -4 Delete asks, then runs the composite's delete action (type 4) with the record.
	 */
	@Override
	public void notifyAction(int nActionId, Object objInstance) {
		if (nActionId == -2) {
			DAOAction save = getActionOfType(3);
			// Without a save action (type 3), Save does nothing. The mandatory check, and its list
			// of fields, only runs once ValidateFields passes.
			if (save != null && ValidateFields() && validateMandatoryFields())
				super.notifyAction(save.Id, getInstanceData(true));
		} else if (nActionId == -3) {
			// A saved record is read again, which drops the edits; an unsaved one is cleared.
			if (getInstanceId() > 0)
				Load(null, getInstanceId());
			else
				Reset();
		} else if (nActionId == -4) {
			DAOAction delete = getActionOfType(4);
			if (delete != null)
				Confirmation.show("Are you sure you want to Delete ?", 4,
						new ActionConfirmationCallBack(this, delete.Id, getInstanceData(true), 4), _devComposite);
		} else {
			super.notifyAction(nActionId, objInstance);
		}
	}

	private DAOAction getActionOfType(int type) {
		// The first action of the type is used.
		for (int i = 0; _daoADTComposite.Actions != null && i < _daoADTComposite.Actions.length; i++) {
			if (_daoADTComposite.Actions[i].Type == type)
				return _daoADTComposite.Actions[i];
		}
		return null;
	}
}
