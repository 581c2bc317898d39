package renvolia.mobile.framework.serialization;

/**
 * A configurable property of the event (ConfProperty row): whether it is switched on and its
 * display label.
 */
public class DAOConfProperty {
	public int Id;
	public String Label;
	/**
	 * A JSON true, 1, "1" or "TRUE" in any case reads as true. A missing value keeps false.
	 */
	public boolean Selected;

	public boolean isSelected() {
		return Selected;
	}

	public String getLabel() {
		return Label;
	}
}
