package evralio.vsl.backend.contacts.providers;

import evralio.vsl.backend.contacts.ContactItem;

/**
 * The results of one search in one directory, read one contact at a time. close() may be called
 * from another thread to end the search early; hasNext() is false afterwards.
 */
public interface ContactCursor {

	public boolean hasNext();

	public ContactItem next();

	public void close();
}
