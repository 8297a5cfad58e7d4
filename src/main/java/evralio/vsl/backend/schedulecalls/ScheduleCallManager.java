/*
 * Keeps the local user's scheduled outbound calls in memory, sorted earliest first, as a mirror of
 * the tblscheduledcalls rows. load reads the rows, joins the controller's timer once and starts a
 * thread that later attaches contacts. Each change is written to the database first, then applied
 * to the list under its lock, then reported to listeners outside the lock. On every timer tick
 * checkDue reports each due call once, tracked by id in announced, which update and remove clear
 * so a moved call can be reported again. load must run first because it sets the userID the
 * changes use.
 */
package evralio.vsl.backend.schedulecalls;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callsjournal.CallHistoryManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The local user's scheduled outbound calls, kept in tblscheduledcalls. The Controller's timer
 * checks every few seconds for calls whose time has come and tells the listeners (callOnTime); a new
 * day refreshes today's list (todayCallsUpdated).
 */
public class ScheduleCallManager implements ITimmerListener
{
	/** Seconds between two checks for due calls. */
	private static final int CHECK_INTERVAL = 5;

	/**
	 * The time travels as 14-digit text (year, month, day, 24-hour, minutes, seconds), the same
	 * layout format writes, so reading and storing agree.
	 */
	private static final String COLUMNS = "sc_id, sc_user_id, to_char(sc_time,'YYYYMMDDHH24MISS') AS sc_time_s, sc_notes, "
			+ "sc_source_id, sc_obj_id, sc_phone_index, sc_phone_number";

	/** Sorted by time. */
	private final Vector<ScheduleCallItem> items = new Vector<ScheduleCallItem>();
	private final Vector<IScheduledCall> listeners = new Vector<IScheduledCall>();
	/** Ids of the due calls the listeners were already told about. */
	private final Set<Integer> announced = new HashSet<Integer>();
	/**
	 * Zero until load runs; new items are stamped with it and updates and deletes only match rows
	 * of this user.
	 */
	private int userID;
	/**
	 * Keeps a repeated load from registering this manager with the timer twice; unload resets it.
	 */
	private boolean timerOn = false;

	public ScheduleCallManager()
	{
	}

	/** (Re)reads the user's scheduled calls and starts the reminder checks. */
	public void load() throws Exception
	{
		userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		Vector<ScheduleCallItem> loaded = new Vector<ScheduleCallItem>();
		IResultSet rs = Controller.getInstance().getDatabase().getRS(
				"SELECT " + COLUMNS + " FROM tblscheduledcalls WHERE sc_user_id=? ORDER BY sc_time", userID);
		while (rs.next())
		{
			ScheduleCallItem item = new ScheduleCallItem();
			item.setId(rs.getInt("sc_id"));
			item.setUserID(rs.getInt("sc_user_id"));
			item.setScheduleTime(CallHistoryManager.parse(rs.getString("sc_time_s"), new Date()));
			item.setNotes(rs.getString("sc_notes"));
			item.setSourceID(rs.getInt("sc_source_id"));
			item.setObjID(rs.getString("sc_obj_id"));
			item.setPhoneIndex(rs.getInt("sc_phone_index"));
			String number = rs.getString("sc_phone_number");
			item.setPhoneNumber(number == null || number.length() == 0 ? null : new PhoneNumber(number));
			loaded.add(item);
		}
		// The list is swapped in one locked step so readers never see it half filled; clearing
		// announced means calls already due are reported again on the next check.
		synchronized (items)
		{
			items.clear();
			items.addAll(loaded);
			announced.clear();
		}
		if (!timerOn)
		{
			timerOn = true;
			Controller.getInstance().addTimmerListener(this);
		}
		for (IScheduledCall l : getListeners())
			l.todayCallsUpdated();
		// the directories are loaded after the scheduled calls: the contacts are found once they are there
		new Thread("scheduled call contacts")
		{
			public void run()
			{
				lookUpContacts();
			}
		}.start();
	}

	/** Finds the contact of each call that names one; the listeners hear of each found. */
	private void lookUpContacts()
	{
		// If the directories never become ready no contact is attached, and getDialNumber falls
		// back to the stored number.
		if (!CallHistoryManager.waitForDirectories())
			return;
		ScheduleCallItem[] all;
		synchronized (items)
		{
			// A snapshot is walked so the lock is not held while the contact manager and listeners
			// run.
			all = items.toArray(new ScheduleCallItem[0]);
		}
		for (ScheduleCallItem item : all)
		{
			// Skips items that already have a contact or name none (source below 0 or empty
			// objID).
			if (item.getContactItem() != null || item.getSourceID() < 0 || item.getObjID().length() == 0)
				continue;
			ContactItem ci = Controller.getInstance().getContactManager().getContactItem(item.getSourceID(), item.getObjID());
			if (ci == null)
				continue;
			item.setContactItem(ci);
			for (IScheduledCall l : getListeners())
				l.callUpdated(item);
		}
	}

