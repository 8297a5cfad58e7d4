/*
 * On each timer callback, logs a DEBUG entry through the controller's logger. The entry holds heap
 * figures, the live thread count and the controller's summary of timer listeners.
 */
package evralio.vsl.application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;

import java.util.Date;

public class MemoryMonitor implements ITimmerListener{

	
	@Override
	public void timmerFired() {
		// Dividing by 1024 twice gives whole megabytes and truncates the rest; for example,
		// 1,572,864 bytes becomes 1.
		long total = Runtime.getRuntime().totalMemory()  / 1024 / 1024;
		long free = Runtime.getRuntime().freeMemory()  / 1024 / 1024;
		long max = Runtime.getRuntime().maxMemory()  / 1024 / 1024;
		Controller.getInstance().getLogger().LogDebug(this.getClass(), "memory monitor", 
				"Free:" + free + "M,Total:" + total + "M,Max:" + max  + "M" + ", Total threads:" 
						+ Thread.getAllStackTraces().keySet().size()
						+ ", " + Controller.getInstance().timmerListenerDetails());
	}

	@Override
	public void dateShifted(Date oldDate, Date newDate) {
	}

	@Override
	public int getTimmerInterval() {
		return 10;
	}

}
