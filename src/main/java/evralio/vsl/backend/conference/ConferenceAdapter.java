/*
 * Implements every IConferenceListener callback with an empty body, so a listener added through
 * ConferenceManager.addListener can extend this class and override only the events it handles.
 * Each ignored event returns at once and has no effect on the manager or the models passed in.
 */
package evralio.vsl.backend.conference;

/**
 * An IConferenceListener that ignores every event; subclasses override the ones they need.
 */
public class ConferenceAdapter implements IConferenceListener {

    public void adhocConferenceAdded(ConferenceModel model) {
    }

    public void adhocConferenceRemoved(ConferenceModel model) {
    }

    public void conferenceAdded(ConferenceModel model) {
    }

    /**
     * As ConferenceManager fires it, reason is 0 when a room's details were saved or re-read and 1
     * when only the remaining time changed.
     */
    public void conferenceInfoUpdated(ConferenceModel model, int reason) {
    }

    public void conferenceRoomStatusUpdated(ConferenceModel model, int oldStatus, int newStatus) {
    }

    public void conferenceRecurrenceUpdated(ConferenceModel model) {
    }

    public void conferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStatus, boolean newStatus) {
    }

    public void conferenceRemoved(ConferenceModel model) {
    }

    public void conferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part) {
    }

    public void conferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part) {
    }

    public void conferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus) {
    }

    public void conferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part) {
    }
}
