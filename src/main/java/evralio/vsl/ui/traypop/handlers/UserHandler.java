/*
 * Listens for user events and shows or refreshes traypops through the shared ITraypopManager.
 * Presence and status text events act only for the local user. They read per-user config key 110
 * and either update an existing presence popup or show a new one. Device state changes refresh
 * schedule-call popups. An image load refreshes every popup whose internal contact belongs to that
 * user. Reloading the local user can rebuild all popups in legacy or new style, based on config
 * key 170. Legacy and new model classes are checked side by side throughout.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.TraypopManager;
import evralio.vsl.ui.traypop.model.CallAvailabiltyTraypopModel;
import evralio.vsl.ui.traypop.model.CallTrayPopModel;
import evralio.vsl.ui.traypop.model.DesktopDialPopModel;
import evralio.vsl.ui.traypop.model.FaxTrayPopModel;
import evralio.vsl.ui.traypop.model.OverViewTraypopModel;
import evralio.vsl.ui.traypop.model.PresenceChangeTraypopModel;
import evralio.vsl.ui.traypop.model.ScheduleCallTraypopModel;
import evralio.vsl.ui.traypop.model.VoiceMailTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewAutoUpdatePopModel;
import evralio.vsl.ui.traypop.newmodels.NewCallAvailabiltyTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewCallTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewDesktopDialPopModel;
import evralio.vsl.ui.traypop.newmodels.NewFaxTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewMissCallPopModel;
import evralio.vsl.ui.traypop.newmodels.NewOverViewTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewPresenceChangeTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewScheduleCallTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewSpoolJobTraypopModel;
import evralio.vsl.ui.traypop.newmodels.NewVoiceMailTraypopModel;

public class UserHandler extends UserEventAdapter {

	/**
	 * Set once in the constructor. It is used for every popup lookup, show and update here except
	 * the full rebuild.
	 */
	private ITraypopManager manager;	
	
	public UserHandler(ITraypopManager manager) {
		this.manager=manager;
	}
	
	/**
	 * Follows the same presence popup logic as OnEventUserPresenceChanged but does not refresh
	 * voicemail popups. It logs at debug level under the name "OnEventUserPresenceChanged".
	 */
	public void onEventUserStatTextChanged(UserItem ui){
		// This is a reference comparison, so a different UserItem object for the same user is
		// ignored.
		if(ui!=Controller.getInstance().getUserManager().getLocalUser())
			return;
		Controller.getInstance().getLogger().LogDebug(this.getClass(),"OnEventUserPresenceChanged","user:"+ui+",status:"+Controller.getInstance().getUserManager().getLocalUser().getUserAbsolouteState());
		try{
			int userID=(int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			// Only the exact string "1" enables presence popups. A null config value makes equals
			// throw, and the catch below logs it.
			String presenceTraypop=Controller.getInstance().getDatabase().getUserConfig(userID,110);
			if(presenceTraypop.equals("1")){
				// The legacy class is looked up first and the new class only if none is found. At
				// most one presence popup is updated, with the current presence boxed as an
				// Integer.
				ITraypopModel popmodel=manager.getTraypop(PresenceChangeTraypopModel.class);
				if(popmodel==null) popmodel=manager.getTraypop(NewPresenceChangeTraypopModel.class);
				if(popmodel==null){
					manager.showPresenceChangeTraypop();
				}
				else{
					manager.updateTraypop(popmodel,Integer.valueOf(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()));
				}
			}
		}catch(Exception ex){Controller.getInstance().getLogger().LogException(ex);}
	}	
	public void OnEventUserPresenceChanged(UserItem ui,int oldStatus,int newStatus){
		if(ui!=Controller.getInstance().getUserManager().getLocalUser())
			return;
		Controller.getInstance().getLogger().LogStandard(this.getClass(),"OnEventUserPresenceChanged","user:"+ui+",status:"+Controller.getInstance().getUserManager().getLocalUser().getUserAbsolouteState());
		try{
			int userID=(int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			String presenceTraypop=Controller.getInstance().getDatabase().getUserConfig(userID,110);
			if(presenceTraypop.equals("1")){
				ITraypopModel popmodel=manager.getTraypop(PresenceChangeTraypopModel.class);
				if(popmodel==null) popmodel=manager.getTraypop(NewPresenceChangeTraypopModel.class);
				if(popmodel==null){
					Controller.getInstance().getLogger().LogStandard(this.getClass(),"OnEventUserPresenceChanged","Add presence traypop,status:"+newStatus);
					manager.showPresenceChangeTraypop();
				}
				else{
					Controller.getInstance().getLogger().LogStandard(this.getClass(),"OnEventUserPresenceChanged","Update presence traypop,status:"+newStatus);
					manager.updateTraypop(popmodel,Integer.valueOf(Controller.getInstance().getUserManager().getLocalUser().getUserPresence()));
				}
			}
			// Voicemail popups are refreshed on every local presence change, even when presence
			// popups are off. Both the legacy and the new voicemail classes are queried.
			ITraypopModel m[]=manager.getTraypops(VoiceMailTraypopModel.class);	
			for(int i=0;i<m.length;i++){
				manager.updateTraypop(m[i]);
			}
			m=manager.getTraypops(NewVoiceMailTraypopModel.class);
			if(m!=null){
				for(int i=0;i<m.length;i++)
					manager.updateTraypop(m[i]);
			}
		}catch(Exception ex){Controller.getInstance().getLogger().LogException(ex);}
	}	
	/**
	 * This runs for any user, not only the local one. It refreshes every schedule-call popup of
	 * both the legacy and new classes.
	 */
	public void OnEventUserDeviceStateChanged(UserItem ui,int oldStatus,int newStatus){
		Controller.getInstance().getLogger().LogDebug(this.getClass(),"OnEventUserDeviceStateChanged","user:"+ui+",status:"+newStatus);
		ITraypopModel[] models=manager.getTraypops(ScheduleCallTraypopModel.class);
		if(models!=null){
			for(int i=0;i<models.length;i++)
				manager.updateTraypop(models[i]);
		}
		models=manager.getTraypops(NewScheduleCallTraypopModel.class);
		if(models!=null){
			for(int i=0;i<models.length;i++)
				manager.updateTraypop(models[i]);
		}	
		Controller.getInstance().getLogger().LogDebug(this.getClass(),"OnEventUserDeviceStateChanged done!","user:"+ui+",status:"+newStatus);
	}
	/**
	 * Walks the popups returned by getTraypops(null) while holding the manager's monitor. For each
	 * popup it finds the associated contact according to the model type. It updates the popup only
	 * when that contact is internal and its entry ID equals this user's ID. Example: user 42's
	 * image loads, a call popup's contact is internal with entry ID "42", so that popup is
	 * updated. A popup with an external contact is skipped.
	 */
	public void onUserImageLoaded(UserItem user){
		Controller.getInstance().getLogger().LogStandard(this.getClass(),"onUserImageLoaded for user","user:"+user);
		synchronized (manager){
			ITraypopModel[] models=manager.getTraypops(null);
			ContactItem ci=null;
			for(int i=0;i<models.length;i++){
				// Reset on each pass so a model type that matches no branch cannot reuse the
				// previous popup's contact.
				ci=null;

				if(models[i] instanceof NewCallTraypopModel || models[i] instanceof CallTrayPopModel) {
					CallEntry call=(CallEntry)models[i].getEntry();
					ci=call.getAssociatedContact();
				}else if(models[i] instanceof NewVoiceMailTraypopModel || models[i] instanceof VoiceMailTraypopModel) {
					VoiceMailEntry vm=(VoiceMailEntry)models[i].getEntry();
					ci=vm.getAssociatedContact();
				}else if(models[i] instanceof NewFaxTraypopModel || models[i] instanceof FaxTrayPopModel) {
					FaxEntry fax=(FaxEntry)models[i].getEntry();
					ci=fax.get_fax_associated_contact();
				}else if(models[i] instanceof NewDesktopDialPopModel || models[i] instanceof DesktopDialPopModel) {
					// Desktop dial and schedule-call popups yield a contact only when their entry
					// has the expected type. Otherwise ci stays null and the popup is skipped.
					if(models[i].getEntry() instanceof ContactItem)
						ci=(ContactItem)models[i].getEntry();
				}else if(models[i] instanceof NewScheduleCallTraypopModel || models[i] instanceof ScheduleCallTraypopModel) {
					if(models[i].getEntry() instanceof ScheduleCallItem)
						ci=((ScheduleCallItem)models[i].getEntry()).getContactItem();
				}else if(models[i] instanceof CallAvailabiltyTraypopModel) {
					UserItem ui=(UserItem)models[i].getEntry();
					// Internal contacts are keyed by the user ID written as a decimal string.
					if(ui!=null) ci=Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,ui.getUserID()+"");
				}else if(models[i] instanceof OverViewTraypopModel|| models[i] instanceof NewOverViewTraypopModel) {
					// Overview, presence, spool job, missed call and auto update popups are all
					// tied to the local user's contact. They refresh only when the local user's
					// image loads.
					UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
					ci=Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,ui.getUserID()+"");
				}else if(models[i] instanceof NewPresenceChangeTraypopModel || models[i] instanceof PresenceChangeTraypopModel) {
					UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
					ci=Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,ui.getUserID()+"");
				}else if(models[i] instanceof NewSpoolJobTraypopModel || models[i] instanceof NewMissCallPopModel || models[i] instanceof NewAutoUpdatePopModel) {
					UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
					ci=Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,ui.getUserID()+"");
				}else if(models[i] instanceof NewCallAvailabiltyTraypopModel || models[i] instanceof CallAvailabiltyTraypopModel) {
					UserItem ui=(UserItem)models[i].getEntry();
					ci=Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,ui.getUserID()+"");
				}				
				
				// The source check runs before parsing, so only internal contacts have their entry
				// ID parsed as a number.
				if(ci!=null && ci.getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && Integer.parseInt(ci.getEntryID())==user.getUserID()){
					Controller.getInstance().getLogger().LogStandard(this.getClass(),"onUserImageLoaded","fire update for traypop");
					manager.updateTraypop(models[i]);					
				}
			}
		}
	}
	/**
	 * A popup appears only when the user's ID string is on the availability notification list and
	 * avail is true. Example: the list holds "17". User 17 becoming available shows a popup, while
	 * becoming unavailable only writes a log line. Users not on the list are ignored.
	 */
	public void onEventUserCallAvailablityChanged(UserItem ui,boolean avail) {
		if(Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(ui.getUserID()+"")){
			if(avail){
				manager.showCallAvailabiltyTraypop(ui,avail);
				Controller.getInstance().getLogger().LogStandard(this.getClass(),"onEventUserCallAvailablityChanged","user:"+ui.getUserLogin()+" is available for call");
			}else{
				Controller.getInstance().getLogger().LogStandard(this.getClass(),"onEventUserCallAvailablityChanged","user:"+ui.getUserLogin()+" is not available for call");
			}
		}
	}

	public void OnEventUserReloaded(UserItem ui) {
		// Matches the local user by ID rather than by object reference, unlike the presence
		// handlers.
		if(ui.getUserID()==Controller.getInstance().getUserManager().getLocalUser().getUserID()){
			try{
				boolean useLegacy=true;
				// With new features on, config key 170 equal to "1" gives useLegacy=false. Any other
				// value, or features off, gives true.
				if(Versions.newFeatures){ 
					int userID=(int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
					String newTraypop=Controller.getInstance().getDatabase().getUserConfig(userID,170);
					if(newTraypop.equals("1")) useLegacy=false;
					else useLegacy=true;
				}else useLegacy=true;
				
				// All popups are rebuilt only when useLegacy differs from
				// TraypopManager.use_legacy_traypop. Both overview flags are cleared first so the
				// rebuilt set does not treat the overview as already shown.
				if(useLegacy!=TraypopManager.use_legacy_traypop){
					OverViewTraypopModel.OverViewShown=false;
					NewOverViewTraypopModel.OverViewShown=false;
					// The rebuild goes through the main window's traypop manager, not the manager
					// field. It receives the newly chosen style.
					Application.getInstance().getMainWindow().getTrayPopManager().recreateAll(useLegacy);
				}
			}catch(Exception ex){Controller.getInstance().getLogger().LogException(ex);}
		}
	}
}
