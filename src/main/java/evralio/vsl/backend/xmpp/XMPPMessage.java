package evralio.vsl.backend.xmpp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One line of a channel: a message of a participant (type 0), or a line of the system (type 2,
 * no participant) such as "x has joined".
 */
public class XMPPMessage {

	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_SYSTEM = 2;

	private int messageType = TYPE_MESSAGE;
	private XMPPParticipant participant;
	private Date date = new Date();
	private String content = "";

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public XMPPParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(XMPPParticipant participant) {
		this.participant = participant;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}

	/** The text alone, for a message that follows one of the same participant. */
	public String getStringNoTime() {
		return content;
	}

	/** "[HH:mm] name: text", or "[HH:mm] text" for a system line. */
	@Override
	public String toString() {
		String time = "[" + new SimpleDateFormat("HH:mm").format(date) + "] ";
		if (participant == null) return time + content;
		return time + participant.getDisplayName() + ": " + content;
	}
}
