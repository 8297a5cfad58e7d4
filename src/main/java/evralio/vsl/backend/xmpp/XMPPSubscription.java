package evralio.vsl.backend.xmpp;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * One row of tblxmppsubscriptions: the presence subscription between the local user and an
 * external XMPP address.
 * <ul>
 * <li>status out (xmpp_subscription_status_out): my request to see the contact's presence;
 * 0 none, 1 pending, 2 subscribed.</li>
 * <li>status in (xmpp_subscription_status_in): the contact's request to see my presence; 0 none,
 * 1 the contact asks (waiting for my answer), 2 accepted. Accepting also subscribes me to the
 * contact, so a contact with status in 0 has no presence shown and is offered "subscribe".</li>
 * </ul>
 */
public class XMPPSubscription {

	public static final int STATUS_NONE = 0;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_SUBSCRIBED = 2;

	private final int id;
	private String address;
	private int subStatusOut;
	private int subStatusIn;
	private int presenceStatus;
	private String presenceText = "";
	private int sourceId = -1;
	private String objectId = "";
	private ContactItem ci;

	public XMPPSubscription(int id, String address) {
		this.id = id;
		this.address = address == null ? "" : address;
	}

	public int getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public int getSubStatusOut() {
		return subStatusOut;
	}

	public void setSubStatusOut(int subStatusOut) {
		this.subStatusOut = subStatusOut;
	}

	public int getSubStatusIn() {
		return subStatusIn;
	}

	public void setSubStatusIn(int subStatusIn) {
		this.subStatusIn = subStatusIn;
	}

	/** True while the contact asks to see my presence and I have not answered. */
	public boolean isAwaitingAnswer() {
		return subStatusIn == STATUS_PENDING;
	}

	public int getPresenceStatus() {
		return presenceStatus;
	}

	public String getPresenceText() {
		return presenceText;
	}

	public void setPresence(int status, String text) {
		this.presenceStatus = status;
		this.presenceText = text == null ? "" : text;
	}

	public int getSourceId() {
		return sourceId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setSource(int sourceId, String objectId) {
		this.sourceId = sourceId;
		this.objectId = objectId == null ? "" : objectId;
	}

	public ContactItem getCi() {
		return ci;
	}

	public void setCi(ContactItem ci) {
		this.ci = ci;
		if (ci != null) setSource(ci.getContactSource(), ci.getEntryID());
	}

	/** Same address, ignoring case and the "xmpp:" prefix. */
	public boolean hasAddress(String xmppId) {
		return xmppId != null && XMPPManager.bareAddress(xmppId).equalsIgnoreCase(XMPPManager.bareAddress(address));
	}

	@Override
	public String toString() {
		return "XMPPSubscription[" + id + ", " + address + ", out:" + subStatusOut + ", in:" + subStatusIn + "]";
	}
}
