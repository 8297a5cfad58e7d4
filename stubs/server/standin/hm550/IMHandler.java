// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the instant
// messaging requests of the stand-in. Chat rooms are kept in tblimrooms / tblimmembers /
// tblimactivities; the XMPP side (channels with external contacts, presence subscriptions) has no
// real XMPP server behind it: the external contacts' answers come from the stand-in itself or from
// commands on standard input.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instant messaging requests.
 * <ul>
 * <li>Rooms: CreateRoom(JSON array of end points; the caller joins too) answers the room id;
 * AddMember / RemoveMember / LeaveRoom / SetRoomName / SendMessage store an activity (0 message,
 * 1 room created, 2 member added, 3 member left, 4 renamed) and send NewActivity to every active
 * member's sessions. SetTyping sends MemberTyping and ObserveRoom RoomObserved to the other members.
 * GetRoomList / GetRoomHistory / GetRoomMembers answer a token for /ausvc/im/&lt;token&gt; (JSON).</li>
 * <li>Channels (in memory): ChannelCreate answers the id; ChannelAddContact / ChannelRemoveContact /
 * ChannelDestroy send ChannelParticipantAdded / Removed; ChannelSendMessage sends ChannelMessage to
 * the internal participants (external ones are "reached" by a line on the log).</li>
 * <li>Subscriptions (tblxmppsubscriptions): SubscriptionReload of the user's pending request is
 * answered for the external contact: accepted (both directions, presence available) unless the
 * address was marked with xmpp-decline; SubscriptionAction answers a contact's request (mode 0) or
 * ends the user's subscription (mode 1, value 0). Changes reach the user as
 * SubscriptionStatusChanged / ContactPresenceChanged.</li>
 * <li>MarkConnectionReady: ServerStatusChanged for the XMPP server of every site.</li>
 * </ul>
 * Commands: xmpp-request, xmpp-presence, xmpp-decline, xmpp-say, xmpp-server, im-rooms.
 */
public class IMHandler {

	static final int ACTIVITY_MESSAGE = 0;
	static final int ACTIVITY_CREATED = 1;
	static final int ACTIVITY_ADDED = 2;
	static final int ACTIVITY_LEFT = 3;
	static final int ACTIVITY_RENAMED = 4;

	static final int RESULT_OK = 0;
	static final int RESULT_FAILED = 1;

	/** Presence of an external contact that accepted: "in the office" (available). */
	static final int PRESENCE_AVAILABLE = 0;

	private final HM550Server server;
	private final Map<String, Channel> channels = new ConcurrentHashMap<String, Channel>();
	private final AtomicInteger channelIds = new AtomicInteger();
	private final Set<String> declining = ConcurrentHashMap.newKeySet();
	private volatile boolean xmppServerAlive = true;

	/** A channel: its participants' addresses with their display names, in joining order. */
	static final class Channel {
		final String id;
		final Map<String, String> participants = new LinkedHashMap<String, String>();

		Channel(String id) {
			this.id = id;
		}
	}

	IMHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(final HM550Server server) {
		final IMHandler h = new IMHandler(server);
		// rooms
		server.register(HM550Codes.IM_CREATEROOM, (s, req) -> h.createRoom(s, req));
		server.register(HM550Codes.IM_LEAVEROOM, (s, req) -> s.reply(req, h.leaveRoom(s.getUserId(), req.getInt(0))));
		server.register(HM550Codes.IM_DISABLEROOM, (s, req) -> s.reply(req, h.disableRoom(s.getUserId(), req.getInt(0))));
		server.register(HM550Codes.IM_ADDMEMBER, (s, req) -> h.addMember(s, req));
		server.register(HM550Codes.IM_REMOVEMEMBER, (s, req) -> s.reply(req, h.removeMember(s.getUserId(), req.getInt(0), req.getString(1))));
		server.register(HM550Codes.IM_SENDMESSAGE, (s, req) -> s.reply(req, h.sendMessage(s.getUserId(), req.getInt(0), req.getString(1))));
		server.register(HM550Codes.IM_SETROOMNAME, (s, req) -> s.reply(req, h.setRoomName(s.getUserId(), req.getInt(0), req.getString(1))));
		server.register(HM550Codes.IM_SETTYPING, (s, req) -> s.reply(req, h.setTyping(s.getUserId(), (int) req.getLong(0), req.getBoolean(1))));
		server.register(HM550Codes.IM_SETSPY, (s, req) -> h.setFlag(s.getUserId(), req.getInt(0), "member_spy", req.getBoolean(1)));
		server.register(HM550Codes.IM_MUTEROOM, (s, req) -> h.setFlag(s.getUserId(), (int) req.getLong(0), "member_muted", req.getBoolean(1)));
		server.register(HM550Codes.IM_OBSERVEROOM, (s, req) -> s.reply(req, h.observeRoom(s.getUserId(), req.getInt(0))));
		server.register(HM550Codes.IM_GETROOMLIST, (s, req) -> s.reply(req, RESULT_OK, h.publish(h.roomList(s.getUserId()))));
		server.register(HM550Codes.IM_GETROOMHISTORY, (s, req) -> h.history(s, req));
		server.register(HM550Codes.IM_GETROOMMEMBERS, (s, req) -> h.members(s, req));
		// channels
		server.register(HM550Codes.IM_CHANNELCREATE, (s, req) -> h.channelCreate(s, req));
		server.register(HM550Codes.IM_CHANNELADDCONTACT, (s, req) -> h.channelAdd(s.getUserId(), req.getString(0), req.getString(1)));
		server.register(HM550Codes.IM_CHANNELREMOVECONTACT, (s, req) -> h.channelRemove(s.getUserId(), req.getString(0), req.getString(1)));
		server.register(HM550Codes.IM_CHANNELDESTROY, (s, req) -> h.channelDestroy(s.getUserId(), req.getString(0)));
		server.register(HM550Codes.IM_CHANNELSENDMESSAGE, (s, req) -> h.channelSend(address(s.getUserId()), req.getString(0), req.getString(1)));
		// subscriptions and servers
		server.register(HM550Codes.IM_SUBSCRIPTIONRELOAD, (s, req) -> h.subscriptionReload(s.getUserId(), req.getInt(0)));
		server.register(HM550Codes.IM_SUBSCRIPTIONACTION, (s, req) -> h.subscriptionAction(s.getUserId(), (int) req.getLong(0), req.getInt(1), req.getInt(2)));
		server.register(HM550Codes.IM_MARKCONNECTIONREADY, (s, req) -> h.serverStates(s));

		server.addCommand("xmpp-request", "xmpp-request <user> <address>  an external contact asks to see the user's presence",
				args -> h.request(server.user(args[0]).getInt("user_id"), args[1]));
		server.addCommand("xmpp-presence", "xmpp-presence <address> <status 0..15> [text]  an external contact's presence changes",
				args -> h.presence(args[0], Integer.parseInt(args[1]), join(args, 2)));
		server.addCommand("xmpp-decline", "xmpp-decline <address>  the contact declines the next subscription request",
				args -> {
					h.declining.add(bare(args[0]).toLowerCase());
					return "the next request to " + bare(args[0]) + " is declined";
				});
		server.addCommand("xmpp-say", "xmpp-say <user> <address> <text>  an external contact writes to the user",
				args -> h.say(server.user(args[0]).getInt("user_id"), args[1], join(args, 2)));
		server.addCommand("xmpp-server", "xmpp-server on|off  the XMPP server comes up or goes down",
				args -> h.setServerAlive(args[0].equalsIgnoreCase("on")));
		server.addCommand("im-rooms", "im-rooms  lists the chat rooms", args -> h.listRooms());
	}

	// ------------------------------------------------------------------ helpers

	static String address(long userId) {
		return "vsl:" + userId;
	}

