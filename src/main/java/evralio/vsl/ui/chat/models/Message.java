/*
 * Plain holder for one chat message, whose timestamp string is parsed into a Date on first use and
 * cached.
 */
package evralio.vsl.ui.chat.models;

import evralio.vsl.ui.chat.ChatUtils;

import java.util.Date;

public class Message {
	int memberId, type, id;
	Date date = null;
	String time, data;

	public Message(int memberId, int type, String time, String data, int id) {
		super();
		this.memberId = memberId;
		this.type = type;
		this.time = time;
		this.data = data;
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public String getData() {
		return data;
	}

	public int getID() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getMemberID() {
		return memberId;
	}

	/**
	 * A null parse result is not kept, so the string is parsed again on the next call.
	 */
	public Date getDate() {
		if (this.date == null) {
			this.date = ChatUtils.parseDateTime(this.getTime());
		}
		return this.date;
	}

	@Override
	public String toString() {
		return "Message:{ID:" + this.getID() + ", MemberID:" + this.getMemberID() 
		+ ", Type:" + this.getType() + ", Time:" + this.getTime()
		+ ", Data:" + this.getData() + "}";
	}
	
	
}
