/*
 * Mirrors server records such as appointments, conference events, calendar events and schedule
 * papers into the Android device calendar through the calendar content provider. The public update
 * methods walk a record list. For each record they decide whether to replace its calendar entry or
 * only delete it, then call RemoveFromGoogleCalendar and AddToGoogleCalendar while holding one
 * shared static lock. AddToGoogleCalendar maps property IDs onto title, description, location and
 * times, inserts an event and optionally a reminder, and tags the description with the event type
 * and instance ID. RemoveFromGoogleCalendar finds entries by that tag, or by the same type, title
 * and times. For a replace, removal must come first, because a removal run after the insert would
 * find the new entry by its tag and delete it.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.IDevEventManager;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class ADDEventManager implements IDevEventManager
{
	/**
	 * Shared by every caller on every thread. Each remove-then-add pair in this class runs inside
	 * it, so two threads cannot interleave their provider deletes and inserts for the same record.
	 */
	private static Object eventManagerLock = new Object();
	
	
	//Implementation of IDevEventManager 
	@Override
	public void syncCalendar(DAOInstanceData logonToMobileResponse)
	{
		
	}
	
	/**Constants**/
	static final int PROPID_APPOINTMENT_ID							= 1005701; // ID
	/**
	 * Property IDs read by the switches in AddToGoogleCalendar and RemoveFromGoogleCalendar.
	 * Several record kinds map onto one calendar field; for example, appointment,
	 * conference-event, calendar-event and paper locations all become the event location.
	 */
	static final int PROPID_APPOINTMENT_LOCATION                    = 1005705; // EventLocation
	static final int PROPID_APPOINTMENT_SUBJECT						= 1005706;
	static final int PROPID_APPOINTMENT_COMMENTS                    = 1005707; // Comments
	static final int PROPID_APPOINTMENT_STATUS                      = 1005709; // Status
	static final int PROPID_APPOINTMENT_START_DATE_TIME             = 1005712; // StartDateTime
	static final int PROPID_APPOINTMENT_END_DATE_TIME               = 1005713; // EndDateTime
	/**
	 * This ID and the two appointment IDs below feed the other-name value that turns the title
	 * into "Appointment with: <name>" followed by a newline and the subject.
	 */
	static final int PROPID_ATTENDEE_ALIAS							= 2300014; // Attendee Alias
	
	static final int PROPID_APPOINTMENT_PROP1                       = 1005741; // Prop1
	static final int PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL          = 1005738; // ActivityName, Virtual property
	
	static final int PROPID_CONF_EVENT_ID                           = 2300201; // ConferenceId
	static final int PROPID_CONF_EVENT_TOPIC                        = 2300202; // Topic
	static final int PROPID_CONF_EVENT_DESC                         = 2300206; // Description
	static final int PROPID_CONF_EVENT_ENDDATE                      = 2300209; // EndDateTime
	/**
	 * Like the other location properties, only the text after the URL delimiter is kept when the
	 * value contains one.
	 */
	static final int PROPID_CONFERENCE_EVENT_MAP                    = 2300221; // ConferenceEventLocationMap

	//Calendar event defs
	static final int PROPID_CALENDAREVENT_TITLE						= 1200004214; // Calendar Title
	static final int PROPID_CALENDAREVENT_START						= 1200004202; // Calendar Start
	static final int PROPID_CALENDAREVENT_END						= 1200004203; // Calendar End
	static final int PROPID_CALENDAREVENT_LOCATION					= 1200004236; // Calendar location
	static final int PROPID_CALENDAREVENT_DESCRIPTION				= 1200004215; // Calendar description
	

	//Schedule defs
	static final int PROPID_ASH_SCHEDULE_TITLE                      = 1200012807; // title
	static final int PROPID_ASH_SCHEDULE_DTSTART                    = 1200012808; // startdate with time
	static final int PROPID_ASH_SCHEDULE_DTEND		                 = 1200012809; // enddate with time
	static final int PROPID_ASH_SCHEDULE_LOCATION                   = 1200012810; // location of the event
	/**
	 * updateASHScheduleInCalendar syncs a schedule record only when this value parses to 1.
	 */
	static final int PROPID_ASH_SCHEDULE_ADDPAPERSTODEVICECALENDAR  = 1200012811; // Sync-Calendar flag
	static final int PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID            = 1200012804; // Paper_ID
	
	
	/**
	 * updateCalendarEventInCalendar reads this as an integer and uses it both to choose the record
	 * kinds it syncs and as the event type in the tag; the instance property below supplies the ID
	 * half of the tag.
	 */
	static final int PROPID_CALENDAREVENT_EVENTOBJECTTYPE			= 1200004204; // Event Record type
	static final int PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE	    = 1200004205; // Event Record instance
	
	/**
	 * These two and PROPID_CONFERENCE_EVENT_START_DATETIME accept either a /Date(ms)/ value or
	 * formatted text, unlike the other start and end properties, which accept only the /Date form.
	 */
	static final int PROPID_GENERALEVENT_START_DATETIME = 1200004304; // Start Date and Time
	static final int PROPID_GENERALEVENT_END_DATETIME = 1200004305; // End Date and Time
	static final int PROPID_GENERALEVENT_DATE = 1200004306; // StartDate
	static final int PROPID_GENERALEVENT_START_TIME = 1200004307; // Start time
	static final int PROPID_GENERALEVENT_END_TIME = 1200004308; // End time
	static final int PROPID_GENERALEVENT_TITLE = 1200004302; // Title
	static final int PROPID_GENERALEVENT_DESCRIPTION = 1200004303; // Description
	static final int PROPID_GENERALEVENT_ID = 1200004301; // EventId
	static final int PROPID_CONFERENCE_EVENT_LOCATION = 2300222; // ConferenceLocationDesc
	static final int PROPID_CONFERENCE_EVENT_LOCATION_COMPUTED = 2300540; // ConferenceEventLocationComputed
	static final int PROPID_CONFERENCE_EVENT_START_DATETIME = 2300232; // ConferenceEventStartDateTime

	static final int PROPID_CONFEX_PAPER_TITLE = 1200011006;         // Title
	static final int PROPID_CONFEX_PAPER_PROP1 = 1200011017;         // Location Alias
	static final int PROPID_CONFEX_PAPER_PROP21 = 1200011030;        // Location
	static final int PROPID_CONFEX_PAPER_AUTHORS = 1200011009;       // Reference Line
	static final int PROPID_CONFEX_PAPER_DTSTART = 1200011032;      // startdate with time
	static final int PROPID_CONFEX_PAPER_DTEND = 1200011033;        // enddate with time
	static final int PROPID_CONFEX_PAPER_CONFEX_PAPER_ID = 1200011002; // ID
	
	/**
	 * Runs only when copying appointments to the calendar is configured. The action for each
	 * record depends on its status property and on whether the current event configuration string
	 * is "1". Every call uses event type 10058, so the tags written and searched read
	 * "10058-<appointment id>".
	 */
	public static void updateAppointmentsInCalendar(DAOInstanceData aApptsDA, int aContextId )
	{
		if( aApptsDA == null || aApptsDA.RecordList == null || aApptsDA.RecordList.size() == 0)
			return;

		if( StoreMgr.getGlobalConfig(aContextId).CopyApptToCal() != true)
			return;
		
		Enumeration e = aApptsDA.RecordList.elements();
		DAOPropertyData lPropApptStatus = null;
		DAOInstanceData lApptInstance = null;
		int lApptStatusIndex = -1;
		int lApptStatus = 0;
		String lCurrentEventBLCConfig = StoreMgr.getGlobalConfig(aContextId).GetCurrentEventBLCConfiguration();
		while(e.hasMoreElements())
		{
			lApptInstance = (DAOInstanceData) e.nextElement();
			// The status property's position is found in the first record and reused for all later
			// records, so every record in the batch must list its properties in the same order. If
			// the first record has no status, nothing in the batch is processed.
			if ( -1 == lApptStatusIndex )
			{
				for(int i=0; i<lApptInstance.DataList.size(); i++)
				{
					lPropApptStatus = (DAOPropertyData)lApptInstance.DataList.elementAt(i);
					if ( PROPID_APPOINTMENT_STATUS == lPropApptStatus.Id )
					{
						lApptStatusIndex = i;
						break;
					}
				}
		
				if ( -1 == lApptStatusIndex )
					return;
			}
			
			// A non-numeric status throws NumberFormatException, which nothing in this method
			// catches, so the loop stops and the exception reaches the caller.
			lApptStatus =  Integer.parseInt(((DAOPropertyData)lApptInstance.DataList.elementAt(lApptStatusIndex)).Value);
			
			if (lCurrentEventBLCConfig.equals("1"))
			{
				// With configuration "1", status 2 replaces the entry, and statuses 1, 3 and 4
				// only delete it, so only status 2 leaves an entry on the device. Any other status
				// leaves the calendar untouched.
				switch(lApptStatus)
				{
				case 1: // Confirmed
					synchronized(ADDEventManager.eventManagerLock)
					{
						ADDEventManager.RemoveFromGoogleCalendar(10058, lApptInstance, aContextId );
					}
					break;
				case 2: // UnConfirmed
					synchronized(ADDEventManager.eventManagerLock)
					{
						ADDEventManager.RemoveFromGoogleCalendar(10058, lApptInstance, aContextId );
						ADDEventManager.AddToGoogleCalendar(10058, lApptInstance, aContextId);
					}
					break;
				case 3: // Requested
					synchronized(ADDEventManager.eventManagerLock)
					{
						ADDEventManager.RemoveFromGoogleCalendar(10058, lApptInstance, aContextId );
					}
					break;
				case 4: // Negotiate
					synchronized(ADDEventManager.eventManagerLock)
					{
						ADDEventManager.RemoveFromGoogleCalendar(10058, lApptInstance, aContextId );
					}
					break;
				}

			}
			else
			{
				// Otherwise status 1 leaves any existing entry as it is, status 2 replaces it, and
				// statuses 3 and 4 delete it. Other values do nothing.
				switch(lApptStatus)
				{
				case 1:  //Scheduled
					break;
				case 2: //WaitApproval
					synchronized(ADDEventManager.eventManagerLock)
					{
						ADDEventManager.RemoveFromGoogleCalendar(10058, lApptInstance, aContextId );
						ADDEventManager.AddToGoogleCalendar(10058, lApptInstance, aContextId);
					}
					break;
				case 3: //Approved
				case 4: //Denied
					synchronized(ADDEventManager.eventManagerLock)
					{
						ADDEventManager.RemoveFromGoogleCalendar(10058, lApptInstance, aContextId );
					}					
			  	}
				
			}	
				
		}
	}
	
	
	
	/**
	 * Replaces one record's entry under the given event type, only when calendar sync for the
	 * context equals 1. The delete runs first so that the fresh insert is not found by its own tag
	 * and removed.
	 */
	public static void addEventDataToCalendar(int aEventType,DAOInstanceData aInstanceData, int aContextId )
	{	

		if( ActionRequestLocal.getCalendarSyncEnabled(aContextId) != 1)
			return;
		
		synchronized(ADDEventManager.eventManagerLock)
		{
			ADDEventManager.RemoveFromGoogleCalendar(aEventType, aInstanceData, aContextId );
			ADDEventManager.AddToGoogleCalendar(aEventType, aInstanceData, aContextId);
		}
	}
	
	/**
	 * Booking status 2 replaces the entry, and statuses 1, 3 and 4 only delete it. Any other
	 * status, or calendar sync not equal to 1, leaves the calendar unchanged.
	 */
	public static void addBLCEventDataToCalendar(int aEventType,DAOInstanceData aInstanceData, int aBookingStatus, int aContextId )
	{	

		if( ActionRequestLocal.getCalendarSyncEnabled(aContextId) != 1)
			return;
		
		if(aBookingStatus == 2 )
		{
			synchronized(ADDEventManager.eventManagerLock)
			{
				ADDEventManager.RemoveFromGoogleCalendar(aEventType, aInstanceData, aContextId );
				ADDEventManager.AddToGoogleCalendar(aEventType, aInstanceData, aContextId);
			}
		}
		else if(aBookingStatus == 1 ||
				aBookingStatus == 3 ||
				aBookingStatus == 4)
		{
			ADDEventManager.RemoveFromGoogleCalendar(aEventType, aInstanceData, aContextId );

		}
	}
	
	/**
	 * Unlike the appointment path, no configuration flag is checked here. A record is replaced
	 * only when its object-type property is 23003 or 12000044, and that value becomes the tag's
	 * type, for example "23003-<instance>"; other types are skipped.
	 */
	public static void updateCalendarEventInCalendar(DAOInstanceData aCalendarEventsDA, int aContextId )
	{	
		
		if( aCalendarEventsDA == null || aCalendarEventsDA.RecordList == null || aCalendarEventsDA.RecordList.size() == 0)
			return;

		Enumeration e = aCalendarEventsDA.RecordList.elements();
		DAOPropertyData lPropCalendarEventObjectType  = null;
		DAOInstanceData lCalendarEventsInstance = null;
		int lCalendarEventObjectTypeIndex = -1;
		while(e.hasMoreElements())
		{
			lCalendarEventsInstance = (DAOInstanceData) e.nextElement();
			// As with appointments, the object-type position comes from the first record only. If
			// the first record lacks that property, the whole batch is skipped.
			if ( -1 == lCalendarEventObjectTypeIndex )
			{
				for(int i=0; i<lCalendarEventsInstance.DataList.size(); i++)
				{
					lPropCalendarEventObjectType = (DAOPropertyData)lCalendarEventsInstance.DataList.elementAt(i);
					if ( PROPID_CALENDAREVENT_EVENTOBJECTTYPE == lPropCalendarEventObjectType.Id )
					{
						lCalendarEventObjectTypeIndex = i;
						break;
					}
				}
		
				if ( -1 == lCalendarEventObjectTypeIndex )
					return;
			}
			
			int lEventType =  Integer.parseInt(((DAOPropertyData)lCalendarEventsInstance.DataList.elementAt(lCalendarEventObjectTypeIndex)).Value);
			
			switch(lEventType)
			{
			case 23003:   //ApprovedSpacesBooking
			case 12000044: //BookingAllocation
				synchronized(ADDEventManager.eventManagerLock)
				{
					ADDEventManager.RemoveFromGoogleCalendar(lEventType, lCalendarEventsInstance, aContextId );
					ADDEventManager.AddToGoogleCalendar(lEventType, lCalendarEventsInstance, aContextId);
				}
				break;
			}
		}
	}
	/**
	 * Uses fixed event type 12000111 for both schedule and paper records, so their tags share that
	 * prefix. Records whose calendar flag is not 1 are skipped, while a null start or end stops
	 * the whole batch.
	 */
	public static void updateASHScheduleInCalendar(DAOInstanceData aASHScheduleDA, int aContextId )
	{	

		if( aASHScheduleDA == null || aASHScheduleDA.RecordList == null || aASHScheduleDA.RecordList.size() == 0)
			return;

		Enumeration e = aASHScheduleDA.RecordList.elements();
		DAOPropertyData lPropStartDate = null;
		DAOPropertyData lPropEndDate = null;
		DAOPropertyData lPropGoogleCalendarFlag = null;
		
		DAOInstanceData lASHScheduleInstance = null;
		int lStartDateIndex = -1;
		int lEndDateIndex = -1;
		int lGoogleCalendarFlagIndex = -1;
		while(e.hasMoreElements())
		{
			lASHScheduleInstance = (DAOInstanceData) e.nextElement();
			if ( -1 == lStartDateIndex )
			{
				// The scan does not break on a match, so if a record carries both a schedule and a
				// paper start property, the index of the later one wins. All three indices are
				// fixed from the first record.
				for(int i=0; i<lASHScheduleInstance.DataList.size(); i++)
				{
					DAOPropertyData lProp = (DAOPropertyData)lASHScheduleInstance.DataList.elementAt(i);
					if ( PROPID_ASH_SCHEDULE_DTSTART == lProp.Id ||
							PROPID_CONFEX_PAPER_DTSTART == lProp.Id)
					{
						lStartDateIndex =  i;
					}
					else if ( PROPID_ASH_SCHEDULE_DTEND == lProp.Id ||
							PROPID_CONFEX_PAPER_DTEND == lProp.Id)
					{
						lEndDateIndex =  i;
					}
					else if(PROPID_ASH_SCHEDULE_ADDPAPERSTODEVICECALENDAR == lProp.Id)
					{
						lGoogleCalendarFlagIndex =  i;
					}
				}
		
				// Records without a start, an end or the calendar flag property are skipped for
				// the whole batch.
				if ( ( -1 == lStartDateIndex ) || ( -1 == lEndDateIndex ) || ( -1 == lGoogleCalendarFlagIndex ) )
					return;
			}
			
			lPropStartDate = (DAOPropertyData)lASHScheduleInstance.DataList.elementAt(lStartDateIndex);
			lPropEndDate = (DAOPropertyData)lASHScheduleInstance.DataList.elementAt(lEndDateIndex);
			lPropGoogleCalendarFlag = (DAOPropertyData)lASHScheduleInstance.DataList.elementAt(lGoogleCalendarFlagIndex);
			
			String lstartDate = lPropStartDate.Value;
			String lEndDate = lPropEndDate.Value;
			int	lGoogleCalendarFlag = Integer.parseInt(lPropGoogleCalendarFlag.Value);
			
			// A null start or end returns from the method and abandons every remaining record,
			// whereas a flag other than 1 only skips the current record.
			if((lstartDate == null) ||(lstartDate.length() < 0) 
				||(lEndDate == null) || (lEndDate.length() < 0) )
				return;
			
			// A record whose flag is not 1 is skipped without a delete, so any entry it already
			// has in the calendar stays.
			if(lGoogleCalendarFlag != 1)
				continue;
				
			synchronized(ADDEventManager.eventManagerLock)
			{
				ADDEventManager.RemoveFromGoogleCalendar(12000111, lASHScheduleInstance, aContextId );
				ADDEventManager.AddToGoogleCalendar(12000111, lASHScheduleInstance, aContextId);
			}
		}
	}
	
	/**
	 * Any exception, such as a parse failure, a missing activity or a null insert result, is
	 * caught, printed and traced, so callers never see it. A failure after the caller's
	 * RemoveFromGoogleCalendar leaves the record with no calendar entry.
	 */
	public static void AddToGoogleCalendar(int aEventType, DAOInstanceData instanceData,  int aContextId)
	{
		try
		{
			// The same zone ID shifts the parsed times and is stored as the event's eventTimezone.
			String lTimeZoneId = StoreMgr.getGlobalConfig(aContextId).GetMCiPhoneConfTZ();
			TimeZone lTimeZone = TimeZone.getTimeZone(lTimeZoneId);
			if (lTimeZone == null)
				return;
			lTimeZone.getDisplayName();
			int lApptReminder = StoreMgr.getGlobalConfig(aContextId).GetMCApptReminder();
			// Integer division by 60: an interval of 900 gives 15 minutes, and 90 gives 1.
			int lReminderMinutes = StoreMgr.getGlobalConfig(aContextId).GetMCApptReminderInterval() / 60;
			String lCurrentEventBLCConfig = StoreMgr.getGlobalConfig(aContextId).GetCurrentEventBLCConfiguration();
			// The per-user reminder flag is read only under configuration "1"; otherwise it stays
			// 0 and is never consulted.
			int lApptReminderEnabled = lCurrentEventBLCConfig.equals("1") ? ActionRequestLocal.getApptReminderEnabled(aContextId) : 0;
			int lInstanceId = -1;
			Activity lActivity = ADDApp.getTheApp().getActivity();
			long lStart = -1L;
			String lOtherName = null;
			String lTitle = null;
			String lDescription = null;
			String lLocation = null;
			long lEnd = -1L;
			// One pass over the properties. When several properties map to the same field, the
			// last one wins, except that an empty location never overwrites an earlier one. A
			// non-numeric ID makes parseInt throw, so nothing is inserted.
			for (int i = 0; i < instanceData.DataList.size(); i++)
			{
				DAOPropertyData lProp = (DAOPropertyData) instanceData.DataList.elementAt(i);
				String lValue = lProp.Value;
				switch (lProp.Id)
				{
				case PROPID_APPOINTMENT_ID:
				case PROPID_CONF_EVENT_ID:
				case PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE:
				case PROPID_GENERALEVENT_ID:
				case PROPID_CONFEX_PAPER_CONFEX_PAPER_ID:
				case PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID:
					lInstanceId = Integer.parseInt(lValue);
					break;
				case PROPID_APPOINTMENT_LOCATION:
				case PROPID_CONFERENCE_EVENT_MAP:
				case PROPID_CONFERENCE_EVENT_LOCATION:
				case PROPID_CONFERENCE_EVENT_LOCATION_COMPUTED:
				case PROPID_CALENDAREVENT_LOCATION:
				case PROPID_CONFEX_PAPER_PROP1:
				case PROPID_CONFEX_PAPER_PROP21:
				case PROPID_ASH_SCHEDULE_LOCATION:
					if (lValue != null && lValue.length() > 0)
					{
						// keep only the text after the URL delimiter, if any
						int lDelimiterIndex = lValue.indexOf(ConstantString.STR_URL_DELIMETER);
						if (lDelimiterIndex >= 0)
							lValue = lValue.substring(lDelimiterIndex + 1);
						lLocation = lValue;
					}
					break;
				case PROPID_APPOINTMENT_SUBJECT:
				case PROPID_CONF_EVENT_TOPIC:
				case PROPID_CALENDAREVENT_TITLE:
				case PROPID_GENERALEVENT_TITLE:
				case PROPID_CONFEX_PAPER_TITLE:
				case PROPID_ASH_SCHEDULE_TITLE:
					lTitle = lValue;
					break;
				case PROPID_APPOINTMENT_COMMENTS:
				case PROPID_CONF_EVENT_DESC:
				case PROPID_CALENDAREVENT_DESCRIPTION:
				case PROPID_GENERALEVENT_DESCRIPTION:
				case PROPID_CONFEX_PAPER_AUTHORS:
					lDescription = lValue;
					break;
				case PROPID_APPOINTMENT_START_DATE_TIME:
				case PROPID_CALENDAREVENT_START:
				case PROPID_CONFEX_PAPER_DTSTART:
				case PROPID_ASH_SCHEDULE_DTSTART:
				{
					// value has the form /Date(milliseconds)/
					String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
					// Example: "/Date(1000000000)/" becomes "(1000000000)/" after replaceAll, then
					// "(1000000000" after replace, and the substring after "(" parses to
					// 1000000000.
					long lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					// The zone's offset at that instant is subtracted. In a zone two hours ahead
					// of GMT the offset is 7200000, so 1000000000 becomes 992800000.
					lStart = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				case PROPID_APPOINTMENT_END_DATE_TIME:
				case PROPID_CALENDAREVENT_END:
				case PROPID_CONFEX_PAPER_DTEND:
				case PROPID_ASH_SCHEDULE_DTEND:
				{
					String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
					long lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					lEnd = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				case PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL:
				case PROPID_APPOINTMENT_PROP1:
				case PROPID_ATTENDEE_ALIAS:
					lOtherName = lValue;
					break;
				case PROPID_CONF_EVENT_ENDDATE:
				case PROPID_GENERALEVENT_END_DATETIME:
				{
					long lMillis;
					if (lValue.startsWith("/Date"))
					{
						String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
						lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					}
					else
					{
						// Text values are parsed as weekday, month, day, year and 12-hour time
						// with an AM/PM marker, in US English and GMT, and then get the same
						// offset subtraction. An unparseable value throws ParseException, which
						// the outer catch absorbs, and no event is inserted.
						SimpleDateFormat lFormat = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a", Locale.US);
						lFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						lMillis = lFormat.parse(lValue).getTime();
					}
					lEnd = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				case PROPID_CONFERENCE_EVENT_START_DATETIME:
				case PROPID_GENERALEVENT_START_DATETIME:
				{
					long lMillis;
					if (lValue.startsWith("/Date"))
					{
						String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
						lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					}
					else
					{
						SimpleDateFormat lFormat = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a", Locale.US);
						lFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						lMillis = lFormat.parse(lValue).getTime();
					}
					lStart = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				default:
					break;
				}
			}
			// With an other name, the title becomes "Appointment with: <name>", a newline, then
			// the subject. If the subject is null, String.format writes the text "null".
			String lEventTitle = (lOtherName != null && lOtherName.length() != 0)
					? String.format("%s\n%s", String.format("Appointment with: %s", lOtherName), lTitle) : lTitle;
			// An event is inserted only when both start and end ended up positive. Both start at
			// -1, so a record missing either property produces no event and no error.
			if (String.valueOf(lStart) != null && String.valueOf(lStart).length() >= 0 && lEnd > 0L && String.valueOf(lEnd) != null
					&& String.valueOf(lEnd).length() >= 0 && lStart > 0L)
			{
				String lEventsUri;
				String lRemindersUri;
				// API level 7 and below use the "calendar" provider authority, and later versions
				// use "com.android.calendar"; RemoveFromGoogleCalendar makes the same choice.
				if (Build.VERSION.SDK_INT <= 7)
				{
					Uri.parse("content://calendar/calendars");
					lEventsUri = "content://calendar/events";
					lRemindersUri = "content://calendar/reminders";
				}
				else
				{
					Uri.parse("content://com.android.calendar/calendars");
					lEventsUri = "content://com.android.calendar/events";
					lRemindersUri = "content://com.android.calendar/reminders";
				}
				// Four platform line separators put blank lines between the user description and
				// the marker line. For a null description with type 10058 and ID 42, the text
				// starts with the separators and ends with "***10058-42***".
				String lLineSeparator = System.getProperty("line.separator");
				// the trailing ***type-id*** tag lets RemoveFromGoogleCalendar find this event again
				String lEventDescription = String.format("%s%s%s%s%s---Do not modify anything below---%s***%s***",
						lDescription == null ? "" : lDescription, lLineSeparator, lLineSeparator, lLineSeparator, lLineSeparator, lLineSeparator,
						String.format("%s-%s", Integer.toString(aEventType), Integer.toString(lInstanceId)));
				ContentValues lValues = new ContentValues();
				// Every event is written to the calendar row with ID 1.
				lValues.put("calendar_id", Integer.valueOf(1));
				lValues.put("title", lEventTitle);
				lValues.put("description", lEventDescription);
				lValues.put("eventLocation", lLocation);
				lValues.put("dtstart", Long.valueOf(lStart));
				lValues.put("dtend", Long.valueOf(lEnd));
				lValues.put("eventTimezone", lTimeZoneId);
				lValues.put("hasAlarm", Integer.valueOf(1));
				// The insert returns the new row's URI, whose last path segment is its numeric ID,
				// and that ID becomes the reminder's event_id. A null URI throws, the outer catch
				// absorbs it, and no reminder is written.
				long lEventId = Long.parseLong(lActivity.getContentResolver().insert(Uri.parse(lEventsUri), lValues)
						.getLastPathSegment());
				// Under configuration "1", a reminder needs both the global reminder setting and
				// the per-user flag, and the method returns afterwards. Otherwise only the global
				// setting is checked.
				if (lCurrentEventBLCConfig.equals("1"))
				{
					if (lApptReminder == 1 && lApptReminderEnabled == 1)
					{
						ContentValues lReminderValues = new ContentValues();
						lReminderValues.put("event_id", Long.valueOf(lEventId));
						lReminderValues.put("minutes", Integer.valueOf(lReminderMinutes));
						lReminderValues.put("method", Integer.valueOf(1));
						lActivity.getContentResolver().insert(Uri.parse(lRemindersUri), lReminderValues);
					}
					return;
				}
				if (lApptReminder == 1)
				{
					ContentValues lReminderValues = new ContentValues();
					lReminderValues.put("event_id", Long.valueOf(lEventId));
					lReminderValues.put("minutes", Integer.valueOf(lReminderMinutes));
					lReminderValues.put("method", Integer.valueOf(1));
					lActivity.getContentResolver().insert(Uri.parse(lRemindersUri), lReminderValues);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ADDCalendarEvent.AddToGoogleCalendar()", "Exception");
		}
	}	
	
	
	/**
	 * Parses the same IDs, titles and times as AddToGoogleCalendar, ignoring location and
	 * description, and uses them to rebuild the tag, title and times. It then queries events in a
	 * window one week wider on each side and deletes at most one entry. Failures are caught,
	 * printed and traced.
	 */
	public static void RemoveFromGoogleCalendar(final int aEventType, DAOInstanceData instanceData,  int aContextId)
	{
		Cursor lCursor = null;
		try
		{
			// This must use the same zone and conversion as AddToGoogleCalendar; otherwise start
			// and end would not equal the stored dtstart and dtend, and the fallback match would
			// fail.
			TimeZone lTimeZone = TimeZone.getTimeZone(StoreMgr.getGlobalConfig(aContextId).GetMCiPhoneConfTZ());
			Context lActivity = ADDApp.getTheApp().getActivity();
			long lStart = -1L;
			long lEnd = -1L;
			String lOtherName = null;
			String lTitle = null;
			int lInstanceId = -1;
			for (int i = 0; i < instanceData.DataList.size(); i++)
			{
				DAOPropertyData lProp = (DAOPropertyData) instanceData.DataList.elementAt(i);
				String lValue = lProp.Value;
				switch (lProp.Id)
				{
				case PROPID_APPOINTMENT_ID:
				case PROPID_CONF_EVENT_ID:
				case PROPID_CALENDAREVENT_EVENTOBJECTINSTANCE:
				case PROPID_GENERALEVENT_ID:
				case PROPID_CONFEX_PAPER_CONFEX_PAPER_ID:
				case PROPID_ASH_SCHEDULE_CONFEX_PAPER_ID:
					lInstanceId = Integer.parseInt(lValue);
					break;
				case PROPID_APPOINTMENT_SUBJECT:
				case PROPID_CONF_EVENT_TOPIC:
				case PROPID_CALENDAREVENT_TITLE:
				case PROPID_GENERALEVENT_TITLE:
				case PROPID_CONFEX_PAPER_TITLE:
				case PROPID_ASH_SCHEDULE_TITLE:
					lTitle = lValue;
					break;
				case PROPID_APPOINTMENT_START_DATE_TIME:
				case PROPID_CALENDAREVENT_START:
				case PROPID_CONFEX_PAPER_DTSTART:
				case PROPID_ASH_SCHEDULE_DTSTART:
				{
					// value has the form /Date(milliseconds)/
					String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
					long lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					lStart = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				case PROPID_APPOINTMENT_END_DATE_TIME:
				case PROPID_CALENDAREVENT_END:
				case PROPID_CONFEX_PAPER_DTEND:
				case PROPID_ASH_SCHEDULE_DTEND:
				{
					String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
					long lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					lEnd = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				case PROPID_APPOINTMENT_OTHER_NAME_VIRTUAL:
				case PROPID_APPOINTMENT_PROP1:
				case PROPID_ATTENDEE_ALIAS:
					lOtherName = lValue;
					break;
				case PROPID_CONF_EVENT_ENDDATE:
				case PROPID_GENERALEVENT_END_DATETIME:
				{
					long lMillis;
					if (lValue.startsWith("/Date"))
					{
						String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
						lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					}
					else
					{
						SimpleDateFormat lFormat = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a", Locale.US);
						lFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						lMillis = lFormat.parse(lValue).getTime();
					}
					lEnd = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				case PROPID_CONFERENCE_EVENT_START_DATETIME:
				case PROPID_GENERALEVENT_START_DATETIME:
				{
					long lMillis;
					if (lValue.startsWith("/Date"))
					{
						String lDate = lValue.replaceAll("/Date", "").replace(")/", "");
						lMillis = Long.parseLong(lDate.substring(lDate.indexOf("(") + 1));
					}
					else
					{
						SimpleDateFormat lFormat = new SimpleDateFormat("EEE, MMM dd, yyyy, hh:mm a", Locale.US);
						lFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						lMillis = lFormat.parse(lValue).getTime();
					}
					lStart = lMillis - lTimeZone.getOffset(lMillis);
					break;
				}
				default:
					break;
				}
			}
			// The title is rebuilt exactly as AddToGoogleCalendar builds it so that the fallback
			// title comparison can match.
			if (lOtherName != null && lOtherName.length() != 0)
				lTitle = String.format("%s\n%s", String.format("Appointment with: %s", lOtherName), lTitle);
			// Nothing is searched unless the end is positive.
			if (String.valueOf(lStart) == null || String.valueOf(lStart).length() < 0 || lEnd <= 0L
					|| String.valueOf(lEnd) == null || String.valueOf(lEnd).length() < 0)
				return;
			// search one week before the start up to one week after the end
			long lSearchStart = lStart - 604800000L;
			// This also returns when no start was parsed, since -1 minus a week is negative, so
			// the query always has a positive lower bound.
			if (lSearchStart <= 0L)
				return;
			String lEventsUri;
			if (Build.VERSION.SDK_INT <= 7)
			{
				Uri.parse("content://calendar/calendars");
				lEventsUri = "content://calendar/events";
			}
			else
			{
				Uri.parse("content://com.android.calendar/calendars");
				lEventsUri = "content://com.android.calendar/events";
			}
			// Example: type 10058 and instance 42 give "10058-42" and "10058-", searched as
			// "***10058-42***" and "***10058-". Without an ID property the instance stays -1,
			// giving "10058--1", which matches entries that AddToGoogleCalendar wrote under the
			// same condition.
			String lEventTag = String.format("%s-%s", Integer.toString(aEventType), Integer.toString(lInstanceId));
			String lEventTypeTag = String.format("%s-", Integer.toString(aEventType));
			// Example: a start of 992800000 gives dtstart >= 388000000. Rows whose deleted column
			// is 1 are excluded.
			String lSelection = String.format("(dtstart >= %s AND dtend <= %s AND (deleted != 1))",
					Long.valueOf(lSearchStart), Long.valueOf(lEnd + 604800000L));
			Uri lUri = Uri.parse(lEventsUri);
			String[] lProjection = {"_id", "title", "dtstart", "dtend", "description"};
			// The projection fixes the columns read below; their indices are looked up once,
			// before the loop.
			lCursor = lActivity.getContentResolver().query(lUri, lProjection, lSelection, null, null);
			int lIdIndex = lCursor.getColumnIndex("_id");
			int lTitleIndex = lCursor.getColumnIndex("title");
			int lStartIndex = lCursor.getColumnIndex("dtstart");
			int lEndIndex = lCursor.getColumnIndex("dtend");
			int lDescriptionIndex = lCursor.getColumnIndex("description");
			boolean lDeleted = false;
			Uri lMatchUri = null;
			if (lCursor.moveToFirst())
			{
				do
				{
					String lId = lCursor.getString(lIdIndex);
					String lEventTitle = lCursor.getString(lTitleIndex);
					// dtstart and dtend are read as strings and compared with String.valueOf of
					// the computed times, so both sides must be the same millisecond values.
					String lEventStart = lCursor.getString(lStartIndex);
					String lEventEnd = lCursor.getString(lEndIndex);
					String lEventDescription = lCursor.getString(lDescriptionIndex);
					// exact tag match: delete right away
					if (lEventDescription != null && lEventDescription.indexOf(String.format("***%s***", lEventTag)) > -1)
					{
						Uri lDeleteUri = ContentUris.withAppendedId(lUri, Long.parseLong(lId));
						// Logs the number of rows deleted under the tag "CAL".
						Log.d("CAL",
								Integer.toString(lActivity.getContentResolver().delete(lDeleteUri, null, null)));
						lDeleted = true;
						break;
					}
					// otherwise remember an event of the same type with identical title and times
					if (lEventTitle != null && lEventTitle.equals(lTitle) && lEventStart.equals(String.valueOf(lStart))
							&& lEventEnd.equals(String.valueOf(lEnd)) && lEventDescription != null
							&& lEventDescription.indexOf(String.format("***%s", lEventTypeTag)) > -1)
					{
						// Later matches overwrite earlier ones, so the last match in cursor order
						// is the candidate. It is deleted after the loop only when no exact tag
						// match was found, so a call removes at most one event.
						lMatchUri = ContentUris.withAppendedId(lUri, Long.parseLong(lId));
					}
				} while (lCursor.moveToNext());
			}
			// The cursor is closed before the fallback delete. The finally block closes it again
			// only if an exception left it open.
			lCursor.close();
			if (!lDeleted && lMatchUri != null)
				lActivity.getContentResolver().delete(lMatchUri, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.WriteInfo("ADDCalendarEvent.RemoveFromGoogleCalendar()", "Exception");
		}
		finally
		{
			if (lCursor != null && !lCursor.isClosed())
				lCursor.close();
		}
	}

	
}
