package evralio.vsl.backend.callsjournal;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Calendar;
import java.util.Date;

/**
 * One call journal entry (a row of tblcallhistory).
 *
 * direction 0 inbound, 1 outbound; locale 0 internal, 1 external; talkTime in seconds, 0 = missed;
 * callAttribute 1 voicemail, 2 pick-up, 3 forwarded, 4 answered by / group call, with callParam the
 * number of the other party of that attribute and callParamContact its contact.
 */
public class CallHistoryItem
{
	private long callID;
	private long conversationID;
	private int direction;
	private int locale;
	private long talkTime;
	private boolean isOpen;
	private PhoneNumber callingNumber = new PhoneNumber("");
	private PhoneNumber calledNumber = new PhoneNumber("");
	private Date startTime = new Date();
	private Date endTime = new Date();
	private long vmID;
	private int callAttribute;
	private String callParam = "";
	private ContactItem callParamContact;
	private ContactItem associatedContact;
	private long localID;
	private long switchID;

	public CallHistoryItem()
	{
	}

	public long getCallID()
	{
		return callID;
	}

	public void setCallID(long callID)
	{
		this.callID = callID;
	}

	public long getConversationID()
	{
		return conversationID;
	}

	public void setConversationID(long conversationID)
	{
		this.conversationID = conversationID;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public int getLocale()
	{
		return locale;
	}

	public void setLocale(int locale)
	{
		this.locale = locale;
	}

	public long getTalkTime()
	{
		return talkTime;
	}

	public void setTalkTime(long talkTime)
	{
		this.talkTime = talkTime;
	}

	public boolean is_isOpen()
	{
		return isOpen;
	}

	public void set_isOpen(boolean isOpen)
	{
		this.isOpen = isOpen;
	}

	public PhoneNumber getCallingNumber()
	{
		return callingNumber;
	}

	public void setCallingNumber(PhoneNumber callingNumber)
	{
		this.callingNumber = callingNumber;
	}

	public PhoneNumber getCalledNumber()
	{
		return calledNumber;
	}

	public void setCalledNumber(PhoneNumber calledNumber)
	{
		this.calledNumber = calledNumber;
	}

	/** The other party: the calling number of an inbound call, the called number otherwise. */
	public PhoneNumber getRemoteNumber()
	{
		return direction == 0 ? callingNumber : calledNumber;
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public long getVmID()
	{
		return vmID;
	}

	public void setVmID(long vmID)
	{
		this.vmID = vmID;
	}

	public int getCallAttribute()
	{
		return callAttribute;
	}

	public void setCallAttribute(int callAttribute)
	{
		this.callAttribute = callAttribute;
	}

	public String getCallParam()
	{
		return callParam;
	}

	public void setCallParam(String callParam)
	{
		this.callParam = callParam == null ? "" : callParam;
	}

	public ContactItem getCallParamContact()
	{
		return callParamContact;
	}

	public void setCallParamContact(ContactItem callParamContact)
	{
		this.callParamContact = callParamContact;
	}

	public ContactItem getAssociatedContact()
	{
		return associatedContact;
	}

	public void setAssociatedContact(ContactItem associatedContact)
	{
		this.associatedContact = associatedContact;
	}

	public long getLocalID()
	{
		return localID;
	}

	public void setLocalID(long localID)
	{
		this.localID = localID;
	}

	public long getSwitchID()
	{
		return switchID;
	}

	public void setSwitchID(long switchID)
	{
		this.switchID = switchID;
	}

	/** A missed call: never talked. */
	public boolean isMissed()
	{
		return talkTime == 0;
	}

	/** The caption of the date group of the entry (a dictionary phrase), seen from now. */
	public String getDateKey()
	{
		return Controller.getInstance().getDictionary().getPhrase(getDateKeyPhrase(startTime, new Date()));
	}

	private static final String[] WEEKDAY_KEYS = { "calls_journal_last_sunday", "calls_journal_last_monday",
			"calls_journal_last_tuesday", "calls_journal_last_wednesday", "calls_journal_last_thursday",
			"calls_journal_last_friday", "calls_journal_last_saturday" };

	/**
	 * The phrase key of the date group of a call started at start, seen at now: today, yesterday,
	 * the weekday for the rest of the last seven days, then last week, two to five weeks ago, last
	 * month (up to two months), older.
	 */
	static String getDateKeyPhrase(Date start, Date now)
	{
		long days = daysBetween(start, now);
		if (days <= 0)
			return "calls_journal_today";
		if (days == 1)
			return "calls_journal_yesterday";
		if (days < 7)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(start);
			return WEEKDAY_KEYS[cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
		}
		if (days < 14)
			return "calls_journal_last_week";
		if (days < 21)
			return "calls_journal_two_weeks";
		if (days < 28)
			return "calls_journal_three_weeks";
		if (days < 35)
			return "calls_journal_four_weeks";
		if (days < 42)
			return "calls_journal_five_weeks";
		if (days < 61)
			return "calls_journal_last_month";
		return "calls_journal_older";
	}

	/** Whole calendar days from the day of a to the day of b. */
	private static long daysBetween(Date a, Date b)
	{
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		long da = java.time.LocalDate.of(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH)).toEpochDay();
		long db = java.time.LocalDate.of(cb.get(Calendar.YEAR), cb.get(Calendar.MONTH) + 1, cb.get(Calendar.DAY_OF_MONTH)).toEpochDay();
		return db - da;
	}
}
