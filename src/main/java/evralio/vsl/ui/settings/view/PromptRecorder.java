/*
 * Drives a small non-modal dialog whose five buttons all report to actionPerformed, which acts on
 * the one WaveRecorder according to the clicked source. Recording, playback and saving share that
 * recorder, and updateButtons reads its state again after each action, so Record and Stop swap and
 * Play and Save open only once a wave exists. Saving uploads the wave to getPromptPath on a worker
 * thread, then returns to the event thread to close the dialog or to report the failure. Closing
 * by the window or by the Close button stops recording and playback first.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.voicemail.WaveRecorder;
import evralio.vsl.ui.settings.model.VMProfileConfigItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Records the greeting of a voicemail profile on the PC's microphone and stores it on the server
 * as audio/voicemail/mailboxes/&lt;user&gt;/greetings/profile-&lt;n&gt;.wav, the file whose presence the
 * profile page shows. The prompt type is the profile status plus 2. The dialog shows itself; the
 * profile page reloads once it is hidden.
 */
public class PromptRecorder extends JDialog implements ActionListener {

	private final Controller controller;
	private final int promptType;
	private final WaveRecorder recorder = new WaveRecorder();

	private final SFGButton btnRecord;
	private final SFGButton btnStop;
	private final SFGButton btnPlay;
	private final SFGButton btnSave;
	private final SFGButton btnClose;
	private final SFGLabel lblState = new SFGLabel(" ");

	public PromptRecorder(JDialog owner, Controller controller, int promptType, VMProfileConfigItem item) {
		super(owner, controller.getDictionary().getPhrase("toolbar_users_button_record"), false);
		this.controller = controller;
		this.promptType = promptType;
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
		btnRecord = new SFGButton(controller.getDictionary().getPhrase("toolbar_users_button_record"));
		btnStop = new SFGButton(controller.getDictionary().getPhrase("toolbar_users_button_record_stop"));
		btnPlay = new SFGButton(controller.getDictionary().getPhrase("right_context_menu_play"));
		btnSave = new SFGButton(controller.getDictionary().getPhrase("generic_save"));
		btnClose = new SFGButton(controller.getDictionary().getPhrase("generic_close"));
		for (SFGButton b : new SFGButton[] { btnRecord, btnStop, btnPlay, btnSave, btnClose }) {
			b.addActionListener(this);
			pnl.add(b);
		}
		pnl.add(lblState);
		setContentPane(pnl);
		setSize(460, 130);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				stopAll();
			}
		});
		updateButtons();
		GraphicsTools.centerWindow(this);
		setVisible(true);
	}

	/** The greeting file below the server's general folder. */
	String getPromptPath() {
		// The profile number is promptType minus 2, so promptType 3 writes profile-1.wav into the
		// local user's mailbox folder.
		return "audio/voicemail/mailboxes/"
				+ TypeCasting.VSLObjectIDToPatternedID(controller.getUserManager().getLocalUser().getUserID())
				+ "/greetings/profile-" + (promptType - 2) + ".wav";
	}

	private void updateButtons() {
		boolean recording = recorder.isRecording();
		btnRecord.setEnabled(!recording);
		btnStop.setEnabled(recording);
		// Play and Save stay off until the recorder holds a wave and is not recording.
		btnPlay.setEnabled(!recording && recorder.getWave() != null);
		btnSave.setEnabled(!recording && recorder.getWave() != null);
	}

	private void stopAll() {
		try {
			// A failing stop is only logged, so that playback is still stopped below.
			recorder.stop();
		} catch (Exception ex) {
			controller.getLogger().LogException(ex);
		}
		recorder.stopPlayback();
	}

	private void showError(String phrase) {
		JOptionPane.showMessageDialog(this, controller.getDictionary().getPhrase(phrase),
				controller.getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == btnRecord) {
				try {
					recorder.start();
					lblState.setText(controller.getDictionary().getPhrase("voicemail_prompt_recording_busy"));
				} catch (Exception noDevice) {
					controller.getLogger().LogException(noDevice);
					showError("audio_device_error");
				}
			} else if (e.getSource() == btnStop) {
				recorder.stop();
				lblState.setText(" ");
			} else if (e.getSource() == btnPlay) {
				try {
					recorder.play();
				} catch (Exception noDevice) {
					controller.getLogger().LogException(noDevice);
					showError("audio_device_error");
				}
			} else if (e.getSource() == btnSave) {
				// Disabled at once so a second click cannot start a second upload while this one
				// runs.
				btnSave.setEnabled(false);
				new Thread("PromptUpload") {
					public void run() {
						try {
							recorder.upload(getPromptPath());
							// The worker thread must not touch Swing, so both closing and the
							// error path are queued to the event thread.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									stopAll();
									dispose();
								}
							});
						} catch (Exception ex) {
							controller.getLogger().LogException(ex);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									showError("generic_error");
									updateButtons();
								}
							});
						}
					}
				}.start();
				// Returning skips updateButtons, which would enable Save again while the upload
				// still runs, because a wave exists.
				return;
			} else if (e.getSource() == btnClose) {
				stopAll();
				dispose();
				// Returns so the buttons of the disposed dialog are not refreshed.
				return;
			}
		} catch (Exception ex) {
			// Errors such as a failing stop are logged here, and the buttons are still refreshed
			// below.
			controller.getLogger().LogException(ex);
		}
		updateButtons();
	}
}
