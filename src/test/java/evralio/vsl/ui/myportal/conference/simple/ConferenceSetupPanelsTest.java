/*
 * Checks the conference setup panels, the conference monitor and the conference list's Edit action
 * against the server that the class-rule CoreFixture starts for one logged-in user. The English
 * (United Kingdom) dictionary is loaded once before any test runs. Each test takes a conference
 * from the conference manager's default model and may change it or the database first. It then
 * drives one panel, dialog or monitor and asserts on the model, on the running threads or on a
 * participant's ID. The one test that needs a running Application sets it and always clears it
 * again in a finally block.
 */
package evralio.vsl.ui.myportal.conference.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.conference.ConferenceMonitor;
import evralio.vsl.ui.myportal.conference.dialog.ConferenceListDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The setup window's panels of myPortal's conference editor, its monitor and the list's Edit, logged in as anna. */
public class ConferenceSetupPanelsTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("conf_setup_test").as("anna", "2580", 0);

	/**
	 * Loads the dictionary through the Controller's singleton, so every panel built afterwards
	 * takes its texts from that language.
	 */
	@BeforeClass
	public static void english() throws Exception {
		((Dictionary) Controller.getInstance().getDictionary()).load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
	}

	/**
	 * Builds a fresh default conference and gives its recurrence pattern 2, the given days string
	 * as param1 and "1" as param2, so two calls yield two separate models.
	 */
	private static ConferenceModel weekly(String days) {
		ConferenceModel m = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
		m.getRecurrenceModel().setPattern(2);
		m.getRecurrenceModel().setParam1(days);
		m.getRecurrenceModel().setParam2("1");
		return m;
	}

	@Test
	public void aReusedWeeklyPanelShowsOnlyTheNewModelsDays() {
		// The panel is first built for a model whose days string is "127" and is then pointed at a
		// model with "1". A save must write only the second model's days, not anything left from
		// the first.
		WeeklySchedulePanel p = new WeeklySchedulePanel(weekly("127"));
		ConferenceModel m = weekly("1");
		// setModel must come before saveConferenceModel, because the save writes the panel's
		// current state into whichever model it holds at that moment.
		p.setModel(m);
		p.saveConferenceModel();
		assertEquals("1", m.getRecurrenceModel().getParam1());
	}

	@Test
	public void okStoresAnEndDateWhenTheConferenceHadNone() {
		ConferenceModel m = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
		// The end date is emptied before the dialog sees the model, so the dialog starts with no
		// end date.
		m.getRecurrenceModel().setDtEnd("");
		new RecurrencePatternDialog(null, m).saveConferenceModel();
		// After the save the empty end date has been replaced by a six-character value.
		assertEquals(6, m.getRecurrenceModel().getDtEnd().length());
	}

	@Test
	public void thePanelOpensWithoutAnInDialNumber() throws Exception {
		// Blanks the configured in-dial number and removes all switches, so the panel is built
		// with no number to show. The test passes if the constructor returns without throwing.
		Controller.getInstance().getDatabase().execute("UPDATE tblconfig SET cf_param_value = '' WHERE cf_param_name = 'conference_indial_number'");
		Controller.getInstance().getDatabase().execute("DELETE FROM tblswitches");
		ConferenceModel m = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
		assertNotNull(new SimpleConferencePanel(new JDialog(), m));
	}

	/**
	 * Counts the live threads in the JVM whose runtime class is ConferenceMonitor's nested
	 * ShowTipThread. The match is by binary name, so the test needs no reference to the nested
	 * class itself.
	 */
	private static int tooltipPollers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals(ConferenceMonitor.class.getName() + "$ShowTipThread")) n++;
		}
		return n;
	}

	@Test
	public void closingTheMonitorsWindowEndsItsTooltipPoller() throws Exception {
		final ConferenceModel m = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
		// Takes the count before the monitor exists, so threads left over from other tests do not
		// affect the comparison.
		int before = tooltipPollers();
		final JFrame window = new JFrame();
		// The monitor is added and shown on the event thread, which starts its tooltip poller.
		SwingUtilities.invokeAndWait(() -> {
			window.add(new ConferenceMonitor(window, m, false, true, true));
			window.setVisible(true);
		});
		// the close button hides a conference window
		SwingUtilities.invokeAndWait(() -> window.setVisible(false));
		// Gives the poller half a second to notice that the window is hidden and to end before the
		// threads are counted again.
		Thread.sleep(500);
		assertEquals(before, tooltipPollers());
		// Disposes the frame only after the assertion, so the check covers hiding alone and not
		// disposal.
		window.dispose();
	}

	@Test
	public void aMonitorBuiltWithoutAConferencePaints() throws Exception {
		// The conference is null. The size is set so that paint has a non-empty area to draw, and
		// the test passes if painting on the event thread throws nothing.
		final ConferenceMonitor monitor = new ConferenceMonitor(new JFrame(), null, false, true, true);
		monitor.setSize(300, 300);
		SwingUtilities.invokeAndWait(() -> monitor.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	/**
	 * Searches the component tree depth first and returns the first CustomTable it meets, or null
	 * if there is none.
	 */
	private static CustomTable table(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof CustomTable) return (CustomTable) child;
			if (child instanceof Container) {
				CustomTable t = table((Container) child);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void editingTheAdHocConferenceLeavesItsParticipantsAlone() throws Exception {
		ConferenceManager manager = Controller.getInstance().getConferenceManagerNew();
		final ConferenceModel adhoc = manager.getDefaultAdhocConferenceModel();
		ConferenceParticipantModel ben = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), adhoc);
		ben.setPartName("Ben Wolf");
		adhoc.getParticipants().add(ben);
		// Stores the ad hoc conference with its one added participant without starting it.
		manager.createAdhocConfNoStart(adhoc);
		// Keeps the participant's ID as it is after creation, for the final comparison.
		int benID = ben.getPartID();
		// the list is a dialog of the running Application's main window
		CoreFixture.setApplication(new Application());
		try {
			// The whole Edit sequence runs on the event thread, so the list, its table and the
			// setup window are all touched from one thread.
			SwingUtilities.invokeAndWait(() -> {
				ConferenceListDialog list = ConferenceListDialog.getInstance();
				CustomTable mine = table(list.getContentPane());
				// Selects the row whose first column holds the conference's name. Each match
				// replaces the selection, so if several rows match, the last one stays selected.
				for (int i = 0; i < mine.getRowCount(); i++) {
					if (adhoc.getConferenceName().equals(mine.getValueAt(i, 0))) mine.setRowSelectionInterval(i, i);
				}
				// Sends the "EDIT" command straight to the list's action handler, as its Edit
				// button would.
				list.actionPerformed(new ActionEvent(list, 0, "EDIT"));
				// The setup window that Edit opened is reached through its static instance field
				// and closed before the list is.
				ConferenceSetupWindow.instance.dispose();
				list.dispose();
			});
		} finally {
			CoreFixture.setApplication(null);
		}
		// Editing must leave the participant with the same ID it had before.
		assertEquals(benID, ben.getPartID());
	}
}
