package evralio.vsl.backend.callmanager;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

/**
 * One call of the local user, as the server reports it. The CallManager creates and updates the
 * entries; the UI reads them.
 *
 * Call states: 1 and 5 ringing (5 queued), 2 connected, 3 cleared, 4 dialing, 6 and 7 held, 8 ended
 * or failed, 9 connected in a conference, 10 parked, 11 transferring.
 */
public class CallEntry
{
	private int connectionID;
	private int callState;
	private boolean outboundCall;
	private PhoneNumber callingNumber;
	private PhoneNumber calledNumber;
	/** The number the call was first meant for when it was forwarded to us; empty otherwise. */
	private PhoneNumber originalNumber;
	/** Name of the party the call was first meant for (forwarded calls); empty otherwise. */
	private String originalFor = "";
	/** 0 a call the user placed or received, 1 a callback the server places for the user. */
	private int initReason;
	/** Reason the server gave with the last state change (27 and 111..114 are recalls). */
	private int eventReason;
	private int parkSlot;
	private boolean conferenceCall;
	private boolean recordingStarted;
	private Date activeDate = new Date();
	private Date connectedDate;
	private ContactItem associatedContact;
	private String strComment = "";

	public CallEntry(int connectionID, boolean outboundCall, PhoneNumber callingNumber, PhoneNumber calledNumber)
	{
		this.connectionID = connectionID;
		this.outboundCall = outboundCall;
		this.callingNumber = callingNumber;
		this.calledNumber = calledNumber;
		this.originalNumber = new PhoneNumber("");
	}

	public int getConnectionID()
	{
		return connectionID;
	}

	void setConnectionID(int connectionID)
	{
		this.connectionID = connectionID;
	}

	public int getCallState()
	{
		return callState;
	}

	/**
	 * Sets the state; the first time the call is connected (2 or 9) the connected date is taken,
	 * and a call back from hold or park keeps it.
	 */
	void setCallState(int callState)
	{
		this.callState = callState;
		this.activeDate = new Date();
		if ((callState == 2 || callState == 9) && connectedDate == null)
		{
			connectedDate = new Date();
		}
	}

	public boolean isOutboundCall()
	{
		return outboundCall;
	}

	public PhoneNumber getCallingNumber()
	{
		return callingNumber;
	}

	public PhoneNumber getCalledNumber()
	{
		return calledNumber;
	}

	void setNumbers(PhoneNumber calling, PhoneNumber called)
	{
		this.callingNumber = calling;
		this.calledNumber = called;
	}

	/** The other party: the called number of an outbound call, the calling number otherwise. */
	public PhoneNumber getRemoteNumber()
	{
		return outboundCall ? calledNumber : callingNumber;
	}

	public PhoneNumber getOriginalNumber()
	{
		return originalNumber;
	}

	public String getOriginalFor()
	{
		return originalFor;
	}

	void setOriginal(PhoneNumber number, String originalFor)
	{
		this.originalNumber = number;
		this.originalFor = originalFor == null ? "" : originalFor;
	}

	/** Name of the party this call was meant for (the original party, else the called one). */
	public String getCallingFor()
	{
		if (originalFor.length() > 0)
			return originalFor;
		if (originalNumber != null && originalNumber.getDisplayNumber() != null
				&& originalNumber.getDisplayNumber().length() > 0)
			return originalNumber.getDisplayNumber();
		if (calledNumber != null && calledNumber.getDisplayNumber() != null)
			return calledNumber.getDisplayNumber();
		return "";
	}

	public int getInitReason()
	{
		return initReason;
	}

	void setInitReason(int initReason)
	{
		this.initReason = initReason;
	}

	public int getEventReason()
	{
		return eventReason;
	}

	void setEventReason(int eventReason)
	{
		this.eventReason = eventReason;
	}

	/** A call that came back to the attendant (recall reasons 27 and 111 to 114). */
	public boolean isRecall()
	{
		return eventReason == 27 || (eventReason >= 111 && eventReason <= 114);
	}

	public int getParkSlot()
	{
		return parkSlot;
	}

	void setParkSlot(int parkSlot)
	{
		this.parkSlot = parkSlot;
	}

	public boolean isConferenceCall()
	{
		return conferenceCall || callState == 9;
	}

	void setConferenceCall(boolean conferenceCall)
	{
		this.conferenceCall = conferenceCall;
	}

	public boolean isRecordingStarted()
	{
		return recordingStarted;
	}

	void setRecordingStarted(boolean recordingStarted)
	{
		this.recordingStarted = recordingStarted;
	}

	/** When the call last changed state. */
	public Date getActiveDate()
	{
		return activeDate;
	}

	/** When the call was first connected; null while it never was. */
	public Date getConnectedDate()
	{
		return connectedDate;
	}

	public ContactItem getAssociatedContact()
	{
		return associatedContact;
	}

	public void setAssociatedContact(ContactItem associatedContact)
	{
		this.associatedContact = associatedContact;
	}

	/** The other party as shown: the contact's name when it has one, else its number. */
	public String getAssociatedDest()
	{
		if (associatedContact != null && associatedContact.getContactFullName() != null
				&& associatedContact.getContactFullName().trim().length() > 0)
			return associatedContact.getContactFullName();
		PhoneNumber remote = getRemoteNumber();
		return remote == null ? "" : remote.getDisplayNumber();
	}

	public String getStrComment()
	{
		return strComment;
	}

	public void setStrComment(String strComment)
	{
		this.strComment = strComment == null ? "" : strComment;
	}

	/**
	 * Sends the call to the local user's voicemail. False when the request could not be sent.
	 */
	public boolean redirectVoiceMail()
	{
		try
		{
			int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
			Controller.getInstance().getConnection().SendData(
					Controller.getInstance().getConnection().Request_CallControl_TransferToVoiceMail(connectionID, userID));
			return true;
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return false;
		}
	}

	public String toString()
	{
		return "CallEntry[" + connectionID + ",state:" + callState + (outboundCall ? ",out" : ",in") + ",calling:"
				+ (callingNumber == null ? "" : callingNumber.getDisplayNumber()) + ",called:"
				+ (calledNumber == null ? "" : calledNumber.getDisplayNumber()) + "]";
	}
}
