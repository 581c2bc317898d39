package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * The device view of a framework Composite (ADDComposite and its subclasses): renders it, shows
 * its header, actions and links, and gives access to its field values.
 */
public interface IDevComposite {
	void setComposite(Composite composite);

	void Render();

	void addHeader(String title, String icon);

	/** Value of a field (or "-1" = instance id), null when absent. */
	String getValue(String fieldId);

	/**
	 * Takes the same field ids as getValue, including "-1" for the instance id.
	 */
	void setValue(String fieldId, String value);

	void addAction(String name, String text, int actionId);

	void addLink(String url);

	void createActionPanel(IDevContainer container);

	/**
	 * Top and bottom placements follow DAOCompositeAction.DisplayLocation. Only the bottom
	 * placement takes a description.
	 */
	void addActionTop(String name, int actionId, int position, String iconTop);

	void addActionBottom(String name, String description, int actionId, int position, String icon);

	void redrawActions();

	boolean validateFields();

	void setDirty(boolean isDirty);

	boolean isDirty();

	void AddHorScrollViews();

	void SetScrollHdrText(String text);
}
