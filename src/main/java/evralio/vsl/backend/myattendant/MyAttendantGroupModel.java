package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

/**
 * One attendant group (a tab of buttons), a row of tblattendantgroups, with its 100 buttons in
 * index order. Groups of a user are shown in group_priority order.
 */
public class MyAttendantGroupModel {

	public final static int BUTTON_COUNT = 100;

	private int groupID;
	private int groupUserID;
	private String groupName = "";
	private int groupPriority;
	private Vector<MyAttendantButtonModel> buttons = new Vector<MyAttendantButtonModel>();

	public MyAttendantGroupModel() {
		for (int i = 0; i < BUTTON_COUNT; i++) {
			MyAttendantButtonModel button = new MyAttendantButtonModel();
			button.setIndex(i);
			buttons.add(button);
		}
	}

	public int getGroupID() {
		return groupID;
	}

	/**
	 * The buttons follow the group they belong to.
	 */
	public void setGroupID(int groupID) {
		this.groupID = groupID;
		for (MyAttendantButtonModel b : buttons) {
			b.setGroupID(groupID);
		}
	}

	public int getGroupUserID() {
		return groupUserID;
	}

	public void setGroupUserID(int groupUserID) {
		this.groupUserID = groupUserID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupPriority() {
		return groupPriority;
	}

	public void setGroupPriority(int groupPriority) {
		this.groupPriority = groupPriority;
	}

	public Vector<MyAttendantButtonModel> getButtons() {
		return buttons;
	}

	public MyAttendantButtonModel getButton(int index) {
		return buttons.get(index);
	}

	/**
	 * Swaps the stored priority with the user's group just before this one; the first group stays
	 * where it is.
	 */
	public void moveUp() {
		swapWith("SELECT group_id, group_priority FROM tblattendantgroups WHERE group_user_id=? "
				+ "AND group_priority<? ORDER BY group_priority DESC");
	}

	/**
	 * Swaps the stored priority with the user's group just after this one; the last group stays
	 * where it is.
	 */
	public void moveDown() {
		swapWith("SELECT group_id, group_priority FROM tblattendantgroups WHERE group_user_id=? "
				+ "AND group_priority>? ORDER BY group_priority");
	}

	private void swapWith(String neighbourSql) {
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(neighbourSql, groupUserID, groupPriority);
			if (!rs.next()) {
				return;
			}
			int otherID = rs.getInt("group_id");
			int otherPriority = rs.getInt("group_priority");
			Controller.getInstance().getDatabase().execute(
					"UPDATE tblattendantgroups SET group_priority=? WHERE group_id=?", groupPriority, otherID);
			Controller.getInstance().getDatabase().execute(
					"UPDATE tblattendantgroups SET group_priority=? WHERE group_id=?", otherPriority, groupID);
			groupPriority = otherPriority;
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public String toString() {
		return groupName;
	}
}
