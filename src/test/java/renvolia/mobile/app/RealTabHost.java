package renvolia.mobile.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up (robolectric.properties): Robolectric's own TabHost and TabSpec shadows keep the tabs out
 * of the TabWidget and find the widget only in an activity's window; these empty shadows let the real
 * TabHost run, as on a device (the app's tab-bar menu inflates its TabHost before adding it to the screen).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Empty as well, so no method of the real TabSpec is replaced.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
