package evralio.vsl.backend.conference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * When a conference takes place. Dates are "ddMMyy", times "HHmm" (as the editors write them).
 * <ul>
 * <li>pattern 0: once, on dtStart from tmStart to tmEnd;</li>
 * <li>pattern 1, daily: param 0 = every param1 days, param 1 = every weekday (Monday to Friday);</li>
 * <li>pattern 2, weekly: param1 = day mask (bit 0 Monday ... bit 5 Saturday, bit 6 Sunday), every
 * param2 weeks;</li>
 * <li>pattern 3, monthly: param 0 = day param1 of every param2 months; param 1 = the param1-th
 * (1..4, 5 = last) param2 (0 day, 1 weekday, 2 weekend day, 3..8 Monday..Saturday, 9 Sunday) of
 * every param3 months;</li>
 * <li>pattern 5: permanent (every day).</li>
 * </ul>
 * The occurrences run from dtStart up to and including dtEnd. Exceptions delete or move single
 * occurrences.
 */
public class ConferenceRecurrenceModel {

    private String dtStart = "";
    private String tmStart = "";
    private String dtEnd = "";
    private String tmEnd = "";
    private int pattern = 0;
    private int param = 0;
    private String param1 = "";
    private String param2 = "";
    private String param3 = "";
    private String lastRecurrenceTime = "";
    private Vector<RecurrenceException> exceptions = new Vector<RecurrenceException>();

    public String getDtStart() {
        return dtStart;
    }

    public void setDtStart(String dtStart) {
        this.dtStart = dtStart;
    }

    public String getTmStart() {
        return tmStart;
    }

    public void setTmStart(String tmStart) {
        this.tmStart = tmStart;
    }

    public String getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(String dtEnd) {
        this.dtEnd = dtEnd;
    }

    public String getTmEnd() {
        return tmEnd;
    }

    public void setTmEnd(String tmEnd) {
        this.tmEnd = tmEnd;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    /**
     * The start of the last occurrence the server ran, "yyyy-MM-dd HH:mm:ss", or "".
     */
    public String getLastRecurrenceTime() {
        return lastRecurrenceTime;
    }

    public void setLastRecurrenceTime(String lastRecurrenceTime) {
        this.lastRecurrenceTime = lastRecurrenceTime == null ? "" : lastRecurrenceTime;
    }

    public Vector<RecurrenceException> getExceptions() {
        return exceptions;
    }

    public void setExceptions(Vector<RecurrenceException> exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * True when a live exception (one not flagged for removal) replaces the occurrence on the day
     * of dt; the time of day is ignored.
     */
    public boolean containsExceptionDate(Date dt) {
        return getException(dt) != null;
    }

    /**
     * The live exception for the occurrence on the day of dt, or null.
     */
    public RecurrenceException getException(Date dt) {
        if (dt == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String day = sdf.format(dt);
        for (RecurrenceException e : exceptions) {
            if (!e.isShouldRemovedFromDB() && e.getOldDate() != null && sdf.format(e.getOldDate()).equals(day)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The occurrence length in seconds (tmEnd - tmStart; an end before the start runs past
     * midnight).
     */
    public int getDuration() {
        int start = toMinutes(tmStart);
        int end = toMinutes(tmEnd);
        if (start < 0 || end < 0) {
            return 0;
        }
        int d = end - start;
        if (d <= 0) {
            d += 24 * 60;
        }
        return d * 60;
    }

    /**
     * The first start, dtStart at tmStart; null when either does not parse.
     */
    public Date getStartDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
            sdf.setLenient(false);
            return sdf.parse(dtStart + " " + tmStart);
        } catch (Exception ex) {
            return null;
        }
    }

    static int toMinutes(String hhmm) {
        if (hhmm == null || hhmm.length() < 4) {
            return -1;
        }
        try {
            return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Copies every field into this model; the exceptions are copied one by one.
     */
    public void copyFrom(ConferenceRecurrenceModel m) {
        dtStart = m.dtStart;
        tmStart = m.tmStart;
        dtEnd = m.dtEnd;
        tmEnd = m.tmEnd;
        pattern = m.pattern;
        param = m.param;
        param1 = m.param1;
        param2 = m.param2;
        param3 = m.param3;
        lastRecurrenceTime = m.lastRecurrenceTime;
        Vector<RecurrenceException> v = new Vector<RecurrenceException>();
        for (RecurrenceException e : m.exceptions) {
            v.add(e.clone());
        }
        exceptions = v;
    }

    public ConferenceRecurrenceModel clone() {
        ConferenceRecurrenceModel m = new ConferenceRecurrenceModel();
        m.copyFrom(this);
        return m;
    }
}
