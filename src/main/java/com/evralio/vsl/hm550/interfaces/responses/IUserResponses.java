package com.evralio.vsl.hm550.interfaces.responses;

public interface IUserResponses extends IHM550ResponseListener {

	void OnResult_User_GetLicenseType(long request_id, long licensor_type, long license_type);

	void OnResult_User_GetSIPInfo(long request_id, String info);

	void OnEvent_User_OfficeStatusChanged(long request_id, int user_id, int office_status, String status_data,
			int change_reason);

	void OnEvent_User_LicenseUpdated(int user_id);

	void OnEvent_User_DeviceStateChanged(int user_id, int device_state, String talk_to_number, boolean outbound);

	void OnEvent_User_OnlineStatusChanged(int user_id, boolean online);

	void OnEvent_User_KeyboardIdleChanged(int user_id, boolean idle);
}
