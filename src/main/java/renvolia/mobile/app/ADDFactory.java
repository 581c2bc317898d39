/*
 * Supplies the platform-side objects the framework requests through IDevFactory. Threads,
 * encryption, config, containers, composites, confirmations, event managers and terms objects are
 * built fresh on each call. The util, notification helper, master store, current event store and
 * purchase manager are kept by the factory and reused. ResetPN links the factory to
 * ADDNotification's reset request.
 */
package renvolia.mobile.app;

import renvolia.mobile.app.market.ADDPurchaseManager;
import renvolia.mobile.app.ui.ADDAdView;
import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.app.ui.ADDCustomView;
import renvolia.mobile.app.ui.ADDForm;
import renvolia.mobile.app.ui.ADDHTMLView;
import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.ADDPollView;
import renvolia.mobile.app.ui.ADDSearch;
import renvolia.mobile.app.ui.ADDTAndC;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevConfig;
import renvolia.mobile.framework.IDevEncryption;
import renvolia.mobile.framework.IDevEventManager;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.IDevThread;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.PurchaseManager;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

public class ADDFactory implements IDevFactory {

	private ADDStore masterStore;
	/**
	 * Holds the store of one non-master event at a time; opening a different event replaces it,
	 * and ResetEventStore clears it.
	 */
	private ADDStore eventStore;
    private ADDUtil addUtil = new ADDUtil();
    private PurchaseManager purchaseManager = null;
	/**
	 * Built together with the factory, so it captures the activity and notification manager that
	 * ADDApp holds at that moment.
	 */
	private ADDNotification addNotif = new ADDNotification();

    public IDevThread GetThread() {
		return new ADDThread();
	}

	public IDevEncryption GetEncryption() {
		return new ADDEncryption();
	}

	public IDevUtil GetUtil() {
		return addUtil;
	}

   	public ADDNotification GetNotif() {
		return addNotif;
	}

	public IDevConfig GetConfig() throws Exception {
		return new ADDConfig();
	}

	public IDevStore GetStore(int eventId) throws Exception {
		// The master event's store is created on first request and then reused for the factory's
		// lifetime.
		if (eventId == Application.getMasterEventId()) {
			if (masterStore == null) {
				masterStore = new ADDStore(25, 50, 10, eventId);
			}

			return masterStore;
		} else {
			if (eventStore != null) {
				if (eventStore.GetEventId() == eventId) {
					return null;
				}
			}
			
			eventStore = new ADDStore(25, 50, 10, eventId);
			return eventStore;
		}
	}

	/**
	 * Clears the cached store only when it belongs to eventId, so a reset for another event keeps
	 * the current store.
	 */
	public void ResetEventStore(int eventId) {
		if (eventStore != null && eventStore.GetEventId() == eventId) {
			eventStore = null;
		}
	}

	public IDevContainer GetContainer(int instanceId, int type, String mode, String caption, int options, String newContext, String qualifier, ICallBack cookie, Layout parent) {
		return new ADDContainer(instanceId, type, mode, caption, options, newContext, qualifier, cookie, parent);		
	}

	/**
	 * Maps a composite instance type to its view: 2, 5, 10 and every unlisted type fall through to
	 * ADDForm, which receives the type, as ADDCustomView does for 25.
	 */
	public IDevComposite GetComposite(IDevContainer parent, int instanceType) {
		switch (instanceType) {
		case 4:
			return new ADDMenu(parent);
		case 9:
			return new ADDSearch(parent);
		case 16:
			return new ADDPollView(parent);
		case 18:
			return new ADDAdView(parent);
        case 25:
            return new ADDCustomView(parent, instanceType);
		case 7:
			return new ADDHTMLView(parent);
		case 2:
		case 5:
		case 10:
			return new ADDForm(parent, instanceType);
		case 1:
			return new ADDTable(parent);
		default:
        }

		return new ADDForm(parent, instanceType);
	}

	public IDevConfirmation GetConfirmation() {
		return new ADDConfirmation();
	}

	public IDevEventManager GetEventManager() {
		return new ADDEventManager();
	}
	
	public PurchaseManager GetPurchaseManager() {
		// Created on the first call and returned unchanged on every later call.
		if (purchaseManager == null) {
			purchaseManager = new ADDPurchaseManager();
		}

		return purchaseManager;
	}

	public void ResetPN(int eventId, boolean forceReset) { 
		// GetSetisCallInProgress claims the shared in-progress flag and returns false only when no
		// reset was running, so RefreshNotifications runs only then; it either sends the request
		// or releases the flag.
		if (!Application.getTheApp().GetDeviceFactory().GetNotif().GetSetisCallInProgress()) {
			//Before we perform the call let's check if we have internet, if yes, then only perform the call
			Application.getTheApp().GetDeviceFactory().GetNotif().RefreshNotifications(eventId,forceReset);
		}  
    }

    public IDevTAndC GetTermsnConditions() {
        return new ADDTAndC();
    }
}
