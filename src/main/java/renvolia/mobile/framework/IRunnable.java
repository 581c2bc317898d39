package renvolia.mobile.framework;

/**
 * A unit of work run by ThreadMgr (or CommMgr) that returns a Response.
 */
public interface IRunnable {
	/**
	 * On a ThreadMgr worker thread, a thrown exception is only logged and never reaches the
	 * caller.
	 */
	Response Run();
}
