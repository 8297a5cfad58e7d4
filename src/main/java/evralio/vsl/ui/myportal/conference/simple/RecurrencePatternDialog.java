/*
 * Lets the user edit a conference's recurrence: start and end date, start and end time, and a
 * daily, weekly or monthly pattern. setModel reads the recurrence model's "ddMMyy" date strings
 * and "HHmm" time strings into date choosers and spinners. saveConferenceModel writes them back
 * and hands the pattern details to whichever of the three schedule panels is selected. The shared
 * `changing` flag stops date-change handling while values are being set from code, and `oldType`
 * lets the pattern radios go back to the old pattern. Changing the pattern or a date while
 * unflagged exceptions exist asks the user first, and on yes flags every exception for removal.
 */
package evralio.vsl.ui.myportal.conference.simple;

import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.conference.scheduler.ScheduleResourceUsage;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerDialog;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerListener;
import evralio.vsl.ui.mini.conference.scheduler.exceptions.RecurrenceExceptionsDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handles three kinds of events: "date" property changes from both date choosers, callbacks from
 * the scheduler dialog it opens, and value changes from the start-time spinner.
 */
public class RecurrencePatternDialog extends JDialog implements PropertyChangeListener,
                                                                SchedulerListener, ChangeListener {

  private JDateChooser _dateStart = null;
  private JSpinner _spinnerStart = null;
  private JDateChooser _dateEnd = null;
  private JSpinner _spinnerEnd = null;
  private JRadioButton _rdoDaily = null;
  private JRadioButton _rdoWeekly = null;
  private JRadioButton _rdoMonthly = null;
  /**
   * Both time models are unbounded and step by hour; their date part is ignored when saving,
   * because only "HHmm" is kept.
   */
  private SpinnerDateModel _smStart = null;
  private SpinnerDateModel _smEnd = null;

  private DailySchedulePanel _schDaily = null;
  private WeeklySchedulePanel _schWeekly = null;
  private MonthlySchedulePanel _schMonthly = null;

  private SFGButton btnScheduler = null;

  private ConferenceModel _model;
  /**
   * True while setModel or propertyChange is setting chooser dates from code, so the "date" events
   * those calls fire are not taken as user edits.
   */
  private boolean changing = false;
  private SFGLabel lblError1;
  private SFGLabel lblError2;
  private SFGButton btnExceptions;
  private Window parent;
  private SFGButton btnOk;
  private SFGButton btnCancel;
  // Pattern codes: 1 = daily, 2 = weekly, 3 = monthly
  private int oldType = 0;
  /**
   * When true, Cancel resets the recurrence pattern to 0, undoing a recurrence that the caller
   * switched on just before opening the dialog.
   */
  private boolean revoke;

  /**
   * Builds every component first, then calls setModel so they show the model's values, then places
   * them with fixed bounds and wires the buttons and radios. Any exception during the build is
   * printed, and the dialog stays as far as it got.
   */
  public RecurrencePatternDialog(Window parent, ConferenceModel model) {
    super(parent);

    this.parent = parent;
    this.setSize(650, 360);
    this.setResizable(false);
    this.setTitle(Controller.getInstance().getDictionary().getPhrase("schedule_time"));
    GraphicsTools.centerWindow(this);

    _model = model;
    this.parent = parent;

    // A null layout means every child needs setBounds or it stays zero-sized and unseen.
    JDesktopPane dsp = new JDesktopPane();
    dsp.setLayout(null);
    dsp.setOpaque(true);
    this.setContentPane(dsp);
    this.setModal(true);

    try {

      _dateStart = new JDateChooser();
      _dateStart.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
      // Blocks days before today in the calendar popup; dates loaded from the model are still set
      // directly.
      _dateStart.setMinSelectableDate(new Date());
      JCalendar calStart = _dateStart.getJCalendar();
      calStart.setBackground(UIManager.getColor("ToolBar.background"));
      calStart.setMaxDayCharacters(1);
      calStart.setWeekOfYearVisible(false);
      _dateStart.setSize(new Dimension(130,27));
      _dateStart.addPropertyChangeListener(this);

      SFGLabel lblStartDate =
          new SFGLabel(Controller.getInstance().getDictionary().getPhrase(
          "conference_room_edit_schedule_start_date"));

      _smStart = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY);
      _spinnerStart = new JSpinner(_smStart);
      // The time format comes from the dictionary, so the spinner shows only the time part of its
      // Date value.
      JSpinner.DateEditor deStart = new JSpinner.DateEditor(_spinnerStart, Controller.
          getInstance().getDictionary().getPhrase("date_time_format_TIME"));
      _spinnerStart.setEditor(deStart);
      // Only the start spinner is listened to; stateChanged uses it to move the end time one hour
      // after the start.
      _spinnerStart.addChangeListener(this);

      SFGLabel lblStartTime = new SFGLabel(Controller.getInstance().getDictionary().getPhrase(
          "conference_room_edit_schedule_start_time"));

      lblError1 = new SFGLabel();
      lblError1.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("ICON16/exclamation.png"),16));
      lblError1.setVisible(false);

      _dateEnd = new JDateChooser();
      _dateEnd.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
      _dateEnd.setMinSelectableDate(new Date());
      JCalendar calEnd = _dateEnd.getJCalendar();
      calEnd.setBackground(UIManager.getColor("ToolBar.background"));
      calEnd.setMaxDayCharacters(1);
      calEnd.setWeekOfYearVisible(false);
      _dateEnd.setMaximumSize(new Dimension(130,27));
      _dateEnd.setMinimumSize(new Dimension(130, 27));
      _dateEnd.setPreferredSize(new Dimension(130,27));
      // Enabled in setModel only when the model already has a pattern other than 0.
      _dateEnd.setEnabled(false);
      _dateEnd.addPropertyChangeListener(this);

      _smEnd = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY);
      _spinnerEnd = new JSpinner(_smEnd);
      JSpinner.DateEditor deEnd = new JSpinner.DateEditor(_spinnerEnd, Controller.getInstance().
          getDictionary().getPhrase("date_time_format_TIME"));
      _spinnerEnd.setEditor(deEnd);

      lblError2 = new SFGLabel();
      lblError2.setIcon(GraphicsTools.ScaleImage(GraphicsTools.loadResourceImage("ICON16/exclamation.png"),16));
      lblError2.setVisible(false);


      SFGLabel lblEndTime =
          new SFGLabel(Controller.getInstance().getDictionary().getPhrase(
          "conference_room_edit_schedule_end_time"));

      SFGLabel lblEndDate =
          new SFGLabel(Controller.getInstance().getDictionary().
                            getPhrase("conference_room_edit_schedule_end_date"));

      _rdoDaily = new JRadioButton(Controller.getInstance().getDictionary().getPhrase(
          "conference_room_edit_schedule_daily"));
      _rdoDaily.setOpaque(false);
      // The three radios are not in a ButtonGroup, so each handler clears the other two itself.
      _rdoDaily.setEnabled(false);
      _rdoDaily.setSelected(false);

      _rdoWeekly = new JRadioButton(Controller.getInstance().getDictionary().getPhrase(
          "conference_room_edit_schedule_weekly"));
      _rdoWeekly.setOpaque(false);
      _rdoWeekly.setEnabled(false);

      _rdoMonthly = new JRadioButton(Controller.getInstance().getDictionary().getPhrase(
          "conference_room_edit_schedule_monthly"));
      _rdoMonthly.setOpaque(false);
      _rdoMonthly.setEnabled(false);

      // The three pattern panels are placed at the same origin; the radio handlers keep one
      // visible at a time by toggling visibility.
      _schDaily = new DailySchedulePanel(_model);
      _schDaily.setOpaque(false);
      _schDaily.setBounds(200, 130, 250, 80);

      _schWeekly = new WeeklySchedulePanel(_model);
      _schWeekly.setOpaque(false);
      _schWeekly.setBounds(200, 130, 350, 80);

      _schMonthly = new MonthlySchedulePanel(_model);
      _schMonthly.setOpaque(false);
      _schMonthly.setBounds(200, 130, 250, 80);

      btnScheduler = new SFGButton(Controller.getInstance().getDictionary().getPhrase("scheduler"));
      btnScheduler.setToolTipText(Controller.getInstance().getDictionary().getPhrase("scheduler"));

      btnExceptions = new SFGButton(Controller.getInstance().getDictionary().getPhrase("exceptions"));
      btnExceptions.setToolTipText(Controller.getInstance().getDictionary().getPhrase("exceptions"));
      btnExceptions.setVisible(false);

      // Runs after the start spinner's listener is attached, so loading the start time also moves
      // the end time; setModel sets the end time afterwards, so the loaded end time wins.
      setModel(_model,false);

      lblStartDate.setBounds(10, 10, 75, 26);
      dsp.add(lblStartDate);

      _dateStart.setBounds(85,10,125, 26);
      dsp.add(_dateStart);

      lblStartTime.setBounds(10, 45, 75, 26);
      dsp.add(lblStartTime);

      _spinnerStart.setBounds(85,45,125,26);
      dsp.add(_spinnerStart);

      lblError1.setBounds(220,45,24,24);
      dsp.add(lblError1);

      _dateEnd.setBounds(335,10,125,26);
      dsp.add(_dateEnd);

      lblEndTime.setBounds(250,45,75, 26);
      dsp.add(lblEndTime);

      _spinnerEnd.setBounds(335,45,125,26);
      dsp.add(_spinnerEnd);

      lblError2.setBounds(470,45,24,24);
      dsp.add(lblError2);

      lblEndDate.setBounds(250,10,75,26);
      dsp.add(lblEndDate);

      _rdoDaily.setBounds(10, 130, 150,20);
      dsp.add(_rdoDaily);

      _rdoWeekly.setBounds(10, 155, 170,20);
      dsp.add(_rdoWeekly);

      _rdoMonthly.setBounds(10, 180, 150, 20);
      dsp.add(_rdoMonthly);

      dsp.add(_schDaily);
      dsp.add(_schWeekly);
      dsp.add(_schMonthly);

      btnScheduler.setBounds(10,220,100,30);
      btnExceptions.setBounds(120,220,100,30);

      dsp.add(btnScheduler);
      dsp.add(btnExceptions);

      btnOk = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
      btnOk.setBounds(270,280,90,30);
      dsp.add(btnOk);
      btnOk.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          //On Ok click save modified model
          saveConferenceModel();
          dispose();
        }
      });

      btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
      btnCancel.setBounds(370, 280, 90, 30);
      dsp.add(btnCancel);
      btnCancel.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          // Resetting to 0 marks the conference as not recurring.
          if (revoke)
            _model.getRecurrenceModel().setPattern(0);
          dispose();
        }
      });


      // Daily handler. The weekly and monthly handlers below work the same way with codes 2 and 3.
      _rdoDaily.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // An exception counts as still in use while it is not flagged for removal; one such
          // exception is enough to need a confirmation.
          boolean haveNewExp = false;
          for (int i = 0;i< _model.getRecurrenceModel().getExceptions().size();i++) {
            if (!_model.getRecurrenceModel().getExceptions().get(i).
                isShouldRemovedFromDB()) {
              haveNewExp =true;
              break;
            }
          }
          // Clicking the pattern that is already active never asks, so reselecting daily keeps the
          // exceptions.
          if (haveNewExp && oldType != 1) {
            int result = JOptionPane.showConfirmDialog(parent, Controller.getInstance().
                getDictionary().getPhrase("warning_removing_exceptions"), Controller.
                getInstance().getDictionary().getPhrase("audioupload_warning"), JOptionPane.YES_NO_OPTION);
            // On yes, every exception is flagged for removal and control falls through to
            // switching the pattern.
            if (result == JOptionPane.YES_OPTION) {
              for (int i = 0;i< _model.getRecurrenceModel().getExceptions().size();i++) {
                saveConferenceModel();
                _model.getRecurrenceModel().getExceptions().get(i).
                    setShouldRemovedFromDB(true);
              }
            } else {
              // On no, the radios and panels go back to the pattern held in oldType, undoing the
              // click the user just made.
              if (oldType == 1) {
                _rdoDaily.setSelected(true);
                _rdoWeekly.setSelected(false);
                _rdoMonthly.setSelected(false);

                _schDaily.setVisible(true);
                _schWeekly.setVisible(false);
                _schMonthly.setVisible(false);
              } else if (oldType == 2) {
                _rdoDaily.setSelected(false);
                _rdoWeekly.setSelected(true);
                _rdoMonthly.setSelected(false);

                _schDaily.setVisible(false);
                _schWeekly.setVisible(true);
                _schMonthly.setVisible(false);
              } else if (oldType == 3) {
                _rdoDaily.setSelected(false);
                _rdoWeekly.setSelected(false);
                _rdoMonthly.setSelected(true);

                _schDaily.setVisible(false);
                _schWeekly.setVisible(false);
                _schMonthly.setVisible(true);
              }
              // Leaves oldType unchanged, since the pattern did not change.
              return;
            }

          }

          // oldType now holds the new pattern, so a later click on this same radio does not ask
          // again.
          oldType = 1;
          _rdoDaily.setSelected(true);
          _rdoWeekly.setSelected(false);
          _rdoMonthly.setSelected(false);

          _schDaily.setVisible(true);
          _schWeekly.setVisible(false);
          _schMonthly.setVisible(false);
        }
      });

      // Same flow as the daily handler, with 2 as the code for weekly.
      _rdoWeekly.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          boolean haveNewExp = false;
          for (int i = 0;i< _model.getRecurrenceModel().getExceptions().size();i++) {
            if (!_model.getRecurrenceModel().getExceptions().get(i).
                isShouldRemovedFromDB()) {
              haveNewExp =true;
              break;
            }
          }
          if (haveNewExp && oldType != 2) {
            int result = JOptionPane.showConfirmDialog(parent, Controller.getInstance().
                getDictionary().getPhrase("warning_removing_exceptions"), Controller.
                getInstance().getDictionary().getPhrase("audioupload_warning"), JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
              for (int i = 0;i< _model.getRecurrenceModel().getExceptions().size();i++) {
                saveConferenceModel();
                _model.getRecurrenceModel().getExceptions().get(i).
                    setShouldRemovedFromDB(true);
              }
            } else {
              if (oldType == 1) {
                _rdoDaily.setSelected(true);
                _rdoWeekly.setSelected(false);
                _rdoMonthly.setSelected(false);

                _schDaily.setVisible(true);
                _schWeekly.setVisible(false);
                _schMonthly.setVisible(false);
              } else if (oldType == 2) {
                _rdoDaily.setSelected(false);
                _rdoWeekly.setSelected(true);
                _rdoMonthly.setSelected(false);

                _schDaily.setVisible(false);
                _schWeekly.setVisible(true);
                _schMonthly.setVisible(false);
              } else if (oldType == 3) {
                _rdoDaily.setSelected(false);
                _rdoWeekly.setSelected(false);
                _rdoMonthly.setSelected(true);

                _schDaily.setVisible(false);
                _schWeekly.setVisible(false);
                _schMonthly.setVisible(true);
              }
              return;
            }

          }

          oldType = 2;
          _rdoDaily.setSelected(false);
          _rdoWeekly.setSelected(true);
          _rdoMonthly.setSelected(false);

          _schDaily.setVisible(false);
          _schWeekly.setVisible(true);
          _schMonthly.setVisible(false);
        }
      });

      // Same flow as the daily handler, with 3 as the code for monthly.
      _rdoMonthly.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          boolean haveNewExp = false;
          for (int i = 0;i< _model.getRecurrenceModel().getExceptions().size();i++) {
            if (!_model.getRecurrenceModel().getExceptions().get(i).
                isShouldRemovedFromDB()) {
              haveNewExp =true;
              break;
            }
          }
          if (haveNewExp && oldType != 3) {
            int result = JOptionPane.showConfirmDialog(parent, Controller.getInstance().
                getDictionary().getPhrase("warning_removing_exceptions"), Controller.
                getInstance().getDictionary().getPhrase("audioupload_warning"), JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
              for (int i = 0;i< _model.getRecurrenceModel().getExceptions().size();i++) {
                saveConferenceModel();
                _model.getRecurrenceModel().getExceptions().get(i).
                    setShouldRemovedFromDB(true);
              }
            } else {
              if (oldType == 1) {
                _rdoDaily.setSelected(true);
                _rdoWeekly.setSelected(false);
                _rdoMonthly.setSelected(false);

                _schDaily.setVisible(true);
                _schWeekly.setVisible(false);
                _schMonthly.setVisible(false);
              } else if (oldType == 2) {
                _rdoDaily.setSelected(false);
                _rdoWeekly.setSelected(true);
                _rdoMonthly.setSelected(false);

                _schDaily.setVisible(false);
                _schWeekly.setVisible(true);
                _schMonthly.setVisible(false);
              } else if (oldType == 3) {
                _rdoDaily.setSelected(false);
                _rdoWeekly.setSelected(false);
                _rdoMonthly.setSelected(true);

                _schDaily.setVisible(false);
                _schWeekly.setVisible(false);
                _schMonthly.setVisible(true);
              }
              return;
            }

          }

          oldType = 3;

          _rdoDaily.setSelected(false);
          _rdoWeekly.setSelected(false);
          _rdoMonthly.setSelected(true);

          _schDaily.setVisible(false);
          _schWeekly.setVisible(false);
          _schMonthly.setVisible(true);
        }
      });

      _dateStart.addPropertyChangeListener(this);

      btnScheduler.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Walks up the component tree to the nearest JDialog, which is this dialog, and uses it
          // as owner of the scheduler dialog.
          Component cp = btnScheduler;

          while (!(cp instanceof JDialog)) {
            cp = cp.getParent();
          }

          // Saving first means the scheduler dialog gets the current choices, not the values
          // loaded at open.
          saveConferenceModel();
          SchedulerDialog dlg = new SchedulerDialog((JDialog) cp, _model);
          // Registers this dialog so schedulerChanged runs when the scheduler reports a change;
          // the scheduler dialog is modal only if it sets that itself.
          dlg.getSchedulerPanel().getModel().addScheduerListener(RecurrencePatternDialog.this);
          dlg.setVisible(true);

        }
      });

      btnExceptions.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // Saves first so the exceptions dialog works on the dates and pattern as currently
          // edited.
          saveConferenceModel();
          RecurrenceExceptionsDialog dlg = new RecurrenceExceptionsDialog(_model,parent);
          dlg.setVisible(true);
        }
      });

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }




  /**
   * Loads a model into the controls. Each date is built by joining the date string and time
   * string, so "ddMMyy" plus "HHmm" is parsed with the pattern "ddMMyy HHmm". A start that fails
   * to parse falls back to now, and the end falls back to one hour after that start.
   */
  public void setModel(ConferenceModel model, boolean revoke) {
    // Set for the whole method so the setDate calls below do not prompt about exceptions in
    // propertyChange.
    changing = true;
    _model = model;

    this.revoke = revoke;
    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");

    Date dtStart = null;
    try {
      dtStart = sdf.parse(_model.getRecurrenceModel().getDtStart() + " " + _model.getRecurrenceModel().getTmStart());
    } catch (Exception ex) {
      dtStart = new Date();
    }

    // The start spinner change fires stateChanged, which sets the end spinner to start plus one
    // hour for now.
    if (_dateStart != null)
      _dateStart.setDate(dtStart);
    _smStart.setValue(dtStart);

    Date dtEnd = null;
    try {
      dtEnd = sdf.parse(_model.getRecurrenceModel().getDtEnd() + " " +
          _model.getRecurrenceModel().getTmEnd());
    } catch (Exception ex) {
      // The fallback end is one hour after the start (3600 * 1000 = 3,600,000 ms). _dateEnd is set
      // from either the parsed or the fallback value.
      dtEnd = new java.util.Date((dtStart.getTime() + (3600 * 1000)));
    }
    _dateEnd.setDate(dtEnd);

    // The end time is parsed together with the start date, since only its HHmm part matters; if it
    // fails, the end spinner keeps the start plus one hour set above.
    try {
      Date dtEndTime = sdf.parse(_model.getRecurrenceModel().getDtStart() + " " + _model.getRecurrenceModel().
                          getTmEnd());
      _smEnd.setValue(dtEndTime);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Remembered so the radio handlers can tell a real pattern change and restore this pattern
    // when the user says no.
    oldType = _model.getRecurrenceModel().getPattern();

    // A pattern of 0 means no recurrence: the end date and pattern radios stay disabled and no
    // radio is selected.
    if (_model.getRecurrenceModel() != null && _model.getRecurrenceModel().getPattern() != 0) {
      btnExceptions.setVisible(true);

      _dateEnd.setEnabled(true);
      _rdoDaily.setEnabled(true);
      _rdoWeekly.setEnabled(true);
      _rdoMonthly.setEnabled(true);

      if (_model.getRecurrenceModel().getPattern() == 1) {
        _rdoDaily.setSelected(true);
        _rdoWeekly.setSelected(false);
        _rdoMonthly.setSelected(false);
      } else if (_model.getRecurrenceModel().getPattern() == 2) {

        _rdoDaily.setSelected(false);
        _rdoWeekly.setSelected(true);
        _rdoMonthly.setSelected(false);
      } else if (_model.getRecurrenceModel().getPattern() == 3) {
        _rdoDaily.setSelected(false);
        _rdoWeekly.setSelected(false);
        _rdoMonthly.setSelected(true);
      }

    } else {
      _dateEnd.setEnabled(false);
      _rdoDaily.setEnabled(false);
      _rdoWeekly.setEnabled(false);
      _rdoMonthly.setEnabled(false);
    }

    // All three panels get the model, whichever pattern is active, so switching radios later shows
    // loaded values.
    _schDaily.setModel(model);
    _schWeekly.setModel(model);
    _schMonthly.setModel(model);

    // This check runs last, so the room ID alone decides whether the exceptions button ends up
    // visible.
    if (model.getRoomID() > 0) {
      btnExceptions.setVisible(true);
    } else {
      btnExceptions.setVisible(false);
    }
    changing = false;

  }

  /**
   * Reacts only to user changes of the "date" property on either chooser; while `changing` is
   * true, events from setting dates in code are ignored.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() == _dateStart || evt.getSource() == _dateEnd) {

      if (evt.getPropertyName().equals("date") && !changing) {
        // Set before any setDate below, so setting the old date back does not re-enter this
        // handler.
        changing = true;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
        JDateChooser chooser = (JDateChooser) evt.getSource();

        // For the end chooser the old value starts as the start date and stays that way if the
        // stored end string fails to parse.
        Date oldValue = _model.getRecurrenceModel().getStartDate();
        if (chooser == _dateStart) {
          oldValue = _model.getRecurrenceModel().getStartDate();
        } else {
          try {
            oldValue = sdf.parse(_model.getRecurrenceModel().getDtEnd());
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }

        // Dates are compared as "ddMMyy" strings, so only a different calendar day counts as a
        // change; a new time of day on the same day does not prompt.
        if (!sdf.format(chooser.getDate()).equals(sdf.format(oldValue))) {

          boolean haveNewExp = false;
          for (int i = 0; i < _model.getRecurrenceModel().getExceptions().size(); i++) {
            if (!_model.getRecurrenceModel().getExceptions().get(i).
                isShouldRemovedFromDB()) {
              haveNewExp = true;
              break;
            }
          }
          // With no exception still in use, the new date is accepted without asking.
          if (haveNewExp) {
            int result = JOptionPane.showConfirmDialog(parent,
                Controller.getInstance().
                getDictionary().getPhrase("warning_removing_exceptions"),
                Controller.
                getInstance().getDictionary().getPhrase("audioupload_warning"),
                JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
              for (int i = 0; i < _model.getRecurrenceModel().getExceptions().size(); i++) {
                saveConferenceModel();
                _model.getRecurrenceModel().
                   getExceptions().get(i).
                    setShouldRemovedFromDB(true);
              }
            } else {
              // Rejecting the warning puts the chooser back to the old date.
              chooser.setDate(oldValue);
            }
          }
        }
        changing = false;
      }
    }
  }

  /**
   * Called by the scheduler after it changes the model. The start and end times are parsed on the
   * start date. If the end comes out earlier, for example start 2200 and end 0100, one day (24 *
   * 3600 * 1000 = 86,400,000 ms) is added so the end falls after the start.
   */
  public void schedulerChanged(int method, ScheduleResourceUsage item) {

    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
    Date startDt = null,endDt = null;
    try {
      startDt = sdf.parse(_model.getRecurrenceModel().getDtStart() + " " + _model.
                              getRecurrenceModel().
                              getTmStart());
      endDt = sdf.parse(_model.getRecurrenceModel().getDtStart() + " " + _model.
                            getRecurrenceModel().
                            getTmEnd());
      if (endDt.getTime() < startDt.getTime()) {
        endDt = new java.util.Date(endDt.getTime() + (24 * 3600 * 1000));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Only items whose room type is -1 reload the controls; other items leave them alone.
    if (item.getRoom_type() == -1) {
      // Setting the start first fires stateChanged (end = start plus one hour); the next line then
      // sets the real end.
      _smStart.setValue(startDt);
      _smEnd.setValue(endDt);
      _dateStart.setDate(startDt);
      _spinnerStart.setModel(_smStart);
      _spinnerEnd.setModel(_smEnd);
    }

  }

  /**
   * Copies the choosers' days and the spinners' times back into the recurrence model as separate
   * strings, then lets the selected pattern panel save its own fields. The scheduler and
   * exceptions buttons and the confirmed pattern or date changes call it too, so the model is
   * current before other dialogs read it.
   */
  public void saveConferenceModel() {

    Date dtStart = _dateStart.getDate();
    Date dtEnd = _dateEnd.getDate();

    SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");

    // Only the day is kept here, so any time part carried by the chooser's Date is lost.
    String strDtStart = sdf.format(dtStart);
    String strDtEnd = sdf.format(dtEnd);

    _model.getRecurrenceModel().setDtStart(strDtStart);
    _model.getRecurrenceModel().setDtEnd(strDtEnd);

    // Likewise only HHmm is kept from the spinners, e.g. 14:30 becomes "1430", whatever day the
    // spinner value carries.
    Date tmStart = (Date)_spinnerStart.getValue();
    Date tmEnd = (Date)_spinnerEnd.getValue();

    sdf = new SimpleDateFormat("HHmm");

    String strTmStart = sdf.format(tmStart);
    String strTmEnd = sdf.format(tmEnd);

    _model.getRecurrenceModel().setTmStart(strTmStart);
    _model.getRecurrenceModel().setTmEnd(strTmEnd);

    // If no radio is selected, as with pattern 0, none of the panels saves anything.
    if (_rdoDaily.isSelected()) {
      _schDaily.saveConferenceModel();
    } else if (_rdoWeekly.isSelected()) {
      _schWeekly.saveConferenceModel();
    } else if (_rdoMonthly.isSelected()) {
      _schMonthly.saveConferenceModel();
    }

  }

  /**
   * Keeps the end time one hour after the start whenever the start spinner changes, e.g. start
   * 09:15 makes the end 10:15. Editing the end spinner never changes the start.
   */
  public void stateChanged(ChangeEvent evt) {
    if (evt.getSource() == _spinnerStart) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(_smStart.getDate());
      // Adding through Calendar rolls past midnight, so 23:30 gives 00:30 on the next day; saving
      // keeps only "0030".
      cal.add(Calendar.HOUR_OF_DAY, 1);
      _smEnd.setValue(cal.getTime());
    }

  }

}
