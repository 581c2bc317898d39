package renvolia.mobile.framework.serialization;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * A poll definition (the JSON kept in Poll.Json): its questions with their options.
 */
public class DAOADTPoll {
	public DAOPollQuestion[] Questions;

	/**
	 * Fills this poll from its JSON form.
	 */
	public void fromJSON(JSONObject json) throws JSONException {
		// Converted through text to android org.json. Fields missing or null in json keep their
		// current values.
		JSONSerializer.readFields(this, JSONSerializer.toOrgJson(json));
	}
}
