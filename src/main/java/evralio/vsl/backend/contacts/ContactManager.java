package evralio.vsl.backend.contacts;

import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.providers.CompanySearchProvider;
import evralio.vsl.backend.contacts.providers.ContactCursor;
import evralio.vsl.backend.contacts.providers.DatabaseSearchProvider;
import evralio.vsl.backend.contacts.providers.InternalSearchProvider;
import evralio.vsl.backend.contacts.providers.PersonalSearchProvider;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;
import evralio.vsl.backend.contacts.providers.SearchProvider;
import evralio.vsl.backend.jni.contact.MACSearchProvider;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.users.UserItem;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The directories of the client behind one front. load() builds one search provider per directory
 * on the current connection: internal users and system entries, the personal directory, the
 * company directory and, on macOS only, the address book. A search runs in every provider whose
 * scope bit is asked for, in that order. The manager also follows the company directory: a
 * DirectoryUpdated event of source 2 re-reads that entry and tells the listeners.
 */
public class ContactManager implements IContactManager {

	private Vector<SearchProvider> providers = new Vector<SearchProvider>();
	private PersonalSearchProvider personalProvider;
	private final Vector<IContactListener> listeners = new Vector<IContactListener>();
	private DirectoryCallBack directoryCallBack;
	private IHM550Connection registeredOn;

	public ContactManager() {
	}

	public void load() throws Exception {
		Controller c = Controller.getInstance();
		IHM550Connection conn = c.getConnection();
		Vector<SearchProvider> list = new Vector<SearchProvider>();
		list.add(new InternalSearchProvider(c.getLogger(), conn, c.getUserManager(), this));
		personalProvider = new PersonalSearchProvider(c.getLogger(), conn, c.getUserManager(), this);
		list.add(personalProvider);
		list.add(new CompanySearchProvider(c.getLogger(), conn, c.getUserManager(), this));
		if (Versions.mac) {
			try {
				list.add(new MACSearchProvider(c.getLogger(), conn, c.getUserManager(), this));
			} catch (Exception ex) {
				c.getLogger().LogException(ex);
			}
		}
		// A provider added from outside (the local Outlook one, added by the JNI manager) stays, on
		// the new connection; the ones built here are replaced.
		for (SearchProvider p : snapshot()) {
			if (p instanceof InternalSearchProvider || p instanceof DatabaseSearchProvider || p instanceof MACSearchProvider) {
				p.dispose();
			} else {
				p.setContext(c.getLogger(), conn, c.getUserManager(), this, c.getDictionary());
				list.add(p);
			}
		}
		providers = list;

		if (directoryCallBack == null)
			directoryCallBack = new DirectoryCallBack();
		if (registeredOn != null)
			registeredOn.removeListener(directoryCallBack);
		conn.addListener(directoryCallBack);
		registeredOn = conn;
	}

	/**
	 * The live list: a provider added to it takes part in the searches.
	 */
	public Vector<SearchProvider> getProviders() {
		return providers;
	}

	/** A copy to iterate over, as providers may be added meanwhile. */
	private Vector<SearchProvider> snapshot() {
		return new Vector<SearchProvider>(providers);
	}

	/**
	 * The scope bit of the directory holding contacts of this source, 0 when there is none.
	 */
	static int scopeOfSource(int source) {
		switch (source) {
			case ContactItem.ContactSources.SOURCE_INTERNAL: return 1;
			case ContactItem.ContactSources.SOURCE_PERSONAL: return 2;
			case ContactItem.ContactSources.SOURCE_EXTERNAL: return 4;
			case ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE: return 8;
			case ContactItem.ContactSources.SOURCE_OUTLOOK: return 16;
			case ContactItem.ContactSources.SOURCE_EXTERNAL_MAC: return 64;
			case ContactItem.ContactSources.SOURCE_SYSTEM: return 512;
		}
		return 0;
	}

	public ContactItem getContactItem(int source, String id) {
		int scope = scopeOfSource(source);
		if (scope == 0 || id == null)
			return null;
		for (SearchProvider p : snapshot()) {
			if (p.acceptsContactSource(scope)) {
				ContactItem ci = p.getContactById(source, id);
				if (ci != null)
					return ci;
			}
		}
		return null;
	}

