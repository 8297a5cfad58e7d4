package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The users of the system (tblusers), the local user and its settings, and the system directory
 * (tblsystemdirectory). load reads them from the database; afterwards the server's user events
 * keep them current: a presence change or a reload of a user on the server (User_OfficeStatusChanged)
 * reads the user's row again (presence, return time, status text, numbers, names), and the phone
 * state, online state and keyboard idle state come with their own events. Every change is passed on to the IUserEvent
 * listeners and to the IUserItem listeners of the user concerned.
 */
public class UserManager implements IUserManager {

	private ILoggingSystem logger;
	private IContactManager contactManager;
	private UserSettings userSettings;
	private UserItem localUser;
	private String localLogin = "";

	/** All users by id, and in directory order. */
	private final Hashtable<Long, UserItem> users = new Hashtable<Long, UserItem>();
	private final Vector<UserItem> userList = new Vector<UserItem>();
	private final Vector<SystemDirectoryEntry> systemEntries = new Vector<SystemDirectoryEntry>();
	private final Vector<String> availabilityNotifications = new Vector<String>();
	private final Vector<IUserEvent> listeners = new Vector<IUserEvent>();

	private UserEventHandler handler;
	private IHM550Connection registeredOn;

	public UserManager() {
	}

	/**
	 * The local user's settings, read before the managers are loaded (the application needs them
	 * for its log folder, skin and language right after the login).
	 */
	public static UserSettings loadLocalUserSettings(IHM550Connection conn, String userLogin) {
		UserSettings us = new UserSettings(0);
		us.loadFromDB(userLogin);
		return us;
	}

	/**
	 * Loads again for the login of the last load.
	 */
	public void load() throws Exception {
		load(localLogin, -1);
	}

	/**
	 * Reads the users, the local user's settings and the system directory, and registers for the
	 * server's user events on the current connection. userLogin names the local user (its
	 * settings are read for it); localUserID, when not -1, is the local user's id.
	 */
	public void load(String userLogin, int localUserID) {
		localLogin = userLogin == null ? "" : userLogin;
		fireUsersCollectionReady(false);
		try {
			UserSettings us = new UserSettings(localUserID);
			us.loadFromDB(localLogin);
			userSettings = us;

			readUsers(localUserID);
			readSystemDirectory();
			register();
		} catch (Exception ex) {
			logException(ex);
			throw new RuntimeException(ex);
		}
		fireUsersCollectionReady(true);
	}

	/**
	 * Registers the event handler on the current connection, removing it from the one before.
	 */
	private void register() {
		IHM550Connection conn = Controller.getInstance().getConnection();
		if (handler == null) {
			handler = new UserEventHandler();
		}
		if (registeredOn != null) {
			registeredOn.removeListener(handler);
		}
		if (conn != null) {
			conn.addListener(handler);
		}
		registeredOn = conn;
	}

	private void readUsers(int localUserID) throws Exception {
		IResultSet rs = Controller.getInstance().getDatabase()
				.getRS("SELECT * FROM tblusers ORDER BY user_surname, user_firstname, user_id");
		Vector<UserItem> read = new Vector<UserItem>();
		Vector<UserItem> added = new Vector<UserItem>();
		Vector<UserItem> changed = new Vector<UserItem>();
		Hashtable<UserItem, Integer> presenceBefore = new Hashtable<UserItem, Integer>();
		while (rs.next()) {
			long id = rs.getLong("user_id");
			UserItem ui = users.get(id);
			if (ui == null) {
				ui = new UserItem(id);
				ui.readFrom(rs);
				added.add(ui);
			} else {
				// A user known from before a reconnect: what changed meanwhile is announced.
				int oldPresence = ui.getUserPresence();
				if (ui.readFrom(rs)) {
					changed.add(ui);
				}
				if (oldPresence != ui.getUserPresence()) {
					presenceBefore.put(ui, oldPresence);
				}
			}
			read.add(ui);
		}

		Vector<UserItem> removed = new Vector<UserItem>();
		synchronized (users) {
			for (UserItem old : userList) {
				if (!read.contains(old)) {
					removed.add(old);
				}
			}
			users.clear();
			userList.clear();
			for (UserItem ui : read) {
				users.put(ui.getUserID(), ui);
				userList.add(ui);
			}
			localUser = null;
			for (UserItem ui : read) {
				if ((localUserID != -1 && ui.getUserID() == localUserID)
						|| (localUserID == -1 && ui.getUserLogin().equalsIgnoreCase(localLogin))) {
					localUser = ui;
				}
			}
			for (UserItem ui : read) {
				ui.setRemoteUser(localUser != null && ui.getUserSiteID() != localUser.getUserSiteID());
			}
		}
		if (localUser == null) {
			logWarning("readUsers", "local user " + localLogin + " not found");
		}

		for (UserItem ui : removed) {
			fireUserRemoved(ui);
		}
		for (UserItem ui : added) {
			fireUserLoaded(ui);
		}
		for (UserItem ui : changed) {
			fireUserReloaded(ui);
			fireUserDetailsChanged(ui);
		}
		for (UserItem ui : presenceBefore.keySet()) {
			firePresenceChanged(ui, presenceBefore.get(ui), ui.getUserPresence());
		}
	}

