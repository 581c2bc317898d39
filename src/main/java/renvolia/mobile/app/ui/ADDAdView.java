package renvolia.mobile.app.ui;

import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of an advert composite (type 18): the event's rotating advert banner.
 */
public class ADDAdView extends ADDComposite {

	public ADDAdView(IDevContainer container) {
		super(container, 18);
	}

	@Override
	public void Render() {
		super.Render();
		// TODO phase 2: the banner image of the current advert (AdMgr), opening its link when tapped
	}
}
