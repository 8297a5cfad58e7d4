// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the user requests
// of the stand-in: presence (office status), licence questions (always refused), SIP info, reload,
// keyboard idle.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

/**
 * User requests.
 * <ul>
 * <li>ChangeOfficeStatus(user, status, return time, reason): stored in tblusers
 * (user_office_status, user_office_status_data) and broadcast to every connection as
 * User_OfficeStatusChanged.</li>
 * <li>GetLicenseType: refused, like every licence question: licensor 0, licence type 0 (none).</li>
 * <li>GetSIPInfo(extension): the user's SIP account as "[key=value],...", from tblusers and the
 * stand-in's own address and hm550.sip.port, the registered user agent from sip_registrations;
 * "" for an unknown extension.</li>
 * <li>ReloadUser(user): re-reads the user and broadcasts his current presence.</li>
 * <li>SetKeyboardIdle(user, minutes): idle when minutes &gt; 0; a change is broadcast as
 * User_KeyboardIdleChanged.</li>
 * <li>A user's first login and last logout are broadcast as User_OnlineStatusChanged.</li>
 * <li>InitQuery: the live state of every user to the caller: online, keyboard idle, phone
 * (User_OnlineStatusChanged, User_KeyboardIdleChanged, User_DeviceStateChanged).</li>
 * </ul>
 * Commands: status, licence-lost, licence-updated, reload-preferences.
 */
public class UserHandler {

	/** Session attribute: the idle minutes the client reported last (0 active). */
	public static final String IDLE_MINUTES = "user.idleMinutes";

	/** Change reason of a presence the server itself sets (not one of the client's reasons 1-3). */
	static final int REASON_SERVER = 0;

	private final HM550Server server;

	private UserHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(HM550Server server) {
		UserHandler h = new UserHandler(server);
		server.register(HM550Codes.USER_CHANGEOFFICESTATUS, (s, req) -> h.changeOfficeStatus(req.getRequestID(),
				req.getLong(0), req.getInt(1), req.getString(2), req.getInt(3)));
		server.register(HM550Codes.USER_GETLICENSETYPE, (s, req) -> {
			server.log("licence question from " + s.getLogin() + ": refused");
			s.reply(req, 0L, 0L);
		});
		server.register(HM550Codes.USER_GETSIPINFO, (s, req) -> s.reply(req, h.sipInfo(req.getString(0))));
		server.register(HM550Codes.USER_RELOADUSER, (s, req) -> h.announce(req.getRequestID(), req.getLong(0)));
		server.register(HM550Codes.USER_SETKEYBOARDIDLE, (s, req) -> h.keyboardIdle(s, req.getLong(1)));
		server.register(HM550Codes.USER_INITQUERY, (s, req) -> h.initQuery(s));
		server.onLogin(s -> {
			if (server.sessionsOf(s.getUserId()).size() == 1) {
				server.broadcast(HM550Message.event(HM550Codes.USER_ONLINESTATUSCHANGED, 0, s.getUserId(), true));
			}
		});
		server.onClose(s -> {
			if (server.sessionsOf(s.getUserId()).isEmpty()) {
				Object idle = s.getAttributes().get(IDLE_MINUTES);
				if (idle != null && (Long) idle > 0) {
					server.broadcast(HM550Message.event(HM550Codes.USER_KEYBOARDIDLECHANGED, 0, s.getUserId(), false));
				}
				server.broadcast(HM550Message.event(HM550Codes.USER_ONLINESTATUSCHANGED, 0, s.getUserId(), false));
			}
		});

		server.addCommand("status", "status <user> <0-8> [yyyyMMddHHmm]  the user's presence changes (e.g. set on his phone)",
				args -> {
					Db.Row u = server.user(args[0]);
					h.changeOfficeStatus(0, u.getLong("user_id"), Integer.parseInt(args[1]), args.length > 2 ? args[2] : "",
							REASON_SERVER);
					return u.getString("user_login") + " is now " + args[1];
				});
		server.addCommand("licence-lost", "licence-lost <user>  the user's licence is gone: his clients are told and dropped",
				args -> {
					Db.Row u = server.user(args[0]);
					int n = 0;
					for (Session s : server.sessionsOf(u.getLong("user_id"))) {
						s.event(HM550Codes.SYSTEM_LICENSE_LOST, 0);
						s.closeLater(500);
						n++;
					}
					return "sessions told: " + n;
				});
		server.addCommand("licence-updated", "licence-updated <user>  the user's licence changed (clients re-read tbluseracl)",
				args -> "sessions told: " + server.broadcast(HM550Message.event(HM550Codes.USER_LICENSEUPDATED, 0,
						server.user(args[0]).getInt("user_id"))));
		server.addCommand("reload-preferences", "reload-preferences <user> <type>  the user's preferences changed on the server",
				args -> "sessions told: " + server.sendToUser(server.user(args[0]).getLong("user_id"),
						HM550Message.event(HM550Codes.ADMINISTRATION_RELOADPREFERENCES, 0, Integer.parseInt(args[1]))));
	}

