package com.evralio.vsl.hm550.interfaces.responses;

public interface IAdministrationResponses extends IHM550ResponseListener {

	/**
	 * The login reply: result (TCPHM550Connection.LOGIN_*), param (text for the login window), the
	 * attempts left after a wrong password, the password length the server demands, the heartbeat
	 * interval in seconds (0 = none) and whether the server speaks the new protocol.
	 */
	void OnResult_Administration_ProtocolLogin(long request_id, int result, String param, int attempts_left,
			int max_password_length, int heartbeat_interval, boolean new_protocol);

	void OnResult_Administration_ChangePassword(long request_id, boolean successful);

	void OnEvent_Administration_ReloadPreferences(int preferenceType);
}
