/*
 * Lets the user edit a conference's start and end date and time and its recurrence, reading and
 * writing the string fields of the model's recurrence model. setModel parses the stored ddMMyy and
 * HHmm strings into two date choosers and two time spinners, then shows the radio button and
 * sub-panel that match the pattern number (0 none, 1 daily, 2 weekly, 3 monthly). getValues
 * formats the controls back into those strings and asks the selected sub-panel to store its own
 * settings. Listener callbacks keep the end date no earlier than the start date, move the end time
 * to one hour after the start time, and swap sub-panels when a radio button is chosen. The
 * scheduler and exceptions buttons call getValues before opening their dialogs, and checkValid
 * checks the stored model values rather than the controls.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.conference.scheduler.ScheduleResourceUsage;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerDialog;
import evralio.vsl.ui.mini.conference.scheduler.SchedulerListener;
import evralio.vsl.ui.mini.conference.scheduler.exceptions.RecurrenceExceptionsDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class for: Display the Schedule Settings panel
 * Calls: DailySchedulePanel, WeeklySchedulePanel and MonthlySchedulePanel
 */
public class ConferenceScheduleSettingsPanel extends JPanel implements PropertyChangeListener, ChangeListener, ActionListener, SchedulerListener
{

	private ConferenceModel model;
	private SFGLabel lblStart;
	private SFGLabel lblEnd;
	private SFGLabel lblDate;
	private SFGLabel lblTime;
	private JDateChooser dateStart = null;
	private JSpinner spinnerStart = null;
	private JDateChooser dateEnd = null;
	private JSpinner spinnerEnd = null;
	private JCheckBox chkRecurring = null;
	private JRadioButton rdoDaily = null;
	private JRadioButton rdoWeekly = null;
	private JRadioButton rdoMonthly = null;
	private SpinnerDateModel smStart = null;
	private SpinnerDateModel smEnd = null;
	private DailySchedulePanel schDaily = null;
	private WeeklySchedulePanel schWeekly = null;
	private MonthlySchedulePanel schMonthly = null;
	private ColorBorderButton btnScheduler = null;
	private ColorBorderButton btnExceptions = null;
	/**
	 * Parallel arrays: index i pairs a radio button with its schedule sub-panel, and the stored
	 * pattern number is i + 1, so daily is 1, weekly 2 and monthly 3.
	 */
	private JRadioButton[] rBtns = new JRadioButton[3];
	private JPanel[] pnls = new JPanel[3];

	/**
	 * True only while the constructor runs, so propertyChange ignores the events fired while the
	 * controls are first filled; stateChanged does not check this flag.
	 */
	private boolean init = false; 

	public ConferenceScheduleSettingsPanel(final ConferenceModel model)
	{
		init = true;
		this.model = model;

		lblStart = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
		lblEnd = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_end"));
		lblDate = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_date"));
		lblTime = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("table_headings_time"));

		dateStart = new JDateChooser();
		dateStart.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
		dateStart.setMinSelectableDate(new Date());
		JCalendar calStart = dateStart.getJCalendar();
		calStart.setBackground(UIManager.getColor("ToolBar.background"));
		calStart.setMaxDayCharacters(1);
		calStart.setWeekOfYearVisible(false);
		dateStart.addPropertyChangeListener(this);

