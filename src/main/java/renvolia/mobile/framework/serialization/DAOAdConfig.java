package renvolia.mobile.framework.serialization;

/**
 * Advert settings of an event (held by AdMgr; it has no members the app reads).
 */
public class DAOAdConfig {
}
