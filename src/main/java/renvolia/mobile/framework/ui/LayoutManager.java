package renvolia.mobile.framework.ui;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDSlideMenu;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.INotifyForSlideMenu;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manage the layout, call service to get layout composite metadata and UX logic
 */
public class LayoutManager implements INotify, INotifyForSlideMenu{	
    private int _homeLayoutId ;
    
    /**
     * Layouts will be created once and then cloned for use
     */    
    private Hashtable _layouts = new Hashtable();
    
    /**
     * These values will be used by composites 
     */
    private Hashtable _data = new Hashtable();                      
    
    private Layout activeLayout = null;
    
    private static int _lastLayoutCalled = -1;
    
    private int _postLoginLayout = -1;
    
    private Vector _postLoginContext = null;
    
	public LayoutManager() {
		
	}
	
    // Remove layouts related to the event from the local store
    public void removeLayouts(Vector v){
       if(v != null){
    	   for (int i = 0; i < v.size(); i++) {
    		   StoreMgr.LayoutStore.Drop(Integer.parseInt((String)v.elementAt(i)));
    	   }
       }
    }
    
    
	/**
	 * This will be used by Composites to share data as it is a central, shared object
	 * 
	 * @param p
	 * @param v
	 */	
	public void setData(int p, Object v)	{
		String propBagKey = Integer.toString(p);
		
		synchronized(this){
			_data.put(propBagKey, v);
		}
	}
	
	/**
	 * Get the data. Anyone can get data. The set needs to be restricted, but no big issue in get
	 * 
	 * @param p
	 * @return
	 */
	public String getData(int p)	{
		String propBagKey = Integer.toString(p);
		// A missing key yields "", and a stored non-String value throws ClassCastException.
		String ret = "";
		synchronized(this){
			if(_data.containsKey(propBagKey))
				ret = (String)_data.get(propBagKey);			
		}
		return ret;
	}
	
	void removeLayout(String id, String eventId) {
	       synchronized(this){
   	    	// Cache keys are "layoutId:eventId", matching addLayout and getLayout.
   	    	_layouts.remove(id+":"+eventId);
	       }
    }
	
	
	public void clearDataAndLayoutsHashTable(){
		  synchronized(this){    	   	    		    	   	    		 
    	   	   // Enumeration of keys and values of layouts
    	   	   Enumeration enuLayout = _layouts.keys();
    	   	   // Enumeration of keys and values of data
    	   	   Enumeration enuData = _data.keys();
    	   	   
    	   	   // Entries are removed one by one while enumerating the keys; the loops run under
    	   	   // the lock so no other caller of this object's synchronized sections can
    	   	   // interleave.
    	   	   while(enuLayout.hasMoreElements()){
    	   		   Object key = enuLayout.nextElement();
    	   		_layouts.remove (key);
    	   	   }
    	   	
    	   	   while(enuData.hasMoreElements()){
    	   		   Object key = enuData.nextElement();
    	   		_data.remove(key);
    	   	   }
    	   	   
    	   }
	}
	
	
	/**
	 * A Layout with composite metadata and bindings with cached data. Needs to hold onto this ref or the support map. 
	 * 
	 * @param l
	 * @param eventId
	 */
	public void addLayout(Layout l, int eventId) {									
	    synchronized(this){
	    	_layouts.put(Integer.toString(l.getId())+":"+eventId, l);
	    }
	}
	
	private Layout getLayout(String id, String eventId) {
		
	    synchronized(this){
    	    if(_layouts.containsKey(id+":"+eventId)) {
    		    return (Layout) _layouts.get(id+":"+eventId);
    	    }	    	
	    }
	    
	    return null; 
	}
	
