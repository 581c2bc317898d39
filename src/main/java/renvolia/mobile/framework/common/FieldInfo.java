package renvolia.mobile.framework.common;

import renvolia.mobile.framework.serialization.DAOADTGroupProperty;

/**
 * A list column as the device list view gets it: the group property, the options of an enum
 * field (null otherwise) and the event it belongs to.
 */
public class FieldInfo {
	/**
	 * These names are also the JSON keys when this object is serialized, so renaming one changes
	 * the output.
	 */
	public DAOADTGroupProperty Property;
	public EnumOption[] EnumOptions;
	public int EventId;

	/**
	 * Stores the array reference as given. For fields that are not enums, the array stays null and
	 * must be checked before use.
	 */
	public FieldInfo(DAOADTGroupProperty property, EnumOption[] enumOptions, int eventId) {
		Property = property;
		EnumOptions = enumOptions;
		EventId = eventId;
	}
}
