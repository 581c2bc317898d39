package renvolia.mobile.app.ui;

import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of a search composite (type 9): a search box that runs the list filter with the typed text.
 */
public class ADDSearch extends ADDComposite {

	public ADDSearch(IDevContainer container) {
		super(container, 9);
	}

	@Override
	public void Render() {
		super.Render();
		// TODO phase 2: the search box and its button, running the search of the layout's list
	}
}
