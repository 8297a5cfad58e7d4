package evralio.vsl.backend;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callsjournal.CallHistoryManager;
import evralio.vsl.backend.collaboration.CollaborationManager;
import evralio.vsl.backend.collaboration.ProxyConfiguration;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.contacts.ContactManager;
import evralio.vsl.backend.favorite.FavoriteManager;
import evralio.vsl.backend.fax.FaxManager;
import evralio.vsl.backend.jni.OutlookConnector;
import evralio.vsl.backend.licensing.LicensingManager;
import evralio.vsl.backend.messaging.LanManager;
import evralio.vsl.backend.myattendant.ExternalImageManager;
import evralio.vsl.backend.myattendant.MyAttendantManager;
import evralio.vsl.backend.schedulecalls.ScheduleCallManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.users.UserManager;
import evralio.vsl.backend.voicemail.VoiceMailManager;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.ui.jni.JNIManager;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * The client's backend: one instance holds the connection to the HM550 server, the database
 * reached through it, the managers, the logger, the dictionary and the local settings.
 *
 * startEngine connects and logs in on its own thread and reports to an IEngineStateListener:
 * loginComplete with the server's result, then (on success) loadStarted, moduleLoaded for each
 * manager loaded and loadFinished. reStartEngine does the same on a new connection with the
 * credentials of the last successful login, retrying while the server cannot be reached.
 *
 * The managers are created once, so listeners registered on them survive a reconnect; each start
 * calls their load(), which reads their data and registers them on the current connection. Only
 * LicensingManager takes the connection in its constructor, so it is created again on each start.
 *
 * A timer thread ticks once a second: each ITimmerListener is called every getTimmerInterval()
 * ticks, and all of them are told when the local date changes.
 */
public class Controller {

	/** specific_system_type of the server's configuration (tblconfig), read at each login. */
	public static int systemType = 0;
	/** system_branding of the server's configuration (tblconfig), read at each login. */
	public static int systemBranding = 0;

	/** Module numbers passed to IEngineStateListener.moduleLoaded, in load order. */
	public static final int MODULE_USERS = 0;
	public static final int MODULE_LICENSING = 1;
	public static final int MODULE_CALLS = 2;
	public static final int MODULE_CALL_HISTORY = 3;
	public static final int MODULE_SCHEDULE_CALLS = 4;
	public static final int MODULE_CONTACTS = 5;
	public static final int MODULE_FAVORITES = 6;
	public static final int MODULE_VOICEMAIL = 7;
	public static final int MODULE_FAX = 8;
	public static final int MODULE_CONFERENCE = 9;
	public static final int MODULE_COLLABORATION = 10;
	public static final int MODULE_XMPP = 11;
	public static final int MODULE_LAN = 12;
	public static final int MODULE_MYATTENDANT = 13;
	public static final int MODULE_EXTERNAL_IMAGES = 14;

	/** The login result for "no connection to the server". */
	private static final int LOGIN_SERVER_OFFLINE = TCPHM550Connection.LOGIN_SERVER_OFFLINE;
	/** The server's result for "the password must be changed": the connection stays open. */
	private static final int LOGIN_CHANGE_PASSWORD = TCPHM550Connection.LOGIN_CHANGE_PASSWORD;

	/** The local port the Outlook proxy (OutlookProxy.exe) listens on. */
	private static final int OUTLOOK_PROXY_PORT = 5330;

	/** Seconds between two attempts of a reconnect. */
	private static final int RECONNECT_DELAY = 5;

	private static Controller instance;

	private ClientSettings clientSettings;
	private ILoggingSystem logger;
	private IDictionary dictionary;

	private TCPHM550Connection connection;
	private IDBConnection database;

