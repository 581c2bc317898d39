package renvolia.mobile.framework;

/**
 * Device thread helper (ADDFactory.GetThread); the app calls none of its members.
 */
public interface IDevThread {
}
