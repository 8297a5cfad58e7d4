package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.ITraypopModel;

/**
 * Handles voicemail for the local user or for a group containing them. It shows, updates or
 * removes the matching popup and refreshes the overview count.
 */
public class VMTraypopHandler implements IVoiceMailListener{
	
	private ITraypopManager manager;	
	
	public VMTraypopHandler(ITraypopManager manager) {
		this.manager=manager;
	}
	public void newVioceMail(VoiceMailEntry entry) {
		if((entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()) || Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID())){
			manager.showVMTraypop(entry);
			try{Thread.sleep(100);}catch(Exception ex){}
			// Waits 100 ms, then passes element 3 of getVmNum as the first overview argument, with
			// -1 for the other two.
			int newVm=Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true)[3];
			manager.doOverView(newVm,-1,-1);
		}
	}
	public void updateVoiceMail(VoiceMailEntry entry,int oldStatus,int newStatus) {
		if((entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()) || Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID())){
			ITraypopModel m=manager.getTraypop(entry);
			if(m!=null){
				// Any non-zero new status removes the popup; status 0 keeps it and refreshes it.
				if(newStatus!=0)
					manager.removeTraypop(m);
				else
					manager.updateTraypop(m);				
			}
			// The overview is recounted only on moves into or out of status 0, for example 0 to 2
			// or 2 to 0, but not 1 to 2.
			if(oldStatus==0 || newStatus==0){
				try{Thread.sleep(100);}catch(Exception ex){}
				int newVm=Controller.getInstance().getVoiceMailManager().getVmNum((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),true)[3];
				manager.doOverView(newVm,-1,-1);
			}
		}
	}
	public void deleteVoiceMail(VoiceMailEntry entry) {
		if((entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()) || Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID())){
			ITraypopModel m=manager.getTraypop(entry);
			if(m!=null){
				manager.removeTraypop(m);
			}
		}
	}
	public void voiceMailContactInfoUpdated(final VoiceMailEntry entry){
		Controller.getInstance().getLogger().LogStandard(this.getClass(),"voiceMailContactInfoUpdated","voiceMailContactInfoUpdated");
		// Runs on a new thread so the 1 s wait does not block the caller. The recipient check runs
		// after the wait.
		new Thread(){
			public void run(){
				try{Thread.sleep(1000);}catch(Exception ex){ex.printStackTrace();}
				if((entry.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()) || Controller.getInstance().getVoiceMailManager().groupContains((int)Controller.getInstance().getUserManager().getLocalUser().getUserID(),entry.getGroupID())){
					ITraypopModel m=manager.getTraypop(entry);
					if(m!=null){
						manager.setContact(m,entry.getAssociatedContact());
					}
				}
			}
		}.start();
	}	
	public long getUserID(){
		return Controller.getInstance().getUserManager().getLocalUser().getUserID();		
	}
}
