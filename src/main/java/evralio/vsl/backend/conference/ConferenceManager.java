/*
 * Keeps one in-memory ConferenceModel per room the local user owns or takes part in, and keeps
 * those same instances current so UI code can hold on to rooms and participants across reloads.
 * Edits go to the database through writeRoom and writeParticipant, followed by a room-reload
 * request to the server. The server's room-changed, room-status and participant-status events come
 * back through ServerCallBack into reloadRoom, roomStatusChanged and participantStatusChanged,
 * which update the stored instances in place and fire IConferenceListener callbacks. Room and
 * participant control calls only send requests; the resulting state arrives later as events.
 * Events reach the manager only after load, which registers the callback on the current
 * connection.
 */
package evralio.vsl.backend.conference;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserManager;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conferences of the local user: the rooms it owns and the rooms of others it takes part in,
 * read from tblconferencerooms / tblconferenceparticipants / tblconferenceexceptions and kept
 * current from the server's conference events. Changes are written to the database and the server
 * is told with Request_Conference_RoomReload; it then sends OnEvent_Conference_RoomChanged to every
 * client, which re-reads the room. Room control (start, stop, extend, record) and participant
 * control go to the server, which answers with status events.
 */
public class ConferenceManager {

    /** Most participants one room can hold. */
    public static final int MAX_PERROOM_PARTICIPANTS = 30;
    /** Most rooms the server runs at the same time. */
    public static final int MAX_CONFERENCE = 10;
    /** Most participant channels of all running rooms together. */
    public static final int MAX_TOTAL_PARTICIPANTS = 60;

    /** tbluserconfig entry holding the user's default conference options (bit mask). */
    public static final int DEFAULT_OPTIONS_ENTRY = 45040;

    /**
     * Each change locks the vector itself; readers loop over a copy from getAll, so server events
     * may add or remove rooms meanwhile.
     */
    private final Vector<ConferenceModel> conferences = new Vector<ConferenceModel>();
    /**
     * Copy-on-write lets a listener add or remove listeners while a fire method loops; addIfAbsent
     * keeps each listener in the list once.
     */
    private final CopyOnWriteArrayList<IConferenceListener> listeners = new CopyOnWriteArrayList<IConferenceListener>();
    /**
     * The ad hoc room last created, saved or read back; removeLocal clears it when that room goes.
     */
    private ConferenceModel currentAdhoc;
    /**
     * The callback and the connection it was added to are kept together, so load and unload detach
     * it from that same connection even after Controller hands out another one.
     */
    private ServerCallBack serverCallBack;
    private IHM550Connection registeredOn;
    /**
     * Source of the random PIN digits in getDefaultPassword.
     */
    private final SecureRandom random = new SecureRandom();

    public ConferenceManager() {
    }

    /**
     * (Re)reads every conference of the local user and (re)registers for the server's conference
     * events. Model instances already handed out are kept and updated in place.
     */
    public void load() throws Exception {
        IHM550Connection conn = Controller.getInstance().getConnection();
        // Detaching the previous callback first keeps a repeated load from registering two
        // callbacks and handling every server event twice.
        if (registeredOn != null && serverCallBack != null) {
            registeredOn.removeListener(serverCallBack);
        }
        serverCallBack = new ServerCallBack();
        conn.addListener(serverCallBack);
        registeredOn = conn;

        UserItem local = getUserManager().getLocalUser();
        Vector<Integer> ids = new Vector<Integer>();
        // Rooms the user owns, plus rooms with a participant row of source 0 whose entry ID is the
        // user ID as text; the same ID is passed as an int for cr_owner_id and as a string for
        // part_entry_id.
        IResultSet rs = db().getRS("SELECT cr_id FROM tblconferencerooms WHERE cr_owner_id=? OR cr_id IN "
                + "(SELECT part_room_id FROM tblconferenceparticipants WHERE part_source=0 AND part_entry_id=?) ORDER BY cr_id",
                (int) local.getUserID(), Long.toString(local.getUserID()));
        while (rs.next()) {
            ids.add(rs.getInt("cr_id"));
        }
        // rooms gone while disconnected
        for (ConferenceModel m : getAll()) {
            if (!ids.contains(m.getRoomID())) {
                removeLocal(m);
            }
        }
        // reloadRoom adds unknown rooms and updates known ones in place with the matching events,
        // so listeners added before load see each room arrive.
        for (Integer id : ids) {
            reloadRoom(id);
        }
        Controller.getInstance().getLogger().LogStandard(getClass(), "load", "conferences loaded: " + conferences.size());
    }

    /**
     * Stops listening to the server.
     */
    public void unload() {
        if (registeredOn != null && serverCallBack != null) {
            registeredOn.removeListener(serverCallBack);
        }
        // Only the server link is dropped; the loaded rooms and the listeners stay, and a later
        // load updates the same instances.
        registeredOn = null;
    }

    public void addListener(IConferenceListener l) {
        listeners.addIfAbsent(l);
    }

    public void removeListener(IConferenceListener l) {
        listeners.remove(l);
    }

    // ------------------------------------------------------------------ lists

    /**
     * The scheduled (not ad hoc) conferences the local user owns.
     */
    public Vector<ConferenceModel> getMyConferences() {
        return getScheduled(true);
    }

    /**
     * The scheduled conferences of other owners the local user takes part in.
     */
    public Vector<ConferenceModel> getMyBelongConferences() {
        return getScheduled(false);
    }

    private Vector<ConferenceModel> getScheduled(boolean own) {
        Vector<ConferenceModel> v = new Vector<ConferenceModel>();
        UserItem local = getUserManager().getLocalUser();
        for (ConferenceModel m : getAll()) {
            // The owner is compared by reference with UserManager's local UserItem, so only an
            // owner obtained from UserManager counts as local.
            if (!m.isAdhoc() && (m.getOwner() == local) == own) {
                v.add(m);
            }
        }
        return v;
    }

    public ConferenceModel getCurrentAdhoc() {
        return currentAdhoc;
    }

    /**
     * The conference that runs now (room status 2 or 3) with the local user in it: the current ad
     * hoc conference first, then one the local user owns or controls, then the others; null when
     * none runs.
     */
    public ConferenceModel getActiveConference() {
        // The current ad hoc room wins even over a running room the user owns, as long as it runs
        // itself.
        if (currentAdhoc != null && isRunning(currentAdhoc)) {
            return currentAdhoc;
        }
        UserItem local = getUserManager().getLocalUser();
        ConferenceModel other = null;
        for (ConferenceModel m : getAll()) {
            if (isRunning(m)) {
                if (m.getOwner() == local || m.getControllerUser() == local) {
                    return m;
                }
                if (other == null) {
                    other = m;
                }
            }
        }
        return other;
    }

