/*
 * Opens the operator's company directory window with a real Application and settings. It selects a
 * table row by dispatching a synthetic mouse press and release, then clicks the remove button,
 * found by its caption in the loaded dictionary. One test checks through a second client
 * connection that the server announces the removal. The other removes a freshly inserted row and
 * presses Edit straight away, checking that the row is gone and that nothing throws, since an
 * exception inside invokeAndWait would fail the test. Both tests install and then clear the shared
 * Application.
 */
package evralio.vsl.ui.myattendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.directories.companydirectory.CompanyContactModel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** The operator's company directory window: a contact she removes leaves the other clients' lists too. */
public class CompanyDirectoryListDialogTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("attcompany_list_test").as("clara", "1470", 3);

	/**
	 * When text is non-null, a component of the right type is cast to SFGButton to read its
	 * caption, so text is passed only with SFGButton as the type. With null text the first
	 * component of the type matches. Children are searched depth-first.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component ch : c.getComponents()) {
			if (type.isInstance(ch) && (text == null || text.equals(((SFGButton) ch).getText())))
				return type.cast(ch);
			T t = ch instanceof Container ? find((Container) ch, type, text) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	@Test
	public void removedContactIsAnnouncedToTheOtherClients() throws Exception {
		// MouseEvent loaded before a window shows: loading it on the event thread while the X11
		// toolkit thread waits for it deadlocks the JDK
		MouseEvent.getMouseModifiersText(0);
		// The skin and language are set before any window is built.
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United States)"), 0);
		// the window and its table read the running Application (set up by main) and its settings
		Application a = new Application();
		Field settings = Application.class.getDeclaredField("settings");
		settings.setAccessible(true);
		// Same reflective settings setup as in the other UI tests: a settings file in a new
		// temporary directory.
		settings.set(a, new ClientSettings(new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini")));
		CoreFixture.setApplication(a);
		// The listener runs on the second connection's thread. The blocking queue hands its events
		// to the test thread, which waits on it with poll.
		final BlockingQueue<String> told = new LinkedBlockingQueue<String>();
		// A second client, logged in as another user, that should hear about the removal.
		TCPHM550Connection ben = fixture.connect("ben", "3691");
		ben.addListener(new DirectoryAdapter() {
			public void OnEvent_DirectoryUpdated(long source, String id) {
				// Each update is stored as source and id joined by a colon.
				told.add(source + ":" + id);
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			CompanyDirectoryListDialog dlg = new CompanyDirectoryListDialog();
			dlg.setVisible(true);
			CustomTable tbl = find(dlg.getContentPane(), CustomTable.class, null);
			// the operator clicks Tomas Novak (customer 3, the third sample row), then Remove
			Rectangle r = tbl.getCellRect(2, 0, true);
			// Press followed by release selects the row the way a real click does.
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				tbl.dispatchEvent(new MouseEvent(tbl, id, 0, MouseEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			// The caption is looked up through the dictionary, so the button is found whatever
			// language is loaded.
			find(dlg.getContentPane(), SFGButton.class, Controller.getInstance().getDictionary().getPhrase("generic_remove")).doClick();
			dlg.dispose();
		});
		// The query returning null means the customer row no longer exists.
		assertNull(fixture.sql("SELECT customer_id FROM tblcustomers WHERE customer_id=3"));
		// Expects source 2 and id 3. poll waits up to 10 seconds and returns null on timeout,
		// which fails the assertion.
		assertEquals("2:3", told.poll(10, TimeUnit.SECONDS));
		ben.disconnect();
		CoreFixture.setApplication(null);
	}

	@Test
	public void editAfterARemoveOpensNothing() throws Exception {
		// Same class preload as in the first test.
		MouseEvent.getMouseModifiersText(0);
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United States)"), 0);
		Application a = new Application();
		Field settings = Application.class.getDeclaredField("settings");
		settings.setAccessible(true);
		settings.set(a, new ClientSettings(new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini")));
		CoreFixture.setApplication(a);
		// RETURNING yields the new row's id, so the test does not depend on the sample rows.
		String id = fixture.sql("INSERT INTO tblcustomers (customer_surname) VALUES ('Brandt') RETURNING customer_id");
		SwingUtilities.invokeAndWait(() -> {
			CompanyDirectoryListDialog dlg = new CompanyDirectoryListDialog();
			dlg.setVisible(true);
			CustomTable tbl = find(dlg.getContentPane(), CustomTable.class, null);
			// The loop has no upper bound, so it relies on the new row being in the model.
			int row = 0;
			while (!id.equals(((CompanyContactModel) tbl.getModel()).getRow(row).getEntryID()))
				row++;
			// the operator removes Brandt; the list reloads with no row selected and she presses Edit
			Rectangle r = tbl.getCellRect(row, 0, true);
			for (int type : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				tbl.dispatchEvent(new MouseEvent(tbl, type, 0, MouseEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			find(dlg.getContentPane(), SFGButton.class, Controller.getInstance().getDictionary().getPhrase("generic_remove")).doClick();
			// Edit is pressed right after Remove in the same event-thread task, while no row is
			// selected after the reload.
			find(dlg.getContentPane(), SFGButton.class, Controller.getInstance().getDictionary().getPhrase("generic_edit")).doClick();
			dlg.dispose();
		});
		assertNull(fixture.sql("SELECT customer_id FROM tblcustomers WHERE customer_id=" + id));
		CoreFixture.setApplication(null);
	}
}
