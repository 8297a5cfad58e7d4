/*
 * Tests the menu shown on a search result and the pop-up search, both of which need a running
 * Application. The first test sets a private settings object on a new Application by reflection so
 * that the menu offers its notify item for an internal contact. The second test adds a
 * dynamic-proxy search provider that blocks until a latch is released, and checks that a second
 * round of typing on the event thread ends while the first search is still blocked. Both tests
 * clear the Application in a finally block, and the second also releases the blocked search and
 * removes its provider there.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.application.ClientSettings;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.ui.popupsearch.PopupSearch;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/** anna's menu on a search result, and her pop-up search. */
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
			// The contact is marked as internal with entry ID "2", so the menu treats it as a
			// colleague.
			ben.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
			ben.setEntryID("2");
			final JCheckBoxMenuItem[] notify = new JCheckBoxMenuItem[1];
			SwingUtilities.invokeAndWait(() -> {
				// Only the menu's direct components are scanned, and the last check box item found
				// is kept.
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

	@Test
	public void typingOnWhileThePopUpSearchStillWaitsForTheServerDoesNotWaitForIt() throws Exception {
		CoreFixture.setApplication(new Application());
		// asked opens when the proxy receives a search, answer lets that search return, and typed
		// opens when the second round of typing has ended.
		final CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1), typed = new CountDownLatch(1);
		// a directory that answers a search only when let
		SearchProvider slow = (SearchProvider) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SearchProvider.class },
				(p, m, a) -> {
					// Only searchContacts blocks, for up to 10 seconds. For the other methods, a
					// boolean return is true only for isAvailableSearch, and everything else
					// returns null.
					if (m.getName().equals("searchContacts")) {
						asked.countDown();
						answer.await(10, TimeUnit.SECONDS);
					}
					return m.getReturnType() == boolean.class ? m.getName().equals("isAvailableSearch") : null;
				});
		// The proxy is appended to the live provider list and removed in the finally block from
		// the last position.
		Vector<SearchProvider> providers = Controller.getInstance().getContactManager().getProviders();
		providers.add(slow);
		try {
			final JTextField[] field = new JTextField[1];
			SwingUtilities.invokeAndWait(() -> {
				// The last JTextField among the pop-up's direct components is taken as the search
				// field.
				for (Component c : PopupSearch.getInstance().getContentPane().getComponents())
					if (c instanceof JTextField) field[0] = (JTextField) c;
				type(field[0], "ann");
			});
			// Waits until the first search has actually reached the blocking provider.
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			// she types on before that search has got its answer
			SwingUtilities.invokeLater(() -> {
				type(field[0], "anna");
				typed.countDown();
			});
			assertTrue(typed.await(3, TimeUnit.SECONDS));
		} finally {
			// Releases the blocked search so that its thread ends before the provider is removed.
			answer.countDown();
			providers.remove(providers.size() - 1);
			CoreFixture.setApplication(null);
		}
	}

	/** The field's key listeners hear the key, as when the hidden pop-up had the focus. */
	private static void type(JTextField field, String text) {
		// The field's own key listeners are called directly with a pressed and a released event
		// around setText, so focus and window visibility play no part.
		for (KeyListener l : field.getKeyListeners())
			l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		field.setText(text);
		for (KeyListener l : field.getKeyListeners())
			l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
	}
}
