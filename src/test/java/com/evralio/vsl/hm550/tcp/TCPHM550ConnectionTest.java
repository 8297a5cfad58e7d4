/*
 * Runs protocol tests of TCPHM550Connection against the server that the CoreFixture class rule
 * sets up. Each test gets its own logged-in connection, which is disconnected afterwards. The
 * tests cover database reads through getDBConnection, namely column lookup by name in any case and
 * number conversion of NULL and text columns. They also cover server files: data written through
 * ServerFileOutputStream is read back with ServerFileInputStream from the same resource.
 */
package com.evralio.vsl.hm550.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/** Against the HM550 server stand-in, in-process on free ports, on a scratch database with the sample data. */
public class TCPHM550ConnectionTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("hm550_protocol_test");

	private TCPHM550Connection conn;

	/** Logs in (fails unless the server answers LOGIN_OK). */
	@Before
	public void login() throws Exception {
		// A fresh connection per test, so a listener added in one test does not reach the others.
		conn = fixture.connect("anna", "2580");
	}

	@After
	public void logout() throws Exception {
		conn.disconnect();
	}

	@Test
	public void loginThenQueryReadsColumnsByNameIgnoringCase() throws Exception {
		IResultSet rs = conn.getDBConnection()
				.getRS("SELECT user_login AS LOGIN, NULL AS nothing, 5 AS CNT FROM tblusers WHERE user_id=1");
		assertTrue(rs.next());
		assertEquals("anna", rs.getString("login"));
		assertNull(rs.getString("NOTHING"));
		assertEquals(5, (int) rs.getInt("cnt"));
	}

	/** As the callers expect of a result set: NULL reads 0, a number held as text reads as that number, anything else throws. */
	@Test
	public void numbersReadAsAResultSetReadsThem() throws Exception {
		// The four columns are a NULL, numeric text, an empty string and a non-numeric word.
		IResultSet rs = conn.getDBConnection().getRS("SELECT NULL AS nothing, '42' AS text, '' AS empty, 'x' AS word");
		assertTrue(rs.next());
		assertEquals(0, (int) rs.getInt("nothing"));
		assertEquals(42L, (long) rs.getLong("text"));
		// An empty string is not read as 0, unlike NULL, and throws NumberFormatException.
		assertThrows(NumberFormatException.class, () -> rs.getInt("empty"));
		assertThrows(NumberFormatException.class, () -> rs.getLong("word"));
	}

	@Test
	public void fileWrittenIsReadBack() throws Exception {
		// Each byte is i truncated to a byte, so the content repeats every 256 bytes and chunks
		// that were lost or reordered would change the array.
		byte[] data = new byte[10000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		// Writer and reader get the same 4L, 1 and file name, so they address the same resource.
		ServerFileOutputStream out = new ServerFileOutputStream(Controller.getInstance().getLogger(), conn, 4L, 1, "test.bin");
		out.write(data);
		// Closed before reading, so all buffered data has reached the server.
		out.close();
		ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(), conn, 4L, 1, "test.bin");
		assertTrue(in.exists());
		assertArrayEquals(data, in.getBytes());
	}

	/** Single bytes, then an array: the file holds both, in order. */
	@Test
	public void bytesThenArrayWrittenAreReadBackInOrder() throws Exception {
		byte[] data = "abcdefghij".getBytes();
		ServerFileOutputStream out = new ServerFileOutputStream(Controller.getInstance().getLogger(), conn, 4L, 1, "mixed.bin");
		out.write(data[0]);
		out.write(data[1]);
		// Offset 2 and length 8 write the remaining bytes after the two single-byte writes.
		out.write(data, 2, data.length - 2);
		out.close();
		ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(), conn, 4L, 1, "mixed.bin");
		assertArrayEquals(data, in.getBytes());
	}

	/** The server's result comes after 300 ms: what was written meanwhile still reaches the file. */
	@Test
	public void fileWrittenBeforeASlowResultIsReadBackWhole() throws Exception {
		// Delays the send-file result callback by 300 ms, so the writes and the close happen
		// before the server's result is handled.
		conn.addListener(new StreamingAdapter() {
			public void OnResult_Streaming_SendFileForResource(long request_id, int result, int stream_id, String stream_file) {
				try {
					// An interruption only ends the delay early and is ignored.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		});
		byte[] data = "written before the result".getBytes();
		ServerFileOutputStream out = new ServerFileOutputStream(Controller.getInstance().getLogger(), conn, 4L, 1, "slow.bin");
		out.write(data);
		out.close();
		ServerFileInputStream in = new ServerFileInputStream(Controller.getInstance().getLogger(), conn, 4L, 1, "slow.bin");
		// The whole content must be present even though close ran before the delayed result.
		assertArrayEquals(data, in.getBytes());
	}
}
