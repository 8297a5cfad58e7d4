package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IUserRequests {

	/** argReturnDate is "yyyyMMddHHmm" or "". */
	HM550Message Request_User_ChangeOfficeStatus(long argUserId, int argOfficeStatus, String argReturnDate,
			int argReason);

	HM550Message Request_User_GetLicenseType();

	HM550Message Request_User_GetSIPInfo(String argExtension);

	HM550Message Request_User_ReloadUser(long argUserId);

	HM550Message Request_User_SetKeyboardIdle(long argUserId, long argIdleMinutes);

	/** Asks for the current live state of all users (see HM550Codes.USER_INITQUERY). */
	HM550Message Request_User_InitQuery();
}
