// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the call-control
// requests of the stand-in. There are no phones: a call is bookkeeping of two parties, and every
// change is told to the clients of the users taking part; external parties are played on the
// console (call / answer / hangup commands).
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Call control.
 * <ul>
 * <li>CallControl_MakeCall(device): the number (a leading U/T/N origin mark is dropped) is an active
 * user's extension (internal) or an external number. Result (connection id, 0), or (0, 1) for an
 * empty number. The caller's clients get CallStateChanged 4 (dialing, with the make-call request id)
 * and then 1 (outbound: ringing at the other end), an internal callee's clients CallStateChanged 1
 * (ringing). An external callee is answered or hung
 * up with the console commands.</li>
 * <li>AnswerCall: both parties 2 (connected) and CallEstablished. ReleaseCall: both parties 3, then
 * CallCleared; each internal party gets its journal row (tblcallhistory): an unanswered inbound call
 * is missed and open.</li>
 * <li>HoldCall: the holder 7, the other 6; RetrieveCall: both 2 again. ParkCall: the parker 10 with a
 * park slot; UnparkCall: back to 2.</li>
 * <li>SingleStepTransferCall(call, number): the transferring party leaves, the other party now
 * calls number. ConsultationCall(call, number): the call is held and a new call to number is made
 * (its events carry the consultation request id). TransferCall(a, b): the two other parties are
 * joined in call a, the transferring party leaves both. ReconnectCall(a, b): b is released, a
 * retrieved.</li>
 * <li>TransferToVoiceMail(call, user): the call ends in that user's voicemail (journal attribute 1).
 * PickupCall(extension): the caller of the call ringing at extension is connected to the requester
 * (journal attribute 2).</li>
 * <li>StartRecordCall: result 0 for a connected call unless tblconfig live_record_disabled is 1.</li>
 * <li>SetActiveDevice(device, ring active only): stored in tblusers (an empty device is the user's
 * extension); every client reads the user again (OfficeStatusChanged).</li>
 * </ul>
 * Every state change of an internal party also sets its phone's device state (1 dialing, 6 ringing,
 * 7 talking, 8 held, 15 conference, 0 idle). Commands: call, answer, hangup, calls.
 */
public class CallHandler {

	/** One side of a call: an internal user (userId > 0) or an external number. */
	static final class Party {
		int userId;
		String number;
		boolean outbound;
		int state;
		int parkSlot;
		String original = "";
		String originalFor = "";
		int attribute;
		String param = "";
		long requestId;
		boolean connectedOnce;

		Party(int userId, String number, boolean outbound, int state) {
			this.userId = userId;
			this.number = number;
			this.outbound = outbound;
			this.state = state;
		}

		boolean internal() {
			return userId > 0;
		}
	}

	/** A call between two parties; a and b keep their places, the other of one is the other. */
	static final class Call {
		final int id;
		Party a;
		Party b;
		Date start = new Date();
		Date connected;

		Call(int id, Party a, Party b) {
			this.id = id;
			this.a = a;
			this.b = b;
		}

		Party other(Party p) {
			return p == a ? b : a;
		}

		Party ofUser(int userId) {
			if (a != null && a.userId == userId) {
				return a;
			}
			if (b != null && b.userId == userId) {
				return b;
			}
			return null;
		}
	}

	private final HM550Server server;
	private final Map<Integer, Call> calls = new TreeMap<Integer, Call>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final AtomicInteger parkSlots = new AtomicInteger(0);

	CallHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(final HM550Server server) {
		final CallHandler h = new CallHandler(server);
		server.register(HM550Codes.CALLCONTROL_MAKECALL, (s, req) -> h.makeCall(s, req));
		server.register(HM550Codes.CALLCONTROL_ANSWERCALL, (s, req) -> h.answer(s.getUserId(), req.getInt(0)));
		server.register(HM550Codes.CALLCONTROL_RELEASECALL, (s, req) -> h.release(s.getUserId(), req.getInt(0), 0));
		server.register(HM550Codes.CALLCONTROL_HOLDCALL, (s, req) -> h.hold(s.getUserId(), req.getInt(0)));
		server.register(HM550Codes.CALLCONTROL_RETRIEVECALL, (s, req) -> h.retrieve(s.getUserId(), req.getInt(0)));
		server.register(HM550Codes.CALLCONTROL_PARKCALL, (s, req) -> h.park(s.getUserId(), req.getInt(0)));
		server.register(HM550Codes.CALLCONTROL_UNPARKCALL, (s, req) -> h.retrieve(s.getUserId(), req.getInt(0)));
		server.register(HM550Codes.CALLCONTROL_SINGLESTEPTRANSFERCALL,
				(s, req) -> h.blindTransfer(s.getUserId(), req.getInt(0), req.getString(1)));
		server.register(HM550Codes.CALLCONTROL_CONSULTATIONCALL, (s, req) -> h.consult(s, req));
		server.register(HM550Codes.CALLCONTROL_TRANSFERCALL, (s, req) -> h.join(s.getUserId(), req.getInt(0), req.getInt(1)));
		server.register(HM550Codes.CALLCONTROL_RECONNECTCALL, (s, req) -> h.reconnect(s.getUserId(), req.getInt(0), req.getInt(1)));
		server.register(HM550Codes.CALLCONTROL_TRANSFERTOVOICEMAIL, (s, req) -> h.toVoicemail(s.getUserId(), req.getInt(0), req.getInt(1)));
		server.register(HM550Codes.CALLCONTROL_PICKUPCALL, (s, req) -> h.pickup(s.getUserId(), req.getString(0)));
		server.register(HM550Codes.CALLCONTROL_SETACTIVEDEVICE, (s, req) -> h.activeDevice(s.getUserId(), req.getString(0), req.getBoolean(1)));
		server.register(HM550Codes.CALLCONTROL_STARTRECORDCALL, (s, req) -> s.reply(req, h.canRecord(s.getUserId(), req.getInt(0)) ? 0 : 1));

		server.addCommand("call", "call <from-number> <extension>  an external number calls a user", args -> {
			Db.Row u = server.db().userByExtension(args[1]);
			if (u == null) {
				return "no user with extension " + args[1];
			}
			Call c = h.newCall(new Party(0, args[0], true, 4), new Party(u.getInt("user_id"), args[1], false, 1), 0);
			return "call " + c.id + " ringing at " + args[1];
		});
		server.addCommand("answer", "answer <call>  the external party of a call answers", args -> h.external(Integer.parseInt(args[0]), true));
		server.addCommand("hangup", "hangup <call>  the external party of a call hangs up", args -> h.external(Integer.parseInt(args[0]), false));
		server.addCommand("calls", "calls  the calls in progress", args -> h.list());
	}

	// ------------------------------------------------------------------ numbers

	private static String strip(String device) {
		String n = device == null ? "" : device.trim();
		if (n.length() > 0 && (n.charAt(0) == 'U' || n.charAt(0) == 'T' || n.charAt(0) == 'N')) {
			n = n.substring(1).trim();
		}
		StringBuilder b = new StringBuilder();
		for (char ch : n.toCharArray()) {
			if (Character.isDigit(ch) || ch == '*' || ch == '#' || (ch == '+' && b.length() == 0)) {
				b.append(ch);
			}
		}
		return b.toString();
	}

	/** The party for a dialled number: the active user with that extension, else external. */
	private Party partyFor(String number, boolean outbound, int state) throws Exception {
		Db.Row u = server.db().userByExtension(number);
		if (u != null && u.getInt("user_active") == 1) {
			return new Party(u.getInt("user_id"), number, outbound, state);
		}
		return new Party(0, number, outbound, state);
	}

	private String extensionOf(int userId) throws Exception {
		Db.Row u = server.db().userById(userId);
		return u == null ? "" : u.getString("user_extension");
	}

	// ------------------------------------------------------------------ telling the clients

	private Call newCall(Party caller, Party callee, long requestId) {
		Call c = new Call(ids.incrementAndGet(), caller, callee);
		caller.requestId = requestId;
		synchronized (calls) {
			calls.put(c.id, c);
		}
		tell(c);
		return c;
	}

	/** Sends the state of the call to both parties' clients and sets their phones' states. */
	private void tell(Call c) {
		tell(c, c.a);
		tell(c, c.b);
	}

