package evralio.vsl.dictionary;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * Dictionary holding the translated phrases of the currently loaded language.
 */
public class Dictionary implements IDictionary {
    protected static Vector<Language> languages;

    /**
     * Maps each key from column 0 to the translation of the loaded language.
     */
    protected Hashtable<String, String> phraseMap = new Hashtable<String, String>();

    protected Language lan;
    protected Vector<String> keys = new Vector<String>();

    static {
        // Order matters: both name lookups fall back to index 1.
        languages = new Vector<Language>();


        languages.add(new Language(1033, "en-us", "English (United States)", Locale.US, true, true));
        languages.add(new Language(2057, "en-gb", "English (United Kingdom)", Locale.UK,true, true));
        languages.add(new Language(1031, "de-de", "German (Germany)", Locale.GERMANY,true, true));
        languages.add(new Language(3082, "es-es", "Spanish (Spain)", new Locale("es", "ES"),true, true));
        languages.add(new Language(1040, "it-it", "Italian (Italy)", Locale.ITALIAN,true, true));
        languages.add(new Language(1036, "fr-fr", "French (France)", Locale.FRENCH, true, true));
        languages.add(new Language(2070, "pt-pt", "Portuguese (Portugal)", new Locale("pt", "PT"),true, true));
        languages.add(new Language(1043, "nl-nl", "Dutch (Netherlands)", new Locale("nl","NL"),true, true));
        languages.add(new Language(1030, "da-dk", "Danish (Denmark)", new Locale("da","DK"),true, true));
        languages.add(new Language(1053, "sv-se", "Swedish (Sweden)", new Locale("sv", "SE"),true, true));
        languages.add(new Language(1044, "no-no", "Norwegian, Bokmål (Norway)", new Locale("no","NO"),true, true));
        languages.add(new Language(1035, "fi-fi", "Finnish (Finland)", new Locale("fi", "FI"),true, true));
        languages.add(new Language(1045, "pl-pl", "Polish (Poland)", Locale.US,true, true));
        languages.add(new Language(1049, "ru-ru", "Russian (Russia)", new Locale("ru", "RU"),true, true));
        languages.add(new Language(1029, "cz-cz", "Czech (Czech Republic)", Locale.US,true, true));
        languages.add(new Language(1032, "el-el", "Greek (Greece)", Locale.US,false, true));
        languages.add(new Language(1046, "pt-br", "Portuguese (Brazil)", Locale.US,false, true));
        languages.add(new Language(1050, "hr-hr", "Croatian (Croatia)", Locale.US,true, true));
        languages.add(new Language(1038, "hu-hu", "Hungarian (Hungary)", Locale.US,true, true));
        languages.add(new Language(1060, "sl-si", "Slovenian (Slovenia)", Locale.US,true, true));
        
        languages.add(new Language(1055, "tr-tr", "Turkish (Turkey)", Locale.US, true, true));
        languages.add(new Language(2052, "zh-cn", "Chinese (China)", Locale.CHINA, true, true));
    }

