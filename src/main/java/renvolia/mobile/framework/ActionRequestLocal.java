/*
 * Runs named client actions against the device's local data and returns each outcome as a
 * Response. A caller builds one instance with an action name, a return type, a parameter array, a
 * notifier and an event id, then calls Run, which dispatches on the lowercased name to one
 * handler. Most handlers read pmList[0] as a DAOInstanceData, build a Vector of string parameters
 * in a fixed order, and run one or more FilterRequestLocal filters chosen by the FID constants,
 * such as exists-then-insert-or-update. Each handler reports through a DAOOpResult whose message,
 * Error code and sometimes Data and EventData the caller receives. Static helpers read
 * calendar-sync, reminder and event settings for the whole app, and the logout path clears stores,
 * configuration and the screen stack.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDEventManager;
import renvolia.mobile.app.ADDHomeScreenActivity;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTPoll;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Login;

import java.util.HashMap;
import java.util.Vector;

import org.json.me.JSONObject;

/**
 * Each handler works on the fields set by the constructor, so one instance serves one action;
 * handlers catch their own exceptions and turn them into a message rather than letting Run fail,
 * except where noted below.
 */
public class ActionRequestLocal implements IRunnable
{
	/**
	 * Filter identifiers passed to FilterRequestLocal.RunFilter; each one fixes how many
	 * parameters its filter expects and in what order, so the Vector built by the caller must
	 * match it exactly.
	 */
	static int FID_MCLIENT_ADDTOSCHEDULELOCAL = 12001903;
	static int FID_MCLIENTUPDATESCHEDULE = 12001910;
	static int FID_MCLIENTEXISTSINSCHEDULE = 12001909;
	static int FID_MCLIENT_REMOVEFROMSCHEDULELOCAL = 12001908;
	static int FID_MCLIENT_ADDEXHIBITORSCHEDULELOCAL = 12001912;
	static int FID_MCLIENT_REMOVEEXHIBITORFROMSCHEDULELOCAL = 12001913;
	static int FID_MCLIENT_EXHIBITOREXISTSINSCHEDULE = 12001914;
	static int FID_MCLIENT_UPDATEEXHIBITORSCHEDULE = 12001915;
	static int FID_DISABLE_AUTOSYNC = 12001665;
	static int FID_ENABLE_AUTOSYNC = 12001664;
	static int FID_EXTRACT_LEAD = 12001666;
	static int FID_VENDOR_BOOTH_EXISTS = 12001764;
	static int FID_MC_ADD_VIRTUAL_LEAD = 12001766;

	/**
	 * Attendee lookups: the first is run with a single null parameter by trackLeadFromName, the
	 * second with the whole input instance by EOCLead.
	 */
	static int FID_ATTENDEE_DETAILS_FOR_LOOK_UP = 12000902;
	static int FID_ATTENDEE_EXISTS = 12001537;

	/**
	 * The partial insert is used when no attendee data is known (trackLeadFromNameImpl); the full
	 * insert by EOCLead and trackLeadFromAttendee; both take the same 13-slot parameter order.
	 */
	static int FID_MCLIENT_INSERTLEADPARTIAL2 = 12003997;
	static int FID_MCLIENT_INSERTLEAD2 = 12003996;

	/**
	 * Returns an existing lead id, or an empty value when none matches the name or registration
	 * ID, lead type and lead source given.
	 */
	static int FID_MCLIENT_LEAD_EXISTS2 = 12003995;

	/**
	 * Presenter and paper filters used by the static schedule helpers and the favourite methods;
	 * FID_MC_GET_PRESENTERS_IN_SESSION returns one row per presenter whose first column is the
	 * presenter id.
	 */
	static int FID_MC_IUD_PAPER_TO_FAV_LOCAL = 12002414;
	static int FID_MC_REMOVE_PAPER_FROM_SCHEDULE_LOCAL = 12002150;
	static int FID_MC_UPDATE_PAPER_TO_SCHEDULE_LOCAL = 12002149;
	static int FID_MC_PAPER_EXISTS_IN_SCHEDULE = 12002147;
	static int FID_MC_ADD_PAPER_TO_SCHEDULE_LOCAL = 12002148;
	static int FID_MC_SAVE_NOTES_FOR_PAPER = 12003747;
	static int FID_MC_PRESENTER_DETAILS = 12002620;
	static int FID_FID_UPDATE_MY_NEW_ITEM = 12002585;
	static int FID_MC_GET_PRESENTERS_IN_SESSION = 12002152;
	static int FID_UPDATE_NOTES_FAVORITES = 12002797;
	static int FID_UPDATE_MY_SCHEDULE_NOTES = 12002374;
	static int FID_MCLIENT_ADDTODOTOSCHEDULE = 12002180;
	static int FID_MCLIENT_REMOVETODOFROMSCHEDULE = 12002181;
	static int FID_MCLIENTEXISTSINSCHEDULE1 = 12002183;
	static int FID_MCLIENT_ADDATTENDEESCHEDULELOCAL = 12002781;
	static int FID_MCLIENT_REMOVEATTENDEEFROMSCHEDULELOCAL = 12002783;
	static int FID_MCLIENT_ATTENDEEEXISTSINSCHEDULE = 12002780;
	static int FID_MCLIENT_UPDATEATTENDEESCHEDULE = 12002782;
	static int FID_MCLIENT_UPDATELEADORIGIN = 12002286;
	static int FID_MC_INSERT_AUDIT = 12002251;
	static int FID_MC_CHECK_NOTES_OF_APPOINTMENT = 12003309;
	static int FID_CREATE_NOTES_RECORD_IN_APPOINTMENTNOTES = 12003310;
	static int FID_UPDATE_APPOINTMENT_NOTES = 12003311;
    static int FID_MC_CHECK_NOTES_OF_SESSION = 12003319;
    static int FID_CREATE_NOTES_RECORD_IN_SESSION_NOTES = 12003321;
    static int FID_UPDATE_SESSION_NOTES = 12003320;
    static int FID_ARCHIVE_ATTENDEE_MSG = 12003360;
    
    /***********CALENDAR SYNC*******************/
    static int FID_MC_SCHEDULE_FOR_SYNC					= 12002259;
    /**
     * Plain calendar-sync filters; getCalendarSyncEnabled picks between
     * FID_GET_CALENDAR_SYNC_ENABLE and its BLC counterpart depending on the current event's BLC
     * configuration.
     */
    static int FID_UPDATE_CALENDAR_SYNC_ENABLE			= 12002646;
    static int FID_UPDATE_CALENDAR_SYNC_DISABLE			= 12002647;
    static int FID_GET_CALENDAR_SYNC_ENABLE 			= 12002645;
    
    
    /**
     * Chosen by SaveBLCCalendarSyncOptions from the reminder property: value 1 runs the enable
     * filter and value 0 the disable filter.
     */
    static int FID_UPDATE_APPOINTMENT_REMINDER_ENABLE 	= 12003331;
    static int FID_UPDATE_APPOINTMENT_REMINDER_DISABLE 	= 12003332;
    
    /********BEE Property****************************/
    static int FID_BEE_MC_EVENT_ATTRIBUTES = 12002396;
    
    /********BLC MC METHODS***************************/
    static int FID_BEE_BLC_MC_SCHEDULE_FOR_SYNC			= 12005287;
    /**
     * BLC variants of the calendar-sync filters, all taking the current user id as their single
     * parameter.
     */
    static int FID_BEE_BLC_MC_UPDATE_CALENDAR_SYNC_ENABLE = 12005286;
    static int FID_BEE_BLC_MC_GET_CALENDAR_SYNC_ENABLE	= 12005288;
    static int FID_BEE_BLC_MC_UPDATE_CALENDAR_SYNC_DISABLE = 12005290;
    static int FID_BEE_BLC_MC_GET_APPOINTMENT_REMINDER_ENABLE = 12005289;

	/**
	 * Key under which the lead-tracking handlers store the most recently created or matched lead
	 * id through Application.getTheLM().setData; GetCurrentLeadID reads it back.
	 */
	static int PROPID_LEAD_IDLOCAL = 1200007318;
	static int PROPID_VENDOR_LEAD_QUESTIONNAIRE_POLL = 1006240;
	
    static int PROPID_CALENDAREVENT_NOTES = 1200004232;

    /****************CALENDAR SYNC PROPERTIES************/
    static int PROPID_ATTENDEE_CALENDAR_SYNC_ENABLED			= 2300858;
    /**
     * Property ids matched against DAOPropertyData.Id when the sync handlers scan an input
     * instance or a schedule record for a column.
     */
    static int PROPID_ATTENDEE_SCHEDULE_EVENTTYPE 				= 2300706;
    static int PROPID_ATTENDEE_ADD_APPOINTMENT_REMINDER 		= 2301230;
    static int PROPID_APPOINTMENT_STATUS						= 1005709;
	/**
	 * Returns whatever lead id EOCLead, trackLeadFromNameImpl or trackLeadFromAttendee stored
	 * last.
	 */
	public static String GetCurrentLeadID()
	{
		return Application.getTheLM().getData(PROPID_LEAD_IDLOCAL);
	}

	/**
	 * One positional parameter, bound from aParams[0] by GetRowsForRawSQL.
	 */
	private static String QNRESPSELECT = "SELECT cQuestionnaireResponse from lead where cid = ?";

	/**
	 * Returns the first column of the first matching row, or the string "-1" when the query finds
	 * nothing; a lead with no response row and an unknown lead id give the same "-1".
	 */
	public static String GetQnResponseIDForLead(String aLeadId,int eventId)
	{
		String aQueryString = QNRESPSELECT;
		String[] aParams = new String[1];
		aParams[0] = aLeadId;

		// The result holds one DAOInstanceData per row in RecordList, and each row keeps its
		// selected columns as DAOPropertyData in DataList in query order.
		DAOInstanceData aFilterData = StoreMgr.FilterResultStore.GetRowsForRawSQL(aQueryString, aParams,eventId);

		if ( aFilterData.RecordList != null && aFilterData.RecordList.size() > 0)
		{
			DAOInstanceData aLeadData = (DAOInstanceData) aFilterData.RecordList
					.elementAt(0);
			DAOPropertyData aProperty = (DAOPropertyData) aLeadData.DataList.elementAt(0);
			return aProperty.Value;
		}

		return "-1";
	}
	
	/***********CALENDAR SYNC*******************/
	public static int getCalendarSyncEnabled(int eventId) {
		try{

			
			// When the configuration is "1" the BLC filter is used; any other value uses the plain
			// one, and a null configuration throws and ends in -1.
			String config = StoreMgr.getGlobalConfig(eventId).GetCurrentEventBLCConfiguration();
			
			DAOInstanceData userAttendee;
			Vector params; 
			
			String sAttendeeId = Integer.toString(Application.getUserId(eventId));
			params = new Vector();
			params.addElement(sAttendeeId);
			
			if(config.equals("1"))
				userAttendee = FilterRequestLocal.RunFilter(FID_BEE_BLC_MC_GET_CALENDAR_SYNC_ENABLE, params,eventId);
			else
				userAttendee = FilterRequestLocal.RunFilter(FID_GET_CALENDAR_SYNC_ENABLE, params,eventId);
			
			// A user with no row is treated as having sync on, unlike getApptReminderEnabled,
			// which treats a missing row as off.
			if(userAttendee.RecordList == null || userAttendee.RecordList.size()<= 0)
				return 1;
			
			DAOInstanceData attendeeData = (DAOInstanceData) userAttendee.RecordList.elementAt(0);
					
			DAOPropertyData propData = (DAOPropertyData) attendeeData.DataList.elementAt(0);			
			return Integer.parseInt(propData.Value);
		}
		catch(Exception ex)
		{
			return -1;
		}
	}
	
