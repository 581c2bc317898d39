/*
 * Holds the app's global state as static fields and drives startup, login, event selection and
 * sync. init wires up the device factory, config, stores and managers; then a one-second launch
 * scheduler and the end of init race, under a lock, to decide which of them continues. The
 * continuation is a schema check when connected, or init2 when offline, and init2 then shows a
 * login path or the home screen. Per-event config values such as user token, user id and home
 * layout are read through the device config manager, and the master event's values are cached in
 * static fields. Object ids from push notifications wait in pendingObjSync until loadEvent syncs
 * them.
 */
package renvolia.mobile.framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Its instance exists only to run init and to serve as the launch scheduler's task in runTask; all
 * other members are static.
 */
public class Application implements ICustomRunnable {
	/**
	 * Lock object for every read and write of customStack in the stack helpers below.
	 */
	public static Object _syncCustomStack = new Object();
	static Config _Config;
    static EventLabelMgr el;
    static AdMgr am;
    static ConfPropertyMgr cp;
    static ConfMenuItemMgr cm;
    static NotifyMgr nm;
    static VersionMgr vMgr;
    static DocumentManager dMgr;
    static OfflineHelper offlinehelper;
    public static boolean showSplash = false;
	static boolean _init1Done = false;
	private static Scheduler _launchDelayScheduler;
	static IDevConfig configMgr;
    static LayoutManager lm;
    static IDevApp devApp;
    static String userToken;
    static String attendeeType;
    /**
     * Opaque value passed through setHomeScreenInfo and getHomeScreenInfo; nothing else here reads
     * it.
     */
    private static Object homeScreenInfo;
    private static boolean _autoSyncEnabled = true;
    static PurchaseManager purchaseManager;
    private static boolean appNeedsLogin = true;
    private static boolean appAllowRegister;
    private static boolean isEventApp;
    /**
     * Cache of the master event's home layout: 0 means not yet read from config; a missing config
     * value is cached as -1, so it is not looked up again.
     */
    static int homeLayoutId;
    /**
     * Maps an event id to the distinct object ids awaiting a push-notification sync; filled by
     * addPendingObjectSync and cleared per event after loadEvent syncs them.
     */
    public static Map<Integer, List<Integer>> pendingObjSync = new HashMap<Integer, List<Integer>>();
    
    private static String CONFIGSELECT = "select id, value from config where id in (3, 4, 6) ";

	public static boolean WorkConnected()
	{
		// default to true if value isn't defined
        String value = getTheConfigMgr().getValue(11, masterEventId);
        return value == null || value.compareTo("1") ==0;
	}
    
	/**
	 * True only while the master event's live end, converted to millisecond ticks, is at or after
	 * the current time and its app status is not 2; for example, status 1 with a live end one hour
	 * ahead gives true.
	 */
	public static boolean AppEnabled()
	{
		    String eDate = "";
		    int emode = -1;
	        long currentDate = 0;
		    //Conference data for current (master) event
			eDate = StoreMgr.getConferenceMgr(masterEventId).GetLiveEnd();
			// Long.parseLong on the converted end date throws if the conversion gives a
			// non-numeric string.
			emode = StoreMgr.getConferenceMgr(masterEventId).GetAppStatus();
	
			eDate = Utilities.jsonStringToDateTicks(eDate);
			
			currentDate = getCurrenTimeinUTC(); 
	
			// app status 2 means the app is disabled
			if((Long.parseLong(eDate) >= currentDate) && (emode != 2))
	    	{
	    		 return true;
	    	}
			
			return false;
	}
	
	/**
	 * Looks only at the app status, not the date, so an event that is past its end but has a
	 * status other than 2 is not reported as disabled.
	 */
	public static boolean IsAppDisabled()
	{
		int emode = StoreMgr.getConferenceMgr(masterEventId).GetAppStatus();
		
		if(emode == 2)
		{
			return true;
		}
		else
		{
    		return false;
		}
	}
	
	/**
	 * Compares the master event's live end ticks with the device clock in milliseconds; equal
	 * values count as not over.
	 */
	public static boolean IsEventOver()
	{
		String eDate = "";
	    long currentDate = 0;
	      //Conference data for current (master) event
		eDate = StoreMgr.getConferenceMgr(masterEventId).GetLiveEnd();
		
		eDate = Utilities.jsonStringToDateTicks(eDate);
		
		currentDate = System.currentTimeMillis(); 
		
		if(Long.parseLong(eDate) < currentDate)
		{
			return true;
		}	
		else
		{
    		return false;
		}
	}
	
	/**
	 * Returns true when str does not occur in the master event's online-filter setting; any
	 * occurrence means the item requires a connection.
	 */
	public static boolean AllowOffline(String str)
	{
		int ret = StoreMgr.getGlobalConfig(masterEventId).GetMCOnlineFilters().indexOf(str);
		
		return (ret == -1);
	}
	
	/**
	 * The result is System.currentTimeMillis() unchanged.
	 */
	public static long getCurrenTimeinUTC()
	{
		//get Device time zone
        TimeZone tz = TimeZone.getDefault();
        long currentDate = System.currentTimeMillis();

        int tzOffset = tz.getOffset(currentDate);

        // System.currentTimeMillis() is already in UTC, the offset is not applied
        return currentDate;
	}
    
