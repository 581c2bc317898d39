package renvolia.mobile.framework;

/**
 * Device encryption helper (ADDFactory.GetEncryption); the app calls none of its members.
 */
public interface IDevEncryption {
}
