package evralio.vsl.ui.settings.profile;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.model.ConfigItem;

import java.util.HashSet;
import java.util.Set;

/**
 * A settings profile assigned to the user (user setting 116). The administrator locks settings
 * in a profile; a locked setting is shown with a lock and cannot be changed. Id -1 is "no
 * profile": nothing is locked.
 */
public class Profile {

	private int id;
	private Set<String> lockedKeys = new HashSet<String>();

	public Profile(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Reads the locked keys of this profile. Each row names the source (the ConfigSource name)
	 * and the key of one locked setting.
	 */
	public Profile load() throws Exception {
		lockedKeys.clear();
		if (id < 0) {
			return this;
		}
		IResultSet rs = Controller.getInstance().getDatabase().getRS(
				"SELECT pl_source, pl_key FROM tblprofilelocks WHERE pl_profile_id=?", id);
		while (rs.next()) {
			lockedKeys.add(rs.getString("pl_source") + ":" + rs.getString("pl_key"));
		}
		return this;
	}

	public boolean isKeyLocked(String key, ConfigItem.ConfigSource source) {
		if (key == null || source == null) {
			return false;
		}
		return lockedKeys.contains(source.name() + ":" + key);
	}
}
