/*
 * Shows the daily recurrence options, either every N days or every weekday, and copies them to and
 * from the shared conference model. The two radio buttons keep each other exclusive through their
 * listeners and enable the day-count field only for the every-N choice. setModel shows the panel
 * only when the stored pattern is 1 and restores the choice, while getValues writes pattern 1 with
 * param 0 plus the count in param1, or param 1 for weekdays.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Class for: Display the daily schedule panel
 * Called From: ConferenceScheduleSettingsPanel 
 */
public class DailySchedulePanel extends JPanel
{

	private JLabel lblDays;
	private JRadioButton rdoEvery = null;
	private JRadioButton rdoWeekday = null;
	private JTextField txtDailyEvery = null;
	private ConferenceModel model = null;

	public DailySchedulePanel(final ConferenceModel model)
	{
		this.model = model;
		
		setLayout(null);
		
		rdoEvery = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_every"));
		rdoEvery.setOpaque(false);
		rdoEvery.setSelected(true);
		rdoWeekday = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_weekday"));
		rdoWeekday.setOpaque(false);

		txtDailyEvery = new JTextField(5);
		txtDailyEvery.setText("1");
		lblDays = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_days", " "));

		rdoEvery.setBounds(0, 0, 100, 20);
		txtDailyEvery.setBounds(   0, 20, 50, 22 );
		lblDays.setBounds( 55, 20, 75, 22);
		rdoWeekday.setBounds(0, 45, 200, 20);
		
		add(rdoEvery);
		add(txtDailyEvery);
		add(lblDays);
		add(rdoWeekday);

		this.txtDailyEvery.setName("aut_txtDailyEvery");
		
		// No ButtonGroup is used, so each listener deselects the other radio button itself.
		rdoEvery.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				rdoEvery.setSelected(true);
				txtDailyEvery.setEnabled(true);
				rdoWeekday.setSelected(false);
			}
		});
		
		rdoWeekday.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				rdoEvery.setSelected(false);
				txtDailyEvery.setEnabled(false);
				rdoWeekday.setSelected(true);
			}
		});

		setModel(model);
	}
	
	public void getValues()
	{
		model.getRecurrenceModel().setPattern(1);
		if (rdoEvery.isSelected())
		{
			model.getRecurrenceModel().setParam(0);
			// An empty field or exactly "0" is replaced by "1" both in the field and in the model;
			// any other text is stored as typed.
			if (txtDailyEvery.getText().length() == 0 || txtDailyEvery.getText().equals("0"))
			{
				txtDailyEvery.setText("1");
			}
			model.getRecurrenceModel().setParam1(txtDailyEvery.getText());
		}
		else
		{
			model.getRecurrenceModel().setParam(1);
		}
	}
	
	public void setModel(final ConferenceModel model)
	{
		this.model = model;
		// A missing recurrence model or any pattern other than 1 hides the panel and leaves the
		// controls unchanged.
		if (this.model.getRecurrenceModel() != null && this.model.getRecurrenceModel().getPattern() == 1)
		{
			setVisible(true);
			if (this.model.getRecurrenceModel().getParam() == 0)
			{
				rdoEvery.setSelected(true);
				rdoWeekday.setSelected(false);
				txtDailyEvery.setEnabled(true);
				// An empty stored count shows 1, the same default getValues would store.
				if (this.model.getRecurrenceModel().getParam1().length() > 0)
				{
					txtDailyEvery.setText(this.model.getRecurrenceModel().getParam1());
				}
				else
				{
					txtDailyEvery.setText("1");
				}
			}
			else
			{
				rdoEvery.setSelected(false);
				rdoWeekday.setSelected(true);
				txtDailyEvery.setEnabled(false);
			}
		}
		else
		{
			setVisible(false);
		}
	}
}
