package renvolia.mobile.framework;

/**
 * Set of object types handed to VersionMgr.removeObjectsAndResumeInit; the callers fill nothing in.
 */
public class ObjectTypes {
}
