package evralio.vsl.backend.xmpp;

/**
 * Receives the changes of the XMPP manager: channels and their participants and messages, the
 * presence and subscription state of external contacts, and the state of the XMPP servers.
 * Callbacks run on the connection's queue thread.
 */
public interface XMPPListener {

	void XMPPChannelAdded(XMPPChannel channel);

	/** A channel created here ("" id) got its id from the server. */
	void XMPPChannelIDChannged(XMPPChannel channel, String oldID, String newID);

	void XMPPChannelRemoved(XMPPChannel channel);

	void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant);

	void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant);

	void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message);

	void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant);

	void XMPPContactPresenceChanged(int subscription_id, int status, String text);

	void XMPPServerStatusChanged(String domain, boolean active, int siteID);

	/** status: see XMPPSubscription (1 = the contact asks to see my presence). */
	void XMPPSubscriptionStatusChanged(int id, int status);
}
