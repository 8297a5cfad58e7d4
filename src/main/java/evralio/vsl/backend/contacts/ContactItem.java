/*
 * Holds one contact's name, address, email, XMPP ID, eleven phone slots and the source the contact
 * came from, and saves or looks up that contact in the database. Each phone setter swaps null for
 * an empty PhoneNumber and stamps the slot's ContactPhoneIndexes code on it, so readers can look
 * up a slot by code, or a code by number. The source changes behaviour: internal contacts read
 * business, first home and mobile numbers from the user manager, using the entry ID as a user ID;
 * personal contacts are saved to tblpersonaldirectory by writeToDatabase; saveToExternal writes to
 * tblcustomers. The database connection and user manager are static, so every instance shares the
 * ones passed to the most recent constructor. Several helpers walk the phone slots in fixed
 * priority orders to pick a display name, a number to dial or a first index, and these orders
 * differ from one helper to the next.
 */
package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.VSLException;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.UserItem;

import java.sql.SQLException;
import java.util.Vector;

public class ContactItem {
    /**
     * Starts at SOURCE_UNKNOWN (-1). While it stays there, equals compares contacts by full name
     * instead of by source and ID.
     */
    private int _contactSource = -1;
    /**
     * Null until setEntryID or a save assigns one. For internal contacts the phone getters parse
     * it as a long user ID, and both save methods draw a sequence value into it when it is empty.
     */
    private String _contactID = null;
    private String _contactTitle = "";
    private String _contactFirstname = "";
    private String _contactSurname = "";
    private String _contactCompany = "";
    private String _contactAddress[] = {"", "", ""};
    private String _contactState = "";
    private String _contactCountry = "";
    private String _contactPostCode = "";
    private String _distName = "";
    private String _contactEmail = "";
    /**
     * Phone slots start as empty PhoneNumber objects instead of null, and the setters keep them
     * non-null, so getDialNum can call getDisplayNumber on them without a null check.
     */
    private PhoneNumber _contactPhoneExtension = new PhoneNumber("");
    private PhoneNumber _contactPhoneAssistant = new PhoneNumber("");
    private PhoneNumber _contactPhoneBusiness[] = {new PhoneNumber(""), new PhoneNumber("")};
    private PhoneNumber _contactPhoneCompany = new PhoneNumber("");
    private PhoneNumber _contactPhoneHome[] = {new PhoneNumber(""), new PhoneNumber("")};
    private PhoneNumber _contactPhoneHomeFax = new PhoneNumber("");
    private PhoneNumber _contactPhoneMobile = new PhoneNumber("");
    private PhoneNumber _contactPhonePager = new PhoneNumber("");
    private PhoneNumber _contactPhoneOfficeFax = new PhoneNumber("");
    /**
     * Written into the contact_source column when writeToDatabase inserts a row. That column gets
     * this value, not _contactSource.
     */
    private int extSource = 1;
    private String _externalID = "";
    private String _xmppid = "";
    private String city = "";
    /**
     * Starts at cpiInvalidIndex (99) and is what getContactPhoneIndex returns.
     */
    private int _indexAt = ContactPhoneIndexes.cpiInvalidIndex;

    private Object contactImage;
    private boolean fullyLoaded = false;

    private Boolean imageLoaded = false;

    /**
     * Static, so these are shared by every ContactItem. Each constructor overwrites them, and the
     * last connection and user manager passed in serve all instances.
     */
    private static IHM550Connection conn;
    private static IUserManager userManager;

    /**
     * Codes stamped on each phone slot through setNumberIndex. getPhoneNumByIndex and
     * getIndexByPhoneNum translate between these codes and the slots. cpiXmppID and cpiEmail have
     * no phone slot, so getPhoneNumByIndex returns null for them.
     */
    public static class ContactPhoneIndexes
    {
        public static final int cpiExtension = 0;
        public static final int cpiBusiness1 = 1;
        public static final int cpiBusiness2 = 2;
        public static final int cpiHome1 = 3;
        public static final int cpiHome2 = 4;
        public static final int cpiMobile = 5;
        public static final int cpiAssistant = 6;
        public static final int cpiCompany = 7;
        public static final int cpiPager = 8;
        public static final int cpiHomeFax = 9;
        public static final int cpiOfficeFax = 10;
        public static final int cpiXmppID = 11;
        public static final int cpiEmail = 12;
        public static final int cpiInvalidIndex = 99;
    }
    /**
     * The values do not follow the declaration order: PERSONAL is 1 and EXTERNAL is 2.
     * existInPersonal's test contact_source <= SOURCE_EXTERNAL therefore accepts rows with source
     * 0, 1 or 2.
     */
    public static class ContactSources {

        public static final int SOURCE_UNKNOWN = -1; 
        public static final int SOURCE_INTERNAL = 0;
        public static final int SOURCE_EXTERNAL = 2;
        public static final int SOURCE_PERSONAL = 1;
        public static final int SOURCE_OUTLOOK = 3;
        public static final int SOURCE_EXTERNAL_OFFLINE = 4;
        public static final int SOURCE_EXTERNAL_MOBILE = 5;
        public static final int SOURCE_EXTERNAL_MAC = 6;
        public static final int SOURCE_SYSTEM = 32;
       
    }