	private final UserManager userManager = new UserManager();
	private LicensingManager licensingManager;
	private final CallManager callManager = new CallManager();
	private final CallHistoryManager callHistoryManager = new CallHistoryManager();
	private final ScheduleCallManager scheduleCallManager = new ScheduleCallManager();
	private final ContactManager contactManager = new ContactManager();
	private final FavoriteManager favoriteManager = new FavoriteManager();
	private final VoiceMailManager voiceMailManager = new VoiceMailManager();
	private final FaxManager faxManager = new FaxManager();
	private final ConferenceManager conferenceManager = new ConferenceManager();
	private final CollaborationManager collaborationManager = new CollaborationManager();
	private final XMPPManager xmppManager = new XMPPManager();
	private final LanManager lanManager = new LanManager();
	private final MyAttendantManager myAttendantManager = new MyAttendantManager();
	private final ExternalImageManager externalImageManager = new ExternalImageManager();

	private OutlookConnector outlookConnector;

	// What the last start logged in with; reStartEngine logs in again with these.
	private String userName;
	private String password;
	private String domain;
	private String serverIP;
	private int loginType;
	private String applicationName;

	/** Raised by stopEngine so a running start or reconnect ends without reporting. */
	private volatile int engineGeneration = 0;
	private Thread engineThread;

	private final Vector<ITimmerListener> timmerListeners = new Vector<ITimmerListener>();
	private Thread timmerThread;

	private Controller() {
	}

	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	// ------------------------------------------------------------------ engine

	/**
	 * Connects to serverIP:port and logs in on a new thread; the result and the loading progress go
	 * to the listener (see the class comment). Login type 0 is myPortal, 3 myAttendant.
	 * conveter is the user interface's image converter; pictures are converted with the one each
	 * caller passes when it loads them, so the engine keeps none.
	 */
	public void startEngine(String userName, String password, String domain, String serverIP, int port, int loginType,
			String applicationName, ImageConveter conveter, final IEngineStateListener listener) {
		final int generation;
		synchronized (this) {
			generation = ++engineGeneration;
		}
		final String user = userName == null ? "" : userName;
		final String pwd = password == null ? "" : password;
		final String dom = domain == null ? "" : domain;
		final String server = serverIP == null ? "" : serverIP.trim();
		final int type = loginType;
		final String app = applicationName == null ? "" : applicationName;
		final int serverPort = port;

		engineThread = new Thread("Controller.startEngine") {
			public void run() {
				int result = login(generation, user, pwd, dom, server, serverPort, type, app, listener);
				if (result == 0) {
					loadManagers(generation, listener);
				}
			}
		};
		engineThread.start();
	}

	/**
	 * Reconnects after the connection was lost: a new connection and login with the credentials of
	 * the last start, retried every few seconds while the server is unreachable, then the managers
	 * are loaded again. A login the server refuses is reported to the listener and ends the
	 * attempts. Returns the thread doing it. (conveter: as for startEngine.)
	 */
	public Thread reStartEngine(final IEngineStateListener listener, final ImageConveter conveter, final int port) {
		final int generation;
		synchronized (this) {
			generation = ++engineGeneration;
		}
		Thread t = new Thread("Controller.reStartEngine") {
			public void run() {
				closeConnection();
				while (generation == engineGeneration) {
					int result = login(generation, userName, password, domain, serverIP, port, loginType, applicationName, null);
					if (result == 0) {
						if (listener != null) {
							listener.loginComplete(0, password, connection.getAttemptsLeft());
						}
						loadManagers(generation, listener);
						return;
					}
					if (result != LOGIN_SERVER_OFFLINE) {
						if (listener != null && generation == engineGeneration) {
							listener.loginComplete(result, "", lastAttemptsLeft);
						}
						return;
					}
					try {
						Thread.sleep(RECONNECT_DELAY * 1000L);
					} catch (InterruptedException ex) {
						return;
					}
				}
			}
		};
		engineThread = t;
		t.start();
		return t;
	}

