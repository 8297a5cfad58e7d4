package evralio.vsl.ui.mini.conference.conferenceeditor;

import static org.junit.Assert.assertEquals;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.dictionary.Dictionary;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** The general settings of the mini window's conference editor, logged in as ben. */
public class ConferenceGeneralSettingsPanelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("mini_conf_general_test").as("ben", "3691", 0);

	@BeforeClass
	public static void english() throws Exception {
		((Dictionary) Controller.getInstance().getDictionary()).load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
	}

	@Test
	public void openingARunningPermanentConferenceKeepsItRunning() throws Exception {
		// ben's "Monthly review" as a permanent conference that is running
		fixture.execute("UPDATE tblconferencerooms SET cr_type=2, cr_status=3 WHERE cr_id=3");
		final ConferenceManager manager = Controller.getInstance().getConferenceManagerNew();
		final ConferenceModel running = manager.getConference(3).clone();
		running.setConferenceType(2);
		running.setRoomStatus(3);

		// the editor last showed a new meet-me conference
		final ConferenceGeneralSettingsPanel[] panel = new ConferenceGeneralSettingsPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new ConferenceGeneralSettingsPanel(manager.getDefaultConferenceModel()));
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> panel[0].setModel(running));
		Thread.sleep(2000);
		assertEquals("3", fixture.sql("SELECT cr_status FROM tblconferencerooms WHERE cr_id=3"));
	}
}
