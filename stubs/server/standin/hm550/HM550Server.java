// Stand-in for the HM550 communications server (not rebuilt: it commands phones). A plain server
// for trying and testing the myPortal client: its end of the wire uses the client's own protocol
// classes (com.evralio.vsl.hm550), its data lives in PostgreSQL (db/schema.sql).
//
// HOW AN AREA ADDS ITS REQUESTS (file stubs/server/standin/hm550/<Area>Handler.java):
//
//   public class CallHandler {
//       public static void install(final HM550Server server) {
//           server.register(HM550Codes.CALLCONTROL_MAKECALL, (session, req) -> {
//               String number = req.getString(0);          // request units = the Request_* arguments
//               ...
//               session.reply(req, connId, 0);             // the result: units in the OnResult_* order
//               server.sendToUser(otherUserId,              // an event to all sessions of one user
//                       HM550Message.event(HM550Codes.CALLCONTROL_CALLESTABLISHED, 0, connId, a, b, c));
//           });
//           server.addCommand("call", "call <from-number> <extension>  incoming call", args -> {
//               ...                                         // a standard-input command
//               return "ringing";                           // printed on standard output
//           });
//       }
//   }
//
// and one line in HM550Server.installHandlers() below: CallHandler.install(this);
//
// - A handler runs on the reader thread of the session that sent the request, so one client's
//   requests are handled in order. Only logged-in sessions reach the handlers (before login only
//   login, heartbeat and logoff; while the password must be changed also SQL and ChangePassword).
//   An exception thrown by a handler is logged; answer errors yourself (a result code) first.
// - Answer: session.reply(req, units...)  = HM550Message.result(req, units...), same code and id.
// - Events: session.event(code, requestId, units...) to the caller; server.sendToUser(userId, msg)
//   to every logged-in session of a user; server.broadcast(msg) to every logged-in session;
//   server.sessions() / server.sessionsOf(userId) / server.sessionsOfExtension(ext) to look up.
//   Build events with HM550Message.event(HM550Codes.X, requestId, units...) (0 when no request).
// - Database: server.db().query(sql, params...) -> List<Db.Row> (row.getString/getInt by column
//   name), server.db().queryOne(...), server.db().update(...), server.db().nextval(seq),
//   server.db().userById/userByLogin/userByExtension, server.db().config(name). Values always as
//   ? parameters. Tables: db/schema.sql (append your area's block there).
// - Session state of an area: session.getAttributes(); login/close hooks: server.onLogin(...),
//   server.onClose(...).
// - Phones: server.setDeviceState(userId, state, talkToNumber, outbound) stores a user's device state
//   (0 idle, 1..22 in a call) and broadcasts User_DeviceStateChanged; getDeviceState(userId).
// - Files: server.file(fileType, userId, name) is where the streaming requests keep a file.
// - HTTP (port 8101): server.http().publish(contentType, producer) gives a token served at
//   /ausvc/im/<token>; server.http().addReport(name, report) for /myrptsch/viewer.jsp.
// - Licence questions are always refused; no handler answers one positively.
//
// Start: java -cp <classpath> standin.hm550.HM550Server [port] [key=value ...]
// Settings (system properties -Dkey=value, or key=value arguments): hm550.port (8779),
// hm550.bind (127.0.0.1), hm550.http.port (8101), hm550.jdbc.url
// (jdbc:postgresql://127.0.0.1:5432/myportal), hm550.jdbc.user (postgres), hm550.jdbc.password (""),
// hm550.files (stubs/server/files), hm550.login.attempts (3), hm550.heartbeat (30 seconds),
// hm550.sip.port (5060), hm550.log.sql (false: true logs every SQL statement of the clients).
package standin.hm550;

