/*
 * Turns spool job events into traypops through the ITraypopManager given at construction. Only job
 * state changes and job deletions act, and each logs or shows a popup. The document and contact
 * callbacks do nothing.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.ui.traypop.ITraypopManager;

public class SpoolHandler implements ISpoolListener{
	
	private ITraypopManager manager;	
	
	public SpoolHandler(ITraypopManager manager) {
		this.manager=manager;
	}
	public void documentAdded(SpoolJob job,SpoolDocument doc) {
	}
	public void documentStateChanged(SpoolJob job,SpoolDocument doc,int oldState,int newState) {		
	}
	public void documentDeleted(SpoolJob job,SpoolDocument doc) {
	}
	public void jobAdded(SpoolJob job) {
	}	
	public void jobStateChanged(SpoolJob job,int oldState,int newState) {
		// A popup is shown when a job completes or fails. Every other new state is ignored.
		if((job!=null && newState==SpoolJob.STATE_COMPLETED)||newState==SpoolJob.STATE_FAILED){			
			manager.showSpoolJobTraypop(job);
		}
	}
	public void jobDeleted(SpoolJob job){
		// The log line holds the job's ID, or "null" when no job is passed.
		Controller.getInstance().getLogger().LogStandard(getClass(),"jobDeleted", "job id:"+(job!=null?job.get_jobID():null));
		if(job!=null){	
			manager.showSpoolJobTraypop(job);
		}	
	}
	public void contactInfoUpdated(SpoolDocument doc) {		
	}
	public void contactInfoUpdated(SpoolJob job) {		
	}	
	/**
	 * Reports the ID of the current local user from the controller, not a value stored here.
	 */
	public long getUserID(){
		return Controller.getInstance().getUserManager().getLocalUser().getUserID();		
	}
}
