/*
 * Holds a chat contact's member ID, VSL ID, display name, last observed activity and a photo that
 * is loaded on first use. When built from a Member, the name comes from
 * ChatWindow.resolveContactName for the member's VSL ID instead of from the member.
 */
package evralio.vsl.ui.chat;

import evralio.vsl.ui.chat.models.Member;

import javax.swing.ImageIcon;

/**
 * A simple representation of a chat contact.
 * 
 */

public class ChatContact {
	
	/** the contact member ID */
	private int memberId;

	/** the contact VSL ID */
	private int vslId;
	
	/** the contact display name */
	private String contactName;
	
	/** the contact photo */
	private ImageIcon userImage;
	
	/**
	 * Stays 0 unless the Member constructor or the setter supplies a value.
	 */
	int lastObservedActivity = 0;

	public ChatContact(int memberId, int vslId, String contactName) {
		this.memberId = memberId;
		this.vslId = vslId;
		this.contactName = contactName;
	}
	
	public ChatContact(Member member) {
		this.memberId = member.getID();
		this.vslId = member.getVslID();
		
		this.contactName = ChatWindow.resolveContactName(this.vslId);
		lastObservedActivity = member.getLastObservedActivity();
	}

	public int getMemberId() {
		return memberId;
	}

	public int getVslID() {
		return vslId;
	}

	public String getContactName(){
		return contactName;
	}
	
	public int getLastObservedActivity() {
		return lastObservedActivity;
	}

	public void setLastObservedActivity(int lastObservedActivity) {
		this.lastObservedActivity = lastObservedActivity;
	}

	@Override
	public String toString(){
		return contactName;
	}
	
	public ImageIcon getUserImage() {
		// If loadUserImage returns null, the field stays null and the load is tried again on every
		// call.
		if (userImage == null) {
			this.userImage = ChatWindow.loadUserImage(vslId);
		}
		return userImage;
	}

	public void setUserImage(ImageIcon newUserImage) {
		userImage = newUserImage;
	}
}
