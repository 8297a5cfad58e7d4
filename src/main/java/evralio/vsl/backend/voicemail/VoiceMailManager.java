package evralio.vsl.backend.voicemail;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the voicemail boxes: the local user's own mailbox and the group mailboxes the user is a
 * member of, plus the boxes of other users an attendant opens (loadVoiceMail). Entries are read
 * from tblvoicemail and kept current from the server's OnEvent_Messaging_VoiceMailUpdated events;
 * moves go to the server as Request_Messaging_VoiceMailChangeStatus.
 */
public class VoiceMailManager {

	/** The change of OnEvent_Messaging_VoiceMailUpdated for a removed message (0 new, 1 updated). */
	public static final int CHANGE_DELETED = 2;

	private static final String SELECT_VM = "SELECT vm_id,vm_user_id,vm_group_id,vm_status,vm_date,vm_calling_number,"
			+ "vm_priority,vm_duration,vm_type,vm_contact_cache_id,vmmb_name FROM tblvoicemail "
			+ "LEFT JOIN tblvoicemailmailboxes ON vm_group_id=vmmb_id ";

	/** Every loaded entry by vm id. */
	private final Hashtable<Long, VoiceMailEntry> entries = new Hashtable<Long, VoiceMailEntry>();
	/** Members of each group mailbox. */
	private final Hashtable<Integer, Vector<Integer>> groupMembers = new Hashtable<Integer, Vector<Integer>>();
	/** Users whose personal boxes are loaded. */
	private final Vector<Integer> loadedUsers = new Vector<Integer>();
	/** Counts of new messages per user for users whose boxes are not loaded: normal, private, urgent, all. */
	private final Hashtable<Integer, int[]> newCounts = new Hashtable<Integer, int[]>();

	private final Vector<IVoiceMailListener> listeners = new Vector<IVoiceMailListener>();

	private IHM550Connection connection;
	private final VMCallBack callBack = new VMCallBack();

	public VoiceMailManager() {
	}

	/**
	 * Reads the local user's boxes and the group memberships again, and registers for the
	 * server's voicemail events on the current connection.
	 */
	public void load() throws Exception {
		if (connection != null)
			connection.removeListener(callBack);
		connection = Controller.getInstance().getConnection();
		connection.addListener(callBack);

		int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		synchronized (entries) {
			entries.clear();
			loadedUsers.clear();
			loadGroups();
			loadCounts();
			loadUser(localUserID);
		}
	}

	/** Drops the registration on the connection (the engine stops). */
	public void unload() {
		if (connection != null)
			connection.removeListener(callBack);
		connection = null;
	}

	/** Reads the personal box of another user (and the groups that user is in) for the attendant. */
	public void loadVoiceMail(long userID) throws Exception {
		synchronized (entries) {
			loadUser((int) userID);
		}
	}

	private IDBConnection db() {
		return Controller.getInstance().getDatabase();
	}

	private void loadGroups() throws Exception {
		groupMembers.clear();
		IResultSet rs = db().getRS("SELECT vmmbu_mailbox_id,vmmbu_user_id FROM tblvoicemailmailboxusers");
		while (rs.next()) {
			int group = rs.getInt("vmmbu_mailbox_id");
			Vector<Integer> users = groupMembers.get(group);
			if (users == null) {
				users = new Vector<Integer>();
				groupMembers.put(group, users);
			}
			users.add(rs.getInt("vmmbu_user_id"));
		}
	}

	private void loadCounts() throws Exception {
		newCounts.clear();
		IResultSet rs = db().getRS("SELECT vm_user_id,vm_priority,count(*) AS cnt FROM tblvoicemail "
				+ "WHERE vm_status=? AND vm_user_id>? GROUP BY vm_user_id,vm_priority", 0, 0);
		while (rs.next())
			addCount(rs.getInt("vm_user_id"), rs.getInt("vm_priority"), rs.getInt("cnt"));
	}

	private void addCount(int userID, int priority, int n) {
		int[] c = newCounts.get(userID);
		if (c == null) {
			c = new int[4];
			newCounts.put(userID, c);
		}
		c[priorityIndex(priority)] += n;
		c[3] += n;
	}

	/** The getVmNum slot of a priority: normal 0, private 1, urgent 2. */
	private static int priorityIndex(int priority) {
		return priority == 0 ? 2 : priority == 1 ? 1 : 0;
	}

	private void loadUser(int userID) throws Exception {
		if (!loadedUsers.contains(userID))
			loadedUsers.add(userID);
		IResultSet rs = db().getRS(SELECT_VM + "WHERE vm_user_id=? OR vm_group_id IN "
				+ "(SELECT vmmbu_mailbox_id FROM tblvoicemailmailboxusers WHERE vmmbu_user_id=?) ORDER BY vm_date",
				userID, userID);
		Vector<VoiceMailEntry> read = new Vector<VoiceMailEntry>();
		while (rs.next()) {
			VoiceMailEntry e = readEntry(rs);
			entries.put(e.getVMID(), e);
			read.add(e);
		}
		for (VoiceMailEntry e : read)
			associateContact(e, false);
	}

