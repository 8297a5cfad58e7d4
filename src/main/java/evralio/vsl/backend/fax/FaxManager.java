package evralio.vsl.backend.fax;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.SpoolerAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the fax boxes (received faxes of the fax groups a user is in, tblfaxes) and the spool
 * jobs (outgoing faxes, tblspooljobs with one tblspooldocuments row per recipient). Both are kept
 * current from the server's OnEvent_Spooler_FaxUpdated / OnEvent_Spooler_JobUpdated events.
 */
public class FaxManager {

	/** The change of the fax and job update events for a removed one (0 new, 1 updated). */
	public static final int CHANGE_DELETED = 2;

	private static final String SELECT_FAX = "SELECT fax_id,fax_user_id,fax_fg_id,fax_status,fax_date,fax_calling_number,"
			+ "fax_pages,fg_name FROM tblfaxes LEFT JOIN tblfaxgroups ON fax_fg_id=fg_id ";
	private static final String SELECT_JOB = "SELECT spj_id,spj_user_id,spj_status,spj_date,fg_name FROM tblspooljobs "
			+ "LEFT JOIN tblfaxgroups ON spj_fg_id=fg_id ";
	private static final String SELECT_DOC = "SELECT spd_id,spd_job_id,spd_state,spd_address,spd_pages,spd_progress,"
			+ "spd_contact_source,spd_contact_entry_id FROM tblspooldocuments ";

	private final Hashtable<Long, FaxEntry> faxes = new Hashtable<Long, FaxEntry>();
	private final Hashtable<Long, SpoolJob> jobs = new Hashtable<Long, SpoolJob>();
	/** Members of each fax group. */
	private final Hashtable<Integer, Vector<Integer>> groupMembers = new Hashtable<Integer, Vector<Integer>>();
	/** The fax groups of each user with their new-fax counts. */
	private final Hashtable<Integer, Vector<UserFaxBox>> userFaxBoxes = new Hashtable<Integer, Vector<UserFaxBox>>();
	/** Users whose boxes are loaded. */
	private final Vector<Integer> loadedUsers = new Vector<Integer>();

	private final Vector<IFaxListener> faxListeners = new Vector<IFaxListener>();
	private final Vector<ISpoolListener> spoolListeners = new Vector<ISpoolListener>();

	private IHM550Connection connection;
	private final SpoolCallBack callBack = new SpoolCallBack();

	public FaxManager() {
	}

	public void load() throws Exception {
		if (connection != null)
			connection.removeListener(callBack);
		connection = Controller.getInstance().getConnection();
		connection.addListener(callBack);

		synchronized (faxes) {
			faxes.clear();
			jobs.clear();
			loadedUsers.clear();
			loadGroups();
			loadUser((int) Controller.getInstance().getUserManager().getLocalUser().getUserID());
		}
	}

	/** Drops the registration on the connection (the engine stops). */
	public void unload() {
		if (connection != null)
			connection.removeListener(callBack);
		connection = null;
	}

	/** Reads the fax boxes and jobs of another user for the attendant. */
	public void loadFax(long userID) throws Exception {
		synchronized (faxes) {
			loadUser((int) userID);
		}
	}

	private IDBConnection db() {
		return Controller.getInstance().getDatabase();
	}

	private void loadGroups() throws Exception {
		groupMembers.clear();
		IResultSet rs = db().getRS("SELECT fgu_fg_id,fgu_user_id FROM tblfaxgroupsusers");
		while (rs.next()) {
			int group = rs.getInt("fgu_fg_id");
			Vector<Integer> users = groupMembers.get(group);
			if (users == null) {
				users = new Vector<Integer>();
				groupMembers.put(group, users);
			}
			users.add(rs.getInt("fgu_user_id"));
		}
		loadFaxBoxes();
	}

	private void loadFaxBoxes() throws Exception {
		userFaxBoxes.clear();
		IResultSet rs = db().getRS("SELECT fgu_user_id,fg_id,fg_name,(SELECT count(*) FROM tblfaxes WHERE fax_fg_id=fg_id "
				+ "AND fax_status=?) AS cnt FROM tblfaxgroups,tblfaxgroupsusers WHERE fg_id=fgu_fg_id ORDER BY fg_name", 0);
		while (rs.next()) {
			int user = rs.getInt("fgu_user_id");
			Vector<UserFaxBox> boxes = userFaxBoxes.get(user);
			if (boxes == null) {
				boxes = new Vector<UserFaxBox>();
				userFaxBoxes.put(user, boxes);
			}
			boxes.add(new UserFaxBox(rs.getString("fg_name"), rs.getInt("cnt")));
		}
	}