   public static int getMasterEventId() {
        return masterEventId;
    }
    public static int getCurrentEventId() {
        return currentEventId;
    }
    /**
     * For the master event, the token is read from config key 3 once and then served from the
     * static cache; a later empty value in the cache triggers a new read. For any other event, key
     * 3 is read from that event's store every time.
     */
    public static String getUserToken(int eventId) {
        if(eventId == getMasterEventId()){
        	// When the app does not need login, the master event reports no token at all, so
        	// callers see it as logged out.
        	if (!appNeedsLogin) return null;
        	else{
	            if (userToken == null || userToken.length() == 0){
	            	userToken = configMgr.getValue(3, eventId);
	            }
	            return userToken;
        	}
        }else{
        	return configMgr.getValue(3, eventId); //Always get the value from Per Event Store
        }
    }
    /**
     * Keeps the master event's cached token in step with the stored value, so getUserToken does
     * not return a stale token after a new login.
     */
    public static void setUserToken(String token, int eventId) {
    	if(eventId == getMasterEventId()){
    		userToken = token;
    	}
        configMgr.setValue(3, token, eventId);
    }
    /**
     * Both branches read config key 4 from the given event's store; an absent or empty value gives
     * -1, and a non-numeric value throws NumberFormatException.
     */
    public static int getUserId(int eventId) {
    	if(eventId == getMasterEventId()){
    		String _r = configMgr.getValue(4, eventId); //Always get the value from Per Event Store
    		return (_r == null  || _r.equals("") ? -1 : Integer.parseInt(_r));
    	}else{
        	String _r = configMgr.getValue(4, eventId); //Always get the value from Per Event Store
    		return (_r == null  || _r.equals("") ? -1 : Integer.parseInt(_r));
    	}
    }
    /**
     * Writes the user id under key 4 and the login event id under key 15, both in the given
     * event's store; loggedInForEvent reads key 15 back.
     */
    public static void setUserId(int userId, int loginEventId, int eventId) {
    	configMgr.setValue(
            4, Integer.toString(userId), eventId);
    	
    	configMgr.setValue(15, Integer.toString(loginEventId), eventId);
    }
    
    public static int loggedInForEvent(int eventId)
    {
    	if(eventId == getMasterEventId()){
    		String _r = configMgr.getValue(15, eventId); //Always get the value from Per Event Store
    		return (_r == null  || _r.equals("") ? -1 : Integer.parseInt(_r));
    	}else{
        	String _r = configMgr.getValue(15, eventId); //Always get the value from Per Event Store
    		return (_r == null  || _r.equals("") ? -1 : Integer.parseInt(_r));
    	}
    }
    /**
     * Reads the home layout id from config key 6, cached for the master event and read fresh for
     * other events, then maps one specific layout id to one of two replacements depending on the
     * BLC setting. For example, a stored 12001317 with BLC "1" returns 12002949; with any other
     * BLC value it returns 12002367.
     */
    public static int getHomeLayoutId(int eventId) {
        int homeLayoutId;
        // The BLC setting is read before the branch so the remap below applies to master and
        // non-master events alike.
        String blcValue =  StoreMgr.getGlobalConfig(eventId).GetCurrentEventBLCConfiguration();
    	if(eventId == getMasterEventId()){
    		// Without login the master event always uses a fixed layout and the stored value is
    		// ignored.
    		if (!appNeedsLogin ) return 12000747;
    		else{
	            if (Application.homeLayoutId == 0) {
	                String val = configMgr.getValue(6, eventId);
	                Application.homeLayoutId = ((val != null) ? Integer.parseInt(val) : -1);
	            }
	            homeLayoutId = Application.homeLayoutId;
    		}
    	}else{
            String val = configMgr.getValue(6, eventId);
            homeLayoutId = ((val != null) ? Integer.parseInt(val) : -1);
    	}

    	//BLC changes
    	if(12001317 == homeLayoutId)
    	{
    		if(blcValue.equals("1"))
    		{
    			return 12002949;
    		}
    		else
    		{
    			return 12002367;
    		}
    	}
    	return homeLayoutId;
    }

    /**
     * Updates the cache for the master event before persisting, so getHomeLayoutId does not keep
     * serving the old value from its cache.
     */
    public static void setHomeLayoutId(int homeLayoutId, int eventId) {
    	if(eventId == getMasterEventId()){
    		Application.homeLayoutId = homeLayoutId;
    	}
        configMgr.setValue(6, Integer.toString(homeLayoutId), eventId);
    }
    
    /**
     * For the master event the cached attendee type is refreshed from config key 10 on every call
     * and returned; for the current event, when it is not the master, key 10 is read directly from
     * that event's store.
     */
    public static String getAttendeeType(int eventId) 
    {
    	if(eventId == getMasterEventId())
    	{
    		attendeeType = configMgr.getValue(10, eventId);
    	}
    	else if(eventId == getCurrentEventId())
    	{
    		return configMgr.getValue(10, eventId);
    	}
    	
        return attendeeType;
    }
    
    public static void setAttendeeType(String attendType, int eventId) {
    	if(eventId == getMasterEventId()){
    		attendeeType = attendType;
    	}
    	
        configMgr.setValue(10, attendType, eventId);
    }
    
    /**
     * Only id 1 is mapped, to the version-manager sync scheduler; every other id gives null.
     */
    public static Scheduler getScheduler(int id) {
        switch (id) {
	        case 1:
	            return VMScheduler;
        }
        return null;
    }
    public static Config getTheConfig() {
        return _Config;
    }
    public static IDevApp getTheApp() {
        return devApp;
    }

    public static IDevConfig getTheConfigMgr() {
        return configMgr;
    }

    public static LayoutManager getTheLM() {
        return lm;
    }
    public static AdMgr getTheAM(int eventId) {
        return StoreMgr.getAdMgr(eventId);
    }

