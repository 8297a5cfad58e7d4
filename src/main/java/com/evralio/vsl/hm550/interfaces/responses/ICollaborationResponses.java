package com.evralio.vsl.hm550.interfaces.responses;

public interface ICollaborationResponses extends IHM550ResponseListener {

	void OnResult_Collaboration_GetStatus(long request_id, boolean online);

	void OnResult_Collaboration_StartSession(long request_id, int result, int session_id);

	/** status: 0 ended, 1 starting, 2 running. ref_type: 0 conference room, 1 call (connection id). */
	void OnEvent_Collaboration_SessionChanged(int session_id, int ref_type, int ref_id, int owner_id, int status);

	void OnEvent_Collaboration_StatusChanged(boolean online);
}
