package renvolia.mobile.framework.serialization;

/**
 * A layout as the server sends it: the layout with its static cells and one composite per
 * visible cell.
 */
public class DAOADTLayout {
	public DAOLayout Layout;
	/**
	 * Read from the same JSON whose re-serialized text ends up in webResponse, so both describe
	 * one response.
	 */
	public DAOADTComposite[] Composites;
	/**
	 * The JSON text this layout was decoded from (set by JSONSerializer.fromJSON), kept by the
	 * layout store so that the Layout can be rebuilt later. Not written to JSON.
	 */
	public transient String webResponse;
}
