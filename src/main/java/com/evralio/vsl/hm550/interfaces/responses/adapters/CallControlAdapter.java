package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.ICallControlResponses;

/** Does nothing for each callback of ICallControlResponses; subclasses override what they need. */
public class CallControlAdapter implements ICallControlResponses {

	public void OnResult_CallControl_MakeCall(long request_id, long connectionID, int result) {
	}

	public void OnEvent_CallControl_CallEstablished(long request_id, int connection_id, String calling_number, String called_number, String answering_number, int reason) {
	}

	public void OnEvent_CallControl_CallEstablished(long request_id, int connection_id, String calling_number, String called_number, String answering_number) {
	}

	public void OnEvent_CallControl_CallCleared(long request_id, int connection_id, int reason) {
	}

	public void OnResult_CallControl_StartRecordCall(long request_id, int result) {
	}

	public void OnEvent_CallControl_CallStateChanged(long request_id, int connection_id, int call_state, boolean outbound,
			String calling_number, String called_number, String original_number, String original_for, int init_reason,
			int event_reason, int park_slot, boolean conference) {
	}

}
