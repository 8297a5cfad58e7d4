/*
 * Builds the menu bar of the conference window and turns menu clicks into calls on the
 * controller's conference and collaboration managers. The constructor creates every menu from
 * dictionary phrases, registers the bar as a collaboration listener and as the action listener of
 * each item, then calls setState. setState and the collaboration callbacks share the enabled,
 * visible and label state of the items: setState decides from the current model and the local
 * user's role, and the callbacks change it as sessions start and stop. actionPerformed reads the
 * item labels set by those callbacks to choose between starting and joining, or stopping and
 * leaving, a collaboration.
 */
package evralio.vsl.ui.myportal.conference.menu;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.collaboration.CollaborationEventListener;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.conference.dialog.ConferenceInvitationDialog;
import evralio.vsl.ui.myportal.conference.dialog.ExtendTimeDialog;
import evralio.vsl.ui.myportal.conference.dialog.ParticipantAddDialog;
import evralio.vsl.ui.myportal.conference.dialog.StopConferenceDialog;
import evralio.vsl.ui.myportal.conference.simple.ConferenceSetupWindow;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Each item is matched in actionPerformed by reference, so every item that raises actions must be
 * kept in its own field.
 */
public class ConferenceWindowMenuBar extends JMenuBar implements ActionListener, CollaborationEventListener {

    private JMenu _menuFile = null;
    private JMenuItem _mitemFileSave = null;
    private JMenuItem _mitemFileClose = null;

    private JMenu _menuParticipants = null;
    private JMenuItem _mitemParticipansAdd = null;

    private JMenu _menuRoom = null;
    private JMenuItem _mitemRoomStart = null;
    private JMenuItem _mitemRoomStop = null;
    private JMenuItem _mitemRoomProperties = null;
    private JMenuItem _mitemSendInvitations = null;
    private JMenu _menuExtend = null;
    private JMenuItem _mitemExtend10 = null;
    private JMenuItem _mitemExtend20 = null;
    private JMenuItem _mitemExtend30 = null;
    private JMenuItem _mitemExtend60 = null;
    private JMenuItem _mitemExtendMore = null;
    private JMenuItem _itemRecord; 
    ////collaboration
    private JMenu  menuCollaboration;
    private JMenuItem menuStartCollaboration;
    private JMenuItem menuStopCollaboration;

    /**
     * The conference shown by the window; setModel replaces it, and setState and every action read
     * it at the time they run.
     */
    private ConferenceModel _model = null;

    /**
     * Creates the menu bar for the given conference.
     */

