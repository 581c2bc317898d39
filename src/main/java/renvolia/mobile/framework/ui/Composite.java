/*
 * Base class for a composite shown in a layout cell: it reads the composite's server definition,
 * builds its device view, places its actions, runs them and handles their replies.
 * createDevComposite must run first, because rendering, action placement, dirty state and
 * condition checks all go through the device view it creates. Actions are placed by RenderAction
 * or, when any of them carries a condition, later by RenderActionPostLoad; both first apply
 * per-layout configuration that rewrites and re-sorts the shared CompositeActions array. A user
 * action enters through notifyAction(String), gets validated and a payload in
 * notifyActionInternal, may be confirmed, and is then dispatched by id and Mode in
 * notifyAction(int, Object), usually as a server request with an ActionNotify callback. Replies
 * return to OnActionNotify, which reports errors, starts data syncs or raises the action's layout
 * event.
 */
package renvolia.mobile.framework.ui;

import android.widget.Toast;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ServiceHelper;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.VersionMgr;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.serialization.DAOConstraint;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for a composite placed in a layout cell. Handles the composite's
 * actions, composite data values and action callbacks.
 */

public abstract class Composite {

	/**
	 * Server definition this composite reads its Style, Actions, CompositeActions, CompositeData
	 * and Meta from. AddConfActionValues writes configured labels, positions and icons into its
	 * entries and reorders CompositeActions in place, so every later reader sees the configured
	 * values.
	 */
	protected DAOADTComposite _daoADTComposite;
	protected LayoutCell _layoutCell;
	protected Layout _layout;
	/**
	 * Device-side view, null until createDevComposite runs; Render, RenderAction, isDirty,
	 * setDirty and the conditional action checks all dereference it.
	 */
	protected IDevComposite _devComposite;
	/**
	 * Filter id run by both emailMyToteBag and emailAllItemsFromMyMeeting to collect the items
	 * sent in their requests.
	 */
	static int FID_MY_TOTEL_BAG_FOR_EMAIL = 12004632;

	/**
	 * Set through setInstanceId; Refresh reloads the composite with this id.
	 */
	private int _instanceId;
	/**
	 * Only setLoadCompleted writes this, and only to true, so once set it stays set for the life
	 * of the object.
	 */
	private boolean _loadCompleted = false;
	private Hashtable _propColorsHash = new Hashtable(); // property colors from composite data
	private boolean hasConditionalActions = false;
	private String _compositeTitle = null;
	private String _LayoutTitle = null;
	protected IDevContainer _container;

	/**
	 * Keys are property ids, values an int[2] of {DimX, DimY} or null; null is cached too, so
	 * containsKey tells a looked-up property with no dimensions from one not yet looked up.
	 */
	HashMap htImageConstraints = new HashMap(); // cache of image dimensions.

	/**
	 * Creates a composite for the given layout cell.
	 */
	public Composite(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
		_layout = layout;
		_layoutCell = layoutCell;
		_daoADTComposite = daoADTComposite;
	}

	/**
	 * Leaves the layout, cell and definition null, so a subclass using this constructor has to set
	 * them before any method that reads them runs.
	 */
	public Composite() {
	}

	public IDevComposite getDevComposite() {
		return _devComposite;
	}

	public int getInstanceId() {
		return _instanceId;
	}

	public LayoutCell getLayoutCell() {
		return _layoutCell;
	}

	/**
	 * Load the list of data by passing a cookie.
	 * 
	 * @param cookie
	 *            cookie
	 * @param instanceId
	 *            instance id
	 */
	public abstract void Load(Cookie cookie, int instanceId);

	/**
	 * 
	 * This method sets the instance Id
	 * 
	 */
	void setInstanceId(int iId) {
		_instanceId = iId;
	}

	/**
	 * Gets the data source id.
	 * 
	 * @return data source id of the composite.
	 */
	int getDataSourceId() {
		return _daoADTComposite.Composite.DataSource;
	}

	/**
	 * Gets the object type.
	 * 
	 * @return Object type.
	 */
	public int getObjectType() {
		return _daoADTComposite.Composite.Type;
	}

	/**
	 * Gets the composite type.
	 * 
	 * @return Composite type.
	 */
	public int getCompositeType() {
		return _daoADTComposite.Composite.CompositeType;
	}

	public DAOADTComposite getDAOADTComposite() {
		return _daoADTComposite;
	}

	/**
	 * Get the layout
	 * 
	 * @return layout
	 */
	public Layout GetLayout() {
		return _layout;
	}

	/**
	 * Counts the predefined actions selected by the style plus the declared
	 * actions.
	 */
	public int getActionsCount() {
		// The three style bits match what AddPredefinedActions adds: 8 gives New, 0x10 gives Save
		// and Cancel, 0x20 gives Delete. Example: Style 0x18 with three declared Actions counts 1
		// + 2 + 3 = 6. The optional Change Password action and the CompositeActions array are not
		// counted.
		int count = 0;
		if ((_daoADTComposite.Composite.Style & 8) > 0) {
			count = 1;
		}
		if ((_daoADTComposite.Composite.Style & 0x10) > 0) {
			count += 2;
		}
		if ((_daoADTComposite.Composite.Style & 0x20) > 0) {
			count++;
		}
		if (_daoADTComposite.Actions != null) {
			count += _daoADTComposite.Actions.length;
		}
		return count;
	}

	/**
	 * Clones the composite.
	 * 
	 * @param layout
	 *            layout
	 * @param layoutCell
	 *            layoutCell
	 * @return the clone.
	 */
	public abstract Composite Clone(Layout layout, LayoutCell layoutCell);

	/**
	 * Render
	 */
	public void Render(Vector conditionList) {

		// Matches only the exact lowercase text "true", unlike the boolean getCDValue overload,
		// which lowercases first and also accepts "TRUE".
		if (getCDValue("CD_SHOWHEADER").equals("true")) {
			_devComposite.addHeader(_daoADTComposite.Composite.Name, null);
		}

		// The two-argument overload turns a missing or empty value into null, so this branch runs
		// only for a non-empty value. The cast means only a TableView can carry this key; any
		// other subclass throws ClassCastException. A value containing "@pm1" in any letter case
		// is skipped.
		if (getCDValue("DateWithPrevNext", null) != null) {
			String weekCDData = getCDValue("DateWithPrevNext", null);
			if (weekCDData.toLowerCase().indexOf("@pm1") < 0) {
				((TableView) this).getIdOfDisplayDate(weekCDData, null);
			}

		}

		// The device view renders last, after the optional header has been added to it.
		_devComposite.Render();

	}

	/**
	 * Load the composite data by passing a String value in place of an integer
	 * value.
	 * 
	 * @param cookie
	 *            cookie
	 * @param value
	 *            value
	 */
	abstract public void Load2(Cookie cookie, String value);

	/**
	 * Creates DevComposite.
	 * 
	 */
	public void createDevComposite(IDevContainer container) {
		// The container is stored first because RenderAction later hands get_container() to
		// createActionPanel. The factory chooses the view by CompositeType, and setComposite gives
		// the view a link back to this composite.
		set_container(container);
		_devComposite = Application.getTheApp().GetDeviceFactory().GetComposite(container, _daoADTComposite.Composite.CompositeType);
		_devComposite.setComposite(this);
	}

