package evralio.vsl.backend.messaging;

import java.util.Date;

/**
 * A LAN message, a row of tbllanmessages. Type 1 is an operator note about a user: the "from"
 * user is the user the note is about, the "to" user the operator who wrote it.
 */
public class LanMessage {

	public final static int TYPE_NOTE = 1;

	private int msgID;
	private int type = TYPE_NOTE;
	private boolean delieved;
	private String content = "";
	private int fromUserID;
	private int toUserID;
	private Date sendTime = new Date();

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isDelieved() {
		return delieved;
	}

	public void setDelieved(boolean delieved) {
		this.delieved = delieved;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(int fromUserID) {
		this.fromUserID = fromUserID;
	}

	public int getToUserID() {
		return toUserID;
	}

	public void setToUserID(int toUserID) {
		this.toUserID = toUserID;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
}
