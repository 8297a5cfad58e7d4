/*
 * Drives the mini window's IM panel as anna while a second connection, logged in as ben, records
 * message activities and typing events as strings on a shared queue. The long test follows one
 * room through opening it, messages in both directions, a typing flag, reading its history in a
 * new panel, and leaving it. Each new IMPanel reads the rooms again, and the rooms helper collects
 * them from the panel's tabs. The second test builds a Room without a server and checks the HTML
 * that XMPPMessageDecoder.decodeMessages produces from it.
 */
package evralio.vsl.ui.mini.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.chat.ChatHM550Functions;
import evralio.vsl.ui.chat.models.Member;
import evralio.vsl.ui.chat.models.Message;
import evralio.vsl.ui.chat.models.Room;
import evralio.vsl.ui.components.BETATabbedView;

import java.awt.Component;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna chats with Ben in a room from the mini window's IM tab: she opens the room, both write
 * (one empty message is not sent), Ben sees her typing, the history is there when the tab is opened
 * again, and after she leaves the room is gone from her list.
 */
public class IMPanelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("im_panel_test", 8101).as("anna", "2580", 0);
	private static TCPHM550Connection ben;
	private static final BlockingQueue<String> benEvents = new ArrayBlockingQueue<String>(100);

	@BeforeClass
	public static void login() throws Exception {
		// Connected once for the class and disconnected in logout, so its listener stays
		// registered across tests.
		ben = fixture.connect("ben", "3691");
		ben.addListener(new InstantMessagingAdapter() {
			public void OnEvent_InstantMessaging_NewActivity(int roomid, int activityid, int memberid, String time, int type, String content) {
				// Only activities of type 0 are recorded; activities of other types are dropped.
				if (type == 0) benEvents.add("message " + content);
			}

			public void OnEvent_InstantMessaging_MemberTyping(int memberid, boolean istyping) {
				benEvents.add("typing " + istyping);
			}
		});
	}

	@AfterClass
	public static void logout() throws Exception {
		ben.disconnect();
	}

	/**
	 * Panels are built on the event thread, and the array carries the result out of invokeAndWait.
	 */
	private static IMPanel newPanel() throws Exception {
		final IMPanel[] panel = new IMPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new IMPanel());
		return panel[0];
	}

	/** The rooms of the panel's tabs. */
	private static Vector<Room> rooms(IMPanel panel) {
		// Collects the room of every tab of each BETATabbedView that is a direct child of the
		// panel; the cast fails if a tab is not a ChatPanel.
		Vector<Room> rooms = new Vector<Room>();
		for (Component c : panel.getComponents()) {
			if (c instanceof BETATabbedView) {
				for (JComponent tab : ((BETATabbedView) c).getTabComponents()) rooms.add(((ChatPanel) tab).getChatRoom());
			}
		}
		return rooms;
	}

	private static String next() throws InterruptedException {
		return benEvents.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void chatInARoomWithHistoryAndLeave() throws Exception {
		benEvents.clear();
		final IMPanel panel = newPanel();
		ContactItem benContact = CoreFixture.newContact();
		benContact.setContactSource(0);
		// Entry id 2 selects ben, as the room name checked below confirms.
		benContact.setEntryID("2");
		SwingUtilities.invokeAndWait(() -> panel.addMessageSession(benContact));
		// The session opens asynchronously, so await polls until exactly one tab exists.
		assertTrue(CoreFixture.await(() -> rooms(panel).size() == 1));
		final Room room = rooms(panel).get(0);
		assertEquals("Ben Wolf", room.getContactName());

		// Ben's two messages arrive in order in anna's room and come back to ben as activities.
		ben.SendData(ben.Request_InstantMessaging_SendMessage(room.getID(), "hello Anna :)"));
		ben.SendData(ben.Request_InstantMessaging_SendMessage(room.getID(), "are you there?"));
		assertTrue(CoreFixture.await(() -> room.getMessages().size() == 2));
		assertEquals("are you there?", room.getMessages().get(1).getData());
		assertEquals("message hello Anna :)", next());
		assertEquals("message are you there?", next());

		// The typing flag is reported to the other member as "typing true".
		ChatHM550Functions.InstantMessaging_SetTyping(room.getID(), true);
		assertEquals("typing true", next());
		ChatHM550Functions.InstantMessaging_SendMessage(room.getID(), "hi Ben");
		// The empty message between the other two is not sent, so ben's next two events are the
		// two non-empty messages, in order.
		ChatHM550Functions.InstantMessaging_SendMessage(room.getID(), "");
		ChatHM550Functions.InstantMessaging_SendMessage(room.getID(), "yes (A)");
		assertEquals("message hi Ben", next());
		assertEquals("message yes (A)", next());

		// A new panel loads the room from the server; its history must hold four messages, ben's
		// two and anna's two non-empty ones.
		IMPanel reopened = newPanel();
		assertTrue(CoreFixture.await(() -> rooms(reopened).size() == 1 && rooms(reopened).get(0).getMessages().size() == 4));
		Vector<Message> history = rooms(reopened).get(0).getMessages();
		assertEquals("hello Anna :)", history.get(0).getData());
		assertEquals("yes (A)", history.get(3).getData());
		// Finds anna's member entry by her user id 1 and expects her last message to carry that
		// member's id.
		Member me = null;
		for (Member m : rooms(reopened).get(0).getMembers()) {
			if (m.getVslID() == 1) me = m;
		}
		assertEquals(me.getID(), history.get(3).getMemberID());

		// Leaving marks anna's membership inactive; the database returns that boolean as "f".
		ChatHM550Functions.InstantMessaging_LeaveRoom(room.getID());
		assertTrue(CoreFixture.await(() -> "f".equals(fixture.sql("SELECT member_active FROM tblimmembers WHERE member_endpoint='vsl:1'"))));
		IMPanel afterLeaving = newPanel();
		// The short sleep gives the new panel time to start loading before await checks that no
		// room is listed.
		Thread.sleep(500);
		assertTrue(CoreFixture.await(() -> rooms(afterLeaving).isEmpty()));
		panel.dispose();
		reopened.dispose();
		afterLeaving.dispose();
	}

	@Test
	public void messagesAreEscapedAndGroupedBySender() {
		// A room built without server or window, holding two members with the endpoints vsl:1 and
		// vsl:2.
		Room room = new Room(null, 9, "", true, null);
		room.addMember(new Member(31, 9, "vsl:1", true, false, false, 0));
		room.addMember(new Member(32, 9, "vsl:2", true, false, false, 0));
		// Four text messages of type 0, then one of type 2 whose content is an endpoint.
		room.addMessage(new Message(32, 0, "2026-12-17T10:00:00.000+01:00", "a <b>bold</b> claim", 1));
		room.addMessage(new Message(32, 0, "2026-12-17T10:00:30.000+01:00", "line1\nline2", 2));
		room.addMessage(new Message(31, 0, "2026-12-17T10:00:40.000+01:00", "ok", 3));
		room.addMessage(new Message(32, 0, "2026-12-17T10:03:00.000+01:00", "later", 4));
		room.addMessage(new Message(32, 2, "2026-12-17T10:03:10.000+01:00", "vsl:3", 5));
		String html = XMPPMessageDecoder.decodeMessages(room);
		// Message text is HTML-escaped, and a newline becomes <br>.
		assertTrue(html.contains("a &lt;b&gt;bold&lt;/b&gt; claim"));
		assertTrue(html.contains("line1<br>line2"));
		// split with limit -1 gives one more part than there are matches. So ben's name appears
		// twice and You once: his first two messages share a heading, and "later" gets a second
		// heading after anna's reply.
		assertEquals(3, html.split("<b>Ben Wolf</b>", -1).length);
		assertEquals(2, html.split("<b>You</b>", -1).length);
		// The type 2 entry's endpoint content does not appear in the output.
		assertTrue(!html.contains("vsl:3"));
	}
}
