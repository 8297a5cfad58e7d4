/*
 * Drives the XMPP manager of the shared Controller against the fixture's server. One listener,
 * registered once in login, turns four kinds of callback into short strings on a static bounded
 * queue. Each test clears that queue and then reads the strings in the order the manager fires
 * them. The subscription test starts outgoing and incoming subscriptions, through the manager and
 * through commands to the server, and checks both the events and the subscription table. The
 * channel test opens a second client connection and exchanges messages in both directions.
 */
package evralio.vsl.backend.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.contacts.ContactItem;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna's XMPP side: she subscribes to an external contact's presence and ends it again, accepts one
 * contact's request and declines another's, and chats with Ben in a channel.
 */
public class XMPPManagerTest {

	/**
	 * In JUnit 4 a class rule wraps the BeforeClass methods, so the fixture set up for anna is in
	 * place when login asks the Controller for its XMPP manager.
	 */
	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("xmpp_manager_test").as("anna", "2580", 0);
	/**
	 * ArrayBlockingQueue.add throws IllegalStateException once 100 strings are waiting, and that
	 * exception is raised inside the listener callback, not in the test.
	 */
	private static final BlockingQueue<String> events = new ArrayBlockingQueue<String>(100);
	private static XMPPManager xmpp;

	@BeforeClass
	public static void login() throws Exception {
		xmpp = Controller.getInstance().getXmppManager();
		// Callbacks not checked here are left empty. The recorded ones encode the event kind with
		// one number, or the sender's id and the text; for example, a subscription status of 2
		// becomes "subscription 2".
		xmpp.addXMPPListener(new XMPPListener() {
			public void XMPPChannelAdded(XMPPChannel channel) {
			}

			public void XMPPChannelIDChannged(XMPPChannel channel, String oldID, String newID) {
				events.add("id " + newID);
			}

			public void XMPPChannelRemoved(XMPPChannel channel) {
			}

			public void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant) {
			}

			public void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant) {
			}

			public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message) {
				events.add("message " + message.getParticipant().getParticipantID() + " " + message.getContent());
			}

