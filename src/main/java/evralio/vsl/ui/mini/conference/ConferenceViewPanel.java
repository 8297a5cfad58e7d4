/*
 * Shows one conference in the mini window: a back button that returns the conference panel to its
 * list, the conference name, a status line and a participants panel. The constructor builds the
 * children with absolute layout, fills the labels through updateValues and registers a Timmer with
 * the Controller, whose firings recompute the countdown through updateRemainTime. Resize events
 * place the children again through setPos, and setConferenceModel swaps the shown conference in
 * both the labels and the participants panel.
 */
package evralio.vsl.ui.mini.conference;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.conference.conferenceeditor.ConferenceParticipantsPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Date;

import javax.swing.JPanel;

public class ConferenceViewPanel extends JPanel implements ComponentListener,
		ActionListener {

	/**
	 * May be null, in which case the panel shows the ad hoc title and the stopped status.
	 */
	private ConferenceModel conferenceModel;

	private ColorBorderButton btnBack;

	private SFGLabel lblConfName;

	private SFGLabel lblTimmer;

	private ConferenceParticipantsPanel partPanel;

	/**
	 * Kept as a field so dispose can hand the same instance to removeTimmerListener.
	 */
	private Timmer timmer;

	public ConferenceViewPanel(final ConferenceModel conferenceModel) {
		super();
		setOpaque(false);
		this.conferenceModel = conferenceModel;
		btnBack = new ColorBorderButton();
		btnBack.setText(Controller.getInstance().getDictionary().getPhrase(
				"back_to_conference_overview")); //$NON-NLS-1$
		btnBack.setToolTipText(Controller.getInstance().getDictionary()
				.getPhrase("back_to_conference_overview")); //$NON-NLS-1$
		btnBack.setStyle(0);
		lblConfName = new SFGLabel();
		lblConfName.setFont(lblConfName.getFont().deriveFont(16F).deriveFont(
				Font.BOLD));
		lblTimmer = new SFGLabel();
		partPanel = new ConferenceParticipantsPanel(conferenceModel, true);
		btnBack.addActionListener(this);
		// With no layout manager the children keep zero size until setPos runs on a resize event.
		setLayout(null);
		add(btnBack);
		add(lblConfName);
		add(lblTimmer);
		add(partPanel);
		updateValues();
		addComponentListener(this);

		timmer = new Timmer();
		Controller.getInstance().addTimmerListener(timmer);
	}

	/**
	 * A conference type matched by none of the branches leaves the status text as it was.
	 */
	private void updateValues() {
		if (conferenceModel == null) {
			lblConfName
					.setText(Controller.getInstance().getDictionary().getPhrase(
							"conference_window_adhoc")); //$NON-NLS-1$
			lblTimmer.setText(Controller.getInstance().getDictionary()
					.getPhrase("conference_active_status_stopped")); //$NON-NLS-1$ 
		} else {
			lblConfName.setText(conferenceModel.getConferenceName());
			// types 100, 0 and 1 show a countdown, 2 and 3 are permanent, 4 is open
			if (conferenceModel.getConferenceType() == ConferenceModel.TYPE_ADHOC
					|| conferenceModel.getConferenceType() == 0
					|| conferenceModel.getConferenceType() == 1) {
				updateRemainTime();
			} else if (conferenceModel.getConferenceType() == 2
					|| conferenceModel.getConferenceType() == 3) {
				lblTimmer.setText(Controller.getInstance().getDictionary()
						.getPhrase("permanent_conference")); //$NON-NLS-1$
			} else if (conferenceModel.getConferenceType() == 4) {
				lblTimmer.setText(Controller.getInstance().getDictionary()
						.getPhrase("open_conference")); //$NON-NLS-1$
			}
		}
	}

	public void componentHidden(ComponentEvent evt) {
	}

	public void componentMoved(ComponentEvent evt) {
	}

	public void componentResized(ComponentEvent evt) {
		setPos();
	}

	public void componentShown(ComponentEvent evt) {
	}

	/**
	 * Stacks the children top to bottom: button at y 5, name at 50, status at 80, participants
	 * from 110 down to 60 pixels above the bottom edge; a panel 400 pixels high gives the
	 * participants panel 230 pixels.
	 */
	public void setPos() {
		btnBack.setBounds(10, 5, getWidth() - 20, 45);
		lblConfName.setBounds(20, 50, getWidth() - 40, 30);
		lblTimmer.setBounds(20, 80, 300, 20);
		partPanel.setBounds(20, 110, getWidth() - 40, getHeight() - 170);
	}

	/**
	 * This is the only place the timer listener and the participant panel's listeners are removed,
	 * so call it when the panel is discarded.
	 */
	public void dispose() {
		Controller.getInstance().removeTimmerListener(timmer);
		partPanel.dispose();

	}

	/**
	 * Leaves the status text untouched unless the conference has a countdown type and the local
	 * user is one of its participants.
	 */
	private void updateRemainTime() {
		if (conferenceModel == null
				|| !(conferenceModel.getConferenceType() == ConferenceModel.TYPE_ADHOC
						|| conferenceModel.getConferenceType() == 0
						|| conferenceModel.getConferenceType() == 1)
				|| conferenceModel.getParticipantByUser(Controller
						.getInstance().getUserManager().getLocalUser()) == null) {
			return;
		}

		// The countdown runs only while a sync time is known and the room status is 2 or 3;
		// otherwise the stopped phrase replaces it.
		if (conferenceModel != null
				&& conferenceModel.getSyncTime() != null
				&& (conferenceModel.getRoomStatus() == 2 || conferenceModel.getRoomStatus() == 3)) {
			String timeLeft = ""; //$NON-NLS-1$
			// End time is the sync time plus getRemainTime seconds; the millisecond gap to now is
			// cast to int and divided by 1000. For example 3725 s gives 1 hour, leaving 125 s, so
			// "1h 2m 5s"; exactly 3600 s falls to the next branch as "60m 0s", and 120 s or less,
			// negative values included, shows as plain seconds.
			int remaining = (int) (conferenceModel.getSyncTime().getTime()
					+ conferenceModel.getRemainTime() * 1000L - new Date()
					.getTime()) / 1000;
			if (remaining > 3600) {
				int hrs = remaining / 3600;
				remaining -= hrs * 3600;
				int min = remaining / 60;
				timeLeft = hrs + "h " + min + "m " + remaining % 60 + "s"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			} else if (remaining > 120) {
				int min = remaining / 60;
				timeLeft = min + "m " + remaining % 60 + "s"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				timeLeft = remaining + "s"; //$NON-NLS-1$
			}
			lblTimmer.setText("  " //$NON-NLS-1$
					+ Controller.getInstance().getDictionary().getPhrase(
							"conference_active_status_time_remaining", //$NON-NLS-1$
							timeLeft) + "  "); //$NON-NLS-1$
		} else {
			lblTimmer.setText(Controller.getInstance().getDictionary()
					.getPhrase("conference_active_status_stopped")); //$NON-NLS-1$
		}
	}

	/**
	 * The Controller calls this back; each timmerFired recomputes the countdown, and date shifts
	 * are ignored.
	 */
	private class Timmer implements ITimmerListener {

		public void timmerFired() {
			updateRemainTime();
		}

		public void dateShifted(Date oldDate, Date newDate) {
		}

		public int getTimmerInterval() {
			return 1;
		}

	}

	/**
	 * Casts the application's main window to MiniMainWindow, so the back button works only while
	 * that is the main window type.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == btnBack) {
			((MiniMainWindow) Application.getInstance().getMainWindow())
					.getConferencePanel().showList();
		}
	}

	/**
	 * conf must not be null, since its hash code is logged before it is stored. The participants
	 * panel gets the new model before updateValues refreshes the labels.
	 */
	public void setConferenceModel(ConferenceModel conf) {
		Controller.getInstance().getLogger().LogStandard(
				this.getClass(),
				"setConferenceModel", "conf:" + conf.hashCode());
		conferenceModel = conf;
		Controller.getInstance().getLogger().LogStandard(
				this.getClass(),
				"setConferenceModel", "Showing conference:" + conf);
		partPanel.setModel(conf);
		updateValues();
	}

}