import com.evralio.vsl.hm550.HM550Codes;
import com.evralio.vsl.hm550.HM550Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class HM550Server {

	/** Handles one request of a logged-in session. */
	public interface RequestHandler {
		void handle(Session session, HM550Message request) throws Exception;
	}

	/** A standard-input command; the returned text is printed. */
	public interface Command {
		String run(String[] args) throws Exception;
	}

	private static final class CommandEntry {
		final String usage;
		final Command command;

		CommandEntry(String usage, Command command) {
			this.usage = usage;
			this.command = command;
		}
	}

	private final Properties settings;
	private final Db db;
	private final File files;
	private final Map<Integer, RequestHandler> handlers = new HashMap<Integer, RequestHandler>();
	private final Map<String, CommandEntry> commands = new TreeMap<String, CommandEntry>();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final List<Consumer<Session>> loginHooks = new CopyOnWriteArrayList<Consumer<Session>>();
	private final List<Consumer<Session>> closeHooks = new CopyOnWriteArrayList<Consumer<Session>>();
	private final AtomicInteger sessionIds = new AtomicInteger();
	private final AtomicInteger streamIds = new AtomicInteger();
	private ServerSocket serverSocket;
	private final HttpService http = new HttpService(this);
	private volatile boolean running;

	/** Settings: the defaults, then System properties hm550.*, then the given ones. */
	public HM550Server(Properties overrides) {
		settings = new Properties();
		settings.setProperty("hm550.port", "8779");
		settings.setProperty("hm550.bind", "127.0.0.1");
		settings.setProperty("hm550.http.port", "8101");
		settings.setProperty("hm550.jdbc.url", "jdbc:postgresql://127.0.0.1:5432/myportal");
		settings.setProperty("hm550.jdbc.user", "postgres");
		settings.setProperty("hm550.jdbc.password", "");
		settings.setProperty("hm550.files", "stubs/server/files");
		settings.setProperty("hm550.login.attempts", "3");
		settings.setProperty("hm550.heartbeat", "30");
		settings.setProperty("hm550.sip.port", "5060");
		settings.setProperty("hm550.log.sql", "false");
		for (String k : System.getProperties().stringPropertyNames()) {
			if (k.startsWith("hm550.")) {
				settings.setProperty(k, System.getProperty(k));
			}
		}
		if (overrides != null) {
			settings.putAll(overrides);
		}
		db = new Db(setting("hm550.jdbc.url"), setting("hm550.jdbc.user"), setting("hm550.jdbc.password"));
		files = new File(setting("hm550.files"));
		installHandlers();
		installCommands();
	}

	/** Every handler of the stand-in: the core, then one line per area. */
	private void installHandlers() {
		LoginHandler.install(this);
		UserHandler.install(this);
		SqlHandler.install(this);
		StreamingHandler.install(this);
		Reports.install(this);
		DirectoryHandler.install(this);
		MessagingHandler.install(this);
		ConferenceHandler.install(this);
		CollaborationHandler.install(this);
		CallHandler.install(this);
		IMHandler.install(this);
	}

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		for (String a : args) {
			int eq = a.indexOf('=');
			if (eq > 0) {
				p.setProperty(a.substring(0, eq), a.substring(eq + 1));
			} else {
				p.setProperty("hm550.port", a);
			}
		}
		HM550Server server = new HM550Server(p);
		server.start();
		server.log("HM550 stand-in listening on " + server.setting("hm550.bind") + ":" + server.getPort()
				+ ", HTTP on " + server.http.getPort() + ", database " + server.setting("hm550.jdbc.url")
				+ ", files in " + server.files.getAbsolutePath() + ". Type help for the commands.");
		server.readCommands(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
		// standard input closed (started without a terminal): keep serving until "quit"
		while (server.running) {
			Thread.sleep(1000);
		}
	}

	// ------------------------------------------------------------------ life cycle

	/** Opens the ports and starts accepting; returns at once. */
	public synchronized void start() throws IOException {
		InetAddress bind = InetAddress.getByName(setting("hm550.bind"));
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(bind, Integer.parseInt(setting("hm550.port"))));
		http.start(bind, Integer.parseInt(setting("hm550.http.port")));
		running = true;
		Thread t = new Thread(this::acceptLoop, "hm550-accept");
		t.setDaemon(true);
		t.start();
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket s = serverSocket.accept();
				s.setTcpNoDelay(true);
				Session session = new Session(this, s, sessionIds.incrementAndGet());
				sessions.add(session);
				log("connection " + session);
				session.start();
			} catch (IOException e) {
				if (running) {
					log("accept: " + e.getMessage());
				}
			}
		}
	}

	public synchronized void stop() {
		running = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
		for (Session s : sessions) {
			s.close();
		}
		http.stop();
		db.close();
	}

	/** The port actually listened on (useful with port 0). */
	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public String setting(String key) {
		return settings.getProperty(key);
	}

	public Db db() {
		return db;
	}

	public HttpService http() {
		return http;
	}

	/** A fresh id for a file or SQL stream. */
	public int nextStreamId() {
		return streamIds.incrementAndGet();
	}

	/**
	 * The file the streaming requests keep under (file type, user id, name): <files>/<type>/<user>/<name>.
	 * The name stays below that folder: leading slashes and ".." parts are dropped.
	 */
	public File file(long fileType, long userId, String name) {
		StringBuilder safe = new StringBuilder();
		for (String part : name.replace('\\', '/').split("/")) {
			if (part.isEmpty() || part.equals(".") || part.equals("..")) {
				continue;
			}
			if (safe.length() > 0) {
				safe.append('/');
			}
			safe.append(part);
		}
		return new File(new File(new File(files, Long.toString(fileType)), Long.toString(userId)), safe.toString());
	}

	// ------------------------------------------------------------------ registry

	/** Registers the handler of a request code; a code has one handler. */
	public synchronized void register(HM550Codes.Code code, RequestHandler handler) {
		if (handlers.put(key(code.type, code.subClass), handler) != null) {
			throw new IllegalStateException("two handlers for " + code);
		}
	}

	/** Registers a standard-input command. */
	public synchronized void addCommand(String name, String usage, Command command) {
		if (commands.put(name, new CommandEntry(usage, command)) != null) {
			throw new IllegalStateException("two commands " + name);
		}
	}

	/** Called with each session that has just logged in (after its login result went out). */
	public void onLogin(Consumer<Session> hook) {
		loginHooks.add(hook);
	}

	/** Called with each logged-in session whose connection closed. */
	public void onClose(Consumer<Session> hook) {
		closeHooks.add(hook);
	}

	private static int key(int type, int subClass) {
		return (type << 16) | subClass;
	}

	void dispatch(Session session, HM550Message m) {
		HM550Codes.Code code = m.getCode();
		String name = code != null ? code.name : "type " + m.getMsgType() + "/0x" + Integer.toHexString(m.getSubClass());
		RequestHandler h;
		synchronized (this) {
			h = handlers.get(key(m.getMsgType(), m.getSubClass()));
		}
		if (!allowed(session, code)) {
			log("session " + session.getId() + " (" + session.getState() + "): refused " + name);
			return;
		}
		if (h == null) {
			log("session " + session.getId() + ": no handler for " + name);
			return;
		}
		try {
			h.handle(session, m);
		} catch (Exception e) {
			log("session " + session.getId() + ": " + name + " failed: " + e);
		}
	}

	private static boolean allowed(Session s, HM550Codes.Code code) {
		if (code == HM550Codes.ADMINISTRATION_PROTOCOLLOGIN || code == HM550Codes.SYSTEM_HEARTBEAT
				|| code == HM550Codes.SYSTEM_LOGOFF) {
			return true;
		}
		switch (s.getState()) {
		case LOGGED_IN:
			return true;
		case MUST_CHANGE_PASSWORD:
			return code == HM550Codes.STREAMING_EXECUTESQLQUERY || code == HM550Codes.ADMINISTRATION_CHANGEPASSWORD;
		default:
			return false;
		}
	}

	// ------------------------------------------------------------------ sessions and events

	void loggedIn(Session s) {
		for (Consumer<Session> hook : loginHooks) {
			try {
				hook.accept(s);
			} catch (RuntimeException e) {
				log("login hook failed: " + e);
			}
		}
	}

	void sessionClosed(Session s, Session.State old) {
		sessions.remove(s);
		log("closed " + s);
		if (old == Session.State.LOGGED_IN) {
			for (Consumer<Session> hook : closeHooks) {
				try {
					hook.accept(s);
				} catch (RuntimeException e) {
					log("close hook failed: " + e);
				}
			}
		}
	}

	/** Every open session (any state). */
	public List<Session> sessions() {
		return new ArrayList<Session>(sessions);
	}

	/** The logged-in sessions of a user. */
	public List<Session> sessionsOf(long userId) {
		List<Session> l = new ArrayList<Session>();
		for (Session s : sessions) {
			if (s.isLoggedIn() && s.getUserId() == userId) {
				l.add(s);
			}
		}
		return l;
	}

	/** The logged-in sessions of the user with this extension. */
	public List<Session> sessionsOfExtension(String extension) {
		List<Session> l = new ArrayList<Session>();
		for (Session s : sessions) {
			if (s.isLoggedIn() && s.getExtension().equals(extension)) {
				l.add(s);
			}
		}
		return l;
	}

	/** Sends to every logged-in session of a user; the number of sessions reached. */
	public int sendToUser(long userId, HM550Message m) {
		int n = 0;
		for (Session s : sessionsOf(userId)) {
			if (s.send(m)) {
				n++;
			}
		}
		return n;
	}

	/** Sends to every logged-in session; the number of sessions reached. */
	public int broadcast(HM550Message m) {
		int n = 0;
		for (Session s : sessions) {
			if (s.isLoggedIn() && s.send(m)) {
				n++;
			}
		}
		return n;
	}

	// ------------------------------------------------------------------ phones

	/** The device state of a user's phone: state, number talked to, outbound. */
	public static final class DeviceState {
		public final int state;
		public final String talkTo;
		public final boolean outbound;

		public DeviceState(int state, String talkTo, boolean outbound) {
			this.state = state;
			this.talkTo = talkTo == null ? "" : talkTo;
			this.outbound = outbound;
		}
	}

	private final Map<Integer, DeviceState> deviceStates = new ConcurrentHashMap<Integer, DeviceState>();

	/** Stores the state of a user's phone and tells every connection (User_DeviceStateChanged). */
	public void setDeviceState(int userId, int state, String talkTo, boolean outbound) {
		DeviceState d = new DeviceState(state, talkTo, outbound);
		if (state == 0) {
			deviceStates.remove(userId);
		} else {
			deviceStates.put(userId, d);
		}
		broadcast(HM550Message.event(HM550Codes.USER_DEVICESTATECHANGED, 0, userId, d.state, d.talkTo, d.outbound));
	}

	/** The state of a user's phone (state 0 when idle). */
	public DeviceState getDeviceState(int userId) {
		DeviceState d = deviceStates.get(userId);
		return d != null ? d : new DeviceState(0, "", false);
	}

	// ------------------------------------------------------------------ standard input

	private void installCommands() {
		addCommand("help", "help  this list", args -> {
			StringBuilder b = new StringBuilder();
			for (CommandEntry e : commands.values()) {
				b.append("  ").append(e.usage).append('\n');
			}
			return b.toString();
		});
		addCommand("sessions", "sessions  the open connections", args -> {
			StringBuilder b = new StringBuilder();
			for (Session s : sessions) {
				b.append("  ").append(s).append('\n');
			}
			return b.length() == 0 ? "no connections" : b.toString();
		});
		addCommand("quit", "quit  stop the stand-in", args -> {
			stop();
			return "stopped";
		});
	}

	/** Finds a user by login, extension or id; throws when there is none. */
	public Db.Row user(String loginOrExtension) throws Exception {
		Db.Row u = db.userByLogin(loginOrExtension);
		if (u == null) {
			u = db.userByExtension(loginOrExtension);
		}
		if (u == null && loginOrExtension.matches("\\d+")) {
			u = db.userById(Long.parseLong(loginOrExtension));
		}
		if (u == null) {
			throw new IllegalArgumentException("no user " + loginOrExtension);
		}
		return u;
	}

	/** Runs one command line; the text to print. */
	public String runCommand(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length == 0 || words[0].isEmpty()) {
			return "";
		}
		CommandEntry e;
		synchronized (this) {
			e = commands.get(words[0]);
		}
		if (e == null) {
			return "unknown command " + words[0] + " (help lists them)";
		}
		try {
			return e.command.run(Arrays.copyOfRange(words, 1, words.length));
		} catch (Exception ex) {
			return "usage: " + e.usage + "\n" + (ex instanceof ArrayIndexOutOfBoundsException ? "missing argument" : ex.getMessage());
		}
	}

	void readCommands(BufferedReader in) throws IOException {
		String line;
		while (running && (line = in.readLine()) != null) {
			String out = runCommand(line);
			if (!out.isEmpty()) {
				System.out.println(out);
			}
		}
	}

	public void log(String text) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + text);
	}
}
