package renvolia.mobile.framework.serialization;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Converts between app values and the JSON of the server protocol. JSON values are those of
 * android's org.json (org.json.JSONObject, org.json.JSONArray, String, Number, Boolean,
 * org.json.JSONObject.NULL); fromJSON also takes org.json.me values.
 * <ul>
 * <li>null, String, Integer/int, Long, Boolean: JSON primitives (a number is read into a String
 * field as its text, a numeric text into an int field as its number).</li>
 * <li>Arrays (Object[], String[], Integer[], int[], DAO arrays) and Vectors: JSON arrays. The
 * element class of a Vector field comes from the field name: RecordList = DAOInstanceData,
 * DataList = DAOPropertyData, ConditionValues = DAOFilterConditionValue, SortColumns =
 * DAOFilterSortInfo.</li>
 * <li>Hashtable fields: JSON objects (Items: key = item id, value = DAOLayoutMenuItem).</li>
 * <li>Any other object (the DAOs of this package and of renvolia.mobile.framework.common): a JSON
 * object whose keys are its public non-static, non-transient field names; null fields are left
 * out. A DAO held by a field declared Object (DAOADTComposite.Meta, DAOOpResult.Data) also carries
 * "__type": its class name without package, e.g. "DAOADTGroup".</li>
 * <li>org.json.me.JSONObject fields (DAOADTComposite.StyleJson): the JSON object as it is.</li>
 * </ul>
 * A DAOADTLayout read by fromJSON keeps its own JSON text in webResponse.
 */
public class JSONSerializer {

	/**
	 * Written only for DAOs held by Object-typed fields, and honoured by read only when the target
	 * type is Object.
	 */
	static final String TYPE_KEY = "__type";

	/**
	 * Searched in this order, so a simple name present in both packages resolves to the
	 * serialization class.
	 */
	private static final String[] PACKAGES = { "renvolia.mobile.framework.serialization.",
			"renvolia.mobile.framework.common." };

	/**
	 * Keyed by field name, not by class. Any Vector or Hashtable field with one of these names
	 * gets this element class, and other names read their elements as raw JSON.
	 */
	private static final Hashtable ELEMENT_CLASSES = new Hashtable();
	static {
		ELEMENT_CLASSES.put("RecordList", DAOInstanceData.class);
		ELEMENT_CLASSES.put("DataList", DAOPropertyData.class);
		ELEMENT_CLASSES.put("ConditionValues", DAOFilterConditionValue.class);
		ELEMENT_CLASSES.put("SortColumns", DAOFilterSortInfo.class);
		ELEMENT_CLASSES.put("Items", DAOLayoutMenuItem.class);
	}

