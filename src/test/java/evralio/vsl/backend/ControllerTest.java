/*
 * Drives Controller against the in-process server that CoreFixture starts on a scratch database.
 * Each test logs in with fixture.login, which blocks until the Recorder sees a failed login or the
 * end of loading, then checks what the Recorder and Controller's managers hold. The After method
 * stops the engine so every test starts logged out. The timer test calls timmerTick directly with
 * chosen times instead of waiting for the clock.
 */
package evralio.vsl.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.HM550ResponseQueue;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ErrorAdapter;

import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The session against the server stand-in: login results, loading, duplicate login, lost licence, reconnect;
 * and the timer's date change.
 */
public class ControllerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("core_controller_test");

	@After
	public void logOff() {
		// Controller is one shared instance, so without this the next test's login would meet a
		// session still running.
		Controller.getInstance().stopEngine();
	}

	@Test
	public void loginLoadsTheManagersInOrderAndTheLocalUser() throws Exception {
		CoreFixture.Recorder r = fixture.login("anna", "2580", 0);
		assertEquals(0, r.code);
		assertEquals("2580", r.param);
		Vector<String> expected = new Vector<String>(Arrays.asList("loginComplete", "loadStarted"));
		// Module numbers run from MODULE_USERS to MODULE_EXTERNAL_IMAGES, and the Vector
		// comparison checks both their order and that no other call came in between.
		for (int i = Controller.MODULE_USERS; i <= Controller.MODULE_EXTERNAL_IMAGES; i++) {
			expected.add("module" + i);
		}
		expected.add("loadFinished");
		assertEquals(expected, r.calls);
		assertEquals("100", Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber());
		assertTrue(Controller.getInstance().getConnection().isConnected());
	}

	@Test
	public void wrongPasswordReportsTheAttemptsLeft() throws Exception {
		CoreFixture.Recorder r = fixture.login("ben", "0000", 0);
		// A nonzero code ends the login at loginComplete, which is when the Recorder stops
		// waiting; no load calls follow.
		assertEquals(2, r.code);
		assertEquals(2, r.attemptsLeft);
		assertEquals(Arrays.asList("loginComplete"), r.calls);
	}

	@Test
	public void duplicateLoginAndLostLicenceAreToldToTheClient() throws Exception {
		final BlockingQueue<String> told = new ArrayBlockingQueue<String>(10);
		ErrorAdapter handler = new ErrorAdapter() {
			public void onDuplicatedLogin() {
				told.add("duplicate");
			}

			public void OnSocketError(String msg) {
				told.add("socket error, licence lost " + HM550ResponseQueue.licenseLost);
			}
		};
		// as the Application's error handler, registered after each login
		assertEquals(0, fixture.login("anna", "2580", 0).code);
		Controller.getInstance().getConnection().addListener(handler);
		fixture.getServer().runCommand("duplicate anna");
		assertEquals("duplicate", told.poll(10, TimeUnit.SECONDS));
		// The engine is stopped and the queue emptied, so the second login starts a new session
		// and the next poll sees only the licence event.
		Controller.getInstance().stopEngine();
		told.clear();

		assertEquals(0, fixture.login("anna", "2580", 0).code);
		Controller.getInstance().getConnection().addListener(handler);
		fixture.getServer().runCommand("licence-lost anna");
		// OnSocketError reads the static licenseLost flag when the event arrives, so the message
		// shows the flag was already set when the socket error was reported.
		assertEquals("socket error, licence lost true", told.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void reconnectAfterTheServerRestartedKeepsTheManagersAndUsers() throws Exception {
		assertEquals(0, fixture.login("anna", "2580", 0).code);
		UserItem before = Controller.getInstance().getUserManager().getUser(2);
		fixture.stopServer();
		CoreFixture.Recorder r = new CoreFixture.Recorder();
		// reStartEngine takes the Recorder and the fixture's port and returns its thread; the
		// one-second sleep lets it meet a stopped server before startServer brings the server back
		// on the same port.
		Thread t = Controller.getInstance().reStartEngine(r, new J2SEImageConveter(), fixture.getPort());
		Thread.sleep(1000);
		fixture.startServer();
		r.await();
		t.join(10000);
		assertEquals(0, r.code);
		assertEquals("loadFinished", r.calls.lastElement());
		// The same object, not just an equal one: after the reconnect the user manager still holds
		// the items loaded at login.
		assertSame(before, Controller.getInstance().getUserManager().getUser(2));
	}

	@Test
	public void refusedConferenceLicenceDisablesConferenceOnly() throws Exception {
		// System type 2 makes the client ask the server for the conference licence; the stand-in
		// refuses every licence question.
		fixture.execute("INSERT INTO tblconfig (cf_param_name, cf_param_value) VALUES ('specific_system_type', '2')");
		try {
			assertEquals(0, fixture.login("anna", "2580", 0).code);
			assertEquals(2, Controller.systemType);
			LicenseInfo info = Controller.getInstance().getLicensingManager().getUserLicenseInfo(2);
			assertEquals(false, info.isConferenceEnabled());
			assertTrue(info.isVmEnabled() && info.isAttendantEnabled());
		} finally {
			// Removed even when an assertion fails, since every test of the class shares this
			// database.
			fixture.execute("DELETE FROM tblconfig WHERE cf_param_name='specific_system_type'");
		}
	}

	@Test
	public void timerReportsTheDateChangeToTheNewDay() {
		final Vector<Date> shiftedTo = new Vector<Date>();
		final Vector<String> fired = new Vector<String>();
		ITimmerListener l = new ITimmerListener() {
			public void timmerFired() {
				fired.add("fired");
			}

			public void dateShifted(Date oldDate, Date newDate) {
				shiftedTo.add(newDate);
			}

			public int getTimmerInterval() {
				return 1;
			}
		};
		// Late this evening, then just after midnight. The real timer ticks with the current time
		// in between; those ticks stay on today.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 58);
		Controller c = Controller.getInstance();
		c.addTimmerListener(l);
		try {
			c.timmerTick(cal.getTime());
			// Three seconds after 23:59:58 is 00:00:01 of the next day; Calendar.add rolls the
			// day, and the month or year if needed, over.
			cal.add(Calendar.SECOND, 3);
			Date tomorrow = cal.getTime();
			c.timmerTick(tomorrow);
			assertTrue(shiftedTo.contains(tomorrow));
			// The two manual ticks fire the listener at least twice; ticks of the real timer may
			// add more.
			assertTrue(fired.size() >= 2);
		} finally {
			// Removed so the shared Controller stops calling this listener after the test.
			c.removeTimmerListener(l);
		}
	}
}
