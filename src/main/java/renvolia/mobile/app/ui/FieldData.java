package renvolia.mobile.app.ui;

import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One field of one row held by a composite view: its value plus the descriptor parts a form field has.
 */
public class FieldData {
	public int Type;
	public String Id;
	public String Label;
	public Object Options;
	public String Value;
	public boolean ReadOnly;
	public boolean Mandatory;
	public boolean Hidden;
	public Object Constraint;

	public FieldData(int type, String id, String label, Object options, String value, boolean readOnly,
			boolean mandatory, boolean hidden, Object constraint) {
		Type = type;
		Id = id;
		Label = label;
		Options = options;
		Value = value;
		ReadOnly = readOnly;
		Mandatory = mandatory;
		Hidden = hidden;
		Constraint = constraint;
	}

	/**
	 * The text shown for a value of a field type: an enum value (type 5) as its option's name, a date
	 * (7), time (13) or date and time (14) - ticks or "/Date(ticks)/", conference time kept as UTC - formatted.
	 */
	public static String displayValue(int type, EnumOption[] options, String value) {
		if (value == null || value.length() == 0)
			return "";
		// A matching option name wins over date formatting, for every type.
		if (options != null)
			for (EnumOption option : options)
				if (value.equals(Integer.toString(option.Id)))
					return option.Name;
		if (7 == type || 13 == type || 14 == type) {
			// Locale.US keeps day and month names in English whatever the device language.
			String pattern = 7 == type ? "EEE, MMM d, yyyy" : 13 == type ? "h:mm a" : "EEE, MMM d, h:mm a";
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// UTC shows the stored clock time unchanged by the device zone; e.g. ticks 3600000 as
			// type 13 give "1:00 AM".
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String ticks = Utilities.jsonStringToDateTicks(value);
			// an empty date comes as ticks "0" (TableView converts every date value)
			return "0".equals(ticks) ? "" : format.format(new Date(Long.parseLong(ticks)));
		}
		return value;
	}
}