	/**
	 * Ends the session: any start or reconnect in progress is abandoned, the managers drop their
	 * registrations and the connection is closed.
	 */
	public void stopEngine() {
		synchronized (this) {
			engineGeneration++;
		}
		if (engineThread != null && engineThread != Thread.currentThread()) {
			engineThread.interrupt();
		}
		if (licensingManager != null) {
			licensingManager.dispose();
		}
		userManager.dispose();
		// The managers with an unload drop their registrations and timers.
		Runnable[] unloads = { callManager::unload, callHistoryManager::unload, scheduleCallManager::unload,
				voiceMailManager::unload, faxManager::unload, conferenceManager::unload, collaborationManager::unload, xmppManager::unload };
		for (Runnable unload : unloads) {
			try {
				unload.run();
			} catch (Exception ex) {
				logException(ex);
			}
		}
		if (outlookConnector != null) {
			outlookConnector.disconnect();
			outlookConnector = null;
		}
		closeConnection();
	}

	private int lastAttemptsLeft = -1;

	/**
	 * Opens a connection and logs in. On success the connection becomes the current one. A refusal
	 * closes it, except for the password-change code, where the client changes the password over
	 * it. listener, when given, gets loginComplete (also for success). Returns the result code.
	 */
	private int login(int generation, String user, String pwd, String dom, String server, int port, int type, String app,
			IEngineStateListener listener) {
		int result;
		TCPHM550Connection conn = null;
		log("login", "connecting to " + server + ":" + port + " as " + user + " (logintype " + type + ")");
		// A connection still open (e.g. from a password-change login) is replaced.
		closeConnection();
		try {
			conn = new TCPHM550Connection(logger);
			conn.setPassword(pwd);
			result = conn.connectToServer(InetAddress.getByName(server), port, 0, user, dom, type, app, false);
		} catch (Exception ex) {
			log("login", "connection failed: " + ex);
			result = LOGIN_SERVER_OFFLINE;
		}
		lastAttemptsLeft = conn == null ? -1 : conn.getAttemptsLeft();

		if (generation != engineGeneration) {
			// stopEngine or a newer start came in meanwhile.
			disconnectQuietly(conn);
			return -1;
		}

		// The connection closes itself on a refusal; it stays open on success and for the
		// password change. A refused one still becomes the current connection: the login windows
		// ask it for the attempts left.
		if (conn != null) {
			synchronized (this) {
				connection = conn;
				database = (result == 0 || result == LOGIN_CHANGE_PASSWORD) ? conn.getDBConnection() : null;
			}
		}

		if (result == 0) {
			this.userName = user;
			this.password = pwd;
			this.domain = dom;
			this.serverIP = server;
			this.loginType = type;
			this.applicationName = app;
		}
		log("login", "login result " + result + ", attempts left " + lastAttemptsLeft);

		if (listener != null) {
			// Success passes the password (saved when "savepassword" is on); a refusal passes the
			// server's text, e.g. the extension in use for code 3.
			listener.loginComplete(result, result == 0 ? pwd : (conn == null ? "" : conn.getLoginParam()), lastAttemptsLeft);
		}
		return result;
	}

	/**
	 * Loads every manager in order on the current connection, reporting to the listener.
	 */
	private void loadManagers(int generation, IEngineStateListener listener) {
		if (generation != engineGeneration) {
			return;
		}
		if (listener != null) {
			listener.loadStarted();
		}

		// users first: the others read the local user and the system settings.
		try {
			userManager.setLogger(logger);
			userManager.setContactManager(contactManager);
			userManager.load(userName, -1);
			systemType = userManager.getUserSettings().getSystemType();
			systemBranding = userManager.getUserSettings().getBranding();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_USERS);

		try {
			if (licensingManager != null) {
				licensingManager.dispose();
			}
			licensingManager = new LicensingManager(logger, connection, userManager);
			licensingManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_LICENSING);

		try {
			callManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_CALLS);
		try {
			callHistoryManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_CALL_HISTORY);
		try {
			scheduleCallManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_SCHEDULE_CALLS);
		try {
			contactManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_CONTACTS);
		try {
			favoriteManager.load(userManager.getLocalUser().getUserID());
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_FAVORITES);
		try {
			voiceMailManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_VOICEMAIL);
		try {
			faxManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_FAX);
		try {
			conferenceManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_CONFERENCE);
		try {
			collaborationManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_COLLABORATION);
		try {
			xmppManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_XMPP);
		try {
			lanManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_LAN);
		try {
			myAttendantManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_MYATTENDANT);
		try {
			externalImageManager.load();
		} catch (Exception ex) {
			logException(ex);
		}
		moduleLoaded(listener, MODULE_EXTERNAL_IMAGES);

		if (generation != engineGeneration) {
			return;
		}
		if (listener != null) {
			listener.loadFinished();
		}
	}