    public static EventLabelMgr getTheEL(int eventId) {
        return StoreMgr.getEventLabelMgr(eventId);
    }

    public static ConfPropertyMgr getTheCP(int eventId) {
        return StoreMgr.getConfPropertyMgr(eventId);
    }

    public static ConfActionMgr getTheCA(int eventId) {
        return StoreMgr.getConfActionMgr(eventId);
    }
    
    public static ConfMenuItemMgr getTheCM(int eventId) {
        return StoreMgr.getConfMenuItemMgr(eventId);
    }
    public static NotifyMgr getTheNM(int eventId) {
        return StoreMgr.getNotifyMgr(eventId);
    }
    public static Constants.ConferenceMgr getTheConM(int eventId) {
        return StoreMgr.getConferenceMgr(eventId);
    }   
    public static VersionMgr getTheVM() {
        return vMgr;
    }
    public static DocumentManager getTheDM() {
        return dMgr;
    }
    public static OfflineHelper getTheOfflineHelper() {
        return offlinehelper;
    }
    public static void setAutoSyncEnabled(boolean enabled) {
        _autoSyncEnabled = enabled;
    }
    public static boolean isAutoSyncEnabled() {
        return _autoSyncEnabled;
    }
    
    public static PurchaseManager getThePurchaseManager() {
    	return purchaseManager;
    }
    
    public static boolean isAppAllowRegister() {
		return appAllowRegister;
	}
    /**
     * Appends objId to the event's list unless it is already present, so adding object 5 to event
     * 7 twice leaves the list as [5]. A new list is put in the map only when the id is added.
     */
    public static void addPendingObjectSync(int objId, int eventId){
    	List<Integer> lstPDS = new ArrayList<Integer>();
    	if(pendingObjSync.containsKey(eventId)){
    		lstPDS = pendingObjSync.get(eventId);
    	}
    	
    	int totalEntries = lstPDS.size();
    	boolean found = false;
    	for(int i=0; i<totalEntries; i++){
    		if(objId == lstPDS.get(i)){
    			found = true;
    			break;
    		}
    	}
    	if(!found){
    		lstPDS.add(objId);
    		pendingObjSync.put(eventId, lstPDS);
    	}
    }
    
    /**
     * Copies the event's pending ids into a new array in insertion order; an event with no entry
     * gives an empty array.
     */
    public static Integer[] getPendingObjectSync(int eventId){
    	List<Integer> lstPDS = new ArrayList<Integer>();
    	if(pendingObjSync.containsKey(eventId)){
    		lstPDS = pendingObjSync.get(eventId);
    	}
    	
    	int totalEntries = lstPDS.size();
    	Iterator<Integer> iter = lstPDS.iterator();
    	Integer[] list = new Integer[totalEntries];
    	for(int i=0; i<totalEntries; i++){
    		list[i] = iter.next();
    	}
    	
    	return list;
    }
    
    public static void resetPendingObjectSync(int eventId){
    	pendingObjSync.remove(eventId);
    }

	/**
	 * Order matters here: devApp must be set before getTheApp is used, configMgr must be set
	 * before StoreMgr.init and before the config write, and stores and managers must exist before
	 * setupEvent and the schema check.
	 */
	public void init(IDevApp devApp) throws Exception {

		Application.devApp = devApp;

		Application.masterEventId = getTheApp().GetDeviceFactory().GetUtil().getMasterEventId();
		Application.appAnonymousLogin = getTheApp().GetDeviceFactory().GetUtil().getAppAnonymousLogin();
		Application.appAllowRegister  = getTheApp().GetDeviceFactory().GetUtil().getappAllowRegister();
		Application.isEventApp = getTheApp().GetDeviceFactory().GetUtil().getIsStandaloneEventApp();
        // The launch scheduler is created before the rest of init; runTask checks _init1Done under
        // this scheduler's lock to decide whether it or init continues startup.
        _launchDelayScheduler = new Scheduler(this, 1000);
		customStack = new Vector();

		Trace.Init();
		
		Application.configMgr = getTheApp().GetDeviceFactory().GetConfig();
		Application.purchaseManager = getTheApp().GetDeviceFactory().GetPurchaseManager();
	
		Application.lm = new LayoutManager();
		
		StoreMgr.init();
		
		configMgr.setValue(7, Integer.toString(configMgr.getIntValue(7)), getMasterEventId());
		
		Application._Config = new Config();

        CommMgr.init();

        offlinehelper = new OfflineHelper();
        vMgr = new VersionMgr();
        dMgr = new DocumentManager();
        dMgr.initiatePendingDownloads();
        
        // Re-selects the event chosen in an earlier session; getSelectedEvent gives -1 when none
        // is stored, so setupEvent is skipped.
        int currentEvent = getSelectedEvent();
        if(currentEvent>0)
        	setupEvent(currentEvent);

        IDevUtil.ConnectStatus cnx = getTheApp().isConnected();
        
        // If runTask already ran and cancelled the scheduler because init was unfinished, init
        // continues startup itself. Otherwise it leaves the continuation to runTask, so only one
        // path reaches checkSchema or init2.
        synchronized(_launchDelayScheduler)
        {
    		setInit1Done(true);
    		if (_launchDelayScheduler.isCancelled() && _init1Done)
    		{
    			if (cnx.isConnected())
        			checkSchema();
        		else
        			init2();
    		}
        }
	}

    public static boolean isEventApp() {
        return isEventApp;
    }

    void checkSchema() {
        vMgr.checkSchemaOnLaunch();
    }

