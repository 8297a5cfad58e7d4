package com.evralio.vsl.hm550.interfaces.responses;

public interface IMessagingResponses extends IHM550ResponseListener {

	/** state 2 means the channel is ready. */
	void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data);

	/** change: 0 new, 1 updated, 2 deleted. */
	void OnEvent_Messaging_VoiceMailUpdated(long vm_id, int change);
}
