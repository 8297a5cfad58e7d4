/*
 * Holds a chat room's details, members and optional last message, and finds the local user and the
 * other participant by comparing each member's internal id with IMPanel.getMyUserID().
 */
package evralio.vsl.ui.chat.models;

import evralio.vsl.ui.mini.im.IMPanel;

import java.util.Vector;

public class Room {
	int id;
	String name, roomCreatedTime;
	boolean isActive;
	Vector<Member> members;
	Vector<Message> messages;
	Message lastMessage;

	public Room(Message lastMessage, int id, String name, boolean isActive,
			String roomCreatedTime) {
		super();
		this.lastMessage = lastMessage;
		this.id = id;
		this.name = name;
		this.isActive = isActive;
		this.roomCreatedTime = roomCreatedTime;
		this.members = new Vector<Member>();
		this.messages = new Vector<Message>();
	}

	public void addMember(Member member) {
		this.members.add(member);
	}

	public void addMessage(Message message) {
		this.messages.add(message);
	}

	/**
	 * Returns the room's own vector, so changes made through it change the room.
	 */
	public Vector<Member> getMembers() {
		return members;
	}

	public Message getLastMesage() {
		return lastMessage;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean getIsActive() {
		return isActive;
	}

	public String getRoomCreatedTime() {
		return roomCreatedTime;
	}

	/**
	 * More than two members makes a group chat; two or fewer does not.
	 */
	public boolean isGroupChat() {
		if (this.members.size() > 2) {
			return true;
		}
		return false;
	}

	public Vector<Message> getMessages() {
		return messages;
	}

	public String getMemberName(int memberId) {
		for (Member member : this.members) {
			if (member.getID() == memberId) {
				return member.getName();
			}
		}
		return "";
	}

	/**
	 * Picks the first member whose internal id differs from the local user's; members without a
	 * "vsl:" end point report -1 and so match here, and a room with no matching member gives "".
	 */
	public String getContactName() {
		for (Member member : this.members) {
			if (member.getVslID() != IMPanel.getMyUserID()) {
				return member.getName();
			}
		}
		return "";
	}

	public Member getContact() {
		for (Member member : this.members) {
			if (member.getVslID() != IMPanel.getMyUserID()) {
				return member;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when no member carries the local user's id.
	 */
	public int getMyMemberId() {
		for (Member member : this.members) {
			if (member.getVslID() == IMPanel.getMyUserID()) {
				return member.getID();
			}
		}
		return -1;
	}

}
