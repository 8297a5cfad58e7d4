package evralio.vsl.backend.conference;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

/**
 * Lists the occurrences (start date and time) of a ConferenceRecurrenceModel, in time order, from
 * its start date up to and including its end date. With applyExceptions, deleted occurrences are
 * left out and moved ones appear at their new start; without it the plain pattern is listed.
 * See ConferenceRecurrenceModel for the meaning of pattern and params.
 */
public class RecurrenceCalculator {

    /**
     * A recurrence without a readable end date is listed for at most this many days.
     */
    public static final int MAX_OPEN_DAYS = 731;

    private ILoggingSystem logger;
    private ConferenceRecurrenceModel model;
    private boolean applyExceptions;
    private Vector<Date> recurrences;
    private int position = 0;

    public RecurrenceCalculator(ILoggingSystem logger, ConferenceRecurrenceModel model, boolean applyExceptions) {
        this.logger = logger;
        this.model = model;
        this.applyExceptions = applyExceptions;
    }

    /**
     * (Re)computes the occurrences from the model as it is now and goes back to the first one.
     */
    public void moveFirst() {
        recurrences = calculate();
        position = 0;
    }

    /**
     * The occurrence at the cursor (the first one after moveFirst), or null when there is none.
     */
    public Date getFirstRecurrence() {
        if (recurrences == null) {
            moveFirst();
        }
        return position < recurrences.size() ? recurrences.get(position) : null;
    }

    /**
     * Moves the cursor on and returns that occurrence, or null after the last one.
     */
    public Date getNextRecurrence() {
        if (recurrences == null) {
            moveFirst();
        }
        if (position < recurrences.size()) {
            position++;
        }
        return position < recurrences.size() ? recurrences.get(position) : null;
    }

    /**
     * The first occurrence whose end (start plus the model's length) is after dt, or null.
     */
    public Date getRecurrenceAfter(Date dt) {
        moveFirst();
        long length = model.getDuration() * 1000L;
        for (Date d : recurrences) {
            if (d.getTime() + length > dt.getTime()) {
                return d;
            }
        }
        return null;
    }

    public Vector<Date> getRecurrences() {
        if (recurrences == null) {
            moveFirst();
        }
        return recurrences;
    }

    private Vector<Date> calculate() {
        Vector<Date> result = new Vector<Date>();
        if (model == null) {
            return result;
        }
        Calendar start = parseDay(model.getDtStart());
        int startMinutes = ConferenceRecurrenceModel.toMinutes(model.getTmStart());
        if (start == null || startMinutes < 0) {
            log("no valid start date/time: " + model.getDtStart() + " " + model.getTmStart());
            return result;
        }
        Calendar end = parseDay(model.getDtEnd());
        if (end == null || model.getPattern() == 0) {
            end = (Calendar) start.clone();
            if (model.getPattern() != 0) {
                end.add(Calendar.DAY_OF_MONTH, MAX_OPEN_DAYS);
            }
        }
        Calendar day = (Calendar) start.clone();
        while (!day.after(end)) {
            if (matches(start, day)) {
                Calendar c = (Calendar) day.clone();
                c.set(Calendar.HOUR_OF_DAY, startMinutes / 60);
                c.set(Calendar.MINUTE, startMinutes % 60);
                Date dt = c.getTime();
                RecurrenceException e = applyExceptions ? model.getException(dt) : null;
                if (e == null) {
                    result.add(dt);
                } else if (!e.isDelete() && e.getStartDate() != null) {
                    result.add(e.getStartDate());
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Whether the pattern has an occurrence on day (start is the first day of the recurrence).
     */
    private boolean matches(Calendar start, Calendar day) {
        int dow = day.get(Calendar.DAY_OF_WEEK);
        switch (model.getPattern()) {
            case 0:
                return sameDay(start, day);
            case 1:
                if (model.getParam() == 1) {
                    return dow != Calendar.SATURDAY && dow != Calendar.SUNDAY;
                }
                return daysBetween(start, day) % every(model.getParam1()) == 0;
            case 2: {
                int mask = toInt(model.getParam1(), 0);
                if ((mask & (1 << mondayIndex(dow))) == 0) {
                    return false;
                }
                long weeks = (daysBetween(monday(start), monday(day))) / 7;
                return weeks % every(model.getParam2()) == 0;
            }
            case 3: {
                int months = (day.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - start.get(Calendar.MONTH);
                if (model.getParam() == 0) {
                    if (months % every(model.getParam2()) != 0) {
                        return false;
                    }
                    int wanted = Math.min(toInt(model.getParam1(), 1), day.getActualMaximum(Calendar.DAY_OF_MONTH));
                    return day.get(Calendar.DAY_OF_MONTH) == wanted;
                }
                if (months % every(model.getParam3()) != 0) {
                    return false;
                }
                return isNthOfMonth(day, toInt(model.getParam1(), 1), toInt(model.getParam2(), 0));
            }
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether day is the nth (1..4, 5 = last) day of the kind in its month; kind 0 any day, 1 a
     * weekday, 2 a weekend day, 3..8 Monday..Saturday, 9 Sunday.
     */
    private static boolean isNthOfMonth(Calendar day, int nth, int kind) {
        if (!isKind(day, kind)) {
            return false;
        }
        Calendar c = (Calendar) day.clone();
        if (nth >= 5) {
            // the last one: no later day of the same kind in this month
            int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = day.get(Calendar.DAY_OF_MONTH) + 1; d <= max; d++) {
                c.set(Calendar.DAY_OF_MONTH, d);
                if (isKind(c, kind)) {
                    return false;
                }
            }
            return true;
        }
        int count = 0;
        for (int d = 1; d <= day.get(Calendar.DAY_OF_MONTH); d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            if (isKind(c, kind)) {
                count++;
            }
        }
        return count == nth;
    }

    private static boolean isKind(Calendar c, int kind) {
        int dow = c.get(Calendar.DAY_OF_WEEK);
        boolean weekend = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
        switch (kind) {
            case 0:
                return true;
            case 1:
                return !weekend;
            case 2:
                return weekend;
            default:
                // 3..9 are Monday..Sunday
                return kind >= 3 && kind <= 9 && mondayIndex(dow) == kind - 3;
        }
    }

    /**
     * 0 for Monday ... 6 for Sunday.
     */
    private static int mondayIndex(int dow) {
        return (dow + 5) % 7;
    }

    private static Calendar monday(Calendar c) {
        Calendar m = (Calendar) c.clone();
        m.add(Calendar.DAY_OF_MONTH, -mondayIndex(c.get(Calendar.DAY_OF_WEEK)));
        return m;
    }

    private static long daysBetween(Calendar a, Calendar b) {
        // noon to noon, so a change of daylight saving time cannot shift the day count
        Calendar x = (Calendar) a.clone();
        Calendar y = (Calendar) b.clone();
        x.set(Calendar.HOUR_OF_DAY, 12);
        y.set(Calendar.HOUR_OF_DAY, 12);
        return Math.round((y.getTimeInMillis() - x.getTimeInMillis()) / 86400000d);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * An interval as typed; anything below 1 or unreadable counts as 1.
     */
    private static int every(String s) {
        return Math.max(1, toInt(s, 1));
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return def;
        }
    }

    private static Calendar parseDay(String ddMMyy) {
        if (ddMMyy == null || ddMMyy.length() != 6) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
            sdf.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(ddMMyy));
            return c;
        } catch (Exception ex) {
            return null;
        }
    }

    private void log(String msg) {
        if (logger != null) {
            logger.LogWarning(getClass(), "calculate", msg);
        }
    }
}
