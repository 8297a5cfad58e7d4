/*
 * Loads one user's client preferences and the system-wide configuration from the database into two
 * in-memory maps. It then derives typed fields from them, such as skin, language, pop-up flags and
 * favourites ordering. loadFromDB must run before the getters return anything but the field
 * defaults. It reads the per-user rows first, then the tblconfig rows, then the first tblswitches
 * row. Later code reads values through getSystemData, getUserData and the static
 * isFeatureDisabled, which reaches the current instance through the Controller singleton.
 */
package evralio.vsl.backend.users;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Hashtable;

public class UserSettings {
    /**
     * These defaults stay in effect until loadFromDB overwrites them, and they remain wherever the
     * stored entry is absent.
     */
    private String language = "en-gb";
    private String skin = "Blue";
    private String logPath;
    private int favSorting = 0;
    private int favPos = 0;

    private boolean userAttendant;
    private boolean inboundTraypop;
    private boolean outboundTraypop;
    private boolean closeTermination;
    private boolean vmTraypop;
    private boolean presenceTraypop;
    private boolean vmScreenpop;
    private boolean inboundScreenpop;
    private boolean createCalendarForOutlook;
    private boolean calendarIntergration;
    private boolean blindTransfer;
    private boolean debugLogin;
    private boolean disableLogging;
    private int branding = 0;
    private int systemType = 0;
    /**
     * Holds the per-user entries keyed by entry type; loadFromDB clears and refills it, so each
     * reload drops earlier entries, including any added through putKey.
     */
    private Hashtable<Integer, String> userdata = new Hashtable<Integer, String>();
    /**
     * Holds tblconfig name/value pairs plus the first tblswitches row under switch_* keys; a
     * switch column with the same name as a config parameter overwrites it.
     */
    private Hashtable<String, String> systemdata = new Hashtable<String, String>();
    /**
     * Stays 5 unless the stored entry parses as an integer.
     */
    private int keyboardIdleTimeout = 5;
    private boolean showKeyboardIdle = false;

    public UserSettings(int userID) {
    }

