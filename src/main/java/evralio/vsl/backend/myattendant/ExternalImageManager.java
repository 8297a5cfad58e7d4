package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.tools.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * Pictures the attendant chose for external contacts on the buttons. The pictures are the
 * numbered JPEG files in &lt;home&gt;/CC-logs/attendant_images; which contact shows which file
 * is kept per attendant in tblattendantimages.
 */
public class ExternalImageManager {

	private final Hashtable<String, String> fileNames = new Hashtable<String, String>();
	private final Hashtable<String, byte[]> images = new Hashtable<String, byte[]>();
	private final Hashtable<String, String> changed = new Hashtable<String, String>();

	public ExternalImageManager() {
	}

	/**
	 * The folder the pictures are chosen from, ending with a separator.
	 */
	public static String getImageFolder() {
		return Tools.getHomeDirectory() + "/CC-logs/attendant_images/";
	}

	private static String keyOf(ContactItem ci) {
		return ci.getContactSource() + "_" + ci.getEntryID();
	}

	public void load() throws Exception {
		int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		Hashtable<String, String> fresh = new Hashtable<String, String>();
		IResultSet rs = Controller.getInstance().getDatabase().getRS(
				"SELECT ai_source, ai_entry_id, ai_file_name FROM tblattendantimages WHERE ai_user_id=?", userID);
		while (rs.next()) {
			fresh.put(rs.getString("ai_source") + "_" + rs.getString("ai_entry_id"), rs.getString("ai_file_name"));
		}
		synchronized (this) {
			fileNames.clear();
			fileNames.putAll(fresh);
			images.clear();
			changed.clear();
		}
	}

	/**
	 * The contact's picture converted by the converter, or null when it has none (or the file is
	 * gone).
	 */
	public synchronized Object getIcon(ContactItem ci, ImageConveter conveter) {
		if (ci == null) {
			return null;
		}
		String key = keyOf(ci);
		byte[] data = images.get(key);
		if (data == null) {
			String name = fileNames.get(key);
			if (name == null) {
				return null;
			}
			File file = new File(getImageFolder() + name);
			if (!file.isFile()) {
				return null;
			}
			try {
				data = readAll(new FileInputStream(file));
				images.put(key, data);
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
				return null;
			}
		}
		return conveter.convert(new ByteArrayInputStream(data));
	}

	/**
	 * Gives the contact the picture read from the stream (the file fileName of the picture
	 * folder); save() stores the choice.
	 */
	public synchronized void setIcon(ContactItem ci, InputStream image, String fileName) {
		if (ci == null) {
			return;
		}
		String key = keyOf(ci);
		try {
			images.put(key, readAll(image));
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
			images.remove(key);
		}
		fileNames.put(key, fileName);
		changed.put(key, fileName);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Stores the pictures chosen since the last save.
	 */
	public synchronized void save() {
		int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		for (Map.Entry<String, String> e : new Hashtable<String, String>(changed).entrySet()) {
			int sep = e.getKey().indexOf('_');
			int source = Integer.parseInt(e.getKey().substring(0, sep));
			String entryID = e.getKey().substring(sep + 1);
			try {
				Controller.getInstance().getDatabase().execute(
						"DELETE FROM tblattendantimages WHERE ai_user_id=? AND ai_source=? AND ai_entry_id=?",
						userID, source, entryID);
				Controller.getInstance().getDatabase().execute(
						"INSERT INTO tblattendantimages (ai_user_id, ai_source, ai_entry_id, ai_file_name) VALUES (?,?,?,?)",
						userID, source, entryID, e.getValue());
				changed.remove(e.getKey());
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}
}
