/*
 * Exercises ConferenceManager end to end through the application's own classes: saving, editing,
 * reading back and removing rooms, running a room and acting on its participants, the resource
 * scheduler's conflict check, the mini window's tree and an ad hoc room, collaboration sessions,
 * and the participant add dialog. One logged-in session from the class rule serves all tests, and
 * cm is taken once in start(). Many effects arrive asynchronously from the server, so tests poll
 * with await() until a room or participant status reaches the expected value. Tests that save
 * rooms remove them again at the end.
 */
package evralio.vsl.backend.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.collaboration.CollaborationEventListener;
import evralio.vsl.backend.collaboration.CollaborationManager;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.mini.conference.model.ConferenceRootNode;
import evralio.vsl.ui.mini.conference.model.MyBelongConfernceSubMenuNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceSubMenuNode;
import evralio.vsl.ui.mini.conference.scheduler.ScheduleResourceUsage;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerModel;
import evralio.vsl.ui.myportal.conference.dialog.ParticipantAddDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The conference features through the program's own classes, logged in as anna (user 1) to the server
 * stand-in: create, edit, list and remove; run a room and control its participants; conflicts of
 * the resource scheduler; the mini window's tree and an ad hoc conference; collaboration sessions of
 * a conference and of a call.
 */
public class ConferenceManagerTest {

    @ClassRule
    public static final CoreFixture fixture = new CoreFixture("conf_manager_test").as("anna", "2580", 0);
    /**
     * Taken once from the Controller and shared by every test in the class.
     */
    private static ConferenceManager cm;

    @BeforeClass
    public static void start() throws Exception {
        cm = Controller.getInstance().getConferenceManagerNew();
    }