    /**
     * Any exception not caught by the inner timeout handler stops loading at that point, so fields
     * assigned after the failing step keep their previous values. For example, a non-numeric
     * favSorting entry throws NumberFormatException, and the system data is then never loaded.
     */
    public void loadFromDB(String userName) {
        try {
            try {
                userdata.clear();
                // Escape backslashes and quotes for the E'' string literal
                String sql = "SELECT uc_entry_type,uc_value FROM tbluserconfig,tblusers WHERE uc_user_id=user_id AND user_login=E'" + userName.replace("\\", "\\\\").replace("'", "\\'") + "'";
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                while (rs.next()) {
                    userdata.put(rs.getInt("uc_entry_type"), rs.getString("uc_value"));
                }

                // Skin
                skin = userdata.get(103);
                // Stored codes "0" to "7" map to skin names; any other value or a missing entry
                // yields "Blue".
                if (skin != null) {
                    if (skin.equals("0")) skin = "Blue";
                    else if (skin.equals("1")) skin = "Orange";
                    else if (skin.equals("2")) skin = "Gray";
                    else if (skin.equals("3")) skin = "Evralio";
                    else if (skin.equals("4")) skin = "MiniWhite";
                    else if (skin.equals("5")) skin = "MiniBlack";
                    else if (skin.equals("6")) skin = "MiniCustomWhite";
                    else if (skin.equals("7")) skin = "MiniCustomBlack";
                    else skin = "Blue";
                } else skin = "Blue";

                // Language
                if (userdata.get(2) != null) {
                    language = userdata.get(2);
                } else {
                    // Without a user entry, the system-wide voicemail_language parameter is used,
                    // so the "en-gb" default is replaced even then.
                    language = Controller.getInstance().getDatabase().getConfigurationParameter("voicemail_language");
                }

                // Each flag is true only when its stored value is exactly "1"; an absent entry
                // leaves the field at its current value rather than resetting it.
                if (userdata.get(107) != null)
                    inboundTraypop = userdata.get(107).equals("1");
                if (userdata.get(109) != null)
                    outboundTraypop = userdata.get(109).equals("1");
                if (userdata.get(106) != null)
                    closeTermination = userdata.get(106).equals("1");
                if (userdata.get(111) != null)
                    vmTraypop = userdata.get(111).equals("1");
                if (userdata.get(110) != null)
                    presenceTraypop = userdata.get(110).equals("1");

                if (userdata.get(105) != null)
                    vmScreenpop = userdata.get(105).equals("1");
                if (userdata.get(104) != null)
                    inboundScreenpop = userdata.get(104).equals("1");
                if (userdata.get(101) != null)
                    createCalendarForOutlook = userdata.get(101).equals("1");
                if (userdata.get(102) != null)
                    calendarIntergration = userdata.get(102).equals("1");

                // Unlike the flags above, these two become true only when the stored value is "0".
                if (userdata.get(100) != null)
                    blindTransfer = userdata.get(100).equals("0");
                if (userdata.get(45041) != null)
                    debugLogin = userdata.get(45041).equals("0");
                // An empty string gives 0; any other non-numeric text throws and aborts the rest
                // of loadFromDB.
                if (userdata.get(126) != null)
                    favSorting = (userdata.get(126).length() == 0) ? 0 : Integer.parseInt(userdata.get(126));
                if (userdata.get(127) != null)
                    favPos = (userdata.get(127).length() == 0) ? 0 : Integer.parseInt(userdata.get(127));

                String userInterationTimeout = null;
                // A local try keeps a bad timeout value from aborting the load: for example, "abc"
                // logs a warning, keyboardIdleTimeout keeps its value, and loading continues.
                try {
                    userInterationTimeout = userdata.get(128);
                    if (userInterationTimeout != null && userInterationTimeout.length() > 0) keyboardIdleTimeout = Integer.parseInt(userInterationTimeout);
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogWarning(this.getClass(), "loadFromDB", "Client_UserInterationTimout: [" + userInterationTimeout + "], Error: " + ex.getMessage());
                }

                if (userdata.get(129) != null) showKeyboardIdle = userdata.get(129).equals("1");

                // Load System Data
                systemdata.clear();
                // The system map is cleared before the refill, so parameters removed from the
                // table disappear on reload.
                sql = "SELECT cf_param_name,cf_param_value FROM tblconfig";
                rs = Controller.getInstance().getDatabase().getRS(sql);
                while (rs.next()) {
                    systemdata.put(rs.getString("cf_param_name"), rs.getString("cf_param_value"));
                }
                // getSystemData turns a missing folder setting into "", so logPath is never null
                // after a load that gets this far.
                logPath = getSystemData("client_log_folder");
                // System Branding
                if (systemdata.get("system_branding") != null && systemdata.get("system_branding").length() > 0)
                    branding = Integer.parseInt(systemdata.get("system_branding"));
                // System Type
                if (systemdata.get("specific_system_type") != null && systemdata.get("specific_system_type").length() > 0)
                    systemType = Integer.parseInt(systemdata.get("specific_system_type"));

                // When the parameter is absent, disableLogging keeps its value; when present, only
                // "1" sets it to true.
                if (systemdata.get("disable_client_log") != null) {
                    String strDisableLogging = systemdata.get("disable_client_log");
                    if (strDisableLogging == null || !strDisableLogging.equals("1"))
                        disableLogging = false;
                    else
                        disableLogging = true;
                }

                sql = "SELECT * FROM tblswitches";
                rs = Controller.getInstance().getDatabase().getRS(sql);
                // Only the first switch row is read; each column passes through nullToEmpty, so a
                // null column and a missing key both read back as "" from getSystemData.
                if (rs.next()) {
                    systemdata.put("switch_id", nullToEmpty(rs.getString("switch_id")));
                    systemdata.put("switch_type", nullToEmpty(rs.getString("switch_type")));
                    systemdata.put("switch_settings", nullToEmpty(rs.getString("switch_settings")));
                    systemdata.put("switch_description", nullToEmpty(rs.getString("switch_description")));
                    systemdata.put("switch_bargein_prefix", nullToEmpty(rs.getString("switch_bargein_prefix")));
                    systemdata.put("switch_pickup_prefix", nullToEmpty(rs.getString("switch_pickup_prefix")));
                    systemdata.put("switch_external_prefix", nullToEmpty(rs.getString("switch_external_prefix")));
                    systemdata.put("switch_external_min_length", nullToEmpty(rs.getString("switch_external_min_length")));
                    systemdata.put("switch_parkslots", nullToEmpty(rs.getString("switch_parkslots")));
                    systemdata.put("switch_setmw_prefix", nullToEmpty(rs.getString("switch_setmw_prefix")));
                    systemdata.put("switch_cancelmw_prefix", nullToEmpty(rs.getString("switch_cancelmw_prefix")));
                    systemdata.put("switch_extension_length", nullToEmpty(rs.getString("switch_extension_length")));
                    systemdata.put("switch_password_length", nullToEmpty(rs.getString("switch_password_length")));
                    systemdata.put("switch_office_start", nullToEmpty(rs.getString("switch_office_start")));
                    systemdata.put("switch_office_end", nullToEmpty(rs.getString("switch_office_end")));
                    systemdata.put("switch_operator_number", nullToEmpty(rs.getString("switch_operator_number")));
                    systemdata.put("switch_voicemail_huntgroup", nullToEmpty(rs.getString("switch_voicemail_huntgroup")));
                    systemdata.put("switch_operator_extension", nullToEmpty(rs.getString("switch_operator_extension")));
                    systemdata.put("switch_mode_day", nullToEmpty(rs.getString("switch_mode_day")));
                    systemdata.put("switch_mode_night", nullToEmpty(rs.getString("switch_mode_night")));
                    systemdata.put("switch_international_code", nullToEmpty(rs.getString("switch_international_code")));
                    systemdata.put("switch_liverecord_button", nullToEmpty(rs.getString("switch_liverecord_button")));
                    systemdata.put("switch_country_code", nullToEmpty(rs.getString("switch_country_code")));
                    systemdata.put("switch_area_code", nullToEmpty(rs.getString("switch_area_code")));
                    systemdata.put("switch_ucd_pilot", nullToEmpty(rs.getString("switch_ucd_pilot")));
                    systemdata.put("switch_meb_settings", nullToEmpty(rs.getString("switch_meb_settings")));
                    systemdata.put("switch_access_code", nullToEmpty(rs.getString("switch_access_code")));
                    systemdata.put("switch_discrete_prefix", nullToEmpty(rs.getString("switch_discrete_prefix")));
                }

            } catch (Exception ex) {
                // Exceptions from any step above end up here and are logged; nothing is rethrown,
                // so callers cannot tell a partial load from a full one.
                Controller.getInstance().getLogger().LogException(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLanguage() {
        return language;
    }

    public String getSkin() {
        return skin;
    }

    public String getLogPath() {
        return logPath;
    }

    public boolean isInboundTraypop() {
        return inboundTraypop;
    }

    public boolean isOutboundTraypop() {
        return outboundTraypop;
    }

    public boolean isCloseTermination() {
        return closeTermination;
    }

    public boolean isVmTraypop() {
        return vmTraypop;
    }

    public boolean isPresenceTraypop() {
        return presenceTraypop;
    }

    public boolean isVmScreenpop() {
        return vmScreenpop;
    }

    public boolean isInboundScreenpop() {
        return inboundScreenpop;
    }

    public boolean isCreateCalendarForOutlook() {
        return createCalendarForOutlook;
    }

    public boolean isCalendarIntergration() {
        return calendarIntergration;
    }

    public boolean isBlindTransfer() {
        return blindTransfer;
    }

    public boolean isDebugLogin() {
        return debugLogin;
    }

    public boolean isUserAttendant() {
        return userAttendant;
    }

    public int getFavSorting() {
        return favSorting;
    }

    public int getFavPos() {
        return favPos;
    }

    public int getBranding() {
        return branding;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public boolean isDisableLogging() {
        return disableLogging;
    }

    public void setDisableLogging(boolean disableLogging) {
        this.disableLogging = disableLogging;
    }

    /**
     * Reads disabled_features from the settings the user manager holds and treats it as
     * comma-separated integer IDs. For example, with "3,7", feature 7 returns true and feature 5
     * returns false. An entry that does not parse, such as " 7" with a space, throws; the
     * exception is logged and the method answers false. An empty or missing parameter also gives
     * false.
     */
    public static boolean isFeatureDisabled(int feature) {
        try {
            String strDisable = Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_features");

            if (strDisable.length() > 0) {
                String[] ids = strDisable.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (Integer.parseInt(ids[i]) == feature) return true;
                }
                return false;
            } else
                return false;
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            return false;
        }
    }

    public int getKeyboardIdleTimeout() {
        return keyboardIdleTimeout;
    }

    public boolean isShowKeyboardIdle() {
        return showKeyboardIdle;
    }

    public boolean hasKey(int key) {
        return userdata.containsKey(key);
    }

    /**
     * Changes only the in-memory map; nothing in this class writes it back to the database.
     */
    public void putKey(int key, String data) {
        userdata.put(key, data);
    }

    public String getUserData(int key) {
        return userdata.get(key);
    }

    /**
     * Returns "" for both a missing key and a key mapped to null, unlike getUserData, which
     * returns null for a missing key.
     */
    public String getUserDataNotNull(int key) {

        if(userdata != null && userdata.containsKey(key) && userdata.get(key) != null) return userdata.get(key);
        else return "";
    }

    /**
     * Returns "" for keys never loaded, so callers such as isFeatureDisabled can call length()
     * without a null check.
     */
    public String getSystemData(String key) {
        return (systemdata.get(key) == null) ? "" : systemdata.get(key);
    }

    /**
     * Keeps switch values non-null, because a Hashtable rejects null values with a
     * NullPointerException.
     */
    private static String nullToEmpty(String value) {
        return (value == null) ? "" : value;
    }
}
