package evralio.vsl.ui.myportal.conference.menu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.dialog.ParticipantInfoDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class is the popup menu to appear when an invitee is right clicked.
 */
public class ParticipantMenu extends JPopupMenu implements ActionListener {

	private ConferenceModel _confModel;
	private ConferenceParticipantModel _partModel;	
	private JMenu _disconnect = null;
	private JMenuItem _disconnectOnly = null;
	private JMenuItem _disconnectRemove = null;
	private JMenuItem _reconnect=null;
	private JMenuItem _bypass = null;
	private JMenuItem _remove = null;
	private JMenuItem _properties = null;	

	private boolean saveNow;
		
	/**
	 * saveNow is passed through unchanged to every removeParticipant call this menu makes.
	 */
	public ParticipantMenu(ConferenceModel confModel, ConferenceParticipantModel partModel, boolean saveNow) {
		_confModel = confModel;
		_partModel = partModel;

		this.saveNow = saveNow;
		
		_disconnect = new JMenu( Controller.getInstance().getDictionary().getPhrase("conference_active_disconnect") );
		_disconnectOnly = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("conference_active_disconnect_only") );
		_disconnectRemove = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("conference_active_disconnect_remove") );
		_reconnect = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("conference_active_reconnect") );
		_bypass = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("conference_active_bypass") );
		_remove = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("generic_remove") );
		_properties = new JMenuItem( Controller.getInstance().getDictionary().getPhrase("conference_active_properties") );

		_disconnect.add(_disconnectOnly);
		_disconnect.add(_disconnectRemove);		
			
		add(_disconnect);
		add(_reconnect);
		add(_bypass);		
		add(_remove);
		add(_properties);

		_remove.addActionListener(this);
		_properties.addActionListener(this);		
		_disconnectOnly.addActionListener(this);		
		_disconnectRemove.addActionListener(this);		
		_reconnect.addActionListener(this);
		_bypass.addActionListener(this);

		// These three start disabled and are enabled only by setState. Remove and Properties start
		// enabled, Swing's default.
		_bypass.setEnabled(false);
		_disconnect.setEnabled(false);
		_reconnect.setEnabled(false);
		
		// updateView repeats this call, because the enabled items depend on live status, room
		// status and participant count.
		setState();
		
	}

	/**
	 * This method is used to update the view when the items are right clicked. Depending on the 
	 * participant status and the local user's role, menu items are enabled/disabled.
	 */
	public void updateView() {
		// dependent on the status enable and disable options
		setState();		
	}


	/**
	 * Steps run in order and later ones override earlier ones. For the owner or controller,
	 * Properties is re-enabled below even without a contact item, and the single-participant check
	 * runs last.
	 */
	private void setState() {

		// no contact details to show
		if ( _partModel.getContactItem() == null ) {
			_properties.setEnabled(false);
		}
		// the conference owner or controller gets the options that fit the participant status
		UserItem lui = Controller.getInstance().getUserManager().getLocalUser();
		// Compares by reference, so the local user matches only when the same UserItem instance is
		// stored as owner or controller.
		if ((_confModel.getOwner() == lui) || (_confModel.getControllerUser() == lui)){  //local user is conf owner or controller
			// Statuses 0 and 6 enable Remove and set Reconnect from the room status. Status 3
			// disables Reconnect and Remove. Status 1 disables Reconnect. Statuses outside 0 to 8
			// change neither item.
			switch ( _partModel.getStatus()  ) {
				case 0:
				case 6: {
					_remove.setEnabled(true);
					if (_confModel.getRoomStatus() == 0)
						_reconnect.setEnabled(false);
					else
						_reconnect.setEnabled(true);						
	
					break;
				}
				case 1: 
				case 2:
				case 4:		
				case 5:						
				case 7: 
				case 8: {
					if(_partModel.getStatus() == 1)
						_reconnect.setEnabled(false);
					_remove.setEnabled(true);
					break;
				}
				case 3:  {
					_reconnect.setEnabled(false);
					_remove.setEnabled(false);
					break;
				}
			}

			// The disconnect submenu is offered only for statuses 1, 2, 3 and 4. Bypass is offered
			// only for status 4.
			if ( (_partModel.getStatus() == 1) || 
				  (_partModel.getStatus() == 2) || 
				  (_partModel.getStatus() == 4) || 
				  (_partModel.getStatus() == 3) ) {
					
				_disconnect.setEnabled(true);	
			} else {
				_disconnect.setEnabled(false);
			}

			if ( (_partModel.getStatus() == 4) ) {
				_bypass.setEnabled(true);	
			} else {
				_bypass.setEnabled(false);
			}
			//for permanent conferences
			if (_confModel.isPermanentConf())
				_reconnect.setEnabled(false);
			_properties.setEnabled(true);
		} else { // local user is an invitee
			ContactItem ci = _partModel.getContactItem();
			// An invitee may remove or inspect only their own entry. That entry has contact source
			// 0 and an entry ID equal to the local user ID as a decimal string, e.g. user ID 42
			// matches "42".
			if(ci != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && ci.getEntryID().equals(Long.toString(lui.getUserID()))) {
				_disconnect.setEnabled(false);
				_reconnect.setEnabled(false);
				_bypass.setEnabled(false);
				_remove.setEnabled(true);
				_properties.setEnabled(true);
			} else {
				_disconnect.setEnabled(false);
				_reconnect.setEnabled(false);
				_bypass.setEnabled(false);
				_remove.setEnabled(false);
				_properties.setEnabled(false);
			}
		}
		
		// the last participant cannot be removed
			if (_confModel.getParticipants().size() == 1)
				_remove.setEnabled(false);
			
		
	}

    public void actionPerformed(ActionEvent evt) {

		// remove was selected
		if ( evt.getSource() == _remove ) {
			// Remove and "disconnect and remove" perform the same call.
			Controller.getInstance().getConferenceManagerNew().removeParticipant(_confModel,_partModel, saveNow );
		}
		// properties was selected
		else if ( evt.getSource() == _properties ) {
			ParticipantInfoDialog pdlg = new ParticipantInfoDialog( ConferenceWindow.getInstance(), _confModel, _partModel);
			pdlg.setModal(true);
			pdlg.setVisible(true);
		}
		else if ( evt.getSource() == _disconnectOnly ) {
			Controller.getInstance().getConferenceManagerNew().disConnectParticipant(_confModel,_partModel);			
		}
		else if ( evt.getSource() == _reconnect ) {
			Controller.getInstance().getConferenceManagerNew().reconnectParticipant(_confModel,_partModel);			
		}		
		else if ( evt.getSource() == _disconnectRemove ) {
			Controller.getInstance().getConferenceManagerNew().removeParticipant(_confModel,_partModel, saveNow );			
		}
		else if ( evt.getSource() == _bypass ) {
			Controller.getInstance().getConferenceManagerNew().bypassParticipant(_confModel,_partModel);			
		}
			
    }
	
}
