/*
 * Dialog base for user tips; subclasses render the UserItem passed to setItem.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import evralio.vsl.backend.users.UserItem;

import javax.swing.JDialog;

public abstract class UserTip extends JDialog {
 public abstract void setItem(UserItem item);
}