    /**
     * Only the distinct name is kept on the instance. The connection and user manager go into the
     * shared static fields, and the source stays unknown until setContactSource or a save changes
     * it.
     */
    public ContactItem(String distinctName, ILoggingSystem logger, IHM550Connection _conn, IUserManager _userManager) {
        _distName = distinctName;
        conn = _conn; 
        userManager = _userManager; 
    }

    public String getDistName() {
        return _distName;
    }

    /**
     * Returns the first non-empty slot in this order: extension, business 1 and 2, home 1 and 2,
     * mobile, assistant, company, pager. The fax slots are never chosen. It reads the fields
     * directly, so internal contacts do not get the user-record numbers the getters would give.
     * When every slot is empty it returns a new empty PhoneNumber, never null.
     */
    public PhoneNumber getFirstAvailablePhone()
    {
        PhoneNumber phone = new PhoneNumber("");

        if (_contactPhoneExtension != null && _contactPhoneExtension.getDisplayNumber().length() > 0) {
            phone = _contactPhoneExtension;
            // Sets the source on the stored extension object itself, not on a copy. Later readers
            // of the extension field see that change.
            phone.setSource(0);
        } else if (_contactPhoneBusiness[0] != null && _contactPhoneBusiness[0].getDisplayNumber().length() > 0) phone = _contactPhoneBusiness[0];
        else if (_contactPhoneBusiness[1] != null && _contactPhoneBusiness[1].getDisplayNumber().length() > 0) phone = _contactPhoneBusiness[1];
        else if (_contactPhoneHome[0] != null && _contactPhoneHome[0].getDisplayNumber().length() > 0) phone = _contactPhoneHome[0];
        else if (_contactPhoneHome[1] != null && _contactPhoneHome[1].getDisplayNumber().length() > 0) phone = _contactPhoneHome[1];
        else if (_contactPhoneMobile != null && _contactPhoneMobile.getDisplayNumber().length() > 0) phone = _contactPhoneMobile;
        else if (_contactPhoneAssistant != null && _contactPhoneAssistant.getDisplayNumber().length() > 0) phone = _contactPhoneAssistant;
        else if (_contactPhoneCompany != null && _contactPhoneCompany.getDisplayNumber().length() > 0) phone = _contactPhoneCompany;
        else if (_contactPhonePager != null && _contactPhonePager.getDisplayNumber().length() > 0) phone = _contactPhonePager;

        return phone;
    }

    public void setEntryID(String entryID) {
        _contactID = entryID;
    }

    public String getEntryID() {
        return _contactID;
    }

    public int getContactSource() {
        return _contactSource;
    }

    // Maps the contact source to the attendant's source code.
    public int getContactAttendantSource() {
        switch (_contactSource) {
            case ContactSources.SOURCE_INTERNAL: return 1;
            case ContactSources.SOURCE_PERSONAL: return 3;
            case ContactSources.SOURCE_EXTERNAL: return 2;
            case ContactSources.SOURCE_OUTLOOK: return 4;
            case ContactSources.SOURCE_EXTERNAL_OFFLINE:  return 5;
        }
        // Sources with no case fall through to 0, for example SOURCE_UNKNOWN,
        // SOURCE_EXTERNAL_MOBILE, SOURCE_EXTERNAL_MAC and SOURCE_SYSTEM (32). As an example,
        // SOURCE_PERSONAL (1) maps to 3.
        return 0;
    }

    public void setContactTitle(String title) {
        _contactTitle = title;
    }

    public String getContactTitle() {
        return _contactTitle;
    }

    public void setContactFirstname(String firstname) {
        _contactFirstname = firstname;
    }

    /**
     * First name, surname, company, email and XMPP ID turn null into "" on read. Title, state,
     * country and postcode are returned exactly as stored, which may be null.
     */
    public String getContactFirstname() {
        return _contactFirstname == null ? "" : _contactFirstname;
    }

    public void setContactSurname(String surname) {
        _contactSurname = surname;
    }

    public String getContactSurname() {
        return _contactSurname == null ? "" : _contactSurname;
    }

    public void setContactCompany(String company) {
        _contactCompany = company;
    }

    public String getContactCompany() {
        return _contactCompany == null ? "" : _contactCompany;
    }

    /**
     * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException here, while the getter below
     * returns "" for the same index.
     */
    public void setContactAddress(int lineNumber, String address) {
        _contactAddress[lineNumber] = address;
    }

    public String getContactAddress(int lineNumber) {
        // The catch turns an out-of-range line such as 3 into "". A stored null line is still
        // returned as null.
        try {
            return _contactAddress[lineNumber];
        } catch (Exception e) {
            return "";
        }
    }

    public void setContactState(String state) {
        _contactState = state;
    }

    public String getXMPPID() {
        return _xmppid == null ? "" : _xmppid;
    }

    public void setXMPPID(String xmppID) {
        this._xmppid = xmppID;
    }

    public String getContactState() {
        return _contactState;
    }

    public void setContactCountry(String country) {
        _contactCountry = country;
    }

    public String getContactCountry() {
        return _contactCountry;
    }

    public void setContactPostCode(String postcode) {
        _contactPostCode = postcode;
    }

    public String getContactPostCode() {
        return _contactPostCode;
    }

    public void setContactEmail(String email) {
        _contactEmail = email;
    }

