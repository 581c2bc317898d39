package renvolia.mobile.framework.ui;

import java.util.Vector;

/**
 * Publishes layout events (type 8 = layout shown, action event ids, 20 = open from a cell) to
 * the layout's subscribers, which then navigate or act.
 */
public class PubSubManager {
	public static void Notify(Layout layout, int type, int flag, Vector contextVals, String str1, String str2, String str3) {
		// TODO phase 2: find the layout's subscriptions for (type, cell ordinal flag) and invoke them (LayoutManager.Invoke / composite Invoke) with the context
	}
}
