/*
 * Stand-in for the J2ME org.json.me package (JSONObject). No registry serves that library, so
 * these classes hand on to the org.json that Android carries.
 */
package org.json.me;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * An unordered collection of name/value pairs, backed by android's org.json.JSONObject.
 * Nested objects and arrays are returned as org.json.me types.
 */
public class JSONObject {

	/** The JSON null value (the same object android's org.json uses). */
	public static final Object NULL = org.json.JSONObject.NULL;

	private final org.json.JSONObject o;

	public JSONObject() {
		o = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException {
		try {
			o = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONObject(org.json.JSONObject inner) {
		o = inner;
	}

	/** Wraps an android org.json value into the org.json.me type that stands for it. */
	static Object wrap(Object v) {
		if (v instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) v);
		if (v instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) v);
		return v;
	}

	/** Unwraps an org.json.me value into the android org.json value it stands for. */
	static Object unwrap(Object v) {
		if (v instanceof JSONObject)
			return ((JSONObject) v).o;
		if (v instanceof JSONArray)
			return ((JSONArray) v).a;
		return v == null ? NULL : v;
	}

	public Object get(String key) throws JSONException {
		try {
			return wrap(o.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return o.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return o.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(o.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(o.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public Object opt(String key) {
		return wrap(o.opt(key));
	}

	public String optString(String key) {
		return o.optString(key);
	}

	public String optString(String key, String defaultValue) {
		return o.optString(key, defaultValue);
	}

	public int optInt(String key) {
		return o.optInt(key);
	}

	public int optInt(String key, int defaultValue) {
		return o.optInt(key, defaultValue);
	}

	public boolean optBoolean(String key, boolean defaultValue) {
		return o.optBoolean(key, defaultValue);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject v = o.optJSONObject(key);
		return v == null ? null : new JSONObject(v);
	}

	public JSONArray optJSONArray(String key) {
		org.json.JSONArray v = o.optJSONArray(key);
		return v == null ? null : new JSONArray(v);
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try {
			if (value == null)
				o.remove(key);
			else
				o.put(key, unwrap(value));
			return this;
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject put(String key, int value) throws JSONException {
		return put(key, Integer.valueOf(value));
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, Boolean.valueOf(value));
	}

	public boolean has(String key) {
		return o.has(key);
	}

	public int length() {
		return o.length();
	}

	/** The keys as a J2ME Enumeration of Strings. */
	public Enumeration keys() {
		Vector keys = new Vector();
		for (Iterator it = o.keys(); it.hasNext();)
			keys.addElement(it.next());
		return keys.elements();
	}

	public String toString() {
		return o.toString();
	}
}
