package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.ICollaborationResponses;

/** Does nothing for each callback of ICollaborationResponses; subclasses override what they need. */
public class CollaborationAdapter implements ICollaborationResponses {

	public void OnResult_Collaboration_GetStatus(long request_id, boolean online) {
	}

	public void OnResult_Collaboration_StartSession(long request_id, int result, int session_id) {
	}

	public void OnEvent_Collaboration_SessionChanged(int session_id, int ref_type, int ref_id, int owner_id, int status) {
	}

	public void OnEvent_Collaboration_StatusChanged(boolean online) {
	}

}
