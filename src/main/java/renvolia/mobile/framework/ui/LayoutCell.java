package renvolia.mobile.framework.ui;

import java.util.Vector;

import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOLayoutStaticCell;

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

	private LayoutCell(Layout layout, DAOLayoutStaticCell staticCell) {
		_layout = layout;
		_daoLSCell = staticCell;
	}

	/** The Composite for the composite's type; null when the cell has no composite. */
	private Composite newComposite(Layout layout, DAOADTComposite daoComposite) {
		if (daoComposite == null)
			return null;
		// TODO phase 2: pick the subclass for every composite type the server sends (e.g. Login for the login form)
		switch (daoComposite.Composite.CompositeType) {
		case 1:
			return new TableView(layout, this, daoComposite);
		case 4:
			return new Menu(layout, this, daoComposite);
		default:
			return new FormView(layout, this, daoComposite);
		}
	}

	/** A copy of the cell for another layout, with its composite cloned. */
	public LayoutCell Clone(Layout layout) {
		LayoutCell cell = new LayoutCell(layout, _daoLSCell);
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

	public void Render(Vector contextVals) {
		if (_composite == null)
			return;
		// TODO phase 2: load the composite's data for the context and render its actions around Render
		_composite.Render(contextVals);
	}

	/** Publishes a cell event (e.g. 20 = open) on the layout, tagged with the cell's ordinal. */
	public void Notify(int type, String str1, String str2, String str3) {
		_layout.Notify(type, _daoLSCell.Ordinal, null, str1, str2, str3);
	}
}