	private void tell(Call c, Party p) {
		if (p == null || !p.internal()) {
			return;
		}
		Party o = c.other(p);
		String other = o == null ? "" : o.number;
		String calling = p.outbound ? p.number : other;
		String called = p.outbound ? other : p.number;
		server.sendToUser(p.userId, HM550Message.event(HM550Codes.CALLCONTROL_CALLSTATECHANGED, p.requestId, c.id, p.state,
				p.outbound, calling, called, p.original, p.originalFor, 0, 0, p.parkSlot, false));
		server.setDeviceState(p.userId, deviceState(p.outbound && p.state == 1 ? 4 : p.state), other, p.outbound);
	}

	private static int deviceState(int callState) {
		switch (callState) {
		case 4:
			return 1;
		case 1:
		case 5:
			return 6;
		case 2:
			return 7;
		case 6:
		case 7:
		case 10:
			return 8;
		case 9:
			return 15;
		default:
			return 0;
		}
	}

	private void cleared(Call c, Party p, int reason) {
		if (p == null || !p.internal()) {
			return;
		}
		server.sendToUser(p.userId, HM550Message.event(HM550Codes.CALLCONTROL_CALLCLEARED, p.requestId, c.id, reason));
		server.setDeviceState(p.userId, 0, "", false);
	}

	private void established(Call c) {
		String calling = c.a.outbound ? c.a.number : c.b.number;
		String called = c.a.outbound ? c.b.number : c.a.number;
		for (Party p : new Party[] { c.a, c.b }) {
			if (p.internal()) {
				server.sendToUser(p.userId, HM550Message.event(HM550Codes.CALLCONTROL_CALLESTABLISHED, p.requestId, c.id,
						calling, called, c.b.number));
			}
		}
	}

	// ------------------------------------------------------------------ requests

	private Call call(int id) {
		synchronized (calls) {
			return calls.get(id);
		}
	}

	void makeCall(Session s, HM550Message req) throws Exception {
		String number = strip(req.getString(0));
		String own = s.getExtension();
		if (number.isEmpty() || number.equals(own)) {
			s.reply(req, 0L, 1);
			return;
		}
		Party caller = new Party(s.getUserId(), own, true, 4);
		Party callee = partyFor(number, false, 1);
		Call c = new Call(ids.incrementAndGet(), caller, callee);
		caller.requestId = req.getRequestID();
		synchronized (calls) {
			calls.put(c.id, c);
		}
		s.reply(req, (long) c.id, 0);
		tell(c);
		caller.state = 1;
		tell(c, caller);
		server.log(s.getLogin() + " calls " + number + " (call " + c.id + ")");
	}

	void answer(int userId, int id) {
		Call c = call(id);
		if (c == null) {
			return;
		}
		Party p = c.ofUser(userId);
		if (p == null || p.outbound || (p.state != 1 && p.state != 5)) {
			return;
		}
		connect(c);
	}

	private void connect(Call c) {
		if (c.connected == null) {
			c.connected = new Date();
		}
		c.a.state = 2;
		c.b.state = 2;
		c.a.connectedOnce = true;
		c.b.connectedOnce = true;
		tell(c);
		established(c);
	}

	void release(int userId, int id, int reason) throws Exception {
		Call c = call(id);
		if (c == null || (userId > 0 && c.ofUser(userId) == null)) {
			return;
		}
		end(c, reason);
	}

	/** Ends the call: both parties 3, journal rows, then CallCleared. */
	private void end(Call c, int reason) throws Exception {
		synchronized (calls) {
			if (calls.remove(c.id) == null) {
				return;
			}
		}
		Date end = new Date();
		for (Party p : new Party[] { c.a, c.b }) {
			p.state = 3;
			tell(c, p);
			journal(c, p, end);
			cleared(c, p, reason);
		}
	}

