/*
 * Keeps an in-memory copy of the local user's rows in tblcallhistory, newest first, and keeps it
 * in step with the database. load reads the whole journal, records the highest ch_id in lastID,
 * and subscribes a CallWatcher. After that, each ended call runs fetchNewItems on its own thread,
 * which reads only rows with a higher ch_id. Deletes and conversation closes go to the database
 * first and change the list only when the statement did not throw. Each change is then reported to
 * the ICallHistory listeners outside the lock on items, and contacts are attached later through
 * asynchronous searches.
 */
package evralio.vsl.backend.callsjournal;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallEventAdapter;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The local user's call journal, read from tblcallhistory (the server writes a row for each party
 * when a call ends). New rows are fetched when a call of the user ends; entries are deleted and
 * conversations closed here. Listeners (ICallHistory) hear of every change.
 */
public class CallHistoryManager
{
	/** How many entries getLatestCallItems returns at most. */
	public static final int LATEST_COUNT = 10;

	/**
	 * Both times are read back as 14-digit text (year through second) under the aliases ch_start_s
	 * and ch_end_s, which readItem reads and parse turns into dates.
	 */
	private static final String COLUMNS = "ch_id, ch_call_id, ch_conversation_id, ch_direction, ch_locale, ch_calling, ch_called, "
			+ "to_char(ch_start,'YYYYMMDDHH24MISS') AS ch_start_s, to_char(ch_end,'YYYYMMDDHH24MISS') AS ch_end_s, "
			+ "ch_talktime, ch_open, ch_vm_id, ch_attribute, ch_param, ch_switch_id";

	/** Newest first. */
	private final Vector<CallHistoryItem> items = new Vector<CallHistoryItem>();
	/**
	 * Listeners are copied to an array before each notification (getListeners), so a listener may
	 * add or remove listeners while it is being called.
	 */
	private final Vector<ICallHistory> listeners = new Vector<ICallHistory>();
	/**
	 * Set by load; every query and statement filters on it, so load must run before any fetch,
	 * delete or close.
	 */
	private int userID;
	/**
	 * Highest ch_id read so far. fetchNewItems asks only for rows above it and skips any at or
	 * below it under the lock, so a row is added once even when two fetch threads overlap.
	 */
	private long lastID = 0;
	/**
	 * Nothing in this class changes it except setOldMissCallCount.
	 */
	private int oldMissCallCount = 0;
	private CallWatcher watcher;

	public CallHistoryManager()
	{
	}

	/** (Re)reads the user's journal and follows the call manager for ending calls. */
	public void load() throws Exception
	{
		userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		// The earlier watcher is dropped first, so a repeated load does not subscribe twice and
		// fetch twice per ended call.
		if (watcher != null)
			Controller.getInstance().getCallManager().unsubscribe(watcher);
		watcher = new CallWatcher();
		Controller.getInstance().getCallManager().subscribe(watcher);

		// Rows go into a local list first, so the lock on items is held only for the swap and not
		// during the query.
		Vector<CallHistoryItem> loaded = new Vector<CallHistoryItem>();
		// Starts at 0, so with an empty journal the next fetch reads every row of the user.
		long max = 0;
		IResultSet rs = Controller.getInstance().getDatabase().getRS(
				"SELECT " + COLUMNS + " FROM tblcallhistory WHERE ch_user_id=? ORDER BY ch_start DESC, ch_id DESC", userID);
		while (rs.next())
		{
			CallHistoryItem item = readItem(rs);
			loaded.add(item);
			// getCallID holds ch_id, so max becomes the highest row id whatever the sort order.
			max = Math.max(max, item.getCallID());
		}
		// Replacing the list and setting lastID under one lock keeps fetchNewItems' add step from
		// seeing the two out of step.
		synchronized (items)
		{
			items.clear();
			items.addAll(loaded);
			lastID = max;
		}
		// the directories are loaded after the journal: the parties are looked up once they are there
		new Thread("journal contacts")
		{
			public void run()
			{
				// The result of waitForDirectories is ignored: contacts are looked up even after a
				// timeout or an interrupt.
				waitForDirectories();
				updateContacts();
			}
		}.start();
	}

