/*
 * Checks ContactManager's searches and lookups across three directories that appear as sources 0
 * (users), 1 (personal) and 2 (company), as well as saving, updating and deleting entries and the
 * notices sent to listeners. One logged-in session from the class rule serves all tests, and they
 * read and change the same sample database. Searches return a SearchContactIterator. names() and
 * sources() drain it into "source:full name" strings or a sorted set of sources, so a whole result
 * fits one assertion. listen() subscribes a listener that passes update and remove notices into
 * queues the tests poll.
 */
package evralio.vsl.backend.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The directories behind the ContactManager, logged in as anna (user 1) on the stand-in with the
 * sample data: users Anna Berger, Ben Wolf, Clara Stein, Dave Kern; company Karl Huber, Eva Lang,
 * Tomas Novak; anna's personal contacts Lisa Meier and Jonas Fischer (Mia Schulz is ben's).
 */
public class ContactManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("dirs_contacts_test").as("anna", "2580", 0);

	/**
	 * Fetched from the Controller on each use.
	 */
	private static ContactManager cm() {
		return Controller.getInstance().getContactManager();
	}

	private static List<String> names(SearchContactIterator it) {
		List<String> r = new ArrayList<String>();
		while (it.hasNext()) {
			ContactItem ci = it.next();
			// The source number goes in front of each name so that equal names from two
			// directories stay distinct.
			r.add(ci.getContactSource() + ":" + ci.getContactFullName().trim());
		}
		// Closing after draining ends the search; limitAndCloseEndTheSearch checks that a closed
		// iterator reports no more items.
		it.close();
		return r;
	}

	@Test
	public void searchRunsAcrossInternalPersonalAndCompany() {
		// "er" is in Anna Berger (user), Karl Huber (company), Lisa Meier (personal) and others.
		List<String> all = names(cm().searchServerContact("er", -1, false, 0, 0, false));
		assertTrue(all.toString(), all.contains("0:Anna Berger"));
		assertTrue(all.toString(), all.contains("1:Lisa Meier"));
		assertTrue(all.toString(), all.contains("2:Karl Huber"));
		// A personal contact that belongs to another user must not appear in this user's search.
		assertTrue("another user's personal contact stays hidden", !all.contains("1:Mia Schulz"));
		// the users come first, as the providers are asked in order
		assertTrue(all.toString(), all.get(0).startsWith("0:"));
	}

	@Test
	public void scopeBitsChooseTheDirectories() {
		// The scope is a bit mask: 1 selects users, 4 the company directory, and 2, 16 and 64
		// together the personal directory. 87 is 64+16+4+2+1, so it covers all three sources.
		assertEquals("[0]", sources(cm().searchServerContact("e", 1, false, 0, 0, false)));
		assertEquals("[1]", sources(cm().searchServerContact("e", 2 + 16 + 64, false, 0, 0, false)));
		assertEquals("[2]", sources(cm().searchServerContact("e", 4, false, 0, 0, false)));
		assertEquals("[0, 1, 2]", sources(cm().searchServerContact("e", 87, false, 0, 0, false)));
	}

	private static String sources(SearchContactIterator it) {
		// A TreeSet sorts the values and drops duplicates, so the result depends only on which
		// sources appeared.
		java.util.TreeSet<Integer> r = new java.util.TreeSet<Integer>();
		while (it.hasNext())
			r.add(it.next().getContactSource());
		return r.toString();
	}

	@Test
	public void numbersAreComparedOnTheirDigits() {
		// The spaces and hyphen in the query are ignored, so "0172 222-3334" is matched on its
		// digits 01722223334.
		assertEquals("[1:Lisa Meier]", names(cm().searchServerContact("0172 222-3334", -1, false, 0, 0, true)).toString());
		// The same kind of lookup with the fourth argument true finds only the user entry for 101.
		assertEquals("[0:Ben Wolf]", names(cm().searchServerContact("101", -1, true, 0, 0, true)).toString());
	}

	@Test
	public void advancedFieldsMapToEachDirectory() {
		Hashtable<Integer, String> fields = new Hashtable<Integer, String>();
		fields.put(3, "lang");
		fields.put(25, "Berlin");
		// Fields are keyed by number, and these two together select a single company entry.
		assertEquals("[2:Eva Lang]", names(cm().searchServerContact(fields, -1, false, 0, 0)).toString());
		// the company directory has no extension column, so an extension matches users only
		Hashtable<Integer, String> ext = new Hashtable<Integer, String>();
		ext.put(9, "100");
		// An extension of 100 matches a single user entry.
		assertEquals("[0:Anna Berger]", names(cm().searchServerContact(ext, -1, false, 0, 0)).toString());
	}

	@Test
	public void limitAndCloseEndTheSearch() {
		// A limit of 2 caps the result at two entries, although more contacts contain "e".
		assertEquals(2, names(cm().searchServerContact("e", -1, false, 2, 0, false)).size());
		SearchContactIterator it = cm().searchServerContact("e", -1, false, 0, 0, false);
		it.close();
		// Closing before reading ends the search, so hasNext is false at once.
		assertTrue(!it.hasNext());
	}

	@Test
	public void contactsAreFoundBySourceAndId() {
		ContactItem karl = cm().getContactItem(ContactItem.ContactSources.SOURCE_EXTERNAL, "1");
		assertEquals("Huber Bau GmbH", karl.getContactCompany());
		// A company entry loads with its company name and business numbers; index 0 is the first
		// business number.
		assertEquals("0891112223", karl.getContactPhoneBusiness(0).getRawNumber());
		assertEquals("Ben Wolf", cm().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, "2").getContactFullName());
		// Personal id 3 belongs to another user, so this user's lookup returns null; an unknown
		// source returns null as well.
		assertNull("ben's personal contact", cm().getContactItem(ContactItem.ContactSources.SOURCE_PERSONAL, "3"));
		assertNull(cm().getContactItem(ContactItem.ContactSources.SOURCE_UNKNOWN, "1"));
	}

	@Test
	public void phoneLookupAnswersWithTheContactOrNull() throws Exception {
		// The capacity of two holds one answer per lookup. The callback may run on another thread,
		// so the test polls with a timeout.
		final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<Object[]>(2);
		AsynSearchable cb = new AsynSearchable() {
			public void searchFound(Object key, String searchData, ContactItem ci) {
				// A null contact is stored as "none", because the array carries a name.
				answers.add(new Object[] {key, ci == null ? "none" : ci.getContactFullName()});
			}
		};
		cm().findContactByPhoneAsyn("0304445556", "k1", cb);
		Object[] a = answers.poll(10, TimeUnit.SECONDS);
		// The key passed in comes back unchanged, which lets a caller match answers to requests.
		assertEquals("k1", a[0]);
		assertEquals("Eva Lang", a[1]);
		cm().findContactByPhoneAsyn("0999", "k2", cb);
		assertEquals("none", answers.poll(10, TimeUnit.SECONDS)[1]);
	}

	/** Hands over the contacts the manager announces updated, and the removed ones as "source:id". */
	private static void listen(final BlockingQueue<ContactItem> updated, final BlockingQueue<String> removed) {
		// Only contactUpdated and contactRemoved are passed on; removals arrive as "source:id"
		// strings.
		cm().subscribe(new IContactListener() {
			public void contactAdded(ContactItem ci) {
			}

			public void contactUpdated(ContactItem ci) {
				updated.add(ci);
			}

			public void contactRemoved(int source, String id) {
				removed.add(source + ":" + id);
			}

			public void contactImageLoaded(ContactItem ci) {
			}
		});
	}

	@Test
	public void companyEditIsStoredAndAnnouncedToTheListeners() throws Exception {
		final BlockingQueue<ContactItem> updated = new LinkedBlockingQueue<ContactItem>();
		listen(updated, new LinkedBlockingQueue<String>());
		ContactItem tomas = cm().getContactItem(ContactItem.ContactSources.SOURCE_EXTERNAL, "3");
		tomas.setContactPhoneMobile(new PhoneNumber("01605554400"));
		// saveToExternal writes the company row; sendUpdateNotice then asks the server to announce
		// the change, and the listener receives the contact from that round trip.
		tomas.saveToExternal();
		cm().sendUpdateNotice(tomas);
		ContactItem seen = updated.poll(10, TimeUnit.SECONDS);
		assertNotNull("DirectoryUpdated came back from the server", seen);
		assertEquals("3", seen.getEntryID());
		assertEquals("01605554400", seen.getContactPhoneMobile().getRawNumber());
		// The database check confirms the stored value separately from the notice.
		assertEquals("01605554400", fixture.sql("SELECT customer_mobile FROM tblcustomers WHERE customer_id=3"));
	}

	@Test
	public void aNewCompanyEntryIsFoundAndADeletedOneReportedRemoved() throws Exception {
		final BlockingQueue<String> removed = new LinkedBlockingQueue<String>();
		listen(new LinkedBlockingQueue<ContactItem>(), removed);
		ContactItem ci = CoreFixture.newContact();
		ci.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
		ci.setContactFirstname("Pia");
		ci.setContactSurname("Quast");
		ci.saveToExternal();
		// The lower-case query finds "Quast", so the search ignores case.
		assertEquals("[2:Pia Quast]", names(cm().searchServerContact("quast", -1, false, 0, 0, false)).toString());

		// The row is deleted directly with SQL, so the following notice finds no entry and is
		// reported as the removal "2:id".
		Controller.getInstance().getDatabase().execute("DELETE FROM tblcustomers WHERE customer_id=" + ci.getEntryID());
		ci.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
		cm().sendUpdateNotice(ci);
		assertEquals("2:" + ci.getEntryID(), removed.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void aPersonalContactSavedToTheCompanyDirectoryTwiceIsStoredOnce() throws Exception {
		ContactItem ci = CoreFixture.newContact();
		ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
		// The contact starts as personal id 1. After the first saveToExternal its entry id is the
		// company row's id, so the second save updates that row and the count stays at one.
		ci.setEntryID("1");
		ci.setContactSurname("Rauch");
		ci.saveToExternal();
		ci.setContactCompany("Rauch KG");
		ci.saveToExternal();
		assertEquals("1", fixture.sql("SELECT count(*) FROM tblcustomers WHERE customer_surname='Rauch'"));
		assertEquals("Rauch KG", fixture.sql("SELECT customer_company FROM tblcustomers WHERE customer_id=" + ci.getEntryID()));
	}

	@Test
	public void personalContactAddEditDelete() throws Exception {
		ContactItem ci = CoreFixture.newContact();
		ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
		ci.setContactFirstname("Olga");
		ci.setContactSurname("O'Neill");
		ci.setContactPhoneMobile(new PhoneNumber("0175 1112223"));
		// writeToDatabase returns true on insert and gives the contact the entry id used by the
		// lookups below.
		assertTrue("inserted", ci.writeToDatabase());
		// The apostrophe in the name must survive both the insert and the search.
		assertEquals("[1:Olga O'Neill]", names(cm().searchServerContact("o'neill", -1, false, 0, 0, false)).toString());

		ci.setContactCompany("Neill GmbH");
		ci.writeToDatabase();
		// A second writeToDatabase updates the same entry, which is read back with the new
		// company.
		assertEquals("Neill GmbH", cm().getContactItem(ContactItem.ContactSources.SOURCE_PERSONAL, ci.getEntryID()).getContactCompany());

		// The row is deleted for the owner's user id 1, and getContactItem then returns null, so
		// the lookup reads the stored data rather than an earlier copy.
		Controller.getInstance().getDatabase().execute("DELETE FROM tblpersonaldirectory WHERE contact_id=" + ci.getEntryID()
				+ " AND contact_user_id=1");
		assertNull(cm().getContactItem(ContactItem.ContactSources.SOURCE_PERSONAL, ci.getEntryID()));
	}

	@Test
	public void reloadFillsAPartlyKnownContact() {
		ContactItem partial = CoreFixture.newContact();
		partial.setContactSource(ContactItem.ContactSources.SOURCE_EXTERNAL);
		partial.setEntryID("2");
		// reloadContact fills the given object in place from the company directory, setting
		// isFullyLoaded and the e-mail address.
		cm().reloadContact(partial);
		assertTrue(partial.isFullyLoaded());
		assertEquals("eva@example.com", partial.getContactEmail());
	}
}
