package evralio.vsl.backend.conference;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.tools.Language;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserManager;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerConfilctManager;

import java.util.Date;
import java.util.Vector;

/**
 * One conference room (a row of tblconferencerooms) with its participants and recurrence.
 * Types: 0 meet-me, 1 meet-me without password, 2 permanent, 3 permanent without password,
 * 4 open conference, 100 ad hoc.
 * Room status: 0 stopped, 1 stopping, 2 starting, 3 running, 4 deleted, 5 unknown.
 */
public class ConferenceModel {

    public static final int TYPE_ADHOC = 100;

    private ILoggingSystem logger;
    private IHM550Connection conn;
    private IDictionary dictionary;
    private UserManager userManager;

    private int roomID = 0;
    private String conferenceName = "";
    private int conferenceType = 0;
    private UserItem owner;
    private int customerID = 0;
    private int remoteID = 0;
    private Language lang;
    private String notes = "";
    private boolean actived = true;
    private boolean needController = true;
    private boolean confirmParticipants = false;
    private boolean autoCollaboration = false;
    private boolean autoRecording = false;
    private boolean autoEmail = false;
    private int roomStatus = 0;
    private boolean recording = false;
    private int remainTime = -1;
    private Date syncTime;
    private boolean oddAdhocCollBeforeHandProcess = false;
    private ConferenceRecurrenceModel recurrenceModel = new ConferenceRecurrenceModel();
    private Vector<ConferenceParticipantModel> participants = new Vector<ConferenceParticipantModel>();

    public ConferenceModel(ILoggingSystem logger, IHM550Connection conn, IDictionary dictionary, UserManager userManager) {
        this.logger = logger;
        this.conn = conn;
        this.dictionary = dictionary;
        this.userManager = userManager;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getConferenceName() {
        return conferenceName;
    }

    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName == null ? "" : conferenceName;
    }

    public int getConferenceType() {
        return conferenceType;
    }

    public void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    public boolean isAdhoc() {
        return conferenceType == TYPE_ADHOC;
    }

    public boolean isPermanentConf() {
        return conferenceType == 2 || conferenceType == 3;
    }

    public UserItem getOwner() {
        return owner;
    }

    public void setOwner(UserItem owner) {
        this.owner = owner;
    }

    /**
     * The conference ID callers dial for an open conference (4 to 8 digits), 0 when none is set.
     */
    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    /**
     * The room this one was copied from on another site, 0 when local.
     */
    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public Language getLang() {
        return lang;
    }

    public void setLang(Language lang) {
        this.lang = lang;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes == null ? "" : notes;
    }

    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public boolean isNeedController() {
        return needController;
    }

    public void setNeedController(boolean needController) {
        this.needController = needController;
    }

    public boolean isConfirmParticipants() {
        return confirmParticipants;
    }

    public void setConfirmParticipants(boolean confirmParticipants) {
        this.confirmParticipants = confirmParticipants;
    }

    public boolean isAutoCollaboration() {
        return autoCollaboration;
    }

    public void setAutoCollaboration(boolean autoCollaboration) {
        this.autoCollaboration = autoCollaboration;
    }

    public boolean isAutoRecording() {
        return autoRecording;
    }

    public void setAutoRecording(boolean autoRecording) {
        this.autoRecording = autoRecording;
    }

    public boolean isAutoEmail() {
        return autoEmail;
    }