	private void readSystemDirectory() {
		Vector<SystemDirectoryEntry> read = new Vector<SystemDirectoryEntry>();
		try {
			IResultSet rs = Controller.getInstance().getDatabase()
					.getRS("SELECT * FROM tblsystemdirectory ORDER BY sd_lastname, sd_firstname, sd_id");
			while (rs.next()) {
				read.add(new SystemDirectoryEntry(rs.getInt("sd_id"), rs.getString("sd_extension"), rs.getString("sd_firstname"),
						rs.getString("sd_lastname"), rs.getString("sd_sitename")));
			}
		} catch (Exception ex) {
			logException(ex);
			return;
		}
		Vector<SystemDirectoryEntry> old;
		synchronized (systemEntries) {
			old = new Vector<SystemDirectoryEntry>(systemEntries);
			systemEntries.clear();
			systemEntries.addAll(read);
		}
		for (SystemDirectoryEntry se : read) {
			SystemDirectoryEntry before = null;
			for (SystemDirectoryEntry o : old) {
				if (o.getId() == se.getId()) {
					before = o;
				}
			}
			if (before == null) {
				for (IUserEvent l : listenerArray()) {
					l.onEventSystemDirectoryAdded(se);
				}
			} else if (!before.sameAs(se)) {
				for (IUserEvent l : listenerArray()) {
					l.onEventSystemDirectoryUPdated(se);
				}
			}
		}
		for (SystemDirectoryEntry o : old) {
			boolean kept = false;
			for (SystemDirectoryEntry se : read) {
				kept |= se.getId() == o.getId();
			}
			if (!kept) {
				for (IUserEvent l : listenerArray()) {
					l.onEventSystemDirectoryRemoved(o);
				}
			}
		}
	}