	/**
	 * App should not call it unless METADATA has come already. To the user it should come as a blocking call.
	 */
	public void CreateAndShow(Layout l, Vector data, int eventId) 	{	
			int layoutEventId = l.getEventId();
			int layoutId = l.getId();
		   	
		   	/*
		   	 * For these layouts, switch to the event given in the context
		   	 * when that event is configured and live
		   	 */
		   	if(layoutId == 12001661 || layoutId == 12001315 || layoutId == 12001960 || layoutId == 12002743) {
		   		int tempEventId = 0;
		   		// Get the eventId user wants to navigate to from the context
		   		for (int i = 0; i < data.size(); i++) {
					LayoutContext cxt = (LayoutContext) data.elementAt(i);
					int propId = cxt._contextPropId;
					if (cxt._tranformPropId > 0) {
						propId = cxt._tranformPropId;
					}

					if(propId == 2300101) {
						tempEventId = Integer.parseInt((String)cxt._value);
						break;
					}  
				}
		   		// No eventId in the context, fall back to the cached value of config 1004
		   		if(tempEventId <= 0) {
		   			// Select data from cached version of 1004
		   			DAOInstanceData metacfgData = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT Value FROM Config WHERE Id = ?", 
								                                                 new String[]{Integer.toString(1004)}, 
								                                                 Application.getMasterEventId());
		   			
		   			if(metacfgData.RecordList != null && !metacfgData.RecordList.isEmpty()){
		   				DAOInstanceData d = ((DAOInstanceData)metacfgData.RecordList.elementAt(0));		   				
		   				tempEventId = Integer.parseInt(((DAOPropertyData)(d.DataList.elementAt(0))).Value);	   	   	
		   	   	    } 		   			
		   		}
		   		
		   		boolean isTempEventLive = false; 
		   		String metaEventCfg = null;
		   		
		   	  try{
		   		  // Get the cached meta config based on temporary eventId
				  metaEventCfg = Application.getTheConfigMgr().getValue(3, tempEventId);

				  DAOInstanceData metaEventData = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT CASE WHEN IsMaster = 0 " + 
				                                                                                  "AND State = 1 " + 
				                                                                                  "AND (LiveStart <= '/Date('||CAST(1000*strftime('%s','now') AS TEXT)||')') " + 
				                                                                                  "AND (LiveEnd > '/Date('||CAST(1000*strftime('%s','now') AS TEXT)||')') " + 
				                                                                                  "AND Status = 3 THEN 1 ELSE 0 END " + 
				                                                                                  "FROM Conference WHERE Id = ?",
				                                                               new String[] { Integer.toString(tempEventId) }, Application.getMasterEventId());
				  // A non-null RecordList is assumed to hold at least one row; an empty list
				  // throws and is caught below, leaving the event treated as not live.
				  if(metaEventData.RecordList != null){
					  DAOInstanceData d = ((DAOInstanceData)metaEventData.RecordList.elementAt(0));
					  isTempEventLive = Integer.parseInt(((DAOPropertyData)(d.DataList.elementAt(0))).Value) == 1 ? true : false;
				  }				  							  
			  }
			  catch(Exception ex){
				  ex.printStackTrace();			
			  }
			  
