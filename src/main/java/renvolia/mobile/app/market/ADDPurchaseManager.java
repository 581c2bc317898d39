package renvolia.mobile.app.market;

import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.PurchaseManager;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;

/**
 * In-app billing stand-in: this build has no store connection, so a purchase is answered "not paid"
 * (device not authorized to purchase); only a test's own setPaid(true) makes it answer "paid".
 */
public class ADDPurchaseManager extends PurchaseManager {

	/**
	 * Static, so it applies to every instance and stays set until set again.
	 */
	private static boolean _paid = false;

	/** For tests only: what the missing store would answer. */
	public static void setPaid(boolean paid) {
		_paid = paid;
	}

	public void purchaseProdcut(Cookie cookie, INotify handler, DAOInstanceData product) {
		DAOOpResult result = new DAOOpResult();
		ErrorObject error;
		if (_paid) {
			result.Message = ConstantString.Message.MESSAGE_THANKYOU_FOR_PURCHASE;
			error = new ErrorObject(0, "");
		} else {
			// Unpaid: both the result and the ErrorObject carry error -1 with the same message.
			result.Error = -1;
			result.Message = ConstantString.Message.MESSAGE_DEVICE_NOT_AUTHORIZED_FOR_PURCHASE;
			error = new ErrorObject(-1, result.Message);
		}
		// The handler is called on the caller's thread before this method returns.
		handler.Notify(new ExecutionContext(cookie, handler), new Response(error, result));
	}
}