	private void moduleLoaded(IEngineStateListener listener, int module) {
		log("loadManagers", "module loaded: " + module);
		if (listener != null) {
			listener.moduleLoaded(module);
		}
	}

	private void closeConnection() {
		TCPHM550Connection conn;
		synchronized (this) {
			conn = connection;
		}
		disconnectQuietly(conn);
	}

	private void disconnectQuietly(TCPHM550Connection conn) {
		if (conn == null) {
			return;
		}
		try {
			conn.stopHeartBeat();
			conn.disconnect();
		} catch (Exception ex) {
			logException(ex);
		}
	}

	/**
	 * Asks the server for the current state of the calls and devices once the main window is
	 * loaded, so its freshly registered listeners get them as events.
	 */
	public void sendInitQuery() {
		IHM550Connection conn = connection;
		if (conn == null) {
			return;
		}
		try {
			conn.SendData(conn.Request_User_InitQuery());
		} catch (Exception ex) {
			logException(ex);
		}
	}

	/**
	 * Starts the Outlook bridge for the installed Outlook version (Windows only; empty or null
	 * means none, and on macOS the version is always empty).
	 */
	public void loadOutlook(String outlookVersion) {
		if (outlookConnector != null) {
			outlookConnector.disconnect();
			outlookConnector = null;
		}
		if (outlookVersion == null || outlookVersion.trim().length() == 0
				|| !System.getProperty("os.name").toLowerCase().contains("windows")) {
			log("loadOutlook", "no Outlook to connect to (version '" + outlookVersion + "')");
			return;
		}
		log("loadOutlook", "Outlook version " + outlookVersion + ", starting the proxy on port " + OUTLOOK_PROXY_PORT);
		OutlookConnector connector = new OutlookConnector(OUTLOOK_PROXY_PORT, logger);
		connector.startProxy();
		connector.connect();
		outlookConnector = connector;
	}

	/**
	 * The bridge to the local Outlook started by loadOutlook; null when there is none.
	 */
	public OutlookConnector getOutlookConnector() {
		return outlookConnector;
	}

	// ------------------------------------------------------------------ timer

	public void addTimmerListener(ITimmerListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (timmerListeners) {
			if (!timmerListeners.contains(listener)) {
				timmerListeners.add(listener);
			}
			if (timmerThread == null) {
				timmerThread = new Thread(new Runnable() {
					public void run() {
						runTimmer();
					}
				}, "Controller.timer");
				timmerThread.setDaemon(true);
				timmerThread.start();
			}
		}
	}

	public void removeTimmerListener(ITimmerListener listener) {
		timmerListeners.remove(listener);
	}

	/**
	 * A line for the memory log: how many timer listeners there are, by class.
	 */
	public String timmerListenerDetails() {
		ITimmerListener[] list;
		synchronized (timmerListeners) {
			list = timmerListeners.toArray(new ITimmerListener[0]);
		}
		StringBuilder sb = new StringBuilder("Timer listeners:" + list.length);
		java.util.TreeMap<String, Integer> byClass = new java.util.TreeMap<String, Integer>();
		for (ITimmerListener l : list) {
			String name = l.getClass().getName();
			byClass.put(name, byClass.containsKey(name) ? byClass.get(name) + 1 : 1);
		}
		for (java.util.Map.Entry<String, Integer> e : byClass.entrySet()) {
			sb.append(", ").append(e.getKey()).append("=").append(e.getValue());
		}
		return sb.toString();
	}

	private void runTimmer() {
		while (true) {
			try {
				// Wake up on the next full second.
				Thread.sleep(1000 - (System.currentTimeMillis() % 1000));
			} catch (InterruptedException ex) {
				return;
			}
			timmerTick(new Date());
		}
	}

