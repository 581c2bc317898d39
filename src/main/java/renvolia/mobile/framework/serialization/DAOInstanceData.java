package renvolia.mobile.framework.serialization;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * A record set (RecordList of DAOInstanceData rows) or one record (DataList of DAOPropertyData).
 */
public class DAOInstanceData {
	/**
	 * The element class comes from the field name: RecordList rows are DAOInstanceData and
	 * DataList entries are DAOPropertyData. Renaming either breaks reading.
	 */
	public Vector RecordList;
	public Vector DataList;
	public int InstanceId;
	public int ObjectType;

	/**
	 * Fills this object from its JSON form (as written by toJSONString).
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		// Fields null or missing in json keep their current values and are not reset.
		JSONSerializer.readFields(this, JSONSerializer.toOrgJson(json));
	}

	/**
	 * The JSON text of this object (JSONSerializer wire form).
	 */
	public String toJSONString() {
		return JSONSerializer.toJSON(this).toString();
	}
}
