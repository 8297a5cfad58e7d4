package com.evralio.vsl.hm550.interfaces.responses;

public interface ISpoolerResponses extends IHM550ResponseListener {

	void OnResult_Spooler_CreateMultistepSpoolJob(long request_id, int result, int pending_spool_id);

	void OnResult_Spooler_AddressMultistepSpoolJob(long request_id, int result);

	void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id, int result);
}