	private long timmerTicks = 0;
	private Date timmerLastDate = new Date();

	/**
	 * One tick of the timer at the given time: every listener whose interval divides the tick
	 * count is fired, and when the local date differs from the last tick's every listener is told
	 * about the date change first.
	 */
	void timmerTick(Date now) {
		timmerTicks++;
		ITimmerListener[] list;
		synchronized (timmerListeners) {
			list = timmerListeners.toArray(new ITimmerListener[0]);
		}
		Date last = timmerLastDate;
		boolean dateChanged = !isSameDay(last, now);
		timmerLastDate = now;
		for (ITimmerListener l : list) {
			try {
				if (dateChanged) {
					l.dateShifted(last, now);
				}
				int interval = l.getTimmerInterval();
				if (interval > 0 && timmerTicks % interval == 0) {
					l.timmerFired();
				}
			} catch (Throwable ex) {
				logException(ex);
			}
		}
	}

	/**
	 * True when both dates fall on the same local calendar day.
	 */
	private static boolean isSameDay(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}

	// ------------------------------------------------------------------ logging helpers

	private void log(String procedure, String text) {
		if (logger != null) {
			logger.LogStandard(getClass(), procedure, text);
		}
	}

	private void logException(Throwable ex) {
		if (logger != null) {
			logger.LogException(ex);
		} else {
			ex.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ getters and setters

	public IHM550Connection getConnection() {
		return connection;
	}

	public IDBConnection getDatabase() {
		return database;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public LicensingManager getLicensingManager() {
		return licensingManager;
	}

	public CallManager getCallManager() {
		return callManager;
	}

	public CallHistoryManager getCallHistoryManager() {
		return callHistoryManager;
	}

	public ScheduleCallManager getScheduleCallManager() {
		return scheduleCallManager;
	}

	public ContactManager getContactManager() {
		return contactManager;
	}

	public FavoriteManager getFavoriteManager() {
		return favoriteManager;
	}

	public VoiceMailManager getVoiceMailManager() {
		return voiceMailManager;
	}

	public FaxManager getFaxManager() {
		return faxManager;
	}

	public ConferenceManager getConferenceManagerNew() {
		return conferenceManager;
	}

	public CollaborationManager getCollaborationManager() {
		return collaborationManager;
	}

	public XMPPManager getXmppManager() {
		return xmppManager;
	}

	public MyAttendantManager getMyAttendantManager() {
		return myAttendantManager;
	}

	public ExternalImageManager getExternalImageManager() {
		return externalImageManager;
	}

	public LanManager getLanManager() {
		return lanManager;
	}

	/**
	 * The JNI manager is created by the application with its main window; null before that.
	 */
	public JNIManager getJNIManager() {
		return Application.getInstance() == null ? null : Application.getInstance().getJNIManager();
	}

	public ILoggingSystem getLogger() {
		return logger;
	}

	/**
	 * The new logger also goes to the current connection and the managers that keep their own.
	 */
	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
		if (connection != null) {
			connection.setLogger(logger);
		}
		userManager.setLogger(logger);
		if (licensingManager != null) {
			licensingManager.setLogger(logger);
		}
	}

	public IDictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(IDictionary dictionary) {
		this.dictionary = dictionary;
	}

	/**
	 * The proxy for the client's web requests (chat data, fax reports, downloads): when one is
	 * configured it becomes the HTTP proxy of every URL connection the client opens.
	 */
	public void setProxy(ProxyConfiguration proxy) {
		if (proxy != null && proxy.isEnabled()) {
			System.setProperty("http.proxyHost", proxy.getHost());
			System.setProperty("http.proxyPort", Integer.toString(proxy.getPort()));
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		log("setProxy", "proxy: " + proxy);
	}

	public ClientSettings getClientSettings() {
		return clientSettings;
	}

	public void setClientSettings(ClientSettings clientSettings) {
		this.clientSettings = clientSettings;
	}
}