	private void loadUser(int userID) throws Exception {
		if (!loadedUsers.contains(userID))
			loadedUsers.add(userID);
		IResultSet rs = db().getRS(SELECT_FAX + "WHERE fax_user_id=? OR fax_fg_id IN "
				+ "(SELECT fgu_fg_id FROM tblfaxgroupsusers WHERE fgu_user_id=?)", userID, userID);
		while (rs.next()) {
			FaxEntry e = readFax(rs);
			faxes.put(e.getFaxID(), e);
		}
		for (FaxEntry e : new Vector<FaxEntry>(faxes.values()))
			if (e.get_fax_associated_contact() == null)
				e.set_fax_associated_contact(findContact(e.getCallingNumber().getPureNumber(), ContactItem.ContactSources.SOURCE_UNKNOWN, null));

		rs = db().getRS(SELECT_JOB + "WHERE spj_user_id=? AND spj_status<>?", userID, SpoolJob.STATE_DELETED);
		Vector<SpoolJob> read = new Vector<SpoolJob>();
		while (rs.next())
			read.add(readJob(rs));
		for (SpoolJob job : read) {
			readDocuments(job);
			jobs.put(job.get_jobID(), job);
		}
	}

	private FaxEntry readFax(IResultSet rs) {
		return new FaxEntry(rs.getLong("fax_id"), rs.getLong("fax_user_id"), rs.getLong("fax_fg_id"), rs.getString("fg_name"),
				rs.getInt("fax_status"), VoiceMailManager.parseDate(rs.getString("fax_date")), rs.getString("fax_calling_number"),
				rs.getInt("fax_pages"));
	}

	private SpoolJob readJob(IResultSet rs) {
		return new SpoolJob(rs.getLong("spj_id"), rs.getLong("spj_user_id"), rs.getInt("spj_status"),
				VoiceMailManager.parseDate(rs.getString("spj_date")), rs.getString("fg_name"));
	}

	/** Reads the documents of a job into a fresh list (the job's own list is left alone). */
	private Vector<SpoolDocument> readDocumentRows(long jobID) throws Exception {
		Vector<SpoolDocument> docs = new Vector<SpoolDocument>();
		IResultSet rs = db().getRS(SELECT_DOC + "WHERE spd_job_id=? ORDER BY spd_id", jobID);
		Vector<String[]> contacts = new Vector<String[]>();
		while (rs.next()) {
			docs.add(new SpoolDocument(rs.getLong("spd_id"), rs.getLong("spd_job_id"), rs.getInt("spd_state"),
					rs.getString("spd_address"), rs.getInt("spd_pages"), rs.getInt("spd_progress")));
			contacts.add(new String[] { rs.getString("spd_contact_source"), rs.getString("spd_contact_entry_id") });
		}
		for (int i = 0; i < docs.size(); i++) {
			SpoolDocument doc = docs.get(i);
			int source = ContactItem.ContactSources.SOURCE_UNKNOWN;
			try {
				source = Integer.parseInt(contacts.get(i)[0]);
			} catch (Exception ex) {
			}
			doc.set_spoolRecipientContact(findContact(doc.get_spoolRecipientAddress().getPureNumber(), source,
					contacts.get(i)[1]));
		}
		return docs;
	}

	private void readDocuments(SpoolJob job) throws Exception {
		job.get_documents().clear();
		job.get_documents().addAll(readDocumentRows(job.get_jobID()));
	}

