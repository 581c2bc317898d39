package renvolia.mobile.framework.serialization;

/**
 * Width and height of an image constraint.
 */
public class DAODimension {
	/**
	 * Numeric text is parsed, and a missing value leaves 0.
	 */
	public int DimX;
	public int DimY;
}
