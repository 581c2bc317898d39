package renvolia.mobile.framework.ui;

import java.util.Vector;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;

/**
 * Menu composite (type 4): its items (DAOADTMenu) shown by the device menu as a grid, list or
 * tabs depending on the menu style; a picked item opens what it points to.
 */
public class Menu extends Composite {
	public Menu() {
	}

	public Menu(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
		super(layout, layoutCell, daoADTComposite);
	}

	@Override
	public Composite Clone(Layout layout, LayoutCell layoutCell) {
		return new Menu(layout, layoutCell, _daoADTComposite);
	}

	public int getMenuStyle() {
		return ((DAOADTMenu) _daoADTComposite.Meta).Menu.Style;
	}

	@Override
	public void Render(Vector contextVals) {
		super.Render(contextVals);
		// TODO phase 2: build MenuCellItems from the menu cells and items and call the IDevMenu create*Menu for the style
	}

	/** Opens what the picked menu item points to. */
	public void notifyMenu(String itemId) {
		// TODO phase 2: look the item up and open its target (layout in ItemData, browser, action)
	}

	@Override
	public void Load(Cookie cookie, int instanceId) {
		// TODO phase 2: refresh the items' visibility and badge counts
	}

	@Override
	public void Load2(Cookie cookie, String value) {
	}

	@Override
	public void Reset() {
	}

	@Override
	public void New() {
	}

	@Override
	public String getValue(String fieldName) {
		return _devComposite.getValue(fieldName);
	}

	@Override
	public void setValue(String fieldName, String fieldValue) {
	}
}
