package evralio.vsl.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.callslist.ComponentCallsJournal;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session as the Application runs it: its login window's result opens the myPortal main
 * window; log off saves the docked layout and the selected tab, which the next login restores.
 */
public class ApplicationTest {

	private static final CoreFixture fixture = new CoreFixture("app_session_test");
	private static String home;
	private static File newHome;
	private static Field app;

	@BeforeClass
	public static void start() throws Exception {
		home = System.getProperty("user.home");
		newHome = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", newHome.getPath());
		Files.write(new File(newHome, "myPortal.ini").toPath(), "server=127.0.0.1\nusername=anna\n".getBytes(StandardCharsets.UTF_8));
		fixture.createDatabase();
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

	/** What the login window's login does, on the stand-in's free port instead of the client's fixed one. */
	private static MyPortalMainWindow login(Application a) throws Exception {
		Controller.getInstance().startEngine("anna", "2580", "", "127.0.0.1", fixture.getPort(), 0, "test", new J2SEImageConveter(), a);
		for (int i = 0; i < 300 && (a.getMainWindow() == null || !a.getMainWindow().isVisible()); i++)
			Thread.sleep(100);
		Thread.sleep(1000);
		return (MyPortalMainWindow) a.getMainWindow();
	}

	private static JTabbedPane tabs(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTabbedPane) {
				for (Component tab : ((JTabbedPane) child).getComponents())
					if (tab instanceof ComponentCallsJournal)
						return (JTabbedPane) child;
			}
			if (child instanceof Container) {
				JTabbedPane found = tabs((Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void loginOpensTheMainWindowAndLogOffKeepsItsLayout() throws Exception {
		Application a = new Application();
		app.set(null, a);
		SwingUtilities.invokeAndWait(a::startApp);
		MyPortalMainWindow first = login(a);
		assertTrue(first.isVisible());
		final JTabbedPane tabs = tabs(first.getContentPane());
		assertNotNull(tabs);
		SwingUtilities.invokeAndWait(() -> {
			for (Component tab : tabs.getComponents())
				if (tab instanceof ComponentCallsJournal)
					tabs.setSelectedComponent(tab);
		});

		a.logOffApp();
		assertTrue(new File(newHome, "myPortal.layout").exists());
		ClientSettings saved = new ClientSettings(new File(newHome, "myPortal.ini"));
		saved.load();
		assertEquals(0, saved.getInt("myPortalSelectedTab"));

		MyPortalMainWindow second = login(a);
		assertTrue(second != first && second.isVisible());
		assertTrue(tabs(second.getContentPane()).getSelectedComponent() instanceof ComponentCallsJournal);
		a.logOffApp();
	}
}
