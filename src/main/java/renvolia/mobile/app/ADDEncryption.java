package renvolia.mobile.app;

import renvolia.mobile.framework.IDevEncryption;

/**
 * Device encryption helper handed out by ADDFactory.GetEncryption; the framework calls none of its members.
 */
public class ADDEncryption implements IDevEncryption {
}
