/*
 * An undecorated window listing a chat room's members, sorted by name, that works as a hover card
 * over the room's panel. The constructor builds the boxed list panel, hides the window, attaches
 * enter/exit handling to the room component and fills the list; updateContacts can be called again
 * to rebuild it from the room's current members. Hovering shows the window at the entry point
 * after one second, and leaving hides it after one second. The shared mouseOver flag lets a later
 * enter or exit cancel a pending show or hide.
 */
package evralio.vsl.ui.chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class ChatRoomContactsPopup extends JWindow {
	private final int IMAGE_SIZE				= 37;
	/**
	 * Set by the mouse handlers and read again by the delayed runnables; both run on the event
	 * thread because the timers hand their work to invokeLater.
	 */
	boolean			  mouseOver			    = false;
	private JPanel panel;
	
	private ChatWindow chatWindow;
	
	public ChatRoomContactsPopup (ChatWindow chatWindow, ChatRoom component) {
		this.chatWindow = chatWindow;
		// createMainPanel assigns the panel field, so it must run before the setMinimumSize and
		// updateContacts calls that use panel.
		getContentPane().add(createMainPanel());
		setVisible(false);
		panel.setMinimumSize(new Dimension(220, 52));
		setBackground(ChatUtils.chatBackgroundColor);
		
		addMouseOverListener(component);
		
		updateContacts(component);
	}
	
	/**
	 * A null room leaves the current list as it is. Otherwise every row is removed and one row per
	 * member is added in case-insensitive name order; for example, "bob" comes before "Carol".
	 */
	public void updateContacts(ChatRoom component) {
		if (component != null) {
			panel.removeAll();
			Vector<ChatContact> chatContacts = component.getMembers();

			Collections.sort(chatContacts, new Comparator<ChatContact>() {
				public int compare(ChatContact c1, ChatContact c2) {
					return c1.getContactName().compareToIgnoreCase(c2.getContactName());
				}
			});
			
			// Reserves 52 pixels per member, so 3 members give 220 by 156; pack() below then
			// resizes the window to the rows' preferred sizes, which are also 52 high.
			setSize(new Dimension(220, chatContacts.size()* 52));
			
			for (ChatContact contact : chatContacts) {
				panel.add(createUserPanel(contact));
			}
			
			pack();
		}
	}
	
	private JComponent createMainPanel() {
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(new LineBorder(Color.GRAY, 1));
		
		return panel;
	}
	
	/**
	 * Builds one row with a coloured circle and the contact's name. The circle holds the initials,
	 * or the unknown-contact image when nameToLetters gives nothing, and a user image, when
	 * present, replaces either one and clears the text.
	 */
	private JComponent createUserPanel(ChatContact contact) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(220, 52));
		panel.setBackground(ChatUtils.chatRoomsBackgroundColor);
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
		
		RoundedPanel userIcon = new RoundedPanel(40, chatWindow.colors.nameToColor(contact.getContactName()));
		userIcon.setOpaque(false);

		String initial = chatWindow.colors.nameToLetters(contact.getContactName());
		JLabel userInitialsLabel;
		if (initial.length() > 0)
			userInitialsLabel = new JLabel(initial, JLabel.CENTER);
		else
			userInitialsLabel = new JLabel(ChatUtils.getImageIcon("unknown-contact.png"));
		userInitialsLabel.setHorizontalTextPosition(JLabel.CENTER);
		
		ImageIcon newUserImage = null;
		if (contact.getUserImage() != null) {
			
			newUserImage = ChatUtils.scaleImage(contact.getUserImage(), IMAGE_SIZE);
			userInitialsLabel.setIcon(newUserImage);
			userInitialsLabel.setText("");
		}
		
		userInitialsLabel.setFont(new Font("Arial",Font.PLAIN,16));
		userInitialsLabel.setForeground(Color.WHITE);

		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);
		iconPanel.setOpaque(false);

		// The 40-pixel circle sits 5 pixels in; the 37-pixel label is offset 2 pixels so it stays
		// inside the circle.
		ChatUtils.addComponent(iconPanel, userIcon, 5, 5, 40, 40);
		ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, IMAGE_SIZE, IMAGE_SIZE);
		
		JLabel contactNameLabel = new JLabel(contact.getContactName());
		contactNameLabel.setFont(ChatUtils.defaultTextFont);
		
		panel.add(iconPanel, BorderLayout.BEFORE_LINE_BEGINS);
		panel.add(contactNameLabel, BorderLayout.CENTER);
		
		return panel;
	}
	
	private void addMouseOverListener(JPanel component) {
		if (component != null) {
			component.addMouseListener(new MouseListener() {
				@Override
				public void mouseReleased(MouseEvent e) {					
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
					if (mouseOver) {
					
						mouseOver = false;
						final Timer timer = new Timer(true);
					       timer.schedule(new TimerTask() {
					           @Override public void run() {	
					        	   timer.cancel();
					        	   SwingUtilities.invokeLater(new Runnable() {
					        		   public void run() {
					        			   if (!mouseOver) {
					        				   setVisible(false);
					        			   }
					        		   }
					        	   });
					           }
					       }, 1000);

					}
					System.out.println("mouseExited:OK");					
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {			
					// The event is captured now, so the window opens where the pointer entered
					// rather than where the pointer is one second later. The show is skipped if
					// the pointer left during the delay.
					if (!mouseOver) {
					
						mouseOver = true;
						final MouseEvent event = e;
						final Timer timer = new Timer(true);
					       timer.schedule(new TimerTask() {
					           @Override public void run() {	
					        	   timer.cancel();
					        	   SwingUtilities.invokeLater(new Runnable() {
					        		   public void run() {
					        			   if (mouseOver) {
								setVisible(true);
								setLocation(event.getXOnScreen(), event.getYOnScreen());
					        			   }
					        		   }
					        	   });
					           }
					       }, 1000);

					}
					System.out.println("mouseEntered:OK");
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {					
				}
			});
		}
	}
}
