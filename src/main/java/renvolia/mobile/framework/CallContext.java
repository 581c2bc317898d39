package renvolia.mobile.framework;

/**
 * Context handed to an ICallBack; the callers pass none (null), so it carries nothing.
 */
public class CallContext {
}
