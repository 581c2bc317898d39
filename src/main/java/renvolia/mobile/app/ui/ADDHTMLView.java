package renvolia.mobile.app.ui;

import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of an HTML composite (type 7): shows the composite's HTML content.
 */
public class ADDHTMLView extends ADDComposite {

	public ADDHTMLView(IDevContainer container) {
		super(container, 7);
	}

	@Override
	public void Render() {
		super.Render();
		// TODO phase 2: a WebView with the composite's HTML
	}
}
