/*
 * Keeps one SQLite database per event and serves it to the app through six named key/value stores
 * that share a single writable connection. The constructor checks that the database file opens,
 * copies a zipped asset into place if it does not, and then opens the file writable. Bulk writes
 * run as one transaction each, with a compiled statement re-bound for every record and serialized
 * on a shared lock object. Queries go through the "filterresstore" inner store, which turns named
 * and positional parameters into SQLite "?" placeholders with an ordered argument array and maps
 * cursor rows into DAOInstanceData records. Every method reads the handle the constructor opens,
 * so the constructor must complete first and CloseDB must come last.
 */
package renvolia.mobile.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.AppFeatures;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Opens the event's database through SQLiteOpenHelper at an absolute path taken from
 * ADDConstants.Path.getDBPath, and implements IDevStore both as a router to its inner stores and
 * as the owner of all transactional bulk writes.
 */
public class ADDStore extends SQLiteOpenHelper implements IDevStore 
{
    /**
     * Passed to SQLiteOpenHelper. When it is higher than the version stored in an existing file,
     * onUpgrade runs an asset script named from both versions minus one.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Zipped asset that is copied when the event being opened is the master event.
     */
    private static final String DATABASE_ZIP_NAME = "RenvoliaStore.jet";
    /**
     * Zipped asset that is copied for every event that is neither the master event nor listed in
     * DATABASE_WITHDATA_EVENTS.
     */
    private static final String TEMPLATE_DATABASE_ZIP_NAME = "RenvoliaStore_Event.jet";
    /**
     * Event ids, as strings, that have their own bundled asset. copyDataBase compares
     * Integer.toString(eventId) against each entry and, on a match, opens "<id>.jet" instead of
     * one of the two shared assets.
     */
    private static final String[] DATABASE_WITHDATA_EVENTS =
    {
        ""
    };
    /**
     * Application context, used for the assets (database zips and upgrade scripts) and for the
     * files directory that storeImage writes into.
     */
    private final Context mContext;
    /**
     * The one writable connection, opened in the constructor. Every inner store reaches it through
     * getTheDatabase, and CloseDB closes it for all of them at once.
     */
    SQLiteDatabase _database = null;
    
    /**
     * Each inner store works on the table named by its first constructor argument. The second
     * argument is kept in the store's _limit field: fixed at 3 for credentials and -1 for versions
     * and filter results, while the others come from the constructor arguments.
     */
    ADDInnerStore _addlayoutstore = null;
    ADDInnerStore _addimgstore = null;
    ADDInnerStore _addcredstore = null;
    ADDInnerStore _addadvtstore = null;
    ADDInnerStore _addversionstore = null;
    ADDInnerStore _filterresstore = null;
    
    private int eventId = -1;
    
    /**
     * The steps must run in this order. createDataBase has to put a populated file at the path
     * before getWritableDatabase opens it; otherwise the helper would create an empty database
     * there, and onCreate adds no tables. Any failure from the copy propagates, so no ADDStore
     * object exists without a database file.
     */
    public ADDStore(int layoutstorelimit, int imagestorelimit, int advtstorelimit, int eventId) throws Exception {
        super ((Context) Application.getTheApp(), ADDConstants.Path.getDBPath(Integer.toString(eventId)).getPath(), null, DATABASE_VERSION);
        this.eventId = eventId;
        this.mContext = (Context) Application.getTheApp();
        // Create db if it does not exist.
        try {
            this.createDataBase(eventId);
        }
        catch (IOException ioe) {
            throw ioe;
        }
        //Open the database
        _database = this.getWritableDatabase();
        // The inner stores are built only after _database is set, because each one reaches the
        // connection through the ADDStore passed in as the third argument.
        _addlayoutstore = new ADDInnerStore("layoutstore",layoutstorelimit, this);
        _addimgstore = new ADDInnerStore("imagestore", imagestorelimit, this);
        _addcredstore = new ADDInnerStore("credentialstore", 3, this);
        _addadvtstore = new ADDInnerStore("advtstore", advtstorelimit, this);
        _addversionstore = new ADDInnerStore("versionstore", -1, this);
        _filterresstore = new ADDInnerStore("filterresstore", -1, this);

    }
    public int GetEventId()
    {
        return this.eventId;
    }

    /**
     * Copies the bundled database into place when the existing one cannot be opened.
     * */
    public void createDataBase(int eventNumber) throws Exception
    {
        boolean dbExist = checkDataBase(eventNumber);
        if(!dbExist)
        {
            try {
                copyDataBase(eventNumber);
            } catch (IOException e) {
                throw e;
            }
        }
    }
    /**
     * Does nothing. The connection is closed through CloseDB.
     */
    public void closeDataBase(){}
    
