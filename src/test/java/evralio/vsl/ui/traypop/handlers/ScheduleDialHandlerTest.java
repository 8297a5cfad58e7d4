/*
 * Dials a scheduled call through its dial handler against the fixture's call server. It then
 * counts showing ScheduleCallAddEditDialog windows to check that only the end of that call opens
 * the reschedule dialog. An external call rings anna through the server console and is hung up in
 * between, after which no dialog may be showing. Releasing the scheduled call must then bring
 * exactly one. An Application is installed for the test and removed in finally, where all such
 * dialogs are also disposed.
 */
package evralio.vsl.ui.traypop.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Window;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Dialing a scheduled call from its pop-up: the end of that call asks about the schedule.
 */
public class ScheduleDialHandlerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("calls_scheduledial_test").as("anna", "2580", 0);

	@BeforeClass
	public static void start() throws Exception {
		Controller.getInstance().getDictionary().load(Dictionary.getLanguageByDisplayName("English (United States)"));
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United States)"), 0);
	}

	/**
	 * Only dialogs still on screen count, so windows hidden or disposed earlier are ignored.
	 */
	private static int rescheduleDialogs() {
		int n = 0;
		for (Window w : Window.getWindows())
			if (w instanceof ScheduleCallAddEditDialog && w.isShowing())
				n++;
		return n;
	}

	@Test
	public void onlyTheEndOfTheScheduledCallAsksToReschedule() throws Exception {
		CoreFixture.setApplication(new Application());
		try {
			CallManager cm = Controller.getInstance().getCallManager();
			ScheduleCallItem item = new ScheduleCallItem();
			item.setPhoneNumber(new PhoneNumber("U0301112223"));
			new ScheduleDialHandler(item).dial();
			// The fixture's server reports state 1 for an outbound call ringing at the other end.
			assertTrue(CoreFixture.await(() -> cm.getCallByState(1) != null));
			CallEntry scheduled = cm.getCallByState(1);

			// a caller rings anna meanwhile and hangs up
			String id = fixture.getServer().runCommand("call 0891112223 100").split(" ")[1];
			assertTrue(CoreFixture.await(() -> cm.getCalls().size() == 2));
			fixture.getServer().runCommand("hangup " + id);
			assertTrue(CoreFixture.await(() -> cm.getCalls().size() == 1));
			// Gives any dialog set off by the end of the incoming call time to show before the
			// count.
			Thread.sleep(1500);
			assertEquals(0, rescheduleDialogs());

			cm.releaseCall(scheduled.getConnectionID());
			assertTrue(CoreFixture.await(() -> rescheduleDialogs() == 1));
		} finally {
			for (Window w : Window.getWindows())
				if (w instanceof ScheduleCallAddEditDialog)
					w.dispose();
			CoreFixture.setApplication(null);
		}
	}
}
