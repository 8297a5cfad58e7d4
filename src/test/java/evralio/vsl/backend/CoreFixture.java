package evralio.vsl.backend;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.LoggerStream;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

import standin.hm550.HM550Server;

/**
 * For the tests against the server: a scratch database (one per test JVM) with db/schema.sql and the
 * sample data, the server stand-in in-process, and a listener that records what Controller reports.
 * As a class rule it sets all this up before the class's tests (logged in, if {@link #as} names a
 * user) and drops it after them.
 */
public class CoreFixture extends ExternalResource {

	private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";

	private final String db;
	private final int httpPort;
	private HM550Server server;
	private int port = 0;
	private String user, password;
	private int loginType;
	private boolean newHome;
	private File home;
	private String savedHome;

	public CoreFixture(String db) {
		this(db, 0);
	}

	/** @param httpPort 8101 where the client fetches the chat rooms' downloads, else 0 (any free port) */
	public CoreFixture(String db, int httpPort) {
		this.db = db + "_" + ProcessHandle.current().pid();
		this.httpPort = httpPort;
	}

	/** The user the rule logs in before the tests. */
	public CoreFixture as(String user, String password, int loginType) {
		this.user = user;
		this.password = password;
		this.loginType = loginType;
		return this;
	}

	/** Gives the tests a new empty user.home (the client's ini and layout files), restored after them. */
	public CoreFixture inNewHome() {
		newHome = true;
		return this;
	}

	public File getHome() {
		return home;
	}

	protected void before() throws Throwable {
		if (newHome) {
			home = Files.createTempDirectory("home").toFile();
			savedHome = System.getProperty("user.home");
			System.setProperty("user.home", home.getPath());
		}
		createDatabase();
		startServer();
		if (user != null) {
			int code = login(user, password, loginType).code;
			if (code != 0) {
				throw new IllegalStateException("login as " + user + " failed: " + code);
			}
		}
	}

	protected void after() {
		try {
			dropDatabase();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		if (newHome) {
			System.setProperty("user.home", savedHome);
		}
	}

	/** Sets the running Application, as main does (null: none). */
	public static void setApplication(Application a) throws Exception {
		Field app = Application.class.getDeclaredField("app");
		app.setAccessible(true);
		app.set(null, a);
	}

	/** A new contact bound to the Controller's connection and users, as the program's dialogs make them. */
	public static ContactItem newContact() {
		Controller c = Controller.getInstance();
		return new ContactItem("", c.getLogger(), c.getConnection(), c.getUserManager());
	}

	public void createDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
			st.execute("CREATE DATABASE " + db + " ENCODING 'UTF8' TEMPLATE template0");
		}
		try (Connection c = DriverManager.getConnection(PG + db, "postgres", ""); Statement st = c.createStatement()) {
			st.execute(new String(Files.readAllBytes(Paths.get("db/schema.sql")), StandardCharsets.UTF_8));
			st.execute(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.sql")), StandardCharsets.UTF_8));
		}
		Controller c = Controller.getInstance();
		c.setLogger(new LoggerStream(Files.createTempDirectory("corelogs").toString(), "test", false));
		c.setDictionary(new Dictionary());
	}

	/** Starts the stand-in; again on the same port after stopServer. */
	public void startServer() throws Exception {
		Properties p = new Properties();
		p.setProperty("hm550.port", Integer.toString(port));
		p.setProperty("hm550.http.port", Integer.toString(httpPort));
		p.setProperty("hm550.jdbc.url", PG + db);
		p.setProperty("hm550.files", Files.createTempDirectory("hm550files").toString());
		server = new HM550Server(p);
		server.start();
		port = server.getPort();
	}

	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	public HM550Server getServer() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public void dropDatabase() throws Exception {
		Controller.getInstance().stopEngine();
		stopServer();
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
		}
	}

	/** Runs a statement straight on the scratch database (test set-up). */
	public void execute(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(PG + db, "postgres", ""); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	/** A value read straight from the scratch database, to see what the program stored. */
	public String sql(String query) throws Exception {
		try (Connection c = DriverManager.getConnection(PG + db, "postgres", ""); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Another user, logged in on a plain connection. */
	public TCPHM550Connection connect(String user, String password) throws Exception {
		TCPHM550Connection conn = new TCPHM550Connection(Controller.getInstance().getLogger());
		conn.setPassword(password);
		int code = conn.connectToServer(InetAddress.getByName("127.0.0.1"), port, 0, user, "", 0, "test", false);
		if (code != 0) {
			throw new IllegalStateException("login as " + user + " failed: " + code);
		}
		return conn;
	}

	/** Waits (up to 10 s) until the condition, checked on the event thread, holds. */
	public static boolean await(final Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			final boolean[] ok = { false };
			SwingUtilities.invokeAndWait(() -> {
				try {
					ok[0] = condition.call();
				} catch (Exception ex) {
					ok[0] = false;
				}
			});
			if (ok[0]) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Logs in through Controller.startEngine and waits for the result (and the load on success). */
	public Recorder login(String user, String password, int loginType) throws Exception {
		Recorder r = new Recorder();
		Controller.getInstance().startEngine(user, password, "", "127.0.0.1", port, loginType, "test", new J2SEImageConveter(), r);
		r.await();
		return r;
	}

	/** Records the calls of an IEngineStateListener. */
	public static class Recorder implements IEngineStateListener {
		public volatile int code = -1;
		public volatile String param;
		public volatile int attemptsLeft;
		public final Vector<String> calls = new Vector<String>();
		private final CountDownLatch done = new CountDownLatch(1);

		public void loginComplete(int errorCode, String param, int attemptsLeft) {
			this.code = errorCode;
			this.param = param;
			this.attemptsLeft = attemptsLeft;
			calls.add("loginComplete");
			if (errorCode != 0) {
				done.countDown();
			}
		}

		public void loadStarted() {
			calls.add("loadStarted");
		}

		public void moduleLoaded(int module) {
			calls.add("module" + module);
		}

		public void loadFinished() {
			calls.add("loadFinished");
			done.countDown();
		}

		public void await() throws InterruptedException {
			if (!done.await(60, TimeUnit.SECONDS)) {
				throw new IllegalStateException("no login result");
			}
		}
	}
}
