package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.ISpoolerResponses;

/** Does nothing for each callback of ISpoolerResponses; subclasses override what they need. */
public class SpoolerAdapter implements ISpoolerResponses {

	public void OnResult_Spooler_CreateMultistepSpoolJob(long request_id, int result, int pending_spool_id) {
	}

	public void OnResult_Spooler_AddressMultistepSpoolJob(long request_id, int result) {
	}

	public void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id, int result) {
	}

	public void OnEvent_Spooler_FaxUpdated(long fax_id, int change) {
	}

	public void OnEvent_Spooler_JobUpdated(long job_id, int change) {
	}

}