		// No lower or upper bound, and the hour of day is the calendar field the model steps.
		smStart = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY);
		spinnerStart = new JSpinner(smStart);
		JSpinner.DateEditor deStart = new JSpinner.DateEditor(spinnerStart, Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
		spinnerStart.setEditor(deStart);
		spinnerStart.addPropertyChangeListener(this);
		spinnerStart.addChangeListener(this);

		dateEnd = new JDateChooser();
		dateEnd.setLocale(Controller.getInstance().getDictionary().getCurrentLanguage().getLocale());
		dateEnd.setMinSelectableDate(dateStart.getDate());
		JCalendar calEnd = dateEnd.getJCalendar();
		calEnd.setBackground(UIManager.getColor("ToolBar.background"));
		calEnd.setMaxDayCharacters(1);
		calEnd.setWeekOfYearVisible(false);
		dateEnd.setMaximumSize(new Dimension(130, 27));
		dateEnd.setMinimumSize(new Dimension(130, 27));
		dateEnd.setPreferredSize(new Dimension(130, 27));
		// The end date stays disabled until recurrence is on; setModel enables it for any non-zero
		// pattern.
		dateEnd.setEnabled(false);
		dateEnd.addPropertyChangeListener(this);

		smEnd = new SpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY);
		spinnerEnd = new JSpinner(smEnd);
		JSpinner.DateEditor deEnd = new JSpinner.DateEditor(spinnerEnd, Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
		spinnerEnd.setEditor(deEnd);
		spinnerEnd.addPropertyChangeListener(this);
		spinnerEnd.addChangeListener(this);

		chkRecurring = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_recurring"));
		chkRecurring.setOpaque(false);
		rdoDaily = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily"));
		rdoDaily.setOpaque(false);
		rdoDaily.setEnabled(false);
		rdoDaily.setSelected(true);
		rdoWeekly = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly"));
		rdoWeekly.setOpaque(false);
		rdoWeekly.setEnabled(false);
		rdoMonthly = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly"));
		rdoMonthly.setOpaque(false);
		rdoMonthly.setEnabled(false);
		chkRecurring.addActionListener(this);
		rdoDaily.addActionListener(this);
		rdoWeekly.addActionListener(this);
		rdoMonthly.addActionListener(this);

		schDaily = new DailySchedulePanel(model);
		schWeekly = new WeeklySchedulePanel(model);
		schMonthly = new MonthlySchedulePanel(model);
		rBtns[0] = rdoDaily;
		rBtns[1] = rdoWeekly;
		rBtns[2] = rdoMonthly;
		pnls[0] = schDaily;
		pnls[1] = schWeekly;
		pnls[2] = schMonthly;

		// All radio buttons and sub-panels start hidden; the setModel call at the end of the
		// constructor shows the ones the stored pattern asks for.
		for (int i = 0; i < rBtns.length; i++)
		{
			rBtns[i].setVisible(false);
			pnls[i].setVisible(false);
		}

		btnScheduler = new ColorBorderButton();
		btnScheduler.setRd(3);
		btnScheduler.setText(Controller.getInstance().getDictionary().getPhrase("scheduler"));
		btnExceptions = new ColorBorderButton();
		btnExceptions.setRd(3);
		btnExceptions.setText(Controller.getInstance().getDictionary().getPhrase("exceptions"));
		btnScheduler.addActionListener(this);
		btnExceptions.addActionListener(this);

		// With no layout manager, children are placed only by setPos, which the setBounds override
		// calls.
		setLayout(null);
		add(lblStart); 
		add(lblEnd);
		add(lblDate);
		add(lblTime);
		add(dateStart);
		add(spinnerStart);
		add(dateEnd);
		add(spinnerEnd);
		add(chkRecurring);
		add(rdoDaily);
		add(rdoWeekly);
		add(rdoMonthly);
		add(schDaily);
		add(schWeekly);
		add(schMonthly);
		add(btnScheduler);
		add(btnExceptions);

		// Runs while init is still true, so the date changes it makes do not trigger the end-date
		// correction in propertyChange.
		setModel(model);
		init = false;

		this.dateStart.setName("aut_dateStart");
		this.spinnerStart.setName("aut_spinnerStart");
		this.dateEnd.setName("aut_dateEnd");
		this.spinnerEnd.setName("aut_spinnerEnd");
	}

	private void setPos()
	{
		lblStart.setBounds(90,0,120,15);
		lblEnd.setBounds(220,0,120,15);
		lblDate.setBounds(0,20,80,20);
		lblTime.setBounds(0,45,80,20);
		dateStart.setBounds(90,20,120,20);
		spinnerStart.setBounds(90,45,120,20);
		dateEnd.setBounds(220,20,120,20);
		spinnerEnd.setBounds(220,45,120,20);
		chkRecurring.setBounds(0,70,250,15);
		rdoDaily.setBounds(0,85,200,15);
		rdoWeekly.setBounds(0,100,200,15);
		rdoMonthly.setBounds(0,115,200,15);
		btnScheduler.setBounds(0,130,100,45);
		btnExceptions.setBounds(0,170,100,45);

		// The three sub-panels share one rectangle; the radio and setModel logic keeps at most one
		// of them visible.
		schDaily.setBounds(150 + 10,130,200,150);
		schWeekly.setBounds(150 + 10,130,200,150);
		schMonthly.setBounds(150 + 10,130,200,150);
	}

	/**
	 * Fires for property changes on both date choosers and the start spinner. If the end date lies
	 * before the start date, it is pulled up to the start date, so an end on day 10 with a start
	 * on day 12 becomes day 12.
	 */
	public void propertyChange(final PropertyChangeEvent evt)
	{
		if (init == true) return;
		
		if (dateEnd.getDate().before(dateStart.getDate()))
		{
			dateEnd.setDate(dateStart.getDate());
		}
	}

	public void stateChanged(final ChangeEvent evt)
	{
		if (evt.getSource() == spinnerStart)
		{
			// Moving the start time puts the end time exactly one hour later, e.g. a 09:30 start
			// gives a 10:30 end and 23:30 gives 00:30.
			Calendar cal = Calendar.getInstance();
			cal.setTime(smStart.getDate());
			cal.add(Calendar.HOUR_OF_DAY, 1);
			smEnd.setValue(cal.getTime());
		}
	}

	public void setBounds(final int x, final int y, final int w, final int h)
	{
		// Every move or resize re-runs setPos; the positions are fixed pixels and do not scale
		// with w and h.
		super.setBounds(x, y, w, h);
		setPos();
	}

	public void setModel(final ConferenceModel model)
	{
		this.model = model;
		// Start and end are each built from a date string and a time string joined by a space,
		// matching this pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");

		Date dStart = null;
		try
		{
			dStart = sdf.parse(model.getRecurrenceModel().getDtStart() + " " + model.getRecurrenceModel().getTmStart());
		}
		catch (Exception ex)
		{
			// Any exception while reading or parsing the start falls back to the current time.
			dStart = new Date();
		}
		if (dateStart != null)
		{
			dateStart.setDate(dStart);
		}
		smStart.setValue(dStart);

		Date dEnd = null;
		try
		{
			dEnd = sdf.parse(model.getRecurrenceModel().getDtEnd() + " " + model.getRecurrenceModel().getTmEnd());
			// Reached only when parsing succeeds. On failure the end chooser gets the fallback
			// date below.
			dateEnd.setDate(dEnd);
		}
		catch (Exception ex)
		{
			// The fallback end is one hour after the start: 1000 * 60 * 60 = 3,600,000 ms.
			dEnd = new Date(dStart.getTime() + (1000 * 60 * 60));
			dateEnd.setDate(dEnd);
		}
		
		try
		{
			// The end spinner takes the start date combined with the stored end time, so it holds
			// the end of the first occurrence; on failure it keeps its previous value.
			Date dtEndTime = sdf.parse(model.getRecurrenceModel().getDtStart() + " " + model.getRecurrenceModel().getTmEnd());
			smEnd.setValue(dtEndTime);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if (model.getRecurrenceModel().getPattern() == 0) // No Recurrence
		{
			chkRecurring.setSelected(false);
			dateEnd.setEnabled(false);
			for (int i=0;i<rBtns.length;i++)
			{
				rBtns[i].setVisible(false);
				pnls[i].setVisible(false);
			}
			btnExceptions.setVisible(false);
		}
		else
		{
			chkRecurring.setSelected(true);
			dateEnd.setEnabled(true);
			for (int i=0;i<rBtns.length;i++)
			{
				rBtns[i].setVisible(true);
				rBtns[i].setEnabled(true);
				// Pattern n selects index n - 1, e.g. pattern 2 selects the weekly button and
				// panel; a pattern above 3 or below 0 selects none.
				if (i == model.getRecurrenceModel().getPattern() - 1)
				{
					rBtns[i].setSelected(true);
					pnls[i].setVisible(true);
				}
				else
				{
					rBtns[i].setSelected(false);
					pnls[i].setVisible(false);
				}
			}

			// A room ID of zero or less only disables the exceptions button; its visibility is
			// left as it was, so it stays hidden if an earlier call hid it.
			if (model.getRoomID() <= 0)
			{
				btnExceptions.setEnabled(false);
			}
			else
			{
				btnExceptions.setVisible(true);
				btnExceptions.setEnabled(true);
			}
		}

		// Each sub-panel then sets its own visibility from the same pattern; the daily one, for
		// instance, shows itself only for pattern 1.
		if (schDaily != null)
		{
			schDaily.setModel(model);
		}
		if (schWeekly != null)
		{
			schWeekly.setModel(model);
		}
		if (schMonthly != null)
		{
			schMonthly.setModel(model);
		}
	}

	public void getValues()
	{
		// Dates come from the date choosers and times from the spinners, so only the time part of
		// each spinner value is stored.
		Date dtStart = dateStart.getDate();
		Date dtEnd = dateEnd.getDate();
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
		String strDtStart = sdf.format(dtStart);
		String strDtEnd = sdf.format(dtEnd);
		model.getRecurrenceModel().setDtStart(strDtStart);
		model.getRecurrenceModel().setDtEnd(strDtEnd);
		Date tmStart = (Date)spinnerStart.getValue();
		Date tmEnd = (Date)spinnerEnd.getValue();
		sdf = new SimpleDateFormat("HHmm");
		String strTmStart = sdf.format(tmStart);
		String strTmEnd = sdf.format(tmEnd);
		model.getRecurrenceModel().setTmStart(strTmStart);
		model.getRecurrenceModel().setTmEnd(strTmEnd);
		// The last selected radio button sets the pattern; when recurrence is unchecked the else
		// branch below overwrites it with 0.
		for (int i = 0; i < rBtns.length; i++)
		{
			if (rBtns[i].isSelected() == true)
			{
				model.getRecurrenceModel().setPattern(i + 1);
			}
		}
		// Only the selected sub-panel's getValues runs, so parameters for the other patterns are
		// not written.
		if (chkRecurring.isSelected() == true)
		{
			if (rdoDaily.isSelected() == true)
			{
				schDaily.getValues();
			}
			else if (rdoWeekly.isSelected() == true)
			{
				schWeekly.getValues();
			}
			else if (rdoMonthly.isSelected() == true)
			{
				schMonthly.getValues();
			}
		}
		else
		{
			model.getRecurrenceModel().setPattern(0);
		}
	}

	public void actionPerformed(final ActionEvent evt)
	{
		if (evt.getSource() instanceof JRadioButton)
		{
			// Selecting a radio button deselects the others and shows only its sub-panel; no
			// ButtonGroup is used, so this loop is what keeps the buttons exclusive.
			for (int i=0;i<rBtns.length;i++)
			{
				if (evt.getSource() == rBtns[i])
				{
					rBtns[i].setSelected(true);
					pnls[i].setVisible(true);
				}
				else
				{
					rBtns[i].setSelected(false);
					pnls[i].setVisible(false);
				}
			}
		}
		if (evt.getSource() == chkRecurring)
		{
			if (chkRecurring.isSelected())
			{
				// Turning recurrence on always starts at daily: button 0 is selected first, so the
				// loop stores pattern 1.
				rBtns[0].setSelected(true);
				for (int i=0;i<rBtns.length;i++)
				{
					if (rBtns[i].isSelected())
					{
						model.getRecurrenceModel().setPattern(i+1);
						break;
					}
				}
			}
			else
			{
				model.getRecurrenceModel().setPattern(0);
			}
			// Rebuilds the whole panel from the model, which also resets the date and time
			// controls to the model's stored strings.
			setModel(model);
		}
		else if (evt.getSource() == btnScheduler)
		{
			// Stores the current input so the dialog works on it; this panel then receives the
			// dialog's changes through schedulerChanged.
			getValues();
			SchedulerDialog dlg = new SchedulerDialog(Application.getInstance().getMainWindow(), model);
			dlg.getSchedulerPanel().getModel().addScheduerListener(this);
			dlg.setVisible(true);
		}
		else if (evt.getSource() == btnExceptions)
		{
			// The exceptions dialog likewise gets the model after the current input is stored.
			getValues();
			
			RecurrenceExceptionsDialog dlg = new RecurrenceExceptionsDialog(model, Application.getInstance().getMainWindow());
			dlg.setVisible(true);
		}
	}

	public void schedulerChanged(final int method, final ScheduleResourceUsage item)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy HHmm");
		Date startDt = null;
		Date endDt = null;
		try
		{
			startDt = sdf.parse(model.getRecurrenceModel().getDtStart() + " " + model.getRecurrenceModel().getTmStart());
			// Both values are parsed on the start date; e.g. a 2300 start and 0100 end gives an
			// end 2 hours after the start once 24 h = 86,400,000 ms is added.
			endDt = sdf.parse(model.getRecurrenceModel().getDtStart() + " " + model.getRecurrenceModel().getTmEnd());
			// an end time before the start time belongs to the next day
			if (endDt.getTime() < startDt.getTime()) endDt = new Date(endDt.getTime() + (1000*60*60*24));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Only a usage whose room type is -1 pushes the times back into the spinners and the start
		// date chooser; other items change nothing here.
		if (item.getRoom_type() == -1)
		{
			smStart.setValue(startDt);
			smEnd.setValue(endDt);
			dateStart.setDate(startDt);
			spinnerStart.setModel(smStart);
			spinnerEnd.setModel(smEnd);
		}
	}
	
	/**
	 * Validates the stored model values, not the controls, so getValues must have run first. A
	 * permanent conference always passes, and any parse failure also returns true.
	 */
	public boolean checkValid()
	{
		try 
		{
			if (model.isPermanentConf()) return true;
			
			SimpleDateFormat sdfAll = new SimpleDateFormat("ddMMyyHHmm");
			String strddMMyyStart = model.getRecurrenceModel().getDtStart();
			String strHHmmStart = model.getRecurrenceModel().getTmStart();
			Date dtStart = sdfAll.parse(strddMMyyStart + strHHmmStart);
			
			// The end uses the start date, so start and end can differ only by their time strings.
			String strddMMyyEnd = model.getRecurrenceModel().getDtStart();
			String strHHmmEnd = model.getRecurrenceModel().getTmEnd();

			
			if (dtStart.getTime() < new Date().getTime())
			{
				JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("start_time_in_the_past"), 
						Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else if ((strddMMyyStart + strHHmmStart).equals(strddMMyyEnd + strHHmmEnd))
			{
				JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("start_end_time_equal"), 
						Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return true;
		}
	}
}
