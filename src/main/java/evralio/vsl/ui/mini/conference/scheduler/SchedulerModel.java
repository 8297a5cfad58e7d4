/*
 * Keeps a per-owner cache of scheduled resource usage entries and derives from it the conference
 * and participant counts that the scheduler draws. Entries enter through
 * fireSchedulerChangedEvent, which adds, removes or replaces one entry, re-sorts that owner's
 * list, rebuilds the resource chart and notifies listeners. clearCache empties the cache and
 * re-inserts an entry built from the conference being edited. The chart holds one usage sample at
 * the start and at the end of each entry that overlaps the window from cacheBegin to cacheEnd,
 * sorted by time. Entries with room type 2 count at every instant, and the editing entry, marked
 * with room type -1, counts the editing model's current number of participants.
 */
package evralio.vsl.ui.mini.conference.scheduler;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.users.UserItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class provides the model for the data in the scheduler.
 * <p>
 */

public class SchedulerModel {
	/**
	 * Window of cached data; buildResourceChart only samples entries that overlap it, and each
	 * setter rebuilds the chart.
	 */
	private Date cacheBegin;
	private Date cacheEnd;
	private Vector<SchedulerListener> listeners = new Vector<SchedulerListener>();

	// OwnerID -> ScheduleResourceUsage objects.
	private TreeMap<Integer, Vector<ScheduleResourceUsage>> localCache = null;
	// range of cached data in days before and after the start date
	public static final int CacheRange=2;

	/**
	 * Conference being edited. It must be set whenever a room type -1 entry is in the cache,
	 * because counting that entry reads this model's participant list.
	 */
	private ConferenceModel editingConferenceModel = null;

	/**
	 * Usage samples built by buildResourceChart, ordered by time; every rebuild replaces the
	 * vector with a new one.
	 */
	private Vector<ResourceUsage> resourceChart = new Vector<ResourceUsage>();

	
	/**
	 * One usage sample: the number of overlapping entries and their summed participant resources
	 * at time, the same figures one millisecond before (Pre) and after (Post), and the entries
	 * counted in the main figure.
	 */
	class ResourceUsage {
		Date time;

		int conferenceUsage = 0;

		int participantUsage = 0;
		
		int conferenceUsagePre = 0;

		int conferenceUsagePost = 0;

		int participantUsagePre = 0;

		int participantUsagePost = 0;

		Vector<ScheduleResourceUsage> confList = new Vector<ScheduleResourceUsage>();
	}