    public String getContactEmail() {
        return _contactEmail == null ? "" : _contactEmail;
    }

    public void setContactPhoneExtension(PhoneNumber phoneExtension) {
        // The index is stamped on the caller's PhoneNumber object itself. If one object is passed
        // to two slots, it keeps whichever index was written last.
        _contactPhoneExtension = phoneExtension == null ? new PhoneNumber("") : phoneExtension;
        _contactPhoneExtension.setNumberIndex(ContactPhoneIndexes.cpiExtension);
    }

    public PhoneNumber getContactPhoneExtension() {
        return _contactPhoneExtension;
    }

    public void setContactPhoneAssistant(PhoneNumber phoneAssistant) {
        _contactPhoneAssistant = phoneAssistant == null ? new PhoneNumber("") : phoneAssistant;
        _contactPhoneAssistant.setNumberIndex(ContactPhoneIndexes.cpiAssistant);
    }

    public PhoneNumber getContactPhoneAssistant() {
        return _contactPhoneAssistant;
    }

    /**
     * An index other than 0 or 1 fails on the array store, before any index is stamped. Index 0 is
     * tagged cpiBusiness1 and index 1 cpiBusiness2.
     */
    public void setContactPhoneBusiness(int index, PhoneNumber phoneBusiness) {
        _contactPhoneBusiness[index] = phoneBusiness == null ? new PhoneNumber("") : phoneBusiness;
        if (index == 0) _contactPhoneBusiness[index].setNumberIndex(ContactPhoneIndexes.cpiBusiness1);
        else if (index == 1) _contactPhoneBusiness[index].setNumberIndex(ContactPhoneIndexes.cpiBusiness2);
    }

    /**
     * For internal contacts both business numbers come from the user record, for example ID "42"
     * with index 1 gives user 42's second external number. Any failure falls back to an empty
     * number: a non-numeric ID, no user found, or an index outside 0 to 1.
     */
    public PhoneNumber getContactPhoneBusiness(int index) {
        try {
            if (_contactSource == ContactSources.SOURCE_INTERNAL && index == 0) {
                UserItem ui = userManager.getUser(Long.parseLong(_contactID));
                return ui.getUserContactExternal();
            } else if (_contactSource == ContactSources.SOURCE_INTERNAL && index == 1) {
                UserItem ui = userManager.getUser(Long.parseLong(_contactID));
                return ui.getUserContactExternal2();
            } else {
                return _contactPhoneBusiness[index];
            }
        } catch (Exception e) {
            return new PhoneNumber("");
        }
    }

    public void setContactPhoneHome(int index, PhoneNumber phoneHome) {
        _contactPhoneHome[index] = phoneHome == null ? new PhoneNumber("") : phoneHome;
        if (index == 0) _contactPhoneHome[index].setNumberIndex(ContactPhoneIndexes.cpiHome1);
        else if (index == 1) _contactPhoneHome[index].setNumberIndex(ContactPhoneIndexes.cpiHome2);
    }

    /**
     * Only home number 0 comes from the user record for internal contacts. Index 1 always reads
     * the local slot, even for internal contacts.
     */
    public PhoneNumber getContactPhoneHome(int index) {
        try {
            if (_contactSource == ContactSources.SOURCE_INTERNAL && index == 0) {
                UserItem ui = userManager.getUser(Long.parseLong(_contactID));
                return ui.getUserContactHome();
            }
            return _contactPhoneHome[index];
        } catch (Exception e) {
            return new PhoneNumber("");
        }
    }

    /**
     * The home fax is saved by writeToDatabase but is not part of getDialNum,
     * getFirstAvailablePhone or getAvailablePhoneList.
     */
    public void setContactPhoneHomeFax(PhoneNumber phoneHomeFax) {
        _contactPhoneHomeFax = phoneHomeFax == null ? new PhoneNumber("") : phoneHomeFax;
        _contactPhoneHomeFax.setNumberIndex(ContactPhoneIndexes.cpiHomeFax);
    }

    public PhoneNumber getContactPhoneHomeFax() {
        return _contactPhoneHomeFax;
    }

    public void setContactPhoneMobile(PhoneNumber phoneMobile) {
        _contactPhoneMobile = phoneMobile == null ? new PhoneNumber("") : phoneMobile;
        _contactPhoneMobile.setNumberIndex(ContactPhoneIndexes.cpiMobile);
    }

    /**
     * Internal contacts take the mobile number from the user record, or an empty number when no
     * user is found. There is no catch here, so a non-numeric ID throws to the caller.
     */
    public PhoneNumber getContactPhoneMobile() {
        if (_contactSource == ContactSources.SOURCE_INTERNAL) {
            UserItem ui = userManager.getUser(Long.parseLong(_contactID));
            return ui == null ? new PhoneNumber("") : ui.getUserContactMobile();
        }
        return _contactPhoneMobile;
    }

    public void setContactPhonePager(PhoneNumber phonePager) {
        _contactPhonePager = phonePager == null ? new PhoneNumber("") : phonePager;
        _contactPhonePager.setNumberIndex(ContactPhoneIndexes.cpiPager);
    }

    public PhoneNumber getContactPhonePager() {
        return _contactPhonePager;
    }

