/*
 * Covers the message centre's tree model and the panel beside it, using the fixture's operator
 * data. The model tests build the tree from a root node, load it and read per-user counts from the
 * voicemail and note table models. The panel tests call setView on the event thread and inspect
 * its components. The caption of the selected toggle button shows which voicemail box is
 * displayed, and the first text area found is the note. The voicemail view is added after a delay,
 * so the panel tests wait for it or sleep past it.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The operator clara's message centre: a branch per user with the counts of voicemail per box,
 * faxes and operator notes (the sample note is about dave, written by clara), and the views of
 * the panel beside it.
 */
public class MessageTreeModelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attset_msgcentre_test").as("clara", "1470", 0);

	@BeforeClass
	public static void skin() throws Exception {
		Controller.getInstance().getDictionary().load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United Kingdom)"), 0);
		// the voicemail panel looks up the running Application's main window
		CoreFixture.setApplication(new Application());
	}

	@AfterClass
	public static void noApplication() throws Exception {
		CoreFixture.setApplication(null);
	}

	/**
	 * Depth-first search that returns the caption of the first selected JToggleButton, or null
	 * when none is selected.
	 */
	private static String selectedToggle(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JToggleButton && ((JToggleButton) child).isSelected()) return ((JToggleButton) child).getText();
			if (child instanceof Container) {
				String text = selectedToggle((Container) child);
				if (text != null) return text;
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first JTextArea, or null.
	 */
	private static JTextArea noteArea(Container c) {
		for (Component child : c.getComponents()) {
			JTextArea area = child instanceof JTextArea ? (JTextArea) child : child instanceof Container ? noteArea((Container) child) : null;
			if (area != null) return area;
		}
		return null;
	}

	@Test
	public void eachUserHasHisVoicemailFaxAndNoteCounts() {
		MessageTreeModel tree = new MessageTreeModel(new MessageCenterNode(MessageCenterNode.TYPE_ROOT, null));
		tree.load();
		// Four user branches hang directly under the root.
		assertEquals(4, ((MessageCenterNode) tree.getRoot()).getChildCount());
		// anna's own messages 1 to 4 and the shared mailbox's message 5, by box (status)
		VMListModel anna = tree.getVMModel(1);
		// The four box counts are joined into one string, so "3110" means 3, 1, 1 and 0 for boxes
		// 0 to 3.
		assertEquals("3110", "" + anna.getCount(0) + anna.getCount(1) + anna.getCount(2) + anna.getCount(3));
		// Cell (0,0) of the note table holds the count: "1" for user 4 and "0" for user 1.
		assertEquals("1", tree.getLanModel(4).getValueAt(0, 0));
		assertEquals("0", tree.getLanModel(1).getValueAt(0, 0));
	}

	@Test
	public void noteListShowsTheOperatorWhoWroteItUnderTo() {
		// Column 1 of row 0 in a newly built table for user 4 holds the name of the operator who
		// wrote the note.
		assertEquals("Clara Stein", new LanTableModel(4).getValueAt(0, 1));
	}

	@Test
	public void voicemailBoxPickedInTheTreeIsTheOneShown() throws Exception {
		final MessagePanel[] panel = new MessagePanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new MessagePanel();
			panel[0].setView(MessagePanel.MODE_VM, MessagePanel.FILTER_SAVED, 3, 0);
		});
		// the voicemail panel is put in place after a short delay
		assertTrue(CoreFixture.await(() -> selectedToggle(panel[0]) != null));
		// The selected toggle must carry the localised caption of the saved box.
		assertEquals(Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"), selectedToggle(panel[0]));
	}

	@Test
	public void notesPickedRightAfterAVoicemailBoxStayShown() throws Exception {
		final MessagePanel[] panel = new MessagePanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new MessagePanel();
			panel[0].setView(MessagePanel.MODE_VM, MessagePanel.FILTER_SAVED, 3, 0);
			// Switching to notes in the same task happens before the delayed voicemail view can be
			// added.
			panel[0].setView(MessagePanel.MODE_LAN, 0, 4, 0);
		});
		// past the voicemail panel's delay
		Thread.sleep(1000);
		// An empty invokeAndWait returns only after every event queued before it has run,
		// including anything the delay posted.
		SwingUtilities.invokeAndWait(() -> {
		});
		// null means no voicemail box toggle ended up in the panel.
		assertNull(selectedToggle(panel[0]));
	}

	@Test
	public void aNoteLongerThanItsAreaGrowsSoItScrolls() throws Exception {
		final JTextArea[] note = new JTextArea[1];
		SwingUtilities.invokeAndWait(() -> {
			MessagePanel panel = new MessagePanel();
			panel.setView(MessagePanel.MODE_LAN, 0, 4, 0);
			note[0] = noteArea(panel);
			for (int i = 1; i <= 60; i++) note[0].append("line " + i + "\n");
		});
		// A preferred height above 400 for 60 lines shows the area grows with its text, which a
		// surrounding scroll pane needs in order to scroll.
		assertTrue(note[0].getPreferredSize().height > 400);
	}
}
