package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.ui.Confirmation;

/**
 * Handles the EZREADER_LOGIN_ANONYMOUS response: stores the session of the event (token, user id,
 * login event, home layout) and continues with Application.didLogin.
 */
public class LoginHandler implements INotify {
	public void Notify(ExecutionContext context, Response response) {
		int eventId = ((Cookie) context.getCookie()).getEventId();
		// A null response or a transport error shows a fixed message. Login errors from the server
		// show the server's own message below.
		if (response == null || response.getError().getErrorCode() != 0) {
			Confirmation.showStatus("Login failed.");
			return;
		}
		DAOAuthResult auth = (DAOAuthResult) response.getRetObject();
		if (auth.ErrorCode != 0) {
			Confirmation.showStatus(auth.ErrorMsg);
			return;
		}
		// All of the session is stored before didLogin, which is called last.
		Application.setUserToken(auth.Token, eventId);
		Application.setUserId(auth.UserId, auth.LoggedIn, eventId);
		// The data is saved only when it is present and of this object type. Otherwise it is
		// skipped silently.
		if (auth.AttData != null && auth.AttData.ObjectType == 12000271)
			Application.getTheVM().saveAttendeeDataFromLogin(auth.AttData, eventId);
		Application.setHomeLayoutId(auth.NextLayoutId, eventId);
		Application.didLogin(eventId);
	}
}
