package evralio.vsl.ui.myportal.voicemail.selectrecipients;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A department in the recipient tree; its children are UserNodes. Checking it checks all of them.
 */
public class UserGroupNode extends DefaultMutableTreeNode {
	private String departmentName;
	private boolean selected;

	public UserGroupNode(String departmentName) {
		super(departmentName);
		this.departmentName = departmentName == null ? "" : departmentName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public boolean isSelected() {
		return selected;
	}

	/** Checks or unchecks the department and every user in it. */
	public void setSelected(boolean selected) {
		this.selected = selected;
		for (int i = 0; i < getChildCount(); i++)
			((UserNode) getChildAt(i)).setSelected(selected);
	}

	/** The department counts as checked once all its users are. */
	void updateSelected() {
		boolean all = getChildCount() > 0;
		for (int i = 0; i < getChildCount(); i++)
			all &= ((UserNode) getChildAt(i)).isSelected();
		selected = all;
	}
}