	/** Writes the journal row of an internal party. */
	private void journal(Call c, Party p, Date end) throws Exception {
		if (!p.internal()) {
			return;
		}
		Party o = c.other(p);
		String calling = p.outbound ? p.number : o.number;
		String called = p.outbound ? o.number : p.number;
		long talk = p.connectedOnce && c.connected != null ? Math.max(1, (end.getTime() - c.connected.getTime()) / 1000) : 0;
		boolean missed = !p.outbound && talk == 0 && p.attribute == 0;
		server.db().update("INSERT INTO tblcallhistory (ch_user_id, ch_call_id, ch_conversation_id, ch_direction, ch_locale, ch_calling, "
				+ "ch_called, ch_start, ch_end, ch_talktime, ch_open, ch_attribute, ch_param) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
				p.userId, c.id, c.id, p.outbound ? 1 : 0, o.internal() ? 0 : 1, calling, called, new Timestamp(c.start.getTime()),
				new Timestamp(end.getTime()), (int) talk, missed ? 1 : 0, p.attribute, p.param);
	}

	void hold(int userId, int id) {
		Call c = call(id);
		Party p = c == null ? null : c.ofUser(userId);
		if (p == null || p.state != 2) {
			return;
		}
		p.state = 7;
		c.other(p).state = 6;
		tell(c);
	}

	void retrieve(int userId, int id) {
		Call c = call(id);
		Party p = c == null ? null : c.ofUser(userId);
		if (p == null || (p.state != 7 && p.state != 10)) {
			return;
		}
		p.state = 2;
		p.parkSlot = 0;
		c.other(p).state = 2;
		tell(c);
	}

	void park(int userId, int id) {
		Call c = call(id);
		Party p = c == null ? null : c.ofUser(userId);
		if (p == null || (p.state != 2 && p.state != 7)) {
			return;
		}
		p.state = 10;
		p.parkSlot = parkSlots.incrementAndGet() % 10 + 1;
		c.other(p).state = 6;
		tell(c);
	}

	/** The transferring party leaves; its other party now calls number. */
	void blindTransfer(int userId, int id, String device) throws Exception {
		Call c = call(id);
		Party p = c == null ? null : c.ofUser(userId);
		String number = strip(device);
		if (p == null || number.isEmpty()) {
			return;
		}
		Party o = c.other(p);
		Party target = partyFor(number, false, 1);
		target.original = p.number;
		target.originalFor = fullName(p.userId);
		p.attribute = 3;
		p.param = number;
		// the transferring party's part of the call ends here
		Date end = new Date();
		p.state = 3;
		tell(c, p);
		journal(c, p, end);
		cleared(c, p, 0);
		// so does the other party's conversation with it; its call to the target follows
		journal(c, o, end);
		if (c.a == p) {
			c.a = target;
		} else {
			c.b = target;
		}
		// a caller now rings the target (1); a called party's call turns outbound and starts dialing (4)
		o.state = o.outbound ? 1 : 4;
		o.outbound = true;
		c.connected = null;
		o.connectedOnce = false;
		c.start = end;
		tell(c);
	}

	private String fullName(int userId) throws Exception {
		Db.Row u = server.db().userById(userId);
		return u == null ? "" : (u.getString("user_firstname") + " " + u.getString("user_surname")).trim();
	}

	/** Holds the call and calls number; the new call's events carry the consultation request id. */
	void consult(Session s, HM550Message req) throws Exception {
		Call c = call(req.getInt(0));
		Party p = c == null ? null : c.ofUser(s.getUserId());
		String number = strip(req.getString(1));
		if (p == null || number.isEmpty()) {
			return;
		}
		if (p.state == 2) {
			p.state = 7;
			c.other(p).state = 6;
			tell(c);
		}
		Party caller = new Party(s.getUserId(), s.getExtension(), true, 4);
		Call n = newCall(caller, partyFor(number, false, 1), req.getRequestID());
		caller.state = 1;
		tell(n, caller);
	}

	/** Joins the other parties of calls a and b in call a; the requester leaves both. */
	void join(int userId, int idA, int idB) throws Exception {
		Call a = call(idA);
		Call b = call(idB);
		Party pa = a == null ? null : a.ofUser(userId);
		Party pb = b == null ? null : b.ofUser(userId);
		if (pa == null || pb == null) {
			return;
		}
		Party held = a.other(pa);
		Party target = b.other(pb);
		Date end = new Date();
		// the requester leaves call a ...
		pa.state = 3;
		pa.attribute = 3;
		pa.param = target.number;
		tell(a, pa);
		journal(a, pa, end);
		cleared(a, pa, 0);
		// ... and call b, whose other party moves to call a
		synchronized (calls) {
			calls.remove(b.id);
		}
		pb.state = 3;
		tell(b, pb);
		journal(b, pb, end);
		cleared(b, pb, 0);
		cleared(b, target, 0);
		target.original = pa.number;
		target.originalFor = fullName(userId);
		target.requestId = 0;
		if (a.a == pa) {
			a.a = target;
		} else {
			a.b = target;
		}
		held.outbound = !target.outbound;
		if (pb.connectedOnce && target.state != 1) {
			connect(a);
		} else {
			held.state = held.outbound ? 4 : 1;
			target.state = target.outbound ? 4 : 1;
			tell(a);
		}
	}

