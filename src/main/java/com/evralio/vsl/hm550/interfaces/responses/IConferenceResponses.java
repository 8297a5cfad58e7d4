package com.evralio.vsl.hm550.interfaces.responses;

public interface IConferenceResponses extends IHM550ResponseListener {

	void OnEvent_Conference_ResourceManagement_ConferenceMonitorItem(int monitor_id, int room_id, int recurrence_id,
			boolean active, int room_type, int owner_id, String start_date_time, int duration,
			int participant_resources, int conference_resources, int method, int conflict_status, int last_item);

	void OnResult_Conference_ResourceManagement_QueryResource(long request_id, int result, int monitor_id);

	void OnResult_Conference_ResourceManagement_StopResourceMonitor(long request_id, boolean successful);

	void OnEvent_Conference_RoomChanged(int room_id);

	void OnEvent_Conference_RoomStatusChanged(int room_id, int status, int remain_time, boolean recording);

	void OnEvent_Conference_ParticipantStatusChanged(int room_id, int part_id, int status);
}