    public ConferenceModel getConference(int roomID) {
        for (ConferenceModel m : getAll()) {
            if (m.getRoomID() == roomID) {
                return m;
            }
        }
        return null;
    }

    private static boolean isRunning(ConferenceModel m) {
        // Statuses 2 and 3 both count as running, here and in readRoom's remaining-time
        // calculation.
        return m.getRoomStatus() == 2 || m.getRoomStatus() == 3;
    }

    private Vector<ConferenceModel> getAll() {
        synchronized (conferences) {
            // The copy is taken under the lock, so callers can loop over it while events change
            // the list.
            return new Vector<ConferenceModel>(conferences);
        }
    }

    // ------------------------------------------------------------------ new models

    /**
     * A new meet-me conference of the local user: today, from the next full hour for one hour,
     * no recurrence, the user's default options (tbluserconfig 45040) and the user as controller.
     */
    public ConferenceModel getDefaultConferenceModel() {
        ConferenceModel m = newModel();
        m.setConferenceType(0);
        // Runs before the times are set; a missing or unreadable option entry leaves the model's
        // own defaults.
        applyDefaultOptions(m);
        // Rounds to the next full hour. Example: at 14:37 the start becomes 15:00 and setTimes
        // gives an end of 16:00; at 23:37 it rolls to 00:00 of the next day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, 1);
        setTimes(m, c.getTime(), 60);
        addLocalUser(m);
        return m;
    }

