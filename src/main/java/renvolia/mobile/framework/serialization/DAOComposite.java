package renvolia.mobile.framework.serialization;

/**
 * The composite itself (DAOADTComposite.Composite): type, data source, style bits (0x8 New,
 * 0x10 Save/Cancel, 0x20 Delete), name, height fraction, its action placements and its
 * name/value settings.
 */
public class DAOComposite {
	public int DataSource;
	public int Type;
	public int CompositeType;
	/**
	 * The bits combine, e.g. 0x18 gives New plus Save/Cancel, and 0x38 adds Delete.
	 */
	public int Style;
	public String Name;
	/**
	 * Held as text, so a JSON number here is read as its text, e.g. 0.5 becomes "0.5".
	 */
	public String Height;
	public DAOCompositeAction[] CompositeActions;
	public DAOCompositeData[] CompositeData;
}