	/**
	 * Always uses the BLC reminder filter; returns 0 for no row, the parsed value for a row, and
	 * -1 on any exception.
	 */
	public static int getApptReminderEnabled(int eventId) {
		try{
			
			DAOInstanceData userAttendee;
			Vector params; 
			
			String sAttendeeId = Integer.toString(Application.getUserId(eventId));
			params = new Vector();
			params.addElement(sAttendeeId);
			
			userAttendee = FilterRequestLocal.RunFilter(FID_BEE_BLC_MC_GET_APPOINTMENT_REMINDER_ENABLE, params,eventId);
					
			if(userAttendee.RecordList == null || userAttendee.RecordList.size()<= 0)
			{
				return 0;
			}
			
			DAOInstanceData attendeeData = (DAOInstanceData) userAttendee.RecordList.elementAt(0);
					
			DAOPropertyData propData = (DAOPropertyData) attendeeData.DataList.elementAt(0);			
			return Integer.parseInt(propData.Value);
		}
		catch(Exception ex)
		{
			return -1;
		}
	}
	
	/**
	 * Builds a map with keys APPNAME, LOGIN, SPONSOR, TNCMESSAGE and TNCTITLE from columns 0 to 4
	 * of the first attribute row; all five are put only after every column has been read, so on
	 * any failure the map comes back empty rather than partly filled.
	 */
	public static HashMap getEventAttributes(int eventId) 
	{
		DAOInstanceData eventAttributes;
		HashMap attributes = new HashMap();
		Vector params;
		int masterEventId = Application.masterEventId;
		try
		{
			params = new Vector();
			params.add(Integer.toString(eventId));
			// The filter always runs in the master event's store, with the requested event id
			// passed as its parameter.
			eventAttributes = FilterRequestLocal.RunFilter(FID_BEE_MC_EVENT_ATTRIBUTES, params,masterEventId);
			
			if(eventAttributes.RecordList != null && eventAttributes.RecordList.size() > 0)
			{
				
				DAOInstanceData eventData = (DAOInstanceData) eventAttributes.RecordList.elementAt(0);
				DAOPropertyData propData = (DAOPropertyData) eventData.DataList.elementAt(0);
				
				String appName = propData.Value;
				// A null name becomes "" so APPNAME is always a String when present.
				if(appName == null)
				{
					appName = "";
				}
				propData = (DAOPropertyData) eventData.DataList.elementAt(1);
				String login =  propData.Value;
				// LOGIN is true unless the column is exactly "0": "", "1" or "2" all give true,
				// while a null value throws and empties the map.
				boolean showLogin = true;
				if(login.equals("0")){
					showLogin = false;
				}
				propData = (DAOPropertyData) eventData.DataList.elementAt(2);
				// SPONSOR is true only for exactly "1"; "0", "" or "yes" give false.
				boolean hasSponsors =  propData.Value.equals("1");
				propData = (DAOPropertyData) eventData.DataList.elementAt(3);
				String tncMsg = propData.Value;
				propData = (DAOPropertyData) eventData.DataList.elementAt(4);
				String tncTitle = propData.Value;
				
				attributes.put("APPNAME", appName);
				attributes.put("LOGIN", showLogin);
				attributes.put("SPONSOR",hasSponsors);
				attributes.put("TNCMESSAGE", tncMsg);
				attributes.put("TNCTITLE", tncTitle);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.getEventAttributes", ex.getMessage());
		}
		return attributes;
	}

	/**
	 * No parameters; the first row returned is taken as the vendor questionnaire poll.
	 */
	private static String POLLSELECT = "SELECT id from poll where Type = 6";

	/**
	 * Uses the instance eventId, so it needs a constructed object; returns "-1" when no poll
	 * matches, and GetPoll("-1") then finds no row and yields null.
	 */
	String GetVendorQuestionnairePoll()
	{
		String aQueryString = POLLSELECT;

		DAOInstanceData aFilterData = StoreMgr.FilterResultStore.GetRowsForRawSQL(aQueryString,null,eventId);
		if ( aFilterData.RecordList != null && aFilterData.RecordList.size() > 0)
		{
			DAOInstanceData aPollData = (DAOInstanceData) aFilterData.RecordList
					.elementAt(0);
			DAOPropertyData aProperty = (DAOPropertyData) aPollData.DataList.elementAt(0);
			return aProperty.Value;
		}

		return "-1";
	}

	/**
	 * Loads the Json column for the poll id and parses it into a DAOADTPoll; returns null when the
	 * store returns nothing, no row matches, or parsing fails.
	 */
	DAOADTPoll GetPoll(String anId)
	{
		String aQueryString = "SELECT Json FROM Poll WHERE Id = " + anId;

		DAOInstanceData aFilterData = StoreMgr.FilterResultStore.GetRowsForRawSQL(aQueryString,null,eventId);
		if ( aFilterData != null)
		{
			if( aFilterData.RecordList != null && aFilterData.RecordList.size() > 0)
			{
				try
				{
					DAOInstanceData aPollData = (DAOInstanceData) aFilterData.RecordList.elementAt(0);
					DAOPropertyData aProperty = (DAOPropertyData) aPollData.DataList.elementAt(0);
					JSONObject aJSON = new JSONObject(aProperty.Value);
					DAOADTPoll aPoll = new DAOADTPoll();
					aPoll.fromJSON(aJSON);

					return aPoll;
				}
				catch (Exception e)
				{
					// an unparsable poll is treated as missing
				}
			}
		}

		return null;
	}

	/**
	 * Set once by the constructor and read by the handlers; the shape of pmList depends on the
	 * action: most handlers cast pmList[0] to DAOInstanceData, while auditAction reads five
	 * Strings.
	 */
	Object[] pmList;
	String methodName;
	String retType;
	INotify notify;
	int eventId;
	public ActionRequestLocal(String methodName, String retType,
			Object[] pmList, INotify notify,int eventId)
	{
		// Lowercasing makes dispatch in Run case-insensitive, so "AddToSchedule" and
		// "addtoschedule" pick the same handler; a null methodName throws here.
		this.methodName = methodName.toLowerCase();
		this.retType = retType;
		this.pmList = pmList;
		this.notify = notify;
		this.eventId =eventId;
	}

	/**
	 * True when the first property of pmList[0] has a non-blank value: "  " and null both give
	 * false, " Ann " gives true.
	 */
	boolean IsLookupdataValid()
	{
		DAOInstanceData aDAOInstanceData = 
			(DAOInstanceData)pmList[0]; 
		DAOPropertyData aName = (DAOPropertyData) aDAOInstanceData.DataList
			.elementAt(0);

		return !(aName.Value == null || aName.Value
				.trim().compareTo("") == 0);
	}

	/**
	 * Runs the enable filter, records the setting in the master event's global config, then sets
	 * the in-memory flag, always against the master event rather than this.eventId.
	 */
	public DAOOpResult EnableSync(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();

		try
		{
			DAOInstanceData aDAOInstanceData = new DAOInstanceData();

			FilterRequestLocal.RunFilter(FID_ENABLE_AUTOSYNC, aDAOInstanceData,Application.getMasterEventId());
			
			StoreMgr.getGlobalConfig(Application.getMasterEventId()).SetMCAutoSync(1);
			
			Application.setAutoSyncEnabled(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EnableSync", e.getMessage());
			// On failure only the message is set; Error is copied from the ErrorObject only on the
			// success path below.
			aDAOOpResult.setMessage("An error occured.",Application.getMasterEventId());
			return aDAOOpResult;
		}

		aDAOOpResult.Error = anErrorObject._ErrorCode;
		aDAOOpResult.setMessage("Periodic sync enabled.",Application.getMasterEventId());

		return aDAOOpResult;
	}

	/**
	 * Mirror of EnableSync that stores 0 and clears the in-memory flag.
	 */
	public DAOOpResult DisableSync(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();

		try
		{
			DAOInstanceData aDAOInstanceData = new DAOInstanceData();

			FilterRequestLocal.RunFilter(FID_DISABLE_AUTOSYNC, aDAOInstanceData,Application.getMasterEventId());
			
			StoreMgr.getGlobalConfig(Application.getMasterEventId()).SetMCAutoSync(0);
			
			Application.setAutoSyncEnabled(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.DisableSync", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",Application.getMasterEventId());
			return aDAOOpResult;
		}

		aDAOOpResult.Error = anErrorObject._ErrorCode;
		aDAOOpResult.setMessage("Periodic sync disabled.",Application.getMasterEventId());
		return aDAOOpResult;
	}

	/**
	 * Checks connectivity first and returns the status message when offline without attempting a
	 * sync; otherwise DoForwardSync's boolean chooses between "Uploaded." and the error message.
	 */
	DAOOpResult SaveLeads(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();

		boolean aUploaded;
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			IDevUtil.ConnectStatus aStatus = Application.getTheApp().isConnected();
			if (aStatus.isConnected() == false)
			{
				aDAOOpResult.setMessage(aStatus.msg,eventId);
				return aDAOOpResult;
			}
			aUploaded = Application.getTheVM().DoForwardSync(eventId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.SaveLead", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		String aMessage;

		if ( aUploaded )
		{
			aMessage = "Uploaded.";
		}
		else
		{
			aMessage = "An error occured.";
		}
		aDAOOpResult.setMessage(aMessage,eventId);

		return aDAOOpResult;
	}

	/**
	 * Linear search by question id; returns the question text, or the id itself when no question
	 * matches, e.g. id "7" in a poll without question 7 returns "7". A non-numeric id throws
	 * NumberFormatException to the caller.
	 */
	String GetQuestion(DAOADTPoll aPoll, String anId)
	{
		for (int i = 0; i < aPoll.Questions.length; i++)
		{
			if ( aPoll.Questions[i].Id == Integer.parseInt(anId))
			{
				return aPoll.Questions[i].Text;
			}
		}

		return anId;
	}

	/**
	 * Finds the question first, then the option within it; falls back to the option id string when
	 * either is absent.
	 */
	String GetOption(DAOADTPoll aPoll, String aQuestionId, String anOptionId)
	{
		for (int i = 0; i < aPoll.Questions.length; i++)
		{
			if ( aPoll.Questions[i].Id != Integer.parseInt(aQuestionId))
			{
				continue;
			}

			for (int j = 0; j < aPoll.Questions[i].Options.length; j++)
			{
				if ( aPoll.Questions[i].Options[j].Id == Integer.parseInt(anOptionId))
				{
					return aPoll.Questions[i].Options[j].Text;
				}
			}
		}

		return anOptionId;
	}

	/**
	 * Appends one HTML table row only when the value is non-null and non-empty, so blank fields
	 * are left out of the output entirely.
	 */
	void AddRow(
			StringBuffer aBuffer,
			String aName,
			String aValue)
	{
		if ( aValue != null && aValue.length() > 0)
		{
			aBuffer.append(
					"<tr>" +
					"<td>" + aName + "</td>" +
					"<td>" + aValue + "</td>" +
			"</tr>");
		}
	}

	/**
	 * Renders every extracted lead row as an HTML table and returns whether any rows existed; with
	 * no rows the buffer still receives an empty html/body/table shell.
	 */
	boolean LoadContent(StringBuffer aBuffer) throws Exception
	{
		DAOInstanceData aDAOInstanceData = new DAOInstanceData();
		// Each returned row carries eleven columns: lead id, registration ID, name, company,
		// title, email, phone, notes, question id, option id and answer text.
		DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_EXTRACT_LEAD, aDAOInstanceData,eventId);

		aBuffer.append("<html><body><table>");
		boolean aReturnValue;
		if ( aResponse.RecordList != null && aResponse.RecordList.size() > 0)
		{
			aReturnValue = true;
			aBuffer.append("<tr/>");
			// The poll is resolved once per call and shared by all rows; it is null when no
			// questionnaire poll exists or its JSON does not parse.
			DAOADTPoll aPoll = GetPoll(GetVendorQuestionnairePoll());
			int aLastLeadId = -1;
			for (int i = 0; i < aResponse.RecordList.size(); i++)
			{
				DAOInstanceData aRow = (DAOInstanceData) aResponse.RecordList.elementAt(i);
				int aLeadId = Integer.parseInt(((DAOPropertyData) aRow.DataList.elementAt(0)).Value);
				// Rows of one lead must arrive consecutively: the contact block is written
				// whenever the lead id changes, so rows for leads 5, 5, 9 give the contact for 5,
				// two answer rows, then the contact for 9 and its answer.
				if ( aLastLeadId != aLeadId )
				{
					aLastLeadId = aLeadId;
					String aRegId = ((DAOPropertyData) aRow.DataList.elementAt(1)).Value;
					String aName = ((DAOPropertyData) aRow.DataList.elementAt(2)).Value;
					String aCompany = ((DAOPropertyData) aRow.DataList.elementAt(3)).Value;
					String aTitle = ((DAOPropertyData) aRow.DataList.elementAt(4)).Value;
					String anEmail = ((DAOPropertyData) aRow.DataList.elementAt(5)).Value;
					String aPhone = ((DAOPropertyData) aRow.DataList.elementAt(6)).Value;
					String aNotes = ((DAOPropertyData) aRow.DataList.elementAt(7)).Value;

					AddRow(aBuffer, "Registration ID", aRegId);
					AddRow(aBuffer, "Name", aName);
					AddRow(aBuffer, "Company", aCompany);
					AddRow(aBuffer, "Title", aTitle);
					AddRow(aBuffer, "Email", anEmail);
					AddRow(aBuffer, "Phone", aPhone);
					AddRow(aBuffer, "Notes", aNotes);
				}


				String aQuestionId = ((DAOPropertyData) aRow.DataList.elementAt(8)).Value;
				String anOptionId = ((DAOPropertyData) aRow.DataList.elementAt(9)).Value;
				String aText = ((DAOPropertyData) aRow.DataList.elementAt(10)).Value;
				// Without a poll the caption and option stay empty, so the row shows only the free
				// text under an empty label.
				String anOption = "";
				String aCaption = "";
				if ( aPoll != null )
				{
					if ( aQuestionId.length() > 0)
					{
						aCaption = GetQuestion(aPoll, aQuestionId);
					}

					if ( aQuestionId.length() > 0 && anOptionId.length() > 0)
					{
						anOption = GetOption(aPoll, aQuestionId, anOptionId);
					}
				}
				// The value is option text followed by free text: option "Yes" with text "" gives
				// "Yes"; an empty option and empty text give no row at all.
				AddRow(aBuffer, aCaption, anOption + aText);
			}
		}
		else
			aReturnValue = false;

		aBuffer.append("</table></body></html>");
		return aReturnValue;
	}

	/**
	 * Builds the lead HTML and hands it to the device utility's emailContent only when there was
	 * data; "No data to send." is returned otherwise.
	 */
	DAOOpResult EmailLeads(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();

		boolean aSend;
		try
		{
			StringBuffer aBuffer = new StringBuffer();
			aSend = LoadContent(aBuffer);
			if (aSend == true)
			{
				Application.getTheApp().GetDeviceFactory().GetUtil().emailContent("", aBuffer.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EmailLeads", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		String aMessage;

		if ( aSend == true )
		{
			aMessage = "Email composed.";
		}
		else
		{
			aMessage = "No data to send.";
		}
		aDAOOpResult.setMessage(aMessage,eventId);
		// Error is copied only after a successful build; the exception path returns with the
		// message alone.
		aDAOOpResult.Error = anErrorObject._ErrorCode;


		return aDAOOpResult;
	}

	/**
	 * Writes the same HTML as EmailLeads to Leads.html in the Renvolia folder, replacing nothing
	 * when there is no data.
	 */
	DAOOpResult SaveLeadsLocal(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();

		boolean aSend;
		try
		{
			StringBuffer aBuffer = new StringBuffer();
			aSend = LoadContent(aBuffer);
			if (aSend == true)
			{
				Application.getTheApp().GetDeviceFactory().GetUtil().saveFile("Renvolia", "Leads.html", aBuffer.toString());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Log lines from this method carry the "ActionRequestLocal.EmailLeads" tag, the same
			// as EmailLeads.
			Trace.WriteInfo("ActionRequestLocal.EmailLeads", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		String aMessage;

		if ( aSend == true )
		{
			aMessage = "File saved in Renvolia folder.";
		}
		else
		{
			aMessage = "No data to save.";
		}
		aDAOOpResult.setMessage(aMessage,eventId);
		aDAOOpResult.Error = anErrorObject._ErrorCode;


		return aDAOOpResult;
	}

	
	/**
	 * Sends the lead id then the origin code to FID_MCLIENT_UPDATELEADORIGIN; failures are only
	 * logged, so the calling handler goes on and still reports success. EOCLead passes "128",
	 * trackLeadFromNameImpl "512" and trackLeadFromAttendee "256".
	 */
	void UpdateLeadOrigin(String aLeadId, String anOrigin, int eventId)
	{
		try
		{
			Vector aVector = new Vector();
			aVector.addElement(aLeadId);
			aVector.addElement(anOrigin);

			FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATELEADORIGIN, aVector, eventId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.UpdateLeadOrigin", e.getMessage());
		}
	}

	/**
	 * Captures a lead from typed registration data: validates input, checks whether the attendee
	 * and the lead already exist, inserts the lead only if missing, then stamps its origin and
	 * stores it as the current lead.
	 */
	DAOOpResult EOCLead(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		// This only checks the first property of the instance; the registration ID itself is
		// checked again after the fields are collected.
		if ( !IsLookupdataValid() )
		{
			aDAOOpResult.setMessage("Please enter a valid Registration ID.",eventId);
			return aDAOOpResult;
		}
		DAOInstanceData aDAOInstanceData = 
			(DAOInstanceData)pmList[0]; 
		DAOPropertyData aProperty;

		String aRegistrationId = "";
		String aName = "";
		String aCompany = "";
		String aTitle = "";
		String anEmail = "";
		String aPhone = "";
		String aNotes = "";
		// Fields are picked by property id regardless of position; ids not listed are ignored, a
		// missing id leaves its field as "", and a repeated id keeps the last value.
		for (int i = 0; i < aDAOInstanceData.DataList.size(); i++)
		{
			aProperty = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(i);

			if ( 1200007315 == aProperty.Id )
			{
				aRegistrationId = aProperty.Value;
			}
			else if ( 1200007309 == aProperty.Id )
			{
				aName = aProperty.Value;
			}
			else if ( 1200007310 == aProperty.Id )
			{
				aCompany = aProperty.Value;
			}
			else if ( 1200007313 == aProperty.Id )
			{
				anEmail = aProperty.Value;
			}
			else if ( 1200007311 == aProperty.Id )
			{
				aTitle = aProperty.Value;
			}
			else if ( 1200007320 == aProperty.Id )
			{
				aPhone = aProperty.Value;
			}
			else if ( 1200007312 == aProperty.Id )
			{
				aNotes = aProperty.Value;
			}
		}

		if ( aRegistrationId == null || aRegistrationId.length() == 0)
		{
			aDAOOpResult.setMessage("Please enter a valid Registration ID.",eventId);
			return aDAOOpResult;
		}

		DAOInstanceData aResponse;
		try
		{
			// The whole input instance is passed as the filter's parameters.
			aResponse = FilterRequestLocal.RunFilter(FID_ATTENDEE_EXISTS, aDAOInstanceData,eventId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
			aDAOOpResult.setMessage("Attendee record check failed.",eventId);
			return aDAOOpResult;
		}

		String aId = FilterRequestLocal.GetReturnValue(aResponse);
		boolean anAttendeeExists;
		// An empty return means no attendee; "0" is then stored in the attendee slot of a new lead
		// and EventData later reports "0".
		if ( aId.compareTo("") == 0 )
		{
			aId = "0";
			anAttendeeExists = false;
		}
		else
		{
			anAttendeeExists = true;
		}

		String aLeadType;
		String aLeadSource;
		try
		{
			Vector aVector = new Vector();
			// The first parameter slot is left null; registration ID, lead type and lead source
			// follow, with type and source read from the getTheLM data keys also used by
			// trackLeadFromName2 and trackLeadFromAttendee.
			aVector.add(null);
			aLeadType = Application.getTheLM().getData(1200007203);
			aLeadSource = Application.getTheLM().getData(1200007207);
			aVector.add(aRegistrationId);
			aVector.add(aLeadType);
			aVector.add(aLeadSource);

			aResponse = FilterRequestLocal.RunFilter(FID_MCLIENT_LEAD_EXISTS2, aVector, eventId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
			aDAOOpResult.setMessage("Lead record check failed.",eventId);
			return aDAOOpResult;
		}

		// When a lead already exists its id is kept, so the origin update and the stored current
		// lead id point at the existing record instead of a new one.
		String aLeadId = FilterRequestLocal.GetReturnValue(aResponse);
		boolean aLeadExists;
		if ( aLeadId.compareTo("") == 0 )
		{
			aLeadExists = false;
		}
		else
		{
			aLeadExists = true;
		}

		try
		{
			if ( aLeadExists == false )
			{
				// A new lead gets two fresh numeric ids and one string id from Utilities; the 13
				// values below must keep this order to match the insert filter.
				int aNumericId = Utilities.getNumericId(eventId);
				aLeadId = Utilities.getId(eventId);
				int aDSRPRO = Utilities.getNumericId(eventId);
				Vector aVector = new Vector();

				aVector.addElement(Integer.toString(aNumericId));
				aVector.addElement(aLeadId);
				aVector.addElement(Integer.toString(aDSRPRO));
				aVector.addElement(aId);
				aVector.addElement(aRegistrationId);
				aVector.addElement(aName);
				aVector.addElement(aCompany);
				aVector.addElement(aTitle);
				aVector.addElement(anEmail);
				aVector.addElement(aPhone);
				aVector.addElement(aNotes);
				aVector.addElement(aLeadType);
				aVector.addElement(aLeadSource);

				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEAD2, aVector, eventId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", e.getMessage());
			aDAOOpResult.setMessage("Lead creation failed.",eventId);
			return aDAOOpResult;
		}



		UpdateLeadOrigin(aLeadId, "128",eventId);
		Application.getTheLM().setData(PROPID_LEAD_IDLOCAL, aLeadId);
		// Data carries the lead-exists response, not an insert result, and EventData tells the
		// caller whether the attendee was found.
		aDAOOpResult.Data = aResponse;
		String aMessage;
		if ( anAttendeeExists == true )
		{
			aDAOOpResult.EventData = "1";
		}
		else
		{
			aDAOOpResult.EventData = "0";
		}

		aMessage = "";
		// The "already scanned" message appears only when the lead type is "23003" and the lead
		// existed; every other case returns an empty message.
		if ( aLeadType.compareTo("23003") == 0 &&
				aLeadExists == true)
		{
			aMessage = "This user has already been scanned";
		}

		aDAOOpResult.setMessage(aMessage,eventId);
		return aDAOOpResult;
	}

	/**
	 * Looks up an attendee id with a single null parameter, keeps "-1" if that fails, then creates
	 * a partial lead with lead type "10062" and the found id passed in the lead-source argument.
	 */
	DAOOpResult trackLeadFromName(ErrorObject anErrorObject)
	{
		DAOInstanceData aResponse;
		String anAttendeeId = "-1";
		try
		{
			Vector aVector = new Vector();
			aVector.add(null);

			aResponse = FilterRequestLocal.RunFilter(FID_ATTENDEE_DETAILS_FOR_LOOK_UP, aVector, eventId);
			anAttendeeId = FilterRequestLocal.GetReturnValue(aResponse);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", e.getMessage());
		}

		return trackLeadFromNameImpl(anErrorObject, "10062", anAttendeeId);
	}

	/**
	 * Uses the lead type and lead source stored in the getTheLM data rather than fixed values.
	 */
	DAOOpResult trackLeadFromName2(ErrorObject anErrorObject)
	{
		return trackLeadFromNameImpl(anErrorObject, 
				Application.getTheLM().getData(1200007203), Application.getTheLM().getData(1200007207));
	}

	/**
	 * Always inserts a new partial lead without an existence check, so each call adds a record;
	 * attendee id "0" and name "<unknown>" fill the known-data slots. pmList[0] must still be a
	 * DAOInstanceData because of the cast.
	 */
	DAOOpResult trackLeadFromNameImpl(ErrorObject anErrorObject, 
			String aLeadType, String aLeadSoucre)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		DAOInstanceData aDAOInstanceData = 
			(DAOInstanceData)pmList[0]; 

		String aLeadId;
		try
		{
			int aNumericId = Utilities.getNumericId(eventId);
			aLeadId = Utilities.getId(eventId);
			int aDSRPRO = Utilities.getNumericId(eventId);
			Vector aVector = new Vector();

			aVector.addElement(Integer.toString(aNumericId));
			aVector.addElement(aLeadId);
			aVector.addElement(Integer.toString(aDSRPRO));
			aVector.addElement("0");
			aVector.addElement("<unknown>");
			aVector.addElement("");
			aVector.addElement("");
			aVector.addElement("");
			aVector.addElement("");
			aVector.addElement("");
			aVector.addElement("");
			aVector.addElement(aLeadType);
			aVector.addElement(aLeadSoucre);

			FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEADPARTIAL2, aVector, eventId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromName", e.getMessage());
			aDAOOpResult.setMessage("Lead creation failed.",eventId);
			return aDAOOpResult;
		}

		UpdateLeadOrigin(aLeadId, "512", eventId);
		Application.getTheLM().setData(PROPID_LEAD_IDLOCAL, aLeadId);
		// No response data is returned, and EventData "0" reports no known attendee.
		aDAOOpResult.Data = null;
		aDAOOpResult.EventData = "0";
		aDAOOpResult.setMessage("",eventId);

		return aDAOOpResult;
	}

	/**
	 * Creates or reuses a lead for a chosen attendee: attendee id and name come from the input by
	 * property id, the name decides whether to look for an existing lead, and the result is
	 * stamped with origin "256".
	 */
	DAOOpResult trackLeadFromAttendee(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		DAOInstanceData aDAOInstanceData = 
			(DAOInstanceData)pmList[0]; 
		DAOPropertyData aProperty;

		String anAttendeeId = "0";
		String anAttendeeName = "";
		for (int i = 0; i < aDAOInstanceData.DataList.size(); i++)
		{
			aProperty = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(i);

			if ( 2300001 == aProperty.Id )
			{
				anAttendeeId = aProperty.Value;
			}
			else if ( 2300375 == aProperty.Id )
			{
				anAttendeeName = aProperty.Value;
			}
		}

		// A missing id stays "0" and is rejected here; a non-numeric id throws
		// NumberFormatException out of this method, since no handler covers this parse.
		if ( Integer.parseInt(anAttendeeId) <= 0)
		{
			aDAOOpResult.setMessage("Invalid Attendee.",eventId);
			return aDAOOpResult;
		}

		DAOInstanceData aResponse = null;
		String aLeadId;
		boolean aLeadExists;
		String aLeadType = Application.getTheLM().getData(1200007203);
		String aLeadSoucre = Application.getTheLM().getData(1200007207);

		// The existence check is by attendee name, type and source; with no name a new lead is
		// always created under "<unknown>".
		if ( anAttendeeName.length() > 0)
		{
			aLeadExists = false;
			try
			{
				Vector aVector = new Vector();
				aVector.add(null);
				aVector.add(anAttendeeName);
				aVector.add(aLeadType);
				aVector.add(aLeadSoucre);

				aResponse = FilterRequestLocal.RunFilter(FID_MCLIENT_LEAD_EXISTS2, aVector, eventId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", e.getMessage());
				aDAOOpResult.setMessage("Lead record check failed.",eventId);
				return aDAOOpResult;
			}

			aLeadId = FilterRequestLocal.GetReturnValue(aResponse);
			if ( aLeadId.compareTo("") == 0 )
			{
				aLeadExists = false;
			}
			else
			{
				aLeadExists = true;
			}
		}
		else
		{
			anAttendeeName = "<unknown>";
			aLeadExists = false;
			aLeadId = "";
		}


		try
		{
			if ( aLeadExists == false )
			{
				int aNumericId = Utilities.getNumericId(eventId);
				aLeadId = Utilities.getId(eventId);
				int aDSRPRO = Utilities.getNumericId(eventId);
				Vector aVector = new Vector();

				aVector.addElement(Integer.toString(aNumericId));
				aVector.addElement(aLeadId);
				aVector.addElement(Integer.toString(aDSRPRO));
				aVector.addElement(anAttendeeId);
				aVector.addElement(anAttendeeName);
				aVector.addElement("");
				aVector.addElement("");
				aVector.addElement("");
				aVector.addElement("");
				aVector.addElement("");
				aVector.addElement("");
				aVector.addElement(aLeadType);
				aVector.addElement(aLeadSoucre);

				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEAD2, aVector, eventId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.trackLeadFromAttendee", e.getMessage());
			aDAOOpResult.setMessage("Lead creation failed.",eventId);
			return aDAOOpResult;
		}



		// EventData is always "1" here, and Data is the existence response, or null when no name
		// was given.
		UpdateLeadOrigin(aLeadId, "256", eventId);
		Application.getTheLM().setData(PROPID_LEAD_IDLOCAL, aLeadId);
		aDAOOpResult.Data = aResponse;
		aDAOOpResult.EventData = "1";

		aDAOOpResult.setMessage("",eventId);
		return aDAOOpResult;
	}

	/**
	 * Adds a session to the user's schedule: reads the sync flag, inserts or refreshes the
	 * schedule row, mirrors it through ADDEventManager when sync is on, adds every presenter of
	 * the session, then resolves polls.
	 */
	DAOOpResult AddToSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		
		/*********CALENDAR SYNC*******************************/
		int calendarSyncDefault = getCalendarSyncEnabled(eventId);
		
		/*****************************************************/
		try
		{
		    DAOInstanceData aDAOInstanceData = 
			(DAOInstanceData)pmList[0];
		    int calendarEventId = aDAOInstanceData.InstanceId;
			
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
	       	    FID_MCLIENTEXISTSINSCHEDULE, (DAOInstanceData)pmList[0],eventId);

			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);
	       	Vector aVector = new Vector();

	       	// An id of null, "" or "0" all mean "not scheduled", so a new row is inserted; any
	       	// other id updates the existing row.
	       	if ( aSchedItemId == null || aSchedItemId.compareTo("") == 0
	       		|| aSchedItemId.compareTo("0") == 0)
	       	{
	   			aVector = new Vector();

	   			// A new row gets a fresh numeric id and the session's InstanceId.
	   			aVector.addElement(Integer.toString(Utilities.getNumericId(eventId)));
	   			aVector.addElement(Integer.toString(aDAOInstanceData.InstanceId));

	       		FilterRequestLocal.RunFilter(FID_MCLIENT_ADDTOSCHEDULELOCAL, aVector, eventId);
	       	}
	       	else
	       	{
	       		// An update passes only the existing schedule item id.
	       		aVector.addElement(aSchedItemId);
	       		FilterRequestLocal.RunFilter(FID_MCLIENTUPDATESCHEDULE, aVector, eventId);
	       	}
	       	
	       	/***************CALENDAR SYNC******************************/
			if(calendarSyncDefault == 1)
			{
				//First remove from schedule if it already exists
				ADDEventManager.RemoveFromGoogleCalendar(23003, aDAOInstanceData, eventId);
				//Add it now
				ADDEventManager.AddToGoogleCalendar(23003, aDAOInstanceData, eventId);
			}
			/*********************************************************/
			
			/********************ADD ANY PRESENTERS********************/
			aVector = new Vector();
			// Each presenter is handled by the static AddPresenterToSchedule with calendar sync
			// off; one failing presenter aborts the rest and turns the whole action into an error
			// even though the session row was already written.
			aVector.addElement(Integer.toString(calendarEventId));
			aResponse = FilterRequestLocal.RunFilter(FID_MC_GET_PRESENTERS_IN_SESSION, aVector, eventId);
			DAOInstanceData presenter = null;
			if(aResponse != null && aResponse.RecordList != null)
			{
				for(int i=0; i < aResponse.RecordList.size(); i++)
				{
					presenter = (DAOInstanceData)aResponse.RecordList.elementAt(i);
					int presenterId = Integer.parseInt(((DAOPropertyData)presenter.DataList.elementAt(0)).Value);
					//don't add to calendar separately
					AddPresenterToSchedule(presenterId, false, eventId);
				}
				
			}
			/***********************************************************************/
			
			
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("AddToSched",  e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		// Runs only on the success path, after all schedule writes.
		Application.ResolvePollWithTarget(eventId);
		aDAOOpResult.setMessage("Event added to your schedule.",eventId);
		return aDAOOpResult;
	}

	/**
	 * Removes a session and its presenters from the schedule; unlike AddToSchedule, the
	 * ADDEventManager removal is made without checking the sync flag.
	 */
	DAOOpResult RemoveFromSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVEFROMSCHEDULELOCAL, (DAOInstanceData)pmList[0],eventId);
			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);
			DAOInstanceData aDAOInstanceData = (DAOInstanceData)pmList[0];
			int calendarEventId = aDAOInstanceData.InstanceId;
			
			/****************************************************/
	       	ADDEventManager.RemoveFromGoogleCalendar(23003, aDAOInstanceData, eventId);
	       	
	       	
			/********************REMOVE ANY PRESENTERS********************/
			
			Vector aVector = new Vector();
			aVector.addElement(Integer.toString(calendarEventId));
			// Presenters are looked up by the session's InstanceId after its schedule row is
			// removed, and each is removed with calendar sync off.
			aResponse = FilterRequestLocal.RunFilter(FID_MC_GET_PRESENTERS_IN_SESSION, aVector, eventId);
			DAOInstanceData presenter = null;
			if(aResponse != null && aResponse.RecordList != null)
			{
				for(int i=0; i < aResponse.RecordList.size(); i++)
				{
					presenter = (DAOInstanceData)aResponse.RecordList.elementAt(i);
					int presenterId = Integer.parseInt(((DAOPropertyData)presenter.DataList.elementAt(0)).Value);
					//false - don't sync to remove from google calendar
					RemovePresenterFromSchedule(presenterId, false, eventId);
				}
				
			}
			/***********************************************************************/
			

		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("RemoveFromSched", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}


		Application.ResolvePollWithTarget(eventId);

		aDAOOpResult.setMessage("Event removed from your schedule", eventId);

		return aDAOOpResult;
	}
	
	/**
	 * Inserts a to-do item only when none exists; when one exists nothing is written, yet the
	 * success message is still returned.
	 */
	DAOOpResult AddToDoToSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_MCLIENTEXISTSINSCHEDULE1, (DAOInstanceData)pmList[0],eventId);
			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);
	       	Vector aVector = new Vector();

	       	if ( aSchedItemId == null || aSchedItemId.compareTo("") == 0
	       		|| aSchedItemId.compareTo("0") == 0)
	       	{
	   			
	   			// The same fresh numeric id fills the first two slots, followed by a string id,
	   			// the title from property 0 and the agenda item from property 1.
	   			String aDSRPROId =  Integer.toString(Utilities.getNumericId(eventId));
	   			aVector.addElement(aDSRPROId);
	   			aVector.addElement(aDSRPROId);
	   			aVector.addElement(Utilities.getId(eventId));

	   			DAOInstanceData aDAOInstanceData = (DAOInstanceData)pmList[0];
	   			String aTitle = ((DAOPropertyData) aDAOInstanceData.DataList.elementAt(0)).Value;
	   			String anAgendaItem = ((DAOPropertyData) aDAOInstanceData.DataList.elementAt(1)).Value;

	   			aVector.addElement(aTitle);
	   			aVector.addElement(anAgendaItem);

	       		FilterRequestLocal.RunFilter(FID_MCLIENT_ADDTODOTOSCHEDULE, aVector, eventId);
	       	}
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("AddToSched",  e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Item added to your <STRID_OBJ_TODO_NAME>.",eventId);
		return aDAOOpResult;
	}

	/**
	 * The whole input instance goes to the remove filter; the returned value does not change the
	 * outcome.
	 */
	DAOOpResult RemoveToDoFromSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_MCLIENT_REMOVETODOFROMSCHEDULE, (DAOInstanceData)pmList[0],eventId);
			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);

		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("RemoveFromSched",e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}


		aDAOOpResult.setMessage("Item removed from your <STRID_OBJ_TODO_NAME>.",eventId);
		return aDAOOpResult;
	}

	/**
	 * Same insert-or-update flow as AddToSchedule, keyed by the exhibitor instance, with no
	 * calendar or presenter steps.
	 */
	DAOOpResult AddExhibitorToSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
	       	    FID_MCLIENT_EXHIBITOREXISTSINSCHEDULE, (DAOInstanceData)pmList[0],eventId);
			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);
	       	Vector aVector = new Vector();

	       	if ( aSchedItemId == null || aSchedItemId.compareTo("") == 0
	       		|| aSchedItemId.compareTo("0") == 0)
	       	{
	   			aVector = new Vector();

	   			aVector.addElement(Integer.toString(Utilities.getNumericId(eventId)));
	   			aVector.addElement(Integer.toString(((DAOInstanceData)pmList[0]).InstanceId));

	       		FilterRequestLocal.RunFilter(FID_MCLIENT_ADDEXHIBITORSCHEDULELOCAL, aVector, eventId);
	       	}
	       	else
	       	{
	       		aVector.addElement(aSchedItemId);
	       		FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATEEXHIBITORSCHEDULE, aVector, eventId);
	       	}
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("AddExhibitorToSchedule",  e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Company added to your To Do List",eventId);
		return aDAOOpResult;
	}

