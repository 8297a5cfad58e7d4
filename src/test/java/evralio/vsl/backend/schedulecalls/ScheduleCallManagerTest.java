/*
 * Adds a scheduled call due two seconds ahead, waits for its reminder, then snoozes and removes
 * it. A listener registered once in start writes the callbacks into a bounded queue. next(seconds)
 * skips events about other calls by matching the notes text, because events for the sample calls
 * can arrive at the same time.
 */
package evralio.vsl.backend.schedulecalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.PhoneNumber;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna's scheduled calls: stored, reminded when due (through the Controller's timer), snoozed.
 */
public class ScheduleCallManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("calls_scheduled_test").as("anna", "2580", 0);
	/**
	 * Capacity is 100, and add throws IllegalStateException once the queue is full.
	 */
	private static final BlockingQueue<String> events = new ArrayBlockingQueue<String>(100);
	private static ScheduleCallManager scm;

	@BeforeClass
	public static void start() throws Exception {
		scm = Controller.getInstance().getScheduleCallManager();
		scm.addScheduledCallListener(new IScheduledCall() {
			public void callAdded(ScheduleCallItem item) {
				events.add("added " + item.getNotes());
			}

			public void callRemoved(ScheduleCallItem item) {
				events.add("removed " + item.getNotes());
			}

			public void callUpdated(ScheduleCallItem item) {
				events.add("updated " + item.getNotes());
			}

			public void callOnTime(ScheduleCallItem item) {
				events.add("due " + item.getNotes());
			}

			public void todayCallsUpdated() {
			}
		});
	}

	/** The next event about the call this test makes (the sample calls get their contacts meanwhile). */
	private static String next(int seconds) throws InterruptedException {
		String e;
		// Each poll waits up to the full time, so the total wait can exceed it while unrelated
		// events keep arriving. A timeout returns null and ends the loop.
		do {
			e = events.poll(seconds, TimeUnit.SECONDS);
		} while (e != null && !e.endsWith("ask about the invoice"));
		return e;
	}

	@Test
	public void reminderComesWhenTheCallIsDueAndSnoozeMovesIt() throws Exception {
		// At the start there are two sample calls and none is due.
		assertEquals(2, scm.getScheduleCalls().size());
		assertNull(scm.getValidItem());
		ScheduleCallItem item = new ScheduleCallItem();
		// Due two seconds from now, well within the fifteen seconds allowed for the due event.
		item.setScheduleTime(new Date(System.currentTimeMillis() + 2000));
		item.setNotes("ask about the invoice");
		item.setPhoneNumber(new PhoneNumber("U0301234567"));
		scm.addScheduledCall(item);
		assertEquals("added ask about the invoice", next(5));
		// The lookup by item.getId() shows that addScheduledCall stored the row and set the item's
		// id.
		assertTrue(Controller.getInstance().getDatabase().getRS("SELECT * FROM tblscheduledcalls WHERE sc_id=?", item.getId()).next());
		assertEquals("due ask about the invoice", next(15));
		// Once the reminder has fired, getValidItem returns this call.
		assertEquals(item, scm.getValidItem());

		// After the snooze, no call is due any longer, so getValidItem goes back to null.
		scm.snoozeScheduledCall(item, 600);
		assertEquals("updated ask about the invoice", next(5));
		assertNull(scm.getValidItem());
		scm.removeScheduledCall(item);
		assertEquals("removed ask about the invoice", next(5));
		assertFalse(scm.getScheduleCalls().contains(item));
	}
}
