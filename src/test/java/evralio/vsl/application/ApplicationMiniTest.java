/*
 * Starts a full Application in a new home with a mini skin and checks which windows appear. Before
 * the class runs, myPortal.ini gets the server, the user name and skin 5, and the user's config
 * row on the database gets the same skin value. The test then starts the app on the event thread,
 * expects a visible MiniLoginWindow, logs in through ApplicationTest.login and expects a visible
 * MiniMainWindow.
 */
package evralio.vsl.application;

import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.CoreFixture;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.login.MiniLoginWindow;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * With a mini skin the Application logs in from the mini login window and opens the mini main
 * window.
 */
public class ApplicationMiniTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("app_mini_test").inNewHome();

	@BeforeClass
	public static void start() throws Exception {
		ClientSettings cs = new ClientSettings(new File(fixture.getHome(), "myPortal.ini"));
		cs.setString("server", "127.0.0.1");
		cs.setString("username", "anna");
		cs.setClientSkin("5");
		// The skin is set on the server side too, so the value the app loads for user 1 after
		// login matches the local one.
		fixture.execute("UPDATE tbluserconfig SET uc_value='5' WHERE uc_user_id=1 AND uc_entry_type=103");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Clears the application registered with the fixture once the class is done.
		CoreFixture.setApplication(null);
	}

	@Test
	public void miniSkinLogsInFromTheMiniLoginWindowToTheMiniWindow() throws Exception {
		Application a = new Application();
		CoreFixture.setApplication(a);
		// invokeAndWait returns only after startApp has run, so the windows exist when the frames
		// are scanned below.
		SwingUtilities.invokeAndWait(a::startApp);
		boolean miniLogin = false;
		for (Frame f : Frame.getFrames())
			miniLogin |= f instanceof MiniLoginWindow && f.isVisible();
		assertTrue(miniLogin);
		// what the mini login panel's login does
		MainWindow mini = ApplicationTest.login(fixture, a, "anna", "2580", 0);
		assertTrue(mini instanceof MiniMainWindow && mini.isVisible());
		// Logs off, so the session started by this test ends with it.
		a.logOffApp();
	}
}