    /**
     * Continuation after the launch schema check: it saves app features for the master store, then
     * asks for modified objects when online, or goes straight to init2 when offline.
     */
    public static void didCheckSchema() {
    	AppFeatures.updateAppFeaturesToStore(StoreMgr.getDevStore(getMasterEventId()));
        if (getTheApp().isConnected().isConnected())
        	vMgr.getModifiedObjects();
        else
        	init2();
    }
	
	static void setInit1Done(boolean val)
	{
		synchronized(_launchDelayScheduler)
		{
			_init1Done = val;	
		}
	}

    static boolean isFirstRun() {
        return StoreMgr.isFirstRun();
    }
     
    static void onFirstRun() {
        lm.fillStoreManager();
    }
    
    /**
     * Runs when the launch scheduler fires. If init has not finished, it cancels the scheduler so
     * that init continues startup itself; otherwise it queues the connectivity check and
     * continuation on the app's queue instead of running it on this thread.
     */
    @Override
    public void runTask(long taskId) {

    	synchronized(_launchDelayScheduler)
    	{
    		if (_init1Done == false)
    		{
    			_launchDelayScheduler.cancel();
    			return;
    		}
    	}
    	
    	Runnable myRunnable = new Runnable(){

			@Override
			public void run() {

	            IDevUtil.ConnectStatus cnx = getTheApp().isConnected();
	            
	            if (cnx.isConnected())
	            	checkSchema();
	            else
	            	init2();
			}};
				
		getTheApp().Enqueue(myRunnable);
    }

    /**
     * A missing or empty token means the master event always goes to login, while other events do
     * so only if their conference record requires login.
     */
    public static boolean showLoginScreen(int eventId)
    {
    	String uToken = getUserToken(eventId);
    	
    	if(uToken == null || uToken.length() == 0)
    	{
    		if(eventId == getMasterEventId())
    		{
    			return true;
    		}
    		else
    		{
    			return eventNeedsLogin(eventId);
    		}
    	}
    	
    	return false;
    }
    
    /**
     * True only when login is needed and shouldLogin finds the event's token, user id or home
     * layout missing.
     */
    public static boolean showFirstScreen(int evtId) {
        return (appNeedsLogin && shouldLogin(evtId));
    }
    
    /**
     * Chooses the first screen after startup: when login is required, anonymous apps log in
     * silently if online, or offer a dialog that ends the app if offline; other apps show the
     * first screen. An already logged-in user goes straight to the home screen.
     */
    public static void init2() {

    	Application.showSplash = false;
        Trace.WriteInfo("App", "init2");

        
        if(appNeedsLogin && shouldLogin()) {
        	Application.showSplash = true;
            if(appAnonymousLogin)
            {
            	IDevUtil.ConnectStatus cnx = getTheApp().isConnected();
            	
            	if (cnx.isConnected() == false)
            		getTheApp().GetDeviceFactory().GetConfirmation().showDialog("Unable to connect to the server. Please try again when there is network coverage.", 6, new ICallBack(){

						@Override
						public void Call(CallContext context, Object arg1) {
							ADDUtil.EndApp();							
						}});
            	else
            		doAnonymousLogin(Application.getMasterEventId());
            }
            else
            	loadFirstScreen();
        } else {
            loadHomeScreen();
        }
    }

    /**
     * Any one missing piece forces login: an empty token, a user id of 0 or less (for example -1
     * when key 4 is unset), or a home layout of 0 or less.
     */
    static boolean shouldLogin() {
        String myUserToken = getUserToken(getMasterEventId());
        int uid = getUserId(getMasterEventId());
        int hl = getHomeLayoutId(getMasterEventId());
        return ((myUserToken == null || myUserToken.length() == 0)
                || uid <= 0 || hl<=0);
    }
    
    public static boolean shouldLogin(int evtId) {
        String myUserToken = getUserToken(evtId);
        int uid = getUserId(evtId);
        int hl = getHomeLayoutId(evtId);
        return ((myUserToken == null || myUserToken.length() == 0)
                || uid <= 0 || hl<=0);
    }

    private static boolean shouldRegister() {
        int uid = getUserId(getMasterEventId());
        return (uid <= 0);
    }

    private static boolean appAnonymousLogin = false;
    
    /**
     * Does nothing until a sync scheduler exists; otherwise it replaces that scheduler, using the
     * master event's auto-sync interval in seconds, times 1000, as both arguments.
     */
    public static void resetSchedulers() {
    	if (VMScheduler == null) return;
    	VMScheduler.cancel();
        VMScheduler = new Scheduler(vMgr, (StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval())*1000,
                        (StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval())*1000);
	}
	
	public static void cancelSchedulers() {
    	if (VMScheduler == null) return;
    	VMScheduler.cancel();
	}
    /**
     * After login, resolves poll targets for the user, then either reopens the layout that
     * triggered an on-demand login, with its saved context, or starts the event's first data sync.
     */
    public static void didLogin(int eventId) {
        Trace.WriteInfo("App", "didLogin");

        ResolvePollWithTarget(eventId);
        
        int temporarilyStoredEventId = 0;
        if (Application.getMasterEventId() != eventId) {
            temporarilyStoredEventId = Application.getCurrentEventId();
        }
        
        LayoutManager lm = getTheLM();
        
        // The stored post-login layout is used only for events whose login value is "2";
        // selectEvent clears it to -1 when a new event is chosen.
        if (eventNeedsOnDemandLogin(eventId) && lm.getPostLoginLayout() > 0) {
        	int layoutId = lm.getPostLoginLayout();
        	Vector context = lm.getPostLoginContext();
            
            try {
            	getTheLM().Load(layoutId, context, eventId);
            } catch (RenvoliaException ex) {
                RenvoliaException.InnerException(ex);
                ex.printStackTrace();
            }
        } else {
        	loadEventAfterFirstTimeLogin(eventId);
        }
    }
    
