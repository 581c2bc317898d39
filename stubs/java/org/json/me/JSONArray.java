/*
 * Stand-in for the J2ME org.json.me package (JSONArray). No registry serves that library, so
 * these classes hand on to the org.json that Android carries.
 */
package org.json.me;

/**
 * An ordered sequence of values, backed by android's org.json.JSONArray. Nested objects and
 * arrays are returned as org.json.me types.
 */
public class JSONArray {

	final org.json.JSONArray a;

	public JSONArray() {
		a = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException {
		try {
			a = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONArray(org.json.JSONArray inner) {
		a = inner;
	}

	public int length() {
		return a.length();
	}

	public Object get(int index) throws JSONException {
		try {
			return JSONObject.wrap(a.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(int index) throws JSONException {
		try {
			return a.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(a.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public Object opt(int index) {
		return JSONObject.wrap(a.opt(index));
	}

	public JSONObject optJSONObject(int index) {
		org.json.JSONObject v = a.optJSONObject(index);
		return v == null ? null : new JSONObject(v);
	}

	public JSONArray put(Object value) {
		a.put(JSONObject.unwrap(value));
		return this;
	}

	public String toString() {
		return a.toString();
	}
}
