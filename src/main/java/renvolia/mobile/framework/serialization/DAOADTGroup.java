package renvolia.mobile.framework.serialization;

/**
 * Metadata of a form or list composite (DAOADTComposite.Meta): its ordered fields, the login
 * scheme mapping, the field constraints and the object type it shows.
 */
public class DAOADTGroup {
	public DAOADTGroupProperty[] Fields;
	public DAOLoginSchemeMapping[] LoginSchemeMapping;
	public DAOConstraint[] Constraints;
	public int ObjectType;

	/**
	 * Sets only Fields. LoginSchemeMapping and Constraints stay null and ObjectType stays 0.
	 */
	public static DAOADTGroup groupWithFields(DAOADTGroupProperty[] fields) {
		DAOADTGroup group = new DAOADTGroup();
		group.Fields = fields;
		return group;
	}
}
