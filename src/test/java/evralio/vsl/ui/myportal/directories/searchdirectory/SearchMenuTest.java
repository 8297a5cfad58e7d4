package evralio.vsl.ui.myportal.directories.searchdirectory;

import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** anna's menu on a search result. */
public class SearchMenuTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("search_menu_test").as("anna", "2580", 0);

	@Test
	public void notifyWhenAvailableIsOfferedForAColleague() throws Exception {
		// the menu reads the running Application's settings; system type 9 shows the notify item
		Application a = new Application();
		Field settings = Application.class.getDeclaredField("settings");
		settings.setAccessible(true);
		ClientSettings cs = new ClientSettings(new File(Files.createTempDirectory("ini").toFile(), "myPortal.ini"));
		cs.setInt("system_type", 9);
		settings.set(a, cs);
		CoreFixture.setApplication(a);
		try {
			ContactItem ben = CoreFixture.newContact();
			ben.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
			ben.setEntryID("2");
			final JCheckBoxMenuItem[] notify = new JCheckBoxMenuItem[1];
			SwingUtilities.invokeAndWait(() -> {
				for (Component c : new SearchMenu(ben, null).getComponents()) {
					if (c instanceof JCheckBoxMenuItem) {
						notify[0] = (JCheckBoxMenuItem) c;
					}
				}
			});
			assertTrue(notify[0].isEnabled());
		} finally {
			CoreFixture.setApplication(null);
		}
	}
}
