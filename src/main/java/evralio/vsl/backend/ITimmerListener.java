package evralio.vsl.backend;

import java.util.Date;

/**
 * A listener of the Controller's timer. The timer ticks once a second; timmerFired is called
 * every getTimmerInterval() ticks and dateShifted once when the local date changes.
 */
public interface ITimmerListener {

	public void timmerFired();

	public void dateShifted(Date oldDate, Date newDate);

	/**
	 * The interval in seconds.
	 */
	public int getTimmerInterval();
}
