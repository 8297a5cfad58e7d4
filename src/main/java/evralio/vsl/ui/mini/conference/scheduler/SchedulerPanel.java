/*
 * Shows the scheduler grid in a scroll pane with a horizontal bar beneath it and keeps the model's
 * cache filled from the server's resource monitor. Moving the bar shifts the grid. Once the grid's
 * dates leave the model's cache window, the cache is cleared, the running monitor is stopped and
 * refreshConference queries a new window around the grid's begin date. Requests are synchronous:
 * the adapter is registered as a connection listener, requestID is saved, and the caller polls
 * intresult until the adapter's result callback for that request sets it to 1 or 2. Monitor items
 * that arrive through the adapter are turned into entries and passed to the model's
 * fireSchedulerChangedEvent.
 */
package evralio.vsl.ui.mini.conference.scheduler;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.IConferenceResponses;
import com.evralio.vsl.hm550.interfaces.responses.adapters.ConferenceAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * This class implements the component for the conference scheduler. This
 * component consists of a JScrollPane for the <CODE>SchedulerGrid</CODE>
 * component and a <CODE>JScrollBar</CODE>.
 * <p>
 */

public class SchedulerPanel extends JPanel implements AdjustmentListener, MouseListener {

	private SchedulerGrid grid;

	private SchedulerModel model;

	private JScrollBar vBar;

	private JScrollBar hBar;

	private boolean showVBar = false;

	/**
	 * Last accepted bar value, used to turn each bar event into a relative move of the grid.
	 */
	private int currentPos = 0;

	private static final int DefaultRange = 100;

	private int range = DefaultRange;

	/**
	 * True while the mouse is over the horizontal bar; the mouse listener methods set and clear
	 * it.
	 */
	private boolean capture = false;

	/**
	 * ID of the running resource monitor, or -1 until a query succeeds; stopMonitor only sends a
	 * stop request while it is 0 or above.
	 */
	private long monitorID = -1;
	/**
	 * ID of the request awaiting a result; callbacks for other IDs are ignored.
	 */
	private long requestID = -1;
	private IConferenceResponses confereceAdapter = new Adapter();
	/**
	 * Wait flag: 0 while waiting, 1 on success, 2 on failure. volatile makes the callback's write
	 * visible to the polling loop when the two run on different threads; the waiting methods reset
	 * it to 0 when they finish.
	 */
	private volatile int intresult = 0;

	private ConferenceModel confModel;
	
	/**
	 * Creates a new SchedulerPanel with the specified model.
	 * 
	 * @param model
	 *            <CODE>SchedulerModel</CODE> to be used for the data display
	 *            of this panel.
	 */
	public SchedulerPanel(SchedulerModel model, ConferenceModel confModel) {
		super();
		this.confModel = confModel;
		this.model = model;
		grid = new SchedulerGrid(model, confModel);

		JScrollPane sp = new JScrollPane(grid);
		sp.setPreferredSize(new Dimension(300, 300));
		// The grid is far taller than the viewport, so the scroll pane scrolls it vertically.
		grid.setPreferredSize(new Dimension(300, 3000));

		setLayout(new BorderLayout());

		add(sp, BorderLayout.CENTER);

		// Setup horizontal scroll bar.
		hBar = new JScrollBar(JScrollBar.HORIZONTAL);

		if (showVBar) {
			vBar = new JScrollBar(JScrollBar.VERTICAL);
			add(vBar, BorderLayout.EAST);
			vBar.addAdjustmentListener(this);
		}

        // The bar starts centred at 0 within -100..100; an arrow step moves it by 1 and a track
        // click by 12.
        hBar.setMinimum(-1*range);
		hBar.setMaximum(range);
		hBar.setValue(currentPos);
		hBar.setUnitIncrement(1);
		hBar.setBlockIncrement(12);
		hBar.addAdjustmentListener(this);
		hBar.addMouseListener(this);
		add(hBar, BorderLayout.SOUTH);
	}

	public SchedulerGrid getGrid()
	{
		return grid;
	}
	
	/**
	 * Sets the date used as the base for the schedule.
	 * 
	 * @param t
	 *            a <CODE>Date</CODE> value
	 */
	public void setStartDate(Date t) {
		// The grid moves first; the cache is fetched again only if the new date lies outside the
		// model's window, and that refresh blocks until the server answers.
		grid.setBeginDate(t);

		if (model.getCacheBegin() != null && model.getCacheEnd() != null)
		{
			if (t.getTime()<model.getCacheBegin().getTime() || t.getTime()>model.getCacheEnd().getTime())
			{
				model.clearCache();
				stopMonitor();
				refreshConference();
			}
		}
	}

