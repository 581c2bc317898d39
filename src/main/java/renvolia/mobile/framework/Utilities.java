package renvolia.mobile.framework;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOConstraint;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * Static helpers: literal string splitting and replacing, number parsing, record look-ups, JSON
 * dates, filter conditions, new record ids and status messages.
 */
public class Utilities {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+");
	/**
	 * Only getNumericId writes this, under the class lock.
	 */
	private static int _lastNumericId = 0;

	/**
	 * Splits at every occurrence of the literal separator, keeping empty parts ("" gives {""},
	 * null gives an empty array).
	 */
	public static String[] split_Str(String s, String separator) {
		if (s == null)
			return new String[0];
		Vector parts = new Vector();
		int from = 0;
		int at;
		// Example: split_Str("a||b", "|") gives {"a", "", "b"}.
		while ((at = s.indexOf(separator, from)) >= 0) {
			parts.addElement(s.substring(from, at));
			from = at + separator.length();
		}
		parts.addElement(s.substring(from));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Replaces every occurrence of find (literally, not as a pattern). */
	public static String replace(String src, String find, String replacement) {
		if (src == null)
			return null;
		// String.replace is literal, so find may contain regex characters such as "." or "|".
		return src.replace(find, replacement);
	}

	/** Replaces the first occurrence of find (literally, not as a pattern). */
	public static String replaceFirst(String src, String find, String replacement) {
		int at = (src == null) ? -1 : src.indexOf(find);
		if (at < 0)
			return src;
		// Example: replaceFirst("a.b.c", ".", "-") gives "a-b.c".
		return src.substring(0, at) + replacement + src.substring(at + find.length());
	}

	public static int IndexOf(String s, String find, int from) {
		return s.indexOf(find, from);
	}

	public static int IntegerFromString(String s, int defaultValue) {
		try {
			// Trimmed so that " 12 " parses. Null, blank, non-numeric or out-of-range text gives
			// the default.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * The DAOPropertyData with the property id (and the path, when one is given) in a DataList,
	 * or null.
	 */
	public static DAOPropertyData FindData(Vector dataList, int propId, String path) {
		if (dataList == null)
			return null;
		for (int i = 0; i < dataList.size(); i++) {
			DAOPropertyData p = (DAOPropertyData) dataList.elementAt(i);
			// A null or empty path matches any path, and the first match in list order wins.
			if (p.Id == propId && (path == null || path.length() == 0 || path.equals(p.Path)))
				return p;
		}
		return null;
	}

	/** Value of column col in row row of a record set, or defaultValue when there is none. */
	public static String getValuefromInstanceData(DAOInstanceData data, int row, int col, String defaultValue) {
		if (data == null || data.RecordList == null || data.RecordList.size() <= row)
			return defaultValue;
		Vector cols = ((DAOInstanceData) data.RecordList.elementAt(row)).DataList;
		if (cols == null || cols.size() <= col)
			return defaultValue;
		// The cell's Value is returned as stored, so it can be null even when a default was given.
		return ((DAOPropertyData) cols.elementAt(col)).Value;
	}

	/**
	 * Milliseconds of a JSON date ("/Date(1467331200000)/", also lower-cased or with a zone
	 * suffix) as decimal text; "0" when the text holds no number.
	 */
	public static String jsonStringToDateTicks(String jsonDate) {
		Matcher m = NUMBER.matcher(jsonDate == null ? "" : jsonDate);
		// Takes the first run of digits with an optional minus. Example: "/Date(-1000+0100)/"
		// gives "-1000", and the zone suffix is ignored.
		return m.find() ? m.group() : "0";
	}

	public static DAOFilterConditionValue prepareCondition(int ordinal, String value) {
		DAOFilterConditionValue cond = new DAOFilterConditionValue();
		cond.Ordinal = ordinal;
		cond.Value = value;
		return cond;
	}

	/** Enum options of the group's constraints by constraint id (as text). */
	public static Hashtable getContraintMapFromGroup(DAOADTGroup group) {
		Hashtable map = new Hashtable();
		if (group != null && group.Constraints != null) {
			for (int i = 0; i < group.Constraints.length; i++) {
				DAOConstraint c = group.Constraints[i];
				// Constraints without enum options are left out, so looking up their id gives
				// null.
				if (c.EnumOptions != null)
					map.put(Integer.toString(c.Id), c.EnumOptions);
			}
		}
		return map;
	}

	/**
	 * A new numeric id for a record created on the device: the current time in seconds, or one
	 * more than the last id handed out when that is larger.
	 */
	public static synchronized int getNumericId(int eventId) {
		// Example: three calls within the same second at 1500000000 give 1500000000, 1500000001
		// and 1500000002. After a burst, ids stay ahead of the clock until it catches up.
		_lastNumericId = Math.max(_lastNumericId + 1, (int) (System.currentTimeMillis() / 1000));
		return _lastNumericId;
	}

	/** A new unique text id for a record created on the device. */
	public static String getId(int eventId) {
		return UUID.randomUUID().toString();
	}

	/** Shows the message as a status (toast) on the main thread. */
	public static void showDialogOrToast(final String msg) {
		// Queued to the main thread, so it can be called from worker threads.
		Application.getTheApp().Enqueue(new Runnable() {
			@Override
			public void run() {
				Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(msg);
			}
		});
	}
}
