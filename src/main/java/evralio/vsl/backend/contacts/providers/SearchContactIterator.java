package evralio.vsl.backend.contacts.providers;

import evralio.vsl.backend.contacts.ContactItem;

import java.util.Vector;

/**
 * The results of one search across several directories: the cursors are read one after the
 * other, in the order given. limit (0 = no limit) caps the number of contacts handed out;
 * timeout (milliseconds, 0 = none) ends the search once that much time has passed since it
 * started. close() may come from another thread (a Stop button) and ends the search after the
 * contact being read.
 */
public class SearchContactIterator implements ContactCursor {

	private final Vector<ContactCursor> cursors;
	private final int limit;
	private final long deadline;
	private int current = 0;
	private int delivered = 0;
	private volatile boolean closed = false;

	public SearchContactIterator(Vector<ContactCursor> cursors, int limit, int timeout) {
		this.cursors = cursors;
		this.limit = limit;
		this.deadline = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
	}

	public synchronized boolean hasNext() {
		if (closed)
			return false;
		if (limit > 0 && delivered >= limit)
			return false;
		if (deadline > 0 && System.currentTimeMillis() > deadline)
			return false;
		while (current < cursors.size()) {
			if (closed)
				return false;
			if (cursors.get(current).hasNext())
				return true;
			cursors.get(current).close();
			current++;
		}
		return false;
	}

	/**
	 * Returns null when there is no further contact.
	 */
	public synchronized ContactItem next() {
		if (!hasNext())
			return null;
		delivered++;
		return cursors.get(current).next();
	}

	/**
	 * Not synchronized, so a search blocked in hasNext can be stopped from another thread.
	 */
	public void close() {
		closed = true;
		for (int i = 0; i < cursors.size(); i++) {
			cursors.get(i).close();
		}
	}
}
