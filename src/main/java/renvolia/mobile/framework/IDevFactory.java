/*
 * Supplies the device-side objects the framework works through: per-event stores, config, UI
 * containers and composites, dialogs, notifications, calendar and purchases.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

/**
 * Creates the device-specific objects the framework uses (ADDFactory).
 */
public interface IDevFactory {
	IDevThread GetThread();

	IDevEncryption GetEncryption();

	IDevUtil GetUtil();

	IDevNotification GetNotif();

	IDevConfig GetConfig() throws Exception;

	/**
	 * StoreMgr.initEventStore catches a throw here and logs it, leaving the event with no open
	 * store; a null result is not registered either.
	 */
	IDevStore GetStore(int eventId) throws Exception;

	void ResetEventStore(int eventId);

	IDevContainer GetContainer(int instanceId, int type, String mode, String caption, int options, String newContext, String qualifier, ICallBack cookie, Layout parent);

	IDevComposite GetComposite(IDevContainer parent, int instanceType);

	IDevConfirmation GetConfirmation();

	IDevEventManager GetEventManager();

	PurchaseManager GetPurchaseManager();

	void ResetPN(int eventId, boolean forceReset);

	IDevTAndC GetTermsnConditions();
}