	/** Idle when any logged-in session of the user reported idle minutes. */
	private boolean isIdle(long userId) {
		for (Session s : server.sessionsOf(userId)) {
			Object m = s.getAttributes().get(IDLE_MINUTES);
			if (m != null && (Long) m > 0) {
				return true;
			}
		}
		return false;
	}

	private void keyboardIdle(Session s, long minutes) {
		boolean before = isIdle(s.getUserId());
		s.getAttributes().put(IDLE_MINUTES, minutes);
		boolean now = isIdle(s.getUserId());
		server.log(s.getLogin() + (minutes > 0 ? " idle for " + minutes + " minutes" : " active"));
		if (now != before) {
			server.broadcast(HM550Message.event(HM550Codes.USER_KEYBOARDIDLECHANGED, 0, s.getUserId(), now));
		}
	}

	private void initQuery(Session s) throws Exception {
		for (Db.Row u : server.db().query("SELECT user_id FROM tblusers ORDER BY user_id")) {
			int id = u.getInt("user_id");
			HM550Server.DeviceState d = server.getDeviceState(id);
			s.event(HM550Codes.USER_ONLINESTATUSCHANGED, 0, id, !server.sessionsOf(id).isEmpty());
			s.event(HM550Codes.USER_KEYBOARDIDLECHANGED, 0, id, isIdle(id));
			s.event(HM550Codes.USER_DEVICESTATECHANGED, 0, id, d.state, d.talkTo, d.outbound);
		}
	}

	/** Stores the presence and tells every connection. */
	void changeOfficeStatus(long requestId, long userId, int status, String returnTime, int reason) throws Exception {
		String data = returnTime == null ? "" : returnTime;
		int n = server.db().update("UPDATE tblusers SET user_office_status=?, user_office_status_data=? WHERE user_id=?",
				status, data, (int) userId);
		if (n == 0) {
			server.log("office status: no user " + userId);
			return;
		}
		server.log("office status of user " + userId + ": " + status + " " + data);
		server.broadcast(HM550Message.event(HM550Codes.USER_OFFICESTATUSCHANGED, requestId, (int) userId, status, data,
				reason));
	}

	/** Broadcasts the user's presence as stored. */
	private void announce(long requestId, long userId) throws Exception {
		Db.Row u = server.db().userById(userId);
		if (u == null) {
			server.log("reload: no user " + userId);
			return;
		}
		server.broadcast(HM550Message.event(HM550Codes.USER_OFFICESTATUSCHANGED, requestId, (int) userId,
				u.getInt("user_office_status"), u.getString("user_office_status_data"), REASON_SERVER));
	}

	private String sipInfo(String extension) throws Exception {
		Db.Row u = server.db().userByExtension(extension);
		if (u == null) {
			return "";
		}
		String address = server.setting("hm550.bind");
		String port = server.setting("hm550.sip.port");
		Db.Row reg = server.db().queryOne("SELECT user_agent FROM sip_registrations WHERE sip_user=?", extension);
		return "[user_password=" + u.getString("user_password") + "],[internal_sip_ip_address=" + address
				+ "],[internal_sip_port=" + port + "],[external_sip_ip_address=" + address + "],[external_sip_port="
				+ port + "],[global_codecs=],[stun_server=],[user_agent=" + (reg == null ? "" : reg.getString("user_agent")) + "]";
	}
}
