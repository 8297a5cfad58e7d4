package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IAdministrationResponses;

/** Does nothing for each callback of IAdministrationResponses; subclasses override what they need. */
public class AdministrationAdapter implements IAdministrationResponses {

	public void OnResult_Administration_ProtocolLogin(long request_id, int result, String param, int attempts_left, int max_password_length, int heartbeat_interval, boolean new_protocol) {
	}

	public void OnResult_Administration_ChangePassword(long request_id, boolean successful) {
	}

	public void OnEvent_Administration_ReloadPreferences(int preferenceType) {
	}

}
