package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IMessagingRequests {

	HM550Message Request_Messaging_AllocateMPChannel(String argExtension);

	HM550Message Request_Messaging_VoicemailSkipToX(int argA, int argB, String argStatus, String argVmId);

	HM550Message Request_Messaging_StartPlayMessage(String argFullPath, boolean argFlag);

	HM550Message Request_Messaging_VoiceMailChangeStatus(long argVmId, int argNewStatus);

	HM550Message Request_Messaging_VoiceMailForward(long argVmId, long argTargetUserId, String argCommentWavPath);
}
