package evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.voicemail.selectrecipients.AttachmentRecordingListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Records a spoken comment for a forwarded voicemail on the PC's microphone and stores it on the
 * server next to the message, as "&lt;vmid&gt;.cmt.wav" in the message folder of the mailbox (the
 * file the forward request names). The listeners learn whether a comment is stored.
 */
public class CommentRecordingPanel extends JPanel implements ActionListener {

	private VoiceMailEntry entry;
	private final WaveRecorder recorder = new WaveRecorder();
	private final Vector<AttachmentRecordingListener> listeners = new Vector<AttachmentRecordingListener>();
	private boolean stored;

	private final SFGButton btnRecord;
	private final SFGButton btnStop;
	private final SFGButton btnPlay;
	private final SFGButton btnDelete;
	private final SFGLabel lblState;

	public CommentRecordingPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 8, 8));
		setOpaque(false);
		btnRecord = new SFGButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
		btnStop = new SFGButton(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record_stop"));
		btnPlay = new SFGButton(Controller.getInstance().getDictionary().getPhrase("right_context_menu_play"));
		btnDelete = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_delete"));
		lblState = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("no_comment_file_recorded"));
		for (SFGButton b : new SFGButton[] { btnRecord, btnStop, btnPlay, btnDelete }) {
			b.addActionListener(this);
			add(b);
		}
		add(lblState);
		updateButtons();
	}

	public void setEntry(VoiceMailEntry entry) {
		if (this.entry != entry)
			discard();
		this.entry = entry;
		updateButtons();
	}

	public void addRecordingListener(AttachmentRecordingListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	/** Stops recording or playback and forgets the listeners (the dialog is closing). */
	public void removeListeners() {
		try {
			recorder.stop();
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		recorder.stopPlayback();
		listeners.clear();
	}

	/** Where the comment of a message lives, below the server's general folder. */
	static String commentPath(VoiceMailEntry entry) {
		String name = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID()) + ".cmt.wav";
		if (entry.getUserID() == 0)
			return Controller.getInstance().getVoiceMailManager().getGroupPath(entry.getGroupID()) + "/" + name;
		return Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID()) + "/messages/" + name;
	}

	private void updateButtons() {
		boolean recording = recorder.isRecording();
		btnRecord.setEnabled(entry != null && !recording);
		btnStop.setEnabled(recording);
		btnPlay.setEnabled(!recording && recorder.getWave() != null);
		btnDelete.setEnabled(!recording && stored);
	}

	private void setStored(boolean value) {
		stored = value;
		lblState.setText(Controller.getInstance().getDictionary()
				.getPhrase(value ? "comment_file_recorded" : "no_comment_file_recorded"));
		for (AttachmentRecordingListener l : new Vector<AttachmentRecordingListener>(listeners))
			l.fileRecordingStatusChanged(value);
		updateButtons();
	}

	private void discard() {
		if (stored && entry != null)
			WaveRecorder.delete(commentPath(entry));
		recorder.discard();
		if (stored)
			setStored(false);
	}

	private void showError(String phrase) {
		JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase(phrase),
				Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == btnRecord) {
				try {
					recorder.start();
				} catch (Exception noDevice) {
					Controller.getInstance().getLogger().LogException(noDevice);
					showError("audio_device_error");
				}
			} else if (e.getSource() == btnStop) {
				recorder.stop();
				final VoiceMailEntry target = entry;
				// The upload waits for the server, so it runs off the event thread.
				new Thread("CommentUpload") {
					public void run() {
						try {
							recorder.upload(commentPath(target));
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									setStored(true);
								}
							});
						} catch (Exception ex) {
							Controller.getInstance().getLogger().LogException(ex);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									showError("generic_error");
									setStored(false);
								}
							});
						}
					}
				}.start();
			} else if (e.getSource() == btnPlay) {
				try {
					recorder.play();
				} catch (Exception noDevice) {
					Controller.getInstance().getLogger().LogException(noDevice);
					showError("audio_device_error");
				}
			} else if (e.getSource() == btnDelete) {
				discard();
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		updateButtons();
	}
}
