package evralio.vsl.backend.fax;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.Date;
import java.util.Vector;

/**
 * An outgoing fax job of one user with one document per recipient. Job and document states:
 * 0 pending, 1 queued, 2 converting, 3 dialing, 4 sending, 5 waiting for retry, 6 cancelled,
 * 7 failed, 8 completed, 9 deleted. 7 and 8 are final.
 */
public class SpoolJob {

	public static final int STATE_FAILED = 7;
	public static final int STATE_COMPLETED = 8;
	public static final int STATE_DELETED = 9;

	private static final String[] STATE_KEYS = { "pending", "queued", "converting", "dialing", "sending",
			"retry", "cancelled", "failed", "completed", "deleted" };

	private long jobID;
	private long ownID;
	private int jobStatus;
	private Date jobDate;
	private String jobGroupName = "";
	private Vector documents = new Vector();

	public SpoolJob(long jobID, long ownID, int jobStatus, Date jobDate, String jobGroupName) {
		this.jobID = jobID;
		this.ownID = ownID;
		this.jobStatus = jobStatus;
		this.jobDate = jobDate;
		this.jobGroupName = jobGroupName == null ? "" : jobGroupName;
	}

	/** The phrase of a job or document state, e.g. 8 gives "spooling_entryState_completed". */
	public static String getStatusString(int status) {
		String key = (status >= 0 && status < STATE_KEYS.length) ? STATE_KEYS[status] : "pending";
		return Controller.getInstance().getDictionary().getPhrase("spooling_entryState_" + key);
	}

	/** Whether a state is final (failed or completed). */
	public static boolean isFinished(int status) {
		return status == STATE_FAILED || status == STATE_COMPLETED;
	}

	public long get_jobID() {
		return jobID;
	}

	public long getOwnID() {
		return ownID;
	}

	public int get_jobStatus() {
		return jobStatus;
	}

	public void set_jobStatus(int status) {
		this.jobStatus = status;
	}

	public Date getJobDate() {
		return jobDate;
	}

	public String get_jobGroupName() {
		return jobGroupName;
	}

	/** The documents (SpoolDocument), one per recipient. */
	public Vector get_documents() {
		return documents;
	}

	SpoolDocument getDocument(long spoolID) {
		for (int i = 0; i < documents.size(); i++) {
			SpoolDocument doc = (SpoolDocument) documents.get(i);
			if (doc.get_spoolID() == spoolID)
				return doc;
		}
		return null;
	}

	public boolean isMultiDest() {
		return documents.size() > 1;
	}

	/** The pages of the fax (each recipient gets the same document). */
	public int getPages() {
		int pages = 0;
		for (int i = 0; i < documents.size(); i++)
			pages = Math.max(pages, ((SpoolDocument) documents.get(i)).get_spoolPages());
		return pages;
	}

	/** The mean progress of the documents; a finished job is 100. */
	public int getCompletePercent() {
		if (isFinished(jobStatus))
			return 100;
		if (documents.isEmpty())
			return 0;
		int sum = 0;
		for (int i = 0; i < documents.size(); i++)
			sum += ((SpoolDocument) documents.get(i)).getSpoolProgress();
		return sum / documents.size();
	}

	private ContactItem getSingleContact() {
		if (documents.size() != 1)
			return null;
		return ((SpoolDocument) documents.get(0)).get_spoolRecipientContact();
	}

	public String getLastName() {
		ContactItem ci = getSingleContact();
		return ci == null || ci.getContactSurname() == null ? "" : ci.getContactSurname();
	}

	public String getFirstName() {
		ContactItem ci = getSingleContact();
		return ci == null || ci.getContactFirstname() == null ? "" : ci.getContactFirstname();
	}

	public String getCompanyName() {
		ContactItem ci = getSingleContact();
		return ci == null || ci.getContactCompany() == null ? "" : ci.getContactCompany();
	}

	/** The recipient number, or the multiple-recipients phrase. */
	public String getDest() {
		if (isMultiDest())
			return Controller.getInstance().getDictionary().getPhrase("spooling_multiple_recipients");
		if (documents.isEmpty())
			return "";
		return ((SpoolDocument) documents.get(0)).get_spoolRecipientAddress().getDisplayNumber();
	}

	public boolean equals(Object o) {
		return (o instanceof SpoolJob) && ((SpoolJob) o).jobID == jobID;
	}

	public int hashCode() {
		return Long.hashCode(jobID);
	}

	public String toString() {
		return "SpoolJob[" + jobID + ",owner " + ownID + ",status " + jobStatus + "]";
	}
}
