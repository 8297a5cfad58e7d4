package evralio.vsl.backend.myattendant;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * One button of an attendant group: its place (group and index 0-99) and the contact it holds,
 * or null when empty. A stored button is a row of tblattendantbuttons.
 */
public class MyAttendantButtonModel {

	private int groupID = -1;
	private int index;
	private ContactItem contact;

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ContactItem getContact() {
		return contact;
	}

	public void setContact(ContactItem contact) {
		this.contact = contact;
	}

	/**
	 * Writes this button: the stored row for its place is replaced by the current contact, or
	 * removed when the button is empty. A button of no group (-1) is not stored.
	 */
	public void save() {
		if (groupID < 0) {
			return;
		}
		try {
			MyAttendantManager.storeButton(Controller.getInstance().getDatabase(), groupID, index, contact);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}
}