    public void setAutoEmail(boolean autoEmail) {
        this.autoEmail = autoEmail;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Seconds left at getSyncTime(); -1 when the room does not run.
     */
    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Set when collaboration was asked for before the ad hoc room existed; the manager starts the
     * collaboration once the room is created.
     */
    public boolean isOddAdhocCollBeforeHandProcess() {
        return oddAdhocCollBeforeHandProcess;
    }

    public void setOddAdhocCollBeforeHandProcess(boolean oddAdhocCollBeforeHandProcess) {
        this.oddAdhocCollBeforeHandProcess = oddAdhocCollBeforeHandProcess;
    }

    public ConferenceRecurrenceModel getRecurrenceModel() {
        return recurrenceModel;
    }

    public void setRecurrenceModel(ConferenceRecurrenceModel recurrenceModel) {
        this.recurrenceModel = recurrenceModel;
    }

    public Vector<ConferenceParticipantModel> getParticipants() {
        return participants;
    }

    /**
     * The participant marked as controller, or null.
     */
    public ConferenceParticipantModel getController() {
        for (ConferenceParticipantModel p : participants) {
            if (p.isController()) {
                return p;
            }
        }
        return null;
    }

    /**
     * The user behind the controller participant when that is an internal contact, else null.
     */
    public UserItem getControllerUser() {
        ConferenceParticipantModel p = getController();
        if (p == null) {
            return null;
        }
        return getUserOf(p);
    }

    UserItem getUserOf(ConferenceParticipantModel p) {
        if (p.getContactItem() == null || p.getContactItem().getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL || p.getContactItem().getEntryID() == null || userManager == null) {
            return null;
        }
        try {
            return userManager.getUser(Long.parseLong(p.getContactItem().getEntryID()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public ConferenceParticipantModel getParticipantByID(int partID) {
        for (ConferenceParticipantModel p : participants) {
            if (p.getPartID() == partID) {
                return p;
            }
        }
        return null;
    }

    public ConferenceParticipantModel getParticipantByNumber(PhoneNumber number) {
        for (ConferenceParticipantModel p : participants) {
            if (p.hasNumber(number)) {
                return p;
            }
        }
        return null;
    }

    public ConferenceParticipantModel getParticipantByUser(UserItem user) {
        if (user == null) {
            return null;
        }
        for (ConferenceParticipantModel p : participants) {
            UserItem u = getUserOf(p);
            if (u != null && u.getUserID() == user.getUserID()) {
                return p;
            }
        }
        return null;
    }

    /**
     * When the conference next takes place: the current occurrence while the room runs, a date of
     * Long.MAX_VALUE for permanent and open conferences, now for an ad hoc one, else the next
     * occurrence (exceptions applied) that has not ended yet; null when none is left (expired).
     */
    public Date getNextConferenceTime() {
        if (isPermanentConf() || conferenceType == 4) {
            return new Date(Long.MAX_VALUE);
        }
        if (isAdhoc()) {
            return new Date();
        }
        RecurrenceCalculator cal = new RecurrenceCalculator(logger, recurrenceModel, true);
        return cal.getRecurrenceAfter(new Date());
    }

    /**
     * The resource conflicts the server reports for this conference as it is planned now.
     */
    public Vector<ConflictItem> getConflictList() {
        return queryConflicts(participants.size());
    }

    /**
     * The conflicts if one more participant were added.
     */
    public Vector<ConflictItem> getConflictListWithOneMorePart() {
        return queryConflicts(participants.size() + 1);
    }

    private Vector<ConflictItem> queryConflicts(int partNum) {
        SchedulerConfilctManager scm = new SchedulerConfilctManager(recurrenceModel, getExceptionBytes(), roomID, partNum, isPermanentConf());
        return scm.hasConflict();
    }

    /**
     * The live exceptions as the resource monitor takes them: per exception a flag byte (1 delete,
     * 0 move), the old start as 4-byte big-endian Unix seconds and, for a move, the new start.
     */
    public byte[] getExceptionBytes() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (RecurrenceException e : recurrenceModel.getExceptions()) {
            if (e.isShouldRemovedFromDB() || e.getOldDate() == null) {
                continue;
            }
            out.write(e.isDelete() ? 1 : 0);
            writeSeconds(out, e.getOldDate());
            if (!e.isDelete()) {
                writeSeconds(out, e.getStartDate() != null ? e.getStartDate() : e.getOldDate());
            }
        }
        return out.toByteArray();
    }

    private static void writeSeconds(java.io.ByteArrayOutputStream out, Date dt) {
        int s = (int) (dt.getTime() / 1000L);
        out.write(s >>> 24);
        out.write(s >>> 16);
        out.write(s >>> 8);
        out.write(s);
    }

    /**
     * Copies every stored field of m into this model; the participants are copied one by one and
     * belong to this model afterwards. The live state (room status, recording, remaining time)
     * is copied too.
     */
    public void copyFrom(ConferenceModel m) {
        roomID = m.roomID;
        conferenceName = m.conferenceName;
        conferenceType = m.conferenceType;
        owner = m.owner;
        customerID = m.customerID;
        remoteID = m.remoteID;
        lang = m.lang;
        notes = m.notes;
        actived = m.actived;
        needController = m.needController;
        confirmParticipants = m.confirmParticipants;
        autoCollaboration = m.autoCollaboration;
        autoRecording = m.autoRecording;
        autoEmail = m.autoEmail;
        roomStatus = m.roomStatus;
        recording = m.recording;
        remainTime = m.remainTime;
        syncTime = m.syncTime;
        recurrenceModel = m.recurrenceModel.clone();
        Vector<ConferenceParticipantModel> v = new Vector<ConferenceParticipantModel>();
        for (ConferenceParticipantModel p : m.participants) {
            ConferenceParticipantModel c = p.clone();
            c.setConf(this);
            v.add(c);
        }
        participants = v;
    }

    public ConferenceModel clone() {
        ConferenceModel m = new ConferenceModel(logger, conn, dictionary, userManager);
        m.copyFrom(this);
        m.oddAdhocCollBeforeHandProcess = oddAdhocCollBeforeHandProcess;
        return m;
    }

    public String toString() {
        return conferenceName + " (" + roomID + ")";
    }
}
