package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.IEngineStateListener;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.hm550.HM550Server;

/**
 * For the directory tests: a scratch database with db/schema.sql and the sample data, the server
 * stand-in in-process on a free port, and the program's Controller logged in to it as a sample
 * user with every manager loaded.
 */
public class DirectoriesFixture {

	private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";

	private final String db;
	private HM550Server server;

	public DirectoriesFixture(String db) {
		this.db = db + "_" + ProcessHandle.current().pid();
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
		p.setProperty("hm550.http.port", "0");
		p.setProperty("hm550.jdbc.url", PG + db);
		p.setProperty("hm550.files", Files.createTempDirectory("hm550files").toString());
		server = new HM550Server(p);
		server.start();

		Controller c = Controller.getInstance();
		c.setLogger(new ConsoleLogger());
		c.setDictionary(new Dictionary());
		final CountDownLatch loaded = new CountDownLatch(1);
		final int[] login = {-1};
		c.startEngine(user, password, "", "127.0.0.1", server.getPort(), 0, "test", new J2SEImageConveter(), new IEngineStateListener() {
			public void loginComplete(int errorCode, String param, int attemptsLeft) {
				login[0] = errorCode;
				if (errorCode != 0)
					loaded.countDown();
			}

			public void loadStarted() {
			}

			public void moduleLoaded(int module) {
			}

			public void loadFinished() {
				loaded.countDown();
			}
		});
		if (!loaded.await(60, TimeUnit.SECONDS) || login[0] != 0)
			throw new IllegalStateException("login as " + user + " failed: " + login[0]);
	}

	public void stop() throws Exception {
		Controller.getInstance().stopEngine();
		if (server != null)
			server.stop();
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", ""); Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
		}
	}

	/** A value read straight from the scratch database, to see what the program stored. */
	public String sql(String query) throws Exception {
		try (Connection c = DriverManager.getConnection(PG + db, "postgres", ""); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Warnings, errors and exceptions of the program go to the test's error output. */
	private static class ConsoleLogger implements ILoggingSystem {
		public void LogWarning(Class<?> clazz, String function, String message) {
			System.err.println("WARN " + clazz.getSimpleName() + "." + function + ": " + message);
		}

		public void LogStandard(Class<?> clazz, String function, String message) {
		}

		public void LogError(Class<?> clazz, String message) {
			System.err.println(clazz.getSimpleName() + ": " + message);
		}

		public void LogError(Class<?> clazz, String function, String message) {
			System.err.println(clazz.getSimpleName() + "." + function + ": " + message);
		}

		public void LogDebug(Class<?> clazz, String function, String message) {
		}

		public void LogException(Throwable ex) {
			ex.printStackTrace();
		}

		public PrintStream getOutputStream() {
			return System.err;
		}

		public void close() {
		}
	}
}
