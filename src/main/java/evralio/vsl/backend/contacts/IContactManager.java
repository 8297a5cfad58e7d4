package evralio.vsl.backend.contacts;

import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.tools.ImageConveter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * All directories of the client behind one front: the internal users and system entries, the
 * personal and company directories, and the address book of the platform where there is one.
 * Scopes and search fields are described in providers.SearchProvider.
 */
public interface IContactManager {

	/**
	 * The contact with this id in the directory of this contact source, or null.
	 */
	public ContactItem getContactItem(int source, String id);

	public SearchContactIterator searchServerContact(String key, int scope, boolean wholeWord, int limit, int timeout, boolean numberOnly);

	public SearchContactIterator searchServerContact(Hashtable<Integer, String> conditions, int scope, boolean wholeWord, int limit, int timeout);

	public void findContactByPhoneAsyn(String number, Object key, AsynSearchable callback);

	public void findContactByNameAsyn(String name, Object key, AsynSearchable callback);

	public void findContactByXMPPIDAsyn(String xmppID, Object key, AsynSearchable callback);

	public Object getContactIcon(int source, ImageConveter conveter);

	public Object getContactImageAsyn(ContactItem ci, ImageConveter conveter);

	public void reloadContact(ContactItem ci);

	public Vector<ContactItem> getPersonalContactCollection(long userID);

	public ContactItem getPersonalContactByExtId(int source, String id);

	public void sendUpdateNotice(ContactItem ci);

	public void subscribe(IContactListener listener);

	public void fireContactAdded(ContactItem ci);
}