	/** The user id of a "vsl:" end point, -1 for any other. */
	static int userOf(String endPoint) {
		if (endPoint != null && endPoint.startsWith("vsl:")) {
			try {
				return Integer.parseInt(endPoint.substring(4).trim());
			} catch (NumberFormatException ex) {
				return -1;
			}
		}
		return -1;
	}

	/** An external address with the "xmpp:" prefix. */
	static String xmppAddress(String address) {
		return "xmpp:" + bare(address);
	}

	static String bare(String address) {
		String a = address.trim();
		return a.toLowerCase().startsWith("xmpp:") ? a.substring(5) : a;
	}

	static String join(String[] args, int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < args.length; i++) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(args[i]);
		}
		return sb.toString();
	}

	static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(date);
	}

	/** A stored timestamp in the form the client parses. */
	static String time(String stored) {
		if (stored == null || stored.isEmpty()) return "";
		try {
			return time(Timestamp.valueOf(stored));
		} catch (IllegalArgumentException ex) {
			try {
				return time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(stored));
			} catch (ParseException ex2) {
				return stored;
			}
		}
	}

	private String publish(Object json) {
		final byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		return server.http().publish("application/json; charset=utf-8", () -> body);
	}

	private String displayName(String endPoint) throws Exception {
		int uid = userOf(endPoint);
		if (uid > -1) {
			Db.Row u = server.db().userById(uid);
			if (u != null) return (u.getString("user_firstname") + " " + u.getString("user_surname")).trim();
		}
		return bare(endPoint);
	}

	// ------------------------------------------------------------------ rooms

	private Db.Row activeMember(int roomId, long userId) throws Exception {
		return server.db().queryOne("SELECT * FROM tblimmembers m JOIN tblimrooms r ON r.room_id=m.member_room_id"
				+ " WHERE member_room_id=? AND member_endpoint=? AND member_active AND room_active", roomId, address(userId));
	}

	private List<Db.Row> activeMembers(int roomId) throws Exception {
		return server.db().query("SELECT * FROM tblimmembers WHERE member_room_id=? AND member_active ORDER BY member_id", roomId);
	}

	/** Stores an activity and sends it to the sessions of every active member (and to extra users). */
	private int activity(int roomId, int memberId, int type, String data, long... alsoTo) throws Exception {
		int id = (int) server.db().nextval("tblimactivities_activity_id_seq");
		Date now = new Date();
		server.db().update("INSERT INTO tblimactivities (activity_id, activity_room_id, activity_member_id, activity_type,"
				+ " activity_time, activity_data) VALUES (?,?,?,?,?,?)", id, roomId, memberId, type, new Timestamp(now.getTime()), data);
		HM550Message ev = HM550Message.event(HM550Codes.IM_NEWACTIVITY, 0, roomId, id, memberId, time(now), type, data);
		Set<Long> users = new LinkedHashSet<Long>();
		for (Db.Row m : activeMembers(roomId)) {
			int uid = userOf(m.getString("member_endpoint"));
			if (uid > -1) users.add((long) uid);
		}
		for (long u : alsoTo) users.add(u);
		for (long u : users) server.sendToUser(u, ev);
		return id;
	}

	/** The member id of the end point in the room, added (or made active again) when needed. */
	private int join(int roomId, String endPoint) throws Exception {
		Db.Row m = server.db().queryOne("SELECT * FROM tblimmembers WHERE member_room_id=? AND member_endpoint=?", roomId, endPoint);
		if (m != null) {
			server.db().update("UPDATE tblimmembers SET member_active=true WHERE member_id=?", m.getInt("member_id"));
			return m.getInt("member_id");
		}
		int id = (int) server.db().nextval("tblimmembers_member_id_seq");
		server.db().update("INSERT INTO tblimmembers (member_id, member_room_id, member_endpoint) VALUES (?,?,?)", id, roomId, endPoint);
		return id;
	}

	void createRoom(Session s, HM550Message req) throws Exception {
		Set<String> endPoints = new LinkedHashSet<String>();
		endPoints.add(address(s.getUserId()));
		try {
			JSONArray list = new JSONArray(req.getString(0));
			for (int i = 0; i < list.length(); i++) {
				String ep = list.getString(i).trim();
				if (userOf(ep) > -1 ? server.db().userById(userOf(ep)) != null : ep.startsWith("xmpp:")) endPoints.add(ep);
			}
		} catch (Exception ex) {
			s.reply(req, RESULT_FAILED, -1);
			return;
		}
		if (endPoints.size() < 2) {
			s.reply(req, RESULT_FAILED, -1);
			return;
		}
		int roomId = (int) server.db().nextval("tblimrooms_room_id_seq");
		server.db().update("INSERT INTO tblimrooms (room_id) VALUES (?)", roomId);
		int creator = -1;
		for (String ep : endPoints) {
			int memberId = join(roomId, ep);
			if (creator < 0) creator = memberId;
		}
		s.reply(req, RESULT_OK, roomId);
		activity(roomId, creator, ACTIVITY_CREATED, "");
	}

	int leaveRoom(long userId, int roomId) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me == null) return RESULT_FAILED;
		server.db().update("UPDATE tblimmembers SET member_active=false WHERE member_id=?", me.getInt("member_id"));
		activity(roomId, me.getInt("member_id"), ACTIVITY_LEFT, me.getString("member_endpoint"), userId);
		if (activeMembers(roomId).isEmpty()) {
			server.db().update("UPDATE tblimrooms SET room_active=false WHERE room_id=?", roomId);
		}
		return RESULT_OK;
	}

	int disableRoom(long userId, int roomId) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me == null) return RESULT_FAILED;
		List<Db.Row> members = activeMembers(roomId);
		server.db().update("UPDATE tblimrooms SET room_active=false WHERE room_id=?", roomId);
		// The members' lists lose the room: they load them again on this activity.
		int id = (int) server.db().nextval("tblimactivities_activity_id_seq");
		HM550Message ev = HM550Message.event(HM550Codes.IM_NEWACTIVITY, 0, roomId, id, me.getInt("member_id"), time(new Date()),
				ACTIVITY_LEFT, "");
		for (Db.Row m : members) {
			int uid = userOf(m.getString("member_endpoint"));
			if (uid > -1) server.sendToUser(uid, ev);
		}
		return RESULT_OK;
	}

	void addMember(Session s, HM550Message req) throws Exception {
		int roomId = req.getInt(0);
		String ep = req.getString(1).trim();
		Db.Row me = activeMember(roomId, s.getUserId());
		boolean known = userOf(ep) > -1 ? server.db().userById(userOf(ep)) != null : ep.startsWith("xmpp:");
		if (me == null || !known) {
			s.reply(req, RESULT_FAILED, -1);
			return;
		}
		Db.Row m = server.db().queryOne("SELECT * FROM tblimmembers WHERE member_room_id=? AND member_endpoint=? AND member_active", roomId, ep);
		if (m != null) {
			s.reply(req, RESULT_OK, m.getInt("member_id"));
			return;
		}
		int memberId = join(roomId, ep);
		s.reply(req, RESULT_OK, memberId);
		activity(roomId, me.getInt("member_id"), ACTIVITY_ADDED, ep);
	}

	int removeMember(long userId, int roomId, String endPoint) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me == null) return RESULT_FAILED;
		Db.Row m = server.db().queryOne("SELECT * FROM tblimmembers WHERE member_room_id=? AND member_endpoint=? AND member_active",
				roomId, endPoint.trim());
		if (m == null) return RESULT_FAILED;
		server.db().update("UPDATE tblimmembers SET member_active=false WHERE member_id=?", m.getInt("member_id"));
		int removed = userOf(endPoint.trim());
		if (removed > -1) {
			activity(roomId, m.getInt("member_id"), ACTIVITY_LEFT, endPoint.trim(), removed);
		} else {
			activity(roomId, m.getInt("member_id"), ACTIVITY_LEFT, endPoint.trim());
		}
		return RESULT_OK;
	}

	/** A message of an active member; an empty one is refused. */
	int sendMessage(long userId, int roomId, String text) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me == null || text == null || text.trim().isEmpty()) return RESULT_FAILED;
		activity(roomId, me.getInt("member_id"), ACTIVITY_MESSAGE, text);
		return RESULT_OK;
	}

	int setRoomName(long userId, int roomId, String name) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me == null) return RESULT_FAILED;
		server.db().update("UPDATE tblimrooms SET room_name=? WHERE room_id=?", name == null ? "" : name, roomId);
		activity(roomId, me.getInt("member_id"), ACTIVITY_RENAMED, name == null ? "" : name);
		return RESULT_OK;
	}

	/** MemberTyping to the other members (the event names the member, not the room). */
	int setTyping(long userId, int roomId, boolean typing) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me == null) return RESULT_FAILED;
		toOthers(roomId, userId, HM550Message.event(HM550Codes.IM_MEMBERTYPING, 0, me.getInt("member_id"), typing));
		return RESULT_OK;
	}

	int observeRoom(long userId, int roomId) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me == null) return RESULT_FAILED;
		Db.Row last = server.db().queryOne("SELECT COALESCE(MAX(activity_id),0) AS last FROM tblimactivities WHERE activity_room_id=?", roomId);
		int lastId = last.getInt("last");
		server.db().update("UPDATE tblimmembers SET member_last_observed=? WHERE member_id=?", lastId, me.getInt("member_id"));
		toOthers(roomId, userId, HM550Message.event(HM550Codes.IM_ROOMOBSERVED, 0, me.getInt("member_id"), lastId));
		return RESULT_OK;
	}

	void setFlag(long userId, int roomId, String column, boolean value) throws Exception {
		Db.Row me = activeMember(roomId, userId);
		if (me != null) {
			server.db().update("UPDATE tblimmembers SET " + column + "=? WHERE member_id=?", value, me.getInt("member_id"));
		}
	}

	private void toOthers(int roomId, long userId, HM550Message ev) throws Exception {
		for (Db.Row m : activeMembers(roomId)) {
			int uid = userOf(m.getString("member_endpoint"));
			if (uid > -1 && uid != userId) server.sendToUser(uid, ev);
		}
	}

	private JSONObject memberJson(Db.Row m) {
		JSONObject o = new JSONObject();
		o.put("ID", m.getInt("member_id"));
		o.put("RoomID", m.getInt("member_room_id"));
		o.put("EndPoint", m.getString("member_endpoint"));
		o.put("IsActive", "t".equals(m.getString("member_active")) || "true".equals(m.getString("member_active")));
		o.put("IsSpy", "t".equals(m.getString("member_spy")) || "true".equals(m.getString("member_spy")));
		o.put("IsMuted", "t".equals(m.getString("member_muted")) || "true".equals(m.getString("member_muted")));
		o.put("LastObservedActivity", m.getInt("member_last_observed"));
		return o;
	}

	private JSONObject activityJson(Db.Row a) {
		JSONObject o = new JSONObject();
		o.put("ID", a.getInt("activity_id"));
		o.put("MemberID", a.getInt("activity_member_id"));
		o.put("Type", a.getInt("activity_type"));
		o.put("Time", time(a.getString("activity_time")));
		o.put("Data", a.getString("activity_data"));
		return o;
	}

	/** The user's active rooms with their active members and last message. */
	JSONArray roomList(long userId) throws Exception {
		JSONArray rooms = new JSONArray();
		for (Db.Row r : server.db().query("SELECT r.* FROM tblimrooms r JOIN tblimmembers m ON m.member_room_id=r.room_id"
				+ " WHERE r.room_active AND m.member_active AND m.member_endpoint=? ORDER BY r.room_id", address(userId))) {
			int roomId = r.getInt("room_id");
			JSONObject room = new JSONObject();
			room.put("ID", roomId);
			room.put("Name", r.getString("room_name"));
			room.put("IsActive", true);
			JSONArray members = new JSONArray();
			for (Db.Row m : activeMembers(roomId)) members.put(memberJson(m));
			room.put("Members", members);
			JSONObject entry = new JSONObject();
			entry.put("Room", room);
			Db.Row last = server.db().queryOne("SELECT * FROM tblimactivities WHERE activity_room_id=? AND activity_type=?"
					+ " ORDER BY activity_id DESC LIMIT 1", roomId, ACTIVITY_MESSAGE);
			if (last != null) entry.put("LastMessage", activityJson(last));
			entry.put("RoomCreatedTime", time(r.getString("room_created")));
			rooms.put(entry);
		}
		return rooms;
	}

	/** The room's last activities (at most limit, oldest first) for a member of the room. */
	JSONArray history(long userId, int roomId, int limit) throws Exception {
		JSONArray list = new JSONArray();
		if (server.db().queryOne("SELECT member_id FROM tblimmembers WHERE member_room_id=? AND member_endpoint=?",
				roomId, address(userId)) == null) {
			return list;
		}
		List<Db.Row> rows = server.db().query("SELECT * FROM tblimactivities WHERE activity_room_id=? ORDER BY activity_id DESC LIMIT ?",
				roomId, limit > 0 ? limit : 512);
		for (int i = rows.size() - 1; i >= 0; i--) list.put(activityJson(rows.get(i)));
		return list;
	}

	void history(Session s, HM550Message req) throws Exception {
		s.reply(req, RESULT_OK, publish(history(s.getUserId(), req.getInt(0), req.getInt(2))));
	}

	void members(Session s, HM550Message req) throws Exception {
		JSONArray list = new JSONArray();
		if (activeMember(req.getInt(0), s.getUserId()) != null) {
			for (Db.Row m : activeMembers(req.getInt(0))) list.put(memberJson(m));
		}
		s.reply(req, RESULT_OK, publish(list));
	}

	String listRooms() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Db.Row r : server.db().query("SELECT * FROM tblimrooms WHERE room_active ORDER BY room_id")) {
			List<String> eps = new ArrayList<String>();
			for (Db.Row m : activeMembers(r.getInt("room_id"))) eps.add(m.getString("member_endpoint"));
			sb.append("room ").append(r.getInt("room_id")).append(" '").append(r.getString("room_name")).append("' ").append(eps).append('\n');
		}
		return sb.length() == 0 ? "no rooms" : sb.toString().trim();
	}

	// ------------------------------------------------------------------ channels

	private void toInternal(Channel ch, HM550Message ev, String... alsoTo) {
		Set<String> to = new LinkedHashSet<String>(ch.participants.keySet());
		for (String a : alsoTo) to.add(a);
		for (String p : to) {
			int uid = userOf(p);
			if (uid > -1) server.sendToUser(uid, ev);
		}
	}

	void channelCreate(Session s, HM550Message req) throws Exception {
		Channel ch = new Channel("ch" + channelIds.incrementAndGet());
		String me = address(s.getUserId());
		synchronized (ch) {
			ch.participants.put(me, displayName(me));
		}
		channels.put(ch.id, ch);
		s.reply(req, RESULT_OK, ch.id);
		server.sendToUser(s.getUserId(), HM550Message.event(HM550Codes.IM_CHANNELPARTICIPANTADDED, 0, ch.id, me, ch.participants.get(me)));
	}

	/** Adds a participant (by a participant of the channel); the newcomer learns the others. */
	synchronized void channelAdd(long byUser, String channelId, String participant) throws Exception {
		Channel ch = channels.get(channelId);
		String p = participant.trim();
		if (ch == null || !ch.participants.containsKey(address(byUser)) || ch.participants.containsKey(p)) return;
		if (userOf(p) < 0 && !p.startsWith("xmpp:")) return;
		int uid = userOf(p);
		if (uid > -1) {
			for (Map.Entry<String, String> e : ch.participants.entrySet()) {
				server.sendToUser(uid, HM550Message.event(HM550Codes.IM_CHANNELPARTICIPANTADDED, 0, ch.id, e.getKey(), e.getValue()));
			}
		}
		ch.participants.put(p, displayName(p));
		toInternal(ch, HM550Message.event(HM550Codes.IM_CHANNELPARTICIPANTADDED, 0, ch.id, p, ch.participants.get(p)));
	}

	synchronized void channelRemove(long byUser, String channelId, String participant) {
		Channel ch = channels.get(channelId);
		String p = participant.trim();
		if (ch == null || !ch.participants.containsKey(address(byUser)) || !ch.participants.containsKey(p)) return;
		ch.participants.remove(p);
		toInternal(ch, HM550Message.event(HM550Codes.IM_CHANNELPARTICIPANTREMOVED, 0, ch.id, p), p);
		if (ch.participants.keySet().stream().noneMatch(a -> userOf(a) > -1)) channels.remove(ch.id);
	}

	synchronized void channelDestroy(long byUser, String channelId) {
		Channel ch = channels.get(channelId);
		if (ch == null || !ch.participants.containsKey(address(byUser))) return;
		for (String p : new ArrayList<String>(ch.participants.keySet())) {
			toInternal(ch, HM550Message.event(HM550Codes.IM_CHANNELPARTICIPANTREMOVED, 0, ch.id, p));
		}
		channels.remove(ch.id);
	}

	/** A text of a participant to everyone in the channel; external participants get it on the log. */
	synchronized void channelSend(String from, String channelId, String text) {
		Channel ch = channels.get(channelId);
		if (ch == null || !ch.participants.containsKey(from) || text == null || text.trim().isEmpty()) return;
		toInternal(ch, HM550Message.event(HM550Codes.IM_CHANNELMESSAGE, 0, ch.id, from, time(new Date()), text));
		for (String p : ch.participants.keySet()) {
			if (p.startsWith("xmpp:") && !p.equals(from)) server.log("xmpp " + from + " -> " + p + " [" + ch.id + "]: " + text);
		}
	}

	/** An external contact writes to a user: in their two-party channel, opened when there is none. */
	synchronized String say(long userId, String address, String text) throws Exception {
		String ext = xmppAddress(address);
		String me = address(userId);
		Channel found = null;
		for (Channel ch : channels.values()) {
			if (ch.participants.size() == 2 && ch.participants.containsKey(ext) && ch.participants.containsKey(me)) found = ch;
		}
		if (found == null) {
			found = new Channel("ch" + channelIds.incrementAndGet());
			found.participants.put(ext, bare(ext));
			found.participants.put(me, displayName(me));
			channels.put(found.id, found);
			for (Map.Entry<String, String> e : found.participants.entrySet()) {
				server.sendToUser(userId, HM550Message.event(HM550Codes.IM_CHANNELPARTICIPANTADDED, 0, found.id, e.getKey(), e.getValue()));
			}
		}
		channelSend(ext, found.id, text);
		return "sent in " + found.id;
	}

	// ------------------------------------------------------------------ subscriptions

	private void statusEvent(long userId, int id, int out, int in) {
		server.sendToUser(userId, HM550Message.event(HM550Codes.IM_SUBSCRIPTIONSTATUS, 0, id, out, in));
	}

	/** Both directions subscribed and the contact available. */
	private void subscribed(long userId, int id) throws Exception {
		server.db().update("UPDATE tblxmppsubscriptions SET xmpp_subscription_status_out=2, xmpp_subscription_status_in=2,"
				+ " xmpp_presence_status=?, xmpp_presence_status_text='' WHERE xmpp_sequence=?", PRESENCE_AVAILABLE, id);
		statusEvent(userId, id, 2, 2);
		server.sendToUser(userId, HM550Message.event(HM550Codes.IM_CONTACTPRESENCE, 0, id, PRESENCE_AVAILABLE, ""));
	}

	private void removed(long userId, int id) throws Exception {
		server.db().update("DELETE FROM tblxmppsubscriptions WHERE xmpp_sequence=?", id);
		statusEvent(userId, id, 0, 0);
	}

	private Db.Row subscription(long userId, int id) throws Exception {
		return server.db().queryOne("SELECT * FROM tblxmppsubscriptions WHERE xmpp_sequence=? AND xmpp_user_id=?", id, userId);
	}

	/** The user's pending request goes out: the contact accepts, or declines when marked so. */
	void subscriptionReload(long userId, int id) throws Exception {
		Db.Row row = subscription(userId, id);
		if (row == null || row.getInt("xmpp_subscription_status_out") != 1) return;
		String address = bare(row.getString("xmpp_address")).toLowerCase();
		if (declining.remove(address)) {
			server.log("xmpp " + address + " declines the request of user " + userId);
			removed(userId, id);
		} else {
			server.log("xmpp " + address + " accepts the request of user " + userId);
			subscribed(userId, id);
		}
	}

	/** mode 0: the user's answer to the contact's request; mode 1: the user's own subscription. */
	void subscriptionAction(long userId, int id, int value, int mode) throws Exception {
		Db.Row row = subscription(userId, id);
		if (row == null) return;
		if (value == 1 && (mode == 1 || row.getInt("xmpp_subscription_status_in") == 1)) {
			subscribed(userId, id);
		} else if (value == 0) {
			removed(userId, id);
		}
	}

	String request(long userId, String address) throws Exception {
		String ext = xmppAddress(address);
		Db.Row row = server.db().queryOne("SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=? AND lower(xmpp_address)=lower(?)", userId, ext);
		int id;
		if (row != null) {
			id = row.getInt("xmpp_sequence");
			server.db().update("UPDATE tblxmppsubscriptions SET xmpp_subscription_status_in=1 WHERE xmpp_sequence=?", id);
			statusEvent(userId, id, row.getInt("xmpp_subscription_status_out"), 1);
		} else {
			id = (int) server.db().nextval("tblxmppsubscriptions_xmpp_sequence_seq");
			server.db().update("INSERT INTO tblxmppsubscriptions (xmpp_sequence, xmpp_user_id, xmpp_address, xmpp_subscription_status_in)"
					+ " VALUES (?,?,?,1)", id, userId, ext);
			statusEvent(userId, id, 0, 1);
		}
		return "subscription request " + id + " from " + ext;
	}

	String presence(String address, int status, String text) throws Exception {
		String ext = xmppAddress(address);
		List<Db.Row> rows = server.db().query("SELECT * FROM tblxmppsubscriptions WHERE lower(xmpp_address)=lower(?)"
				+ " AND xmpp_subscription_status_out=2", ext);
		for (Db.Row r : rows) {
			server.db().update("UPDATE tblxmppsubscriptions SET xmpp_presence_status=?, xmpp_presence_status_text=? WHERE xmpp_sequence=?",
					status, text, r.getInt("xmpp_sequence"));
			server.sendToUser(r.getInt("xmpp_user_id"), HM550Message.event(HM550Codes.IM_CONTACTPRESENCE, 0,
					r.getInt("xmpp_sequence"), status, text));
		}
		return rows.size() + " subscriber(s) told";
	}

	// ------------------------------------------------------------------ servers

	private String domain() throws Exception {
		String d = server.db().config("xmpp_domain");
		return d == null || d.isEmpty() ? server.setting("hm550.bind") : d;
	}

	private List<HM550Message> serverEvents() throws Exception {
		List<HM550Message> events = new ArrayList<HM550Message>();
		for (Db.Row r : server.db().query("SELECT DISTINCT user_site_id FROM tblusers ORDER BY user_site_id")) {
			events.add(HM550Message.event(HM550Codes.IM_SERVERSTATUS, 0, domain(), xmppServerAlive, r.getInt("user_site_id")));
		}
		return events;
	}

	void serverStates(Session s) throws Exception {
		for (HM550Message ev : serverEvents()) s.send(ev);
	}

	String setServerAlive(boolean alive) throws Exception {
		xmppServerAlive = alive;
		for (HM550Message ev : serverEvents()) server.broadcast(ev);
		return "XMPP server " + (alive ? "up" : "down");
	}
}
