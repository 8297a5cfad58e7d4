/*
 * Runs calls for the user the class rule logs in, some placed through the CallManager and some
 * injected with the server's call and hangup commands. The listeners added once in BeforeClass
 * turn call events into short strings in one queue and new journal items into a second queue. Each
 * test empties both, then reads the events in order with next() and compares them with the
 * expected run of new-call, state-change and destroyed events, and finally checks the journal
 * item, the call list or the server's own call list.
 */
package evralio.vsl.backend.callmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.interfaces.responses.adapters.CallControlAdapter;
import com.evralio.vsl.hm550.tcp.TCPHM550Connection;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;

import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna's calls through the stand-in: placed, answered, held, retrieved, transferred and released,
 * and the journal entry each one leaves.
 */
public class CallManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("calls_manager_test").as("anna", "2580", 0);
	/**
	 * Static because the listeners are added once for all tests; add throws once 200 unread events
	 * have piled up.
	 */
	private static final BlockingQueue<String> events = new ArrayBlockingQueue<String>(200);
	private static final BlockingQueue<CallHistoryItem> journal = new ArrayBlockingQueue<CallHistoryItem>(50);
	private static CallManager cm;

	@BeforeClass
	public static void start() throws Exception {
		cm = Controller.getInstance().getCallManager();
		cm.subscribe(new CallEventAdapter() {
			public void OnEventNewCall(CallEntry call) {
				// For example, a placed call to extension 101 gives "new out 101", and an injected
				// call from 0301234567 gives "new in 0301234567".
				events.add("new " + (call.isOutboundCall() ? "out " : "in ") + call.getRemoteNumber().getDisplayNumber());
			}

			public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
				events.add("state " + oldStat + ">" + newStat);
			}

			public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
				events.add("destroyed " + successful + " " + missed);
			}
		});
		Controller.getInstance().getCallHistoryManager().addCallHistoryListener(new ICallHistory() {
			public void newItemsLoaded(CallHistoryItem item) {
				journal.add(item);
			}

			public void infoUpdatedForItem(CallHistoryItem item) {
			}

			public void itemRemoved(CallHistoryItem item) {
			}

			public void stateUpdatedForItem(CallHistoryItem item) {
			}
		});
	}

	@Before
	public void clear() {
		// Events left over from an earlier test would otherwise shift every next() of this one.
		events.clear();
		journal.clear();
	}

	private static String next() throws InterruptedException {
		String e = events.poll(10, TimeUnit.SECONDS);
		// A timeout yields the string "nothing", so a missing event fails the comparison with a
		// readable value.
		return e == null ? "nothing" : e;
	}

	@Test
	public void callToAColleagueIsAnsweredHeldRetrievedAndReleased() throws Exception {
		// A second user on a connection of its own, so the called side's ringing can be seen and
		// answered from the other end.
		TCPHM550Connection ben = new TCPHM550Connection(Controller.getInstance().getLogger());
		ben.setPassword("3691");
		assertEquals(0, ben.connectToServer(InetAddress.getByName("127.0.0.1"), fixture.getPort(), 0, "ben", "", 0, "test", false));
		final BlockingQueue<Integer> ringing = new ArrayBlockingQueue<Integer>(10);
		ben.addListener(new CallControlAdapter() {
			public void OnEvent_CallControl_CallStateChanged(long request_id, int connection_id, int call_state, boolean outbound,
					String calling_number, String called_number, String original_number, String original_for, int init_reason,
					int event_reason, int park_slot, boolean conference) {
				// Only state 1 is recorded; the connection id it carries is then used with this
				// client's CallManager, so both ends of the call share one id.
				if (call_state == 1)
					ringing.add(connection_id);
			}
		});
		try {
			assertTrue(cm.makeCall("U101", true, null, null) > 0);
			assertEquals("new out 101", next());
			// The placed call goes from state 0 to 4, then to 1 once the called side rings.
			assertEquals("state 0>4", next());
			assertEquals("state 4>1", next());
			int id = ringing.poll(10, TimeUnit.SECONDS);
			ben.SendData(ben.Request_CallControl_AnswerCall(id));
			assertEquals("state 1>2", next());
			// holdCall moves the connected call from 2 to 7, and reconnectCall takes it back from
			// 7 to 2.
			assertTrue(cm.holdCall(id));
			assertEquals("state 2>7", next());
			assertTrue(cm.reconnectCall(id));
			assertEquals("state 7>2", next());
			cm.releaseCall(id);
			assertEquals("state 2>3", next());
			// Released after it was answered: reported as successful and not missed.
			assertEquals("destroyed true false", next());
			CallHistoryItem item = journal.poll(10, TimeUnit.SECONDS);
			// Direction 1 for this placed call; the talk time is above zero because the call was
			// connected before the release.
			assertEquals(1, item.getDirection());
			assertEquals("101", item.getCalledNumber().getDisplayNumber());
			assertTrue(item.getTalkTime() > 0);
			// Released calls leave the CallManager's call list.
			assertEquals(0, cm.getCalls().size());
		} finally {
			ben.disconnect();
		}
	}

	@Test
	public void incomingCallIsAnsweredAndTransferredBlind() throws Exception {
		final BlockingQueue<String> transfer = new ArrayBlockingQueue<String>(10);
		// The server command injects a call from that number to extension 100.
		fixture.getServer().runCommand("call 0301234567 100");
		assertEquals("new in 0301234567", next());
		assertEquals("state 0>1", next());
		CallEntry call = cm.getCallByState(1);
		cm.answerCall(null, call.getConnectionID());
		assertEquals("state 1>2", next());
		// askTransferCall returning 1 lets the transfer go on; the listener records only start,
		// failure and completion.
		cm.transferCall(call.getConnectionID(), "T102", CallManager.TRANSFER_BLIND, false, new ITransferListener() {
			public void transferStarted() {
				transfer.add("started");
			}

			public int askTransferCall(CallEntry ce) {
				return 1;
			}

			public void transferFailed(CallEntry ce) {
				transfer.add("failed");
			}

			public void transferCompleted(CallEntry ce) {
				transfer.add("completed");
			}
		});
		assertEquals("started", transfer.poll(10, TimeUnit.SECONDS));
		assertEquals("state 2>3", next());
		assertEquals("destroyed true false", next());
		// This client's call ends before completion is reported, while the server's call list
		// still holds the caller's number, so the call lives on after leaving this client.
		assertEquals("completed", transfer.poll(10, TimeUnit.SECONDS));
		assertTrue(fixture.getServer().runCommand("calls").contains("0301234567"));
	}

	@Test
	public void dialInTheAttendantsTransferModeTransfersTheConnectedCall() throws Exception {
		fixture.getServer().runCommand("call 0301234568 100");
		assertEquals("new in 0301234568", next());
		assertEquals("state 0>1", next());
		cm.answerCall(null, cm.getCallByState(1).getConnectionID());
		assertEquals("state 1>2", next());
		// With a temporary transfer mode set, makeCall places no new call and returns -1; instead
		// the connected call is transferred blind to the dialled number and the mode goes back to
		// -1.
		cm.setTmpTransferMode(CallManager.TRANSFER_BLIND);
		assertEquals(-1, cm.makeCall("U102", false, null, null));
		assertEquals("state 2>3", next());
		assertEquals("destroyed true false", next());
		assertEquals(-1, cm.getTmpTransferMode());
		assertTrue(fixture.getServer().runCommand("calls").contains("0301234568 (1) -> 102"));
	}

	@Test
	public void modeSwitchInTheTransferModeSwitchesAndKeepsTheConnectedCall() throws Exception {
		fixture.getServer().runCommand("call 0301234569 100");
		assertEquals("new in 0301234569", next());
		assertEquals("state 0>1", next());
		cm.answerCall(null, cm.getCallByState(1).getConnectionID());
		assertEquals("state 1>2", next());
		cm.setTmpTransferMode(CallManager.TRANSFER_BLIND);
		// Night mode during the transfer mode places a new outgoing call to 2 and leaves the
		// temporary mode unchanged.
		cm.setToNightMode();
		assertEquals("new out 2", next());
		assertEquals(CallManager.TRANSFER_BLIND, cm.getTmpTransferMode());
		// The mode is reset and every call is hung up on the server, waiting up to ten seconds for
		// an empty list, so later tests start with no calls; the list is copied first because
		// hanging up changes it.
		cm.setTmpTransferMode(-1);
		for (CallEntry c : cm.getCalls().toArray(new CallEntry[0]))
			fixture.getServer().runCommand("hangup " + c.getConnectionID());
		for (int i = 0; i < 50 && cm.getCalls().size() > 0; i++)
			Thread.sleep(200);
	}

	@Test
	public void unansweredIncomingCallIsMissedAndOpenInTheJournal() throws Exception {
		// Counted first, because earlier tests may already have left open entries.
		int open = Controller.getInstance().getCallHistoryManager().getOpenCallCount();
		fixture.getServer().runCommand("call 0309999999 100");
		assertEquals("new in 0309999999", next());
		assertEquals("state 0>1", next());
		// Hung up while still ringing, the call goes straight from 1 to 3 and is reported as not
		// successful but missed.
		fixture.getServer().runCommand("hangup " + cm.getCallByState(1).getConnectionID());
		assertEquals("state 1>3", next());
		assertEquals("destroyed false true", next());
		CallHistoryItem item = journal.poll(10, TimeUnit.SECONDS);
		assertEquals(0, item.getTalkTime());
		// The missed call stays open in the journal and raises the open-call count by one.
		assertTrue(item.is_isOpen());
		assertEquals(open + 1, Controller.getInstance().getCallHistoryManager().getOpenCallCount());
	}

	@Test
	public void emptyNumberPlacesNoCall() throws Exception {
		// Nothing after the prefix: makeCall refuses with -1 and no event follows within a second.
		assertEquals(-1, cm.makeCall("U ", true, null, null));
		assertEquals(null, events.poll(1, TimeUnit.SECONDS));
	}
}
