package renvolia.mobile.framework;

/**
 * Receives the Response of a side-menu layout request (CommMgr.executeForSlideMenu).
 */
public interface INotifyForSlideMenu {
	/**
	 * The separate method name lets one class implement both this and INotify.
	 */
	void NotifyForSlideMenu(ExecutionContext context, Response response);
}