    /**
     * Online with waiting push-notification objects, it syncs those objects and clears their list
     * first. Then it runs the launch sync check online, or processes it from the local store with
     * a null response when offline. The flag parameter is not read here.
     */
    public static void loadEvent(int eventId, boolean bProcessOfflineStoreNew){
        if (getTheApp().isConnected().isConnected() && getPendingObjectSync(eventId).length > 0) {
            //get updates for all Objects whose push notifications are received while the app was paused or killed

            getTheVM().SyncDataOnPN(getPendingObjectSync(eventId), eventId);
            resetPendingObjectSync(eventId);
        }
        //did get user token, now get (default) event data
        IDevUtil.ConnectStatus cnx = getTheApp().isConnected();

        if(cnx.isConnected())
        	getTheVM().syncCheckOnLaunch(eventId);
        else
            // User is not connected to network, directly from local store  
        	getTheVM().processSyncCheckOnLaunch(null, eventId);
        
    }
    
    void didSyncDataOnSetupEvent(int eventId, Cookie cookie) {
    	loadEvent(eventId, true);
    }
    
    /**
     * Starts the setup sync with an empty-named cookie carrying the event id;
     * didSyncDataOnSetupEvent then calls loadEvent for that event.
     */
    public static void loadEventAfterFirstTimeLogin(int eventId){
    	Cookie cookie = new Cookie("", eventId);
    	vMgr.syncDataOnSetupEvent(eventId, cookie);
    }


