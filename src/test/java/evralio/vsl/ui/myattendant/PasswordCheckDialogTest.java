/*
 * Types a wrong password ending in a backslash into the operator's password check and runs the
 * check later on the event thread, because it shows its error modally and would block
 * invokeAndWait. The test thread waits for a showing dialog titled with the localised
 * generic_error phrase, asserts the password is not accepted, and closes both dialogs in finally.
 */
package evralio.vsl.ui.myattendant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** The operator's password check before she changes her buttons. */
public class PasswordCheckDialogTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attpassword_check_test").as("clara", "1470", 3);

	/**
	 * Returns the first showing JDialog whose title equals the generic_error phrase, or null if
	 * there is none.
	 */
	private static JDialog errorShown() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()
					&& Controller.getInstance().getDictionary().getPhrase("generic_error").equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	@Test
	public void aMistypedPasswordEndingInABackslashIsReportedAsWrong() throws Exception {
		final PasswordCheckDialog[] dlg = new PasswordCheckDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dlg[0] = new PasswordCheckDialog(null);
			for (Component c : dlg[0].getContentPane().getComponents())
				if (c instanceof JPasswordField)
					((JPasswordField) c).setText("147\\");
		});
		// the check shows its error modally
		SwingUtilities.invokeLater(() -> dlg[0].checkPass());
		try {
			assertTrue("no wrong-password message", CoreFixture.await(() -> errorShown() != null));
			// Checked while the error dialog is still open, before anything is dismissed.
			assertFalse(dlg[0].isPasswordOK());
		} finally {
			// Runs in finally, so the modal error is closed even when an assertion fails;
			// otherwise it would keep the event thread inside its modal loop.
			SwingUtilities.invokeAndWait(() -> {
				JDialog e = errorShown();
				if (e != null)
					e.dispose();
				dlg[0].dispose();
			});
		}
	}
}