    /**
     * A new ad hoc conference (type 100) of the local user, starting now for one hour, with the
     * user as controller. It is not stored until createAdhocConf.
     */
    public ConferenceModel getDefaultAdhocConferenceModel() {
        ConferenceModel m = newModel();
        m.setConferenceType(ConferenceModel.TYPE_ADHOC);
        m.setConferenceName(Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc"));
        // Ad hoc models skip the stored default options and have the controller requirement
        // switched off.
        m.setNeedController(false);
        // Starts at the current time, not rounded to the hour as the scheduled default is.
        setTimes(m, new Date(), 60);
        addLocalUser(m);
        return m;
    }

    private ConferenceModel newModel() {
        ConferenceModel m = new ConferenceModel(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
                Controller.getInstance().getDictionary(), getUserManager());
        // Every new model belongs to the local user and takes the dictionary's current language.
        m.setOwner(getUserManager().getLocalUser());
        m.setLang(Controller.getInstance().getDictionary().getCurrentLanguage());
        return m;
    }

    private void applyDefaultOptions(ConferenceModel m) {
        try {
            // The entry holds the option bits as a decimal number.
            String v = db().getUserConfig((int) getUserManager().getLocalUser().getUserID(), DEFAULT_OPTIONS_ENTRY);
            if (v != null && v.trim().length() > 0) {
                int bits = Integer.parseInt(v.trim());
                // Example: "13" is 1+4+8, so active, confirm participants and auto collaboration
                // are set and the other three are cleared.
                m.setActived((bits & 1) != 0);
                m.setNeedController((bits & 2) != 0);
                m.setConfirmParticipants((bits & 4) != 0);
                m.setAutoCollaboration((bits & 8) != 0);
                m.setAutoRecording((bits & 16) != 0);
                m.setAutoEmail((bits & 32) != 0);
            }
        } catch (Exception ex) {
            // A non-numeric entry fails in parseInt before any setter runs, so the model keeps its
            // defaults.
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    private static void setTimes(ConferenceModel m, Date start, int minutes) {
        // Recurrence dates are kept as ddMMyy and times as HHmm strings, the same form writeRoom
        // stores in cr_dt_* and cr_tm_*.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("ddMMyy");
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HHmm");
        // Example: a start at 15:00 for 60 minutes gives tmStart 1500 and tmEnd 1600; dtEnd takes
        // the start's day, so only tmEnd reflects the end.
        Date end = new Date(start.getTime() + minutes * 60000L);
        ConferenceRecurrenceModel r = m.getRecurrenceModel();
        r.setPattern(0);
        r.setDtStart(day.format(start));
        r.setDtEnd(day.format(start));
        r.setTmStart(time.format(start));
        r.setTmEnd(time.format(end));
    }

    private void addLocalUser(ConferenceModel m) {
        UserItem local = getUserManager().getLocalUser();
        // The local user's own directory entry; when it is not found the participant gets no name,
        // number or e-mail but is still outbound and the controller.
        ContactItem ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(local.getUserID()));
        ConferenceParticipantModel p = new ConferenceParticipantModel(getUserManager(), m);
        try {
            // The ID comes from the sequence before any row exists; writeParticipant later finds
            // no row to update and inserts under this ID. A sequence failure is logged and leaves
            // the model's initial ID, which writeParticipant replaces when it is not positive.
            p.setPartID((int) db().getNextSequenceValue("tblconferenceparticipants_part_id_seq"));
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        p.setContactItem(ci);
        if (ci != null) {
            p.setPartName(ci.getContactFullName());
            p.setDialNum(ci.getContactPhoneExtension());
            p.setEmail(ci.getContactEmail());
        }
        p.setPhoneIndex(ContactItem.ContactPhoneIndexes.cpiExtension);
        p.setPin(getDefaultPassword());
        p.setOutBound(true);
        // The creator starts as the only controller; setController can later move control to
        // another participant.
        p.setController(true);
        m.getParticipants().add(p);
    }

    /**
     * A random PIN as long as the switch wants (configuration switch_password_length, 4 when
     * unset).
     */
    public String getDefaultPassword() {
        int len = 4;
        try {
            String s = db().getConfigurationParameter("switch_password_length");
            if (s != null && s.trim().length() > 0) {
                // A non-numeric value is logged and the length stays 4; a length of 0 or less
                // yields no digits at all.
                len = Integer.parseInt(s.trim());
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Each character is '0' plus a random value from 0 to 9, so a length of 6 gives six
            // decimal digits such as 304918.
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    /**
     * The number callers dial to reach a conference: the configured conference_indial_number, else
     * the switch's country, area and access code followed by the DID of the first conference
     * extension (type 9). Null when neither is known.
     */
    public PhoneNumber getConferenceIndial() {
        try {
            String did = db().getConfigurationParameter("conference_indial_number");
            // A configured number is returned as written, without the digit filter applied below.
            if (did != null && did.length() > 0) {
                return new PhoneNumber(did);
            }
            did = "";
            IResultSet rs = db().getRS("SELECT switch_country_code,switch_area_code,switch_access_code FROM tblswitches");
            // Only the first switch row is used; without one the prefix stays empty and the result
            // is just the extension's DID.
            if (rs.next()) {
                String country = rs.getString("switch_country_code");
                String area = rs.getString("switch_area_code");
                if (area == null) {
                    area = "";
                }
                // For country "39" the area code keeps its leading zero and only loses slashes;
                // for other countries the part after a slash is kept and one leading zero dropped.
                if ("39".equals(country)) {
                    area = area.replace("/", "");
                } else {
                    if (area.contains("/")) {
                        area = area.substring(area.indexOf("/") + 1);
                    }
                    if (area.startsWith("0")) {
                        area = area.substring(1);
                    }
                }
                // Example: country 44, area 020 and access code 7946 give +44 plus 20 plus 7946,
                // that is +44207946.
                did = "+" + country + area + rs.getString("switch_access_code");
            }
            // Type 9 extensions with a non-empty DID and an index other than -1, lowest index
            // first; without such an extension the result is null even when the switch prefix is
            // known.
            rs = db().getRS("SELECT ext_did FROM tblmonitoredextensions WHERE ext_did<>? AND ext_type=? AND ext_index<>? ORDER BY ext_index", "", 9, -1);
            if (!rs.next()) {
                return null;
            }
            // Example: +44207946 followed by the DID "12-0" gives "+4420794612-0", which the
            // filter turns into +44207946120.
            did += rs.getString("ext_did");
            StringBuilder sb = new StringBuilder();
            for (char ch : did.toCharArray()) {
                // Keeps digits and '+' only, dropping spaces, dashes, slashes and brackets taken
                // over from the stored values.
                if ((ch >= '0' && ch <= '9') || ch == '+') {
                    sb.append(ch);
                }
            }
            return new PhoneNumber(sb.toString());
        } catch (Exception ex) {
            // Any database failure, including on the configured number, gives null after logging.
            Controller.getInstance().getLogger().LogException(ex);
            return null;
        }
    }

    // ------------------------------------------------------------------ conferences

    /**
     * Stores model (a new room when its room ID is 0) with its participants and exceptions and
     * tells the server. The manager's own instance of the room takes the saved values.
     */
    public void saveConference(ConferenceModel model) {
        try {
            // Taken before writeRoom, which gives a new room its ID.
            boolean isNew = model.getRoomID() == 0;
            writeRoom(model);
            // writeRoom has set the ID by now, so a new room is not found here and takes the first
            // branch.
            ConferenceModel stored = getConference(model.getRoomID());
            if (stored == null) {
                synchronized (conferences) {
                    // For a new room the caller's own instance becomes the one the manager holds.
                    conferences.add(model);
                }
                if (model.isAdhoc()) {
                    currentAdhoc = model;
                    fireAdhocConferenceAdded(model);
                } else {
                    fireConferenceAdded(model);
                }
            } else {
                // When the caller edited a separate copy, the held instance takes its values but
                // keeps the status, recording flag, remaining time and sync time reported by the
                // server, none of which the database write covers.
                if (stored != model) {
                    int status = stored.getRoomStatus();
                    boolean recording = stored.isRecording();
                    int remain = stored.getRemainTime();
                    Date sync = stored.getSyncTime();
                    stored.copyFrom(model);
                    stored.setRoomStatus(status);
                    stored.setRecording(recording);
                    stored.setRemainTime(remain);
                    stored.setSyncTime(sync);
                }
                // Reason 0 marks a change of details; roomStatusChanged uses reason 1 when only
                // the remaining time changes.
                fireConferenceInfoUpdated(stored, 0);
                fireConferenceRecurrenceUpdated(stored);
            }
            // Sent after the database write so the server re-reads the saved rows; send only logs
            // a failure, so the success line is logged even then.
            reloadOnServer(model.getRoomID());
            Controller.getInstance().getLogger().LogStandard(getClass(), "saveConference", (isNew ? "created " : "saved ") + model);
        } catch (Exception ex) {
            // Every failure is logged and swallowed; callers test getRoomID() > 0 to learn whether
            // a new room was stored.
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Deletes the room, its participants and exceptions, and tells the server (which ends the
     * room if it runs).
     */
    public void removeConference(ConferenceModel model) {
        try {
            int roomID = model.getRoomID();
            if (roomID > 0) {
                // Child rows go first, then the room row, so no participant or exception row is
                // left for a deleted room.
                db().execute("DELETE FROM tblconferenceexceptions WHERE ce_room_id=?", roomID);
                db().execute("DELETE FROM tblconferenceparticipants WHERE part_room_id=?", roomID);
                db().execute("DELETE FROM tblconferencerooms WHERE cr_id=?", roomID);
            }
            // The manager may hold a different instance than the one passed in; removeLocal needs
            // the held one to find it in the list.
            ConferenceModel stored = getConference(roomID);
            removeLocal(stored != null ? stored : model);
            // A room with ID 0 exists only locally, so the server is not told.
            if (roomID > 0) {
                reloadOnServer(roomID);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Drops the unsaved edits of model: its fields are read again from the database (nothing
     * happens for a room not stored yet).
     */
    public void reSychConference(ConferenceModel model) {
        if (model == null || model.getRoomID() == 0) {
            return;
        }
        try {
            ConferenceModel fresh = readRoom(model.getRoomID());
            if (fresh != null) {
                // The live server state is carried over so that copyFrom does not replace it with
                // the cr_status and cr_recording values of the row.
                fresh.setRoomStatus(model.getRoomStatus());
                fresh.setRecording(model.isRecording());
                fresh.setRemainTime(model.getRemainTime());
                fresh.setSyncTime(model.getSyncTime());
                model.copyFrom(fresh);
                // Only details are announced; participants edited locally are restored by copyFrom
                // without their own events.
                fireConferenceInfoUpdated(model, 0);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Starts the room; an ad hoc conference not stored yet is created first.
     */
    public void startConference(ConferenceModel model) {
        // An unsaved ad hoc model has no room to start yet, so it is stored and started through
        // createAdhocConf.
        if (model.isAdhoc() && model.getRoomID() == 0) {
            createAdhocConf(model);
            return;
        }
        // Only a request; the new status arrives later through roomStatusChanged.
        send(conn().Request_Conference_RoomStart(model.getRoomID()));
    }

    /**
     * Stops the room after delaySeconds (a negative delay stops at once).
     */
    public void stopConference(ConferenceModel model, int delaySeconds) {
        if (model.getRoomID() == 0) {
            return;
        }
        // Example: a delay of -5 is sent as 0.
        send(conn().Request_Conference_RoomStop(model.getRoomID(), Math.max(0, delaySeconds)));
    }

    public void extendConference(ConferenceModel model, int seconds) {
        send(conn().Request_Conference_RoomExtend(model.getRoomID(), seconds));
    }

    public void startRecordConference(ConferenceModel model) {
        // The recording flag is not set here; roomStatusChanged sets it from the server's status
        // event and fires the recording change.
        send(conn().Request_Conference_RoomRecord(model.getRoomID(), true));
    }

    public void stopRecordConference(ConferenceModel model) {
        send(conn().Request_Conference_RoomRecord(model.getRoomID(), false));
    }

    /**
     * Stores the ad hoc conference, makes it the current one and starts it.
     */
    public void createAdhocConf(ConferenceModel model) {
        createAdhocConfNoStart(model);
        // saveConference swallows its failures, so a room ID still 0 means the store failed and
        // nothing is started.
        if (model.getRoomID() > 0) {
            send(conn().Request_Conference_RoomStart(model.getRoomID()));
        }
    }

    /**
     * Stores the ad hoc conference and makes it the current one without starting it. When
     * collaboration was asked for before the room existed, it is started now.
     */
    public void createAdhocConfNoStart(ConferenceModel model) {
        model.setConferenceType(ConferenceModel.TYPE_ADHOC);
        saveConference(model);
        // Set here as well because saveConference sets currentAdhoc only when the room is newly
        // added to the list.
        currentAdhoc = model;
        // Collaboration needs a room ID, so a request made while the model was unsaved is held in
        // this flag and carried out once the ID exists; the flag is cleared first so it runs once.
        if (model.isOddAdhocCollBeforeHandProcess() && model.getRoomID() > 0) {
            model.setOddAdhocCollBeforeHandProcess(false);
            Controller.getInstance().getCollaborationManager().startCollaboration(model.getRoomID());
        }
    }

    /**
     * Adds ci to the running ad hoc conference of the local user, or starts a new ad hoc
     * conference with the local user and ci.
     */
    public void startAdhocConferenceWith(ContactItem ci) {
        ConferenceModel active = getActiveConference();
        UserItem local = getUserManager().getLocalUser();
        // Only an ad hoc room the local user owns or controls is extended; a running scheduled
        // room, or one run by someone else, leads to a new ad hoc room instead.
        if (active != null && active.isAdhoc() && (active.getOwner() == local || active.getControllerUser() == local)) {
            // A contact whose first available number is already in the room is not added a second
            // time.
            if (active.getParticipantByNumber(ci.getFirstAvailablePhone()) == null) {
                addParticipant(active, newParticipant(active, ci), true);
            }
            return;
        }
        ConferenceModel m = getDefaultAdhocConferenceModel();
        // The new room holds the local user from getDefaultAdhocConferenceModel plus ci;
        // createAdhocConf writes both and starts the room.
        m.getParticipants().add(newParticipant(m, ci));
        createAdhocConf(m);
    }

    private ConferenceParticipantModel newParticipant(ConferenceModel m, ContactItem ci) {
        ConferenceParticipantModel p = new ConferenceParticipantModel(getUserManager(), m);
        try {
            p.setPartID((int) db().getNextSequenceValue("tblconferenceparticipants_part_id_seq"));
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        p.setContactItem(ci);
        // ci is dereferenced here and below, so it must not be null.
        p.setPartName(ci.getContactFullName());
        // Dials the contact's first available phone, whereas addLocalUser uses the local user's
        // extension.
        p.setDialNum(ci.getFirstAvailablePhone());
        p.setEmail(ci.getContactEmail());
        p.setPin(getDefaultPassword());
        p.setOutBound(true);
        return p;
    }

    // ------------------------------------------------------------------ participants

    /**
     * Adds part to conf; with saveNow (and a stored room) the row is written and the server
     * told, which calls an outbound participant of a running room. False, and nothing added,
     * when the row could not be written.
     */
    public boolean addParticipant(ConferenceModel conf, ConferenceParticipantModel part, boolean saveNow) {
        // part is attached first so the write and the listeners find its room.
        part.setConf(conf);
        // contains keeps a participant already in the list from being added twice; only one added
        // by this call is taken out again when the write fails.
        boolean added = !conf.getParticipants().contains(part);
        if (added) {
            conf.getParticipants().add(part);
        }
        // For an unsaved room updateParticipant returns true without writing; writeRoom stores the
        // participant later with the room.
        if (saveNow && !updateParticipant(conf, part)) {
            if (added) {
                conf.getParticipants().remove(part);
            }
            return false;
        }
        // Fired even when part was already in the list before this call.
        fireConferenceParticipantAdded(conf, part);
        return true;
    }

    /**
     * Takes part out of conf; with saveNow the row is deleted and the server told, which hangs
     * the participant up.
     */
    public void removeParticipant(ConferenceModel conf, ConferenceParticipantModel part, boolean saveNow) {
        // The local removal always happens; with saveNow false or a room ID of 0 the database and
        // server are skipped, and a failed delete is only logged, so listeners are told in every
        // case.
        conf.getParticipants().remove(part);
        if (saveNow && conf.getRoomID() > 0) {
            try {
                db().execute("DELETE FROM tblconferenceparticipants WHERE part_id=?", part.getPartID());
                reloadOnServer(conf.getRoomID());
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        fireConferenceParticipantRemoved(conf, part);
    }

    /**
     * Writes the participant's details (when its room is stored) and tells the server.
     */
    public boolean updateParticipant(ConferenceModel conf, ConferenceParticipantModel part) {
        if (conf.getRoomID() > 0) {
            try {
                writeParticipant(conf.getRoomID(), part);
                // The server is told only after the row is written; a failed write skips it.
                reloadOnServer(conf.getRoomID());
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
                // False lets addParticipant undo its local add.
                return false;
            }
        }
        return true;
    }

    public void saveParticipant(ConferenceParticipantModel part) {
        // A participant with no room is neither stored nor reported.
        if (part.getConf() != null) {
            updateParticipant(part.getConf(), part);
        }
    }

    public void changeParticipantNumber(ConferenceParticipantModel part, PhoneNumber number) {
        // The change methods only set the field and notify listeners; nothing is written until
        // saveParticipant, updateParticipant or saveConference runs.
        part.setDialNum(number);
        fireConferenceParticipantContactUpdated(part.getConf(), part);
    }

    public void changeParticipantEmail(ConferenceParticipantModel part, String email) {
        part.setEmail(email);
        fireConferenceParticipantContactUpdated(part.getConf(), part);
    }

    public void changeParticipantPassword(ConferenceParticipantModel part, String pin) {
        part.setPin(pin);
        fireConferenceParticipantContactUpdated(part.getConf(), part);
    }

    public void changeParticipantDirection(ConferenceParticipantModel part, boolean outBound) {
        part.setOutBound(outBound);
        fireConferenceParticipantContactUpdated(part.getConf(), part);
    }

    /**
     * Makes part the only controller of conf, stored at once for a stored room.
     */
    public void setController(ConferenceModel conf, ConferenceParticipantModel part) {
        for (ConferenceParticipantModel p : conf.getParticipants()) {
            // Every other participant loses the flag, so the room keeps exactly one controller.
            p.setController(p == part);
        }
        if (conf.getRoomID() > 0) {
            try {
                // One statement sets 1 on part's row and 0 on every other row of the room,
                // matching the loop above.
                db().execute("UPDATE tblconferenceparticipants SET part_controller=CASE WHEN part_id=? THEN 1 ELSE 0 END WHERE part_room_id=?",
                        part.getPartID(), conf.getRoomID());
                reloadOnServer(conf.getRoomID());
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        // Only part is announced; the participants that lost the flag fire no event of their own.
        fireConferenceParticipantContactUpdated(conf, part);
    }

    public void disConnectParticipant(ConferenceModel conf, ConferenceParticipantModel part) {
        // Only a request; the participant's new status arrives later through
        // participantStatusChanged.
        send(conn().Request_Conference_ParticipantDisconnect(conf.getRoomID(), part.getPartID()));
    }

    public void reconnectParticipant(ConferenceModel conf, ConferenceParticipantModel part) {
        send(conn().Request_Conference_ParticipantReconnect(conf.getRoomID(), part.getPartID()));
    }

    /**
     * Lets a participant waiting for its PIN (status 4) in without it.
     */
    public void bypassParticipant(ConferenceModel conf, ConferenceParticipantModel part) {
        send(conn().Request_Conference_ParticipantBypass(conf.getRoomID(), part.getPartID()));
    }

    /**
     * Asks the server to e-mail the invitation to every participant of the room.
     */
    public boolean sendInvitationEmail(ConferenceModel model) {
        if (model.getRoomID() == 0) {
            return false;
        }
        // Participant ID 0 addresses all participants; the local flags are set without waiting for
        // the server.
        send(conn().Request_Conference_RoomSendInvitation(model.getRoomID(), 0, Versions.app_name));
        for (ConferenceParticipantModel p : model.getParticipants()) {
            p.setInvatationSent(true);
        }
        return true;
    }

    /**
     * Asks the server to e-mail the invitation to one participant and waits up to 3 seconds for
     * the server to mark it sent (part_invite_status set).
     */
    public boolean sendInvitationEmail(ConferenceParticipantModel part) {
        ConferenceModel conf = part.getConf();
        if (conf == null || conf.getRoomID() == 0) {
            return false;
        }
        try {
            // Clearing the mark first keeps an earlier invitation's mark from being taken as this
            // request's answer.
            db().execute("UPDATE tblconferenceparticipants SET part_invite_status=NULL WHERE part_id=?", part.getPartID());
            send(conn().Request_Conference_RoomSendInvitation(conf.getRoomID(), part.getPartID(), Versions.app_name));
            // Polls every 200 ms until 3000 ms have passed, about 15 reads, blocking the calling
            // thread meanwhile; a timeout or failure returns false and leaves the sent flag as it
            // was.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                IResultSet rs = db().getRS("SELECT part_id FROM tblconferenceparticipants WHERE part_id=? AND part_invite_status IS NOT NULL", part.getPartID());
                if (rs.next()) {
                    part.setInvatationSent(true);
                    return true;
                }
                Thread.sleep(200);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
        return false;
    }

    // ------------------------------------------------------------------ events

    public void fireConferenceInfoUpdated(ConferenceModel model, int reason) {
        // Each fire method walks the listeners on the calling thread; an exception from one
        // listener ends the loop, so later listeners miss that event.
        for (IConferenceListener l : listeners) {
            l.conferenceInfoUpdated(model, reason);
        }
    }

    public void fireConferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part) {
        for (IConferenceListener l : listeners) {
            l.conferenceParticipantAdded(model, part);
        }
    }

    public void fireConferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part) {
        for (IConferenceListener l : listeners) {
            l.conferenceParticipantContactUpdated(model, part);
        }
    }

    private void fireConferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part) {
        for (IConferenceListener l : listeners) {
            l.conferenceParticipantRemoved(model, part);
        }
    }

    private void fireConferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus) {
        for (IConferenceListener l : listeners) {
            l.conferenceParticipantStatusUpdated(model, part, oldStatus, newStatus);
        }
    }

    private void fireConferenceAdded(ConferenceModel model) {
        for (IConferenceListener l : listeners) {
            l.conferenceAdded(model);
        }
    }

    private void fireConferenceRemoved(ConferenceModel model) {
        for (IConferenceListener l : listeners) {
            l.conferenceRemoved(model);
        }
    }

    private void fireAdhocConferenceAdded(ConferenceModel model) {
        for (IConferenceListener l : listeners) {
            l.adhocConferenceAdded(model);
        }
    }

    private void fireAdhocConferenceRemoved(ConferenceModel model) {
        for (IConferenceListener l : listeners) {
            l.adhocConferenceRemoved(model);
        }
    }

    private void fireConferenceRoomStatusUpdated(ConferenceModel model, int oldStatus, int newStatus) {
        for (IConferenceListener l : listeners) {
            l.conferenceRoomStatusUpdated(model, oldStatus, newStatus);
        }
    }

    private void fireConferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStatus, boolean newStatus) {
        for (IConferenceListener l : listeners) {
            l.conferenceRecordingStatusUpdated(model, oldStatus, newStatus);
        }
    }

    private void fireConferenceRecurrenceUpdated(ConferenceModel model) {
        for (IConferenceListener l : listeners) {
            l.conferenceRecurrenceUpdated(model);
        }
    }

    // ------------------------------------------------------------------ server events

    /**
     * Re-reads one room: adds it, updates the manager's instance in place (firing what changed)
     * or drops it when it is gone or no longer concerns the local user.
     */
    void reloadRoom(int roomID) throws Exception {
        // fresh is a new instance built from the database; stored is the instance listeners hold.
        ConferenceModel fresh = readRoom(roomID);
        ConferenceModel stored = getConference(roomID);
        // A deleted room, or one the user neither owns nor belongs to any more, is dropped locally
        // with its remove event.
        if (fresh == null || !concernsLocalUser(fresh)) {
            if (stored != null) {
                removeLocal(stored);
            }
            return;
        }
        if (stored == null) {
            synchronized (conferences) {
                conferences.add(fresh);
            }
            if (fresh.isAdhoc()) {
                // An ad hoc room read back becomes the current one.
                currentAdhoc = fresh;
                fireAdhocConferenceAdded(fresh);
            } else {
                fireConferenceAdded(fresh);
            }
            return;
        }
        // The old participant list, status and recording flag are kept to compare against after
        // the merge.
        Vector<ConferenceParticipantModel> before = new Vector<ConferenceParticipantModel>(stored.getParticipants());
        int oldStatus = stored.getRoomStatus();
        boolean oldRecording = stored.isRecording();
        // keep the participant instances the UI holds
        Vector<ConferenceParticipantModel> merged = new Vector<ConferenceParticipantModel>();
        Vector<int[]> statusChanges = new Vector<int[]>();
        for (ConferenceParticipantModel fp : fresh.getParticipants()) {
            // Participants are matched by part ID; a match keeps its instance and takes the fresh
            // values, an unmatched fresh one is taken over as it is.
            ConferenceParticipantModel sp = stored.getParticipantByID(fp.getPartID());
            if (sp != null) {
                int old = sp.getStatus();
                sp.copyFrom(fp);
                sp.setConf(stored);
                merged.add(sp);
                if (old != fp.getStatus()) {
                    // Status changes are only recorded here and fired after the whole room is
                    // updated, so listeners see the new room state; newly added participants fire
                    // an add, not a status change.
                    statusChanges.add(new int[] {fp.getPartID(), old, fp.getStatus()});
                }
            } else {
                fp.setConf(stored);
                merged.add(fp);
            }
        }
        // fresh's list is emptied before copyFrom and stored's list is rebuilt from merged, so
        // stored ends with exactly the merged instances.
        fresh.getParticipants().clear();
        stored.copyFrom(fresh);
        stored.getParticipants().clear();
        stored.getParticipants().addAll(merged);
        fireConferenceInfoUpdated(stored, 0);
        fireConferenceRecurrenceUpdated(stored);
        // Events go out in this order: details, recurrence, removed participants, added
        // participants, participant statuses, recording, then room status.
        for (ConferenceParticipantModel p : before) {
            if (!merged.contains(p)) {
                fireConferenceParticipantRemoved(stored, p);
            }
        }
        for (ConferenceParticipantModel p : merged) {
            if (!before.contains(p)) {
                fireConferenceParticipantAdded(stored, p);
            }
        }
        for (int[] ch : statusChanges) {
            fireConferenceParticipantStatusUpdated(stored, stored.getParticipantByID(ch[0]), ch[1], ch[2]);
        }
        if (oldRecording != stored.isRecording()) {
            fireConferenceRecordingStatusUpdated(stored, oldRecording, stored.isRecording());
        }
        if (oldStatus != stored.getRoomStatus()) {
            fireConferenceRoomStatusUpdated(stored, oldStatus, stored.getRoomStatus());
        }
    }

    /**
     * The server's room state: status, seconds left and recording.
     */
    void roomStatusChanged(int roomID, int status, int remainTime, boolean recording) throws Exception {
        ConferenceModel m = getConference(roomID);
        if (m == null) {
            // A status for an unknown room first reads that room; if it still is not held, because
            // it does not concern the local user, the event is ignored.
            reloadRoom(roomID);
            m = getConference(roomID);
            if (m == null) {
                return;
            }
        }
        int oldStatus = m.getRoomStatus();
        boolean oldRecording = m.isRecording();
        int oldRemain = m.getRemainTime();
        m.setRoomStatus(status);
        m.setRecording(recording);
        m.setRemainTime(remainTime);
        // Records when remainTime was received from the server.
        m.setSyncTime(new Date());
        // A status of 0 puts every participant to status 0, firing an event for each one not at 0
        // already.
        if (status == 0) {
            for (ConferenceParticipantModel p : m.getParticipants()) {
                int old = p.getStatus();
                if (old != 0) {
                    p.setStatus(0);
                    fireConferenceParticipantStatusUpdated(m, p, old, 0);
                }
            }
        }
        if (oldRemain != remainTime) {
            // Reason 1 marks a remaining-time change, while reloads and saves use reason 0.
            fireConferenceInfoUpdated(m, 1);
        }
        if (oldRecording != recording) {
            fireConferenceRecordingStatusUpdated(m, oldRecording, recording);
        }
        // Room status goes last, after participants, remaining time and recording are already
        // updated.
        if (oldStatus != status) {
            fireConferenceRoomStatusUpdated(m, oldStatus, status);
        }
    }

    void participantStatusChanged(int roomID, int partID, int status) throws Exception {
        ConferenceModel m = getConference(roomID);
        ConferenceParticipantModel p = m != null ? m.getParticipantByID(partID) : null;
        if (p == null) {
            // a participant added by someone else: read the room first
            reloadRoom(roomID);
            m = getConference(roomID);
            p = m != null ? m.getParticipantByID(partID) : null;
            if (p == null) {
                return;
            }
        }
        // An unchanged status fires nothing.
        int old = p.getStatus();
        if (old != status) {
            p.setStatus(status);
            fireConferenceParticipantStatusUpdated(m, p, old, status);
        }
    }

    private boolean concernsLocalUser(ConferenceModel m) {
        UserItem local = getUserManager().getLocalUser();
        // Users are compared by reference, so they must be the UserItem instances UserManager
        // hands out.
        return m.getOwner() == local || m.getParticipantByUser(local) != null;
    }

    private void removeLocal(ConferenceModel m) {
        boolean removed;
        synchronized (conferences) {
            // Events fire only when this call took the room out of the list, so a second removal
            // is silent, though currentAdhoc is cleared either way.
            removed = conferences.remove(m);
        }
        if (m == currentAdhoc) {
            currentAdhoc = null;
        }
        if (!removed) {
            return;
        }
        if (m.isAdhoc()) {
            fireAdhocConferenceRemoved(m);
            // the server deletes an ad hoc room when it ends; starting the model again creates a
            // new room
            m.setRoomID(0);
        } else {
            fireConferenceRemoved(m);
        }
    }

    /**
     * Extends the hm550 library's ConferenceAdapter, not the one in this package; each handler
     * logs exceptions so a failing reload does not propagate into the connection's event dispatch.
     */
    private class ServerCallBack extends com.evralio.vsl.hm550.interfaces.responses.adapters.ConferenceAdapter {

        public void OnEvent_Conference_RoomChanged(int room_id) {
            try {
                reloadRoom(room_id);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }

        public void OnEvent_Conference_RoomStatusChanged(int room_id, int status, int remain_time, boolean recording) {
            try {
                roomStatusChanged(room_id, status, remain_time, recording);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }

        public void OnEvent_Conference_ParticipantStatusChanged(int room_id, int part_id, int status) {
            try {
                participantStatusChanged(room_id, part_id, status);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    // ------------------------------------------------------------------ database

    /**
     * Reads one room with its participants and exceptions; null when the row is gone.
     */
    ConferenceModel readRoom(int roomID) throws Exception {
        IResultSet rs = db().getRS("SELECT * FROM tblconferencerooms WHERE cr_id=?", roomID);
        if (!rs.next()) {
            return null;
        }
        ConferenceModel m = new ConferenceModel(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
                Controller.getInstance().getDictionary(), getUserManager());
        m.setRoomID(roomID);
        m.setConferenceName(rs.getString("cr_name"));
        m.setNotes(rs.getString("cr_note"));
        m.setCustomerID(rs.getInt("cr_custom_conference_id"));
        // The owner is looked up through UserManager so that reference comparisons with the local
        // user hold.
        m.setOwner(getUserManager().getUser(rs.getInt("cr_owner_id")));
        m.setConferenceType(rs.getInt("cr_type"));
        String lang = rs.getString("cr_language");
        // An empty or null language leaves the model's own.
        if (lang != null && lang.length() > 0) {
            m.setLang(Controller.getInstance().getDictionary().getLanguageByShortName(lang));
        }
        m.setActived(rs.getInt("cr_active") != 0);
        m.setNeedController(rs.getInt("cr_need_controller") != 0);
        m.setConfirmParticipants(rs.getInt("cr_confirm_participants") != 0);
        m.setAutoCollaboration(rs.getInt("cr_auto_collaboration") != 0);
        m.setAutoRecording(rs.getInt("cr_auto_record") != 0);
        m.setAutoEmail(rs.getInt("cr_auto_email") != 0);
        m.setRemoteID(rs.getInt("cr_remote_id"));
        m.setRoomStatus(rs.getInt("cr_status"));
        m.setRecording(rs.getInt("cr_recording") != 0);
        // cr_end_time is in seconds while Date counts milliseconds, hence the division. Example:
        // an end of 1000 read at 400000 ms leaves 1000 - 400 = 600 seconds; an end already past
        // gives 0.
        long end = rs.getLong("cr_end_time");
        // Only a running room with an end time gets a remaining time and sync time; others keep
        // the model's initial values.
        if (end > 0 && (m.getRoomStatus() == 2 || m.getRoomStatus() == 3)) {
            Date now = new Date();
            m.setRemainTime((int) Math.max(0, end - now.getTime() / 1000L));
            m.setSyncTime(now);
        }
        ConferenceRecurrenceModel r = m.getRecurrenceModel();
        r.setDtStart(rs.getString("cr_dt_start"));
        r.setTmStart(rs.getString("cr_tm_start"));
        r.setDtEnd(rs.getString("cr_dt_end"));
        r.setTmEnd(rs.getString("cr_tm_end"));
        r.setPattern(rs.getInt("cr_pattern"));
        r.setParam(rs.getInt("cr_param"));
        r.setParam1(rs.getString("cr_param1"));
        r.setParam2(rs.getString("cr_param2"));
        r.setParam3(rs.getString("cr_param3"));
        r.setLastRecurrenceTime(rs.getString("cr_last_recurrence"));

        IResultSet ers = db().getRS("SELECT * FROM tblconferenceexceptions WHERE ce_room_id=? ORDER BY ce_old_time", roomID);
        while (ers.next()) {
            // Exception times are stored in seconds; a new time of 0 means none and becomes null,
            // matching writeRoom, which writes 0 for deletions.
            long newTime = ers.getLong("ce_new_time");
            r.getExceptions().add(new RecurrenceException(ers.getInt("ce_id"), new Date(ers.getLong("ce_old_time") * 1000L),
                    newTime > 0 ? new Date(newTime * 1000L) : null, ers.getInt("ce_delete") != 0));
        }

        IResultSet prs = db().getRS("SELECT * FROM tblconferenceparticipants WHERE part_room_id=? ORDER BY part_id", roomID);
        while (prs.next()) {
            ConferenceParticipantModel p = new ConferenceParticipantModel(getUserManager(), m);
            p.setPartID(prs.getInt("part_id"));
            p.setPartName(prs.getString("part_name"));
            // Null number columns become PhoneNumber objects of empty text, so each participant
            // has three number objects.
            p.setDialNum(new PhoneNumber(TypeCasting.nullToEmpty(prs.getString("part_dial_num"))));
            p.setDialNum2(new PhoneNumber(TypeCasting.nullToEmpty(prs.getString("part_dial_num2"))));
            p.setDialNum3(new PhoneNumber(TypeCasting.nullToEmpty(prs.getString("part_dial_num3"))));
            p.setPhoneIndex(prs.getInt("part_phone_index"));
            p.setPin(prs.getString("part_pin"));
            p.setEmail(prs.getString("part_email"));
            p.setOutBound(prs.getInt("part_outbound") != 0);
            p.setController(prs.getInt("part_controller") != 0);
            p.setStatus(prs.getInt("part_status"));
            String invite = prs.getString("part_invite_status");
            // Any non-empty invite status counts as sent; the single-participant
            // sendInvitationEmail polls the same column.
            p.setInvatationSent(invite != null && invite.length() > 0);
            p.setContactItem(findContact(prs.getInt("part_source"), prs.getString("part_entry_id"), p));
            m.getParticipants().add(p);
        }
        return m;
    }

    /**
     * The directory contact a participant row points at; a participant typed in by hand (source
     * -1) or one whose contact is gone gets a contact of its own name and number.
     */
    private ContactItem findContact(int source, String entryID, ConferenceParticipantModel p) {
        ContactItem ci = null;
        // Only a source of 0 or more with a non-empty entry ID is looked up; a lookup failure is
        // logged and treated as not found.
        if (source >= 0 && entryID != null && entryID.length() > 0) {
            try {
                ci = Controller.getInstance().getContactManager().getContactItem(source, entryID);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        if (ci == null) {
            // The fallback contact is built from the participant's own name, number and e-mail, so
            // every participant read back has a contact.
            ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), getUserManager());
            ci.setContactFirstname(p.getPartName());
            ci.setContactPhoneBusiness(0, p.getDialNum());
            ci.setContactEmail(p.getEmail());
        }
        return ci;
    }

    private static int flag(boolean b) {
        // Booleans are stored as integer columns of 1 or 0; readRoom maps any non-zero value back
        // to true.
        return b ? 1 : 0;
    }

    /**
     * Inserts or updates the room row, then its participants (rows no longer in the list are
     * deleted) and exceptions (those flagged for removal are deleted and dropped).
     */
    void writeRoom(ConferenceModel m) throws Exception {
        ConferenceRecurrenceModel r = m.getRecurrenceModel();
        // Values follow the order of cols; both hold 21 entries and must be changed together.
        Object[] values = {m.getConferenceName(), m.getNotes(), m.getCustomerID(), (int) (m.getOwner() != null ? m.getOwner().getUserID() : 0),
                m.getConferenceType(), m.getLang() != null ? m.getLang().getShortname() : "", flag(m.isActived()), flag(m.isNeedController()),
                flag(m.isConfirmParticipants()), flag(m.isAutoCollaboration()), flag(m.isAutoRecording()), flag(m.isAutoEmail()),
                TypeCasting.nullToEmpty(r.getDtStart()), TypeCasting.nullToEmpty(r.getTmStart()), TypeCasting.nullToEmpty(r.getDtEnd()), TypeCasting.nullToEmpty(r.getTmEnd()), r.getPattern(), r.getParam(),
                TypeCasting.nullToEmpty(r.getParam1()), TypeCasting.nullToEmpty(r.getParam2()), TypeCasting.nullToEmpty(r.getParam3())};
        String cols = "cr_name,cr_note,cr_custom_conference_id,cr_owner_id,cr_type,cr_language,cr_active,cr_need_controller,"
                + "cr_confirm_participants,cr_auto_collaboration,cr_auto_record,cr_auto_email,cr_dt_start,cr_tm_start,cr_dt_end,"
                + "cr_tm_end,cr_pattern,cr_param,cr_param1,cr_param2,cr_param3";
        if (m.getRoomID() == 0) {
            // A new room takes its ID from the sequence ahead of the values, so the INSERT has 22
            // placeholders: one for cr_id and 21 from repeating ",?".
            int id = (int) db().getNextSequenceValue("tblconferencerooms_cr_id_seq");
            Object[] withId = new Object[values.length + 1];
            withId[0] = id;
            System.arraycopy(values, 0, withId, 1, values.length);
            db().execute("INSERT INTO tblconferencerooms (cr_id," + cols + ") VALUES (?" + ",?".repeat(values.length) + ")", withId);
            // Set only after the insert succeeds, so a failed insert leaves the model unsaved with
            // ID 0.
            m.setRoomID(id);
        } else {
            Object[] withId = new Object[values.length + 1];
            System.arraycopy(values, 0, withId, 0, values.length);
            withId[values.length] = m.getRoomID();
            // replace turns cols into "cr_name=?,cr_note=?,..." and the trailing =? covers
            // cr_param3; the room ID goes last for WHERE cr_id=?.
            db().execute("UPDATE tblconferencerooms SET " + cols.replace(",", "=?,") + "=? WHERE cr_id=?", withId);
        }

        Vector<Integer> keep = new Vector<Integer>();
        for (ConferenceParticipantModel p : m.getParticipants()) {
            // Each participant is written and its ID kept, then rows of this room with IDs not
            // written are deleted, so the table matches the model's list.
            p.setConf(m);
            writeParticipant(m.getRoomID(), p);
            keep.add(p.getPartID());
        }
        IResultSet rs = db().getRS("SELECT part_id FROM tblconferenceparticipants WHERE part_room_id=?", m.getRoomID());
        Vector<Integer> gone = new Vector<Integer>();
        while (rs.next()) {
            if (!keep.contains(rs.getInt("part_id"))) {
                gone.add(rs.getInt("part_id"));
            }
        }
        for (Integer id : gone) {
            db().execute("DELETE FROM tblconferenceparticipants WHERE part_id=?", id);
        }

        // Loops over a copy because exceptions flagged for removal leave the live list inside the
        // loop; one never stored (ID 0) is only dropped locally.
        for (RecurrenceException e : new Vector<RecurrenceException>(r.getExceptions())) {
            if (e.isShouldRemovedFromDB()) {
                if (e.getExceptionID() > 0) {
                    db().execute("DELETE FROM tblconferenceexceptions WHERE ce_id=?", e.getExceptionID());
                }
                r.getExceptions().remove(e);
                continue;
            }
            long oldTime = e.getOldDate() != null ? e.getOldDate().getTime() / 1000L : 0L;
            // Dates are written as seconds; a deletion writes a new time of 0, which readRoom
            // reads back as no new date.
            long newTime = !e.isDelete() && e.getStartDate() != null ? e.getStartDate().getTime() / 1000L : 0L;
            if (e.getExceptionID() == 0) {
                // The ID is taken from the sequence before the INSERT and kept on the exception,
                // so the next save updates that row.
                e.setExceptionID((int) db().getNextSequenceValue("tblconferenceexceptions_ce_id_seq"));
                db().execute("INSERT INTO tblconferenceexceptions (ce_id,ce_room_id,ce_delete,ce_old_time,ce_new_time) VALUES (?,?,?,?,?)",
                        e.getExceptionID(), m.getRoomID(), flag(e.isDelete()), oldTime, newTime);
            } else {
                db().execute("UPDATE tblconferenceexceptions SET ce_room_id=?,ce_delete=?,ce_old_time=?,ce_new_time=? WHERE ce_id=?",
                        m.getRoomID(), flag(e.isDelete()), oldTime, newTime, e.getExceptionID());
            }
        }
    }

    /**
     * Updates the participant's row, or inserts it (with a new ID when it has none).
     */
    void writeParticipant(int roomID, ConferenceParticipantModel p) throws Exception {
        ContactItem ci = p.getContactItem();
        // A participant without a contact is stored with SOURCE_UNKNOWN and an empty entry ID, so
        // findContact builds a fallback contact when it is read back.
        int source = ci != null ? ci.getContactSource() : ContactItem.ContactSources.SOURCE_UNKNOWN;
        String entry = ci != null && ci.getEntryID() != null ? ci.getEntryID() : "";
        Object[] values = {roomID, p.getPartName(), source, entry, p.getDialNum().getRawNumber(), p.getDialNum2().getRawNumber(),
                p.getDialNum3().getRawNumber(), p.getPhoneIndex(), p.getPin(), p.getEmail(), flag(p.isOutBound()), flag(p.isController())};
        String cols = "part_room_id,part_name,part_source,part_entry_id,part_dial_num,part_dial_num2,part_dial_num3,part_phone_index,"
                + "part_pin,part_email,part_outbound,part_controller";
        // n stays 0 for a new participant; an UPDATE that matches no row also leaves 0, as when
        // the ID came from the sequence in addLocalUser or newParticipant but was never inserted,
        // and both cases fall through to the INSERT.
        int n = 0;
        if (p.getPartID() > 0) {
            Object[] withId = new Object[values.length + 1];
            System.arraycopy(values, 0, withId, 0, values.length);
            withId[values.length] = p.getPartID();
            n = db().execute("UPDATE tblconferenceparticipants SET " + cols.replace(",", "=?,") + "=? WHERE part_id=?", withId);
        } else {
            p.setPartID((int) db().getNextSequenceValue("tblconferenceparticipants_part_id_seq"));
        }
        if (n == 0) {
            Object[] withId = new Object[values.length + 1];
            withId[0] = p.getPartID();
            System.arraycopy(values, 0, withId, 1, values.length);
            db().execute("INSERT INTO tblconferenceparticipants (part_id," + cols + ") VALUES (?" + ",?".repeat(values.length) + ")", withId);
        }
    }

    private void reloadOnServer(int roomID) {
        send(conn().Request_Conference_RoomReload(roomID));
    }

    /**
     * Send failures are logged only, so callers carry on as if the request went out.
     */
    private void send(HM550Message msg) {
        try {
            conn().SendData(msg);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    private static IDBConnection db() {
        // Fetched from Controller on each use, so a replaced database or connection is picked up
        // without reloading the manager.
        return Controller.getInstance().getDatabase();
    }

    private static IHM550Connection conn() {
        return Controller.getInstance().getConnection();
    }

    private static UserManager getUserManager() {
        return Controller.getInstance().getUserManager();
    }
}
