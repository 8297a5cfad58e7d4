/*
 * Callback for reporting a participant picked in a conference, passing the conference and that
 * participant.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;

public interface ParticipantSelectListener {
    public void ParticipantSelected(ConferenceModel model,ConferenceParticipantModel part);
}