	public void unload()
	{
		if (timerOn)
		{
			Controller.getInstance().removeTimmerListener(this);
			timerOn = false;
		}
	}

	// ------------------------------------------------------------------ listeners

	public void addScheduledCallListener(IScheduledCall listener)
	{
		// A listener added twice is kept once, so it hears each event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeScheduledCallListener(IScheduledCall listener)
	{
		listeners.remove(listener);
	}

	private IScheduledCall[] getListeners()
	{
		// Events are sent over an array copy, so a listener may add or remove listeners while
		// being told.
		return listeners.toArray(new IScheduledCall[0]);
	}

	// ------------------------------------------------------------------ reading

	/** The live list, earliest first. Callers lock it while they walk or change it. */
	public Vector<ScheduleCallItem> getScheduleCalls()
	{
		return items;
	}

	/** The calls scheduled for today. */
	public Vector<ScheduleCallItem> getTodayScheduleCalls()
	{
		return getCallsOn(new Date());
	}

	/**
	 * Matches by calendar day through CallHistoryManager.sameDay; taking the day as a parameter
	 * lets a fixed day be checked.
	 */
	Vector<ScheduleCallItem> getCallsOn(Date day)
	{
		Vector<ScheduleCallItem> today = new Vector<ScheduleCallItem>();
		synchronized (items)
		{
			for (ScheduleCallItem item : items)
				if (CallHistoryManager.sameDay(item.getScheduleTime(), day))
					today.add(item);
		}
		return today;
	}

	/** The earliest call whose time has come, or null. */
	public ScheduleCallItem getValidItem()
	{
		return getDueItem(new Date());
	}

	/**
	 * The list is sorted by time, so the first due item is the earliest; it is returned whether or
	 * not it was already announced.
	 */
	ScheduleCallItem getDueItem(Date now)
	{
		synchronized (items)
		{
			for (ScheduleCallItem item : items)
				if (item.isDue(now))
					return item;
		}
		return null;
	}

	// ------------------------------------------------------------------ changes

	/** Stores a new scheduled call and gives it its id. */
	public void addScheduledCall(ScheduleCallItem item) throws Exception
	{
		// The id is taken from the sequence before the insert so the row and the item carry the
		// same value.
		int id = (int) Controller.getInstance().getDatabase().getNextSequenceValue("tblscheduledcalls_sc_id_seq");
		item.setId(id);
		item.setUserID(userID);
		Controller.getInstance().getDatabase().execute(
				"INSERT INTO tblscheduledcalls (sc_id, sc_user_id, sc_time, sc_notes, sc_source_id, sc_obj_id, sc_phone_index, sc_phone_number) "
						+ "VALUES (?, ?, to_timestamp(?,'YYYYMMDDHH24MISS'), ?, ?, ?, ?, ?)",
				id, userID, format(item.getScheduleTime()), item.getNotes(), item.getSourceID(), item.getObjID(),
				item.getPhoneIndex(), rawNumber(item));
		// Sorting after the add keeps the earliest-first order that getDueItem and checkDue rely
		// on.
		synchronized (items)
		{
			items.add(item);
			sort();
		}
		for (IScheduledCall l : getListeners())
			l.callAdded(item);
		todayChanged(item.getScheduleTime());
		// Checked at once so a call added with a time already past is announced without waiting
		// for the next tick.
		checkDue(new Date());
	}

	/** Stores the changed item (time, notes, number or contact). */
	public void updateScheduledCall(ScheduleCallItem item) throws Exception
	{
		// Read before the update overwrites it; a failed read gives null, which makes the
		// listeners refresh today's list anyway.
		Date oldTime = findTime(item);
		Controller.getInstance().getDatabase().execute(
				"UPDATE tblscheduledcalls SET sc_time=to_timestamp(?,'YYYYMMDDHH24MISS'), sc_notes=?, sc_source_id=?, sc_obj_id=?, "
						+ "sc_phone_index=?, sc_phone_number=? WHERE sc_id=? AND sc_user_id=?",
				format(item.getScheduleTime()), item.getNotes(), item.getSourceID(), item.getObjID(), item.getPhoneIndex(),
				rawNumber(item), item.getId(), userID);
		synchronized (items)
		{
			// A different object with the same id replaces the stored one; the stored object
			// itself already carries the new fields.
			if (!items.contains(item))
			{
				for (int i = 0; i < items.size(); i++)
					if (items.get(i).getId() == item.getId())
						items.set(i, item);
			}
			sort();
			// Forgetting the id lets the moved call be announced again at its new time.
			announced.remove(item.getId());
		}
		for (IScheduledCall l : getListeners())
			l.callUpdated(item);
		// Only old and new day are compared: 09:00 moved to 15:00 the same day sends nothing,
		// moved to the next day sends todayCallsUpdated.
		if (oldTime == null || !CallHistoryManager.sameDay(oldTime, item.getScheduleTime()))
		{
			for (IScheduledCall l : getListeners())
				l.todayCallsUpdated();
		}
		checkDue(new Date());
	}

	private Date findTime(ScheduleCallItem item)
	{
		try
		{
			IResultSet rs = Controller.getInstance().getDatabase().getRS(
					"SELECT to_char(sc_time,'YYYYMMDDHH24MISS') AS sc_time_s FROM tblscheduledcalls WHERE sc_id=?", item.getId());
			if (rs.next())
				return CallHistoryManager.parse(rs.getString("sc_time_s"), new Date());
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}
		return null;
	}

	/** Deletes the scheduled call. */
	public void removeScheduledCall(ScheduleCallItem item)
	{
		try
		{
			Controller.getInstance().getDatabase().execute("DELETE FROM tblscheduledcalls WHERE sc_id=? AND sc_user_id=?",
					item.getId(), userID);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			// On a failed delete the item stays listed and no listener is told.
			return;
		}
		boolean removed;
		synchronized (items)
		{
			removed = items.remove(item);
			announced.remove(item.getId());
		}
		// False when the item was not in the list, so a second remove sends no events.
		if (removed)
		{
			for (IScheduledCall l : getListeners())
				l.callRemoved(item);
			todayChanged(item.getScheduleTime());
		}
	}

	/** Moves the call seconds from now (the reminder comes back then). */
	public void snoozeScheduledCall(ScheduleCallItem item, int seconds)
	{
		// The long multiply keeps large values from overflowing int: 300 seconds gives 300000 ms.
		item.setScheduleTime(new Date(System.currentTimeMillis() + seconds * 1000L));
		try
		{
			updateScheduledCall(item);
		}
		catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
			// If storing fails the new time still applies in memory, re-sorted and re-armed, so
			// the reminder returns this session while the row keeps the old time.
			synchronized (items)
			{
				sort();
				announced.remove(item.getId());
			}
			for (IScheduledCall l : getListeners())
				l.callUpdated(item);
		}
	}

