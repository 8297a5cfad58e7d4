package evralio.vsl.ui.mini.im;

import evralio.vsl.ui.chat.ChatUtils;
import evralio.vsl.ui.chat.models.Member;
import evralio.vsl.ui.chat.models.Room;

import java.awt.Color;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header of a group conversation in the mini window: the group icon, the room's name (or its
 * members' names), the number of members, and a line for "typing" and "seen".
 */
public class MultiChatPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Room room;
	private final JLabel lblIcon;
	private final JLabel lblName;
	private final JLabel lblMembers;
	private final JLabel lblNotice;

	public MultiChatPanel(Room room) {
		this.room = room;
		setLayout(null);
		setOpaque(false);
		ImageIcon group = ChatUtils.getImageIcon("GroupChat_28.png");
		lblIcon = new JLabel(group);
		lblName = new JLabel();
		lblName.setFont(ChatUtils.defaultTextFontBold);
		lblMembers = new JLabel();
		lblMembers.setFont(ChatUtils.font11);
		lblNotice = new JLabel();
		lblNotice.setFont(ChatUtils.font11);
		lblNotice.setForeground(Color.GRAY);
		add(lblIcon);
		add(lblName);
		add(lblMembers);
		add(lblNotice);
		updateView();
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		lblIcon.setBounds(10, 10, 40, 40);
		lblName.setBounds(60, 8, Math.max(0, w - 120), 20);
		lblMembers.setBounds(60, 28, Math.max(0, w - 120), 18);
		lblNotice.setBounds(60, 50, Math.max(0, w - 120), 18);
	}

	/** The other members' names, sorted, joined by ", ". */
	public static String memberNames(Room room) {
		Vector<String> names = new Vector<String>();
		int me = IMPanel.getMyUserID();
		for (Member m : room.getMembers()) {
			if (m.getVslID() != me && m.getName().length() > 0) names.add(m.getName());
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		return String.join(", ", names);
	}

	public void updateView() {
		String names = memberNames(room);
		lblName.setText(room.getName() != null && room.getName().length() > 0 ? room.getName() : names);
		lblName.setToolTipText(names);
		lblMembers.setText(ChatUtils.getPhrase("instant_message_members", "Members") + ": " + room.getMembers().size());
		repaint();
	}

	/** Shows a notice ("... is typing", "seen by ..."), or clears it with null. */
	public void setNotice(String text) {
		lblNotice.setText(text == null ? "" : text);
	}
}