    /**
     * Wraps CoreFixture.await so that a condition which never becomes true fails the test instead
     * of being ignored.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        assertTrue(CoreFixture.await(condition::getAsBoolean));
    }

    /**
     * Builds a participant from a directory contact: source is parsed into the numeric contact
     * source, and id picks the entry; the contact's full name and extension then become the
     * participant's name and number.
     */
    private static ConferenceParticipantModel participant(ConferenceModel m, String source, String id) throws Exception {
        ContactItem ci = Controller.getInstance().getContactManager().getContactItem(Integer.parseInt(source), id);
        ConferenceParticipantModel p = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), m);
        p.setContactItem(ci);
        p.setPartName(ci.getContactFullName());
        p.setDialNum(ci.getContactPhoneExtension());
        return p;
    }

    /**
     * Starts from the manager's default model and adds a directory user (source 0, id 2) and a
     * typed guest with outBound false. The default model already carries one participant, so saved
     * rooms have three: index 1 is the directory user and index 2 the guest in every test here.
     */
    private static ConferenceModel newConference(String name) throws Exception {
        ConferenceModel m = cm.getDefaultConferenceModel();
        m.setConferenceName(name);
        m.getParticipants().add(participant(m, "0", "2"));
        ConferenceParticipantModel typed = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), m);
        typed.setPartName("Guest");
        typed.setDialNum(new PhoneNumber("U0301234567"));
        typed.setOutBound(false);
        m.getParticipants().add(typed);
        return m;
    }

    @Test
    public void createEditListAndRemoveAConference() throws Exception {
        ConferenceModel m = newConference("Weekly review");
        // Pattern 2 with mask 1 and interval 1 is the weekly rule as RecurrenceCalculatorTest
        // reads these parameters; it gives the room a first occurrence for the exception added
        // below.
        m.getRecurrenceModel().setPattern(2);
        m.getRecurrenceModel().setParam(1);
        m.getRecurrenceModel().setParam1("1");
        m.getRecurrenceModel().setParam2("1");
        cm.saveConference(m);
        // saveConference assigns the room id, so a positive value shows the room was written.
        int room = m.getRoomID();
        assertTrue(room > 0);
        assertTrue(cm.getMyConferences().contains(m));
        // Three participant rows: the default participant plus the two added in newConference.
        assertEquals("3", fixture.sql("SELECT COUNT(*) FROM tblconferenceparticipants WHERE part_room_id=" + room));

        // edit a copy, as the mini editor does: the manager's instance takes the saved values
        ConferenceModel edit = m.clone();
        // The clone is renamed, not m, to show that saving a copy updates the instance the manager
        // already holds.
        edit.setConferenceName("Weekly review (moved)");
        RecurrenceCalculator cal = new RecurrenceCalculator(null, edit.getRecurrenceModel(), false);
        Date first = cal.getFirstRecurrence();
        // An exception on the first occurrence with its delete flag set to true; it is stored as
        // ce_delete 1.
        edit.getRecurrenceModel().getExceptions().add(new RecurrenceException(0, first, null, true));
        // Removing index 2 drops the guest, which leaves two participant rows after the save.
        edit.getParticipants().remove(2);
        cm.saveConference(edit);
        assertEquals("Weekly review (moved)", m.getConferenceName());
        assertEquals("Weekly review (moved)", fixture.sql("SELECT cr_name FROM tblconferencerooms WHERE cr_id=" + room));
        assertEquals("2", fixture.sql("SELECT COUNT(*) FROM tblconferenceparticipants WHERE part_room_id=" + room));
        assertEquals("1", fixture.sql("SELECT ce_delete FROM tblconferenceexceptions WHERE ce_room_id=" + room));

        // reading it again from the database gives the same conference
        ConferenceModel read = cm.readRoom(room);
        assertEquals(1, read.getRecurrenceModel().getExceptions().size());
        assertEquals(Controller.getInstance().getUserManager().getLocalUser(), read.getOwner());

        cm.removeConference(m);
        assertFalse(cm.getMyConferences().contains(m));
        // A null answer from fixture.sql means no row is left for the room.
        assertNull(fixture.sql("SELECT cr_id FROM tblconferencerooms WHERE cr_id=" + room));
    }

    @Test
    public void runAConferenceAndControlItsParticipants() throws Exception {
        final ConferenceModel m = newConference("Run");
        cm.saveConference(m);
        final ConferenceParticipantModel ben = m.getParticipants().get(1);
        final ConferenceParticipantModel guest = m.getParticipants().get(2);

        // Starting is asynchronous: the room and the directory participant reach status 3 only
        // after the server answers.
        cm.startConference(m);
        await(() -> m.getRoomStatus() == 3 && ben.getStatus() == 3);
        // The guest was added with outBound false, so starting the room does not dial it and its
        // status stays 0.
        assertEquals(0, guest.getStatus()); // dials in by itself
        // remain is read first. The wait leaves 100 seconds of slack (600 extended, more than 500
        // required) because the remaining time keeps counting down while the extension is applied.
        int remain = m.getRemainTime();
        cm.extendConference(m, 600);
        await(() -> m.getRemainTime() > remain + 500);
        cm.startRecordConference(m);
        await(() -> m.isRecording());

        cm.disConnectParticipant(m, ben);
        // Disconnecting moves the participant to status 6; reconnecting below brings it back to 3.
        await(() -> ben.getStatus() == 6);
        cm.reconnectParticipant(m, ben);
        await(() -> ben.getStatus() == 3);
        // bypass only lets in a participant that waits for its PIN
        cm.bypassParticipant(m, guest);
        // There is nothing to wait for after the bypass, so a short sleep gives any status change
        // time to arrive before the check that none did.
        Thread.sleep(300);
        assertEquals(0, guest.getStatus());

        // Stopping also ends the recording, as the wait checks through isRecording().
        cm.stopConference(m, 0);
        await(() -> m.getRoomStatus() == 0 && ben.getStatus() == 0 && !m.isRecording());
        cm.removeConference(m);
    }

    @Test
    public void theSchedulerReportsAConflictWhenTooManyChannelsOverlap() throws Exception {
        ConferenceModel planned = newConference("Planned");
        SimpleDateFormat day = new SimpleDateFormat("ddMMyy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 3);
        String date = day.format(c.getTime());
        // The planned room runs from 10:00 to 11:00 three days ahead, with dates in ddMMyy form;
        // no other room is booked then, so its conflict list starts empty.
        planned.getRecurrenceModel().setDtStart(date);
        planned.getRecurrenceModel().setDtEnd(date);
        planned.getRecurrenceModel().setTmStart("1000");
        planned.getRecurrenceModel().setTmEnd("1100");
        assertEquals(0, planned.getConflictList().size());

        // another room from 10:30 to 11:30 that day, with all but two of the channels
        ConferenceModel big = newConference("Big");
        // copyFrom takes the planned day, and the times are then moved to 10:30–11:30, so the two
        // rooms overlap from 10:30 to 11:00.
        big.getRecurrenceModel().copyFrom(planned.getRecurrenceModel());
        big.getRecurrenceModel().setTmStart("1030");
        big.getRecurrenceModel().setTmEnd("1130");
        // The loop starts from the three participants of newConference and adds numbers from 5003
        // upward until the room holds MAX_TOTAL_PARTICIPANTS minus 2. The three channels the
        // planned room needs then exceed the two that are left.
        while (big.getParticipants().size() < ConferenceManager.MAX_TOTAL_PARTICIPANTS - 2) {
            ConferenceParticipantModel p = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), big);
            p.setDialNum(new PhoneNumber("U" + (5000 + big.getParticipants().size())));
            big.getParticipants().add(p);
        }
        cm.saveConference(big);

        // getConflictList is read again after big is saved, so the conflict comes from the stored
        // room.
        Vector<ConflictItem> conflicts = planned.getConflictList();
        assertEquals(1, conflicts.size());
        assertEquals(2, conflicts.get(0).getType());
        // The conflict is reported from the planned room's start, 10:00 on that day, not from
        // 10:30 where the overlap begins.
        assertEquals(new SimpleDateFormat("ddMMyy HHmm").parse(date + " 1000"), conflicts.get(0).getStartTime());
        cm.removeConference(big);
    }

    @Test
    public void theSchedulerKeepsARowForEachOwner() throws Exception {
        // a room without a known owner (owner 0, as in the sample data) beside one of anna's
        SchedulerModel model = new SchedulerModel();
        // Owners 0 and 1 with rooms 1 and 2; both must be cached, so an owner of 0 is kept as its
        // own row.
        for (int owner = 0; owner < 2; owner++) {
            ScheduleResourceUsage u = new ScheduleResourceUsage();
            u.setOwnerID(owner);
            u.setRoomID(owner + 1);
            u.setStartDate(new Date());
            u.setEndDate(new Date());
            model.fireSchedulerChangedEvent(0, u);
        }
        assertEquals(2, model.getCachedConferenced().size());
    }

    @Test
    public void theMiniTreeListsMineAndOthersAndRunsAnAdhocConference() throws Exception {
        // a room of ben's, controlled by him, with anna in it, made by ben's client elsewhere: the server tells anna
        ConferenceModel bens = newConference("Ben's");
        // The owner becomes user 2, and the controller flag moves from index 0 to index 1, so the
        // room is controlled by that user rather than the logged-in one.
        bens.setOwner(Controller.getInstance().getUserManager().getUser(2));
        bens.getParticipants().get(0).setController(false);
        bens.getParticipants().get(1).setController(true);
        // After the room is written, a reload request asks the server to announce it, and the wait
        // holds until getConference returns it.
        cm.writeRoom(bens);
        Controller.getInstance().getConnection().SendData(Controller.getInstance().getConnection().Request_Conference_RoomReload(bens.getRoomID()));
        await(() -> cm.getConference(bens.getRoomID()) != null);
        final ConferenceModel mine = newConference("Mine");
        cm.saveConference(mine);

        // with both running, the active one is anna's own, though ben's comes first in the list
        final ConferenceModel bensRunning = cm.getConference(bens.getRoomID());
        cm.startConference(bensRunning);
        cm.startConference(mine);
        await(() -> bensRunning.getRoomStatus() == 3 && mine.getRoomStatus() == 3);
        // Both rooms are running, yet getActiveConference returns the logged-in user's own room.
        assertEquals(mine, cm.getActiveConference());
        cm.stopConference(bensRunning, 0);
        cm.stopConference(mine, 0);
        await(() -> bensRunning.getRoomStatus() == 0 && mine.getRoomStatus() == 0);

        // A new root builds its children from the manager's current lists. Index 1 holds the
        // user's own rooms and index 2 the rooms the user takes part in; the other user's room is
        // listed only there.
        ConferenceRootNode root = new ConferenceRootNode();
        assertEquals(3, root.getChildCount());
        assertTrue(((MyConferenceSubMenuNode) root.getChildAt(1)).getChild(mine) != null);
        assertTrue(((MyBelongConfernceSubMenuNode) root.getChildAt(2)).getChild(cm.getConference(bens.getRoomID())) != null);
        // The own room is absent from the second branch, so it is not listed twice.
        assertNull(((MyBelongConfernceSubMenuNode) root.getChildAt(2)).getChild(mine));
        // the list repaints a row by handing the node itself to valueForPathChanged
        MyConferenceNode mineNode = ((MyConferenceSubMenuNode) root.getChildAt(1)).getChild(mine);
        // Passing the node itself as the new value must leave its item unchanged; the assertion
        // below checks that it still holds the same conference.
        new DefaultTreeModel(root).valueForPathChanged(new TreePath(mineNode.getPath()), mineNode);
        assertEquals(mine, mineNode.getItem());

        // Internal contact id 3 becomes the other party. getCurrentAdhoc must hold the new model
        // as soon as this call returns, while its status changes are awaited.
        cm.startAdhocConferenceWith(Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, "3"));
        final ConferenceModel adhoc = cm.getCurrentAdhoc();
        assertNotNull(adhoc);
        // Index 1 is the called contact, so both the room and that participant must reach status
        // 3.
        await(() -> adhoc.getRoomStatus() == 3 && adhoc.getParticipants().get(1).getStatus() == 3);
        assertEquals(adhoc, cm.getActiveConference());
        cm.stopConference(adhoc, 0);
        // Stopping clears getCurrentAdhoc, and the query then checks that no room of type 100 is
        // left in the database.
        await(() -> cm.getCurrentAdhoc() == null);
        assertNull(fixture.sql("SELECT cr_id FROM tblconferencerooms WHERE cr_type=100"));
        cm.removeConference(mine);
        // The other user's room is removed through the instance returned by getConference.
        cm.removeConference(cm.getConference(bens.getRoomID()));
    }

    @Test
    public void aCollaborationSessionOfARunningConference() throws Exception {
        final CollaborationManager collab = Controller.getInstance().getCollaborationManager();
        // A one-element array lets the anonymous listener store the code. It starts at 1, so the
        // later wait for -1 passes only once a download has stopped.
        final int[] downloadCode = {1};
        collab.addCollaborationListener(new CollaborationEventListener() {
            public void sessionCreated(CollaborationSession session) {
            }

            public void sessionDestoryed(CollaborationSession session) {
            }

            public void sessionStatusChanged(CollaborationSession session) {
            }

            public void collaborationStatusChanged(boolean online) {
            }

            public void collaborationClientDownloadStarted(CollaborationSession session) {
            }

            public void collaborationClientDownloadProgress(CollaborationSession session, int sizeByte) {
            }

            // Only a stopped client download is recorded; the other callbacks are required by the
            // interface and left empty.
            public void collaborationClientDownloadStopped(CollaborationSession session, int code) {
                downloadCode[0] = code;
            }
        });
        // Collaboration must be available before a session can start, and the conference must be
        // running, which the next wait ensures.
        await(() -> collab.isCollaborationAvailable());
        final ConferenceModel m = newConference("Shared");
        cm.saveConference(m);
        cm.startConference(m);
        await(() -> m.getRoomStatus() == 3);

        collab.startCollaboration(m.getRoomID());
        // The session is looked up by its conference and must reach status 2 before its owner is
        // checked.
        await(() -> collab.getActiveSession(m) != null && collab.getActiveSession(m).getStatus() == 2);
        assertEquals(Controller.getInstance().getUserManager().getLocalUser(), collab.getActiveSession(m).getOwner());
        // the owner's client is fetched from the server, which has none here
        await(() -> downloadCode[0] == -1);

        collab.stopCollaboration(collab.getActiveSession(m).getId());
        // stopCollaboration takes the session id, and getActiveSession returns null once the
        // session is gone.
        await(() -> collab.getActiveSession(m) == null);
        cm.stopConference(m, 0);
        cm.removeConference(m);
    }

    @Test
    public void aCollaborationSessionOfACall() throws Exception {
        final CollaborationManager collab = Controller.getInstance().getCollaborationManager();
        final CallManager calls = Controller.getInstance().getCallManager();
        // The call is placed first, and the test waits until the call manager lists it before
        // using the first call.
        calls.makeCall("T101", false, null, null);
        await(() -> !calls.getCalls().isEmpty());
        final CallEntry call = calls.getCalls().get(0);

        collab.startCollaborationByCall(call.getConnectionID());
        await(() -> collab.getActiveSession(call) != null);
        // A session started from a call returns that CallEntry from getObject().
        assertEquals(call, collab.getActiveSession(call).getObject());
        collab.stopCollaboration(collab.getActiveSession(call).getId());
        await(() -> collab.getActiveSession(call) == null);
        // The call is released by its connection id so that no call stays open for later tests.
        calls.releaseCall(call.getConnectionID());
    }

    @Test
    public void addDoesNothingAfterSwitchingBackToTheDirectoryWithNoRowChosen() throws Exception {
        ConferenceModel m = newConference("Add dialog");
        int before = m.getParticipants().size();
        // Controls are reached by content-pane index: 1 switches to a new participant, 10 and 12
        // are the name and number fields, 0 switches back to the directory, and 14 is Add. Any
        // change in the layout order breaks this test.
        Component[] c = new ParticipantAddDialog(m, (Frame) null, false).getContentPane().getComponents();
        // new participant: name and number typed, which enables Add; then back to the directory
        ((AbstractButton) c[1]).doClick();
        ((JTextField) c[10]).setText("Guest 2");
        ((JTextField) c[12]).setText("0307654321");
        for (KeyListener l : c[12].getKeyListeners()) {
            // setText fires no key events, so a key release is sent to the number field's
            // listeners by hand; they are what enable Add.
            l.keyReleased(new KeyEvent(c[12], KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_1, '1'));
        }
        ((AbstractButton) c[0]).doClick();
        ((AbstractButton) c[14]).doClick();
        // With no directory row chosen, Add must leave the participant list as it was.
        assertEquals(before, m.getParticipants().size());
    }
}
