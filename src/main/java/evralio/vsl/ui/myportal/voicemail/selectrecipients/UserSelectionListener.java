package evralio.vsl.ui.myportal.voicemail.selectrecipients;

import evralio.vsl.backend.users.UserItem;

import java.util.Vector;

/**
 * Told the checked groups (fully checked departments) and the checked users whenever the
 * selection in a user selection panel changes.
 */
public interface UserSelectionListener {
	public void itemSelectionChanged(Vector<UserGroupNode> groupList, Vector<UserItem> userList);
}
