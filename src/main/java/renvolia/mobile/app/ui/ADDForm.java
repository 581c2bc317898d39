package renvolia.mobile.app.ui;

import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of a form composite (types 2, 5, 10 and unknown types): one record's fields as labelled inputs.
 */
public class ADDForm extends ADDComposite {

	public ADDForm(IDevContainer container, int instanceType) {
		super(container, instanceType);
	}

	@Override
	public void Render() {
		super.Render();
		// TODO phase 2: one label and input per group field (the values come through setValue/getValue)
	}
}
