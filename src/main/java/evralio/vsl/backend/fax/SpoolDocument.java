package evralio.vsl.backend.fax;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * One recipient of a spool job: the document sent to one address, with its own state
 * (the SpoolJob state codes: 8 completed, 7 failed) and progress in percent.
 */
public class SpoolDocument {

	private long spoolID;
	private long jobID;
	private int spoolState;
	private PhoneNumber recipientAddress;
	private ContactItem recipientContact;
	private int spoolPages;
	private int spoolProgress;

	public SpoolDocument(long spoolID, long jobID, int spoolState, String recipientAddress, int spoolPages,
			int spoolProgress) {
		this.spoolID = spoolID;
		this.jobID = jobID;
		this.spoolState = spoolState;
		this.recipientAddress = new PhoneNumber(recipientAddress == null ? "" : recipientAddress);
		this.spoolPages = spoolPages;
		this.spoolProgress = spoolProgress;
	}

	public long get_spoolID() {
		return spoolID;
	}

	public long get_jobID() {
		return jobID;
	}

	public int get_spoolState() {
		return spoolState;
	}

	public void set_spoolState(int state) {
		this.spoolState = state;
	}

	public PhoneNumber get_spoolRecipientAddress() {
		return recipientAddress;
	}

	public ContactItem get_spoolRecipientContact() {
		return recipientContact;
	}

	public void set_spoolRecipientContact(ContactItem contact) {
		this.recipientContact = contact;
	}

	public int get_spoolPages() {
		return spoolPages;
	}

	void set_spoolPages(int pages) {
		this.spoolPages = pages;
	}

	public int getSpoolProgress() {
		return spoolProgress;
	}

	void setSpoolProgress(int progress) {
		this.spoolProgress = Math.max(0, Math.min(100, progress));
	}

	public boolean equals(Object o) {
		return (o instanceof SpoolDocument) && ((SpoolDocument) o).spoolID == spoolID;
	}

	public int hashCode() {
		return Long.hashCode(spoolID);
	}
}
