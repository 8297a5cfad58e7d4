/*
 * Sets up a logger and dictionary on the Controller without a fixture and builds a contact with
 * one business number. It then opens the number selection dialog, whose modal prompt a Swing Timer
 * confirms with OK. getPhoneNum must return the bare number without the label the list shows.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import static org.junit.Assert.assertEquals;

import evralio.vsl.application.LoggerStream;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.dictionary.Dictionary;

import java.awt.Window;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Test;

/** A number picked for a conference participant or a fax comes without the label the list shows. */
public class PhoneNumSelectionDialogTest {

	@Test
	public void theChosenNumberComesWithoutItsLabel() throws Exception {
		// The contact constructor below reads the Controller's logger, so the logger is set first.
		Controller.getInstance().setLogger(new LoggerStream(Files.createTempDirectory("log").toString(), "test", false));
		Dictionary d = new Dictionary();
		d.load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		// The dictionary is set on the Controller before the dialog is created.
		Controller.getInstance().setDictionary(d);
		ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), null, null);
		ci.setContactFirstname("Karl");
		ci.setContactPhoneBusiness(0, new PhoneNumber("0891112223"));

		// presses OK on the modal prompt once it shows
		Timer ok = new Timer(100, e -> {
			// Every 100 ms, OK is set on the option pane of any showing dialog, which closes it.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
				}
			}
		});
		ok.start();
		try {
			// The modal prompt opens during this line and blocks until the Timer answers it.
			assertEquals("0891112223", new PhoneNumSelectionDialog(null, ci, false).getPhoneNum());
		} finally {
			// Stopped so it cannot answer dialogs raised later in the same JVM.
			ok.stop();
		}
	}
}
