package evralio.vsl.ui.myportal.voicemail.selectrecipients;

import evralio.vsl.backend.users.UserItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A user in the recipient tree, below the department node.
 */
public class UserNode extends DefaultMutableTreeNode {
	private UserItem userItem;
	private boolean selected;

	public UserNode(UserItem userItem) {
		super(userItem, false);
		this.userItem = userItem;
	}

	public UserItem getUserItem() {
		return userItem;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
