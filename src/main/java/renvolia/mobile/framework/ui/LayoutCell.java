package renvolia.mobile.framework.ui;

import java.util.Vector;

import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOLayoutStaticCell;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;

/**
 * One static cell of a Layout with the Composite built for it; passes creation, rendering and
 * cell events on to the composite and the layout.
 */
public class LayoutCell {
	private final Layout _layout;
	DAOLayoutStaticCell _daoLSCell;
	private Composite _composite;

	public LayoutCell(Layout layout, DAOLayoutStaticCell staticCell, DAOADTComposite daoComposite) {
		_layout = layout;
		_daoLSCell = staticCell;
		_composite = newComposite(layout, daoComposite);
	}

	/**
	 * Used only by Clone, which sets the composite afterwards.
	 */
	private LayoutCell(Layout layout, DAOLayoutStaticCell staticCell) {
		_layout = layout;
		_daoLSCell = staticCell;
	}

	/**
	 * The Composite for the composite: Login for a group whose login scheme maps a user name, else by type
	 * (1 list, 4 menu, any other a form); null when the cell has no composite.
	 */
	private Composite newComposite(Layout layout, DAOADTComposite daoComposite) {
		if (daoComposite == null)
			return null;
		// The login check comes before the type, so a login group becomes a Login whatever its
		// composite type.
		if (daoComposite.Meta instanceof DAOADTGroup && isLogin(((DAOADTGroup) daoComposite.Meta).LoginSchemeMapping))
			return new Login(layout, this, daoComposite);
		switch (daoComposite.Composite.CompositeType) {
		case 1:
			return new TableView(layout, this, daoComposite);
		case 4:
			return new Menu(layout, this, daoComposite);
		default:
			return new FormView(layout, this, daoComposite);
		}
	}

	/** A login form maps a user name (PropUsageType 1); other forms map only their password fields (2, 4). */
	private static boolean isLogin(DAOLoginSchemeMapping[] mappings) {
		for (int i = 0; mappings != null && i < mappings.length; i++)
			if (1 == mappings[i].PropUsageType)
				return true;
		return false;
	}

	/** A copy of the cell for another layout, with its composite cloned. */
	public LayoutCell Clone(Layout layout) {
		LayoutCell cell = new LayoutCell(layout, _daoLSCell);
		// The clone gets the new layout and cell, so its events go to the copy rather than the
		// original.
		if (_composite != null)
			cell._composite = _composite.Clone(layout, cell);
		return cell;
	}

	public Composite getComposite() {
		return _composite;
	}

	public DAOLayoutStaticCell getLSCell() {
		return _daoLSCell;
	}

	public void createDevComposite(IDevContainer container) {
		if (_composite != null)
			_composite.createDevComposite(container);
	}

	/**
	 * Renders the composite for the layout's context. The composite first gets the instance id the
	 * context gives under the layout's InstancePropId (its record, read by Refresh and the actions);
	 * its data is loaded by the layout's subscriptions once the layout is shown (event 8).
	 */
	public void Render(Vector contextVals) {
		if (_composite == null)
			return;
		int propId = _layout.getDAOLayout().InstancePropId;
		// A layout with InstancePropId 0 leaves the composite's instance id as it is.
		if (propId != 0 && contextVals != null) {
			for (int i = 0; i < contextVals.size(); i++) {
				LayoutContext cxt = (LayoutContext) contextVals.elementAt(i);
				// When several entries match, the last one wins. A value that is not a number
				// gives id 0, which a FormView's Load treats as no record.
				if (cxt._contextPropId == propId && cxt._value != null)
					_composite.setInstanceId(Utilities.IntegerFromString(cxt._value.toString(), 0));
			}
		}
		// The id is set before rendering, so Render and the loads that follow see the record.
		_composite.Render(contextVals);
	}

	/** Publishes a cell event (e.g. 20 = open) on the layout, tagged with the cell's ordinal. */
	public void Notify(int type, String str1, String str2, String str3) {
		// The ordinal lets a subscription's SourceOrdinal select events from this cell.
		_layout.Notify(type, _daoLSCell.Ordinal, null, str1, str2, str3);
	}
}
