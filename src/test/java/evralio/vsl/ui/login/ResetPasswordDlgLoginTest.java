package evralio.vsl.ui.login;

import static org.junit.Assert.assertEquals;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** dave (password 11) must change his password at login; the old-style reset of the login window. */
public class ResetPasswordDlgLoginTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("login_resetdlg_test");

	@BeforeClass
	public static void start() throws Exception {
		// the dialog is placed on the running Application's screen (set up by main)
		Application a = new Application();
		Field settings = Application.class.getDeclaredField("settings");
		settings.setAccessible(true);
		settings.set(a, new ClientSettings(new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini")));
		CoreFixture.setApplication(a);
	}

	@AfterClass
	public static void stop() throws Exception {
		CoreFixture.setApplication(null);
	}

	@Test
	public void aPasswordChangedMeanwhileIsNotOverwritten() throws Exception {
		assertEquals(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, fixture.login("dave", "11", 0).code);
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
			dlg[0].loginComplete(TCPHM550Connection.LOGIN_CHANGE_PASSWORD, "", 0);
			assertEquals("5937", fixture.sql("SELECT user_password FROM tblusers WHERE user_login='dave'"));
			SwingUtilities.invokeAndWait(dlg[0]::dispose);
		} finally {
			Versions.newFeatures = newFeatures;
			Controller.getInstance().stopEngine();
		}
	}
}