	/**
	 * 
	 * Reads the property colors and the titles from the composite data.
	 * 
	 */
	public void LoadCompData() {
		// An absent or empty PropColors is skipped. The titles are compared by reference with the
		// literal "" that getCDValue returns for a missing key.
		if (getCDValue("PropColors", "").length() > 0) {
			// Each ";"-separated entry is split at its first comma into key and color, e.g.
			// "101,red;102,blue" stores 101 -> red and 102 -> blue. An entry without a comma makes
			// indexOf return -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
			String strPropColor = getCDValue("PropColors");
			String[] strs = Utilities.split_Str(strPropColor, ";");
			for (int j = 0; j < strs.length; j++) {
				String s = strs[j];

				int nColorsCount = s.indexOf(",");
				_propColorsHash.put(s.substring(0, nColorsCount), s.substring(nColorsCount + 1, s.length()));
			}
		}
		if ("" != getCDValue("CompositeTitle")) {
			setCompositeTitle(getCDValue("CompositeTitle"));
		}
		if ("" != getCDValue("LayoutTitle")) {
			setLayoutTitle(getCDValue("LayoutTitle"));
		}
	}

	/**
	 * 
	 * Resets the composite.
	 * 
	 */
	public abstract void Reset();

	/**
	 * Gets the action with the given id.
	 * 
	 * @param actionId
	 *            action Id
	 * @return the action, or null if not found.
	 */
	public DAOAction getAction(int actionId) {
		// Linear search returning the first action with the id, or null when none matches; a null
		// Actions array throws here. addAction, RenderAction and OnActionNotify use the result
		// without a null check, so each composite action's ActionId has to exist in Actions.
		for (int i = 0; i < _daoADTComposite.Actions.length; i++) {
			DAOAction action = _daoADTComposite.Actions[i];
			if (action.Id == actionId) {
				return action;
			}
		}
		return null;
	}

