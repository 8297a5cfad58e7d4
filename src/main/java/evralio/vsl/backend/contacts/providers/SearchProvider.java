package evralio.vsl.backend.contacts.providers;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactManager;
import evralio.vsl.backend.tools.IDictionary;
import evralio.vsl.backend.users.IUserManager;

import java.util.Hashtable;

/**
 * One directory the contact manager searches. A scope is a bit mask of directories: 1 internal
 * users, 2 personal, 4 company, 8 external offline, 16 Outlook, 64 Mac address book, 512 system
 * entries; 0 and -1 mean every directory. A provider answers a search only when the scope holds
 * its bit, and returns null otherwise.
 *
 * The keys of a condition table are field numbers: 1 title, 2 first name, 3 last name, 4 company,
 * 5 postal address, 9 extension, 10 e-mail, 12 business 1, 13 business 2, 14 company phone,
 * 15 home 1, 16 home 2, 18 mobile, 20 fax, 24 XMPP id, 25 city.
 */
public interface SearchProvider {

	public void init();

	public void setContext(ILoggingSystem logger, IHM550Connection conn, IUserManager userManager, IContactManager contactManager, IDictionary dictionary);

	/**
	 * Starts reading the whole directory in the background; each contact read is reported with
	 * IContactManager.fireContactAdded.
	 */
	public void startLoadContacts();

	public void stopLoadContacts();

	public boolean isAvailableSearch();

	public boolean isAvailableLookup();

	public Thread findContactAsyn(String searchText, Object key, AsynSearchable callback, boolean numberOnly);

	public Thread findContactAsyn(Hashtable<Integer, String> htbConditions, Object key, AsynSearchable callback);

	/**
	 * The contact with this id, or null. src is the contact source asked for.
	 */
	public ContactItem getContactById(int src, String id);

	public ContactCursor searchContacts(Hashtable<Integer, String> htbConditions, int scope, boolean fullword, int limit, int timeout);

	public ContactCursor searchContacts(String strCondition, int scope, boolean fullword, int limit, int timeout, boolean numberOnly);

	/**
	 * Whether this provider serves the given scope bit.
	 */
	public boolean acceptsContactSource(int type);

	public void dispose();
}
