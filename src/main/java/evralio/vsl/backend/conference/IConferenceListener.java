package evralio.vsl.backend.conference;

/**
 * Conference events of the ConferenceManager. They are fired on the thread that caused them (the
 * connection's queue thread for server events), with the manager's own model instances.
 */
public interface IConferenceListener {

    void adhocConferenceAdded(ConferenceModel model);

    void adhocConferenceRemoved(ConferenceModel model);

    void conferenceAdded(ConferenceModel model);

    /**
     * reason: 0 the settings or participants changed, 1 the remaining time changed.
     */
    void conferenceInfoUpdated(ConferenceModel model, int reason);

    void conferenceRoomStatusUpdated(ConferenceModel model, int oldStatus, int newStatus);

    void conferenceRecurrenceUpdated(ConferenceModel model);

    void conferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStatus, boolean newStatus);

    void conferenceRemoved(ConferenceModel model);

    void conferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part);

    void conferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part);

    void conferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus);

    void conferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part);
}
