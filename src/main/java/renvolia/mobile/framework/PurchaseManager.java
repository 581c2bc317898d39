package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * In-app purchase of a product (action 12000358); the device subclass (ADDPurchaseManager) talks to
 * the store and notifies the handler with the result.
 */
public abstract class PurchaseManager {
	/**
	 * The outcome is delivered through handler, not returned.
	 */
	public abstract void purchaseProdcut(Cookie cookie, INotify handler, DAOInstanceData product);
}
