package evralio.vsl.backend.jni.calendar;

import java.util.Date;

/**
 * One appointment of the desktop calendar, as the native calendar library returns it from
 * getCalendarsForDate.
 */
public class CalEvent {

	private String uid;
	private String title;
	private Date startDate;
	private Date endDate;
	private boolean isAllDay;

	public CalEvent(String uid, String title, Date startDate, Date endDate, boolean isAllDay) {
		this.uid = uid;
		this.title = title;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isAllDay = isAllDay;
	}

	public String getUID() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public boolean getIsAllDay() {
		return isAllDay;
	}

	public String toString() {
		return title + " (" + startDate + " - " + endDate + ")";
	}
}