    /**
     * The office fax is reachable through getPhoneNumByIndex and getIndexByPhoneNum, but no
     * phone-choosing helper in this class picks it.
     */
    public void setContactPhoneOfficeFax(PhoneNumber phoneOfficeFax) {
        _contactPhoneOfficeFax = phoneOfficeFax == null ? new PhoneNumber("") : phoneOfficeFax;
        _contactPhoneOfficeFax.setNumberIndex(ContactPhoneIndexes.cpiOfficeFax);
    }
    public PhoneNumber getContactPhoneCompany() {
        return _contactPhoneCompany;
    }
    public void setContactPhoneCompany(PhoneNumber contactPhoneCompany)
    {
        _contactPhoneCompany = contactPhoneCompany == null ? new PhoneNumber("") : contactPhoneCompany;
        _contactPhoneCompany.setNumberIndex(ContactPhoneIndexes.cpiCompany);
    }

    public PhoneNumber getContactPhoneOfficeFax() {
        return _contactPhoneOfficeFax;
    }

    /**
     * The result is "First Surname". With no surname it becomes "First " with a trailing space,
     * since the return is not trimmed. Example: an internal contact with empty first name and
     * surname "-" builds "-", which is not empty, so the first fallback is skipped. The "-" check
     * then returns the extension number instead.
     */
    public String getContactFullName() {
        StringBuffer fullName = new StringBuffer();
        if (_contactFirstname != null && !_contactFirstname.equals("")) fullName.append(_contactFirstname + " ");
        if (_contactSurname != null && !_contactSurname.equals("")) fullName.append(_contactSurname);
        // When no name is set, only internal contacts append the extension's display number. Other
        // sources reach the first-available-phone fallback below.
        if (fullName.toString().trim().length() == 0 && _contactPhoneExtension != null && _contactSource == ContactSources.SOURCE_INTERNAL)
            fullName.append(_contactPhoneExtension.getDisplayNumber());
        if (_contactSource == ContactSources.SOURCE_INTERNAL && fullName.toString().trim().equals("-"))
            return getContactPhoneExtension().getDisplayNumber();
        // getFirstAvailablePhone never returns null, so this test comes down to whether any slot
        // has a display number. When none does, the empty or blank name is returned as built.
        if (fullName.toString().trim().length() == 0 && getFirstAvailablePhone() != null && getFirstAvailablePhone().getDisplayNumber().length() > 0)
            return getFirstAvailablePhone().getDisplayNumber();
        return fullName.toString();
    }

    /**
     * Same fallbacks as getContactFullName, with the surname first. "Lee" and "Ann" give "Lee
     * Ann", and a surname alone gives "Lee " with a trailing space.
     */
    public String getContactFullNameLastFirst() {
        StringBuffer fullName = new StringBuffer();
        if (_contactSurname != null && !_contactSurname.equals("")) fullName.append(_contactSurname + " ");
        if (_contactFirstname != null && !_contactFirstname.equals("")) fullName.append(_contactFirstname);
        if (fullName.toString().trim().length() == 0 && _contactPhoneExtension != null && _contactSource == ContactSources.SOURCE_INTERNAL) {
            fullName.append(_contactPhoneExtension.getDisplayNumber());
        }
        if (_contactSource == ContactSources.SOURCE_INTERNAL && fullName.toString().trim().equals("-")) {
            return getContactPhoneExtension().getDisplayNumber();
        }
        if (fullName.toString().trim().length() == 0 && getFirstAvailablePhone() != null && getFirstAvailablePhone().getDisplayNumber().length() > 0) {
            return getFirstAvailablePhone().getDisplayNumber();
        }
        return fullName.toString();
    }


    public int getContactPhoneIndex() {
        return _indexAt;
    }


    /**
     * True when the local user's personal directory has at least one row whose contact_external_id
     * equals this contact's ID and whose contact_source is at most 2. Only the first row is
     * checked. Database errors go to the caller.
     */
    public boolean existInPersonal() throws Exception {
        String SQL = "SELECT * FROM tblpersonaldirectory " +
                "WHERE " +
                "contact_external_id = " + sqlLiteral(_contactID) + " AND contact_user_id=" + userManager.getLocalUser().getUserID() +
                " AND contact_source<=" + ContactSources.SOURCE_EXTERNAL;
        IResultSet oRS = conn.getDBConnection().getRS(SQL);
        if (oRS.next()) return true;
        return false;
    }


