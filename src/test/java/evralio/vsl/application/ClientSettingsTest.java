/*
 * Writes one setting of each kind (string, int, password, rectangle, string list, flag) to a new
 * ini file and saves it, then reads the file with a second ClientSettings, as the next start
 * would, checking each value and the defaults for keys never set.
 */
package evralio.vsl.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ClientSettingsTest {

	@Test
	public void settingsSavedAreReadBackAtTheNextStart() throws Exception {
		// A new temporary folder, so the ini does not exist yet and load starts from nothing.
		File ini = new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini");
		ClientSettings cs = new ClientSettings(ini);
		cs.load();
		cs.setString("server", "127.0.0.1");
		cs.setInt("logintype", 3);
		cs.setPassword("password", "2580");
		cs.setRect("miniRect", new Rectangle(10, 20, 340, 540));
		cs.setVector("search_his", new Vector<String>(Arrays.asList("a;b", "c\\d", "")));
		// the settings pages write flags as "1"/"0"
		cs.setString("savepassword", "1");
		cs.save();

		ClientSettings next = new ClientSettings(ini);
		next.load();
		assertEquals("127.0.0.1", next.getString("server"));
		assertEquals(3, next.getInt("logintype"));
		assertEquals("2580", next.getPassword("password"));
		assertEquals(new Rectangle(10, 20, 340, 540), next.getRect("miniRect"));
		// Entries holding a semicolon, a backslash or nothing at all must come back unchanged and
		// in order.
		assertEquals(Arrays.asList("a;b", "c\\d", ""), next.getVector("search_his"));
		assertNull(next.getRect("setwindow"));
		assertEquals("", next.getString("username"));
		// The flag written as the string "1" is read back as true.
		assertTrue(next.getBoolean("savepassword"));
	}
}