	public SchedulerModel() {
		super();
		// Rows are ordered by full name; owners without a known full name follow, and ties are
		// ordered by owner ID so that each owner keeps its own entry.
		localCache = new TreeMap<Integer, Vector<ScheduleResourceUsage>>(new Comparator<Integer>() {
			public int compare(Integer o1, Integer o2) {
				if (o1 instanceof Integer && o2 instanceof Integer) {
					int userID1 = o1.intValue();
					int userID2 = o2.intValue();

					// Both owners are looked up through the user manager on every comparison,
					// which includes every get and put on the cache.
					UserItem ui1 = Controller.getInstance().getUserManager().getUser(userID1);
					UserItem ui2 = Controller.getInstance().getUserManager().getUser(userID2);

					if ((ui1 != null) && (ui2 != null) && (ui1.getUserFullname() != null) && (ui2.getUserFullname() != null)) {
						int c = ui1.getUserFullname().compareTo(ui2.getUserFullname());
						if (c != 0)
							return c;
					} else if ((ui1 != null) && (ui1.getUserFullname() != null)) {
						return -1;
					} else if ((ui2 != null) && (ui2.getUserFullname() != null)) {
						return 1;
					}
					return userID1 < userID2 ? -1 : (userID1 == userID2 ? 0 : 1);
				}

				return 0;
			}
		});
						
		// set the cacheBegin to the begin of the current day
    	Calendar cal = Calendar.getInstance();

		cal.setTime(new Date());
		// Moves back to 00:00:00.000. At 14:37 on day 10, cacheBegin is day 8 00:00 and
		// cacheEnd is day 12 00:00.
		cal.add(Calendar.HOUR_OF_DAY, (-1)*cal.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		// substract the offset (two days before the current)
		cal.add(Calendar.DATE, (-1)*CacheRange);

		cacheBegin = cal.getTime();
		cal.add(Calendar.HOUR_OF_DAY, (1)*cal.get(Calendar.HOUR_OF_DAY));

		// add the offset (two days after the current)
		cal.add(Calendar.DATE, (CacheRange+CacheRange));

		cacheEnd = cal.getTime();

		// editingConferenceModel is still null here, so this call adds nothing; the editing entry
		// appears once setEditingConferenceModel calls clearCache.
		createCurrentUsage();
	}
	
	/**
	 * Returns the number of rows (owners) in the model.
	 * 
	 * @return number of owners in the cache.
	 */
	public int getRowCount() {
		return localCache.keySet().size();
	}

	/**
	 * Drops every cached entry, re-adds the editing entry if a conference is being edited, and
	 * rebuilds the chart, so the chart shows only that entry until server items arrive again.
	 */
	public void clearCache() {
		localCache.clear();
		
		createCurrentUsage();
		
		buildResourceChart();
	}

	/**
	 * Returns the live vector; a later rebuild assigns a new one, so a caller holding this
	 * reference keeps the old samples.
	 */
	public Vector<ResourceUsage> getResourceChart() {
		return resourceChart;
	}

	/**
	 * Samples getResourceUsage(Date) at both ends of each cached entry that overlaps the window;
	 * two entries that share an end point yield duplicate samples at that time.
	 */
	public void buildResourceChart() {
		resourceChart = new Vector<ResourceUsage>();

		Iterator<Integer> keys = localCache.keySet().iterator();

		while (keys.hasNext()) {
			Object key = keys.next();
			Vector<ScheduleResourceUsage> v = localCache.get(key);
			for (int i = 0; i < v.size(); i++) {
				ScheduleResourceUsage u = v.get(i);

				// Keeps entries that reach into the window: the end must not be before cacheBegin
				// and the start must not be after cacheEnd. E.g. with a window from day 8 to day
				// 12, an entry from day 7 23:00 to day 8 01:00 is kept, and one ending on day 7 at
				// 23:30 is not.
				if (((u.getStartDate().getTime() >= cacheBegin.getTime()) || (u.getEndDate().getTime() >= cacheBegin.getTime())) && (u.getStartDate().getTime() <= cacheEnd.getTime() || u.getEndDate().getTime() <= cacheEnd.getTime())) {

					if (u.getRoom_type() != 2) {
						ResourceUsage rStart = getResourceUsage(u.getStartDate());
						ResourceUsage rEnd = getResourceUsage(u.getEndDate());

						resourceChart.add(rStart);

						resourceChart.add(rEnd);
					} else {
						// Room type 2 entries get their two samples at the epoch start and at a
						// fixed offset after the current time, not at their own dates.
						ResourceUsage rStart = getResourceUsage(new Date(0));
						ResourceUsage rEnd = getResourceUsage(new Date(new Date().getTime() + 1471228928L));
						
						resourceChart.add(rStart);
						resourceChart.add(rEnd);
					}
				}
			}
		}
	
	// Sorts the samples by time; samples with equal times keep their insertion order because
	// Collections.sort is stable.
	Collections.sort(resourceChart, new Comparator<ResourceUsage>() {
		public int compare(ResourceUsage o1, ResourceUsage o2) {
			if (o1 instanceof ResourceUsage && o2 instanceof ResourceUsage) {
				ResourceUsage r1 = o1;
				ResourceUsage r2 = o2;

				return r1.time.compareTo(r2.time);
				}

			return 0;
		}
	});

	}
	
	/**
	 * Counts the entries whose span overlaps the interval from t1 to t2 and sums their participant
	 * resources; room type 2 entries always count. Only conferenceUsage, participantUsage and
	 * confList are filled, so time stays null and the Pre and Post figures stay zero.
	 */
	public ResourceUsage getResourceUsage(Date t1, Date t2) {
		int conference = 0;
		int participant = 0;

		Iterator<Integer> keys = localCache.keySet().iterator();
		ResourceUsage ru = new ResourceUsage();

		while (keys.hasNext()) {
			Object key = keys.next();
			Vector<ScheduleResourceUsage> v = localCache.get(key);
			for (int i = 0; i < v.size(); i++) {
				ScheduleResourceUsage u = v.get(i);

				if (u.getRoom_type() == 2) {
					conference++;
					participant += u.getParticipant_resources();

					ru.confList.add(u);
				} else {
					// The three tests cover an entry that starts inside the interval, an interval
					// that lies inside the entry, and an entry that covers t1 and ends by t2; both
					// ends are inclusive. E.g. the interval 10:00-11:00 overlaps an entry from
					// 09:00 to 10:00 through the third test.
					if (((t1.getTime() <= u.getStartDate().getTime()) && (t2.getTime() >= u.getStartDate().getTime())) || ((t1.getTime() >= u.getStartDate().getTime()) && (t2.getTime() <= u.getEndDate().getTime())) || ((t1.getTime() >= u.getStartDate().getTime()) && (t1.getTime() <= u.getEndDate().getTime()) && (t2.getTime() >= u.getEndDate().getTime()))) {
						conference++;
						
						if (u.getRoom_type() == -1) {
							// The editing entry's participants are read from the live editing
							// model, so edits show up without rebuilding the entry.
							participant += editingConferenceModel.getParticipants().size();
						} else {
							participant += u.getParticipant_resources();
						}
	
						ru.confList.add(u);
					}
				}
			}
		}

		ru.conferenceUsage = conference;
		ru.participantUsage = participant;

		return ru;
	
	}

	/**
	 * Samples usage at one instant and also one millisecond before and after it, which shows
	 * whether usage rises or falls at that point. E.g. for an entry from 10:00 to 11:00 and a time
	 * of exactly 11:00, the entry counts in the main and Pre figures but not in Post; at exactly
	 * 10:00 it counts in main and Post but not in Pre. Only entries counted in the main figure go
	 * into confList.
	 */
	public ResourceUsage getResourceUsage(Date time) {
		int conference = 0;
		int conferencePre = 0;
		int conferencePost = 0;
		int participant = 0;
		int participantPre = 0;
		int participantPost = 0;

		Iterator<Integer> keys = localCache.keySet().iterator();
		ResourceUsage ru = new ResourceUsage();

		while (keys.hasNext()) {
			Object key = keys.next();
			Vector<ScheduleResourceUsage> v = localCache.get(key);
			for (int i = 0; i < v.size(); i++) {
				ScheduleResourceUsage u = v.get(i);

				// Room type 2 entries count in all three figures whatever the time.
				if (u.getRoom_type() == 2) {
					conference++;
					conferencePre++;
					conferencePost++;
					participant += u.getParticipant_resources();
					participantPre += u.getParticipant_resources();
					participantPost += u.getParticipant_resources();

					ru.confList.add(u);
				} else {
					if (u.getStartDate().getTime() <= time.getTime() && u.getEndDate().getTime() >= time.getTime()) {
						conference++;
						if (u.getRoom_type() == -1) {
							participant += editingConferenceModel.getParticipants().size();
						} else {
							participant += u.getParticipant_resources();
						}
						
						ru.confList.add(u);						
					}

					if (u.getStartDate().getTime() <= time.getTime()-1 && u.getEndDate().getTime() >= time.getTime()-1) {
						conferencePre++;
						if (u.getRoom_type() == -1) {
							participantPre += editingConferenceModel.getParticipants().size();
						} else {
							participantPre += u.getParticipant_resources();
						}						
					}

					if (u.getStartDate().getTime() <= time.getTime()+1 && u.getEndDate().getTime() >= time.getTime()+1) {
						conferencePost++;
						if (u.getRoom_type() == -1) {
							participantPost += editingConferenceModel.getParticipants().size();
						} else {
							participantPost += u.getParticipant_resources();
						}						
					}
				}
			}
		}

		ru.time = time;
		// usage just before and just after the given point in time
		ru.conferenceUsagePre = conferencePre;
		ru.conferenceUsagePost = conferencePost;
		ru.participantUsagePre = participantPre;
		ru.participantUsagePost = participantPost;

		ru.conferenceUsage = conference;
		ru.participantUsage = participant;

		return ru;
	}

	/**
	 * Create a cached user change usage of resources 
	 */
	private void createCurrentUsage() {
		// Builds an entry for the conference being edited from its recurrence start date and time
		// and its duration in seconds, then appends it to the local user's list; without an
		// editing model nothing is added.
		if (editingConferenceModel == null) {
			return;
		}

		int localUserID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
		Date d = null;

		try {
			// Start date and start time are joined and parsed as ddMMyy HHmm; if parsing fails,
			// the stack trace is printed and no entry is added.
			d = sdf.parse(editingConferenceModel.getRecurrenceModel().getDtStart() + " " + editingConferenceModel.getRecurrenceModel().getTmStart()); 
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (d != null) {
			ScheduleResourceUsage usage = new ScheduleResourceUsage();

			usage.setOwnerID((int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
			usage.setStartDate(d);

			// The test holds only when start plus duration comes before the start, as with a
			// negative duration; then one day (86,400,000 ms) is added to the end. With a duration
			// of -600 s, the end lies 23 h 50 min after the start.
			if (d.getTime()+(editingConferenceModel.getRecurrenceModel().getDuration()*1000)<usage.getStartDate().getTime()) {				
				usage.setEndDate(new Date(d.getTime()+(editingConferenceModel.getRecurrenceModel().getDuration()*1000)+(3600000*24)));
			} else {
				usage.setEndDate(new Date(d.getTime()+(editingConferenceModel.getRecurrenceModel().getDuration()*1000)));
			}

			usage.setDuration(editingConferenceModel.getRecurrenceModel().getDuration());
			usage.setParticipant_resources(editingConferenceModel.getParticipants().size());
			usage.setConference_resources(1);
			usage.setRoomID(editingConferenceModel.getRoomID());
			usage.setRoom_type(-1); // use a predefine ID for editing object
			
			// Creates the local user's list on first use; the key is matched through the name
			// comparator.
			if (localCache.get(new Integer(localUserID)) == null)
				this.localCache.put(new Integer(localUserID), new Vector<ScheduleResourceUsage>());
			Vector<ScheduleResourceUsage> v = localCache.get(new Integer(localUserID));
			
			v.add(usage);
		}
		
	}
	
	/**
	 * Adds a scheduler listener.
	 * 
	 * @param l
	 *            listener to add.
	 */
	public void addScheduerListener(SchedulerListener l) {
		// Adding the same listener twice keeps a single registration.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	/**
	 * Removes a scheduler listener.
	 * 
	 * @param l
	 *            listener to remove.
	 */
	public void removeScheduerListener(SchedulerListener l) {
		listeners.remove(l);
	}

	/**
	 * Returns the cache map itself, so changes made through it skip the chart rebuild and the
	 * listener notification.
	 */
	public TreeMap<Integer, Vector<ScheduleResourceUsage>> getCachedConferenced() {
		return localCache;
	}

	/**
	 * Fires the event to indicate the model has changed.
	 */
	public synchronized void fireSchedulerChangedEvent(int method, ScheduleResourceUsage item) {
		// ignore just editing items which may be placed into local cache as well
		if (editingConferenceModel == null || item.getRoomID() != editingConferenceModel.getRoomID()) {
			// Method codes are 0 add, 1 remove and 2 update. An item whose room ID matches the
			// editing conference's room skips this block, but the owner's list is still sorted,
			// the chart rebuilt and the listeners notified.
			if (localCache.get(new Integer(item.getOwnerID())) == null)
				this.localCache.put(new Integer(item.getOwnerID()), new Vector<ScheduleResourceUsage>());
			Vector<ScheduleResourceUsage> v = localCache.get(new Integer(item.getOwnerID()));
			int i;
			for (i = 0; i < v.size(); i++) {
				ScheduleResourceUsage usage = v.get(i);

				// the conference usage will allow one row only
				if (usage.getRoomID() == item.getRoomID() && usage.getRoom_type() == 2) {
					// When a cached room type 2 row matches the room, an add is dropped, a remove
					// deletes the row and an update replaces it; the break keeps i below the size,
					// so nothing is appended afterwards.
					if (method == 1) {
						v.remove(i);
					} else if (method == 2) {
						v.remove(i);
						v.add(item);
					}
					break;
				} else {
					// Other rows match only on the same room and identical start and end dates, so
					// an update whose dates differ from the cached row is appended beside that
					// row.
					if ((usage.getRoomID() == item.getRoomID()) && (usage.getStartDate().equals(item.getStartDate())) && (usage.getEndDate().equals(item.getEndDate()))) {
	
						if (method == 0) {
							// ADD
							break;
						} else if (method == 1) {
							// REMOVE
							v.remove(i);
							break;
						} else if (method == 2) {
							// UPDATE
							v.remove(i);
							v.add(item);
							break;
						}
					}
				}
			}

			// i equals the size only when the loop found no match; then an add or an update
			// appends the item, while a remove of an unknown item changes nothing. E.g. with two
			// rows and no match, i ends at 2.
			if ((i == v.size()) && (method != 1)) {
				// not found
				v.add(item);
			}
		}

		Vector<ScheduleResourceUsage> v = localCache.get(new Integer(item.getOwnerID()));
		// The list is absent only when an editing-room item arrives for an owner that has no list
		// yet; otherwise the owner's entries are ordered with the longest duration first.
		if (v != null)
		Collections.sort(v, new Comparator<ScheduleResourceUsage>() {
			public int compare(ScheduleResourceUsage o1, ScheduleResourceUsage o2) {
				if (o1 instanceof ScheduleResourceUsage && o2 instanceof ScheduleResourceUsage) {
					ScheduleResourceUsage sru1 = o1;
					ScheduleResourceUsage sru2 = o2;

					return sru2.getDuration() - sru1.getDuration();
				}

				return 0;
			}
		});

		// Listeners are told after the chart is rebuilt, so they read current samples.
		buildResourceChart();

		for (int i = 0; i < listeners.size(); i++) {
			SchedulerListener l = listeners.get(i);
			l.schedulerChanged(method, item);
		}
	}

	public Date getCacheBegin() {
		return cacheBegin;
	}

	/**
	 * Each setter rebuilds the chart, so setting both bounds rebuilds it twice.
	 */
	public void setCacheBegin(Date cacheBegin) {
		this.cacheBegin = cacheBegin;
		
		buildResourceChart();
	}

	public Date getCacheEnd() {
		return cacheEnd;
	}

	public void setCacheEnd(Date cacheEnd) {
		this.cacheEnd = cacheEnd;

		buildResourceChart();
	}

	/**
	 * Replacing the edited conference discards every cached entry, server items included, and
	 * re-adds only the new editing entry.
	 */
	public void setEditingConferenceModel(ConferenceModel model) {
		editingConferenceModel = model;
		
		clearCache();
	}

	public ConferenceModel getEditingConferenceModel() {
		return editingConferenceModel;
	}

	/**
	 * Writes the item's start date, start time and end time back into the editing recurrence, in
	 * the same ddMMyy and HHmm forms that createCurrentUsage parses; the end date is not written,
	 * and an editing model must be set.
	 */
	public void updateRecurrence(ScheduleResourceUsage item) {
		SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");

		editingConferenceModel.getRecurrenceModel().setDtStart(sdfDate.format(item.getStartDate()));
		editingConferenceModel.getRecurrenceModel().setTmStart(sdfTime.format(item.getStartDate()));

		editingConferenceModel.getRecurrenceModel().setTmEnd(sdfTime.format(item.getEndDate()));
	}

}