	/** Waits (up to a minute) until the contact manager has its directories; false when interrupted. */
	public static boolean waitForDirectories()
	{
		// Polls every 200 ms. When the minute runs out with no provider it still returns true, so
		// true does not prove the directories exist.
		long end = System.currentTimeMillis() + 60000;
		while (Controller.getInstance().getContactManager().getProviders().isEmpty() && System.currentTimeMillis() < end)
		{
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException ex)
			{
				return false;
			}
		}
		return true;
	}

	public void unload()
	{
		// items and listeners are kept; a later load rebuilds the list.
		if (watcher != null)
			Controller.getInstance().getCallManager().unsubscribe(watcher);
		watcher = null;
	}

	private static CallHistoryItem readItem(IResultSet rs)
	{
		CallHistoryItem item = new CallHistoryItem();
		// ch_id becomes the call ID used for ordering, lastID, deletes and closes; ch_call_id is
		// kept separately as the local ID.
		item.setCallID(rs.getLong("ch_id"));
		item.setLocalID(rs.getLong("ch_call_id"));
		item.setConversationID(rs.getLong("ch_conversation_id"));
		item.setDirection(rs.getInt("ch_direction"));
		item.setLocale(rs.getInt("ch_locale"));
		item.setCallingNumber(new PhoneNumber(TypeCasting.nullToEmpty(rs.getString("ch_calling"))));
		item.setCalledNumber(new PhoneNumber(TypeCasting.nullToEmpty(rs.getString("ch_called"))));
		// A missing or unparsable time becomes the epoch, which sortItems places after every dated
		// entry.
		item.setStartTime(parse(rs.getString("ch_start_s"), new Date(0)));
		item.setEndTime(parse(rs.getString("ch_end_s"), new Date(0)));
		item.setTalkTime(rs.getLong("ch_talktime"));
		// Only the value 1 counts as open; any other value reads as closed.
		item.set_isOpen(rs.getInt("ch_open") == 1);
		item.setVmID(rs.getLong("ch_vm_id"));
		item.setCallAttribute(rs.getInt("ch_attribute"));
		item.setCallParam(TypeCasting.nullToEmpty(rs.getString("ch_param")));
		item.setSwitchID(rs.getLong("ch_switch_id"));
		return item;
	}

	/** A time read with to_char 'YYYYMMDDHH24MISS'; fallback when there is none (also for scheduled calls). */
	public static Date parse(String s, Date fallback)
	{
		try
		{
			// Only the first 14 characters are parsed, in the default time zone. Null or shorter
			// input returns fallback without logging, while unparsable text is logged and also
			// returns fallback.
			if (s != null && s.length() >= 14)
				return new SimpleDateFormat("yyyyMMddHHmmss").parse(s.substring(0, 14));
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
		return fallback;
	}

	/** True when both dates fall on the same calendar day. */
	public static boolean sameDay(Date a, Date b)
	{
		if (a == null || b == null)
			return false;
		// Calendar.getInstance uses the default time zone, so the same two instants can count as
		// one day on one machine and two on another.
		java.util.Calendar ca = java.util.Calendar.getInstance();
		ca.setTime(a);
		java.util.Calendar cb = java.util.Calendar.getInstance();
		cb.setTime(b);
		// Checking YEAR as well as DAY_OF_YEAR keeps the same day number in two different years
		// apart.
		return ca.get(java.util.Calendar.YEAR) == cb.get(java.util.Calendar.YEAR)
				&& ca.get(java.util.Calendar.DAY_OF_YEAR) == cb.get(java.util.Calendar.DAY_OF_YEAR);
	}

	// ------------------------------------------------------------------ listeners

	public void addCallHistoryListener(ICallHistory listener)
	{
		// A listener is held once; adding it again is ignored.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeCallHistoryListener(ICallHistory listener)
	{
		listeners.remove(listener);
	}

	private ICallHistory[] getListeners()
	{
		return listeners.toArray(new ICallHistory[0]);
	}

	// ------------------------------------------------------------------ reading

	/** The live journal, newest first. */
	public Vector<CallHistoryItem> getCallHistory()
	{
		// This is the internal list itself. Fetches and deletes change it from other threads, so
		// callers that iterate it should lock on it as this class does.
		return items;
	}

	/** The newest entries, one per other party (at most LATEST_COUNT). */
	public Vector<CallHistoryItem> getLatestCallItems()
	{
		// Walks items newest first and keeps the first entry for each remote pure number, skipping
		// entries without one. For example, calls from A, B, A, C give A, B, C.
		Vector<CallHistoryItem> latest = new Vector<CallHistoryItem>();
		Set<String> seen = new HashSet<String>();
		synchronized (items)
		{
			for (CallHistoryItem item : items)
			{
				String number = item.getRemoteNumber().getPureNumber();
				if (number == null || number.length() == 0 || !seen.add(number))
					continue;
				latest.add(item);
				// Stops after LATEST_COUNT distinct parties, so older entries are not scanned.
				if (latest.size() >= LATEST_COUNT)
					break;
			}
		}
		return latest;
	}

	/** Entries still open (missed and not yet dealt with). */
	public int getOpenCallCount()
	{
		int n = 0;
		synchronized (items)
		{
			for (CallHistoryItem item : items)
				if (item.is_isOpen())
					n++;
		}
		return n;
	}

	/** Inbound calls of today that were never answered. */
	public int getTodaysMissedCallNum()
	{
		return countMissedOn(new Date());
	}

	int countMissedOn(Date day)
	{
		int n = 0;
		synchronized (items)
		{
			for (CallHistoryItem item : items)
				if (item.getDirection() == 0 && item.isMissed() && sameDay(item.getStartTime(), day))
					n++;
		}
		return n;
	}

	/** The missed-call count the mini window showed last. */
	public int getOldMissCallCount()
	{
		return oldMissCallCount;
	}

	public void setOldMissCallCount(int count)
	{
		oldMissCallCount = count;
	}

	// ------------------------------------------------------------------ changes

	/** Reads the rows written since the last read and tells the listeners about each. */
	void fetchNewItems()
	{
		// The query runs outside the lock; the duplicate check happens per row under the lock
		// below.
		Vector<CallHistoryItem> fresh = new Vector<CallHistoryItem>();
		try
		{
			IResultSet rs = Controller.getInstance().getDatabase().getRS(
					"SELECT " + COLUMNS + " FROM tblcallhistory WHERE ch_user_id=? AND ch_id>? ORDER BY ch_id", userID, lastID);
			while (rs.next())
				fresh.add(readItem(rs));
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			// On a database error nothing is added and lastID stays, so the next ended call asks
			// for the same rows again.
			return;
		}
		for (CallHistoryItem item : fresh)
		{
			synchronized (items)
			{
				if (item.getCallID() <= lastID)
					continue;
				lastID = item.getCallID();
				// Inserting at 0 and then sorting the whole list keeps newest-first order even
				// when a fetched row started before entries already listed.
				items.add(0, item);
				sortItems();
			}
			// Listeners are called outside the lock, once the item is already in the list.
			for (ICallHistory l : getListeners())
				l.newItemsLoaded(item);
			// The search starts only after the listeners have the item, so infoUpdatedForItem for
			// it follows newItemsLoaded.
			lookUpContacts(item);
		}
	}

	private void sortItems()
	{
		Collections.sort(items, new Comparator<CallHistoryItem>()
		{
			public int compare(CallHistoryItem a, CallHistoryItem b)
			{
				// b is compared to a for descending start time; equal times put the higher ch_id
				// first, the same tie-break as load's ORDER BY. Only called while the lock on
				// items is held.
				int c = b.getStartTime().compareTo(a.getStartTime());
				return c != 0 ? c : Long.compare(b.getCallID(), a.getCallID());
			}
		});
	}

	/** Deletes the entry from the journal. */
	public void removeCallHistoryItem(CallHistoryItem item)
	{
		if (item == null)
			return;
		try
		{
			// The row is matched on both ch_id and the user, so only this user's entry is removed.
			Controller.getInstance().getDatabase().execute("DELETE FROM tblcallhistory WHERE ch_id=? AND ch_user_id=?",
					item.getCallID(), userID);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			// When the delete throws, the list is left unchanged and listeners hear nothing.
			return;
		}
		CallHistoryItem removed = null;
		synchronized (items)
		{
			// Matching by call ID finds the list's own object even when the caller passed another
			// instance, and that object is the one reported to listeners.
			for (CallHistoryItem i : items)
			{
				if (i.getCallID() == item.getCallID())
				{
					removed = i;
					break;
				}
			}
			if (removed != null)
				items.remove(removed);
		}
		if (removed != null)
		{
			for (ICallHistory l : getListeners())
				l.itemRemoved(removed);
		}
	}

	/** Deletes the whole journal of the user. */
	public void removeAll()
	{
		try
		{
			Controller.getInstance().getDatabase().execute("DELETE FROM tblcallhistory WHERE ch_user_id=?", userID);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return;
		}
		CallHistoryItem[] old;
		synchronized (items)
		{
			// A snapshot is taken before clearing so each old entry can be reported as removed
			// outside the lock.
			old = items.toArray(new CallHistoryItem[0]);
			items.clear();
		}
		for (CallHistoryItem item : old)
		{
			for (ICallHistory l : getListeners())
				l.itemRemoved(item);
		}
	}

	/** Marks the entry and the other entries of its conversation as dealt with. */
	public void closeConversation(int callID, long conversationID)
	{
		try
		{
			// Conversation ID 0 means no conversation: the ch_conversation_id<>0 test keeps a zero
			// from also closing every other row that has none.
			Controller.getInstance().getDatabase().execute(
					"UPDATE tblcallhistory SET ch_open=0 WHERE ch_user_id=? AND (ch_id=? OR (ch_conversation_id=? AND ch_conversation_id<>0))",
					userID, callID, conversationID);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			return;
		}
		Vector<CallHistoryItem> changed = new Vector<CallHistoryItem>();
		synchronized (items)
		{
			for (CallHistoryItem item : items)
			{
				// Mirrors the UPDATE in memory. Only entries that were still open are changed and
				// reported, so an entry already closed produces no event.
				if (item.is_isOpen() && (item.getCallID() == callID
						|| (conversationID != 0 && item.getConversationID() == conversationID)))
				{
					item.set_isOpen(false);
					changed.add(item);
				}
			}
		}
		for (CallHistoryItem item : changed)
			for (ICallHistory l : getListeners())
				l.stateUpdatedForItem(item);
	}

	/** Looks the parties of every entry up again (after the directories changed). */
	public void updateContacts()
	{
		CallHistoryItem[] all;
		synchronized (items)
		{
			all = items.toArray(new CallHistoryItem[0]);
		}
		for (CallHistoryItem item : all)
			lookUpContacts(item);
	}

	private void lookUpContacts(final CallHistoryItem item)
	{
		// Also runs before the directories exist; it returns quietly when there is no contact
		// manager.
		if (Controller.getInstance().getContactManager() == null)
			return;
		PhoneNumber remote = item.getRemoteNumber();
		try
		{
			// The remote number is searched by its display form; the pure form only decides
			// whether there is anything to search.
			if (remote != null && remote.getPureNumber() != null && remote.getPureNumber().length() > 0)
			{
				Controller.getInstance().getContactManager().findContactByPhoneAsyn(remote.getDisplayNumber(), item,
						new AsynSearchable()
						{
							public void searchFound(Object key, String searchData, ContactItem ci)
							{
								// No match, or the contact already set, is ignored, so listeners
								// hear only real changes.
								if (ci == null || ci == item.getAssociatedContact())
									return;
								item.setAssociatedContact(ci);
								fireInfoUpdated(item);
							}
						});
			}
			// The call parameter is searched as a phone number too, and its match is stored apart
			// from the remote party's contact.
			if (item.getCallParam().length() > 0)
			{
				Controller.getInstance().getContactManager().findContactByPhoneAsyn(item.getCallParam(), item,
						new AsynSearchable()
						{
							public void searchFound(Object key, String searchData, ContactItem ci)
							{
								if (ci == null || ci == item.getCallParamContact())
									return;
								item.setCallParamContact(ci);
								fireInfoUpdated(item);
							}
						});
			}
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	private void fireInfoUpdated(CallHistoryItem item)
	{
		for (ICallHistory l : getListeners())
			l.infoUpdatedForItem(item);
	}

	// ------------------------------------------------------------------ export

	/**
	 * Writes the entries of the day of date as CSV: date, time, direction, calling, called, name,
	 * company, talk time (s), missed.
	 */
	public void exportTodayJournal(File file, Date date) throws Exception
	{
		// The formatters are local to this export and use the default time zone, as sameDay does.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
		// UTF-8 with CRLF line ends.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try
		{
			out.print("date,time,direction,calling,called,name,company,talktime,missed\r\n");
			CallHistoryItem[] all;
			synchronized (items)
			{
				all = items.toArray(new CallHistoryItem[0]);
			}
			// Walking the newest-first snapshot backwards writes the day's entries oldest first.
			for (int i = all.length - 1; i >= 0; i--)
			{
				CallHistoryItem item = all[i];
				if (!sameDay(item.getStartTime(), date))
					continue;
				ContactItem ci = item.getAssociatedContact();
				out.print(csv(day.format(item.getStartTime())) + "," + csv(time.format(item.getStartTime())) + ","
						+ (item.getDirection() == 0 ? "in" : "out") + "," + csv(item.getCallingNumber().getDisplayNumber()) + ","
						+ csv(item.getCalledNumber().getDisplayNumber()) + ","
						+ csv(ci == null ? "" : TypeCasting.nullToEmpty(ci.getContactFullName())) + ","
						+ csv(ci == null ? "" : TypeCasting.nullToEmpty(ci.getContactCompany())) + "," + item.getTalkTime() + ","
						+ (item.isMissed() ? "1" : "0") + "\r\n");
			}
		}
		finally
		{
			out.close();
		}
		// PrintWriter does not throw on write errors. checkError after close reports whether any
		// write or the close failed, and that is turned into an exception.
		if (out.checkError())
			throw new Exception("export failed: " + file);
	}

	static String csv(String s)
	{
		if (s == null)
			return "";
		// A field is quoted only when it holds a comma, a double quote or a newline, and inner
		// quotes are doubled: a"b becomes "a""b".
		if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0)
			return "\"" + s.replace("\"", "\"\"") + "\"";
		return s;
	}

	/** Fetches the rows the server wrote for a call of the user once the call is gone. */
	private class CallWatcher extends CallEventAdapter
	{
		/**
		 * Runs for every destroyed call, whatever successful and missed say. The fetch runs on its
		 * own thread, so the call manager's callback does not wait on the database.
		 */
		public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed)
		{
			new Thread("journal update")
			{
				public void run()
				{
					fetchNewItems();
				}
			}.start();
		}
	}
}