    /*
     * Anonymous login
     */
    public static void doAnonymousLogin(int eventId){

        // The master event of an app that is not a standalone event app gets one fixed layout;
        // every other case gets another.
        int layoutId;

        if((eventId == getMasterEventId()) && isEventApp == false) {
        	layoutId = 12001316;
        } else {
        	layoutId = 12002730;
        }
        
        String deviceId = getTheApp().getDeviceInfo().getDeviceIMEIId();
        // Sends the layout id, the string "app" and the device IMEI id as the anonymous-login
        // arguments; LoginHandler receives the reply, and a failure to send is only printed.
        Cookie cookie = new Cookie("EZREADER_LOGIN_ANONYMOUS", null, Integer.toString(layoutId), eventId);
        try{
            CommMgr.execute(true, cookie, "EZREADER_LOGIN_ANONYMOUS",
                            new LoginHandler(),
                            new Object[] { Integer.toString(layoutId), "app", deviceId });

        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
    
	/**
	 * Replaces the sync scheduler and opens the home screen. The interval is passed here without
	 * the *1000 used in loadHomeScreen and resetSchedulers.
	 */
	public static void didRegister() {
		//did register. Now, get all data
        if (VMScheduler != null) {
            VMScheduler.cancel();
        }
        VMScheduler = new Scheduler(vMgr, 0, (StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval()));
		loadHomeScreen();
    }
	
	/**
	 * Config key 2 is set to "1" on the master event after every sync, whatever the event, to
	 * record that the launch sync check is no longer needed.
	 */
	public static void didSyncData(int eventId) {
        Trace.WriteInfo("App", "before didSyncData");
        //From this point onwards, no need to do sync check on launch.
        getTheConfigMgr().setValue(2, "1", getMasterEventId());
        // Screens are loaded here only when auto sync is off; the master event gets the full
        // home-screen path, other events just their home layout.
        if (!isAutoSyncEnabled()) {
        	if(eventId == getMasterEventId()){
        		loadHomeScreen();
        	} else {
        		try {
        			LayoutManager lm = getTheLM();
					lm.Load(getHomeLayoutId(eventId), null, eventId);
				} catch (RenvoliaException e) {
					e.printStackTrace();
				}
        	}
        }
	}

    public static Object getHomeScreenInfo() {
        return homeScreenInfo;
    }

    public static void setHomeScreenInfo(Object info) {
        homeScreenInfo = info;
    }

    /**
     * Shows a fixed layout by default; when registration is allowed and no user email is stored
     * for the master event, the registration-side layout is shown instead.
     */
    private static void loadFirstScreen() {
		int layoutId = 12002730;
		try {
			if (appAllowRegister) {
				String userEmail = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(getMasterEventId()));
				
				if(userEmail == null || userEmail.equals("")) {
					layoutId = 12001154;
				}
			}
			
			LayoutManager lm = getTheLM();
			lm.Load(layoutId, null, getMasterEventId());
		} catch (RenvoliaException ex) {
            RenvoliaException.InnerException(ex);
            ex.printStackTrace();
		}
    }
    
    /**
     * Registers for push notifications only when online, restarts the sync scheduler with the
     * auto-sync interval converted from seconds to milliseconds, then loads the master event's
     * home layout.
     */
    static void loadHomeScreen() {
    	if (getTheApp().isConnected().isConnected())
    		getTheApp().registerForPN();
        if (VMScheduler != null) {
            VMScheduler.cancel();
        }
        VMScheduler = new Scheduler(vMgr,
                        (StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval())*1000,
                        (StoreMgr.getGlobalConfig(getMasterEventId()).GetMCAutoSyncInterval())*1000);
        try {
            int layoutId = getHomeLayoutId(getMasterEventId());
			LayoutManager lm = getTheLM();
            lm.Load(layoutId, null, getMasterEventId());
        } catch (RenvoliaException ex) {
            RenvoliaException.InnerException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * Runs a local filter on the master event and, only if it returns exactly one row with exactly
     * four columns, maps them in order to the four keys below. Any other shape, or an exception,
     * yields an empty map.
     */
    public static HashMap<String, Integer> getEnabledEventsInfo() {
    	HashMap<String, Integer> returnVal = new HashMap<String, Integer>();
    	int filterId = 12003885; // filter used to get the enabled events info
    	int eventId = -1;
        try {
            
            Vector arg = new Vector();
            eventId = masterEventId;
            DAOInstanceData data = FilterRequestLocal.RunFilter(filterId, arg, eventId);            

            if (data != null && data.RecordList != null && data.RecordList.size() == 1) {
                DAOInstanceData rowData = (DAOInstanceData) data.RecordList.elementAt(0);
                if (rowData.DataList != null && rowData.DataList.size() == 4) {
                    DAOPropertyData propData1 = (DAOPropertyData) rowData.DataList.elementAt(0);
                	returnVal.put("eventActiveInServer", Utilities.IntegerFromString(propData1.Value, 0));
                    propData1 = (DAOPropertyData) rowData.DataList.elementAt(1);
                	returnVal.put("eventSelectedInDevice", Utilities.IntegerFromString(propData1.Value, 0));
                    propData1 = (DAOPropertyData) rowData.DataList.elementAt(2);
                	returnVal.put("numberOfEnabledEvents", Utilities.IntegerFromString(propData1.Value, 0));
                    propData1 = (DAOPropertyData) rowData.DataList.elementAt(3);
                	returnVal.put("eventIdOfEnabledEvent", Utilities.IntegerFromString(propData1.Value, 0));
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
            Trace.WriteInfo("ActionRequestLocal.getEventAttributes", e.getMessage());
        }
        return returnVal;
    }
    
    /**
     * Trims the layout stack back toward the master home before loading the master event's switch
     * layout, so the switch screen opens on that trimmed stack.
     */
    public static void switchEvent(){
    	LayoutManager lm = getTheLM();
    	lm.manageStackForRevertToMasterHome();
    	try {
			lm.Load(12001314, null, getMasterEventId());
		} catch (RenvoliaException ex) {
			RenvoliaException.InnerException(ex);
            ex.printStackTrace();
		}
    }
	/**
	 * Set in init from the device utility and used as the store for app-wide config values such as
	 * the selected event.
	 */
	static int masterEventId;
	/**
	 * Changed only by setupEvent; getAttendeeType reads it to decide whether to bypass the master
	 * cache.
	 */
	static int currentEventId;
	
	// Flag to know whether use DBCrypto Encryption or not
	private static boolean useSQLiteEncryption;

    /**
     * Created fresh in init and accessed under _syncCustomStack by the helpers below;
     * getCustomStack hands out the Vector without that lock.
     */
    private static Vector customStack;

	private long _schedulerThrdId = -1;
	private static Scheduler VMScheduler;
	private static String CONFATTRIBUTELOGIN="SELECT NeedsLogin FROM Conference WHERE Id = @Pm1";
	private static String CONFATTRIBUTESPONSOR="SELECT HasSponsor FROM Conference WHERE Id = @Pm1"; 
	private static String CONFATTRIBUTEAPPNAME="SELECT MobileAppName FROM Conference WHERE Id = @Pm1"; 
	
    /** Returns the stack used for manually managed navigation */
    public static Vector getCustomStack() {
    	return customStack;
    }

    /** Return the last element of customStack */
    public static Object LastElementofCustomStack(){
    	// Returns null instead of throwing when the stack is empty.
    	synchronized(_syncCustomStack) {
            int index = customStack.size()-1;
            if (index< 0)
            	return null;
            else
            	return customStack.elementAt(index);
    	}
    }

    /** Remove the last element from customStack */
    public static Object RemoveFromCustomStack(){
    	synchronized(_syncCustomStack) {
            int index = customStack.size()-1;
            if (index< 0)
            	return null;
            
            Object next = customStack.elementAt(index);
            customStack.removeElementAt(index);
            return next; 
    	}
    }
    
    /** Remove particular index element from customStack */
    public static Object RemoveFromCustomStack(int index){
    	Object next = null;
    	synchronized(_syncCustomStack) {
            // Returns null and leaves the stack unchanged when index is at or past the size, or
            // when that slot holds null.
            if (customStack.size() > index && customStack.elementAt(index) != null)
            {
	            next = customStack.elementAt(index);
	            customStack.removeElementAt(index);
            }
            
            return next; 
    	}
    }

    /** Adds item to customStack */
    public static void addToCustomStack(Object item){
    	synchronized(_syncCustomStack) {
    		customStack.addElement(item);
    	}
    }
    

	@Override
	public long getSchdeulerThrdId() {
		return _schedulerThrdId;
	}

	public static boolean isAlive() {
        return true;
    }
	
	
	// returns app name for the given eventId
    public static String eventAppName(int evtId) {

		// Queries the conference row for evtId through the master event's store and returns the
		// first column of the first row, or "" when no row exists.
		DAOInstanceData eventAttribute = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTEAPPNAME, new String[]{Integer.toString(evtId)}, getMasterEventId());
		String eventApp = "";

		if (eventAttribute.RecordList != null && eventAttribute.RecordList.size() > 0) {
		    DAOInstanceData record = (DAOInstanceData) eventAttribute.RecordList.elementAt(0);
		    DAOPropertyData eventName = (DAOPropertyData) record.DataList.elementAt(0);
		    eventApp = eventName.Value;
		}
	
       return eventApp;
    } 
	
	// check if event has a login dependency 
    public static String eventNeedsLoginValue(int evtId) {
    	// Defaults to "1" when no conference row is found, so an unknown event is treated as
    	// needing login.
    	String loginValue = "1";
		DAOInstanceData eventAttribute = StoreMgr.FilterResultStore.GetRowsForRawSQL(Application.getTheOfflineHelper().getLocalSQL(12002326), new String[]{Integer.toString(evtId)}, getMasterEventId());

		if (eventAttribute.RecordList != null && eventAttribute.RecordList.size() > 0) {
		    DAOInstanceData record = (DAOInstanceData) eventAttribute.RecordList.elementAt(0);
		    DAOPropertyData needsLogin = (DAOPropertyData) record.DataList.elementAt(0);
		    loginValue = needsLogin.Value;
		} 
	
       return loginValue;
    } 
    
    /**
     * Any value other than "0" and "2" counts as requiring login, including the default "1"; "2"
     * is handled separately as on-demand login.
     */
    public static boolean eventNeedsLogin(int evtId) {
    	String needsLogin = eventNeedsLoginValue(evtId) ;
        return ((needsLogin.equals("0") == false && needsLogin.equals("2") == false) ? true : false);
    }
    
    public static boolean eventNeedsOnDemandLogin(int evtId) {
    	String needsDemandLogin = eventNeedsLoginValue(evtId);
    	return (needsDemandLogin.equals("2") ? true : false);
    }
    
    // checks if the given event is in active state
    public static boolean eventIsActive(int evtId) {
    	boolean eventActive = false;
    	// The active flag is column 5 of the event-attributes row; only the value 1 counts as
    	// active, and a non-numeric value throws.
    	int field = 5;
		DAOInstanceData eventAttribute = StoreMgr.FilterResultStore.GetRowsForRawSQL(getTheOfflineHelper().getLocalSQL(ActionRequestLocal.FID_BEE_MC_EVENT_ATTRIBUTES), new String[]{Integer.toString(evtId)}, getMasterEventId());

		if (eventAttribute.RecordList != null && eventAttribute.RecordList.size() > 0) {
		    DAOInstanceData record = (DAOInstanceData) eventAttribute.RecordList.elementAt(0);
		    DAOPropertyData isActive = (DAOPropertyData) record.DataList.elementAt(field);
		    if(Integer.parseInt(isActive.Value) == 1) {
		    	eventActive = true;
		    }
		} 
	
        return eventActive; 
    }
    
    /**
     * Makes evtId the current event, opens its store if it is not open yet, then checks that
     * event's schema and saves app features into its store, in that order.
     */
    static void setupEvent(int evtId) {
    	
        currentEventId = evtId;
        if(StoreMgr.getDevStore(evtId) == null) {
        	StoreMgr.initEventStore(evtId);
        	}
        vMgr.checkSchemaForEvent(evtId);
        AppFeatures.updateAppFeaturesToStore(StoreMgr.getDevStore(currentEventId));
    }

	public static void OpenExternalAppORMarket(Context context, String packageName)
	{
		// A null launch intent means the package has no launchable activity on the device, so the
		// store listing is opened instead.
		Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

		if(appIntent == null)
		{
			String url = "market://details?id=" + packageName;
			appIntent = new Intent(Intent.ACTION_VIEW);
			appIntent.setData(Uri.parse(url));
		}

		// Needed because callers may pass an application context, and Android requires a new task
		// to start an activity from outside an Activity.
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(appIntent);
	}
    
    // sets the current event id, checks for schema changes for given event id, downloads and refreshes data
    public static void selectEvent(final int evtId) {
    	// Ids of 0 or below are ignored; the external-app id only opens another app and changes no
    	// event state.
    	if(evtId>0){
    		
    		if(evtId == ConstantString.INT_EXTERNAL_APP_EVENT)
    		{
    			OpenExternalAppORMarket(ADDApp.getTheApp().getActivity().getApplicationContext(), ConstantString.STR_EXTERNAL_APP_PACKAGE);
    			return;
    		}
    		
    		// Clears any pending on-demand login target, so that didLogin for the new event does
    		// not reopen a layout from the previous one.
    		getTheLM().setPostLoginLayout(-1);
    		getTheLM().setPostLoginContext(null);

    		boolean bProcessOfflineStoreNew = false;

			try {
				// A missing local database marks the event's store as new; offline, the user gets
				// a dialog whose callback does nothing, and selection still continues.
				if (!StoreMgr.checkDataBaseFileExistence(evtId)) {
					bProcessOfflineStoreNew = true;
					IDevUtil.ConnectStatus cnx = getTheApp().isConnected();
					if (cnx.isConnected() == false)
						getTheApp().GetDeviceFactory().GetConfirmation().showDialog("Unable to connect to the server. Please try again when there is network coverage.", 6, new ICallBack(){

							@Override
							public void Call(CallContext context, Object arg1) {
							}});
				}
			} catch (Exception ex) {
				RenvoliaException.InnerException(ex);
				ex.printStackTrace();
			}
			setupEvent(evtId);
			// Stores the selected event under key 1004 of the master event, which getSelectedEvent
			// reads back in the next init.
			configMgr.setValue(1004, Integer.toString(evtId), Application.getMasterEventId());
			vMgr.setSyncInProgress(false);
    		boolean needsLogin = eventNeedsLogin(evtId);
    		// Without valid credentials, events that need login show the login layout and others
    		// log in anonymously; with credentials, the event's data is loaded directly.
    		if(shouldLogin(evtId))
    		{
    			if (needsLogin) {
    				try {
    					getTheLM().Load(12002730, null, evtId);
    				} catch (RenvoliaException ex) {
                        ex.printStackTrace();
    				}
    			}
    			else
    			{
    				doAnonymousLogin(evtId);
    			}
    		}
    		else{
    			loadEvent(evtId, bProcessOfflineStoreNew);
    		}
    	}
    }
    
    public static int getSelectedEvent() {
        int evtId = -1;
        try {
        	// A null or non-numeric stored value makes parseInt throw, and the catch leaves the
        	// result at -1.
        	evtId = Integer.parseInt(configMgr.getValue(1004, Application.getMasterEventId()));
        }catch(Exception e) {}
        
        return evtId;
    }
    
    public static boolean eventHasSponsor(int evtId) {

    	boolean hasSponsor = false;
    	
    	try {
    		// Only a value of exactly 1 counts; no row, a non-numeric value or any exception gives
    		// false.
    		DAOInstanceData eventData = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTESPONSOR, new String[]{Integer.toString(evtId)}, getMasterEventId());

    		if (eventData != null && eventData.RecordList != null && eventData.RecordList.size() > 0) { 
    			DAOInstanceData rowData = (DAOInstanceData) eventData.RecordList.elementAt(0);
    			DAOPropertyData propData1 = (DAOPropertyData) rowData.DataList.elementAt(0);
    			if(Integer.parseInt(propData1.Value) == 1) {
    				hasSponsor = true;
    			}
    		} 
    	} catch (Exception ex) {
    	}
		
       return hasSponsor;
    } 
    
    public static boolean useSQLiteEncryption() {
        return useSQLiteEncryption;
    }
    
    /**
     * For each row of the target filter, which holds a user id, a filter clause and a target id,
     * it works out whether the current user matches the clause and then adds or removes the target
     * accordingly. Each distinct clause is resolved once per call, and an exception ends the whole
     * pass without error.
     */
    public static void ResolvePollWithTarget(int eventId){
    	try {
            
            Vector arg = new Vector();
            arg.addElement(Integer.toString(getUserId(eventId)));
            
            int filterId = 12004883;
            
            DAOInstanceData data = FilterRequestLocal.RunFilter(filterId, arg, eventId);
            HashMap<String,Integer> hashFilter = new HashMap<String,Integer>();
            int userId = -1;
            
            if (data != null && data.RecordList != null && data.RecordList.size() > 0) {
            	for(int i=0; i<data.RecordList.size(); i++){
            		DAOInstanceData rowData = (DAOInstanceData) data.RecordList.elementAt(i);
            		DAOPropertyData propData1 = (DAOPropertyData) rowData.DataList.elementAt(0);
            		userId = Integer.parseInt(propData1.Value);
            		
            		propData1 = (DAOPropertyData) rowData.DataList.elementAt(1);
            		String filterStr = propData1.Value;
                    
            		propData1 = (DAOPropertyData) rowData.DataList.elementAt(2);
            		int resTarget = Integer.parseInt(propData1.Value);
                    
                    // each distinct filter clause is resolved only once
                    if(!hashFilter.containsKey(filterStr)){
                    	hashFilter.put(filterStr, ResolveTargetFilter(filterStr, eventId));
                    }
                    
                    AddRemoveTargetUser(resTarget, userId, hashFilter.get(filterStr), eventId);
            	}
               }
    		}catch(Exception e) {
    			
    		}
     }
    
    /**
     * Returns 1 when the attendee query with the clause appended yields the current user's id, and
     * -1 when there is no row, the id differs, or any exception occurs.
     */
    private static int ResolveTargetFilter(String filterClause, int eventId){
    	String userId = "";
    	boolean match = false;
    	int result = -1;
    	try {
            // The clause text is concatenated into the SQL, so it must be a valid boolean SQL
            // expression over Attendee; only the user id is bound as a parameter.
            String CONFPOLLFILTER = "SELECT Id FROM Attendee WHERE Id = @Pm1 AND (" + filterClause + ")";
            DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFPOLLFILTER, new String[]{Integer.toString(getUserId(eventId))}, eventId);
            if(data != null && data.RecordList != null && data.RecordList.size() > 0){
            	DAOInstanceData rowData = (DAOInstanceData) data.RecordList.elementAt(0);
            	DAOPropertyData propData1 = (DAOPropertyData) rowData.DataList.elementAt(0);
            	userId = propData1.Value;
            	match = Integer.parseInt(userId) == getUserId(eventId) ? true : false;
            	result  = match ? 1: -1;
            }
    	}
    	catch(Exception e){
    		
    	}
    	
    	return result;
    }
    
    /**
     * Passes the target id, the row's user id and the current user's id to one of two local
     * filters: 1 selects the first and -1 the second, and any other value runs neither.
     */
    public static void AddRemoveTargetUser(int resTarget, int userId, int fFilter, int eventId){
    	try {
            
            Vector arg = new Vector();
            arg.addElement(Integer.toString(resTarget));
            arg.addElement(Integer.toString(userId));
            arg.addElement(Integer.toString(getUserId(eventId)));
            
            if(fFilter == 1){
            	FilterRequestLocal.RunFilter(12004884, arg, eventId);
            }
            else if(fFilter == -1) {
            	FilterRequestLocal.RunFilter(12004974, arg, eventId);
            }
    		}catch(Exception e) {	
    		}	
    }
}