	public SearchContactIterator searchServerContact(String key, int scope, boolean wholeWord, int limit, int timeout, boolean numberOnly) {
		Vector<ContactCursor> cursors = new Vector<ContactCursor>();
		for (SearchProvider p : snapshot()) {
			if (p.isAvailableSearch()) {
				ContactCursor cursor = p.searchContacts(key, scope, wholeWord, limit, timeout, numberOnly);
				if (cursor != null)
					cursors.add(cursor);
			}
		}
		return new SearchContactIterator(cursors, limit, timeout);
	}

	public SearchContactIterator searchServerContact(Hashtable<Integer, String> conditions, int scope, boolean wholeWord, int limit, int timeout) {
		Vector<ContactCursor> cursors = new Vector<ContactCursor>();
		for (SearchProvider p : snapshot()) {
			if (p.isAvailableSearch()) {
				ContactCursor cursor = p.searchContacts(conditions, scope, wholeWord, limit, timeout);
				if (cursor != null)
					cursors.add(cursor);
			}
		}
		return new SearchContactIterator(cursors, limit, timeout);
	}

	/**
	 * Looks for a contact having this number (digits compared) in every directory.
	 */
	public void findContactByPhoneAsyn(final String number, final Object key, final AsynSearchable callback) {
		new LookupThread(key, number, callback) {
			SearchContactIterator search() {
				return searchServerContact(number, -1, true, 1, 0, true);
			}
		}.start();
	}

	public void findContactByNameAsyn(final String name, final Object key, final AsynSearchable callback) {
		new LookupThread(key, name, callback) {
			SearchContactIterator search() {
				return searchServerContact(name, -1, false, 1, 0, false);
			}
		}.start();
	}

	public void findContactByXMPPIDAsyn(final String xmppID, final Object key, final AsynSearchable callback) {
		new LookupThread(key, xmppID, callback) {
			SearchContactIterator search() {
				Hashtable<Integer, String> conditions = new Hashtable<Integer, String>();
				conditions.put(24, xmppID == null ? "" : xmppID);
				return searchServerContact(conditions, -1, false, 1, 0);
			}
		}.start();
	}

	/**
	 * The skin icon of a contact source; sources without their own icon show the company one.
	 */
	public Object getContactIcon(int source, ImageConveter conveter) {
		switch (source) {
			case ContactItem.ContactSources.SOURCE_INTERNAL: return conveter.convert("Skin.iconInternal");
			case ContactItem.ContactSources.SOURCE_PERSONAL: return conveter.convert("Skin.iconPersonal");
			case ContactItem.ContactSources.SOURCE_OUTLOOK: return conveter.convert("Skin.iconOutlook");
			case ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE: return conveter.convert("Skin.iconExternalOffline");
			case ContactItem.ContactSources.SOURCE_SYSTEM: return conveter.convert("Skin.iconSystemDir");
		}
		return conveter.convert("Skin.iconCompany");
	}

