package evralio.vsl.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.ui.callslist.ComponentCallsJournal;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.directories.ComponentDirectories;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.model.CallTrayPopModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The session as the Application runs it: its login window's result opens the myPortal main
 * window; an incoming call pops up and is answered from the pop-up; a new day opens a new log;
 * the docked layout and tab of a previous session are restored and saved again at log off; the
 * operator then logs in as myAttendant.
 */
public class ApplicationTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("app_session_test").inNewHome();
	private static final String LAYOUT = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
			+ "<PerspectiveModel currentPerspectiveId=\"PerspectiveManager.EMPTY_PERSPECTIVE\" defaultPerspectiveId=\"PerspectiveManager.EMPTY_PERSPECTIVE\">"
			+ "<Perspective id=\"PerspectiveManager.EMPTY_PERSPECTIVE\" name=\"PerspectiveManager.EMPTY_PERSPECTIVE\"><Layout><DockingPortNode>"
			+ "<DockableNode dockableId=\"evralio.vsl.ui.myportal.directories.ComponentDirectories\"/>"
			+ "<DockableNode dockableId=\"evralio.vsl.ui.callslist.ComponentCallsJournal\"/>"
			+ "<DockableNode dockableId=\"evralio.vsl.ui.myportal.voicemail.ComponentVoiceMail\"/>"
			+ "<DockableNode dockableId=\"evralio.vsl.ui.myportal.fax.ComponentFax\"/>"
			+ "</DockingPortNode></Layout></Perspective></PerspectiveModel>";

	@BeforeClass
	public static void start() throws Exception {
		Files.write(new File(fixture.getHome(), "myPortal.ini").toPath(), "server=127.0.0.1\nusername=anna\nmyPortalSelectedTab=0\n".getBytes(StandardCharsets.UTF_8));
		// the layout a previous session saved: the directories docked first
		Files.write(new File(fixture.getHome(), "myPortal.layout").toPath(), LAYOUT.getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stop() throws Exception {
		CoreFixture.setApplication(null);
	}

	/** What the login window's login does, on the stand-in's free port instead of the client's fixed one. */
	static MainWindow login(CoreFixture fixture, Application a, String user, String password, int loginType) throws Exception {
		a.getClientSettings().setString("username", user);
		a.getClientSettings().setInt("logintype", loginType);
		Controller.getInstance().startEngine(user, password, "", "127.0.0.1", fixture.getPort(), loginType, "test", new J2SEImageConveter(), a);
		for (int i = 0; i < 300 && (a.getMainWindow() == null || !a.getMainWindow().isVisible()); i++)
			Thread.sleep(100);
		Thread.sleep(1000);
		return a.getMainWindow();
	}

	private static JTabbedPane tabs(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTabbedPane)
				return (JTabbedPane) child;
			if (child instanceof Container) {
				JTabbedPane found = tabs((Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void sessionsFromLoginToLogOff() throws Exception {
		Application a = new Application();
		CoreFixture.setApplication(a);
		SwingUtilities.invokeAndWait(a::startApp);
		MyPortalMainWindow first = (MyPortalMainWindow) login(fixture, a, "anna", "2580", 0);
		assertTrue(first.isVisible());

		// an incoming call pops up; its first button answers it
		fixture.getServer().runCommand("call 0301234567 100");
		CallTrayPopModel pop = null;
		for (int i = 0; i < 100 && pop == null; i++) {
			Thread.sleep(100);
			for (ITraypopModel m : first.getTrayPopManager().getTraypops(CallTrayPopModel.class))
				pop = (CallTrayPopModel) m;
		}
		assertNotNull(pop);
		final CallEntry call = pop.getEntry();
		pop.getButtons().get(0).getActionCallBack().actionPerformed(new ActionEvent(this, 0, ""));
		for (int i = 0; i < 100 && call.getCallState() != 2; i++)
			Thread.sleep(100);
		assertEquals(2, call.getCallState());
		Controller.getInstance().getCallManager().releaseCall(call.getConnectionID());

		// the day changes (the Controller's timer tells): a new log, the journal read again
		ILoggingSystem log = Controller.getInstance().getLogger();
		a.dateShifted(new Date(System.currentTimeMillis() - 86400000L), new Date());
		assertTrue(log != Controller.getInstance().getLogger());

		// the saved layout and tab are restored; log off saves the layout again
		JTabbedPane tabs = tabs(first.getContentPane());
		assertTrue(tabs.getComponent(0) instanceof ComponentDirectories);
		assertTrue(tabs.getSelectedComponent() instanceof ComponentCallsJournal);
		Files.delete(new File(fixture.getHome(), "myPortal.layout").toPath());
		a.logOffApp();
		String saved = new String(Files.readAllBytes(new File(fixture.getHome(), "myPortal.layout").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.indexOf("ComponentDirectories") < saved.indexOf("ComponentCallsJournal"));

		// logged off, the login window is back; the operator logs in as myAttendant
		MainWindow attendant = login(fixture, a, "clara", "1470", 3);
		assertTrue(attendant instanceof MyAttendantMainWindow && attendant.isVisible());
		a.logOffApp();
	}
}