    /**
     * Loads the csv language file to use the file internaly as a dictionary
     * to replace and reuse the phrases
     *
     *
     * @param lan
     */
    @Override
    public void load(Language lan) {
        this.lan = lan;
        InputStreamReader in = null;

        // Cleared first so phrases of the previously loaded language do not survive a reload.
        phraseMap.clear();
        keys.clear();


        // Add the languages defined in the database to the language vector
        String sql = "SELECT * FROM tbllanguagedescriptors";
        try {
            if (Controller.getInstance().getDatabase() != null) {
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                while (rs.next()) {
                    int lcid = rs.getInt("ld_lcid");
                    boolean found = false;
                    for (Language l : Dictionary.languages) {
                        if (l.getLcid() == lcid) {
                            found = true;
                            break;
                        }
                    }
                    // Languages are matched by lcid only, so repeated loads add each database
                    // language once. They are added with Locale.US.
                    if (!found) {
                        Dictionary.languages.add(new Language(lcid, rs.getString("ld_language_code"), rs.getString("ld_display_name"), Locale.US, false, true));
                    }
                }
            }
        }
        catch (Exception ex) {
            // A database failure is only printed. The file import below still runs.
            ex.printStackTrace();
        }

        try {
            // A VFExport.csv in the working directory takes precedence over the copy bundled as a
            // resource.
            File file = new File("VFExport.csv");
            Controller.getInstance().getLogger().LogDebug(this.getClass(), "load", "Try to load dictionary from :" + file.getAbsolutePath());
            in = new InputStreamReader(new FileInputStream("VFExport.csv"), "utf-8");
            Controller.getInstance().getLogger().LogDebug(this.getClass(), "load", "Read dictionary from local directory");
        }
        catch (Exception ex) {
            System.out.println("no local dictionary file found");
            try {
                in = new InputStreamReader((this.getClass().getResource("/evralio/vsl/resources/VFExport.csv").openStream()), "utf-8");
            }
            catch (Exception e) {
                Controller.getInstance().getLogger().LogException(e);
            }
            System.out.println("Read dictionary from jar file");
        }

        // When neither source opens, the map stays empty and every getPhrase call returns its key.
        if (in != null) {
            try {
                System.out.println("Importing Language File for " + lan);

                String inputLine;
                BufferedReader buf = new BufferedReader(in);

                //read title
                inputLine = buf.readLine();
                // Column 2 is used when no header title matches the display name of the language.
                int index = 2;
                String[] titles = inputLine.split("\",\"");
                for (int i = 0; i < titles.length; i++) {
                    // Titles are compared case-insensitively after stripping quotes, because only
                    // the inner quotes were removed by the split.
                    if (titles[i].toLowerCase().replace("\"", "").equals(lan.getDisplayname().toLowerCase())) {
                        index = i;
                        break;
                    }
                }

                //read data line by line
                inputLine = buf.readLine();
                while (inputLine != null) {
                    // Tag case is normalised and line breaks become spaces before splitting, so
                    // stored phrases never contain the lower-case forms.
                    inputLine = inputLine.replace("<html>", "<HTML>");
                    inputLine = inputLine.replace("</html>", "</HTML>");
                    inputLine = inputLine.replace("<b>", "<B>");
                    inputLine = inputLine.replace("</b>", "</B>");
                    inputLine = inputLine.replace("<br />", " ");
                    inputLine = inputLine.replace("%branding%", Versions.systemName);


                    // Each data line is split on the quote-comma-quote separator, so the outer
                    // quotes stay on the first and last cells. For example "k","x","Hello" gives
                    // k, x and Hello after the two trims below. Commas inside a cell are only safe
                    // when they are not flanked by quotes.
                    String[] arr = inputLine.split("\",\"");

                    // Every data line must start and end with a quote and have at least three
                    // cells. An exception here or at the column 2 fallback is caught below and
                    // ends the import, keeping only the phrases read so far.
                    arr[0] = arr[0].substring(1);
                    arr[arr.length - 1] = arr[arr.length - 1].substring(0, arr[arr.length - 1].length() - 1);

                    String key = arr[0];
                    // An empty or missing cell in the chosen column falls back to column 2, the
                    // column used when no header matched.
                    if (index < arr.length && arr[index] != null && arr[index].trim().length() != 0) {
                        String value = arr[index];
                        // On a duplicate key the later line wins in the map, but the key is listed
                        // again in keys.
                        phraseMap.put(key, value);
                    }
                    else {
                        String value = arr[2];
                        phraseMap.put(key, value);
                    }
                    // keys keeps file order, which getPhraseOffset relies on. indexOf there finds
                    // the first occurrence of a duplicate.
                    keys.add(key);
                    inputLine = buf.readLine();
                }
                buf.close();
            }
            catch (Exception e) {
                Controller.getInstance().getLogger().LogException(e);
            }
            finally {
                try {
                    in.close();
                }
                catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }

        // Runs even when nothing was imported; the option pane buttons then show the raw keys.
        changeSystemDefault();
    }


    /**
     * Looks up a language by its display name; falls back to the second
     * entry of the language list if none matches.
     *
     * @param language String
     * @return Language
     */
    public static Language getLanguageByDisplayName(String language) {
        for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
            Language lan = (Language) iterator.next();
            if (lan.getDisplayname().toLowerCase().equals(language.toLowerCase())) {
                return lan;
            }
        }

        // Index 1 is the English (United Kingdom) entry of the static list. Names loaded from the
        // database are appended later, so this fallback stays fixed.
        return languages.get(1);
    }

    /**
     * Looks up a language by its short name; falls back to the second
     * entry of the language list if none matches.
     *
     * @param shortName String
     * @return Language
     */
    @Override
    public Language getLanguageByShortName(String shortName) {
        for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
            Language lan = (Language) iterator.next();
            if (lan.getShortname().toLowerCase().equals(shortName.toLowerCase())) {
                return lan;
            }
        }

