/*
 * Typing indicator for one contact: a left-side bubble with animated dots beside the contact's
 * round icon. The constructor builds the icon and bubble and starts a timer that changes the dots
 * every 300 ms. updateContact swaps the contact and refreshes the colour, initials or image.
 * stopTimer cancels the timer; until then its non-daemon thread keeps running.
 */
package evralio.vsl.ui.chat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ChatTyping extends JPanel {

	private static final long serialVersionUID = 237784457495734820L;

	/**
	 * Sized so the image, placed 2 pixels in, fits within the 30-pixel circle.
	 */
	private static final int USER_IMAGE_SIZE = 27;
	
	private Timer timer;
	private int position;
	private ChatBubble typingBubble;
	private ChatContact contact;
	private ChatWindow chatWindow;
	
	private JLabel userInitialsLabel;
	private RoundedPanel userIcon;
	
	public ChatTyping(ChatWindow chatWindow, ChatContact contact) {
		super(new TopFlowLayout(FlowLayout.LEFT));
		
		this.contact = contact;
		this.chatWindow = chatWindow;

		setMinimumSize(new Dimension(300, 15));
		setMaximumSize(new Dimension(Integer.MAX_VALUE,40));
		
		// left-side bubble
		typingBubble = new ChatBubble(ChatBubble.LEFT, "... ");
		typingBubble.getTextLabel().setFont(new Font("Arial",Font.BOLD,30));
		// The negative top inset shifts the large 30-point dots up by 18 pixels within the bubble.
		typingBubble.getTextLabel().setBorder(new EmptyBorder(-18, 5, 0, 0));
		
		this.userIcon = new RoundedPanel(30, chatWindow.colors.nameToColor(contact.getContactName()));
		String initial = chatWindow.colors.nameToLetters(contact.getContactName());		
		ImageIcon userImage = contact.getUserImage();
		
		if (userImage != null)
			userInitialsLabel = new JLabel(ChatUtils.scaleImage(userImage, USER_IMAGE_SIZE));
		else if (initial.length() > 0)
			userInitialsLabel = new JLabel(initial, JLabel.CENTER);
		else
			userInitialsLabel = new JLabel(ChatUtils.getImageIcon("unknown-contact.png"));
		userInitialsLabel.setFont(new Font("Arial",Font.PLAIN,12));
		userInitialsLabel.setForeground(Color.WHITE);
		
		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconTypingDimension);
		iconPanel.setOpaque(false);

		ChatUtils.addComponent(iconPanel, userIcon, 0, 0, 30, 30);
		ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, USER_IMAGE_SIZE, USER_IMAGE_SIZE);
		add(iconPanel);
		
		add(typingBubble);
		
		setOpaque(false);
		
		// Created with no arguments, so it is not a daemon timer and lives until stopTimer cancels
		// it.
		timer = new Timer();
		position = -1;

		// cycles the typing indicator through ". ", ".. " and "... "
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
					// position starts at -1, so the first tick shows ". ", then ".. ", then "...
					// ". On the fourth tick position is 3, matches no case and resets to -1, so
					// "... " stays for two ticks and a full cycle takes 1.2 seconds. These updates
					// run on the timer's thread.
					position++;
					switch (position) {
						case 0:
							typingBubble.setTypingMessage(". ");
							break;
						case 1:
							typingBubble.setTypingMessage(".. ");
							break;
						case 2:
							typingBubble.setTypingMessage("... ");
							break;
					}

					if (position > 2)
						position = -1;
			}
		}, 300, 300);
	}

	public ChatTyping getChatTyping() {
		return this;
	}

	public ChatContact getContact() {
		return this.contact;
	}

	/**
	 * Update the contact to update name initials and user image.
	 * @param newContact
	 */
	public void updateContact(ChatContact newContact) {
		// The icon colour and initials are both recomputed from the new name; the initials, not
		// the full name, are passed on for display.
		this.contact = newContact;

		// updates user color depending on the contact name
		userIcon.setBgColor(chatWindow.colors.nameToColor(newContact.getContactName()));
		String initial = chatWindow.colors.nameToLetters(newContact.getContactName());

		updateUserInitialsLabel(initial, newContact.getUserImage());
	}

	/**
	 * Update user initials label; if neither image nor text is given, the unknown-contact image is shown.
	 * @param name
	 */
	public void updateUserInitialsLabel(String name, ImageIcon userImage) {
		if (userImage != null) {
		
			// As in the constructor, the image is scaled to USER_IMAGE_SIZE here.
			userInitialsLabel.setIcon(ChatUtils.scaleImage(userImage, USER_IMAGE_SIZE));
			userInitialsLabel.setText("");	
		} else if ( (name != null) && (name.length() > 0)) { // if no user image
			// Clearing the icon makes the initials the only content of the label.
			userInitialsLabel.setIcon(null);
			userInitialsLabel.setText(name); // display name initial
		} else {
			userInitialsLabel.setIcon(ChatUtils.getImageIcon("unknown-contact.png"));
			userInitialsLabel.setText("");
		}
	}
	
	public void stopTimer() {
		// Guards against a missing timer; cancel stops all future ticks, and a cancelled timer
		// cannot be rescheduled.
		if (timer!=null)
			timer.cancel();
	}
}
