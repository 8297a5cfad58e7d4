/*
 * Asks the user how many minutes to extend a conference by. The constructor builds a spinner (0 to
 * 9999999, step 1, default 10) and four preset buttons that set it. getExtendedTime wraps both
 * panels in a modal option pane and returns the spinner value on OK, or -1 otherwise. Each call
 * builds a fresh option dialog around the same panels, so the spinner keeps its last value between
 * calls.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ExtendTimeDialog
{
	private SpinnerNumberModel _timeModel;
	private JSpinner _timeSpinner = null;

	private JPanel buttons, dates;
	private Component _parent;

	/**
	 * Each button carries its minutes in its name, which the shared listener reads from the event
	 * source; the hour button is named 60, so it sets 60 minutes even though its label shows 1.
	 * Must be called after the spinner fields exist, as the constructor does.
	 */
	protected SFGButton[] getButtons()
	{
		SFGButton btns[] = new SFGButton[4];

		for (int b = 0; b < 4; b++)
		{
			btns[b] = new SFGButton();
			btns[b].setMinimumSize(new Dimension(62, 27));
			btns[b].setPreferredSize(new Dimension(62, 27));
			btns[b].addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						if (e.getSource() instanceof SFGButton)
						{
							SFGButton b = (SFGButton) e.getSource();
							if (b.getName() != null && b.getName().length() > 0)
							{
								// The spinner was built on this same model, so both calls set the
								// same value.
								_timeModel.setValue(Integer.valueOf(b.getName()));
								_timeSpinner.setValue(Integer.valueOf(b.getName()));
								_timeSpinner.updateUI();
							}
						}

					}
				});
		}

		btns[0].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "10"));
		btns[0].setName("10");
		btns[1].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "20"));
		btns[1].setName("20");
		btns[2].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xMinute_short", "30"));
		btns[2].setName("30");
		btns[3].setText(Controller.getInstance().getDictionary().getPhrase("date_time_xHour_short", "1"));
		btns[3].setName("60");

		return btns;
	}

	public ExtendTimeDialog(Component parent)
	{
		final Integer value = new Integer(10);
		final Integer min = new Integer(0);
		final Integer max = new Integer(9999999);
		final Integer step = new Integer(1);

		_timeModel = new SpinnerNumberModel(value, min, max, step);
		_timeSpinner = new JSpinner(_timeModel);

		_parent = parent;

		SFGButton[] btnTimes = getButtons();

		buttons = new JPanel();

		buttons.add(btnTimes[0]);
		// Blank labels act as spacers between the preset buttons.
		buttons.add(new SFGLabel(" "));
		buttons.add(btnTimes[1]);
		buttons.add(new SFGLabel(" "));
		buttons.add(btnTimes[2]);
		buttons.add(new SFGLabel(" "));
		buttons.add(btnTimes[3]);

		// A number editor makes the spinner accept typed text only as numbers within the model's
		// range.
		_timeSpinner.setEditor(new JSpinner.NumberEditor(_timeSpinner));

		dates = new JPanel();

		dates.setAlignmentX(JPanel.CENTER_ALIGNMENT);

		dates.setLayout(new BoxLayout(dates, BoxLayout.X_AXIS));

		dates.add(new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend_by") + ":"));

		dates.add(_timeSpinner);
		dates.add(new SFGLabel("  " + Controller.getInstance().getDictionary().getPhrase("date_time_minutes_full")));

	}

	public int getExtendedTime()
	{
		Object[] objects;
		objects = new Object[6];
		objects[0] = Controller.getInstance().getDictionary().getPhrase("conference_extend_title");
		objects[1] = " ";
		objects[2] = buttons;
		objects[3] = " ";
		objects[4] = dates;
		objects[5] = " ";

		// JOptionPane stacks the array's entries vertically: title, spacer, preset buttons,
		// spacer, spinner row, spacer.
		JOptionPane datePrompt = new JOptionPane(objects, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null);
		JDialog dateDialog = datePrompt.createDialog(_parent, Controller.getInstance().getDictionary().getPhrase("conference_extend_title"));
		dateDialog.setModal(true);
		dateDialog.setVisible(true);
		dateDialog.dispose();

		// The value is an Integer option code after a button press, and null when the window is
		// closed, so both Cancel and closing fall through to -1.
		Object selectedValue = datePrompt.getValue();
		if (selectedValue != null)
		{
			if (selectedValue instanceof Integer)
			{
				if (((Integer) selectedValue).intValue() == JOptionPane.OK_OPTION)
				{
					// The number model holds an Integer, so its text parses straight back, for
					// example 60 gives 60.
					return Integer.parseInt(_timeSpinner.getValue().toString());
				}
			}
		}

		// -1 marks no extension; 0 is a valid answer because the spinner minimum is 0.
		return -1;
	}

}
