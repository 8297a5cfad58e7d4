/*
 * Builds chat windows and rooms on the Swing event thread through invokeAndWait, copies results
 * into one-element arrays, disposes the window and asserts afterwards on the test thread. The
 * tests cover a picture applied after a message bubble exists, the thread that shows the hover
 * popup, emoticon replacement in two decoders on already escaped text, the search field replacing
 * the room list with users, room name shortening and lookup by user id. The shared room helper
 * adds two members whose member ids, 31 and 32, differ from their user ids, 1 and 3.
 */
package evralio.vsl.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.CoreFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna's (user 1) chat with Clara (user 3) in the chat window, in a room whose member ids (31 and
 * 32) are not the users' ids.
 */
public class ChatRoomTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("chat_room_test").as("anna", "2580", 0);

	private static ChatRoom room(ChatWindow window) {
		// Room id 9. Each ChatContact gets a member id, a user id and a name, so a lookup by user
		// id must not match member ids.
		ChatRoom room = new ChatRoom(window, 9);
		room.addMember(new ChatContact(31, 1, "Anna Berger"));
		room.addMember(new ChatContact(32, 3, "Clara Stein"));
		return room;
	}

	/** The label of the first picture box (initials or picture) under c. */
	private static JLabel avatar(Container c) {
		// Searches depth first in child order. A JLabel counts only when its direct parent is a
		// RoundedPanel; any other child that is a Container is searched in turn.
		for (Component ch : c.getComponents()) {
			if (ch instanceof JLabel && c instanceof RoundedPanel) return (JLabel) ch;
			JLabel l = ch instanceof Container ? avatar((Container) ch) : null;
			if (l != null) return l;
		}
		return null;
	}

	@Test
	public void claraPictureLoadedLaterShowsOnHerBubble() throws Exception {
		final JLabel[] bubble = new JLabel[1];
		SwingUtilities.invokeAndWait(() -> {
			ChatWindow window = new ChatWindow();
			ChatRoom room = room(window);
			// The only processed message, so its ChatMessage is the first component of the chat
			// panel.
			room.processMessage(32, 1, new Date(), "hello Anna");
			// what the window does when her picture has been loaded: the member's id and the picture
			room.updateRoomAvatarImage(32, new ImageIcon(new BufferedImage(37, 37, BufferedImage.TYPE_INT_RGB)));
			// The picture is applied after the bubble was built and must still reach the bubble's
			// avatar label.
			bubble[0] = avatar((ChatMessage) room.getChatPanel().getComponent(0));
			window.dispose();
		});
		assertNotNull(bubble[0].getIcon());
	}

	@Test
	public void theHoverPopupIsShownOnTheEventThread() throws Exception {
		final BlockingQueue<Boolean> shownOnEventThread = new LinkedBlockingQueue<Boolean>();
		final ChatWindow[] window = new ChatWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new ChatWindow();
			ChatRoom room = room(window[0]);
			// The popup instance is not stored anywhere. Its setVisible override records, each
			// time it is shown, whether the call came on the event dispatch thread.
			new ChatRoomContactsPopup(window[0], room) {
				public void setVisible(boolean b) {
					if (b) shownOnEventThread.add(SwingUtilities.isEventDispatchThread());
					super.setVisible(b);
				}
			};
			// the pointer enters the room's row and stays
			room.dispatchEvent(new MouseEvent(room, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
		});
		// Waits up to five seconds because the popup may be shown after a delay; a timeout gives
		// null and fails the assertion.
		assertEquals(Boolean.TRUE, shownOnEventThread.poll(5, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(window[0]::dispose);
	}

	@Test
	public void emoticonKeysAreNotFoundInsideEntitiesOrImages() throws Exception {
		final String[] html = new String[1];
		// what setMessage passes on for "a>) b :))"
		SwingUtilities.invokeAndWait(() -> html[0] = new ChatBubble(ChatBubble.RIGHT, "x").decodeText("a&gt;) b :))"));
		// The expected tag uses the resource URL as this class resolves it, the key as alt text
		// and a following non-breaking space.
		String img = "<img src=\"" + ChatBubble.class.getResource("/evralio/vsl/resources/emoticons/sg_EmoticonAmorouse_18x18_32.png")
				+ "\" alt=\":)\"></img>&nbsp;";
		assertEquals("a&gt;) b " + img + ")", html[0]);
	}

	@Test
	public void emoticonCodesOfTheOlderDecoderAreNotFoundInsideEntitiesOrImages() {
		String img = "<img src=\"" + EmoticonsWindow.class.getResource("/evralio/vsl/resources/emoticons/sg_EmoticonAmorouse_18x18_32.png")
				+ "\" alt=\":)\"></img>&nbsp;";
		// The older decoder is static and runs off the event thread; its input and expected output
		// are the same as in the ChatBubble test.
		assertEquals("a&gt;) b " + img + ")", EmoticonsWindow.decodeText("a&gt;) b :))"));
	}

	@Test
	public void typingInTheSearchFieldOverTheRoomListShowsTheMatchingUsers() throws Exception {
		final Container[] view = new Container[1];
		SwingUtilities.invokeAndWait(() -> {
			ChatWindow window = new ChatWindow();
			// the search field and the list under it (rooms, or the users while searching)
			JTextField search = (JTextField) ((Container) ((Container) window.getContentPane().getComponent(0)).getComponent(0)).getComponent(0);
			JScrollPane list = (JScrollPane) ((Container) window.getContentPane().getComponent(0)).getComponent(1);
			// The view is read in the same event-thread task right after setText, so the list must
			// switch during the call.
			search.setText("b");
			view[0] = (Container) list.getViewport().getView();
			window.dispose();
		});
		// The list's first entry is a user entry, not a room.
		assertTrue(view[0].getComponent(0) instanceof AddChatContactPanel);
	}

	@Test
	public void aLongNameWithTwoSpacesInARowIsShortenedToFirstNameAndInitial() throws Exception {
		final String[] name = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			ChatWindow window = new ChatWindow();
			ChatRoom room = new ChatRoom(window, 9);
			room.addMember(new ChatContact(31, 1, "Anna Berger"));
			// Two spaces separate the first name from the long surname. The room is named after
			// the other member, and the expected result keeps the first name and the surname's
			// initial.
			room.addMember(new ChatContact(32, 3, "Clara  Steinmann-Oberhausen-Sued"));
			name[0] = room.getRoomName();
			window.dispose();
		});
		assertEquals("Clara S", name[0]);
	}

	@Test
	public void aRoomOfAnnaAndClaraHasNoMemberWithBensUserId() throws Exception {
		final boolean[] has = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			ChatWindow window = new ChatWindow();
			// User id 2 matches neither member's user id (1 and 3) nor its member id (31 and 32).
			has[0] = room(window).hasMemberWithUserID(2);
			window.dispose();
		});
		assertFalse(has[0]);
	}
}