	/**
	 * A user's picture comes from the user manager. For other contacts the picture assigned to
	 * the contact (external image) is fetched once, in the background; when one is found, the
	 * listeners get contactImageLoaded and the next call returns it. null until then.
	 */
	public Object getContactImageAsyn(final ContactItem ci, final ImageConveter conveter) {
		if (ci == null)
			return null;
		if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			try {
				UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
				return ui == null ? null : ui.getUserImageAsyn(conveter);
			} catch (NumberFormatException ex) {
				return null;
			}
		}
		synchronized (ci) {
			if (ci.isImageLoaded())
				return ci.getContactImage();
			ci.setImageLoaded(true);
		}
		new Thread("ContactImageLoader") {
			public void run() {
				try {
					Object image = Controller.getInstance().getExternalImageManager().getIcon(ci, conveter);
					if (image != null) {
						ci.setContactImage(image);
						fireContactImageLoaded(ci);
					}
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}.start();
		return null;
	}

	/**
	 * Fills ci in place from its directory (a call journal entry may carry only a name and a
	 * number), marks it fully loaded and tells the listeners. A contact its directory no longer
	 * holds is left as it is.
	 */
	public void reloadContact(ContactItem ci) {
		if (ci == null)
			return;
		ContactItem fresh = getContactItem(ci.getContactSource(), ci.getEntryID());
		if (fresh == null)
			return;
		copy(fresh, ci);
		ci.setFullyLoaded(true);
		fireContactUpdated(ci);
	}

	static void copy(ContactItem from, ContactItem to) {
		to.setContactTitle(from.getContactTitle());
		to.setContactFirstname(from.getContactFirstname());
		to.setContactSurname(from.getContactSurname());
		to.setContactCompany(from.getContactCompany());
		for (int i = 0; i < 3; i++)
			to.setContactAddress(i, from.getContactAddress(i));
		to.setContactState(from.getContactState());
		to.setContactCountry(from.getContactCountry());
		to.setContactPostCode(from.getContactPostCode());
		to.setContactEmail(from.getContactEmail());
		to.setXMPPID(from.getXMPPID());
		to.setCity(from.getCity());
		to.set_externalID(from.get_externalID());
		to.setContactPhoneExtension(from.getContactPhoneExtension());
		to.setContactPhoneAssistant(from.getContactPhoneAssistant());
		to.setContactPhoneBusiness(0, from.getContactPhoneBusiness(0));
		to.setContactPhoneBusiness(1, from.getContactPhoneBusiness(1));
		to.setContactPhoneCompany(from.getContactPhoneCompany());
		to.setContactPhoneHome(0, from.getContactPhoneHome(0));
		to.setContactPhoneHome(1, from.getContactPhoneHome(1));
		to.setContactPhoneHomeFax(from.getContactPhoneHomeFax());
		to.setContactPhoneMobile(from.getContactPhoneMobile());
		to.setContactPhonePager(from.getContactPhonePager());
		to.setContactPhoneOfficeFax(from.getContactPhoneOfficeFax());
	}

	/**
	 * The personal directory of this user, read fresh from the database.
	 */
	public Vector<ContactItem> getPersonalContactCollection(long userID) {
		if (personalProvider == null)
			return new Vector<ContactItem>();
		return personalProvider.loadAll(userID);
	}

	/**
	 * The personal copy of a contact of another directory: personal rows made from a directory
	 * entry carry "<source>_<id>" as their external id.
	 */
	public ContactItem getPersonalContactByExtId(int source, String id) {
		if (personalProvider == null)
			return null;
		return personalProvider.getByExternalId(source + "_" + id);
	}

	/**
	 * Tells every client (this one included) that this directory entry changed.
	 */
	public void sendUpdateNotice(ContactItem ci) {
		if (ci == null)
			return;
		try {
			IHM550Connection conn = Controller.getInstance().getConnection();
			conn.SendData(conn.Request_Directory_DirectoryUpdated(ci.getContactSource(), ci.getEntryID()));
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	public void subscribe(IContactListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	private Vector<IContactListener> copyListeners() {
		synchronized (listeners) {
			return new Vector<IContactListener>(listeners);
		}
	}

	public void fireContactAdded(ContactItem ci) {
		for (IContactListener li : copyListeners())
			li.contactAdded(ci);
	}

	public void fireContactUpdated(ContactItem ci) {
		for (IContactListener li : copyListeners())
			li.contactUpdated(ci);
	}

	public void fireContactRemoved(int source, String id) {
		for (IContactListener li : copyListeners())
			li.contactRemoved(source, id);
	}

	public void fireContactImageLoaded(ContactItem ci) {
		for (IContactListener li : copyListeners())
			li.contactImageLoaded(ci);
	}

	/**
	 * One background lookup: the first contact found, or null, goes to the callback.
	 */
	private abstract class LookupThread extends Thread {
		private final Object key;
		private final String text;
		private final AsynSearchable callback;

		LookupThread(Object key, String text, AsynSearchable callback) {
			super("ContactLookup");
			this.key = key;
			this.text = text;
			this.callback = callback;
		}

		abstract SearchContactIterator search();

		public void run() {
			try {
				SearchContactIterator it = search();
				ContactItem ci = it.hasNext() ? it.next() : null;
				it.close();
				callback.searchFound(key, text, ci);
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/**
	 * A changed company entry is read again on its own thread (the event arrives on the
	 * connection's queue thread) and reported as updated, or as removed when it is gone.
	 */
	private class DirectoryCallBack extends DirectoryAdapter {
		public void OnEvent_DirectoryUpdated(final long source, final String id) {
			if (source != ContactItem.ContactSources.SOURCE_EXTERNAL)
				return;
			new Thread("CompanyDirectoryUpdate") {
				public void run() {
					try {
						ContactItem ci = getContactItem((int) source, id);
						if (ci != null)
							fireContactUpdated(ci);
						else
							fireContactRemoved((int) source, id);
					} catch (Exception ex) {
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
			}.start();
		}
	}
}
