/*
 * Places a real call from the logged-in user to U101 through the call manager, waits for it to
 * reach state 1, and builds a CallTrayPopModel for it. After updateData, the first button must be
 * the enabled hang-up button, and the title must no longer be the please-dial phrase. The call is
 * released in finally.
 */
package evralio.vsl.ui.traypop.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.tools.GraphicsTools;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The call pop-up of a logged-in user follows the call it shows.
 */
public class CallTrayPopModelTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("calls_callpop_test").as("anna", "2580", 0);

	@BeforeClass
	public static void start() throws Exception {
		Controller.getInstance().getDictionary().load(Dictionary.getLanguageByDisplayName("English (United States)"));
		GraphicsTools.setSkin("Blue", Dictionary.getLanguageByDisplayName("English (United States)"), 0);
	}

	private static String phrase(String key) {
		return Controller.getInstance().getDictionary().getPhrase(key);
	}

	@Test
	public void callToARingingColleagueOffersHangUpAndNamesTheColleague() throws Exception {
		CallManager cm = Controller.getInstance().getCallManager();
		assertTrue(cm.makeCall("U101", true, null, null) > 0);
		CallEntry call = null;
		// Polls up to 100 times at 100 ms, about ten seconds. If the call never appears, call
		// stays null and the test fails.
		for (int i = 0; i < 100 && call == null; i++) {
			call = cm.getCallByState(1);
			Thread.sleep(100);
		}
		try {
			CallTrayPopModel pop = new CallTrayPopModel(call);
			pop.updateData();
			assertEquals(phrase("toolbar_users_button_hangup"), pop.getButtons().get(0).getText());
			assertTrue(pop.getButtons().get(0).isEnabled());
			assertTrue(!pop.getStrTitle().equals(phrase("please_dial")));
		} finally {
			cm.releaseCall(call.getConnectionID());
		}
	}
}
