package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IMessagingResponses;

/** Does nothing for each callback of IMessagingResponses; subclasses override what they need. */
public class MessagingAdapter implements IMessagingResponses {

	public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data) {
	}

	public void OnEvent_Messaging_VoiceMailUpdated(long vm_id, int change) {
	}

}
