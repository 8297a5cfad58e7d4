/*
 * Checks that the user list of a logged-in client follows the server's user events: the local
 * user's presence with a note and a return time, a colleague's presence, a ringing phone, and a
 * colleague reported as free. Presence and device-state callbacks go into one shared queue,
 * registered once in start. Each test polls that queue with a ten-second limit, so an expected
 * event that never comes fails on a null.
 */
package evralio.vsl.backend.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.IHM550Connection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import java.text.SimpleDateFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The users of a logged-in client kept current from the server's user events: presence set by
 * the client itself, phone states, a busy colleague announced when free.
 */
public class UserManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("core_users_test").as("anna", "2580", 0);
	/**
	 * Capacity is 100, and add throws IllegalStateException once the queue is full.
	 */
	private static final BlockingQueue<String> events = new ArrayBlockingQueue<String>(100);

	@BeforeClass
	public static void start() throws Exception {
		Controller.getInstance().getUserManager().subscribe(new UserEventAdapter() {
			public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
				events.add("presence " + user.getUserLogin() + " " + oldStatus + ">" + newStatus);
			}

			public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
				events.add("device " + user.getUserLogin() + " " + newStatus);
			}
		});
	}

	@Test
	public void myPresenceWithNoteAndAColleaguesPresenceAreSetAndShown() throws Exception {
		// as the presence menu does for the local user: the note, then the status with its return time
		UserManager um = Controller.getInstance().getUserManager();
		IHM550Connection conn = Controller.getInstance().getConnection();
		// The note is set before the status request, so it is already in place when the presence
		// event arrives.
		um.setUserStatusText(1, 1, "back after lunch");
		conn.SendData(conn.Request_User_ChangeOfficeStatus(1, 1, "202612181400", 2));
		// The event records the old and new state, here 0 then 1, for the local user.
		assertEquals("presence anna 0>1", events.poll(10, TimeUnit.SECONDS));
		UserItem me = um.getLocalUser();
		assertEquals("back after lunch", me.getOfficeStatusText());
		// The same pattern parses the string sent to the server, so the Date comparison checks the
		// exact return time.
		assertEquals(new SimpleDateFormat("yyyyMMddHHmm").parse("202612181400"), me.getUserStatusReturn());
		// as the attendant's user menu does for a colleague
		conn.SendData(conn.Request_User_ChangeOfficeStatus(2, 4, "", 2));
		// A request for user 2 changes that colleague's state, and the state read back is 4.
		assertEquals("presence ben 0>4", events.poll(10, TimeUnit.SECONDS));
		assertEquals(4, um.getUser(2).getUserAbsolouteState());
	}

	@Test
	public void ringingPhoneOverridesThePresence() throws Exception {
		// The server reports user 3's phone as ringing from "100" with the last flag false. The
		// absolute state becomes ringing, the call number is "100", and the call is not outbound.
		fixture.getServer().setDeviceState(3, UserItem.DEVICE_RINGING, "100", false);
		assertEquals("device clara 6", events.poll(10, TimeUnit.SECONDS));
		UserItem clara = Controller.getInstance().getUserManager().getUser(3);
		assertEquals(UserItem.STATE_RINGING, clara.getUserAbsolouteState());
		assertEquals("100", clara.getActiveCallStatus().getTalkToNumber().getDisplayNumber());
		assertTrue(!clara.getActiveCallStatus().isOutbound());
	}

	@Test
	public void busyColleagueOnTheNotificationListIsAnnouncedWhenFree() throws Exception {
		final BlockingQueue<Boolean> available = new ArrayBlockingQueue<Boolean>(10);
		UserManager um = Controller.getInstance().getUserManager();
		um.subscribe(new UserEventAdapter() {
			public void onEventUserCallAvailablityChanged(UserItem user, boolean free) {
				if (user.getUserID() == 4)
					available.add(free);
			}
		});
		// State 7 comes first, so user 4 is not free when added to the notification list.
		// Registering reports false right away.
		fixture.getServer().setDeviceState(4, 7, "100", true);
		assertEquals("device dave 7", events.poll(10, TimeUnit.SECONDS));
		um.addUserCallAvailibilityNotification(um.getUser(4));
		assertEquals(Boolean.FALSE, available.poll(10, TimeUnit.SECONDS));
		// Returning the device to state 0 reports the colleague as free and raises a device event
		// with state 25.
		fixture.getServer().setDeviceState(4, 0, "", false);
		assertEquals(Boolean.TRUE, available.poll(10, TimeUnit.SECONDS));
		assertEquals("device dave 25", events.poll(10, TimeUnit.SECONDS));
	}
}
