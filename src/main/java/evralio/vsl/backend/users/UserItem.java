package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * One user of the system (a row of tblusers) with its live state: presence (office status 0..8
 * with return time and status text), the state of its phone, whether its client is online, its
 * keyboard idle time and its active call.
 *
 * The absolute state combines them into one value for icons and texts (index into
 * UserAbsoluteStateString): the phone state when the phone is busy or logged out, otherwise
 * 99 for "in the office, calls go to the one-number-service number" or the office status.
 */
public class UserItem {

	/** Icon names ("Skin.icon" + name) of the absolute states 0..15. */
	public static final String[] UserAbsoluteStateString = { "UserStatusOffice", "UserStatusMeeting", "UserStatusSick",
			"UserStatusBreak", "UserStatusOut", "UserStatusHoliday", "UserStatusLunch", "UserStatusHome", "UserStatusOther",
			"UserStatusHidden", "UserStatusONS", "PhoneStateRinging", "PhoneStateTalking", "PhoneStateMakingCall",
			"PhoneStateConferenced", "PhoneStateLoggedOut" };

	public static final int STATE_RINGING = 11;
	public static final int STATE_TALKING = 12;
	public static final int STATE_MAKING_CALL = 13;
	public static final int STATE_CONFERENCED = 14;
	public static final int STATE_LOGGED_OUT = 15;
	public static final int STATE_ONS = 99;

	/** Phone states (getUserStatusDevice): 1..5 making a call, 6 ringing, 7..22 on the phone. */
	public static final int DEVICE_RINGING = 6;
	public static final int DEVICE_CONFERENCED = 15;
	/** The phone is not registered. */
	public static final int DEVICE_LOGGED_OUT = 24;
	/** The phone is idle. */
	public static final int DEVICE_IDLE = 25;

	private static final String RETURN_FORMAT = "yyyyMMddHHmm";

	private long userID;
	private String userLogin = "";
	private String userPassword = "";
	private String userFirstname = "";
	private String userSurname = "";
	private String userEmail = "";
	private String nickName = "";
	private String userPictureName;
	private int userMessageAccess = 0;
	private boolean listed = true;
	private String[] forwardStatus = new String[] { "0", "0", "0", "0", "0", "0", "0" };

	private PhoneNumber userExtension = new PhoneNumber();
	private PhoneNumber userContactExternal = new PhoneNumber();
	private PhoneNumber userContactExternal2 = new PhoneNumber();
	private PhoneNumber userContactMobile = new PhoneNumber();
	private PhoneNumber userContactHome = new PhoneNumber();
	private PhoneNumber userContactFax = new PhoneNumber();
	private PhoneNumber userContactAssistant = new PhoneNumber();
	private PhoneNumber userContactVoiceMail = new PhoneNumber();

	private int departmentID = 0;
	private String departmentName = "";
	private int userSiteID = 0;
	private String userSiteName = "";
	private boolean remoteUser = false;
	private boolean ringActiveOnly = false;
	private boolean disableLiveSearch = false;
	private boolean ldapLiveSearch = false;
	private boolean userAttendant = false;

	// live state
	private int userPresence = 0;
	private Date userStatusReturn;
	private String officeStatusText = "";
	private PhoneNumber ons = new PhoneNumber();
	private PhoneNumber forwardedNum = new PhoneNumber();
	private String strActiveDevice = "";
	private int userStatusDevice = DEVICE_IDLE;
	private int userOnlineStatus = 0;
	private int extStatus = 0;
	private Date idleTimeStamp;
	private ActiveCallStatus activeCallStatus;
	private String[] strDesktopDialHotKey;

	private Object userImage;
	private boolean imageLoaded = false;
	private boolean imageLoading = false;

	private final Vector<IUserItem> listeners = new Vector<IUserItem>();

	public UserItem(long userID) {
		this.userID = userID;
	}