			public void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant) {
			}

			public void XMPPContactPresenceChanged(int subscription_id, int status, String text) {
				events.add("presence " + status);
			}

			public void XMPPServerStatusChanged(String domain, boolean active, int siteID) {
			}

			public void XMPPSubscriptionStatusChanged(int id, int status) {
				events.add("subscription " + status);
			}
		});
	}

	/**
	 * Waits up to ten seconds and returns null on timeout, so a missing event fails the next
	 * assertEquals with null as the actual value instead of blocking the test.
	 */
	private static String next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}

	/**
	 * Every contact built here has the personal source and entry id 77, so two contacts differ
	 * only in the XMPP id, which the lookups below get in different spellings.
	 */
	private static ContactItem contact(String xmppId) {
		ContactItem ci = CoreFixture.newContact();
		ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
		ci.setEntryID("77");
		ci.setXMPPID(xmppId);
		return ci;
	}

	@Test
	public void subscriptionsToAndFromExternalContacts() throws Exception {
		// The queue is static, so events left by the other test are dropped before this one starts
		// reading.
		events.clear();
		// Polls until subscribing is enabled or CoreFixture.await gives up, since the flag need
		// not be set yet right after login.
		assertTrue(CoreFixture.await(() -> xmpp.isSubscribeEnabled()));
		ContactItem eve = contact("xmpp:eve@ext.example");
		xmpp.subcribeContact(eve);
		// One subscribe call yields three events in a fixed order: two subscription statuses, 0
		// then 2, and then a presence change with status 0.
		assertEquals("subscription 0", next());
		assertEquals("subscription 2", next());
		assertEquals("presence 0", next());
		assertEquals(XMPPSubscription.STATUS_SUBSCRIBED, xmpp.getSubscriptionByContect(eve).getSubStatusIn());
		// The address is given without the xmpp: prefix and with the local part in upper case, and
		// it must still match eve's subscription.
		assertTrue(xmpp.inMySubcribeList(contact("EVE@ext.example")));
		xmpp.unsubcribeContact(eve);
		// The contact leaves the list as soon as unsubcribeContact returns, before the status
		// event has been read.
		assertFalse(xmpp.inMySubcribeList(eve));
		assertEquals("subscription 0", next());

		// The server command makes an external address send anna a request; the manager reports
		// status 1 and keeps the subscription waiting for an answer.
		fixture.getServer().runCommand("xmpp-request anna frank@ext.example");
		assertEquals("subscription 1", next());
		XMPPSubscription frank = xmpp.getSubscriptionByContect(contact("xmpp:frank@ext.example"));
		assertTrue(frank.isAwaitingAnswer());
		xmpp.acceptInvitation(frank.getId());
		assertEquals("subscription 2", next());
		assertEquals("presence 0", next());
		// Accepting stores outgoing status 2 in the subscription's row, which is read straight
		// from the database.
		assertEquals("2", fixture.sql("SELECT xmpp_subscription_status_out FROM tblxmppsubscriptions WHERE xmpp_address='xmpp:frank@ext.example'"));

		fixture.getServer().runCommand("xmpp-request anna gina@ext.example");
		assertEquals("subscription 1", next());
		XMPPSubscription gina = xmpp.getSubscriptionByContect(contact("xmpp:gina@ext.example"));
		// Rejecting reports status 0 and removes the subscription both from the manager's lookup
		// by id and from the table.
		xmpp.rejectInvitation(gina.getId());
		assertEquals("subscription 0", next());
		assertNull(xmpp.getSubscriptionById(gina.getId()));
		assertEquals("0", fixture.sql("SELECT count(*) FROM tblxmppsubscriptions WHERE xmpp_address='xmpp:gina@ext.example'"));
	}

	@Test
	public void channelChatWithAColleague() throws Exception {
		events.clear();
		// A second client logged in as ben. Its listener keeps the channel id from the
		// participant-added event and records each channel message it receives.
		TCPHM550Connection ben = fixture.connect("ben", "3691");
		final BlockingQueue<String> benGot = new ArrayBlockingQueue<String>(50);
		// A one-element array lets the anonymous listener store the id that ben later sends to.
		final String[] channelId = new String[1];
		ben.addListener(new InstantMessagingAdapter() {
			public void OnEvent_InstantMessaging_ChannelParticipantAdded(String channelid, String participant, String displayname) {
				channelId[0] = channelid;
			}

			public void OnEvent_InstantMessaging_ChannelMessage(String channelid, String participant, String time, String content) {
				benGot.add(participant + " " + content);
			}
		});
		try {
			// Ben as an internal contact with entry id 2, not as an XMPP address.
			ContactItem benContact = contact("");
			benContact.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
			benContact.setEntryID("2");
			XMPPParticipant part = xmpp.buildParticipant(benContact);
			XMPPChannel channel = xmpp.createChannel(part);
			// The message is sent right after createChannel, before the channel id has changed.
			// The events show the id change first, then the message echoed as from vsl:1, so the
			// message is held back and delivered.
			xmpp.sendMessage(channel, message("sent before the id"));
			assertTrue(next().startsWith("id ch"));
			assertEquals("message vsl:1 sent before the id", next());
			assertEquals("vsl:1 sent before the id", benGot.poll(10, TimeUnit.SECONDS));
			// hasPreviousChat must return the very channel just created for this participant.
			assertEquals(channel, xmpp.hasPreviousChat(part));

			// Both of ben's messages go to the id his listener captured, and they reach anna and
			// ben in sending order.
			ben.SendData(ben.Request_InstantMessaging_ChannelSendMessage(channelId[0], "hello from Ben"));
			ben.SendData(ben.Request_InstantMessaging_ChannelSendMessage(channelId[0], "second"));
			assertEquals("message vsl:2 hello from Ben", next());
			assertEquals("message vsl:2 second", next());
			assertEquals("vsl:2 hello from Ben", benGot.poll(10, TimeUnit.SECONDS));
			assertEquals("vsl:2 second", benGot.poll(10, TimeUnit.SECONDS));
			xmpp.sendMessage(channel, message("thanks"));
			assertEquals("vsl:1 thanks", benGot.poll(10, TimeUnit.SECONDS));
			assertEquals("message vsl:1 thanks", next());
			// Four messages: the one sent before the id, ben's two, and "thanks".
			assertEquals(4, channel.getMessages().size());
		} finally {
			ben.disconnect();
		}
	}

	/**
	 * Only the content is set; the sender is left to the manager, and the echoed events show it as
	 * vsl:1.
	 */
	private static XMPPMessage message(String text) {
		XMPPMessage m = new XMPPMessage();
		m.setContent(text);
		return m;
	}
}
