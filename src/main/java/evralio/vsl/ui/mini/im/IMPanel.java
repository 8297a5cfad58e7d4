package evralio.vsl.ui.mini.im;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.chat.ChatHM550Functions;
import evralio.vsl.ui.chat.ChatUtils;
import evralio.vsl.ui.chat.ChatWindow;
import evralio.vsl.ui.chat.models.Member;
import evralio.vsl.ui.chat.models.Message;
import evralio.vsl.ui.chat.models.Room;
import evralio.vsl.ui.components.BETATabbedView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The IM tab of the mini window: one conversation tab (ChatPanel) per chat room of the local
 * user. Rooms, history and new messages come from the IM server through ChatListener.
 */
public class IMPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The activity of a member leaving a room; its content is the member's end point. */
	public static final int ACTIVITY_LEFT = 3;

	private final ILoggingSystem logger;
	private final ChatListener chatListener;
	private final BETATabbedView tab;
	private final JLabel lblEmpty;
	/** The rooms shown, by id. */
	private final Hashtable<Integer, Room> rooms = new Hashtable<Integer, Room>();
	private int pendingSelectRoomId = -1;

	public IMPanel() {
		super(new BorderLayout());
		setOpaque(false);
		logger = Controller.getInstance().getLogger();
		tab = new BETATabbedView();
		tab.addTabSelectedListener(new BETATabbedView.TabSelectedListener() {
			public void tabSelected(int index) {
				ChatPanel cp = getChatPanel(index);
				if (cp != null) {
					tab.setAlert(index, false);
					observe(cp.getChatRoom());
				}
			}
		});
		lblEmpty = new JLabel(ChatUtils.getPhrase("instant_message_no_chats", "No conversations"), SwingConstants.CENTER);
		add(lblEmpty, BorderLayout.CENTER);

		chatListener = new ChatListener(this);
		Controller.getInstance().getConnection().addListener(chatListener);
		ChatHM550Functions.InstantMessaging_GetRoomList();
	}

	public ILoggingSystem getLogger() {
		return logger;
	}

	public static int getMyUserID() {
		return (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
	}

	public static String resolveContactName(int vslId) {
		return ChatWindow.resolveContactName(vslId);
	}

	// ------------------------------------------------------------------ tabs

	private ChatPanel getChatPanel(int index) {
		Vector<JComponent> comps = tab.getTabComponents();
		if (index < 0 || index >= comps.size()) return null;
		return comps.get(index) instanceof ChatPanel ? (ChatPanel) comps.get(index) : null;
	}

	private int indexOfRoom(int roomId) {
		Vector<JComponent> comps = tab.getTabComponents();
		for (int i = 0; i < comps.size(); i++) {
			if (comps.get(i) instanceof ChatPanel && ((ChatPanel) comps.get(i)).getRoomId() == roomId) return i;
		}
		return -1;
	}

	private static String title(Room room) {
		if (room.getName() != null && room.getName().length() > 0) return room.getName();
		return room.isGroupChat() ? MultiChatPanel.memberNames(room) : room.getContactName();
	}

	/** Shows the tabs, or the "no conversations" text when there are none; refreshes the headers. */
	public void updateView() {
		boolean hasTabs = tab.getTabComponents().size() > 0;
		if (hasTabs && tab.getParent() != this) {
			remove(lblEmpty);
			add(tab, BorderLayout.CENTER);
		} else if (!hasTabs && lblEmpty.getParent() != this) {
			remove(tab);
			add(lblEmpty, BorderLayout.CENTER);
		}
		// Rooms whose tab was closed (ChatPanel's remove button) are forgotten.
		for (Integer id : new Vector<Integer>(rooms.keySet())) {
			if (indexOfRoom(id) < 0) rooms.remove(id);
		}
		Vector<JComponent> comps = tab.getTabComponents();
		for (int i = 0; i < comps.size(); i++) {
			if (comps.get(i) instanceof ChatPanel) tab.setTitle(i, title(((ChatPanel) comps.get(i)).getChatRoom()));
		}
		revalidate();
		repaint();
	}

	// ------------------------------------------------------------------ rooms

	/**
	 * The room list of the server (newest first): known rooms take the new members, new rooms get
	 * a tab and their history is asked for. Lists are downloaded side by side and may arrive out of
	 * order, so a room missing from one is kept; a room is closed when the local user leaves it.
	 */
	public void loadChatRooms(Vector<Room> chatRooms) {
		for (Room room : chatRooms) {
			if (!room.getIsActive()) continue;
			Room known = rooms.get(room.getID());
			if (known != null) {
				known.getMembers().clear();
				known.getMembers().addAll(room.getMembers());
				int index = indexOfRoom(room.getID());
				if (index > -1) getChatPanel(index).updateView();
			} else {
				rooms.put(room.getID(), room);
				tab.addTab(title(room), new ChatPanel(tab, room));
				ChatHM550Functions.InstantMessaging__GetRoomHistory(room.getID(), 512);
			}
		}
		updateView();
		if (pendingSelectRoomId > -1 && indexOfRoom(pendingSelectRoomId) > -1) {
			selectRoom(pendingSelectRoomId);
			pendingSelectRoomId = -1;
		}
	}

	/**
	 * The history of the room whose members wrote the messages: it replaces what the tab showed,
	 * except messages newer than the history.
	 */
	public void loadChatHistory(Vector<Message> messages) {
		Room room = null;
		for (Message m : messages) {
			for (Room r : rooms.values()) {
				for (Member member : r.getMembers()) {
					if (member.getID() == m.getMemberID()) room = r;
				}
			}
			if (room != null) break;
		}
		if (room == null) return;
		int index = indexOfRoom(room.getID());
		if (index < 0) return;
		Vector<Message> sorted = new Vector<Message>();
		for (Message m : messages) {
			if (m.getType() == 0) sorted.add(m);
		}
		Collections.sort(sorted, new Comparator<Message>() {
			public int compare(Message a, Message b) {
				return Integer.compare(a.getID(), b.getID());
			}
		});
		// Messages that arrived after the history was taken stay, after it.
		int lastId = sorted.size() > 0 ? sorted.lastElement().getID() : -1;
		for (Message m : room.getMessages()) {
			if (m.getID() > lastId) sorted.add(m);
		}
		room.getMessages().clear();
		if (sorted.size() > 0) {
			room.getMessages().addAll(sorted.subList(0, sorted.size() - 1));
			getChatPanel(index).appendMsg(sorted.lastElement());
		}
	}

	private void selectRoom(int roomId) {
		int index = indexOfRoom(roomId);
		if (index > -1) {
			tab.selectTab(index);
			tab.setAlert(index, false);
		}
	}

	/** Selects a created room; asks for the room list when it has no tab yet. */
	public void setSelectedChatRoom(final int roomId) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (indexOfRoom(roomId) > -1) {
					selectRoom(roomId);
				} else if (roomId > 0) {
					pendingSelectRoomId = roomId;
					ChatHM550Functions.InstantMessaging_GetRoomList();
				}
			}
		});
	}

	/** A chat with a user of this system: the tab of the one-to-one room, or a new room. */
	public void addMessageSession(ContactItem ci) {
		if (ci == null || ci.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL) return;
		int vslId = ChatUtils.parseInt(ci.getEntryID());
		if (vslId < 0 || vslId == getMyUserID()) return;
		for (Room room : rooms.values()) {
			Member contact = room.getContact();
			if (!room.isGroupChat() && contact != null && contact.getVslID() == vslId) {
				selectRoom(room.getID());
				return;
			}
		}
		ChatHM550Functions.InstantMessaging_CreateRoom(vslId);
	}

	/** A message (type 0) goes to its room's tab; any other activity or an unknown room reloads the list. */
	public void processMessage(final int roomid, final int activityid, final int memberid, final String time,
			final int type, final String content) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Room room = rooms.get(roomid);
				int index = indexOfRoom(roomid);
				if (type == ACTIVITY_LEFT && ("vsl:" + getMyUserID()).equals(content)) {
					// the local user left (or was removed): the room's tab closes
					if (index > -1) tab.removeTab(index);
					rooms.remove(roomid);
					updateView();
					return;
				}
				if (room == null || index < 0 || type != 0) {
					ChatHM550Functions.InstantMessaging_GetRoomList();
					return;
				}
				ChatPanel cp = getChatPanel(index);
				cp.appendMsg(new Message(memberid, type, time, content, activityid));
				setNotice(roomid, null);
				if (memberid != room.getMyMemberId()) {
					if (index != tab.getSelectedIndex() || !isShowing()) tab.setAlert(index, true);
					else observe(room);
				}
			}
		});
	}

	public void memberTyping(final int memberid, final boolean istyping) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Room room = roomOfMember(memberid);
				if (room == null || memberid == room.getMyMemberId()) return;
				setNotice(room.getID(), istyping ? ChatUtils.getPhrase("instant_message_typing", "%1 is typing...")
						.replace("%1", room.getMemberName(memberid)) : null);
			}
		});
	}

	public void roomObserved(final int memberid, final int activityid) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Room room = roomOfMember(memberid);
				if (room == null || memberid == room.getMyMemberId()) return;
				setNotice(room.getID(), ChatUtils.getPhrase("instant_message_seen_by", "seen by") + ": "
						+ room.getMemberName(memberid));
			}
		});
	}

	private Room roomOfMember(int memberId) {
		for (Room room : rooms.values()) {
			for (Member m : room.getMembers()) {
				if (m.getID() == memberId) return room;
			}
		}
		return null;
	}

	private void setNotice(int roomId, String text) {
		int index = indexOfRoom(roomId);
		if (index < 0) return;
		for (Component c : getChatPanel(index).getComponents()) {
			if (c instanceof SingleChatPanel) ((SingleChatPanel) c).setNotice(text);
			else if (c instanceof MultiChatPanel) ((MultiChatPanel) c).setNotice(text);
		}
	}

	/** Marks the selected room seen (the IM tab was opened). */
	public void observeSelectedRoom() {
		ChatPanel cp = getChatPanel(tab.getSelectedIndex());
		if (cp != null) {
			tab.setAlert(tab.getSelectedIndex(), false);
			observe(cp.getChatRoom());
		}
	}

	private void observe(Room room) {
		if (room != null && room.getMessages().size() > 0) {
			ChatHM550Functions.InstantMessaging_ObserveRoom(room.getID());
		}
	}

	/** Stops receiving the IM events. */
	public void dispose() {
		Controller.getInstance().getConnection().removeListener(chatListener);
		tab.dispose();
	}
}
