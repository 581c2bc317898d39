package renvolia.mobile.app.ui;

import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of a live-poll composite (type 16): the poll's questions and options to answer.
 */
public class ADDPollView extends ADDComposite {

	public ADDPollView(IDevContainer container) {
		super(container, 16);
	}

	@Override
	public void Render() {
		super.Render();
		// TODO phase 2: the poll questions with their options and a submit button
	}
}
