/*
 * Modal dialog for moving a conference's daily time slot on a scheduler grid while showing
 * conflicts. Edits to the start and end spinners run setScheduler, which writes the times into the
 * conference's recurrence model and rebuilds the editing conference's usage, marked by room type
 * -1. It then fires a change to the scheduler model and recomputes conflicts; Save is hidden
 * whenever the grid reports one. Changes coming back from the model arrive in schedulerChanged,
 * which copies the recurrence times into the spinners. setVisible(true) snapshots the original
 * times so Cancel can restore them, and setVisible(false) stops the panel's monitor.
 */
package evralio.vsl.ui.mini.conference.scheduler;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Description: 多媒体会议调度管理</p>
 */
public class SchedulerDialog
    extends JDialog
    implements SchedulerListener {
  private SchedulerPanel pnl;
  private ConferenceModel confModel;
  private SpinnerDateModel _smStart = null;
  private JSpinner _spinnerStart = null;
  private SpinnerDateModel _smEnd = null;
  private JSpinner _spinnerEnd = null;
  /**
   * Lets the anonymous listeners below refer to the dialog.
   */
  private SchedulerDialog thisDlg = this;
  /**
   * When false, setScheduler returns at once; schedulerChanged clears it while it sets the
   * spinners so their change listeners do not write back.
   */
  boolean changed = true;
  /**
   * Initial spinner values, computed in initComponents.
   */
  private Date startDt = null;
  private Date endDt=null;
  /**
   * Times taken from the recurrence model in setVisible(true); Cancel writes them back.
   */
  private Date oldStartDt = null;
  private Date oldEndDt = null;
  private SFGButton btnSave;

  public SchedulerDialog(Window dlg, ConferenceModel model) {
    super(dlg);
    setModal(true);
    this.confModel = model;
    setSize(800, 450);
    this.getContentPane().setLayout(new BorderLayout());
    initComponents();
    GraphicsTools.centerWindow(this);
    String title = Controller.getInstance().getDictionary().getPhrase(
        "conference_scheduler") + " - " + model.getConferenceName();

    if (UIManager.getColor("LoginWindowDark") != null) {
      this.getContentPane().setBackground(UIManager.getColor(
          "LoginWindowDark"));
    } else {
      this.getContentPane().setBackground(Color.white);
    }

    this.setTitle(title);
    this.setResizable(false);
  }

  public SchedulerPanel getSchedulerPanel() {
    return pnl;
  }

  private void initComponents() {
    // The recurrence model stores the date as ddMMyy and times as HHmm, so the two strings are
    // joined with a space to match this pattern.
    SimpleDateFormat sdf = new SimpleDateFormat(
        "ddMMyy HHmm");

    try {
    	Date confStartDt = sdf.parse(confModel.getRecurrenceModel().getDtStart() + " " + confModel.getRecurrenceModel().getTmStart());
		Date confEndDt = sdf.parse(confModel.getRecurrenceModel().getDtStart() + " " + confModel.getRecurrenceModel().getTmEnd());

		// An end earlier than the start means the slot crosses midnight, so one day (86400000 ms)
		// is added; e.g. 2300 to 0100 becomes a 2-hour slot.
		if (confStartDt.getTime() > confEndDt.getTime()){
		  confEndDt = new Date(confEndDt.getTime() + 86400000L);
		}
		
		  long duration=confEndDt.getTime()-confStartDt.getTime();

		  try{
			  // The slot's length is kept but moved onto the next occurrence when there is one; if
			  // that lookup throws, the raw recurrence dates are used.
			  if(confModel.getNextConferenceTime()==null){
				  startDt = confStartDt;
			  }else{
				  startDt = confModel.getNextConferenceTime();
				  
			  }
			  endDt=new Date(startDt.getTime()+duration);
		  }catch(Exception ex){
			  startDt = confStartDt;
			  endDt=confEndDt;
		  }
	} catch (Exception ex) {
		ex.printStackTrace();
	}

	

    JPanel pnlDate = new JPanel();
    pnlDate.setLayout(null);

    // The dialog registers as a listener before the panel is built, so it receives the model's
    // change events, including those the panel fires.
    SchedulerModel sModel = new SchedulerModel();
    sModel.addScheduerListener(this);
    pnl = new SchedulerPanel(sModel, confModel);
    pnl.getModel().setEditingConferenceModel(confModel);


    SFGLabel lblStartTime = new SFGLabel(Controller.getInstance().
                                         getDictionary().
                                         getPhrase(
        "conference_room_edit_schedule_start_time"));
    lblStartTime.setBounds(10, 40, 120, 20);
    // HOUR_OF_DAY makes the spinner arrows step by one hour.
    _smStart = new SpinnerDateModel(startDt, null, null, java.util.Calendar.HOUR_OF_DAY);
    _spinnerStart = new JSpinner(_smStart);
    JSpinner.DateEditor deStart = new JSpinner.DateEditor(
        _spinnerStart, Controller.getInstance().
        getDictionary().
        getPhrase("date_time_format_TIME"));
    _spinnerStart.setEditor(deStart);
    _spinnerStart.setBounds(130, 40, 150, 20);
    // Every start-time edit goes through setScheduler, which updates the model and recomputes
    // conflicts.
    _spinnerStart.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        setScheduler();
      }
    });

    SFGLabel lblEndTime = new SFGLabel(Controller.getInstance().getDictionary().
                                       getPhrase(
        "conference_room_edit_schedule_end_time"));
    lblEndTime.setBounds(300, 40, 120, 20);
    _smEnd = new SpinnerDateModel(endDt, null, null, java.util.Calendar.HOUR_OF_DAY);
    _spinnerEnd = new JSpinner(_smEnd);
    JSpinner.DateEditor deEnd = new JSpinner.DateEditor(
        _spinnerEnd, Controller.getInstance().
        getDictionary().
        getPhrase("date_time_format_TIME"));
    _spinnerEnd.setEditor(deEnd);
    _spinnerEnd.setBounds(420, 40, 150, 20);
    _spinnerEnd.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        setScheduler();
      }
    });

    JPanel pnlButtons = new JPanel();
	btnSave = new SFGButton(Controller.getInstance().getDictionary().
                                    getPhrase("generic_save"));
    SFGButton btnClose = new SFGButton(Controller.getInstance().getDictionary().
                                      getPhrase("generic_cancel"));

    GraphicsTools.setDefaultButtonSize(btnSave);
    GraphicsTools.setDefaultButtonSize(btnClose);

    // Save only hides the dialog: setScheduler has already written the chosen times into the
    // recurrence model, and hiding stops the monitor.
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisDlg.setVisible(false);
      }
    });

    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancel restores the snapshot only if setVisible(true) managed to take one, writing the
        // old date and times back and firing a type -1 usage so the grid shows the original slot.
        if (oldStartDt != null && oldEndDt != null) {
          ScheduleResourceUsage u = new ScheduleResourceUsage();
          u.setRoomID(confModel.getRoomID());
          u.setRoom_type( -1);
          u.setActive(confModel.isActived());
          u.setConference_resources(1);
          // The long millisecond difference is cast to int before dividing, giving seconds: 1 hour
          // is 3600000 ms, so 3600.
          u.setDuration( (int) (oldEndDt.getTime() - oldStartDt.getTime()) / 1000);
          u.setStartDate(oldStartDt);
          u.setEndDate(oldEndDt);
          u.setOwnerID( (int) confModel.getOwner().getUserID());
          u.setParticipant_resources(confModel.getParticipants().size());

          SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyy");
          SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");

          confModel.getRecurrenceModel().setDtStart(sdfDate.format(oldStartDt));
          confModel.getRecurrenceModel().setTmStart(sdfTime.format(oldStartDt));
          confModel.getRecurrenceModel().setTmEnd(sdfTime.format(oldEndDt));
          pnl.getModel().fireSchedulerChangedEvent(2, u);

        }
        thisDlg.setVisible(false);
      }
    });

    // After each mouse release on the grid, Save is shown only if no conflict remains.
    pnl.getGrid().addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        if (pnl.getGrid().hasConflict()) {
          btnSave.setVisible(false);
        } else {
		  btnSave.setVisible(true);
        }
      }
    });

    // Sets the initial Save visibility before the dialog is first shown.
    if (pnl.getGrid().hasConflict()) {
      btnSave.setVisible(false);
    } else {
	  btnSave.setVisible(true);
    }

    FlowLayout f = new FlowLayout();
    f.setAlignment(FlowLayout.RIGHT);
    f.setHgap(10);
    f.setVgap(10);
    pnlButtons.setLayout(f);
	pnlButtons.add(btnSave);
    pnlButtons.add(btnClose);

    pnlDate.add(lblStartTime);
    pnlDate.add(_spinnerStart);

    pnlDate.add(lblEndTime);
    pnlDate.add(_spinnerEnd);

    pnlDate.setPreferredSize(new Dimension(400, 80));

    this.getContentPane().add(pnlDate, BorderLayout.NORTH);
    this.getContentPane().add(pnl, BorderLayout.CENTER);
    this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);

  }

  /**
   * When showing, the original times are captured, with the overnight day added, before
   * setScheduler overwrites the model with the spinner values. When hiding, the monitor is stopped
   * first. Any exception skips super.setVisible, so the dialog's visibility does not change.
   */
  public void setVisible(boolean visibile) {
    try {
      if (visibile) {
        SimpleDateFormat sdf = new SimpleDateFormat(
            "ddMMyy HHmm");
        oldStartDt = sdf.parse(confModel.getRecurrenceModel().getDtStart() + " " + confModel.getRecurrenceModel().getTmStart());
        oldEndDt = sdf.parse(confModel.getRecurrenceModel().getDtStart() + " " + confModel.getRecurrenceModel().getTmEnd());
        if (oldEndDt.getTime() < oldStartDt.getTime()) {
          oldEndDt = new Date(oldEndDt.getTime() + 86400000L);
        }
        setScheduler();

        pnl.refreshConference();
      } else {
        pnl.stopMonitor();
      }
      super.setVisible(visibile);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Rebuilds the editing conference's usage from the spinners and pushes it to the model and the
   * grid; synchronized so two spinner events cannot interleave their model writes.
   */
  public synchronized void setScheduler() {
    if (!changed) {
      return;
    }

    SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyy");
    SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");
    SimpleDateFormat sdfFull = new SimpleDateFormat(
        "ddMMyy HHmm");

    Date startDt = null;
    Date endDt = null;

    try {
      String ddmmyy = "";
      // Only HHmm is taken from the spinners; the date is the next occurrence, or today if there
      // is none.
      if (confModel.getNextConferenceTime() != null) {
        ddmmyy = sdfDate.format(confModel.getNextConferenceTime());
      } else {
        ddmmyy = sdfDate.format(new Date());
      }
      String hhmmStart = sdfTime.format(_smStart.getDate());
      String hhmmEnd = sdfTime.format(_smEnd.getDate());
      confModel.getRecurrenceModel().setDtStart(ddmmyy);
      confModel.getRecurrenceModel().setTmStart(hhmmStart);
      confModel.getRecurrenceModel().setTmEnd(hhmmEnd);

      startDt = sdfFull.parse(ddmmyy + " " + hhmmStart);
      endDt = sdfFull.parse(ddmmyy + " " + hhmmEnd);

      // Same overnight rule as initComponents: an end before the start is moved to the next day.
      if (endDt.getTime()<startDt.getTime()){
      	endDt = new Date(endDt.getTime() + 86400000L);
      }


      ScheduleResourceUsage u = new ScheduleResourceUsage();
      u.setRoomID(confModel.getRoomID());
      u.setRoom_type( -1);
      u.setActive(confModel.isActived());
      u.setConference_resources(1);
      u.setDuration( (int) (endDt.getTime() - startDt.getTime()) / 1000);
      u.setStartDate(startDt);
      u.setEndDate(endDt);
      u.setOwnerID( (int) confModel.getOwner().getUserID());
      u.setParticipant_resources(confModel.getParticipants().size());

      // The local user's cached usages; the first type -1 entry is replaced by the new usage and
      // the grid repainted. If no such entry exists, the new usage is not added here.
      Vector<ScheduleResourceUsage> vct= (Vector) pnl.getModel().getCachedConferenced().get(new
            Integer( (int) Controller.getInstance().getUserManager().
                    getLocalUser().
                    getUserID()));

      for (int i = 0; i < vct.size(); i++) {
      	ScheduleResourceUsage ru = vct.get(i);
        if (ru.getRoom_type() == -1) {
          vct.remove(ru);
          vct.add(u);
          pnl.repaint();
          break;
        }
      }

      pnl.getModel().fireSchedulerChangedEvent(2, u);
      // The grid is made to start six hours before the conference, truncated to the hour: a 14:30
      // start gives 08:30, then 08:00.
      startDt = new Date(startDt.getTime() - 6 * 3600 * 1000);
      Calendar cal = Calendar.getInstance();
      cal.setTime(startDt);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      startDt = cal.getTime();
      pnl.setStartDate(startDt);

      // Conflicts are recomputed before Save visibility is decided from the grid.
      pnl.updateConfilct();
      btnSave.setVisible(!pnl.getGrid().hasConflict());
    }catch (Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * Reacts only to the editing conference's usage (room type -1) and rereads its times from the
   * recurrence model, adding a day when the end is earlier than the start.
   */
  public void schedulerChanged(int method, ScheduleResourceUsage item) {
    if (item.getRoom_type() == -1) {
      SimpleDateFormat sdf = new SimpleDateFormat(
          "ddMMyy HHmm");

      Date startDt = null;
      Date endDt = null;

      try {
        startDt = sdf.parse(confModel.getRecurrenceModel().getDtStart() + " " + confModel.getRecurrenceModel().getTmStart());
        endDt =sdf.parse(confModel.getRecurrenceModel().getDtStart() + " " + confModel.getRecurrenceModel().getTmEnd());
        
        if(endDt.getTime()<startDt.getTime()){
            endDt = new Date(endDt.getTime() + 86400000L);
          }

        // Both setValue calls fire the spinner listeners; with changed false, setScheduler returns
        // at once and does not fire another change. It is reset afterward so later user edits work
        // again.
        changed = false;
        _smStart.setValue(startDt);
        _smEnd.setValue(endDt);
        changed = true;
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

}