    /**
     * Tests only that a file exists at the master event's path; it does not check that the file
     * opens as a database. Any exception while resolving the path is reported through
     * RenvoliaException.InnerException, and the method returns false.
     */
    public static boolean checkIfDataBaseFileExists(int masterEventId)
    {
        try {
            String path = ADDConstants.Path.getDBPath(Integer.toString(masterEventId)).getPath();
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            RenvoliaException.InnerException(e);
            return false;
        }
        
    }
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(int eventId) throws RenvoliaException{
        SQLiteDatabase checkDB = null;
        
        try
        {
            if(!ADDUtil.SDCardMounted1())
            {
                throw new SQLiteException("Could not open Database. Please check if SDCard is present. Exiting application...");                
            }            
            final String myPath = ADDConstants.Path.getDBPath(Integer.toString(eventId)).getPath();
            // The file is opened read-only and without localized collators, so the check performs
            // no locale setup and never writes to a file that may belong to an earlier install.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        }
        catch(SQLiteException e){
            Trace.WriteInfo("checkDataBase",e.getMessage());
        }
        
        // The probe connection is closed right away, so the helper can open its own writable
        // connection on the same file.
        if(checkDB != null){
            checkDB.close();
        }
        
        return checkDB != null;
    }
    
    /**
     * A SecurityException from the delete is printed and reported, not rethrown, so the copy error
     * that led here is the one the caller sees.
     */
    private void deleteFile(File dbFile) {
        try{
            dbFile.delete();
        }catch(SecurityException e){
            e.printStackTrace();
            RenvoliaException.InnerException(e);
        }
    }
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase(int eventId) throws Exception{
        
        InputStream is = null;
        ZipInputStream zis = null;
        OutputStream os = null;
        File dbFile = null;
        try{
            if(!ADDUtil.SDCardMounted1())
            {
                throw new Exception("Could not open Database. Please check if SDCard is present. Exiting application...");
            }
            //Open your local db as the input stream
            
            String dbName = null;
            // Checks whether this event has a dedicated asset. When a match is found, dbName
            // becomes "<eventId>.jet" and takes priority over the master and template choices
            // below.
            if(DATABASE_WITHDATA_EVENTS != null && DATABASE_WITHDATA_EVENTS.length > 0)
            {
                String event = Integer.toString(eventId);
                for(int i = 0; i < DATABASE_WITHDATA_EVENTS.length; i++)
                {
                    if(event.equals(DATABASE_WITHDATA_EVENTS[i]))
                    {
                        dbName = event + ".jet";
                        break;
                    }
                }
            }
            
            if(dbName != null && dbName.length() > 0)
            {
                is = mContext.getAssets().open(dbName);
            }
            else
            {
                if(eventId == Application.getMasterEventId())
                {
                    is = mContext.getAssets().open(DATABASE_ZIP_NAME);
                }
                else
                {
                    //All other events have template database
                    is = mContext.getAssets().open(TEMPLATE_DATABASE_ZIP_NAME);
                }
            }
            zis = new ZipInputStream(new BufferedInputStream(is));
            
            //Open the empty db as the output stream
            //Transfer bytes from the inputfile to the outputfile
            
            while(zis.getNextEntry() != null)
            {
                dbFile = ADDConstants.Path.getDBPath(Integer.toString(eventId));
                os = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = zis.read(buffer)) != -1)
                {
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
            }
        }
        catch(Exception e)
        {
            // Any exception message containing "space" shows a dialog and removes the partly
            // written file, so that path does not hold a truncated database. Both branches
            // rethrow, which makes the constructor fail.
            if(e.getMessage() != null && e.getMessage().indexOf("space") != -1){
                ADDConfirmation.showStatus1("Could not copy database to SDCard.Insufficient Disk space.");//Display an alert dialog for exception caused if failed in copying db zip file to SDcard
                deleteFile(dbFile);
                throw e;
            }else{
                Trace.WriteInfo("ADDStore.copyDataBase", e.getMessage());
                throw e;
            }

        }
        finally
        {
            // Closes the streams in reverse order of opening, whether or not the copy succeeded.
            // Calling close again on a FileOutputStream that the loop already closed has no
            // effect.
            if(os != null)
            {
                os.close();
            }
            if(zis != null)
            {
                zis.close();
            }
            if(is != null)
            {
                is.close();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
    }
    
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // try open asset file having schema update script
        int toVersion = newVersion - 1;
        // Builds the script name from both versions minus one. For example, an upgrade from
        // oldVersion 1 to newVersion 2 looks for "RenvoliaStore_Update_0_1.sql". If that asset is
        // missing, the error is logged and the schema is left as it was.
        String assetPath = String.format("RenvoliaStore_Update_%d_%d.sql", oldVersion - 1,
            toVersion);
        InputStreamReader stream;
        try {
            stream = new InputStreamReader(mContext.getAssets().open(assetPath), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("ADDStore", "Failed to read DBUpdateSql", e);
            return;
        } catch (IOException e) {
            Log.e("ADDStore", "Failed to read DBUpdateSql", e);
            return;
        }
        BufferedReader reader = new BufferedReader(stream);
        String sql = null;
        try {
            StringBuilder buffer = new StringBuilder();
            char[] readBuf = new char[1024];
            int readLen;
            // Reads the entire script into memory, in chunks of up to 1024 characters, before
            // executing anything.
            while ((readLen = reader.read(readBuf)) > 0) {
                buffer.append(readBuf, 0, readLen);
            }
            sql = buffer.toString();
        } catch (IOException e) {
            Log.e("ADDStore", "Failed to read DBUpdateSql", e);
            return;
        }
        // An empty script is not executed, and in that case the version is not written to Config
        // either.
        if (sql == null || sql.length() == 0) {
            return;
        }
        // exec the sql
        String[] split = sql.split(";");
        execMultipleSQL(db, split);
        // Once the statements have run, the target version (newVersion - 1) is written as the
        // Value of the Config row whose Id is 101. replace inserts that row if it is missing and
        // overwrites it if it exists.
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", Integer.toString(101));
        contentValues.put("Value", Integer.toString(toVersion));
        db.replace("Config", null, contentValues);
        try {
            stream.close();
            reader.close();
        } catch (IOException e) {
        }
    }
    
    /**
     * Exec multiple sql commands separated by ";"
     * @param db
     * @param sql
     */
    private void execMultipleSQL(final SQLiteDatabase db, String[] sql) {
        for(String s : sql) {
            if (s.trim().length()>0) {
                db.execSQL(s);
            }
        }
    }
    
    
    /*------------------------------------------------------------------*/
    /* INTERFACE: IDEVSTORE */
    /*------------------------------------------------------------------*/
    public Object Get(String storage)
    {
        // Matches the exact, case-sensitive store name and returns that inner store for the caller
        // to read or write. Any other name returns null.
        if (storage.compareTo("layoutstore")==0) {
            return _addlayoutstore;
        } else if (storage.compareTo("imagestore")==0) {
            return _addimgstore;
        } else if (storage.compareTo("credentialstore")==0) {
            return _addcredstore;
        } else if (storage.compareTo("advtstore")==0) {
            return _addadvtstore;
        } else if (storage.compareTo("versionstore")==0) {
            return _addversionstore;
        }  else if (storage.compareTo("filterresstore")==0) {
            return _filterresstore;
        }
        return null;        
    }
    /**
     * Writes at this outer level do nothing. Callers write through the inner store returned by
     * Get.
     */
    public void Set(String storage, Object obj)
    {        
    }
    public void Set2(String storage, Object obj)
    {        
    }
    public void Update(String storage, Object obj)
    {        
    }
    /**
     * Empties five of the inner store tables; _filterresstore is not reset here.
     */
    public void Reset()
    {
        if (_addlayoutstore!=null) {
            _addlayoutstore.Reset();
        }
        if (_addimgstore!=null) {
            _addimgstore.Reset();
        }
        if (_addcredstore!=null) {
            _addcredstore.Reset();
        }
        if (_addadvtstore!=null) {
            _addadvtstore.Reset();
        }
        if (_addversionstore!=null) {
            _addversionstore.Reset();
        }
    }
    /**
     * Always returns false at the outer level. Key checks belong to the inner stores' hasKey.
     */
    public boolean hasKey(String storage)
    {
        return false;
    }
    public void Drop(String storage)
    {        
    }
    /**
     * Adds up the row counts of the same five stores that Reset clears. For example, 10 layout
     * rows, 4 image rows and 1 credential row give 15. An inner store that fails to count adds 0.
     */
    public int GetStoreSize()
    {
        int size = 0;
        if (_addlayoutstore!=null) {
            size += _addlayoutstore.GetStoreSize();
        }
        if (_addimgstore!=null) {
            size += _addimgstore.GetStoreSize();
        }
        if (_addcredstore!=null) {
            size += _addcredstore.GetStoreSize();
        }
        if (_addadvtstore!=null) {
            size += _addadvtstore.GetStoreSize();
        }
        if (_addversionstore!=null) {
            size += _addversionstore.GetStoreSize();
        }
        return size;        
    }
    public Object GetAll()
    {
        return null;
    }
    /**
     * Closes the single shared connection, after which every inner store's database access fails
     * as well. Exceptions are printed and not rethrown.
     */
    public void CloseDB()
    {
        try {
            if (_database != null) {
                _database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadLibs(Context context) {}
    
    /**
     * Runs the query through the filter-result store, which handles paging, parameter rewriting
     * and mapping rows to the ADT's fields.
     */
    public DAOInstanceData getRowsForLocalSQL(String sql, DAOFilterRunInfo filterinfo, DAOADTGroup adt)
    throws Exception {
        return _filterresstore.getRowsForLocalSQL(sql, filterinfo, adt);
    }
    
    /**
     * Shared monitor for every write transaction: the three bulk writers in this class and exec in
     * the inner stores all take it. Only one of them can hold a transaction open on the shared
     * connection at a time.
     */
    Object lock = new Object();
    /**
     * Runs prepsql once for each record in instances.RecordList, inside one transaction. Property
     * i of a record binds to parameter i+1, so a record with values "7", null, "x" binds '7', NULL
     * and 'x'. Binding errors are skipped value by value, but a failure in execute or compile
     * rolls back every record and is rethrown.
     */
    public void updateData(int instanceaction, DAOInstanceData instances, String prepsql) {
        SQLiteDatabase db = getTheDatabase();
        //synchronize writes
        synchronized (lock) {
            db.beginTransaction();
            SQLiteStatement q = null;
            try {
                q = db.compileStatement(prepsql);
                for (DAOInstanceData inst : (Vector<DAOInstanceData>) instances.RecordList) {
                    int count = inst.DataList.size();
                    for(int i = 0; i < count; i++) {
                        String val = ((DAOPropertyData)inst.DataList.elementAt(i)).Value;
                        try {
                            if (val==null) {
                                q.bindNull(i+1);
                            } else {
                                q.bindString(i+1, val);
                            }
                        } catch (SQLException e) {
                        }
                    }
                    q.execute();
                    // clearBindings resets every parameter to NULL. If the next record has fewer
                    // values, its remaining parameters stay NULL instead of carrying over this
                    // record's values.
                    q.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                db.endTransaction();
                if (q!=null) {
                    q.close();                
                }
            }
        }    
    }
    
    /**
     * Ignores prepsql and updatesql and runs insertsql through the three-argument updateData.
     */
    @Override
    public void updateData(int instanceaction, DAOInstanceData instances,String prepsql, String insertsql, String updatesql) {
        updateData(instanceaction, instances, insertsql);
    }
    
    @Override
    public void deleteData(int instanceaction, DAOInstanceData instances, String prepsql) {
        SQLiteDatabase db = getTheDatabase();
        //synchronize writes
        synchronized (lock) {
            db.beginTransaction();
            SQLiteStatement q = null;
            try {
                q = db.compileStatement(prepsql);
                for (DAOInstanceData inst : (Vector<DAOInstanceData>) instances.RecordList) {
                    DAOPropertyData iapd = ((DAOPropertyData)inst.DataList.elementAt(0));
                    DAOPropertyData idpd = ((DAOPropertyData)inst.DataList.elementAt(1));
                    int ia = Integer.parseInt(iapd.Value);
                    int id = Integer.parseInt(idpd.Value);
                    if (ia != instanceaction) continue;
                    q.bindLong(1, id);
                    q.execute();
                    q.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw e;
            } finally {
                db.endTransaction();
                if (q!=null) {
                    q.close();                
                }
            }
        }    
                
    }
    /* (non-Javadoc)
     * @see renvolia.mobile.framework.IDevStore#execRawSql(java.lang.String, java.util.Vector, renvolia.mobile.framework.serialization.DAOFilterRunInfo)
     */
    public void execRawSql(String prepsql, Vector additionalParameters, DAOFilterRunInfo filterinfo) {
        _filterresstore.execRawSql(prepsql, additionalParameters, filterinfo); 
    }
    /**
     * Delegates to the filter-result store, which names each returned field after its column.
     */
    public DAOInstanceData getRowsForRawSQL(String prepsql, String[] additionalParameters)
    {
        return _filterresstore.getRowsForRawSQL(prepsql, additionalParameters);
    }

    /**
     * Delegates to the filter-result store, which maps columns to the ADT fields by position.
     */
    public DAOInstanceData getRowsForRawLocalSQL(String prepsql, String[] additionalParameters, DAOADTGroup adt) throws Exception 
    {
        return _filterresstore.getRowsForRawLocalSQL(prepsql, additionalParameters, adt);
    }
    
    
    /* (non-Javadoc)
     * @see renvolia.mobile.framework.IDevStore#storeImage(java.lang.String, java.lang.String)
     */
    public String storeImage(String fname, String destPath) {

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            // ----------------------- Connect to given URL.
            URL url = new URL(fname);
            is = (InputStream) url.getContent();
            // destPath is reassigned so that the method returns the full location; for example,
            // "a.png" becomes "<filesDir>/a.png".
            destPath = new File(mContext.getFilesDir(), destPath).getPath();
            fos = new FileOutputStream(destPath);

            byte buf[] = new byte[1024];
            int len;
            // Copies in chunks of up to 1024 bytes and stops as soon as read returns 0 or -1.
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            return destPath;
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException ioe) {}
        }
        return null;
    }
    

	/**
	 * Applies each record's script to the database and saves the record as a row in MCSchema, all
	 * inside one transaction. Field positions start at 0 to 4 and are then replaced by scanning
	 * the first record's property Ids, so every record must use the first record's column order.
	 * createDB is an output parameter with at least one element; element 0 is set to true when any
	 * record's type is 2 and is never cleared here. Exceptions are printed rather than thrown, and
	 * any that reach the outer catch roll back every row.
	 */
	@Override
	public void persistAndApplySchemaToStore(DAOInstanceData instanceData,
			boolean[] createDB) {
		int idIdx = 0, versionIdIdx = 1, typeIdx = 2, scriptIdIdx = 3, objTypeIdx = 4;
		// A null or empty batch returns without touching createDB or the database.
		if (instanceData==null || instanceData.RecordList==null || instanceData.RecordList.size()==0) {
			return;
		}
		// map fields
		DAOInstanceData firstInst = (DAOInstanceData)instanceData.RecordList.elementAt(0);
		// get idx
		for(int i =0 ; i < firstInst.DataList.size(); i++) {
			DAOPropertyData pd = (DAOPropertyData)firstInst.DataList.elementAt(i);
			switch(pd.Id) {
			case 1200015901:
				idIdx = i;
				break;
			case 1200015902:
				versionIdIdx = i;
				break;
			case 1200015903:
				typeIdx = i;
				break;
			case 1200015904:
				scriptIdIdx = i;
				break;
			case 1200015905:
				objTypeIdx = i;
				break;
			}
		}
		if (scriptIdIdx<0) {
			return;
		}
		String id,script,version,type,objectType;
		SQLiteStatement q = null;
		SQLiteDatabase db = getTheDatabase();
		//synchronize writes
		synchronized (lock) {
		    db.beginTransaction();
		    try {
		    	q = db.compileStatement("INSERT OR REPLACE INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES (?, ?, ?, ?, ?)");
		    	for (DAOInstanceData inst : (Vector<DAOInstanceData>) instanceData.RecordList) {
		    		int count = inst.DataList.size();
		    		// The fields are reset for every record and nulls become "", because
		    		// bindString does not accept null. A field the record lacks is therefore
		    		// stored as an empty string, not as the previous record's value.
		    		id = version = type = script = objectType = "";
		    		for(int i = 0; i < count; i++) {
		    			String val = ((DAOPropertyData)inst.DataList.elementAt(i)).Value;
		            	val = (val==null) ? "" : val;
		            	if (i==idIdx) 
		    				id = val;
		    			else if (i==versionIdIdx)
    						version = val;
		            	else if (i==typeIdx) {
		            		type = val;
		            	} else if(i==scriptIdIdx) {
		    				script = val;
		    			} else if(i==objTypeIdx) {
		    				objectType = val;
		    			}
		        	}
		    		// if script requires a db update set the flag
		    		if (Utilities.IntegerFromString(type, 0)==2) {
		    			createDB[0] = true;
		    		}
		    		// apply script
                    try {
                        db.execSQL(script);
                    } catch (SQLiteException e) {
                        String errmsg = String.format("persistAndApplySchema:%s exec failed (%s)", id, e.getMessage());
						Log.e("ADDStore",errmsg, e);
                    }
		    		// store in a table
		    		q.bindString(1, id);
		    		q.bindString(2, version);
		            q.bindString(3, type);
		            q.bindString(4, script);
		            q.bindString(5, objectType);
		            try {
                        q.execute();
                    } catch (SQLException e) {
                        String errmsg = String.format("persistAndApplySchema:%s SQLite update failed", id);
						Log.e("ADDStore",errmsg, e);
                    }
		            q.clearBindings();
		    	}
		        db.setTransactionSuccessful();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    } finally {
		    	db.endTransaction();
		    	if (q!=null) {
		    		q.close();		            
		    	}
		    }
		}
	}

    /**
     * Inserts every feature string with AppFeatures.SQL_INSERT_FEATURE, binding it to parameter 1,
     * in one transaction. A row that fails to insert is logged with the event id and skipped, and
     * the rest still commit. A null array does nothing, while a null element makes bindString
     * throw, which the outer catch prints before the whole batch rolls back.
     */
    @Override
    public void updateAppFeaturesToStore(String[] aAppFeatures) {
        if (aAppFeatures==null) {
            return ;
        }
        String appfeaturecolval;
        SQLiteStatement q = null;
        SQLiteDatabase db = getTheDatabase();
        //synchronize writes
        synchronized (lock) {
            db.beginTransaction();
            try {
                q = db.compileStatement(AppFeatures.SQL_INSERT_FEATURE);
                for (String aAppFeature : aAppFeatures) {
                    appfeaturecolval = aAppFeature;
                    q.bindString(1, appfeaturecolval);
                    try {
                        q.execute();
                    } catch (SQLException e) {
                        String errmsg = String.format("updateAppFeaturesToStore:%s,%d SQLite update failed", appfeaturecolval, eventId);
                        Log.e("ADDStore",errmsg, e);
                    }
                    q.clearBindings();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                if (q != null) {
                    q.close();
                }
            }
        }
    }

    /*------------------------------------------------------------------*/
    /* GENERAL METHODS */
    /*------------------------------------------------------------------*/        
    /**
     * Returns the writable database opened by the constructor.
     */
    public SQLiteDatabase getTheDatabase()
    {
        return _database;
    }
    
    /*------------------------------------------------------------------*/
    /* INNER CLASSES */
    /*------------------------------------------------------------------*/        
    public class ADDInnerStore implements IDevStore 
    {
        /**
         * Set from the constructor's limit argument and not read by any method in this class.
         */
        int _limit;
        ADDStore _addstore; 
        /**
         * Name of the table this store reads and writes. The same string object also serves as the
         * monitor that serializes this store's reads and key updates.
         */
        String _innerstore;        
        /**
         * Format template with the table name in both %s and a row count in %d. It keeps the %d
         * rows with the latest access values and deletes the rest.
         */
        private final String _deleteSql = "delete from %s where autoid not in (select  autoid from %s order by access desc limit %d )";
        
        public ADDInnerStore(String currInnerStore,int limit, ADDStore adds)
        {
            _limit = limit;
            _innerstore = currInnerStore;
            _addstore = adds;
        }
        /*------------------------------------------------------------------*/
        /* INTERFACE: IDEVSTORE */
        /*------------------------------------------------------------------*/        
        @Override
        public int GetEventId() {
            // Returns the outer ADDStore's event id, so every inner store reports the same value
            // as its owner.
            return eventId;
        }
    	Vector<String> runInfoToVector(DAOFilterRunInfo filterinfo)
    	{
            Vector<String> params = new Vector<String>();
    		if (filterinfo==null) return null;
    		if (filterinfo.ConditionValues!=null) {
	    		for(int i = 0; i < filterinfo.ConditionValues.size(); i++){
	    			DAOFilterConditionValue cv = (DAOFilterConditionValue) filterinfo.ConditionValues.get(i);
	    			if (cv.Value==null) {
	    				params.add("");
	    			} else {
	    				params.add(cv.Value);
	    			}
	    		}
    		}
			return params;            
    	}
    	/**
    	 * Holds the rewritten SQL, which contains only "?" placeholders, and the arguments in the
    	 * order those placeholders appear.
    	 */
    	private class PrepCmd {
    		public String sql;
    		public String[] args;
    	};
    	
    	PrepCmd constructArgs2(String sql, 
                Vector<String> additionalParameters, 
                Vector<String> filterParameterList) 
    	{
    	    try 
            {
    	    	String newsql = sql;
                // 1. collect named and unnamed arguments
                Hashtable<String, String> namedparams = new Hashtable<String, String>();
                int j = 0;
                int questionMarkIndex = newsql.indexOf("?");
                // 2. replace unnamed parameters
                Vector<String> paramNameList = new Vector<String>();
                if ((additionalParameters != null)
                        && (additionalParameters.size() > 0)) {
                    while (questionMarkIndex != -1) {
                        Log.i("constructArgs2:whereArgs", sql);
                        //TODO: handle escaped '?' Not sure how!
                        String pre = newsql.replaceAll(String.format("@p%d", j+1), String.format("@P%d", j+1));
                        String repl = String.format("@P%d", j+1);
                        paramNameList.add(repl);
                        j++;
                        namedparams.put(repl, additionalParameters
                                .elementAt(j-1));
                        newsql = pre;
                        newsql = newsql.replaceFirst("[?]",repl);
                        // The search for the next "?" continues past the name just inserted. The
                        // names contain no "?", so the next match is the next bare placeholder.
                        questionMarkIndex = newsql.indexOf("?",questionMarkIndex + repl.length());
                    }
                } 
                if ((filterParameterList != null) && (filterParameterList.size() > 0)) 
                {
                    for (int i = 0; i < filterParameterList.size(); i++) 
                    {
                        //TODO: handle escaped '?' Not sure how!
                        String pre = newsql.replaceAll(String.format("@pm%d", i+1), String.format("@Pm%d", i+1));
                        String repl = String.format("@Pm%d", i + 1);
                        paramNameList.add(repl);
                        namedparams.put(repl, filterParameterList.elementAt(i));
                        newsql = pre;
                    }
                }
                namedparams.put("@ctx", Integer.toString(Application.getUserId(eventId)));
                paramNameList.add("@ctx");
                namedparams.put("@dateId", Application.getTheLM().getData(2300957));
                paramNameList.add("@dateId");
                Hashtable<Integer, String> paramindex = new Hashtable<Integer, String>();
                Vector<Integer> orderindex0 = new Vector<Integer>();
                for(int i = 0; i < paramNameList.size(); i++) 
                {
                    String param = paramNameList.elementAt(i);
                    // Each occurrence gets its own offset entry. A name used twice, such as @ctx
                    // in two places, therefore adds its value twice, once for each "?" it becomes.
                    int ip =Utilities.IndexOf(newsql, param, 0);

                    while (ip!=-1) 
                    {
                        if (!orderindex0.contains(ip)) 
                        {
                            orderindex0.add(ip);
                        }
                        paramindex.put(ip, namedparams.get(param));
                        ip=Utilities.IndexOf(newsql, param, ip+1);
                    }
                }
                // "/date" and "/Date" have the same length, so this replacement does not move any
                // of the offsets recorded above.
                newsql = newsql.replace("/date", "/Date");
                // Make sure the commas are ordered correctly
                Object[] olist = orderindex0.toArray(new Integer[orderindex0.size()]);
                Arrays.sort(olist);
                Vector<String> args0 = new Vector<String>();
                for(int i = 0; i < olist.length; i++) 
                {
                    args0.add(paramindex.get(olist[i]));
                }
                String[] args = args0.toArray(new String[args0.size()]);
                PrepCmd pc = new PrepCmd();
                // Names are replaced from the last added to the first, so @P10 becomes "?" before
                // @P1 is replaced; otherwise @P1 would match inside @P10 and leave "?0".
                for (int i = paramNameList.size()-1; i >= 0; i--) 
                {
                    String curr = paramNameList.elementAt(i);
                    newsql = newsql.replace(curr, "?");
                }
                pc.args = args;
                pc.sql = newsql;
                return pc;
            } 
            catch (Exception e) 
            {
                Log.e("DB EXCEPTION::ADDStore.constructArgs2", e.getMessage());
            }
    	    return null;
    	}
    	
    	/**
    	 * Only the text before the first space counts as the first word. If it is select, insert,
    	 * update, delete or replace in any case, the SQL is returned as it is; otherwise "select "
    	 * is put in front. For example, "count(*) from t" becomes "select count(*) from t", and
    	 * "1" becomes "select 1".
    	 */
    	public String constructSQL(String sql)
    	{
            //PRECONDITION: Conditions need to be provided with parentheses
            String sqlnew=sql.trim();
            int j=sqlnew.indexOf(" ");
            if (j==-1) 
            {
                return "select "+ sqlnew;
            }
            String x=sqlnew.substring(0,j);
            if (x.compareToIgnoreCase("select")==0) 
            {
                return sqlnew;
            }

            if (x.compareToIgnoreCase("insert")==0) 
            {
                return sqlnew;
            }

            if (x.compareToIgnoreCase("update")==0) 
            {
                return sqlnew;
            }

            if (x.compareToIgnoreCase("delete")==0) 
            {
                return sqlnew;
            }

            if (x.compareToIgnoreCase("replace")==0) 
            {
                return sqlnew;
            }
            return "select "+ sqlnew;
    	}    	

        public DAOInstanceData getRowsForLocalSQL(String sql, DAOFilterRunInfo filterinfo, 
                DAOADTGroup adt) throws Exception
        {
            if (filterinfo.PageInfo!=null) {
                int start = (filterinfo.PageInfo.PageNumber-1)*filterinfo.PageInfo.PageSize;
                sql = sql + String.format(" limit %d offset %d", filterinfo.PageInfo.PageSize+1, start);
            }
            PrepCmd pc = constructArgs2(constructSQL(sql),null,runInfoToVector(filterinfo));
            return getRowsForLocalSQLCMD(pc, adt);
        }

        public DAOInstanceData getRowsForRawLocalSQL(String prepsql, String[] additionalParams, DAOADTGroup adt) throws Exception 
        {
            prepsql = prepsql.replace("/date", "/Date");
            String sctx = Integer.toString(Application.getUserId(eventId));
            prepsql = Utilities.replace(prepsql, "@ctx", sctx);
            prepsql = Utilities.replace(prepsql, "@Ctx", sctx);
            if (prepsql.toLowerCase().indexOf("@pm1") != -1
                    || prepsql.toLowerCase().indexOf("?") != -1)
            {
                // use params as giveen
            } 
            else 
            {
                additionalParams = null;
            }
            PrepCmd pc = constructArgs2(prepsql, 
                    (additionalParams == null) ? null : new Vector<String>(Arrays.asList(additionalParams))
                    , (additionalParams == null) ? null : new Vector<String>(Arrays.asList(additionalParams)));
            return getRowsForLocalSQLCMD(pc, adt);
        }

        /**
         * Runs the query under this store's monitor and maps the result set column j to
         * adt.Fields[j], so the SELECT list must follow the field order of the ADT. A NULL column
         * becomes "", and a column that cannot be read leaves the value null. A field of Type 10
         * whose ObjectType equals the ADT's ObjectType also sets the record's InstanceId, using 0
         * for "". Errors are logged and rethrown, and the cursor is always closed.
         */
        public DAOInstanceData getRowsForLocalSQLCMD(PrepCmd pc, DAOADTGroup adt) throws Exception 
        {
            StoreCursor c = null;
            SQLiteDatabase db = _addstore.getTheDatabase();
            //created typed data members and add to list
            DAOInstanceData instdata = new DAOInstanceData();
            try 
            {
                synchronized (_innerstore) 
                { 
                // The cast works because every query in this class passes a StoreFactory, which
                // builds a StoreCursor.
                c = (StoreCursor)db.rawQueryWithFactory(new StoreFactory(), pc.sql, pc.args, null);
                c.moveToFirst();
                instdata.RecordList = new Vector<DAOInstanceData>();
                for(int i=0; i < c.getCount(); i++)
                {
                    c.moveToPosition(i);
                    DAOInstanceData inst = new DAOInstanceData();
                    Vector<DAOPropertyData> fieldpropList = new Vector<DAOPropertyData>();
                    for(int j=0; j < adt.Fields.length; j++)
                    {
                        String val = null;
                        try{
                            val = c.isNull(j) ? "" : unescape(c.getString(j));
                        }catch(Exception e){}
                        DAOPropertyData fieldprop = new DAOPropertyData(adt.Fields[j].Id, adt.Fields[j].Path, val);                        
                        fieldpropList.add(fieldprop);
                        if(adt.Fields[j].Type == 10 && adt.Fields[j].ObjectType == adt.ObjectType)
                        {
                            if(fieldprop.Value.equals(""))
                            {
                                inst.InstanceId = 0;
                            }
                            else
                            {
                                inst.InstanceId = Integer.parseInt(fieldprop.Value);
                            }
                                
                        }
                    }
                    inst.DataList = fieldpropList;
                    instdata.RecordList.add(inst);
                }
                }
            } 
            catch(Exception e)
            {
                Log.e("DB EXCEPTION::ADDStore.getrowforlocalSQL", e.getMessage());
                throw e;
            }
            finally 
            {
                if(c!=null)
                    c.close();
            }
            return instdata;
	
        }
        
        /**
         * Returns a cursor placed on the first row, which the caller must close. The table must
         * have the columns autoid, id, data and access.
         */
        public StoreCursor getAllRows() {
            String sql = "SELECT autoid,id,data,access from "  + _innerstore;
            StoreCursor c = (StoreCursor)_addstore.getTheDatabase().rawQueryWithFactory(new StoreFactory(), sql, null, null);
            c.moveToFirst();
            return c;
        }
    
        /**
         * Returns the cursor for key, which the caller must close. When the key exists, its access
         * time is first set to now. If more than one row matches, the cursor is closed and an
         * exception is thrown, so callers only ever see zero or one row.
         */
        public StoreCursor getRowsForKey(String key) throws Exception {
            String sql = "SELECT autoid,id,data,access from "  + _innerstore + " where id=?";
            String[] args = new String[] { key } ;
            StoreCursor c = (StoreCursor) _addstore.getTheDatabase().rawQueryWithFactory(new StoreFactory(), sql, args, null);
            c.moveToFirst();
            // Update access
            if (c.getCount()>0) {
                UpdateAccess(key);
            }
            
            if (c.getCount()>1) {
                Dump();
                c.close();
                throw new Exception(String.format("Multiple rows for %s in %s", key, _innerstore));
            }
            return c;
        }
        
        /**
         * Returns the data column as a String. A missing key, a duplicate key or any failure
         * returns null. When getRowsForKey throws, c is never assigned, so the finally block
         * closes only cursors that were actually returned.
         */
        public Object Get(String key) {
            StoreCursor c = null;
            try 
            {                
                synchronized (_innerstore) 
                {
                    c = getRowsForKey(key);
                    if (c.getCount()==0) 
                        return null;
                    
                    return c.getData();
                }
            }
            catch(Exception exception) 
            {
                return null;
            }
            finally 
            {
                if (c!=null) 
                {
                    c.close();
                }
            }
        }
    
        /**
         * Sets access to the current time in milliseconds on every row for key, and ignores any
         * failure. Taking the monitor again inside Get is allowed because Java monitors are
         * reentrant.
         */
        private void UpdateAccess(String key) {
            ContentValues accessupdate = new ContentValues();
            accessupdate.put("access", System.currentTimeMillis());
            try {
                synchronized (_innerstore) {
                    String whereClause = "id=?";
                    String[] whereArgs = new String[] { key };
                    _addstore.getTheDatabase().update(_innerstore, accessupdate, whereClause, whereArgs);
                }
            } catch(Exception exception) {
            }
        }
    
        /**
         * Also updates the access time of an existing key, since it goes through getRowsForKey. A
         * duplicate key or any error returns false.
         */
        public boolean Exists(String key) {
            StoreCursor c = null;
            try {
                c = getRowsForKey(key);            
                return (c.getCount() > 0);
            }
            catch(Exception exception) {
                return false;
            }
            finally {
                if (c!=null) {
                    c.close();
                }
            }
        }
        
        /**
         * Stamps the access time when the row is created. val must be a String, and a failed
         * insert is ignored, so the caller cannot tell whether the row was stored.
         */
        private void Insert(String key, Object val) {
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("data", (String)val);
            values.put("access", System.currentTimeMillis());            
            try {
                _addstore.getTheDatabase().insert(_innerstore, null, values);
            }catch(SQLException exception) {
            }
        }
        
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#Update(java.lang.String, java.lang.Object)
         */
        public void Update(String key, Object val) {
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("data", (String)val);
                        
            try {
                synchronized (_innerstore) {
                    if (!Exists(key)) {
                        Insert(key,val);
                    } else {
                        String whereClause = "id=?";
                        String[] whereArgs = new String[] { key };
                        _addstore.getTheDatabase().update(_innerstore, values, whereClause, whereArgs);
                        Rationalize();
                    }
                }
            }catch(Exception exception) {
            }
        }
        
        // Inserts the record for the key, or updates it if it already exists.
        public void Set(String key, Object val) {
            try {
                synchronized (_innerstore) {
                    Update(key,val);
                }
            }catch(Exception exception) {
            }
        }
        
        public void Set2(String key, Object val) {
        }
    
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#GetAll()
         */
        public Object GetAll() {
            Hashtable rows = new Hashtable();
            StoreCursor c = null;
            try {
                c = getAllRows();                
                for( int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    rows.put(c.getId(), c.getData());
                }
            }catch(Exception exception) {
            } finally {
                if (c!=null) {
                    c.close();
                }
            }
            return rows;
        }
    
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#Reset()
         */
        public void Reset() {
            String sql;
            try {
                synchronized (_innerstore) {
                    sql = String.format("DELETE from %s",_innerstore);
                    _addstore.getTheDatabase().execSQL(sql);
                    Rationalize();
                }
            }
            catch(Exception exception){
            }
        }
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#Drop(java.lang.String)
         */
        public void Drop(String key) {
            try {
                synchronized (_innerstore) {
                    String whereClause = "id=?";
                    String[] whereArgs = new String[] { key };
                    _addstore.getTheDatabase().delete(_innerstore, whereClause,whereArgs);
                    Rationalize();
                }
            }
            catch(Exception exception){            
            }
        }
    
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#CloseDB()
         */
        @Override
        public void CloseDB() {
        }
    
        /**
         * Counts the rows of this store's table and returns 0 if the query fails.
         */
        @Override
        public int GetStoreSize() {
                int size = 0;
                StoreCursor c = null;
                try {
                    c = getAllRows();
                    size = c.getCount(); 
                } 
                catch(Exception exception) {
                    return 0;
                }
                finally
                {
                    if(c!=null) {
                        c.close();
                    }
                }
                return size;
        }
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#hasKey(java.lang.String)
         */
        public boolean hasKey(String key) {
            return Exists(key);
        }
        
        public void execRawSql(String prepsql, Vector additionalParams, DAOFilterRunInfo filterinfo) 
        {
            PrepCmd pc = constructArgs2(prepsql, additionalParams, runInfoToVector(filterinfo));
            try {
                synchronized (_innerstore) 
                {
                   exec(pc);
                }
            }catch(Exception exception) {
                Trace.WriteInfo("ADDStore.execRawSql", exception.getMessage());
                throw exception;
            }
        }
        
        /**
         * Binds pc.args to parameters 1 through N, binding null as NULL, and runs the single
         * statement in its own transaction under the shared write lock. A failure rolls back and
         * is rethrown.
         */
        public void exec(PrepCmd pc) {
            SQLiteDatabase db = _addstore.getTheDatabase();
            SQLiteStatement q = null;
            //synchronize writes
            synchronized (lock) {
                db.beginTransaction();
                try {
                    q = db.compileStatement(pc.sql);
                    int count = pc.args.length;
                    for(int i = 0; i < count; i++) {
                        String val = pc.args[i];
                        try {
                            if (val==null) {
                                q.bindNull(i+1);
                            } else {
                                q.bindString(i+1, val);
                            }
                        } catch (SQLException e) {
                        }
                    }
                    q.execute();
                    q.clearBindings();
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    db.endTransaction();
                    if (q!=null) {
                        q.close();                
                    }
                }
            }        
        }
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#getRowsForRawSQL(java.lang.String, java.lang.String[])
         */
        @Override
        public DAOInstanceData getRowsForRawSQL(String prepsql, String[] additionalParams) {
            prepsql = prepsql.replace("/date", "/Date");
            String sctx = Integer.toString(Application.getUserId(eventId));
            prepsql = Utilities.replace(prepsql, "@ctx", sctx);
            prepsql = Utilities.replace(prepsql, "@Ctx", sctx);
            DAOInstanceData rows = new DAOInstanceData();
            SQLiteDatabase db = _addstore.getTheDatabase();
            if (prepsql.toLowerCase().indexOf("@pm1") != -1
                    || prepsql.toLowerCase().indexOf("?") != -1)
            {
                // use params as giveen
            } 
            else 
            {
                additionalParams = null;
            }
            PrepCmd pc = constructArgs2(prepsql, 
                    (additionalParams == null) ? null : new Vector<String>(Arrays.asList(additionalParams))
                    , (additionalParams == null) ? null : new Vector<String>(Arrays.asList(additionalParams)));
            StoreCursor c = null;
            try {
                c = (StoreCursor)db.rawQueryWithFactory(new StoreFactory(), pc.sql, pc.args, null);
                c.moveToFirst();
                rows.RecordList = new Vector<DAOInstanceData>();
                for(int i=0; i < c.getCount(); i++) 
                {
                    c.moveToPosition(i);
                    DAOInstanceData inst = new DAOInstanceData();
                    Vector<DAOPropertyData> fieldpropList = new Vector<DAOPropertyData>();
                    String val;
                    int cc = c.getColumnCount();
                    for(int j=0; j < cc; j++)
                    {
                        val = null;
                        try {
                            val = unescape(c.getString(j));
                        }catch(Exception e){}
                        fieldpropList.add(new DAOPropertyData(-1, c.getColumnName(j), val));
                    }
                    inst.DataList = fieldpropList;
                    rows.RecordList.add(inst);
                }
            }
            catch(Exception exception){
                Trace.WriteInfo("ADDStore.getRowsForRawSQL", exception.getMessage());
            }
            finally
            {
                if (c != null) {
                    c.close();
                }
            }
            return rows;
        }
        
        /**
         * Applied to every column value read back from a query. It passes the text through
         * Utilities.replace with a two-backslash pattern and a one-backslash replacement, and
         * returns null unchanged.
         */
        private String unescape(String s) {
            if (s==null) return s;
            return Utilities.replace(s, "\\\\", "\\").toString();
        }
        
        /* (non-Javadoc)
         * @see renvolia.mobile.framework.IDevStore#storeImage(java.lang.String, java.lang.String)
         */
        public String storeImage(String fname, String destPath) {
            // Images are stored through the owning ADDStore, so all inner stores write to the same
            // files directory.
            return _addstore.storeImage(fname, destPath);
        }

        /**
         * Bulk writes, schema scripts and feature updates do nothing on an inner store; the outer
         * ADDStore performs them in its own transactions.
         */
        @Override
        public void deleteData(int instanceaction, DAOInstanceData instances, String prepsql) {
        }

        @Override
        public void persistAndApplySchemaToStore(DAOInstanceData instanceData, boolean[] createDB) {
        }

        @Override
        public void updateAppFeaturesToStore(String[] aAppFeatures) {
        }

        @Override
        public void updateData(int instanceaction, DAOInstanceData instances, String prepsql) {
        }

        @Override
        public void updateData(int instanceaction, DAOInstanceData instances, String prepsql, String insertsql, String updatesql) {
        }

        /*------------------------------------------------------------------*/
        /* INNER CLASSES */
        /*------------------------------------------------------------------*/
        
        /**
         * Factory used to obtain a custom cursor that can extract out our
         * application-specific fields from the query directly.
         */
        public class StoreFactory implements SQLiteDatabase.CursorFactory {
            /**
             * Called by SQLiteDatabase for every query that passes this factory. It returns a
             * StoreCursor, so callers can cast the result and use the named accessors.
             */
            public Cursor newCursor(final SQLiteDatabase db,
                    final SQLiteCursorDriver masterQuery, final String editTable,
                    final SQLiteQuery query) {
                return new StoreCursor(db, masterQuery, editTable, query);
            }
        }
        
        /**
         * Reads columns by name and throws IllegalArgumentException when a column is missing.
         * getId, getData and getAccess therefore work only on queries that select id, data and
         * access, such as getAllRows and getRowsForKey.
         */
        public class StoreCursor extends SQLiteCursor {
            private static final String SELECT = "SELECT autoid,id,data,access from ";
            private static final String WHERE = " where id=?";
            
            public StoreCursor(final SQLiteDatabase db,
                    final SQLiteCursorDriver driver, final String tableName,
                    final SQLiteQuery query) {
                super(db, driver, tableName, query);
            }
            
            /**
             * @return the row key like key, for instance, msg_id
             */
            public String getId() {
                return getString(getColumnIndexOrThrow("id"));
            }
            
            /**
             * @return the data
             */
            public String getData() {
                return getString(getColumnIndexOrThrow("data"));
            }
            
            /**
             * @return the access
             */
            public long getAccess() {
                // Returns the timestamp in milliseconds written by Insert and UpdateAccess.
                return getLong(getColumnIndexOrThrow("access"));
            }
        }
    
        public void Dump() {
        }
        
        private void Rationalize() {
        }    
    }
}
