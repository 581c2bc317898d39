package renvolia.mobile.framework;

import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * The per-event device store (ADDStore) and its key/value sub-stores (ADDStore.ADDInnerStore):
 * Get/Update/Drop work on keys of a sub-store (on ADDStore, Get(name) returns the sub-store),
 * the rest runs SQL on the event's database.
 */
public interface IDevStore {
	int GetEventId();

	/**
	 * On ADDStore the key names a sub-store; on a sub-store it names an entry. Callers such as
	 * LastLoginStatus treat a missing entry as null.
	 */
	Object Get(String key);

	void Update(String key, Object value);

	void Drop(String key);

	void Reset();

	Object GetAll();

	int GetStoreSize();

	void CloseDB();

	/**
	 * params may be null when the SQL has no placeholders, as NotifyMgr and OfflineHelper pass.
	 * Unlike the local variants, it declares no exception.
	 */
	DAOInstanceData getRowsForRawSQL(String sql, String[] params);

	DAOInstanceData getRowsForRawLocalSQL(String sql, String[] params, DAOADTGroup group) throws Exception;

	DAOInstanceData getRowsForLocalSQL(String sql, DAOFilterRunInfo filterInfo, DAOADTGroup group) throws Exception;

	void execRawSql(String sql, Vector params, DAOFilterRunInfo filterInfo);

	void updateData(int instanceAction, DAOInstanceData instances, String prepSql);

	void updateData(int instanceAction, DAOInstanceData instances, String existsSql, String insertSql, String updateSql);

	void deleteData(int instanceAction, DAOInstanceData instances, String deleteSql);

	void persistAndApplySchemaToStore(DAOInstanceData schema, boolean[] schemaUpdated);

	void updateAppFeaturesToStore(String[] appFeatures);

	String storeImage(String url, String fileName);
}
