package evralio.vsl.backend.xmpp;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

/**
 * One member of a channel. Its id is its address on the server: "vsl:&lt;user id&gt;" for a user of
 * this system, "xmpp:&lt;jid&gt;" for an external contact.
 */
public class XMPPParticipant {

	public static final String INTERNAL_PREFIX = "vsl:";
	public static final String XMPP_PREFIX = "xmpp:";

	private String participantID;
	private String displayName;
	private ContactItem contactItem;

	public XMPPParticipant(String participantID) {
		this.participantID = participantID == null ? "" : participantID;
	}

	public String getParticipantID() {
		return participantID;
	}

	public boolean isInternalUser() {
		if (participantID.startsWith(INTERNAL_PREFIX)) return true;
		return contactItem != null && contactItem.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL;
	}

	/** The user id of an internal participant, -1 for an external one. */
	public int getInternalUserID() {
		try {
			if (participantID.startsWith(INTERNAL_PREFIX)) {
				return Integer.parseInt(participantID.substring(INTERNAL_PREFIX.length()));
			}
			if (contactItem != null && contactItem.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				return Integer.parseInt(contactItem.getEntryID());
			}
		} catch (NumberFormatException ex) {
			// not a user id
		}
		return -1;
	}

	/** The user's or contact's name; the address without its prefix when none is known. */
	public String getDisplayName() {
		if (isInternalUser()) {
			try {
				UserItem ui = Controller.getInstance().getUserManager().getUser(getInternalUserID());
				if (ui != null && ui.getUserFullname() != null && ui.getUserFullname().trim().length() > 0) {
					return ui.getUserFullname();
				}
			} catch (Exception ex) {
				// no user manager yet: fall back to the other names
			}
		}
		if (contactItem != null && contactItem.getContactFullName() != null
				&& contactItem.getContactFullName().trim().length() > 0) {
			return contactItem.getContactFullName();
		}
		if (displayName != null && displayName.length() > 0) return displayName;
		int colon = participantID.indexOf(':');
		return colon >= 0 ? participantID.substring(colon + 1) : participantID;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public ContactItem getContactItem() {
		return contactItem;
	}

	public void setContactItem(ContactItem contactItem) {
		this.contactItem = contactItem;
	}

	/**
	 * True when the contact is this participant: the same user for a contact of source 0, else the
	 * same XMPP address (case-insensitive).
	 */
	public boolean matches(ContactItem ci) {
		if (ci == null) return false;
		String address = addressOf(ci);
		return address != null && address.equalsIgnoreCase(participantID);
	}

	/**
	 * The participant address of a contact: "vsl:&lt;id&gt;" for source 0, else its XMPP id with
	 * the "xmpp:" prefix; null when the contact has neither.
	 */
	public static String addressOf(ContactItem ci) {
		if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && ci.getEntryID() != null && ci.getEntryID().length() > 0) {
			return INTERNAL_PREFIX + ci.getEntryID().trim();
		}
		String xmpp = ci.getXMPPID();
		if (xmpp == null || xmpp.trim().length() == 0) return null;
		xmpp = xmpp.trim();
		return xmpp.toLowerCase().startsWith(XMPP_PREFIX) ? XMPP_PREFIX + xmpp.substring(XMPP_PREFIX.length()) : XMPP_PREFIX + xmpp;
	}

	@Override
	public String toString() {
		return participantID + " (" + getDisplayName() + ")";
	}
}
