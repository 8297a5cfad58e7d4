/*
 * Checks the mini window's conference UI with the fixture logged in as ben. Switching the general
 * settings panel from a new conference to a running permanent one must leave the stored room
 * status unchanged. A disposed view panel must ignore later participant-added events. A search
 * result added from another thread must reach the table model on the event thread. Class setup
 * loads English phrases into the Controller's dictionary and installs an Application, and class
 * teardown removes the Application again.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.mini.conference.ConferenceViewPanel;
import evralio.vsl.ui.mini.conference.model.ParticipantSearchModel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The mini window's conference editor and view, logged in as ben. */
public class ConferenceGeneralSettingsPanelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("mini_conf_general_test").as("ben", "3691", 0);

	@BeforeClass
	public static void english() throws Exception {
		((Dictionary) Controller.getInstance().getDictionary()).load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		// the participant rows' tooltips look up the running Application's main window
		CoreFixture.setApplication(new Application());
	}

	@AfterClass
	public static void noApplication() throws Exception {
		CoreFixture.setApplication(null);
	}

	@Test
	public void openingARunningPermanentConferenceKeepsItRunning() throws Exception {
		// ben's "Monthly review" as a permanent conference that is running
		fixture.execute("UPDATE tblconferencerooms SET cr_type=2, cr_status=3 WHERE cr_id=3");
		final ConferenceManager manager = Controller.getInstance().getConferenceManagerNew();
		// clone gives the panel its own copy. Type 2 and status 3 are set on the copy to match the
		// row just written.
		final ConferenceModel running = manager.getConference(3).clone();
		running.setConferenceType(2);
		running.setRoomStatus(3);

		// the editor last showed a new meet-me conference
		final ConferenceGeneralSettingsPanel[] panel = new ConferenceGeneralSettingsPanel[1];
		// The panel first shows the default model and setModel then switches it. The sleeps give
		// any work started by either step time to reach the server before the status is read.
		SwingUtilities.invokeAndWait(() -> panel[0] = new ConferenceGeneralSettingsPanel(manager.getDefaultConferenceModel()));
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> panel[0].setModel(running));
		Thread.sleep(2000);
		// The status must still be 3, the value written at the start.
		assertEquals("3", fixture.sql("SELECT cr_status FROM tblconferencerooms WHERE cr_id=3"));
	}

	/**
	 * Returns the first JTree found depth first in child order, or null.
	 */
	private static JTree tree(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTree) return (JTree) child;
			if (child instanceof Container) {
				JTree t = tree((Container) child);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void aDisposedViewNoLongerListsNewParticipants() throws Exception {
		final ConferenceManager manager = Controller.getInstance().getConferenceManagerNew();
		final ConferenceModel review = manager.getConference(3);
		final ConferenceViewPanel[] view = new ConferenceViewPanel[1];
		SwingUtilities.invokeAndWait(() -> view[0] = new ConferenceViewPanel(review));
		// dispose runs on the test thread right after construction, and the tree is looked up only
		// afterwards, so it has to remain inside the panel.
		view[0].dispose();
		final JTree participants = tree(view[0]);
		// Rows under the root before the event, compared with the count afterwards.
		int rows = participants.getModel().getChildCount(participants.getModel().getRoot());
		// The event fires on the event thread, so a listener still registered would have changed
		// the tree before invokeAndWait returns.
		SwingUtilities.invokeAndWait(() -> manager.fireConferenceParticipantAdded(review,
				new ConferenceParticipantModel(Controller.getInstance().getUserManager(), review)));
		assertEquals(rows, participants.getModel().getChildCount(participants.getModel().getRoot()));
	}

	@Test
	public void aContactFoundBySearchJoinsTheParticipantTableOnTheEventThread() throws Exception {
		final ParticipantSearchModel model = new ParticipantSearchModel();
		final boolean[] onEventThread = new boolean[1];
		model.addTableModelListener(e -> onEventThread[0] = SwingUtilities.isEventDispatchThread());
		final ContactItem anna = CoreFixture.newContact();
		anna.setContactPhoneExtension(new PhoneNumber("100", 0));
		// searchResultFound runs on a plain thread, and join waits for it. The empty invokeAndWait
		// then runs after whatever the model queued on the event thread, so the checks see the
		// result.
		Thread search = new Thread(() -> model.searchResultFound(anna));
		search.start();
		search.join();
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(1, model.getRowCount());
		// Holds the thread of the last table change the listener saw.
		assertTrue(onEventThread[0]);
	}
}
