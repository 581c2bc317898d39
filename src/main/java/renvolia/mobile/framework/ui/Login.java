/*
 * Shows a sign-in form, sends an EZREADER_LOGIN request through CommMgr, and records the result
 * for the layout's event. Render first clears the composite's configured actions and reads its
 * settings. If no stored credential is found, it tries an automatic sign-on from a JSON template
 * kept in config value 201 of the master event. ReRender then adds the Sign In and Reset Password
 * actions, which come back through notifyAction. The server reply returns through Notify to
 * handleLogin, which may show terms and conditions first and then persists credentials, the token,
 * user id and sign-on templates. The static helpers clear that stored state again.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.HashMap;
import java.util.Vector;

import org.json.me.JSONObject;

public class Login extends FormView implements INotify {

    /**
     * Link text from the composite data, with the literal placeholder "ConfigStrings.STR_URL"
     * replaced by the real value; ReRender adds it only when it is non-null and not the ""
     * literal.
     */
    private String _MCAlternateLink;
    /**
     * Set by DoLogin: true means the request used stored credentials, false means it used the form
     * fields.
     */
    boolean _autoLogin = false;
    /**
     * Starts true, but LoadLoginCompData overwrites it from the "ResetPassword" composite setting,
     * which defaults to false.
     */
    boolean _showResetPassword = true;

    public Login() {
    }

    public Login(Layout layout, LayoutCell c, DAOADTComposite daoComposite) {
        super(layout, c, daoComposite);
    }

    /**
     * The clone shares the same DAOADTComposite reference rather than a copy; the link and flags
     * are not copied because Render reloads them through LoadLoginCompData.
     */
    public Composite Clone(Layout inLayout, LayoutCell c) {
        Login cloneComposite = new Login();
        cloneComposite._daoADTComposite = _daoADTComposite;
        cloneComposite._layout = inLayout;
        cloneComposite._layoutCell = c;
        return cloneComposite;
    }


    /**
     * Looks only at the first property of the list; for example, a list holding an empty or blank
     * user name followed by a password still counts as no credential.
     */
    private boolean isCredentialPresent(DAOInstanceData pData) {
        if (pData == null || pData.DataList == null) return false;

        DAOPropertyData lProp = (DAOPropertyData) pData.DataList.elementAt(0);
        if (lProp == null || lProp.Value == null || lProp.Value.trim().length() <= 0)
            return false;

        return true;
    }

    /**
     * Clearing CompositeActions keeps the composite's own actions off the form. ReRender supplies
     * the login actions instead.
     */
    public void Render(Vector items) {

        _group = (DAOADTGroup) _daoADTComposite.Meta;
        _daoADTComposite.Composite.CompositeActions = null;
        LoadLoginCompData();

        try {

            // When a stored credential exists, no request is sent here. The code only asks for the
            // post-login layout, and only when the event needs on-demand login and the user is not
            // yet logged in for it.
            if (isCredentialPresent(GetLoginCredential())) {
                if (Application.eventNeedsOnDemandLogin(_layout.getEventId())
                        && Application.loggedInForEvent(_layout.getEventId()) == 0)
                    Application.getTheLM().getPostLoginLayout();
            } else {
                int eventId = _layout.getEventId();
                String autoLogin = Application.getTheConfigMgr().getValue(
                        201, Application.getMasterEventId());
                // Config 201 holds the JSON that handleLogin saved after a successful login, with
                // this event's id written as "EVENTID". Here the placeholder is swapped back, so
                // one template serves any event.
                if (autoLogin != null && autoLogin != "") {
                    try {
                        autoLogin = autoLogin.replace("EVENTID",
                                String.valueOf(eventId));
                        JSONObject loginObj = new JSONObject(autoLogin);
                        DAOInstanceData data = new DAOInstanceData();
                        data.fromJSON(loginObj);

                        Cookie cook = new Cookie("EZREADER_LOGIN", null,
                                data, _layout.getEventId());
                        // The inner catch also prints the trace for request failures. The outer
                        // catch only logs JSON parse or data-building errors, and in both cases
                        // ReRender still runs.
                        try {
                            CommMgr.execute(true, cook, "EZREADER_LOGIN", this, new Object[]{data,
                                    "app"
                            });
                        } catch (Exception e) {
                            RenvoliaException.InnerException(e);
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        RenvoliaException.InnerException(e);
                    }
                }
            }

            ReRender(null);

        } catch (Exception e) {
            RenvoliaException.InnerException(e);
        }
    }

    /**
     * Action ids -5 and -8 must match the ones tested in notifyAction. Any id other than -8 is
     * treated as a sign-in request.
     */
    public void ReRender(Vector items) {
        super.Render(items);
        if (_MCAlternateLink != null && _MCAlternateLink != "")
            _devComposite.addLink(_MCAlternateLink);
        _devComposite.addAction("Sign In", null, -5);

        if (_showResetPassword == true)
            _devComposite.addAction("Reset Password", null, -8);

        _devComposite.redrawActions();
    }

    /**
     * Must run before ReRender, because ReRender reads both fields this method fills.
     */
    public void LoadLoginCompData() {
        _showResetPassword = getCDValue("ResetPassword", false);
        _MCAlternateLink = getCDValue("MCAlternateLink", "");
        //replace URL in AlternativeLink
        _MCAlternateLink = Utilities.replaceFirst(_MCAlternateLink, "ConfigStrings.STR_URL", ConfigStrings.STR_URL);
    }

    /**
     * Only replies whose cookie method is EZREADER_LOGIN are handled; any other reply is ignored.
     */
    public void Notify(ExecutionContext pEC, Response pResponse) {
        Cookie lCookie = (Cookie) pEC.getCookie();

        if (lCookie.getMethod().equals("EZREADER_LOGIN"))

            handleLogin(pResponse, lCookie);
    }

    public void notifyAction(int actionId, Object pParam) {

        // Reset Password opens layout 12000834 for the current event. Every other action goes
        // through mandatory-field validation first and then starts a manual login.
        if (actionId == -8) {
            try {
                Application.getTheLM().Load(12000834, null, _layout.getEventId());
            } catch (RenvoliaException e) {
                RenvoliaException.InnerException(e);
                e.printStackTrace();
            }
        } else {
            if (!validateMandatoryFields()) return;
            DoLogin(false);
        }
    }

    protected boolean validateMandatoryFields() {

        return super.validateMandatoryFields();
    }

    /**
     * Builds a fresh instance holding only the fields that a LoginSchemeMapping entry names. Each
     * value is copied from the form data the superclass returns. A field matched by two mappings
     * is added twice, and a mapping whose usage type is not 1, 2, 4 or 5 yields a null value.
     */
    protected DAOInstanceData getInstanceData(boolean saveData) {
        DAOInstanceData pData = super.getInstanceData(saveData);
        DAOInstanceData data = new DAOInstanceData();

        data.InstanceId = _daoADTComposite.Composite.DataSource;
        data.DataList = new Vector();

        DAOADTGroup lGroup = (DAOADTGroup) _daoADTComposite.Meta;
        DAOLoginSchemeMapping mappings[] = lGroup.LoginSchemeMapping;

        if (lGroup != null && lGroup.Fields != null) {
            DAOADTGroupProperty lProp;
            for (int i = 0; i < lGroup.Fields.length; i++) {
                lProp = lGroup.Fields[i];
                for (int j = 0; j < mappings.length; j++) {
                    String dataValue = null;
                    if (lProp.Id == mappings[j].PropertyId) {
                        if (mappings[j].PropUsageType == 1) {
                            for (int k = 0; k < pData.DataList.size(); k++) {
                                DAOPropertyData lPD = (DAOPropertyData) pData.DataList
                                        .elementAt(k);
                                if (lPD.Id == lProp.Id) {
                                    dataValue = lPD.Value;
                                    break;
                                }
                            }
                        } else if (mappings[j].PropUsageType == 2
                                || mappings[j].PropUsageType == 4) {
                            for (int k = 0; k < pData.DataList.size(); k++) {
                                DAOPropertyData lPD = (DAOPropertyData) pData.DataList
                                        .elementAt(k);
                                if (lPD.Id == lProp.Id) {
                                    dataValue = lPD.Value;
                                    break;
                                }
                            }
                        } else if (mappings[j].PropUsageType == 5) {
                            for (int k = 0; k < pData.DataList.size(); k++) {
                                DAOPropertyData lPD = (DAOPropertyData) pData.DataList
                                        .elementAt(k);
                                if (lPD.Id == lProp.Id) {
                                    dataValue = lPD.Value;
                                    break;
                                }
                            }
                            //get device info
                            if (dataValue == null || "" == dataValue) {
                                if (lProp.Id == 2300306) {
                                    dataValue = Application.getTheApp()
                                            .getDeviceInfo().getDeviceIMEIId();
                                }
                                if (lProp.Id == 2300304) {
                                    dataValue = Integer.toString(_layout.getEventId());
                                }
                            }
                        }

                        DAOPropertyData pD = new DAOPropertyData(lProp.Id, lProp.Path, dataValue);

                        data.DataList.addElement(pD);
                    }
                }
            }
        }
        return data;
    }

    /**
     * With true, the stored credentials from GetLoginCredential are sent, and that call returns
     * null after a failed login. With false, the current form values are read and saved through
     * getInstanceData(true).
     */
    public void DoLogin(boolean pAutoLogin) {
        _autoLogin = pAutoLogin;
        DAOInstanceData data = null;

        if (_autoLogin == false) data = getInstanceData(true);
        else data = GetLoginCredential();

        // The sent data goes both into the cookie and into the request parameters. The reply
        // handler later reads it back from the cookie's getContext2.
        Cookie cook = new Cookie("EZREADER_LOGIN", null, data, _layout.getEventId());
        try {
            CommMgr.execute(true, cook, "EZREADER_LOGIN", this, new Object[]{data, "app"});
        } catch (Exception e) {
            RenvoliaException.InnerException(e);
            e.printStackTrace();
        }
    }

    /**
     * A transport error or a non-zero ErrorCode in the DAOAuthResult shows a status message and
     * stops. Nothing is stored in either case.
     */
    private void handleLogin(Response pResponse, Cookie lCookie) {
        final ErrorObject err = pResponse.getError();
        HashMap data = null;

        if (err.getErrorCode() != 0) {

            Confirmation.showStatus("Login failed.");
            return;
        }

        final DAOAuthResult dao = (DAOAuthResult) pResponse
                .getRetObject();
        if (dao.ErrorCode != 0) {
            Confirmation.showStatus(dao.ErrorMsg);
            return;
        }

        data = ActionRequestLocal.getEventAttributes(_layout.getEventId());
        String ezReaderLogin = Application.getTheConfigMgr().getValue(
                9, _layout.getEventId());

        // The rest of the login runs only when config value 9 for the event is not "1". When it is
        // "1", the method returns without finishing the login.
        if (ezReaderLogin == null || ezReaderLogin == "" || !ezReaderLogin.equals("1")) {

            String tNcText = "";
            if (!data.isEmpty()) {
                tNcText = data.get("TNCTITLE").toString();
            }

            // If the event attributes have no terms and conditions title, the login finishes at
            // once with the data that was sent.
            if (tNcText == "" || tNcText.length() <= 0) {
                handleLogin(dao, lCookie, (DAOInstanceData) lCookie
                        .getContext2());
            } else {
                // With terms to accept, the stored credentials are reset and the token is set
                // before the dialog shows. The callback then either finishes the login with the
                // current form data (parameter 1) or clears the token to "".
                StoreMgr.CredentialStore.Reset(StoreMgr
                        .getDevStore(_layout.getEventId()));
                IDevTAndC dTC = (Application.getTheApp()
                        .GetDeviceFactory()).GetTermsnConditions();

                dTC.setCallback(new MyCallBack() {

                    public void Call(CallContext c, Object pParam) {
                        if (Integer.parseInt(pParam.toString()) == 1) {
                            Login.this.handleLogin(dao, lCookie,
                                    Login.this.getInstanceData(true));
                        } else
                            Application.setUserToken("", _layout.getEventId());
                    }
                });

                Application.setUserToken(dao.Token, _layout.getEventId());
                dTC.show();
            }
        }
    }

    /**
     * Errors while persisting credentials, saving the status or handling the push registration
     * call are only logged. The token, user id and templates below are still saved.
     */
    void handleLogin(DAOAuthResult dao, Cookie lCookie,
                     DAOInstanceData pData) {

        try {
            //persist user name and password and login status
            PersistCredential(pData);

            StoreMgr.CredentialStore.StoreLoginStatus("Success", StoreMgr
                    .getDevStore(_layout.getEventId()));

            Application.getTheApp().handlePNRegRequest(
                    0, "-1", dao.UserId, _layout.getEventId());
        } catch (Exception ex) {
            RenvoliaException.InnerException(ex);
        }
        String dataStr = (((DAOInstanceData) lCookie.getContext2())
                .toJSONString());

        // Every occurrence of the event id text is replaced with "EVENTID", so for event 42 a
        // value "42" is stored as "EVENTID". Render reverses this for the auto sign-on under
        // config 201 of the master event.
        String autoSignOn = dataStr.replace(String.valueOf(_layout.getEventId()), "EVENTID");
        Application.getTheConfigMgr().setValue(201, autoSignOn, Application.getMasterEventId());
        // Config 5 keeps the unmodified request JSON for this specific event.
        Application.getTheConfigMgr().setValue(5, dataStr, _layout.getEventId());
        Application.setUserToken(dao.Token, _layout.getEventId());
        Application.setUserId(dao.UserId, dao.LoggedIn, _layout.getEventId());

        // Login sets the attendee type
        Application.setAttendeeType("11", _layout.getEventId());

        // Attendee data is saved only when it is present and its ObjectType is 12000271.
        if (dao.AttData != null
                && dao.AttData.ObjectType == 12000271) {
            Application.getTheVM().saveAttendeeDataFromLogin(dao.AttData, _layout.getEventId());
        }
        Application.setHomeLayoutId(dao.NextLayoutId, _layout.getEventId());

        Application.didLogin(_layout.getEventId());

    }

    /**
     * Returns null when the last stored login status is "Failed", so DoLogin(true) and Render's
     * credential check then find no credential. Otherwise it rebuilds the mapped fields. Usage 1
     * takes the stored user and usage 2 or 4 the stored password, each falling back to the layout
     * manager's data for that field when empty. Usage 5 fills only the two device fields.
     */
    public DAOInstanceData GetLoginCredential() {
        boolean loginFailed = (StoreMgr.CredentialStore
                .LastLoginStatus(StoreMgr.getDevStore(_layout.getEventId()))
                .compareTo("Failed") == 0) ? true : false;

        DAOInstanceData retVal = null;
        if (loginFailed == false) {
            retVal = new DAOInstanceData();

            retVal.InstanceId = _daoADTComposite.Composite.DataSource;
            retVal.DataList = new Vector();

            DAOADTGroup lGroup = (DAOADTGroup) _daoADTComposite.Meta;
            DAOLoginSchemeMapping mappings[] = lGroup.LoginSchemeMapping;

            if (lGroup != null && lGroup.Fields != null) {
                DAOADTGroupProperty lProp;
                for (int i = 0; i < lGroup.Fields.length; i++) {
                    lProp = lGroup.Fields[i];
                    for (int j = 0; j < mappings.length; j++) {
                        String dataValue = null;
                        if (lProp.Id == mappings[j].PropertyId) {
                            if (mappings[j].PropUsageType == 1) {
                                dataValue = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(_layout.getEventId()));
                                if (dataValue == null || dataValue.length() == 0) dataValue = Application.getTheLM().getData(lProp.Id);
                            } else if (mappings[j].PropUsageType == 2
                                    || mappings[j].PropUsageType == 4) {
                                dataValue = StoreMgr.CredentialStore.GetPassword(StoreMgr.getDevStore(_layout.getEventId()));
                                if (dataValue == null || dataValue.length() == 0) dataValue = Application.getTheLM().getData(lProp.Id);
                            } else if (mappings[j].PropUsageType == 5) {
                                //device info
                                if (lProp.Id == 2300306) dataValue = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
                                if (lProp.Id == 2300304) dataValue = Integer.toString(_layout.getEventId());
                            }
                            DAOPropertyData pD = new DAOPropertyData(lProp.Id, lProp.Path, dataValue);
                            retVal.DataList.addElement(pD);
                        }
                    }
                }
            }
        }
        return retVal;
    }


    /**
     * Marks the login as failed, clears the token to "" and the user id to 0, and wipes the stored
     * user and password. Clearing config 201 stops Render from attempting an automatic sign-on.
     */
    public static void resetCredentials(int argEventID) {

        IDevStore deviceStore = StoreMgr.getDevStore(argEventID);

        StoreMgr.CredentialStore.StoreLoginStatus("Failed", deviceStore);
        Application.setUserToken("", argEventID);
        Application.setUserId(0, 0, argEventID);

        StoreMgr.CredentialStore.StoreUser("", deviceStore);
        StoreMgr.CredentialStore.UpdatePassword(null, deviceStore);
        Application.getTheConfigMgr().setValue(201, null, Application.getMasterEventId());
    }


    /**
     * Unlike resetCredentials, this sets the token to null and leaves the user id alone. It also
     * clears this event's config 5 request copy along with the shared 201 template.
     */
    public static void invalidateUser(int argEventID) {

        IDevStore deviceStore = StoreMgr.getDevStore(argEventID);

        Application.setUserToken(null, argEventID);
        StoreMgr.CredentialStore.StoreLoginStatus("Failed", deviceStore);
        StoreMgr.CredentialStore.StoreUser("", deviceStore);
        StoreMgr.CredentialStore.UpdatePassword(null, deviceStore);
        Application.getTheConfigMgr().setValue(5, null,argEventID);
        Application.getTheConfigMgr().setValue(201, null, Application.getMasterEventId());
    }

    /**
     * Each data entry is checked against every mapping. Usage 1 updates the stored user and usage
     * 2 or 4 the stored password; device fields of usage 5 are not stored.
     */
    public void PersistCredential(DAOInstanceData pData) {
        DAOADTGroup lGroup = (DAOADTGroup) _daoADTComposite.Meta;
        DAOLoginSchemeMapping mappings[] = lGroup.LoginSchemeMapping;

        if (pData != null && pData.DataList != null) {
            for (int i = 0; i < pData.DataList.size(); i++) {
                DAOPropertyData lPD = (DAOPropertyData) pData.DataList
                        .elementAt(i);

                for (int j = 0; j < mappings.length; j++) {
                    if (lPD.Id == mappings[j].PropertyId) {
                        if (mappings[j].PropUsageType == 1) {
                            StoreMgr.CredentialStore.StoreUser(lPD.Value, StoreMgr.getDevStore(_layout.getEventId()));
                        } else if (mappings[j].PropUsageType == 2
                                || mappings[j].PropUsageType == 4) {
                            StoreMgr.CredentialStore.UpdatePassword(lPD.Value, StoreMgr.getDevStore(_layout.getEventId()));
                        }
                    }
                }
            }
        }
    }

    /**
     * An inner, non-static class, so the anonymous callback in handleLogin can reach Login.this
     * and its layout.
     */
    abstract class MyCallBack implements ICallBack {}
}
