/*
 * Runs one server contact search on its own thread, passes each ContactItem it yields to the
 * registered ISearchListener objects, then signals completion. A search is built either from a
 * single key string or from a table of keyed search terms with a result limit, and run picks the
 * matching searchServerContact call. stopSearch may be called from another thread: it sets the
 * volatile flag and closes the shared iterator, which ends the loop in run.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.providers.SearchContactIterator;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JScrollPane;

public class ServerSearchThread extends Thread {

	private String _key;
	private Hashtable<Integer, String> _htbKey;
	private boolean _isWholeWord = false;
	private int _scope = -1;

	private JScrollPane _sPane;

	private Vector<ISearchListener> _eventListeners = new Vector<ISearchListener>();
	private volatile boolean searchFinished = false;

	private volatile SearchContactIterator _iterator;
	private int limit=0;

	public ServerSearchThread(String strKey, boolean isWholeWord, int scope) {
		_key = strKey;
		_isWholeWord = isWholeWord;
		_scope = scope;

	}

	public ServerSearchThread(Hashtable<Integer, String> htbKey,
			boolean isWholeWord, int scope,int limit) {
		_htbKey = htbKey;
		
		// Writes each value back as its toString. Replacing the value of an existing key is not a
		// structural change, so the Hashtable key-set iterator stays valid. Hashtable holds no
		// null values, so get never returns null here.
		Iterator<Integer> it = _htbKey.keySet().iterator();
		while (it.hasNext()) {

			Integer key = it.next();
			String data = htbKey.get(key).toString();
			htbKey.put(key, data);

		}

		_isWholeWord = isWholeWord;
		_scope = scope;
		this.limit=limit;
	}

	public void setGridArea(JScrollPane grid) {
		_sPane = grid;
	}

	public JScrollPane getSPane() {
		return _sPane;
	}

	public void run() {

		if (_key != null) {
			// Keys that look like phone numbers pass true as the last argument and others pass
			// false. Both pass 0 for the two numeric arguments, while the table form passes the
			// limit.
			if (TypeCasting.isPhoneNumber(_key)) {
				_iterator = Controller.getInstance().getContactManager()
						.searchServerContact(_key, _scope, _isWholeWord, 0, 0,
								true);
			}

			else {
				_iterator = Controller.getInstance().getContactManager()
						.searchServerContact(_key, _scope, _isWholeWord, 0, 0,
								false);
			}
		

		} else if (_htbKey != null) {
			_iterator = Controller.getInstance().getContactManager()
					.searchServerContact(_htbKey, _scope, _isWholeWord,limit,0);
		}

		// Ends when results run out or when stopSearch has set searchFinished. Listeners are
		// called on this search thread.
		while (_iterator.hasNext() && !searchFinished) {

			ContactItem item = _iterator.next();
			// next() gives null once stopSearch has closed the iterator.
			if (item == null)
				break;
			fireSearchFoundResult(item);
		}

		_iterator.close();
		searchFinished = true;
		fireSearchComplete();

	}

	public boolean isSearchFinished() {
		return searchFinished;
	}

	/**
	 * Listeners can receive searchFinished twice: once here and once when run leaves its loop.
	 */
	public void stopSearch() {
		System.out.println("Search Terminated Manually");
		searchFinished = true;
		if (_iterator != null)
			_iterator.close();

		fireSearchComplete();
	}

	public synchronized void addSearchListener(ISearchListener li) {
		_eventListeners.add(li);
	}

	public synchronized void removeSearchListener(ISearchListener li) {
		_eventListeners.remove(li);
	}

	public void fireSearchFoundResult(ContactItem ci) {
		for (ISearchListener li : _eventListeners) {
			li.searchResultFound(ci);
		}
	}

	public void fireSearchComplete() {
		for (ISearchListener li : _eventListeners) {
			li.searchFinished();
		}
	}

	
}
