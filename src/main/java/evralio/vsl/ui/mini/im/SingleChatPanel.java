/*
 * Shows the header of a one-to-one room and keeps the contact's presence icon current. The
 * constructor lays out the labels absolutely, subscribes a presence listener with the user manager
 * and fills the view once. setBounds places the labels against the panel's width. When a presence
 * event concerns the room's contact, updateView runs on the event thread and re-reads the name,
 * initials and state icon. dispose unsubscribes that listener; the subscription stays in place
 * until dispose is called.
 */
package evralio.vsl.ui.mini.im;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.chat.ChatUtils;
import evralio.vsl.ui.chat.Colors;
import evralio.vsl.ui.chat.RoundedPanel;
import evralio.vsl.ui.chat.models.Member;
import evralio.vsl.ui.chat.models.Room;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Header of a one-to-one conversation in the mini window: the contact's avatar (initials), name and
 * presence, and a line for "typing" and "seen". It follows the contact's presence while shown.
 */
public class SingleChatPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Colors COLORS = new Colors();

	private final Room room;
	private final RoundedPanel avatar;
	private final JLabel lblInitials;
	private final JLabel lblName;
	private final JLabel lblStatusIcon;
	private final JLabel lblNotice;
	/**
	 * Kept in a field so the instance passed to subscribe is the same one later passed to
	 * unsubscribe.
	 */
	private final UserCallBack userCallBack = new UserCallBack();

	public SingleChatPanel(Room room) {
		this.room = room;
		setLayout(null);
		setOpaque(false);

		avatar = new RoundedPanel(40, Color.GRAY);
		avatar.setOpaque(false);
		lblInitials = new JLabel("", SwingConstants.CENTER);
		lblInitials.setFont(new Font("Arial", Font.PLAIN, 16));
		lblInitials.setForeground(Color.WHITE);
		// The initials label is inset 2px inside the 40x40 rounded avatar, so the circle shows
		// around the letters.
		ChatUtils.addComponent(avatar, lblInitials, 2, 2, 37, 37);
		ChatUtils.addComponent(this, avatar, 10, 10, 40, 40);

		lblName = new JLabel();
		lblName.setFont(ChatUtils.defaultTextFontBold);
		lblStatusIcon = new JLabel();
		lblNotice = new JLabel();
		lblNotice.setFont(ChatUtils.font11);
		lblNotice.setForeground(Color.GRAY);
		add(lblName);
		add(lblStatusIcon);
		add(lblNotice);

		// The subscription starts here and is only ended by dispose.
		Controller.getInstance().getUserManager().subscribe(userCallBack);
		updateView();
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		lblStatusIcon.setBounds(60, 12, 16, 16);
		// The name starts at 80, just right of the 16px status icon at 60. The width is clamped at
		// zero, so w=100 gives 0 rather than -40.
		lblName.setBounds(80, 10, Math.max(0, w - 140), 20);
		lblNotice.setBounds(60, 35, Math.max(0, w - 120), 20);
	}

	private UserItem getContactUser() {
		Member contact = room.getContact();
		// A missing contact or a negative ID gives no user, and updateView then clears the status
		// icon.
		if (contact == null || contact.getVslID() < 0) return null;
		return Controller.getInstance().getUserManager().getUser(contact.getVslID());
	}

	/** Name, initials and presence of the contact as they are now. */
	public void updateView() {
		String name = room.getContactName();
		// A non-empty room name replaces the contact's name. The avatar colour and initials are
		// derived from whichever name is shown, so they change with it.
		if (room.getName() != null && room.getName().length() > 0) name = room.getName();
		lblName.setText(name);
		avatar.setBgColor(COLORS.nameToColor(name));
		lblInitials.setText(COLORS.nameToLetters(name));
		UserItem ui = getContactUser();
		ImageIcon icon = ui != null ? GraphicsTools.getUserAbsoluteStateImage(ui) : null;
		lblStatusIcon.setIcon(icon);
		repaint();
	}

	/** Shows a notice ("... is typing", "seen"), or clears it with null. */
	public void setNotice(String text) {
		lblNotice.setText(text == null ? "" : text);
	}

	/** Stops following the contact's presence. */
	public void dispose() {
		Controller.getInstance().getUserManager().unsubscribe(userCallBack);
	}

	private class UserCallBack extends UserEventAdapter {
		@Override
		public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
			// Events about any other user are ignored. Only the contact's ID, matched against the
			// event's user, triggers a refresh.
			UserItem ui = getContactUser();
			if (ui != null && ui.getUserID() == user.getUserID()) {
				// updateView changes Swing components, so it is queued on the event dispatch
				// thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateView();
					}
				});
			}
		}
	}
}
