/*
 * Edits the monthly form of a conference's recurrence, pattern code 3, in a panel with fixed
 * positions. Two exclusive modes are offered: a day number of the month, or a choice from each of
 * two combo boxes. Both modes share an every-N-months field. setModel shows the panel only for
 * pattern 3 and loads the stored params into the controls. saveConferenceModel and
 * fillRecurrenceModel write the same param layout back, so changes to either direction must match
 * the other.
 */
package evralio.vsl.ui.myportal.conference.simple;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MonthlySchedulePanel extends JPanel
{
	private JRadioButton _rdoMonthDay=null;
	private JRadioButton _rdoMonthThe=null;
	private JTextField _txtMonthOnDay=null;
	private JComboBox<String> _cboMonthRepeat=null;
	private JComboBox<String> _cboMonthThisDay=null;
	private JTextField _txtMonthEvery=null;
	private SFGLabel _lblOnEvery;
	private ConferenceModel _model=null;
	public MonthlySchedulePanel(ConferenceModel model)
	{
		_model=model;
		setLayout(null);
		SimpleDateFormat dayNameFormat=new SimpleDateFormat("EEEEEEE");
		Calendar cal=Calendar.getInstance();
		// Starting at the locale's first day of week makes the seven names added below run in that
		// order.
		cal.set(Calendar.DAY_OF_WEEK,cal.getFirstDayOfWeek());
		for(int d=0;d<7;d++)
			cal.add(Calendar.DAY_OF_WEEK,1);

		_rdoMonthDay=new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_day"));
		_rdoMonthDay.setBounds(0,0,75,20);
		_rdoMonthDay.setOpaque(false);
		_rdoMonthDay.setSelected(true);
		_rdoMonthThe=new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_the"));
		_rdoMonthThe.setBounds(0,25,75,20);
		_rdoMonthThe.setOpaque(false);
		_txtMonthOnDay=new JTextField(5);
		_txtMonthOnDay.setBounds(75,0,55,22);
		_txtMonthOnDay.setText("1");
		// Combo items come from comma-separated dictionary phrases, so stored indexes depend on
		// the order of entries in that phrase.
		_cboMonthRepeat=new JComboBox<String>(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_repeat").split(","));
		_cboMonthRepeat.setBounds(75,25,100,22);
		_cboMonthRepeat.setEnabled(false);
		_cboMonthThisDay=new JComboBox<String>(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_thisday").split(","));
		_cboMonthThisDay.setBounds(180,25,100,22);
		_cboMonthThisDay.setEnabled(false);
		// Weekday names are appended after the phrase entries, so a weekday's index here is offset
		// by their count; params store this raw index.
		for(int d=0;d<7;d++)
		{
			_cboMonthThisDay.addItem(dayNameFormat.format(cal.getTime()));
			cal.add(Calendar.DAY_OF_WEEK,1);
		}
		_lblOnEvery=new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_every"));
		_lblOnEvery.setBounds(0,50,75,22);
		_txtMonthEvery=new JTextField(5);
		_txtMonthEvery.setBounds(75,50,55,22);
		_txtMonthEvery.setText("1");
		SFGLabel lblMonth=new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_months"));
		lblMonth.setBounds(140,50,100,22);
		add(_rdoMonthDay);
		add(_txtMonthOnDay);
		add(_rdoMonthThe);
		add(_cboMonthRepeat);
		add(_cboMonthThisDay);
		add(_lblOnEvery);
		add(_txtMonthEvery);
		add(lblMonth);
		// The radio buttons share no ButtonGroup, so each listener sets both buttons itself and
		// enables only its own mode's controls.
		_rdoMonthDay.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_rdoMonthDay.setSelected(true);
				_txtMonthOnDay.setEnabled(true);
				_rdoMonthThe.setSelected(false);
				_cboMonthRepeat.setEnabled(false);
				_cboMonthThisDay.setEnabled(false);
			}
		});
		_rdoMonthThe.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_rdoMonthDay.setSelected(false);
				_txtMonthOnDay.setEnabled(false);
				_rdoMonthThe.setSelected(true);
				_cboMonthRepeat.setEnabled(true);
				_cboMonthThisDay.setEnabled(true);
			}
		});
		// Runs last because setModel writes to every control built above.
		setModel(model);
	}
	/**
	 * Requires a recurrence model on the current ConferenceModel. Param 0 stores day and interval
	 * as typed text in param1 and param2. Param 1 stores the repeat index plus one, the raw day
	 * index and the interval in param1 to param3. Text is not checked as numeric.
	 */
	public void saveConferenceModel()
	{
		_model.getRecurrenceModel().setPattern(3);

		if(_rdoMonthDay.isSelected())
		{
			_model.getRecurrenceModel().setParam(0);
			_model.getRecurrenceModel().setParam1(_txtMonthOnDay.getText());
			_model.getRecurrenceModel().setParam2(_txtMonthEvery.getText());
		}
		else
		{
			_model.getRecurrenceModel().setParam(1);
			_model.getRecurrenceModel().setParam1(Integer.toString(_cboMonthRepeat.getSelectedIndex()+1));
			_model.getRecurrenceModel().setParam2(Integer.toString(_cboMonthThisDay.getSelectedIndex()));
			_model.getRecurrenceModel().setParam3(_txtMonthEvery.getText());
		}
	}
	/**
	 * Same encoding as saveConferenceModel, but into a caller-supplied recurrence model, leaving
	 * the panel's own model untouched.
	 */
	public void fillRecurrenceModel(ConferenceRecurrenceModel model)
	{
		model.setPattern(3);
		if(_rdoMonthDay.isSelected())
		{
			model.setParam(0);
			model.setParam1(_txtMonthOnDay.getText());
			model.setParam2(_txtMonthEvery.getText());
		}
		else
		{
			model.setParam(1);
			model.setParam1(Integer.toString(_cboMonthRepeat.getSelectedIndex()+1));
			model.setParam2(Integer.toString(_cboMonthThisDay.getSelectedIndex()));
			model.setParam3(_txtMonthEvery.getText());
		}
	}
	public void setModel(ConferenceModel model)
	{
		_model=model;
		// Any other pattern, or no recurrence, hides the panel and leaves the controls unchanged.
		if(_model.getRecurrenceModel()==null || _model.getRecurrenceModel().getPattern()!=3)
		{
			setVisible(false);
		}
		else
		{
			setVisible(true);
			if(_model.getRecurrenceModel().getParam()==0)
			{
				// The combos keep their earlier selection here.
				_rdoMonthDay.setSelected(true);
				_rdoMonthThe.setSelected(false);
				_txtMonthOnDay.setText(_model.getRecurrenceModel().getParam1());
				_txtMonthEvery.setText(_model.getRecurrenceModel().getParam2());
				_txtMonthOnDay.setEnabled(true);
				_cboMonthRepeat.setEnabled(false);
				_cboMonthThisDay.setEnabled(false);
			}
			else
			{
				_rdoMonthDay.setSelected(false);
				_rdoMonthThe.setSelected(true);
				// Params must hold integer text, or parseInt throws. An out-of-range index makes
				// setSelectedIndex throw. Param1 was saved as index plus one, so a stored 3
				// selects index 2.
				int factor = Integer.parseInt(_model.getRecurrenceModel().getParam1());
				int day = Integer.parseInt(_model.getRecurrenceModel().getParam2());
				_cboMonthThisDay.setSelectedIndex(day);
				_cboMonthRepeat.setSelectedIndex(factor - 1);
				_txtMonthEvery.setText(_model.getRecurrenceModel().getParam3());
				_cboMonthRepeat.setEnabled(true);
				_cboMonthThisDay.setEnabled(true);
				_txtMonthOnDay.setEnabled(false);
			}
		}
	}
}
