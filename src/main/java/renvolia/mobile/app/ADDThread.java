package renvolia.mobile.app;

import renvolia.mobile.framework.IDevThread;

/**
 * Device thread helper handed out by ADDFactory.GetThread; the framework calls none of its members.
 */
public class ADDThread implements IDevThread {
}
