package standin.hm550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.AdministrationAdapter;
import com.evralio.vsl.hm550.interfaces.responses.adapters.UserAdapter;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in in-process on free ports, against a scratch database loaded with db/schema.sql and
 * the sample data, driven through the client's own TCPHM550Connection.
 */
public class HM550ServerTest {

	private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";
	private static final String DB = "hm550_standin_test_" + ProcessHandle.current().pid();

	private HM550Server server;
	private TCPHM550Connection conn;

	@BeforeClass
	public static void createDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB);
			st.execute("CREATE DATABASE " + DB + " ENCODING 'UTF8' TEMPLATE template0");
		}
		try (Connection c = DriverManager.getConnection(PG + DB, "postgres", "");
				Statement st = c.createStatement()) {
			st.execute(new String(Files.readAllBytes(Paths.get("db/schema.sql")), StandardCharsets.UTF_8));
			st.execute(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.sql")), StandardCharsets.UTF_8));
		}
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "");
				Statement st = c.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
		}
	}

	@Before
	public void startServer() throws Exception {
		Properties p = new Properties();
		p.setProperty("hm550.port", "0");
		p.setProperty("hm550.http.port", "0");
		p.setProperty("hm550.jdbc.url", PG + DB);
		p.setProperty("hm550.files", Files.createTempDirectory("hm550files").toString());
		server = new HM550Server(p);
		server.start();
		conn = new TCPHM550Connection(new QuietLogger());
	}

	@After
	public void stopServer() throws Exception {
		conn.disconnect();
		server.stop();
	}

	private int login(String user, String password) throws Exception {
		conn.setPassword(password);
		return conn.connectToServer(InetAddress.getByName("127.0.0.1"), server.getPort(), 0, user, "", 0, "test", false);
	}

	@Test
	public void loginAcceptedAndUserConfigReadFromTheDatabase() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_OK, login("anna", "2580"));
		assertEquals("0", conn.getDBConnection().getUserConfig(1, 103));
	}

	@Test
	public void wrongPasswordRefusedWithAttemptsLeft() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_WRONG_PASSWORD, login("ben", "9999"));
		assertEquals(2, conn.getAttemptsLeft());
	}

	@Test
	public void shortPasswordMustBeChangedBeforeLogin() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, login("dave", "11"));
		assertEquals(4, conn.getMaxPasswordLength());
		final BlockingQueue<Boolean> changed = new ArrayBlockingQueue<Boolean>(1);
		conn.addListener(new AdministrationAdapter() {
			public void OnResult_Administration_ChangePassword(long request_id, boolean successful) {
				changed.add(successful);
			}
		});
		conn.SendData(conn.Request_Administration_ChangePassword("dave", "11", "4826"));
		assertEquals(Boolean.TRUE, changed.poll(5, TimeUnit.SECONDS));
		conn.disconnect();
		conn = new TCPHM550Connection(new QuietLogger());
		assertEquals(TCPHM550Connection.LOGIN_OK, login("dave", "4826"));
	}

	@Test
	public void officeStatusStoredAndBroadcast() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_OK, login("anna", "2580"));
		final BlockingQueue<String> events = new ArrayBlockingQueue<String>(4);
		conn.addListener(new UserAdapter() {
			public void OnEvent_User_OfficeStatusChanged(long request_id, int user_id, int office_status,
					String status_data, int change_reason) {
				events.add(user_id + ":" + office_status + ":" + status_data);
			}
		});
		conn.SendData(conn.Request_User_ChangeOfficeStatus(2, 4, "202612241200", 2));
		assertEquals("2:4:202612241200", events.poll(5, TimeUnit.SECONDS));
		assertEquals(4, server.db().userById(2).getInt("user_office_status"));
	}

	@Test
	public void licenceQuestionRefused() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_OK, login("anna", "2580"));
		final BlockingQueue<Long> types = new ArrayBlockingQueue<Long>(1);
		final HM550Message msg = conn.Request_User_GetLicenseType();
		conn.addListener(new UserAdapter() {
			public void OnResult_User_GetLicenseType(long request_id, long licensor_type, long license_type) {
				if (request_id == msg.getRequestID()) {
					types.add(license_type);
				}
			}
		});
		conn.SendData(msg);
		Long type = types.poll(5, TimeUnit.SECONDS);
		assertTrue("answered", type != null);
		assertTrue("no conference licence", type != 2);
	}

	private static class QuietLogger implements ILoggingSystem {
		public void LogWarning(Class<?> clazz, String function, String message) {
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