        return languages.get(1);
    }

    /**
     * Gets the phrase for the given key value
     *
     * @param key String
     * @return String
     */
    @Override
    public String getPhrase(String key) {
        // In debug mode the raw key is shown instead of any translation, but the date and time
        // patterns stay patterns.
        if (Versions.debugDictionary && !key.startsWith("date_time_format_")) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            return phraseMap.get(key);
        }
        else {
            return key;
        }
    }

    /**
     * Gets the phrase for the given key value and setting the p1 to %1
     *
     * @param key String
     * @param p1 String
     * @return String
     */
    @Override
    public String getPhrase(String key, String p1) {
        if (Versions.debugDictionary) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            // Placeholders are replaced in order, so text inserted for %1 that contains %2 is
            // itself replaced by p2. For example "Call %1 from %2" with A and B gives "Call A from
            // B". A null argument makes replace throw when the key is found.
            return phraseMap.get(key).replace("%1", p1);
        }
        else {
            return key;
        }
    }

    /**
     * Gets the phrase for the given key value and setting the p1,p2 to %1 ,%2
     *
     * @param key String
     * @param p1 String
     * @param p2 String
     * @return String
     */
    @Override
    public String getPhrase(String key, String p1, String p2) {
        if (Versions.debugDictionary) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            return phraseMap.get(key).replace("%1", p1).replace("%2", p2);
        }
        else {
            return key;
        }
    }

    /**
     * Gets the phrase for the given key value and setting the p1,p2,p3 to %1 ,%2,%3
     *
     * @param key String
     * @param p1 String
     * @param p2 String
     * @param p3 String
     * @return String
     */
    @Override
    public String getPhrase(String key, String p1, String p2, String p3) {
        if (Versions.debugDictionary) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            return phraseMap.get(key).replace("%1", p1).replace("%2", p2).replace("%3", p3);
        }
        else {
            return key;
        }
    }

    /**
     * Gets the phrase for the given key value and setting the p1,p2,p3,p4 to %1 ,%2,%3,%4
     *
     * @param key String
     * @param p1 String
     * @param p2 String
     * @param p3 String
     * @param p4 String
     * @return String
     */
    @Override
    public String getPhrase(String key, String p1, String p2, String p3, String p4) {
        if (Versions.debugDictionary) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            return phraseMap.get(key).replace("%1", p1).replace("%2", p2).replace("%3", p3).replace("%4", p4);
        }
        else {
            return key;
        }
    }

    /**
     * Gets the phrase for the given key value and setting the p1,p2,p3,p4,p5 to %1 ,%2,%3,%4,%5
     *
     * @param key String
     * @param p1 String
     * @param p2 String
     * @param p3 String
     * @param p4 String
     * @param p5 String
     * @return String
     */
    @Override
    public String getPhrase(String key, String p1, String p2, String p3, String p4, String p5) {
        if (Versions.debugDictionary) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            return phraseMap.get(key).replace("%1", p1).replace("%2", p2).replace("%3", p3).replace("%4", p4).replace("%5", p5);
        }
        else {
            return key;
        }
    }

    /**
     * Gets the phrase for the given key value and setting the p1,p2,p3,p4,p5,p6 to %1 ,%2,%3,%4,%5,%6
     *
     * @param key String
     * @param p1 String
     * @param p2 String
     * @param p3 String
     * @param p4 String
     * @param p5 String
     * @param p6 String
     * @return String
     */
    @Override
    public String getPhrase(String key, String p1, String p2, String p3, String p4, String p5, String p6) {
        if (Versions.debugDictionary) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            return phraseMap.get(key).replace("%1", p1).replace("%2", p2).replace("%3", p3).replace("%4", p4).replace("%5", p5).replace("%6", p6);
        }
        else {
            return key;
        }
    }

    /**
     * Gets the phrase for the given key value and setting the p1,p2,p3,p4,p5,p6,p7 to %1 ,%2,%3,%4,%5,%6,%7
     *
     * @param key String
     * @param p1 String
     * @param p2 String
     * @param p3 String
     * @param p4 String
     * @param p5 String
     * @param p6 String
     * @param p7 String
     * @return String
     */
    @Override
    public String getPhrase(String key, String p1, String p2, String p3, String p4, String p5, String p6, String p7) {
        if (Versions.debugDictionary) {
            return key;
        }
        else if (phraseMap.get(key) != null) {
            return phraseMap.get(key).replace("%1", p1).replace("%2", p2).replace("%3", p3).replace("%4", p4).replace("%5", p5).replace("%6", p6).replace("%7", p7);
        }
        else {
            return key;
        }
    }


    /**
     * Getting the current Language
     *
     * @return Language
     */
    @Override
    public Language getCurrentLanguage() {
        return lan;
    }

    @Override
    public String getPhraseOffset(String key, int offset) {
        // A key that is not listed gives index -1, so the lookup starts at the top of the list.
        // Only the upper bound is checked, so index + offset must not be negative. The result is
        // the phrase that many lines further down in the file.
        int index = keys.indexOf(key);

        if (index + offset < keys.size()) {
            String realKey = keys.get(index + offset);
            return getPhrase(realKey);
        }
        return null;
    }

    @Override
    public String getPhraseOffset(String key, int offset, String p1, String p2) {
        int index = keys.indexOf(key);

        if (index + offset < keys.size()) {
            String realKey = keys.get(index + offset);
            // getPhrase never returns null here because an unknown key is returned as is.
            return getPhrase(realKey).replace("%1", p1).replace("%2", p2);
        }
        return null;
    }

    /**
     * Applies the translated Yes/No/Cancel texts to the option pane buttons.
     */
    public void changeSystemDefault() {
        // These keys only affect option panes created after the call.
        UIManager.put("OptionPane.yesButtonText", getPhrase("generic_yes"));
        UIManager.put("OptionPane.noButtonText", getPhrase("generic_no"));
        UIManager.put("OptionPane.cancelButtonText", getPhrase("generic_cancel"));
    }

    public static Vector<Language> getLanguages() {
        return languages;
    }

    @Override
    public String getDateTimeString(Date dt) {
        String result = "bad format";
        try {
            // The pattern comes from two phrases joined by a space. A missing phrase passes the key
            // itself as the pattern. Its letters are not all valid pattern letters,
            // so the result is "bad format". A null date also ends there.
            SimpleDateFormat sdf = new SimpleDateFormat(getPhrase("date_time_format_SDATE") + " " + getPhrase("date_time_format_TIME"));
            result = sdf.format(dt);
        }
        catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        return result;

    }

    @Override
    public String getDateString(Date dt) {
        String result = "bad format";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(getPhrase("date_time_format_SDATE"));
            result = sdf.format(dt);
        }
        catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        return result;

    }
    @Override
    public String getTimeString(Date dt) {
        String result = "bad format";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(getPhrase("date_time_format_TIME"));
            result = sdf.format(dt);
        }
        catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        return result;

    }

    @Override
    public String getPhoneIndexName(int idx, boolean isInternal) {
        String result = "";

        switch (idx) {
            case 0:
                result = getPhrase("table_headings_extension");
                break;
            // Only indices 1 and 2 depend on isInternal. Indices outside 0 to 12 give an empty
            // string.
            case 1:
                if (isInternal) {
                    result = getPhrase("setup_forwarding_destinationExternal");
                }else {
                    result = getPhrase("table_headings_business1");
                }
                break;
            case 2:
                if (isInternal) {
                result = getPhrase("setup_forwarding_destinationExternal2");
                }else {
                    result = getPhrase("table_headings_business2");
                }
                break;
            case 3:
                result = getPhrase("table_headings_home1");
                break;
            case 4:
                result = getPhrase("table_headings_home2");
                break;
            case 5:
                result = getPhrase("table_headings_mobile");
                break;
            case 6:
                result = getPhrase("setup_forwarding_destinationAssistant");
                break;
            case 7:
                result = getPhrase("company_phone");
                break;
            case 8:
                result = getPhrase("personal_directory_add_pager");
                break;
            case 9:
                result = getPhrase("personal_directory_add_homefax");
                break;
            case 10:
                result = getPhrase("office_fax");
                break;
            case 11:
                result = getPhrase("xmppid");
                break;
            case 12:
                result = getPhrase("setup_notification_type_email");
                break;

            default:
                result = "";
                break;
        }
        // Labels may end in a colon in the file. Only one trailing colon is removed after
        // trimming, so "Mobile: " becomes "Mobile".
        result = result.trim();
        if (result.endsWith(":")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;

    }
}
