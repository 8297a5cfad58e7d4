package evralio.vsl.ui.chat;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.LoggerStream;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import standin.hm550.HM550Server;

/**
 * For the instant messaging tests: a scratch database with the schema and sample data, the server
 * stand-in in-process (for the rooms with its HTTP on 8101, the port the client's IM downloads use), the program's
 * Controller logged in as one user, and plain connections for the other users.
 */
public class IMFixture {

	private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";

	private final String db;
	private final int httpPort;
	private HM550Server server;

	/** @param httpPort 8101 where the room downloads are fetched, else 0 (any free port) */
	public IMFixture(String db, int httpPort) {
		this.db = db + "_" + ProcessHandle.current().pid();
		this.httpPort = httpPort;
	}

	public HM550Server getServer() {
		return server;
	}

	public void start(String user, String password) throws Exception {
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
			st.execute("CREATE DATABASE " + db + " ENCODING 'UTF8' TEMPLATE template0");
		}
		try (Connection c = DriverManager.getConnection(PG + db, "postgres", ""); Statement st = c.createStatement()) {
			st.execute(new String(Files.readAllBytes(Paths.get("db/schema.sql")), StandardCharsets.UTF_8));
			st.execute(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.sql")), StandardCharsets.UTF_8));
		}
		Properties p = new Properties();
		p.setProperty("hm550.port", "0");
		p.setProperty("hm550.http.port", Integer.toString(httpPort));
		p.setProperty("hm550.jdbc.url", PG + db);
		p.setProperty("hm550.files", Files.createTempDirectory("hm550files").toString());
		server = new HM550Server(p);
		server.start();

		Controller c = Controller.getInstance();
		c.setLogger(new LoggerStream(Files.createTempDirectory("imlogs").toString(), user, false));
		c.setDictionary(new Dictionary());
		final CountDownLatch loaded = new CountDownLatch(1);
		final int[] login = { -1 };
		c.startEngine(user, password, "", "127.0.0.1", server.getPort(), 0, "test", new J2SEImageConveter(), new IEngineStateListener() {
			public void loginComplete(int errorCode, String param, int attemptsLeft) {
				login[0] = errorCode;
				if (errorCode != 0) loaded.countDown();
			}

			public void loadStarted() {
			}

			public void moduleLoaded(int module) {
			}

			public void loadFinished() {
				loaded.countDown();
			}
		});
		if (!loaded.await(60, TimeUnit.SECONDS) || login[0] != 0) throw new IllegalStateException("login as " + user + " failed: " + login[0]);
	}

	/** Another user, logged in on a plain connection. */
	public TCPHM550Connection connect(String user, String password) throws Exception {
		TCPHM550Connection conn = new TCPHM550Connection(Controller.getInstance().getLogger());
		conn.setPassword(password);
		int code = conn.connectToServer(InetAddress.getByName("127.0.0.1"), server.getPort(), 0, user, "", 0, "test", false);
		if (code != 0) throw new IllegalStateException("login as " + user + " failed: " + code);
		return conn;
	}

	public void stop() throws Exception {
		Controller.getInstance().stopEngine();
		if (server != null) server.stop();
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
		}
	}

	/** A value read straight from the scratch database. */
	public String sql(String query) throws Exception {
		try (Connection c = DriverManager.getConnection(PG + db, "postgres", ""); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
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
			if (ok[0]) return true;
			Thread.sleep(50);
		}
		return false;
	}
}
