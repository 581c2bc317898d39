package renvolia.mobile.framework.serialization;

/**
 * The value chosen for one filter condition (by ordinal); null = no choice.
 */
public class DAOFilterConditionValue {
	public int Ordinal;
	public String Value;

	/**
	 * A member-by-member copy is enough because both members are an int and an immutable String.
	 */
	public DAOFilterConditionValue clone() {
		DAOFilterConditionValue copy = new DAOFilterConditionValue();
		copy.Ordinal = Ordinal;
		copy.Value = Value;
		return copy;
	}
}
