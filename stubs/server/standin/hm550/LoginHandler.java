// Stand-in for the HM550 communications server (not rebuilt: it commands phones): login, password
// change, heartbeat and logoff of the stand-in, checked against tblusers.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Administration and connection upkeep.
 * <ul>
 * <li>ProtocolLogin: the login and password are checked against tblusers (active users only). A
 * wrong password counts against hm550.login.attempts; when none are left the login is locked for
 * five minutes. A password that is not switch_password_length digits (tblswitches) must be changed
 * first: code 7, and the session may then run SQL and ChangePassword only. Login type 3 (myAttendant)
 * is for the operator extension (tblswitches.switch_operator_extension); anyone else gets code 4 (no
 * licence for the role). A second login of the same user replaces the first: the older session gets
 * System_DuplicatedLogin and is dropped.</li>
 * <li>ChangePassword: the session's own user, the old password, a new one of switch_password_length
 * digits.</li>
 * <li>HeartBeat: an empty result. Logoff: closes the connection.</li>
 * </ul>
 * Commands: duplicate &lt;user&gt; (another login of that user elsewhere).
 */
public class LoginHandler {

	static final long LOCK_MS = 5 * 60 * 1000L;

	private final HM550Server server;
	/** lower-case login: failed attempts in a row, and when the lock (if any) started */
	private final Map<String, int[]> failures = new ConcurrentHashMap<String, int[]>();
	private final Map<String, Long> lockedSince = new ConcurrentHashMap<String, Long>();

	private LoginHandler(HM550Server server) {
		this.server = server;
	}

	public static void install(HM550Server server) {
		LoginHandler h = new LoginHandler(server);
		server.register(HM550Codes.ADMINISTRATION_PROTOCOLLOGIN, h::login);
		server.register(HM550Codes.ADMINISTRATION_CHANGEPASSWORD, h::changePassword);
		server.register(HM550Codes.SYSTEM_HEARTBEAT, (s, req) -> s.reply(req));
		server.register(HM550Codes.SYSTEM_LOGOFF, (s, req) -> s.close());
		server.addCommand("duplicate", "duplicate <user>  the user logs in elsewhere: his sessions are told and dropped",
				args -> "sessions replaced: " + h.replaceSessions(server.user(args[0]).getInt("user_id"), null));
	}

	private int maxAttempts() {
		return Integer.parseInt(server.setting("hm550.login.attempts"));
	}

	private int passwordLength() throws Exception {
		String v = server.db().switchValue("switch_password_length");
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
	}

	private boolean validPassword(String password, int length) {
		return length <= 0 ? !password.isEmpty() : password.matches("\\d{" + length + "}");
	}

	private void login(Session s, HM550Message req) throws Exception {
		String login = req.getString(0);
		String password = req.getString(1) == null ? "" : req.getString(1);
		int loginType = req.getInt(3);
		String clientId = req.getString(4);
		String key = login == null ? "" : login.toLowerCase();
		int length = passwordLength();
		int heartbeat = Integer.parseInt(server.setting("hm550.heartbeat"));

		Long since = lockedSince.get(key);
		if (since != null && System.currentTimeMillis() - since < LOCK_MS) {
			server.log("login " + login + ": locked");
			s.reply(req, TCPHM550Connection.LOGIN_WRONG_PASSWORD, "", 0, length, 0, true);
			return;
		}
		lockedSince.remove(key);
		Db.Row u = login == null ? null : server.db().userByLogin(login);
		if (u == null || u.getInt("user_active") != 1) {
			server.log("login " + login + ": unknown user");
			s.reply(req, TCPHM550Connection.LOGIN_UNKNOWN_USER, "", maxAttempts(), length, 0, true);
			return;
		}
		if (!password.equals(u.getString("user_password"))) {
			int[] f = failures.computeIfAbsent(key, k -> new int[1]);
			int left;
			synchronized (f) {
				f[0]++;
				left = Math.max(0, maxAttempts() - f[0]);
				if (left == 0) {
					f[0] = 0;
					lockedSince.put(key, System.currentTimeMillis());
				}
			}
			server.log("login " + login + ": wrong password, attempts left " + left);
			s.reply(req, TCPHM550Connection.LOGIN_WRONG_PASSWORD, "", left, length, 0, true);
			return;
		}
		failures.remove(key);
		String extension = u.getString("user_extension");
		if (loginType == 3 && !extension.equals(server.db().switchValue("switch_operator_extension"))) {
			server.log("login " + login + ": not the operator, no myAttendant");
			s.reply(req, TCPHM550Connection.LOGIN_NO_LICENSE, "", maxAttempts(), length, 0, true);
			return;
		}
		int userId = u.getInt("user_id");
		s.setUser(userId, u.getString("user_login"), extension, loginType, clientId);
		if (!validPassword(password, length)) {
			s.setState(Session.State.MUST_CHANGE_PASSWORD);
			server.log("login " + login + ": password must be changed");
			s.reply(req, TCPHM550Connection.LOGIN_CHANGE_PASSWORD, "", maxAttempts(), length, 0, true);
			return;
		}
		replaceSessions(userId, s);
		s.setState(Session.State.LOGGED_IN);
		server.log("login " + s);
		s.reply(req, TCPHM550Connection.LOGIN_OK, password, maxAttempts(), length, heartbeat, true);
		server.loggedIn(s);
	}

	/** Tells the user's logged-in sessions (but keep) that they are replaced, and drops them. */
	private int replaceSessions(int userId, Session keep) {
		int n = 0;
		for (Session old : server.sessionsOf(userId)) {
			if (old != keep) {
				old.setState(Session.State.REPLACED);
				old.event(HM550Codes.SYSTEM_DUPLICATED_LOGIN, 0);
				old.closeLater(2000);
				n++;
			}
		}
		return n;
	}

	private void changePassword(Session s, HM550Message req) throws Exception {
		// the client sends the login with ' written as \'
		String login = req.getString(0) == null ? "" : req.getString(0).replace("\\'", "'");
		String oldPassword = req.getString(1);
		String newPassword = req.getString(2) == null ? "" : req.getString(2);
		boolean ok = false;
		Db.Row u = server.db().userByLogin(login);
		if (u != null && u.getInt("user_id") == s.getUserId() && u.getString("user_password").equals(oldPassword)
				&& validPassword(newPassword, passwordLength())) {
			ok = server.db().update("UPDATE tblusers SET user_password=? WHERE user_id=?", newPassword,
					s.getUserId()) == 1;
		}
		server.log("change password of " + login + ": " + (ok ? "done" : "refused"));
		s.reply(req, ok);
	}
}
