package evralio.vsl.application;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.tools.Tools;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The client's local settings, kept in myPortal.ini (one "key=value" line each) in the user's
 * home directory. Missing keys read as "", 0, false, null (rectangles) or an empty vector (but see DEFAULTS).
 * Rectangles are stored as "x,y,width,height", vectors as their items separated by ';'
 * (a ';' or '\' inside an item is escaped with '\'). Passwords are stored Base64-encoded, so they
 * are not readable at a glance; this is no encryption.
 */
public class ClientSettings {

	/**
	 * Skin codes as the server stores them in user config 103, by index.
	 */
	private static final String[] SKIN_NAMES = { "Blue", "Orange", "Gray", "Evralio", "MiniWhite", "MiniBlack",
			"MiniCustomWhite", "MiniCustomBlack" };

	private File file;
	private TreeMap<String, String> values = new TreeMap<String, String>();

	public ClientSettings(File file) {
		this.file = file;
	}

	/**
	 * Reads the file. A missing file leaves the settings empty; lines without '=' and lines
	 * starting with '#' or ';' are skipped.
	 */
	public synchronized void load() {
		values.clear();
		if (!file.isFile()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("#") || line.startsWith(";")) {
					continue;
				}
				int pos = line.indexOf('=');
				if (pos <= 0) {
					continue;
				}
				values.put(line.substring(0, pos).trim(), line.substring(pos + 1));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes every setting back to the file, creating its folder when needed.
	 */
	public synchronized void save() {
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
				for (Map.Entry<String, String> e : values.entrySet()) {
					// Line breaks cannot be stored in a line-based file.
					out.println(e.getKey() + "=" + e.getValue().replace("\r", " ").replace("\n", " "));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Logs every setting except the passwords.
	 */
	public synchronized void printSettings(ILoggingSystem logger) {
		if (logger == null) {
			return;
		}
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (e.getKey().toLowerCase().contains("password") && !e.getKey().equalsIgnoreCase("savepassword")) {
				continue;
			}
			logger.LogStandard(getClass(), "printSettings", e.getKey() + "=" + e.getValue());
		}
	}

	/**
	 * Values of keys not yet saved that their readers expect other than "": the journal takes -1
	 * for "no sort chosen" and then sorts by time, newest first; the main window shows all four
	 * components (bits 0x0F) until the layout page saves a choice.
	 */
	private static final Map<String, String> DEFAULTS = Map.of("SortCallHistory", "-1", "comp_visibility", "15");

	public synchronized String getString(String key) {
		String value = values.get(key);
		return value == null ? DEFAULTS.getOrDefault(key, "") : value;
	}

	public synchronized void setString(String key, String value) {
		values.put(key, value == null ? "" : value);
	}

	public int getInt(String key) {
		try {
			return Integer.parseInt(getString(key).trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	/**
	 * "true" and "1" are true: the settings pages write some flags as "1"/"0".
	 */
	public boolean getBoolean(String key) {
		String value = getString(key).trim();
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	public void setBoolean(String key, boolean value) {
		setString(key, Boolean.toString(value));
	}

	public String getPassword(String key) {
		String value = getString(key);
		if (value.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ex) {
			return "";
		}
	}

	public void setPassword(String key, String password) {
		if (password == null || password.length() == 0) {
			setString(key, "");
		} else {
			setString(key, Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
		}
	}

	/**
	 * Returns null when the key is missing or unreadable.
	 */
	public Rectangle getRect(String key) {
		String[] parts = getString(key).split(",");
		if (parts.length != 4) {
			return null;
		}
		try {
			return new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public void setRect(String key, Rectangle rect) {
		if (rect == null) {
			setString(key, "");
		} else {
			setString(key, rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
		}
	}

	public Vector<String> getVector(String key) {
		Vector<String> result = new Vector<String>();
		String value = getString(key);
		if (value.length() == 0) {
			return result;
		}
		StringBuilder item = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				item.append(value.charAt(++i));
			} else if (c == ';') {
				result.add(item.toString());
				item.setLength(0);
			} else {
				item.append(c);
			}
		}
		result.add(item.toString());
		return result;
	}

	public void setVector(String key, Vector<?> vector) {
		StringBuilder value = new StringBuilder();
		if (vector != null) {
			for (int i = 0; i < vector.size(); i++) {
				if (i > 0) {
					value.append(';');
				}
				String item = String.valueOf(vector.get(i));
				value.append(item.replace("\\", "\\\\").replace(";", "\\;"));
			}
		}
		// An empty vector and a vector of one empty item would both be "", so a missing key and an
		// empty vector read back the same (empty).
		setString(key, value.toString());
	}

	/**
	 * The skin name ("Blue", "MiniWhite", ...), stored under "skin".
	 */
	public String getClientSkin() {
		return getString("skin");
	}

	/**
	 * Accepts a skin name or the server's skin code "0".."7", which is stored as its name.
	 */
	public void setClientSkin(String skin) {
		String name = skin == null ? "" : skin.trim();
		try {
			int code = Integer.parseInt(name);
			name = (code >= 0 && code < SKIN_NAMES.length) ? SKIN_NAMES[code] : SKIN_NAMES[0];
		} catch (NumberFormatException ex) {
			// Already a name.
		}
		setString("skin", name);
		save();
	}

	/**
	 * The settings page stores "importoutlook" as "1" when Outlook contacts are imported.
	 */
	public boolean isImportOutlookContacts() {
		return getBoolean("importoutlook");
	}

	/**
	 * The folder the last fax was saved to, or the home directory.
	 */
	public String getSaveFaxFilePath() {
		String path = getString("faxsavepath");
		if (path.length() == 0 || !new File(path).exists()) {
			return Tools.getHomeDirectory();
		}
		return path;
	}

	/**
	 * Remembers the folder of the file just saved (or the folder itself) for the next save dialog.
	 */
	public void updateSaveFaxFilePath(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		File f = new File(path);
		File dir = f.isDirectory() ? f : f.getParentFile();
		if (dir != null) {
			setString("faxsavepath", dir.getAbsolutePath());
			save();
		}
	}
}
