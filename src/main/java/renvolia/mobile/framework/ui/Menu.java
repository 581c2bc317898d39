package renvolia.mobile.framework.ui;

import java.util.Vector;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;

/**
 * Menu composite (type 4): its items (DAOADTMenu) shown by the device menu as a tab bar (style 1),
 * grid (2), vertical list (3) or context menu (4); a picked item opens what it points to.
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
		// Meta must be a DAOADTMenu; Load and getItem cast it the same way.
		return ((DAOADTMenu) _daoADTComposite.Meta).Menu.Style;
	}

	@Override
	public void Render(Vector contextVals) {
		super.Render(contextVals);
		// Items are built right after rendering with no record (id 0), since a menu has no data of
		// its own.
		Load(null, 0);
	}

	/**
	 * Hands the menu's items, in the order of its cells, to the device menu for its style, which builds them
	 * with their count badges; a refresh does it again.
	 */
	@Override
	public void Load(Cookie cookie, int instanceId) {
		DAOADTMenu menu = (DAOADTMenu) _daoADTComposite.Meta;
		Vector items = new Vector();
		// A menu without cells gives an empty item list and an empty id array.
		int count = (menu.Menu.MenuCells == null) ? 0 : menu.Menu.MenuCells.length;
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = menu.Menu.MenuCells[i].MenuItemId;
			// Items are keyed by the cell's MenuItemId as text.
			DAOLayoutMenuItem item = getItem(Integer.toString(ids[i]));
			MenuCellItem cellItem = new MenuCellItem(ids[i], item.ItemType, item.ItemData, item.Name, item.Image, item.ImagePath);
			cellItem._expressionSql = item.ExpressionSql;
			cellItem._countSql = item.CountSql;
			items.addElement(cellItem);
		}
		IDevMenu devMenu = (IDevMenu) _devComposite;
		// A style outside 1 to 4 builds nothing, but the load still completes.
		switch (getMenuStyle()) {
		case 1:
			devMenu.createHorizontalMenu(items, ids);
			break;
		case 2:
			devMenu.createGridMenu(items, ids);
			break;
		case 3:
			devMenu.createVerticalMenu(items, ids);
			break;
		case 4:
			// The context menu gets only the items; the other three styles also take the ids.
			devMenu.createContextMenu(items);
			break;
		}
		setLoadCompleted();
	}

	private DAOLayoutMenuItem getItem(String itemId) {
		return (DAOLayoutMenuItem) ((DAOADTMenu) _daoADTComposite.Meta).Items.get(itemId);
	}

	/** Opens what the picked menu item points to: the layout whose id is its ItemData, else its ItemData as a URL. */
	public void notifyMenu(String itemId) {
		DAOLayoutMenuItem item = getItem(itemId);
		if (item.ItemData == null)
			return;
		// For example, "42" opens layout 42. ItemData that is not a positive number, such as a web
		// address, opens in the browser.
		int layoutId = Utilities.IntegerFromString(item.ItemData, 0);
		if (layoutId <= 0) {
			Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(item.ItemData);
			return;
		}
		try {
			// The new layout is loaded under this layout's event id.
			Application.getTheLM().Load(layoutId, null, _layout.getEventId());
		} catch (RenvoliaException e) {
			RenvoliaException.InnerException(e);
		}
	}

	/**
	 * A menu holds no record, so loading by value, reset, new and setValue do nothing.
	 */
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
		// Read from the device menu by the name as given, with no uid lookup.
		return _devComposite.getValue(fieldName);
	}

	@Override
	public void setValue(String fieldName, String fieldValue) {
	}
}
