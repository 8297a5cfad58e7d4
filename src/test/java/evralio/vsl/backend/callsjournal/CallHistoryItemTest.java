/*
 * Checks which journal group key getDateKeyPhrase gives for a call's start time, measured from a
 * fixed noon on a Wednesday.
 */
package evralio.vsl.backend.callsjournal;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The date groups of the journal, seen from a fixed Wednesday noon.
 */
public class CallHistoryItemTest {

	private static Date at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear zeroes every field first, so no seconds or milliseconds of the current time
		// remain; the month is passed 1-based and turned into Calendar's 0-based value.
		c.clear();
		c.set(year, month - 1, day, hour, 0);
		return c.getTime();
	}

	@Test
	public void callsAreGroupedByHowManyDaysAgoTheyStarted() {
		Date now = at(2026, 12, 16, 12); // a Wednesday
		assertEquals("calls_journal_today", CallHistoryItem.getDateKeyPhrase(at(2026, 12, 16, 0), now));
		assertEquals("calls_journal_yesterday", CallHistoryItem.getDateKeyPhrase(at(2026, 12, 15, 23), now));
		// Gaps from now: five days back, a Friday, is last Friday; seven days last week; 22 days
		// three weeks; 47 days last month; about half a year older.
		assertEquals("calls_journal_last_friday", CallHistoryItem.getDateKeyPhrase(at(2026, 12, 11, 9), now));
		assertEquals("calls_journal_last_week", CallHistoryItem.getDateKeyPhrase(at(2026, 12, 9, 9), now));
		assertEquals("calls_journal_three_weeks", CallHistoryItem.getDateKeyPhrase(at(2026, 11, 24, 9), now));
		assertEquals("calls_journal_last_month", CallHistoryItem.getDateKeyPhrase(at(2026, 10, 30, 9), now));
		assertEquals("calls_journal_older", CallHistoryItem.getDateKeyPhrase(at(2026, 6, 1, 9), now));
	}
}
