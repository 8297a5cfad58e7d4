package evralio.vsl.backend.schedulecalls;

/**
 * Listener of the scheduled calls (ScheduleCallManager.addScheduledCallListener).
 */
public interface IScheduledCall
{
	void callAdded(ScheduleCallItem item);

	void callRemoved(ScheduleCallItem item);

	void callUpdated(ScheduleCallItem item);

	/** The scheduled time of the item has come. */
	void callOnTime(ScheduleCallItem item);

	/** The set of today's scheduled calls changed (the day shifted or an item moved in or out). */
	void todayCallsUpdated();
}
