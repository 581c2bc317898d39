package renvolia.mobile.framework;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.IntFunction;

import org.json.JSONObject;

import renvolia.mobile.app.ADDStore;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.JSONSerializer;
import renvolia.mobile.framework.ui.Layout;

/**
 * Registry of the open device stores (one per event) and of the per-event managers built on them,
 * with the key/value stores (layouts, credentials, versions) and raw SQL access.
 */
public class StoreMgr {
	/**
	 * Hashtable synchronizes each single get or put. A get followed by a put, as in perEvent, is
	 * not atomic.
	 */
	private static final Hashtable<Integer, IDevStore> _stores = new Hashtable<Integer, IDevStore>();
	private static final Hashtable<Integer, Config> _globalConfigs = new Hashtable<Integer, Config>();
	private static final Hashtable<Integer, Constants.ConferenceMgr> _conferenceMgrs = new Hashtable<Integer, Constants.ConferenceMgr>();
	private static final Hashtable<Integer, AdMgr> _adMgrs = new Hashtable<Integer, AdMgr>();
	private static final Hashtable<Integer, EventLabelMgr> _eventLabelMgrs = new Hashtable<Integer, EventLabelMgr>();
	private static final Hashtable<Integer, ConfPropertyMgr> _confPropertyMgrs = new Hashtable<Integer, ConfPropertyMgr>();
	private static final Hashtable<Integer, ConfActionMgr> _confActionMgrs = new Hashtable<Integer, ConfActionMgr>();
	private static final Hashtable<Integer, ConfMenuItemMgr> _confMenuItemMgrs = new Hashtable<Integer, ConfMenuItemMgr>();
	private static final Hashtable<Integer, NotifyMgr> _notifyMgrs = new Hashtable<Integer, NotifyMgr>();
	/**
	 * Every per-event cache must be listed here, or ResetEventStore leaves its manager in place
	 * for the next session.
	 */
	private static final Hashtable[] _perEventMgrs = { _globalConfigs, _conferenceMgrs, _adMgrs, _eventLabelMgrs, _confPropertyMgrs, _confActionMgrs,
			_confMenuItemMgrs, _notifyMgrs };

	private static boolean _firstRun = false;

	/** Opens the master event's store (created from the bundled one on the first run). */
	public static void init() {
		int masterEventId = Application.getMasterEventId();
		// Read before initEventStore opens the store, because the file exists once it is open.
		_firstRun = !checkDataBaseFileExistence(masterEventId);
		initEventStore(masterEventId);
	}

	/** True when the master store did not exist before this launch. */
	public static boolean isFirstRun() {
		return _firstRun;
	}

	public static boolean checkDataBaseFileExistence(int eventId) {
		return ADDStore.checkIfDataBaseFileExists(eventId);
	}

	/** The event's open store, or null when it has not been opened. */
	public static IDevStore getDevStore(int eventId) {
		return _stores.get(eventId);
	}

	/** Opens the event's store through the device factory. */
	public static void initEventStore(int eventId) {
		try {
			IDevStore store = Application.getTheApp().GetDeviceFactory().GetStore(eventId);
			// A null store is not recorded, so getDevStore keeps returning null and the SQL
			// helpers give empty results.
			if (store != null)
				_stores.put(eventId, store);
		} catch (Exception e) {
			// A failure to open is logged, not thrown, and the event is simply left without a
			// store.
			RenvoliaException.InnerException(e);
		}
	}

	/**
	 * After a sign-out: clears the event store's key/value stores (cached layouts, versions,
	 * credentials, so the next sync fetches everything again) and forgets its managers and, for
	 * any event but the master (whose store stays open), the store; they are opened again when
	 * next used.
	 */
	public static void ResetEventStore(int eventId) {
		// The master store is reset but stays registered, since layouts and filters are read from
		// it. The stores of other events are removed and opened again on next use.
		IDevStore store = (eventId == Application.getMasterEventId()) ? _stores.get(eventId) : _stores.remove(eventId);
		if (store != null)
			store.Reset();
		// Managers are dropped after the reset so that none keeps data loaded from the old
		// session.
		for (int i = 0; i < _perEventMgrs.length; i++)
			_perEventMgrs[i].remove(eventId);
		Application.getTheApp().GetDeviceFactory().ResetEventStore(eventId);
	}

