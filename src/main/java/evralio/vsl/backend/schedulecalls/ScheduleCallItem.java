package evralio.vsl.backend.schedulecalls;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

/**
 * One scheduled outbound call (a row of tblscheduledcalls). The number is either the contact's
 * phone at phoneIndex (sourceID/objID name the contact) or, without a contact, phoneNumber
 * (source -1, objID "", index -1).
 */
public class ScheduleCallItem
{
	private int id = -1;
	private int userID;
	private Date scheduleTime = new Date();
	private String notes = "";
	private ContactItem contactItem;
	private String objID = "";
	private int sourceID = -1;
	private int phoneIndex = -1;
	private PhoneNumber phoneNumber;

	public ScheduleCallItem()
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getUserID()
	{
		return userID;
	}

	public void setUserID(int userID)
	{
		this.userID = userID;
	}

	public Date getScheduleTime()
	{
		return scheduleTime;
	}

	public void setScheduleTime(Date scheduleTime)
	{
		this.scheduleTime = scheduleTime;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes == null ? "" : notes;
	}

	public ContactItem getContactItem()
	{
		return contactItem;
	}

	public void setContactItem(ContactItem contactItem)
	{
		this.contactItem = contactItem;
	}

	public String getObjID()
	{
		return objID;
	}

	public void setObjID(String objID)
	{
		this.objID = objID == null ? "" : objID;
	}

	public int getSourceID()
	{
		return sourceID;
	}

	public void setSourceID(int sourceID)
	{
		this.sourceID = sourceID;
	}

	public int getPhoneIndex()
	{
		return phoneIndex;
	}

	public void setPhoneIndex(int phoneIndex)
	{
		this.phoneIndex = phoneIndex;
	}

	public PhoneNumber getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	/** The number to dial: the item's own number, else the contact's phone at phoneIndex. */
	public PhoneNumber getDialNumber()
	{
		if (phoneNumber != null && phoneNumber.getDisplayNumber() != null && phoneNumber.getDisplayNumber().length() > 0)
			return phoneNumber;
		if (contactItem != null && phoneIndex >= 0)
			return contactItem.getPhoneNumByIndex(phoneIndex);
		return phoneNumber;
	}

	/** The party to call as shown: the contact's name when it has one, else the number. */
	public String getAssociatedDest()
	{
		if (contactItem != null && contactItem.getContactFullName() != null
				&& contactItem.getContactFullName().trim().length() > 0)
			return contactItem.getContactFullName();
		PhoneNumber number = getDialNumber();
		return number == null || number.getDisplayNumber() == null ? "" : number.getDisplayNumber();
	}

	/** Due: its time has come at now. */
	public boolean isDue(Date now)
	{
		return scheduleTime != null && !scheduleTime.after(now);
	}
}
