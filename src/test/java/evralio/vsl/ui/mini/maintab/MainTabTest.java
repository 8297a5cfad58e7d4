package evralio.vsl.ui.mini.maintab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.AlertButton;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna's mini window tabs: a missed call, a new voicemail and her joining a conference raise the
 * alerts of the tabs she is not looking at; opening a tab clears its alert.
 */
public class MainTabTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("mini_tab_test");
	private static MainTab tab;

	@BeforeClass
	public static void login() throws Exception {
		Controller.getInstance().getDictionary().load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		assertEquals(0, fixture.login("anna", "2580", 0).code);
		// The tab's lists look up the running Application (set by main) for their owner window.
		CoreFixture.setApplication(new Application());
		SwingUtilities.invokeAndWait(() -> tab = new MainTab(null));
	}

	@AfterClass
	public static void logout() throws Exception {
		CoreFixture.setApplication(null);
	}

	private static AlertButton button(String name) {
		for (Component c : tab.getComponents()) {
			if (name.equals(c.getName())) return (AlertButton) c;
		}
		throw new IllegalArgumentException(name);
	}

	/** Opens the tab and goes back to the favourites, as a user looking at it would. */
	private static void look(int id) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			tab.setSelected(tab.getIndexById(id));
			tab.setSelected(tab.getIndexById(MainTab.ID_FAV));
		});
	}

	@Test
	public void tabAlertsFollowTheManagersEvents() throws Exception {
		Thread.sleep(3500); // the start-up check for unread voicemails and faxes
		look(MainTab.ID_JOURNAL);
		look(MainTab.ID_VM);
		assertEquals(AlertButton.MODE_NONE, button("aut_btnJournal").getMode());
		assertEquals(AlertButton.MODE_NONE, button("aut_btnVM").getMode());

		String call = fixture.getServer().runCommand("call 0301234567 100").split(" ")[1];
		fixture.getServer().runCommand("hangup " + call);
		assertTrue(CoreFixture.await(() -> button("aut_btnJournal").getMode() == AlertButton.MODE_ALERT));

		fixture.getServer().runCommand("vm 1 0891234567 2 10");
		assertTrue(CoreFixture.await(() -> button("aut_btnVM").getMode() == AlertButton.MODE_ALERT));

		fixture.getServer().runCommand("conf-part 2 3 3");
		assertTrue(CoreFixture.await(() -> button("aut_btnConference").getMode() == AlertButton.MODE_FLASHING));

		look(MainTab.ID_VM);
		assertEquals(AlertButton.MODE_NONE, button("aut_btnVM").getMode());
		assertEquals(AlertButton.MODE_ALERT, button("aut_btnJournal").getMode());
	}
}
