/*
 * Checks the call journal of the logged-in sample user against the fixture's data: list order and
 * counts, closing a conversation, deleting an entry, exporting the day's calls as CSV, and the
 * time given in a callback notice. The class rule logs in once for the whole class, and start()
 * takes the one CallHistoryManager from the Controller, so all tests share one journal and one
 * database. byNumber() finds entries by their remote display number rather than by list position,
 * because tests delete or close entries and positions shift.
 */
package evralio.vsl.backend.callsjournal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import evralio.vsl.application.Application;
import evralio.vsl.application.LoggerStream;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.CoreFixture;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.callslist.CallHistoryMenu;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Anna's journal from the sample data: counts, closing a conversation, deleting, exporting today.
 */
public class CallHistoryManagerTest {

	@ClassRule
	public static final CoreFixture fixture = new CoreFixture("calls_journal_test").as("anna", "2580", 0);
	private static CallHistoryManager chm;

	@BeforeClass
	public static void start() throws Exception {
		chm = Controller.getInstance().getCallHistoryManager();
	}

	private static CallHistoryItem byNumber(String remote) {
		for (CallHistoryItem item : chm.getCallHistory())
			if (item.getRemoteNumber().getDisplayNumber().equals(remote))
				return item;
		// Failing with AssertionError turns a missing sample entry into a test failure instead of
		// handing null on to the test.
		throw new AssertionError("no entry for " + remote);
	}

	@Test
	public void journalIsListedNewestFirstAndClosingAConversationLeavesTheOpenCalls() throws Exception {
		// Entry 0 is the newest, so the journal's order is checked through its first element.
		assertEquals("101", chm.getCallHistory().get(0).getRemoteNumber().getDisplayNumber());
		assertEquals(1, chm.getTodaysMissedCallNum());
		int open = chm.getOpenCallCount();
		CallHistoryItem missed = byNumber("0899999999");
		// getCallID() is narrowed to int because closeConversation takes an int id.
		chm.closeConversation((int) missed.getCallID(), missed.getConversationID());
		assertFalse(missed.is_isOpen());
		// The open count was read before the close, so closing this one missed conversation must
		// lower it by exactly one.
		assertEquals(open - 1, chm.getOpenCallCount());
	}

	@Test
	public void deletedEntryLeavesTheJournalAndTheDatabase() throws Exception {
		CallHistoryItem item = byNumber("102");
		chm.removeCallHistoryItem(item);
		assertFalse(chm.getCallHistory().contains(item));
		// An empty result set shows the row with that ch_id is gone from tblcallhistory, not only
		// from the in-memory list.
		assertFalse(Controller.getInstance().getDatabase().getRS("SELECT ch_id FROM tblcallhistory WHERE ch_id=?", item.getCallID()).next());
	}

	@Test
	public void todaysJournalIsExportedAsCsv() throws Exception {
		File file = File.createTempFile("anna-", ".csv");
		chm.exportTodayJournal(file, new Date());
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The file is deleted as soon as its lines are in memory, before any assertion can end the
		// test.
		file.delete();
		assertEquals("date,time,direction,calling,called,name,company,talktime,missed", lines.get(0));
		// The header and exactly two data rows.
		assertEquals(3, lines.size());
		// Each row ends with talk time and then the missed flag: 95 and 0 for the answered call, 0
		// and 1 for the missed one.
		assertTrue(lines.get(1).contains(",in,0301112223,100,") && lines.get(1).endsWith(",95,0"));
		assertTrue(lines.get(2).contains(",in,101,100,") && lines.get(2).endsWith(",0,1"));
	}

	@Test
	public void callerNoticeGivesTheTimeOfTheCall() throws Exception {
		final Controller c = Controller.getInstance();
		// Loading a fixed language fixes the format of getTimeString, which the last assertion
		// compares against.
		c.getDictionary().load(Dictionary.getLanguageByDisplayName("English (United Kingdom)"));
		final LinkedBlockingQueue<String> mails = new LinkedBlockingQueue<String>();
		ILoggingSystem log = c.getLogger();
		// The replacement logger passes on only descriptions that start with "mailto:", putting
		// them in the queue; every other log line is dropped.
		c.setLogger(new LoggerStream(Files.createTempDirectory("chlogs").toString(), "test", false) {
			public void LogStandard(Class<?> objClass, String procedure, String description) {
				if (description.startsWith("mailto:")) mails.add(description);
			}
		});
		// ben's missed call earlier today
		CallHistoryItem item = byNumber("101");
		// CallHistoryMenu's action needs an Application to be set; it is cleared again below so
		// other tests see none.
		CoreFixture.setApplication(new Application());
		new CallHistoryMenu(item).actionPerformed(new ActionEvent(this, 0, "CALLBACK"));
		// poll waits up to ten seconds, because the notice may be logged from another thread.
		String mail = mails.poll(10, TimeUnit.SECONDS);
		// Logger and application are restored before the assertion, so a failed check does not
		// leave them replaced.
		c.setLogger(log);
		CoreFixture.setApplication(null);
		// The logged line is URL-encoded, so it is decoded before looking for the call's start
		// time after ":  ".
		assertTrue(URLDecoder.decode(mail, "UTF-8").contains(":  " + c.getDictionary().getTimeString(item.getStartTime())));
	}
}
