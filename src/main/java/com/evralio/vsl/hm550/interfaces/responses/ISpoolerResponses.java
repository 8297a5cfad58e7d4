package com.evralio.vsl.hm550.interfaces.responses;

public interface ISpoolerResponses extends IHM550ResponseListener {

	void OnResult_Spooler_CreateMultistepSpoolJob(long request_id, int result, int pending_spool_id);

	void OnResult_Spooler_AddressMultistepSpoolJob(long request_id, int result);

	void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id, int result);

	/** change: 0 new, 1 updated, 2 deleted. */
	void OnEvent_Spooler_FaxUpdated(long fax_id, int change);

	/** change: 0 new, 1 updated, 2 deleted. */
	void OnEvent_Spooler_JobUpdated(long job_id, int change);
}
