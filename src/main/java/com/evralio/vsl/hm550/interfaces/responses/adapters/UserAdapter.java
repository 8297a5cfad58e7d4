/*
 * Gives user-response listeners a base with empty method bodies, so a subclass overrides only the
 * results and events it handles and ignores the others without writing stubs.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IUserResponses;

/** Does nothing for each callback of IUserResponses; subclasses override what they need. */
public class UserAdapter implements IUserResponses {

	public void OnResult_User_GetLicenseType(long request_id, long licensor_type, long license_type) {
	}

	public void OnResult_User_GetSIPInfo(long request_id, String info) {
	}

	/**
	 * Unlike the other events here, this one also carries a request_id, together with the user's
	 * new office status, its data and the reason for the change.
	 */
	public void OnEvent_User_OfficeStatusChanged(long request_id, int user_id, int office_status, String status_data, int change_reason) {
	}

	public void OnEvent_User_LicenseUpdated(int user_id) {
	}

	public void OnEvent_User_DeviceStateChanged(int user_id, int device_state, String talk_to_number, boolean outbound) {
	}

	public void OnEvent_User_OnlineStatusChanged(int user_id, boolean online) {
	}

	public void OnEvent_User_KeyboardIdleChanged(int user_id, boolean idle) {
	}

}
