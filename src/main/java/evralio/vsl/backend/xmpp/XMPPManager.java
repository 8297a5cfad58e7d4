package evralio.vsl.backend.xmpp;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.InstantMessagingAdapter;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.XMPPHandler;

import java.awt.GraphicsEnvironment;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Keeps the XMPP side of instant messaging: the chat channels of this session (created here or by
 * the server's channel events), the local user's presence subscriptions to external XMPP addresses
 * (tblxmppsubscriptions) and the state of the XMPP server of each site. Changes reach the
 * XMPPListeners on the connection's queue thread.
 */
public class XMPPManager {

	/** SubscriptionAction modes: an answer to the contact's request, or my own subscription. */
	public static final int ACTION_MODE_ANSWER = 0;
	public static final int ACTION_MODE_MINE = 1;

	private static final Pattern XMPP_ID = Pattern.compile("[^\\s@/:]+@[^\\s@/]+\\.?[^\\s@/]*(/\\S*)?");

	/** XMPP server state per site id, from the server's events. */
	private static final Map<Integer, String> serverDomains = new ConcurrentHashMap<Integer, String>();
	private static final Map<Integer, Boolean> serverAlive = new ConcurrentHashMap<Integer, Boolean>();

	private final CopyOnWriteArrayList<XMPPListener> listeners = new CopyOnWriteArrayList<XMPPListener>();
	private final Vector<XMPPChannel> channels = new Vector<XMPPChannel>();
	private final Hashtable<Integer, XMPPSubscription> subscriptions = new Hashtable<Integer, XMPPSubscription>();
	/** Channels waiting for the id of their ChannelCreate request, by request id. */
	private final Map<Long, XMPPChannel> creating = new ConcurrentHashMap<Long, XMPPChannel>();
	/** Participants and texts queued on a channel until it has its id. */
	private final Map<XMPPChannel, Vector<String>> pendingContacts = new ConcurrentHashMap<XMPPChannel, Vector<String>>();
	private final Map<XMPPChannel, Vector<String>> pendingTexts = new ConcurrentHashMap<XMPPChannel, Vector<String>>();

	private final IMCallBack callBack = new IMCallBack();
	private IHM550Connection connection;
	private XMPPHandler handler;

	public XMPPManager() {
	}

	/**
	 * Reads the local user's subscriptions again, registers for the server's IM events on the
	 * current connection and tells the server the client is ready (it answers with the state of the
	 * XMPP servers). Channels of an earlier connection lose their ids; recreatChannel opens them
	 * again.
	 */
	public void load() throws Exception {
		IHM550Connection old = connection;
		if (old != null) old.removeListener(callBack);
		connection = Controller.getInstance().getConnection();
		connection.addListener(callBack);
		if (old != null && old != connection) {
			synchronized (channels) {
				for (XMPPChannel ch : channels) ch.setChannelID("");
			}
		}
		creating.clear();

		loadSubscriptions();

		// The handler shows the subscription prompts and the channel chat frames of the running
		// program (not of a bare Controller). It is registered once: listeners stay across reconnects.
		if (handler == null && Application.getInstance() != null && !GraphicsEnvironment.isHeadless()) {
			handler = new XMPPHandler();
			addXMPPListener(handler);
		}
		connection.SendData(connection.Request_InstantMessaging_MarkConnectionReady(true));
	}

	public void unload() {
		if (connection != null) connection.removeListener(callBack);
		connection = null;
		creating.clear();
	}

	/** The handler that opens the channel chat frames, or null without a display or before load. */
	public XMPPHandler getHandler() {
		return handler;
	}

	private void loadSubscriptions() throws Exception {
		IDBConnection db = Controller.getInstance().getDatabase();
		long me = Controller.getInstance().getUserManager().getLocalUser().getUserID();
		IResultSet rs = db.getRS("SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=? ORDER BY xmpp_sequence", me);
		Hashtable<Integer, XMPPSubscription> loaded = new Hashtable<Integer, XMPPSubscription>();
		while (rs.next()) {
			XMPPSubscription sub = readSubscription(rs);
			loaded.put(sub.getId(), sub);
		}
		synchronized (subscriptions) {
			subscriptions.clear();
			subscriptions.putAll(loaded);
		}
	}

	private XMPPSubscription readSubscription(IResultSet rs) {
		XMPPSubscription sub = new XMPPSubscription(rs.getInt("xmpp_sequence"), rs.getString("xmpp_address"));
		sub.setSubStatusOut(rs.getInt("xmpp_subscription_status_out"));
		sub.setSubStatusIn(rs.getInt("xmpp_subscription_status_in"));
		sub.setPresence(rs.getInt("xmpp_presence_status"), rs.getString("xmpp_presence_status_text"));
		sub.setSource(rs.getInt("xmpp_source_id"), rs.getString("xmpp_object_id"));
		if (sub.getSourceId() >= 0 && sub.getObjectId().length() > 0) {
			try {
				sub.setCi(Controller.getInstance().getContactManager().getContactItem(sub.getSourceId(), sub.getObjectId()));
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		return sub;
	}

	/** Reads one subscription row again (a row the server added or changed). */
	private XMPPSubscription reloadSubscription(int id) {
		try {
			IResultSet rs = Controller.getInstance().getDatabase()
					.getRS("SELECT * FROM tblxmppsubscriptions WHERE xmpp_sequence=?", id);
			if (rs.next()) {
				XMPPSubscription sub = readSubscription(rs);
				subscriptions.put(id, sub);
				return sub;
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		return null;
	}

	// ------------------------------------------------------------------ listeners

	public void addXMPPListener(XMPPListener listener) {
		if (listener != null) listeners.addIfAbsent(listener);
	}

	public void removeXMPPListener(XMPPListener listener) {
		listeners.remove(listener);
	}

	private interface Fire {
		void to(XMPPListener l);
	}

	private void fire(Fire f) {
		for (XMPPListener l : listeners) {
			try {
				f.to(l);
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	// ------------------------------------------------------------------ servers

	/** True when the XMPP server of the user's site reported itself active. */
	public static boolean isServerAlive(UserItem ui) {
		if (ui == null) return false;
		Boolean alive = serverAlive.get(ui.getUserSiteID());
		return alive != null && alive.booleanValue();
	}

	/** The XMPP domain of the user's site, "" when the server never reported one. */
	public static String getXmppDomain(UserItem ui) {
		if (ui == null) return "";
		String domain = serverDomains.get(ui.getUserSiteID());
		return domain == null ? "" : domain;
	}

	/** Subscribing needs the local user's XMPP server. */
	public boolean isSubscribeEnabled() {
		return isServerAlive(Controller.getInstance().getUserManager().getLocalUser());
	}

	/** An address "name@domain", optionally with the "xmpp:" prefix and a resource. */
	public boolean isXmppIdValid(String xmppId) {
		if (xmppId == null) return false;
		String bare = bareAddress(xmppId);
		return bare.length() > 0 && XMPP_ID.matcher(bare).matches();
	}

	/** The address without the "xmpp:" prefix and surrounding blanks. */
	public static String bareAddress(String xmppId) {
		if (xmppId == null) return "";
		String s = xmppId.trim();
		if (s.toLowerCase().startsWith(XMPPParticipant.XMPP_PREFIX)) s = s.substring(XMPPParticipant.XMPP_PREFIX.length()).trim();
		return s;
	}

	// ------------------------------------------------------------------ channels

	public Vector<XMPPChannel> getChannels() {
		return channels;
	}

	private String mySelfID() {
		return XMPPParticipant.INTERNAL_PREFIX + Controller.getInstance().getUserManager().getLocalUser().getUserID();
	}

	/** A participant for the contact: its user for a contact of source 0, else its XMPP address. */
	public XMPPParticipant buildParticipant(ContactItem ci) {
		String address = XMPPParticipant.addressOf(ci);
		XMPPParticipant part = new XMPPParticipant(address == null ? "" : address);
		part.setContactItem(ci);
		return part;
	}

	/** The channel whose only other participant is this one, or null. */
	public XMPPChannel hasPreviousChat(XMPPParticipant part) {
		synchronized (channels) {
			for (XMPPChannel ch : channels) {
				Vector<XMPPParticipant> others = ch.getTalkToParticipants();
				if (others.size() == 1 && others.get(0).getParticipantID().equalsIgnoreCase(part.getParticipantID())) {
					return ch;
				}
			}
		}
		return null;
	}

	private XMPPChannel findChannel(String channelID) {
		if (channelID == null || channelID.length() == 0) return null;
		synchronized (channels) {
			for (XMPPChannel ch : channels) {
				if (ch.getChannelID().equals(channelID)) return ch;
			}
		}
		return null;
	}

	/** A new channel with the local user and the participant; the server gives it its id. */
	public XMPPChannel createChannel(XMPPParticipant part) throws Exception {
		checkParticipant(part);
		XMPPChannel ch = new XMPPChannel("", mySelfID());
		channels.add(ch);
		fire(l -> l.XMPPChannelAdded(ch));
		addLocal(ch, new XMPPParticipant(mySelfID()));
		addLocal(ch, part);
		requestChannel(ch);
		return ch;
	}

	/** Asks the server for a new id for a channel that lost it, and adds the participant again. */
	public XMPPChannel recreatChannel(XMPPChannel ch, XMPPParticipant part) throws Exception {
		checkParticipant(part);
		if (!channels.contains(ch)) {
			channels.add(ch);
			fire(l -> l.XMPPChannelAdded(ch));
		}
		if (ch.getMySelf() == null) addLocal(ch, new XMPPParticipant(mySelfID()));
		if (ch.getParticipant(part.getParticipantID()) == null) addLocal(ch, part);
		if (!creating.containsValue(ch)) requestChannel(ch);
		return ch;
	}

	private void checkParticipant(XMPPParticipant part) throws Exception {
		if (part == null || part.getParticipantID().length() == 0) {
			throw new Exception("The contact has no XMPP address");
		}
	}

	private void requestChannel(XMPPChannel ch) throws Exception {
		Vector<String> queued = new Vector<String>();
		for (XMPPParticipant p : ch.getTalkToParticipants()) queued.add(p.getParticipantID());
		pendingContacts.put(ch, queued);
		HM550Message msg = connection().Request_InstantMessaging_ChannelCreate("");
		creating.put(msg.getRequestID(), ch);
		connection().SendData(msg);
	}

	private void addLocal(XMPPChannel ch, XMPPParticipant part) {
		if (ch.getParticipant(part.getParticipantID()) != null) return;
		ch.getXmppParticipants().add(part);
		fire(l -> l.XMPPParticipantAdded(ch, part));
	}

	public void addParticipant(XMPPChannel channel, XMPPParticipant part) throws Exception {
		checkParticipant(part);
		if (channel.getChannelID().length() == 0) {
			Vector<String> queued = pendingContacts.get(channel);
			if (queued == null) throw new Exception("The channel is not open");
			queued.add(part.getParticipantID());
			return;
		}
		connection().SendData(connection().Request_InstantMessaging_ChannelAddContact(channel.getChannelID(), part.getParticipantID()));
	}

	public void removeParticipant(XMPPChannel channel, XMPPParticipant part) throws Exception {
		if (channel.getChannelID().length() == 0) {
			Vector<String> queued = pendingContacts.get(channel);
			if (queued != null) queued.remove(part.getParticipantID());
			removeLocal(channel, part.getParticipantID());
			return;
		}
		connection().SendData(connection().Request_InstantMessaging_ChannelRemoveContact(channel.getChannelID(),
				part.getParticipantID(), ""));
	}

	/** Sends the text of the message; it comes back to every participant as a received message. */
	public void sendMessage(XMPPChannel channel, XMPPMessage msg) throws Exception {
		if (channel == null || !channels.contains(channel)) throw new Exception("The channel is closed");
		if (channel.getChannelID().length() == 0) {
			Vector<String> texts = pendingTexts.get(channel);
			if (texts == null) {
				texts = new Vector<String>();
				pendingTexts.put(channel, texts);
			}
			texts.add(msg.getContent());
			return;
		}
		connection().SendData(connection().Request_InstantMessaging_ChannelSendMessage(channel.getChannelID(), msg.getContent()));
	}

	private void removeLocal(XMPPChannel ch, String participantID) {
		XMPPParticipant part = ch.getParticipant(participantID);
		if (part == null) return;
		ch.getXmppParticipants().remove(part);
		fire(l -> l.XMPPParticipantRemoved(ch, part));
		if (participantID.equalsIgnoreCase(mySelfID())) {
			channels.remove(ch);
			pendingContacts.remove(ch);
			pendingTexts.remove(ch);
			fire(l -> l.XMPPChannelRemoved(ch));
		}
	}

	private IHM550Connection connection() throws Exception {
		if (connection == null) throw new Exception("Not connected");
		return connection;
	}

	/** The channel with this id; an unknown id makes a new channel (someone else opened it). */
	private XMPPChannel channelFor(String channelID) {
		XMPPChannel ch = findChannel(channelID);
		if (ch == null) {
			ch = new XMPPChannel(channelID, mySelfID());
			channels.add(ch);
			final XMPPChannel added = ch;
			fire(l -> l.XMPPChannelAdded(added));
		}
		return ch;
	}

	private XMPPParticipant participantFor(String address, String displayName) {
		XMPPParticipant part = new XMPPParticipant(address);
		part.setDisplayName(displayName);
		if (!part.isInternalUser()) {
			XMPPSubscription sub = findSubscription(address);
			if (sub != null && sub.getCi() != null) part.setContactItem(sub.getCi());
		}
		return part;
	}

	// ------------------------------------------------------------------ subscriptions

	public XMPPSubscription getSubscriptionById(int id) {
		return subscriptions.get(id);
	}

	private XMPPSubscription findSubscription(String xmppId) {
		synchronized (subscriptions) {
			for (XMPPSubscription sub : subscriptions.values()) {
				if (sub.hasAddress(xmppId)) return sub;
			}
		}
		return null;
	}

	/** The subscription to the contact's XMPP address, or null. */
	public XMPPSubscription getSubscriptionByContect(ContactItem ci) {
		if (ci == null || ci.getXMPPID() == null || ci.getXMPPID().trim().length() == 0) return null;
		return findSubscription(ci.getXMPPID());
	}

	/** True when the local user has a subscription row for the contact's XMPP address. */
	public boolean inMySubcribeList(ContactItem ci) {
		return getSubscriptionByContect(ci) != null;
	}

	/**
	 * Asks to see the contact's presence: a new row (status out pending), then SubscriptionReload so
	 * the server sends the request. Its answer arrives as a subscription status event.
	 */
	public void subcribeContact(ContactItem ci) throws Exception {
		if (ci == null || !isXmppIdValid(ci.getXMPPID())) throw new Exception("Invalid XMPP address");
		if (inMySubcribeList(ci)) throw new Exception("Already subscribed: " + ci.getXMPPID());
		IDBConnection db = Controller.getInstance().getDatabase();
		int id = (int) db.getNextSequenceValue("tblxmppsubscriptions_xmpp_sequence_seq");
		long me = Controller.getInstance().getUserManager().getLocalUser().getUserID();
		String address = ci.getXMPPID().trim();
		String objectId = ci.getEntryID() == null ? "" : ci.getEntryID();
		db.execute("INSERT INTO tblxmppsubscriptions (xmpp_sequence, xmpp_user_id, xmpp_address, xmpp_subscription_status_out,"
				+ " xmpp_subscription_status_in, xmpp_source_id, xmpp_object_id) VALUES (?,?,?,?,?,?,?)",
				id, me, address, XMPPSubscription.STATUS_PENDING, XMPPSubscription.STATUS_NONE, ci.getContactSource(), objectId);
		XMPPSubscription sub = new XMPPSubscription(id, address);
		sub.setSubStatusOut(XMPPSubscription.STATUS_PENDING);
		sub.setCi(ci);
		subscriptions.put(id, sub);
		connection().SendData(connection().Request_InstantMessaging_SubscriptionReload(id));
		fire(l -> l.XMPPSubscriptionStatusChanged(id, sub.getSubStatusIn()));
	}

	/** Ends the subscription to the contact; the server removes the row. */
	public void unsubcribeContact(ContactItem ci) throws Exception {
		XMPPSubscription sub = getSubscriptionByContect(ci);
		if (sub == null) return;
		subscriptions.remove(sub.getId());
		connection().SendData(connection().Request_InstantMessaging_SubscriptionAction(sub.getId(), 0, ACTION_MODE_MINE));
		fire(l -> l.XMPPSubscriptionStatusChanged(sub.getId(), XMPPSubscription.STATUS_NONE));
	}

	/** Lets the contact see my presence (and subscribes me to the contact's). */
	public void acceptInvitation(int id) throws Exception {
		connection().SendData(connection().Request_InstantMessaging_SubscriptionAction(id, 1, ACTION_MODE_ANSWER));
	}

	/** Declines the contact's request; the server removes the row. */
	public void rejectInvitation(int id) throws Exception {
		connection().SendData(connection().Request_InstantMessaging_SubscriptionAction(id, 0, ACTION_MODE_ANSWER));
	}

	/** Applies a status event: removes the row's subscription, or reads the row again. */
	void subscriptionStatusChanged(int id, int statusOut, int statusIn) {
		XMPPSubscription sub;
		if (statusOut == XMPPSubscription.STATUS_NONE && statusIn == XMPPSubscription.STATUS_NONE) {
			sub = subscriptions.remove(id);
			if (sub == null) return;
		} else {
			sub = reloadSubscription(id);
			if (sub == null) {
				sub = subscriptions.get(id);
				if (sub == null) return;
			}
			sub.setSubStatusOut(statusOut);
			sub.setSubStatusIn(statusIn);
		}
		fire(l -> l.XMPPSubscriptionStatusChanged(id, statusIn));
	}

	private static Date parseTime(String time) {
		String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p).parse(time);
			} catch (ParseException | RuntimeException ex) {
				// next pattern
			}
		}
		return new Date();
	}

	/** The server's instant-messaging events for channels, subscriptions, presence and servers. */
	private class IMCallBack extends InstantMessagingAdapter {

		@Override
		public void OnResult_InstantMessaging_ChannelCreate(long request_id, int result, String channelid) {
			XMPPChannel ch = creating.remove(request_id);
			if (ch == null) return;
			if (result != 0 || channelid == null || channelid.length() == 0) {
				Controller.getInstance().getLogger().LogWarning(getClass(), "OnResult_InstantMessaging_ChannelCreate",
						"channel not created, result:" + result);
				return;
			}
			String oldID = ch.getChannelID();
			ch.setChannelID(channelid);
			fire(l -> l.XMPPChannelIDChannged(ch, oldID, channelid));
			try {
				Vector<String> contacts = pendingContacts.remove(ch);
				if (contacts != null) {
					for (String address : contacts) {
						connection().SendData(connection().Request_InstantMessaging_ChannelAddContact(channelid, address));
					}
				}
				Vector<String> texts = pendingTexts.remove(ch);
				if (texts != null) {
					for (String text : texts) {
						connection().SendData(connection().Request_InstantMessaging_ChannelSendMessage(channelid, text));
					}
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}

		@Override
		public void OnEvent_InstantMessaging_ChannelParticipantAdded(String channelid, String participant, String displayname) {
			XMPPChannel ch = channelFor(channelid);
			XMPPParticipant known = ch.getParticipant(participant);
			if (known != null) {
				if (displayname != null && displayname.length() > 0) known.setDisplayName(displayname);
				fire(l -> l.XMPPContactUpdated(ch, known));
				return;
			}
			addLocal(ch, participantFor(participant, displayname));
		}

		@Override
		public void OnEvent_InstantMessaging_ChannelParticipantRemoved(String channelid, String participant) {
			XMPPChannel ch = findChannel(channelid);
			if (ch != null) removeLocal(ch, participant);
		}

		@Override
		public void OnEvent_InstantMessaging_ChannelMessage(String channelid, String participant, String time, String content) {
			XMPPChannel ch = channelFor(channelid);
			XMPPParticipant sender = ch.getParticipant(participant);
			if (sender == null) {
				sender = participantFor(participant, "");
				addLocal(ch, sender);
			}
			XMPPMessage msg = new XMPPMessage();
			msg.setMessageType(XMPPMessage.TYPE_MESSAGE);
			msg.setParticipant(sender);
			msg.setDate(parseTime(time));
			msg.setContent(content);
			ch.getMessages().add(msg);
			fire(l -> l.XMPPMessageReceived(ch, msg));
		}

		@Override
		public void OnEvent_InstantMessaging_SubscriptionStatusChanged(int id, int statusout, int statusin) {
			subscriptionStatusChanged(id, statusout, statusin);
		}

		@Override
		public void OnEvent_InstantMessaging_ContactPresenceChanged(int id, int status, String text) {
			XMPPSubscription sub = subscriptions.get(id);
			if (sub != null) sub.setPresence(status, text);
			fire(l -> l.XMPPContactPresenceChanged(id, status, text));
		}

		@Override
		public void OnEvent_InstantMessaging_ServerStatusChanged(String domain, boolean active, int siteid) {
			serverDomains.put(siteid, domain == null ? "" : domain);
			serverAlive.put(siteid, active);
			fire(l -> l.XMPPServerStatusChanged(domain, active, siteid));
		}
	}
}
