package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IConferenceResponses;

/** Does nothing for each callback of IConferenceResponses; subclasses override what they need. */
public class ConferenceAdapter implements IConferenceResponses {

	public void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int monitor_id, int room_id, int recurrence_id, boolean active, int room_type, int owner_id, String start_date_time, int duration, int participant_resources, int conference_resources, int method, int conflict_status, int last_item) {
	}

	public void OnResult_Conference_ResourceManagement_QueryResource(long request_id, int result, int monitor_id) {
	}

	public void OnResult_Conference_ResourceManagement_StopResourceMonitor(long request_id, boolean successful) {
	}

	public void OnEvent_Conference_RoomChanged(int room_id) {
	}

	public void OnEvent_Conference_RoomStatusChanged(int room_id, int status, int remain_time, boolean recording) {
	}

	public void OnEvent_Conference_ParticipantStatusChanged(int room_id, int part_id, int status) {
	}

}