	private void todayChanged(Date time)
	{
		if (CallHistoryManager.sameDay(time, new Date()))
		{
			for (IScheduledCall l : getListeners())
				l.todayCallsUpdated();
		}
	}

	private void sort()
	{
		Collections.sort(items, new Comparator<ScheduleCallItem>()
		{
			public int compare(ScheduleCallItem a, ScheduleCallItem b)
			{
				return a.getScheduleTime().compareTo(b.getScheduleTime());
			}
		});
	}

	private static String format(Date date)
	{
		// A new SimpleDateFormat per call, since instances are not thread-safe and callers may run
		// on different threads.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	private static String rawNumber(ScheduleCallItem item)
	{
		// No number is stored as an empty string, which load turns back into null.
		return item.getPhoneNumber() == null || item.getPhoneNumber().getRawNumber() == null ? ""
				: item.getPhoneNumber().getRawNumber();
	}

	// ------------------------------------------------------------------ reminders

	/** Tells the listeners about each call that became due since the last check, once. */
	void checkDue(Date now)
	{
		Vector<ScheduleCallItem> due = new Vector<ScheduleCallItem>();
		synchronized (items)
		{
			for (ScheduleCallItem item : items)
			{
				// announced.add is false for ids already reported, so each due call is reported
				// once until its id is cleared; listeners are called after the lock is released.
				if (item.isDue(now) && announced.add(item.getId()))
					due.add(item);
			}
		}
		for (ScheduleCallItem item : due)
			for (IScheduledCall l : getListeners())
				l.callOnTime(item);
	}

	public void timmerFired()
	{
		checkDue(new Date());
	}

	/**
	 * On a new day every listener re-reads today's calls, whatever the dates passed.
	 */
	public void dateShifted(Date oldDate, Date newDate)
	{
		for (IScheduledCall l : getListeners())
			l.todayCallsUpdated();
	}

	public int getTimmerInterval()
	{
		return CHECK_INTERVAL;
	}
}