	/**
	 * Reads one user again (after the server reported a change of it). A user no longer in the
	 * table is removed, a new one added.
	 */
	public void reloadUser(long userID) {
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS("SELECT * FROM tblusers WHERE user_id=?", userID);
			UserItem ui = users.get(userID);
			if (rs.next()) {
				if (ui == null) {
					ui = new UserItem(userID);
					ui.readFrom(rs);
					ui.setRemoteUser(localUser != null && ui.getUserSiteID() != localUser.getUserSiteID());
					synchronized (users) {
						users.put(userID, ui);
						userList.add(ui);
					}
					fireUserAdded(ui);
				} else {
					int oldPresence = ui.getUserPresence();
					String oldText = ui.getOfficeStatusText();
					PhoneNumber oldOns = ui.getONS();
					boolean detailsChanged = ui.readFrom(rs);
					boolean presenceChanged = oldPresence != ui.getUserPresence()
							|| !oldOns.getRawNumber().equals(ui.getONS().getRawNumber());
					boolean textChanged = !oldText.equals(ui.getOfficeStatusText());
					// Without a new presence the event was a reload of the user (e.g. after the
					// settings were saved): the local user's settings are read again too.
					if (!presenceChanged && !textChanged) {
						if (ui == localUser && userSettings != null) {
							userSettings.loadFromDB(localLogin);
						}
						fireUserReloaded(ui);
					}
					if (detailsChanged) {
						ui.resetUserImage();
						fireUserDetailsChanged(ui);
					}
					if (presenceChanged) {
						firePresenceChanged(ui, oldPresence, ui.getUserPresence());
					}
					if (textChanged) {
						fireStatTextChanged(ui);
					}
				}
			} else if (ui != null) {
				synchronized (users) {
					users.remove(userID);
					userList.remove(ui);
				}
				fireUserRemoved(ui);
			}
		} catch (Exception ex) {
			logException(ex);
		}
	}

	public void dispose() {
		if (registeredOn != null && handler != null) {
			registeredOn.removeListener(handler);
		}
		registeredOn = null;
	}

	// ------------------------------------------------------------------ server events

	/**
	 * Applies the server's user events. Runs on the connection's queue thread.
	 */
	private class UserEventHandler extends UserAdapter {

		/**
		 * Sent for a new presence and after a user was changed (ReloadUser): the user's row,
		 * already written by then, is read again.
		 */
		@Override
		public void OnEvent_User_OfficeStatusChanged(long request_id, int user_id, int office_status, String status_data,
				int change_reason) {
			reloadUser(user_id);
		}

		@Override
		public void OnEvent_User_DeviceStateChanged(int user_id, int device_state, String talk_to_number, boolean outbound) {
			UserItem ui = users.get((long) user_id);
			if (ui != null) {
				applyDeviceState(ui, device_state, talk_to_number, outbound);
			}
		}

		@Override
		public void OnEvent_User_OnlineStatusChanged(int user_id, boolean online) {
			UserItem ui = users.get((long) user_id);
			if (ui != null) {
				applyOnlineStatus(ui, online);
			}
		}

		@Override
		public void OnEvent_User_KeyboardIdleChanged(int user_id, boolean idle) {
			UserItem ui = users.get((long) user_id);
			if (ui != null) {
				applyIdle(ui, idle);
			}
		}
	}

	/**
	 * Sets the state of a user's phone and the call it is in (for a busy phone: the other party's
	 * number and the direction).
	 */
	void applyDeviceState(UserItem ui, int deviceState, String talkToNumber, boolean outbound) {
		// 0 is "no state reported": the phone is idle.
		int state = deviceState == 0 ? UserItem.DEVICE_IDLE : deviceState;
		boolean busy = state >= 1 && state <= 22;
		if (busy) {
			UserItem.ActiveCallStatus before = ui.getActiveCallStatus();
			PhoneNumber other = new PhoneNumber(talkToNumber == null ? "" : talkToNumber);
			Date start = before != null && PhoneNumber.matches(before.getTalkToNumber(), other) ? before.getStartTime() : new Date();
			ui.setActiveCallStatus(new UserItem.ActiveCallStatus(outbound, state >= 7, other, findContact(other), start));
		} else {
			ui.setActiveCallStatus(null);
		}
		int old = ui.setUserStatusDevice(state);
		if (old != state) {
			fireUserDeviceStateChanged(ui, old, state);
		}
		// a colleague on the notification list who hangs up is free for a call now
		if (old >= 1 && old <= 22 && !busy && availabilityNotifications.contains(Long.toString(ui.getUserID()))) {
			for (IUserEvent l : listenerArray()) {
				l.onEventUserCallAvailablityChanged(ui, true);
			}
		}
	}

	void applyOnlineStatus(UserItem ui, boolean online) {
		int status = online ? 1 : 0;
		if (ui.getUserOnlineStatus() != status) {
			ui.setUserOnlineStatus(status);
			fireUserDetailsChanged(ui);
		}
	}

	void applyIdle(UserItem ui, boolean idle) {
		boolean was = ui.getIdleTimeStamp() != null;
		if (was != idle) {
			ui.setIdleTimeStamp(idle ? new Date() : null);
			for (IUserEvent l : listenerArray()) {
				l.onEventUserIdleSyatusChanged(ui, idle);
			}
		}
	}

	/**
	 * The contact behind a number a user talks to: the user of the system with that extension,
	 * else a contact holding just the number.
	 */
	private ContactItem findContact(PhoneNumber number) {
		UserItem other = getUserByDevice(number.getRawNumber());
		if (other != null && contactManager != null) {
			ContactItem ci = contactManager.getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(other.getUserID()));
			if (ci != null) {
				return ci;
			}
		}
		ContactItem ci = new ContactItem("", logger, Controller.getInstance().getConnection(), this);
		ci.setContactPhoneBusiness(0, number);
		return ci;
	}

	// ------------------------------------------------------------------ IUserManager

	public UserItem getLocalUser() {
		return localUser;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public void setLogger(ILoggingSystem loggingSystem) {
		this.logger = loggingSystem;
	}

	public void setContactManager(IContactManager contactManager) {
		this.contactManager = contactManager;
	}

	public Vector<UserItem> getUserList() {
		synchronized (users) {
			return new Vector<UserItem>(userList);
		}
	}

	/**
	 * The users shown in the directory.
	 */
	public Vector<UserItem> getListedUserList() {
		Vector<UserItem> result = new Vector<UserItem>();
		for (UserItem ui : getUserList()) {
			if (ui.isListed()) {
				result.add(ui);
			}
		}
		return result;
	}

	public UserItem getUser(long userID) {
		return users.get(userID);
	}

	/**
	 * The user whose extension is the number; null for none.
	 */
	public UserItem getUserByDevice(String deviceNumber) {
		if (deviceNumber == null) {
			return null;
		}
		PhoneNumber n = new PhoneNumber(deviceNumber);
		for (UserItem ui : getUserList()) {
			if (PhoneNumber.matches(ui.getUserExtension(), n)) {
				return ui;
			}
		}
		return null;
	}

	public UserItem getUserByLogin(String text) {
		if (text == null) {
			return null;
		}
		for (UserItem ui : getUserList()) {
			if (ui.getUserLogin().equalsIgnoreCase(text.trim())) {
				return ui;
			}
		}
		return null;
	}

	/**
	 * The users whose mobile number is the device.
	 */
	public Vector<UserItem> getMobileUsers(String device) {
		Vector<UserItem> result = new Vector<UserItem>();
		PhoneNumber n = new PhoneNumber(device);
		for (UserItem ui : getUserList()) {
			if (PhoneNumber.matches(ui.getUserContactMobile(), n)) {
				result.add(ui);
			}
		}
		return result;
	}

	/**
	 * Who is talking to whom: for each number users are in a call with (its pure form), those
	 * users.
	 */
	public Hashtable<String, Vector<UserItem>> getSFGTalkTo() {
		Hashtable<String, Vector<UserItem>> result = new Hashtable<String, Vector<UserItem>>();
		for (UserItem ui : getUserList()) {
			UserItem.ActiveCallStatus call = ui.getActiveCallStatus();
			if (call == null || call.getTalkToNumber() == null) {
				continue;
			}
			String key = call.getTalkToNumber().getPureNumber();
			if (key.length() == 0) {
				continue;
			}
			Vector<UserItem> v = result.get(key);
			if (v == null) {
				v = new Vector<UserItem>();
				result.put(key, v);
			}
			v.add(ui);
		}
		return result;
	}

	public int getLocalDeviceStatus() {
		return localUser == null ? UserItem.DEVICE_IDLE : localUser.getUserStatusDevice();
	}

	public int getLocalSiteID() {
		return localUser == null ? 0 : localUser.getUserSiteID();
	}

	/**
	 * Stores the status text a user shows with the given office status; the caller then sends
	 * the status to the server, whose event brings the text to every client.
	 */
	public void setUserStatusText(int userID, int status, String statusText) {
		String text = statusText == null ? "" : statusText;
		try {
			Controller.getInstance().getDatabase().execute("UPDATE tblusers SET user_office_status_text=? WHERE user_id=?", text,
					userID);
		} catch (Exception ex) {
			logException(ex);
		}
	}

	/**
	 * The phones the user can make active: the SIP devices registered with the user's extension
	 * (sip_registrations), the desk phone first.
	 */
	public Vector<Device> getUserAvailableSIPDeviceList(int userID) {
		Vector<Device> result = new Vector<Device>();
		UserItem ui = getUser(userID);
		if (ui == null) {
			return result;
		}
		String ext = ui.getUserExtension().getPureNumber();
		if (ext.length() > 0) {
			result.add(new Device(ext, ""));
		}
		try {
			IResultSet rs = Controller.getInstance().getDatabase()
					.getRS("SELECT sip_user, user_agent FROM sip_registrations WHERE sip_user=?", ext);
			while (rs.next()) {
				String agent = rs.getString("user_agent");
				if (agent != null && agent.length() > 0) {
					result.add(new Device(rs.getString("sip_user"), agent));
				}
			}
		} catch (Exception ex) {
			logException(ex);
		}
		return result;
	}

	/**
	 * The user's phones of the given kind: its extension and, for kinds other than 0, its
	 * mobile number.
	 */
	public Vector<Device> getUserUADDeviceList(int deviceType) {
		Vector<Device> result = new Vector<Device>();
		if (localUser == null) {
			return result;
		}
		if (localUser.getUserExtension().getPureNumber().length() > 0) {
			result.add(new Device(localUser.getUserExtension().getPureNumber(), ""));
		}
		if (deviceType != 0 && localUser.getUserContactMobile().getPureNumber().length() > 0) {
			result.add(new Device(localUser.getUserContactMobile().getPureNumber(), "mobile"));
		}
		return result;
	}

	public Vector<SystemDirectoryEntry> getSystemEntries() {
		synchronized (systemEntries) {
			return new Vector<SystemDirectoryEntry>(systemEntries);
		}
	}

	/**
	 * The ids (as text) of the users the local user wants to be told about when they are free.
	 */
	public Vector<String> getAvailablityNotificationList() {
		return availabilityNotifications;
	}

	public void addUserCallAvailibilityNotification(UserItem ui) {
		String id = Long.toString(ui.getUserID());
		if (!availabilityNotifications.contains(id)) {
			availabilityNotifications.add(id);
			for (IUserEvent l : listenerArray()) {
				l.onEventUserCallAvailablityChanged(ui, ui.getUserStatusDevice() < 1 || ui.getUserStatusDevice() > 22);
			}
		}
	}

	public void removeUserCallAvailibilityNotification(UserItem ui) {
		if (availabilityNotifications.remove(Long.toString(ui.getUserID()))) {
			for (IUserEvent l : listenerArray()) {
				l.onEventUserCallAvailablityChanged(ui, false);
			}
		}
	}

	// ------------------------------------------------------------------ listeners

	public void subscribe(IUserEvent iUserEvent) {
		if (iUserEvent != null && !listeners.contains(iUserEvent)) {
			listeners.add(iUserEvent);
		}
	}

	public void unsubscribe(IUserEvent iUserEvent) {
		listeners.remove(iUserEvent);
	}

	private IUserEvent[] listenerArray() {
		return listeners.toArray(new IUserEvent[0]);
	}

	public void fireUserDeviceStateChanged(UserItem usr, int oldStatus, int newStatus) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.OnEventUserDeviceStateChanged(usr, oldStatus, newStatus);
			} catch (Exception ex) {
				logException(ex);
			}
		}
		usr.fireDeviceStateChanged();
	}

	public void fireUserDetailsChanged(UserItem usr) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.OnEventUserDetailsChanged(usr);
			} catch (Exception ex) {
				logException(ex);
			}
		}
		usr.fireDetailsChanged();
	}

	void firePresenceChanged(UserItem ui, int oldStatus, int newStatus) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.OnEventUserPresenceChanged(ui, oldStatus, newStatus);
			} catch (Exception ex) {
				logException(ex);
			}
		}
		ui.firePresenceChanged();
	}

	void fireStatTextChanged(UserItem ui) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.onEventUserStatTextChanged(ui);
			} catch (Exception ex) {
				logException(ex);
			}
		}
	}

	/** Called by UserItem when its picture was loaded in the background. */
	void fireUserImageLoaded(UserItem ui) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.onUserImageLoaded(ui);
			} catch (Exception ex) {
				logException(ex);
			}
		}
	}

	private void fireUsersCollectionReady(boolean ready) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.OnEventUsersCollectionReady(ready);
			} catch (Exception ex) {
				logException(ex);
			}
		}
	}

	private void fireUserLoaded(UserItem ui) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.OnEventUserLoaded(ui);
			} catch (Exception ex) {
				logException(ex);
			}
		}
	}

	private void fireUserAdded(UserItem ui) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.onEventUserAdded(ui);
			} catch (Exception ex) {
				logException(ex);
			}
		}
	}

	private void fireUserReloaded(UserItem ui) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.OnEventUserReloaded(ui);
			} catch (Exception ex) {
				logException(ex);
			}
		}
	}

	private void fireUserRemoved(UserItem ui) {
		for (IUserEvent l : listenerArray()) {
			try {
				l.onEventUserRemoved(ui);
				l.OnEventUserDestroyed(ui.getUserID());
			} catch (Exception ex) {
				logException(ex);
			}
		}
	}

	private void logWarning(String procedure, String text) {
		ILoggingSystem l = logger != null ? logger : Controller.getInstance().getLogger();
		if (l != null) {
			l.LogWarning(getClass(), procedure, text);
		}
	}

	private void logException(Throwable ex) {
		ILoggingSystem l = logger != null ? logger : Controller.getInstance().getLogger();
		if (l != null) {
			l.LogException(ex);
		} else {
			ex.printStackTrace();
		}
	}
}
