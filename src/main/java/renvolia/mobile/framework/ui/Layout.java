/*
 * Builds a screen from a DAOLayout: the constructor pairs each visible static cell with the next
 * composite in the array, wraps the pairs in LayoutCell objects and records which composite types
 * count toward scrolling. A caller runs createContainer and then createContainer2 to make the
 * device container and its composites. Show evaluates each cell's condition key against the filter
 * rows loaded by populateLayoutInstanceData, renders the cells that pass and sets up the
 * container's buttons. LoadCompleted then reads those same evaluations, and further methods read
 * global config values to decide skipping and watermark images.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLayout;

import java.util.Iterator;
import java.util.Vector;

public class Layout	
{	 
	private  IDevContainer	_devContainer;
	private Vector			_layoutCells		= new Vector();	
	/**
	 * Holds one entry per visible composite of type 1, 2, 14 or a style-3 menu; LoadCompleted
	 * scrolls to top only when it holds more than one.
	 */
	private Vector	        _visibleMulCompType = new Vector();
	private DAOLayout		_daoLayout;
	private int				_eventId;
	private boolean			_isMaster			= false;	
	private boolean			_lookForDirtyComposites= true;
	private boolean _hasConditionalComp = false;
    /**
     * One result per entry of _layoutCells, in the same order, filled by Show; it stays null until
     * Show runs.
     */
    Boolean[] _conditionEvaluations;
    /**
     * Rows from the layout's filter query; null when no query exists or before
     * populateLayoutInstanceData runs.
     */
    DAOInstanceData _filterData;
    private DAOADTComposite[] _composite;

    private boolean _canShowWatermark = false;	
	
	public Layout(DAOLayout layout, DAOADTComposite[] composite, int eventId )
	{
	       _daoLayout = layout;
           _eventId = eventId;
           _composite = composite;
           int len = layout.StaticCells.length;
           int skipIdx = -1;
           String skipLayouts = StoreMgr.getGlobalConfig(_eventId).GetValue("2232");
           String onlyLayout = StoreMgr.getGlobalConfig(_eventId).GetValue("2300");

           // Find the cell of composite type 18 that is left out of this layout, if any
           if (!onlyLayout.isEmpty()){
        	   // With a non-empty value, the layout is kept whole only if the value contains the
        	   // id with a comma on each side; otherwise its first type-18 cell is dropped.
        	   String s[] = Utilities.split_Str(onlyLayout, ",");
               for (int j = 0; j < s.length; j++){
                   if (!onlyLayout.contains("," + _daoLayout.Id + ",")){
                       for (int k = 0; k < _daoLayout.StaticCells.length; k++)
                           if (_daoLayout.StaticCells[k].CompositeType == 18){
                               skipIdx = k; break;
                           }
                       break;
                   }
               }
           }
           else{
               // Otherwise an entry equal to the id, ignoring case, drops the first type-18 cell.
               String s[] = Utilities.split_Str(skipLayouts, ",");
        	   for (int j = 0; j < s.length; j++)
               if (s[j].equalsIgnoreCase(String.valueOf(_daoLayout.Id)))
               {
            	   for (int k = 0; k < _daoLayout.StaticCells.length; k++)
                        if (_daoLayout.StaticCells[k].CompositeType == 18){
                            skipIdx = k; break;
                        }
                   break;
               }
        	   
           }
           
           // A skipped cell still advances compIdx, so later cells keep their composites; with
           // visibility [1,0,1] and composites [A,B], cell 0 gets A and cell 2 gets B.
           int compIdx = 0;           
           for (int i = 0; i < len; i++)
         	   if (_daoLayout.StaticCells[i].Visible == 1)
         	   {
         	       if (skipIdx != i)
                   addVisibleMulCompType(composite[compIdx]);
                   compIdx++;
         	   }
           	// Second pass over the same cells, so the list of LayoutCell objects has no entries
           	// for invisible or skipped cells and its indexes differ from StaticCells indexes.
           	compIdx = 0;
	        for (int i = 0; i < len; i++)
	        {
	            if (_daoLayout.StaticCells[i].Visible == 1)
	            {
	                if (skipIdx != i)
	                    _layoutCells.addElement(new LayoutCell(this, layout.StaticCells[i], composite[compIdx]));
	                compIdx++;
	            }
	        }
	 }		
	
	/**
	 * Leaves every field at its default; Clone fills in the fields itself.
	 */
	public Layout() 
	{ 
		}
	
	public void setMaster()
	{
		_isMaster =  true;
	}
	
	public boolean getShowWatermark()
    {
        return _canShowWatermark;
    }

    public void setShowWatermark( )
    {
    	_canShowWatermark = true;
    }
	
    public int getId()
	{
		return _daoLayout.Id;		
	}
    
    public int getSecurityLevel()
	{
		return _daoLayout.SecurityLevel;		
	}  
	
	public String getModifiedAt()
	{
		return _daoLayout.modifiedAt;		
	}
	
	public int getEventId()
	{
		return _eventId;
	}
	
	
	public int get_visibleMulCompTypeCounts()
	{
	    return _visibleMulCompType.size();
	}
	
	LayoutCell getLayoutCell(int index)
	{
	    
            // An index past the end gives null instead of an exception.
            if (index >= _layoutCells.size())
               return null;
	    else
	        return (LayoutCell)_layoutCells.elementAt(index);
	}
	
	
	public Vector getLayoutCells(){
		return _layoutCells;
	}
	

	public void addVisibleMulCompType(DAOADTComposite daoComposite)
	{
	    if (daoComposite == null)
            return;
	    
	    // For type 4, Meta is cast to DAOADTMenu, so a menu composite must carry that metadata.
	    if (daoComposite.Composite.CompositeType == 2)
	    {
            _visibleMulCompType.add(daoComposite.Composite.CompositeType);
	    }
        else if (daoComposite.Composite.CompositeType == 14)
        {
            _visibleMulCompType.add(daoComposite.Composite.CompositeType);
        }
        else if (daoComposite.Composite.CompositeType == 1)
	    {
            _visibleMulCompType.add(daoComposite.Composite.CompositeType);
	    }
        else if ((daoComposite.Composite.CompositeType == 4) && (((DAOADTMenu)daoComposite.Meta).Menu.Style == 3))
        {
            _visibleMulCompType.add(daoComposite.Composite.CompositeType);
        }
	}
	
    public DAOLayout getDAOLayout()
	{
		return _daoLayout;
	}
	
    public DAOADTComposite[] get_composite()
    {
        return _composite;
    }

	/**
	 * Must run before createContainer2, which uses the container made here.
	 */
	public void createContainer(ICallBack i_appCallBack)
	{	
		_devContainer = Application.getTheApp().GetDeviceFactory().GetContainer(-1,-1,ConstantString.STR_APP_TITLE,"header.png",-1,StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetAppfooter(), null,i_appCallBack,this);
	}
	
	private String GetLayoutName(String name)
	{
		// Layout type 1 shows the event's application name in place of its own name; either value
		// is then resolved through the event's strings.
		if (_daoLayout.LayoutType == 1)
		{
			name = Application.eventAppName(_eventId);
		}
		
		return	Application.getTheEL(_eventId).GetCompositeString(name);
	}
	
	public void createContainer2() 
	{		
		_devContainer.create2();
		_devContainer.setTitle(GetLayoutName(_daoLayout.Name));	
		int count = _layoutCells.size();
		for (int i  = 0; i < count; i++)
		{
				LayoutCell layoutCell = (LayoutCell)_layoutCells.elementAt(i); 				
				if (1 == layoutCell._daoLSCell.Visible)
				{
				    layoutCell.createDevComposite(getContainer());
				}
		}		
				
	}
	
	/**
	 * The copy gets cloned cells owned by it but shares _daoLayout, the type list and the
	 * composite array with this master. It has no container and is not a master itself, so it
	 * needs createContainer before use and cannot be cloned again.
	 */
	public Layout Clone() throws RenvoliaException
	{
		if (!_isMaster)
		{
			throw new RenvoliaException(renvolia.mobile.framework.Error.ERROR_INVALIDMASTER, "Invalid master layout.");
		}	
		
		Layout layout = new Layout();
		
		int count = _layoutCells.size();
		
		for (int i = 0; i < count; i++)
		{
			LayoutCell newLayoutCell = ((LayoutCell)(_layoutCells.elementAt(i))).Clone(layout);
			layout._layoutCells.addElement(newLayoutCell);
		}
			
		layout._daoLayout = _daoLayout;
		layout._eventId	 = _eventId ;
		layout._visibleMulCompType = _visibleMulCompType;
		layout._composite = _composite;
		
		return layout;
	}		
	
	public IDevContainer getContainer() {	
		return _devContainer;	
	}
	
	int adsHt = 0;
    int bannerHt = 0;
	/**
	 * A what of 1 stores the banner height; any other value stores the ads height.
	 */
	public void setLastHeight(int height, int what){
	    if(what == 1){
	        bannerHt = height;
	    }else{
	        adsHt = height;
	    }
	}
	
	public int getLastHeight(int what){
	    // The fallback is 25, or 60 in image mode 1, and it is used whenever no positive height
	    // was stored.
	    int def = 25;
	    if(Application.getTheApp().GetDeviceFactory().GetUtil().getImageMode() == 1)
            def = 60;
	    if(what == 1){
	        if(bannerHt > 0)
	            return bannerHt;
	        return def;
	    }else{
	        if(adsHt > 0)
	            return adsHt;
	        
	        return def;
	    }
	       
	}

	/**
	 * Style -1 matches any style; otherwise only menus are checked against their menu style.
	 */
	public boolean HasType(int type, int style)
	{				
		// Needs Show to have run. The scan ends at the first cell whose condition was false, so
		// later cells are never checked.
		for (int i = 0; i < _layoutCells.size() && _conditionEvaluations[i]; i++)
		{
			LayoutCell layoutCell = (LayoutCell)_layoutCells.elementAt(i);					
			if (layoutCell.getComposite().getCompositeType() == type)
			{
				if (style == -1)
					return true;

				if (type == 4 && style == ((Menu)layoutCell.getComposite()).getMenuStyle())
					return true;
			}
		}

		return false;
	}
	
	/**
	 * The instance id comes from the first context entry whose property id equals InstancePropId
	 * and must parse as an integer. It stays 0 when there is no filter or no such entry.
	 */
	void populateLayoutInstanceData(Vector contextVals)
	{
		_filterData = null; 
		DAOLayout layout = this.getDAOLayout();
		int filterID = layout.FilterId;						
		int ctxId = layout.InstancePropId;
        String SQL,ctxVal;
        int instanceId;
		
		instanceId = 0; 
        if (filterID > 0 && contextVals!=null)
        {               
        	Iterator i = contextVals.iterator();
			while (i.hasNext())
			{
				LayoutContext p = (LayoutContext)(i.next());
				if (p._contextPropId == ctxId)
				{
					instanceId = Integer.parseInt((String)(p._value));
					break;
				}
			}           
        }
		
		SQL = Application.getTheOfflineHelper().getLocalSQL(filterID);
		ctxVal = Integer.toString(instanceId);
		String[] queryParams = new String[] { ctxVal };

		if (SQL != null)
		{
			DAOADTGroup group = Application.getTheOfflineHelper().getGroup(filterID);
            // Query text that lacks a leading select, in any case, gets one, and the instance id
            // is bound as its only parameter.
            if (!SQL.toLowerCase().startsWith("select"))
                SQL = "select " + SQL;			
			_filterData = StoreMgr.FilterResultStore.GetRowsForRawLocalSQL(SQL, queryParams, group, this.getEventId());
		}
	}
	
	boolean evaluateCompositeKey(String key)
	{
		// A cell with no condition key is always shown.
		if (null == key)
			return true;

		hasConditionalComp(true);					
		
		// The key is evaluated against the rows loaded by the last populateLayoutInstanceData
		// call, or against null.
		return Composite.evalExpression(key, _filterData, null);
	}
	
	Boolean _isLoadCompleted;
    public void Show(Vector contextVals)
	{
		int count = _layoutCells.size();
		_conditionEvaluations = new Boolean[count];

		for (int i = 0; i < count; i++)
		{									
			// Every cell gets a result, even an invisible one, because HasType and LoadCompleted
			// read the array by the same index.
			_conditionEvaluations[i] = evaluateCompositeKey(((LayoutCell)_layoutCells.elementAt(i))._daoLSCell.ConditionKey);
			if ((1 == ((LayoutCell)_layoutCells.elementAt(i))._daoLSCell.Visible)&&_conditionEvaluations[i])
			{
			    ((LayoutCell)_layoutCells.elementAt(i)).Render(contextVals);																	
			}				
		}

		Application.getTheLM().manageStackForShow();
		_devContainer.show();
		
		// These layout ids and the home layout get no home button.
		if( 12002730 == this.getId() 
			|| (Application.getTheLM().getActiveLayout().getId() == Application.getHomeLayoutId(Application.getMasterEventId()))
			|| 12001154 == this.getId()
			|| 12001155 == this.getId())
		{
		}
		else
			_devContainer.showHome(true);
		
		// The sync button is hidden while a sync is running.
		if(Application.getTheVM().isSyncInProgress()) 
		{
			_devContainer.showSync(false);
		}
		else{
			_devContainer.showSync(true);
		}
		
		_devContainer.showSlideMenu(true);							
        
		Notify(8, -1 ,contextVals, "","","");
	}
	
	public void LoadCompleted() 
	{
		Boolean flag = false;											
		int count = _layoutCells.size();												
		int layoutId;
		int i;
		// The layout id is taken from the first cell's composite, or is -1 when there are no
		// cells.
		if (count > 0)							
			layoutId = ((LayoutCell)_layoutCells.elementAt(0)).getComposite().GetLayout().getId();							
		else
			layoutId = -1; 
							
		for (i = 0; i < count; i++)
		{							
			// For these two layouts the loop stops at the first type-18 composite and never stops
			// on an incomplete cell, so flag holds the result of the last visible, passing cell
			// before it.
			if (layoutId == 12002367||layoutId == 12002949)
				if (((LayoutCell)_layoutCells.elementAt(i)).getComposite()._daoADTComposite.Composite.CompositeType == 18)
					break;
				
			if (1 == ((LayoutCell)_layoutCells.elementAt(i))._daoLSCell.Visible && _conditionEvaluations[i] != null && _conditionEvaluations[i])
			{
				flag = ((LayoutCell)_layoutCells.elementAt(i)).getComposite().IsLoadCompleted();									
			}
				
			// Elsewhere flag starts false, so a hidden or failing first cell ends the loop at
			// once; for cells [hidden, visible and complete], the result is false.
			if (!flag && layoutId != 12002367 && layoutId != 12002949)
				break;									
		}
		_isLoadCompleted = flag;
		if(get_visibleMulCompTypeCounts() <= 1 )
		    return;
		
		if(_isLoadCompleted)
		    _devContainer.getmainpanel().scrollfmToTop();
	}
	
	public void Notify(int type, int flag, Vector contextVals, String str1, String str2, String str3)
	{
		PubSubManager.Notify(this, type, flag, contextVals, str1, str2, str3);
	}	
	
	 public void setLookForDirtyComposites(boolean lookForDirtyComposites)
     {
		this._lookForDirtyComposites= lookForDirtyComposites;
     }
     
     public boolean getLookForDirtyComposites()
     {
         return _lookForDirtyComposites;
     }
     
     public boolean hasConditionalComp()
     {
	     return this._hasConditionalComp;
     }
     
     public void hasConditionalComp(boolean hasConditionalComp)
     {
	     this._hasConditionalComp = hasConditionalComp;
     }  
     
     public boolean isSkipAdd()
     {
         // Matches the id by plain substring search, not by comma-separated entries as the
         // constructor does.
         String list = StoreMgr.getGlobalConfig(_eventId).GetValue("2232");
         return list.contains(String.valueOf(getId()));
     } 
     
     public boolean isContainsWaterMark()
     {
         String list = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue("2257");        
         return list.contains(String.valueOf(getId()));
     }
     
     public String getWaterMarkImage()
     {
         String list = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue("2257");
         String img = "";         
         if (list.length() <= 0 || list.equals(""))
             return img;
                  
         // Entries are split on semicolons, each into an image and a comma list of ids. The inner
         // break leaves only that entry, so a later matching entry replaces the image; with
         // entries a for ids 1,2 and b for id 2, layout 2 gets b.
         String aList[] = Utilities.split_Str(list, ";");
         for (int k = 0; k < aList.length; k++)
         {
             String entryParts[] = Utilities.split_Str(aList[k], ConstantString.STR_URL_DELIMETER);
             if (entryParts.length < 2)
                 continue;

             String layoutIds[] = Utilities.split_Str(entryParts[1], ",");
             if (layoutIds.length < 1)
                 continue;

             for (int p = 0; p < layoutIds.length; p++)
             {
                 // A non-numeric id throws NumberFormatException.
                 if (Integer.parseInt(layoutIds[p]) == _daoLayout.Id)
                 {
                     img = entryParts[0];
                     break;
                 }
             }
         }
         return img;
     }
     
     public String getWaterMarkImageOpaque()
     {
         String list = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue("2258");
         // An empty value becomes the literal "", so the identity test below holds and the result
         // is "0.5"; any other value is returned unchanged.
         if (list.length() <= 0 || list == "")
             list = "";
                                  
         if (list == "" && list.length() <=0)
             list = "0.5";
         return list;
     }
}
