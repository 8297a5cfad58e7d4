/*
 * Builds the right-click popup for one favorite contact node, and all of the work happens in the
 * constructor. It reads the contact and its preferred phone index from the node. It then sets each
 * item's label, visibility and enabled state from the contact data, controller services,
 * licensing, client settings and one database row. Listeners are attached last. Phone items carry
 * the number to dial in their component name, and the transfer and subscribe items carry their
 * mode in their label text, so each listener reads back what the constructor stored.
 */
package evralio.vsl.ui.myportal.favorite;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.backend.xmpp.XMPPSubscription;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.myportal.favorite.model.FavGroupNode;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Enabled and visible states are computed only once, when the menu is built, so a new menu must be
 * built each time one is shown.
 */
public class FavoriteItemMenu extends JPopupMenu{
	    /**
	     * The seven phone check items, _transfer, _tovm, _pickup, _message, _remove,
	     * _selectPhoneNum and _notify are replaced by new instances in the constructor, so these
	     * initial objects are discarded.
	     */
	    private JCheckBoxMenuItem _extention = new JCheckBoxMenuItem();
	    private JCheckBoxMenuItem _mobile = new JCheckBoxMenuItem();
	    private JCheckBoxMenuItem _assistant = new JCheckBoxMenuItem();
	    private JCheckBoxMenuItem _business1 = new JCheckBoxMenuItem();
	    private JCheckBoxMenuItem _business2 = new JCheckBoxMenuItem();
	    private JCheckBoxMenuItem _home1 = new JCheckBoxMenuItem();
	    private JCheckBoxMenuItem _home2 = new JCheckBoxMenuItem();
	    private JMenuItem _tovm = new JMenuItem();
	    private JMenuItem _transfer = new JMenuItem();
	    private JMenuItem _pickup = new JMenuItem();
	    
	    private JMenuItem _message = new JMenuItem();
	    private JMenuItem _remove = new JMenuItem();
	    /**
	     * Unlike most other items, _subscribe keeps this field instance; the constructor only sets
	     * its text, which its listener later compares against the subscribe phrase.
	     */
	    private JMenuItem _subscribe = new JMenuItem();
	    private  JMenuItem _selectPhoneNum = new JMenuItem();  
	    /**
	     * The constructor assigns a JCheckBoxMenuItem here, so setSelected shows a tick even
	     * though the field is typed as JMenuItem.
	     */
	    private  JMenuItem _notify = new JMenuItem();
	    /**
	     * The constructor replaces this instance before adding it, while menuConference keeps its
	     * field instance.
	     */
	    private JMenuItem menuSendEmail = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
	    private JMenuItem menuConference = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
	    
	    private ContactItem _ci = null;
	    private FavItemNode itemNode;
	    /**
	     * Minus one means no preferred number; 0 to 6 select extension, business1, business2,
	     * home1, home2, mobile and assistant, in that order, at the end of the constructor.
	     */
	    private int phoneIndex = -1; 
	    
