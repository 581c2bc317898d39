/*
 * Keeps the device's local tables in step with the server per object type, using per-type SQL
 * loaded from MCSyncObject. A schema check leads, by the key in its cookie, to syncCheck or
 * syncData1; syncCheck asks which throttled types changed, and syncData sends one
 * CU_GET_MODIFIEDOBJECTS_TS request per type. Notify dispatches every reply on the cookie's method
 * name, and processDataSync applies rows, stores the new version and asks again while the version
 * keeps moving. syncCounter counts outstanding requests under the static lock; at zero,
 * processDataSync2 runs a completion chosen by syncType. SyncRunningObjTable throttles pulls and
 * forward syncs per event.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDEventManager;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VersionMgr implements INotify, renvolia.mobile.framework.ICustomRunnable{
	
	/**
	 * Number of per-type pull requests not yet processed. It is reset to 0 when a batch starts,
	 * raised under lock by syncData(int, ...) before each request, and lowered by processDataSync2
	 * after each response or failure. Paths that call processDataSync(3, null, ...) without a
	 * request raise it themselves so the decrement balances. The completion step runs only when it
	 * reaches 0.
	 */
	private int syncCounter;
	/**
	 * Set and cleared inside the fwdsynclock block of ForwardSyncWithCookie, which holds that lock
	 * across the send; another thread waits on the lock, so only a nested call on the same thread
	 * can see it true and return early.
	 */
	private boolean fwdsyncInProgress;
	/**
	 * Raised by syncData for every batch except a type 4 batch with a delegate, and lowered at
	 * completion by the type 2, type 11 and default branches of processDataSync2; isSyncInProgress
	 * reads it under SyncProgresslock.
	 */
	private boolean syncInProgress;
	/**
	 * Guards user-action (type 4) syncs: syncDataOnAction and syncData check it so a second
	 * request is answered at once, and the type 4 completion clears it.
	 */
	private boolean UAsyncInProgress;
	/**
	 * Lets only one schema check run; checkSchemaWithKey sets it and processSchemaResponse clears
	 * it whether or not a response arrived.
	 */
	private boolean schemaCheckInProgress;
	/**
	 * Last-run times for the master event; syncROT2 holds the same for every other event, so pulls
	 * for one event are throttled separately from another.
	 */
	private SyncRunningObjTable syncROT = new SyncRunningObjTable();
	private SyncRunningObjTable syncROT2 = new SyncRunningObjTable();
	/**
	 * Caller to notify when a type 4 batch ends; stored by syncDataOnAction and cleared, together
	 * with syncCookie, once it has been notified.
	 */
	private INotify syncDelegate = null;
	/**
	 * Cookie handed back with that notification; syncDataOnSetupEvent also stores it for the type
	 * 11 completion.
	 */
	private Cookie syncCookie = null;
	/**
	 * Set when a sync check reports changed types and cleared when a round completes through the
	 * type 2 or default branch; read through syncRequired().
	 */
	private boolean syncRequired = false;
	/**
	 * Thread id recorded by runTask for the scheduler. It goes back to -1 when a master check
	 * finds nothing to pull, when a check fails with auto sync on, and when a round completes in
	 * the default branch.
	 */
	private long _schedulerThrdId = -1L;
	 
	/**
	 * Object types and filter ids that processDataSync and RemoveFromGoogleCalendar compare
	 * against or pass to FilterRequestLocal.RunFilter; they are static and not final.
	 */
	public static int OBJID_ASH_SCHEDULE = 12000129;
	public static int OBJID_CALENDAREVENT = 12000043;
	public static  int FID_MC_CALENDAREVENT_DETAILS = 12002622;
	public static  int FID_MC_ASHSCHEDULE_DETAILS = 12002637;
	
	/**
	 * These five maps are keyed by the object type written as a decimal string, e.g. "12000043",
	 * and filled by prepareSyncObjects, so a lookup with an Integer key would miss. A reload
	 * overwrites entries by key; nothing here removes one.
	 */
	private Hashtable mapInsertSql = new Hashtable();
	private Hashtable mapUpdateSql = new Hashtable();
	private Hashtable mapDeleteSql = new Hashtable();
	private Hashtable mapExistsSql = new Hashtable();
	private Hashtable mapNotificationsSql = new Hashtable();
	/**
	 * Only read by processDataSync: when object type 23001 is applied and this is 1,
	 * resolvePollUser is raised.
	 */
	public int loggedInAttndUpdated = -1;
	/**
	 * Raised while certain object types are applied; the completion step in processDataSync2
	 * clears it and queues Application.ResolvePollWithTarget for the event.
	 */
	public boolean resolvePollUser = false;
    /**
     * Trimmed forward-sync query per object type, present only for types whose query is not blank.
     */
    private Hashtable mapForwardSyncSql = new Hashtable();
    /**
     * Filter id as a string per object type, "-1" when the row had none; processFwdSyncResponse
     * parses it back to an int.
     */
    private Hashtable mapForwardSyncUpdateFilter = new Hashtable();
    /**
     * Sync interval in seconds per object type, keyed by Integer rather than by string, and read
     * by getSyncIntervalForObject.
     */
    private Hashtable mapSyncInterval = new Hashtable();
	/**
	 * Created only when config value 7 is 2. In that mode Notify queues CU_GET_MODIFIEDOBJECTS_TS
	 * replies here and the VersionRequests task applies them one at a time; otherwise it stays
	 * null and is not touched.
	 */
	BlockingQueue _blockingQueue = null;
   
	/**
	 * The queue and its consumer are set up before the sync definitions load. sMgr must be set
	 * before UpdateVersionManager is used, because it serves as the outer instance for
	 * VersionInfo.
	 */
	public VersionMgr(){
	  	
    	if ( 2 == Application.getTheConfigMgr().getIntValue(7))
    	{
	    	_blockingQueue = new BlockingQueue(); 
				
			// VersionRequests loops on dequeue, so this ThreadMgr task keeps running while replies
			// are queued.
			VersionRequests r = new VersionRequests();
			ThreadMgr.Execute(false, null, null, r);
		}
    	
	  	sMgr = new StoreMgr.VersionStore();
	  	///Load sync objects info
		this.loadMCSyncObjects();
		this.setSyncInProgress(false);
		this.fwdsyncInProgress = false;
		this.setSchemaCheckInProgress(false);
		syncCounter = 0;
	}
	
	StoreMgr.VersionStore sMgr;
	
	 /**
	  * Reloads the per-type SQL maps and id arrays, then the interval map; processSchemaResponse
	  * calls it again when a master schema update was applied.
	  */
	 protected void loadMCSyncObjects(){
		this.prepareSyncObjects();
		this.InitializeSyncInterval();
	}
	
	//Loads all the synchronization objects and properties for them from the database
	static private  Integer[] syncObjectIds;
	/**
	 * Pull and forward-sync id lists, each with a variant holding only types that don't need
	 * login. Each array is sized to the row count and filled from index 0, so the tail stays null
	 * when types are left out; readers stop at the first null or trim it with removeNullsIntgr.
	 * Being static, they are shared by all instances.
	 */
	static private  Integer[] syncObjectIdsFwdSync;
	static private  Integer[] syncObjectIdsFwdSyncNoLogin;
	static private  Integer[] syncObjectIdsNoLogin;
	
	/**
	 * Columns 0 to 9 of this query are read by position in prepareSyncObjects, so the select list
	 * and the index reads must change together.
	 */
	private static String SYNCOBJSELECT = "SELECT cObjectType,cSchemaSQL, cExistenceSQL, cInsertSQL,cUpdateSQL,cDeleteSQL,cForwardSyncSQL,cForwardSyncUpdateFilter,cRunSchema,cNeedsLogin from MCSyncObject where cClientDB = ?";
	/**
	 * getSyncInfo appends a parenthesised, comma-separated list of quoted version keys to this
	 * prefix.
	 */
	private static String VERSIONSELECT = "SELECT autoid,id,data,access from versionstore where id in ";
   
	/**
	 * Reads one MCSyncObject row per object type for the client database chosen by config value 8.
	 * It fills the SQL maps and the four id arrays, then registers notification-counter SQL. A
	 * non-numeric object type, filter, run-schema or needs-login value throws
	 * NumberFormatException out of this method.
	 */
	protected void prepareSyncObjects(){
		
	  	int dbtype = Application.getTheConfigMgr().getIntValue(7);

    	String[] params = new String[1];
    	// Only config value 2 selects "2"; any other value, e.g. 0 or 3, queries the rows whose
    	// cClientDB is "1".
    	String dbvalue = Integer.toString((Application.getTheConfigMgr().getIntValue(8)==2)?2:1);
    	params[0] = dbvalue;
		DAOInstanceData objIns = StoreMgr.FilterResultStore.GetRowsForRawSQL(SYNCOBJSELECT, params, Application.getMasterEventId());
		
		// With no rows, the arrays and maps keep what a previous load put there, or stay null on
		// the first load.
		if ( null == objIns.RecordList )
			return;
		
		int i;
		int c = objIns.RecordList.size();
		syncObjectIds = new Integer[c];
		syncObjectIdsNoLogin = new Integer[c];
		syncObjectIdsFwdSync = new Integer[c];
		syncObjectIdsFwdSyncNoLogin = new Integer[c];
		Vector objs = new Vector();
		
    	// Separate write positions: p1 for syncObjectIds, p2 for the no-login pull list, p3 for
    	// the forward-sync list and p4 for its no-login variant.
    	int p1 = 0;
    	int p2 = 0;
    	int p3 = 0;
    	int p4 = 0;
		for ( i = 0; i < c; i++ ){
			DAOInstanceData o = (DAOInstanceData)objIns.RecordList.elementAt(i);
    		Vector props = o.DataList;
    		int objId = Integer.parseInt(((DAOPropertyData)props.elementAt(0)).Value);
    		String schemaSQL = ((DAOPropertyData)props.elementAt(1)).Value;
    		String existanceSQL = ((DAOPropertyData)props.elementAt(2)).Value;
    		String insertSQL = ((DAOPropertyData)props.elementAt(3)).Value;
    		String updateSQL = ((DAOPropertyData)props.elementAt(4)).Value;
    		String deleteSQL = ((DAOPropertyData)props.elementAt(5)).Value;
    		String forwardSyncSQL = ((DAOPropertyData)props.elementAt(6)).Value;
    		DAOPropertyData fUpdateFilter = ((DAOPropertyData)props.elementAt(7));
    		// -1 marks "no filter"; e.g. a null or empty column stores "-1" in
    		// mapForwardSyncUpdateFilter.
    		int updateFilter = -1;
    		if ( null != fUpdateFilter.Value && !fUpdateFilter.Value.equals(""))
    			updateFilter = Integer.parseInt(fUpdateFilter.Value);
    		
    		DAOPropertyData pRunSchema = (DAOPropertyData)props.elementAt(8);
    		int runSchema = 0;
    		if ( null != pRunSchema.Value )
    			runSchema = Integer.parseInt(pRunSchema.Value);
    		
    		DAOPropertyData pNeedsLogin = (DAOPropertyData)props.elementAt(9);
    		int needsLogin = 0;
    		if ( null != pNeedsLogin.Value )
    			needsLogin = Integer.parseInt(pNeedsLogin.Value);

    		// Null existence and delete SQL become empty strings, so both maps get an entry for
    		// every type; processDataSync later skips a delete whose SQL is empty.
    		if ( existanceSQL == null )
    			existanceSQL = "";
    		
    		if ( deleteSQL == null )
    			deleteSQL = "";
    		
    		boolean insert = true;
    		
      		// When config value 7 is 2, type 12000116 is kept out of both pull lists, though its
      		// SQL maps and any forward-sync registration are still filled.
      		if ((12000116 == objId && 2 == dbtype))
      			insert = false;
      	
    		if ( insert ){
	    		// A needs-login value of 0 also places the type in the list used while the login
	    		// screen is shown.
	    		if ( needsLogin == 0 ){
	    			syncObjectIdsNoLogin[p2++] = new Integer(objId);
	    		}
    			syncObjectIds[p1++] = new Integer(objId);
    		}
    		
    		if ( null != existanceSQL )
    			this.mapExistsSql.put(Integer.toString(objId), existanceSQL);
    		// Insert SQL is registered only when present; its presence is what lets
    		// processDataSync, processObjectSync and saveAttendeeDataFromLogin store rows for the
    		// type.
    		if ( null != insertSQL )
    			this.mapInsertSql.put(Integer.toString(objId), insertSQL);
    		if ( null != deleteSQL )
    			this.mapDeleteSql.put(Integer.toString(objId), deleteSQL);
    		if ( null != updateSQL )
    			this.mapUpdateSql.put(Integer.toString(objId), updateSQL);
    			
    		// A null forward-sync SQL registers no forward sync for the object.
    		String trimmedForwardSyncSQL = (null == forwardSyncSQL) ? null : forwardSyncSQL.trim();
    		// A query made only of whitespace trims to empty and likewise registers nothing.
    		if ( null != trimmedForwardSyncSQL && trimmedForwardSyncSQL.length() > 0 ){
	    		if ( needsLogin == 0 ){
	    			syncObjectIdsFwdSyncNoLogin[p4++] = new Integer(objId);
	    		}
    			syncObjectIdsFwdSync[p3++] = new Integer(objId);
	    		this.mapForwardSyncSql.put(Integer.toString(objId), trimmedForwardSyncSQL);
    		}
    		
    		//Filter run on the forward sync response for this object
    		this.mapForwardSyncUpdateFilter.put(Integer.toString(objId), Integer.toString(updateFilter));
        }
		
		//Add objects for notifications
		if ( Application.getTheConfigMgr().getIntValue(8) == 2 ){
			// Counter SQL depends on config value 8: 2 and 1 register different statement forms,
			// and any other value registers none. The type 10058 entry holds three statements
			// joined by "@#"; processDataSync splits on that marker and binds the notification
			// value at the same position to each one, so the two counts must match. Within each
			// statement here, the select, insert and update parts are joined by "_IOrR_" and
			// passed whole to execRawSql.
			this.mapNotificationsSql.put(Integer.toString(23007), "select count from itemcounter where counter like 'msg' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('msg', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'msg' and attendeeId = @ctx ");
			this.mapNotificationsSql.put(Integer.toString(10058), "select count(*) from itemcounter where counter like 'APS' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('APS', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APS' and attendeeId = @ctx  @#" + "select count(*) from itemcounter where counter like 'APD' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('APD', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APD' and attendeeId = @ctx @#" + "select count(*) from itemcounter where counter like 'APC' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('APC', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APC' and attendeeId = @ctx ");
		}
		else if ( Application.getTheConfigMgr().getIntValue(8) == 1 ){
			// The CASE yields 0 in every branch, so each statement stores the bound value as the
			// count; @ctx and ? are left for execRawSql to fill.
			this.mapNotificationsSql.put(Integer.toString(23007), "INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('MSG', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'MSG' and attendeeId = @ctx), 0) when 0 then 0 else 0 end +?, @ctx)");
			this.mapNotificationsSql.put(Integer.toString(10058), "INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APS', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APS'), 0) when 0 then 0 else 0 end +?, @ctx)@#INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APD', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APD'), 0) when 0 then 0 else 0 end +?, @ctx)@#INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APC', case IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APC'), 0) when 0 then 0 else 0 end +?, @ctx)");
		
		}
	}
    

	/**
	 * Sends the device's IMEI id under the master event; the reply returns through Notify to
	 * processRegisterDevice, and a failure to send is ignored.
	 */
	public void registerDevice(){

    	String deviceimeiid = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
    	Cookie ck = new Cookie("CU_REGISTER_MOBILE_DEVICE", Application.getMasterEventId());
    	try{
    		CommMgr.execute(false, ck, "CU_REGISTER_MOBILE_DEVICE", this, new Object[]{deviceimeiid});	
    	}catch(Exception e){}
	}
	
	/**
	 * Fills mapSyncInterval from MCSyncObjectExt under lock. A non-numeric value throws, and the
	 * catch logs it with the rows read before it already stored; existing entries are overwritten
	 * by key, not cleared.
	 */
	private void InitializeSyncInterval(){
    	try{
    		synchronized(lock){
    			String sql = "SELECT cObjectType, cSyncInterval from MCSyncObjectExt";
    			DAOInstanceData objIns = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null, Application.getMasterEventId());
    			
    			if ( null == objIns.RecordList )
    				return;
    			int i;
    			int c = objIns.RecordList.size();
    			
    			for ( i = 0; i < c; i++ ){
    				DAOInstanceData o = (DAOInstanceData)objIns.RecordList.elementAt(i);
    				Vector props = o.DataList;
    				Integer oId = Integer.valueOf(((DAOPropertyData)props.elementAt(0)).Value);
    				Integer interval = Integer.valueOf(((DAOPropertyData)props.elementAt(1)).Value);
    				mapSyncInterval.put(oId, interval);
    			}
    			
    		}
		}catch(Exception e){
			RenvoliaException.InnerException(e);
		}
	}
	
	/**
	 * Example: with an entry 5 -> 60 the result is 60, so canRun waits 60 seconds after the last
	 * pull of type 5. A type with no entry, or any exception here, uses the global auto-sync
	 * interval.
	 */
	public int getSyncIntervalForObject(Integer objectId){
		try{
			synchronized(lock){
				if ( !mapSyncInterval.containsKey(objectId) )
					return StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSyncInterval();
				return ((Integer)mapSyncInterval.get(objectId)).intValue();
			}
		}catch(Exception e){
			return StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSyncInterval();
		}
	}
    
	public boolean syncRequired(){
    	return this.syncRequired;
    }
    
	/**
	 * Reports stored layout versions (type 17 entries) to the server and lets init2 resume
	 * startup. init2 runs directly when the app is not enabled or nothing is stored; otherwise it
	 * runs after dropFromCache handles the CU_GET_MODIFIEDOBJECTS reply.
	 */
	public void getObjectsToDrop(){ //Layouts
    	try{
	    	if ( !Application.AppEnabled() ){
	    		Application.init2();
    	    	return;
	    	}
    		Cookie ck = new Cookie("CU_GET_MODIFIEDOBJECTS", Application.getMasterEventId());
    		Vector modObjects = StoreMgr.VersionStore.GetVersionInfoTable(17, StoreMgr.getDevStore(Application.getMasterEventId()));
    		if ( modObjects.size() == 0 ){
    	    	Application.init2();
    			return;
    		}
	    	Vector re = new Vector();
	    	DAOInstanceData ret = new DAOInstanceData();
	    	ret.RecordList = new Vector();
	    	
	    	//Add a new Instances to the vector
	    	int i = 0;
	    	for ( i = 0; i < modObjects.size(); i++ ){
	    		StoreMgr.VersionStore.VersionInfo vInfo = (StoreMgr.VersionStore.VersionInfo)modObjects.elementAt(i);
	    		Vector items = new Vector();
	    		// Each row carries object type, id and date under property ids 1200007203,
	    		// 1200007207 and 1200007205, in that order.
	    		DAOPropertyData prop1 = new DAOPropertyData(1200007203, null, Integer.toString(vInfo._objectType));
	    		DAOPropertyData prop2 = new DAOPropertyData(1200007207, null, Integer.toString(vInfo._id));
	    		DAOPropertyData prop3 = new DAOPropertyData(1200007205, null, vInfo._date);
	    		items.addElement(prop1);
	    		items.addElement(prop2);
	    		items.addElement(prop3);
	    		DAOInstanceData item = new DAOInstanceData();
	    		item.DataList = items;
	    		item.RecordList = null;
	    		ret.RecordList.addElement(item);
	    	}
    		CommMgr.execute(false, ck, "CU_GET_MODIFIEDOBJECTS", this, new Object[]{ret});
    	}catch( Exception e ){
    		RenvoliaException.InnerException(e);
    	}
    }
    
   /**
    * Dispatches every reply by the cookie's method name. Replies to pulls, sync checks and forward
    * syncs are dropped when the user id stored in the cookie no longer matches the current user
    * for that event; the other methods are handled regardless.
    */
   public void Notify( ExecutionContext context, Response resp ){
    	
    	Cookie ck = (Cookie)context.getCookie();
    	String getReq = ck.getMethod();
    	int ckUserId = ck.getUserId();
    	int contextUserId = Application.getUserId(ck.getEventId());
    	
    	if ( getReq.equals("CU_GET_MODIFIEDOBJECTS") ){
    		dropFromCache(resp);    		
    	}else if ( contextUserId == ckUserId && getReq.equals("CU_GET_MODIFIEDOBJECTS_TS")){
    		// Config value 7 decides where a pull reply is applied: 1 applies it on this thread,
    		// and 2 queues it for VersionRequests; other values leave it unhandled here.
    		int syncMode = Application.getTheConfigMgr().getIntValue(7);
    		
    		if ( 1 == syncMode )
    		{
    			// context1 holds the sync type written by syncData(int, ...), e.g. "3".
    			int syncType = Integer.parseInt(ck.getContext1());
    			Application.getTheVM().processDataSync(syncType, resp, ck.getEventId());
    			return;
    		}
    		
    		if ( 2 == syncMode ){ 
    			 
    			 try {
    					_blockingQueue.enqueue(new ctxResp(context, resp));
    				} catch (InterruptedException e) {
    					RenvoliaException.InnerException(e);
    					Trace.WriteInfo("VersionManager.Notify", e.getMessage());
     					e.printStackTrace();
    				}
    		}
    	}else if ( contextUserId == ckUserId && getReq.equals("CU_GET_MODIFIED_OBJECTS_INFO")){
    		int evntId = ck.getEventId();
    		
    		processSyncCheck(resp, evntId);
    	}else if ( getReq.equals("syncCheckOnLaunch") ){
    		int evntId = ck.getEventId();
    		
    		processSyncCheckOnLaunch(resp, evntId);
    		
    	}else if ( getReq.equals("CU_REGISTER_MOBILE_DEVICE") ){
    		int evntId = ck.getEventId();
    		
    		processRegisterDevice(resp, evntId);
    	}
    	else if ( getReq.equals("CU_REGISTER_DOGGY_DEVICE") ){
    		int evntId = ck.getEventId();
    		
    		processRegisterDevice(resp, evntId);
    	}else if ( getReq.equals("CU_GET_MCSCHEMA") ){
    		processSchemaResponse(resp, ck);
    	}else if ( contextUserId == ckUserId && getReq.equals("CA_FORWARDSYNC") ){
    		processFwdSyncResponse(resp, ck.getEventId());
    	}else if ( getReq.equals("SYNC_BEFORE_CUSTOMACTION") ){
    		processFwdSyncResponse(resp, ck.getEventId());
    		// The caller stored in context2 by ForwadSyncOnCustomAction is notified with a null
    		// response after the returned rows are applied.
    		INotify iNotify = (INotify) ck.getContext2();
    		iNotify.Notify(context, null);
    	}
    }
    
    /**
     * Shared by the mobile and doggy registration replies; the returned object must be an Integer
     * for the cast to succeed.
     */
    void processRegisterDevice(Response resp, int eventId){
    	ErrorObject errObj = resp.getError();
    	
    	Integer retVal = (Integer) resp.getRetObject();
    	// A missing or non-positive id is not saved as the user id and does not trigger didRegister. The
    	// error code must also be absent or 0.
    	if(null != retVal && retVal > 0){
    		if ( null == errObj || null != errObj && errObj._ErrorCode == 0){
    			Application.setUserId(retVal, 0, eventId);
    			Application.didRegister();
    		}
    	}
    }
	
	public void getModifiedObjects(){
		getObjectsToDrop();
	}
	
   	/**
   	 * Stores a VersionInfo under the key "17_<id>", e.g. layout 305 gives "17_305", in the given
   	 * event's device store; objectType is recorded only inside the value.
   	 */
   	public void UpdateVersionManager(int objectType, int id, String date, int eventId){
    	StoreMgr.VersionStore.VersionInfo vinfo = sMgr.new VersionInfo(objectType, id, date);
		StoreMgr.VersionStore.Persist(Integer.toString(17).concat("_").concat(new Integer(id).toString()), vinfo, StoreMgr.getDevStore(eventId));
    }
    
    /**
     * Persists each returned layout and records its modifiedAt version under the master event. An
     * error code, a null array or an exception skips storing, but init2 runs from finally in each
     * case, so startup resumes.
     */
    public void dropFromCache(Response resp){ //Layouts
	    ErrorObject errObj = resp.getError();
	    new ObjectTypes();
    	try{
			if ( null == errObj || errObj.getErrorCode() == 0 ){
	    		DAOADTLayout[] objects = (DAOADTLayout[]) resp.getRetObject();
		        //Serialize the object and cache it
		        int i = 0;
		        while ( objects != null && i < objects.length ){
		        	DAOADTLayout o = objects[i];
		        	StoreMgr.LayoutStore.Persist(o.Layout.Id, o.webResponse);
		        	UpdateVersionManager(17, o.Layout.Id, o.Layout.modifiedAt, Application.getMasterEventId());
		            i++;
		        }
	    	}
        }catch( Exception e ){
        	RenvoliaException.InnerException(e);
        }finally{
        	Application.init2();
		}  
    }
    
	/**
	 * Ignores its argument and only resumes initialisation.
	 */
	public static void removeObjectsAndResumeInit( ObjectTypes oT ){
    	Application.init2();
	}
	
	//=========================================================================
	/*Called from application preferences page when user has explicitly requested for synchronization of all the data
	 */
	public void syncDataUser(){
		// Asks the user to confirm. A result of 1 ends here; anything else calls showSync(false)
		// and starts a schema check with key 8, whose completion runs didCheckSchemaOnUserAction
		// and a type 3 pull.
		IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
		Application.getTheApp().GetDeviceFactory().GetConfirmation().show("You have chosen to synchronize your device with the latest information on the server. This may take several moments, do you want to continue?", 4, new ICallBack() {

            public void Call( CallContext context, Object msg ){
           		Integer result = (Integer)msg;
           		container.endDialog(4);
           		
           		if(1 == result)// means clicked No
           		{
           			// Do nothing.
           			return;
           		}
           		
           		Application.getTheLM().getActiveLayout().getContainer().showSync(false);
           		        		
           		syncDataOnUserActionConfirmed();
            }
        }, container);
	}
	
	protected void syncDataOnUserActionConfirmed(){
		this.checkSchemaOnUserAction();
	}
	
	protected void checkSchemaOnUserAction(){
		checkSchemaWithKey(8);
	}
	
	/**
	 * Runs after a key 8 schema check, including a failed one, and pulls every type listed for the
	 * master event as a manual (type 3) round with forward sync first.
	 */
	protected void didCheckSchemaOnUserAction(){
		Integer []objArr =  getObjectIdsToSync(Application.getMasterEventId());
		int eventId = Application.getMasterEventId();
		
		syncData1(objArr, 3, eventId);
	}
	
	
	//============================================
	/*
	 *Called to fetch the records for a particular object and run the filter on each one of them.
	 **/
	private void HandleFwdSyncResponse( int filterId, DAOInstanceData obj, int eventId){
		// Each returned row's property values become the filter's parameters in property order.
		// Rows with no properties are skipped, and a failing filter run is logged so the remaining
		// rows still run.
		int k, h;
		if ( null != obj.RecordList ){
			int c = obj.RecordList.size();
			for ( k = 0; k < c; k++ ){
				DAOInstanceData inst = (DAOInstanceData) obj.RecordList.elementAt(k);
				if ( inst.DataList == null || inst.DataList.size() <= 0 )
					continue;
				
				Vector p = new Vector();
				int cData = inst.DataList.size();
				for (h=0; h < cData; h++ ){
					DAOPropertyData dataProp = (DAOPropertyData) inst.DataList.elementAt(h);
					p.addElement(dataProp.Value.toString());
				}
				try {
					FilterRequestLocal.RunFilter(filterId, p, eventId);
				} catch (Exception e) {
					e.printStackTrace();
					Trace.WriteInfo("VersionMgr.HandleFwdResponse", e.getMessage());	
				}
			}
		}
	}
	
	/**
	 * The cookie carries iNotify as context2, so Notify, or the no-data path of
	 * ForwardSyncWithCookie, can call it back once forward sync is over.
	 */
	public boolean ForwadSyncOnCustomAction(INotify iNotify, int eventId){
		Cookie ck = new Cookie("SYNC_BEFORE_CUSTOMACTION", "SYNC_BEFORE_CUSTOMACTION", iNotify,
				eventId);
		return this.ForwardSyncWithCookie(ck, eventId);
	}
	
	//If the records exist for a particular operation only those are send to the server
    public boolean DoForwardSync(int eventId){
    	int userId = Application.getUserId(eventId);
    	// The user id in the cookie lets Notify drop the reply if the user has changed in the
    	// meantime.
    	Cookie ck = new Cookie("CA_FORWARDSYNC", eventId, userId);
    	return this.ForwardSyncWithCookie(ck, eventId);
	}
    
    /**
     * Pushes local rows for each forward-sync type in one CA_FORWARDSYNC request, with each type's
     * query run against the given event's store. Returns true at once when config value 7 is 2,
     * and false when the outer block fails. It also returns false when some type's query failed,
     * though the other types are still sent.
     */
    public boolean ForwardSyncWithCookie(Cookie ck, int eventId){
		int syncType = Application.getTheConfigMgr().getIntValue(7);
		boolean retValue = true;
		
		if ( 2 == syncType ){
			return retValue;
		}
		
		// The run time is stamped before the in-progress check, so canFwdSync throttles the next
		// attempt even when this one is skipped.
		if ( eventId == Application.getMasterEventId() ){
			syncROT.UpdateFwdSyncRuntime();
		}else{
			syncROT2.UpdateFwdSyncRuntime();
		}
		this.syncROT.UpdateFwdSyncRuntime();
		
		synchronized(VersionMgr.fwdsynclock){
			if ( fwdsyncInProgress ){
				return retValue;
			}
			fwdsyncInProgress = true;
		
	    	try{
	    			Vector v = new Vector();
	    			// The id list follows the master event's login state, whatever eventId is.
	    			Integer[] obj = getObjectIdsFwdSync(Application.getMasterEventId());
	    			
	    			int i = 0;
	    			while( i < obj.length && obj[i] != null ){
	    				Integer objectId = obj[i];
	    				if ( mapForwardSyncSql.containsKey(Integer.toString(objectId.intValue())) ){
	    					String sql = ((String)mapForwardSyncSql.get(Integer.toString(objectId.intValue())));
	    					
	    					try{
	    						DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql,  null, eventId);
	    						// ObjectType tags the result so processFwdSyncResponse can find
	    						// the type's update filter.
	    						data.ObjectType = objectId;
	    						if ( data.RecordList.size() > 0 )
	    							v.addElement(data);
	    					}catch( Exception ce ){
	    						retValue = false;
	    					}
	    				}
	    				i++;
	    			}
	    			
	    			DAOInstanceData dData = new DAOInstanceData();
	    			dData.RecordList = v;
	
	    			if ( v.size() > 0 ){
	    				try{
	    					Response resp = CommMgr.execute(false, ck, "CA_FORWARDSYNC", this, new Object[]{dData});
	    					// A null result counts as no reply and is handed to
	    					// processFwdSyncResponse, as is a send failure.
	    					if ( resp == null ){
	    						processFwdSyncResponse(null, eventId);
	    					}
	    				}catch(Exception e){
	    					RenvoliaException.InnerException(e);
	    					processFwdSyncResponse(null, eventId);
	    				}
	    			}
	    	        else if(ck.getMethod().equals("SYNC_BEFORE_CUSTOMACTION"))
	    	        {
	    	        	// With nothing to send, the custom-action caller is notified here, since
	    	        	// no reply will reach Notify.
	    	        	INotify iNotify = (INotify) ck.getContext2();
	    	      		iNotify.Notify(new ExecutionContext(ck,null), null);
	
	    	        }
	    			
	    	}catch(Exception e){
	    		Trace.WriteInfo("VM.DoFowardSync", e.getMessage());
	    		return false;
	    	}
	    	finally{
				// Cleared when the send returns, not when the reply is processed.
				fwdsyncInProgress = false;
			}
		    
	    	return retValue;
		}
	}
	
    /**
     * Applies a forward-sync reply: each returned instance is matched by ObjectType to its stored
     * filter id, and HandleFwdSyncResponse runs that filter on its rows. A type with no stored
     * filter, or a null reply, ends in the catch with the rest unapplied.
     */
    void processFwdSyncResponse(Response resp, int eventId){
    	try{
    		//Try syncing data with what is received in the response
    		DAOInstanceData data = (DAOInstanceData) resp._Ret;
    		if ( null != data.RecordList ){
    			int c = data.RecordList.size();
    			int k = 0;
    			//Split data based on the object id's
    		
    			while ( k < c ){
    				DAOInstanceData inst = (DAOInstanceData) data.RecordList.elementAt(k);
    				String objectIdValue = Integer.toString(inst.ObjectType);
    				String filterId = (String) mapForwardSyncUpdateFilter.get(objectIdValue);
    				int fId = Integer.parseInt(filterId);
    				HandleFwdSyncResponse(fId, inst, eventId);
    				k++;
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Key 6 makes the completion continue with Application.didCheckSchema.
	 */
	public void checkSchemaOnLaunch(){
		this.checkSchemaWithKey(6);
	}
	
	/**
	 * Sends the master schema version under CU_GET_MCSCHEMA, with the key in the cookie's
	 * context1. processSchemaResponse later uses the key to pick the next step: 6 for launch, 7
	 * for the timer, 8 for a user action. While a check is running, a further call returns with no
	 * follow-up, so that request's sync step does not happen.
	 */
	protected void checkSchemaWithKey(int configKey){
		synchronized ( VersionMgr.lock ){
			if ( this.isSchemaCheckInProgress() ){
				return;
			}else{
				this.setSchemaCheckInProgress(true);
			}
			String key = Integer.toString(configKey);
			Cookie ck = new Cookie("CU_GET_MCSCHEMA", key, Application.getMasterEventId());
			boolean isAsync = (7 != configKey);
			try{
				// A null result or a failure completes the check with no response, so the flag is
				// cleared and the chain still continues.
				Response result = CommMgr.execute(isAsync, ck, "CU_GET_MCSCHEMA", this, new Object[]{Integer.toString(StoreMgr.schemaVersionForEvent(Application.getMasterEventId()))});
				if ( null == result ){
					this.processSchemaResponse(null, ck);
				}
			}catch(Exception e){
				RenvoliaException.InnerException(e);
				this.processSchemaResponse(null, ck);
			}
		}
	}
	
	/**
	 * With a reply, applies the schema to the master store, brings the selected event's store up
	 * to the master version, and reloads sync definitions if anything changed. The flag is cleared
	 * even with no reply, and the follow-up step runs by key outside the lock.
	 */
	protected void processSchemaResponse(Response resp, Cookie ck){
		synchronized(VersionMgr.lock ){
			if ( null != resp ){
				DAOInstanceData data = (DAOInstanceData)resp.getRetObject();
				boolean didUpdateSchema[] = new boolean[1];didUpdateSchema[0] = false;
				StoreMgr.getDevStore(Application.getMasterEventId()).persistAndApplySchemaToStore(data, didUpdateSchema);
				int eventId = Application.getSelectedEvent(); 
				if(eventId > 0){
					checkSchemaForEvent(eventId);
				}
				if ( true == didUpdateSchema[0] ){
					this.loadMCSyncObjects();//Reload objects to sync when the schema has changed for the Master Server.
				}
			}
			this.setSchemaCheckInProgress(false);
		}
		String key = ck.getContext1();
		int configKey = Integer.parseInt(key);
		if ( 7 == configKey ){
			this.didCheckSchemaOnTimer();
		}else if ( 8 == configKey ){
			this.didCheckSchemaOnUserAction();
		}else if( 6 == configKey ){
			Application.didCheckSchema();
		}
	}
	
	/**
	 * Copies master MCSchema rows newer than the event's version into the event's store. E.g. with
	 * the master at 12 and the event at 9, rows with cVersion 10 and up are applied in ascending
	 * order; an event at 12 or above returns at once.
	 */
	public void checkSchemaForEvent(int eventId){
		try{
			int masterSchemaVsn = StoreMgr.schemaVersionForEvent(Application.getMasterEventId());
			int eventSchemaVsn = StoreMgr.schemaVersionForEvent(eventId); 
			if ( eventSchemaVsn >= masterSchemaVsn ){
				return;
			}else{
				DAOInstanceData data;
				synchronized(VersionMgr.lock ){
					data = this.getSchemaFromMaster(eventSchemaVsn);
					boolean didUpdateSchema[] = new boolean[1];didUpdateSchema[0] = false;
					StoreMgr.getDevStore(eventId).persistAndApplySchemaToStore(data, didUpdateSchema);
				}
			}
		}catch(Exception ae){
			RenvoliaException.InnerException(ae);
		}
	}
	
	DAOADTGroup groupForSchema(){
    	return DAOADTGroup.groupWithFields( new DAOADTGroupProperty[]{DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015901, null), DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015902, null), DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015903, null), DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015904, null),DAOADTGroupProperty.groupPropertyWithPropertyIdAndPath(1200015905, null)} );
    }
	
	DAOInstanceData getSchemaFromMaster(int configVersion){
		groupForSchema();
    	String strSQL = "SELECT cId, cVersion, cType, cScript, cObjectType FROM MCSchema WHERE cVersion > ? ORDER BY cVersion ASC";
    	String[] params = new String[1];
    	params[0] = Integer.toString(configVersion);
    	return StoreMgr.FilterResultStore.GetRowsForRawSQL(strSQL, params, Application.getMasterEventId());
    }
    
    /**
     * Chooses which types to ask about: each type whose interval has passed in this event's table
     * is stamped as run and kept. It may forward-sync first, then sends the kept ids with their
     * stored versions as CU_GET_MODIFIED_OBJECTS_INFO, and the reply goes to processSyncCheck.
     * Example: type 5 with an interval of 300 seconds, last pulled 100 seconds ago, is left out.
     */
    public void syncCheck(int eventId){     	
    	// The candidate list follows the master event's login state even when another event is
    	// checked.
    	Integer[] obj = getObjectIdsToSync(Application.getMasterEventId());
    	Vector v = new Vector();
    	int i, k = obj.length;
    	for ( i = 0; i < k; i++ ){
    		if ( eventId == Application.getMasterEventId() ){
    			if ( syncROT.canRun(obj[i]) ){
    				syncROT.UpdateRuntime(obj[i]);
    				v.addElement(obj[i]);
    			}
    		}else{
    			if ( syncROT2.canRun(obj[i]) ){
    				syncROT2.UpdateRuntime(obj[i]);
    				v.addElement(obj[i]);
    			}
    		}
    	}
    	
    	Integer [] objarr = new Integer [v.size()];
    	v.copyInto(objarr);
    	
    	try{
    		String modObjVersion[] = this.getSyncInfo(objarr, eventId);
    		int userId = Application.getUserId(eventId);
    		Cookie ck = new Cookie( "CU_GET_MODIFIED_OBJECTS_INFO", eventId, userId );
    		if( eventId == Application.getMasterEventId() ){
    			if ( syncROT.canFwdSync() ){
    				this.DoForwardSync(eventId);
    			}
    		}else{
				if ( this.syncROT2.canFwdSync() ){
					this.DoForwardSync(eventId);
				}
			}
            if( v.size() > 0 ){
            	Response resp = CommMgr.execute(false, ck, "CU_GET_MODIFIED_OBJECTS_INFO", this, new Object[]{objarr, modObjVersion});
            	if ( resp == null ){
            		processSyncCheck( resp, eventId);
            	}
            }else{
            	
            	// Nothing is due. A master check moves on to a selected event the user holds a
            	// token for; otherwise a master check resets the scheduler id and calls
            	// showSync(true). Any other event raises syncCounter and feeds processDataSync a
            	// null reply, so the completion step runs for that event.
            	int selEventId = Application.getSelectedEvent();
            	if(Application.getMasterEventId() == eventId && selEventId>0 && Application.getUserToken(selEventId)!=null && Application.getUserToken(selEventId).length()>0){
            		//If user is logged in for some other event then sync for the active event
            		Application.getTheVM().syncCheck(selEventId);
            	}else if (eventId == Application.getMasterEventId()){
            		_schedulerThrdId = -1L;
            		if(Application.getTheLM().getActiveLayout()!= null)
            		   Application.getTheLM().getActiveLayout().getContainer().showSync(true);
            	}
            	else{
            		syncCounter++;
            		processDataSync(3,null, eventId);
            	}
            }
    	}catch(Exception e){
    		RenvoliaException.InnerException(e);
    		processSyncCheck( null, eventId);
    	}
    }
    
    /**
     * Asks about every listed type without the per-type throttle, after a forward sync. The reply
     * reaches processSyncCheckOnLaunch through Notify, and null is returned in every case.
     */
    public Response syncCheckOnLaunch(int eventId){
    	
    	Integer[] obj = getObjectIdsToSync(Application.getMasterEventId());
    	
		try{
			String modObjVersion[] = this.getSyncInfo(obj, eventId);
			Cookie ck = new Cookie( "syncCheckOnLaunch", eventId );
			Response resp = null;
		  	DoForwardSync(eventId);
		  	if ( obj.length > 0 ){
		  		resp = CommMgr.execute(true, ck, "CU_GET_MODIFIED_OBJECTS_INFO", this, new Object[]{obj, modObjVersion});
		  		if ( resp == null ){
		  			processSyncCheckOnLaunch(resp, eventId);
		  		}
		  	}
		}catch(Exception e){
			RenvoliaException.InnerException(e);
			processSyncCheckOnLaunch(null, eventId);
		}
		
		return null;
    }
	
    /**
     * For the master event, no reply or no changed types loads the home screen. Otherwise the user
     * chooses Sync Now or Skip (result 1), and Sync Now starts a type 2 round whose completion
     * loads the home screen. For another event that is the current one, changed types are synced
     * and its home layout loaded without asking; other events get nothing.
     */
    void processSyncCheckOnLaunch(Response resp, int eventId){
		if(Application.getMasterEventId() == eventId){
			
			if ( null == resp ){
				Application.loadHomeScreen();
				return;
			}
			
			Integer objArr[] = (Integer[])resp.getRetObject();
			if(objArr == null || objArr.length == 0){
				Application.loadHomeScreen();
			}else{
				final Integer objectArray[] = objArr;
				Application.getTheApp().GetDeviceFactory().GetConfirmation().showDialogWithActionCustomText("Some data in the server is not synchronized with your device. This may take a few moments. You can choose to synchronize later by tapping on the icon on the top right.", 4,new ICallBack() {
		            public void Call( CallContext context, Object msg ){
		            	Integer result = (Integer)msg;
		            	if(1 == result.intValue())// means clicked Skip
		            	{
		            		Application.loadHomeScreen();
		            	}
		            	else
		            	{
		            		try{ // try to start sync image in action bar.
		            			Application.getTheApp().showSyncProgress();
		            		}catch(Exception exp){}
		            		Application.getTheApp().showProgress("Downloading, please do not abort. This may take a few moments.");
		            		Application.getTheVM().syncData1(objectArray, 2, eventId);
		            	}
		            }
				}, new String[]{"Sync Now", "Skip"});
			}
		}else if ( eventId == Application.getCurrentEventId())
		{
			if ( null == resp ){
	        	try{
	        		Application.getTheLM().Load(Application.getHomeLayoutId(eventId), null, eventId);
	            }catch(RenvoliaException e){
	            	RenvoliaException.InnerException(e);
	            	e.printStackTrace();
	            }
	        	return;
			}
			
			Integer objArr[] = (Integer[])resp.getRetObject();
			if(objArr == null || objArr.length == 0){
		       	try{
		       		Application.getTheLM().Load(Application.getHomeLayoutId(eventId), null, eventId);
		        }catch(RenvoliaException e){
		        	RenvoliaException.InnerException(e);
		        	e.printStackTrace();
		        }
			}else{
				final Integer objectArray[] = objArr;
				final int eI = eventId;
				if ( Application.getMasterEventId() != eventId ){
					this.syncAndLoadScreen(eI, objectArray, true);
				}else{
					Application.getTheApp().GetDeviceFactory().GetConfirmation().showDialogWithActionCustomText("Some data in the server is not synchronized with your device. This may take a few moments. You can choose to synchronize later by tapping on the icon on the top right.", 4,new ICallBack() {
			            public void Call( CallContext context, Object msg ){
			            	Integer result = (Integer)msg;
			            	if(1 == result.intValue())// means clicked Skip
			            	{
			            		try {
									Application.getTheLM().Load(Application.getHomeLayoutId(eI), null, eI);
								} catch (RenvoliaException e) {
									RenvoliaException.InnerException(e);
					            	e.printStackTrace();
								}
			            	}
			            	else
			            	{
			            		syncAndLoadScreen(eI, objectArray, false);
			            	}
			            }
					}, new String[]{"Sync Now", "Skip"});
				}
			}
		}
    }
    
    /**
     * Starts the type 2 round and, when loadStatus is true, posts the home layout load to the main
     * handler without waiting for the round to end.
     */
    private void syncAndLoadScreen(final int eI, Integer[] objectArray, boolean loadStatus){
        Application.getTheApp().showProgress("Downloading, please do not abort. This may take a few moments.");
    	Application.getTheVM().syncData1(objectArray, 2, eI);
    	if ( loadStatus ){
			ADDApp.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						Application.getTheLM().Load(Application.getHomeLayoutId(eI), null, eI);
					} catch (RenvoliaException e) {
						RenvoliaException.InnerException(e);
		            	e.printStackTrace();
					}
				}
			});
		}
    }
    
    /**
     * Handles the reply that lists changed types. An empty or missing list follows the same
     * fallbacks as syncCheck. A non-empty one marks syncRequired, queues a UI update, and pulls
     * those types as type 5 when auto sync is on or as type 3 otherwise. A failure resets the
     * scheduler id when auto sync is on and calls showSync(true).
     */
    void processSyncCheck(Response resp, int eventId){
    	try{
    		Integer obj[] = null;
        	if ( resp != null )
        		obj = (Integer[])resp.getRetObject();
        	
        	if ( null == obj || 0 == obj.length ){
        		
        		int selEventId = Application.getSelectedEvent();
        		if(Application.getMasterEventId() == eventId && selEventId>0 && Application.getUserToken(selEventId)!=null && Application.getUserToken(selEventId).length()>0){
	        		//if user is logged in for some other event then sync for the event as well
	        		Application.getTheVM().syncCheck(selEventId);
	        		return;
        		}
        		else if(eventId == Application.getMasterEventId()){
    	     		if ( Application.isAutoSyncEnabled() )
    	     			_schedulerThrdId = -1L;
    	     		
    	    		if(Application.getTheLM().getActiveLayout()!= null)
	     		   Application.getTheLM().getActiveLayout().getContainer().showSync(true);
        		}
        		else{
            		syncCounter++;
            		processDataSync(3,null,eventId);
        		}
        	}else{
	    		//set a flag which needs to be cleaned once the sync is called
        		syncRequired = true;
				
				//Notify that we are about to download records for sync
        		Runnable run = new Runnable(){
					@Override
					public void run(){
						if ( null == Application.getTheLM().getActiveLayout() )
							return;
						Application.getTheLM().getActiveLayout().getContainer().showSync(false);
						IDevConfirmation confirm = Application.getTheApp().GetDeviceFactory().GetConfirmation();
						if(!Application.isAutoSyncEnabled())
						  confirm.showStatus("Please click on refresh icon to synchronize your device.");
					}
        			
        		};
        		// The UI update is queued with Enqueue before the pull starts; with no active
        		// layout it does nothing.
        		Application.getTheApp().Enqueue(run);
	    		
	    		if ( Application.isAutoSyncEnabled() ){
		    		if (Application.getTheVM().syncRequired()){
		    			syncData1(obj, 5, eventId);
		    		}
	    		}else{
	    			if(Application.getTheVM().syncRequired())
	    				syncData1(obj, 3, eventId);
	    		}
        	}
    	}catch(Exception e){
    		RenvoliaException.InnerException(e);
    		if ( Application.isAutoSyncEnabled() )
     			_schedulerThrdId = -1L;
     		//show(live) icon
    		if(Application.getTheLM().getActiveLayout()!= null)
    	    	   Application.getTheLM().getActiveLayout().getContainer().showSync(true);
    	}
    }
    
     /**
      * Pulls the comma-separated object types from the global config as a type 11 round, storing
      * ck for the completion callback. Fewer than two entries finish at once: e.g. "23002" gives
      * one entry and no pull, while "23002,30" pulls both. The event id comes from ck, not from
      * the eventId argument.
      */
     public void syncDataOnSetupEvent(int eventId,Cookie ck)
     {
		String objectTypeString = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCAutoSync_MCObject();
     	String[] arr = renvolia.mobile.framework.Utilities.split_Str(objectTypeString,",");
     	if (arr == null || arr.length <= 1){
     		ADDApp.getApplication().didSyncDataOnSetupEvent(eventId,ck);
     		return;
     	}
     	Integer objectArray[] = new Integer[arr.length];
     	for(int i=0;i<arr.length;i++){
     		objectArray[i] = Integer.parseInt(arr[i]);
     	}
     	syncCookie = ck;
     	Application.getTheApp().showProgress("Downloading, please do not abort. This may take a few moments.");
     	syncData(objectArray,11,ck.getEventId());
     	return;
     }
     /**
      * Type 11 completion: passes the cookie stored by syncDataOnSetupEvent back to the
      * application.
      */
     void didSyncDataOnSetupEventWIthRequest(int eventId){
    	 ADDApp.getApplication().didSyncDataOnSetupEvent(eventId, syncCookie);
     }
     
	
	//----------------------------------------------------------------------//
   
	public void syncData1(Integer[] objectId, final int syncType, final int eventId){
		// Forward sync runs first, so local changes are sent before the pull; its result is not
		// checked.
		Trace.WriteInfo("VM", "syncData - entering");
		this.DoForwardSync(eventId);
		syncData(objectId, syncType, eventId);
	}
    
    public void syncDataOnAction(Integer[] objectId, INotify iNotify, Cookie ck)
    {
    	// A user-action sync already running keeps its delegate; this caller is notified at once.
    	if (this.isUASyncInProgress()){
    		iNotify.Notify(new ExecutionContext(ck, iNotify), null);
    		return;
    	}
    	// Stored before syncData so the type 4 completion can notify this caller with the same
    	// cookie.
    	syncDelegate = iNotify;
    	syncCookie = ck;
    	Application.getTheApp().showProgress("");//No label
    	syncData(objectId, 4, ck.getEventId());
    }
    
    /**
     * Pull for push notifications: type 5, with no forward sync.
     */
    public void SyncDataOnPN(Integer[] objectId,int eventId){
    	syncData(objectId, 5, eventId);
    }

    /**
     * lock guards syncCounter, the run-time tables, the interval map, schema checks and batch
     * start; each other lock guards only its own flag. Java monitors are reentrant, so
     * syncData(int, ...) can take lock while its batch caller holds it.
     */
    static private Object lock = new Object();
    static private Object fwdsynclock = new Object();
    static private Object SyncProgresslock = new Object();
    static private Object UASyncProgresslock = new Object();
    static private Object SchemaCheckProgressLock = new Object();
    
    /**
     * Starts a batch under lock: it marks the matching in-progress flag, resets syncCounter, then
     * stamps and requests each type. Example: two types give syncCounter 2. If one reply shows a
     * moved version, processDataSync re-requests before the decrement, so the count goes 2 to 3 to
     * 2 and the round waits for that extra reply.
     */
    private void syncData(Integer[] objectId, int syncType, int eventId){

    synchronized (VersionMgr.lock){
    	// A type 4 batch that finds one already running notifies the stored delegate with a null
    	// response, hides progress, clears the delegate and cookie, and returns.
    	if (4 == syncType && syncDelegate != null){
    		if (this.isUASyncInProgress()){
    			ExecutionContext context= new ExecutionContext(syncCookie, syncDelegate);
    			syncDelegate.Notify(context, null);
    			Application.getTheApp().hideProgress();
            	syncDelegate = null;
            	syncCookie = null;
    			return;
    		}else{
    			this.setUASyncInProgress(true);
    		}
     	}else{
    		this.setSyncInProgress(true);
    	}			
	    	
    	// A manual pull with no connection raises syncCounter and feeds processDataSync a null
    	// reply so the completion runs, then tells the user; nothing is requested.
    	if ( syncType == 3 && !Application.getTheApp().isConnected().isConnected() ){
    		syncCounter++;
	    	processDataSync(syncType, null, eventId);
	    	Utilities.showDialogOrToast("Unable to connect to the server. Please try again when there is network coverage.");
	    	return;
	    }
    	
    	int i = 0;
    	syncCounter = 0;
        int k = objectId.length;
    	if ( eventId == Application.getMasterEventId() ){
	        for( i = 0;  i < k; i++ ){
	        	syncROT.UpdateRuntime(objectId[i]);
	        	syncData(objectId[i].intValue(), syncType, eventId);
	        }
    	}else{
	        for( i = 0;  i < k; i++ ){
	        	syncROT2.UpdateRuntime(objectId[i]);
	        	syncData(objectId[i].intValue(), syncType, eventId);
	        }
    	}
    	}
    	
    }
    
     /**
      * Builds one query for all version keys, e.g. ids [5, 7] give "... where id in ('5_0',
      * '7_0')", and returns versions aligned with the input. Each slot starts at "0" and takes the
      * stored data column of the row whose id prefix matches. Reading stops at the first null id,
      * whose slot stays null.
      */
     public String[] getSyncInfo(Integer[] objectIds, int eventId){
    	int k = objectIds.length;
    	String[] syncInfo = new String[k];
    	
    	StringBuffer strBuf = new StringBuffer();
    	strBuf.append(VERSIONSELECT);
    	strBuf.append("(");
    	int i = 0;
        while( i < k && objectIds[i] != null  ){
        	strBuf.append("'");
        	strBuf.append(Integer.toString(objectIds[i].intValue()) + "_0");
        	strBuf.append("'");
        	if ( (k - 1) != i && objectIds[i+1] != null  ){
        		strBuf.append(", ");
        	}
        	syncInfo[i] = "0";
        	i++;
        }
        
       	DAOInstanceData obj = StoreMgr.FilterResultStore.GetRowsForRawSQL(strBuf.append(")").toString(), null, eventId);
        
       	if ( null != obj.RecordList ){
        	int c = obj.RecordList.size();
        	int j = 0;
        	int h = 0;
        	for ( h = 0; h < c; h++ ){
        		j = 0;
        		DAOInstanceData inst = (DAOInstanceData) obj.RecordList.elementAt(h);
        		String objectId = ((DAOPropertyData)inst.DataList.elementAt(1)).Value;
        		String syncVersion = ((DAOPropertyData)inst.DataList.elementAt(2)).Value;
        		String parts[] = renvolia.mobile.framework.Utilities.split_Str(objectId, "_");
        		int storedObjectId = Integer.parseInt(parts[0]);
        		int t = objectIds.length;
        		while( j < t && objectIds[j] != null ){
        			if ( objectIds[j].intValue() == storedObjectId ){
        				if ( null != syncVersion )
        					syncInfo[j] = syncVersion;
        				break;
        			}
        			j++;
        		}
        	}
    	}
       	return syncInfo;
    }
    
    /**
     * Copies elements up to the first null; e.g. [3, 8, null, null] gives [3, 8]. A null or empty
     * array comes back as is.
     */
    Integer[] removeNullsIntgr(Integer[] data){
    	if ( null == data )
    		return data;
    	else if ( data.length == 0 )
    		return data;
    	
    	Vector v = new Vector();
    	int i = 0;
    	while( i < data.length && data[i] != null	){
    		v.addElement(data[i]);
    		i++;
    	}
    	data = new Integer[v.size()];
    	v.copyInto(data);
    	return data;
    }
    
     /**
      * With the app not enabled only type 23002 is synced; while the login screen is shown for the
      * event, only the types that don't need login.
      */
     Integer[] getObjectIdsToSync(int eventId){
    	if ( !Application.AppEnabled() )
    		return new Integer[] {23002};
    	else if(Application.showLoginScreen(eventId))
    		return removeNullsIntgr(syncObjectIdsNoLogin);
    	else
    		return removeNullsIntgr(syncObjectIds);
    }
    
    private Integer[] getObjectIdsFwdSync(int eventId){
    	if ( !Application.AppEnabled() )
    		return new Integer[] {23002};
    	else if(Application.showLoginScreen(eventId))
    		return removeNullsIntgr(syncObjectIdsFwdSyncNoLogin);
    	else
    		return removeNullsIntgr(syncObjectIdsFwdSync);
    }
    
    private String getSyncInfo(int objectType, int eventId)
    {
    	String key = Integer.toString(objectType) + "_0";
    	String version = StoreMgr.VersionStore.Get(key, StoreMgr.getDevStore(eventId));
    	if ( null == version )
    		version = "0";
    	return version;
    }
    
    /**
     * Requests one type's changes since its stored version. syncCounter is raised before the
     * connection check, so each later path (offline, null reply or failure) reaches
     * processDataSync and its single decrement. With the app not enabled, any type but 23002
     * returns before counting.
     */
    private void syncData(int objectType, int syncType, int eventId){
    	try{
	        if (!Application.AppEnabled() && objectType != 23002)
	        	return;

	        synchronized(VersionMgr.lock){ syncCounter++; }
	        IDevUtil.ConnectStatus connStatus = Application.getTheApp().isConnected();
	        if ( !connStatus.isConnected() ){
	    		processDataSync(syncType, null, eventId);
	    		// The connection message is shown only for a manual pull when the count reads zero
	    		// at this point.
	    		if ( 0 == syncCounter && 3 == syncType ){
	    			Utilities.showDialogOrToast(connStatus.msg);
	    		}
	         	return;
	        }
	        
	    	String syncVersion = this.getSyncInfo(objectType, eventId);
	    	int userId = Application.getUserId(eventId);
	    	// context1 carries the sync type as a string so Notify can route the reply to the
	    	// right completion, and the user id lets Notify drop it after a user change.
	    	Cookie ck = new Cookie( "CU_GET_MODIFIEDOBJECTS_TS", Integer.toString(syncType), eventId, userId);
	    	
	    	//Asynchronous
	    	try{
	    		Response resp = CommMgr.execute(false, ck, "CU_GET_MODIFIEDOBJECTS_TS", this, new Object[]{Integer.toString(objectType), syncVersion});
	    		if ( null == resp ){
	    			processDataSync(syncType, null, eventId);
	    		}
	    	}catch(Exception e){
	    		RenvoliaException.InnerException(e);
	    		processDataSync(syncType, null, eventId);
	    	}
    	}catch(Exception e){
    		RenvoliaException.InnerException(e);
    		processDataSync(syncType, null, eventId);
    	}
    }
    
    
     /**
      * GetMCSyncAsSynchronous picks how the reply is applied: 0 runs processDataSync2 in a
      * ThreadMgr task, and 1 runs it on this thread; other values apply nothing and leave
      * syncCounter as is.
      */
     void processDataSync(int syncType, Response resp, int eventId){
		int syncMode = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCSyncAsSynchronous();

		if ( 0 == syncMode ){
			ProcessSyncResponse runnable = new ProcessSyncResponse(syncType, eventId, resp);
			ThreadMgr.Execute(false, new Cookie("processDataSync", eventId), null, runnable);
		} else if ( 1 == syncMode )
		 processDataSync2(syncType, resp, eventId);
    }
     
     /**
      * Applies one reply, then lowers syncCounter under lock even if applying failed; when the
      * count reaches 0 it runs the completion for syncType. Type 2 loads a home screen, 11
      * finishes event setup and 4 notifies the delegate; any other type either chains to the
      * selected event or ends the round.
      */
     void processDataSync2(int syncType, Response resp, int eventId){
	    	
	    	try{
		    	DAOInstanceData[] data = null;
		    	if ( resp != null )
		    		data = (DAOInstanceData[])resp.getRetObject();
		    	// A null reply gives null data, which processDataSync ignores, so this step only
		    	// counts down.
		    	processDataSync(data, syncType, eventId);
	    	}catch(Exception e){
	    		RenvoliaException.InnerException(e);
	    		e.printStackTrace();
	    		Trace.WriteInfo("Vm.processDataSync", e.getMessage());
	    	}
	    	
	    	
	    	synchronized(VersionMgr.lock){//Only one at a time
		    	--syncCounter;
		    	if ( 0 == syncCounter ){
		    		try{
			    		Trace.WriteInfo("VM", "syncData - complete");
			    		// Type 2 completion: if the event is the current one its home layout
			    		// loads; otherwise the master home screen loads after the progress
			    		// indicators stop.
			    		if(2 == syncType ){
	    	    			
	    	    			syncRequired = false;
	    	    			this.setSyncInProgress(false);
	    	    			
			    			Runnable run = new Runnable(){
			    				@Override
			    				public void run(){
			    					try{	
			    						if(eventId == Application.getCurrentEventId())
			    						{
			    							Application.getTheApp().hideProgress();
			    							Application.getTheLM().Load(Application.getHomeLayoutId(eventId), null, eventId);
			    						}
			    						else
			    						{
											//Stop live icon in sync mode
											Application.getTheApp().stopSyncProgress();
			    							Application.getTheApp().hideProgress();
			    							
			    							Application.loadHomeScreen();
	    								}
			    					}catch(Exception ae){
			    						RenvoliaException.InnerException(ae);
				    					Trace.WriteInfo("VersionManager.processDataSync", ae.getMessage());
				    					ae.printStackTrace();
			    					}
			    				}
			    			};
		        			
			    			Application.getTheApp().Enqueue(run);
			    			
			    		}else if ( 11 == syncType ){
		    				// Callback method for Ad hoc event setup
		    				this.setSyncInProgress(false);
		    			  	Application.getTheApp().hideProgress();
		    			  	didSyncDataOnSetupEventWIthRequest(eventId);
			    			
			    		}else if ( 4 == syncType ){
			    			
			        		// Type 4: the context is built from the current cookie and delegate
			        		// before the queued task clears them, and the in-progress flag is
			        		// cleared both before and after queuing.
			        		this.setUASyncInProgress(false);
			        		
			    			ExecutionContext context= new ExecutionContext(syncCookie, syncDelegate);
			    			Runnable run = new Runnable(){
			    				@Override
			    				public void run(){
			    					try{
						    			if ( syncDelegate != null ){
						    				syncDelegate.Notify(context, null);
						    			}
									}catch(Exception ae){
    				    				RenvoliaException.InnerException(ae);
    						        	ae.printStackTrace();
									}
			    					
			    					Application.getTheApp().hideProgress();
						        	syncDelegate = null;
						        	syncCookie = null;
			    				}
			    			};
		        			
			    			Application.getTheApp().Enqueue(run);
			    			this.setUASyncInProgress(false);
				    	}else{
				    		//Initiate a sync request for the selected event as well
				    		int selEventId = Application.getSelectedEvent();
				        	// When the master event finishes and the user is also logged in to a
				        	// selected event, a master sync other than a manual one (type 3) is run
				        	// again as a manual one, and the selected event is synced or checked. The
				        	// method returns early here, so the in-progress flags and the home icon
				        	// are left for that later round.
				        	if(Application.getMasterEventId() == eventId && selEventId>0 && Application.getUserToken(selEventId)!=null && Application.getUserToken(selEventId).length()>0){
				    			if(syncType == 3)
				    			   syncData1(this.getObjectIdsToSync(selEventId), 3, selEventId);
				    			else {
				    			   syncData1(this.getObjectIdsToSync(Application.getMasterEventId()), 3, Application.getMasterEventId());
				    				Application.getTheVM().syncCheck(selEventId);
				    			}
				    			return;
					        }else{
					        	// End of a round: clears syncRequired, the scheduler id and the
					        	// in-progress flag, and queues Application.didSyncData plus
					        	// showSync(true).
					        	syncRequired = false;
					        	_schedulerThrdId = -1L;  //When sync is complete isScheduleInProgress() should be false.
					        	this.setSyncInProgress(false);
					        	Runnable run = new Runnable(){
					        		@Override
					        		public void run(){
					        			Application.didSyncData(eventId);
					        			//Show home icon
			    		        	   if(Application.getTheLM().getActiveLayout()!= null)
			    		        		   Application.getTheLM().getActiveLayout().getContainer().showSync(true);
					        		}
					        	};
					        	
					    		Application.getTheApp().Enqueue(run);
				    		}
				    	}
				    	
				    	// Runs for every completion that did not return early, queuing a layout
				    	// refresh when the active layout has HasType(4, 3).
				    	Layout active = Application.getTheLM().getActiveLayout();
				    	if (active!= null){
				    		if (active.HasType(4, 3)){
		    		    		Application.getTheApp().Enqueue(new Runnable() {
									
									@Override
									public void run() {							        		
							        	Application.getTheLM().refreshLayout(null);
									}
								});
		    		    	}
				    	}
						
		    		}catch(Exception ae){
		    			RenvoliaException.InnerException(ae);
		    	    	Trace.WriteInfo("VersionManager.processDataSync", ae.getMessage());
		    	    	ae.printStackTrace();
		    		}
			    	
			    	// Any poll resolution requested while replies were applied is queued once and
			    	// the flag cleared.
			    	if ( this.resolvePollUser ){
			    		this.resolvePollUser = false;
			    		Runnable r = new Runnable(){
							@Override
							public void run() {
								Application.ResolvePollWithTarget(eventId);
							}
			    		 };
			    		 
			    		 Application.getTheApp().Enqueue(r);
			    		 
			    	}
			    	return;
		    	}
	    	}
     	
     }
     
     /**
      * Rewrites the text in property 3 of each instance that has child rows. Each child's file is
      * stored through storeImage, and "[fileName]" in the text is replaced with the returned
      * value, e.g. "[a.png]" becomes storeImage's result for a.png. The change is made in place,
      * before updateData stores the rows.
      */
     private void processAbstracts(DAOInstanceData object, int eventId){
    	 
    	 if ( null == object )
    		 return;
    	 
    	 Vector data = object.RecordList;
    	 
    	 if ( null != data && data.size() != 0 ){
    		 Enumeration els = data.elements();
    		 
    		 while( els.hasMoreElements() ){
    			 DAOInstanceData inst = (DAOInstanceData)els.nextElement();
    			 Vector recs = inst.RecordList;
    			 if ( null == recs || recs.size() == 0 )
    				 continue;
    			 DAOPropertyData abstractVal = (DAOPropertyData)inst.DataList.elementAt(3);
    			 String abstr = abstractVal.Value;
    			 Enumeration rEls = recs.elements();
    			 while( rEls.hasMoreElements() ){
    				 DAOInstanceData r = (DAOInstanceData)rEls.nextElement();
    				 String url = ((DAOPropertyData)r.DataList.elementAt(1)).Value;
    				 String fileName = ((DAOPropertyData)r.DataList.elementAt(2)).Value;
    				 String value = StoreMgr.getDevStore(eventId).storeImage(url, fileName);
					 abstr = Utilities.replace(abstr, "[" + fileName + "]", value);
    			 }
    			 abstractVal.Value = abstr;
    		 }	
    	 } 
     }
     
    /**
     * data[0] is a header whose first row holds the version and then the object type; data[1]
     * holds rows to store, data[2] rows to delete and data[3] notification counts. Fewer than two
     * parts apply nothing. The new version replaces the stored one, and the type is requested
     * again when they differ: stored "100" and received "105" persists 105 and asks again, and a
     * later "105" stops the loop.
     */
    private void processDataSync(DAOInstanceData[] data, int syncType, int eventId){
 	
 	   	if ( null == data || 2 > data.length )
 			return;
 		
 		DAOInstanceData header = data[0];
 	
 		DAOInstanceData object = data[1];
 		
 		Vector props = header.RecordList;
 		
 		DAOInstanceData inst = (DAOInstanceData)props.elementAt(0);
 		DAOPropertyData versionProp = (DAOPropertyData)inst.DataList.elementAt(0);
 		DAOPropertyData objectTypeProp = (DAOPropertyData)inst.DataList.elementAt(1);
 		
 		String version = versionProp.Value;
 		String objectType = objectTypeProp.Value;
 		int objectTypeValue = Integer.parseInt(objectType);
 		
 		Application.getTheConfigMgr().getIntValue(7);
 		int calsync = ActionRequestLocal.getCalendarSyncEnabled(eventId);
		// For the calendar event types the calendar is updated only with calendar sync on and
		// permission granted, but poll resolution is requested either way.
		if ( OBJID_CALENDAREVENT == objectTypeValue || 12000276 == objectTypeValue ){
			if ( calsync == 1 && Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission() ){
				ADDEventManager.updateCalendarEventInCalendar(object, eventId);
			}
			resolvePollUser = true;
		}
		
 		if ( OBJID_ASH_SCHEDULE == objectTypeValue && calsync == 1 ){
 			if ( Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission() ){
				ADDEventManager.updateASHScheduleInCalendar(object, eventId);
 			}
		}
 		
 		if ( 12000107 == objectTypeValue ){
 			this.processAbstracts(object, eventId);
 		}
 		
 		if ( eventId == Application.getMasterEventId() )
 			syncROT.UpdateRuntime(Integer.valueOf(objectType));
 		else
 			syncROT2.UpdateRuntime(Integer.valueOf(objectType));
 		 syncROT.UpdateRuntime(Integer.valueOf(objectType));
 		
 		 Trace.WriteInfo("VM.processDataSync Object ID:", objectType); 
 		// Types with no insert SQL registered get neither stored rows nor notification counters.
 		if ( mapInsertSql.containsKey(objectType) ){
 			this.updateData(objectTypeValue, object, (String)mapExistsSql.get(objectType), (String)mapInsertSql.get(objectType), (String)mapUpdateSql.get(objectType), version, eventId);
			if ( this.mapNotificationsSql.containsKey(objectType) ){
				//add notifications information to the database
				if ( data.length > 3 ){
					// Counter values come from the first row of data[3]: value l is bound as the
					// single parameter of statement l, and a failing statement is printed while
					// the others still run.
					DAOInstanceData notData = data[3];
            		Vector notProperties = ((DAOInstanceData) notData.RecordList.elementAt(0)).DataList;
				    String notUpdateSQL = (String)mapNotificationsSql.get(objectType);
				    String updateStmts[] = renvolia.mobile.framework.Utilities.split_Str(notUpdateSQL, "@#");
				    int l = 0;
				    while ( l < updateStmts.length ){
				    	String updSQL = updateStmts[l];
				    	String curValue = ((DAOPropertyData)notProperties.elementAt(l)).Value;
				    	Vector filterRequestLocalParams = new Vector();
				    	filterRequestLocalParams.addElement(curValue);
				    	try{
		        			StoreMgr.getDevStore(eventId).execRawSql(updSQL, filterRequestLocalParams, null);
				    	}catch( Exception ae ){
				    		ae.printStackTrace();
				    	}
				    	l++;
				    }
				}					            	
			}
			if ( 23001 == objectTypeValue ){
				if ( loggedInAttndUpdated == 1 ){
					this.resolvePollUser = true;
				}
			}
 		}
 		

 		// Deletes apply only when there is a third part and a non-empty delete SQL; calendar
 		// entries for the calendar types are removed before the local rows are deleted.
 		if ( data.length > 2 ){
 			if ( mapDeleteSql.containsKey(objectType) ){
     			String deleteSQL = (String)mapDeleteSql.get(objectType);
    			if ( deleteSQL.length() > 0 ){
    				DAOInstanceData iData = data[2];	
    				
    		        if ((OBJID_CALENDAREVENT == objectTypeValue) || (12000276 == objectTypeValue) || (OBJID_ASH_SCHEDULE == objectTypeValue)){
    		        	deleteFromGoogleCalendar(objectTypeValue,iData,eventId);
    				}
    		        
    				this.deleteData(objectTypeValue, iData, deleteSQL, eventId);

    			}
 			}
 		}
 		String key = objectType +  "_0";
 		// The previous value is read before the new one is written, for the comparison at the end.
 		String storedVal = StoreMgr.VersionStore.Get(key, StoreMgr.getDevStore(eventId));
 		StoreMgr.VersionStore.Persist(key, version, StoreMgr.getDevStore(eventId));
 		
 		
 		if ( 12000202 == objectTypeValue ){
 			Application.getTheDM().updateSynchedDataForDocManager(object);
 		}
 		
 		if ( 30 == objectTypeValue ){
			StoreMgr.getGlobalConfig(eventId).Init(eventId);
			//Recheck dashboard configuration for the current event id.
			Application.getTheConM(eventId).InitDashboardColors(eventId);
 		}
 		
 		if (( 10058 == objectTypeValue ) || ( 12000273 == objectTypeValue )){
 			boolean copyTocal = StoreMgr.getGlobalConfig(eventId).CopyApptToCal();
			
			if ( copyTocal && calsync == 1 ){
				
				if ( Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission() ){
				  ADDEventManager.updateAppointmentsInCalendar(object, eventId);
				}
			}
 		}
 		
 		if (20012 == objectTypeValue){
 			Application.getTheAM(eventId).Init(eventId);
 		}
 			
        if (12000104 == objectTypeValue)
        	this.InitializeSyncInterval();
 		
 		if(12000133 == objectTypeValue){
 			Application.getTheEL(eventId).Init(eventId);
 		}
 		if(12000132 == objectTypeValue){
 			Application.getTheCP(eventId).Init(eventId);
 		}
 		
 		if(12000214 == objectTypeValue){
 			Application.getTheCA(eventId).Init(eventId);
 		}
 		
 		if(12000153 == objectTypeValue){
 			Application.getTheCM(eventId).init(eventId);
 		} 
  		
 		if(23002 == objectTypeValue){
 			Application.getTheConM(eventId).Init(eventId);
 		}
 		
 		// For type 21 on the master event, each row whose first property is a positive id is
 		// loaded through the offline helper.
 		if ( 21 == objectTypeValue && Application.getMasterEventId() == eventId && null != object && null != object.RecordList && object.RecordList.size() > 0 ){
 			Vector v = object.RecordList;
 			Enumeration rows = v.elements();
 			while ( rows.hasMoreElements() ){
	 			DAOInstanceData row = (DAOInstanceData) rows.nextElement();
	 			if ( null != row.DataList && row.DataList.size() > 0 ){
	 				int objId = Integer.parseInt(((DAOPropertyData)row.DataList.elementAt(0)).Value);
	 				//Load from DB
	 				if ( objId > 0 )
	 					Application.getTheOfflineHelper().LoadFromDB(objId, Application.getMasterEventId());
	 			}
 			}
 		}
 		
 		if ( 23009 == objectTypeValue ){
			this.resolvePollUser = true;
 		}
 		
 		//Request the object again when the version has changed
 		if ( version.equalsIgnoreCase(storedVal) == false )
 			   syncData(objectTypeValue, syncType, eventId);
    }
    
     /**
      * Unwraps the reply array and applies it through the application's VersionMgr, logging any
      * failure.
      */
     public void processObjectSync(Response resp, int eventId){
    	DAOInstanceData[] data = null;
       	if ( resp != null )
    		data = (DAOInstanceData[])resp.getRetObject();
    	try{
    		Application.getTheVM().processObjectSync(data, eventId);	
    	}catch(Exception e){
    		RenvoliaException.InnerException(e);
    		e.printStackTrace();
    		Trace.WriteInfo("Composite.processAbstractSync", e.getMessage());
    	}
    }
     
    /**
     * Stores rows for the header's object type with no version, deletes, counters or per-type
     * follow-ups; types without insert SQL are ignored.
     */
    public void processObjectSync(DAOInstanceData[] data, int eventId){
	
  	  	if ( null == data || 2 > data.length )
  			return;
  		
  		DAOInstanceData header = data[0];
  	
  		DAOInstanceData object = data[1];
  		
  		Vector props = header.RecordList;
  		DAOInstanceData inst = (DAOInstanceData)props.elementAt(0);
  		String nObjectType = ((DAOPropertyData)inst.DataList.elementAt(1)).Value; //ObjectType
  		int iObjectType = Integer.parseInt(nObjectType);
  		
  		if ( mapInsertSql.containsKey(nObjectType) ){
  			this.updateData(iObjectType, object, (String)mapExistsSql.get(nObjectType), (String)mapInsertSql.get(nObjectType), (String)mapUpdateSql.get(nObjectType), null, eventId);
  		}
  		
  }
    
	/**
	 * Stores attendee rows returned at login with type 12000271's SQL, when that type is
	 * registered.
	 */
	public void saveAttendeeDataFromLogin(DAOInstanceData object, int eventId){
		String attSyncObject = Integer.toString(12000271);
		if ( mapInsertSql.containsKey(attSyncObject) ){
  			this.updateData(12000271, object, (String)mapExistsSql.get(attSyncObject), (String)mapInsertSql.get(attSyncObject), (String)mapUpdateSql.get(attSyncObject), null, eventId);
  		}
	}

    /**
     * Empty input is skipped here, so the device store is called only with rows.
     */
    private void updateData(int objectType, DAOInstanceData object, String existsSql, String insertSql, String updateSql, String version, int eventId){
    	if ( null == object || null == object.RecordList || object.RecordList.size() == 0 )
    		return;
    	
    	StoreMgr.getDevStore(eventId).updateData(objectType, object, existsSql, insertSql, updateSql);
    }
 
    private void deleteData(int objectType, DAOInstanceData object, String deleteSql, int eventId){
    	if ( null == object || null == object.RecordList || object.RecordList.size() == 0 )
    		return;
    	
    	StoreMgr.getDevStore(eventId).deleteData(objectType, object, deleteSql);
    }
    
    private void deleteFromGoogleCalendar(int objectType, DAOInstanceData object, int eventId){
    	if ( null == object || null == object.RecordList || object.RecordList.size() == 0 )
    		return;
    	
    	RemoveFromGoogleCalendar(objectType, object, eventId);
    }
    
    /**
     * Rows of object are (object type, object id) pairs, and rows of another type are skipped. For
     * each, the details filter runs with the id; for the calendar event types, the value of
     * property 1200004204 in the last detail row is passed with the first row, e.g. rows r0 and r1
     * pass r1's value with r0. Missing details or a missing property end the whole method, so
     * later rows are not handled.
     */
    public void RemoveFromGoogleCalendar(int objectType, DAOInstanceData object, int eventId){
    	try{
	    	Vector v = object.RecordList;
    		DAOInstanceData r;
    		Vector d;
    		DAOPropertyData objectTypeProp;
    		DAOPropertyData objectIdProp;
    		int currentType;
    		int currentObjectId;
    		Vector p;
	    	for ( int i = 0; i < v.size(); i++ ){
	    		r = (DAOInstanceData)v.elementAt(i);
	    		d = r.DataList;
	    		objectTypeProp = (DAOPropertyData)d.elementAt(0);
	    		objectIdProp = (DAOPropertyData)d.elementAt(1);
	    		currentType = Integer.parseInt(objectTypeProp.Value);
	    		currentObjectId = Integer.parseInt(objectIdProp.Value);
	    		if ( currentType != objectType ){
	    			continue;
	    		}
	    		
	    		p = new Vector();
	    		p.addElement(Integer.toString(currentObjectId));
	    		
	    		if ( OBJID_CALENDAREVENT == objectType || 12000276 == objectType )
	    		{
	    			DAOInstanceData details = FilterRequestLocal.RunFilter(FID_MC_CALENDAREVENT_DETAILS, p, eventId);
	    			if ( null == details || null == details.RecordList || details.RecordList.size() == 0 )
	    				return;
	    			
		    		DAOInstanceData first = (DAOInstanceData)details.RecordList.elementAt(0);
		    		int idPropertyIndex = -1;
		    		int googleCalId = -1;
		    		
		    		int c = details.RecordList.size();
		    		int x;
		    		DAOInstanceData obj;
	    			for ( x = 0; x < c; x++ ){
	    				obj = (DAOInstanceData) details.RecordList.elementAt(x);
	 					if ( -1 == idPropertyIndex ){
	 						for ( int y = 0; y < obj.DataList.size(); y++ ){
	 							DAOPropertyData prop = (DAOPropertyData)obj.DataList.elementAt(y);
	 							if ( 1200004204 == prop.Id ){
	 								idPropertyIndex = y;
	 								break;
	 							}
	 						}
	 						if ( -1 == idPropertyIndex ){
 		 	    				return;
	 						}
	 					}
 		 				googleCalId = Integer.parseInt(((DAOPropertyData)obj.DataList.elementAt(idPropertyIndex)).Value);
 		 			}
	    			
	    			if ( Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission() ){
	    				ADDEventManager.RemoveFromGoogleCalendar( googleCalId, first, eventId);
	    			}
	    		}else if ( OBJID_ASH_SCHEDULE == objectType ){
	    			DAOInstanceData details = FilterRequestLocal.RunFilter(FID_MC_ASHSCHEDULE_DETAILS, p, eventId);
	    			if ( null == details || null == details.RecordList || details.RecordList.size() == 0 )
	    				return;
	    			DAOInstanceData first = (DAOInstanceData)details.RecordList.elementAt(0);
	    			if ( Application.getTheApp().GetDeviceFactory().GetUtil().checkCalendarPermission() ){
	    				// Schedule entries pass 12000111 as the first argument instead of a
	    				// looked-up id.
	    				ADDEventManager.RemoveFromGoogleCalendar(12000111, first, eventId);
	    			}
	    			
	    		}
	    	}
    		
    	}catch(Exception e){
    		RenvoliaException.InnerException(e);
			Trace.WriteInfo("VersionManager.RemoveFromGoogleCalendar", e.getMessage());
	        e.printStackTrace();
	    }
    }
    
	/**
	 * Scheduler entry: does nothing offline or with auto sync off; otherwise records the thread id
	 * and starts a key 7 schema check, which continues to syncCheck for the master event.
	 */
	public void runTask(long threadId){
		if ( !Application.getTheApp().isConnected().isConnected() )
			return;
		if ( !Application.isAutoSyncEnabled() )
			return;
		_schedulerThrdId = threadId;
		this.checkSchemaOnTimer();
	}
	
	protected void checkSchemaOnTimer(){
		checkSchemaWithKey(7);
	}
	
	protected void didCheckSchemaOnTimer(){
		Application.getTheVM().syncCheck(Application.getMasterEventId());
	}
	
	/**
	 * -1 once a round has finished or found nothing to pull; the scheduler thread's id while a
	 * scheduled round runs.
	 */
	public long getSchdeulerThrdId(){
		return _schedulerThrdId;
	}
	
	/**
	 * Each progress flag has its own lock, so reading one never waits on the main lock.
	 */
	public void setSyncInProgress(boolean syncInProgress){
		synchronized(SyncProgresslock){
			this.syncInProgress = syncInProgress;
		}
	}
	
	public boolean isSyncInProgress(){
		synchronized(SyncProgresslock){
			return syncInProgress;
		}
	}
	
	public void setUASyncInProgress(boolean inProgress){
		synchronized(UASyncProgresslock){
			UAsyncInProgress = inProgress;
		}
	}
	
	public boolean isUASyncInProgress(){
		synchronized(UASyncProgresslock){
			return UAsyncInProgress;
		}
	}
	
	protected void setSchemaCheckInProgress(boolean schemaCheckInProgress){
		synchronized(SchemaCheckProgressLock){
			this.schemaCheckInProgress = schemaCheckInProgress;
		}
	}
	
	protected boolean isSchemaCheckInProgress(){
		synchronized(SchemaCheckProgressLock){
			return schemaCheckInProgress;
		}
	}
	
	/**
	 * Only the master event's table is exposed.
	 */
	public SyncRunningObjTable getSyncROT(){
		return syncROT;
	}
    
	/**
	 * Pairs a reply with its context so VersionRequests can read the sync type and event id from
	 * the cookie.
	 */
	private class ctxResp{
		
		ctxResp(ExecutionContext ctx, Response resp){
			this.ctx = ctx;
			this.resp = resp;
		}
		
		ExecutionContext ctx;
		
		Response resp;
	}
	 
	/**
	 * Consumer for _blockingQueue: takes each queued reply in order and applies it through
	 * processDataSync. The loop has no exit of its own; an exception ends it, is logged, and Run
	 * returns null.
	 */
	class VersionRequests implements IRunnable{

		@Override
		public Response Run() {
			
			try{
			while ( true ){
				
					ctxResp ctxr = (ctxResp)_blockingQueue.dequeue();
					
					Cookie ck = (Cookie)ctxr.ctx.getCookie();
					int syncType = Integer.parseInt(ck.getContext1());
					Application.getTheVM().processDataSync(syncType, ctxr.resp, ck.getEventId());
				}
			}catch(java.lang.InterruptedException ce ){
				 
				RenvoliaException.InnerException(ce);
				Trace.WriteInfo("VersionManager.VersionRequests.Run", ce.getMessage());	
				ce.printStackTrace();
			}
			catch(Exception e){
				RenvoliaException.InnerException(e);
				Trace.WriteInfo("VersionManager.VersionRequests.Run", e.getMessage());	
				e.printStackTrace();
			}
			
			return null;
		
		}
		 
	 }
	
	/**
	 * Task form of processDataSync2 for sync mode 0, holding the sync type in _key.
	 */
	class ProcessSyncResponse implements IRunnable{

		int _key;
		
		Response _response;
		
		int _eventId;
		
		public ProcessSyncResponse( int key, int eventId, Response response ){
			_key = key;
			_response = response;
			_eventId = eventId;
		}
		
		@Override
		public Response Run() {
			
			Application.getTheVM().processDataSync2(_key, _response, _eventId);
			
			return null;
		}
	}
	
	/**
	 * Last-run times behind the throttle: a Date per object type plus one for forward sync, all
	 * read and written under the main lock. A type with no entry is due at once.
	 */
	class SyncRunningObjTable{
    	private Hashtable mapobjsyncRuntime = new Hashtable();
    	private Date fwdsyncRuntime = null;
    	
    	/**
    	 * True when no forward sync was stamped, when the global forward-sync interval in seconds
    	 * has passed, or on any exception. Example: a last run at 1,000,000 ms and an interval of
    	 * 120 give true from 1,120,000 ms.
    	 */
    	public boolean canFwdSync(){
    		try{
				synchronized(VersionMgr.lock){
	    			if ( null == fwdsyncRuntime )
	    				return true;
	    				
	    			Date d = new Date();
	    			
	    			Calendar c = Calendar.getInstance();
	    			c.setTime(d);
	    			c.setTime(fwdsyncRuntime);
	    			long interval = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetMCFSyncInterval();
	    			long milliSec = interval * 1000;
	    			
	    			milliSec = fwdsyncRuntime.getTime() + milliSec;
	    			c.setTime(new Date(milliSec));
	    			Calendar now = Calendar.getInstance();
	    			if ( now.equals(c) ||  now.after(c) ){
	    				return true;
	    			}
			   }
				
    		}catch(Exception e){
    			return true;
    		}
    		
    		return false;
    	}
    	
    	/**
    	 * The same test per object type, using getSyncIntervalForObject: e.g. a last pull at
    	 * 1,000,000 ms and an interval of 300 give false until 1,300,000 ms. An unknown type or
    	 * any exception returns true.
    	 */
    	public boolean canRun(Integer objectId){
    		try{
    			synchronized(VersionMgr.lock){
	    			if ( mapobjsyncRuntime.containsKey(objectId) ){
	    				Date d = (Date)mapobjsyncRuntime.get(objectId);
	    				
	    				Date d1 = new Date();
	    				
	    				Calendar c = Calendar.getInstance();
	    				c.setTime(d1);
	    				c.setTime(d);
	    				long interval = getSyncIntervalForObject(objectId);
	    				long milliSec = interval * 1000;
	    				
	    				milliSec = d.getTime() + milliSec;
	    				c.setTime(new Date(milliSec));
	    				Calendar now = Calendar.getInstance();
	    				if ( now.equals(c) ||  now.after(c) ){
		    				return true;
		    			}
	    				
	    				return false;
	    			}
    			}
    		}catch(Exception e){
    			return true;
    		}
    		
    		return true;
    	}
    	
    	public void UpdateFwdSyncRuntime(){
    		try{
    			synchronized(VersionMgr.lock){
		    		this.fwdsyncRuntime = new Date();
    	    	}
    		}catch(Exception e){
    			
    		}
    	}
    	/**
    	 * Stamps the current time, which restarts that type's interval.
    	 */
    	public void UpdateRuntime(Integer objectId){
    		try{
				synchronized(VersionMgr.lock){
		    		Date d = new Date();
		    		mapobjsyncRuntime.put(objectId, d);
        		}
    		}catch(Exception e){
    			
    		}
    	}
    	/**
    	 * Sets every known type's time to the epoch, so each is due again on the next check.
    	 */
    	public void resetObjSyncRuntime(){
    		try{
				synchronized(VersionMgr.lock){
		    		Enumeration objs = this.mapobjsyncRuntime.keys();
		    		
		    		while ( objs.hasMoreElements() ){
		    			Object oId = objs.nextElement();
		    			Date d = new Date(0L);
		    			this.mapobjsyncRuntime.put(oId, d);
		    		}
        		}
    		}catch(Exception e){
    			
    		}
    	}
    }
	
	public void didCheckSchema(int id)
	{
		
	}
}