	private VoiceMailEntry readEntry(IResultSet rs) {
		VoiceMailEntry e = new VoiceMailEntry(rs.getLong("vm_id"), rs.getInt("vm_user_id"), rs.getInt("vm_group_id"),
				rs.getString("vmmb_name"), rs.getInt("vm_status"), parseDate(rs.getString("vm_date")),
				rs.getString("vm_calling_number"), rs.getInt("vm_priority"), rs.getInt("vm_duration"),
				rs.getInt("vm_type"));
		e.contactCacheID = rs.getInt("vm_contact_cache_id");
		return e;
	}

	/** Reads a timestamp column as the database prints it ("yyyy-MM-dd HH:mm:ss[.f]"); also for the fax boxes. */
	public static Date parseDate(String s) {
		if (s == null || s.length() < 19)
			return new Date();
		try {
			return new Date(Timestamp.valueOf(s.substring(0, 19).replace('T', ' ')).getTime());
		} catch (Exception ex) {
			return new Date();
		}
	}

	/**
	 * Finds who left the message: a colleague by the calling extension, else the contact cache
	 * row the server stored with the message. Fires voiceMailContactInfoUpdated when asked.
	 */
	private void associateContact(VoiceMailEntry e, boolean fire) {
		try {
			ContactItem ci = null;
			String number = e.getCallingNumber().getPureNumber();
			UserItem user = number.length() > 0 ? Controller.getInstance().getUserManager().getUserByDevice(number) : null;
			if (user != null) {
				ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
						Controller.getInstance().getUserManager());
				ci.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
				ci.setEntryID(Long.toString(user.getUserID()));
				ci.loadFromUser(user);
			} else if (e.contactCacheID > 0) {
				IResultSet rs = db().getRS("SELECT cc_contact_firstname,cc_contact_surname,cc_contact_company "
						+ "FROM tblcontactcache WHERE cc_entry_id=?", e.contactCacheID);
				if (rs.next()) {
					ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
							Controller.getInstance().getUserManager());
					ci.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE);
					ci.setEntryID(Integer.toString(e.contactCacheID));
					ci.setContactFirstname(TypeCasting.nullToEmpty(rs.getString("cc_contact_firstname")));
					ci.setContactSurname(TypeCasting.nullToEmpty(rs.getString("cc_contact_surname")));
					ci.setContactCompany(TypeCasting.nullToEmpty(rs.getString("cc_contact_company")));
				}
			}
			if (ci != null) {
				e.setAssociatedContact(ci);
				if (fire)
					for (IVoiceMailListener l : copyListeners())
						l.voiceMailContactInfoUpdated(e);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/** The entries of a user's box: the personal ones and those of the user's group mailboxes. */
	public Vector<VoiceMailEntry> getVoiceMails(long userID) {
		return getVoiceMails(userID, -1);
	}

	/** The entries of a user's box in one status (-1: all). */
	public Vector<VoiceMailEntry> getVoiceMails(long userID, int status) {
		Vector<VoiceMailEntry> result = new Vector<VoiceMailEntry>();
		synchronized (entries) {
			for (VoiceMailEntry e : entries.values())
				if (belongsTo(e, (int) userID) && (status < 0 || e.getStatus() == status))
					result.add(e);
		}
		// Newest first, as the lists show them.
		result.sort((a, b) -> b.getDate().compareTo(a.getDate()));
		return result;
	}

	private boolean belongsTo(VoiceMailEntry e, int userID) {
		return e.getUserID() == userID || (e.getGroupID() > 0 && groupContains(userID, e.getGroupID()));
	}

	/**
	 * New-message counts of a user: [0] normal, [1] private, [2] urgent, [3] all. withGroups adds
	 * the new messages of the group mailboxes the user is in.
	 */
	public int[] getVmNum(int userID, boolean withGroups) {
		int[] result = new int[4];
		synchronized (entries) {
			if (!loadedUsers.contains(userID)) {
				int[] c = newCounts.get(userID);
				if (c != null)
					System.arraycopy(c, 0, result, 0, 4);
				if (!withGroups)
					return result;
			}
			for (VoiceMailEntry e : entries.values()) {
				if (e.getStatus() != 0)
					continue;
				boolean own = e.getUserID() == userID && loadedUsers.contains(userID);
				boolean group = withGroups && e.getGroupID() > 0 && groupContains(userID, e.getGroupID());
				if (own || group) {
					result[priorityIndex(e.getPriority())]++;
					result[3]++;
				}
			}
		}
		return result;
	}

	public VoiceMailEntry getEntry(long vmID, long userID) {
		VoiceMailEntry e = entries.get(vmID);
		if (e != null)
			return e;
		try {
			IResultSet rs = db().getRS(SELECT_VM + "WHERE vm_id=?", vmID);
			if (rs.next()) {
				e = readEntry(rs);
				if (belongsTo(e, (int) userID) || loadedUsers.contains(e.getUserID())) {
					entries.put(vmID, e);
					associateContact(e, false);
				}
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

	/** The folder of a personal mailbox below the server's general folder. */
	public String getBasePath(long userID) {
		return "audio/voicemail/mailboxes/" + TypeCasting.VSLObjectIDToPatternedID(userID);
	}

	/** The folder of a group mailbox below the server's general folder. */
	public String getGroupPath(long groupID) {
		return "audio/voicemail/mailboxes/groups/" + TypeCasting.VSLObjectIDToPatternedID(groupID);
	}

	/**
	 * Moves an entry to inbox 0, played 1, saved 2 or deleted 3. Moving a deleted entry to 3
	 * again removes it for good. The server changes the row and answers with the update event.
	 */
	public void moveEntry(VoiceMailEntry entry, int status) {
		if (entry == null || status < 0 || status > 3)
			return;
		try {
			IHM550Connection conn = Controller.getInstance().getConnection();
			conn.SendData(conn.Request_Messaging_VoiceMailChangeStatus(entry.getVMID(), status));
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Plays a message on the local user's phone: a channel is allocated for the user's extension
	 * and, once it is ready, the message file is played on it and an inbox entry becomes played.
	 */
	public void playVoicemailViaPhone(final VoiceMailEntry entry) {
		try {
			final IHM550Connection conn = Controller.getInstance().getConnection();
			HM550Message msg = conn.Request_Messaging_AllocateMPChannel(Controller.getInstance().getUserManager()
					.getLocalUser().getUserExtension().getCanonicalNumber());
			final long requestID = msg.getRequestID();
			final MessagingAdapter listener = new MessagingAdapter() {
				public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data) {
					if (request_id != requestID)
						return;
					conn.removeListener(this);
					if (state != 2)
						return;
					try {
						String path = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder")
								+ (entry.getGroupID() != 0 ? getGroupPath(entry.getGroupID()) : getBasePath(entry.getUserID()))
								+ "/messages/" + TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".wav";
						conn.SendData(conn.Request_Messaging_StartPlayMessage(path, true));
						if (entry.getStatus() == 0)
							moveEntry(entry, 1);
					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
			};
			conn.addListener(listener);
			try {
				conn.SendData(msg);
			} catch (Exception ex) {
				conn.removeListener(listener);
				throw ex;
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public void addVMListener(IVoiceMailListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeVMListener(IVoiceMailListener listener) {
		listeners.remove(listener);
	}

	private Vector<IVoiceMailListener> copyListeners() {
		return new Vector<IVoiceMailListener>(listeners);
	}

	/**
	 * Applies a server event about one message: reads its row again and tells the listeners what
	 * changed. A message of a box nobody here shows only changes the counts.
	 */
	void voiceMailUpdated(long vmID, int change) {
		try {
			VoiceMailEntry old = entries.get(vmID);
			VoiceMailEntry fresh = null;
			if (change != CHANGE_DELETED) {
				IResultSet rs = db().getRS(SELECT_VM + "WHERE vm_id=?", vmID);
				if (rs.next())
					fresh = readEntry(rs);
			}
			synchronized (entries) {
				loadCounts();
			}
			if (fresh == null) {
				if (old != null) {
					entries.remove(vmID);
					for (IVoiceMailListener l : copyListeners())
						l.deleteVoiceMail(old);
				}
				return;
			}
			if (old != null) {
				int oldStatus = old.getStatus();
				old.setStatus(fresh.getStatus());
				if (oldStatus != fresh.getStatus())
					for (IVoiceMailListener l : copyListeners())
						l.updateVoiceMail(old, oldStatus, fresh.getStatus());
				return;
			}
			boolean shown = loadedUsers.contains(fresh.getUserID());
			synchronized (entries) {
				for (int u : loadedUsers)
					shown |= fresh.getGroupID() > 0 && groupContains(u, fresh.getGroupID());
			}
			if (!shown)
				return;
			entries.put(vmID, fresh);
			associateContact(fresh, false);
			for (IVoiceMailListener l : copyListeners())
				l.newVioceMail(fresh);
			if (fresh.getAssociatedContact() != null)
				for (IVoiceMailListener l : copyListeners())
					l.voiceMailContactInfoUpdated(fresh);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	private class VMCallBack extends MessagingAdapter {
		public void OnEvent_Messaging_VoiceMailUpdated(long vm_id, int change) {
			voiceMailUpdated(vm_id, change);
		}
	}
}