	/** Highest MCSchema version applied to the event's store (0 when none). */
	public static int schemaVersionForEvent(int eventId) {
		// An empty table gives MAX as NULL, which reads as 0 here, and so does an unopened store.
		DAOInstanceData rows = FilterResultStore.GetRowsForRawSQL("SELECT MAX(cVersion) FROM MCSchema", null, eventId);
		return Utilities.IntegerFromString(Utilities.getValuefromInstanceData(rows, 0, 0, null), 0);
	}

	/**
	 * The event's manager, made on first use; it is kept once the event's store is open (one made
	 * before that has nothing loaded).
	 */
	private static <T> T perEvent(Hashtable<Integer, T> cache, int eventId, IntFunction<T> make) {
		// If two callers miss here at once, each builds a manager and the last put is the one
		// kept.
		T mgr = cache.get(eventId);
		if (mgr == null) {
			mgr = make.apply(eventId);
			// A manager built before the store is open is returned but not cached, so the first
			// call after opening builds one with data.
			if (getDevStore(eventId) != null)
				cache.put(eventId, mgr);
		}
		return mgr;
	}

	public static Config getGlobalConfig(int eventId) {
		return perEvent(_globalConfigs, eventId, id -> {
			Config config = new Config();
			config.Init(id);
			return config;
		});
	}

	public static Constants.ConferenceMgr getConferenceMgr(int eventId) {
		return perEvent(_conferenceMgrs, eventId, Constants.ConferenceMgr::new);
	}

	public static AdMgr getAdMgr(int eventId) {
		return perEvent(_adMgrs, eventId, id -> {
			AdMgr adMgr = new AdMgr();
			adMgr.Init(id);
			return adMgr;
		});
	}

	public static EventLabelMgr getEventLabelMgr(int eventId) {
		return perEvent(_eventLabelMgrs, eventId, EventLabelMgr::new);
	}

	public static ConfPropertyMgr getConfPropertyMgr(int eventId) {
		return perEvent(_confPropertyMgrs, eventId, ConfPropertyMgr::new);
	}

	public static ConfActionMgr getConfActionMgr(int eventId) {
		return perEvent(_confActionMgrs, eventId, ConfActionMgr::new);
	}

	public static ConfMenuItemMgr getConfMenuItemMgr(int eventId) {
		return perEvent(_confMenuItemMgrs, eventId, ConfMenuItemMgr::new);
	}

	public static NotifyMgr getNotifyMgr(int eventId) {
		return perEvent(_notifyMgrs, eventId, NotifyMgr::new);
	}

	/** The named key/value sub-store of the event's store. */
	private static IDevStore subStore(IDevStore store, String name) {
		// Needs the event's store to be open; store.Get on a null store throws
		// NullPointerException.
		return (IDevStore) store.Get(name);
	}

	/**
	 * Raw SQL on an event's store. "?" and @Pm1.. take the params; an unopened store gives an
	 * empty result (RecordList null).
	 */
	public static class FilterResultStore {
		public static DAOInstanceData GetRowsForRawSQL(String sql, String[] params, int eventId) {
			IDevStore store = getDevStore(eventId);
			// The empty result has a null RecordList, which callers such as NotifyMgr use to tell
			// "no store" from "no rows".
			return (store == null) ? new DAOInstanceData() : store.getRowsForRawSQL(sql, params);
		}

		/** Like GetRowsForRawSQL, with the columns typed and named by the group. */
		public static DAOInstanceData GetRowsForRawLocalSQL(String sql, String[] params, DAOADTGroup group, int eventId) {
			IDevStore store = getDevStore(eventId);
			try {
				// Errors are logged and give an empty result, so no exception leaves this method.
				if (store != null)
					return store.getRowsForRawLocalSQL(sql, params, group);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
			return new DAOInstanceData();
		}
	}

	/**
	 * Server layout responses (JSON of a DAOADTLayout) by layout id, in the master store.
	 */
	public static class LayoutStore {
		private static IDevStore store() {
			// Always the master store, whatever event the layout is for.
			return subStore(getDevStore(Application.getMasterEventId()), ConstantString.StoreKey.Layout);
		}

		public static void Persist(int layoutId, String webResponse) {
			// Keys are the layout id as decimal text, the same text getLayoutFromStore is given.
			store().Update(Integer.toString(layoutId), webResponse);
		}

