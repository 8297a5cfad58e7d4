package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IAdministrationRequests {

	/**
	 * The login; TCPHM550Connection.connectToServer sends it and waits for its result
	 * (OnResult_Administration_ProtocolLogin).
	 */
	HM550Message Request_Administration_ProtocolLogin(String argUser, String argPassword, String argDomain,
			int argLoginType, String argClientId, int argAudioPort, boolean argBackupProxy);

	HM550Message Request_Administration_ChangePassword(String argUserLogin, String argOldPassword,
			String argNewPassword);
}
