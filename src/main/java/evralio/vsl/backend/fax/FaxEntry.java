package evralio.vsl.backend.fax;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;

/**
 * One received fax of a fax group. Status 0 inbox, 1 read, 2 deleted.
 */
public class FaxEntry {

	private long faxID;
	private long faxUserID;
	private long faxGroupID;
	private String faxName = "";
	private int status;
	private Date date;
	private PhoneNumber callingNumber;
	private int pages;
	private ContactItem associatedContact;

	public FaxEntry(long faxID, long faxUserID, long faxGroupID, String faxName, int status, Date date,
			String callingNumber, int pages) {
		this.faxID = faxID;
		this.faxUserID = faxUserID;
		this.faxGroupID = faxGroupID;
		this.faxName = faxName == null ? "" : faxName;
		this.status = status;
		this.date = date;
		this.callingNumber = new PhoneNumber(callingNumber == null ? "" : callingNumber);
		this.pages = pages;
	}

	public long getFaxID() {
		return faxID;
	}

	public long get_fax_user_id() {
		return faxUserID;
	}

	public long get_fax_group_id() {
		return faxGroupID;
	}

	/** The name of the fax group the fax came in on. */
	public String get_fax_Name() {
		return faxName;
	}

	/** The same group name, as the mini view asks for it. */
	public String getGroupName() {
		return faxName;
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

	public int getPages() {
		return pages;
	}

	public ContactItem get_fax_associated_contact() {
		return associatedContact;
	}

	public void set_fax_associated_contact(ContactItem contact) {
		this.associatedContact = contact;
	}

	/** The sender as shown in a title: the contact's name when known, else the number. */
	public String getAssociatedDest() {
		if (associatedContact != null && associatedContact.getContactFullName() != null
				&& associatedContact.getContactFullName().trim().length() > 0)
			return associatedContact.getContactFullName();
		return callingNumber.getDisplayNumber();
	}

	/** Two entries are the same fax when their ids match. */
	public boolean equals(Object o) {
		return (o instanceof FaxEntry) && ((FaxEntry) o).faxID == faxID;
	}

	public int hashCode() {
		return Long.hashCode(faxID);
	}

	public String toString() {
		return "FaxEntry[" + faxID + ",group " + faxGroupID + ",status " + status + "]";
	}
}
