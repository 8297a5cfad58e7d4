package evralio.vsl.backend.voicemail;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

/**
 * One voicemail message of a personal mailbox (groupID 0) or of a group mailbox (userID 0).
 * Status 0 inbox, 1 played, 2 saved, 3 deleted. Type 0 message, 1 live recording, 2 conference.
 * Priority 0 urgent, 1 private, 2 normal. Duration in seconds, 0 for an empty message.
 */
public class VoiceMailEntry {

	private long vmID;
	private int userID;
	private int groupID;
	private String groupName = "";
	private int status;
	private Date date;
	private PhoneNumber callingNumber;
	private ContactItem associatedContact;
	private int priority = 2;
	private long duration;
	private int vmType;
	/** The tblcontactcache row the server stored for the caller, 0 if none. */
	int contactCacheID;

	public VoiceMailEntry(long vmID, int userID, int groupID, String groupName, int status, Date date,
			String callingNumber, int priority, long duration, int vmType) {
		this.vmID = vmID;
		this.userID = userID;
		this.groupID = groupID;
		this.groupName = groupName == null ? "" : groupName;
		this.status = status;
		this.date = date;
		this.callingNumber = new PhoneNumber(callingNumber == null ? "" : callingNumber);
		this.priority = priority;
		this.duration = duration;
		this.vmType = vmType;
	}

	public long getVMID() {
		return vmID;
	}

	public int getUserID() {
		return userID;
	}

	public int getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}

	public Date getDate() {
		return date;
	}

	public PhoneNumber getCallingNumber() {
		return callingNumber;
	}

	public ContactItem getAssociatedContact() {
		return associatedContact;
	}

	public void setAssociatedContact(ContactItem associatedContact) {
		this.associatedContact = associatedContact;
	}

	public int getPriority() {
		return priority;
	}

	public long getDuration() {
		return duration;
	}

	public int getVMType() {
		return vmType;
	}

	public String toString() {
		return "VoiceMailEntry[" + vmID + ",user " + userID + ",group " + groupID + ",status " + status + "]";
	}
}
