/*
 * Builds one clickable row in a contact list, with a round avatar, an optional extension, the
 * contact name and a plus icon that shows only while the mouse is over the row. Pressing the row
 * asks the owning ChatWindow to create a chat room for the contact's VSL ID. Other code can filter
 * rows with matchContactName, which checks the name label and the extension label.
 */
package evralio.vsl.ui.chat;

import evralio.vsl.application.Versions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AddChatContactPanel extends JPanel {
	/** the serial version UID */
	private static final long serialVersionUID = 1L;

	private JLabel contactNameLabel;
	private JLabel userInitialsLabel;
	private RoundedPanel userIcon;

	/** the parent panel */
	private ChatWindow chatWindow;

	/** default images icon size */
	private final int IMAGE_SIZE = 37;

	/** the chat contact associated with this panel */
	private ChatContact contact;

	private JLabel addContactLabel;
	private JLabel extensionLabel;

	private ImageIcon userImage;

	/**
	 * The contact must not be null, because its name is read at once. The user image may be null,
	 * in which case createUserIconPanel falls back to initials or a generic icon.
	 */
	public AddChatContactPanel(ChatWindow chatWindow, ChatContact contact, ImageIcon userImage, String extension) {
		super(new BorderLayout());

		this.chatWindow = chatWindow;
		this.userImage = userImage;
		this.contact = contact;

		// prepare contact name label
		this.contactNameLabel = new JLabel(contact.getContactName());
		this.extensionLabel = new JLabel(extension);

		this.contactNameLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		this.contactNameLabel.setBorder(new EmptyBorder(0, 5, 0, 0));

		this.extensionLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		this.extensionLabel.setBorder(new EmptyBorder(0, 10, 0, 5));
		this.extensionLabel.setForeground(new Color(110, 110, 110));

		// get the add contact label
		addContactLabel = new JLabel(ChatUtils.getImageIcon("plus-16.png"));
		// The plus icon starts hidden; the mouse listener below shows it on enter and hides it
		// again on exit.
		addContactLabel.setVisible(false);
		addContactLabel.setBorder(new EmptyBorder(0, 0, 0, 10));

		setPreferredSize(ChatUtils.contactChatDimension);
		setMinimumSize(ChatUtils.contactChatDimension);
		// Width is unbounded but height is pinned to the minimum, so a stretching layout can widen
		// the row without making it taller.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, getMinimumSize().height));

		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
		setBackground(ChatUtils.chatRoomsBackgroundColor);

		// add the user icon to the panel
		add(createUserIconPanel(), BorderLayout.BEFORE_LINE_BEGINS);

		final JPanel contactPanel = new JPanel(new BorderLayout());
		contactPanel.setOpaque(false);

		// The extension label is left out of the layout when the flag is set, but matchContactName
		// still checks its text.
		if (!Versions.V2R7_FROZEN) contactPanel.add(extensionLabel, BorderLayout.BEFORE_LINE_BEGINS);

		contactPanel.add(contactNameLabel, BorderLayout.CENTER);

		add(contactPanel, BorderLayout.CENTER);
		add(addContactLabel, BorderLayout.AFTER_LINE_ENDS);
		setCursor(ChatUtils.handCursor);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setBackground(ChatUtils.contactChatMouseOverColor);
				addContactLabel.setVisible(true);

				repaint();
			}

			public void mouseExited(MouseEvent e) {
				setBackground(ChatUtils.chatRoomsBackgroundColor);
				addContactLabel.setVisible(false);

				repaint();
			}

			// A chat room is created on every press, not on click, and the selected colour lasts
			// only until mouseReleased restores the normal background.
			public void mousePressed(MouseEvent e) {
				setBackground(ChatUtils.contactChatSelectedColor);

				chatWindow.createChatRoom(contact.getVslID());

				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				setBackground(ChatUtils.chatRoomsBackgroundColor);

				repaint();
			}
		});
	}

	/**
	 * Each call replaces the userIcon and userInitialsLabel fields. The label content is chosen in
	 * this order: the scaled photo, then the initials, then the unknown-contact icon. For example,
	 * with no photo and empty initials, the fallback icon is shown.
	 */
	public JPanel createUserIconPanel() {
		userIcon = new RoundedPanel(40, chatWindow.colors.nameToColor(contact.getContactName()));
		userIcon.setOpaque(false);

		String initial = chatWindow.colors.nameToLetters(contact.getContactName());
		if (userImage != null) {
			userInitialsLabel = new JLabel(ChatUtils.scaleImage(userImage, IMAGE_SIZE));
		} else {
			if (initial.length() > 0) {
				userInitialsLabel = new JLabel(initial, JLabel.CENTER);
			} else {
				userInitialsLabel = new JLabel(ChatUtils.getImageIcon("unknown-contact.png"));
			}
		}

		userInitialsLabel.setFont(new Font("Arial", Font.PLAIN, 16));
		userInitialsLabel.setForeground(Color.WHITE);

		// A null layout means absolute positions: the 40x40 circle sits at (5,5) and the 37x37
		// label is inset by 2 inside it, matching IMAGE_SIZE.
		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);

		iconPanel.setOpaque(false);

		ChatUtils.addComponent(iconPanel, userIcon, 5, 5, 40, 40);
		ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, 37, 37);

		return iconPanel;
	}

	/**
	 * The name matches anywhere in it and the extension only as a prefix, both ignoring case. For
	 * example, "berg" matches the name "Anna Berg", and "12" matches extension "1234" but not
	 * "5123". Empty text matches every row, and null text throws NullPointerException.
	 */
	public boolean matchContactName(String text) {
		if (this.contactNameLabel != null) {
			if (this.contactNameLabel.getText().toLowerCase().contains(text.toLowerCase())) return true;
		}

		if (this.extensionLabel != null) {
			if (this.extensionLabel.getText().toLowerCase().startsWith(text.toLowerCase())) return true;
		}

		return false;
	}
}
