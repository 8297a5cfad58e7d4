package evralio.vsl.backend.contacts;

/**
 * Receives the answer of a contact lookup that runs on its own thread. key is the object the
 * caller passed with the lookup, searchData the searched text, ci the first contact found, or
 * null when no directory holds a match.
 */
public interface AsynSearchable {

	public void searchFound(Object key, String searchData, ContactItem ci);
}
