// Stand-in for the HM550 communications server (not rebuilt: it commands phones): the collaboration
// (web-share) requests of the stand-in. Sessions are kept in memory; no sharing happens behind them.
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collaboration requests.
 * <ul>
 * <li>Collaboration_GetStatus(): on line unless the setting hm550.collaboration is "off"; the live
 * sessions follow as SessionChanged events.</li>
 * <li>Collaboration_StartSession(ref type, ref id): ref type 0 = a running conference room, 1 = a
 * call (connection id). Result (0, session id), then SessionChanged(..., 1 starting) and
 * (..., 2 running) to every connection. Result 1 when the room does not run, 3 when off line.</li>
 * <li>Collaboration_StopSession(id): SessionChanged(..., 0 ended). A room's session ends with the
 * room.</li>
 * </ul>
 * Commands: collab-online on|off (the collaboration server goes on or off line).
 */
public class CollaborationHandler {

	private static final Map<Integer, int[]> SESSIONS = new LinkedHashMap<Integer, int[]>();
	private static final AtomicInteger IDS = new AtomicInteger();
	private static volatile Boolean online;

	public static void install(final HM550Server server) {
		server.register(HM550Codes.COLLABORATION_GETSTATUS, (s, req) -> {
			s.reply(req, isOnline(server));
			for (int[] x : sessions()) {
				s.event(HM550Codes.COLLABORATION_SESSIONCHANGED, 0, x[0], x[1], x[2], x[3], x[4]);
			}
		});
		server.register(HM550Codes.COLLABORATION_STARTSESSION, (s, req) -> {
			int refType = req.getInt(0);
			int refId = req.getInt(1);
			if (!isOnline(server)) {
				s.reply(req, 3, 0);
				return;
			}
			if (refType == 0) {
				Db.Row room = server.db().queryOne("SELECT cr_status FROM tblconferencerooms WHERE cr_id=?", refId);
				if (room == null || room.getInt("cr_status") != 3) {
					s.reply(req, 1, 0);
					return;
				}
			}
			int[] x = find(refType, refId);
			if (x == null) {
				x = new int[] {IDS.incrementAndGet(), refType, refId, s.getUserId(), 1};
				synchronized (SESSIONS) {
					SESSIONS.put(x[0], x);
				}
			}
			s.reply(req, 0, x[0]);
			changed(server, x, 1);
			changed(server, x, 2);
			server.log(s.getLogin() + " started collaboration session " + x[0] + " for " + (refType == 0 ? "room " : "call ") + refId);
		});
		server.register(HM550Codes.COLLABORATION_STOPSESSION, (s, req) -> {
			int[] x;
			synchronized (SESSIONS) {
				x = SESSIONS.remove(req.getInt(0));
			}
			if (x != null) {
				changed(server, x, 0);
				server.log(s.getLogin() + " stopped collaboration session " + x[0]);
			}
		});
		server.addCommand("collab-online", "collab-online on|off  the collaboration server goes on or off line", args -> {
			online = !"off".equals(args[0]);
			server.broadcast(HM550Message.event(HM550Codes.COLLABORATION_STATUSCHANGED, 0, online));
			return "collaboration " + (online ? "on line" : "off line");
		});
	}

	/** Ends the session of a room that stopped. */
	static void roomEnded(HM550Server server, int roomId) {
		List<int[]> ended = new ArrayList<int[]>();
		synchronized (SESSIONS) {
			for (Iterator<int[]> it = SESSIONS.values().iterator(); it.hasNext();) {
				int[] x = it.next();
				if (x[1] == 0 && x[2] == roomId) {
					it.remove();
					ended.add(x);
				}
			}
		}
		for (int[] x : ended) {
			changed(server, x, 0);
		}
	}

	private static boolean isOnline(HM550Server server) {
		if (online == null) {
			online = !"off".equals(server.setting("hm550.collaboration"));
		}
		return online;
	}

	private static int[] find(int refType, int refId) {
		synchronized (SESSIONS) {
			for (int[] x : SESSIONS.values()) {
				if (x[1] == refType && x[2] == refId) {
					return x;
				}
			}
		}
		return null;
	}

	private static List<int[]> sessions() {
		synchronized (SESSIONS) {
			return new ArrayList<int[]>(SESSIONS.values());
		}
	}

	private static void changed(HM550Server server, int[] x, int status) {
		x[4] = status;
		server.broadcast(HM550Message.event(HM550Codes.COLLABORATION_SESSIONCHANGED, 0, x[0], x[1], x[2], x[3], status));
	}
}
