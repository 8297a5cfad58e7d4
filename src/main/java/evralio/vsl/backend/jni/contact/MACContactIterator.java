package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import corny.addressbook.NativeAddressBook;
import corny.addressbook.data.Contact;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.users.IUserManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The contacts of the macOS address book that match a search, read one by one. A text search
 * matches a contact when every word of it is found in the contact's names, company, e-mail or
 * numbers (only the numbers with numberOnly); a search by fields matches when each field holds
 * its value. fullword asks for whole values instead of parts; numbers are compared on their
 * digits. limit (0 = no limit) caps the contacts handed out, timeout (ms, 0 = none) ends the
 * search.
 */
public class MACContactIterator implements ContactCursor {

	private final Iterator<ContactItem> contacts;
	private final String text;
	private final Hashtable<Integer, String> conditions;
	private final boolean fullword;
	private final boolean numberOnly;
	private final int limit;
	private final long deadline;
	private ContactItem nextItem;
	private int delivered = 0;
	private volatile boolean closed = false;

	public MACContactIterator(NativeAddressBook addressBook, String searchText, int scope, boolean fullword, int limit, int timeout,
			ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, boolean numberOnly) {
		this(read(addressBook), searchText, null, fullword, numberOnly, limit, timeout);
	}

	public MACContactIterator(NativeAddressBook addressBook, Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit,
			int timeout, ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager) {
		this(read(addressBook), null, htbConditions, fullword, false, limit, timeout);
	}

	/** The same search over contacts already read, as the Outlook provider keeps them. */
	MACContactIterator(Iterator<ContactItem> contacts, String text, Hashtable<Integer, String> conditions, boolean fullword,
			boolean numberOnly, int limit, int timeout) {
		this.contacts = contacts;
		this.text = text == null ? null : text.trim().toLowerCase();
		this.conditions = conditions;
		this.fullword = fullword;
		this.numberOnly = numberOnly;
		this.limit = limit;
		this.deadline = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
	}

	public synchronized boolean hasNext() {
		if (nextItem != null)
			return true;
		if (closed || (limit > 0 && delivered >= limit))
			return false;
		while (contacts.hasNext()) {
			if (closed || (deadline > 0 && System.currentTimeMillis() > deadline))
				return false;
			ContactItem ci = contacts.next();
			if (matches(ci)) {
				nextItem = ci;
				return true;
			}
		}
		return false;
	}

	public synchronized ContactItem next() {
		if (!hasNext())
			return null;
		ContactItem ci = nextItem;
		nextItem = null;
		delivered++;
		return ci;
	}

	public void close() {
		closed = true;
	}

	/** The address book's contacts, converted as they are read. */
	private static Iterator<ContactItem> read(NativeAddressBook addressBook) {
		final Iterator<Contact> all = addressBook.getEveryone().iterator();
		return new Iterator<ContactItem>() {
			public boolean hasNext() {
				return all.hasNext();
			}

			public ContactItem next() {
				return MACSearchProvider.loadContact(all.next());
			}
		};
	}

	private boolean matches(ContactItem ci) {
		if (conditions != null) {
			for (Map.Entry<Integer, String> c : conditions.entrySet()) {
				String value = c.getValue() == null ? "" : c.getValue().trim().toLowerCase();
				if (value.length() > 0 && !anyMatches(fieldValues(ci, c.getKey()), value, isNumberField(c.getKey())))
					return false;
			}
			return true;
		}
		if (text == null || text.length() == 0)
			return false;
		if (numberOnly)
			return anyMatches(numbers(ci), text, true);
		for (String word : text.split("\\s+")) {
			if (!anyMatches(textValues(ci), word, false) && !anyMatches(numbers(ci), word, true))
				return false;
		}
		return true;
	}

	private boolean anyMatches(String[] values, String wanted, boolean number) {
		if (number)
			wanted = wanted.replaceAll("[^0-9]", "");
		if (wanted.length() == 0)
			return false;
		for (String v : values) {
			if (v == null)
				continue;
			String s = number ? v.replaceAll("[^0-9]", "") : v.toLowerCase();
			if (s.length() > 0 && (fullword ? s.equals(wanted) : s.contains(wanted)))
				return true;
		}
		return false;
	}

	private static String[] textValues(ContactItem ci) {
		return new String[] { ci.getContactFirstname(), ci.getContactSurname(), ci.getContactCompany(), ci.getContactEmail() };
	}

	private static String[] numbers(ContactItem ci) {
		return new String[] { raw(ci.getContactPhoneBusiness(0)), raw(ci.getContactPhoneBusiness(1)), raw(ci.getContactPhoneHome(0)),
				raw(ci.getContactPhoneHome(1)), raw(ci.getContactPhoneMobile()) };
	}

	/** The values of a search field, with the field numbers the other directories use. */
	private static String[] fieldValues(ContactItem ci, int field) {
		switch (field) {
			case 2: return new String[] { ci.getContactFirstname() };
			case 3: return new String[] { ci.getContactSurname() };
			case 4: return new String[] { ci.getContactCompany() };
			case 5: return new String[] { ci.getContactAddress(0) };
			case 10: return new String[] { ci.getContactEmail() };
			case 12: return new String[] { raw(ci.getContactPhoneBusiness(0)) };
			case 13: return new String[] { raw(ci.getContactPhoneBusiness(1)) };
			case 15: return new String[] { raw(ci.getContactPhoneHome(0)) };
			case 16: return new String[] { raw(ci.getContactPhoneHome(1)) };
			case 18: return new String[] { raw(ci.getContactPhoneMobile()) };
			case 24: return new String[] { ci.getXMPPID() };
			case 25: return new String[] { ci.getCity() };
		}
		return new String[0];
	}

	private static boolean isNumberField(int field) {
		return field == 12 || field == 13 || field == 15 || field == 16 || field == 18;
	}

	private static String raw(PhoneNumber n) {
		return n == null ? null : n.getRawNumber();
	}
}