			  // Switching happens only when the target event has non-empty config 3 and the
			  // Conference query reports it live; selectEvent then replaces showing this layout.
			  if (metaEventCfg != null && metaEventCfg.length() > 0 && isTempEventLive) {	
				  Application.selectEvent(tempEventId);
				  return;			  
			  }
		   	}

		   	// Reaching the event's home layout resets the push notification state for that event.
		   	if( l.getId() == Application.getHomeLayoutId(layoutEventId) )
		   		Application.getTheApp().GetDeviceFactory().ResetPN(layoutEventId, true);			   	
			   	    				   	
			l.populateLayoutInstanceData(data); 	    

			if (l.getDAOLayout().LayoutType == 1 && eventId == Application.getMasterEventId()) { 
				this.setHomeLayoutId(l.getId()); 
			}

			// check if the user needs to log in to see this layout
			if (Application.eventNeedsOnDemandLogin(layoutEventId)
					&& Application.loggedInForEvent(layoutEventId) == 0) {
				// see if the current layout needs to be logged in
				boolean needsUserLogin = false;
				String mcLayoutsWithAuthentication = StoreMgr
						.getGlobalConfig(layoutEventId)
						.GetMCLayoutsNeedLogin();
				String[] loginId = Utilities.split_Str(
						mcLayoutsWithAuthentication, ","); //$NON-NLS-1$
				for (int i1 = 0; i1 < loginId.length; i1++) {
					if (loginId[i1].equalsIgnoreCase((String.valueOf(l.getId())))) {
						needsUserLogin = true;
						break;
					}
				}

				if (needsUserLogin) {
					// remember the requested layout and show it after login

					_postLoginLayout = l.getId();
					_postLoginContext = data;

					// disply the login screen

					try {
						Application.getTheLM().Load(
								12002730, null,
								eventId);
					} catch (RenvoliaException e1) {
						RenvoliaException.InnerException(e1);
						e1.printStackTrace();
					}
					return;
				}
			}
						
			// if we are attempting to display the layout that we have saved for
			// a tab
			// that requiesed authentication, then clear out the
			// _postLoginLayout and _postLoginContext
			if (l.getId() == _postLoginLayout) {
				_postLoginLayout = -1;
				_postLoginContext = null;
			}

			// Container creation is asynchronous; the callback is expected to finish display
			// through Show.
			l.createContainer(new LayoutCreateCallBack(this, l, data));

		
	}		
	
	/**
	 * Creates the container, shows the layout and audits the page view when the layout is tracked.
	 * 
	 * @param l
	 * @param data
	 */
	public void Show(Layout l, Vector data){
		
		l.createContainer2();
	    l.Show(data);    
	    
	    // A layout is audited only when its id appears in the comma-separated MC track list; the
	    // comparison is case-insensitive on the decimal id string.
	    String[] trackLayoutIds = Utilities.split_Str(StoreMgr.getGlobalConfig(l.getEventId()).GetMCTrackLayouts(), ",");
	    
	    boolean trackLayout = false;
	    String currentLayoutId = String.valueOf(l.getDAOLayout().Id);
	    for (int i1 = 0; i1 < trackLayoutIds.length; i1++) {
	    	if ((trackLayoutIds[i1].equalsIgnoreCase(currentLayoutId))) {
	    		trackLayout = true;
	    		break;
	    	}
	    }
	    
	    if(trackLayout) {
	    	Object[] prop = {String.valueOf(107), currentLayoutId, "", String.valueOf(17), "0"}; 
        	try {
				// An audit failure is only logged and never blocks showing the layout.
				CommMgr.executeCL(true,new Cookie("ACTION",l.getEventId()),null,"auditAction",null,null,null,false,prop);
			} catch (Exception e) {
				e.printStackTrace();
			}			
	    }				    			
	}	
	
	//Routine for redirecting old functionality to new layouts
	int redirectOldLayout(int oldid,int eventId){
		//Check if BLC is enabled
		String currentEventBLCConfiguration = StoreMgr.getGlobalConfig(eventId).GetCurrentEventBLCConfiguration();
		int newid=oldid;
		if(oldid==12000658)
			newid=12002076;
		else if(oldid==12000753 || oldid==12001460)
			newid=12002077;
		else if(oldid==12001317)  
		{
			// Throws NullPointerException if the BLC configuration is null.
			if(currentEventBLCConfiguration.equals("1"))
				newid=12002949;
			else 			
				newid=12002367;
		}
		else if(oldid==12001592)
			newid=12002379;
		else if(oldid==12001597)
			newid=12002380;
		else if(oldid==12001912)
			newid=12002416;
		else if(oldid==12001596)
			newid=12002423;
		return newid;
	}
	
	/**
	 * Returns 12002383 for event apps, 12002384 for the master event, 12002971 or 12002383 for the
	 * current event depending on BLC, and 0 for any other event.
	 */
	public int layoutForSideMenuForEvent(int eventId){
		int layoutId = 12002383;
		String currentEventBLCConfiguration = StoreMgr.getGlobalConfig(eventId).GetCurrentEventBLCConfiguration();
		if(Application.isEventApp()) 
			return layoutId;
		if(Application.getMasterEventId() ==eventId)
			layoutId = 12002384;
		else if(Application.getCurrentEventId() == eventId){
			if(currentEventBLCConfiguration.equals("1"))
				layoutId = 12002971;
			else
				return layoutId;
		}
		else
			return 0;
		
		return layoutId;
	}


	
	public void Load(int oldid, Vector data, int eventId) throws RenvoliaException{			
						
		// canLoad runs on the id as requested, before redirection, so the active-layout and home
		// checks compare against the unredirected id.
		if (!canLoad(oldid))
            return;

		boolean loadFromOld = false;
		
        //Redirect old layout ids to their newer layouts
		int id = redirectOldLayout(oldid, eventId);
		// The result of this call is discarded.
		Application.getTheApp().GetDeviceFactory().GetUtil();
		try {
			// RenvoliaException from the four-argument Load is swallowed here, so callers of this
			// overload never see it despite the declared throws.
			Load(id,data,eventId,loadFromOld); //This loads composite ie. METAGetLayout to Layout object
		} catch (RenvoliaException e) {
		}
       		
	}
	
	public void Load(int oldid, Vector data, int eventId, boolean loadByOld) throws RenvoliaException{					
				
		if (!canLoad(oldid))
            return;

		int id = redirectOldLayout(oldid, eventId);
        
		String idString = Integer.toString(id);

		// Get it from run time cache
		Layout l = getLayout(idString, Integer.toString(eventId));
			
		// Load from DB
		if (l == null) {
			l = StoreMgr.LayoutStore.getLayoutFromStore(idString, eventId);
		}

		// Show a clone of the cached layout
		if (l != null) {
			
			// The cached instance is marked master and only a clone is shown, so per-display state
			// never leaks back into the cached copy.
			l.setMaster();
			l = l.Clone(); 
			synchronized(this)	{
				_lastLayoutCalled = id;
			}
			CreateAndShow(l,data, eventId);
			
			return;
	    }

		try {
			
			// _lastLayoutCalled is set before the asynchronous request so that Notify can drop
			// responses for layouts the user has since navigated away from.
			synchronized (this) {
				_lastLayoutCalled = id;
			}
			
			CommMgr.execute(true, new Cookie(
					"META_GET_LAYOUT_COMPOSITES", null, data,
					eventId), "META_GET_LAYOUT_COMPOSITES", this,
					new Object[] { new Object[] { idString } });
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}

	}//load

	/**
	 * Called with the layout composites fetched from the server; stores the layout and shows it
	 * if it is still the last one requested.
	 */	
	@Override
	public void Notify(ExecutionContext ctx, Response r)	{
		
		try {					

			if (r.getError().getErrorCode() ==  0){
									
				DAOADTLayout[] ret = (DAOADTLayout[])r.getRetObject();
				// Only the first element of the response is used; an empty array throws and falls
				// through to the "Could not load the screen." status.
				DAOADTLayout ret0 = ret[0];						
				
				// Save entire response so that it contains errCode (=> 0) as well
								
				StoreMgr.LayoutStore.Persist(ret0.Layout.Id, ret0.webResponse);				
				Application.getTheVM().UpdateVersionManager(17, ret0.Layout.Id, ret0.Layout.modifiedAt, Application.getMasterEventId());
				Cookie co = (Cookie) ctx.getCookie();
				Layout l = new Layout(ret0.Layout, ret0.Composites, co.getEventId()); 			
				l.setMaster();	
				addLayout(l, co.getEventId());				
				
				try {
					// Only the most recently requested layout is shown; an older response is still
					// cached and persisted, but not displayed.
					if (getLastLayoutCalled() == l.getId()) 
						CreateAndShow(l.Clone(), (Vector)co.getContext2(), co.getEventId());
				} catch (RenvoliaException e) { 					
					RenvoliaException.InnerException(e);
					e.printStackTrace();						
				}
			}    	
			
		} catch (Exception e)	{
			
			RenvoliaException.InnerException(e);
			e.printStackTrace();
			
			//Log it and show appropriate message
			Confirmation.showStatus("Could not load the screen.");
		}		
    	
      
	}
	
	
	/**
	 * Show the layout as side menu view, fetching its DAOADTLayout first if it is not cached
	 * @param oldid
	 * @param eventId
	 */
	public void LoadSlideMenu(int oldid,int eventId) throws RenvoliaException{
		
		if (!canLoad(oldid))
            return;
		
        //Redirect old layout ids to their newer layouts
		int id = redirectOldLayout(oldid, eventId);
	    
		String idString = Integer.toString(id);

		// Get it from run time cache
		Layout l = getLayout(idString,Integer.toString(eventId));
			
		// Load from DB
		if (l == null) {
			l = StoreMgr.LayoutStore.getLayoutFromStore(idString, eventId);
		}

		// Show a clone of the cached layout
		if (l != null) {
			
			l.setMaster();
			l = l.Clone(); 
			synchronized(this)	             
			{
				_lastLayoutCalled = id;
			}
			toggleSidemenu(l, eventId);// to create a sliding menu
			
			return;
	    }
		
		try {
			synchronized (this) {
				_lastLayoutCalled = id;
			}
			CommMgr.executeForSlideMenu(true, new Cookie(
					"META_GET_LAYOUT_COMPOSITES", null, null,
					eventId), "META_GET_LAYOUT_COMPOSITES", this,
					new Object[] { new Object[] { idString } });
			// to call metaGetLayoutComposite and add logic to side menu
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 *  Method called after receiving the response for LoadSlideMenu 
	 */
	@Override
	public void NotifyForSlideMenu(ExecutionContext ctx, Response r){
		try {
			if (r.getError().getErrorCode() ==  0){

				DAOADTLayout[] ret = (DAOADTLayout[])r.getRetObject();
				DAOADTLayout ret0 = ret[0];						
				
				// Save entire response so that it contains errCode (=> 0) as well
				
				StoreMgr.LayoutStore.Persist(ret0.Layout.Id, ret0.webResponse);
				Application.getTheVM().UpdateVersionManager(17, ret0.Layout.Id, ret0.Layout.modifiedAt, Application.getMasterEventId());
				Cookie co = (Cookie) ctx.getCookie();
				Layout l = new Layout(ret0.Layout, ret0.Composites, co.getEventId()); 			
				l.setMaster();	
				addLayout(l, co.getEventId());				
				
				try {
					// Same staleness check as Notify: a side menu response is shown only if its
					// layout is still the last one requested.
					if (getLastLayoutCalled() == l.getId()) 
						toggleSidemenu(l.Clone(), co.getEventId());
				} catch (RenvoliaException e) { 					
					RenvoliaException.InnerException(e);
					e.printStackTrace();						
				}
			}    	
			
		} catch (Exception e)	{
			
			RenvoliaException.InnerException(e);
			e.printStackTrace();
			
			//Log it and show appropriate message
			Confirmation.showStatus("Could not load the screen.");
		}		
    	
	}
	
	public void toggleSidemenu(Layout l, int eventId){
		// The slide menu attaches to the active layout's container, which must be an ADDContainer;
		// a null active layout throws.
		Layout activeScreen = Application.getTheLM().getActiveLayout();		
		String id = Integer.toString(Application.getUserId(l.getEventId()));
		final ADDSlideMenu menu = new ADDSlideMenu(l, activeScreen, eventId, id);
		((ADDContainer)activeScreen.getContainer()).setSlideMenu(menu);
		menu.drawSideMenuView();
	}	 
	
	public int getLastLayoutCalled() {
		synchronized(this)
		{
			return _lastLayoutCalled;
		}
	}
	
	public Layout getActiveLayout() {
		return activeLayout;
	}
	
	public void fillStoreManager(){
	}	
	
	public void setActiveLayout(Layout l){
		
		activeLayout = l;
	}
	
	public int getPostLoginLayout () { return _postLoginLayout; }
	
	public void setPostLoginLayout (int layoutId) {
		_postLoginLayout = layoutId;
	}
	
	public Vector getPostLoginContext () { return _postLoginContext; }
	
	/**
	 * Vector of LayoutContextData
	 * @param data
	 */
	public void setPostLoginContext (Vector data) {
		_postLoginContext = data;
	}
	
	/**
	 * Depending upon the composite Action call different functions
	 * 
	 * @param cd
	 * @param requestingComponentId
	 * @param actionIdentifier
	 */
	public void Invoke(Vector cd, int requestingComponentId, int actionIdentifier) {
		LayoutContext cxt;
		String label="";
		Layout l;
		int lId;
		
		switch (actionIdentifier) {
	    // Each context value is stored under its effective property id, the transform id when
	    // positive.
	    case 16: 			//Save into PropertyBag
	    	for (int i = 0; i < cd.size(); i++) {
				cxt = (LayoutContext) cd.elementAt(i);
				
				int p = cxt._contextPropId;
				
				if(cxt._tranformPropId > 0){
					p = cxt._tranformPropId;
				}
				setData(p, cxt._value);
			}
			break;
	              
		case 8: // GoToscreen		
			
			// GoToscreen uses only the first context entry; its value must parse as a layout id,
			// and zero or empty does nothing.
			cxt = (LayoutContext)cd.elementAt(0);		
			
			l = getActiveLayout();		
			
			lId = 0;
			
			if(cxt._value != null && !cxt._value.equals("")){
				lId = Integer.parseInt(cxt._value.toString());		
			}
			
			if(lId > 0){
				try {				
					Load(lId, cd, l.getEventId());
				} catch (RenvoliaException e) {
					RenvoliaException.InnerException(e);
					e.printStackTrace();							
				}
			}		

			break;
					
		case 29: //GoBack
		case 33: //GoBack and refresh
			
			getActiveLayout().setLookForDirtyComposites(false);

			getActiveLayout().getContainer().showPreviousScreen();
			
			// Only GoBack and refresh (33) reads refresh setting 7: 2 refreshes the first
			// list-type composite (type 1 or 2) of the destination layout, 1 flags a full refresh.
			if (33 == actionIdentifier) {
				int setting = Application.getTheConfigMgr().getIntValue(7);
				
		    	//Refresh on View
		    	if (setting == 2) { //Refersh Visible Data
		    			
		    		// After showPreviousScreen the active layout is the destination screen.
		    		l = getActiveLayout(); //This is destination layout for which onHide has been called
					int nCells = l.getLayoutCells().size();
					Composite c;
					
					for (int i = 0; i < nCells; i++) {
						c = ((LayoutCell) l.getLayoutCells().elementAt(i))
								.getComposite();

						// A cell without a composite ends the whole Invoke call, not just the
						// loop.
						if (c == null) {
							return;
						}

						if (c.getCompositeType() == 1
								|| c.getCompositeType() == 2) {
							try {
								c.Refresh(null);
							} catch (Exception e) {
								RenvoliaException.InnerException(e);
								e.printStackTrace();
							}
							break;
						}
					}
		    	}
		    	else if(setting == 1) { //Refresh All
		    		setRefreshLayout(true);		    			    		
		    	}
			}

			break;     
		
		case 40: //GoToMap
			
			// With no context the label stays empty and loadMap is still called with "".
			if(cd != null && cd.size() > 0){
				cxt = (LayoutContext)cd.elementAt(0);	    		
	    		label = (String)cxt._value;
	    		
	    		if (label == null || label.length() == 0) {
					return;
				}
			}
		    	    				    	
	    	l = getActiveLayout();
	    				    	
	    	Application.getTheApp().GetDeviceFactory().GetUtil().loadMap(label, l.getEventId());
			
			break;
			
		case 39: //GoToYouTube
			
			IDevUtil iutil;

			for (int i = 0; i < cd.size(); i++) {
				cxt = (LayoutContext) cd.elementAt(i);

				int p = cxt._contextPropId;
				
				if (cxt._tranformPropId > 0) {
					p = cxt._tranformPropId;
				}
				
				iutil = Application.getTheApp().GetDeviceFactory().GetUtil();
				String yurl = (cxt._value == null) ? null : cxt._value.toString();
				
				if (yurl == null) {
					return;
				}
				
				// Relative video paths are resolved against ConfigStrings.STR_URL.
				if (!yurl.startsWith("http")) {
					yurl = ConfigStrings.STR_URL + "/" + yurl;
				}
				
				iutil.launchVideoPlayer(yurl);
			}
			break;			

		case 37: //GoToBrowser
			
			IDevUtil iutil1;
		
			for (int i = 0; i < cd.size(); i++) {
				cxt = (LayoutContext) cd.elementAt(i);

				int p = cxt._contextPropId;
				
				if (cxt._tranformPropId > 0) {
					p = cxt._tranformPropId;
				}
				
				iutil1 = Application.getTheApp().GetDeviceFactory().GetUtil();
				String url = (cxt._value == null) ? null : cxt._value.toString();
				
				if (url == null) {
					return;
				}
						
				iutil1.launchBrowser(url);
			}
			break;	
			
		case 38: { //GoToEmail

			String BCC = "";
		
			String Subject = "";
						
			String to = "";
			
			for (int i = 0; i < cd.size(); i++) {
				cxt = (LayoutContext) cd.elementAt(i);

				int p = cxt._contextPropId;

				if (cxt._tranformPropId > 0) {
					p = cxt._tranformPropId;
				}
				
				// 2300510 sets the recipient and 2300504 the subject; every other value is
				// appended to the third argument, each followed by two newlines.
				if (p == 2300510) {
					to = cxt._value.toString();
				} else if (p == 2300504) {
					Subject = cxt._value.toString();
				} else {

					BCC += cxt._value.toString() + "\n\n";

				}
			}

			Application.getTheApp().GetDeviceFactory().GetUtil()
					.launchEmailClient(to, Subject, BCC);
			break;
		}
		case 35: { //GoToMasterHomeAndRefresh		

			goHomeAndRefresh(getActiveLayout().getEventId());			
			break;
		}
					
		case 32: { //SetTitle
		
			for (int i = 0; i < cd.size(); i++) {
				cxt = (LayoutContext) cd.elementAt(i);

				int p = cxt._contextPropId;

				if (cxt._value != null) {
					this.activeLayout.getContainer().setTitle(cxt._value.toString());
				}
			}

			break;
		}
			
		case 34: { //GoToPhotoCapture			
			String cancelUrl = null;
			String ackUrl = null;
			int maxImages = 0;
			
			for (int i = 0; i < cd.size(); i++) {
				cxt = (LayoutContext) cd.elementAt(i);

				int p = cxt._contextPropId;

				// Only raw context property ids are matched here; transform ids are ignored. A
				// non-numeric max-images value throws.
				if (1003902 == p) {
					cancelUrl = (String) cxt._value;
				} else if (1003904 == p) {
					ackUrl = (String) cxt._value;
				} else if (1003901 == p) {
					maxImages = Integer.parseInt((String)cxt._value); 
				}
			}

			IDevUtil util = Application.getTheApp().GetDeviceFactory()
					.GetUtil();
			util.showCamera(maxImages, cancelUrl, ackUrl);
			break;
		}

		default:
			break;
		}
	}
			
	public void goHomeAndRefresh(int masterEventId) {
		//Show the home screen of the event		
		try {			
			Load(Application.getHomeLayoutId(masterEventId), null, masterEventId);			
			int setting = Application.getTheConfigMgr().getIntValue(7);

			if (setting == 1) { // Refresh All
				setRefreshLayout(true);
			}
		} catch (RenvoliaException e) {
		}
	}	
	
    /**
    * Returns without doing anything when the global home screen (or, in an event app,
    * a BLC screen) is already active.
    */
	public void goMasterHomeAndRefresh(int eventId) {
		//Show Master home screen	
		if(getActiveLayout().getId() == 12001313){
			return;
		}
		
		if(Application.isEventApp()){
			if(getActiveLayout().getId() == 12002367  || getActiveLayout().getId() == 12002949){
				return;
			}
		}
		
		try {			
			// The custom stack is fully unwound before loading, so Back cannot return to the
			// screens that were left.
			manageStackForRevertToMasterHome();
			Load(Application.getHomeLayoutId(eventId), null, Application.getTheApp().GetDeviceFactory().GetUtil().getMasterEventId());			
			int setting = Application.getTheConfigMgr().getIntValue(7);

			if (setting == 1) { // Refresh All
				setRefreshLayout(true);
			}
		} catch (RenvoliaException e) {
		}
	}	
	
	public void goBack(boolean refresh) {
		Layout l;
		int i;
		int setting;
		
		getActiveLayout()
				.setLookForDirtyComposites(false);
		
		if(refresh == true) {
			//Do onHide 
			getActiveLayout().getContainer().showPreviousScreen();
			
			//Do RS call
			setting = Application.getTheConfigMgr().getIntValue(7);

			if (setting == 2) { // Refersh Visible Data

				l = getActiveLayout(); // This is destination layout for which
										// onHide has been called
				int nCells = l.getLayoutCells().size();
				Composite c;
				
				for (i = 0; i < nCells; i++) {
					c = ((LayoutCell) l.getLayoutCells().elementAt(i))
							.getComposite();

					if (c == null) {
						return;
					}

					if (c.getCompositeType() == 1
							|| c.getCompositeType() == 2) {
						try {
							c.Refresh(null);
						} catch (Exception e) {
							RenvoliaException.InnerException(e);
							e.printStackTrace();
						}
						break;
					}
				}
			} else if (setting == 1) { // Refresh All
				setRefreshLayout(true);
			}
		}
		else {		    
				getActiveLayout().getContainer().showPreviousScreen();
		}		
	}   
	
	public void setRefreshLayout(boolean b){
		_refreshLayout = b;		
	}
	
	public boolean shouldRefreshLayout(){
		return _refreshLayout;
	}
	/**
	 * Static, so the refresh flag is shared by every LayoutManager instance.
	 */
	private static boolean _refreshLayout = false;
	
	/**
	 * Refreshes the composites of the given layout, or of the active layout when null.
	 */	
	public int refreshLayout(Layout l) {
		
		try {			
			
			if(l == null)
				l = getActiveLayout();					
			
			// A pending app update refreshes the UI first, then composites are refreshed below.
			if (Application.getTheAM(l.getEventId()).getUpadateAvailable() ) {											     									
							
		    Application.getTheAM(l.getEventId()).RefreshUI();																											
			}			

			int nCells = l.getLayoutCells().size();
			Composite c = null;

			for (int i = 0; i < nCells; i++) {
				c = ((LayoutCell) l.getLayoutCells().elementAt(i)).getComposite();

				if (c == null) {
					return 0;
				}
								
				// In a flagged full refresh the first list or style-3 menu composite is refreshed
				// and the flag is cleared; for 12002367 and 12002949 every such composite is
				// refreshed.
				if (shouldRefreshLayout()){

					// support all types of Lists same as HomeScreen
					if (c.getCompositeType() == 1 || c.getCompositeType() == 2 || 
							c.getCompositeType() == 4) {
						
						// menus are refreshed only for style 3
						if (c.getCompositeType() == 4 && 3 != ((DAOADTMenu)((Menu)c).getDAOADTComposite().Meta).Menu.Style)
							continue;
										
						c.Refresh(null);
						
						// keep refreshing the remaining composites for these layouts
						if (l.getId() == 12002367
								|| l.getId() == 12002949) {
							continue;
						}
						setRefreshLayout(false);
						return 0;
					}
				}else{
					// check if Composite has attribute to do Autorefresh of data     
					if(c.getCDValue("AutoRefresh", false) == true){
						if( c.IsLoadCompleted()){
							c.Refresh(null);
						}												
					}											
				}				
			}
		} catch (Exception e)	{
			
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.refreshLayout", e.getMessage());					
		} finally	{
			
			// The flag is always cleared, even on error, so one request triggers at most one full
			// refresh.
			setRefreshLayout(false);
		}
		
		return 0;
	}			
	
	/* HomeScreen Reference */
	public int getHomeLayoutId() { return _homeLayoutId ; }
	
	/* Home Screen Identifier */
	public void setHomeLayoutId(int id){
		
		_homeLayoutId = id;
	}
	
	/**
	 * Refuses to reload the active layout. A home layout request is allowed only the first time,
	 * when it records the home screen info; afterwards it unwinds the custom stack back to home
	 * and returns false.
	 */
	public boolean canLoad (int id) {
    	// With no active layout, as at startup, anything may load.
    	if (getActiveLayout() == null) return true;
    	
    	if (id == getActiveLayout().getId()) return false;
    	
    	if (id == Application.getTheLM().getHomeLayoutId()) {
    		if (Application.getHomeScreenInfo() == null) {
    			Application.setHomeScreenInfo(new Integer(id));
    			return true;
    		} else {
    			manageStackForRevertToHome();;
    			return false;
    		}
    	}
    	return true;
    }
	
    public void manageStackForRevertToMasterHome(){
    	
    	try{
    		 Application.getTheApp().setUserNavigating(true);
    		 
    		 synchronized (Application._syncCustomStack) {
	    		 while (Application.LastElementofCustomStack() != null)	    		    {
	    		    	Object[] oa = (Object[]) Application.RemoveFromCustomStack();
	    		    	
	    		    	Application.getTheApp().End(oa[1]);	    		    	
	    		    }	    		 
	    		 
	    		 Application.getTheApp().End(null);    			    		    			    	       	
    		 }
    		
    	}catch(Exception e){
				
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e.getMessage());					
		}
    }
    
    public void manageStackForRevertToEventHome(){
    	
    	try{
    		 Application.getTheApp().setUserNavigating(true);
    		 
    		 synchronized (Application._syncCustomStack) {
	    		 while (Application.LastElementofCustomStack() != null)	    		    {
	    		    	Object[] oa = (Object[]) Application.RemoveFromCustomStack();	    		    	
	    		    	
	    		    	// Unboxing assumes oa[0] is an Integer; manageStackForRevertToHome also
	    		    	// accepts a numeric String.
	    		    	if((Integer)oa[0] == 1)
	    		    		break;
	    		    	
	    		    	Application.getTheApp().End(oa[1]);	  
	    		    	  
	    		    }	    		 
	    		 	    		 
	    		 Application.getTheApp().End(null);    			    		    			    	       	
    		 }
    		
    	}catch(Exception e){
				
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e.getMessage());					
		}
    }
    
    public void manageStackForRevertToHome(){
    	
    	try{
    		 Application.getTheApp().setUserNavigating(true);
    		 
    		 synchronized (Application._syncCustomStack) {
	    		 while (Application.LastElementofCustomStack() != null)	    		    {
	    		    	Object[] oa = (Object[]) Application.RemoveFromCustomStack();	    
	    		    	
	    		    	// Entries flagged 1 mark an event home screen; unwinding stops there and
	    		    	// that entry is removed too, without End being called on it.
	    		    	if((oa[0] instanceof Integer && (Integer)oa[0] == 1) || 
	    		    	   (oa[0] instanceof String && Integer.parseInt((String)oa[0]) == 1))
	    		    		break;	    		    			    		    	
	    		    	
	    		    	Application.getTheApp().End(oa[1]);
	    		    	
	    		    }	    		 
	    		 	    		 
	    		 // End(null) is called once after unwinding, whatever the stack held.
	    		 Application.getTheApp().End(null);    			    		    			    	       	
    		 }
    		 	    		
    	}catch(Exception e){
				
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e.getMessage());					
		}
    }
    
    public void manageStackForShow() {

		try {
			
			// The first call after the home layout id is set records the home screen info and
			// unwinds the stack.
			if (Application.getTheLM().getHomeLayoutId() != 0 && Application.getHomeScreenInfo() == null) {
				
			   Application.setHomeScreenInfo( new Integer(Application.getTheLM().getHomeLayoutId()));
			   manageStackForRevertToHome();
			}
			
			//get the current Layout
			Layout currentLayout = getActiveLayout();
			if(currentLayout == null) return;//incorrect call
			
			//get the current screen
			Object currentScreen = Application.getTheApp().getCurrentScreen();
			if (currentLayout.getId() != Application.getTheLM().getHomeLayoutId() && currentScreen!=null) {				
				Application.getTheApp().End1(null);				
			}

			// Only stackable, non-volatile screens other than the global home are pushed; oa[0] is
			// 1 when the screen is the current event's home, the marker used when unwinding.
			if (Application.getTheApp().isStackableScreen(currentScreen)) {
				// Stack non-volatile screens other than the home screen
				if (currentScreen != null
						&& currentLayout.getDAOLayout().IsVolatile != 1
						&& currentLayout.getId() != Application.getTheLM()
								.getHomeLayoutId()) {

					int home = 0;
					if (Application.getCurrentEventId() > 0	&& Application.getHomeLayoutId(Application.getCurrentEventId()) == currentLayout.getId()) //home
						home = 1;

					Object[] oa = new Object[2];
					oa[0] = home;
					oa[1] = currentScreen;

					Application.addToCustomStack(oa);
				}
			}
									
		} catch (Exception e) {
				
			RenvoliaException.InnerException(e);
			Trace.WriteInfo("LM.manageStackForClose", e.getMessage());					
		}
    }
    
    public boolean manageStackForClose(Object closingScreen){
	    	try{
	    		 Application.getTheApp().setUserNavigating(true);
	    		 
		    	// On the home layout, or before one is known, the stack is cleared so Back exits
		    	// the app.
		    	if(getActiveLayout().getId() == Application.getTheLM().getHomeLayoutId() || Application.getTheLM().getHomeLayoutId() == 0){
		    		
		    		 synchronized (Application._syncCustomStack) {
			    		 while (Application.LastElementofCustomStack() != null)
			    		    {
			    		    	Application.RemoveFromCustomStack();
			    		    }
		    		 }
		    		
		    	}
		    	
		    	 synchronized (Application._syncCustomStack) {
	    		 if (Application.LastElementofCustomStack() != null)
	    		    {
	    		    	// The top stacked screen is redisplayed instead of closing; true means the
	    		    	// app may exit, which also happens on any exception.
	    		    	Object[] oa = (Object[]) Application.RemoveFromCustomStack();
	    		    	
	    		    	//OK lets show this not stack element.
	    		    	Application.getTheApp().Display(oa[1]);
	    		    	
	    		    	return false; //don't exit app
	    		    }
		    	 	} 
		    	 
		    	 return true; // exit app.
	    		
	    	}catch(Exception e){
					
				RenvoliaException.InnerException(e);
				Trace.WriteInfo("LM.manageStackForClose", e.getMessage());					
			}
	    	
	    	return true;
	    }
    

}
