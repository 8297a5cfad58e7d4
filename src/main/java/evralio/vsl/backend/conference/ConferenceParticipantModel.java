/*
 * Holds one conference participant's state: identity, contact, up to three dial numbers, PIN,
 * email, call status and flags. The string and number fields start non-null, and their setters
 * turn null into an empty value, so readers such as hasNumber can use them without null checks.
 * hasNumber matches one canonical number against all three dial numbers. copyFrom and clone
 * duplicate the field values but share the referenced PhoneNumber and ContactItem objects.
 */
package evralio.vsl.backend.conference;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserManager;

/**
 * One participant of a conference (a row of tblconferenceparticipants).
 * Status: 0 idle, 1 calling, 2 ringing, 3 connected, 4 authenticating (waiting for the PIN),
 * 5 on hold, 6 disconnected, 7 busy, 8 failed.
 */
public class ConferenceParticipantModel {

    /**
     * Stays 0 until set. toString shows it in brackets, e.g. "Ann (0)" for an unsaved participant.
     */
    private int partID = 0;
    private ConferenceModel conf;
    private ContactItem contactItem;
    private String partName = "";
    /**
     * Each dial number starts as an empty PhoneNumber rather than null, so hasNumber can read the
     * canonical number of all three slots.
     */
    private PhoneNumber dialNum = new PhoneNumber("");
    private PhoneNumber dialNum2 = new PhoneNumber("");
    private PhoneNumber dialNum3 = new PhoneNumber("");
    /**
     * Starts as the invalid index: no contact number has been chosen for dialNum yet.
     */
    private int phoneIndex = ContactItem.ContactPhoneIndexes.cpiInvalidIndex;
    private String pin = "";
    private String email = "";
    private int status = 0;
    private boolean controller = false;
    private boolean outBound = true;
    private boolean invatationSent = false;

    /**
     * Used only by clone, which sets conf itself afterwards, so conf stays null here.
     */
    ConferenceParticipantModel() {
    }

    /**
     * A new participant of conf, not yet added to its list.
     */
    public ConferenceParticipantModel(UserManager userManager, ConferenceModel conf) {
        this.conf = conf;
    }

    public int getPartID() {
        return partID;
    }

    public void setPartID(int partID) {
        this.partID = partID;
    }

    public ConferenceModel getConf() {
        return conf;
    }

    public void setConf(ConferenceModel conf) {
        this.conf = conf;
    }

    public ContactItem getContactItem() {
        return contactItem;
    }

    /** A participant without an address of its own takes the contact's. */
    public void setContactItem(ContactItem contactItem) {
        // The email is filled from the contact only while it is empty, so the call order matters.
        // setEmail first keeps the participant's own address. A later contact change does not
        // replace an email that is already filled.
        this.contactItem = contactItem;
        if (email.length() == 0 && contactItem != null)
            email = contactItem.getContactEmail();
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName == null ? "" : partName;
    }

    public PhoneNumber getDialNum() {
        return dialNum;
    }

    public void setDialNum(PhoneNumber dialNum) {
        this.dialNum = dialNum == null ? new PhoneNumber("") : dialNum;
    }

    public PhoneNumber getDialNum2() {
        return dialNum2;
    }

    public void setDialNum2(PhoneNumber dialNum2) {
        this.dialNum2 = dialNum2 == null ? new PhoneNumber("") : dialNum2;
    }

    public PhoneNumber getDialNum3() {
        return dialNum3;
    }

    public void setDialNum3(PhoneNumber dialNum3) {
        this.dialNum3 = dialNum3 == null ? new PhoneNumber("") : dialNum3;
    }

    /**
     * Which of the contact's numbers dialNum is (ContactItem.ContactPhoneIndexes).
     */
    public int getPhoneIndex() {
        return phoneIndex;
    }

    public void setPhoneIndex(int phoneIndex) {
        this.phoneIndex = phoneIndex;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin == null ? "" : pin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isController() {
        return controller;
    }

    public void setController(boolean controller) {
        this.controller = controller;
    }

    /**
     * True: the server calls the participant; false: the participant dials in.
     */
    public boolean isOutBound() {
        return outBound;
    }

    public void setOutBound(boolean outBound) {
        this.outBound = outBound;
    }

    public boolean isInvatationSent() {
        return invatationSent;
    }

    public void setInvatationSent(boolean invatationSent) {
        this.invatationSent = invatationSent;
    }

    /**
     * Whether number names this participant, on any of its three numbers.
     */
    public boolean hasNumber(PhoneNumber number) {
        // A null or empty query returns false before any comparison, so it can never equal an
        // unset number slot.
        if (number == null || number.getCanonicalNumber() == null || number.getCanonicalNumber().length() == 0) {
            return false;
        }
        String n = number.getCanonicalNumber();
        // Exact string match on canonical forms. A number stored only in dialNum3 still matches.
        return n.equals(dialNum.getCanonicalNumber()) || n.equals(dialNum2.getCanonicalNumber()) || n.equals(dialNum3.getCanonicalNumber());
    }

    /**
     * Copies the stored fields of p (not its conference).
     */
    public void copyFrom(ConferenceParticipantModel p) {
        // Copies references, not deep copies: both models then share the same PhoneNumber and
        // ContactItem objects. conf is left as it is.
        partID = p.partID;
        contactItem = p.contactItem;
        partName = p.partName;
        dialNum = p.dialNum;
        dialNum2 = p.dialNum2;
        dialNum3 = p.dialNum3;
        phoneIndex = p.phoneIndex;
        pin = p.pin;
        email = p.email;
        status = p.status;
        controller = p.controller;
        outBound = p.outBound;
        invatationSent = p.invatationSent;
    }

    public ConferenceParticipantModel clone() {
        ConferenceParticipantModel p = new ConferenceParticipantModel();
        p.copyFrom(this);
        // copyFrom skips conf, so the clone is pointed at the same conference here.
        p.conf = conf;
        return p;
    }

    public String toString() {
        return partName + " (" + partID + ")";
    }
}
