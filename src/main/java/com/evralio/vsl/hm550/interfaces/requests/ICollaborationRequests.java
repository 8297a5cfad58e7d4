package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface ICollaborationRequests {

	/** Whether the collaboration server is reachable. */
	HM550Message Request_Collaboration_GetStatus();

	/** argRefType 0: argRefId is a conference room id; 1: a call's connection id. */
	HM550Message Request_Collaboration_StartSession(int argRefType, int argRefId);

	HM550Message Request_Collaboration_StopSession(int argSessionId);
}
