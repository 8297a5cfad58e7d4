/*
 * Builds a personal contact with name, company and mobile number, and opens it in the favourites
 * edit panel on the event thread without touching any field. It then checks that getSelectItem
 * hands back that same object with its data unchanged, so just opening the form overwrites
 * nothing.
 */
package evralio.vsl.ui.mini.minifavbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Ben edits a personal contact in the mini favourites form: what he does not touch stays.
 */
public class PersonDirectoryEditPanelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("mini_person_edit_test").as("ben", "3691", 0);

	@Test
	public void contactOpenedForEditingKeepsItsData() throws Exception {
		final ContactItem ci = CoreFixture.newContact();
		ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
		ci.setContactFirstname("Karl");
		ci.setContactSurname("Huber");
		ci.setContactCompany("Huber Bau GmbH");
		ci.setContactPhoneMobile(new PhoneNumber("0891112223", 1));
		final ContactItem[] edited = new ContactItem[1];
		SwingUtilities.invokeAndWait(() -> edited[0] = new PersonDirectoryEditPanel(ci).getSelectItem());
		// assertSame requires the very instance passed in, not an equal copy.
		assertSame(ci, edited[0]);
		assertEquals("Karl", ci.getContactFirstname());
		assertEquals("Huber Bau GmbH", ci.getContactCompany());
		// The number is compared through getDisplayNumber, the form the list shows.
		assertEquals("0891112223", ci.getContactPhoneMobile().getDisplayNumber());
	}
}
