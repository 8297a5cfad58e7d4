package evralio.vsl.backend.tools;

/**
 * A call duration in seconds, shown as hh:mm:ss. Hours do not wrap at a day.
 */
public class TalkTime {
	private long seconds;

	public TalkTime(long seconds) {
		this.seconds = seconds;
	}

	public long getSeconds() {
		return seconds;
	}

	public String toString() {
		long s = Math.max(0, seconds);
		return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}
}