		public static void Drop(int layoutId) {
			store().Drop(Integer.toString(layoutId));
		}

		/** The stored layout rebuilt for the event, or null when none is stored. */
		public static Layout getLayoutFromStore(String layoutId, int eventId) {
			String json = (String) store().Get(layoutId);
			if (json == null)
				return null;
			try {
				// A stored entry that no longer parses is logged and reported as absent.
				DAOADTLayout adtLayout = (DAOADTLayout) JSONSerializer.fromJSON(new JSONObject(json), DAOADTLayout.class);
				return new Layout(adtLayout.Layout, adtLayout.Composites, eventId);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				return null;
			}
		}
	}

	/**
	 * The user's credentials and last login status ("Success", "Failed" or "") in an event's store.
	 */
	public static class CredentialStore {
		private static IDevStore store(IDevStore devStore) {
			return subStore(devStore, ConstantString.StoreKey.Credential);
		}

		public static void Reset(IDevStore devStore) {
			store(devStore).Reset();
		}

		public static void StoreLoginStatus(String status, IDevStore devStore) {
			store(devStore).Update(ConstantString.StoreItemKey.LoginStatus, status);
		}

		/** The last login status, "" when none was stored. */
		public static String LastLoginStatus(IDevStore devStore) {
			String status = (String) store(devStore).Get(ConstantString.StoreItemKey.LoginStatus);
			return (status == null) ? "" : status;
		}

		public static String GetUser(IDevStore devStore) {
			return (String) store(devStore).Get(ConstantString.StoreItemKey.UserName);
		}

		public static void StoreUser(String user, IDevStore devStore) {
			store(devStore).Update(ConstantString.StoreItemKey.UserName, user);
		}

		public static String GetPassword(IDevStore devStore) {
			return (String) store(devStore).Get(ConstantString.StoreItemKey.Password);
		}

		public static void UpdatePassword(String password, IDevStore devStore) {
			store(devStore).Update(ConstantString.StoreItemKey.Password, password);
		}
	}

	/**
	 * Versions in an event's store: "objectType_0" = the synced data version of an object type,
	 * "17_layoutId" = the VersionInfo of a cached layout.
	 */
	public static class VersionStore {
		private static IDevStore store(IDevStore devStore) {
			return subStore(devStore, ConstantString.StoreKey.VersionInfo);
		}

		/** Stored text of the key, or null. */
		public static String Get(String key, IDevStore devStore) {
			return (String) store(devStore).Get(key);
		}

		/** Stores a version string or a VersionInfo (as its text form). */
		public static void Persist(String key, Object value, IDevStore devStore) {
			// null stays null. Anything else is stored by toString, so a VersionInfo becomes
			// "objectType|id|date".
			store(devStore).Update(key, (value == null) ? null : value.toString());
		}

		/** The VersionInfo entries stored for the object type ("objectType_id" keys). */
		public static Vector GetVersionInfoTable(int objectType, IDevStore devStore) {
			Vector table = new Vector();
			// VersionInfo is an inner class, so an enclosing VersionStore is needed to create one.
			VersionStore owner = new VersionStore();
			Hashtable all = (Hashtable) store(devStore).GetAll();
			for (Enumeration keys = all.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				// The value is split, not the key: the key only selects the object type, while the
				// value carries all three fields.
				String[] parts = Utilities.split_Str((String) all.get(key), VersionInfo.SEPARATOR);
				// Example: key "17_42" with value "17|42|x" gives VersionInfo(17, 42, "x") for
				// objectType 17. A plain version string splits into one part and is skipped. The
				// first two parts must be integers, or parseInt throws.
				if (key.startsWith(objectType + "_") && parts.length == 3)
					table.addElement(owner.new VersionInfo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2]));
			}
			return table;
		}

		/** Modification date of one cached object (stored as "objectType|id|date"). */
		public class VersionInfo {
			/**
			 * The date must not contain "|". Otherwise it splits into more than three parts and is
			 * skipped when read back.
			 */
			static final String SEPARATOR = "|";
			public int _objectType;
			public int _id;
			public String _date;

			public VersionInfo(int objectType, int id, String date) {
				_objectType = objectType;
				_id = id;
				_date = date;
			}

			@Override
			public String toString() {
				return _objectType + SEPARATOR + _id + SEPARATOR + _date;
			}
		}
	}
}
