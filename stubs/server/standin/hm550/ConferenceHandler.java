// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the conference
// requests of the stand-in. Rooms run with no telephony behind them: starting a room "calls" its
// outbound participants (they connect a second later), dial-ins are simulated by a command.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.backend.conference.RecurrenceCalculator;
import evralio.vsl.backend.conference.RecurrenceException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Conference requests. The clients keep rooms and participants in tblconferencerooms /
 * tblconferenceparticipants / tblconferenceexceptions themselves; this side keeps the live state
 * there (cr_status, cr_recording, cr_end_time, part_status, part_invite_status) and tells the users
 * concerned (the owner and the internal participants) by events.
 * <ul>
 * <li>Conference_RoomReload(room): the room's rows changed: RoomChanged(room) to everyone concerned
 * before and after; a running room calls its new outbound participants; a room deleted while
 * running is ended.</li>
 * <li>Conference_RoomSendInvitation(room, part, app): marks the invitation of part (0 = all) as sent
 * (part_invite_status) and logs it; no mail leaves the stand-in.</li>
 * <li>Conference_RoomStart / RoomStop(delay s) / RoomExtend(seconds) / RoomRecord(on):
 * RoomStatusChanged(room, status, seconds left, recording). A room ends by itself at its end time;
 * a stopped ad hoc room is deleted.</li>
 * <li>Conference_ParticipantDisconnect / Reconnect / Bypass: ParticipantStatusChanged(room, part,
 * status).</li>
 * <li>Conference_ResourceManagement_QueryResourceRecurrence[Exceptions] and StopResourceMonitor: the
 * resource monitor: the bookings in a time window, or for a planned conference each occurrence
 * with its conflict status (1 free, 2 too many participant channels, 4 no room left), as
 * ConferenceMonitorItem events.</li>
 * </ul>
 * Commands: conf-list, conf-part (a participant's line changes, e.g. someone dials in).
 */
public class ConferenceHandler {

	/** Seconds an outbound participant takes to answer. */
	static final int ANSWER_DELAY = 1;

	private final HM550Server server;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "ConferenceTimer");
		t.setDaemon(true);
		return t;
	});
	/** The users concerned by each room when last seen (to reach them after a change). */
	private final Map<Integer, Set<Long>> concerned = new HashMap<Integer, Set<Long>>();
	private final Map<Integer, ScheduledFuture<?>> endTimers = new HashMap<Integer, ScheduledFuture<?>>();
	private final AtomicInteger monitorIds = new AtomicInteger();

	ConferenceHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(final HM550Server server) {
		final ConferenceHandler h = new ConferenceHandler(server);
		server.register(HM550Codes.CONFERENCE_ROOMRELOAD, (s, req) -> h.reload(req.getInt(0)));
		server.register(HM550Codes.CONFERENCE_ROOMSENDINVITATION, (s, req) -> h.invite(req.getInt(0), req.getInt(1)));
		server.register(HM550Codes.CONFERENCE_ROOMSTART, (s, req) -> h.start(req.getInt(0)));
		server.register(HM550Codes.CONFERENCE_ROOMSTOP, (s, req) -> h.stop(req.getInt(0), req.getInt(1)));
		server.register(HM550Codes.CONFERENCE_ROOMEXTEND, (s, req) -> h.extend(req.getInt(0), req.getInt(1)));
		server.register(HM550Codes.CONFERENCE_ROOMRECORD, (s, req) -> h.record(req.getInt(0), req.getBoolean(1)));
		server.register(HM550Codes.CONFERENCE_PARTICIPANTDISCONNECT, (s, req) -> h.setPartStatus(req.getInt(0), req.getInt(1), 6));
		server.register(HM550Codes.CONFERENCE_PARTICIPANTRECONNECT, (s, req) -> h.call(req.getInt(0), req.getInt(1)));
		server.register(HM550Codes.CONFERENCE_PARTICIPANTBYPASS, (s, req) -> {
			Db.Row p = server.db().queryOne("SELECT part_status FROM tblconferenceparticipants WHERE part_id=? AND part_room_id=?", req.getInt(1), req.getInt(0));
			if (p != null && p.getInt("part_status") == 4) {
				h.setPartStatus(req.getInt(0), req.getInt(1), 3);
			}
		});
		server.register(HM550Codes.CONFERENCE_QUERYRESOURCERECURRENCE, (s, req) -> {
			if (req.getInt(5) == -1) {
				h.bookings(s, req);
			} else {
				h.conflicts(s, req, null);
			}
		});
		server.register(HM550Codes.CONFERENCE_QUERYRESOURCERECURRENCEEXCEPTIONS, (s, req) -> h.conflicts(s, req, req.getByteArray(10)));
		// Every answer is sent at once, so a monitor has nothing left to stop.
		server.register(HM550Codes.CONFERENCE_STOPRESOURCEMONITOR, (s, req) -> s.reply(req, true));

		server.addCommand("conf-list", "conf-list  the conference rooms and their participants", args -> h.list());
		server.addCommand("conf-part", "conf-part <room> <part> <status>  a participant's line changes (3 connected, 4 entering the PIN, 0 hung up)",
				args -> {
					h.setPartStatus(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
					return "ok";
				});
	}

	// ------------------------------------------------------------------ rooms

	synchronized void reload(int roomId) throws Exception {
		Set<Long> users = usersOf(roomId);
		Db.Row room = room(roomId);
		if (room == null) {
			cancelEnd(roomId);
			CollaborationHandler.roomEnded(server, roomId);
		} else if (room.getInt("cr_status") == 3) {
			for (Db.Row p : server.db().query("SELECT part_id FROM tblconferenceparticipants WHERE part_room_id=? AND part_outbound=1 AND part_status=0", roomId)) {
				call(roomId, p.getInt("part_id"));
			}
		}
		users.addAll(usersOf(roomId));
		send(users, HM550Message.event(HM550Codes.CONFERENCE_ROOMCHANGED, 0, roomId));
		server.log("conference room " + roomId + (room == null ? " removed" : " changed") + ", told users " + users);
	}

	synchronized void invite(int roomId, int partId) throws Exception {
		List<Db.Row> parts = partId == 0
				? server.db().query("SELECT part_id, part_email FROM tblconferenceparticipants WHERE part_room_id=?", roomId)
				: server.db().query("SELECT part_id, part_email FROM tblconferenceparticipants WHERE part_room_id=? AND part_id=?", roomId, partId);
		for (Db.Row p : parts) {
			server.db().update("UPDATE tblconferenceparticipants SET part_invite_status=? WHERE part_id=?", "sent", p.getInt("part_id"));
			server.log("conference room " + roomId + ": invitation for participant " + p.getInt("part_id") + " <" + p.getString("part_email") + ">");
		}
		send(usersOf(roomId), HM550Message.event(HM550Codes.CONFERENCE_ROOMCHANGED, 0, roomId));
	}

	synchronized void start(int roomId) throws Exception {
		Db.Row room = room(roomId);
		if (room == null || room.getInt("cr_status") == 3) {
			return;
		}
		Db.Row running = server.db().queryOne("SELECT COUNT(*) AS n FROM tblconferencerooms WHERE cr_status IN (2,3)");
		if (running != null && running.getInt("n") >= ConferenceManager.MAX_CONFERENCE) {
			server.log("conference room " + roomId + " not started: all " + ConferenceManager.MAX_CONFERENCE + " rooms run");
			status(roomId);
			return;
		}
		int type = room.getInt("cr_type");
		long now = System.currentTimeMillis() / 1000L;
		long end = 0;
		if (type != 2 && type != 3 && type != 4) {
			ConferenceRecurrenceModel r = recurrence(room);
			int length = r.getDuration() > 0 ? r.getDuration() : 3600;
			end = now + length;
		}
		server.db().update("UPDATE tblconferencerooms SET cr_status=2, cr_end_time=?, cr_recording=? WHERE cr_id=?", end, room.getInt("cr_auto_record"), roomId);
		status(roomId);
		server.db().update("UPDATE tblconferencerooms SET cr_status=3 WHERE cr_id=?", roomId);
		status(roomId);
		if (end > 0) {
			scheduleEnd(roomId, end - now);
		}
		for (Db.Row p : server.db().query("SELECT part_id FROM tblconferenceparticipants WHERE part_room_id=? AND part_outbound=1", roomId)) {
			call(roomId, p.getInt("part_id"));
		}
		server.log("conference room " + roomId + " started" + (end > 0 ? ", ends in " + (end - now) + " s" : ""));
	}

	synchronized void stop(final int roomId, int delay) throws Exception {
		Db.Row room = room(roomId);
		if (room == null || room.getInt("cr_status") == 0) {
			return;
		}
		if (delay > 0) {
			server.db().update("UPDATE tblconferencerooms SET cr_status=1 WHERE cr_id=?", roomId);
			status(roomId);
			scheduleEnd(roomId, delay);
			return;
		}
		end(roomId);
	}

	/** Ends a room: everyone hangs up; an ad hoc room is deleted afterwards. */
	synchronized void end(int roomId) throws Exception {
		cancelEnd(roomId);
		Db.Row room = room(roomId);
		if (room == null) {
			return;
		}
		for (Db.Row p : server.db().query("SELECT part_id FROM tblconferenceparticipants WHERE part_room_id=? AND part_status<>0", roomId)) {
			setPartStatus(roomId, p.getInt("part_id"), 0);
		}
		server.db().update("UPDATE tblconferencerooms SET cr_status=0, cr_end_time=0, cr_recording=0 WHERE cr_id=?", roomId);
		status(roomId);
		CollaborationHandler.roomEnded(server, roomId);
		if (room.getInt("cr_type") == 100) {
			Set<Long> users = usersOf(roomId);
			server.db().update("DELETE FROM tblconferenceparticipants WHERE part_room_id=?", roomId);
			server.db().update("DELETE FROM tblconferencerooms WHERE cr_id=?", roomId);
			send(users, HM550Message.event(HM550Codes.CONFERENCE_ROOMCHANGED, 0, roomId));
		}
		server.log("conference room " + roomId + " ended");
	}

	synchronized void extend(int roomId, int seconds) throws Exception {
		Db.Row room = room(roomId);
		if (room == null || seconds <= 0 || room.getInt("cr_status") != 3 || room.getLong("cr_end_time") == 0) {
			return;
		}
		long end = room.getLong("cr_end_time") + seconds;
		server.db().update("UPDATE tblconferencerooms SET cr_end_time=? WHERE cr_id=?", end, roomId);
		scheduleEnd(roomId, end - System.currentTimeMillis() / 1000L);
		status(roomId);
	}

	synchronized void record(int roomId, boolean on) throws Exception {
		Db.Row room = room(roomId);
		if (room == null || room.getInt("cr_status") != 3) {
			return;
		}
		server.db().update("UPDATE tblconferencerooms SET cr_recording=? WHERE cr_id=?", on ? 1 : 0, roomId);
		status(roomId);
	}

	private void scheduleEnd(final int roomId, long seconds) {
		cancelEnd(roomId);
		endTimers.put(roomId, timer.schedule(() -> {
			try {
				end(roomId);
			} catch (Exception ex) {
				server.log("conference room " + roomId + ": " + ex);
			}
		}, Math.max(0, seconds), TimeUnit.SECONDS));
	}

	private void cancelEnd(int roomId) {
		ScheduledFuture<?> f = endTimers.remove(roomId);
		if (f != null) {
			f.cancel(false);
		}
	}

	/** Sends the room's state to everyone concerned. */
	private void status(int roomId) throws Exception {
		Db.Row room = room(roomId);
		if (room == null) {
			return;
		}
		long end = room.getLong("cr_end_time");
		int remain = end > 0 ? (int) Math.max(0, end - System.currentTimeMillis() / 1000L) : -1;
		send(usersOf(roomId), HM550Message.event(HM550Codes.CONFERENCE_ROOMSTATUSCHANGED, 0, roomId, room.getInt("cr_status"), remain,
				room.getInt("cr_recording") != 0));
	}

	// ------------------------------------------------------------------ participants

	/** Calls a participant of a running room: calling, then connected (authenticating first when a PIN is asked). */
	synchronized void call(final int roomId, final int partId) throws Exception {
		Db.Row room = room(roomId);
		if (room == null || room.getInt("cr_status") != 3) {
			return;
		}
		setPartStatus(roomId, partId, 1);
		timer.schedule(() -> {
			try {
				synchronized (ConferenceHandler.this) {
					Db.Row p = server.db().queryOne("SELECT part_status FROM tblconferenceparticipants WHERE part_id=?", partId);
					Db.Row r = room(roomId);
					if (p != null && p.getInt("part_status") == 1 && r != null && r.getInt("cr_status") == 3) {
						setPartStatus(roomId, partId, 3);
					}
				}
			} catch (Exception ex) {
				server.log("conference room " + roomId + ": " + ex);
			}
		}, ANSWER_DELAY, TimeUnit.SECONDS);
	}

	synchronized void setPartStatus(int roomId, int partId, int status) throws Exception {
		if (server.db().update("UPDATE tblconferenceparticipants SET part_status=? WHERE part_id=? AND part_room_id=?", status, partId, roomId) == 0) {
			return;
		}
		send(usersOf(roomId), HM550Message.event(HM550Codes.CONFERENCE_PARTICIPANTSTATUSCHANGED, 0, roomId, partId, status));
	}

	// ------------------------------------------------------------------ resource monitor

	/** All bookings between the request's start and end: one item per occurrence. */
	void bookings(Session s, HM550Message req) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
		Date from = sdf.parse(req.getString(2) + " " + req.getString(1));
		Date to = sdf.parse(req.getString(4) + " " + req.getString(3));
		int monitor = monitorIds.incrementAndGet();
		s.reply(req, 0, monitor);
		List<Object[]> items = new ArrayList<Object[]>();
		for (Booking b : bookings(0)) {
			for (Date d : b.starts) {
				if (d.getTime() + b.length * 1000L > from.getTime() && d.before(to)) {
					items.add(item(monitor, b, d, b.parts, 1));
				}
			}
		}
		sendItems(s, monitor, items);
	}

	/**
	 * Each occurrence of the planned conference (exceptions applied) with its conflict status
	 * against the other rooms' bookings.
	 */
	void conflicts(Session s, HM550Message req, byte[] exceptions) throws Exception {
		ConferenceRecurrenceModel r = new ConferenceRecurrenceModel();
		r.setTmStart(req.getString(1));
		r.setDtStart(req.getString(2));
		r.setTmEnd(req.getString(3));
		r.setDtEnd(req.getString(4));
		r.setPattern(req.getInt(5));
		r.setParam(req.getInt(6));
		r.setParam1(req.getString(7));
		r.setParam2(req.getString(8));
		r.setParam3(req.getString(9));
		int n = req.getUnitCount();
		int roomId = req.getInt(n - 2);
		int partNum = req.getInt(n - 1);
		if (exceptions != null) {
			r.getExceptions().addAll(decodeExceptions(exceptions));
		}
		int monitor = monitorIds.incrementAndGet();
		s.reply(req, 0, monitor);
		Booking planned = new Booking(roomId, 0, 0, false, partNum, r.getPattern() == 5 ? 2 : 0);
		planned.length = r.getDuration();
		if (r.getPattern() == 5) {
			// a permanent room is checked from now on, for one day
			planned.starts.add(new Date());
			planned.length = 24 * 3600;
		} else {
			RecurrenceCalculator cal = new RecurrenceCalculator(null, r, true);
			for (Date d : cal.getRecurrences()) {
				if (d.getTime() + planned.length * 1000L > System.currentTimeMillis()) {
					planned.starts.add(d);
				}
				if (planned.starts.size() >= 200) {
					break;
				}
			}
		}
		List<Booking> others = bookings(roomId);
		List<Object[]> items = new ArrayList<Object[]>();
		for (Date d : planned.starts) {
			long a = d.getTime();
			long b = a + planned.length * 1000L;
			int rooms = 1;
			int parts = partNum;
			for (Booking o : others) {
				if (o.overlaps(a, b)) {
					rooms++;
					parts += o.parts;
				}
			}
			int conflict = rooms > ConferenceManager.MAX_CONFERENCE ? 4 : parts > ConferenceManager.MAX_TOTAL_PARTICIPANTS ? 2 : 1;
			items.add(item(monitor, planned, d, parts, conflict));
		}
		sendItems(s, monitor, items);
	}

	/** The exceptions as the client packs them: flag (1 delete), old start, [new start], 4-byte Unix seconds. */
	static List<RecurrenceException> decodeExceptions(byte[] b) {
		List<RecurrenceException> l = new ArrayList<RecurrenceException>();
		int i = 0;
		while (i + 5 <= b.length) {
			boolean delete = b[i] == 1;
			Date old = new Date(readInt(b, i + 1) * 1000L);
			i += 5;
			Date moved = null;
			if (!delete && i + 4 <= b.length) {
				moved = new Date(readInt(b, i) * 1000L);
				i += 4;
			}
			l.add(new RecurrenceException(0, old, moved, delete));
		}
		return l;
	}

	private static long readInt(byte[] b, int i) {
		return ((b[i] & 0xFFL) << 24) | ((b[i + 1] & 0xFFL) << 16) | ((b[i + 2] & 0xFFL) << 8) | (b[i + 3] & 0xFFL);
	}

	private Object[] item(int monitor, Booking b, Date start, int parts, int conflict) {
		return new Object[] {monitor, b.roomId, 0, b.active, b.roomType, b.ownerId,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start), b.length, parts, 1, 0, conflict, 0};
	}

	/** The items, the last one flagged; with none, one dummy item (room 0, type 1) ends the list. */
	private void sendItems(Session s, int monitor, List<Object[]> items) {
		if (items.isEmpty()) {
			items.add(new Object[] {monitor, 0, 0, false, 1, 0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 0, 0, 0, 0, 1, 0});
		}
		items.get(items.size() - 1)[12] = 1;
		for (Object[] it : items) {
			s.event(HM550Codes.CONFERENCE_MONITORITEM, 0, it);
		}
	}

	/** One room's occurrences. roomType: 2 permanent, 0 otherwise (as the scheduler draws them). */
	static class Booking {
		final int roomId;
		final int ownerId;
		final int roomType;
		final boolean active;
		final int parts;
		int length;
		final List<Date> starts = new ArrayList<Date>();

		Booking(int roomId, int ownerId, int roomType, boolean active, int parts, int scheduleType) {
			this.roomId = roomId;
			this.ownerId = ownerId;
			this.roomType = scheduleType == 2 ? 2 : roomType;
			this.active = active;
			this.parts = parts;
		}

		boolean overlaps(long a, long b) {
			if (roomType == 2) {
				return true;
			}
			for (Date d : starts) {
				if (d.getTime() < b && d.getTime() + length * 1000L > a) {
					return true;
				}
			}
			return false;
		}
	}

	/** The bookings of every active room except the one given (ad hoc rooms only while they run). */
	List<Booking> bookings(int exceptRoom) throws Exception {
		List<Booking> l = new ArrayList<Booking>();
		for (Db.Row room : server.db().query("SELECT r.*, (SELECT COUNT(*) FROM tblconferenceparticipants p WHERE p.part_room_id=r.cr_id) AS parts "
				+ "FROM tblconferencerooms r WHERE r.cr_id<>? AND r.cr_active=1", exceptRoom)) {
			int type = room.getInt("cr_type");
			boolean permanent = type == 2 || type == 3;
			Booking b = new Booking(room.getInt("cr_id"), room.getInt("cr_owner_id"), 0, true, room.getInt("parts"), permanent ? 2 : 0);
			if (type == 100) {
				if (room.getInt("cr_status") != 3) {
					continue;
				}
				long end = room.getLong("cr_end_time");
				b.starts.add(new Date());
				b.length = (int) Math.max(60, end - System.currentTimeMillis() / 1000L);
			} else if (permanent || type == 4) {
				b.starts.add(new Date());
				b.length = 24 * 3600;
			} else {
				ConferenceRecurrenceModel r = recurrence(room);
				for (Db.Row e : server.db().query("SELECT * FROM tblconferenceexceptions WHERE ce_room_id=?", b.roomId)) {
					long moved = e.getLong("ce_new_time");
					r.getExceptions().add(new RecurrenceException(e.getInt("ce_id"), new Date(e.getLong("ce_old_time") * 1000L),
							moved > 0 ? new Date(moved * 1000L) : null, e.getInt("ce_delete") != 0));
				}
				b.length = r.getDuration();
				b.starts.addAll(new RecurrenceCalculator(null, r, true).getRecurrences());
			}
			l.add(b);
		}
		return l;
	}

	// ------------------------------------------------------------------ helpers

	private Db.Row room(int roomId) throws Exception {
		return server.db().queryOne("SELECT * FROM tblconferencerooms WHERE cr_id=?", roomId);
	}

	private static ConferenceRecurrenceModel recurrence(Db.Row room) {
		ConferenceRecurrenceModel r = new ConferenceRecurrenceModel();
		r.setDtStart(room.getString("cr_dt_start"));
		r.setTmStart(room.getString("cr_tm_start"));
		r.setDtEnd(room.getString("cr_dt_end"));
		r.setTmEnd(room.getString("cr_tm_end"));
		r.setPattern(room.getInt("cr_pattern"));
		r.setParam(room.getInt("cr_param"));
		r.setParam1(room.getString("cr_param1"));
		r.setParam2(room.getString("cr_param2"));
		r.setParam3(room.getString("cr_param3"));
		return r;
	}

	/** The owner and the internal participants of the room (also those seen before, for a room just changed; everyone logged in for a removed room never seen). */
	synchronized Set<Long> usersOf(int roomId) throws Exception {
		Set<Long> users = new HashSet<Long>();
		Db.Row room = room(roomId);
		if (room != null) {
			users.add(room.getLong("cr_owner_id"));
			for (Db.Row p : server.db().query("SELECT part_entry_id FROM tblconferenceparticipants WHERE part_room_id=? AND part_source=0", roomId)) {
				try {
					users.add(Long.parseLong(p.getString("part_entry_id")));
				} catch (NumberFormatException ex) {
					// not a user id
				}
			}
		}
		Set<Long> before = concerned.put(roomId, new HashSet<Long>(users));
		if (before != null) {
			users.addAll(before);
		}
		if (room == null) {
			concerned.remove(roomId);
			if (before == null) {
				// removed before this stand-in saw its users, whose rows are gone with it: tell everyone
				for (Session s : server.sessions()) {
					if (s.isLoggedIn()) {
						users.add((long) s.getUserId());
					}
				}
			}
		}
		return users;
	}

	private void send(Set<Long> users, HM550Message m) {
		for (Long u : users) {
			server.sendToUser(u, m);
		}
	}

	String list() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Db.Row r : server.db().query("SELECT * FROM tblconferencerooms ORDER BY cr_id")) {
			sb.append(r.getInt("cr_id")).append(' ').append(r.getString("cr_name")).append(" type ").append(r.getInt("cr_type"))
					.append(" owner ").append(r.getInt("cr_owner_id")).append(" status ").append(r.getInt("cr_status")).append('\n');
			for (Db.Row p : server.db().query("SELECT * FROM tblconferenceparticipants WHERE part_room_id=? ORDER BY part_id", r.getInt("cr_id"))) {
				sb.append("  ").append(p.getInt("part_id")).append(' ').append(p.getString("part_name")).append(' ')
						.append(p.getString("part_dial_num")).append(" status ").append(p.getInt("part_status")).append('\n');
			}
		}
		return sb.length() == 0 ? "no conference rooms" : sb.toString().trim();
	}
}