	/**
	 * Reads the user's columns from a tblusers row. Returns true when the user's details (names,
	 * numbers, department, site, picture) changed; presence and status text are not counted.
	 */
	public synchronized boolean readFrom(IResultSet rs) {
		String before = describe();
		userLogin = text(rs, "user_login");
		userPassword = text(rs, "user_password");
		userFirstname = text(rs, "user_firstname");
		userSurname = text(rs, "user_surname");
		userEmail = text(rs, "user_email");
		nickName = text(rs, "user_xmpp_nickname");
		userPictureName = rs.getString("user_profile_image");
		userMessageAccess = rs.getInt("user_access_messages");
		for (int i = 0; i < 7; i++) {
			forwardStatus[i] = text(rs, "user_forward_status_" + (i + 1));
		}
		userExtension = number(rs, "user_extension", ContactItem.ContactPhoneIndexes.cpiExtension);
		userContactExternal = number(rs, "user_contact_external", ContactItem.ContactPhoneIndexes.cpiBusiness1);
		userContactExternal2 = number(rs, "user_contact_external2", ContactItem.ContactPhoneIndexes.cpiBusiness2);
		userContactHome = number(rs, "user_contact_home", ContactItem.ContactPhoneIndexes.cpiHome1);
		userContactMobile = number(rs, "user_contact_mobile", ContactItem.ContactPhoneIndexes.cpiMobile);
		userContactAssistant = number(rs, "user_contact_assistant", ContactItem.ContactPhoneIndexes.cpiAssistant);
		userContactFax = number(rs, "user_contact_fax", ContactItem.ContactPhoneIndexes.cpiOfficeFax);
		userContactVoiceMail = number(rs, "user_contact_voicemail", ContactItem.ContactPhoneIndexes.cpiInvalidIndex);

		departmentID = rs.getInt("user_department_id");
		departmentName = text(rs, "user_department_name");
		userSiteID = rs.getInt("user_site_id");
		userSiteName = text(rs, "user_site_name");
		ringActiveOnly = rs.getInt("user_ring_active_only") == 1;
		disableLiveSearch = rs.getInt("user_disable_live_search") == 1;
		ldapLiveSearch = rs.getInt("user_ldap_live_search") == 1;
		userAttendant = rs.getInt("user_attendant") == 1;
		listed = rs.getInt("user_active") == 1;
		strActiveDevice = text(rs, "user_active_device");
		forwardedNum = new PhoneNumber(text(rs, "user_forwarded_number"));
		ons = new PhoneNumber(text(rs, "user_ons_number"));

		userPresence = rs.getInt("user_office_status");
		userStatusReturn = parseReturn(text(rs, "user_office_status_data"));
		officeStatusText = text(rs, "user_office_status_text");
		return !before.equals(describe());
	}

	private String describe() {
		return userLogin + "|" + userFirstname + "|" + userSurname + "|" + userEmail + "|" + userExtension.getRawNumber() + "|"
				+ userContactMobile.getRawNumber() + "|" + userContactExternal.getRawNumber() + "|" + departmentName + "|"
				+ userSiteName + "|" + nickName + "|" + userPictureName + "|" + userContactHome.getRawNumber() + "|"
				+ userContactExternal2.getRawNumber() + "|" + userContactFax.getRawNumber() + "|" + userContactAssistant.getRawNumber();
	}

	private static String text(IResultSet rs, String column) {
		String value = rs.getString(column);
		return value == null ? "" : value;
	}

	private static PhoneNumber number(IResultSet rs, String column, int index) {
		PhoneNumber n = new PhoneNumber(text(rs, column));
		n.setNumberIndex(index);
		n.setSource(0);
		return n;
	}

	/**
	 * "yyyyMMddHHmm" as the server sends return times; null for "" or unreadable text.
	 */
	public static Date parseReturn(String data) {
		if (data == null || data.trim().length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(RETURN_FORMAT);
			sdf.setLenient(false);
			return sdf.parse(data.trim());
		} catch (Exception ex) {
			return null;
		}
	}

	// ------------------------------------------------------------------ listeners

