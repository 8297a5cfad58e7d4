/*
 * Edits the monthly recurrence of a conference. The user either picks a fixed day of the month or
 * chooses from two combo boxes, and also sets an interval in months. setModel copies the model's
 * recurrence values into the controls and shows the panel only when the stored pattern is 3.
 * getValues writes the controls back into the model and forces pattern 3. The two radio buttons
 * keep their exclusive selection and the enabled state of their inputs by hand, both in their
 * listeners and in setModel.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MonthlySchedulePanel extends JPanel
{
	private JLabel lblOnEvery;

	/**
	 * Value of monthly recurrence, month day.
	 */
	private JRadioButton rdoMonthDay = null;

	/**
	 * Value of monthly recurrence, this day.
	 */
	private JRadioButton rdoMonthThe = null;

	/**
	 * Value of monthly recurrence day of every month.
	 */
	private JTextField txtMonthOnDay = null;

	/**
	 * Value of monthly recurrence this month.
	 */
	private JComboBox<String> cboMonthRepeat = null;

	/**
	 * Value of monthly recurrence weekday.
	 */
	private JComboBox<String> cboMonthThisDay = null;

	/**
	 * Value of monthly recurrence repeat every.
	 */
	private JTextField txtMonthEvery = null;

	/**
	 * Holds the reference to parent's model.
	 */
	private ConferenceModel model = null;

	/**
	 * Represents monthly page.
	 * 
	 * @param model
	 */
	public MonthlySchedulePanel(ConferenceModel model)
	{
		this.model = model;
		// With no layout manager, a component only shows once setBounds gives it a size, so each
		// control added below gets explicit bounds.
		setLayout(null);

		SimpleDateFormat sd = new SimpleDateFormat("EEEEEEE");
		Calendar cal = Calendar.getInstance();

		// Moves the calendar to the locale's first day of the week. The seven one-day steps that
		// follow bring it to the same weekday a week later, so the weekday names added to
		// cboMonthThisDay still begin with that first day.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		for (int d = 0; d < 7; d++)
		{
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}

		rdoMonthDay = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_day"));
		rdoMonthDay.setOpaque(false);
		rdoMonthDay.setSelected(true);

		rdoMonthThe = new JRadioButton(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_the"));
		rdoMonthThe.setOpaque(false);

		txtMonthOnDay = new JTextField(5);
		txtMonthOnDay.setText("1"); //$NON-NLS-1$

		// The combo items come from a comma-separated dictionary phrase. getValues stores the
		// selected index plus one, so the phrase's first entry is saved as 1.
		cboMonthRepeat = new JComboBox<String>(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_repeat").split(","));
		cboMonthRepeat.setEnabled(false);

		cboMonthThisDay = new JComboBox<String>(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_thisday").split(","));
		cboMonthThisDay.setEnabled(false);
		// Appends seven weekday names after the dictionary entries, advancing one day per item.
		// The pattern "EEEEEEE" formats each one as the full weekday name in the default locale.
		for (int d = 0; d < 7; d++)
		{
			cboMonthThisDay.addItem(sd.format(cal.getTime()));
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}

		lblOnEvery = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_every"));
		txtMonthEvery = new JTextField(5);
		txtMonthEvery.setText("1"); //$NON-NLS-1$

		JLabel lblMonth = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_monthly_months"));

		rdoMonthDay.setBounds(0, 0, 50, 15);
		txtMonthOnDay.setBounds(55, 0, 55, 15);
		rdoMonthThe.setBounds(0, 20, 75, 15);
		cboMonthRepeat.setBounds(0, 45, 100, 15);
		cboMonthThisDay.setBounds(0, 65, 100, 15);
		lblOnEvery.setBounds(0, 85, 75, 15);
		txtMonthEvery.setBounds(0, 105, 55, 15);
		lblMonth.setBounds(60, 105, 100, 15);

		add(rdoMonthDay);
		add(txtMonthOnDay);
		add(rdoMonthThe);
		add(cboMonthRepeat);
		add(cboMonthThisDay);
		add(lblOnEvery);
		add(txtMonthEvery);
		add(lblMonth);

		/**
		 * Event listeners
		 */

		rdoMonthDay.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				rdoMonthDay.setSelected(true);
				txtMonthOnDay.setEnabled(true);
				rdoMonthThe.setSelected(false);
				cboMonthRepeat.setEnabled(false);
				cboMonthThisDay.setEnabled(false);
			}
		});

		rdoMonthThe.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				rdoMonthDay.setSelected(false);
				txtMonthOnDay.setEnabled(false);
				rdoMonthThe.setSelected(true);
				cboMonthRepeat.setEnabled(true);
				cboMonthThisDay.setEnabled(true);
			}
		});

		// Loads the model into the controls. This dereferences the model, so passing null fails
		// here.
		setModel(model);
	}

	/**
	 * The recurrence model must already exist. Day-of-month mode stores param 0, the day text in
	 * param1 and the interval in param2. The other mode stores param 1, the repeat index plus one
	 * in param1, the weekday index in param2 and the interval in param3. Texts are stored as
	 * typed, without parsing.
	 */
	public void getValues()
	{
		model.getRecurrenceModel().setPattern(3);

		if (rdoMonthDay.isSelected())
		{
			model.getRecurrenceModel().setParam(0);
			model.getRecurrenceModel().setParam1(txtMonthOnDay.getText());
			model.getRecurrenceModel().setParam2(txtMonthEvery.getText());
		}
		else
		{
			model.getRecurrenceModel().setParam(1);
			// Example: with the second repeat entry and the third weekday entry selected, param1
			// becomes "2" and param2 also "2", because the weekday index is stored without an
			// offset.
			model.getRecurrenceModel().setParam1(Integer.toString(cboMonthRepeat.getSelectedIndex() + 1));
			model.getRecurrenceModel().setParam2(Integer.toString(cboMonthThisDay.getSelectedIndex()));
			model.getRecurrenceModel().setParam3(txtMonthEvery.getText());
		}
	}

	public void setModel(ConferenceModel model)
	{
		this.model = model;

		// A missing recurrence model, or any pattern other than 3, hides the panel and leaves the
		// controls unchanged.
		if ((this.model.getRecurrenceModel() != null) && (this.model.getRecurrenceModel().getPattern() == 3))
		{
			setVisible(true);
			if (this.model.getRecurrenceModel().getParam() == 0)
			{
				rdoMonthDay.setSelected(true);
				rdoMonthThe.setSelected(false);
				txtMonthOnDay.setEnabled(true);
				cboMonthRepeat.setEnabled(false);
				cboMonthThisDay.setEnabled(false);

				// An empty stored string falls back to "1", so neither field is left blank.
				if (this.model.getRecurrenceModel().getParam1().length() > 0)
				{
					txtMonthOnDay.setText(this.model.getRecurrenceModel().getParam1());
				}
				else
				{
					txtMonthOnDay.setText("1"); //$NON-NLS-1$
				}

				if (this.model.getRecurrenceModel().getParam2().length() > 0)
				{
					txtMonthEvery.setText(this.model.getRecurrenceModel().getParam2());
				}
				else
				{
					txtMonthEvery.setText("1"); //$NON-NLS-1$
				}
			}
			else
			{
				rdoMonthDay.setSelected(false);
				rdoMonthThe.setSelected(true);
				// These defaults select repeat index 0 and weekday index 1 when nothing is stored.
				// Stored values are parsed as integers, so non-numeric text throws
				// NumberFormatException, and setSelectedIndex rejects an index outside the combo's
				// range.
				int factor = 1;
				int day = 1;

				if (this.model.getRecurrenceModel().getParam1().length() > 0)
				{
					factor = Integer.parseInt(this.model.getRecurrenceModel().getParam1());
				}

				if (this.model.getRecurrenceModel().getParam2().length() > 0)
				{
					day = Integer.parseInt(this.model.getRecurrenceModel().getParam2());
				}

				cboMonthThisDay.setSelectedIndex(day);
				// The stored factor is 1-based, so one is subtracted: a stored "3" selects index
				// 2.
				cboMonthRepeat.setSelectedIndex(factor - 1);

				if (this.model.getRecurrenceModel().getParam3().length() > 0)
				{
					txtMonthEvery.setText(this.model.getRecurrenceModel().getParam3());
				}
				else
				{
					txtMonthEvery.setText("1"); //$NON-NLS-1$
				}

				cboMonthRepeat.setEnabled(true);
				cboMonthThisDay.setEnabled(true);
				txtMonthOnDay.setEnabled(false);
			}
		}
		else
		{
			setVisible(false);
		}
	}
}
