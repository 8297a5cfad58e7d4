/*
 * Tests the dialog in which the logged-in user picks the numbers that a fax is forwarded to, and
 * the model that holds that dialog's search results. The first test shows the dialog on the event
 * thread and uses a Swing timer to play the user's part while the dialog is open. The test reads
 * the selection only after setVisible(true) has returned. The second test feeds a search result
 * from a plain thread and checks that the table model reports the change on the event dispatch
 * thread.
 */
package evralio.vsl.ui.myportal.directories.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.ClassRule;
import org.junit.Test;

/** Anna picks the numbers to forward a fax to. */
public class ContactNumberSelectDialogTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("contact_number_select_test").as("anna", "2580", 0);

	@Test
	public void closingWithTheCloseButtonForwardsToNobody() throws Exception {
		// MouseEvent loaded before a window shows (see CompanyDirectoryListDialogTest)
		MouseEvent.getMouseModifiersText(0);
		// Sets a skin and language before the dialog is built, so the dialog can be constructed
		// with its graphics in place.
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United States)"), 0);
		// once the dialog shows: she types a number, adds it, and closes the window with its close button
		Timer user = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof ContactNumberSelectDialog) {
					((Timer) e.getSource()).stop();
					ContactNumberSelectDialog dlg = (ContactNumberSelectDialog) w;
					// The component indexes are taken from the dialog's layout: index 1 is the
					// search field and index 3 is the add button.
					JTextField search = (JTextField) dlg.getContentPane().getComponent(1);
					search.setText("0891234567");
					// The text is set first, then a key release is dispatched so that the field's
					// key listeners react to the typed number.
					search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_7, '7'));
					((SFGButton) dlg.getContentPane().getComponent(3)).doClick();
					// A WINDOW_CLOSING event closes the dialog as its title bar's close button
					// would, and not through an OK path.
					dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
		user.start();
		// The one-element array lets the lambda hand the dialog back to the test thread.
		final ContactNumberSelectDialog[] dlg = new ContactNumberSelectDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dlg[0] = new ContactNumberSelectDialog((Frame) null);
			dlg[0].setVisible(true);
		});
		user.stop();
		// A close through the window button must leave no selected contacts, even though a number
		// was added, and the dialog must be disposed.
		assertEquals(0, dlg[0].getSelectedContacts().getContacts().size());
		assertFalse(dlg[0].isDisplayable());
	}

	@Test
	public void aContactFoundBySearchJoinsTheTableOnTheEventThread() throws Exception {
		// the table hears of a new row on the thread that paints and sorts it
		final SearchResultModel model = new SearchResultModel();
		final boolean[] onEventThread = new boolean[1];
		model.addTableModelListener(e -> onEventThread[0] = SwingUtilities.isEventDispatchThread());
		// searchResultFound is called from a thread other than the event thread, as a search does,
		// and the test joins that thread before going on.
		Thread search = new Thread(() -> model.searchResultFound(CoreFixture.newContact()));
		search.start();
		search.join();
		// The empty task runs only after everything queued on the event thread before it, so any
		// notification the model queued has already been delivered.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(1, model.getRowCount());
		assertTrue(onEventThread[0]);
	}
}