	/** Releases the consultation call b and takes call a back. */
	void reconnect(int userId, int idA, int idB) throws Exception {
		Call b = call(idB);
		if (b != null && b.ofUser(userId) != null) {
			end(b, 0);
		}
		retrieve(userId, idA);
	}

	void toVoicemail(int userId, int id, int vmUser) throws Exception {
		Call c = call(id);
		Party p = c == null ? null : c.ofUser(userId);
		if (p == null) {
			return;
		}
		Db.Row u = server.db().userById(vmUser);
		p.attribute = 1;
		p.param = u == null ? "" : u.getString("user_contact_voicemail");
		end(c, 0);
	}

	/** The requester takes over the call ringing at extension. */
	void pickup(int userId, String extension) throws Exception {
		String ext = strip(extension);
		Call found = null;
		Party ringing = null;
		synchronized (calls) {
			for (Call c : calls.values()) {
				for (Party p : new Party[] { c.a, c.b }) {
					if (!p.outbound && (p.state == 1 || p.state == 5) && p.number.equals(ext) && p.userId != userId) {
						found = c;
						ringing = p;
					}
				}
			}
		}
		if (found == null) {
			return;
		}
		ringing.attribute = 2;
		ringing.param = extensionOf(userId);
		Date end = new Date();
		ringing.state = 3;
		tell(found, ringing);
		journal(found, ringing, end);
		cleared(found, ringing, 0);
		Party taker = new Party(userId, extensionOf(userId), false, 1);
		taker.attribute = 2;
		taker.param = ext;
		if (found.a == ringing) {
			found.a = taker;
		} else {
			found.b = taker;
		}
		connect(found);
	}

	/** The user's calls ring at device from now on; every client reads the user again. */
	void activeDevice(int userId, String device, boolean ringActiveOnly) throws Exception {
		String number = strip(device);
		server.db().update("UPDATE tblusers SET user_active_device=?, user_ring_active_only=? WHERE user_id=?",
				number.isEmpty() ? extensionOf(userId) : number, ringActiveOnly ? 1 : 0, userId);
		Db.Row u = server.db().userById(userId);
		server.broadcast(HM550Message.event(HM550Codes.USER_OFFICESTATUSCHANGED, 0, userId, u.getInt("user_office_status"),
				u.getString("user_office_status_data"), UserHandler.REASON_SERVER));
	}

	boolean canRecord(int userId, int id) throws Exception {
		Call c = call(id);
		Party p = c == null ? null : c.ofUser(userId);
		return p != null && p.state == 2 && !"1".equals(server.db().config("live_record_disabled"));
	}

	// ------------------------------------------------------------------ console

	String external(int id, boolean answer) throws Exception {
		Call c = call(id);
		if (c == null) {
			return "no call " + id;
		}
		Party ext = !c.a.internal() ? c.a : (!c.b.internal() ? c.b : null);
		if (ext == null) {
			return "call " + id + " has no external party";
		}
		if (answer) {
			if (ext.outbound || ext.state != 1) {
				return "call " + id + " is not ringing at " + ext.number;
			}
			connect(c);
			return "call " + id + " connected";
		}
		end(c, 0);
		return "call " + id + " cleared";
	}

	String list() {
		List<String> lines = new ArrayList<String>();
		synchronized (calls) {
			for (Call c : calls.values()) {
				lines.add(c.id + ": " + c.a.number + " (" + c.a.state + ") -> " + c.b.number + " (" + c.b.state + ")");
			}
		}
		return lines.isEmpty() ? "no calls" : String.join("\n", lines);
	}
}