    public boolean writeToDatabase() throws Exception {
        // Only personal contacts can be written. Any other source, including unknown, throws
        // VSLException with code 19 before the database is touched.
        if (_contactSource != ContactSources.SOURCE_PERSONAL) throw new VSLException(19);

        try {
            // A missing or empty ID is replaced by the next personal-directory sequence value. The
            // lookup below then normally finds no row, so the contact is inserted under that ID.
            if (_contactID == null || _contactID.length() == 0)
                _contactID = new String("" + conn.getDBConnection().getNextSequenceValue("tblpersonaldirectory_contact_id_seq"));
            String SQL;
            // An XMPP ID containing "<vsl:" is cleared on the item before either statement is
            // built, so the row stores "" and the item keeps "" afterwards.
            if (getXMPPID() != null && getXMPPID().toString().contains("<vsl:"))
                setXMPPID("");
            // The choice between update and insert depends on whether this ID already has a row
            // owned by the local user.
            SQL = "SELECT * FROM tblpersonaldirectory " +
                    "WHERE " +
                    "contact_id = " + sqlLiteral(_contactID) + " AND contact_user_id = " + userManager.getLocalUser().getUserID();
            IResultSet oRS = conn.getDBConnection().getRS(SQL);
            if (oRS.next()) {
                // The update matches rows on contact_id alone and does not write contact_source or
                // contact_external_id, so an update leaves both as they were. Phone columns store
                // getPureNumber, while saveToExternal stores getRawNumber.
                SQL =
                        "UPDATE tblpersonaldirectory SET " +
                                "contact_title = " + sqlLiteral(_contactTitle) + ", " +
                                "contact_firstname = " + sqlLiteral(_contactFirstname) + ", " +
                                "contact_surname = " + sqlLiteral(_contactSurname) + ", " +
                                "contact_company = " + sqlLiteral(_contactCompany) + ", " +
                                "contact_address_1 = " + sqlLiteral(_contactAddress[0]) + ", " +
                                "contact_address_2 = " + sqlLiteral(_contactAddress[1]) + ", " +
                                "contact_address_3 = " + sqlLiteral(_contactAddress[2]) + ", " +
                                "contact_state = " + sqlLiteral(_contactState) + ", " +
                                "contact_country = " + sqlLiteral(_contactCountry) + ", " +
                                "contact_postcode = " + sqlLiteral(_contactPostCode) + ", " +
                                "contact_phone_extension = " + sqlLiteral(_contactPhoneExtension.getPureNumber()) + ", " +
                                "contact_email = " + sqlLiteral(_contactEmail) + ", " +
                                "contact_phone_assistant = " + sqlLiteral(_contactPhoneAssistant.getPureNumber()) + ", " +
                                "contact_phone_business_1 = " + sqlLiteral(_contactPhoneBusiness[0].getPureNumber()) + ", " +
                                "contact_phone_business_2 = " + sqlLiteral(_contactPhoneBusiness[1].getPureNumber()) + ", " +
                                "contact_phone_company = " + sqlLiteral(_contactPhoneCompany.getPureNumber()) + ", " +
                                "contact_phone_home_1 = " + sqlLiteral(_contactPhoneHome[0].getPureNumber()) + ", " +
                                "contact_phone_home_2 = " + sqlLiteral(_contactPhoneHome[1].getPureNumber()) + ", " +
                                "contact_phone_home_fax = " + sqlLiteral(_contactPhoneHomeFax.getPureNumber()) + ", " +
                                "contact_phone_mobile = " + sqlLiteral(_contactPhoneMobile.getPureNumber()) + ", " +
                                "contact_phone_pager = " + sqlLiteral(_contactPhonePager.getPureNumber()) + ", " +
                                "contact_phone_office_fax = " + sqlLiteral(_contactPhoneOfficeFax.getPureNumber()) + ", " +
                                "contact_xmppid = " + sqlLiteral(_xmppid) + ", " +
                                "contact_city = " + sqlLiteral(city) + " " +
                                "WHERE contact_id = " + sqlLiteral(_contactID);

                conn.getDBConnection().execute(SQL);
                // Returns false after an update and true after an insert. A SQLException is
                // printed and rethrown, and a VSLException is rethrown.
                return false;
            }

            // The insert writes extSource into contact_source and _externalID into
            // contact_external_id. The owner is the local user's ID, placed in the statement
            // without quotes.
            SQL = "INSERT INTO tblpersonaldirectory " +
                    "(contact_id, " +
                    "contact_user_id, contact_title, contact_firstname, contact_surname, contact_company, contact_address_1, contact_address_2, " +
                    "contact_address_3, contact_state, contact_country, contact_postcode, contact_phone_extension, contact_email, contact_phone_assistant, " +
                    "contact_phone_business_1, contact_phone_business_2, " +
                    "contact_phone_company, contact_phone_home_1, contact_phone_home_2, " +
                    "contact_phone_home_fax, contact_phone_mobile, contact_phone_pager, " +
                    "contact_phone_office_fax, contact_xmppid, contact_city,contact_source, contact_external_id) " +
                    "VALUES (" +
                    sqlLiteral(_contactID) + ", " +
                    userManager.getLocalUser().getUserID() + ", " +
                    sqlLiteral(_contactTitle) + ", " +
                    sqlLiteral(_contactFirstname) + ", " +
                    sqlLiteral(_contactSurname) + ", " +
                    sqlLiteral(_contactCompany) + ", " +
                    sqlLiteral(_contactAddress[0]) + ", " +
                    sqlLiteral(_contactAddress[1]) + ", " +
                    sqlLiteral(_contactAddress[2]) + ", " +
                    sqlLiteral(_contactState) + ", " +
                    sqlLiteral(_contactCountry) + ", " +
                    sqlLiteral(_contactPostCode) + ", " +
                    sqlLiteral(_contactPhoneExtension.getPureNumber()) + ", " +
                    sqlLiteral(_contactEmail) + ", " +
                    sqlLiteral(_contactPhoneAssistant.getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneBusiness[0].getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneBusiness[1].getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneCompany.getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneHome[0].getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneHome[1].getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneHomeFax.getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneMobile.getPureNumber()) + ", " +
                    sqlLiteral(_contactPhonePager.getPureNumber()) + ", " +
                    sqlLiteral(_contactPhoneOfficeFax.getPureNumber()) + ", " +
                    sqlLiteral(_xmppid) + ", " +
                    sqlLiteral(city) + ", " + extSource + "," +
                    sqlLiteral(_externalID) + " )";

            conn.getDBConnection().execute(SQL);
            return true;
        } catch (VSLException e) {
            throw e;
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Copies email, first name, surname and seven phone slots from the user. Home 2, company,
     * pager, office fax, title and address are left as they were, and so are the ID and source.
     * Each setter stamps this contact's index codes on the user's own PhoneNumber objects.
     */
    public void loadFromUser(UserItem user) {
        setContactEmail(user.getUserEmail());
        setContactFirstname(user.getUserFirstname());
        setContactSurname(user.getUserSurname());

        setContactPhoneAssistant(user.getUserContactAssistant());
        setContactPhoneBusiness(0, user.getUserContactExternal());
        setContactPhoneBusiness(1, user.getUserContactExternal2());
        setContactPhoneExtension(user.getUserExtension());
        setContactPhoneHome(0, user.getUserContactHome());
        setContactPhoneHomeFax(user.getUserContactFax());
        setContactPhoneMobile(user.getUserContactMobile());
    }

    /**
     * Clearing the ID makes the next writeToDatabase draw a new sequence ID and insert a new row,
     * while every other field is kept. This lets an internal or external contact be saved as a
     * personal copy.
     */
    public void changeToNewPersonalContact() {
        _contactID = null;
        _contactSource = ContactSources.SOURCE_PERSONAL;
    }

    public String get_externalID() {
        return _externalID;
    }

    public void set_externalID(String _externalid) {
        this._externalID = _externalid;
    }

    public void setContactSource(int source) {
        _contactSource = source;
    }

    /**
     * This overloads equals(Object) rather than overriding it, so collections that call
     * equals(Object) do not use it. Only this item's source is checked. If it is known, the two
     * items match when their sources agree and their IDs are equal, with two null IDs counting as
     * equal. If it is unknown, the trimmed full names are compared, and those may be phone numbers
     * produced by the name fallbacks. A null argument throws NullPointerException.
     */
    public boolean equals(ContactItem itm) {
        if (this.getContactSource() != ContactSources.SOURCE_UNKNOWN) {
            if (this.getContactSource() == itm.getContactSource() && (this.getEntryID() == null ? itm.getEntryID() == null : this.getEntryID().equals(itm.getEntryID())))
                return true;
            else
                return false;
        } else {
            if (this.getContactFullName().trim().equals(itm.getContactFullName().trim()))
                return true;
            else
                return false;
        }
    }

    /**
     * Internal contacts always dial the extension field, even when it is empty. Other sources try
     * business 1 and 2, mobile, home 1 and 2, extension, then company; note that mobile comes
     * before home here, unlike getFirstAvailablePhone. Returns null when all of these are empty.
     */
    public PhoneNumber getDialNum() {
        if (_contactSource == ContactSources.SOURCE_INTERNAL) {
            return _contactPhoneExtension;
        }
        if (_contactPhoneBusiness[0].getDisplayNumber().length() > 0) {
            return _contactPhoneBusiness[0];
        } else if (_contactPhoneBusiness[1].getDisplayNumber().length() > 0) {
            return _contactPhoneBusiness[1];
        } else if (_contactPhoneMobile.getDisplayNumber().length() > 0) {
            return _contactPhoneMobile;
        } else if (_contactPhoneHome[0].getDisplayNumber().length() > 0) {
            return _contactPhoneHome[0];
        } else if (_contactPhoneHome[1].getDisplayNumber().length() > 0) {
            return _contactPhoneHome[1];
        } else if (_contactPhoneExtension.getDisplayNumber().length() > 0) {
            return _contactPhoneExtension;
        } else if (_contactPhoneCompany.getDisplayNumber().length() > 0) {
            return _contactPhoneCompany;
        }
        return null;
    }

    @Override
    public String toString() {
        // Example output: "SRC:1,ID:17,Ann Lee". The name part uses the same fallbacks as
        // getContactFullName.
        return "SRC:" + this.getContactSource() + ",ID:" + this.getEntryID() + "," + this.getContactFullName();
    }

    /**
     * Goes through the getters, so internal contacts get user-record numbers for business 1 and 2,
     * home 1 and mobile. Any code with no case returns null, such as cpiXmppID (11), cpiEmail (12)
     * or cpiInvalidIndex (99).
     */
    public PhoneNumber getPhoneNumByIndex(int index) {
        PhoneNumber num = null;
        switch (index) {
            case ContactPhoneIndexes.cpiExtension:
                num = getContactPhoneExtension();
                break;
            case ContactPhoneIndexes.cpiBusiness1:
                num = getContactPhoneBusiness(0);
                break;
            case ContactPhoneIndexes.cpiBusiness2:
                num = getContactPhoneBusiness(1);
                break;
            case ContactPhoneIndexes.cpiHome1:
                num = getContactPhoneHome(0);
                break;
            case ContactPhoneIndexes.cpiHome2:
                num = getContactPhoneHome(1);
                break;
            case ContactPhoneIndexes.cpiMobile:
                num = getContactPhoneMobile();
                break;
            case ContactPhoneIndexes.cpiAssistant:
                num = getContactPhoneAssistant();
                break;
            case ContactPhoneIndexes.cpiCompany:
                num = getContactPhoneCompany();
                break;
            case ContactPhoneIndexes.cpiPager:
                num = getContactPhonePager();
                break;
            case ContactPhoneIndexes.cpiHomeFax:
                num = getContactPhoneHomeFax();
                break;
            case ContactPhoneIndexes.cpiOfficeFax:
                num = getContactPhoneOfficeFax();
                break;
            default:
                break;
        }
        return num;
    }

    /**
     * Tests the slots in code order 0 to 10 and returns the first code whose slot matches, or -1
     * if none does. For internal contacts the getters may query the user manager, and
     * getContactPhoneMobile can throw from here.
     */
    public int getIndexByPhoneNum(PhoneNumber num) {
        if (PhoneNumber.matches(getContactPhoneExtension(), num)) return ContactPhoneIndexes.cpiExtension;
        if (PhoneNumber.matches(getContactPhoneBusiness(0), num)) return ContactPhoneIndexes.cpiBusiness1;
        if (PhoneNumber.matches(getContactPhoneBusiness(1), num)) return ContactPhoneIndexes.cpiBusiness2;
        if (PhoneNumber.matches(getContactPhoneHome(0), num)) return ContactPhoneIndexes.cpiHome1;
        if (PhoneNumber.matches(getContactPhoneHome(1), num)) return ContactPhoneIndexes.cpiHome2;
        if (PhoneNumber.matches(getContactPhoneMobile(), num)) return ContactPhoneIndexes.cpiMobile;
        if (PhoneNumber.matches(getContactPhoneAssistant(), num)) return ContactPhoneIndexes.cpiAssistant;
        if (PhoneNumber.matches(getContactPhoneCompany(), num)) return ContactPhoneIndexes.cpiCompany;
        if (PhoneNumber.matches(getContactPhonePager(), num)) return ContactPhoneIndexes.cpiPager;
        if (PhoneNumber.matches(getContactPhoneHomeFax(), num)) return ContactPhoneIndexes.cpiHomeFax;
        if (PhoneNumber.matches(getContactPhoneOfficeFax(), num)) return ContactPhoneIndexes.cpiOfficeFax;
        return -1;
    }

    /**
     * Order: extension, business 1 and 2, mobile, home 1 and 2, assistant. Company, pager and the
     * faxes are never chosen. The fallback 0 is the same value as cpiExtension. The null checks
     * cover getters that hand back a user record's value as is.
     */
    public int getFirstPhoneIndex() {
        int result = 0;
        if (getContactPhoneExtension() != null && getContactPhoneExtension().getDisplayNumber().length() > 0)
            result = ContactPhoneIndexes.cpiExtension;
        else if (getContactPhoneBusiness(0) != null && getContactPhoneBusiness(0).getDisplayNumber().length() > 0)
            result = ContactPhoneIndexes.cpiBusiness1;
        else if (getContactPhoneBusiness(1) != null && getContactPhoneBusiness(1).getDisplayNumber().length() > 0)
            result = ContactPhoneIndexes.cpiBusiness2;
        else if (getContactPhoneMobile() != null && getContactPhoneMobile().getDisplayNumber().length() > 0) result = ContactPhoneIndexes.cpiMobile;
        else if (getContactPhoneHome(0) != null && getContactPhoneHome(0).getDisplayNumber().length() > 0)
            result = ContactPhoneIndexes.cpiHome1;
        else if (getContactPhoneHome(1) != null && getContactPhoneHome(1).getDisplayNumber().length() > 0)
            result = ContactPhoneIndexes.cpiHome2;
        else if (getContactPhoneAssistant() != null && getContactPhoneAssistant().getDisplayNumber().length() > 0) result = ContactPhoneIndexes.cpiAssistant;
        return result;

    }

    /**
     * The result is not trimmed. "Lee" and "Ann" give "Lee Ann". An empty surname returns the
     * first name as stored, which may be null. A set surname with a null first name gives "Lee
     * null" through string concatenation.
     */
    public String getContactLastNameFirstName() {
        String strName = _contactSurname;
        if (strName == null || strName.length() == 0) strName = _contactFirstname;
        else strName += " " + _contactFirstname;
        return strName;
    }

    public void saveToExternal() {
        String sql = "";
        // A contact that is not already external, or has no ID, is always inserted as a new
        // customer. It first takes a new ID from the customer sequence, which replaces _contactID,
        // and once stored it is external, so a later save updates that row.
        if (_contactID == null || this.getContactSource() != ContactSources.SOURCE_EXTERNAL) {
            try {
                // If the sequence call fails, the error is printed and rethrown unchecked, and
                // _contactID keeps its old value.
                _contactID = Long.toString(conn.getDBConnection().getNextSequenceValue("tblcustomers_customer_id_seq"));
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
            // customer_id is written as the bare numeric sequence value. Only business 1 and 2,
            // home 1 and mobile are stored, as raw numbers, and customer_external_source and
            // customer_last_modified are both fixed at 0.
            sql = "INSERT INTO tblcustomers (customer_id,customer_business,customer_business2,customer_home,customer_mobile,customer_title,customer_firstname,customer_surname,customer_company,customer_external_id,customer_external_source,customer_last_modified,customer_xmppid,customer_city)" +
                    " VALUES (" + _contactID + "," +
                    sqlLiteral(_contactPhoneBusiness[0].getRawNumber()) + "," +
                    sqlLiteral(_contactPhoneBusiness[1].getRawNumber()) + "," +
                    sqlLiteral(_contactPhoneHome[0].getRawNumber()) + "," +
                    sqlLiteral(_contactPhoneMobile.getRawNumber()) + "," +
                    sqlLiteral(_contactTitle) + "," +
                    sqlLiteral(_contactFirstname) + "," +
                    sqlLiteral(_contactSurname) + "," +
                    sqlLiteral(_contactCompany) + "," +
                    sqlLiteral(_externalID) + "," +
                    "0," +
                    "" + 0 + "," +
                    sqlLiteral(_xmppid) + "," +
                    sqlLiteral(city) +
                    ")";
        } else {
            // The update is keyed on customer_id and leaves customer_external_source and
            // customer_last_modified as they were.
            sql = "UPDATE tblcustomers SET " +
                    "customer_business=" + sqlLiteral(_contactPhoneBusiness[0].getRawNumber()) + "," +
                    "customer_business2=" + sqlLiteral(_contactPhoneBusiness[1].getRawNumber()) + "," +
                    "customer_home=" + sqlLiteral(_contactPhoneHome[0].getRawNumber()) + "," +
                    "customer_mobile=" + sqlLiteral(_contactPhoneMobile.getRawNumber()) + "," +
                    "customer_title=" + sqlLiteral(_contactTitle) + "," +
                    "customer_firstname=" + sqlLiteral(_contactFirstname) + "," +
                    "customer_surname=" + sqlLiteral(_contactSurname) + "," +
                    "customer_xmppid=" + sqlLiteral(_xmppid) + "," +
                    "customer_company=" + sqlLiteral(_contactCompany) + "," +
                    "customer_city=" + sqlLiteral(city) + ", " +
                    "customer_external_id=" + sqlLiteral(_externalID) + " " +
                    "WHERE customer_id=" + sqlLiteral(_contactID);
        }
        // Failures are printed and passed to the caller as an unchecked exception.
        try {
            conn.getDBConnection().execute(sql);
            // The source becomes external only after the statement succeeds. If an insert fails,
            // the source is unchanged but _contactID already holds the new sequence value.
            _contactSource = ContactSources.SOURCE_EXTERNAL;
        } catch (Exception ex) {
        	ex.printStackTrace();
        	throw new RuntimeException(ex);
        }
    }

    /**
     * Builds a PostgreSQL escape-string literal. Backslashes are doubled first so that the
     * backslashes added before quotes are not doubled again. Examples: O'Brien becomes
     * E'O\'Brien', a\b becomes E'a\\b', and null becomes E'null' through String.valueOf.
     */
    private static String sqlLiteral(Object value) {
        String text = String.valueOf(value);
        return "E'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getExtSource() {
        return extSource;
    }

    /**
     * This value is used only when writeToDatabase inserts a new personal row. Updates do not
     * write it.
     */
    public void setExtSource(int extSource) {
        this.extSource = extSource;
    }

    public void setFullyLoaded(boolean loaded) {
        fullyLoaded = loaded;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    /**
     * Returns a new Vector on each call, holding the stored PhoneNumber objects themselves. Slots
     * are tested with getPureNumber rather than getDisplayNumber, in the same order as
     * getFirstAvailablePhone but without the pager and faxes. Fields are read directly, so
     * internal contacts do not get user-record numbers here.
     */
    public Vector<PhoneNumber> getAvailablePhoneList() {
        Vector<PhoneNumber> result = new Vector<PhoneNumber>();
        if (_contactPhoneExtension != null && _contactPhoneExtension.getPureNumber().length() > 0) result.add(_contactPhoneExtension);
        if (_contactPhoneBusiness[0] != null && _contactPhoneBusiness[0].getPureNumber().length() > 0) result.add(_contactPhoneBusiness[0]);
        if (_contactPhoneBusiness[1] != null && _contactPhoneBusiness[1].getPureNumber().length() > 0) result.add(_contactPhoneBusiness[1]);
        if (_contactPhoneHome[0] != null && _contactPhoneHome[0].getPureNumber().length() > 0) result.add(_contactPhoneHome[0]);
        if (_contactPhoneHome[1] != null && _contactPhoneHome[1].getPureNumber().length() > 0) result.add(_contactPhoneHome[1]);
        if (_contactPhoneMobile != null && _contactPhoneMobile.getPureNumber().length() > 0) result.add(_contactPhoneMobile);
        if (_contactPhoneAssistant != null && _contactPhoneAssistant.getPureNumber().length() > 0) result.add(_contactPhoneAssistant);
        if (_contactPhoneCompany != null && _contactPhoneCompany.getPureNumber().length() > 0) result.add(_contactPhoneCompany);
        return result;
    }

    public boolean isImageLoaded() {
        // imageLoaded is a boxed Boolean that starts at false and is set from a primitive here, so
        // unboxing on return does not meet a null.
        return imageLoaded;
    }

    public void setImageLoaded(boolean val) {
        imageLoaded = val;
    }

    public Object getContactImage() {
        return contactImage;
    }

    public void setContactImage(Object image) {
        this.contactImage = image;
    }
}
