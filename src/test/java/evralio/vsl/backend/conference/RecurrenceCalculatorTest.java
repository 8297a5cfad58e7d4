/*
 * Checks which dates RecurrenceCalculator yields for daily, weekly and monthly patterns, and how
 * exceptions change them, with no database or server. model() builds a recurrence from ddMMyy
 * start and end dates with fixed times of 09:30–10:30. days() walks the calculator from its first
 * recurrence until getNextRecurrence returns null, so each assertion compares the whole list of
 * occurrences as one string.
 */
package evralio.vsl.backend.conference;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * The recurrence rules: which days a daily, weekly or monthly pattern falls on, and how
 * exceptions delete or move one occurrence.
 */
public class RecurrenceCalculatorTest {

    /**
     * Dates are ddMMyy strings; p1 to p3 go unchanged into param1 to param3.
     */
    private static ConferenceRecurrenceModel model(String start, String end, int pattern, int param, String p1, String p2, String p3) {
        ConferenceRecurrenceModel m = new ConferenceRecurrenceModel();
        m.setDtStart(start);
        m.setDtEnd(end);
        m.setTmStart("0930");
        m.setTmEnd("1030");
        m.setPattern(pattern);
        m.setParam(param);
        m.setParam1(p1);
        m.setParam2(p2);
        m.setParam3(p3);
        return m;
    }

    private static String days(ConferenceRecurrenceModel m, boolean applyExceptions) {
        SimpleDateFormat f = new SimpleDateFormat("dd.MM. HH:mm");
        StringBuilder sb = new StringBuilder();
        // applyExceptions decides whether the model's exceptions change the list.
        RecurrenceCalculator cal = new RecurrenceCalculator(null, m, applyExceptions);
        // moveFirst is called before getFirstRecurrence so the walk starts at the beginning of the
        // range.
        cal.moveFirst();
        for (Date d = cal.getFirstRecurrence(); d != null; d = cal.getNextRecurrence()) {
            sb.append(sb.length() > 0 ? " " : "").append(f.format(d));
        }
        return sb.toString();
    }

    @Test
    public void dailyEveryThirdDayAndEveryWeekday() {
        // Thursday 1 to Tuesday 6 January 2026
        assertEquals("01.01. 09:30 04.01. 09:30", days(model("010126", "060126", 1, 0, "3", "", ""), false));
        // Every third day gives 1 and 4 January, since the 7th lies past the end. With param 1
        // only weekdays count: Saturday 3 and Sunday 4 are skipped, leaving Thursday 1, Friday 2,
        // Monday 5 and Tuesday 6.
        assertEquals("01.01. 09:30 02.01. 09:30 05.01. 09:30 06.01. 09:30", days(model("010126", "060126", 1, 1, "0", "", ""), false));
    }

    @Test
    public void weeklyOnMondayAndWednesdayEverySecondWeek() {
        // mask 1 + 4 = Monday and Wednesday; the weeks count from the week of the start (Thu 1 Jan)
        assertEquals("12.01. 09:30 14.01. 09:30 26.01. 09:30 28.01. 09:30",
                days(model("010126", "310126", 2, 1, "5", "2", ""), false));
    }

    @Test
    public void monthlyDay31FallsOnTheLastDayOfShorterMonths() {
        // Day 31 falls back to the last day of February (28 in 2026) and of April (30); the end
        // date of 30 April still includes the April date.
        assertEquals("31.01. 09:30 28.02. 09:30 31.03. 09:30 30.04. 09:30", days(model("010126", "300426", 3, 0, "31", "1", ""), false));
    }

    /**
     * 30 January, 27 February and 27 March are the last Fridays of their months in 2026. March
     * 2026 starts on a Sunday, so its first two weekdays are Monday 2 and Tuesday 3, and the
     * second is the 3rd.
     */
    @Test
    public void monthlyLastFridayAndSecondWeekdayEveryOtherMonth() {
        // param2 7 = Friday (3..8 Monday..Saturday), param1 5 = the last one
        assertEquals("30.01. 09:30 27.02. 09:30 27.03. 09:30", days(model("010126", "310326", 3, 1, "5", "7", "1"), false));
        // param2 1 = a weekday; January, then March
        assertEquals("02.01. 09:30 03.03. 09:30", days(model("010126", "310326", 3, 1, "2", "1", "2"), false));
    }

    @Test
    public void exceptionsDeleteAndMoveOccurrencesOnlyWhenApplied() throws Exception {
        ConferenceRecurrenceModel m = model("050126", "090126", 1, 0, "1", "", "");
        SimpleDateFormat f = new SimpleDateFormat("ddMMyy HHmm");
        Vector<RecurrenceException> ex = m.getExceptions();
        // These two exceptions delete 6 January and move 7 January to 10 January at 14:00.
        ex.add(new RecurrenceException(0, f.parse("060126 0930"), null, true));
        ex.add(new RecurrenceException(0, f.parse("070126 0930"), f.parse("100126 1400"), false));
        RecurrenceException removed = new RecurrenceException(0, f.parse("080126 0930"), null, true);
        // An exception flagged for removal from the database no longer applies, so 8 January
        // stays.
        removed.setShouldRemovedFromDB(true);
        ex.add(removed);

        // Without applying exceptions, all five daily dates from 5 to 9 January appear.
        assertEquals("05.01. 09:30 06.01. 09:30 07.01. 09:30 08.01. 09:30 09.01. 09:30", days(m, false));
        // With them applied, 6 and 7 January drop out and the moved occurrence is listed last at
        // its new time, even though 10 January lies past the end date.
        assertEquals("05.01. 09:30 08.01. 09:30 09.01. 09:30 10.01. 14:00", days(m, true));
    }
}
