/*
 * Holds the content and actions of a tray popup for a received fax. The constructor builds the
 * header text, date, title and header icon, then creates exactly four button models at fixed
 * indices: 0 view, 1 close, 2 email and 3 message. It binds each one to an inner listener.
 * setContact and both updateData methods refresh the contact-dependent state: the message button's
 * icon and enabled flag, and a fallback contact name. They then call updateUI. setButtonPos places
 * the panel's labels and buttons at fixed pixel positions that match the order of the button
 * models.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.fax.FaxViewer;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class FaxTrayPopModel extends TraypopModel {
	/**
	 * The fax this popup describes. The view action and setContact read it, and updateData(Object)
	 * replaces it.
	 */
	private FaxEntry entry = null;
	public FaxTrayPopModel(FaxEntry entry) {
		
		// Exactly four models are created because all later code addresses buttons 0 to 3 directly
		// by index.
		for(int i = 0; i<4;i++){
			TraypopButtonModel btnModel = new TraypopButtonModel();
	    	buttons.add(btnModel);
		}
		
		
	     
		this.entry = entry;
		if(entry!=null){
	       // The phrase is wrapped in HTML so that the <br> puts the calling number on a second
	       // line. A missing calling number gives an empty string instead of null text.
	       strHeader = "<html>"+ Controller.getInstance().getDictionary().getPhrase("windows_traypop_faxfrom", "<br>    " +
	         		(entry.getCallingNumber() == null ?"" : entry.getCallingNumber().getDisplayNumber())) + "</html>";
	        
	       strDate = sdFormater.format(entry.getDate());
	       
	       headerIcon = GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.iconFax"),24);
	       super.setContact(entry.get_fax_associated_contact());
		}
     
       // The title prefers the associated contact's full name. Otherwise it uses the caller's
       // display number, or an empty string when there is no calling number.
       if(entry.get_fax_associated_contact() != null){
		  strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_faxfrom", entry.get_fax_associated_contact().getContactFullName());
       }else{
          strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_faxfrom", 
        		  (entry.getCallingNumber() == null ?"" : entry.getCallingNumber().getDisplayNumber()));
       }
       buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_fax_view"));
       buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("generic_close"));
       buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
       buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("lanmessage_title"));

       buttons.get(0).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.iconFax"), 24));
       buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.iconSortDesending"), 24));
       buttons.get(2).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.iconContactMessage"), 24));
       buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.lanmsg"), 24));
       
       // Only view and close end up visible. The email button is enabled but hidden, and the
       // message button is hidden further down whatever its enabled state.
       buttons.get(0).setVisible(true);
       buttons.get(1).setVisible(true);
       buttons.get(0).setEnabled(true);
       buttons.get(1).setEnabled(true);
       buttons.get(2).setEnabled(true);
       buttons.get(2).setVisible(false);
       
       buttons.get(3).setText( Controller.getInstance().getDictionary().getPhrase("lanmessage_title"));
       buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.lanmsg"), 24));
       // The message button is enabled only for an internal contact when the "disabled_IM" system
       // setting is not "1". Online status 1 selects the lanmsg icon, and any other status selects
       // msgonline.
       if( entry.get_fax_associated_contact() != null && entry.get_fax_associated_contact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
       {
           UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.get_fax_associated_contact().getEntryID()));
           if( ui.getUserOnlineStatus() == 1)
               buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.lanmsg"), 24));
           else buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.msgonline"), 24));
       
           try
           {
               // If reading the setting throws, for example on a null value, the exception is
               // logged and the button's enabled state is left as it was.
               if( Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1"))
                   buttons.get(3).setEnabled(false);
               else buttons.get(3).setEnabled(true);
                
           } 
           catch (Exception ex)
           {
               Controller.getInstance().getLogger().LogException(ex);
           }
       }
       else buttons.get(3).setEnabled(false);
       buttons.get(3).setVisible(false);
       
       
       
       
       // The listeners are bound by button index, so reordering the models above requires
       // reordering these calls.
       ActionListener a1 = new Btn1Action();
       ActionListener a2 = new Btn2Action();
       ActionListener a3 = new Btn3Action();
       ActionListener a4 = new Btn4Action();
       
       
       
       
       buttons.get(0).setActionCallBack(a1);
       buttons.get(1).setActionCallBack(a2);
       buttons.get(2).setActionCallBack(a3);
       buttons.get(3).setActionCallBack(a4);
       
		
       // This calls the overriding setContact, which repeats the message-button setup, fills a
       // fallback contact name and refreshes the UI.
       if(entry.get_fax_associated_contact() != null){
		    System.out.println("Contact Info for fax:" + entry.get_fax_associated_contact());
		    setContact(entry.get_fax_associated_contact());
       }
     }
	
      /**
       * Opens the fax in inbound mode for the local user, then removes this popup from the tray
       * manager, so viewing also dismisses it.
       */
      private class Btn1Action implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			FaxViewer viwer = new FaxViewer(entry.getFaxID(), FaxViewer.FAX_VIEW_MODE_INBOUND,Controller.getInstance().getUserManager().getLocalUser().getUserID());
			viwer.viewFax();
			Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(FaxTrayPopModel.this);
		}
     }
     
     /**
      * Dismisses the popup without any other action.
      */
     private class Btn2Action implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			Application.getInstance().getMainWindow().getTrayPopManager().removeTraypop(FaxTrayPopModel.this);
		}
     }
     
     /**
      * For an internal contact, the inherited item is first reloaded from its user record so the
      * email address is current. The mail composer then opens with that address, or with an empty
      * address when there is none. Any exception is printed and swallowed.
      */
     private class Btn3Action implements ActionListener{

		public void actionPerformed(ActionEvent evt) {
			try {
                        if( item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
                        {
                            UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getEntryID()));
                            item.loadFromUser(ui);
                        }
		
				EmailSender sender = new EmailSender();
				if (item!=null && item.getContactEmail()!=null && item.getContactEmail().length()>0)
					sender.displayMail(item.getContactEmail(), Versions.mac);
				else
					sender.displayMail("", Versions.mac);	
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
     }
     /**
      * Message sender action
      */
     private class Btn4Action implements ActionListener{
		/**
		 * A message session opens only when there is a contact that is internal or has a non-empty
		 * XMPP ID. Otherwise the click does nothing.
		 */
		public void actionPerformed(ActionEvent evt){
			if( item != null && (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL || item.getXMPPID().length() > 0))
                Application.getInstance().getMainWindow().addMessageSession(item);
		}
     }
	
	public FaxEntry getEntry() {
		return entry;
	}
	
	/**
	 * Besides storing the contact through the superclass, this recomputes the message button. It
	 * looks up the user from the fax entry's associated contact ID, not from the argument.
	 */
	public void setContact(ContactItem item){
	    Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "setContact fax traypop:" + item);
		super.setContact(item);
		if( item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
        {
            UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(entry.get_fax_associated_contact().getEntryID()));
            if( ui.getUserOnlineStatus() == 1)
                buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.lanmsg"), 24));
            else buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.msgonline"), 24));
        
            try
            {
                if( Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1"))
                    buttons.get(3).setEnabled(false);
                else buttons.get(3).setEnabled(true);
                 
            } 
            catch (Exception ex)
            {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        else buttons.get(3).setEnabled(false);
		// The fallback applies only when no contact name is set. A calling number whose display
		// trims to "" shows the private-number phrase, while a visible number such as "12345"
		// leaves the name empty.
		if( contactName == null || contactName.length() == 0){
			if(entry!=null && entry.getCallingNumber()!=null && entry.getCallingNumber().getDisplayNumber().trim().equals(""))
			   
			contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_privateNumber");
			else 
			contactName = "";
		}
    
		// The UI refresh runs last, so it sees the final button and name state.
		updateUI();
	}
    
	
	/**
	 * Uses a fixed pixel layout. Button slots are (POP_WIDTH-80)/4 wide, starting at x=80; with
	 * POP_WIDTH 320 each slot is 60 wide, so the buttons sit at x 80, 140, 200 and 260, each 44
	 * square. The panel must hold at least as many ColorBorderButtons as there are models.
	 */
	public void setButtonPos(TrayPopPanel pnl){
		
      pnl.getLblHeading().setBounds(10,5,POP_WIDTH-50, 35);
      pnl.getLblDate().setBounds(38, 50, POP_WIDTH-10, 15);
      pnl.getLblIcon().setBounds(10, 70, 60, 60);
      pnl.getLblContactName().setBounds(80, 70, POP_WIDTH-80, 15);
      pnl.getLblContactCompany().setBounds(80, 90, POP_WIDTH-80, 15);
      int place = (POP_WIDTH-80)/4;
      int start = 80;
      for(int i=0; i<buttons.size(); i++){
    	 
    	  ((ColorBorderButton)pnl.getButtons().get(i)).setBounds(start + (place*i), 101, 44, 44);
    	  
    	  
      }
     
		super.setButtonPos(pnl);
	}
	 /**
	  * Re-applies the current entry's contact. When the entry has no contact, nothing changes and
	  * no refresh happens.
	  */
	 public void updateData(){
		    Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "Contact Info for fax:" + entry.get_fax_associated_contact());
		    if(entry.get_fax_associated_contact() != null){
		       setContact(entry.get_fax_associated_contact());
	        }
	}
    /**
     * The data must be a FaxEntry, otherwise the cast throws. The log line runs before the
     * replacement, so it reports the previous entry's contact.
     */
    @Override
    public void updateData(Object data){
	    Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "Contact Info for fax:" + entry.get_fax_associated_contact());
    	entry = (FaxEntry)data;
    	if(entry.get_fax_associated_contact() != null){
		   setContact(entry.get_fax_associated_contact());
        }
    }
	
}
