/*
 * Displays filtered records as a list or table and runs the filter queries behind it. Render first
 * re-reads the component settings through LoadCompData, then initialises the device table view and
 * sends it one column header per group field. The Load, LoadPage, onPage, onSort and onSectionPage
 * methods build a DAOFilterRunInfo and pass it to CommMgr.execute with this object as the
 * callback; Notify then hands the response to loadData, which turns the records into FieldValue
 * rows. Indexed lists first query per-section counts and substitute section bounds into local SQL.
 * A date scroll header is built from another query, and its selected entry's id (_indexIdValue) is
 * written into the conditions at the configured index ordinals. lastRunInfo holds the last run so
 * that Refresh, paging and section paging can repeat it.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOConfProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterPageInfo;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOFilterSortInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.serialization.JSONSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Implements INotify so that it can pass itself to CommMgr.execute and receive the filter response
 * in Notify.
 */
public class TableView extends Composite implements INotify {
	boolean useCtxFilter = false;
	boolean useCtxTZ = false;
	/**
	 * A value of 0 or less turns paging off: LoadPage attaches a DAOFilterPageInfo only when this
	 * is positive, and loadData trims rows only when it is positive.
	 */
	public int pageSize = 0;
	/**
	 * Set by loadData to the page of the last successful result; onPage steps forward or back from
	 * it.
	 */
	int pageNumber = 0;
	boolean freeSearch = false;
	boolean sortable = false;
	boolean useAlternateColors = false;
	
	/**
	 * LoadCompData sets this to 1, or to 2 when the composite has style JSON, and passes it to the
	 * device view's init.
	 */
	int listType = 0;
	JSONObject style = null;
	String eventDataProp = null;
	protected DAOADTGroup _group ;
	
	protected IDevTableView _devTableView;
	String norowmsg = "";
	boolean growingList = false;
	boolean enableFastScroll = false;
	boolean FormatSearchString = true;
	/**
	 * Set just before a filter request is dispatched and cleared when Notify receives the
	 * EZREADER_RUN_FILTER response.
	 */
	boolean _isInCall = false;
	/**
	 * Passed to getSearchPhrase as forwardMatch, so a LIKE search gets a trailing wildcard only.
	 */
	boolean isInstantOn = false;
	/**
	 * When positive, this replaces getDataSourceId() as the filter id. Invoke method 8 resets it
	 * to -1 on each call.
	 */
	int alternateFilter = -1;
	boolean multiRowSelect = false;
	/**
	 * The value written into each index-ordinal condition. It is set from the selected scroll
	 * header entry.
	 */
	String _indexIdValue = "-1";
	/**
	 * Holds ordinal strings that are later parsed with Integer.parseInt. Each ordinal is 1-based:
	 * a missing entry is inserted at position ordinal-1.
	 */
	Vector _indexIdOrdinals = new Vector();
	public Vector _scrollHeaderVector = new Vector();
	/**
	 * When true, the run's conditions get _indexIdValue at the index ordinals. Only
	 * getscrollHeaderVectorData and getscrollHeaderVector set it.
	 */
	boolean cd_ShowHeaderScrolled = false;
	
	public boolean showScrollheader=false;
	boolean cd_ShowFP = false;
	
	/**
	 * Parallel to filterConditionValues: entry i of each describes the same condition.
	 */
	FilterCondition[] conditionInfo;
	Vector filterConditionValues;
	boolean showConditions = false;
	
	String filterActionMethod = null;
	/**
	 * Null until the first run. Refresh, onPage, getIndexData and onSectionPage reuse this same
	 * object.
	 */
	DAOFilterRunInfo lastRunInfo = null;
	public boolean useIndexedList = false;
	/**
	 * The value "HOURS", compared without case, turns on the 12/24-hour label conversion in
	 * LoadPage and onSectionPage.
	 */
	public String _indexed_list_id="ABC";
	
	public DAOInstanceData filterResult;
	/**
	 * One entry per row of the date query in getIdOfDisplayDate; isSelected marks the date
	 * currently shown.
	 */
	public class ScrollHeader{
		 
		 public String displayDate="";
		 public String dateId="";
		 public boolean isSelected=false;
		 
		 ScrollHeader(String date,String idVal,boolean flag){
			  this.displayDate=date;
			  this.dateId=idVal;
			  this.isSelected=flag;
		 }
	}
	
	
	/**
	 * Used by Clone, which assigns the layout fields directly instead of going through the base
	 * constructor.
	 */
	public TableView()  {
	}
	
