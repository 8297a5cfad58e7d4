package evralio.vsl.ui.traypop;

import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

/**
 * Opens, updates and closes traypop popups. A popup is handled either through its ITraypopModel or
 * through the backend entry it is for.
 */
public interface ITraypopManager
{
	void maximizeTraypop(ITraypopModel model);
	
	void minimizeTrayPop(ITraypopModel traypop);
	
	void sendMessage(ITraypopModel traypop, Object message);
	
	void removeTraypop(ITraypopModel traypop);
	
    void setContact(ITraypopModel traypop, ContactItem contact);
	
	/**
	 * cls limits the result to models of that class.
	 */
	ITraypopModel[] getTraypops(Class<? extends ITraypopModel> cls);
	
	void updateTraypop(ITraypopModel model);
	
	void updateTraypop(ITraypopModel model, Object obj);
	
	/**
	 * entry is typed Object because it can be any of the entry types used below.
	 */
	ITraypopModel getTraypop(Object entry);
	  
    void showAutoupdateTraypop();
    
    void removeAutoupdateTraypop();
  
    // schedule calls
    void showScheduleCallTraypop(ScheduleCallItem scheduleCallEntry);
    
    void showScheduleCallSummary();
    
    void dialScheduleCall();
  
    // calls
    /**
     * Shows desktop dial traypop with specified phone text
     * @param text phone
     */
    void showDesktopDial(String text);
    
    void forceShowCallTraypop(CallEntry entry);
    
    void showCallTraypop(CallEntry entry);
    
    void removeCallTraypop(CallEntry entry);
    
    // presence
    void showPresenceChangeTraypop();
    
    // call ability
    void showCallAvailabiltyTraypop(UserItem user, boolean isBusy);

    void removeCallAvailabiltyTraypop(UserItem user);
	
    // spooler
    void showSpoolJobTraypop(SpoolJob spooljob);
    
    // faxes
    void showFaxTraypop(FaxEntry faxEntry);
    
    // voicemail
  
    void showPlayVM(VoiceMailEntry entry);
    
    void showVMTraypop(VoiceMailEntry voiceEntry);
    
    void removeVMTraypop(VoiceMailEntry voiceEntry);
	
    // missed call
    
    void showMissCallTraypop();
    
    // overview
    
    /**
     * shows all opened traypops
     * @param w width of overview
     * @param h height of overview
     * @param panel panel which won't be added to traypop
     */
    void doOverView(int w, int h, int panel);
    
    int getPopupFrameCount();
	
	void removeAll();
	
    public abstract void recreateAll(boolean force);
    
    public void minimizedNewTraypop();

    TraypopList getTraypopList();
}
