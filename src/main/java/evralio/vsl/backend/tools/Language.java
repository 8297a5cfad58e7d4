package evralio.vsl.backend.tools;

import java.util.Locale;

/**
 * A language the client knows: its Windows LCID, short name (e.g. "en-gb"), display name (the
 * column title in the dictionary file), locale, and whether voicemail prompts and the client
 * user interface exist in it.
 */
public class Language {
	private int lcid;
	private String shortname;
	private String displayname;
	private Locale locale;
	private boolean vmLanguage;
	private boolean displayLanguage;

	public Language(int lcid, String shortname, String displayname, Locale locale, boolean vmLanguage, boolean displayLanguage) {
		this.lcid = lcid;
		this.shortname = shortname;
		this.displayname = displayname;
		this.locale = locale;
		this.vmLanguage = vmLanguage;
		this.displayLanguage = displayLanguage;
	}

	public int getLcid() {
		return lcid;
	}

	public String getShortname() {
		return shortname;
	}

	public String getDisplayname() {
		return displayname;
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean isVMLanguage() {
		return vmLanguage;
	}

	public boolean isDisplayLanguage() {
		return displayLanguage;
	}

	/**
	 * Combo boxes list languages by their display name.
	 */
	public String toString() {
		return displayname;
	}
}
