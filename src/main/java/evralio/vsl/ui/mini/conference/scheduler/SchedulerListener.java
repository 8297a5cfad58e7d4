package evralio.vsl.ui.mini.conference.scheduler;

/**
 *  <p>多媒体会议调度管理接口类 </p>
 */

public interface SchedulerListener {
	/**
	 * 多媒体会议调度管理改动接口<br>
	 * @param method int
	 * @param item ScheduleResourceUsage
	 */
  public void schedulerChanged(int method,ScheduleResourceUsage item);

}
