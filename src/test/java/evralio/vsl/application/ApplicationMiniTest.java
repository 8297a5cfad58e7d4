package evralio.vsl.application;

import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.login.MiniLoginWindow;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With a mini skin the Application logs in from the mini login window and opens the mini main
 * window.
 */
public class ApplicationMiniTest {

	private static final CoreFixture fixture = new CoreFixture("app_mini_test");
	private static String home;
	private static Field app;

	@BeforeClass
	public static void start() throws Exception {
		home = System.getProperty("user.home");
		File newHome = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", newHome.getPath());
		ClientSettings cs = new ClientSettings(new File(newHome, "myPortal.ini"));
		cs.setString("server", "127.0.0.1");
		cs.setString("username", "anna");
		cs.setClientSkin("5");
		fixture.createDatabase();
		fixture.execute("UPDATE tbluserconfig SET uc_value='5' WHERE uc_user_id=1 AND uc_entry_type=103");
		fixture.startServer();
		app = Application.class.getDeclaredField("app");
		app.setAccessible(true);
	}

	@AfterClass
	public static void stop() throws Exception {
		fixture.dropDatabase();
		app.set(null, null);
		System.setProperty("user.home", home);
	}

	@Test
	public void miniSkinLogsInFromTheMiniLoginWindowToTheMiniWindow() throws Exception {
		Application a = new Application();
		app.set(null, a);
		SwingUtilities.invokeAndWait(a::startApp);
		boolean miniLogin = false;
		for (Frame f : Frame.getFrames())
			miniLogin |= f instanceof MiniLoginWindow && f.isVisible();
		assertTrue(miniLogin);
		// what the mini login panel's login does, on the stand-in's free port instead of the client's fixed one
		Controller.getInstance().startEngine("anna", "2580", "", "127.0.0.1", fixture.getPort(), 0, "test", new J2SEImageConveter(), a);
		for (int i = 0; i < 300 && (a.getMainWindow() == null || !a.getMainWindow().isVisible()); i++)
			Thread.sleep(100);
		assertTrue(a.getMainWindow() instanceof MiniMainWindow && a.getMainWindow().isVisible());
		a.logOffApp();
	}
}
