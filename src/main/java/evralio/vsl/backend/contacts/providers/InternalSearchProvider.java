/*
 * Searches the users listed by the user manager and its system directory entries in memory. On
 * each search, candidates turns every user and entry in scope into a new contact, and the matches
 * methods filter them. Those methods compare fields as text or as digits, much like the database
 * directories do. The hits go back in a ListCursor. An id lookup asks the user manager directly.
 * The asynchronous finds run a search limited to one result on a thread of their own, through
 * DatabaseSearchProvider.findFirstAsyn.
 */
package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The internal directory: the listed users of the user manager (contact source 0, scope bit 1)
 * and the system directory entries (contact source 32, scope bit 512). Both are already held in
 * memory, so they are searched there, with the same matching rules as the database directories.
 */
public class InternalSearchProvider implements SearchProvider {

	/**
	 * Set only through setContext; logger and conn are only handed on to each contact built here.
	 */
	private ILoggingSystem logger;
	private IHM550Connection conn;
	private IUserManager userManager;
	private IContactManager contactManager;

	public InternalSearchProvider(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager) {
		setContext(logger, conn, userManager, contactManager, null);
	}

	/** Nothing to prepare: the user manager already holds the users. */
	public void init() {
	}

	public void setContext(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, IDictionary dictionary) {
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;
	}

	/** The users are loaded by the user manager, which reports them itself. */
	public void startLoadContacts() {
	}

	/** No background load runs (see startLoadContacts). */
	public void stopLoadContacts() {
	}

	/**
	 * Both availability checks depend only on the user manager being set, since no database is
	 * read.
	 */
	public boolean isAvailableSearch() {
		return userManager != null;
	}

	public boolean isAvailableLookup() {
		return userManager != null;
	}

	/**
	 * Type 0 means any source. Otherwise bit 1 selects users and bit 512 system entries: type 4
	 * gives false, and the searches then return null, while 516 gives true.
	 */
	public boolean acceptsContactSource(int type) {
		return type == 0 || (type & 1) == 1 || (type & 512) == 512;
	}

	/**
	 * src 0 asks for a user (id = user id), src 32 for a system entry (id = entry id).
	 */
	public ContactItem getContactById(int src, String id) {
		// A source other than internal or system falls through to null.
		if (id == null)
			return null;
		if (src == ContactItem.ContactSources.SOURCE_INTERNAL) {
			UserItem ui;
			try {
				// The id is trimmed and parsed, and an id that is not a number, such as "abc",
				// gives null instead of an exception.
				ui = userManager.getUser(Long.parseLong(id.trim()));
			} catch (NumberFormatException ex) {
				return null;
			}
			return ui == null ? null : fromUser(ui);
		}
		// Entry ids are compared as strings without trimming, so " 7" finds nothing even where "7"
		// does.
		if (src == ContactItem.ContactSources.SOURCE_SYSTEM && userManager.getSystemEntries() != null) {
			for (SystemDirectoryEntry se : userManager.getSystemEntries()) {
				if (id.equals(String.valueOf(se.getId())))
					return fromSystemEntry(se);
			}
		}
		return null;
	}

	public ContactItem fromUser(UserItem ui) {
		ContactItem ci = new ContactItem("SourceID=0,ObjectID='" + ui.getUserID() + "'", logger, conn, userManager);
		ci.setContactSource(ContactItem.ContactSources.SOURCE_INTERNAL);
		ci.setEntryID(Long.toString(ui.getUserID()));
		ci.loadFromUser(ui);
		ci.setFullyLoaded(true);
		return ci;
	}

	private ContactItem fromSystemEntry(SystemDirectoryEntry se) {
		ContactItem ci = new ContactItem("SourceID=32,ObjectID='" + se.getId() + "'", logger, conn, userManager);
		ci.setContactSource(ContactItem.ContactSources.SOURCE_SYSTEM);
		ci.setEntryID(String.valueOf(se.getId()));
		// Empty parts of the entry become "", so later lowercasing and matching never meet null.
		ci.setContactFirstname(se.getFirstname() == null ? "" : se.getFirstname());
		ci.setContactSurname(se.getLastname() == null ? "" : se.getLastname());
		ci.setContactCompany(se.getSitename() == null ? "" : se.getSitename());
		ci.setContactPhoneExtension(new PhoneNumber(se.getExtension() == null ? "" : se.getExtension()));
		ci.setFullyLoaded(true);
		return ci;
	}