	/**
	 * The contact behind a fax number: a colleague (by user id for source 0, else by extension),
	 * or an unknown contact (source -1) carrying just the number.
	 */
	private ContactItem findContact(String number, int source, String entryID) {
		try {
			UserItem user = null;
			if (source == ContactItem.ContactSources.SOURCE_INTERNAL && entryID != null)
				user = Controller.getInstance().getUserManager().getUser(Long.parseLong(entryID));
			if (user == null && number != null && number.length() > 0)
				user = Controller.getInstance().getUserManager().getUserByDevice(number);
			if (user == null)
				return null;
			ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
					Controller.getInstance().getUserManager());
			ci.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
			ci.setEntryID(Long.toString(user.getUserID()));
			ci.loadFromUser(user);
			return ci;
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
			return null;
		}
	}

	// ------------------------------------------------------------------ faxes

	public Vector<FaxEntry> getFaxes(long userID) {
		return getFaxes(userID, -1);
	}

	/** A user's faxes in one status (-1: all). */
	public Vector<FaxEntry> getFaxes(long userID, int status) {
		Vector<FaxEntry> result = new Vector<FaxEntry>();
		synchronized (faxes) {
			for (FaxEntry e : faxes.values())
				if (belongsTo(e, (int) userID) && (status < 0 || e.getStatus() == status))
					result.add(e);
		}
		// Newest first, as the lists show them.
		result.sort((a, b) -> b.getDate().compareTo(a.getDate()));
		return result;
	}

	private boolean belongsTo(FaxEntry e, int userID) {
		return e.get_fax_user_id() == userID || groupContains(userID, (int) e.get_fax_group_id());
	}

	/** The local user's faxes per status: [0] inbox (new), [1] read, [2] deleted. */
	public int[] getFaxCount() {
		int[] result = new int[3];
		for (FaxEntry e : getFaxes(Controller.getInstance().getUserManager().getLocalUser().getUserID()))
			if (e.getStatus() >= 0 && e.getStatus() < 3)
				result[e.getStatus()]++;
		return result;
	}

	public FaxEntry getEntry(long faxID, long userID) {
		FaxEntry e = faxes.get(faxID);
		if (e != null)
			return e;
		try {
			IResultSet rs = db().getRS(SELECT_FAX + "WHERE fax_id=?", faxID);
			if (rs.next()) {
				e = readFax(rs);
				e.set_fax_associated_contact(findContact(e.getCallingNumber().getPureNumber(), ContactItem.ContactSources.SOURCE_UNKNOWN, null));
				if (belongsTo(e, (int) userID))
					faxes.put(faxID, e);
				return e;
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		return null;
	}

	public boolean groupContains(int userID, int groupID) {
		Vector<Integer> users = groupMembers.get(groupID);
		return users != null && users.contains(userID);
	}

	/** Whether more than one user shares the fax group. */
	public boolean isMultiUserFaxbox(int groupID) {
		Vector<Integer> users = groupMembers.get(groupID);
		return users != null && users.size() > 1;
	}

	/** The fax groups of every user (by user id) with their new-fax counts. */
	public Hashtable<Integer, Vector<UserFaxBox>> getUserFaxBoxes() {
		return userFaxBoxes;
	}

	/**
	 * Moves a fax to inbox 0, read 1 or deleted 2. Moving a deleted fax to 2 again removes it for
	 * good. The server changes the row and answers with the update event.
	 */
	public void moveEntry(FaxEntry entry, int status) {
		if (entry == null || status < 0 || status > 2)
			return;
		try {
			IHM550Connection conn = Controller.getInstance().getConnection();
			conn.SendData(conn.Request_Spooler_FaxChangeStatus(entry.getFaxID(), status));
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	// ------------------------------------------------------------------ spool jobs

	public Vector<SpoolJob> getJobs(long userID) {
		Vector<SpoolJob> result = new Vector<SpoolJob>();
		synchronized (faxes) {
			for (SpoolJob job : jobs.values())
				if (job.getOwnID() == userID)
					result.add(job);
		}
		result.sort((a, b) -> b.getJobDate().compareTo(a.getJobDate()));
		return result;
	}

	public SpoolJob getJob(long jobID) {
		return jobs.get(jobID);
	}

	/** Removes a job (and its documents) on the server; the job update event removes it here. */
	public void deleteJob(SpoolJob job) {
		if (job == null)
			return;
		try {
			IHM550Connection conn = Controller.getInstance().getConnection();
			conn.SendData(conn.Request_Spooler_DeleteJob(job.get_jobID()));
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	// ------------------------------------------------------------------ listeners

	public void addFaxListener(IFaxListener l) {
		if (!faxListeners.contains(l))
			faxListeners.add(l);
	}

	public void removeFaxListener(IFaxListener l) {
		faxListeners.remove(l);
	}

	public void addSpoolListener(ISpoolListener l) {
		if (!spoolListeners.contains(l))
			spoolListeners.add(l);
	}

	public void removeSpoolListener(ISpoolListener l) {
		spoolListeners.remove(l);
	}

	private Vector<IFaxListener> faxListeners() {
		return new Vector<IFaxListener>(faxListeners);
	}

	private Vector<ISpoolListener> spoolListeners() {
		return new Vector<ISpoolListener>(spoolListeners);
	}

	/** Applies a server event about one fax: reads its row again and tells the listeners. */
	void faxUpdated(long faxID, int change) {
		try {
			FaxEntry old = faxes.get(faxID);
			FaxEntry fresh = null;
			if (change != CHANGE_DELETED) {
				IResultSet rs = db().getRS(SELECT_FAX + "WHERE fax_id=?", faxID);
				if (rs.next())
					fresh = readFax(rs);
			}
			synchronized (faxes) {
				loadFaxBoxes();
			}
			if (fresh == null) {
				if (old != null) {
					faxes.remove(faxID);
					for (IFaxListener l : faxListeners())
						l.deleteFax(faxID);
				}
				return;
			}
			if (old != null) {
				int oldStatus = old.getStatus();
				old.setStatus(fresh.getStatus());
				if (oldStatus != fresh.getStatus())
					for (IFaxListener l : faxListeners())
						l.updateFax(faxID, oldStatus, fresh.getStatus());
				return;
			}
			boolean shown = false;
			for (int u : new Vector<Integer>(loadedUsers))
				shown |= belongsTo(fresh, u);
			if (!shown)
				return;
			faxes.put(faxID, fresh);
			for (IFaxListener l : faxListeners())
				l.newFax(fresh);
			fresh.set_fax_associated_contact(findContact(fresh.getCallingNumber().getPureNumber(), ContactItem.ContactSources.SOURCE_UNKNOWN, null));
			if (fresh.get_fax_associated_contact() != null)
				for (IFaxListener l : faxListeners())
					l.contactInfoUpdated(fresh);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Applies a server event about one spool job: a new job is added with its documents; for a
	 * known job the documents and states are compared and each difference is reported; a job
	 * removed on the server (or in state 9) is reported deleted.
	 */
	void jobUpdated(long jobID, int change) {
		try {
			SpoolJob job = jobs.get(jobID);
			SpoolJob fresh = null;
			if (change != CHANGE_DELETED) {
				IResultSet rs = db().getRS(SELECT_JOB + "WHERE spj_id=?", jobID);
				if (rs.next())
					fresh = readJob(rs);
			}
			if (fresh == null || fresh.get_jobStatus() == SpoolJob.STATE_DELETED) {
				if (job != null) {
					jobs.remove(jobID);
					for (ISpoolListener l : spoolListeners())
						l.jobDeleted(job);
				}
				return;
			}
			if (job == null) {
				if (!loadedUsers.contains((int) fresh.getOwnID()))
					return;
				readDocuments(fresh);
				jobs.put(jobID, fresh);
				for (ISpoolListener l : spoolListeners())
					l.jobAdded(fresh);
				return;
			}
			applyDocuments(job, readDocumentRows(jobID));
			int oldStatus = job.get_jobStatus();
			if (oldStatus != fresh.get_jobStatus()) {
				job.set_jobStatus(fresh.get_jobStatus());
				for (ISpoolListener l : spoolListeners())
					l.jobStateChanged(job, oldStatus, fresh.get_jobStatus());
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/** Brings the job's documents in line with the rows read, reporting each difference. */
	void applyDocuments(SpoolJob job, Vector<SpoolDocument> rows) {
		for (SpoolDocument row : rows) {
			SpoolDocument doc = job.getDocument(row.get_spoolID());
			if (doc == null) {
				job.get_documents().add(row);
				for (ISpoolListener l : spoolListeners())
					l.documentAdded(job, row);
			} else if (doc.get_spoolState() != row.get_spoolState() || doc.getSpoolProgress() != row.getSpoolProgress()
					|| doc.get_spoolPages() != row.get_spoolPages()) {
				int oldState = doc.get_spoolState();
				doc.set_spoolState(row.get_spoolState());
				doc.setSpoolProgress(row.getSpoolProgress());
				doc.set_spoolPages(row.get_spoolPages());
				for (ISpoolListener l : spoolListeners())
					l.documentStateChanged(job, doc, oldState, row.get_spoolState());
			}
		}
		for (Object o : new Vector(job.get_documents())) {
			SpoolDocument doc = (SpoolDocument) o;
			if (!rows.contains(doc)) {
				job.get_documents().remove(doc);
				for (ISpoolListener l : spoolListeners())
					l.documentDeleted(job, doc);
			}
		}
	}

	private class SpoolCallBack extends SpoolerAdapter {
		public void OnEvent_Spooler_FaxUpdated(long fax_id, int change) {
			faxUpdated(fax_id, change);
		}

		public void OnEvent_Spooler_JobUpdated(long job_id, int change) {
			jobUpdated(job_id, change);
		}
	}
}
