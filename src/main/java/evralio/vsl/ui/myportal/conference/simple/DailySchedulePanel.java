/*
 * Edits the daily recurrence option of a conference: either every N days, with N typed into a text
 * field, or every weekday. Two radio buttons are kept exclusive by their own listeners, which also
 * enable the day count field only for the every-N choice. setModel loads the controls from the
 * model's recurrence settings and shows the panel only when the pattern is daily;
 * saveConferenceModel and fillRecurrenceModel write the choice back.
 */
package evralio.vsl.ui.myportal.conference.simple;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceRecurrenceModel;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DailySchedulePanel extends JPanel
{
	private SFGLabel _lblDays;
	private JRadioButton _rdoEvery = null;
	private JRadioButton _rdoWeekday = null;
	/**
	 * Defaults to 1, and its contents are passed on as typed text with no numeric check here.
	 */
	private JTextField _txtDailyEvery = null;
	private ConferenceModel _model = null;
	
	public DailySchedulePanel(ConferenceModel model)
	{
		this._model = model;
		setLayout(null);
		{	_rdoEvery = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_every"));
			_rdoEvery.setBounds(0,0,100,20);
			_rdoEvery.setOpaque(false);
			_rdoEvery.setSelected(true);
			
			_rdoWeekday = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_weekday"));
			_rdoWeekday.setBounds(0,25,200,20);
			_rdoWeekday.setOpaque(false);
			
			_txtDailyEvery = new JTextField(5);
			_txtDailyEvery.setBounds(120,0,55,22);
			_txtDailyEvery.setText("1");
			
			_lblDays = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", " "));
			_lblDays.setBounds(185,0,75,22);
			
			add(_rdoEvery);
			add(_txtDailyEvery);
			add(_lblDays);
			add(_rdoWeekday);
		}
		
		// The buttons share no group, so each listener sets both selections itself to keep exactly
		// one chosen.
		_rdoEvery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_rdoEvery.setSelected(true);
				_txtDailyEvery.setEnabled(true);
				_rdoWeekday.setSelected(false);
			}
		});
		
		_rdoWeekday.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_rdoEvery.setSelected(false);
				_txtDailyEvery.setEnabled(false);
				_rdoWeekday.setSelected(true);
			}
		});
		
		// Called last so the controls exist before the model's values are applied.
		setModel(model);
	}
	
	// Pattern 1 is daily; param 0 means every N days, param 1 means every weekday
	public void saveConferenceModel()
	{
		_model.getRecurrenceModel().setPattern(1);
		if(_rdoEvery.isSelected())
		{
			_model.getRecurrenceModel().setParam(0);
			_model.getRecurrenceModel().setParam1(_txtDailyEvery.getText());
		}
		else
		{
			_model.getRecurrenceModel().setParam(1);
			_model.getRecurrenceModel().setParam1("0");
		}
	}
	
	/**
	 * Uses the same mapping as saveConferenceModel but writes into the given recurrence model. For
	 * weekdays it leaves param1 unchanged instead of setting it to "0".
	 */
	public void fillRecurrenceModel(ConferenceRecurrenceModel model)
	{
		model.setPattern(1);
		if(_rdoEvery.isSelected())
		{
			model.setParam(0);
			model.setParam1(_txtDailyEvery.getText());
		}
		else
		{
			model.setParam(1);
		}
	}
	
	public void setModel(ConferenceModel model)
	{
		_model = model;
		// A missing recurrence model or any non-daily pattern hides the panel and leaves the
		// controls as they were.
		if(_model.getRecurrenceModel() != null && _model.getRecurrenceModel().getPattern() == 1)
		{
			setVisible(true);
			
			if(_model.getRecurrenceModel().getParam() == 0) {
				_rdoEvery.setSelected(true);
				_rdoWeekday.setSelected(false);
				_txtDailyEvery.setEnabled(true);
				// A null or empty stored count falls back to 1, matching the constructor default.
				if(_model.getRecurrenceModel().getParam1() == null || _model.getRecurrenceModel().getParam1().length() <= 0) {
					_txtDailyEvery.setText("1");
				}
				else {
					_txtDailyEvery.setText(_model.getRecurrenceModel().getParam1());
				}
				
			}else {
				_rdoEvery.setSelected(false);
				_rdoWeekday.setSelected(true);
				_txtDailyEvery.setEnabled(false);
			}
		}
		else
		{
			setVisible(false);
		}
	}
}
