package renvolia.mobile.framework.ui;

/**
 * One context value passed between screens: its property id, the property it is mapped to on
 * the target (_tranformPropId, used when > 0) and the value.
 */
public class LayoutContext {
	public int _contextPropId;
	/**
	 * When > 0 it replaces _contextPropId where published values are looked up.
	 */
	public int _tranformPropId;
	public Object _value;
}
