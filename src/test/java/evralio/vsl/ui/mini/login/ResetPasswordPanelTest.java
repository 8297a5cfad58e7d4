/*
 * Tests the password reset flow at login against the fixture's server and database. Each test
 * first logs in through the fixture, so the login code shows whether a change is required. It then
 * builds the newer reset panel or the older reset dialog on the event thread, fills its password
 * fields, and drives it by calling loginComplete directly with the code a server would answer. The
 * tests share the user's database row, the process-wide Application, the static
 * Versions.newFeatures flag and the Controller engine. The flag is restored and the engine stopped
 * in finally blocks, and several tests set the stored password back by SQL before they start.
 * Swing Timers answer the option panes the dialogs raise.
 */
package evralio.vsl.ui.mini.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.db.IDBConnection;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.tools.PasswordValidater;
import evralio.vsl.ui.login.ResetPasswordDlgLogin;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * dave (password 11, too short) must change his password at login: the mini window's reset panel
 * sends the change and the new password logs in; the login window's old-style reset, and its close
 * button; the rules a new password must pass.
 */
public class ResetPasswordPanelTest {

	/**
	 * No user is logged in by the rule here; each test logs in for itself with the credentials it
	 * needs.
	 */
	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("login_reset_test");

	@BeforeClass
	public static void start() throws Exception {
		// The panel reads the branding from the running Application's settings (set up by main).
		Application a = new Application();
		// getDeclaredField throws NoSuchFieldException if the field is missing, which fails every
		// test of the class in setup.
		Field settings = Application.class.getDeclaredField("settings");
		// setAccessible is needed when the field is not public, so it can be written from outside
		// the class.
		settings.setAccessible(true);
		// The settings point at a file in a brand-new temporary directory, so no settings left by
		// an earlier run are read.
		settings.set(a, new ClientSettings(new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini")));
		CoreFixture.setApplication(a);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Clears the shared Application so later test classes do not inherit this one.
		CoreFixture.setApplication(null);
	}

	/**
	 * Newer panel path: the fixture login answers LOGIN_CHANGE_PASSWORD for the short password,
	 * then the panel gets the old password and both new fields, and loginComplete plays the
	 * server's reply to the panel's own login.
	 */
	@Test
	public void passwordChangedFromTheResetPanelLogsIn() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, fixture.login("dave", "11", 0).code);
		// The panel hands its next login step to this recorder, and the test waits on it below.
		CoreFixture.Recorder next = new CoreFixture.Recorder();
		final ResetPasswordPanel[] panel = new ResetPasswordPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			// getComponent(3) and getComponent(4) are taken to be the two new-password fields, so
			// any change in the order the panel adds its children breaks this test.
			panel[0] = new ResetPasswordPanel("dave", "", "11", "127.0.0.1", false, null, next);
			((JPasswordField) panel[0].getComponent(3)).setText("4826");
			((JPasswordField) panel[0].getComponent(4)).setText("4826");
		});
		// the server's answer to the panel's own login with the old password
		panel[0].loginComplete(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, "", 0);
		// after the change the panel logs in again on the client's fixed port, where no server runs here
		next.await();
		// Ends the session the panel's steps left running, before the fixture logs in again.
		Controller.getInstance().stopEngine();
		// Logging in with 4826 succeeds only if the change reached the database.
		assertEquals(TCPHM550Connection.LOGIN_OK, fixture.login("dave", "4826", 0).code);
		Controller.getInstance().stopEngine();
	}

	/**
	 * Older dialog path with newFeatures switched off: a password stored in the database after the
	 * dialog was filled must survive the dialog's change.
	 */
	@Test
	public void theOldStyleResetKeepsAPasswordChangedMeanwhile() throws Exception {
		// Puts the short password back, since the previous test may have changed it to 4826.
		fixture.execute("UPDATE tblusers SET user_password='11' WHERE user_login='dave'");
		assertEquals(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, fixture.login("dave", "11", 0).code);
		// Versions.newFeatures is static, so its value is saved here and restored in finally for
		// the other tests.
		boolean newFeatures = Versions.newFeatures;
		Versions.newFeatures = false;
		try {
			CoreFixture.Recorder next = new CoreFixture.Recorder();
			final ResetPasswordDlgLogin[] dlg = new ResetPasswordDlgLogin[1];
			SwingUtilities.invokeAndWait(() -> {
				dlg[0] = new ResetPasswordDlgLogin("dave", "11", 0, "", "127.0.0.1", next);
				// old, new and confirmed password, in that order
				for (Component c : dlg[0].getContentPane().getComponents())
					if (c instanceof JPasswordField && ((JPasswordField) c).getPassword().length == 0)
						((JPasswordField) c).setText("4826");
			});
			// his password was set to 5937 elsewhere since he typed 11
			fixture.execute("UPDATE tblusers SET user_password='5937' WHERE user_login='dave'");
			// Plays the server's reply. The assertion below shows that the stored value is still
			// 5937 and was not overwritten with 4826.
			dlg[0].loginComplete(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, "", 0);
			assertEquals("5937", fixture.sql("SELECT user_password FROM tblusers WHERE user_login='dave'"));
			SwingUtilities.invokeAndWait(dlg[0]::dispose);
		} finally {
			Versions.newFeatures = newFeatures;
			Controller.getInstance().stopEngine();
			// Leaves the short password in place for the tests that follow.
			fixture.execute("UPDATE tblusers SET user_password='11' WHERE user_login='dave'");
		}
	}

	/**
	 * Weak new password with the login typed in a different case. The dialog must stay open and
	 * nothing may be saved.
	 */
	@Test
	public void theOldStyleResetStaysShownAfterAWeakNewPassword() throws Exception {
		fixture.execute("UPDATE tblusers SET user_password='11' WHERE user_login='dave'");
		// typed as "Dave": the server logs him in, the reset's own look-up by login finds no row
		assertEquals(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, fixture.login("Dave", "11", 0).code);
		boolean newFeatures = Versions.newFeatures;
		Versions.newFeatures = false;
		// answers OK on the weak password message once it shows
		Timer ok = new Timer(100, e -> {
			// Timer actions run on the event thread even while a modal dialog's loop runs.
			// Component 0 of the content pane is the option pane, as JOptionPane.createDialog lays
			// it out, and setting its value closes that dialog.
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog)
					((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
			}
		});
		// Started before the dialog exists, so the message is answered whenever it appears.
		ok.start();
		try {
			final ResetPasswordDlgLogin[] dlg = new ResetPasswordDlgLogin[1];
			SwingUtilities.invokeAndWait(() -> {
				dlg[0] = new ResetPasswordDlgLogin("Dave", "11", 0, "", "127.0.0.1", new CoreFixture.Recorder());
				for (Component c : dlg[0].getContentPane().getComponents())
					if (c instanceof JPasswordField && ((JPasswordField) c).getPassword().length == 0)
						((JPasswordField) c).setText("1234");
				dlg[0].setVisible(true);
			});
			dlg[0].loginComplete(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, "", 0);
			// isDisplayable stays true only until the dialog is disposed.
			assertTrue("shown again for another try", dlg[0].isDisplayable());
			// The lower-case login finds the row, and it still holds 11, so 1234 was never stored.
			assertEquals("11", fixture.sql("SELECT user_password FROM tblusers WHERE user_login='dave'"));
			SwingUtilities.invokeAndWait(dlg[0]::dispose);
		} finally {
			// Stopped so that it cannot answer dialogs raised by later tests.
			ok.stop();
			Versions.newFeatures = newFeatures;
			Controller.getInstance().stopEngine();
		}
	}

	/**
	 * Closing the older dialog asks whether to quit. Answering No must keep the dialog on screen.
	 */
	@Test
	public void closingTheLoginWindowsResetAndNotQuittingKeepsItShown() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, fixture.login("dave", "11", 0).code);
		// answers No on the quit prompt once it shows
		Timer no = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog)
					((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.NO_OPTION);
			}
		});
		no.start();
		try {
			final ResetPasswordDlgLogin[] dlg = new ResetPasswordDlgLogin[1];
			SwingUtilities.invokeAndWait(() -> {
				dlg[0] = new ResetPasswordDlgLogin("dave", "11", 0, "", "127.0.0.1", new CoreFixture.Recorder());
				dlg[0].setVisible(true);
				// Dispatches the event a title-bar close sends, which makes the dialog raise its
				// quit prompt for the Timer to answer.
				dlg[0].dispatchEvent(new WindowEvent(dlg[0], WindowEvent.WINDOW_CLOSING));
			});
			// The dialog still being visible after the No answer shows that closing was cancelled.
			assertTrue(dlg[0].isVisible());
			SwingUtilities.invokeAndWait(dlg[0]::dispose);
		} finally {
			no.stop();
			Controller.getInstance().stopEngine();
		}
	}

	@Test
	public void aRefusalOfThePanelsOwnLoginReachesTheWindow() throws Exception {
		// A valid login gives the panel a session to work with, so only the code passed to
		// loginComplete decides the outcome.
		assertEquals(TCPHM550Connection.LOGIN_OK, fixture.login("anna", "2580", 0).code);
		try {
			CoreFixture.Recorder next = new CoreFixture.Recorder();
			final ResetPasswordPanel[] panel = new ResetPasswordPanel[1];
			SwingUtilities.invokeAndWait(() -> panel[0] = new ResetPasswordPanel("anna", "", "2580", "127.0.0.1", false, null, next));
			// e.g. the server cannot be reached when the panel logs in again with the old password
			panel[0].loginComplete(TCPHM550Connection.LOGIN_SERVER_OFFLINE, "", 0);
			// The recorder's code must be the offline code, passed on unchanged.
			assertEquals(TCPHM550Connection.LOGIN_SERVER_OFFLINE, next.code);
		} finally {
			Controller.getInstance().stopEngine();
		}
	}

	@Test
	public void weakPasswordsAreRefused() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_OK, fixture.login("anna", "2580", 0).code);
		// Each check below uses the database connection of this session.
		IDBConnection db = Controller.getInstance().getDatabase();
		try {
			// Five digits gives InvalidPasswordLength, while the four-digit values below reach the
			// other rules.
			assertEquals(PasswordValidater.InvalidPasswordLength, PasswordValidater.validatePassword(db, "48261", "anna"));
			// 5553 is refused for its run of one repeated digit.
			assertEquals(PasswordValidater.DigitSequenceFailure, PasswordValidater.validatePassword(db, "5553", "anna"));
			assertEquals(PasswordValidater.IncreasingDigitsFailure, PasswordValidater.validatePassword(db, "1234", "anna"));
			assertEquals(PasswordValidater.DecreasingDigitsFailure, PasswordValidater.validatePassword(db, "9876", "anna"));
			// The same 4826 that passes with the regular login is refused when the second argument
			// is "28", so the result depends on that argument too.
			assertEquals(PasswordValidater.WeakPassword, PasswordValidater.validatePassword(db, "4826", "28"));
			assertEquals(PasswordValidater.PasswordOK, PasswordValidater.validatePassword(db, "4826", "anna"));
		} finally {
			Controller.getInstance().stopEngine();
		}
	}
}
