package evralio.vsl.backend.voicemail;

/**
 * Receives the changes of the voicemail boxes the VoiceMailManager keeps. getUserID names the
 * user whose boxes the listener shows.
 */
public interface IVoiceMailListener {

	public void newVioceMail(VoiceMailEntry entry);

	public void updateVoiceMail(VoiceMailEntry entry, int oldStatus, int newStatus);

	public void deleteVoiceMail(VoiceMailEntry entry);

	public void voiceMailContactInfoUpdated(VoiceMailEntry entry);

	public long getUserID();
}
