package evralio.vsl.ui.chat;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.ui.chat.models.Message;
import evralio.vsl.ui.chat.models.Room;
import evralio.vsl.ui.myportal.XMPPHandler;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The instant messaging window of myPortal and myAttendant: the list of chat rooms on the left
 * (or, while searching, the users a chat can be started with), the selected room's messages, its
 * typing and seen-by lines, and the input box with emoticons on the right. Rooms live on the IM
 * server: the list and the history come as download tokens (ChatListener, HttpDownloader), new
 * messages, typing and observations as events.
 */
public class ChatWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	/** Longest text sent in one message. */
	public static final int MAX_MESSAGE_LENGTH = 1024;
	/** The activity of a member leaving a room; its content is the member's end point. */
	public static final int ACTIVITY_LEFT = 3;
	/** The typing notice ends this long after the last key. */
	private static final int TYPING_TIMEOUT_MS = 3000;

	public Colors colors = new Colors();

	private final ILoggingSystem logger;
	private final ChatListener chatListener;
	private final UserCallBack userCallBack = new UserCallBack();

	/** Rooms by id, and in the order of the list (newest activity first). */
	private final Hashtable<Integer, ChatRoom> rooms = new Hashtable<Integer, ChatRoom>();
	private final Vector<ChatRoom> roomOrder = new Vector<ChatRoom>();
	/** The messages received live per room, to keep those newer than a history loaded later. */
	private final Hashtable<Integer, Vector<Message>> liveMessages = new Hashtable<Integer, Vector<Message>>();
	private ChatRoom selectedRoom;
	/** A room created or asked for before the room list had it; selected once it arrives. */
	private int pendingSelectRoomId = -1;
	private boolean roomListRequested;

	private JPanel roomsPanel;
	private JPanel contactsPanel;
	private JScrollPane leftScroll;
	private JTextField searchField;
	private JButton btnNewChat;
	private boolean inviteMode;

	private JLabel roomTitle;
	private JButton btnInvite;
	private JButton btnLeave;
	private JScrollPane chatScroll;
	private JPanel emptyChatPanel;
	private JTextArea input;
	private JButton btnEmoticons;
	private JButton btnSend;
	private EmoticonsWindow emoticonsWindow;

	private Timer typingTimer;
	private int typingRoomId = -1;

	public ChatWindow() {
		super(ChatUtils.getPhrase("instant_message", "Instant messages"));
		this.logger = Controller.getInstance().getLogger();
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setSize(820, 580);
		setMinimumSize(new Dimension(600, 400));
		setLocationRelativeTo(null);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(createLeftPanel(), BorderLayout.WEST);
		getContentPane().add(createRightPanel(), BorderLayout.CENTER);

		typingTimer = new Timer(TYPING_TIMEOUT_MS, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopTyping();
			}
		});
		typingTimer.setRepeats(false);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				observeSelectedRoom();
			}

			@Override
			public void windowClosing(WindowEvent e) {
				hideEmoticonsWindow();
				stopTyping();
			}
		});

		chatListener = new ChatListener(this);
		Controller.getInstance().getConnection().addListener(chatListener);
		Controller.getInstance().getUserManager().subscribe(userCallBack);
		updateSelectionView();
		requestRoomList();
	}

	// ------------------------------------------------------------------ building

	private JPanel createLeftPanel() {
		JPanel left = new JPanel(new BorderLayout());
		left.setPreferredSize(new Dimension(ChatUtils.contactChatDimension.width + 20, 400));
		left.setBackground(ChatUtils.chatRoomsBackgroundColor);

		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.setBorder(new EmptyBorder(6, 6, 6, 6));
		top.setOpaque(false);
		searchField = new JTextField();
		searchField.setToolTipText(ChatUtils.getPhrase("search", "Search"));
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				filterContacts();
			}

			public void removeUpdate(DocumentEvent e) {
				filterContacts();
			}

			public void changedUpdate(DocumentEvent e) {
				filterContacts();
			}
		});
		btnNewChat = new JButton("+");
		btnNewChat.setToolTipText(ChatUtils.getPhrase("instant_message_new_chat", "New chat"));
		btnNewChat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showContacts(!isShowingContacts(), false);
			}
		});
		top.add(searchField, BorderLayout.CENTER);
		top.add(btnNewChat, BorderLayout.EAST);
		left.add(top, BorderLayout.NORTH);

		roomsPanel = new JPanel();
		roomsPanel.setLayout(new BoxLayout(roomsPanel, BoxLayout.Y_AXIS));
		roomsPanel.setBackground(ChatUtils.chatRoomsBackgroundColor);
		contactsPanel = new JPanel();
		contactsPanel.setLayout(new BoxLayout(contactsPanel, BoxLayout.Y_AXIS));
		contactsPanel.setBackground(ChatUtils.chatRoomsBackgroundColor);

		leftScroll = new JScrollPane(roomsPanel);
		leftScroll.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY));
		leftScroll.getVerticalScrollBar().setUnitIncrement(16);
		left.add(leftScroll, BorderLayout.CENTER);
		return left;
	}

	private JPanel createRightPanel() {
		JPanel right = new JPanel(new BorderLayout());
		right.setBackground(ChatUtils.chatBackgroundColor);

		JPanel header = new JPanel(new BorderLayout());
		header.setBorder(new EmptyBorder(8, 10, 8, 10));
		header.setBackground(ChatUtils.chatBackgroundColor);
		roomTitle = new JLabel();
		roomTitle.setFont(ChatUtils.defaultTextFontBold);
		JPanel headerButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		headerButtons.setOpaque(false);
		btnInvite = new JButton(ChatUtils.getPhrase("instant_message_invite", "Invite"));
		btnInvite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showContacts(true, true);
			}
		});
		btnLeave = new JButton(ChatUtils.getPhrase("instant_message_leave", "Leave"));
		btnLeave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedRoom != null) selectedRoom.deleteChatRoom();
			}
		});
		headerButtons.add(btnInvite);
		headerButtons.add(btnLeave);
		header.add(roomTitle, BorderLayout.CENTER);
		header.add(headerButtons, BorderLayout.EAST);
		right.add(header, BorderLayout.NORTH);

		emptyChatPanel = new JPanel();
		emptyChatPanel.setBackground(ChatUtils.chatBackgroundColor);
		emptyChatPanel.setDropTarget(new ChatDropTarget(this));
		chatScroll = new JScrollPane(emptyChatPanel);
		chatScroll.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.LIGHT_GRAY));
		chatScroll.getVerticalScrollBar().setUnitIncrement(16);
		right.add(chatScroll, BorderLayout.CENTER);

		JPanel bottom = new JPanel(new BorderLayout(5, 0));
		bottom.setBorder(new EmptyBorder(6, 6, 6, 6));
		bottom.setBackground(ChatUtils.chatBackgroundColor);
		input = new JTextArea(3, 20);
		input.setLineWrap(true);
		input.setWrapStyleWord(true);
		input.setFont(ChatUtils.defaultTextFont);
		DefaultContextMenu.addDefaultContextMenu(input);
		input.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
					if (e.isControlDown() || e.isShiftDown()) {
						input.insert("\n", input.getCaretPosition());
					} else {
						sendInput();
					}
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() != '\n') typing();
			}
		});
		btnEmoticons = new JButton(ChatUtils.getPhrase("emoticons", ":)"));
		btnEmoticons.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showEmoticonsWindow();
			}
		});
		btnSend = new JButton(ChatUtils.getPhrase("instant_message_send", "Send"));
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendInput();
			}
		});
		JPanel inputButtons = new JPanel(new BorderLayout(0, 4));
		inputButtons.setOpaque(false);
		inputButtons.add(btnEmoticons, BorderLayout.NORTH);
		inputButtons.add(btnSend, BorderLayout.SOUTH);
		bottom.add(new JScrollPane(input), BorderLayout.CENTER);
		bottom.add(inputButtons, BorderLayout.EAST);
		right.add(bottom, BorderLayout.SOUTH);
		return right;
	}

	// ------------------------------------------------------------------ accessors

	public ILoggingSystem getLogger() {
		return logger;
	}

	public int getMyUserID() {
		return (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
	}

	/** The selected room's id, -1 when none is selected. */
	public int getSelectedRoomId() {
		return selectedRoom == null ? -1 : selectedRoom.getRoomID();
	}

	public ChatRoom getChatRoom(int roomId) {
		return rooms.get(roomId);
	}

	/** The user's full name, "" for an unknown user. */
	public static String resolveContactName(int vslId) {
		try {
			UserItem ui = Controller.getInstance().getUserManager().getUser(vslId);
			if (ui != null && ui.getUserFullname() != null) return ui.getUserFullname().trim();
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		return "";
	}

	/**
	 * The user's picture if it is loaded; otherwise null, and the picture is loaded in the
	 * background (the avatars are updated when it arrives).
	 */
	public static ImageIcon loadUserImage(int vslId) {
		try {
			UserItem ui = Controller.getInstance().getUserManager().getUser(vslId);
			if (ui != null) {
				Object img = ui.getUserImageAsyn(new J2SEImageConveter());
				if (img instanceof ImageIcon) return (ImageIcon) img;
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		return null;
	}

	// ------------------------------------------------------------------ opening chats

	public void showWindow() {
		if (getExtendedState() == JFrame.ICONIFIED) setExtendedState(JFrame.NORMAL);
		setVisible(true);
		if (!roomListRequested) requestRoomList();
		observeSelectedRoom();
	}

	/**
	 * A chat with the contact: a room for a user of this system (an existing one-to-one room is
	 * reused), the XMPP chat frame for an external contact with an XMPP address.
	 */
	public void addMessageSession(ContactItem ci) {
		if (ci == null) return;
		if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			int vslId = ChatUtils.parseInt(ci.getEntryID());
			if (vslId < 0 || vslId == getMyUserID()) return;
			showWindow();
			createChatRoom(vslId);
		} else if (ci.getXMPPID() != null && ci.getXMPPID().trim().length() > 0) {
			openXMPPChat(ci);
		}
	}

	/** One room with every user among the contacts; an XMPP chat frame for each external one. */
	public void addMessageSession(Vector<ContactItem> contacts) {
		Vector<Integer> members = new Vector<Integer>();
		for (ContactItem ci : contacts) {
			if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				int vslId = ChatUtils.parseInt(ci.getEntryID());
				if (vslId > -1 && vslId != getMyUserID() && !members.contains(vslId)) members.add(vslId);
			} else if (ci.getXMPPID() != null && ci.getXMPPID().trim().length() > 0) {
				openXMPPChat(ci);
			}
		}
		if (members.size() == 1) {
			showWindow();
			createChatRoom(members.get(0));
		} else if (members.size() > 1) {
			showWindow();
			ChatHM550Functions.InstantMessaging_CreateRoom(members);
		}
	}

	private void openXMPPChat(ContactItem ci) {
		XMPPManager manager = Controller.getInstance().getXmppManager();
		XMPPHandler handler = manager.getHandler();
		if (handler != null) {
			handler.addMessageSession(ci);
		}
	}

	/**
	 * In invite mode the user joins the selected room; otherwise the one-to-one room with the user
	 * is selected, or created.
	 */
	public void createChatRoom(int vslId) {
		if (inviteMode && selectedRoom != null) {
			if (!hasUser(selectedRoom, vslId)) {
				ChatHM550Functions.InstantMessaging_AddMember(selectedRoom.getRoomID(), vslId);
			}
			showContacts(false, false);
			return;
		}
		showContacts(false, false);
		ChatRoom existing = findOneToOneRoom(vslId);
		if (existing != null) {
			existing.setSelected();
		} else {
			ChatHM550Functions.InstantMessaging_CreateRoom(vslId);
		}
	}

	private boolean hasUser(ChatRoom room, int vslId) {
		for (ChatContact c : room.getMembers()) {
			if (c.getVslID() == vslId) return true;
		}
		return false;
	}

	private ChatRoom findOneToOneRoom(int vslId) {
		for (ChatRoom room : roomOrder) {
			Vector<ChatContact> others = room.getMembers();
			if (!room.isGroupChat() && others.size() == 1 && others.get(0).getVslID() == vslId) return room;
		}
		return null;
	}

	/**
	 * A contact dropped on the chat: a user joins the selected room (or gets a room of his own when
	 * none is selected); an external contact gets the XMPP chat frame.
	 */
	public void dropChatContact(ContactItem ci) {
		if (ci == null) return;
		if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			int vslId = ChatUtils.parseInt(ci.getEntryID());
			if (vslId < 0 || vslId == getMyUserID()) return;
			if (selectedRoom != null) {
				if (!hasUser(selectedRoom, vslId)) {
					ChatHM550Functions.InstantMessaging_AddMember(selectedRoom.getRoomID(), vslId);
				}
			} else {
				createChatRoom(vslId);
			}
		} else {
			openXMPPChat(ci);
		}
	}

	// ------------------------------------------------------------------ contacts list

	private boolean isShowingContacts() {
		return leftScroll.getViewport().getView() == contactsPanel;
	}

	/** Shows the users a chat can be started with (invite: added to the selected room), or the rooms. */
	private void showContacts(boolean show, boolean invite) {
		inviteMode = show && invite && selectedRoom != null;
		if (show) {
			leftScroll.setViewportView(contactsPanel);
			fillContacts();
			searchField.requestFocusInWindow();
		} else {
			leftScroll.setViewportView(roomsPanel);
			if (searchField.getText().length() > 0) searchField.setText("");
		}
		leftScroll.revalidate();
		leftScroll.repaint();
	}

	/** The listed users with IM, except me (and, when inviting, except the room's members). */
	private void fillContacts() {
		contactsPanel.removeAll();
		int me = getMyUserID();
		Vector<UserItem> users = new Vector<UserItem>(Controller.getInstance().getUserManager().getListedUserList());
		Collections.sort(users, new Comparator<UserItem>() {
			public int compare(UserItem a, UserItem b) {
				return String.valueOf(a.getUserFullname()).compareToIgnoreCase(String.valueOf(b.getUserFullname()));
			}
		});
		for (UserItem ui : users) {
			int uid = (int) ui.getUserID();
			if (uid == me) continue;
			if (inviteMode && hasUser(selectedRoom, uid)) continue;
			try {
				if (!Controller.getInstance().getLicensingManager().getUserLicenseInfo(uid).isImEnabled()) continue;
			} catch (Exception ex) {
				continue;
			}
			ChatContact contact = new ChatContact(-1, uid, ui.getUserFullname());
			String extension = ui.getUserExtension() != null ? ui.getUserExtension().getDisplayNumber() : "";
			contactsPanel.add(new AddChatContactPanel(this, contact, contact.getUserImage(), extension));
		}
		contactsPanel.add(Box.createVerticalGlue());
		filterContacts();
	}

	private void filterContacts() {
		String text = searchField.getText().trim();
		if (text.length() > 0 && !isShowingContacts()) {
			showContacts(true, false);
			return;
		}
		for (Component c : contactsPanel.getComponents()) {
			if (c instanceof AddChatContactPanel) {
				c.setVisible(((AddChatContactPanel) c).matchContactName(text));
			}
		}
		contactsPanel.revalidate();
		contactsPanel.repaint();
	}

	// ------------------------------------------------------------------ rooms

	private void requestRoomList() {
		roomListRequested = true;
		ChatHM550Functions.InstantMessaging_GetRoomList();
	}

	/**
	 * The room list of the server, newest first: known rooms are updated and new ones added.
	 */
	public void loadChatRooms(Vector<Room> chatRooms) {
		Vector<ChatRoom> order = new Vector<ChatRoom>();
		for (Room room : chatRooms) {
			if (!room.getIsActive()) continue;
			ChatRoom chatRoom = rooms.get(room.getID());
			if (chatRoom == null) {
				chatRoom = new ChatRoom(this, room);
				rooms.put(room.getID(), chatRoom);
			} else {
				chatRoom.updateRoom(room);
			}
			order.add(chatRoom);
		}
		// Lists are downloaded side by side and may arrive out of order: a room missing from one is
		// kept (after the listed ones); a room goes when the local user leaves it.
		for (ChatRoom old : roomOrder) {
			if (!order.contains(old)) order.add(old);
		}
		roomOrder.clear();
		roomOrder.addAll(order);
		rebuildRoomsPanel();

		if (pendingSelectRoomId > -1 && rooms.containsKey(pendingSelectRoomId)) {
			ChatRoom room = rooms.get(pendingSelectRoomId);
			pendingSelectRoomId = -1;
			room.setSelected();
		} else {
			updateSelectionView();
		}
		updateUnreadCount();
	}

	private void rebuildRoomsPanel() {
		roomsPanel.removeAll();
		for (ChatRoom room : roomOrder) {
			roomsPanel.add(room);
			room.setAddedInContainer(true);
		}
		roomsPanel.add(Box.createVerticalGlue());
		roomsPanel.revalidate();
		roomsPanel.repaint();
	}

	/** Moves the room to the top of the list. */
	private void moveToTop(ChatRoom room) {
		if (roomOrder.indexOf(room) == 0) return;
		roomOrder.remove(room);
		roomOrder.insertElementAt(room, 0);
		rebuildRoomsPanel();
	}

	/** Selects the room (a created one); asks for the room list when it is not known yet. */
	public void setSelectedChatRoom(final int roomId) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ChatRoom room = rooms.get(roomId);
				if (room != null) {
					room.setSelected();
				} else if (roomId > 0) {
					pendingSelectRoomId = roomId;
					requestRoomList();
				}
			}
		});
	}

	/** Called by the room that was selected: shows its messages and marks it observed. */
	public void updateSelectedChatRoom(ChatRoom room) {
		if (selectedRoom != null && selectedRoom != room) {
			selectedRoom.updateSelection(false);
			if (typingRoomId == selectedRoom.getRoomID()) stopTyping();
		}
		selectedRoom = room;
		showContacts(false, false);
		updateSelectionView();
		observeSelectedRoom();
		updateUnreadCount();
		input.requestFocusInWindow();
	}

	private void updateSelectionView() {
		boolean has = selectedRoom != null;
		if (has) {
			roomTitle.setText(selectedRoom.getRoomName());
			// The messages keep their height at the top instead of being spread over the view.
			JPanel top = new JPanel(new BorderLayout());
			top.setBackground(ChatUtils.chatBackgroundColor);
			top.add(selectedRoom.getChatPanel(), BorderLayout.NORTH);
			chatScroll.setViewportView(top);
			scrollToBottom();
		} else {
			roomTitle.setText(ChatUtils.getPhrase("instant_message", "Instant messages"));
			chatScroll.setViewportView(emptyChatPanel);
		}
		btnInvite.setEnabled(has);
		btnLeave.setEnabled(has);
		btnSend.setEnabled(has);
		btnEmoticons.setEnabled(has);
		input.setEnabled(has);
	}

	/** Marks the selected room seen when the window shows it. */
	private void observeSelectedRoom() {
		if (selectedRoom != null && isVisible() && selectedRoom.getLastChatMessage() != null) {
			ChatHM550Functions.InstantMessaging_ObserveRoom(selectedRoom.getRoomID());
		}
	}

	/** Leaves the room on the server and removes it here. */
	public void deleteChatRoom(ChatRoom room) {
		ChatHM550Functions.InstantMessaging_LeaveRoom(room.getRoomID());
		removeRoom(room);
	}

	private void removeRoom(ChatRoom room) {
		rooms.remove(room.getRoomID());
		liveMessages.remove(room.getRoomID());
		roomOrder.remove(room);
		if (room == selectedRoom) {
			selectedRoom = null;
			stopTyping();
		}
		rebuildRoomsPanel();
		updateSelectionView();
		updateUnreadCount();
	}

	/**
	 * The history of the room whose members wrote these messages (the selected room when none is
	 * known), shown instead of what the room showed so far; messages received after the history
	 * was taken follow it.
	 */
	public void loadChatHistory(Vector<Message> messages) {
		ChatRoom room = null;
		for (Message m : messages) {
			for (ChatRoom r : roomOrder) {
				if (r.hasMember(m.getMemberID())) {
					room = r;
					break;
				}
			}
			if (room != null) break;
		}
		if (room == null) room = selectedRoom;
		if (room == null) return;
		Vector<Message> sorted = new Vector<Message>(messages);
		Collections.sort(sorted, new Comparator<Message>() {
			public int compare(Message a, Message b) {
				return Integer.compare(a.getID(), b.getID());
			}
		});
		room.getChatPanel().removeAll();
		room.setLastChatMessage(null);
		int lastId = -1;
		for (Message m : sorted) {
			lastId = Math.max(lastId, m.getID());
			if (m.getType() == 0) {
				room.processHistoryMessage(m.getMemberID(), m.getID(), m.getDate() != null ? m.getDate() : new Date(), m.getData());
			}
		}
		// Messages that arrived after the history was taken stay, after it.
		Vector<Message> live = liveMessages.get(room.getRoomID());
		if (live != null) {
			for (Message m : live) {
				if (m.getID() > lastId) room.processMessage(m.getMemberID(), m.getID(), m.getDate(), m.getData());
			}
		}
		room.getChatPanel().revalidate();
		room.getChatPanel().repaint();
		if (room == selectedRoom) {
			roomTitle.setText(room.getRoomName());
			scrollToBottom();
			observeSelectedRoom();
		}
	}

	/**
	 * A new activity of a room. A message (type 0) is added to its room, which moves to the top;
	 * any other activity (members joined or left, a new room) and an unknown room make the room
	 * list load again.
	 */
	public void processMessage(final int roomid, final int activityid, final int memberid, final String time,
			final int type, final String content) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ChatRoom room = rooms.get(roomid);
				if (type == ACTIVITY_LEFT && ("vsl:" + getMyUserID()).equals(content)) {
					// the local user left (or was removed): the room goes
					if (room != null) removeRoom(room);
					return;
				}
				if (room == null || type != 0 || !room.hasMember(memberid)) {
					requestRoomList();
					return;
				}
				room.processMessage(memberid, activityid, ChatUtils.parseDateTime(time), content);
				Vector<Message> live = liveMessages.get(roomid);
				if (live == null) {
					live = new Vector<Message>();
					liveMessages.put(roomid, live);
				}
				live.add(new Message(memberid, type, time, content, activityid));
				room.memberTyping(memberid, false);
				moveToTop(room);
				boolean mine = memberid == room.getMyMemberId();
				if (!mine && (room != selectedRoom || !isFocused())) {
					if (room != selectedRoom) room.newMessage(true);
					else room.setUnread(true);
				}
				if (room == selectedRoom) {
					roomTitle.setText(room.getRoomName());
					scrollToBottom();
				}
				updateUnreadCount();
			}
		});
	}

	public void memberTyping(final int memberid, final boolean istyping) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatRoom room : roomOrder) {
					if (room.hasMember(memberid)) {
						room.memberTyping(memberid, istyping);
						room.getChatPanel().revalidate();
						room.getChatPanel().repaint();
						if (room == selectedRoom) scrollToBottom();
					}
				}
			}
		});
	}

	public void roomObserved(final int memberid, final int activityid) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ChatRoom room : roomOrder) {
					if (room.hasMember(memberid)) {
						room.roomObserved(memberid, activityid);
						room.getChatPanel().revalidate();
						if (room == selectedRoom) scrollToBottom();
					}
				}
			}
		});
	}

	/** The number of rooms with unread messages goes to the main window's IM button. */
	private void updateUnreadCount() {
		int unread = 0;
		for (ChatRoom room : roomOrder) {
			if (room.hasUnread() && !(room == selectedRoom && isFocused())) unread++;
		}
		try {
			if (Application.getInstance().getMainWindow() != null) {
				Application.getInstance().getMainWindow().notifyUnreadInstantMessages(unread);
			}
		} catch (Exception ex) {
			logger.LogException(ex);
		}
	}

	private void scrollToBottom() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chatScroll.getViewport().validate();
				chatScroll.getVerticalScrollBar().setValue(chatScroll.getVerticalScrollBar().getMaximum());
			}
		});
	}

	// ------------------------------------------------------------------ input

	/** Sends the input to the selected room: one trailing newline dropped, at most 1024 characters; blank input is not sent. */
	private void sendInput() {
		String text = input.getText();
		if (text.endsWith("\n")) text = text.substring(0, text.length() - 1);
		input.setText("");
		stopTyping();
		if (selectedRoom == null || text.trim().length() == 0) return;
		if (text.length() > MAX_MESSAGE_LENGTH) text = text.substring(0, MAX_MESSAGE_LENGTH);
		ChatHM550Functions.InstantMessaging_SendMessage(selectedRoom.getRoomID(), text);
	}

	/** A key in the input: the typing notice starts (once) and ends after a pause. */
	private void typing() {
		if (selectedRoom == null) return;
		if (typingRoomId != selectedRoom.getRoomID()) {
			stopTyping();
			typingRoomId = selectedRoom.getRoomID();
			ChatHM550Functions.InstantMessaging_SetTyping(typingRoomId, true);
		}
		typingTimer.restart();
	}

	private void stopTyping() {
		typingTimer.stop();
		if (typingRoomId > -1) {
			ChatHM550Functions.InstantMessaging_SetTyping(typingRoomId, false);
			typingRoomId = -1;
		}
	}

	/** Inserts text (an emoticon's key) at the caret of the input. */
	public void appendText(String text) {
		if (text == null) return;
		input.insert(text, input.getCaretPosition());
		input.requestFocusInWindow();
	}

	public void addPopupMenu(JTextComponent component) {
		DefaultContextMenu.addDefaultContextMenu(component);
	}

	private void showEmoticonsWindow() {
		if (emoticonsWindow == null) emoticonsWindow = new EmoticonsWindow(this);
		if (emoticonsWindow.isVisible()) {
			emoticonsWindow.hideWindow();
			return;
		}
		Point p = btnEmoticons.getLocationOnScreen();
		emoticonsWindow.setLocationRelativeToPoint(p, btnEmoticons.getWidth());
		emoticonsWindow.setVisible(true);
	}

	public void hideEmoticonsWindow() {
		if (emoticonsWindow != null) emoticonsWindow.hideWindow();
	}

	@Override
	public void dispose() {
		stopTyping();
		try {
			Controller.getInstance().getConnection().removeListener(chatListener);
			Controller.getInstance().getUserManager().unsubscribe(userCallBack);
		} catch (Exception ex) {
			logger.LogException(ex);
		}
		hideEmoticonsWindow();
		super.dispose();
	}

	/** Updates the avatars when a user's picture has been loaded. */
	private class UserCallBack extends UserEventAdapter {
		@Override
		public void onUserImageLoaded(final UserItem user) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (ChatRoom room : roomOrder) {
						for (ChatContact contact : room.getMembers()) {
							if (contact.getVslID() == user.getUserID()) {
								ImageIcon image = loadUserImage(contact.getVslID());
								if (image != null) room.updateRoomAvatarImage(contact.getMemberId(), image);
								room.updateRoomAvatar();
							}
						}
					}
				}
			});
		}
	}
}