	/**
	 * Passes the whole instance to the remove filter and reports success whenever it does not
	 * throw.
	 */
	DAOOpResult RemoveExhibitorFromSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
	       		FID_MCLIENT_REMOVEEXHIBITORFROMSCHEDULELOCAL, (DAOInstanceData)pmList[0],eventId);
			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);

		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("RemoveExhibitorFromSchedule", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}


		aDAOOpResult.setMessage("Company removed from your To Do List",eventId);
		return aDAOOpResult;
	}

	/**
	 * Notes are read from property index 2 and saved against the instance's InstanceId; both
	 * values are positional, so the input layout must put notes third.
	 */
	DAOOpResult SaveMyScheduleNotes(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			Vector aVector = new Vector();
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0];

			DAOPropertyData aProperty = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(2);
			int aCalendarEventId =  aDAOInstanceData.InstanceId;
			String aNotes =  aProperty.Value;

			aVector.addElement(Integer.toString(aCalendarEventId));
			aVector.addElement(aNotes);

	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_UPDATE_MY_SCHEDULE_NOTES, aVector,eventId);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("SaveMyScheduleNotes", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Saved Successfully.",eventId);
		return aDAOOpResult;
	}

	/**
	 * Same as SaveMyScheduleNotes but reads notes from index 3 and uses the paper-notes filter;
	 * its log tag is "SaveMyScheduleNotes".
	 */
	DAOOpResult SaveMyPaperNotes(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			Vector aVector = new Vector();
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0];

			DAOPropertyData aProperty = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(3);
			int aCalendarEventId =  aDAOInstanceData.InstanceId;
			String aNotes =  aProperty.Value;

			aVector.addElement(Integer.toString(aCalendarEventId));
			aVector.addElement(aNotes);

	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_MC_SAVE_NOTES_FOR_PAPER, aVector,eventId);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("SaveMyScheduleNotes", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Saved Successfully.",eventId);
		return aDAOOpResult;
	}


	/**
	 * Reads an id, schedule notes and favourite notes from indexes 2, 3 and 4, but sends them as
	 * notes, notes, id to match the filter's parameter order.
	 */
	DAOOpResult SaveNotes(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			Vector aVector = new Vector();
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0];

			DAOPropertyData aProperty2 = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(2);
			DAOPropertyData aProperty3 = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(3);
			DAOPropertyData aProperty4 = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(4);
			String aDSRPROID =  aProperty2.Value;
			String aSchedNotes =  aProperty3.Value;
			String aFavNotes =  aProperty4.Value;

			aVector.addElement(aSchedNotes);
			aVector.addElement(aFavNotes);
			aVector.addElement(aDSRPROID);


	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_UPDATE_NOTES_FAVORITES, aVector,eventId);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("SaveNotes", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Saved Successfully.",eventId);
		return aDAOOpResult;
	}

	/**
	 * Sends subject, event date and new-item text from indexes 0, 1 and 2 in that order.
	 */
	DAOOpResult SaveNewItem(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			Vector aVector = new Vector();
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0];

			DAOPropertyData aProperty0 = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(0);
			DAOPropertyData aProperty1 = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(1);
			DAOPropertyData aProperty2 = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(2);

			String aSubject = aProperty0.Value;
			String anEventDate = aProperty1.Value;
			String aNewItems = aProperty2.Value;

			aVector.addElement(aSubject);
			aVector.addElement(anEventDate);
			aVector.addElement(aNewItems);

	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_FID_UPDATE_MY_NEW_ITEM, aVector,eventId);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("savenewitem", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Saved Successfully.",eventId);
		return aDAOOpResult;
	}


	/**
	 * Calls IUDPresenterToFav with flag "0"; when a notes property was present its "Notes saved
	 * successfully." message is kept, otherwise the added message is set.
	 */
	DAOOpResult AddPresenterToFav(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			aDAOOpResult = IUDPresenterToFav(anErrorObject, "0");
			if ( aDAOOpResult.getMessage() == null)
			{
				aDAOOpResult.Error = anErrorObject._ErrorCode;
				aDAOOpResult.setMessage("Presenter added to your favorites.",eventId);
			}
		 }
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("AddPresenterToFav", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}
		 return aDAOOpResult;
	}

	/**
	 * Calls IUDPresenterToFav with flag "1" and always replaces its message with the removed
	 * message.
	 */
	DAOOpResult RemovePresenterFromFav(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			IUDPresenterToFav(anErrorObject, "1");

			aDAOOpResult.Error = anErrorObject._ErrorCode;
			aDAOOpResult.setMessage("Presenter removed from your favorites.",eventId);
		 }
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("AddPresenterToFav", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}
		 return aDAOOpResult;
	}


	/**
	 * Splits the key property on "_" and sends parts 0, 2 and 3, skipping part 1: "11_22_33_44"
	 * sends 11, 33 and 44. A key with fewer than four parts throws to the caller's handler. The
	 * notes property is optional and sends "" when absent.
	 */
	DAOOpResult IUDPresenterToFav(ErrorObject anErrorObject, String anUpdate) throws Exception
	{

		DAOOpResult aDAOOpResult = new DAOOpResult();
		String aKey = Utilities.FindData(((DAOInstanceData)pmList[0]).DataList, 
			1200011015, "").Value;
		String[] aKeyValues = Utilities.split_Str(aKey, "_");

		DAOPropertyData aProperty = Utilities.FindData(((DAOInstanceData)pmList[0]).DataList, 
			1200012704, "");


		Vector aVector = new Vector();

		aVector.addElement(Integer.toString(Utilities.getNumericId(eventId)));
		aVector.addElement(aKeyValues[0]);
		aVector.addElement(aKeyValues[2]);
		aVector.addElement(aKeyValues[3]);
		aVector.addElement(anUpdate);
		aVector.addElement((aProperty != null) ? aProperty.Value : "");

		DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
			FID_MC_IUD_PAPER_TO_FAV_LOCAL, aVector,eventId);

		// A message is set only when a notes property exists; otherwise the result comes back with
		// no message for the caller to fill in.
		if ( aProperty != null)
		{
			aDAOOpResult.Error = anErrorObject._ErrorCode;
			aDAOOpResult.setMessage("Notes saved successfully.",eventId);
		}

		return aDAOOpResult;
	}

	/**
	 * Adds or refreshes one presenter's schedule row by presenter id, then loads the presenter's
	 * details and, only when both the user's sync flag is 1 and syncToCalendar is true, removes
	 * and re-adds the presenter entry through ADDEventManager with event type 12000111.
	 */
	static void AddPresenterToSchedule(int aPresenterId,boolean syncToCalendar, int eventId) throws Exception
	{
		Vector aVectorOfParams = new Vector();
		DAOInstanceData aResponse;
		String aPaperDetailId;
		
		int presenterEventTypeId = 12000111;

		aVectorOfParams.addElement(Integer.toString(aPresenterId));

		aResponse = FilterRequestLocal.RunFilter(
				FID_MC_PAPER_EXISTS_IN_SCHEDULE, aVectorOfParams, eventId);
		aPaperDetailId = FilterRequestLocal.GetReturnValue(aResponse);
		
		/*********CALENDAR SYNC*******************************/
		int calendarSyncDefault = getCalendarSyncEnabled(eventId);
		
		/*****************************************************/

		aVectorOfParams.removeAllElements();

		// null, "" and "0" all mean "not yet scheduled", so a new row gets a fresh numeric id;
		// otherwise the existing row id is updated.
		if ( aPaperDetailId == null || aPaperDetailId.compareTo("") == 0
			|| aPaperDetailId.compareTo("0") == 0)
		{
				aVectorOfParams.addElement(Integer.toString(Utilities.getNumericId(eventId)));
				aVectorOfParams.addElement(Integer.toString(aPresenterId));

			aResponse = FilterRequestLocal.RunFilter(
					FID_MC_ADD_PAPER_TO_SCHEDULE_LOCAL, aVectorOfParams, eventId);
		}
		else
		{
			aVectorOfParams.addElement(aPaperDetailId);
			aResponse = FilterRequestLocal.RunFilter(
					FID_MC_UPDATE_PAPER_TO_SCHEDULE_LOCAL, aVectorOfParams, eventId);
		}
	    DAOInstanceData presenterData;

	    /**************CREATE PRESENTERINSTANCE DATA AND RUN SCHEDULER FOR CALENDAR SYNC NOTIFICATION**************/
		Vector aVector = new Vector();
		aVector.addElement(Integer.toString(aPresenterId));
		
		aResponse = FilterRequestLocal.RunFilter(FID_MC_PRESENTER_DETAILS, aVector, eventId);
		
		// Details are loaded even when no calendar work follows, so an empty details result throws
		// after the schedule row has already been written.
		presenterData = (DAOInstanceData)aResponse.RecordList.elementAt(0);
		
		/*****************************************************/
		if(calendarSyncDefault == 1 && syncToCalendar)
		{
			//Remove from google calendar first and then add it again
			ADDEventManager.RemoveFromGoogleCalendar(presenterEventTypeId, presenterData, eventId);
			ADDEventManager.AddToGoogleCalendar(presenterEventTypeId, presenterData, eventId);
		}
	}

	/**
	 * Wraps the static helper for a single presenter with calendar sync requested.
	 */
	DAOOpResult AddPresenterToSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0]; 

			AddPresenterToSchedule(aDAOInstanceData.InstanceId, true, eventId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("AddPresenterToSchedule",  e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Presenter added to your schedule.",eventId);
		return aDAOOpResult;
	}

	/**
	 * Loads the presenter's details before removing the schedule row, so the ADDEventManager
	 * removal can still use them afterwards; an empty details result throws before anything is
	 * removed.
	 */
	static void RemovePresenterFromSchedule(int aPresenterId,boolean syncToCalendar, int eventId) throws Exception
	{
		Vector aVectorOfParams = new Vector();
		DAOInstanceData aResponse;
		int presenterEventTypeId = 12000111;
		/*****************CALENDAR SYNC***************/
	    DAOInstanceData presenterData;
	    /********PREPARE PRESENTER DATA FOR GOOGLE CALENDAR***************************/
		Vector aVector = new Vector();
		aVector.addElement(Integer.toString(aPresenterId));
		
		aResponse = FilterRequestLocal.RunFilter(FID_MC_PRESENTER_DETAILS, aVector, eventId);
		
		presenterData = (DAOInstanceData)aResponse.RecordList.elementAt(0);
		/*****************************/
		
		aVectorOfParams.addElement(Integer.toString(aPresenterId));

		aResponse = FilterRequestLocal.RunFilter(
			FID_MC_REMOVE_PAPER_FROM_SCHEDULE_LOCAL, aVectorOfParams, eventId);
		String aNoOfRowsReturned = FilterRequestLocal.GetReturnValue(aResponse);
		
		if(syncToCalendar)
			ADDEventManager.RemoveFromGoogleCalendar(presenterEventTypeId,presenterData, eventId);

	}

	/**
	 * Wraps the static helper with calendar sync on and reports success unless it throws.
	 */
	DAOOpResult RemovePresenterFromSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0]; 
			
			RemovePresenterFromSchedule(aDAOInstanceData.InstanceId, true, eventId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("RemovePresenterFromSchedule",  e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Presenter removed from your schedule.",eventId);
		return aDAOOpResult;
	}


	/**
	 * Looks up an exhibitor booth from the typed name; on a match stores the booth id in the
	 * getTheLM data under key 2001801 and adds a virtual lead for it, otherwise reports no
	 * exhibitor.
	 */
	DAOOpResult EOCLookup(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		if ( !IsLookupdataValid() )
		{
			aDAOOpResult.setMessage("Please enter a valid name.",eventId);
			return aDAOOpResult;
		}

		DAOInstanceData aResponse = null;
		try
		{
			boolean anAllowOffline = 
				Application.AllowOffline(Integer.toString(FID_VENDOR_BOOTH_EXISTS));
			// The booth filter runs only when offline use is allowed for it and it is marked
			// local; otherwise aResponse stays null and goes to GetReturnValue as null.
			if ( anAllowOffline && 
					Application.getTheOfflineHelper().IsLocal(FID_VENDOR_BOOTH_EXISTS))
			{
				aResponse = FilterRequestLocal.RunFilter(FID_VENDOR_BOOTH_EXISTS,(DAOInstanceData)pmList[0],eventId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("EOCLookup", e.getMessage());
			aDAOOpResult.setMessage("Exhibitor record check failed.",eventId);
			return aDAOOpResult;
		}

		String aVendorBoothId = FilterRequestLocal.GetReturnValue(aResponse);
		boolean aVendorBoothExistsValue;
		if ( aVendorBoothId == null || aVendorBoothId.compareTo("") == 0
			|| aVendorBoothId.compareTo("0") == 0)
		{
			aVendorBoothExistsValue = false;
			aVendorBoothId = "0";
		}
		else
		{
			aVendorBoothExistsValue = true;
		}

		if ( aVendorBoothExistsValue == true )
		{
			try
			{
				Application.getTheLM().setData(2001801, aVendorBoothId);
				Vector aVector = new Vector();

				aVector.addElement(aVendorBoothId);
				// The virtual lead is created from the booth id and the code "64".
				aVector.addElement(Integer.toString(64));

				FilterRequestLocal.RunFilter(FID_MC_ADD_VIRTUAL_LEAD, aVector, eventId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Trace.WriteInfo("EOCLookup", e.getMessage());
				// A failed virtual-lead insert returns without setting any message.
				return aDAOOpResult;
			}
			aDAOOpResult.setMessage("",eventId);
		}
		else
		{
			aDAOOpResult.setMessage("No exhibitor found.",eventId);
			// The error code is changed on the ErrorObject only; aDAOOpResult.Error was copied
			// earlier and stays 0, so the caller sees -1 through the Response's ErrorObject.
			anErrorObject._ErrorCode = -1;
		}

		return aDAOOpResult;
	}
	
	/**
	 * Same insert-or-update flow as AddExhibitorToSchedule, applied to attendee contacts.
	 */
	private DAOOpResult AddAttendeeToSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
	       	    FID_MCLIENT_ATTENDEEEXISTSINSCHEDULE, (DAOInstanceData)pmList[0],eventId);
			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);
	       	Vector aVector = new Vector();

	       	if ( aSchedItemId == null || aSchedItemId.compareTo("") == 0
	       		|| aSchedItemId.compareTo("0") == 0)
	       	{
	   			aVector = new Vector();

	   			aVector.addElement(Integer.toString(Utilities.getNumericId(eventId)));
	   			aVector.addElement(Integer.toString(((DAOInstanceData)pmList[0]).InstanceId));

	       		FilterRequestLocal.RunFilter(FID_MCLIENT_ADDATTENDEESCHEDULELOCAL, aVector, eventId);
	       	}
	       	else
	       	{
	       		aVector.addElement(aSchedItemId);
	       		FilterRequestLocal.RunFilter(FID_MCLIENT_UPDATEATTENDEESCHEDULE, aVector, eventId);
	       	}
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("AddAttendeeToSchedule",  e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Attendee added to My Contacts.",eventId);
		return aDAOOpResult;
	}

	
	/**
	 * Passes the whole instance to the remove filter and reports success unless it throws.
	 */
	DAOOpResult RemoveAttendeeFromSchedule(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
	       		FID_MCLIENT_REMOVEATTENDEEFROMSCHEDULELOCAL, (DAOInstanceData)pmList[0],eventId);
			String aSchedItemId = FilterRequestLocal.GetReturnValue(aResponse);

		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("RemoveAttendeeFromSchedule", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}


		aDAOOpResult.setMessage("Attendee removed from My Contacts.",eventId);
		return aDAOOpResult;
	}

	/**
	 * Turns calendar sync on or off from the input property; turning it on also pushes the user's
	 * existing schedule to the calendar through ADDEventManager. A missing or non-numeric property
	 * makes parseInt throw and ends in the error message.
	 */
	DAOOpResult SaveCalendarSyncOptions(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		try
		{
			DAOInstanceData aDAOInstanceData = (DAOInstanceData)pmList[0];
			DAOPropertyData aDAOPropertyData;
			Vector params;
			
			String calendarSyncEnabled = null;
			int i;
			for (i = 0; i < aDAOInstanceData.DataList.size(); i++)
			{
				aDAOPropertyData = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(i);

				if ( PROPID_ATTENDEE_CALENDAR_SYNC_ENABLED == aDAOPropertyData.Id )
				{
					calendarSyncEnabled = aDAOPropertyData.Value;
				}
			}
			
			int syncEnabled = Integer.parseInt(calendarSyncEnabled);
			
			String sAttendeeId = Integer.toString(Application.getUserId(eventId));
			params = new Vector();
			params.addElement(sAttendeeId);
			
			if(syncEnabled == 1)
			{
				DAOInstanceData scheduleData = null;
				
				//update calendar sync enable in attendee
				FilterRequestLocal.RunFilter(FID_UPDATE_CALENDAR_SYNC_ENABLE, params,eventId);
				
				//get all schedule data
				scheduleData = FilterRequestLocal.RunFilter(FID_MC_SCHEDULE_FOR_SYNC, params,eventId);
				// The event-type column is found once from the first record's property ids and
				// then read by position in every record, so all records must share the same column
				// order.
				int eventTypeIndex = -1;
				if(scheduleData.RecordList != null && scheduleData.RecordList.size() > 0)
				{
					DAOInstanceData scheduleInstance = (DAOInstanceData)scheduleData.RecordList.elementAt(0);
					int index;
					for(index = 0; index < scheduleInstance.DataList.size(); index++)
					{
						aDAOPropertyData = (DAOPropertyData) scheduleInstance.DataList.elementAt(index);

						if ( PROPID_ATTENDEE_SCHEDULE_EVENTTYPE == aDAOPropertyData.Id )
						{
							eventTypeIndex = index;
							break;
						}
					}
					
					if(scheduleData.RecordList != null && scheduleData.RecordList.size() > 0)
					{
						for(int scheduleIndex = 0; scheduleIndex < scheduleData.RecordList.size(); scheduleIndex++)
						{
							DAOInstanceData scheduleRecord = (DAOInstanceData)scheduleData.RecordList.elementAt(scheduleIndex);
							int eventTypeId = Integer.parseInt(((DAOPropertyData)scheduleRecord.DataList.elementAt(eventTypeIndex)).Value);
							// Only event types 23003, 10058 and 12000044 are pushed; records of
							// any other type are skipped.
							if(23003 == eventTypeId)
								ADDEventManager.addEventDataToCalendar(23003, scheduleRecord,eventId);
							else if(10058 == eventTypeId)
								ADDEventManager.addEventDataToCalendar(10058, scheduleRecord,eventId);
							else if(12000044 == eventTypeId)
								ADDEventManager.addEventDataToCalendar(12000044, scheduleRecord,eventId);
						}
					}
				}
				aDAOOpResult.setMessage("Calendar sync enabled.",eventId);
			}
			else
			{
				// Any value other than 1, including 0 or 2, runs the disable filter.
				FilterRequestLocal.RunFilter(FID_UPDATE_CALENDAR_SYNC_DISABLE, params,eventId);
				aDAOOpResult.setMessage("Calendar sync disabled.",eventId);
			}
			return aDAOOpResult;
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
			Trace.WriteInfo("SaveCalendarSyncOptions", ex.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}
		
	}
	
	
	/**
	 * Inserts an audit record from five String parameters: action, old value, new value, object
	 * name and value id. Nulls for old and new become "", and the filter receives them in a
	 * different order: new id, action, old, object name, value id, new, user id. Any failure,
	 * including a cast error, is silently ignored and Run returns a null DAOOpResult for this
	 * action.
	 */
	void auditAction()
	{

		String anAction;
	    String anOldValue;
	    String aNewValue;
	    String anObjectName;
	    String aValueId;
	    int anObjectId;
	    
	    try 
	    {
		    anAction = (String)pmList[0];
		    anOldValue = (String)pmList[1];
		    aNewValue = (String)pmList[2];
		    anObjectName = (String)pmList[3];
		    aValueId = (String)pmList[4];
		    anObjectId = Utilities.getNumericId(eventId);
		
			String anOldValue1 = (anOldValue == null ? "" : anOldValue);
			String aNewValue1 = (aNewValue == null ? "" : aNewValue);
			int aUserId = Application.getUserId(eventId);
	
			final Vector params = new Vector();
	
			params.addElement(String.valueOf(anObjectId));
			params.addElement(anAction);
			params.addElement(anOldValue1);
			params.addElement(anObjectName);
			params.addElement(aValueId);
			params.addElement(aNewValue1);
			params.addElement(Integer.toString(aUserId));
			FilterRequestLocal.RunFilter(FID_MC_INSERT_AUDIT,params,eventId);
		}
		catch(Exception ex)
		{
	
		}   
	}
	
	/**
	 * Ensures a notes record exists for the appointment, creating one with a fresh id and the
	 * InstanceId when the check returns null, "" or "0"; no message is set on success.
	 */
	DAOOpResult AddAppointmentNotes(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		try
		{
			DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
						             FID_MC_CHECK_NOTES_OF_APPOINTMENT,
						             (DAOInstanceData)pmList[0],eventId);
			String aNotesItemId = FilterRequestLocal.GetReturnValue(aResponse);																			 
			  
			DAOInstanceData aDAOInstanceData =     (DAOInstanceData)pmList[0];
			int calendarEventId = aDAOInstanceData.InstanceId;
			Vector aVector = new Vector();

	    	if ( aNotesItemId == null || aNotesItemId.compareTo("") == 0
			    		|| aNotesItemId.compareTo("0") == 0)
	    	{
				aVector = new Vector();
	
				aVector.addElement(Integer.toString(Utilities.getNumericId(eventId)));
					aVector.addElement(Integer.toString(calendarEventId));
	       		FilterRequestLocal.RunFilter(FID_CREATE_NOTES_RECORD_IN_APPOINTMENTNOTES, aVector, eventId);
	    	}
		}
	  	catch (Exception e)
		{
		   e.printStackTrace();
		   Trace.WriteInfo("AddAppointmentNotes", e.getMessage());
		   aDAOOpResult.setMessage("An error occured.",eventId);
		   return aDAOOpResult;
		}
	
		return aDAOOpResult;
	}

	/**
	 * Notes come from property index 1 and are saved against the appointment's InstanceId.
	 */
	DAOOpResult SaveAppointmentNotes(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		try
		{
			Vector aVector = new Vector();
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0];
			
			DAOPropertyData aProperty = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(1);
			String aNotes =  aProperty.Value;
			int aCalendarEventId =  aDAOInstanceData.InstanceId;
			
			aVector.addElement(Integer.toString(aCalendarEventId));
			aVector.addElement(aNotes);
			DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_UPDATE_APPOINTMENT_NOTES, aVector,eventId);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("SaveAppointmentNotes", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}
		aDAOOpResult.setMessage("Saved Successfully",eventId);
		return aDAOOpResult;
	}
	
	/*******BLC calendar sync methods*********************/
	
	DAOOpResult SaveBLCCalendarSyncOptions(ErrorObject anErrorObject)
	{
		// Applies both the reminder flag and the BLC sync flag from the input; both properties are
		// required, since a null value makes parseInt throw. Values other than 0 or 1 leave that
		// setting unchanged, yet "Saved Successfully" is still returned.
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		try
		{
			DAOInstanceData aDAOInstanceData = (DAOInstanceData)pmList[0];
			DAOPropertyData aDAOPropertyData;
			Vector params;
			
			String calendarSyncEnabled = null;
			String addAppointment = null;
			int i;
			for (i = 0; i < aDAOInstanceData.DataList.size(); i++)
			{
				aDAOPropertyData = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(i);

				if ( PROPID_ATTENDEE_CALENDAR_SYNC_ENABLED == aDAOPropertyData.Id )
				{
					calendarSyncEnabled = aDAOPropertyData.Value;
				}
				else if(PROPID_ATTENDEE_ADD_APPOINTMENT_REMINDER == aDAOPropertyData.Id)
				{
					addAppointment = aDAOPropertyData.Value;
				}
			}
			
			int syncEnabled = Integer.parseInt(calendarSyncEnabled);
			int addAppointmentReminder = Integer.parseInt(addAppointment);
			
			String sAttendeeId = Integer.toString(Application.getUserId(eventId));
			params = new Vector();
			params.addElement(sAttendeeId);
			
			if(addAppointmentReminder == 1)
			{
				FilterRequestLocal.RunFilter(FID_UPDATE_APPOINTMENT_REMINDER_ENABLE, params,eventId);
			}
			 
			else if(addAppointmentReminder == 0)
			{
				FilterRequestLocal.RunFilter(FID_UPDATE_APPOINTMENT_REMINDER_DISABLE, params,eventId);
			}
			if(syncEnabled == 1)
			{
				DAOInstanceData scheduleData = null;
				
				//update calendar sync enable in attendee
				FilterRequestLocal.RunFilter(FID_BEE_BLC_MC_UPDATE_CALENDAR_SYNC_ENABLE, params,eventId);
				
				
				//get all schedule data
				scheduleData = FilterRequestLocal.RunFilter(FID_BEE_BLC_MC_SCHEDULE_FOR_SYNC, params,eventId);
				// Both column positions are taken from the first record, and the scan stops as
				// soon as both are found.
				int eventTypeIndex = -1;
				int appointmentStatusIndex = -1;
				if(scheduleData.RecordList != null && scheduleData.RecordList.size() > 0)
				{
					DAOInstanceData scheduleInstance = (DAOInstanceData)scheduleData.RecordList.elementAt(0);
					int index;
					for(index = 0; index < scheduleInstance.DataList.size(); index++)
					{
						aDAOPropertyData = (DAOPropertyData) scheduleInstance.DataList.elementAt(index);

						if ( PROPID_ATTENDEE_SCHEDULE_EVENTTYPE == aDAOPropertyData.Id )
						{
							eventTypeIndex = index;
						}
						else if(PROPID_APPOINTMENT_STATUS == aDAOPropertyData.Id)
						{
							appointmentStatusIndex = index;
						}
						
						if(eventTypeIndex != -1 && appointmentStatusIndex != -1)
						{
							break;
						}
					}
					
					if(scheduleData.RecordList != null && scheduleData.RecordList.size() > 0)
					{
						for(int scheduleIndex = 0; scheduleIndex < scheduleData.RecordList.size(); scheduleIndex++)
						{
							DAOInstanceData scheduleRecord = (DAOInstanceData)scheduleData.RecordList.elementAt(scheduleIndex);
							int eventTypeId = Integer.parseInt(((DAOPropertyData)scheduleRecord.DataList.elementAt(eventTypeIndex)).Value);
							int appointmentStatus = Integer.parseInt(((DAOPropertyData)scheduleRecord.DataList.elementAt(appointmentStatusIndex)).Value);
							
							// Only type 10058 records are pushed, each with its parsed appointment
							// status.
							if(10058 == eventTypeId)
								ADDEventManager.addBLCEventDataToCalendar(10058, scheduleRecord, appointmentStatus,eventId);
						}
					}
				}
			}
			else if(syncEnabled == 0)
			{
				FilterRequestLocal.RunFilter(FID_BEE_BLC_MC_UPDATE_CALENDAR_SYNC_DISABLE, params,eventId);
			}
			aDAOOpResult.setMessage("Saved Successfully",eventId);
			return aDAOOpResult;
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
			Trace.WriteInfo("SaveBLCCalendarSyncOptions", ex.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}
		
	}
	
	/**
	 * Checks for a session notes record by event id and object type, and creates one with a fresh
	 * id, the event id and the object type when the check returns null, "" or "0".
	 */
	DAOOpResult AddBLCSessionNotes(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		try
		{
		
            Vector aParams = new Vector();
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0];
			
			int calendarEventId = aDAOInstanceData.InstanceId;
            int appointmentObjectType = aDAOInstanceData.ObjectType;
            
            aParams.add(Integer.toString(calendarEventId));
            aParams.add(Integer.toString(appointmentObjectType));
            
            DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
            		  FID_MC_CHECK_NOTES_OF_SESSION,
                      aParams, eventId);
			
			String aNotesItemId = FilterRequestLocal.GetReturnValue(aResponse);
			

			Vector aVector = new Vector();
	       	
			if ( aNotesItemId == null || aNotesItemId.compareTo("") == 0
		       		|| aNotesItemId.compareTo("0") == 0)
		    {
				aVector = new Vector();
	   			
	   			aVector.addElement(Integer.toString(Utilities.getNumericId(eventId)));
	   			aVector.addElement(Integer.toString(calendarEventId));
	   			aVector.addElement(Integer.toString(appointmentObjectType));
	       		FilterRequestLocal.RunFilter(FID_CREATE_NOTES_RECORD_IN_SESSION_NOTES, aVector, eventId);
		    }
		   
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("AddBLCSessionNotes", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}
		return aDAOOpResult;
	}
	
	/**
	 * Notes come from property index 1 and are saved against the session's InstanceId.
	 */
	DAOOpResult SaveBLCSessionNotes(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		
		try
		{
			Vector aVector = new Vector();
			DAOInstanceData aDAOInstanceData = 
				(DAOInstanceData)pmList[0];
			
			DAOPropertyData aProperty = (DAOPropertyData) aDAOInstanceData.DataList.elementAt(1);
			String aNotes =  aProperty.Value;
			int aCalendarEventId =  aDAOInstanceData.InstanceId;
			
			aVector.addElement(Integer.toString(aCalendarEventId));
			aVector.addElement(aNotes);
			DAOInstanceData aResponse = FilterRequestLocal.RunFilter(FID_UPDATE_SESSION_NOTES, aVector,eventId);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("SaveBLCSessionNotes", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}
		
		aDAOOpResult.setMessage("Saved Successfully",eventId);
		return aDAOOpResult;
	}
	/**
	 * The whole input instance goes to the archive filter; success is reported unless it throws.
	 */
	DAOOpResult archiveAttendeeMessage(ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();
		
		aDAOOpResult.Error = anErrorObject._ErrorCode;
		
		try
		{
	       	DAOInstanceData aResponse = FilterRequestLocal.RunFilter(
	       		FID_ARCHIVE_ATTENDEE_MSG, (DAOInstanceData)pmList[0],eventId);
			FilterRequestLocal.GetReturnValue(aResponse);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
			Trace.WriteInfo("archiveAttendeeMessage", e.getMessage());
			aDAOOpResult.setMessage("An error occured.",eventId);
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("Message is archived.",eventId);
		return aDAOOpResult;
	}
	
	/**
	 * Queues a confirmation dialog and returns at once with an empty message, before the user
	 * answers; the actual logout happens later in the callback. If the container or confirmation
	 * cannot be obtained, it returns with no message set.
	 */
	public DAOOpResult LogoutOrSwitchUser(final ErrorObject anErrorObject)
	{
		DAOOpResult aDAOOpResult = new DAOOpResult();

		aDAOOpResult.Error = anErrorObject._ErrorCode;

		try
		{
			final IDevContainer aContainer = Application.getTheLM().getActiveLayout().getContainer();
			final IDevConfirmation aConfirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();

			Application.getTheApp().Enqueue(new Runnable()
			{
				@Override
				public void run()
				{
					aConfirmation.show(
						"You will now be logged out. All data created on your device will be erased. Select Continue to logout.",
						7, new ICallBack()
						{
							public void Call(CallContext aCallContext, Object aResult)
							{
								int aSelectIndex = ((Integer) aResult).intValue();
	
								// The dialog is ended before the choice is examined, so it closes
								// for every answer; index 1 cancels, index 0 logs out, and any
								// other index does nothing.
								aContainer.endDialog(4);
	
								if (1 == aSelectIndex)
								{
									return;
								}
								else if (aSelectIndex == 0)
								{
									try
									{
										// Issues the "cleanupandlogoutuser" action with this
										// instance's eventId, which Run routes to
										// CleanUpAndLogoutUser.
										CommMgr.executeInternalCL(true,new Cookie("",ActionRequestLocal.this.eventId),null,"cleanupandlogoutuser",null,null,null, false,null);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}
						}, aContainer);
				}
			});
		}
		catch (Exception e1)
		{
			return aDAOOpResult;
		}

		aDAOOpResult.setMessage("",eventId);

		return aDAOOpResult;
	}
	
	/**
	 * Cancels schedulers, runs the cleanup scripts and resets credentials, then resets the
	 * screens; Run returns a null DAOOpResult for this action.
	 */
	void CleanUpAndLogoutUser() {
		
		Application.cancelSchedulers();
		cleanupDatabase();
		clearStackAndLoadLoginScreen();
		
	}
	
	void cleanupDatabase() {
		// The configured scripts form one string separated by "@#", and each piece runs as raw SQL
		// in order: "DELETE FROM a@#DELETE FROM b" gives two statements.
		String cleanupScripts = StoreMgr.getGlobalConfig(eventId).GetMCCleanUpScripts();
		String[] scriptsToExecute;
		
		try 
		{
			scriptsToExecute = Utilities.split_Str(cleanupScripts, "@#");
			
			for(int i=0;i<scriptsToExecute.length;i++)
			{
				StoreMgr.getDevStore(eventId).execRawSql(scriptsToExecute[i], null, null);					
			}
			/********RESET CREDENTIALS********/
			Login.resetCredentials(eventId);
		}
		
		catch (Exception e) {
			// A failing script stops the remaining scripts and skips the credential reset; the
			// error is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * A standalone event app resets sync runtime and layouts and returns to its home screen;
	 * otherwise the current event is cleared from configuration, the stack reverts to the master
	 * home and the event store is reset.
	 */
	public void clearStackAndLoadLoginScreen() 
	{
		try{
			if(Application.getTheApp().GetDeviceFactory().GetUtil().getIsStandaloneEventApp())
			{
				//Set objectSyncROT to null
				Application.getTheVM().getSyncROT().resetObjSyncRuntime();
				Application.getTheLM().clearDataAndLayoutsHashTable();
				
				boolean allowAnonymousAccess = Application.getTheApp().GetDeviceFactory().GetUtil().getAppAnonymousLogin();

				// The home stack is rebuilt only when the current screen is not already the home
				// activity.
				Object current = Application.getTheApp().getCurrentScreen(); 	
				if(!(current instanceof ADDHomeScreenActivity))
				{
					Application.getTheLM().manageStackForRevertToHome();
				}
				
				if(!allowAnonymousAccess){
					// wait until the home screen becomes the current screen
					while(!(current instanceof ADDHomeScreenActivity)){
						current = Application.getTheApp().getCurrentScreen();
					}
				}
				
				//Revert to home layout id and end the screen stack			
				Application.init2();
				
				// With anonymous login allowed the home layout is left as is and no screen is
				// ended after init2.
				if(!allowAnonymousAccess)
				{					
					Application.getTheLM().setHomeLayoutId(0);
					Application.getTheApp().End(current);
				}		
			}
			else{

				// Clears config key 201 and sets key 1004 to "-1" for the master event, marks no
				// current event, and sets key 6 to "0" for this event before the stack and stores
				// are reset.
				Application.getTheConfigMgr().setValue(201,"",Application.getMasterEventId());
				Application.currentEventId = -1;
				Application.configMgr.setValue(1004, "-1", Application.getMasterEventId());
				Application.configMgr.setValue(6, Integer.toString(0), eventId);
	
				Application.getTheLM().manageStackForRevertToMasterHome();
				//Set objectSyncROT to null
				Application.getTheVM().getSyncROT().resetObjSyncRuntime();
				//Remove the layouts and data hash table from memory
				Application.getTheLM().clearDataAndLayoutsHashTable();
				//Reset eventstore - Reset and clear all tables of event store
				StoreMgr.ResetEventStore(eventId);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		

	}
	/**
	 * Picks the handler whose name equals the lowercased methodName; an unknown name, auditaction
	 * and cleanupandlogoutuser leave the DAOOpResult null. The same ErrorObject is given to the
	 * handler and returned, so changes made to it after the handler copied its code, as in
	 * EOCLookup, appear only on the ErrorObject.
	 */
	public Response Run()
	{
		DAOOpResult aDAOOpResult = null;
		ErrorObject anErrorObject = new ErrorObject(0, "");
		if (methodName.compareTo("eoclead") == 0)
		{
			aDAOOpResult = EOCLead(anErrorObject);
		}
		else if (methodName.compareTo("trackleadfromname") == 0)
		{
			aDAOOpResult = trackLeadFromName(anErrorObject);
		}
		else if (methodName.compareTo("trackleadfromname2") == 0)
		{
			aDAOOpResult = trackLeadFromName2(anErrorObject);
		}
		else if (methodName.compareTo("trackleadfromattendee") == 0)
		{
			aDAOOpResult = trackLeadFromAttendee(anErrorObject);
		}
		else if (methodName.compareTo("enablesync") == 0)
		{
			aDAOOpResult = EnableSync(anErrorObject);
		}
		else if (methodName.compareTo("disablesync") == 0)
		{
			aDAOOpResult = DisableSync(anErrorObject);
		}
		else if (methodName.compareTo("saveleads") == 0)
		{
			aDAOOpResult = SaveLeads(anErrorObject);
		}
		else if (methodName.compareTo("emailleads") == 0)
		{
			aDAOOpResult = EmailLeads(anErrorObject);
		}
		else if (methodName.compareTo("saveleadslocal") == 0)
		{
			aDAOOpResult = SaveLeadsLocal(anErrorObject);
		}
		else if (methodName.compareTo("eoclookup") == 0)
		{
			aDAOOpResult = EOCLookup(anErrorObject);
		}
		else if (methodName.compareTo("addtoschedule") == 0)
		{
			aDAOOpResult = AddToSchedule(anErrorObject);
		}
		else if (methodName.compareTo("removefromschedule") == 0)
		{	
			aDAOOpResult = RemoveFromSchedule(anErrorObject);
		}
		else if (methodName.compareTo("addexhibitortoschedule") == 0)
		{
			aDAOOpResult = AddExhibitorToSchedule(anErrorObject);
		}
		else if (methodName.compareTo("removeexhibitorfromschedule") == 0)
		{	
			aDAOOpResult = RemoveExhibitorFromSchedule(anErrorObject);
		}
		else if (methodName.compareTo("addattendeetoschedule") == 0)
		{
			aDAOOpResult = AddAttendeeToSchedule(anErrorObject);
		}
		else if (methodName.compareTo("removeattendeefromschedule") == 0)
		{	
			aDAOOpResult = RemoveAttendeeFromSchedule(anErrorObject);
		}
		else if (methodName.compareTo("addpresentertoschedule") == 0)
		{
			aDAOOpResult = AddPresenterToSchedule(anErrorObject);
		}
		else if (methodName.compareTo("removepresenterfromschedule") == 0)
		{	
			aDAOOpResult = RemovePresenterFromSchedule(anErrorObject);
		}
		else if (methodName.compareTo("addpresentertofav") == 0)
		{	
			aDAOOpResult = AddPresenterToFav(anErrorObject);
		}
		else if (methodName.compareTo("removepresenterfromfav") == 0)
		{	
			aDAOOpResult = RemovePresenterFromFav(anErrorObject);
		}
		else if (methodName.compareTo("savemyschedulenotes") == 0)
		{	
			aDAOOpResult = SaveMyScheduleNotes(anErrorObject);
		}
		else if (methodName.compareTo("savemypapernotes") == 0)
		{	
			aDAOOpResult = SaveMyPaperNotes(anErrorObject);
		}
		else if (methodName.compareTo("savenotes") == 0)
		{	
			aDAOOpResult = SaveNotes(anErrorObject);
		}
		else if (methodName.compareTo("addtodotoschedule") == 0)
		{	
			aDAOOpResult = AddToDoToSchedule(anErrorObject);
		}
		else if (methodName.compareTo("removetodofromschedule") == 0)
		{	
			aDAOOpResult = RemoveToDoFromSchedule(anErrorObject);
		}
		else if(methodName.compareTo("auditaction")==0)
		{
			auditAction();
		}
		else if (methodName.compareTo("savecalendarsyncoptions") == 0)
		{	
			aDAOOpResult = SaveCalendarSyncOptions(anErrorObject);
		}
		else if(methodName.compareTo("savenewitem")==0)
		{
			aDAOOpResult = SaveNewItem(anErrorObject);
		}
		else if(methodName.compareTo("archiveattendeemessage")==0)
		{
			aDAOOpResult = archiveAttendeeMessage(anErrorObject);
		}
		else if(methodName.compareTo("logoutorswitchuser")==0)
		{
			aDAOOpResult = LogoutOrSwitchUser(anErrorObject);
		}
		else if(methodName.compareTo("cleanupandlogoutuser")==0)
		{
			CleanUpAndLogoutUser();
		}
		else if(methodName.compareTo("addappointmentnotes")==0)
		{
			aDAOOpResult = AddAppointmentNotes(anErrorObject);
		}
		else if(methodName.compareTo("saveappointmentnotes")==0)
		{
			aDAOOpResult = SaveAppointmentNotes(anErrorObject);
		}
		else if(methodName.compareTo("saveblccalendarsyncoptions")==0)
		{
			aDAOOpResult = SaveBLCCalendarSyncOptions(anErrorObject);
		}
		else if(methodName.compareTo("addblcsessionnotes")==0)
		{
			aDAOOpResult = AddBLCSessionNotes(anErrorObject);
		}
		else if(methodName.compareTo("saveblcsessionnotes")==0)
		{
			aDAOOpResult = SaveBLCSessionNotes(anErrorObject);
		}
		
		return new Response(anErrorObject, aDAOOpResult);
	}
}