	/**
	 * Adjusts the position of the horizontal scroll bar.
	 * 
	 * @param e
	 *            theAdjustmentEvent
	 */
	public void adjustmentValueChanged(final AdjustmentEvent e) {
		// Adjust the window position according to the current position of the
		// scroll bar
		if (e.getSource() == hBar) {
			// The bar is clamped to ±70 using the position from before this event. E.g. with a
			// visible amount of 10 and currentPos 65, 65 + 10 > 70, so the bar is set to 60.
			// setValue fires a further adjustment event when it changes the value.
			int change = e.getValue() - currentPos;
            if (currentPos + hBar.getVisibleAmount() > 70 || currentPos<(-70))
            {
                if (currentPos>0)
                {
                    hBar.setValue(70-hBar.getVisibleAmount());                    
                    currentPos = 70-hBar.getVisibleAmount();
                    change = e.getValue() - currentPos;
                }
                else
                {
                    hBar.setValue(-70);
                    currentPos  = -70;
                    change = e.getValue() - currentPos;
                }
            }
            else
			currentPos = e.getValue();
			// The grid moves only while the mouse is over the bar or on a one-unit step; other
			// value changes update currentPos without moving the grid.
			if (capture || Math.abs(change)==1)
				grid.changePos(change);
            
			// When the grid's dates fall outside the cached window, the cache is rebuilt around
			// the new begin date.
			if (grid.getBeginDate().getTime()<model.getCacheBegin().getTime() || grid.getEndDate().getTime()>model.getCacheEnd().getTime())
			{
				model.clearCache();
				stopMonitor();
				refreshConference();
			}
		} 
	}

	/**
	 * Returns the first displayed date.
	 * 
	 * @return start date
	 */
	public Date getBeginDate() {
		return grid.getBeginDate();
	}

	/**
	 * Returns the last displayed date.
	 * 
	 * @return last date
	 */
	public Date getEndDate() {
		return grid.getEndDate();
	}

	/**
	 * Returns the data model for this component.
	 * 
	 * @return a <CODE>SchedulerModel</CODE> value
	 */
	public SchedulerModel getModel() {
		return grid.getModel();
	}