	    public FavoriteItemMenu(FavItemNode itemNode){
	    	this.itemNode = itemNode;
	    	// The contact is read from the node without a null check, so every later step assumes
	    	// the node's item carries a contact.
	    	_ci = itemNode.getItem().getCi();
	    	phoneIndex = itemNode.getItem().getPrefredPhoneIndex();
	    	
	        _extention = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_extension",_ci.getContactPhoneExtension().getDisplayNumber()), UIManager.getIcon("Skin.iconExtension"));
	        // The raw display number is kept as the component name, and the extension listener
	        // dials that name.
	        _extention.setName(_ci.getContactPhoneExtension().getDisplayNumber());
	        
	        // Items with no number are hidden but still added, so the index-based selection at the
	        // end always has a target component.
	        if(_ci.getContactPhoneExtension() == null || (_ci.getContactPhoneExtension().getDisplayNumber().length() == 0))
	            _extention.setVisible(false);
	        add(_extention);
	        
	        _business1 = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1",_ci.getContactPhoneBusiness(0).getDisplayNumber()
	        		)
	            , UIManager.getIcon("Skin.iconContactBusiness1") );
	        // Internal contacts get a different label phrase for their first business number,
	        // though the name and the dialed number stay the same.
	        if(_ci.getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL){
	        	_business1.setText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_external1",_ci.getContactPhoneBusiness(0).getDisplayNumber()));
	        	
	        }
	            _business1.setName(_ci.getContactPhoneBusiness(0).getDisplayNumber());
	            if(_ci.getContactPhoneBusiness(0) == null || (_ci.getContactPhoneBusiness(0).getDisplayNumber().length() == 0))
	                _business1.setVisible(false);
	        add(_business1);
	        
	        _business2 = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2",_ci.getContactPhoneBusiness(1).getDisplayNumber())
	            , UIManager.getIcon("Skin.iconContactBusiness2"));
	        if(_ci.getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL){
	        	_business2.setText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_external2",_ci.getContactPhoneBusiness(1).getDisplayNumber()));
	        	
	        }
	            _business2.setName(_ci.getContactPhoneBusiness(1).getDisplayNumber());
	            if(_ci.getContactPhoneBusiness(1) == null || (_ci.getContactPhoneBusiness(1).getDisplayNumber().length() == 0))
	                _business2.setVisible(false);
	        add(_business2);
	        
	        _home1 = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_home1",_ci.getContactPhoneHome(0).getDisplayNumber())
	            , UIManager.getIcon("Skin.iconContactHome1"));
	            _home1.setName(_ci.getContactPhoneHome(0).getDisplayNumber());
	            if(_ci.getContactPhoneHome(0) == null || (_ci.getContactPhoneHome(0).getDisplayNumber().length() == 0))
	                _home1.setVisible(false);
	        add(_home1);
	        
	        _home2 = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_home2",_ci.getContactPhoneHome(1).getDisplayNumber())
	            , UIManager.getIcon("Skin.iconContactHome2"));
	            _home2.setName(_ci.getContactPhoneHome(1).getDisplayNumber());
	            if(_ci.getContactPhoneHome(1) == null || (_ci.getContactPhoneHome(1).getDisplayNumber().length() == 0))
	                _home2.setVisible(false);
	            add(_home2);
	        
	        
	        // For mobile and assistant, only the display number is tested for null or empty, not
	        // the phone object itself.
	        _mobile = new JCheckBoxMenuItem( Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_mobile",_ci.getContactPhoneMobile().getDisplayNumber())
	            , UIManager.getIcon("Skin.iconContactMobile"));
	            _mobile.setName(_ci.getContactPhoneMobile().getDisplayNumber());
	            if(_ci.getContactPhoneMobile().getDisplayNumber()== null || (_ci.getContactPhoneMobile().getDisplayNumber().length() == 0))
	                _mobile.setVisible(false);
	        add(_mobile);
	        // The assistant label joins the phrase, a colon and the number, instead of passing the
	        // number as a phrase parameter as the other items do.
	        _assistant = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant")+":"+_ci.getContactPhoneAssistant().getDisplayNumber()
	                , UIManager.getIcon("Skin.iconContactHome2"));
	                _assistant.setName(_ci.getContactPhoneAssistant().getDisplayNumber());
	                if(_ci.getContactPhoneAssistant().getDisplayNumber()== null || (_ci.getContactPhoneAssistant().getDisplayNumber().length() == 0))
	                    _assistant.setVisible(false);
	            add(_assistant);
	        
	        
					// Transfer mode 0 gives the consultation label and any other mode gives the
					// blind label; the transfer listener maps this label back to a mode flag.
					if(Controller.getInstance().getCallManager().getTransferMode() == 0){
				        _transfer = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"));
				    }
				    else {
				        _transfer = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"));
				    }
	        // The voicemail, notify and pickup items are built and added only inside this block,
	        // so external contacts get none of them.
	        if(_ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
	        	addSeparator();
	        
	        
	        _tovm = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"));
	        // Voicemail is enabled only when a call in state 2 exists, that call is not a
	        // conference, and the contact maps to a known user who is not remote.
	        CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
	        if(entry== null || 
					  entry.isConferenceCall())
				{
	        	_tovm.setEnabled(false);
				}
	        else{
	        	if(_ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
	        		// The entry ID of an internal contact is parsed as a numeric user ID; a
	        		// non-numeric ID throws and the constructor fails.
	        		UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(_ci.getEntryID()));
	        		if(ui == null || ui.isRemoteUser()){
	        		_tovm.setEnabled(false);
	        		}else{
	        			_tovm.setEnabled(true);
	        		}
	        	}else{
	        		_tovm.setEnabled(false);
	        	}
	        }

	        
	        // Notification is disabled when the contact is the local user, since a user cannot be
	        // notified about their own availability.
	        _notify = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("notify_when_available"));
	        if ( Integer.parseInt(_ci.getEntryID()) ==  
	        				Controller.getInstance().getUserManager().getLocalUser().getUserID()){
	        	_notify.setEnabled(false);
	        }else{
	        	_notify.setEnabled(true);
	        }
	        // The tick mirrors membership of the entry ID string in the availability notification
	        // list, which is the same test the listener uses.
	        if (Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(_ci.getEntryID())){
	        	_notify.setSelected(true);
	        }else{
	        	_notify.setSelected(false);
	        }
	        
	        _pickup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"),UIManager.getIcon("Skin.iconContactPickUp"));
	        // If no user is found, pickup keeps the default enabled state of a new JMenuItem.
	        UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(_ci.getEntryID()));
	        if(ui != null ){
		        // Pickup is allowed only for a ringing device of a user with no ONS number, and
		        // only when the database check below allows it.
		        if(ui.getONS() != null && ui.getONS().getPureNumber().length() > 0){
		        	_pickup.setEnabled(false);
		        }
		        //then check if he is busy
		        else if(ui.getUserStatusDevice() != UserItem.DEVICE_RINGING){
		        	_pickup.setEnabled(false);
		        }
		        //then check if CallMe is enabled
		        else{
		        	// This query reads the local user's config row of entry type 33003; a
		        	// non-empty uc_value disables pickup, and a missing row or an empty value
		        	// enables it.
		        	String sql ="SELECT * " 
		           		  +"FROM tbluserconfig "
		           		  +"WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID()
		           		  +" AND uc_entry_type = "+33003;
		           try{
		           IResultSet rs = Controller.getInstance().getDatabase().getRS( sql );
		           if ( rs.next() ) {
		              if (rs.getString("uc_value").length() > 0)
		              {
		            	  Controller.getInstance().getLogger().LogStandard(this.getClass(), "InternalMenu", "callme enabled,number:" + rs.getString("uc_value")+" set pickup to false");
		            	  _pickup.setEnabled(false);
		              }else{
		            	  _pickup.setEnabled(true);
		              }
		           }else{
		             _pickup.setEnabled(true);
		           }
		           }catch(Exception e){
		        	   e.printStackTrace();
		        	   _pickup.setEnabled(false);
		           }
		        }
	        }
	        // Only system type 9 adds the voicemail and notify items; on other system types an
	        // internal contact shows pickup but neither of those.
	        if(Application.getInstance().getClientSettings().getInt ("system_type")==9){
	        	add(this._tovm);
		        add(this._notify);
	        }
	       
			  add(_pickup);
	        }
	        
	        // Transfer is added only for system type 9, whatever the contact source.
	        if(Application.getInstance().getClientSettings().getInt ("system_type")==9){
	        add(_transfer);
	        }
	        
	        _message = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"),UIManager.getIcon("Skin.iconContactMessage"));

	        // For internal contacts the message icon follows presence: online status 1 gives the
	        // online icon, and any other value or an unknown user gives the offline icon.
	        if(_ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
	        	UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(_ci.getEntryID()));
	        	//Message icon depends on user presence
	        	if (ui != null && ui.getUserOnlineStatus() == 1)
	        	{
	        		_message.setIcon(UIManager.getIcon("Skin.message_online"));
	        	}else {
	        		_message.setIcon(UIManager.getIcon("Skin.message_offline"));
	        	}
	        	_message.setDisabledIcon(UIManager.getIcon("Skin.iconContactMessageDisabled"));
	        	
	        }
	        
	        // The message item appears only for contacts with an XMPP ID; internal contacts also
	        // need IM licensing on both sides and must not be the local user.
	        if(_ci.getXMPPID().length() >0 
	        	){
	        	if(_ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
	        		int frUserId = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
	        		int toUserId = Integer.parseInt(_ci.getEntryID());
	        	
	        	
	        		if( Controller.getInstance().getLicensingManager().getUserLicenseInfo(toUserId).isImEnabled() && 
							Controller.getInstance().getLicensingManager().getUserLicenseInfo(frUserId).isImEnabled())	{
	        			if(toUserId != Controller.getInstance().getUserManager().getLocalUser().getUserID()){
	        				add(_message);
	        			}
	        		}
	        	}
		        else{
			        add(_message);
		        }
	        	try{
		        // When the disabled_IM parameter is "1", the item stays visible but is disabled;
		        // if reading the parameter throws, the exception is logged and the item keeps its
		        // default enabled state.
		        if(Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1")){
		        	_message.setEnabled(false);
	        	}else{
	        		
	        			_message.setEnabled(true);
	        	}
	        	}
		        catch(Exception e){
		        	Controller.getInstance().getLogger().LogException(e);
		        }
	        	}
	        
	        
	        this.addSeparator();
	       // Removing a favorite is always added here; it is hidden only afterwards if the node
	       // belongs to the recent contacts group.
	       _remove = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("right_context_menu_remove_favorite"),
	        		UIManager.getIcon("Skin.iconContactNone"));
	        add(_remove);
	        // The label reads unsubscribe only when the contact is in the subscribe list and its
	        // inbound status is not NONE; in every other case it reads subscribe.
	        if(Controller.getInstance().getXmppManager().inMySubcribeList(_ci))
	        {
	        	XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionByContect(_ci);
	        	if(sub!= null && sub.getSubStatusIn() == XMPPSubscription.STATUS_NONE)
	        	{
	        		_subscribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
	        	}else{
	        		_subscribe.setText(Controller.getInstance().getDictionary().getPhrase("unsubcribe"));
	        	}
	        }else{
	        	_subscribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
	        }
	        
	        add(_subscribe);
	        // Subscribing is possible only for external contacts whose trimmed XMPP ID starts with
	        // "xmpp:" in any letter case, and only while the XMPP server is alive for the local
	        // user; internal contacts always get a disabled item.
	        if(_ci.getXMPPID() != null && _ci.getXMPPID().trim().length() > 0
        			&& _ci.getXMPPID().trim().toLowerCase().startsWith("xmpp:")
        			&& _ci.getContactSource()!=ContactItem.ContactSources.SOURCE_INTERNAL)
	        {
	        	if(XMPPManager.isServerAlive(Controller.getInstance().getUserManager().getLocalUser())){
	        		_subscribe.setEnabled(true);
	        	}else{
	        		_subscribe.setEnabled(false);
	        	}
	        	
	        }else
	        {
	        	_subscribe.setEnabled(false);
	        }
	        // This item opens PhoneSelectDialog on the node, where the preferred number shown by
	        // the check marks can be chosen.
	        _selectPhoneNum = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("rules_engine_destination_message")+ "...");
	        add(_selectPhoneNum);
	        
	      //Add Schedule calls
	        JMenuItem menuScheduleCall = new  JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
	    	add(menuScheduleCall);
	    	menuScheduleCall.addActionListener(new ActionListener(){
	        	@Override
				public void actionPerformed(ActionEvent evt) {
	        		
	        		// A new dialog is created on each click, owned by the main window, so no
	        		// dialog state carries over between clicks.
	        		JFrame mainWindow = Application.getInstance().getMainWindow();
	        		ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
	        		Date now = new Date();
	        		Date dtStart = new Date(now.getTime()+1000*60*5);	//Schedule the call 5 minutes from now
	        		ContactItem item=_ci;
	        		// The dialog is prefilled with the contact's first available number, which
	        		// must exist here or getDisplayNumber fails.
	        		dlg.setInfo(item,new PhoneNumber(item.getFirstAvailablePhone().getDisplayNumber()),dtStart,"");
	        		dlg.setVisible(true);
	        	}
	        	});
				
	        	//Add email item
	        	menuSendEmail  = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
	                	
	        	// The email item and its listener are added only when the contact has a non-empty
	        	// email address.
	        	if (_ci!=null){
		        	if(_ci.getContactEmail()!= null && _ci.getContactEmail().length() >0)
		        	{
		        		add(menuSendEmail);
		        		menuSendEmail.addActionListener(new ActionListener(){
		       	        	@Override
		       				public void actionPerformed(ActionEvent e) {
		       	        	EmailSender sender = new EmailSender();
		           	 		sender.displayMail(_ci.getContactEmail(), Versions.mac);
		       	        	}
		   				});
		            	
		        	}
	        	}
	        	//Add conference item
	        	PhoneNumber number = _ci.getFirstAvailablePhone();
	        	// The conference item requires a non-empty first available number and conference
	        	// licensing for the local user, not for the contact.
	        	if(number!=null && number.getDisplayNumber().length() >0 ){
		        	if(Controller.getInstance().getLicensingManager().getUserLicenseInfo(
							(int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isConferenceEnabled()){
		            	add(menuConference);
		            	// Errors from starting the ad hoc conference are logged, and the menu
		            	// shows nothing to the user.
		            	menuConference.addActionListener(new ActionListener(){
		            		@Override
							public void actionPerformed(ActionEvent e) {
							try{
		                		Controller.getInstance().getConferenceManagerNew().startAdhocConferenceWith(_ci);
		                		
		                		}
		                		catch(Exception e1){
		                			
		                			Controller.getInstance().getLogger().LogException(e1);
		                		}
		                	}
		               });
		            	 	
		        	}
	        	}

	        // Extension dialing prefixes the stored number with "U" and passes false as the second
	        // argument, while the other phone items pass the raw number and true.
	        _extention.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent evt) {
	                // The name check guards against hidden items with an empty number being
	                // activated.
	                if (_extention.getName() != null && _extention.getName().length() > 0 )
	                        Controller.getInstance().getCallManager().makeCall("U"+_extention.getName(), false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
	            }
	        });
	        
	        
	        _mobile.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent evt) {
	                if (_mobile.getName() != null && _mobile.getName().length() > 0 )
	                    Controller.getInstance().getCallManager().makeCall(_mobile.getName(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
	            }
	        });
	        
	        _assistant.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent evt) {
	                if (_assistant.getName() != null && _assistant.getName().length() > 0 )
	                    Controller.getInstance().getCallManager().makeCall(_assistant.getName(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
	            }
	        });
	        
	        _home1.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent evt) {
	                if (_home1.getName() != null && _home1.getName().length() > 0 )
	                    Controller.getInstance().getCallManager().makeCall(_home1.getName(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
	            }
	        });
	        _home2.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent evt) {
	                if (_home2.getName() != null && _home2.getName().length() > 0 )
	                    Controller.getInstance().getCallManager().makeCall(_home2.getName(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
	            }
	        });
	        
	        _business1.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent evt) {
	                if (_business1.getName() != null && _business1.getName().length() > 0 )
	                    Controller.getInstance().getCallManager().makeCall(_business1.getName(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
	            }
	        });
	        _business2.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent evt) {
	                if (_business2.getName() != null && _business2.getName().length() > 0 )
	                    Controller.getInstance().getCallManager().makeCall(_business2.getName(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
	            }
	        });
	        
	        // The voicemail target is the contact's entry ID parsed as a user ID, which is the
	        // same parse the enable check used.
	        _tovm.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent e) {
	                int userid = Integer.parseInt(_ci.getEntryID());
	                Controller.getInstance().getCallManager().sendCallToVM(userid);
	            }
	        });
	        
            _pickup.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent evt) {
                	// The user is looked up again at click time, so the pickup goes to whatever
                	// user the entry ID maps to at that moment.
                	UserItem user = Controller.getInstance().getUserManager().getUser(Integer.parseInt(_ci.getEntryID()));
                    Controller.getInstance().getCallManager().pickupCall(user);
                }
            });
            _transfer.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent evt) {
					// The call in state 2 is fetched again at click time; if it has ended, or the
					// contact has no first available number with a pure form, nothing happens.
					CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
					if (entry != null){
						if (_ci != null && _ci.getFirstAvailablePhone() != null && _ci.getFirstAvailablePhone().getPureNumber().length() > 0)
						{
							// The label decides the mode flag: transfer mode 0 gives the
							// consultation label, which sends flag 1, and any other mode gives the
							// blind label, which sends flag 0.
							if(_transfer.getText().equals(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"))){
							    Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), _ci.getFirstAvailablePhone().getPureNumber(), 1, true, Application.getInstance().getMainWindow());
							}
							else {
							    Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), _ci.getFirstAvailablePhone().getPureNumber(), 0, true, Application.getInstance().getMainWindow());
							}
						}
					}
                }
            });
            
            _message.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent evt) {
                    // This repeats the menu's own conditions, opening a message session only for
                    // internal contacts or contacts with an XMPP ID.
                    if ((_ci != null) && (_ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL 
                    		|| _ci.getXMPPID().length() >0) )
                        Application.getInstance().getMainWindow().addMessageSession(_ci);
                }
            });
	        
	        _remove.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent e) {
	            	// Removal runs on its own thread, so the favorite manager's work does not hold
	            	// up the Swing event thread while the menu closes.
	            	new Thread(){
	            	@Override
	            	public void run()
	            	{
	                // The outer instance is referenced explicitly because the anonymous Thread
	                // sits inside an anonymous listener.
	                Controller.getInstance().getFavoriteManager().removeFavoriteItem(FavoriteItemMenu.this.itemNode.getItem());
	            	}
	            	}.start();
	            }
	        });
	        
	        _selectPhoneNum.addActionListener(new ActionListener(){
	            @Override
				public void actionPerformed(ActionEvent e) {
	            	PhoneSelectDialog  dlg = new  PhoneSelectDialog(FavoriteItemMenu.this.itemNode);
	            	dlg.setVisible(true);
	            }
	        });
	        
	        _subscribe.addActionListener(new ActionListener(){
	            @Override
	            public void actionPerformed(ActionEvent e) {
	            	// The branch follows the label set at construction; subscribing refuses a
	            	// contact already in the subscribe list and shows a duplicate error instead.
	            	if(_subscribe.getText().equals(Controller.getInstance().getDictionary().getPhrase("subcribe"))){
	            		if(Controller.getInstance().getXmppManager().inMySubcribeList(_ci))
		                {
	            			JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), 
	            					Controller.getInstance().getDictionary().getPhrase("duplicate_xmpp_id"), 
	            			Controller.getInstance().getDictionary().getPhrase("generic_error"),
	            			JOptionPane.ERROR_MESSAGE);
	            			return;
		                }
	            		try {
							Controller.getInstance().getXmppManager().subcribeContact(_ci);
						} catch (Exception e1) {
							JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
									Controller.getInstance().getDictionary().getPhrase("failed_subscribe"), 
									Controller.getInstance().getDictionary().getPhrase("generic_error"),
				                	JOptionPane.ERROR_MESSAGE);
							e1.printStackTrace();
						}
	            	}else{
	            		try {
							Controller.getInstance().getXmppManager().unsubcribeContact(_ci);
						} catch (Exception e1) {
							JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
									e1.toString(), "Error",
									JOptionPane.ERROR_MESSAGE);
							e1.printStackTrace();
						}
	            	}
	            }
	        });

	        _notify.addActionListener( new ActionListener(){
	        	@Override
			    public void actionPerformed(ActionEvent e) {
	                // The action toggles by checking list membership at click time, not the check
	                // box state, so the list stays the single source of truth.
	                UserItem ui = Controller.getInstance().getUserManager().getUser(
	                		Integer.parseInt(_ci.getEntryID()));
	                if(Controller.getInstance().getUserManager().getAvailablityNotificationList().
	                		contains(_ci.getEntryID())){
	                	Controller.getInstance().getUserManager().removeUserCallAvailibilityNotification(ui);
	                }
	                else{
	                	Controller.getInstance().getUserManager().addUserCallAvailibilityNotification(ui);
	                		}
	                }
	        });
	        // A negative index skips the switch, and any index above 6 matches no case, so no item
	        // is ticked.
	        if(phoneIndex >= 0)
			         		
	        	switch(phoneIndex){
	        	case 0: _extention.setSelected(true); break;
	        	case 1: _business1.setSelected(true); break;
	        	case 2: _business2.setSelected(true); break;
	        	case 3: _home1.setSelected(true); break;
	        	case 4: _home2.setSelected(true); break;
	        	case 5: _mobile.setSelected(true); break;
	        	case 6: _assistant.setSelected(true); break;
	        	}
	        // The parent is cast to FavGroupNode, so an item node under any other parent type
	        // throws ClassCastException here.
	        FavGroupNode pn = (FavGroupNode)itemNode.getParent();
	        // The recent contacts group is recognised by comparing its name with the localized
	        // phrase; its entries cannot be removed or given a preferred number.
	        if(pn != null && pn.getItem() != null && pn.getItem().getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts"))){
				_remove.setVisible(false);
				_selectPhoneNum.setVisible(false);
			}
	    }

}
