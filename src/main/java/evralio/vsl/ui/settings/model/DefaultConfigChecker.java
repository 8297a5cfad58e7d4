package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserSettings;

/**
 * Makes sure the user has a tbluserconfig row for every setting the settings pages edit. The
 * pages write most settings with UPDATE only, so a setting without a row could not be saved.
 * Missing rows are created with their default value; existing rows are left alone.
 */
public class DefaultConfigChecker {

	/**
	 * Entry type and default value of each setting the pages write with UPDATE.
	 */
	private final static String[][] DEFAULTS = {
			{ "3", "0" },       // contact number visibility bits (stored inverted)
			{ "4", "30" },      // days of call history kept
			{ "100", "0" },     // transfer mode: blind
			{ "101", "0" },     // calendar auto-generation
			{ "104", "0" },     // inbound screen pop
			{ "105", "0" },     // voicemail screen pop
			{ "106", "1" },     // close tray pop on termination
			{ "107", "1" },     // inbound tray pop
			{ "109", "1" },     // outbound tray pop
			{ "110", "1" },     // presence tray pop
			{ "111", "1" },     // voicemail tray pop
			{ "112", "0" },     // hot key answer/release
			{ "113", "0" },     // hot key transfer
			{ "114", "0" },     // hot key call pop
			{ "1141", "0" },    // hot key overview pop
			{ "119", "" },      // attendant emergency forward
			{ "120", "" },      // attendant unattended forward
			{ "121", "0" },     // fax screen pop
			{ "122", "1" },     // fax tray pop
			{ "123", "1" },     // overview pop
			{ "125", "5444" },  // desktop dial hot key (clipboard): enabled Ctrl+Shift+D, as JNIManager assumes
			{ "126", "0" },     // favourites sorting
			{ "127", "0" },     // favourites position
			{ "128", "5" },     // idle minutes
			{ "129", "0" },     // show users away
			{ "130", "0" },     // set myself idle
			{ "150", "0" },     // live search (stored inverted)
			{ "151", "0" },     // LDAP live search
			{ "152", "" },      // answer with message
			{ "160", "3" },     // desktop dial timeout
			{ "170", "0" },     // legacy tray pop (stored inverted)
			{ "175", "0" },     // read busy state from the calendar
			{ "34004", "" },    // statuses without voicemail recording
			{ "35008", "0" },   // allow user call detail
			{ "34015", "0" }, { "34016", "0" }, { "34017", "0" }, { "34018", "0" }, { "34019", "0" },
			{ "34020", "0" }, { "34021", "0" }, { "34022", "0" }, { "34023", "0" }, // missed-call e-mail per status
	};

	public DefaultConfigChecker() {
	}

	public void checkDefaultValues() {
		try {
			if (Controller.getInstance().getUserManager() == null
					|| Controller.getInstance().getUserManager().getLocalUser() == null) {
				return;
			}
			int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
			UserSettings us = Controller.getInstance().getUserManager().getUserSettings();
			for (String[] entry : DEFAULTS) {
				checkKey(us, userID, Integer.parseInt(entry[0]), entry[1]);
			}
			// The language and the voicemail language default to the system language.
			String language = us.getLanguage();
			if (language != null && language.length() > 0) {
				checkKey(us, userID, 2, language);
				checkKey(us, userID, 34000, language);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	private void checkKey(UserSettings us, int userID, int key, String defaultValue) throws Exception {
		if (!us.hasKey(key)) {
			Controller.getInstance().getDatabase().setUserConfig(userID, key, defaultValue);
			us.putKey(key, defaultValue);
		}
	}
}
