/*
 * Declares what the backend asks of a translation source: load a Language, find one by its short
 * name, look up phrases by key with zero to seven text parameters or with an offset, and format
 * dates, times and phone index names for the current language.
 */
package evralio.vsl.backend.tools;

import java.util.Date;

/**
 * Translated phrases and the formats of the current language.
 */
public interface IDictionary {

	public void load(Language lan);

	public Language getLanguageByShortName(String shortName);

	public String getPhrase(String key);

	public String getPhrase(String key, String p1);

	public String getPhrase(String key, String p1, String p2);

	public String getPhrase(String key, String p1, String p2, String p3);

	public String getPhrase(String key, String p1, String p2, String p3, String p4);

	public String getPhrase(String key, String p1, String p2, String p3, String p4, String p5);

	public String getPhrase(String key, String p1, String p2, String p3, String p4, String p5, String p6);

	public String getPhrase(String key, String p1, String p2, String p3, String p4, String p5, String p6, String p7);

	public Language getCurrentLanguage();

	public String getPhraseOffset(String key, int offset);

	public String getPhraseOffset(String key, int offset, String p1, String p2);

	public String getDateTimeString(Date dt);

	public String getDateString(Date dt);

	public String getTimeString(Date dt);

	public String getPhoneIndexName(int idx, boolean isInternal);
}
