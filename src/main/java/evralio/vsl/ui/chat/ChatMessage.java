package evralio.vsl.ui.chat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One chat line. Left-side messages carry a contact icon, and messages close in time can be merged
 * into one bubble through addMessage.
 */
public class ChatMessage extends JPanel {

	private static final long serialVersionUID = 9082094758714162830L;
	private ChatBubble chatBubble = null;
	private Date messageTime;
	private String chatMessage;
	/**
	 * This class never assigns it, so getMemberID returns 0 until it is set from outside.
	 */
	public int memberId;
	private final int USER_IMAGE_SIZE = 37;
	private JLabel userInitialsLabel;
	private int side;
	private int id;

	/**
	 * Creates a new ChatMessage component
	 * @param id Message id
	 * @param side Message side (0 for left, 1 for right)
	 * @param internetTime Message time
	 * @param message Message text
	 * @param name Contact name, used for the user icon colour and initials
	 */
	public ChatMessage(ChatWindow chatWindow, int id, int side, Date internetTime, String message, String name, ImageIcon userImage) {
		// Only side 1 aligns right. Any other value aligns left, but only side 0 builds the
		// contact icon and label.
		super(new TopFlowLayout(side == ChatBubble.RIGHT ? FlowLayout.RIGHT:FlowLayout.LEFT));
				chatMessage = message;
				messageTime = internetTime;
				this.side = side;
				this.id = id;
				chatBubble = new ChatBubble(side, message,internetTime);
			chatWindow.addPopupMenu(chatBubble.getTextLabel());
			
			setMinimumSize(new Dimension(300, 40));

			// only left-side messages show the contact icon
			if (side == ChatBubble.LEFT) {
					RoundedPanel userIcon = new RoundedPanel(40, chatWindow.colors.nameToColor(name));
					userIcon.setOpaque(false);

					String initial = chatWindow.colors.nameToLetters(name);

					// Icon precedence is the scaled user image, then the initials, then the
					// unknown-contact image.
					if (userImage != null)
						userInitialsLabel = new JLabel(ChatUtils.scaleImage(userImage, USER_IMAGE_SIZE));
					else if (initial.length() > 0)
						userInitialsLabel = new JLabel(initial, JLabel.CENTER);
					else
						userInitialsLabel = new JLabel(ChatUtils.getImageIcon("unknown-contact.png"));
					userInitialsLabel.setFont(new Font("Arial",Font.PLAIN,16));
					userInitialsLabel.setForeground(Color.WHITE);

					JPanel iconPanel = new JPanel(null);
					iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);

					ChatUtils.addComponent(iconPanel, userIcon, 5, 5, 40, 40);
					ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, USER_IMAGE_SIZE, USER_IMAGE_SIZE);
					add(iconPanel);
			}
			add(chatBubble);

			setOpaque(false);
	}

	public int getMemberID() {
		return memberId;
	}

	/**
	 * Update user initials label; if neither image nor text is given, the unknown-contact image is shown.
	 * @param name
	 */
	public void updateUserInitialsLabel(String name, ImageIcon userImage) {

		// Right-side messages never create the initials label, so there is nothing to update.
		if (side == ChatBubble.RIGHT)
			return;
		
		if (userImage != null) {
		
			// Unlike the constructor, this sets the image without scaling it to USER_IMAGE_SIZE.
			userInitialsLabel.setIcon(userImage);
			userInitialsLabel.setText("");	
		} else if ( (name != null) && (name.length() > 0)) { // if no user image
			userInitialsLabel.setIcon(null);
			userInitialsLabel.setText(name); // display name initial
		} else {
			userInitialsLabel.setIcon(ChatUtils.getImageIcon("unknown-contact.png"));
			userInitialsLabel.setText("");
		}
	}
	
	/**
	 * Returns true if the given date is more than 60 seconds after this message's time.
	 * @param date
	 * @return
	 */
	public boolean isOld(Date date) {
		// Integer division truncates. A gap of 60999 ms gives 60 s and is not old, while 61000 ms
		// gives 61 s and is old. A date before the message time gives a negative gap, so the
		// result is false.
		long seconds = ((date.getTime()-messageTime.getTime())/1000);
		if (seconds > 60) 
			return true;
			
		return false;
	}
	
	/**
	 * Set messageTime and appends new message to the current one
	 * Creates a new line, do not separates the messages
	 * This method should be used if the difference between message times is low
	 */
	public void addMessage(String newChatMessage, Date date) {
		// messageTime moves to the newest line, so isOld measures from the last merged message,
		// not the first.
		messageTime = date;
		chatMessage = chatMessage + "\n" + newChatMessage;
		chatBubble.setMessage(chatMessage);
	}
	
	
	public int getID() {
		return id;
	}
}
