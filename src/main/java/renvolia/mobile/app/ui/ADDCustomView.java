package renvolia.mobile.app.ui;

import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of a custom composite (type 25): content drawn by the app for the composite's custom kind.
 */
public class ADDCustomView extends ADDComposite {

	public ADDCustomView(IDevContainer container, int instanceType) {
		super(container, instanceType);
	}

	@Override
	public void Render() {
		super.Render();
		// TODO phase 2: the custom content named by the composite data
	}
}
