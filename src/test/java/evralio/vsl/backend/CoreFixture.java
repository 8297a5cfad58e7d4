package evralio.vsl.backend;

import evralio.vsl.application.LoggerStream;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.hm550.HM550Server;

/**
 * For the session tests: a scratch database with db/schema.sql and the sample data, the server
 * stand-in in-process, and a listener that records what Controller reports.
 */
public class CoreFixture {

	private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";

	private final String db;
	private HM550Server server;
	private int port = 0;

	public CoreFixture(String db) {
		this.db = db + "_" + ProcessHandle.current().pid();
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
		p.setProperty("hm550.http.port", "0");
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
