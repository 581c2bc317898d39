package renvolia.mobile.framework.serialization;

/**
 * One context value a subscriber gets: property PropId (mapped to TransformPropId when > 0) with
 * the fixed Value, or when Value is null the value published under SourcePropId.
 */
public class DAOSubscriptionContext {
	public int SourcePropId;
	public int PropId;
	public int TransformPropId;
	/**
	 * When null, the value published under SourcePropId is used instead.
	 */
	public String Value;
}