	public TableView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
	    super(layout, layoutCell, daoADTComposite);
	}
	
	/**
	 * The clone shares this instance's _daoADTComposite reference but none of its load state; that
	 * state is rebuilt when the clone renders.
	 */
	@Override
	public Composite Clone(Layout layout, LayoutCell layoutCell) {
		TableView tbV = new TableView();
		tbV._daoADTComposite = this._daoADTComposite;
		tbV._layout = layout;
		tbV._layoutCell = layoutCell;
		return tbV;
	}

	public Vector getscrollHeaderData(){
		return this._scrollHeaderVector;
	}
	public boolean showConditions() {
		return showConditions; 
	}
	public boolean showFloorPlan() {
		return cd_ShowFP; 
	}
	
	public FilterCondition[] getFilterConditionInfo( ) {
		return conditionInfo; 
	}
	
	/**
	 * Returns a clone of each stored value, so callers can edit the result without changing the
	 * stored selection. It relies on filterConditionValues having been built by LoadCompData.
	 */
	public Vector/*DAOFilterConditionValue*/ getConditionValues( ) {
		Vector vec = new Vector(filterConditionValues.size()); 
			for (int i=0; i<filterConditionValues.size(); i++) {
			vec.add(((DAOFilterConditionValue)(filterConditionValues.elementAt(i))).clone());
		}
		return vec; 
	}
	
	/**
	 * Called at the start of every Render, so every setting is read again. sortable,
	 * useAlternateColors and growingList are forced to true whatever the settings say.
	 */
	public void LoadCompData() {
		
		this.useCtxFilter = getCDValue("UseCtxInFilter", false);
		this.useCtxTZ = getCDValue("UseCtxTZ", false);
		// The default page size comes from the global configuration for this layout's event.
		this.pageSize = getCDValue("PageSize", StoreMgr.getGlobalConfig(_layout.getEventId()).GetMCDefaultPageSize());
		this.freeSearch = getCDValue("FreeSearch", false);
		this.sortable = true;
		this.useAlternateColors = true;
		
		this.style = _daoADTComposite.StyleJson;
		this.listType = 1;
		if (this.style != null) this.listType = 2;
		this.eventDataProp = getCDValue("ListEventData", null);
		this.norowmsg = getCDValue("norowmsg", "No information available.");
		this.growingList = true;
		this.enableFastScroll = getCDValue("ListFastScroll", false);
		this.FormatSearchString = getCDValue("FormatSearchString", true);
		this.multiRowSelect = getCDValue("MultiSelect", false); 
		this.useIndexedList=  getCDValue("IL", false); 
		
		String val= getCDValue("IndexIdOrdinal", "");
		// An empty setting gives no ordinals.
		String[] strValues = (val.length() > 0) ? val.split(",") : new String[0];
		// For example, the setting "2,3" gives the vector ["2","3"].
		this._indexIdOrdinals=new Vector(Arrays.asList(strValues));
		
		this.filterActionMethod = getCDValue("FilterActionMethod", null);
		this.showScrollheader = getCDValue("ShowHeaderScrolled", false);
		this._indexed_list_id = getCDValue("IL_ID", "ABC");

		//Floor plan code preparation...Start
		this.cd_ShowFP = getCDValue("ShowIFP", false);
		// ShowIFP is only a request. The flag stays true only when the query's first row has a
		// first cell greater than zero: "5" keeps it, while "0" or no rows clears it. A
		// non-numeric cell makes parseInt throw out of LoadCompData.
		if (this.cd_ShowFP) {
			this.cd_ShowFP = false;
		    String qrySQL = Application.getTheOfflineHelper().getLocalSQL(12003547);
			DAOInstanceData floor = StoreMgr.FilterResultStore.GetRowsForRawSQL(qrySQL, new String[] {"144"}, this._layout.getEventId());
			
			if (floor.RecordList != null && floor.RecordList.size() > 0) {
				DAOInstanceData maxFloor = (DAOInstanceData)floor.RecordList.elementAt(0);
				DAOPropertyData maxFloorCell= (DAOPropertyData)maxFloor.DataList.elementAt(0);
				int maxFloorIndex = Integer.parseInt(maxFloorCell.Value);
				if (maxFloorIndex > 0) this.cd_ShowFP = true;		
			}		
		}
		
		//Floor plan code preparation...End

		String cndStr = getCDValue("CND","");
		// Any non-empty CND string turns conditions on; a JSON parse failure below turns them off
		// again.
		if(cndStr.length()>0) {
			showConditions = true;			
		}
		// Cleared so that conditions from an earlier render do not survive when CND is now empty
		// or invalid.
		this.conditionInfo=null;
		this.filterConditionValues=null;
		if(showConditions) {
			try {
				
				this.conditionInfo=(FilterCondition[])
				JSONSerializer.constructArray(new JSONArray(cndStr),
						"FilterCondition");
			} catch (JSONException e) {
				// After the exception is reported, conditionInfo stays null, so no condition
				// values are built.
				RenvoliaException.InnerException(e);
				showConditions=false;
			}
			if(this.conditionInfo!=null) {
				filterConditionValues = new Vector();
				// Builds one value per condition in the same order, each with that condition's
				// ordinal and a null value.
				for(int index=0;index<conditionInfo.length;index++) {
					FilterCondition fc = conditionInfo[index];
					DAOFilterConditionValue fcval=Utilities.prepareCondition(fc.ordinal, null);
					filterConditionValues.add(fcval);
					// Type 16 conditions get a single option named after the condition with an
					// empty index, so that verifyConditionsExist counts them as having options.
					if(16==fc.type) {
						FilterConditionOption fco = new FilterConditionOption();
						fco.name=fc.name;
						fco.index="";
						fc.options=new FilterConditionOption[]{fco};
					}
				}
			}
		}
	}
	
		/**
		 * Order matters here. Settings are loaded and conditions verified before super.Render, and
		 * the device view is fetched only after it. Every later loading method calls _devTableView
		 * and _group, so they need Render to have run.
		 */
		@Override
		public void Render(Vector hints) {
			
			LoadCompData();
			
			if(showConditions) {
				verifyConditionsExist();
			}
			
			super.Render(hints);
	
			_devTableView = (IDevTableView)getDevComposite();
			_devTableView.init(listType, style, useAlternateColors, growingList, enableFastScroll,multiRowSelect);
			
			_group = (DAOADTGroup)_daoADTComposite.Meta;
	
			// Without group metadata, no headers are set and the initial empty show is skipped.
			if (_group == null || _group.Fields == null) return ;		
			
			Hashtable constraintsmap = Utilities.getContraintMapFromGroup(_group);
			FieldInfo[] fields = new FieldInfo[_group.Fields.length];
			for (int i=0; i<_group.Fields.length; i++) {
				DAOADTGroupProperty prop = _group.Fields[i];
				EnumOption[] enumOptions = null;
				// Only the first constraint id is used. Enum options are looked up by that id as a
				// string; fields of other types get null options.
				if (prop.ConstraintIds != null && prop.ConstraintIds.length != 0 ) {
					int constraintId = prop.ConstraintIds[0] ;
					// enum typed property
					if (5 == prop.Type) {
						enumOptions = (EnumOption[])constraintsmap.get(Integer.toString(constraintId));
					} 
				}
				fields[i] = new FieldInfo(prop ,  enumOptions, this._layout.getEventId());
			}
			
			_devTableView.setHeaders(fields);
			
			// Shows the view empty, before any data has been requested.
			_devTableView.show(null, null);
		
			_devTableView.RenderListViewAction() ;
		
	}

	/**
	 * Refreshes the dynamic options, then keeps the conditions panel only if at least one
	 * condition has a non-empty options array. For example, with two conditions whose options are
	 * both null, showConditions becomes false.
	 */
	void verifyConditionsExist() {
		updateDynamicOptions();
		boolean showConds=false;
		for(FilterCondition condition :conditionInfo) {
			if(null!=condition.options&&condition.options.length>0){
				showConds=true;
				break;
			}
		}
		if(!showConds) {
			this.showConditions=false;
		}
	}

	public void setSelection(int index) {
		if (_devTableView != null) _devTableView.setSelection(index);
	}
		
	/**
	 * Does nothing before the first run. Otherwise it rewinds the last run to page 1 and runs it
	 * again.
	 */
	public void Refresh(Cookie cookie) {

		isDirty();
		
		if (lastRunInfo != null) {
			if (lastRunInfo.PageInfo != null) lastRunInfo.PageInfo.PageNumber = 1;
			// platform setting; 2 skips the indexed list path
			int platform = Application.getTheConfigMgr().getIntValue(7);
			// The indexed path goes through Load(Vector), so LoadPage builds fresh run info and
			// queries the section counts again. The other path reruns the same run info object
			// with a reset.
			if (useIndexedList && (platform != 2)) {
				Load(lastRunInfo.ConditionValues);
			} else RunFilter(lastRunInfo, true);
		}
	}


	private static DAOFilterConditionValue prepareCondition(int ordinal, String value) {
		DAOFilterConditionValue cond = new DAOFilterConditionValue();
		cond.Ordinal = ordinal;
		cond.Value = value;
		return cond;
		
	}

	
	/**
	 * Conditions tied to a configuration property (propId > 0) are refreshed only when that
	 * property exists and is selected, and they take its label as their name. Conditions without a
	 * property are refreshed whenever optionFilterId is positive.
	 */
	public void updateDynamicOptions() {
		if(null==this.conditionInfo) return;
		for(int i=0;i<conditionInfo.length;i++) {
			FilterCondition fc = conditionInfo[i];
			boolean optionsFound=true;
			if(fc.propId>0) {
				optionsFound=false;
				DAOConfProperty prop = StoreMgr.getConfPropertyMgr(_layout.getEventId()).GetConfProperty(fc.propId);
				if(null!=prop&&prop.isSelected()) {
					optionsFound=true;
					fc.name=prop.getLabel();
				}
			}
			if(optionsFound&&fc.optionFilterId>0) {
				fc.updateDynamicOptions(_layout.getEventId());
			}
		}
	}
	
	/**
	 * Compares old and new values by index for type 5 and 16 conditions only, treating null as
	 * "0". So null against "0" is no change, while null against "3" triggers a refresh. The
	 * selected vector must be at least as long as conditionInfo.
	 */
	public void filterConditionListSelectedConditionValues(Vector selectedConditionValues) {
		if(null==conditionInfo||conditionInfo.length==0||selectedConditionValues==null) {
			return;
		}
	
		boolean refreshData = false;
		
		for(int i=0;i<conditionInfo.length;i++) {
				FilterCondition fc = conditionInfo[i];
		
				String oldValue = ((DAOFilterConditionValue)filterConditionValues.elementAt(i)).Value;
				String changedValue = ((DAOFilterConditionValue)selectedConditionValues.elementAt(i)).Value;
	
			if(5==fc.type ||16==fc.type) {
				//enum
				if(null==oldValue) oldValue="0"; 
				if(null==changedValue) changedValue="0";
				if(!(oldValue.equals(changedValue))) {
					refreshData=true;
					break;
				}							
			}
		}
	
		// Stores clones of the whole selection and merges them into lastRunInfo, which must
		// already exist. Refresh then reruns the query from page 1.
		if(refreshData) {
			Vector changedSelection = new Vector();
			for(int i=0;i<selectedConditionValues.size();i++) {
				changedSelection.add(((DAOFilterConditionValue)selectedConditionValues.elementAt(i)).clone());
			}
			  
			this.filterConditionValues = changedSelection;
			this.lastRunInfo.ConditionValues=updateConditionListWithNewValues(lastRunInfo.ConditionValues, filterConditionValues);
		
			this. Refresh( null);
		}
	}
	/**
	 * Merges by Ordinal in place and returns the same vector. For example, loaded [1="x"] merged
	 * with new [1="y", 3="z"] gives [1="y", 3="z"]. Existing entries get the new Value; unmatched
	 * new entries are appended as the same objects, not copies.
	 */
	Vector updateConditionListWithNewValues(Vector loadedFilters, Vector newConditions) {
		for (int nCounter = 0; nCounter < newConditions.size(); nCounter++) {
			boolean valueUpdated = false;
			DAOFilterConditionValue newCondition = (DAOFilterConditionValue) newConditions.elementAt(nCounter);
			for (int lfCounter = 0; lfCounter < loadedFilters.size(); lfCounter++) {
				DAOFilterConditionValue daoConditionValue = (DAOFilterConditionValue) loadedFilters.elementAt(lfCounter);
				if(daoConditionValue.Ordinal == newCondition.Ordinal) {
					daoConditionValue.Value = newCondition.Value;
					valueUpdated = true;
					break;
				}
			}
			if(!valueUpdated) {
				loadedFilters.add(newCondition);
			}
			
		}
		
		return loadedFilters;
	}
		
	/**
	 * Creates the condition vector if it is missing, then sets each index ordinal to
	 * _indexIdValue, either by updating the matching entry or by inserting at ordinal-1. nCount is
	 * taken once, so entries inserted earlier in this loop are not searched. For example, ordinal
	 * "2" with [1="abc"] gives [1="abc", 2=_indexIdValue].
	 */
	private void updateConditionList(DAOFilterRunInfo runInfo) {
		if (runInfo.ConditionValues == null) runInfo.ConditionValues = new Vector();
			
		int nCount = runInfo.ConditionValues.size();	

		Enumeration enumeration = _indexIdOrdinals.elements();
		while(enumeration.hasMoreElements()){
			int tempOrdinal = Integer.parseInt(enumeration.nextElement().toString());
			boolean bListOrdExists = false;
			int kk=0;
			for (kk = 0; kk < nCount; kk++) {

				DAOFilterConditionValue cndVal = (DAOFilterConditionValue)runInfo.ConditionValues.elementAt(kk);
				if (cndVal.Ordinal == tempOrdinal) {			
				bListOrdExists = true;
				break;
				}
			}

			if(!bListOrdExists) {
				// Vector.add throws ArrayIndexOutOfBoundsException if ordinal-1 is greater than
				// the current size.
				runInfo.ConditionValues.add(tempOrdinal-1, prepareCondition(tempOrdinal, _indexIdValue));
			} else {
				// kk still holds the index where the loop above found the match.
				DAOFilterConditionValue condValue = (DAOFilterConditionValue) runInfo.ConditionValues.elementAt(kk);
				condValue.Value = _indexIdValue;
			}
		}
	}

	/**
	 * Does the same work as updateConditionList, but on a caller's vector, and returns without
	 * change when that vector is null.
	 */
	private void updateConditions(Vector conditionValues) {
		if (conditionValues == null) return;
		int nCount = conditionValues.size();
		Enumeration enumeration = _indexIdOrdinals.elements();
		boolean bListOrdExists = false;
		while(enumeration.hasMoreElements()){
			bListOrdExists =false;
			int tempOrdinal = Integer.parseInt(enumeration.nextElement().toString());
			int kk=0;
			for (kk = 0; kk < nCount; kk++) {
				DAOFilterConditionValue cndVal = (DAOFilterConditionValue)conditionValues.elementAt(kk);
				if (cndVal.Ordinal == tempOrdinal) {
					bListOrdExists = true;
					break;
				}
			}
			if(!bListOrdExists) {
				conditionValues.add(tempOrdinal-1, prepareCondition(tempOrdinal, _indexIdValue));
			} else {
				DAOFilterConditionValue condValue = (DAOFilterConditionValue)conditionValues.elementAt(kk);
				condValue.Value =_indexIdValue;
			}
		}
	}
	
	/**
	 * Returns null for null input and the trimmed empty string for blank input, and returns text
	 * containing a double quote unchanged. Otherwise it builds a full-text expression, or a LIKE
	 * pattern: "rock band" becomes "%rock band%", or "rock band%" when forwardMatch is true.
	 */
	public static String getSearchPhrase(String search, boolean useFTS, boolean forwardMatch) {
		if (search == null) return search;
		String searchString = search.trim();
		if (searchString.length() == 0) return searchString;

		if (searchString.indexOf("\"",0) != -1) return searchString;
		
		if (useFTS) {
			searchString = transformFTS(searchString);
		} else {
			if (forwardMatch) searchString = searchString + "%";
			else searchString = "%" + searchString + "%";
		}			
		
		return (searchString);
	}

	/**
	 * Splits the text with the device utility and joins each word as a quoted prefix term. For
	 * example, "rock band" gives "rock*" OR "band*", each term in double quotes. It returns null
	 * when no words are found.
	 */
	private static String transformFTS(String searchString) {
		String fts = null;
		
		if (searchString == null) return fts;
		
		String[] words = Application.getTheApp().GetDeviceFactory().GetUtil().stringToWords(searchString);
		int wLen = words.length;
		if (wLen > 0) {	
			StringBuffer sb = new StringBuffer();
			
			for (int i=0; i<wLen; i++) {
				sb.append("\"");
				sb.append(words[i]);
				sb.append("*\"");
				if (i != (wLen-1)) sb.append(" OR ");
			}
			fts = sb.toString();
		}
		
		return fts;
	}

	/**
	 * Without the context filter, a non-positive instance id loads nothing, and a valid id becomes
	 * the ordinal-1 value (42 gives [1="42"]). With the context filter, ordinal 1 is omitted and
	 * the vector can stay null.
	 */
	@Override
	public void Load(Cookie cookie, int instId) {
		if (instId <= 0 && !useCtxFilter) return ;
			
		Vector conditionValues = null;
		if (!useCtxFilter) {
			conditionValues = new Vector(1);
			conditionValues.addElement(prepareCondition(1, Integer.toString(instId)));
		}	
		if(showConditions) {
			if(null==conditionValues) {
				conditionValues = new Vector();
			}
			// Adds the stored condition objects themselves, so later edits to the run's conditions
			// also change filterConditionValues.
			conditionValues.addAll(filterConditionValues);
		}
		Load(conditionValues);
	}
	
	/**
	 * The search text becomes the ordinal-1 condition. It is formatted only when both FreeSearch
	 * and FormatSearchString are on. Full-text syntax is used when the data source is not local or
	 * offline use is not allowed for it.
	 */
	private void Load(String search) {
		// skip loading while the list is flinging
		if(_devTableView instanceof ADDTable && ((ADDTable)_devTableView).isFlinging()){
			return;
		}
		Vector conditionValues = new Vector(1);
		if (freeSearch && FormatSearchString) {
			int dsId = alternateFilter;
			if (dsId <= 0) dsId = getDataSourceId();
			boolean useFTS = !Application.getTheOfflineHelper().IsLocal(dsId) || !Application.AllowOffline(Integer.toString(dsId));
			search = TableView.getSearchPhrase(search, useFTS, isInstantOn);
		}
		
		conditionValues.addElement(prepareCondition(1, search));
		if(showConditions) {
			conditionValues.addAll(filterConditionValues);
		}
		Load(conditionValues);
	}
	
	/**
	 * Always starts from page 1 with no sort.
	 */
	private void Load(Vector conditionValues) {
		LoadPage(1, conditionValues, null);
	}

	/**
	 * Takes one of two paths. The indexed path (indexed list on, and the platform value not 2)
	 * queries section counts, optionally sends an audit call, and then runs local SQL with section
	 * bounds substituted in. Every other case attaches paging and sort information and calls
	 * RunFilter.
	 */
	private void LoadPage(int page, Vector conditionValues, DAOFilterSortInfo sortInfo) {
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		String dropDateId="0";
		int dsId = alternateFilter;
		if (dsId <= 0) dsId = getDataSourceId();
		runInfo.FilterId = dsId;
		
		if (useCtxTZ) runInfo.ConvertLocal = true;
		
		int platform = Application.getTheConfigMgr().getIntValue(7);
		if (useIndexedList && (platform != 2)) {
			String sectionSql = Application.getTheOfflineHelper().getSectionSQL(runInfo.FilterId);
			
			// Puts the selected scroll date into the conditions before the filter parameters are
			// built, so the section count query is limited to it too.
			if (cd_ShowHeaderScrolled) {
				updateConditions(conditionValues);
				if ((_indexIdValue != null) && (_indexIdValue.length() > 0)) {
					_devTableView.setCurrentAgendaDate(_indexIdValue);
				}
			}

			// Parameters follow the vector's order; a null value is sent as an empty string.
			String[] filters = new String[(conditionValues == null) ? 0 : conditionValues.size()];
			for (int i = 0; i < filters.length; i++) {
				String val = ((DAOFilterConditionValue)conditionValues.elementAt(i)).Value;
				filters[i] = (val != null) ? val : "";
			}
			
			DAOInstanceData sections = StoreMgr.FilterResultStore.GetRowsForRawSQL("Select "+sectionSql, filters, this._layout.getEventId());
			
			int nRecords = 0;
			if (sections != null && sections.RecordList != null)
				nRecords = sections.RecordList.size();
			Hashtable idxCountTable = new Hashtable(nRecords);	
			
			int groupSize = _group.Fields.length;
			// In each section row, column 0 holds the section value and column 1 its count.
			// Integer.valueOf throws NumberFormatException on a non-numeric count.
			for (int rec = 0; rec < nRecords; rec++) {
				DAOInstanceData index = (DAOInstanceData)sections.RecordList.elementAt(rec);
				DAOPropertyData idxVal = (DAOPropertyData)index.DataList.elementAt(0);
				
				DAOPropertyData idxText= (DAOPropertyData)index.DataList.elementAt(1);
				
				// For example, "0" gives "12a", "12" gives "12p", "15" gives "3p" and "9" gives
				// "9a".
				if(cd_ShowHeaderScrolled) {
					// section values are hours; convert them to 12-hour labels
					if(null != idxVal.Value && ""!=idxVal.Value &&idxVal.Value.length()>0) {
						String dropDateValue = idxVal.Value;
						
						int hourVal = Integer.parseInt(idxVal.Value);
						String dateIdVal = "";
						if(hourVal == 0)
							dateIdVal = "12a";
						else if (hourVal == 12)
							dateIdVal = hourVal + "p";
						else if (hourVal > 12)
							dateIdVal = (hourVal-12) + "p";
						else
							dateIdVal = dropDateValue + "a";						
						idxCountTable.put(dateIdVal, Integer.valueOf(idxText.Value));
					}
				} else {
					// Outside hour mode the key is the section value in upper case, so "b" and "B"
					// share one key, and the later row wins.
					idxCountTable.put(idxVal.Value.toUpperCase(), Integer.valueOf(idxText.Value));
				}
			}			
			_devTableView.setSectionCount(idxCountTable);
			
			// An audit call goes out only when the filter id appears in the comma-separated list
			// of tracked filters from global configuration. Any exception in this block is
			// reported, and loading goes on.
			try {
				String trackFiltersParam = StoreMgr.getGlobalConfig(this._layout.getEventId()).GetMCTrackFilters();
				String trackFilters[] = Utilities.split_Str(trackFiltersParam, ",");
				int trackFiltersLength	= trackFilters.length;
				boolean filter_found = false;
				
				for(int i = 0 ; i < trackFiltersLength ; i++) {
					if (trackFilters[i].equalsIgnoreCase(String.valueOf(runInfo.FilterId))) {
						filter_found = true;
						break;					
					}
				}

				// only track the actual filter, not the section SQL
				if(filter_found) {
					Object[] params = new Object[5]; 
					params[0] = String.valueOf(102); 
					params[1] = String.valueOf(runInfo.FilterId);
					params[2] = ""; 
					params[3] = String.valueOf(21); 
					params[4] = "0";
					CommMgr.executeCL(true, new Cookie("ACTION",this._layout.getEventId()), null, "auditAction", null, null, null, false, params);
				}
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}			
			
			runInfo.ConditionValues = conditionValues;
			if (sortInfo != null) {
				runInfo.SortColumns = new Vector(1);
				runInfo.SortColumns.addElement(sortInfo);
			}
			// No paging on this path: the rows are bounded by the section-where SQL instead.
			runInfo.PageInfo  = null;	

			String strSQL = Application.getTheOfflineHelper().getLocalSQL(runInfo.FilterId);
			String swSql = Application.getTheOfflineHelper().getSectionWhereSQL(runInfo.FilterId);
			// replacing [segmentwhere] based on section type - Hour/name
			if(_indexed_list_id.equalsIgnoreCase("HOURS")) {
				swSql = Utilities.replace(swSql, "@X1", "0");
			}else {
				swSql = Utilities.replace(swSql, "@X1", "' '");
			}	
			
			// "24p" is shown as "11p" in the range label, while dropDateValue keeps "24p" for the
			// SQL bound.
			String dropDateValue = _devTableView.getSectionForNextPage(); //it has last section for each page
			String nextPageSection = dropDateValue;
			if (nextPageSection.equals("24p"))
				nextPageSection = "11p";
			
			// Converts the label to a 24-hour number. "3p" gives "15", "12a" gives "0", and "12p",
			// "9a" and "24p" keep their digits: "12", "9", "24". Non-hour sections are used as
			// they are.
			if(_indexed_list_id.equalsIgnoreCase("HOURS")) { // conversion for 24 hours
				String suffix = dropDateValue.substring(dropDateValue.length()-1);
				dropDateValue = dropDateValue.replace(dropDateValue.substring(dropDateValue.length()-1),"");
				if (dropDateValue.equals("12") && suffix.equals("a"))
					dropDateId = "0";
				else if ((!dropDateValue.equals("12") && !dropDateValue.equals("24")) && suffix.equals("p")) {
					dropDateId = String.valueOf(Integer.parseInt(dropDateValue) + 12);
				}
				else {
					dropDateId = dropDateValue;
				}
			}else {
				dropDateId = dropDateValue;
			}
			// The upper bound fills @X2, and the finished section clause replaces [SW] in the
			// filter's local SQL.
			swSql = Utilities.replace(swSql, "@X2", dropDateId);
			strSQL = Utilities.replace(strSQL, "[SW]", swSql);
			// The cookie's extra data holds the SQL and a range label: "12a,<next section>" for
			// hours, or "'#',<bound>" otherwise. Context1 carries the page number as a string,
			// which Notify parses back.
			Vector runInfoExtra = new Vector(2);
			runInfoExtra.addElement(strSQL);			
			
			if(_indexed_list_id.equalsIgnoreCase("HOURS")) {
				runInfoExtra.addElement("12a,"+nextPageSection);
			}
			else {
				runInfoExtra.addElement("'#',"+dropDateId);
			}
			Cookie sqlCookie = new Cookie("EZREADER_RUN_FILTER", Integer.toString(page), runInfoExtra, this._layout.getEventId());
			RunFilterSQL(runInfo, true, strSQL, sqlCookie);
		}
		else {
			runInfo.ConditionValues = conditionValues;
			if (pageSize > 0) {
				DAOFilterPageInfo pageInfo = new DAOFilterPageInfo();
				pageInfo.PageSize = pageSize;
				pageInfo.PageNumber = page;			
				runInfo.PageInfo = pageInfo;
			}	
			if (sortInfo != null) {
				runInfo.SortColumns = new Vector(1);
				runInfo.SortColumns.addElement(sortInfo);
			}
			RunFilter(runInfo, true);
		}
	}

	/**
	 * Clears the view only when reset is true, and records runInfo as lastRunInfo before
	 * dispatching. Any exception becomes a status message.
	 */
	private void RunFilterSQL(DAOFilterRunInfo runInfo, boolean reset, String strSQL, Cookie sqlCookie) {
		try {
			if (reset) Reset();
			_devTableView.setEmptyString("Loading...");
			
			if (cd_ShowHeaderScrolled)				
				updateConditionList(runInfo);
				
			this.lastRunInfo = runInfo;
			
			int page = 0;
			if (runInfo.PageInfo != null) page = runInfo.PageInfo.PageNumber;
			_isInCall = true;
			// Without a supplied cookie, it builds a default cookie that carries just the page
			// number.
			CommMgr.execute(true, ((sqlCookie == null) ? new Cookie("EZREADER_RUN_FILTER", Integer.toString(page), this._layout.getEventId()) : sqlCookie), "EZREADER_RUN_FILTER", this, new Object[] {runInfo});
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			setStatus("Failed to load data. Error - " + e.toString() , 3);
		}
	}

	/**
	 * Refresh and LoadPage pass reset true. onPage and getIndexData pass false, which keeps the
	 * current rows until loadData runs; loadData itself resets only when growingList is false.
	 */
	private void RunFilter(DAOFilterRunInfo runInfo, boolean reset) {
		try {
			if (reset) Reset();
			_devTableView.setEmptyString("Loading...");
			
			if (cd_ShowHeaderScrolled)				
			updateConditionList(runInfo);

			this.lastRunInfo = runInfo;
			int page = 0;
			// The page is 0 when there is no page info. loadData uses page > 1 to decide whether a
			// previous page exists.
			if (runInfo.PageInfo != null) page = runInfo.PageInfo.PageNumber;
			_isInCall = true;
			CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER", Integer.toString(page), this._layout.getEventId()), "EZREADER_RUN_FILTER", this, new Object[] {runInfo});
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			setStatus("Failed to load data. Error - " + e.toString() , 3);
		}
	}
	
	/**
	 * An error code or a null result stops with a status message. Otherwise the records are
	 * optionally post-processed, trimmed to the page size, checked against the group's column
	 * count and converted into rows for the device view.
	 */
	private void loadData(Response rsp, int page, Object currentRow) {
		if (!growingList) Reset();
		
		ErrorObject err = rsp.getError();
		if (err.getErrorCode() != 0) {	
			setStatus("Failed to load data. Error - " + err.getErrorCode() + ", " + err.getErrorMsg() , 3);
			return ;
		}
		
		DAOInstanceData result = (DAOInstanceData) rsp.getRetObject();
		if (result == null) {
			setStatus("Failed to load data." , 3);
			return ;
		}
		boolean hasNextPage = false;
		boolean hasPrevPage = page > 1;
		if(filterActionMethod != null && filterActionMethod.length() > 0)	
			result = FilterRequestLocal.FilterActionMethod(result,filterActionMethod);
		int nRecords = 0;
		if (result.RecordList != null)
			nRecords = result.RecordList.size(); 
		// For example, with pageSize 20 and 21 records returned, 20 rows are shown and the
		// next-page flag is set.
		if (pageSize > 0) {
			if (nRecords > pageSize) {
				hasNextPage = true;
				nRecords = pageSize;
			}
		}
		
		// Indexed lists show every returned record, undoing the trim above.
		if(useIndexedList && result.RecordList != null)
		{
			nRecords=result.RecordList.size();
		}
		int groupSize = _group.Fields.length;
		Vector rows = new Vector(nRecords);
		for (int rec = 0; rec < nRecords; rec++) {
			DAOInstanceData r = (DAOInstanceData)result.RecordList.elementAt(rec);
			// Only the first record's column count is checked against the group fields; a mismatch
			// stops the load.
			if (rec == 0) {
				if (r.DataList.size() != groupSize) {
					setStatus("Failed to load data." , 3);
					return ;
				}
			}
			// One extra trailing field with uid "-1" holds the record's InstanceId, and
			// getValue("-1") reads it back.
			FieldValue[] fields = new FieldValue[groupSize+1];
			for (int f = 0; f < groupSize; f++) {
				DAOPropertyData cell = (DAOPropertyData)r.DataList.elementAt(f);
				DAOADTGroupProperty pf = _group.Fields[f];
				String value = cell.Value;
				// date/time typed values are converted to ticks
				if (7 == pf.Type || 14 == pf.Type || 13 == pf.Type) {
					value = Utilities.jsonStringToDateTicks(value);
				}
				fields[f] = new FieldValue(cell.getUId() ,value );
				
			}
			fields[groupSize] = new FieldValue("-1", Integer.toString(r.InstanceId));
			rows.addElement(fields);
		}
		_devTableView.setEmptyString(norowmsg);
		_devTableView.show(rows, currentRow);
		// Updated only after a successful load, so failed requests leave the page counter alone.
		this.pageNumber = page;
		_devTableView.setPageInfo(hasPrevPage, hasNextPage);
		setLoadCompleted();
	}	
	
	public void Reset() {
		_devTableView.resetData();
	}
	
	public void getIndexData(String id) {
		RunFilter(lastRunInfo, false);
	}
	
	/**
	 * Steps one page back or forward from pageNumber and stops at 0 or below: page 1 going back
	 * does nothing. It pages only when the last run had page info, that is, a non-indexed run with
	 * a positive page size.
	 */
	public void onPage(String direction) {
		int currPage = this.pageNumber;
		if ("P" == direction) {
			currPage--;
		} else {
			currPage++;
		}
		
		if (currPage <= 0) return;
		
		if (lastRunInfo != null && lastRunInfo.PageInfo != null) {
			lastRunInfo.PageInfo.PageNumber = currPage;
			RunFilter(lastRunInfo, false);
		}		
	}
	
	public void onSectionPage(String fromSection, String toSection) {
		lastRunInfo.PageInfo = null;	
		String dropDateValue = fromSection;
		String toSectionIdVal = toSection;
		String dateIdVal;
		if(_indexed_list_id.equalsIgnoreCase("HOURS")) { // conversion for 24 hours
			String suffix = fromSection.substring(fromSection.length()-1);
			dropDateValue = fromSection.replace(fromSection.substring(fromSection.length()-1),"");
			if (dropDateValue.equals("12") && suffix.equals("a"))
				dateIdVal = "0";
			else if (!dropDateValue.equals("12") && suffix.equals("p")) {
				dateIdVal = String.valueOf(Integer.parseInt(dropDateValue) + 12);
			}
			else {
				dateIdVal = dropDateValue;
			}
			suffix = toSection.substring(toSection.length()-1);
			String toSectionVal = toSection.replace(toSection.substring(toSection.length()-1),"");
			if (toSectionVal.equals("12") && suffix.equals("a"))
				toSectionIdVal = "0";
			else if ((!toSectionVal.equals("12") && !toSectionVal.equals("24")) && suffix.equals("p")) {
				toSectionIdVal = String.valueOf(Integer.parseInt(toSectionVal) + 12);
			}
			else {
				toSectionIdVal = toSectionVal;
			}			
		}else {
			dateIdVal = dropDateValue;
		}
		String strSQL = Application.getTheOfflineHelper().getLocalSQL(lastRunInfo.FilterId);
		String swSql = Application.getTheOfflineHelper().getSectionWhereSQL(lastRunInfo.FilterId);
		swSql = Utilities.replace(swSql, "@X1", dateIdVal);
		swSql = Utilities.replace(swSql, "@X2", toSectionIdVal);
		strSQL = Utilities.replace(strSQL, "[SW]", swSql);
		// As in LoadPage, "23p" and "24p" are shown as "11p" in the range label; the bounds were
		// computed before this.
		if (toSection.equals("23p") || toSection.equals("24p"))
			toSection = "11p";
		Vector runInfoExtra = new Vector(2);
		runInfoExtra.addElement(strSQL);
		runInfoExtra.addElement(fromSection+","+toSection);
	
		int page = 0;
		if (lastRunInfo.PageInfo != null) page = lastRunInfo.PageInfo.PageNumber;
	
		Cookie sqlCookie = new Cookie("EZREADER_RUN_FILTER", Integer.toString(page), runInfoExtra, this._layout.getEventId());
		RunFilterSQL(lastRunInfo, false, strSQL, sqlCookie);
	}
	
	/**
	 * Restarts at page 1 with the last run's conditions and a single sort entry in the given
	 * direction. The entry has PropertyId -1 and a null path.
	 */
	public void onSort(String propUid, int direction) {
		DAOFilterSortInfo sortInfo = new DAOFilterSortInfo();
		sortInfo.PropertyId = -1;
		sortInfo.PropertyPath = null;
		sortInfo.Direction = direction;
		sortInfo.Order = 1;	
	
		Vector conditionValues = null;
		if (lastRunInfo != null) conditionValues = lastRunInfo.ConditionValues;
		LoadPage(1, conditionValues, sortInfo);
	}
	
	/**
	 * A decimal field Id is mapped to that field's UId before the lookup. "-1" and unknown ids are
	 * passed through unchanged, so "-1" reaches the instance id column.
	 */
	public String getValue(String propUid) {
		if (!propUid.equals("-1")) {
			if (_group == null || _group.Fields == null) return null;
			for (int i=0; i<_group.Fields.length; i++) {
				DAOADTGroupProperty pf = _group.Fields[i];
				String fieldId = Integer.toString(pf.Id);	
				if (propUid.equals(fieldId)) {
					propUid = pf.getUId();
					break;
				}
			}
		}
		return _devTableView.getValue(propUid);
	}
	
	public Object[] getValues() {
		return _devTableView.getValues();
	}
	
	
	public void Load2(Cookie cookie, String data) {
	}
	public void New() {		
	}
	
	public void setValue(String sField, String sValue) {
	}


	/**
	 * A non-numeric action makes parseInt throw. For action -6 it reads the event data property
	 * and notifies the layout cell only when a row's instance id is available. Every other action
	 * goes to the base class.
	 */
	public void notifyAction(String action) {
		int nActionId = Integer.parseInt(action);
		if (nActionId < 0 && nActionId==-6) {
			String prop = this.eventDataProp;
			String eventData = null;
			if (prop != null) {			
				eventData = getValue(prop);	
			}
			
			if (getValue("-1") != null) {
				_layoutCell.Notify(20, this.eventDataProp, eventData, null);
			}
			return;
		}
		super.notifyAction(action);
	}

	/**
	 * Method 8 gathers the context values and chooses a load in this order: explicit search text
	 * (2101), then a condition vector (2106), then the FreeSearch setting, and finally an instance
	 * id. Method 10008 builds the scroll date header.
	 */
	public void Invoke(Vector cntx, int layoutOrientation, int method_id) {
		switch (method_id) {
			case 8: {
				String searchString = null;
				int instanceId = -1;
				boolean hasFreeSearch = false;
				Vector conditionValues = null;
				// Reset on every call so that values from an earlier invocation do not carry over.
				isInstantOn = false;
				alternateFilter = -1; 
				
				int len = cntx.size();
				
				for (int ii=0; ii<len; ii++) {
					LayoutContext lc = (LayoutContext) cntx.elementAt(ii);
					if (lc._value == null) continue ;
					// Under FreeSearch, property -1 is the search text; otherwise a non-empty
					// value is parsed as the instance id.
					if (-1 == lc._contextPropId) {
						if (freeSearch) {
							searchString = lc._value.toString();
						}
						else {
							if (lc._value.toString().length() > 0) {
								instanceId = Integer.parseInt(lc._value.toString());
							}
						}
					} else if (501 == lc._contextPropId && lc._value != null) {
						alternateFilter = Integer.parseInt(lc._value.toString());
					} else if (2001825 == lc._contextPropId && lc._value != null) {
						if (Integer.parseInt(lc._value.toString()) == 1) isInstantOn = true;
					} else if (2106 == lc._contextPropId) {
						conditionValues = (Vector)lc._value;
					} else if (2101 == lc._contextPropId) {
						hasFreeSearch = true;
						searchString = lc._value.toString();
					}
				}
			
				if (hasFreeSearch) {
					Load(searchString);
				} else if (null != conditionValues) {
					Load(conditionValues);
				} else if (freeSearch) {
					Load(searchString);
				} else {
					// With instanceId still -1, this loads only when the context filter is on.
					Load(null, instanceId);
				}	
				break;
			}
			//	To invoke indexed list view on event list.
			case 10008 : {
				// Setting UseScrollViewHeader to false forces header scrolling off, whatever
				// ShowHeaderScrolled says.
				String prpPrepped = getCDValue("DateWithPrevNext", null);
				boolean showHeaderScrolled = getCDValue("ShowHeaderScrolled",false);
				boolean showScrollHeaders = getCDValue("UseScrollViewHeader",true);
				if(!showScrollHeaders){
					showHeaderScrolled = showScrollHeaders;
				}
				String val = null;
				
				int len = cntx.size();			
				ArrayList strVal = new ArrayList();
				// Every non-null context value, in order, becomes a positional parameter of the
				// date query.
				for (int ii=0; ii<len; ii++) {
					LayoutContext lc = (LayoutContext) cntx.elementAt(ii);
					if (lc._value == null) continue ;
					
					if(lc._value != null)
					{
						val =  lc._value.toString();
						strVal.add(val);
					}				
				}
				getIdOfDisplayDate(prpPrepped,(String[])strVal.toArray(new String[1]));
				
				if(showHeaderScrolled){
					// Otherwise it sets the header text to the selected date;
					// getscrollHeaderVectorData also turns on condition injection.
					this._devComposite.AddHorScrollViews();
				}else{
					_devComposite.SetScrollHdrText(getscrollHeaderVectorData());
				}
				break;
			}
			default: {
				super.Invoke(cntx, layoutOrientation, method_id);
				break;
			}
		}
	}
	
	public boolean getIsInCall() {
		return this._isInCall;
	}
	/**
	 * Responses whose cookie carries a "server update" extra are ignored. For filter responses,
	 * context1 carries the page and context2 the row to keep current.
	 */
	public void  Notify(ExecutionContext ec, Response rsp) {
		Cookie cookie = (Cookie)ec.getCookie();
		
		Object ecTag = cookie.getExtra("server update");
		if (ecTag != null) {
			int recId = Integer.parseInt(cookie.getContext1()); 
			return ;
		}
		
		if (cookie.getMethod().equals("EZREADER_RUN_FILTER")) {
			_isInCall = false;
			int page = Integer.parseInt(cookie.getContext1());
			Object currentRow = cookie.getContext2();
			loadData(rsp, page, currentRow);
		}
	}

	/**
	 * Loads the scroll header rows and marks the currently displayed date
	 * @param prpPrevNext
	 * @param filterList
	 */
	public void getIdOfDisplayDate(String prpPrevNext,String[] filterList) {
		// Builds one ScrollHeader per row, using column 0 as the id, column 2 as the display text
		// and a column 3 value of "1" as the selected flag. For example, the row id "d1", text
		// "Mon", flag "1" sets _indexIdValue to "d1". If several rows are flagged, the last one
		// sets the id. On an exception, the rows built so far remain.
		try {			
			filterResult = StoreMgr.getDevStore(this._layout.getEventId()).getRowsForRawSQL(prpPrevNext, filterList);	
			_scrollHeaderVector = new Vector();
			for (int index = 0; index < filterResult.RecordList.size(); index++) {
				DAOInstanceData sectionRow = (DAOInstanceData) filterResult.RecordList.elementAt(index);
				DAOPropertyData isCurrDisp = (DAOPropertyData)sectionRow.DataList.elementAt(3);

				String isCurrDispValue = isCurrDisp.Value;
				
				DAOInstanceData instanceData = (DAOInstanceData)filterResult.RecordList.elementAt(index);
				DAOPropertyData idValue = (DAOPropertyData)instanceData.DataList.firstElement();
				DAOPropertyData displayText = (DAOPropertyData)instanceData.DataList.elementAt(2);
				
				String id = idValue.Value;
				String displayTextValue = displayText.Value;
				
				boolean isSelected = false;
				
				if(isCurrDispValue.equals("1")){
					this._indexIdValue= id;
					isSelected = true;
				}
				ScrollHeader scrollHdr = new ScrollHeader(displayTextValue,id,isSelected);					
				_scrollHeaderVector.add(scrollHdr);
			}
			// Each call builds the header list anew from the query's rows.
			this._scrollHeaderVector = _scrollHeaderVector;
		} catch (Exception e) {
			RenvoliaException.InnerException(e);		
		}
	}
	
	/**
	 * Gets the Vector data and updates flag
	 */
	public String getscrollHeaderVectorData(){
		// Turns on condition injection and returns the first selected entry's display text, also
		// taking its id; it returns "" when nothing is selected.
		String displayDate = "";		
		cd_ShowHeaderScrolled = true;
		Vector vec = getscrollHeaderData();
		for(int i =0 ;i<vec.size();i++){
			if(((ScrollHeader)vec.elementAt(i)).isSelected){
				displayDate = ((ScrollHeader)vec.elementAt(i)).displayDate;
				_indexIdValue = ((ScrollHeader)vec.elementAt(i)).dateId;
				break;
			}
		}
		return displayDate;
	}
	
	/**
	 * Gets the Vector data and updates flag
	 */
	public Vector getscrollHeaderVector(){
		
		// Injection turns on here only when the ShowHeaderScrolled setting was read as true.
		if(showScrollheader)
			cd_ShowHeaderScrolled = true;
		
		return getscrollHeaderData();
		
	}
	
	/**
	 * Returns the index of the first selected entry, or -1.
	 */
	public int getSelectedDateIndex(){
		Vector vec = getscrollHeaderData();
		
		for(int i =0 ;i<vec.size();i++){
			if(((ScrollHeader)vec.elementAt(i)).isSelected){
				return i; 
			}
		}
		return -1;
	}
	
	/**
	 * Gets the Vector data and updates flag
	 */
	public String doPrevNextOfDate(int dir){
		// A dir of 1 moves the selection to the next entry, wrapping from last to first; -1 moves
		// it back, wrapping from first to last. For example, with three entries and index 2
		// selected, dir 1 selects index 0. Other values return "". With nothing selected, the
		// selection is unchanged and the last (dir 1) or first (dir -1) display text is returned.
		Vector vec = getscrollHeaderData();
		String displayDate = "";
		if(dir ==0)
			return displayDate;
		else if(dir == 1){
			for(int i =0 ;i<vec.size();i++){
				if(((ScrollHeader)vec.elementAt(i)).isSelected){
					((ScrollHeader)vec.elementAt(i)).isSelected = false;
					int j = i+1;
					if( j == vec.size())							
						j = 0;
					((ScrollHeader)vec.elementAt(j)).isSelected = true;
					displayDate = ((ScrollHeader)vec.elementAt(j)).displayDate;
					_indexIdValue  = ((ScrollHeader)vec.elementAt(j)).dateId; 
					break;
				}
			}
			if(displayDate == "" && !vec.isEmpty())
				displayDate = ((ScrollHeader)vec.lastElement()).displayDate;
			
			_scrollHeaderVector = vec;
			
		}else if(dir == -1){
			for(int i =vec.size()-1 ;i>=0;i--){
				if(((ScrollHeader)vec.elementAt(i)).isSelected){
						((ScrollHeader)vec.elementAt(i)).isSelected = false;
					int j = i-1;
					if( j == -1)							
						j = vec.size()-1;
					((ScrollHeader)vec.elementAt(j)).isSelected = true;
					displayDate = ((ScrollHeader)vec.elementAt(j)).displayDate;
					_indexIdValue = ((ScrollHeader)vec.elementAt(j)).dateId;
					break;
				}
			}
			if(displayDate == "" && !vec.isEmpty())
				displayDate = ((ScrollHeader)vec.firstElement()).displayDate;
			_scrollHeaderVector = vec;
		}
	
		return displayDate;
	}
	
	/**
	 * Returns whether the selection moved to the given index.
	 * While clicking on the vector the date id and flag has to be updated
	 */
	
	public boolean shouldDoPrevNextOfDate(int dir){
		Vector vec = getscrollHeaderData();
		boolean isChanged = false;
		{
			for(int i =0 ;i<vec.size();i++){
				if(((ScrollHeader)vec.elementAt(i)).isSelected){			
					if(i != dir) {
						((ScrollHeader)vec.elementAt(i)).isSelected = false;
						_indexIdValue = ((ScrollHeader)vec.elementAt(dir)).dateId;
						((ScrollHeader)vec.elementAt(dir)).isSelected = true;
						isChanged = true;
					}					
					break;
				}
			}
		}		
		return isChanged;
	}
}
