package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.common.EnumOption;

/**
 * A field constraint: Type 4 = image dimensions (Dimensions), an enum constraint lists its
 * options (EnumOptions).
 */
public class DAOConstraint {
	public int Id;
	public int Type;
	public DAODimension[] Dimensions;
	/**
	 * Stays null when the JSON omits it, as it does for non-enum constraints.
	 */
	public EnumOption[] EnumOptions;
}
