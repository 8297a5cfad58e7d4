package evralio.vsl.backend.jni.contact;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.jni.OutlookConnector;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contacts of the local Outlook (contact source 3, search scope bit 16), read through the
 * OutlookConnector bridge (Windows only). They are read once, by ready() or startLoadContacts(),
 * and searched in memory; until then the provider is not available for searching.
 */
public class OutlookSearchProviderNew implements SearchProvider {

	public static final int SOURCE = ContactItem.ContactSources.SOURCE_OUTLOOK;
	private static final int SCOPE = 16;

	private final OutlookConnector connector;
	private ILoggingSystem logger;
	private IHM550Connection conn;
	private IUserManager userManager;
	private IContactManager contactManager;
	private volatile Vector<ContactItem> contacts;
	private volatile boolean stopLoad = false;

	public OutlookSearchProviderNew(OutlookConnector connector, ILoggingSystem logger, IHM550Connection conn, IUserManager userManager,
			IContactManager contactManager) {
		this.connector = connector;
		setContext(logger, conn, userManager, contactManager, null);
	}

	public void init() {
	}

	public void setContext(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, IDictionary dictionary) {
		this.logger = logger;
		this.conn = conn;
		this.userManager = userManager;
		this.contactManager = contactManager;
	}

	/** Reads the Outlook contacts now, if they were not read yet. */
	public synchronized void ready() {
		if (contacts == null) {
			contacts = readContacts(false);
		}
	}

	/** Reads the contacts in the background and reports each to the contact manager. */
	public void startLoadContacts() {
		stopLoad = false;
		new Thread() {
			public void run() {
				Vector<ContactItem> read = readContacts(true);
				synchronized (OutlookSearchProviderNew.this) {
					contacts = read;
				}
			}
		}.start();
	}

	public void stopLoadContacts() {
		stopLoad = true;
	}

	private Vector<ContactItem> readContacts(boolean report) {
		Vector<ContactItem> result = new Vector<ContactItem>();
		JSONArray arr = connector.getContacts();
		logger.LogStandard(getClass(), "readContacts", "Outlook contacts: " + arr.length());
		for (int i = 0; i < arr.length() && !stopLoad; i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o == null)
				continue;
			ContactItem ci = loadContact(o);
			result.add(ci);
			if (report && contactManager != null)
				contactManager.fireContactAdded(ci);
		}
		return result;
	}

	private ContactItem loadContact(JSONObject o) {
		ContactItem ci = new ContactItem("", logger, conn, userManager);
		ci.setContactSource(SOURCE);
		ci.setEntryID(o.optString("ID"));
		ci.setContactFirstname(o.optString("FirstName"));
		ci.setContactSurname(o.optString("LastName"));
		ci.setContactCompany(o.optString("CompanyName"));
		ci.setContactEmail(o.optString("Email1Address"));
		ci.setCity(o.optString("BusinessAddressCity"));
		ci.setContactAddress(0, o.optString("BusinessAddressStreet"));
		ci.setContactPhoneBusiness(0, number(o.optString("BusinessTelephoneNumber")));
		ci.setContactPhoneBusiness(1, number(o.optString("Business2TelephoneNumber")));
		ci.setContactPhoneHome(0, number(o.optString("HomeTelephoneNumber")));
		ci.setContactPhoneHome(1, number(o.optString("Home2TelephoneNumber")));
		ci.setContactPhoneMobile(number(o.optString("MobileTelephoneNumber")));
		return ci;
	}

	private static PhoneNumber number(String raw) {
		return raw == null || raw.length() == 0 ? null : new PhoneNumber(raw);
	}

	public boolean isAvailableSearch() {
		return contacts != null;
	}

	public boolean isAvailableLookup() {
		return contacts != null;
	}

	public Thread findContactAsyn(final String searchText, final Object key, final AsynSearchable callback, final boolean numberOnly) {
		Thread thread = new Thread() {
			public void run() {
				ContactCursor cursor = searchContacts(searchText, 0, numberOnly, 1, 0, numberOnly);
				if (cursor != null && cursor.hasNext())
					callback.searchFound(key, searchText, cursor.next());
			}
		};
		thread.start();
		return thread;
	}

	public Thread findContactAsyn(final Hashtable<Integer, String> htbConditions, final Object key, final AsynSearchable callback) {
		Thread thread = new Thread() {
			public void run() {
				ContactCursor cursor = searchContacts(htbConditions, 0, true, 1, 0);
				if (cursor != null && cursor.hasNext())
					callback.searchFound(key, htbConditions.isEmpty() ? "" : htbConditions.values().iterator().next(), cursor.next());
			}
		};
		thread.start();
		return thread;
	}

	public ContactItem getContactById(int src, String id) {
		Vector<ContactItem> all = contacts;
		if (all != null && id != null) {
			for (ContactItem ci : all) {
				if (id.equals(ci.getEntryID()))
					return ci;
			}
		}
		return null;
	}

	public ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit, int timeout) {
		Vector<ContactItem> all = contacts;
		if (all == null || !acceptsContactSource(scope))
			return null;
		return new MACContactIterator(new Vector<ContactItem>(all).iterator(), null, htbConditions, fullword, false, limit, timeout);
	}

	public ContactCursor searchContacts(String strCondition, int scope, boolean fullword, int limit, int timeout, boolean numberOnly) {
		Vector<ContactItem> all = contacts;
		if (all == null || !acceptsContactSource(scope))
			return null;
		return new MACContactIterator(new Vector<ContactItem>(all).iterator(), strCondition, null, fullword, numberOnly, limit, timeout);
	}

	public boolean acceptsContactSource(int type) {
		return type == 0 || (type & SCOPE) == SCOPE;
	}

	public void dispose() {
		stopLoad = true;
	}
}