    public ConferenceWindowMenuBar(ConferenceModel model) {
        _model = model;

        // File menu and items
        _menuFile = new JMenu(Controller.getInstance().getDictionary().getPhrase("conference_menu_file"));
        _mitemFileSave = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_save"));
        _mitemFileClose = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_close"));

        // Participants menu and items 
        _menuParticipants = new JMenu(Controller.getInstance().getDictionary()
                .getPhrase("conference_room_edit_participant")); //$NON-NLS-1$
        _mitemParticipansAdd = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "conference_menu_participants_add")); //$NON-NLS-1$

        // Conference Room menu and items
        _menuRoom = new JMenu(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_room"));
        _mitemRoomStart = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
        _mitemRoomStop = new JMenuItem(Controller.getInstance().getDictionary()
                .getPhrase("windows_traypop_voicemail_stop"));
        // For an ad hoc conference the properties item is labelled as a save-as action, because
        // the properties handler edits a copy of it rather than the live model.
        if (_model.isAdhoc()) {
            _mitemRoomProperties = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("save_as"));
        } else {
            _mitemRoomProperties = new JMenuItem(Controller.getInstance().getDictionary()
                    .getPhrase("conference_active_properties"));
        }

        _mitemSendInvitations = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "conference_infomation_send"));

        _menuExtend = new JMenu(Controller.getInstance().getDictionary().getPhrase(
                "conference_menu_conference_extend"));

        _mitemExtend10 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "conference_menu_conference_extend_minutes", "10"));
        _mitemExtend20 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "conference_menu_conference_extend_minutes", "20"));
        _mitemExtend30 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "conference_menu_conference_extend_minutes", "30"));
        _mitemExtend60 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "conference_menu_conference_extend_hour", "1"));
        _mitemExtendMore = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
                "conference_menu_conference_extend_more"));
    
        _itemRecord=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
        //////////////////////////////
        //Collaboration menu items///
        //////////////////////////////
        menuCollaboration=new JMenu(Controller.getInstance().getDictionary().getPhrase("collaboration"));
        // The collaboration menu is hidden for conference type 4 and otherwise follows
        // collaboration availability; collaborationStatusChanged applies the same rule later.
        if (model.getConferenceType() == 4) {
			menuCollaboration.setVisible(false);
		}else{
			menuCollaboration.setVisible(Controller.getInstance().getCollaborationManager().isCollaborationAvailable());
		}
        menuStartCollaboration=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
        menuStopCollaboration=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("stop_collaboration"));
        menuCollaboration.add(menuStartCollaboration);
        menuCollaboration.add(menuStopCollaboration);
        // Stop starts disabled because no session exists yet; the session callbacks and the
        // collaboration handlers switch it on.
        menuStopCollaboration.setEnabled(false);
        if(Controller.systemType==9){
        	menuStopCollaboration.setVisible(false);
        }
        
        // Extend
        _menuExtend.add(_mitemExtend10);
        _menuExtend.add(_mitemExtend20);
        _menuExtend.add(_mitemExtend30);
        _menuExtend.add(_mitemExtend60);
        _menuExtend.addSeparator();
        _menuExtend.add(_mitemExtendMore);

        // Add File menu to the main menu
        this.add(_menuFile);

        // Add File menu items
        _menuFile.add(_mitemFileSave);
        _menuFile.add(_mitemFileClose);

        // Add Participans menu to the main menu
        this.add(_menuParticipants);

        // Add Participans menu items
        _menuParticipants.add(_mitemParticipansAdd);

        // Add Conference menu to the main menu
        this.add(_menuRoom);
        
        //add collaboration menu
        this.add(menuCollaboration);
        // Registering here means the session callbacks can fire on this bar before the constructor
        // finishes, so they only touch collaboration items that already exist at this point.
        Controller.getInstance().getCollaborationManager().addCollaborationListener(this);

        // Add Conference menu items
        _menuRoom.add(_mitemRoomStart);
        _menuRoom.add(_mitemRoomStop);
        _menuRoom.addSeparator();
        _menuRoom.add(_menuExtend);
        _menuRoom.addSeparator();
        _menuRoom.add(_mitemRoomProperties);
        _menuRoom.add(_mitemSendInvitations);
        _menuRoom.addSeparator();
        _menuRoom.add(_itemRecord);

        // Register the actionlistener for all menu items
        _mitemFileSave.addActionListener(this);
        _mitemFileClose.addActionListener(this);

        // Register the actionlistener for all menu items
        _mitemRoomProperties.addActionListener(this);
        _mitemSendInvitations.addActionListener(this);
        _mitemRoomStart.addActionListener(this);
        _mitemRoomStop.addActionListener(this);

        // Register the actionlistener for all menu items
        _mitemParticipansAdd.addActionListener(this);

        // Register the actionlistener for all menu items
        _mitemExtend10.addActionListener(this);
        _mitemExtend20.addActionListener(this);
        _mitemExtend30.addActionListener(this);
        _mitemExtend60.addActionListener(this);
        _mitemExtendMore.addActionListener(this);
        _itemRecord.addActionListener(this);
        menuStartCollaboration.addActionListener(this);
        menuStopCollaboration.addActionListener(this);
        // setState must come last, because it reads and changes items created and added above.
        setState();
    }

    /**
     * Event handler
     * 
     * @param evt
     */
    public void actionPerformed(ActionEvent evt) {
        // Any exception thrown while handling a click is caught at the end of this method and
        // logged, so a failing action leaves the menu bar in use.
        try {
            if (evt.getSource() == _mitemFileSave) {
            	// The window is taken off always-on-top while the modal setup dialog is open, so
            	// the dialog is not hidden behind it, and is put back once the dialog closes.
            	ConferenceWindow.getInstance().setAlwaysOnTop(false);
                // This is a copy of _model, so the type change below does not affect the model
                // this window shows.
                ConferenceModel newModel = _model.clone();
                if (_model.isAdhoc()) {
                    newModel.setConferenceType(0);
                    newModel.setLang(Controller.getInstance().getDictionary().getCurrentLanguage());
                }
                // On every path the copy is set to type 0; the ad hoc branch only adds the current
                // dictionary language.
                newModel.setConferenceType(0);
                ConferenceSetupWindow ce = new ConferenceSetupWindow(ConferenceWindow.getInstance(), newModel);
                ce.setModal(true);
                ce.setVisible(true);
                ConferenceWindow.getInstance().setAlwaysOnTop(true);
            } else if (evt.getSource() == _mitemFileClose) {
                ConferenceWindow.getInstance().setVisible(false);
            } else if (evt.getSource() == _mitemRoomProperties) {
            	ConferenceWindow.getInstance().setAlwaysOnTop(false);
                // A scheduled conference is edited in place, while an ad hoc one is edited as a
                // type 0 copy. Changes to a scheduled conference therefore reach the shown model
                // directly.
                ConferenceModel newModel = _model;
                if (_model.isAdhoc()) {
                    newModel = _model.clone();
                    newModel.setConferenceType(0);
                }
                ConferenceSetupWindow ce = new ConferenceSetupWindow(ConferenceWindow.getInstance(), newModel);
                ce.setModal(true);
                ce.setVisible(true);
                ConferenceWindow.getInstance().setAlwaysOnTop(true);
            } else if (evt.getSource() == _mitemSendInvitations) {
                if (_model != null) {
                	
                	// The coordinator's e-mail is taken first. For an internal contact, a
                	// non-empty address on the matching user replaces it. The dialog opens only if
                	// one of the two is non-empty; otherwise a warning is shown.
                	String strMainEmail = "";
                	//firstly check email address of conference coordinator:
                	if(_model != null && _model.getController() != null && _model.getController().getEmail() != null && _model.getController().getEmail().length() > 0 ){
                		strMainEmail = _model.getController().getEmail();
                	}
                	//the other way is to get email according to the email from the userItem according to contactItem:
                	if (_model.getController() != null && _model.getController().getContactItem() != null && _model.getController().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL){
                		// The contact's entry ID is parsed as a user ID. A non-numeric ID throws
                		// NumberFormatException, which the outer catch logs, and then no dialog is
                		// shown.
                		UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(_model.getController().getContactItem().getEntryID()));
                		if(ui.getUserEmail() != null && ui.getUserEmail().length()>0){
                			strMainEmail = ui.getUserEmail();
                		}
                	}
                	if(strMainEmail != null && strMainEmail.length() > 0){
                        ConferenceInvitationDialog invitationDialog = new ConferenceInvitationDialog(ConferenceWindow
                                .getInstance(), _model);
                        invitationDialog.setVisible(true);
                	}else{
                		JOptionPane.showMessageDialog(
                				ConferenceWindow
                                .getInstance(), 
                                Controller.getInstance().getDictionary().getPhrase("warning_no_email"),
                                Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
    							JOptionPane.WARNING_MESSAGE);	                		
                	}

                }

            } else if (evt.getSource() == _mitemRoomStart) {
                // An ad hoc conference that already has a room ID above 0 is started; one still at
                // room ID 0 or below is created first through createAdhocConf.
                if (_model.isAdhoc()) {
                    if (_model.getRoomID() > 0) {
                        Controller.getInstance().getConferenceManagerNew().startConference(_model);
                    } else {
                        Controller.getInstance().getConferenceManagerNew().createAdhocConf(_model);
                    }
                } else {
                    Controller.getInstance().getConferenceManagerNew().startConference(_model);
                }
            } else if (evt.getSource() == _mitemRoomStop) {
                StopConferenceDialog stopDlg = new StopConferenceDialog(getParent(), _model);
                // The dialog returns the timeout the user picked. A negative value leaves the
                // conference running without calling the manager.
                int timeOut = stopDlg.getTimeout();
                if (timeOut >= 0) {
                    Controller.getInstance().getConferenceManagerNew().stopConference(_model, timeOut);
                }
            } else if (evt.getSource() == _mitemParticipansAdd) {
                // Same limit as setState uses to enable this item. The check runs again here
                // because participants may have joined since setState last ran.
                if (_model.getParticipants().size() < ConferenceManager.MAX_PERROOM_PARTICIPANTS) {
                    ParticipantAddDialog dlg = new ParticipantAddDialog(_model, ConferenceWindow.getInstance(), true);
                    dlg.setVisible(true);
                } else {
                    Window parent = null;
                    parent = GraphicsTools.getRootWindow(getParent());
                    JOptionPane
                            .showMessageDialog(
                                    parent,
                                    Controller.getInstance().getDictionary().getPhrase(
                                            "conference_room_edit_participant_toomany",
                                            "" + ConferenceManager.MAX_PERROOM_PARTICIPANTS),
                                    Controller.getInstance().getDictionary().getPhrase("conference_error"),
                                    JOptionPane.ERROR_MESSAGE);
                }
            } else if (evt.getSource() == _mitemExtend10) {
                // Extension is passed in seconds: 10 minutes times 60 gives 600, and the 20, 30
                // and 60 minute items give 1200, 1800 and 3600.
                Controller.getInstance().getConferenceManagerNew().extendConference(_model, 600);
            } else if (evt.getSource() == _mitemExtend20) {
                Controller.getInstance().getConferenceManagerNew().extendConference(_model, 1200);
            } else if (evt.getSource() == _mitemExtend30) {
                Controller.getInstance().getConferenceManagerNew().extendConference(_model, 1800);
            } else if (evt.getSource() == _mitemExtend60) {
                Controller.getInstance().getConferenceManagerNew().extendConference(_model, 3600);

            } else if (evt.getSource() == _mitemExtendMore) {
                // The dialog answers in minutes and the manager takes seconds. For example, 45
                // becomes 2700. The value is passed on without a range check.
                ExtendTimeDialog extDialog = new ExtendTimeDialog(ConferenceWindow.getInstance());
                int end = extDialog.getExtendedTime();
                Controller.getInstance().getConferenceManagerNew().extendConference(_model, end * 60);
            }else if(evt.getSource()==_itemRecord){
            	// One item toggles recording based on the model's current state; setState relabels
            	// it to match.
            	if (_model.isRecording())
            		Controller.getInstance().getConferenceManagerNew().stopRecordConference(_model);
            	else
            		Controller.getInstance().getConferenceManagerNew().startRecordConference(_model);
            }else if (evt.getSource() == menuStartCollaboration){
            	try {
                // The label tells whether this user starts or joins. sessionCreated and
                // sessionStatusChanged set it to the start phrase for the session owner and to the
                // join phrase otherwise, so the join path is the else branch below.
                if (menuStartCollaboration.getText().equals(Controller.getInstance().getDictionary().getPhrase(
                    "start_collaboration"))) {
    
                    // Room ID 0 means no room exists yet. The ad hoc conference is created without
                    // starting, and the model is flagged so the collaboration can follow once the
                    // room exists.
                    if (ConferenceWindow.getInstance().getModel().getRoomID() == 0) {
                        Controller.getInstance().getConferenceManagerNew().createAdhocConfNoStart(
                            ConferenceWindow.getInstance().getModel());
                        ConferenceWindow.getInstance().getModel().setOddAdhocCollBeforeHandProcess(true);
                    } else {
                        CollaborationSession session = Controller.getInstance().getCollaborationManager()
                                .getActiveSession(ConferenceWindow.getInstance().getModel());
    
                        // With auto collaboration, on system type 9 the client is always
                        // restarted. On other systems it is restarted only when there is no
                        // session or its client is not running. Either way the method returns
                        // before the manual start logic below.
                        if (ConferenceWindow.getInstance().getModel().isAutoCollaboration()) {
                            if (Controller.systemType == 9) {
                                Controller.getInstance().getCollaborationManager().getDownloader().startclientAgain();
                            } else {
                                if (session == null || !session.isClientRunning()) {
                                    Controller.getInstance().getLogger().LogStandard(getClass(), "startclientAgain",
                                            "auto start sfg, start download");
                                    Controller.getInstance().getCollaborationManager().getDownloader().startclientAgain();
                                    Controller.getInstance().getLogger().LogStandard(getClass(), "startclientAgain",
                                            "auto start sfg, start download done");
                                }
                            }
                            return;
                        }
    
                        // On system type 9 a session in status 1 or 2 only gets its client
                        // restarted; any other case starts a new collaboration for the room. Other
                        // systems do nothing for status 1 or 2 and start a collaboration
                        // otherwise.
                        if (Controller.systemType == 9) {
                            if (session != null
                                    && (session.getStatus() == 2 || session.getStatus() == 1)) {
                                Controller.getInstance().getLogger().LogStandard(getClass(), "startclientAgain",
                                        "auto start sfg, start download");
                                Controller.getInstance().getCollaborationManager().getDownloader().startclientAgain();
                                Controller.getInstance().getLogger().LogStandard(getClass(), "startclientAgain",
                                        "auto start sfg, start download done");
                            } else {
                                Controller.getInstance().getLogger().LogStandard(getClass(), "startclientAgain",
                                        "before start collaboration");
                                Controller.getInstance().getCollaborationManager().startCollaboration(
                                        ConferenceWindow.getInstance().getModel().getRoomID());
                                Controller.getInstance().getLogger().LogStandard(getClass(), "startclientAgain",
                                        "after start collaboration");
                            }
                        } else {
                            if (session != null
                                    && (session.getStatus() == 2 || session.getStatus() == 1)) {
                                // session already active, nothing to start
                            } else {
                                Controller.getInstance().getCollaborationManager().startCollaboration(
                                        ConferenceWindow.getInstance().getModel().getRoomID());
                            }
    
                        }
                    }
                } else {
                    // Joining someone else's session only starts the local client, and the items
                    // are flipped here without waiting for a callback.
                    Controller.getInstance().getCollaborationManager().getDownloader().startClient();
                    menuStartCollaboration.setEnabled(false);
                    menuStopCollaboration.setEnabled(true);
                }
            } catch (Exception ex) {
                // Failures here are logged by this inner handler, so the outer catch never sees
                // them.
                Controller.getInstance().getLogger().LogException(ex);
            }
            }else if (evt.getSource() == menuStopCollaboration){
            	try {
            	// With auto collaboration, stopping always means ending the download and the local
            	// client, whatever the item's label says. The method then returns.
            	if (ConferenceWindow.getInstance().getModel().isAutoCollaboration()) {
                    Controller.getInstance().getCollaborationManager().stopDownload();
    
                    Controller.getInstance().getCollaborationManager().getDownloader().stopClient();
                    menuStartCollaboration.setEnabled(true);
                    menuStopCollaboration.setEnabled(false);
                    return;
                }
    
                // Stop as owner ends the active session by its ID. Leave, the non-owner label,
                // only stops the local client. If there is no active session, getId fails and the
                // exception is printed by the catch below.
                if (menuStopCollaboration.getText().equals(Controller.getInstance().getDictionary().getPhrase(
                    "stop_collaboration"))) {
                    Controller.getInstance().getCollaborationManager().stopCollaboration(
                        Controller.getInstance().getCollaborationManager().getActiveSession(_model).getId());
                } else {
                    Controller.getInstance().getCollaborationManager().getDownloader().stopClient();
                    menuStartCollaboration.setEnabled(true);
                    menuStopCollaboration.setEnabled(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            	}
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            return;
        }
    }

    /**
     * Set enable/disable state for all menues/items
     */
    private void setState() {
        // The local user is compared by reference with the owner and the controller user, so
        // controls are enabled only when one of them is the same UserItem object.
        UserItem lui = Controller.getInstance().getUserManager().getLocalUser();

        if (_model.getOwner() == lui || _model.getControllerUser() == lui) {
            // Statuses 0, 1 and 4 allow only Start; 2 and 3 allow Stop, Extend and Record. Any
            // other status leaves these four items as they were.
            switch (_model.getRoomStatus()) {
            case 0:
            case 1:
            case 4:
                _mitemRoomStart.setEnabled(true);
                _mitemRoomStop.setEnabled(false);
                _menuExtend.setEnabled(false);
                _itemRecord.setEnabled(false);
                break;
            case 2:
            case 3:
                _mitemRoomStart.setEnabled(false);
                _mitemRoomStop.setEnabled(true);
                _menuExtend.setEnabled(true);
                _itemRecord.setEnabled(true);
                break;
            }
            // The record label follows the model, so after a toggle it shows the stop phrase while
            // recording and the start phrase otherwise.
            if(_model.isRecording()){
            	_itemRecord.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record_stop"));
            }else{
            	_itemRecord.setText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));            	
            }
            // Runs after the switch so that a permanent conference keeps Extend disabled even in
            // status 2 or 3.
            if (_model.isPermanentConf() == true) {
                _menuExtend.setEnabled(false);
            }
            if (_model.getParticipants().size() < ConferenceManager.MAX_PERROOM_PARTICIPANTS) {
                _mitemParticipansAdd.setEnabled(true);
            } else {
                _mitemParticipansAdd.setEnabled(false);
            }
            //check if record button enable.
            try{
            	// A system setting of "1" disables recording. If reading the setting throws, for
            	// example because it is missing, the stack trace is printed and Record keeps the
            	// state chosen above.
            	if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled").equals(
                "1"))
                    _itemRecord.setEnabled(false);
            }catch(Exception ex){
            	ex.printStackTrace();
            }
            //disable record if no login participants
            boolean hadLogin = false;
			// Record also needs at least one participant in status 3. Because these checks follow
			// the switch, they can only turn Record off, never on; with no participants the loop
			// is skipped and Record is disabled.
			for (int i = 0; i < _model.getParticipants().size(); i++)
				if (_model.getParticipants()
						.get(i).getStatus() == 3) {
					hadLogin = true;
					break;
				}
			if (!hadLogin)
				_itemRecord.setEnabled(false);
            // The collaboration menu is enabled here only when an active session exists; this
            // method never disables it.
            if(Controller.getInstance().getCollaborationManager()!= null){
            	if(Controller.getInstance().getCollaborationManager().getActiveSession(_model)!= null)
            		menuCollaboration.setEnabled(true);
            }
            _mitemFileSave.setEnabled(true);
            _menuParticipants.setEnabled(true);
            _menuRoom.setEnabled(true);
        } else {
            // Users who neither own nor control the conference keep only Close under File, and the
            // participant and room menus are disabled.
            _menuFile.setEnabled(true);
            _mitemFileSave.setEnabled(false);
            _mitemFileClose.setEnabled(true);
            _menuParticipants.setEnabled(false);
            _mitemParticipansAdd.setEnabled(false);
            _menuRoom.setEnabled(false);
            _menuExtend.setEnabled(false);
        }
    }

    /**
     * Lets the owning window refresh the enabled states after the model has changed outside this
     * bar.
     */
    public void updateView() {
        setState();
    }

    /**
     * The new model's conference type is not rechecked here, so the collaboration menu's
     * visibility stays as the last constructor or collaborationStatusChanged call set it; only its
     * enabled state is reset before setState.
     */
    public void setModel(ConferenceModel model) {
        _model = model;
        menuCollaboration.setEnabled(true);
		
        updateView();
    }

	@Override
	public void sessionCreated(CollaborationSession session) {
		// The labels set here are what actionPerformed compares against. The owner gets start and
		// stop; everyone else gets join and leave.
		if(session.getOwner()==Controller.getInstance().getUserManager().getLocalUser()){
			menuStartCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
			menuStopCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("stop_collaboration"));
		}else{
			menuStartCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("join_collaboration"));
			menuStopCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("leave_collaboration"));
		}
	}

	@Override
	public void sessionDestoryed(CollaborationSession session) {
		// Once a session ends, the items return to their initial state: Start on, Stop off.
		menuStartCollaboration.setEnabled(true);
		menuStopCollaboration.setEnabled(false);		
	}

	@Override
	public void sessionStatusChanged(CollaborationSession session) {
		// In status 2 the owner's items flip to a running state. A non-owner's items are only
		// relabelled, so their enabled state stays whatever it was.
		if(session.getStatus()==2){
			menuCollaboration.setEnabled(true);
			if(session.getOwner()==Controller.getInstance().getUserManager().getLocalUser()){
				menuStartCollaboration.setEnabled(false);
				menuStopCollaboration.setEnabled(true);
				menuStartCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
			    menuStopCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("stop_collaboration"));
			}else{
				menuStartCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("join_collaboration"));
			    menuStopCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("leave_collaboration"));
			}
		} else if(session.getStatus()==1){
			// Status 1 enables Stop and disables Start for every user. As in status 2, the labels
			// follow ownership.
			menuCollaboration.setEnabled(true);
			menuStartCollaboration.setEnabled(false);
			menuStopCollaboration.setEnabled(true);
			
			if(session.getOwner()==Controller.getInstance().getUserManager().getLocalUser()){
				menuStartCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
			    menuStopCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("stop_collaboration"));
			}else{
				menuStartCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("join_collaboration"));
			    menuStopCollaboration.setText(Controller.getInstance().getDictionary().getPhrase("leave_collaboration"));
			}
				
		}else {
			// Any other status resets Start and Stop. The whole menu stays usable only for the
			// owner.
			if(session.getOwner()==Controller.getInstance().getUserManager().getLocalUser()){
				menuCollaboration.setEnabled(true);
			}else{
				menuCollaboration.setEnabled(false);
			}	
			menuStartCollaboration.setEnabled(true);
			menuStopCollaboration.setEnabled(false);
	    	
		}
		
	}

	@Override
	public void collaborationStatusChanged(boolean online) {
		// Applies the constructor's rule again: always hidden for type 4, otherwise shown exactly
		// when collaboration is available.
		if(_model.getConferenceType() == 4){
			menuCollaboration.setVisible(false);
		}else{
			menuCollaboration.setVisible(Controller.getInstance().getCollaborationManager().isCollaborationAvailable());
		}
	}

	/**
	 * Download events do not change the menu, so these three callbacks are empty.
	 */
	@Override
	public void collaborationClientDownloadStarted(CollaborationSession session) {
		
	}

	@Override
	public void collaborationClientDownloadProgress(CollaborationSession session, int sizeByte) {
		
	}

	@Override
	public void collaborationClientDownloadStopped(CollaborationSession session, int code) {
		
	}
}
