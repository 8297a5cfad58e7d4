package com.evralio.vsl.hm550.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.hm550.HM550Server;

/** Against the HM550 server stand-in, in-process on free ports, on a scratch database with the sample data. */
public class TCPHM550ConnectionTest {

	private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";
	private static final String DB = "hm550_protocol_test";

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
		conn = new TCPHM550Connection(new TestLog());
	}

	@After
	public void stop() throws Exception {
		conn.disconnect();
		server.stop();
	}

	private int login(String user, String password) throws Exception {
		conn.setPassword(password);
		return conn.connectToServer(InetAddress.getByName("127.0.0.1"), server.getPort(), 0, user, "", 0, "test", false);
	}

	@Test
	public void loginThenQueryReadsColumnsByNameIgnoringCase() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_OK, login("anna", "2580"));
		IResultSet rs = conn.getDBConnection()
				.getRS("SELECT user_login AS LOGIN, NULL AS nothing, 5 AS CNT FROM tblusers WHERE user_id=1");
		assertTrue(rs.next());
		assertEquals("anna", rs.getString("login"));
		assertNull(rs.getString("NOTHING"));
		assertEquals(5, (int) rs.getInt("cnt"));
	}

	@Test
	public void fileWrittenIsReadBack() throws Exception {
		login("anna", "2580");
		byte[] data = new byte[10000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		ServerFileOutputStream out = new ServerFileOutputStream(new TestLog(), conn, 4L, 1, "test.bin");
		out.write(data);
		out.close();
		ServerFileInputStream in = new ServerFileInputStream(new TestLog(), conn, 4L, 1, "test.bin");
		assertTrue(in.exists());
		assertArrayEquals(data, in.getBytes());
	}

	/** Logs to standard error. */
	private static class TestLog implements ILoggingSystem {
		public void LogWarning(Class<?> c, String f, String m) {
			System.err.println("W " + c.getSimpleName() + "." + f + ": " + m);
		}

		public void LogStandard(Class<?> c, String f, String m) {
			System.err.println("I " + c.getSimpleName() + "." + f + ": " + m);
		}

		public void LogError(Class<?> c, String m) {
			System.err.println("E " + c.getSimpleName() + ": " + m);
		}

		public void LogError(Class<?> c, String f, String m) {
			System.err.println("E " + c.getSimpleName() + "." + f + ": " + m);
		}

		public void LogDebug(Class<?> c, String f, String m) {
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
