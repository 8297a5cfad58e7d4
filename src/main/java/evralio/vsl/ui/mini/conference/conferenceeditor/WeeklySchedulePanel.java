/*
 * Edits a weekly recurrence made of seven day checkboxes and an interval in weeks. getValues packs
 * the ticked boxes into a bit mask, where box i contributes 2 to the power i, and stores it with
 * the interval under pattern 2. setModel unpacks that mask back into the boxes when the stored
 * pattern is 2. The constructor calls setModel, so the model must be non-null.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WeeklySchedulePanel extends JPanel
{
	private JLabel lblWeeks;

	private JLabel lblEvery;

	/**
	 * Value of week schedule weekday
	 */
	private JCheckBox[] chkDaysOfWeek = new JCheckBox[7];

	/**
	 * Value of weekly recurrence repeat every.
	 */
	private JTextField txtWeeklyEvery = null;

	/**
	 * Reference to page's model.
	 */
	private ConferenceModel model = null;

	/**
	 * Read from the dictionary once per instance and split on commas in the constructor. It needs
	 * at least seven entries, or the indexing there throws ArrayIndexOutOfBoundsException.
	 */
	String strWeek = Controller.getInstance().getDictionary().getPhrase("day_of_week");

	/**
	 * Represents weekly page.
	 *
	 * @param model
	 */
	public WeeklySchedulePanel(ConferenceModel model)
	{
		this.model = model;
		setLayout(null);

		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

		String[] days = strWeek.split(",");
		// Entries 1 to 6 label boxes 0 to 5, and entry 0 labels box 6, so the label of list entry
		// 0 is tied to mask bit 64.
		chkDaysOfWeek[0] = new JCheckBox(days[1]);
		chkDaysOfWeek[1] = new JCheckBox(days[2]);
		chkDaysOfWeek[2] = new JCheckBox(days[3]);
		chkDaysOfWeek[3] = new JCheckBox(days[4]);
		chkDaysOfWeek[4] = new JCheckBox(days[5]);
		chkDaysOfWeek[5] = new JCheckBox(days[6]);
		chkDaysOfWeek[6] = new JCheckBox(days[0]);

		for (int d = 0; d < 7; d++)
		{
			chkDaysOfWeek[d].setOpaque(false);
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}

		lblEvery = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_daily_every"));
		txtWeeklyEvery = new JTextField(5);
		txtWeeklyEvery.setText("1");

		lblWeeks = new JLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_schedule_weekly_weeks", ""));

		add(lblEvery);
		add(txtWeeklyEvery);
		add(lblWeeks);

		add(chkDaysOfWeek[0]);
		add(chkDaysOfWeek[1]);
		add(chkDaysOfWeek[2]);
		add(chkDaysOfWeek[3]);
		add(chkDaysOfWeek[4]);
		add(chkDaysOfWeek[5]);
		add(chkDaysOfWeek[6]);

		// These bounds place the boxes in two columns 90 pixels apart, with three full rows and
		// box 6 alone in the last row.
		lblEvery.setBounds(0, 0, 75, 15);
		txtWeeklyEvery.setBounds(0, 20, 50, 15);
		lblWeeks.setBounds(55, 20, 75, 22);

		chkDaysOfWeek[0].setBounds(0, 45, 85, 15);
		chkDaysOfWeek[1].setBounds(90, 45, 85, 15);
		chkDaysOfWeek[2].setBounds(0, 60, 85, 15);
		chkDaysOfWeek[3].setBounds(90, 60, 85, 15);
		chkDaysOfWeek[4].setBounds(0, 75, 85, 15);
		chkDaysOfWeek[5].setBounds(90, 75, 85, 15);
		chkDaysOfWeek[6].setBounds(0, 90, 85, 15);

		setModel(model);
	}

	/**
	 * Writes the selected days and interval into the model.
	 * Days are stored as a bit mask; no selection means every day.
	 */
	public void getValues()
	{
		// Pattern and param are overwritten on every call, so the weekly choice replaces whatever
		// recurrence kind the model held.
		model.getRecurrenceModel().setPattern(2);
		model.getRecurrenceModel().setParam(1);

		int param1 = 0;
		for (int i = 0; i < chkDaysOfWeek.length; i++)
		{
			if (chkDaysOfWeek[i].isSelected())
			{
				// Example: ticking boxes 0, 2 and 6 gives 1 + 4 + 64 = 69. Math.pow returns a
				// double, and the compound assignment narrows the sum back to int.
				param1 += Math.pow(2, i);

			}
		}

		// 127 is 1 + 2 + 4 + 8 + 16 + 32 + 64, the mask with all seven bits set.
		if (param1 == 0)
		{
			param1 = 127;
		}

		model.getRecurrenceModel().setParam1(Integer.toString(param1));
		// The interval text is stored as typed, not parsed.
		model.getRecurrenceModel().setParam2(txtWeeklyEvery.getText());
	}

	/**
	 * Sets a new model and shows its values on this panel.
	 *
	 * @param model
	 */
	public void setModel(ConferenceModel model)
	{
		// For the weekly pattern, boxes are cleared before the stored days are ticked. An empty
		// param1 defaults to 1, which ticks box 0 only.
		this.model = model;

		if ((this.model.getRecurrenceModel() != null) && (this.model.getRecurrenceModel().getPattern() == 2))
		{
			setVisible(true);

			if (this.model.getRecurrenceModel().getParam2().length() > 0)
			{
				txtWeeklyEvery.setText(this.model.getRecurrenceModel().getParam2());
			}
			else
			{
				txtWeeklyEvery.setText("1");
			}

			for (int d = 0; d < chkDaysOfWeek.length; d++)
			{
				chkDaysOfWeek[d].setSelected(false);
			}

			int days = 1;
			if (this.model.getRecurrenceModel().getParam1().length() > 0)
			{
				days = Integer.parseInt(this.model.getRecurrenceModel().getParam1());
			}

			// Each bit test ticks one box, so the value 69 from getValues ticks boxes 0, 2 and 6
			// again. Bits above 64 are ignored.
			if ((days & 1) == 1)
			{
				chkDaysOfWeek[0].setSelected(true);
			}

			if ((days & 2) == 2)
			{
				chkDaysOfWeek[1].setSelected(true);
			}

			if ((days & 4) == 4)
			{
				chkDaysOfWeek[2].setSelected(true);
			}

			if ((days & 8) == 8)
			{
				chkDaysOfWeek[3].setSelected(true);
			}

			if ((days & 16) == 16)
			{
				chkDaysOfWeek[4].setSelected(true);
			}

			if ((days & 32) == 32)
			{
				chkDaysOfWeek[5].setSelected(true);
			}

			if ((days & 64) == 64)
			{
				chkDaysOfWeek[6].setSelected(true);
			}
		}
		else
		{
			// For any other pattern or a missing recurrence model, the panel's visibility and the
			// other boxes are left as they are, and only box 0 is ticked.
			chkDaysOfWeek[0].setSelected(true);
		}
	}
}
