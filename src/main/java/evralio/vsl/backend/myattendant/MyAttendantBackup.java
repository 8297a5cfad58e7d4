package evralio.vsl.backend.myattendant;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Saves and restores an attendant's layout: the groups in order, the contacts on their buttons
 * and the function key mapping (user setting 124). The layout is a UTF-8 text, one record a
 * line, fields split by tabs:
 *
 * <pre>
 * MYATTENDANT-LAYOUT	1
 * KEYMAP	&lt;setting 124&gt;
 * GROUP	&lt;name&gt;
 * BUTTON	&lt;index&gt;	&lt;attendant source&gt;	&lt;entry id&gt;	&lt;first name&gt;	&lt;surname&gt;	&lt;company&gt;	&lt;number&gt;
 * </pre>
 *
 * Buttons belong to the GROUP line before them. The same layout always gives the same text, so
 * two backups can be compared by their checksum.
 */
public class MyAttendantBackup {

	private final static String HEADER = "MYATTENDANT-LAYOUT";
	private final static String VERSION = "1";
	private final static int KEYMAP_SETTING = 124;

	public MyAttendantBackup() {
	}

	/**
	 * Writes the user's stored layout to out and closes it. With an id of 0 or more the backup
	 * is also listed in tbluserbackup under that id and name (the file is the server file
	 * "/myAttendant/buttons/ub_&lt;id&gt;" the caller writes to).
	 */
	public void Backup(OutputStream out, int userID, int id, String name) throws Exception {
		String text = layoutOf(userID);
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		try {
			w.write(text);
			w.flush();
		} finally {
			w.close();
		}
		if (id >= 0) {
			Controller.getInstance().getDatabase().execute(
					"INSERT INTO tbluserbackup (ub_id, ub_user_id, ub_type, ub_description, ub_filename, ub_datetime) "
							+ "VALUES (?,?,?,?,?,?)",
					id, userID, 0, name == null ? "" : name, "/myAttendant/buttons/ub_" + id,
					new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
		}
	}

	/**
	 * The layout text of the user as stored now.
	 */
	String layoutOf(int userID) throws Exception {
		IDBConnection db = Controller.getInstance().getDatabase();
		StringBuilder sb = new StringBuilder();
		line(sb, HEADER, VERSION);
		line(sb, "KEYMAP", db.getUserConfig(userID, KEYMAP_SETTING));
		IResultSet groups = db.getRS(
				"SELECT group_id, group_name FROM tblattendantgroups WHERE group_user_id=? ORDER BY group_priority, group_id", userID);
		Vector<int[]> ids = new Vector<int[]>();
		Vector<String> names = new Vector<String>();
		while (groups.next()) {
			ids.add(new int[] { groups.getInt("group_id") });
			names.add(groups.getString("group_name"));
		}
		for (int g = 0; g < ids.size(); g++) {
			line(sb, "GROUP", names.get(g));
			IResultSet rs = db.getRS("SELECT * FROM tblattendantbuttons WHERE ab_group_id=? ORDER BY ab_index", ids.get(g)[0]);
			while (rs.next()) {
				line(sb, "BUTTON", rs.getString("ab_index"), rs.getString("ab_source"), rs.getString("ab_entry_id"),
						rs.getString("ab_firstname"), rs.getString("ab_surname"), rs.getString("ab_company"),
						rs.getString("ab_number"));
			}
		}
		return sb.toString();
	}

	private static void line(StringBuilder sb, String... fields) {
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				sb.append('\t');
			sb.append(escape(fields[i]));
		}
		sb.append('\n');
	}

	static String escape(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * One group of a layout being restored.
	 */
	static class GroupData {
		String name;
		Vector<String[]> buttons = new Vector<String[]>();
	}

	/**
	 * Reads a whole layout; anything that is not a layout throws before the stored one is touched.
	 */
	static Vector<GroupData> parse(BufferedReader reader, String[] keymap) throws IOException {
		String first = reader.readLine();
		if (first == null || !first.split("\t", -1)[0].equals(HEADER)) {
			throw new IOException("not an attendant layout backup");
		}
		Vector<GroupData> groups = new Vector<GroupData>();
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.length() == 0)
				continue;
			String[] f = line.split("\t", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = unescape(f[i]);
			if (f[0].equals("KEYMAP") && f.length >= 2) {
				keymap[0] = f[1];
			} else if (f[0].equals("GROUP") && f.length >= 2) {
				GroupData g = new GroupData();
				g.name = f[1];
				groups.add(g);
			} else if (f[0].equals("BUTTON") && f.length >= 8 && groups.size() > 0) {
				Integer.parseInt(f[1]);
				Integer.parseInt(f[2]);
				groups.lastElement().buttons.add(f);
			} else {
				throw new IOException("bad line in attendant layout backup: " + f[0]);
			}
		}
		return groups;
	}

	/**
	 * Replaces the user's groups, buttons and key mapping by the layout read from in (closed
	 * afterwards), then reloads the attendant manager and tells its listeners.
	 */
	public void Restore(InputStream in, int userID) throws Exception {
		String[] keymap = new String[] { null };
		Vector<GroupData> groups;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			groups = parse(reader, keymap);
		} finally {
			reader.close();
		}
		IDBConnection db = Controller.getInstance().getDatabase();
		db.execute("DELETE FROM tblattendantbuttons WHERE ab_group_id IN "
				+ "(SELECT group_id FROM tblattendantgroups WHERE group_user_id=?)", userID);
		db.execute("DELETE FROM tblattendantgroups WHERE group_user_id=?", userID);
		for (int p = 0; p < groups.size(); p++) {
			GroupData g = groups.get(p);
			int groupID = (int) db.getNextSequenceValue("tblattendantgroups_group_id_seq");
			db.execute("INSERT INTO tblattendantgroups (group_id, group_user_id, group_name, group_priority) VALUES (?,?,?,?)",
					groupID, userID, g.name, p);
			for (String[] b : g.buttons) {
				db.execute("INSERT INTO tblattendantbuttons (ab_id, ab_group_id, ab_index, ab_source, ab_entry_id, "
						+ "ab_firstname, ab_surname, ab_company, ab_number) "
						+ "VALUES (nextval('tblattendantbuttons_ab_id_seq'),?,?,?,?,?,?,?,?)",
						groupID, Integer.parseInt(b[1]), Integer.parseInt(b[2]), b[3], b[4], b[5], b[6], b[7]);
			}
		}
		if (keymap[0] != null) {
			db.setUserConfig(userID, KEYMAP_SETTING, keymap[0]);
			if (Controller.getInstance().getUserManager().getLocalUser() != null
					&& Controller.getInstance().getUserManager().getLocalUser().getUserID() == userID) {
				Controller.getInstance().getUserManager().getUserSettings().putKey(KEYMAP_SETTING, keymap[0]);
			}
		}
		MyAttendantManager manager = Controller.getInstance().getMyAttendantManager();
		if (manager != null) {
			manager.load();
			manager.fireAllGroupReloaded();
		}
	}

	/**
	 * Removes a stored backup: its row and its server file.
	 */
	public void deleteBackup(BackupEntry entry, int userID) throws Exception {
		Controller.getInstance().getDatabase().execute(
				"DELETE FROM tbluserbackup WHERE ub_id=? AND ub_user_id=?", entry.getId(), userID);
		HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_DeleteFileFromResource(
				16L, userID, entry.getFileName());
		Controller.getInstance().getConnection().SendData(msg);
	}
}
