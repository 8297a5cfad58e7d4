package evralio.vsl.ui.mini.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.tools.GraphicsTools;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna's mini journal list with all her calls: a call that ends while it is open goes to the top
 * and is the latest item.
 */
public class JournalListPanelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("mini_journal_test").as("anna", "2580", 0);

	@BeforeClass
	public static void skin() throws Exception {
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United Kingdom)"), 0);
		// the rows' renderer looks up the running Application's main window
		CoreFixture.setApplication(new Application());
	}

	@AfterClass
	public static void noApplication() throws Exception {
		CoreFixture.setApplication(null);
	}

	@Test
	public void callJustEndedIsTheLatestItem() throws Exception {
		final JournalListPanel[] panel = new JournalListPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new JournalListPanel(JournalListPanel.MODE_ALL));
		int before = panel[0].getItemCount();

		String call = fixture.getServer().runCommand("call 0301234567 100").split(" ")[1];
		fixture.getServer().runCommand("hangup " + call);
		assertTrue(CoreFixture.await(() -> panel[0].getItemCount() == before + 1));
		assertEquals("0301234567", panel[0].getLatestItem().getRemoteNumber().getDisplayNumber());
	}
}
