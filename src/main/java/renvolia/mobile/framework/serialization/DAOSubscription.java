package renvolia.mobile.framework.serialization;

/**
 * One subscriber of a layout event (DAOLayout.Subscriptions): the published event (EventId: 8 =
 * layout shown, 20 = open the tapped row, or an action's EventId), the publishing cell ordinal
 * (SourceOrdinal, -1 = any), the receiver (TargetOrdinal 0 = the LayoutManager, n > 0 = the
 * composite of the cell with that ordinal), the Invoke action it runs and the context it gets.
 */
public class DAOSubscription {
	public int EventId;
	/**
	 * -1 accepts the event from any cell. A missing value leaves 0.
	 */
	public int SourceOrdinal;
	public int TargetOrdinal;
	public int Action;
	public DAOSubscriptionContext[] Context;
}
