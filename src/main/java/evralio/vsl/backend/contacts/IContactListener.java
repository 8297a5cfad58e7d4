package evralio.vsl.backend.contacts;

/**
 * Told by the contact manager when a contact of any source appears, changes, goes away or gets
 * its picture. Called on the thread that caused the change, not on the Swing event thread.
 */
public interface IContactListener {

	public void contactAdded(ContactItem ci);

	public void contactUpdated(ContactItem ci);

	public void contactRemoved(int source, String id);

	public void contactImageLoaded(ContactItem ci);
}