	/**
	 * Users first (scope bit 1), then system entries (bit 512).
	 */
	private Vector<ContactItem> candidates(int scope) {
		Vector<ContactItem> result = new Vector<ContactItem>();
		// Scope 0 takes both kinds, users first. Every call builds a new contact for each
		// candidate, so the cost grows with the directory size.
		if (scope == 0 || (scope & 1) == 1) {
			Vector<UserItem> users = userManager.getListedUserList();
			if (users != null) {
				for (int i = 0; i < users.size(); i++)
					result.add(fromUser(users.get(i)));
			}
		}
		if (scope == 0 || (scope & 512) == 512) {
			Vector<SystemDirectoryEntry> entries = userManager.getSystemEntries();
			if (entries != null) {
				for (int i = 0; i < entries.size(); i++)
					result.add(fromSystemEntry(entries.get(i)));
			}
		}
		return result;
	}

	public ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit, int timeout) {
		// Null conditions give null, not an empty cursor. A table whose values are all blank
		// matches every candidate, up to the limit.
		if (!acceptsContactSource(scope) || htbConditions == null)
			return null;
		Vector<ContactItem> found = new Vector<ContactItem>();
		for (ContactItem ci : candidates(scope)) {
			if (matches(ci, htbConditions, fullword)) {
				found.add(ci);
				// A limit of 0 or below means no limit. Otherwise the scan stops as soon as that
				// many contacts are found.
				if (limit > 0 && found.size() >= limit)
					break;
			}
		}
		return new ListCursor(found);
	}

	public ContactCursor searchContacts(String strCondition, int scope, boolean fullword, int limit, int timeout, boolean numberOnly) {
		// Blank text gives null. The text is trimmed here, and matches splits it into words.
		if (!acceptsContactSource(scope) || strCondition == null || strCondition.trim().length() == 0)
			return null;
		Vector<ContactItem> found = new Vector<ContactItem>();
		for (ContactItem ci : candidates(scope)) {
			if (matches(ci, strCondition.trim(), fullword, numberOnly)) {
				found.add(ci);
				if (limit > 0 && found.size() >= limit)
					break;
			}
		}
		return new ListCursor(found);
	}

	public Thread findContactAsyn(final String searchText, final Object key, final AsynSearchable callback, final boolean numberOnly) {
		// fullword is tied to numberOnly: a number lookup needs all digits equal, while a name
		// lookup matches part of a value.
		return DatabaseSearchProvider.findFirstAsyn(() -> searchContacts(searchText, 0, numberOnly, 1, 0, numberOnly), key, () -> searchText, callback);
	}

	public Thread findContactAsyn(final Hashtable<Integer, String> htbConditions, final Object key, final AsynSearchable callback) {
		// searchData is whichever value the hashtable lists first, not the value of any particular
		// field.
		return DatabaseSearchProvider.findFirstAsyn(() -> searchContacts(htbConditions, 0, true, 1, 0), key,
				() -> htbConditions.isEmpty() ? "" : htbConditions.values().iterator().next(), callback);
	}

	/** Holds nothing of its own. */
	public void dispose() {
	}

	/**
	 * The text values of a contact for the field numbers of a condition table (see
	 * SearchProvider); null for a field the contact has no value for.
	 */
	static String[] fieldValues(ContactItem ci, int field) {
		// Field 5 covers three address lines, post code, state and country, and field 20 covers
		// both faxes. An unlisted field gives null, which makes a condition match fail.
		switch (field) {
			case 1: return new String[] {ci.getContactTitle()};
			case 2: return new String[] {ci.getContactFirstname()};
			case 3: return new String[] {ci.getContactSurname()};
			case 4: return new String[] {ci.getContactCompany()};
			case 5: return new String[] {ci.getContactAddress(0), ci.getContactAddress(1), ci.getContactAddress(2), ci.getContactPostCode(), ci.getContactState(), ci.getContactCountry()};
			case 9: return numbers(ci.getContactPhoneExtension());
			case 10: return new String[] {ci.getContactEmail()};
			case 12: return numbers(ci.getContactPhoneBusiness(0));
			case 13: return numbers(ci.getContactPhoneBusiness(1));
			case 14: return numbers(ci.getContactPhoneCompany());
			case 15: return numbers(ci.getContactPhoneHome(0));
			case 16: return numbers(ci.getContactPhoneHome(1));
			case 18: return numbers(ci.getContactPhoneMobile());
			case 20: return numbers(ci.getContactPhoneOfficeFax(), ci.getContactPhoneHomeFax());
			case 24: return new String[] {ci.getXMPPID()};
			case 25: return new String[] {ci.getCity()};
		}
		return null;
	}

	/**
	 * A missing number becomes "". The display form is kept, and anyMatches strips it to digits
	 * where needed.
	 */
	private static String[] numbers(PhoneNumber... numbers) {
		String[] r = new String[numbers.length];
		for (int i = 0; i < numbers.length; i++)
			r[i] = numbers[i] == null ? "" : numbers[i].getDisplayNumber();
		return r;
	}

	/**
	 * Every non-blank condition must hold, and each may be met by any value of its field. For
	 * field 18 with "+49 (171) 23", the digits "4917123" are compared, because the field is a
	 * number field and the value has a digit. Otherwise the condition is compared as text.
	 */
	static boolean matches(ContactItem ci, Hashtable<Integer, String> conditions, boolean fullword) {
		Enumeration<Integer> keys = conditions.keys();
		while (keys.hasMoreElements()) {
			Integer field = keys.nextElement();
			String value = conditions.get(field);
			if (value == null || value.trim().length() == 0)
				continue;
			String[] values = fieldValues(ci, field);
			// A field the contact has no values for rejects the contact, as the database
			// directories find no rows for it.
			if (values == null || !anyMatches(values, value.trim(), fullword,
					DatabaseSearchProvider.isNumberField(field) && DatabaseSearchProvider.isNumber(value)))
				return false;
		}
		return true;
	}

	static boolean matches(ContactItem ci, String text, boolean fullword, boolean numberOnly) {
		// Assistant and pager numbers are searched here even though no condition field covers
		// them.
		String[] numberValues = concat(fieldValues(ci, 9), fieldValues(ci, 12), fieldValues(ci, 13), fieldValues(ci, 14), fieldValues(ci, 15),
				fieldValues(ci, 16), fieldValues(ci, 18), fieldValues(ci, 20), numbers(ci.getContactPhoneAssistant(), ci.getContactPhonePager()));
		// In a number-only search the whole text is a single number, which may be found in any
		// phone field.
		if (numberOnly)
			return anyMatches(numberValues, text, fullword, true);
		String[] all = concat(new String[] {ci.getContactFirstname(), ci.getContactSurname(), ci.getContactCompany(), ci.getContactEmail(),
				ci.getCity(), ci.getXMPPID()}, numberValues);
		// Each word must be found in some value, but words are compared as text. So "ann 555"
		// finds Ann with 555-1234, while "5551234" does not match that number.
		for (String word : text.split("\\s+")) {
			if (!anyMatches(all, word, fullword, false))
				return false;
		}
		return true;
	}

	private static boolean anyMatches(String[] values, String wanted, boolean fullword, boolean number) {
		// In a number comparison both sides are reduced to digits; in a text comparison both are
		// lowercased.
		String w = number ? wanted.replaceAll("[^0-9]", "") : wanted.toLowerCase();
		for (String v : values) {
			if (v == null)
				continue;
			String have = number ? v.replaceAll("[^0-9]", "") : v.toLowerCase();
			// A whole-word search needs equality. Otherwise the value must be non-empty and
			// contain the wanted text, so "lee" finds "Ashlee".
			if (fullword ? have.equals(w) : (have.length() > 0 && have.contains(w)))
				return true;
		}
		return false;
	}

	/**
	 * Every part passed in is non-null, because fieldValues returns an array for each field that
	 * matches asks for.
	 */
	private static String[] concat(String[]... parts) {
		Vector<String> r = new Vector<String>();
		for (String[] p : parts)
			for (String s : p)
				r.add(s);
		return r.toArray(new String[0]);
	}

	/**
	 * A search result already in memory.
	 */
	private static class ListCursor implements ContactCursor {
		private final Vector<ContactItem> items;
		private int pos = 0;
		/**
		 * close() may come from another thread; volatile lets hasNext see it at once.
		 */
		private volatile boolean closed = false;

		ListCursor(Vector<ContactItem> items) {
			this.items = items;
		}

		public boolean hasNext() {
			return !closed && pos < items.size();
		}

		public ContactItem next() {
			// Once the list is used up or closed, null is returned instead of an exception.
			return hasNext() ? items.get(pos++) : null;
		}

		public void close() {
			closed = true;
		}
	}
}
