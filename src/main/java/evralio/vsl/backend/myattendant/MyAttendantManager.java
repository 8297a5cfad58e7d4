package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.UserItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The attendant's button groups (tabs) and the contacts on their buttons. Groups are rows of
 * tblattendantgroups; a button holding a contact is a row of tblattendantbuttons naming the
 * contact by its attendant source code (ContactItem.getContactAttendantSource) and entry id,
 * with the name and number kept so a contact no directory serves still shows.
 */
public class MyAttendantManager {

	/** The largest group name the settings page accepts. */
	public final static int MAX_GROUP_NAME = 40;

	private Vector<MyAttendantGroupModel> attendantGroups = new Vector<MyAttendantGroupModel>();
	private final Vector<MyAttendGroupListener> listeners = new Vector<MyAttendGroupListener>();
	private boolean sessionBackupWritten = false;

	public MyAttendantManager() {
	}

	/**
	 * Reads the local user's groups and buttons. For the attendant (login type 3) a user without
	 * any group gets a "Default" one, and the layout at the start of the session is written to
	 * defaultMyAttendantBackup.bak in the temp folder, which "undo session" and the question
	 * asked on exit go back to. The settings page reloads through this without handling errors,
	 * so a failed read is logged here and the groups read last are kept.
	 */
	public void load() {
		try {
			int userID = localUserID();
			boolean attendant = Controller.getInstance().getClientSettings() != null
					&& Controller.getInstance().getClientSettings().getInt("logintype") == 3;
			Vector<MyAttendantGroupModel> groups = readGroups(userID);
			if (groups.size() == 0 && attendant) {
				insertGroup(userID, "Default");
				groups = readGroups(userID);
			}
			attendantGroups = groups;
			if (attendant && !sessionBackupWritten) {
				writeSessionBackup(userID);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	private int localUserID() {
		return (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
	}

	private Vector<MyAttendantGroupModel> readGroups(int userID) throws Exception {
		IDBConnection db = Controller.getInstance().getDatabase();
		Vector<MyAttendantGroupModel> groups = new Vector<MyAttendantGroupModel>();
		Map<Integer, MyAttendantGroupModel> byID = new LinkedHashMap<Integer, MyAttendantGroupModel>();
		IResultSet rs = db.getRS("SELECT * FROM tblattendantgroups WHERE group_user_id=? ORDER BY group_priority, group_id", userID);
		while (rs.next()) {
			MyAttendantGroupModel group = new MyAttendantGroupModel();
			group.setGroupID(rs.getInt("group_id"));
			group.setGroupUserID(rs.getInt("group_user_id"));
			group.setGroupName(rs.getString("group_name"));
			group.setGroupPriority(rs.getInt("group_priority"));
			groups.add(group);
			byID.put(group.getGroupID(), group);
		}
		rs = db.getRS("SELECT b.* FROM tblattendantbuttons b, tblattendantgroups g "
				+ "WHERE b.ab_group_id=g.group_id AND g.group_user_id=? ORDER BY b.ab_group_id, b.ab_index", userID);
		while (rs.next()) {
			MyAttendantGroupModel group = byID.get(rs.getInt("ab_group_id"));
			int index = rs.getInt("ab_index");
			if (group == null || index < 0 || index >= MyAttendantGroupModel.BUTTON_COUNT) {
				continue;
			}
			group.getButton(index).setContact(resolveContact(rs.getInt("ab_source"), rs.getString("ab_entry_id"),
					rs.getString("ab_firstname"), rs.getString("ab_surname"), rs.getString("ab_company"),
					rs.getString("ab_number")));
		}
		return groups;
	}

	/**
	 * Contact source for an attendant source code (the inverse of
	 * ContactItem.getContactAttendantSource).
	 */
	static int contactSourceOf(int attendantSource) {
		switch (attendantSource) {
		case 1:
			return ContactItem.ContactSources.SOURCE_INTERNAL;
		case 2:
			return ContactItem.ContactSources.SOURCE_EXTERNAL;
		case 3:
			return ContactItem.ContactSources.SOURCE_PERSONAL;
		case 4:
			return ContactItem.ContactSources.SOURCE_OUTLOOK;
		case 5:
			return ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE;
		}
		return ContactItem.ContactSources.SOURCE_UNKNOWN;
	}

	/**
	 * The contact from its directory. A contact no directory serves (e.g. from Outlook) is
	 * rebuilt from the stored name and number; an internal user who no longer exists gives null.
	 */
	static ContactItem resolveContact(int attendantSource, String entryID, String firstname, String surname,
			String company, String number) {
		int source = contactSourceOf(attendantSource);
		ContactItem ci = null;
		if (Controller.getInstance().getContactManager() != null) {
			ci = Controller.getInstance().getContactManager().getContactItem(source, entryID);
		}
		if (ci != null || source == ContactItem.ContactSources.SOURCE_INTERNAL) {
			return ci;
		}
		ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
				Controller.getInstance().getUserManager());
		ci.setContactSource(source);
		ci.setEntryID(entryID);
		ci.setContactFirstname(firstname == null ? "" : firstname);
		ci.setContactSurname(surname == null ? "" : surname);
		ci.setContactCompany(company == null ? "" : company);
		ci.setContactPhoneBusiness(0, new PhoneNumber(number == null ? "" : number));
		return ci;
	}

	/**
	 * Replaces the stored button at (group, index) by the contact, or clears it for null.
	 */
	static void storeButton(IDBConnection db, int groupID, int index, ContactItem contact) throws Exception {
		db.execute("DELETE FROM tblattendantbuttons WHERE ab_group_id=? AND ab_index=?", groupID, index);
		if (contact == null) {
			return;
		}
		PhoneNumber dial = contact.getDialNum();
		db.execute("INSERT INTO tblattendantbuttons (ab_id, ab_group_id, ab_index, ab_source, ab_entry_id, "
				+ "ab_firstname, ab_surname, ab_company, ab_number) "
				+ "VALUES (nextval('tblattendantbuttons_ab_id_seq'),?,?,?,?,?,?,?,?)",
				groupID, index, contact.getContactAttendantSource(), TypeCasting.nullToEmpty(contact.getEntryID()),
				TypeCasting.nullToEmpty(contact.getContactFirstname()), TypeCasting.nullToEmpty(contact.getContactSurname()), TypeCasting.nullToEmpty(contact.getContactCompany()),
				dial == null ? "" : TypeCasting.nullToEmpty(dial.getRawNumber()));
	}

	private MyAttendantGroupModel insertGroup(int userID, String name) throws Exception {
		IDBConnection db = Controller.getInstance().getDatabase();
		int priority = 0;
		IResultSet rs = db.getRS("SELECT MAX(group_priority) AS maxp FROM tblattendantgroups WHERE group_user_id=?", userID);
		if (rs.next() && rs.getString("maxp") != null && rs.getString("maxp").length() > 0) {
			priority = rs.getInt("maxp") + 1;
		}
		int id = (int) db.getNextSequenceValue("tblattendantgroups_group_id_seq");
		db.execute("INSERT INTO tblattendantgroups (group_id, group_user_id, group_name, group_priority) VALUES (?,?,?,?)",
				id, userID, name, priority);
		MyAttendantGroupModel group = new MyAttendantGroupModel();
		group.setGroupID(id);
		group.setGroupUserID(userID);
		group.setGroupName(name);
		group.setGroupPriority(priority);
		return group;
	}

	private void writeSessionBackup(int userID) {
		try {
			File file = new File(tempFolder() + "defaultMyAttendantBackup.bak");
			new MyAttendantBackup().Backup(new FileOutputStream(file), userID, -1, "");
			sessionBackupWritten = true;
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * The temp folder the layout backups of the session go to, ending with a separator.
	 */
	static String tempFolder() {
		String tmpDir = System.getProperty("java.io.tmpdir");
		if (tmpDir == null) {
			tmpDir = Tools.getHomeDirectory() + "/Hoo Logs/myPortal";
		}
		if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\")) {
			tmpDir += "/";
		}
		return tmpDir;
	}

	public Vector<MyAttendantGroupModel> getAttendantGroup() {
		return attendantGroups;
	}

	public MyAttendantGroupModel getGroup(int groupID) {
		for (MyAttendantGroupModel g : attendantGroups) {
			if (g.getGroupID() == groupID)
				return g;
		}
		return null;
	}

	/**
	 * Adds a group after the user's last one and tells the listeners.
	 */
	public MyAttendantGroupModel addNewGroup(String name) throws Exception {
		if (name.length() > MAX_GROUP_NAME) {
			name = name.substring(0, MAX_GROUP_NAME);
		}
		MyAttendantGroupModel group = insertGroup(localUserID(), name);
		attendantGroups.add(group);
		fireGroupAdded(group);
		return group;
	}

	/**
	 * Removes a group of the user with its buttons and tells the listeners.
	 */
	public void removeGroup(int groupID) throws Exception {
		IDBConnection db = Controller.getInstance().getDatabase();
		db.execute("DELETE FROM tblattendantbuttons WHERE ab_group_id=?", groupID);
		db.execute("DELETE FROM tblattendantgroups WHERE group_id=? AND group_user_id=?", groupID, localUserID());
		MyAttendantGroupModel group = getGroup(groupID);
		if (group != null) {
			attendantGroups.remove(group);
			fireGroupRemoved(group);
		}
	}

	/**
	 * Puts the contact on the button and stores it.
	 */
	public void addAttendantButton(MyAttendantButtonModel button, ContactItem ci) {
		button.setContact(ci);
		button.save();
	}

	/**
	 * Empties the button and removes it from the store.
	 */
	public void deleteAttendantButton(MyAttendantButtonModel button) {
		button.setContact(null);
		button.save();
	}

	/**
	 * Packs the group's contacts onto its first buttons in name order: sortBy 1 by surname, 2 by
	 * first name (the other name breaks ties), then stores the group.
	 */
	public void sortGroup(MyAttendantGroupModel group, final int sortBy) {
		if (group == null) {
			return;
		}
		Vector<ContactItem> contacts = new Vector<ContactItem>();
		final Vector<ContactItem> before = new Vector<ContactItem>();
		for (MyAttendantButtonModel b : group.getButtons()) {
			before.add(b.getContact());
			if (b.getContact() != null)
				contacts.add(b.getContact());
		}
		Collections.sort(contacts, nameOrder(sortBy));
		try {
			IDBConnection db = Controller.getInstance().getDatabase();
			db.execute("DELETE FROM tblattendantbuttons WHERE ab_group_id=?", group.getGroupID());
			for (int i = 0; i < group.getButtons().size(); i++) {
				ContactItem ci = i < contacts.size() ? contacts.get(i) : null;
				group.getButton(i).setContact(ci);
				if (ci != null)
					storeButton(db, group.getGroupID(), i, ci);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
			// put the group back as it was, in memory and in the store
			for (int i = 0; i < before.size(); i++) {
				group.getButton(i).setContact(before.get(i));
			}
			try {
				IDBConnection db = Controller.getInstance().getDatabase();
				for (int i = 0; i < before.size(); i++) {
					storeButton(db, group.getGroupID(), i, before.get(i));
				}
			} catch (Exception ex2) {
				Controller.getInstance().getLogger().LogException(ex2);
			}
		}
		fireGroupUpdated(group);
	}

	static Comparator<ContactItem> nameOrder(final int sortBy) {
		return new Comparator<ContactItem>() {
			public int compare(ContactItem a, ContactItem b) {
				String a1 = TypeCasting.nullToEmpty(sortBy == 2 ? a.getContactFirstname() : a.getContactSurname());
				String b1 = TypeCasting.nullToEmpty(sortBy == 2 ? b.getContactFirstname() : b.getContactSurname());
				int r = a1.compareToIgnoreCase(b1);
				if (r != 0)
					return r;
				String a2 = TypeCasting.nullToEmpty(sortBy == 2 ? a.getContactSurname() : a.getContactFirstname());
				String b2 = TypeCasting.nullToEmpty(sortBy == 2 ? b.getContactSurname() : b.getContactFirstname());
				return a2.compareToIgnoreCase(b2);
			}
		};
	}

	/**
	 * Fills groups with the internal users, one group per department (baseOn 1) or site (2),
	 * users in name order (sortBy 1 surname, 2 first name). Mode 1 adds to the groups there are
	 * (a group of the same name gets the users it lacks on its free buttons); mode 2 first removes
	 * every group. The listeners then get the whole list again.
	 */
	public void populatedGroup(int mode, int baseOn, int sortBy) throws Exception {
		int userID = localUserID();
		IDBConnection db = Controller.getInstance().getDatabase();
		if (mode == 2) {
			db.execute("DELETE FROM tblattendantbuttons WHERE ab_group_id IN "
					+ "(SELECT group_id FROM tblattendantgroups WHERE group_user_id=?)", userID);
			db.execute("DELETE FROM tblattendantgroups WHERE group_user_id=?", userID);
			attendantGroups.clear();
			fireGroupAllRemoved();
		}
		Map<String, Vector<ContactItem>> byName = new LinkedHashMap<String, Vector<ContactItem>>();
		for (Object o : Controller.getInstance().getUserManager().getUserList()) {
			UserItem user = (UserItem) o;
			String key = baseOn == 2 ? user.getUserSiteName() : user.getDepartmentName();
			if (key == null || key.trim().length() == 0) {
				key = Controller.getInstance().getDictionary().getPhrase("toolbar_status_other");
			}
			key = key.trim();
			if (key.length() > MAX_GROUP_NAME) {
				key = key.substring(0, MAX_GROUP_NAME);
			}
			ContactItem ci = Controller.getInstance().getContactManager().getContactItem(
					ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(user.getUserID()));
			if (ci == null) {
				continue;
			}
			if (!byName.containsKey(key)) {
				byName.put(key, new Vector<ContactItem>());
			}
			byName.get(key).add(ci);
		}
		Vector<MyAttendantGroupModel> current = readGroups(userID);
		for (Map.Entry<String, Vector<ContactItem>> entry : byName.entrySet()) {
			Vector<ContactItem> users = entry.getValue();
			Collections.sort(users, nameOrder(sortBy));
			MyAttendantGroupModel group = null;
			for (MyAttendantGroupModel g : current) {
				if (g.getGroupName().equals(entry.getKey()))
					group = g;
			}
			if (group == null) {
				group = insertGroup(userID, entry.getKey());
				current.add(group);
			}
			int free = 0;
			for (ContactItem ci : users) {
				if (holds(group, ci))
					continue;
				while (free < MyAttendantGroupModel.BUTTON_COUNT && group.getButton(free).getContact() != null)
					free++;
				if (free >= MyAttendantGroupModel.BUTTON_COUNT)
					break;
				group.getButton(free).setContact(ci);
				storeButton(db, group.getGroupID(), free, ci);
			}
		}
		load();
		fireAllGroupReloaded();
	}

	private static boolean holds(MyAttendantGroupModel group, ContactItem ci) {
		for (MyAttendantButtonModel b : group.getButtons()) {
			ContactItem c = b.getContact();
			if (c != null && c.getContactSource() == ci.getContactSource() && TypeCasting.nullToEmpty(c.getEntryID()).equals(TypeCasting.nullToEmpty(ci.getEntryID())))
				return true;
		}
		return false;
	}

	/**
	 * Looks the contacts of Outlook buttons up again after the Outlook contacts were reloaded.
	 */
	public void updateOutlookContacts() {
		for (MyAttendantGroupModel group : attendantGroups) {
			for (MyAttendantButtonModel b : group.getButtons()) {
				ContactItem c = b.getContact();
				if (c != null && c.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK) {
					ContactItem fresh = Controller.getInstance().getContactManager().getContactItem(c.getContactSource(), c.getEntryID());
					if (fresh != null)
						b.setContact(fresh);
				}
			}
		}
	}

	public void addMyAttendantGroupListener(MyAttendGroupListener li) {
		if (!listeners.contains(li))
			listeners.add(li);
	}

	private Vector<MyAttendGroupListener> listenerCopy() {
		synchronized (listeners) {
			return new Vector<MyAttendGroupListener>(listeners);
		}
	}

	public void fireGroupAdded(MyAttendantGroupModel group) {
		for (MyAttendGroupListener li : listenerCopy()) {
			try {
				li.groupAdded(group);
			} catch (Exception ex) {
				// one failing listener (e.g. a settings table out of date) must not keep the others uninformed
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	public void fireGroupRemoved(MyAttendantGroupModel group) {
		for (MyAttendGroupListener li : listenerCopy()) {
			try {
				li.groupRemoved(group);
			} catch (Exception ex) {
				// one failing listener (e.g. a settings table out of date) must not keep the others uninformed
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/**
	 * A group renamed through another copy of its row (the settings table) also renames the
	 * manager's own group.
	 */
	public void fireGroupUpdated(MyAttendantGroupModel group) {
		MyAttendantGroupModel own = getGroup(group.getGroupID());
		if (own != null && own != group) {
			own.setGroupName(group.getGroupName());
		}
		for (MyAttendGroupListener li : listenerCopy()) {
			try {
				li.groupUpdated(group);
			} catch (Exception ex) {
				// one failing listener (e.g. a settings table out of date) must not keep the others uninformed
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	public void fireGroupAllRemoved() {
		for (MyAttendGroupListener li : listenerCopy()) {
			try {
				li.groupAllRemoved();
			} catch (Exception ex) {
				// one failing listener (e.g. a settings table out of date) must not keep the others uninformed
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	public void fireAllGroupReloaded() {
		for (MyAttendGroupListener li : listenerCopy()) {
			try {
				li.allGroupLoaded();
			} catch (Exception ex) {
				// one failing listener (e.g. a settings table out of date) must not keep the others uninformed
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
}