	/**
	 * The JSON value of an app value (see the class comment).
	 */
	public static Object toJSON(Object value) {
		// The checked org.json exception becomes an unchecked IllegalArgumentException, so callers
		// need no throws clause.
		try {
			return write(value);
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * The app value of the given type read from a JSON value (see the class comment). Throws a
	 * RuntimeException when the JSON does not fit the type.
	 */
	public static Object fromJSON(Object json, Class type) {
		// With no element class, a Vector or Hashtable given as the top-level type keeps raw JSON
		// elements.
		return read(json, type, null);
	}

	/**
	 * A typed array (e.g. FilterCondition[] for "FilterCondition") read from a JSON array; the
	 * class is looked up by name in the serialization and common packages.
	 */
	public static Object constructArray(JSONArray array, String className) throws JSONException {
		// Looks up the simple class name by trying each package in PACKAGES.
		Class type = classForName(className);
		if (type == null)
			throw new JSONException("Unknown class " + className);
		try {
			// The text round-trip turns the org.json.me array into the android org.json array that
			// read expects. An empty array gives an empty typed array.
			return read(new org.json.JSONArray(array.toString()), Array.newInstance(type, 0).getClass(), null);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		} catch (RuntimeException e) {
			// Shape mismatches surface as ClassCastException or NumberFormatException. Both reach
			// callers as a JSONException.
			throw new JSONException(e);
		}
	}

	/** The android org.json form of an org.json.me object. */
	static org.json.JSONObject toOrgJson(JSONObject json) throws JSONException {
		try {
			return new org.json.JSONObject(json.toString());
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** Sets each public field of target that json has a non-null value for. */
	static void readFields(Object target, org.json.JSONObject json) {
		// getFields also returns public fields inherited from superclasses.
		Field[] fields = target.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			// isNull is true both for a missing key and for JSON null, so such fields keep their
			// current value instead of being reset.
			if (!isData(f) || json.isNull(f.getName()))
				continue;
			try {
				// The element class is chosen by field name, e.g. a field named RecordList reads
				// DAOInstanceData rows.
				f.set(target, read(json.opt(f.getName()), f.getType(), (Class) ELEMENT_CLASSES.get(f.getName())));
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
	}

	private static boolean isData(Field f) {
		int mod = f.getModifiers();
		return !Modifier.isStatic(mod) && !Modifier.isTransient(mod);
	}

	/**
	 * These values are not written as an object of fields, so they never get "__type". The caller
	 * must pass a non-null value, since getClass is called on it.
	 */
	private static boolean isPlain(Object value) {
		return value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof Character || value.getClass().isArray() || value instanceof Collection
				|| value instanceof Map || value instanceof JSONObject || value instanceof JSONArray
				|| value instanceof org.json.JSONObject || value instanceof org.json.JSONArray
				|| value == org.json.JSONObject.NULL;
	}

	/**
	 * Returns the first package that has the class, and null when none does.
	 */
	private static Class classForName(String simpleName) {
		for (int i = 0; i < PACKAGES.length; i++) {
			try {
				return Class.forName(PACKAGES[i] + simpleName);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return null;
	}

	private static Object write(Object value) throws org.json.JSONException {
		// JSON null is written, so arrays and Vectors keep their null slots.
		if (value == null)
			return org.json.JSONObject.NULL;
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof org.json.JSONObject || value instanceof org.json.JSONArray
				|| value == org.json.JSONObject.NULL)
			return value;
		// Written as a one-character string.
		if (value instanceof Character)
			return value.toString();
		// org.json.me values are converted through their text.
		if (value instanceof JSONObject)
			return new org.json.JSONObject(value.toString());
		if (value instanceof JSONArray)
			return new org.json.JSONArray(value.toString());
		// Reflection covers primitive arrays too, e.g. an int[] {1, 2} is written as [1,2].
		if (value.getClass().isArray()) {
			org.json.JSONArray array = new org.json.JSONArray();
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++)
				array.put(write(Array.get(value, i)));
			return array;
		}
		if (value instanceof Collection) {
			org.json.JSONArray array = new org.json.JSONArray();
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();)
				array.put(write(it.next()));
			return array;
		}
		if (value instanceof Map) {
			org.json.JSONObject object = new org.json.JSONObject();
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys go through String.valueOf, so an Integer key 5 is written as "5".
				object.put(String.valueOf(entry.getKey()), write(entry.getValue()));
			}
			return object;
		}
		// Any other object is written as its public instance fields.
		org.json.JSONObject object = new org.json.JSONObject();
		Field[] fields = value.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			if (!isData(f))
				continue;
			Object v;
			try {
				v = f.get(value);
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
			// Null fields are omitted, so on reading the target keeps its default for them.
			if (v == null)
				continue;
			Object json = write(v);
			// The cast holds because a value that is not plain is written by the field branch
			// above, which always returns a JSONObject.
			if (f.getType() == Object.class && !isPlain(v))
				((org.json.JSONObject) json).put(TYPE_KEY, v.getClass().getSimpleName());
			object.put(f.getName(), json);
		}
		return object;
	}

	private static Object read(Object json, Class type, Class element) {
		// Input in org.json.me form is first converted to android org.json.
		if (json instanceof JSONObject || json instanceof JSONArray) {
			try {
				json = write(json);
			} catch (org.json.JSONException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
		// Primitives get 0 or false because Field.set and Array.set reject null for them.
		if (json == null || json == org.json.JSONObject.NULL) {
			if (type == int.class)
				return Integer.valueOf(0);
			if (type == long.class)
				return Long.valueOf(0);
			if (type == boolean.class)
				return Boolean.FALSE;
			return null;
		}
		if (type == String.class) {
			// Any JSON value is taken as its text, e.g. 12 gives "12" and true gives "true".
			String s = json.toString();
			// an empty text is the literal "", which the app compares by reference
			return s.length() == 0 ? "" : s;
		}
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(json instanceof Number ? ((Number) json).intValue() : Integer.parseInt(json.toString().trim()));
		if (type == long.class || type == Long.class)
			return Long.valueOf(json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString().trim()));
		if (type == boolean.class || type == Boolean.class) {
			if (json instanceof Boolean)
				return json;
			// Truncates before testing, so 0.5 gives false and 2 gives true.
			if (json instanceof Number)
				return Boolean.valueOf(((Number) json).intValue() != 0);
			// Only "true" in any case or exactly "1" give true. "yes" and "0" give false.
			return Boolean.valueOf("true".equalsIgnoreCase(json.toString()) || "1".equals(json.toString()));
		}
		if (type == JSONObject.class || type == JSONArray.class) {
			try {
				// Parsed from text. A value of the wrong kind throws IllegalArgumentException.
				return type == JSONObject.class ? (Object) new JSONObject(json.toString()) : new JSONArray(json.toString());
			} catch (JSONException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
		// Returned as the same object, not a copy.
		if (type == org.json.JSONObject.class || type == org.json.JSONArray.class)
			return json;
		if (type.isArray()) {
			// Throws ClassCastException when the JSON value is not an array.
			org.json.JSONArray array = (org.json.JSONArray) json;
			Class component = type.getComponentType();
			Object result = Array.newInstance(component, array.length());
			// Elements are read with no element class, so a Vector nested in an array keeps raw
			// JSON.
			for (int i = 0; i < array.length(); i++)
				Array.set(result, i, read(array.opt(i), component, null));
			return result;
		}
		if (Vector.class.isAssignableFrom(type)) {
			org.json.JSONArray array = (org.json.JSONArray) json;
			Vector result = new Vector(array.length());
			// Elements without a mapped element class are read as Object, so they keep raw JSON
			// unless they carry "__type".
			for (int i = 0; i < array.length(); i++)
				result.addElement(read(array.opt(i), element == null ? Object.class : element, null));
			return result;
		}
		if (Hashtable.class.isAssignableFrom(type)) {
			org.json.JSONObject object = (org.json.JSONObject) json;
			Hashtable result = new Hashtable();
			for (Iterator it = object.keys(); it.hasNext();) {
				String key = (String) it.next();
				Object value = read(object.opt(key), element == null ? Object.class : element, null);
				// Null values are skipped because Hashtable rejects a null value.
				if (value != null)
					result.put(key, value);
			}
			return result;
		}
		if (type == Object.class) {
			// Objects without "__type" stay as android org.json values.
			if (json instanceof org.json.JSONObject && ((org.json.JSONObject) json).has(TYPE_KEY)) {
				String typeName = ((org.json.JSONObject) json).optString(TYPE_KEY);
				Class named = classForName(typeName);
				// An unknown "__type" fails the whole read rather than falling back to raw JSON.
				if (named == null)
					throw new IllegalArgumentException("Unknown " + TYPE_KEY + " " + typeName);
				return read(json, named, null);
			}
			return json;
		}
		Object result;
		try {
			// Needs a public no-argument constructor. Without one, the read fails with
			// IllegalArgumentException.
			result = type.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create " + type.getName(), e);
		}
		readFields(result, (org.json.JSONObject) json);
		// Stores the re-serialized text of this JSON, not the raw response text.
		if (result instanceof DAOADTLayout)
			((DAOADTLayout) result).webResponse = json.toString();
		return result;
	}
}
