package evralio.vsl.ui.myportal.voicemail.selectrecipients;

/**
 * Told whether a comment file is recorded (and stored on the server) for the message being
 * forwarded.
 */
public interface AttachmentRecordingListener {
	public void fileRecordingStatusChanged(boolean recorded);
}
