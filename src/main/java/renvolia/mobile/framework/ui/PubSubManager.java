package renvolia.mobile.framework.ui;

import java.util.Vector;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOSubscription;
import renvolia.mobile.framework.serialization.DAOSubscriptionContext;

/**
 * Publishes layout events (type 8 = layout shown, action event ids, 20 = open from a cell) to
 * the layout's subscribers (DAOLayout.Subscriptions), which then navigate or act.
 */
public class PubSubManager {

	/**
	 * Invokes each subscription of the layout for this event type and publishing cell ordinal
	 * (flag; -1 = the layout itself) with its context: the LayoutManager (target ordinal 0) or the
	 * composite of the target cell when that cell is shown. Values are published as the context
	 * entries (type 8) or as the pair (str1 = property id, str2 = value).
	 */
	public static void Notify(Layout layout, int type, int flag, Vector contextVals, String str1, String str2, String str3) {
		DAOSubscription[] subs = layout.getDAOLayout().Subscriptions;
		if (subs == null)
			return;
		for (int i = 0; i < subs.length; i++) {
			DAOSubscription sub = subs[i];
			// A subscription with SourceOrdinal -1 takes the event from any source; otherwise the
			// ordinal must match flag.
			if (sub.EventId != type || (sub.SourceOrdinal != -1 && sub.SourceOrdinal != flag))
				continue;
			Vector target = new Vector();
			for (int j = 0; sub.Context != null && j < sub.Context.length; j++) {
				DAOSubscriptionContext c = sub.Context[j];
				LayoutContext cxt = new LayoutContext();
				cxt._contextPropId = c.PropId;
				cxt._tranformPropId = c.TransformPropId;
				// A fixed Value in the subscription overrides whatever was published.
				cxt._value = (c.Value != null) ? c.Value : published(type, contextVals, str1, str2, c.SourcePropId);
				target.addElement(cxt);
			}
			if (sub.TargetOrdinal == 0) {
				Application.getTheLM().Invoke(target, flag, sub.Action);
			} else {
				Composite composite = shownComposite(layout, sub.TargetOrdinal);
				// A target cell that is hidden or failed its condition drops the event without
				// notice.
				if (composite != null)
					composite.Invoke(target, flag, sub.Action);
			}
		}
	}

	/** The value published under propId: a layout context entry (type 8) or str2 when str1 names propId. */
	private static Object published(int type, Vector contextVals, String str1, String str2, int propId) {
		if (type != 8)
			return (Utilities.IntegerFromString(str1, 0) == propId) ? str2 : null;
		for (int i = 0; contextVals != null && i < contextVals.size(); i++) {
			LayoutContext cxt = (LayoutContext) contextVals.elementAt(i);
			// The mapped property id, when set, is the one subscribers look up.
			int p = (cxt._tranformPropId > 0) ? cxt._tranformPropId : cxt._contextPropId;
			if (p == propId)
				return cxt._value;
		}
		return null;
	}

	/** The composite of the cell with this ordinal when the layout rendered it; else null. */
	private static Composite shownComposite(Layout layout, int ordinal) {
		Vector cells = layout.getLayoutCells();
		for (int i = 0; i < cells.size(); i++) {
			LayoutCell cell = (LayoutCell) cells.elementAt(i);
			if (cell._daoLSCell.Ordinal != ordinal)
				continue;
			// _conditionEvaluations is indexed like getLayoutCells. The first cell with this
			// ordinal decides, even when it gives null.
			return (cell._daoLSCell.Visible == 1 && layout._conditionEvaluations[i]) ? cell.getComposite() : null;
		}
		return null;
	}
}
