package renvolia.mobile.framework.serialization;

import org.json.me.JSONObject;

/**
 * A composite with its actions, its metadata (Meta: a DAOADTGroup for forms and lists, a
 * DAOADTMenu for menus) and an optional list style.
 */
public class DAOADTComposite {
	public DAOComposite Composite;
	public DAOAction[] Actions;
	/**
	 * Written with a "__type" key naming its class, so that reading restores a DAOADTGroup or
	 * DAOADTMenu rather than raw JSON.
	 */
	public Object Meta;
	/**
	 * Copied as the JSON object it is, not mapped to fields.
	 */
	public JSONObject StyleJson;
}