	/**
	 * Registers the adapter, sets the model's cache window around the grid's begin date, sends a
	 * recurrence query for that window and blocks until the result arrives; any exception is
	 * printed and the wait flag is reset.
	 */
	public void refreshConference() {
		try {
			Controller.getInstance().getConnection().addListener(confereceAdapter);

			SimpleDateFormat formaterDate = new SimpleDateFormat("ddMMyy");
			
	    	Calendar cal = Calendar.getInstance();

	    	cal.setTime(grid.getBeginDate());
			// Only the hours are cleared, so the minutes carry over. A begin date of day 20 09:30
			// gives dtStart day 18 00:30 and dtEnd day 22 00:30, while the request covers day 18
			// 00:00 to day 22 23:59, because only the dates are sent, with fixed times.
			cal.add(Calendar.HOUR_OF_DAY, (-1)*cal.get(Calendar.HOUR_OF_DAY));
			
			// substract the offset (two days before the current)
			cal.add(Calendar.DATE, (-1)*SchedulerModel.CacheRange);
			
	    	Date dtStart = cal.getTime();
			cal.add(Calendar.HOUR_OF_DAY, (1)*cal.get(Calendar.HOUR_OF_DAY));

	    	// add the offset 
			cal.add(Calendar.DATE,	(SchedulerModel.CacheRange+SchedulerModel.CacheRange));

	    	Date dtEnd = cal.getTime();
			String strStartTime = "0000";
			String strStartDate = formaterDate.format(dtStart);
			String strEndTime = "2359";
			String strEndDate = formaterDate.format(dtEnd);
			
			// The model's window is set before the request, so the range checks in setStartDate
			// and adjustmentValueChanged use the new bounds.
			model.setCacheBegin(dtStart);
			model.setCacheEnd(dtEnd);
			
			// send request
			try {
				HM550Message msg = Controller.getInstance().getConnection().Request_Conference_ResourceManagement_QueryResourceRecurrence(true, strStartTime, strStartDate, strEndTime, strEndDate, -1, 0, "", "", "", 0, 0);

				// save request ID
				requestID = msg.getRequestID();

				// send msg
				Controller.getInstance().getConnection().SendData(msg);

				// wait for the result
				while (intresult == 0) {
					// Polls every 100 ms with no time limit; the adapter sets intresult to 1 or 2
					// when the matching result arrives.
					Thread.sleep(100);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// reset flag
				intresult = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Stops the running monitor if there is one, waiting for its result as refreshConference does,
	 * then removes the adapter so later monitor items are no longer received; the listener is
	 * removed whether or not the stop succeeded.
	 */
	public void stopMonitor() {
		try {
			try {
				if (monitorID >= 0) {
					HM550Message msg = Controller.getInstance().getConnection().Request_Conference_ResourceManagement_StopResourceMonitor((int) monitorID);

					// save request ID
					requestID = msg.getRequestID();

					// send msg
					Controller.getInstance().getConnection().SendData(msg);

					// wait for the result
					while (intresult == 0) {
						Thread.sleep(100);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// reset flag
				intresult = 0;
			}

			Controller.getInstance().getConnection().removeListener(confereceAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		// While capture is set, every change of the bar moves the grid.
		capture = true;
	}

	public void mouseExited(MouseEvent e) {
		capture = false;
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	 * Receives connection callbacks: monitor items become model entries, and query and stop
	 * results release the waiting loop.
	 */
	private class Adapter extends ConferenceAdapter {
		public void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int monitor_id, int room_id, int recurrence_id, boolean active, int room_type, int owner_id, String start_date_time, int duration, int participant_resources, int conference_resources, int method, int conflict_status, int last_item) {
			try {
				if (room_id == 0 && room_type == 1) {
					// processing dummi item
					return;
				}
				
				ScheduleResourceUsage usage = new ScheduleResourceUsage();

				SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A start time that is not in yyyy-MM-dd HH:mm:ss form throws, and the item is
				// dropped after the stack trace is printed.
				Date dtStart = formater.parse(start_date_time);

				usage.setOwnerID(owner_id);
				usage.setStartDate(dtStart);
				// Duration is in seconds; the 1000L factor makes the multiplication use long, so
				// large durations do not overflow int. E.g. 5400 s gives an end 90 minutes after
				// the start.
				usage.setEndDate(new Date(dtStart.getTime() + (duration * 1000L)));
				usage.setDuration(duration);
				usage.setParticipant_resources(participant_resources);
				usage.setConference_resources(conference_resources);
				usage.setRoomID(room_id);
				usage.setRoom_type(room_type);

				// The server's method code is passed to the model unchanged.
				model.fireSchedulerChangedEvent(method, usage);

				System.out.println("OnEvent_Conference_ResourceManagement_ConferenceMonitorItem monitor_id:" + monitor_id + "," + "room_id:" + room_id + ",room_type:" + room_type + ",method:" + method);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void OnResult_Conference_ResourceManagement_QueryResource(long request_id, int result, int monitor_id) {
			// Results for other requests are ignored, so a stale reply cannot release the current
			// wait.
			if (request_id == requestID) {
				// Result 0 means success: the monitor ID is kept for stopMonitor and the wait is
				// released with 1; any other code releases it with 2.
				if (result == 0) {
					// success
					monitorID = monitor_id;
					intresult = 1;

					System.out.println("OnResult_Conference_ResourceManagement_QueryResource:" + monitor_id + "," + result);
				} else {
					intresult = 2;
					// fail		
					System.out.println("Failed OnResult_Conference_ResourceManagement_QueryResource");
				}
			}
		}

		public void OnResult_Conference_ResourceManagement_StopResourceMonitor(long request_id, boolean successful) {
			// Releases the stop wait with 1 on success or 2 on failure; monitorID keeps its value
			// either way.
			if (request_id == requestID) {
				if (successful) {
					intresult = 1;
					
					System.out.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::Monitor(" + monitorID + ") terminated");
				} else {
					intresult = 2;

					System.out.println("OnResult_Conference_ResourceManagement_StopResourceMonitor::Failed to terminate:" + monitorID);
				}
			}
		}
	}

	public void updateConfilct() {
		grid.updateConfilct();
	}

}
