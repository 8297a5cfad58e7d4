/*
 * Swing row that stands for one chat room in a room list and also owns the room's message panel.
 * It is built from a room id and can be filled from a Room model through updateRoom, which adds
 * members, shows the last message, flags unread state and rebuilds the avatar. Later traffic comes
 * in through processMessage, processHistoryMessage, memberTyping and roomObserved, which add
 * bubbles, a typing indicator or a seen-by line to chatPanel. Members live in a Hashtable keyed by
 * member id, and myMemberId, set when the local user's contact is added, decides bubble sides, the
 * "You" prefix and who is left out of names and avatars. Selecting the row loads history once, and
 * a java.util.Timer keeps the relative time label current.
 */
package evralio.vsl.ui.chat;

import evralio.vsl.ui.chat.models.Member;
import evralio.vsl.ui.chat.models.Room;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ChatRoom extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Name given by the server; when null or empty, getRoomName builds a display name from the
	 * members instead.
	 */
	private String roomName;
	
	private String lastMessage;
	/**
	 * Only set by updateContactMessage, so it stays null until a message has been processed.
	 */
	private Date lastMessageTime;
	private int roomId;
	/**
	 * Member id of the local user in this room, found by addMember when a contact's user id equals
	 * the window's user id; 0 until then.
	 */
	private int myMemberId;
	private JLabel roomNameLabel;
	private JLabel lastMessageLabel;
	private JLabel lastMessageTimeLabel;
	private JLabel userInitialsLabel;
	private RoundedPanel userIcon;
	private ChatWindow chatWindow;
	private boolean selected=false;
	private final int IMAGE_SIZE=37;
	
	private JPanel chatPanel;
	private JPanel seenByPanel;
	private ChatTyping chatTyping;
	private ChatMessage lastChatMessage;
	/**
	 * Keyed by member id, not user id; adding a contact with an existing member id replaces the
	 * earlier entry.
	 */
	private Hashtable<Integer, ChatContact> members;
	private boolean isAddedInContainer;
	private JLabel newMessageAlert;
	private JLabel seenByLabel;
	private boolean unread;
	private boolean historyLoaded=false;
	/**
	 * At most one timer is kept: updateRoomLastMessageTime cancels the previous one before
	 * scheduling another.
	 */
	private Timer timer;
	private ChatRoomContactsPopup popupContacts;
	
	
	/**
	 * Sets up labels, the avatar panel and the message panel, but adds no members; the Room-based
	 * constructor fills them in afterwards through updateRoom.
	 */
	public ChatRoom(ChatWindow chatWindow,int roomId) {
		super(new BorderLayout());
		
		this.chatWindow = chatWindow;
		this.roomId = roomId;
		
		
		members = new Hashtable<Integer, ChatContact>();
		roomName=null;
		
		
		lastMessage=null;
		lastMessageTime=null;
		
		roomNameLabel = new JLabel();
		roomNameLabel.setFont(ChatUtils.defaultTextFont);
		
		lastMessageLabel = new JLabel();
		lastMessageLabel.setFont(ChatUtils.defaultTextFont);
		lastMessageLabel.setForeground(Color.GRAY);
		
		JPanel lastMessageTimePanel = new JPanel();
		lastMessageTimePanel.setOpaque(false);
		
		
		lastMessageTimeLabel =new JLabel("", SwingConstants.RIGHT);
		lastMessageTimeLabel.setForeground(Color.GRAY);
		lastMessageTimeLabel.setFont(ChatUtils.font11);
		
		seenByPanel = new JPanel();
		seenByPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		seenByLabel = new JLabel("", SwingConstants.CENTER);
		seenByLabel.setFont(ChatUtils.defaultTextFont);
		seenByLabel.setForeground(new Color(128,128,128));
		seenByPanel.add(seenByLabel);
		
		lastMessageTimePanel.add(lastMessageTimeLabel);
		
		setPreferredSize(ChatUtils.contactChatDimension);
		setMinimumSize(ChatUtils.contactChatDimension);
		setMaximumSize(new Dimension(Integer.MAX_VALUE, getMinimumSize().height));	// keeps the row from wrapping in a FlowLayout
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.LIGHT_GRAY));
		
		setBackground(ChatUtils.chatRoomsBackgroundColor);
		// createUserIconPanel runs here while members is empty and roomName is null, so it never
		// picks the group icon at this point; it also creates newMessageAlert, which newMessage
		// needs later.
		add(createUserIconPanel(), BorderLayout.BEFORE_LINE_BEGINS);
		
		JPanel mainPanel = new JPanel(new GridLayout(0, 1));
		mainPanel.setOpaque(false);
		
		JPanel namePanel = new JPanel(new BorderLayout());
		namePanel.setOpaque(false);
		namePanel.add(roomNameLabel, BorderLayout.CENTER);
		namePanel.add(lastMessageTimePanel, BorderLayout.AFTER_LINE_ENDS);
		mainPanel.add(namePanel);
		
		mainPanel.add(lastMessageLabel);
		add(mainPanel, BorderLayout.CENTER);
		
		// Hover paints the mouse-over colour; exit and release go back to the selected or normal
		// colour, and a press selects the room.
		MouseAdapter mouseListener = new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				setBackground(ChatUtils.contactChatMouseOverColor);
				repaint();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				updateSelection(selected);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				setSelected();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				updateSelection(selected);
			}
		};
		
		setCursor(ChatUtils.handCursor);
		// The time label carries a tooltip, so it takes mouse events itself instead of passing
		// them to this panel; it needs the same listener to stay clickable.
		lastMessageTimeLabel.addMouseListener(mouseListener);
		addMouseListener(mouseListener);

		createChatPanel();
		
		// Must exist before any addMember call, since addMember refreshes this popup; the Room
		// constructor only calls updateRoom after this constructor has finished.
		popupContacts = new ChatRoomContactsPopup(chatWindow, this);
	}
	
	
	
	
	
	/**
	 * Builds a new Vector on each call holding every member except the local user and those with a
	 * negative user id, in the Hashtable's unspecified order.
	 */
	public Vector<ChatContact> getMembers() {
		Vector<ChatContact> mbrs = new Vector<ChatContact>();
		for (ChatContact contact : members.values()) {
			if (contact.getVslID() != chatWindow.getMyUserID() && contact.getVslID()>-1) {	// skip myself and members without a user id
				mbrs.add(contact);
			}
		}
		
		return mbrs;
	}
	
	// schedules a timer task to update the last message time
	private void updateRoomLastMessageTime(final Date time){
		// A null time clears both the text and the tooltip and leaves any running timer alone.
		if (time==null) {
			lastMessageTimeLabel.setToolTipText("");
			lastMessageTimeLabel.setText("");
			return;
		}
		
		// The tooltip always holds the absolute date and time; the text falls back to it for times
		// 30 days or older.
		lastMessageTimeLabel.setToolTipText(ChatUtils.getShortDateTimeFormat().format(time));
		
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
		Date current = new Date();
		// We only update times which are less than one month old.
		// Otherwise just set the text to the absolute tool tip date/time text
		long seconds = (current.getTime() - time.getTime()) / 1000;
		// 60*60*24*30 = 2,592,000 seconds. Newer times get a task that runs at once and then every
		// 60,000 ms, on the Timer's own thread, so the relative text keeps advancing.
		if (seconds < (60 * 60 * 24 * 30)) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					Date current = new Date();
					long seconds = (current.getTime() - time.getTime()) / 1000;
					// Buckets by elapsed seconds: under 60 is "just now", then whole minutes,
					// hours and days by integer division. For example, 150 s gives 2 minutes ago
					// and 90,000 s gives 1 day, shown as "yesterday".
					if (seconds<60) {
						lastMessageTimeLabel.setText(ChatUtils.getPhrase("instant_message_just_now", "just now"));
					} else if (seconds>=60 && seconds<(60 * 60)) {
						long minutes = seconds / 60;
						if (minutes==1) {
							lastMessageTimeLabel.setText(ChatUtils.getPhrase("instant_message_minute_ago", "1 minute ago").replace("%1", "1"));
						} else {
							lastMessageTimeLabel.setText(ChatUtils.getPhrase("instant_message_minutes_ago", minutes+" minutes ago").replace("%1", String.valueOf(minutes)));
						} 
					} else if (seconds>=(60 * 60) && seconds<(60 * 60 * 24)) {
						long hours = seconds / (60 * 60);
						if (hours==1) {
							lastMessageTimeLabel.setText(ChatUtils.getPhrase("instant_message_hour_ago", "1 hour ago").replace("%1", "1"));
						} else {
							lastMessageTimeLabel.setText(ChatUtils.getPhrase("instant_message_hours_ago", hours+" hours ago").replace("%1", String.valueOf(hours)));
						}
					} else if (seconds>=(60 * 60 * 24) && seconds < (60 * 60 * 24 * 30)) {
						long days = seconds / (60 * 60 * 24);
						if (days==1) {
							lastMessageTimeLabel.setText(ChatUtils.getPhrase("calls_journal_yesterday", "yesterday").toLowerCase());
						} else {
							lastMessageTimeLabel.setText(ChatUtils.getPhrase("instant_message_days_ago", days+" days ago").replace("%1", String.valueOf(days)));
						}
					} else {
						// older than a month: show the absolute date/time and stop updating
						lastMessageTimeLabel.setText(lastMessageTimeLabel.getToolTipText());
						// Reached once the time has aged past 30 days while the task was running;
						// the timer is cancelled so the absolute text stays.
						try {timer.cancel();} catch (Exception e) {}
					}
				}
			}, 0, 60000);
		} else {
			lastMessageTimeLabel.setText(lastMessageTimeLabel.getToolTipText());
		}
	}
	
	/**
	 * Starts five activity ids before the newest bubble's id, never below -1. Last id 20 gives 15;
	 * last id 3 gives -2, raised to -1; no bubble gives -1.
	 */
	public int getStartActivityID() {
		int startId = -1;
		
		if (lastChatMessage!=null)
			startId = lastChatMessage.getID() - 5;
		
		return Math.max(-1, startId);
		
	}
	
	public ChatRoom(ChatWindow chatWindow,Room room) {
		this(chatWindow,room.getID());
		
		this.updateRoom(room);
		
		
	}

	
	
	/**
	 * Adds every member, shows the last message, sets the unread flags, then processes that
	 * message if it is newer than the current last bubble, and finally refreshes the name and
	 * avatar.
	 */
	public void updateRoom(Room room){
		roomName = room.getName();
		
		if (room.getMembers().size()>0) {
			for(int i=0;i<room.getMembers().size();i++){
				addMember(new ChatContact(room.getMembers().get(i)));
			}
		}
		
		Date dateTime=null;
		
		if (room.getLastMesage()!=null){
			dateTime = room.getLastMesage().getDate();
			if (room.getLastMesage().getData()!=null && room.getLastMesage().getData().length()>0){
				lastMessage = room.getLastMesage().getData();
				// myMemberId is only correct here if the local user's contact was among the
				// members just added.
				lastMessageLabel.setText((room.getLastMesage().getMemberID() == myMemberId ? ChatUtils.getPhrase("instant_message_you", "You")+":"  : "") + lastMessage);	
				
				// The alert is raised only for a room that is not selected, for a message by
				// someone else, and when the message id is above the local member's last observed
				// activity id.
				if (chatWindow.getSelectedRoomId()!=roomId){
					if (room.getLastMesage().getMemberID() != myMemberId && members.containsKey(myMemberId)) {
						if (room.getLastMesage().getID()>members.get(myMemberId).getLastObservedActivity()) {
							newMessage(true);
						}
					}
				}
				
			}
			// The unread flag follows the same id comparison as above, but without the selection
			// and sender checks, so it can be set for the selected room or for the user's own
			// message.
			if (room.getLastMesage().getID()>0 && 
					members.containsKey(myMemberId) && 
					members.get(myMemberId).getLastObservedActivity()<room.getLastMesage().getID()) {
				setUnread(true);
			}
			
		}
		
		// Without a last message date, the room's creation time is shown instead.
		if (dateTime==null){
			dateTime = ChatUtils.parseDateTime(room.getRoomCreatedTime());
		}
		if (room.getLastMesage()!=null) {
			
			// Skipping a message id at or below the current last bubble's id keeps a repeated
			// updateRoom from adding the same message twice.
			if (lastChatMessage==null || lastChatMessage.getID() < room.getLastMesage().getID()) {
				processMessage(room.getLastMesage().getMemberID(), room.getLastMesage().getID(), dateTime, room.getLastMesage().getData());
			}
		} else {
			// With no last message, only the time label is set; processMessage would otherwise set
			// it through updateContactMessage.
			updateRoomLastMessageTime(dateTime);
		}
		updateRoomAvatar();
	}
	

	public void updateRoom(Date dateTime){
		updateRoomLastMessageTime(dateTime);
		updateRoomAvatar();
	}
	
	/**
	 * Besides showing or hiding the alert icon, switches name, message and time labels between
	 * bold black and plain grey, and keeps unread in step.
	 */
	public void newMessage(boolean isNew){
		
		newMessageAlert.setVisible(isNew);
		if (isNew){
			roomNameLabel.setFont(ChatUtils.defaultTextFontBold);
			lastMessageLabel.setFont(ChatUtils.defaultTextFontBold);
			lastMessageTimeLabel.setFont(ChatUtils.font11bold);
			lastMessageLabel.setForeground(Color.BLACK);
			lastMessageTimeLabel.setForeground(Color.BLACK);
			unread=true;
		}else{
			unread=false;
			roomNameLabel.setFont(ChatUtils.defaultTextFont);
			lastMessageLabel.setFont(ChatUtils.defaultTextFont);
			lastMessageTimeLabel.setFont(ChatUtils.font11);
			lastMessageLabel.setForeground(Color.GRAY);
			lastMessageTimeLabel.setForeground(Color.GRAY);
		}
	}

	protected void deleteChatRoom(){
		chatWindow.deleteChatRoom(this);
		
		
	}
	
	/**
	 * A vertical BoxLayout stacks bubbles, the typing indicator and the seen-by line in the order
	 * they are added.
	 */
	private void createChatPanel() {
		chatPanel = new JPanel();
		chatPanel.setLayout(new BoxLayout(chatPanel, BoxLayout.Y_AXIS));
		chatPanel.setMinimumSize(new Dimension(300, 2000));
		chatPanel.setBackground(ChatUtils.chatBackgroundColor);
		
		chatPanel.setDropTarget(new ChatDropTarget(chatWindow));
		chatPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				chatWindow.hideEmoticonsWindow();
			}
		});
	}

	public int getRoomID() {
		return roomId;
	}
	
	public JPanel getChatPanel() {
		return chatPanel;
	}


	public String getLastMessage(){
		return lastMessage;
	}
	
	public ChatMessage getLastChatMessage() {
		return lastChatMessage;
	}
	
	public Date getLastMessageTime(){
		return lastMessageTime;
	}
	
	public int getMembersCount(){
		return members.size();
	}
	
	/**
	 * The square avatar is IMAGE_SIZE + 3 pixels with the label inset by 2; the alert icon is laid
	 * over it at the top left.
	 */
	public JPanel createUserIconPanel() {
		userIcon = new RoundedPanel(IMAGE_SIZE + 3, chatWindow.colors.nameToColor(roomName));
		userIcon.setOpaque(false);
		
		String initial = chatWindow.colors.nameToLetters(roomName);
		
		
		// More than two members shows the group icon; otherwise initials from the room name, or
		// the unknown-contact icon when there are none.
		if (members.size()>2) {
			
			userInitialsLabel = new JLabel(ChatUtils.getImageIcon("GroupChat_28.png"));
		} else {
			if (initial.length()>0) {
				userInitialsLabel = new JLabel(initial, SwingConstants.CENTER);
			} else {
				userInitialsLabel = new JLabel(ChatUtils.getImageIcon("unknown-contact.png"));
			}
		}
		
		userInitialsLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		userInitialsLabel.setFont(new Font("Arial", Font.PLAIN, 16));
		userInitialsLabel.setForeground(Color.WHITE);
		
		JPanel iconPanel = new JPanel(null);
		iconPanel.setPreferredSize(ChatUtils.contactChatIconDimension);
		iconPanel.setOpaque(false);

		newMessageAlert = new JLabel();
		newMessageAlert.setIcon(ChatUtils.getImageIcon("alert.png"));
		ChatUtils.addComponent(iconPanel, newMessageAlert, 4, 4, 20, 20);
		newMessageAlert.setVisible(false);
		
		ChatUtils.addComponent(iconPanel, userIcon, 5, 5, IMAGE_SIZE + 3, IMAGE_SIZE + 3);
		ChatUtils.addComponent(userIcon, userInitialsLabel, 2, 2, IMAGE_SIZE, IMAGE_SIZE);
		
		return iconPanel;
	}
	
	/**
	 * A null time becomes now; the "You: " prefix is only added to the label text, not to the
	 * stored lastMessage.
	 */
	public void updateContactMessage(boolean me, String message, Date time) {
		if (time==null)
			time = new Date();
		lastMessage = message;
		lastMessageTime = time;
		updateRoomLastMessageTime(time);

		if (me) {
			message = ChatUtils.getPhrase("instant_message_you", "You") + ": " + message;
		}

		lastMessageLabel.setText(message);

		if (!me) {
			chatWindow.getSelectedRoomId();
		}	
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * History is requested only on the first selection of this row; later selections just
	 * highlight it, tell the window and clear the new-message state.
	 */
	public void setSelected() {
		if (!historyLoaded) {
			historyLoaded = true;	
			ChatHM550Functions.InstantMessaging__GetRoomHistory(getRoomID(), 512);
		}
		updateSelection(true);

		chatWindow.updateSelectedChatRoom(this);
		
		newMessage(false);
	}
	
	public void updateSelection(boolean selected) {
		this.selected = selected;
		setBackground(selected ? ChatUtils.contactChatSelectedColor : ChatUtils.chatRoomsBackgroundColor);
		repaint();
	}

	/**
	 * Unnamed rooms use the sorted member names; named rooms longer than 30 characters are cut to
	 * 30 and followed by "...".
	 */
	public String getRoomName() {
		String chatRoomName=roomName;
		if (chatRoomName==null || chatRoomName.length()==0) {
			chatRoomName = getContacts();

			// A list over 30 characters is shortened to first word plus initial of the second:
			// "Anna Berg,Carl Dahl,Eva Lund" gives "Anna B,Carl D,Eva L". If that is still over
			// 30, only first words are kept.
			if (chatRoomName.length()>30) {
				String[] contacts = chatRoomName.split(",");
				String newChatRoomName = "";
				for(String string : contacts){
					String contact[] = string.split(" +");
					if (contact.length>0) {
						newChatRoomName+=","+contact[0];
						if (contact.length>1) {
							newChatRoomName+=" "+contact[1].charAt(0);
						}
					}
				}
				// Each part is prefixed with a comma, so the leading one is removed here.
				if (newChatRoomName.length()>1) {
					newChatRoomName = newChatRoomName.substring(1);	// remove the "," 
				}
				
				if (newChatRoomName.length()>30) {
					newChatRoomName = "";
					for(String string : contacts){
						String contact[] = string.split(" ");
						if (contact.length>0) {
							newChatRoomName+=","+contact[0];
						}
					}
					if (newChatRoomName.length()>1) {
						newChatRoomName = newChatRoomName.substring(1);	// remove the "," 
					}
				}
				chatRoomName = newChatRoomName;
			}
		} else if (chatRoomName.length()>30) {
			chatRoomName = chatRoomName.substring(0, 30)+"...";
		} 
		
		return chatRoomName;
	}

	public void addMember(ChatContact contact){
		boolean me = false;
		// Only a contact with a member id of 0 or more whose user id is the local user's sets
		// myMemberId.
		if(contact.getMemberId()>-1 && contact.getVslID()==chatWindow.getMyUserID()){
			myMemberId = contact.getMemberId();
			me=true;
		}
		
		members.put(contact.getMemberId(),contact);
		
		// The popup lists other members only, so adding the local user does not refresh it.
		if (!me) {
			popupContacts.updateContacts(this);
		}
	}
	
	/**
	 * Stores the image on the member with key uid if present, always refreshes the contact popup,
	 * and then updates the avatar and bubbles as described below.
	 */
	public void updateRoomAvatarImage(int uid, ImageIcon userImage){
		
		
		if (members.containsKey(uid)){
			ChatContact contact = members.get(uid);
			contact.setUserImage(userImage);
			// cache this user icon
						
			members.put(contact.getMemberId(),contact);		

		}
		
		popupContacts.updateContacts(this);
		
		// Only a one-to-one room shows a personal image. It is applied to the avatar and to every
		// bubble when uid, a member id like the map's keys, is the other member's. Larger rooms
		// always show the group icon.
		if (members.size()<=2) {
			int mainContactId = -1;
			for (ChatContact contact : members.values()) {
				if (contact.getVslID() != chatWindow.getMyUserID() && contact.getVslID()>-1) {	// skip myself and members without a user id
					mainContactId = contact.getMemberId();
				}
			}
			ImageIcon newUserImage = null;
			
			// mainContactId is the last non-local member with a user id found while iterating, so
			// the image is used only when uid matches that member and the image is not null.
			if (mainContactId>-1 && uid==mainContactId && userImage!=null) {
				newUserImage = ChatUtils.scaleImage(userImage, IMAGE_SIZE);
				updateUserInitialsLabel(null, newUserImage);
			}
			
			if (newUserImage!=null) {
				// Every existing bubble in the panel gets the scaled image, not only the bubbles
				// of that member.
				for(Component comp : chatPanel.getComponents()) {
					if (comp instanceof ChatMessage) {
						((ChatMessage) comp).updateUserInitialsLabel(null, newUserImage);
					}
				}
			}
		} else {
			updateUserInitialsLabel(null, ChatUtils.getImageIcon("GroupChat_28.png"));
		}
	}
	
	/**
	 * An icon wins over text; with neither, the unknown-contact icon is shown.
	 */
	private void updateUserInitialsLabel(String text, ImageIcon icon) {
		if (icon!=null) {
			userInitialsLabel.setIcon(icon);
			userInitialsLabel.setText("");
		} else 	if (text!=null && text.length()>0) {
			userInitialsLabel.setIcon(null);
			userInitialsLabel.setText(text);
		} else {
			userInitialsLabel.setIcon(ChatUtils.getImageIcon("unknown-contact.png"));
			userInitialsLabel.setText("");
		}	
	}
	
	/**
	 * Colour and initials come from the display name, so an unnamed room's look depends on its
	 * members.
	 */
	public void updateRoomAvatar(){
		String chatRoomName = getRoomName();
		roomNameLabel.setText(chatRoomName);
		
		userIcon.setBgColor(chatWindow.colors.nameToColor(chatRoomName));
		userIcon.repaint();
		
		String initials = chatWindow.colors.nameToLetters(chatRoomName);
		
		
		// For a one-to-one room the stored image of the other member's user id is preferred;
		// without one, the initials of the display name are shown.
		if (members.size()<=2) {
			int userId = -1;
			for (ChatContact contact : members.values()) {
				if (contact.getVslID() != chatWindow.getMyUserID() && contact.getVslID()>-1) {	// skip myself and members without a user id
					userId = contact.getVslID();
				}
			}
			ImageIcon userImage = null;
			if (userId>-1) {
				userImage = ChatWindow.loadUserImage(userId);
			}

			if (userImage!=null) {
				updateUserInitialsLabel(null, ChatUtils.scaleImage(userImage, IMAGE_SIZE));
			} else {
				updateUserInitialsLabel(initials, null);
			}
			
			
		} else {
			updateUserInitialsLabel(null, ChatUtils.getImageIcon("GroupChat_28.png"));
		}
	}
	
	/**
	 * Joins the names of all members except the local user and those with blank names, sorted
	 * without regard to case. Members "carl" and "Anna" give "Anna,carl".
	 */
	public String getContacts() {
		String name="";
		
		
		Vector<ChatContact> mbrs = new Vector<ChatContact>();
		
		for(ChatContact contact : members.values()) {
			if (contact.getVslID() != chatWindow.getMyUserID() && contact.getContactName().trim().length()>0) {		// skip myself and members without a name
				mbrs.add(contact);
			}
		}
		Collections.sort(mbrs, new Comparator<ChatContact>() {
			@Override
			public int compare(ChatContact o1, ChatContact o2) {
				
				return o1.getContactName().compareToIgnoreCase(o2.getContactName());
			}
		});
		
		for(ChatContact contact : mbrs) {
			name+=","+contact.getContactName();
		}
		
		if (name.length()>0) {
			name = name.substring(1);
		}
		
		return name;
	} 

	public void setMyMemberId(int memberId) {
		this.myMemberId = memberId;
	}
	
	public int getMyMemberId() {
		return myMemberId;
	}
	
	/**
	 * Like processMessage, but a null time is not replaced before the bubble is built, line breaks
	 * are stripped from new bubbles only, and the room is never reported as observed.
	 */
	public void processHistoryMessage(int memberId, int activityId, Date time, String message) {
		if (members.containsKey(memberId)){
			updateContactMessage(memberId == myMemberId, message, time);
			ChatMessage chatMessage = null;
			// A message from the same member as the last bubble is appended to it unless that
			// bubble's isOld reports true for the new time; otherwise a new bubble starts.
			if (lastChatMessage!=null && lastChatMessage.memberId==memberId && 
					(lastChatMessage.memberId!=memberId || !lastChatMessage.isOld(time))) {
				lastChatMessage.addMessage(message, time);
			} else {
				
				
				message = message.replace("<br/>", "");	// strip HTML breaks and line feeds
				message = message.replace("\n", "");

				// The local user's messages go on the right, others on the left, with the sender's
				// name and stored image.
				chatMessage = new ChatMessage(chatWindow, activityId, (memberId == myMemberId ? ChatBubble.RIGHT : ChatBubble.LEFT), time, message, members.get(memberId).getContactName(), members.get(memberId).getUserImage());
				chatMessage.memberId = memberId;
				setLastChatMessage(chatMessage);
				chatPanel.add(chatMessage);
			}
			chatPanel.revalidate();
		}
	}
	
	/**
	 * Messages from ids not in members are only logged; they change neither labels nor bubbles.
	 */
	public void processMessage(int memberId, int activityId, Date time, String message) {
		if (members.containsKey(memberId)){
			// The time is filled in here so that the label and the new bubble share the same
			// timestamp.
			if (time==null) time=new Date();
			updateContactMessage(memberId == myMemberId, message, time);

			ChatMessage chatMessage = null;
			if (lastChatMessage!=null && lastChatMessage.memberId==memberId && 
					(lastChatMessage.memberId!=memberId || !lastChatMessage.isOld(time))) {
				lastChatMessage.addMessage(message, time);
			} else {
				chatMessage = new ChatMessage(chatWindow, activityId, (memberId == myMemberId ? ChatBubble.RIGHT : ChatBubble.LEFT), time, message, members.get(memberId).getContactName(), members.get(memberId).getUserImage());
				chatMessage.memberId = memberId;
				setLastChatMessage(chatMessage);
				chatPanel.add(chatMessage);
			}
			
			chatPanel.revalidate();
			
			// if the message is from another member and the room is currently selected, immediately mark the room as observed
			if (memberId != getMemberUID() && chatWindow.getSelectedRoomId() == this.roomId) {
				ChatHM550Functions.InstantMessaging_ObserveRoom(chatWindow.getSelectedRoomId());
			}
			
		} else {
			System.out.println("processMessage: Unknown memberId: "+memberId);
		}
	}
	
	
	
	
	public void setLastChatMessage(ChatMessage message) {
		this.lastChatMessage = message;
		
	}




	public boolean hasMember(int memberId) {
		return members.containsKey(memberId);
	}
	public boolean isAddedInContainer() {
		return isAddedInContainer;
	}

	public void setAddedInContainer(boolean isAddedInContainer) {
		this.isAddedInContainer = isAddedInContainer;
	}
	



	/**
	 * True only when the room has more than two members, counting the local user.
	 */
	public boolean isGroupChat() {
		if (members.size()>2){
			return true;
		} else {
			return false;
		}
	}




	/**
	 * Returns the user id of the first member, in the Hashtable's order, whose member id is not
	 * myMemberId, or -1 when there is none.
	 */
	public int getMemberUID() {
		for (int id : members.keySet()) {
			if (members.get(id).getMemberId()!=myMemberId) {
				return members.get(id).getVslID();
			}
		}
		return -1;
	}




	/**
	 * Returns true when a member has the user id userID, false when none has it.
	 */
	public boolean hasMemberWithUserID(long userID) {
		for(ChatContact contact : members.values()) {
			if (contact.getVslID()==userID) {
				return true;
			}
		}
		return false;
	}




	/**
	 * Unknown members and the local user are ignored. One ChatTyping is reused and switched to the
	 * current typist.
	 */
	public void memberTyping(int memberid, boolean istyping) {
		if (!members.containsKey(memberid)){
			return;
		}
		
		if (memberid==myMemberId){
			return;
		}
		
		if (istyping){
		
			if (chatTyping==null){
				
				chatTyping = new ChatTyping(chatWindow,members.get(memberid));
				
			}else{
				chatTyping.updateContact(members.get(memberid));
			}
			// Adding a component that is already in the panel moves it to the end, so the
			// indicator follows the newest bubble.
			chatPanel.add(chatTyping);
			
		}else{
			
			// Stopping the indicator's timer before removing it, then revalidating and repainting,
			// makes it disappear at once.
			if (chatTyping!=null){
				chatTyping.stopTimer();
				chatPanel.remove(chatTyping);
				chatTyping=null;
				chatPanel.revalidate();
				chatPanel.repaint();
			}
		}
		
	}




	/**
	 * Nothing is shown for an unknown member or the local user. The seen-by line is added only
	 * when the last bubble was not written by the member who saw it.
	 */
	public void roomObserved(int memberid, int activityid) {
		if (!members.containsKey(memberid) || memberid==getMyMemberId()){
			return;
		}
		
		String contact="";
		
		contact = members.get(memberid).getContactName();
		
		if (lastChatMessage==null || lastChatMessage.getMemberID()!=memberid){
			seenByLabel.setText(ChatUtils.getPhrase("instant_message_seen_by", "seen by")+": "+contact);
			// The single seenByPanel is reused; adding it again moves it instead of creating a
			// second line.
			chatPanel.add(seenByPanel, 0.5f);
		}
		
	}

	/**
	 * Sets the label directly with the raw name, without the 30-character shortening and avatar
	 * refresh that updateRoomAvatar applies.
	 */
	public void updateRoomName(String name) {
		roomName=name;
		roomNameLabel.setText(name);
	}




	public boolean hasUnread() {
		return unread;
	}

	/**
	 * Sets the flag only; fonts and the alert icon change only through newMessage.
	 */
	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	
	
	
}
