package com.evralio.vsl.hm550.interfaces.responses;

public interface IMessagingResponses extends IHM550ResponseListener {

	/** state 2 means the channel is ready. */
	void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data);
}