	public void subscribe(IUserItem listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unsubscribe(IUserItem listener) {
		listeners.remove(listener);
	}

	private IUserItem[] listenerArray() {
		return listeners.toArray(new IUserItem[0]);
	}

	void fireDetailsChanged() {
		for (IUserItem l : listenerArray()) {
			l.OnEventUserDetailsChanged();
		}
	}

	void firePresenceChanged() {
		for (IUserItem l : listenerArray()) {
			l.OnEventUserPresenceChanged();
		}
	}

	void fireDeviceStateChanged() {
		for (IUserItem l : listenerArray()) {
			l.OnEventUserDeviceStateChanged();
		}
	}

	void firePermissionsChanged() {
		for (IUserItem l : listenerArray()) {
			l.OnEventUserPermissionsChanged();
		}
	}

	// ------------------------------------------------------------------ live state

	/**
	 * See the class comment.
	 */
	public synchronized int getUserAbsolouteState() {
		if (userStatusDevice == DEVICE_RINGING) {
			return STATE_RINGING;
		}
		if (userStatusDevice >= 1 && userStatusDevice <= 5) {
			return STATE_MAKING_CALL;
		}
		if (userStatusDevice == DEVICE_CONFERENCED) {
			return STATE_CONFERENCED;
		}
		if (userStatusDevice >= 7 && userStatusDevice <= 22) {
			return STATE_TALKING;
		}
		if (userStatusDevice == DEVICE_LOGGED_OUT) {
			return STATE_LOGGED_OUT;
		}
		if (userPresence == 0 && ons != null && ons.getCanonicalNumber().length() > 0) {
			return STATE_ONS;
		}
		return userPresence;
	}

	public synchronized int getUserPresence() {
		return userPresence;
	}

	/**
	 * Sets the presence and return time as the server reported them. Returns the old presence.
	 */
	synchronized int setUserPresence(int presence, Date statusReturn) {
		int old = userPresence;
		userPresence = presence;
		userStatusReturn = statusReturn;
		return old;
	}

	public synchronized Date getUserStatusReturn() {
		return userStatusReturn;
	}

	/**
	 * The return time to offer when the user picks the given status: the one already set when the
	 * user is in that status now, otherwise the current time.
	 */
	public Date getPlanedUserStatusReturn(UserItem user, int status) {
		if (user != null && user.getUserPresence() == status && user.getUserStatusReturn() != null) {
			return user.getUserStatusReturn();
		}
		return new Date();
	}

	public synchronized String getOfficeStatusText() {
		return officeStatusText;
	}

	synchronized void setOfficeStatusText(String text) {
		officeStatusText = text == null ? "" : text;
	}

	public synchronized int getUserStatusDevice() {
		return userStatusDevice;
	}

	/** Returns the old state. */
	synchronized int setUserStatusDevice(int state) {
		int old = userStatusDevice;
		userStatusDevice = state;
		return old;
	}

	/** 1 while the user's client is logged in, else 0. */
	public synchronized int getUserOnlineStatus() {
		return userOnlineStatus;
	}

	synchronized void setUserOnlineStatus(int status) {
		userOnlineStatus = status;
	}

	/** The state of the user's mobile extension: 0 idle, 1 talking, 2 ringing. */
	public synchronized int getExtStatus() {
		return extStatus;
	}

	synchronized void setExtStatus(int status) {
		extStatus = status;
	}

	/** When the user's keyboard went idle; null while the user is active. */
	public synchronized Date getIdleTimeStamp() {
		return idleTimeStamp;
	}

	synchronized void setIdleTimeStamp(Date date) {
		idleTimeStamp = date;
	}

	/** The user's current call as the server reported it; null without a call. */
	public synchronized ActiveCallStatus getActiveCallStatus() {
		return activeCallStatus;
	}

	synchronized void setActiveCallStatus(ActiveCallStatus status) {
		activeCallStatus = status;
	}

	/** The one-number-service number (where calls go while "in the office"); empty for none. */
	public synchronized PhoneNumber getONS() {
		return ons;
	}

	/**
	 * Sets the local user's one-number-service number and status text: they are stored for the
	 * user and the presence "office" is sent to the server, which tells every client, so all of
	 * them read the new values.
	 */
	public void setONS(PhoneNumber number, String statusText) {
		PhoneNumber n = number == null ? new PhoneNumber() : number;
		synchronized (this) {
			ons = n;
			officeStatusText = statusText == null ? "" : statusText;
		}
		try {
			Controller.getInstance().getDatabase().execute(
					"UPDATE tblusers SET user_ons_number=?, user_office_status_text=? WHERE user_id=?", n.getRawNumber(),
					officeStatusText, (int) userID);
			HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus(userID, 0, "", 2);
			Controller.getInstance().getConnection().SendData(msg);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Reads the one-number-service number again from the database.
	 */
	public void reloadONSNumber() {
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS("SELECT user_ons_number FROM tblusers WHERE user_id=?", (int) userID);
			if (rs.next()) {
				PhoneNumber n = new PhoneNumber(text(rs, "user_ons_number"));
				synchronized (this) {
					ons = n;
				}
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/** The number the user's calls are forwarded to; empty for none. */
	public synchronized PhoneNumber getForwardedNum() {
		return forwardedNum;
	}

	/** The device the user's calls ring on, when it is not the own extension; "" for none. */
	public synchronized String getStrActiveDevice() {
		return strActiveDevice;
	}

	synchronized void setStrActiveDevice(String device) {
		strActiveDevice = device == null ? "" : device;
	}

	// ------------------------------------------------------------------ picture

	/**
	 * The user's picture, loaded from the server on the first call; null when there is none.
	 */
	public Object getUserImage(ImageConveter conveter) {
		synchronized (this) {
			if (imageLoaded) {
				return userImage;
			}
		}
		Object img = Tools.loadImage(this, conveter);
		synchronized (this) {
			userImage = img;
			imageLoaded = true;
		}
		return img;
	}

	/**
	 * The picture if it is loaded already; otherwise null, and the picture is loaded in the
	 * background and announced with IUserEvent.onUserImageLoaded.
	 */
	public Object getUserImageAsyn(final ImageConveter conveter) {
		synchronized (this) {
			if (imageLoaded || imageLoading) {
				return userImage;
			}
			imageLoading = true;
		}
		Thread t = new Thread("UserImage-" + userID) {
			public void run() {
				getUserImage(conveter);
				synchronized (UserItem.this) {
					imageLoading = false;
				}
				Controller.getInstance().getUserManager().fireUserImageLoaded(UserItem.this);
			}
		};
		t.setDaemon(true);
		t.start();
		return null;
	}

	/** Forgets the picture, so the next request loads it again. */
	synchronized void resetUserImage() {
		userImage = null;
		imageLoaded = false;
	}

	public synchronized String getUserPictureName() {
		return userPictureName;
	}

	// ------------------------------------------------------------------ plain data

	public long getUserID() {
		return userID;
	}

	public synchronized String getUserLogin() {
		return userLogin;
	}

	public synchronized String getUserPassword() {
		return userPassword;
	}

	public synchronized String getUserFirstname() {
		return userFirstname;
	}

	public synchronized String getUserSurname() {
		return userSurname;
	}

	/** "First Last", or the login when the user has no name. */
	public synchronized String getUserFullname() {
		String name = (userFirstname + " " + userSurname).trim();
		return name.length() > 0 ? name : userLogin;
	}

	public synchronized String getUserEmail() {
		return userEmail;
	}

	public synchronized String getNickName() {
		return nickName;
	}

	public synchronized PhoneNumber getUserExtension() {
		return userExtension;
	}

	public synchronized PhoneNumber getUserContactExternal() {
		return userContactExternal;
	}

	public synchronized PhoneNumber getUserContactExternal2() {
		return userContactExternal2;
	}

	public synchronized PhoneNumber getUserContactMobile() {
		return userContactMobile;
	}

	public synchronized PhoneNumber getUserContactHome() {
		return userContactHome;
	}

	public synchronized PhoneNumber getUserContactFax() {
		return userContactFax;
	}

	public synchronized PhoneNumber getUserContactAssistant() {
		return userContactAssistant;
	}

	public synchronized PhoneNumber getUserContactVoiceMail() {
		return userContactVoiceMail;
	}

	public synchronized int getDepartmentID() {
		return departmentID;
	}

	public synchronized String getDepartmentName() {
		return departmentName;
	}

	public synchronized int getUserSiteID() {
		return userSiteID;
	}

	public synchronized String getUserSiteName() {
		return userSiteName;
	}

	/** True for a user of another site than the local user's. */
	public synchronized boolean isRemoteUser() {
		return remoteUser;
	}

	synchronized void setRemoteUser(boolean remote) {
		remoteUser = remote;
	}

	/** 1 when the user may read other users' messages, else 0. */
	public synchronized int get_user_message_access() {
		return userMessageAccess;
	}

	/** The forwarding states 1..7 (user_forward_status_1..7), as text. */
	public synchronized String[] getForwardStatus() {
		return forwardStatus.clone();
	}

	public synchronized boolean isRingActiveOnly() {
		return ringActiveOnly;
	}

	public synchronized boolean isDisableLiveSearch() {
		return disableLiveSearch;
	}

	public synchronized boolean isLdapLiveSearch() {
		return ldapLiveSearch;
	}

	public synchronized boolean isUserAttendant() {
		return userAttendant;
	}

	/** Shown in the directory (user_active = 1). */
	public synchronized boolean isListed() {
		return listed;
	}

	public synchronized String[] getStrDesktopDialHotKey() {
		return strDesktopDialHotKey;
	}

	public synchronized void setStrDesktopDialHotKey(String[] key) {
		strDesktopDialHotKey = key;
	}

	/**
	 * Set by the licensing manager. Without a voicemail licence the user's voicemail number is
	 * not offered.
	 */
	public void setUserHasVocieMail(boolean hasVoiceMail) {
		synchronized (this) {
			if (!hasVoiceMail) {
				userContactVoiceMail = new PhoneNumber();
				userContactVoiceMail.setNumberIndex(99);
			}
		}
		firePermissionsChanged();
	}

	public String toString() {
		return getUserFullname();
	}

	/**
	 * The call a user is in, as the directory tips show it: the other party and since when.
	 */
	public static class ActiveCallStatus {
		private boolean outbound;
		private boolean active;
		private PhoneNumber talkToNumber;
		private ContactItem ci;
		private Date startTime;

		public ActiveCallStatus(boolean outbound, boolean active, PhoneNumber talkToNumber, ContactItem ci, Date startTime) {
			this.outbound = outbound;
			this.active = active;
			this.talkToNumber = talkToNumber;
			this.ci = ci;
			this.startTime = startTime;
		}

		public boolean isOutbound() {
			return outbound;
		}

		public boolean isActive() {
			return active;
		}

		public PhoneNumber getTalkToNumber() {
			return talkToNumber;
		}

		public ContactItem getCi() {
			return ci;
		}

		public Date getStartTime() {
			return startTime;
		}
	}
}
