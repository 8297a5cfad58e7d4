package evralio.vsl.backend.jni.calendar;

/**
 * A calendar of the desktop that follows the user's office status: with calendarToVSL the
 * status follows the current appointment, with VSLToCalendar a status change is written into the
 * calendar as an appointment.
 */
public interface CalendarProvider {

	public void setStatus(boolean calendarToVSL, boolean VSLToCalendar);

	public void addAppointment(int status, String returnTime);

	public void dispose();
}
