package evralio.vsl.backend.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;

import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The users of a logged-in client kept current from the server's user events.
 */
public class UserManagerTest {

	private static final CoreFixture fixture = new CoreFixture("core_users_test");
	private static final BlockingQueue<String> events = new ArrayBlockingQueue<String>(100);

	@BeforeClass
	public static void start() throws Exception {
		fixture.createDatabase();
		fixture.startServer();
		assertEquals(0, fixture.login("anna", "2580", 0).code);
		Controller.getInstance().getUserManager().subscribe(new UserEventAdapter() {
			public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
				events.add("presence " + user.getUserLogin() + " " + oldStatus + ">" + newStatus);
			}

			public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
				events.add("device " + user.getUserLogin() + " " + newStatus);
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		fixture.dropDatabase();
	}

	@Test
	public void presenceSetByAnotherClientReachesTheUser() throws Exception {
		TCPHM550Connection ben = new TCPHM550Connection(Controller.getInstance().getLogger());
		ben.setPassword("3691");
		assertEquals(0, ben.connectToServer(InetAddress.getByName("127.0.0.1"), fixture.getPort(), 0, "ben", "", 0, "test", false));
		try {
			ben.SendData(ben.Request_User_ChangeOfficeStatus(2, 4, "202612181200", 2));
			assertEquals("presence ben 0>4", events.poll(10, TimeUnit.SECONDS));
			UserItem ui = Controller.getInstance().getUserManager().getUser(2);
			assertEquals(4, ui.getUserPresence());
			assertEquals(4, ui.getUserAbsolouteState());
			assertNotNull(ui.getUserStatusReturn());
		} finally {
			ben.disconnect();
		}
	}

	@Test
	public void ringingPhoneOverridesThePresence() throws Exception {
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
		fixture.getServer().setDeviceState(4, 7, "100", true);
		assertEquals("device dave 7", events.poll(10, TimeUnit.SECONDS));
		um.addUserCallAvailibilityNotification(um.getUser(4));
		assertEquals(Boolean.FALSE, available.poll(10, TimeUnit.SECONDS));
		fixture.getServer().setDeviceState(4, 0, "", false);
		assertEquals(Boolean.TRUE, available.poll(10, TimeUnit.SECONDS));
		assertEquals("device dave 25", events.poll(10, TimeUnit.SECONDS));
	}
}
