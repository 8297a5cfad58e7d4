package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface ISpollerRequests {

	/** argSourceKind 0 = spool document, 1 = fax entry; argId is a patterned id. */
	HM550Message Request_Spooler_CreateMultistepSpoolJob(int argSourceKind, String argId);

	HM550Message Request_Spooler_AddressMultistepSpoolJob(int argPendingSpoolId, String argNumber,
			int argContactSource, String argEntryId);

	HM550Message Request_Spooler_SpoolMultistepSpoolJob(int argPendingSpoolId);

	HM550Message Request_Spooler_ResendEntry(int argSpoolId);

	HM550Message Request_Spooler_FaxChangeStatus(long argFaxId, int argStatus);

	HM550Message Request_Spooler_DeleteJob(long argJobId);
}