	// Get the CompositeAction
	/**
	 * Gets the composite Action
	 * 
	 * @param actionId
	 *            action Id
	 * @return composite action.
	 */
	DAOCompositeAction getCompositeAction(int actionId) {
		// Same first-match search over CompositeActions; notifyActionInternal and notifyAction
		// read fields of the result directly.
		for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
			DAOCompositeAction daoACompositeAction = _daoADTComposite.Composite.CompositeActions[i];
			if (daoACompositeAction.ActionId == actionId) {
				return daoACompositeAction;
			}
		}
		return null;
	}

	/**
	 * Gets the context actions
	 * 
	 * @return the actions called by context.
	 */
	public Vector GetContextActions() {
		// Length stays 0 when the definition or its CompositeActions is null, leaving a list that
		// holds only the Open entry; the capacity adds one slot for that entry.
		int length = 0;
		if (_daoADTComposite.Composite != null)
			if (_daoADTComposite.Composite.CompositeActions != null)
				length = _daoADTComposite.Composite.CompositeActions.length;

		Vector result = new Vector(length + 1);

		// Open
		FieldValue fieldValue = new FieldValue(Integer.toString(-6), "Open");
		result.addElement(fieldValue);

		for (int i = 0; i < length; i++) {
			DAOCompositeAction action = _daoADTComposite.Composite.CompositeActions[i];

			// Actions without a "key=value" condition are always listed
			boolean flag = true;
			// A condition is "key=value". Key "0" means value is raw SQL run against the filter
			// result store, and the first column of the first row must equal 1. Any other key
			// names a field read from the device view, e.g. "Status=Open" keeps the action only
			// while getValue("Status") returns "Open".
			String strCdn = action.ConditionKey.toString();
			String[] strs = Utilities.split_Str(strCdn, "=");
			if (!strCdn.equalsIgnoreCase(null) && strs.length == 2) {
				if (strs[0].equals("0")) {
					DAOInstanceData daoInstanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(strs[1], null,
							_layout.getEventId());
					// A query that returns no rows leaves flag true, so the action is still
					// listed; RenderActionPostLoad handles the same case the other way and hides
					// the action.
					if (daoInstanceData.RecordList != null && daoInstanceData.RecordList.size() > 0) {
						// The first column must hold an integer text; anything else throws
						// NumberFormatException.
						int nValue = Integer
								.parseInt(((DAOPropertyData) ((DAOInstanceData) daoInstanceData.RecordList.elementAt(0)).DataList.elementAt(0)).Value);
						if (nValue == 1) {
							flag = true;
						} else {
							flag = false;
						}
					}
				} else {
					if (!strs[1].equals(_devComposite.getValue(strs[0]))) {
						flag = false;
					}
				}
			}

			if (flag) {
				String sName = GetActionName(getAction(action.ActionId), action.Name);
				FieldValue aValue = new FieldValue(Integer.toString(action.ActionId), sName);
				result.addElement(aValue);
			}
		}
		return result;
	}

	/**
	 * Adds the predefined New, Save and Cancel, and Delete actions selected by
	 * the composite style, and Change Password when configured.
	 */
	public void AddPredefinedActions() {
		// Predefined actions get negative ids (New -1, Save -2, Cancel -3, Delete -4, Change
		// Password -9), which sends them through the non-positive branch of notifyActionInternal.
		if ((_daoADTComposite.Composite.Style & 8) > 0) {
			_devComposite.addAction("New", null, -1);
		}
		if ((_daoADTComposite.Composite.Style & 0x10) > 0) {
			_devComposite.addAction("Save", null, -2);
			_devComposite.addAction("Cancel", null, -3);
		}
		if ((_daoADTComposite.Composite.Style & 0x20) > 0) {
			_devComposite.addAction("Delete", null, -4);
		}

		// Uses the boolean overload, so "true" in any letter case shows the action; id -9 makes
		// notifyActionInternal load a layout through the layout manager.
		if (getCDValue("ShowChangePwd", false)) {
			_devComposite.addAction("Change Password", null, -9);
		}

	}

	// Adds composite actions that have been set to the form.
	/**
	 * This method renders actions.Adds top and bottom action.
	 */
	public void RenderAction() {
		// The panel is created before the early return, so it exists even when the definition has
		// no composite actions.
		_devComposite.createActionPanel(this.get_container());
		if (_daoADTComposite.Composite.CompositeActions == null)
			return;

		// if any action is conditional, actions are added in RenderActionPostLoad
		for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
			DAOCompositeAction action = _daoADTComposite.Composite.CompositeActions[i];

			String strCdn = action.ConditionKey.toString();
			// A condition counts only when "=" comes after the first character. Style 3 actions
			// are never placed by either render method, so they never trigger deferral. A single
			// conditional action defers every composite action: the method returns before any is
			// added, and RenderActionPostLoad then adds the conditional and unconditional ones
			// together.
			if (!strCdn.equalsIgnoreCase(null) && strCdn.indexOf("=") > 0) {
				if (action.Style != 3) {
					this.setHasConditionalActions(true);
					return;
				}

			}
		}

		// add of the action
		AddConfActionValues();
		for (int cnt = 0; cnt < _daoADTComposite.Composite.CompositeActions.length; cnt++) {
			DAOCompositeAction action = _daoADTComposite.Composite.CompositeActions[cnt];

			if (action.Style != 3) {
				// add it to the panel
				DAOAction sAction = getAction(action.ActionId);

				String sName = GetActionName(sAction, action.Name);
				// DisplayLocation 1 puts the action in the top bar with IconTop; every other value
				// puts it at the bottom with Description and Icon.
				if (action.DisplayLocation == 1) {
					_devComposite.addActionTop(sName, action.ActionId, action.Position, sAction.IconTop);
				} else {
					_devComposite.addActionBottom(sName, sAction.Description, action.ActionId, action.Position, sAction.Icon);
				}
			}
		}
	}

	// Applies the configured location, order, label and icon to the composite actions.
	void AddConfActionValues() {
		{
			DAOCompositeAction action;
			for (int cnt = 0; cnt < _daoADTComposite.Composite.CompositeActions.length; cnt++) {
				action = _daoADTComposite.Composite.CompositeActions[cnt];
				int nLocation = StoreMgr.getConfActionMgr(_layout.getEventId()).GetLocation(action.ActionId, _layout.getId(), action.CompositeId);
				int nPos = StoreMgr.getConfActionMgr(_layout.getEventId()).GetActionOrder(action.ActionId, _layout.getId(), action.CompositeId);
				String strLabel = StoreMgr.getConfActionMgr(_layout.getEventId()).GetLabel(action.ActionId, _layout.getId(), action.CompositeId);
				String strIconURL = StoreMgr.getConfActionMgr(_layout.getEventId()).GetIcon(action.ActionId, _layout.getId(), action.CompositeId);

				if (nLocation != -1) {
					action.DisplayLocation = nLocation;
				}
				if (nPos != -1) {
					action.Position = nPos;
				}
				if (strLabel != null && strLabel.length() > 1) {
					action.Name = strLabel;
				}
				if (strIconURL != null && strIconURL.length() > 1) {
					DAOAction sAction = getAction(action.ActionId);
					if (action.DisplayLocation == 1) {
						sAction.IconTop = strIconURL;
					} else {
						sAction.Icon = strIconURL;
					}
				}
			}
		}
		/*
		 * resort the composite actions array since positions may have changed
		 */
		sortCompositeAction();
	}

	/* function to swap two elements, given their position in out array */
	void swap(int pos1, int pos2) {
		// Swaps two entries of the shared CompositeActions array in place.
		DAOCompositeAction item1 = _daoADTComposite.Composite.CompositeActions[pos1];
		DAOCompositeAction item2 = _daoADTComposite.Composite.CompositeActions[pos2];

		_daoADTComposite.Composite.CompositeActions[pos1] = item2;
		_daoADTComposite.Composite.CompositeActions[pos2] = item1;

	}

	// sort the array Position wise
	void sortCompositeAction() {
		// Selection sort into ascending Position: each pass finds the largest Position among the
		// first len entries and swaps it to index len - 1. Example: positions [3,1,2] give [2,1,3]
		// after the first pass and [1,2,3] after the second. Arrays of zero or one entry skip the
		// loop; a null array throws, so callers check for null first.
		int i = 0;
		for (int len = _daoADTComposite.Composite.CompositeActions.length; len > 1; len--) {
			DAOCompositeAction item = null;
			int posMax = 0;
			int posMax_i = 0;
			for (i = 0; i < len; i++) {
				item = _daoADTComposite.Composite.CompositeActions[i];
				if (i == 0) {
					posMax = item.Position;
					posMax_i = i;
				} else {
					// Strict comparison keeps the first of equal maxima, so entries with the same
					// Position are not kept in their original order.
					if (item.Position > posMax) {
						posMax = item.Position;
						posMax_i = i;
					}
				}
			}
			// The swap is skipped when the maximum already sits at the end.
			if (posMax_i != len - 1)
				swap(len - 1, posMax_i);
		}

	}

	// Adds the actions whose conditions hold once the composite has loaded.
	void RenderActionPostLoad() {
		// The only call of AddPredefinedActions in this class, so predefined actions appear only
		// after the composite has loaded, ahead of the conditional ones.
		AddPredefinedActions();
		// Without conditional actions, RenderAction has already placed the composite actions, so
		// only a redraw is left.
		if (_daoADTComposite.Composite.CompositeActions != null && hasConditionalActions()) {
			// add of the action
			AddConfActionValues();
			for (int i = 0; i < _daoADTComposite.Composite.CompositeActions.length; i++) {
				DAOCompositeAction action = _daoADTComposite.Composite.CompositeActions[i];
				if (action.Style != 3) {
					String strCdn = action.ConditionKey.toString();
					int index;
					String value, key;
					// Splits at the first "=". Unlike GetContextActions, a key "0" query that
					// returns no rows leaves nResult at 0, so the action is not added.
					index = strCdn.indexOf("=");
					if (!strCdn.equalsIgnoreCase(null) && index > 0) {
						key = strCdn.substring(0, index);
						value = strCdn.substring(index + 1);

						if (key.equals("0")) {
							DAOInstanceData daoInstanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(value, null,
									_layout.getEventId());
							int nResult = 0;
							if (daoInstanceData.RecordList != null && daoInstanceData.RecordList.size() > 0)
								nResult = Integer.parseInt(((DAOPropertyData) ((DAOInstanceData) daoInstanceData.RecordList.elementAt(0)).DataList.elementAt(0)).Value);

							if (nResult == 1) {
								addAction(action);
							}
						} else {
							// Passes no instance data, so field values come only from the device
							// view; the full string goes in, so "&&" and "||" combinations work
							// here.
							if (evalExpression(strCdn, null, _devComposite)) {
								addAction(action);
							}
						}
					} else {
						// An action whose condition has no "=" after its first character is added
						// unconditionally.
						addAction(action);
					}
				}

			}
			// One redraw after all additions, so the panel is not redrawn once per action.
			_devComposite.redrawActions();
			return;
		}
		_devComposite.redrawActions();
	}

	/**
	 * Collects each "||" and "&&" in order, splits the condition at them and evaluates the pieces
	 * with evalSubExp. The results are combined strictly left to right, without giving "&&"
	 * precedence. Example: "a=1||b=2&&c=3" with piece results false, true, false gives false||true
	 * = true, then true&&false = false.
	 */
	static boolean evalExpression(String strCdn, DAOInstanceData daoInstanceData, IDevComposite _devComposite) {
		String[] strs;
		String exp = strCdn;
		Pattern pat = Pattern.compile("(([\\|]{2}|[\\&]{2}))");
		Matcher mtch = pat.matcher(exp);
		List<String> operators = new ArrayList<String>();
		if (mtch.find()) {
			do {
				operators.add(exp.substring(mtch.start(), mtch.end()));
			} while (mtch.find());
			// replace all the operators with a line break, then split to get the sub expressions.
			strs = mtch.replaceAll("\n").split("\n");
			boolean result = false;
			for (int i = 0; i < strs.length; i++) {
				// eval sub exp
				boolean subResult = evalSubExp(strs[i], daoInstanceData, _devComposite);
				if (i == 0)
					result = subResult;
				else {
					String oper = operators.get(i - 1);
					// result = result (|| or &&) subResult, evaluated left to right
					if (oper.equals("&&")) {
						// A false result so far stays false through the "&&"; a later "||" may
						// still make it true.
						if (!result) // result so far is false, go on to the next operator
							continue;
						else {
							if (subResult && result)
								result = true;
							else
								result = false;
						}

					} else if (oper.equals("||")) {
						if (subResult || result)
							result = true;
						else {
							result = false;
						}
					}
				}
			}
			return result;
		} else {
			// return the result as single subExp
			return evalSubExp(strCdn, daoInstanceData, _devComposite);
		}

	}

	/**
	 * A null piece, or one with no "=" after its first character, counts as true. "!=" turns the
	 * test around: in "Status!=Closed", "=" is at 7 and "!=" at 6, so key is "Status", value is
	 * "Closed", and the result is true when the field differs from "Closed". Key and value are not
	 * trimmed, so spaces around the operator become part of them.
	 */
	static boolean evalSubExp(String subExp, DAOInstanceData daoInstanceData, IDevComposite _devComposite) {
		if (subExp == null) {
			return true;
		}
		int indexOfOper = subExp.indexOf("=");
		if (indexOfOper <= 0) {
			return true;
		}
		String strCdn = subExp;
		String key, value;
		key = strCdn.substring(0, indexOfOper);
		int vInd = subExp.indexOf("!=");
		boolean isNotCdn = (vInd > 0);
		key = strCdn.substring(0, indexOfOper - (vInd > 0 ? 1 : 0));
		value = strCdn.substring(indexOfOper + 1);

		String sValue = null;
		// The device view is asked first; only when it returns null is the first record of the
		// instance data searched by property UId.
		if (_devComposite != null)
			sValue = _devComposite.getValue(key);

		if (sValue == null) {
			if (daoInstanceData != null) {
				if (daoInstanceData.RecordList != null && daoInstanceData.RecordList.size() > 0) {
					for (Iterator iterator = ((DAOInstanceData) daoInstanceData.RecordList.elementAt(0)).DataList.iterator(); iterator.hasNext();) {
						DAOPropertyData propdata = (DAOPropertyData) iterator.next();
						if (key.equals(propdata.getUId())) {
							sValue = propdata.Value;
							break;
						}
					}
				}
			}
		}

		// a single character key is compared as a literal
		if (key.length() == 1) {
			sValue = key;
		}

		// A missing field compares as "", so "Field=" holds when the field is absent or empty.
		if (sValue == null)
			sValue = "";

		if (sValue.equals(value)) {
			return !isNotCdn;
		}

		return isNotCdn;
	}

	/**
	 * Gets the display name of an action.
	 * 
	 * @param daoA
	 *            action
	 * @param name
	 *            name set on the composite action, may be null
	 * @return name
	 */
	public String GetActionName(DAOAction daoA, String name) {
		// A string in category 36 stored under the action id wins over every other name. A null
		// daoA throws here.
		if (Application.getTheEL(_layout.getEventId()).HasString(36, daoA.Id, ""))
			return Application.getTheEL(_layout.getEventId()).GetString(36, daoA.Id, "");
		else {
			// Null and the text "null" fall back to the action's own name before localization.
			if(null == name || "null".equals(name))
				name = daoA.Name;
			
			return Application.getTheEL(_layout.getEventId()).GetCompositeString(name);
		}
	}

	/**
	 * Adds the action to the action panel.
	 * 
	 * @param action
	 *            action
	 * 
	 */
	void addAction(DAOCompositeAction action) {
		// add it to the panel
		DAOAction sAction = getAction(action.ActionId);
		String sName = GetActionName(sAction, action.Name);
		if (action.DisplayLocation == 1) {
			_devComposite.addActionTop(sName, action.ActionId, action.Position, sAction.IconTop);
		} else {
			_devComposite.addActionBottom(sName, sAction.Description, action.ActionId, action.Position, sAction.Icon);
		}
	}

	/**
	 * 
	 * checks validity of response
	 * 
	 * @param objResult
	 * @return boolean
	 */
	protected boolean validateResp(DAOOpResult objResult) {
		// Returns false only when Error is non-zero and PropError has entries, after showing one
		// line per field, e.g. "Following Field(s) are invalid.\n1: Email: Pattern failure.\n2:
		// Name: Mandatory field.". A non-zero Error without field errors passes here and is
		// reported by OnActionNotify.
		if (objResult.Error != 0) {
			if (objResult.PropError != null) {
				String sMsg = "Following Field(s) are invalid.";
				int _len = objResult.PropError.length;
				// Break down the errors.
				for (int j = 0; j < _len; j++) {
					sMsg = sMsg + "\n" + (j + 1) + ": " + objResult.PropError[j].Name + ": "
							+ errorMessage(objResult.PropError[j].Error);
				}

				// Display an alert with the list of errors.
				if ((_len) > 0) {
					Confirmation.showStatus(sMsg);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Callback for a completed action. A save is passed on to the form; on
	 * success the matching data sync or layout event follows.
	 * 
	 * @param actionId
	 *            action id
	 * @param context
	 *            execution context
	 * @param response
	 *            result from server
	 * 
	 */

	public void OnActionNotify(int actionId, ExecutionContext context, Response response) {
		// A null response is dropped without any message.
		if (response == null)
			return;

		DAOOpResult objResult = (DAOOpResult) response.getRetObject();
		// a failed call brings no result, only the error of the response
		if (objResult == null)
			objResult = new DAOOpResult();
		if (!validateResp(objResult))
			return;

		ErrorObject err = response.getError();

		// The Save action (-2) and actions of Type 3 skip the error report: a form view
		// (CompositeType 2) gets the response through handleSave, told whether the instance is new
		// (InstanceId -1), and links go back to "default" after the "disabled" state that
		// notifyAction sets for modes 2, 5 and 6.
		DAOAction daoAction = getAction(actionId);
		if (daoAction.Id != -2 && daoAction.Type != 3) {
			// Either a transport error or a result error stops here. The result's own message is
			// preferred over the transport message, and nothing is shown when both are empty.
			if (err.getErrorCode() != 0 || objResult.Error != 0) {
				String sErrorMessage;
				if (objResult.getMessage() == null || objResult.getMessage().length() == 0) {
					sErrorMessage = err.getErrorMsg();
				} else {
					sErrorMessage = objResult.getMessage();
				}
				if (sErrorMessage != null && sErrorMessage.length() > 0) {
					Confirmation.showStatus(sErrorMessage);
				}
				return;
			}
		} else {
			DAOInstanceData data = getInstanceData(true);
			if (2 == this._daoADTComposite.Composite.CompositeType) {
				if (data.InstanceId == -1) {
					((FormView) this).handleSave(true, response);
				} else {
					((FormView) this).handleSave(false, response);
				}
			}
			SetAllLinks("default");
		}

		// Success path: the composite is marked clean, then the action id picks a data sync or the
		// action's layout event.
		if (err.getErrorCode() == 0 && objResult.Error == 0) {
			if (objResult.getMessage() != null && objResult.getMessage() != "") {
				Confirmation.showStatus(objResult.getMessage());
			}

			setDirty(false);

			int nType = daoAction.Id;
			Cookie cookie1 = null;
			switch (nType) {
			// Each sync branch sends the action through VersionMgr with a "DATASYNC_CUSTOMACTION"
			// cookie and an ActionNotify, and raises no layout event here; onSyncNotify raises it
			// with empty event data.
			case 21029:
			case 21030:
			case 21034:
			case 21035:
			case 12000805:
				cookie1 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction, _layout.getEventId());
				Integer[] fids = { new Integer(VersionMgr.OBJID_CALENDAREVENT) };
				ActionNotify actionnotify = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(fids, actionnotify, cookie1);
				break;
			case 21031:
			case 21032:
				cookie1 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction, _layout.getEventId());
				Integer[] fids1 = { new Integer(12000099) };
				ActionNotify actionnotify1 = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(fids1, actionnotify1, cookie1);
				return;
			case 12000226:
				cookie1 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction, _layout.getEventId());
				Integer[] fids2 = { new Integer(23006), new Integer(12000311), new Integer(23007), new Integer(12000312) };
				ActionNotify actionnotify2 = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(fids2, actionnotify2, cookie1);
				return;
			case 12000227:
			case 12000234:
			case 12000236:
			case 12000237:
			case 12000346:
				cookie1 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction, _layout.getEventId());
				Integer[] fids3 = { new Integer(10058), new Integer(VersionMgr.OBJID_CALENDAREVENT) };
				ActionNotify actionnotify3 = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(fids3, actionnotify3, cookie1);
				return;
			case 12000358:
				cookie1 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(actionId), daoAction, _layout.getEventId());
				Integer[] fids4 = { new Integer(20004) };
				ActionNotify actionnotify4 = new ActionNotify(this, daoAction.Id);
				Application.getTheVM().syncDataOnAction(fids4, actionnotify4, cookie1);
				return;
			default:
				// Default: raises the action's event on the layout from this cell's ordinal,
				// passing the result's EventData.
				_layout.Notify(daoAction.EventId, _layoutCell._daoLSCell.Ordinal, null, "", objResult.EventData, "");
			}
		}
	}

	/**
	 * Raises the action's layout event with empty event data, the event the sync branches of
	 * OnActionNotify leave out.
	 */
	protected void onSyncNotify(DAOAction daoAction) {
		_layout.Notify(daoAction.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
	}

	/**
	 * 
	 * @param response
	 */
	protected void processAbstractSync(Response response) {
		// A null response passes null data on to processObjectSync. Any exception is logged and
		// traced, not rethrown.
		DAOInstanceData[] data = null;
		if (response != null) {
			data = (DAOInstanceData[]) response.getRetObject();
		
		}
		try {
			Application.getTheVM().processObjectSync(data, (GetLayout().getEventId()));
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
			Trace.WriteInfo("Composite.processAbstractSync", e.getMessage());
		}

	}

	abstract public String getValue(String FieldName);

	abstract public void setValue(String fieldName, String fieldValue);

	public void notifyAction(String sActionId) {
		// A non-numeric id throws NumberFormatException.
		int nActionId = Integer.parseInt(sActionId);

		// these actions may first be taken over by a sync
		if (12000751 == nActionId
				|| 12000840 == nActionId) {
			
			ActionNotify actionnotify = new ActionNotify(this, nActionId);
			boolean bIntercepted = Application.getTheVM().ForwadSyncOnCustomAction(actionnotify, _layout.getEventId());
			if(bIntercepted)
				return;
		}
		notifyActionInternal(nActionId);
	}

	/**
	 * Positive ids are configured composite actions; zero and negative ids are the predefined
	 * ones.
	 */
	public void notifyActionInternal(int nActionId) {
		Object objInstance = null;
		if (nActionId > 0)
		{
			DAOCompositeAction daoCompositeAction = getCompositeAction(nActionId);
			DAOAction daoAction = getAction(nActionId);

			// Perform validation..
			if (daoCompositeAction.Validate > 0) {
				if (ValidateFields() == false) {
					return;
				}

				// validate the mandatory field..
				if (2 == _daoADTComposite.Composite.CompositeType) {
					if (((FormView) this).validateMandatoryFields() == false) {
						return;
					}
				}
			}

			// Context chooses the payload: 1 full instance data, 2 getInstanceData(false), 3 the
			// id text from getValue("-1"), 4 an empty DAOInstanceData, 5 the table view's selected
			// values. Any other value leaves the payload null.
			switch (daoCompositeAction.Context) {
			case 1:
				objInstance = getInstanceData(true);

				break;
			case 2:
				objInstance = getInstanceData(false);
				break;
			case 3:
				objInstance = getValue("-1");
				// The id text must be numeric, or parseInt throws NumberFormatException.
				int instanceId = Integer.parseInt((String) objInstance);

				// With Confirmation 2 on form types 2 and 3, unsaved edits block the action, and
				// so does an instance id of zero or below.
				if (daoAction.Confirmation == 2) {
					if (_daoADTComposite.Composite.CompositeType == 2
							|| _daoADTComposite.Composite.CompositeType == 3) {

						// Alert if form is dirty
						if (isDirty()) {
							Confirmation.showStatus("Please click save before performing this action.");
							return;
						}
						if (instanceId <= 0) {
							Confirmation.showStatus("Please create the instance before performing this action.");
							return;
						}
						// Alert if no row with an id is selected
						if (instanceId <= 0
								&& (_daoADTComposite.Composite.CompositeType == 6 || _daoADTComposite.Composite.CompositeType == 1)) {
							Confirmation.showStatus("Unable to perform this action.\nYou have not selected any row OR the selected row does not have an ID associated with it.");
							return;
						}
					}
				}
				break;
			case 4:
				objInstance = new DAOInstanceData();
				break;

			case 5:
				objInstance = ((IDevTableView) _devComposite).getValues();
				// An empty selection stops here with a message, so later steps always get at least
				// one value.
				if( ((Object[]) objInstance).length==0){
					Confirmation.showStatus("Please select at least one record.");
					return;
				}
				break;
				
			}

			// call up confirmation if viable.
			if (daoAction.Confirmation > 0) {
				String title = daoCompositeAction.Name;
				if(null== title || "null".equals(title))
					title = daoAction.Name;
				
				String Msg=daoAction.ConfirmMessage;
				if(null == Msg || "null" == Msg)
					Msg="Are you sure you want to "+ title + " ?";
				ActionConfirmationCallBack confirmationcallback = new ActionConfirmationCallBack(this, nActionId, objInstance, 4);
				Confirmation.show(Msg, 4, confirmationcallback,_devComposite);
			} else {
				// Without confirmation, the action goes straight to dispatch.
				notifyAction(nActionId, objInstance);
			}
		} else {
			// -9 loads a layout, -6 (Open) sends event 20 to the cell, -1 (New) resets the form
			// locally. Any other non-positive id, such as Save, Cancel or Delete, is dispatched
			// with a null payload.
			if (nActionId == -9) {
				try {
					Application.getTheLM().Load(12000835, null, _layout.getEventId());
				} catch (RenvoliaException e) {
					RenvoliaException.InnerException(e);
					e.printStackTrace();
				}
			} else if (nActionId == -6) {
				_layoutCell.Notify(20, "", "", "");
			} else if (nActionId == -1) {
				// add this new to form..
				New();
				return;
			} else {
				notifyAction(nActionId, objInstance);
			}
		}
	}

	/**
	 * Validates the fields.
	 */
	protected boolean ValidateFields() {
		return _devComposite.validateFields();

	}

	abstract public void New();

	/**
	 * Takes the value of property 2001881 from the full instance data (the last match wins), runs
	 * the filter, and stops with a toast when it returns no records. Otherwise it sends a
	 * "CU_EMAILMYTOTEBAG" request carrying that value and the records, with the reply going to an
	 * ActionNotify. Any exception ends in a generic status message.
	 */
	protected void emailMyToteBag(DAOAction daoAction) {
		DAOOpResult objResult = new DAOOpResult();
		DAOInstanceData daoInstanceData = new DAOInstanceData();
		Vector filterParams = new Vector();
		String rid = null;

		// create the action notify object.
		ActionNotify an = new ActionNotify(this, daoAction.Id);

		daoInstanceData = this.getInstanceData(true);

		if (daoInstanceData != null) {
			if (daoInstanceData.DataList != null) {
				for (int i = 0; i < daoInstanceData.DataList.size(); i++) {
					if (((DAOPropertyData) daoInstanceData.DataList.elementAt(i)).Id == 2001881)
						rid = ((DAOPropertyData) daoInstanceData.DataList.elementAt(i)).Value;
				}
			}
		}

		try {
			// Run "All Items from my Tote Bag" filter
			daoInstanceData = FilterRequestLocal.RunFilter(FID_MY_TOTEL_BAG_FOR_EMAIL, filterParams, _layout.getEventId());

			if (daoInstanceData.RecordList == null || daoInstanceData.RecordList.size() <= 0) {
				Toast.makeText(ADDApp.getTheApp(), "No Documents found in your tote bag.", Toast.LENGTH_SHORT).show();
				return;
			}

			Cookie cookie_CU = new Cookie("CU_EMAILMYTOTEBAG", null, daoInstanceData, _layout.getEventId());

			CommMgr.execute(false, cookie_CU, "CU_EMAILMYTOTEBAG", an, new Object[] { rid, daoInstanceData });
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("emailMyToteBag", e.getMessage());
			objResult.setMessage("An error occured.", _layout.getEventId());
			Confirmation.showStatus(objResult.getMessage());
		}
	}

	/**
	 * Same steps as emailMyToteBag, except there is no empty-result check, so the request goes out
	 * even with no records, and the request name and first execute argument differ.
	 */
	protected void emailAllItemsFromMyMeeting(DAOAction daoAction) {
		DAOOpResult objResult = new DAOOpResult();
		DAOInstanceData daoInstanceData = new DAOInstanceData();
		Vector filterParams = new Vector();
		String rid = null;

		// create the action notify object.
		ActionNotify an = new ActionNotify(this, daoAction.Id);

		daoInstanceData = this.getInstanceData(true);

		if (daoInstanceData != null) {
			if (daoInstanceData.DataList != null) {
				for (int i = 0; i < daoInstanceData.DataList.size(); i++) {
					if (((DAOPropertyData) daoInstanceData.DataList.elementAt(i)).Id == 2001881)
						rid = ((DAOPropertyData) daoInstanceData.DataList.elementAt(i)).Value;
				}
			}
		}

		try {
			// Run the tote bag filter
			daoInstanceData = FilterRequestLocal.RunFilter(FID_MY_TOTEL_BAG_FOR_EMAIL, filterParams, _layout.getEventId());

			Cookie cookie_CU = new Cookie("CU_EMAILALLFROMMYMEETING", null, daoInstanceData, _layout.getEventId());

			CommMgr.execute(true, cookie_CU, "CU_EMAILALLFROMMYMEETING", an, new Object[] { rid, daoInstanceData });
		} catch (Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("emailAllItemsFromMyMeeting", e.getMessage());
			objResult.setMessage("An error occured.", _layout.getEventId());
			Confirmation.showStatus(objResult.getMessage());
		}
	}

	/**
	 * Always returns an empty instance, whatever getAll is; subclasses can override it to supply
	 * real field values.
	 */
	protected DAOInstanceData getInstanceData(boolean getAll) {
		return new DAOInstanceData();
	}

	public Vector getConditionValues(boolean isSaveOnAction) {
		return null;
	}

	/**
	 * Stores the value of property 2300006 as the user (the last match wins). The login status is
	 * reset to "" on every call, even with null data, until handleRegister writes "Success" after
	 * it.
	 */
	public void PersistCredential(DAOInstanceData daoInstanceData) {
		int i = 0;
		if (daoInstanceData != null) {
			if (daoInstanceData.DataList != null) {
				for (i = 0; i < daoInstanceData.DataList.size(); i++) {
					DAOPropertyData propdata = (DAOPropertyData) daoInstanceData.DataList.elementAt(i);
					if (propdata.Id == 2300006)
						StoreMgr.CredentialStore.StoreUser(propdata.Value, StoreMgr.getDevStore(_layout.getEventId()));
				}
			}
		}
		// login is not verified yet. so reset it.
		StoreMgr.CredentialStore.StoreLoginStatus("", StoreMgr.getDevStore(_layout.getEventId()));
	}

	/**
	 * Returns null when the last login status is "Failed", so a failed login is not resent.
	 * Otherwise it builds an instance with InstanceId 206 holding one entry for each meta field
	 * with id 2300006.
	 */
	public DAOInstanceData GetRegisterCredential() {
		int i = 0;
		DAOInstanceData daoInstanceData = null;

		String sLastLoginStatus = StoreMgr.CredentialStore.LastLoginStatus(StoreMgr.getDevStore(_layout.getEventId()));
		boolean hasPrevLoginFailed = (sLastLoginStatus.compareTo("Failed") == 0);

		if (!hasPrevLoginFailed) {
			daoInstanceData = new DAOInstanceData();
			daoInstanceData.InstanceId = 206;
			daoInstanceData.DataList = new Vector();
			DAOADTGroup daoMeta = (DAOADTGroup) this._daoADTComposite.Meta;
			if (daoMeta != null && daoMeta.Fields != null) {
				for (i = 0; i < daoMeta.Fields.length; i++) {
					DAOADTGroupProperty daoProp = daoMeta.Fields[i];
					if (daoProp.Id == 2300006) {

						String sUser = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(_layout.getEventId()));
						// Falls back to the layout manager's data when no user is stored.
						if (null == sUser || sUser.length() == 0) {
							sUser = Application.getTheLM().getData(daoProp.Id);
						}

						// The user goes under its own property id, 2300006, the id that
						// PersistCredential stores.
						daoInstanceData.DataList.addElement(new DAOPropertyData(daoProp.Id, daoProp.Path, sUser));
					}
				}
			}
		}

		return daoInstanceData;
	}

	// Reset
	void ResetAttendeeCredential() {
		StoreMgr.CredentialStore.StoreLoginStatus("Failed", StoreMgr.getDevStore(_layout.getEventId()));
		Application.setUserToken("", _layout.getEventId());
		Application.setUserId(0, 0, _layout.getEventId());
		StoreMgr.CredentialStore.StoreUser("", StoreMgr.getDevStore(_layout.getEventId()));
	}

	/**
	 * A transport error shows "Login failed.", a server error shows the server's message, and both
	 * reset the credentials. An auth ErrorCode of 0 goes on to the overload with a fresh
	 * credential. The finally block shows the message even after the returns; an exception resets
	 * the credentials without one.
	 */
	void handleRegister(Response response, Cookie cookie) {
		String sMsg = null;
		try {
			if (response.getError().getErrorCode() != 0) {
				sMsg = "Login failed.";
				ResetAttendeeCredential();
				return;
			}
			DAOAuthResult daoAuthResult = (DAOAuthResult) response.getRetObject();
			if (daoAuthResult.ErrorCode == 0) {
				handleRegister(daoAuthResult, cookie, GetRegisterCredential());
				return;
			} else {
				sMsg = daoAuthResult.ErrorMsg;
				ResetAttendeeCredential();
				return;
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			ResetAttendeeCredential();
		} finally {
			if (sMsg != null) {
				Confirmation.showStatus(sMsg);
			}
		}
	}

	/**
	 * Errors while storing the credential are swallowed, so the login state below is applied
	 * anyway. PersistCredential resets the status to "" before "Success" is written. didLogin
	 * comes last, after token, user id, attendee type and home layout are set.
	 */
	void handleRegister(DAOAuthResult daoAuthResult, Cookie cookie, DAOInstanceData registerCredential) {
		try {
			
			PersistCredential(registerCredential);
			StoreMgr.CredentialStore.StoreLoginStatus("Success", StoreMgr.getDevStore(_layout.getEventId()));
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
		Application.getTheConfigMgr().setValue(5, daoAuthResult.Data, _layout.getEventId());
		Application.setUserToken(daoAuthResult.Token, _layout.getEventId());
		Application.setUserId(daoAuthResult.UserId, daoAuthResult.LoggedIn, _layout.getEventId());
		Application.setAttendeeType("13", _layout.getEventId());
		Application.setHomeLayoutId(daoAuthResult.NextLayoutId, _layout.getEventId());
		Application.didLogin(_layout.getEventId());
	}

	/**
	 * Returns true when the id was handled here, so notifyAction skips its own dispatch. The
	 * purchase case casts the payload to DAOInstanceData, so that action needs a context that
	 * produces instance data.
	 */
	protected boolean handleCustomAction(DAOAction daoAction, Object instData) {
		boolean flag = false;
		
		switch (daoAction.Id) {
	
		case 13000212:
			this.emailMyToteBag(daoAction);
			flag = true;
			break;
		case 13000313:
			this.emailAllItemsFromMyMeeting(daoAction);
			flag = true;
			break;
		case 12000358:
			 
			// This is CU action
			ActionNotify actionnotify = new ActionNotify(this, daoAction.Id);
			Cookie cookie = new Cookie("Action", Integer.toString(daoAction.Id), _layout.getEventId());
			DAOInstanceData purchaseData;
			purchaseData = (DAOInstanceData) instData;
			Application.getThePurchaseManager( ).purchaseProdcut(cookie, actionnotify, purchaseData);
			flag = true;
			break;	
		
		default:
			flag = false;
			break;
		}
		return flag;
	}

	/**
	 * Order: custom handlers first, then a few id-specific cases, then dispatch by the action's
	 * Mode.
	 */
	public void notifyAction(int nActionId, Object objInstance) {
		DAOCompositeAction daoACompositeAction = getCompositeAction(nActionId);
		DAOAction daoAction = getAction(nActionId);

		if (handleCustomAction(daoAction, objInstance))
			return;
		
		int nType = daoAction.Id;

		Cookie cookie1 = null;
		switch (nType) {
		case 12000349:
		case 12000350:
		case 12000353:
		{
			// Every id in this group syncs 10024; 12000349 adds 10040 and 10052, 12000350 adds
			// 10055. The Vector is then copied into the Integer[] that syncDataOnAction takes.
			cookie1 = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(daoAction.Id), daoAction, _layout.getEventId());
			Vector fids = new Vector();
			fids.addElement(new Integer(10024));
			if (12000349 == daoAction.Id) {
				fids.addElement(new Integer(10040));
				fids.addElement(new Integer(10052));
			}

			if (12000350 == daoAction.Id) {
				fids.addElement(new Integer(10055));
			}

			int size = fids.size();
			Integer[] fidArray = new Integer[size];
			for (int j = 0; j < size; j++) {
				fidArray[j] = (Integer) fids.elementAt(j);
			}

			ActionNotify actionnotify1 = new ActionNotify(this, daoAction.Id);
			Application.getTheVM().syncDataOnAction(fidArray, actionnotify1, cookie1);

			return;
		}
		case 12000549:
			//call the doAnonymous from application.
			Application.doAnonymousLogin(_layout.getEventId());
			// break leaves only the id switch, so after the anonymous login the action's Mode
			// dispatch still runs.
			break;
		case 12000550: {
			// get mobile id from the device.
			String imeiId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
			// The cookie carries GetRegisterCredential(), which is null after a failed login; the
			// request sends the payload, a fixed id, "app" and the device IMEI.
			Cookie cookie = new Cookie("EZREADER_REGISTER_LOGIN", null, GetRegisterCredential(), _layout.getEventId());
			ActionNotify actionnotify = new ActionNotify(this, daoAction.Id);
			try {
				CommMgr.execute(true, cookie, "EZREADER_REGISTER_LOGIN", actionnotify, 
						new Object[] { objInstance, new Integer(12002730), "app", imeiId });
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
			return;
		}
		case 12000600:
		case 13000197:
			// The payload text must be an integer, as context 3 provides; anything else throws
			// NumberFormatException.
			Application.selectEvent(Integer.parseInt(objInstance.toString()));
			return;
		}

		// Mode 1 raises the layout event locally, 2 calls a service, 4 only handles its one
		// special id, 5 and 6 send Params to the server. Any other mode does nothing.
		switch (daoAction.Mode) {
		case 1:
			_layout.Notify(daoAction.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
			break;
		case 2:
			// Links are disabled before the request is sent; OnActionNotify sets them back to
			// "default" only on its save path.
			SetAllLinks("disabled");
			if (daoAction.MethodName == null || "null" == daoAction.MethodName) {
				return;
			}
			try {
				String sFName = ServiceHelper.getServiceName(daoAction);
				String args[] = ServiceHelper.getServiceParamList(daoACompositeAction);
				String retType = ServiceHelper.getServiceReturnType(daoACompositeAction);
				ActionNotify actionnotify = new ActionNotify(this, daoAction.Id);
				
				
				// The payload is wrapped as a single Object and the reply goes to the
				// ActionNotify.
				CommMgr.execute(true, new Cookie("ACTION",_layout.getEventId()), null, sFName, args, retType, actionnotify, false, new Object[] { objInstance });
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
			// continues into the check shared with mode 4
		case 4:
			// Reached from mode 4 and, by fall-through, from mode 2. It needs a DAOInstanceData
			// payload: an empty property 1200011012 sends a "CU_GET_MOBJECTS_ID" request for the
			// instance, otherwise the layout event is raised.
			if (nActionId == 12000438) {
				DAOInstanceData instanceData = (DAOInstanceData) objInstance;
				int FID = instanceData.InstanceId;
				String meetingTime = null;
				int sz = instanceData.DataList.size();
				for (int j = 0; j < sz; j++) {
					DAOPropertyData prop = (DAOPropertyData) instanceData.DataList.elementAt(j);
					if (1200011012 == prop.Id) {
						meetingTime = prop.Value;
						break;
					}
				}
				if (meetingTime == null || meetingTime.length() == 0) {
					ActionNotify actionnotify = new ActionNotify(this, daoAction.Id);
					Cookie cookie_CU = new Cookie("DATASYNC_CUSTOMACTION", Integer.toString(daoAction.Id), daoAction, _layout.getEventId());
					try {
						CommMgr.execute(true, cookie_CU, "CU_GET_MOBJECTS_ID", actionnotify, new Object[] { Integer.toString(12000116),
								Integer.toString(FID), "0" });
					} catch (Exception e) {
						
						RenvoliaException.InnerException(e);
					}
				} else {
					_layout.Notify(daoAction.EventId, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
				}

			}
			break;
		case 5:
			SetAllLinks("disabled");
			if (daoAction.Params == null) {
				return;
			}
			try {
				String args[] = { daoAction.Params };
				ActionNotify actionnotify = new ActionNotify(this, daoAction.Id);
				CommMgr.executeCF(true, new Cookie("ACTION",_layout.getEventId()), null, args, actionnotify, false, new Object[] { objInstance });
				
				// This id also dispatches 12000459 right after its request, with a null payload.
				if (daoAction.Id == 12000474) {
					this.notifyAction(12000459, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			SetAllLinks("disabled");
			if (daoAction.Params == null) {
				return;
			}
			try {
				String args[] = { daoAction.Params };
				ActionNotify actionnotify = new ActionNotify(this, daoAction.Id);
				String sFName = daoAction.MethodName;
				// Mode 6 takes the method name straight from the action, where mode 2 gets it from
				// ServiceHelper.getServiceName.
				String retType = ServiceHelper.getServiceReturnType(daoACompositeAction);
				CommMgr.executeCL(true, new Cookie("ACTION",_layout.getEventId()), null, sFName, args, retType, actionnotify, false,
						new Object[] { objInstance });
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		}
	}

	@SuppressWarnings("unused")
	protected void SetAllLinks(String control) {

	}

	/**
	 * Names match without regard to letter case and the first match wins. A missing name or null
	 * CompositeData gives "", and a match returns its stored Value unchanged.
	 */
	public String getCDValue(String name) {
		String sValue = "";
		if (_daoADTComposite.Composite.CompositeData == null)
			return sValue;
		int len = _daoADTComposite.Composite.CompositeData.length;
		for (int i = 0; i < len; i++) {
			DAOCompositeData val = _daoADTComposite.Composite.CompositeData[i];
			if (val.Name.toLowerCase().compareTo(name.toLowerCase()) == 0) {
				return val.Value;
			}
		}
		return sValue;
	}

	/**
	 * A null or empty value becomes the default, so getCDValue("X", null) returns null for a
	 * missing key, which Render relies on.
	 */
	public String getCDValue(String name, String defaultValue) {
		String sValue = getCDValue(name);
		if (sValue == null || sValue.equals("")) {
			sValue = defaultValue;
		}

		return sValue;
	}

	/**
	 * "true" or "false" in any letter case is used; anything else, e.g. "yes", returns the
	 * default.
	 */
	public boolean getCDValue(String name, boolean defaultValue) {
		String sValue = getCDValue(name, "").toLowerCase();
		if (sValue.equals("true")) {
			return true;
		} else if (sValue.equals("false"))
			return false;

		return defaultValue;
	}

	/**
	 * An empty value returns the default; any other text must be an integer, or parseInt throws
	 * NumberFormatException.
	 */
	public int getCDValue(String name, int defaultValue) {
		String sValue = getCDValue(name, "").toLowerCase();
		if (sValue == null || sValue.equals(""))
			return defaultValue;

		return Integer.parseInt(sValue);
	}

	/**
	 * Refresh form.
	 * 
	 */

	public void Refresh(Cookie cookie) throws Exception {
		boolean isDirty = this.isDirty();
		// Reloads with the stored instance id and a caller-supplied cookie, null when called from
		// Invoke.
		Load(cookie, _instanceId);
	}

	/******** error code **********/

	protected void setStatus(String text, int status_type) {
		// status_type is not used; every status goes to the same display.
		Confirmation.showStatus(text);
	}

	public String errorMessage(int error_code) {
		// Codes without a case fall back to "Error"; e.g. -1003 gives "Pattern failure.".
		String error_string = "Error";
		switch (error_code) {
		case -1001:
			error_string = "Mandatory field.";
			break;
		case -1002:
			error_string = "Unique field.";
			break;
		case -1003:
			error_string = "Pattern failure.";
			break;
		case -1005:
			error_string = "Format failure.";
			break;
		case -1004:
			error_string = "Exceeds the length.";
			break;
		case -1010:
			error_string = "Invalid instance data.";
			break;
		case -1006:
			error_string = "Out of range.";
			break;
		case -1007:
			error_string = "Invalid selection.";
			break;
		case -1008:
			error_string = "Passwords do not match.";
			break;
		case -1:
			error_string = "An error occured.";
			break;
		}

		return error_string;
	}

	/**
	 * 
	 * Invokes an action on the composite with the given layout context
	 * parameters.
	 * 
	 */

	public void Invoke(Vector paramlist, int event_id, int action_id) {
		// 5 starts a new instance and copies each context value onto the field named by its
		// transform property id (ids of zero or below are skipped, null becomes ""). 8 loads by
		// numeric id, and on any exception, including one thrown by Load itself, retries Load2
		// with the text. 7 refreshes and 9 resets.
		switch (action_id) {
		case 5:
			{
				New();
				LayoutContext layoutContext;

				for (int i = 0, len = paramlist.size(); i < len; i++) {
					layoutContext = (LayoutContext) paramlist.elementAt(i);
					int nTransformPropId = layoutContext._tranformPropId;
					if (nTransformPropId > 0) {
						Object value = layoutContext._value;
						String sValue = "";
						if (value != null)
							sValue = value.toString();
						setValue(Integer.toString(nTransformPropId), sValue);
					}

				}
				break;
			}
		case 8:
			try {
				LayoutContext theContext = (LayoutContext) paramlist.elementAt(0);
				int instanceId = Integer.parseInt(theContext._value.toString());
				Load(null, instanceId);
			} catch (Exception ee) {
				
				LayoutContext theContext = (LayoutContext) paramlist.elementAt(0);
				String param = theContext._value.toString();
				Load2(null, param);
			}
			break;
			
		case 7:
			try {
				Refresh(null);
			} catch (Exception ee) {
				RenvoliaException.InnerException(ee);
				ee.printStackTrace();
			}
			break;
		case 9:
			Reset();
			break;

		}

		// Runs for every action_id, including ones no case handles.
		_devComposite.redrawActions();

	}

	/**
	 * 
	 * This method sets the dirty attribute for the composite
	 * 
	 */

	protected void setDirty(boolean isDirty) {
		// Dirty state lives in the device view, so it is lost if createDevComposite replaces the
		// view.
		_devComposite.setDirty(isDirty);
	}

	/**
	 * 
	 * This method returns the dirty attribute for the composite
	 * 
	 */

	public boolean isDirty() {
		return _devComposite.isDirty();
	}

	public boolean IsLoadCompleted() {
		return _loadCompleted;
	}

	protected void setLoadCompleted() {
		_loadCompleted = true;
	}

	public void set_container(IDevContainer _container) {
		this._container = _container;
	}

	public IDevContainer get_container() {
		return _container;
	}

	/**
	 * Replaces the map; LoadCompData writes into whatever map is current when it runs.
	 */
	public void set_propColorsHash(Hashtable _propColorsHash) {
		this._propColorsHash = _propColorsHash;
	}

	public Hashtable get_propColorsHash() {
		return _propColorsHash;
	}

	public void setHasConditionalActions(boolean hasConditionalActions) {
		this.hasConditionalActions = hasConditionalActions;
	}

	public boolean hasConditionalActions() {
		return hasConditionalActions;
	}

	public void setCompositeTitle(String compositeTitle) {
		this._compositeTitle = compositeTitle;
	}

	public String getCompositeTitle() {
		return _compositeTitle;
	}

	public void setLayoutTitle(String layoutTitle) {
		this._LayoutTitle = layoutTitle;
	}

	public String getLayoutTitle() {
		return _LayoutTitle;
	}
	
	/**
	 * Finds the first field with the id, takes its first constraint id, then the first constraint
	 * with that id, Type 4 and Dimensions, and caches its first dimension pair. Example: field 500
	 * with ConstraintIds [7] and constraint 7 of Type 4 sized 120 by 80 gives {120, 80}. A null
	 * Meta or Fields throws NullPointerException.
	 */
	public Object getImageDimension(int id) {
		if (!htImageConstraints.containsKey(id)) {
			// search for constraint for this property.
			int constraintId = -1;
			DAOADTGroup grp=(DAOADTGroup) _daoADTComposite.Meta;
			
			for (int i = 0; i < grp.Fields.length; i++) {
				if (grp.Fields[i].Id != id) {
					continue;
				}
				if (grp.Fields[i].ConstraintIds != null) {
					constraintId = grp.Fields[i].ConstraintIds[0];
				}
				break;
			}
			
			if (constraintId > 0 && grp.Constraints != null) {
				for (int i = 0; i < grp.Constraints.length; i++) {
					DAOConstraint constraint = grp.Constraints[i];
					if (constraint.Id != constraintId || constraint.Type != 4 || constraint.Dimensions == null) {
						continue;
					}
					int dims[] = new int[2];
					dims[0] = constraint.Dimensions[0].DimX;
					dims[1] = constraint.Dimensions[0].DimY;
					htImageConstraints.put(id, dims);
					break;
				}
			}
			
			if (!htImageConstraints.containsKey(id)) {
				htImageConstraints.put(id, null);
			}
		}
		return htImageConstraints.get(id);
	}

}
