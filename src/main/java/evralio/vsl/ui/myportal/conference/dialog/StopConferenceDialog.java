/*
 * Asks the user to confirm stopping a conference and for a delay in seconds. getTimeout builds the
 * whole prompt on every call from the ConferenceModel: the name, the scheduled end or a permanent
 * marker, and a seconds field that starts at "0". It shows the prompt as a modal, always-on-top
 * dialog and returns the typed seconds on OK, or -1 otherwise. ConferenceMasterMenu passes the
 * result on to stopConference only when it is zero or more.
 */
package evralio.vsl.ui.myportal.conference.dialog;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class StopConferenceDialog {
	private Component			_parent;
	private ConferenceModel		_model;

	public StopConferenceDialog(Component parent, ConferenceModel model) {
		_parent = parent;
		_model = model;
	}

	public int getTimeout() {
		JTextField txtSeconds = new JTextField(20);
		txtSeconds.setText("0");

		JPanel pnlName = new JPanel();
		pnlName.setLayout(new BorderLayout());
		JPanel pnlSchedule = new JPanel();
		pnlSchedule.setLayout(new BorderLayout());
		JPanel pnlSeconds = new JPanel();
		pnlSeconds.setAlignmentY(JPanel.TOP_ALIGNMENT);
		pnlName.add(new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_name")),
				BorderLayout.WEST);
		pnlName.add(new SFGLabel(" " + _model.getConferenceName()), BorderLayout.CENTER);

		// This only sets the left label of the schedule row; the time or permanent marker on the
		// right is added below only when the remaining time is non-negative.
		if (_model.isPermanentConf()) {
			pnlSchedule.add(
					new SFGLabel(Controller.getInstance().getDictionary().getPhrase("permanent_conference")), BorderLayout.WEST);
		}
		else {
			pnlSchedule.add(
					new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_schedule")),
					BorderLayout.WEST);
		}

		pnlSeconds.add(
				new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_stop_in")));
		pnlSeconds.add(txtSeconds);
		pnlSeconds.add(new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_seconds")));
		// The end time is now plus the remaining seconds, multiplied with 1000L so the product is
		// a long. Example: 90 seconds remaining gives now + 90,000 ms, formatted with the
		// localized time pattern.
		if (_model.getRemainTime() >= 0) {
			SimpleDateFormat sdTime = new SimpleDateFormat(
					Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
			if (_model.isPermanentConf()) {
				pnlSchedule.add(new SFGLabel(" "
						+ Controller.getInstance().getDictionary().getPhrase("permanent_conference")), BorderLayout.CENTER);
			}
			else {
				Date end = new Date();
				end.setTime(new Date().getTime() + _model.getRemainTime() * 1000L);
				pnlSchedule.add(new SFGLabel("  " + sdTime.format(end)), BorderLayout.CENTER);
			}
		}

		Object message[] = {
				Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_text"), " ", pnlName, " ",
				pnlSchedule, " ", pnlSeconds, " " };
		JOptionPane datePrompt = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
				(Icon) UIManager.get("OptionPane.questionIcon"));
		JDialog dateDialog = null;
		dateDialog = datePrompt.createDialog(_parent,
				Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title"));
		dateDialog.setModal(true);
		// Always-on-top keeps the prompt above the conference window, which ConferenceMasterMenu
		// also makes always-on-top elsewhere.
		dateDialog.setAlwaysOnTop(true);
		dateDialog.setVisible(true);
		dateDialog.dispose();

		Object selectedValue = datePrompt.getValue();
		// Only an Integer equal to OK_OPTION counts, so cancel or closing the window returns -1.
		if (selectedValue != null && ((selectedValue instanceof Integer) && ((Integer) selectedValue).intValue() == JOptionPane.OK_OPTION)) {
			// Non-numeric text makes parseInt throw; ConferenceMasterMenu catches and logs that,
			// so no stop is sent. A typed negative number is returned as is, and the caller treats
			// it like cancel.
			return Integer.parseInt(txtSeconds.getText());
		}
		return -1;
	}
}
