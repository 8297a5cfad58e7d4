package evralio.vsl.backend.xmpp;

import java.util.Vector;

/**
 * A chat channel: its id on the server ("" until the server gave one), its participants (the local
 * user among them) and the messages of this session.
 */
public class XMPPChannel {

	private String channelID;
	private final String mySelfID;
	private final Vector<XMPPParticipant> participants = new Vector<XMPPParticipant>();
	private final Vector<XMPPMessage> messages = new Vector<XMPPMessage>();

	/** @param mySelfID the local user's participant address ("vsl:&lt;id&gt;") */
	public XMPPChannel(String channelID, String mySelfID) {
		this.channelID = channelID == null ? "" : channelID;
		this.mySelfID = mySelfID;
	}

	public String getChannelID() {
		return channelID;
	}

	void setChannelID(String channelID) {
		this.channelID = channelID == null ? "" : channelID;
	}

	public Vector<XMPPParticipant> getXmppParticipants() {
		return participants;
	}

	/** The participants other than the local user. */
	public Vector<XMPPParticipant> getTalkToParticipants() {
		Vector<XMPPParticipant> result = new Vector<XMPPParticipant>();
		synchronized (participants) {
			for (XMPPParticipant p : participants) {
				if (!p.getParticipantID().equalsIgnoreCase(mySelfID)) result.add(p);
			}
		}
		return result;
	}

	public XMPPParticipant getMySelf() {
		return getParticipant(mySelfID);
	}

	public XMPPParticipant getParticipant(String participantID) {
		synchronized (participants) {
			for (XMPPParticipant p : participants) {
				if (p.getParticipantID().equalsIgnoreCase(participantID)) return p;
			}
		}
		return null;
	}

	public Vector<XMPPMessage> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return "XMPPChannel[" + channelID + ", " + participants + "]";
	}
}
