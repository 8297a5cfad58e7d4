/*
 * Builds the display data for a tray popup tied to one CallEntry and runs the actions behind its
 * buttons. The constructor lays out three tabs of buttons addressed by position: call control,
 * collaboration and email. It wires an inner ActionListener to each button, calls updateData and
 * then registers with the controller's timer. updateData derives priority, texts, icons and
 * enabled flags from the entry's call state and from the user, licensing and collaboration
 * managers, then flattens all buttons into tabButtons. Each timer tick, timmerFired refreshes only
 * the talk-time text; the button actions read the shared entry field, and dispose unregisters from
 * the timer.
 */
package evralio.vsl.ui.traypop.newmodels;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.ITimmerListener;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.tools.TalkTime;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.mainwindow.IContactSelected;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentTransferDirectory;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;
import evralio.vsl.ui.traypop.TraypopList;
import evralio.vsl.ui.traypop.model.CallTrayPopModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class NewCallTraypopModel extends NewTraypopModel implements ITimmerListener{
    /**
     * The call this popup shows. Every action and every refresh reads it, and updateData(Object)
     * can swap it for a new entry.
     */
    private CallEntry entry;
    /**
     * Icons are read from UIManager once, when the class is initialised, and every instance shares
     * them. UIManager.getIcon gives null for a key that is not in the defaults, so a missing skin
     * key leaves that icon null.
     */
    private static ImageIcon imgConference = (ImageIcon)UIManager.getIcon("Skin.NewTraypopConference");
    private static ImageIcon imgAddeditschedulecall=(ImageIcon)UIManager.getIcon("Skin.NewTraypopScheduledCallWhite");
    private static ImageIcon imgStartColloration=(ImageIcon)UIManager.getIcon("Skin.NewTraypopCollaboration");
    private static ImageIcon imgDisconnect_call=(ImageIcon) UIManager.getIcon("Skin.NewTraypopHangup");
    private static ImageIcon imgCall_forward = (ImageIcon) UIManager.getIcon("Skin.NewTraypopTransfer");
    private static ImageIcon imgTalking2 = (ImageIcon) UIManager.getIcon("Skin.NewTraypopAnswer");
    private static ImageIcon imgHold = (ImageIcon) UIManager.getIcon("Skin.NewTraypopHold");
    private static ImageIcon imgUnhold = (ImageIcon) UIManager.getIcon("Skin.NewTraypopUnhold");
    /**
     * The live-record icon is the only one scaled, to TraypopList.tabButtonSize, on the same
     * class-initialisation pass.
     */
    private static ImageIcon imgVMLive = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.VoiceMail.Live"), TraypopList.tabButtonSize);
    private static ImageIcon imgToVm = (ImageIcon) UIManager.getIcon("Skin.NewTraypopToVM");
    private static ImageIcon imgMakingCall = (ImageIcon) UIManager.getIcon("Skin.NewTraypopMakecall");
    private static ImageIcon imgStopRec = (ImageIcon) UIManager.getIcon("Skin.NewTraypopStopRecord");
    private static ImageIcon imgMsgOnline=(ImageIcon)UIManager.getIcon("Skin.NewTraypopChat");
    private static ImageIcon imgAnswerWithEmail=(ImageIcon)UIManager.getIcon("Skin.NewTraypopAnswerWithMessage");
    private static ImageIcon imgCallerNotice=(ImageIcon)UIManager.getIcon("Skin.CallerNotice");
    private static ImageIcon imgConnected = (ImageIcon)UIManager.getIcon("Skin.iconPhoneStateTalking");
    private static ImageIcon imgRinging = (ImageIcon)UIManager.getIcon("Skin.iconPhoneStateRingingTraypop");
    private static ImageIcon imgCalling = (ImageIcon)UIManager.getIcon("Skin.iconPhoneStateMakingCall");
    private static ImageIcon imgDisconnected = (ImageIcon)UIManager.getIcon("Skin.PhoneGrey");

    /**
     * One listener instance per button. The constructor creates them and binds them to buttons by
     * array index; dispose drops them.
     */
    private BtnAnswerHangupAction answerHangupAction;
    private BtnAnswerVideoAction answerVideoAction;
    private BtnTransferAction transferAction;
    private BtnHoldAction holdAction;

    private BtnRecordAction recordAction;
    private BtnScheduleCallAction scheduledCallAction;
    
    private BtnConferenceAction conferenceAction;
    private BtnCollaborationAction collaborationAction;
    private BtnChatAction chatAction;
    
    private BtnAnswerWithMessageAction answerWithMessageAction;
    private BtnCallerNoticeAction callerNoticeAction;
    

    /**
     * Builds every tab and button before the first updateData, because updateData writes into
     * fixed button positions and would fail on missing arrays.
     */
    public NewCallTraypopModel(TraypopList parent, CallEntry entry) {
		super(parent);
		this.entry = entry;
		mode= 1;

		answerHangupAction = new BtnAnswerHangupAction();
		answerVideoAction=new BtnAnswerVideoAction();
		transferAction = new BtnTransferAction();
		holdAction = new BtnHoldAction();

		recordAction=new BtnRecordAction();
		scheduledCallAction=new BtnScheduleCallAction();
		
		conferenceAction=new BtnConferenceAction();
		collaborationAction=new BtnCollaborationAction();
		chatAction=new BtnChatAction();
		
		answerWithMessageAction=new BtnAnswerWithMessageAction();
		callerNoticeAction=new BtnCallerNoticeAction();


		// Placeholder title icon; updateData replaces it with a state icon or the conference icon.
		imgTitle = (ImageIcon) UIManager.getIcon("Skin.disconnect_call");

		// The title chosen here by call direction is overwritten by updateData with the entry's
		// associated destination.
		if (entry.isOutboundCall()) {
			strTitle = Controller.getInstance().getDictionary().getPhrase(
					"windows_traypop_outboundCallFrom", "");
		} else {
			strTitle = Controller.getInstance().getDictionary().getPhrase(
					"windows_traypop_inboundCallFrom", "");
		}

		showMax = true;
		showClose = true;

		imgMain = (ImageIcon) UIManager.getIcon("defaultContact");
		
		smallColumns=2;

		// The text, action, icon and font arrays start empty. updateData, which runs at the end of
		// this constructor, replaces the text and font arrays.
		arrSmallText = new String[0];

		arrSmallTextAction=new ActionListener[0];
		arrSmallTextIcons=new ImageIcon[0];
		arrSmallTextFonts = new int[0];
		topColumnMax = 1;
		strTopMax = new String[]{};
		arrTopTextFonts = new int[0];
		arrTopTextAction=new ActionListener[0];
		arrTopTextIcons=new ImageIcon[0];

		strBottomMax = new String[]{
				
		};
		bottomColumnMax = 2;
		

		arrBottomTextAction=new ActionListener[0];
		arrBottomTextIcons=new ImageIcon[0];
		arrBottomTextFonts = new int[0];

		//Build the data model that will be used to render the tabs
		tabs = new TraypopTab[3];//buttons,collaboration,email
		tabs[0] = new TraypopTab();
		tabs[0].selected = true;
		tabs[0].strName = Controller.getInstance().getDictionary().getPhrase("call_control");
		// The call-control tab gets a sixth slot for video answer only when the system type is 9
		// and a SIP manager with a user agent exists. The same three-part check guards every later
		// access to buttons[5].
		if(Controller.systemType == 9 && Application.getInstance().getSIPManager() != null && Application.getInstance().getSIPManager().getSua() != null){
			tabs[0].buttons = new TraypopButton[6];

		}else{
			tabs[0].buttons = new TraypopButton[5];

		}
		// A new array holds only nulls, so each slot needs a TraypopButton before its name, icon
		// or callback can be set.
		for(int i = 0; i < tabs[0].buttons.length; i++){
			tabs[0].buttons[i] = new TraypopButton();
		}

		tabs[1]=new TraypopTab();
		tabs[1].selected=false;
		tabs[1].strName = Controller.getInstance().getDictionary().getPhrase("collaboration");
		// Collaboration tab order is conference, collaboration, chat. updateData and the callback
		// wiring below address these buttons by that index.
		tabs[1].buttons=new TraypopButton[3];
		for(int i = 0; i < tabs[1].buttons.length; i++){
			tabs[1].buttons[i] = new TraypopButton();
		}
		tabs[1].buttons[0].strName=Controller.getInstance().getDictionary().getPhrase("conference_menu_start");
		tabs[1].buttons[0].setIcon(imgConference);

		tabs[1].buttons[1].strName=Controller.getInstance().getDictionary().getPhrase("collaboration");
		tabs[1].buttons[1].setIcon(imgStartColloration);

		tabs[1].buttons[2].strName=Controller.getInstance().getDictionary().getPhrase("right_context_menu_message");
		tabs[1].buttons[2].setIcon(imgMsgOnline);
		
		
		tabs[2]=new TraypopTab();
		tabs[2].selected=false;
		tabs[2].strName = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
		// Email tab order is caller notice, then answer with message.
		tabs[2].buttons = new TraypopButton[2];
		for(int i = 0; i < tabs[2].buttons.length; i++){
			tabs[2].buttons[i] = new TraypopButton();
		}
		tabs[2].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("caller_notice");
		tabs[2].buttons[0].setIcon(imgCallerNotice);
		
		tabs[2].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("answer_with_message");
		tabs[2].buttons[1].setIcon(imgAnswerWithEmail);
		
		// set the call back actions
		tabs[0].buttons[0].callback = answerHangupAction;
		// Callbacks follow slot order: answer/hangup, transfer, hold, record, schedule. Moving a
		// button means changing this wiring and every index used in updateData together.
		tabs[0].buttons[1].callback = transferAction;
		tabs[0].buttons[2].callback = holdAction;

		tabs[0].buttons[3].callback=recordAction;
		tabs[0].buttons[4].callback=scheduledCallAction;
		if(Controller.systemType == 9 && Application.getInstance().getSIPManager() != null && Application.getInstance().getSIPManager().getSua() != null){
			tabs[0].buttons[5].callback=answerVideoAction;
		}

		tabs[1].buttons[0].callback=conferenceAction;
		tabs[1].buttons[1].callback=collaborationAction;
		tabs[1].buttons[2].callback=chatAction;

		tabs[2].buttons[0].callback=callerNoticeAction;
		tabs[2].buttons[1].callback=answerWithMessageAction;
		
		// updateData runs before the timer registration, so the arrays that timmerFired writes
		// into (arrSmallText and strBottomMax) already exist when the first tick arrives.
		updateData();
		Controller.getInstance().addTimmerListener(this);
	}

	/**
	 * Drops the listeners, images and every button, clearing each button's icon and callback
	 * first, and then the tabs array itself. It unregisters from the timer before handing on to
	 * the superclass dispose.
	 */
	public void dispose(){
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "dispose", "dispose called");
		answerHangupAction = null;
		answerVideoAction=null;
		transferAction = null;
		holdAction = null;

		recordAction = null;
		scheduledCallAction=null;
		
		conferenceAction=null;
		collaborationAction=null;
		chatAction=null;
		
		answerWithMessageAction=null;
		callerNoticeAction=null;
		
		imgTitle = null;
		imgMain = null;
		
		for(int i = 0; i < tabs.length; i++){
    		for(int j = 0; j < tabs[i].buttons.length; j++){
    			tabs[i].buttons[j].setIcon(null);
    			tabs[i].buttons[j].callback = null;
    			tabs[i].buttons[j] = null;
    		}
    		tabs[i].buttons = null;
    	}
		tabs = null;
		
		// After this line the controller stops calling timmerFired, which would otherwise keep
		// calling updateUI on a disposed model.
		Controller.getInstance().removeTimmerListener(this);
		super.dispose();
	}
	
	/**
	 * Returns the current call entry as a plain Object.
	 */
	public Object getEntry() {
		return this.entry;
	}


	/**
	 * Recomputes everything shown for the current entry. The call state sets the base layout, and
	 * later checks may override it in a fixed order: recording, voicemail, call-me mode, chat
	 * licensing, live-record setting, schedule eligibility, call-me again, conference licence,
	 * video slot. The order matters because a later block can undo an earlier one; for example,
	 * the second call-me block re-enables chat after the licensing check.
	 */
	public void updateData(){



		updateContactImage();

		// Priority comes only from the call state. State 3 gives 100; states 1, 2 and 9 give 500;
		// every other state gives 300.
		if (this.entry.getCallState() == 3) {
			this.priority = 100;
		} else if(this.entry.getCallState() == 2 ||
				this.entry.getCallState() == 9 ||
				this.entry.getCallState() == 1){
			this.priority = 500;
		}
		else{
			this.priority = 300;
		}
		this.strTitle = this.entry.getAssociatedDest();
		smallColumns=1;

		// Slot 0 holds the contact's company, slot 1 the talk time that timmerFired fills in, and
		// slot 2 a forwarded-from line. All start as empty strings, so the renderer never gets
		// nulls here.
		this.arrSmallText = new String[]{
				"",
				"",
				""
		};
		if(this.entry.getAssociatedContact() != null) {
			this.arrSmallText[0]=this.entry.getAssociatedContact().getContactCompany();
		}

		if(this.entry.getOriginalNumber() != null && this.entry.getOriginalNumber().getDisplayNumber() != null &&
				this.entry.getOriginalNumber().getDisplayNumber().trim().length() > 0) {
			this.arrSmallText[2]=Controller.getInstance().getDictionary().getPhrase("forwarded_from") + ":" + this.entry.getOriginalNumber().getDisplayNumber();
		}
		// This check runs after the original-number check. When both values are present, the
		// original-for text wins and replaces slot 2.
		if(this.entry.getOriginalFor() != null && this.entry.getOriginalFor().trim().length() > 0) {
			this.arrSmallText[2]=Controller.getInstance().getDictionary().getPhrase("forwarded_from") + ":" + this.entry.getOriginalFor();
		}

		arrSmallTextFonts = new int[]{
				TraypopList.smallviewFontSize,
				TraypopList.smallviewFontSize,
				TraypopList.smallviewFontSize
		};



		// The first top line is the call direction phrase, and the second is the company or an
		// empty string. The conference branch and call state 4 replace the first line later.
		this.strTopMax = new String[]{
				entry.isOutboundCall() ?	Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCall") :
					Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCall"),
					entry.getAssociatedContact() == null ? "" : entry.getAssociatedContact().getContactCompany()
		};
		topColumnMax = 1;

		arrTopTextFonts = new int[]{
				TraypopList.bigviewTopFont1,
				TraypopList.bigviewTopFont2
		};
		// The online text is only filled for an internal contact whose user is known. A user whose
		// online status is 0 shows the offline phrase; any other status shows online. Unknown
		// users and external contacts leave it empty.
		String strOnline="";
		if(this.entry.getAssociatedContact()!=null && this.entry.getAssociatedContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL){
			UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(this.entry.getAssociatedContact().getEntryID()));
			if(ui != null && ui.getUserOnlineStatus()==0){
				strOnline=Controller.getInstance().getDictionary().getPhrase("offline");
			}else if(ui != null){
				strOnline=Controller.getInstance().getDictionary().getPhrase("online");
			}
		}
		
		Date dtNow=new Date();
		if(entry.getConnectedDate()==null)
			this.strBottomMax = new String[]{
					"",
					strOnline
			};
		else{
			// Elapsed whole seconds since connect. For example, connected 90,500 ms ago gives 90,
			// which TalkTime formats; zero or negative seconds, or state 3, leave the slot empty.
			long seconds = ((dtNow.getTime()-entry.getConnectedDate().getTime())/1000);	
			
			if(seconds>0 && entry != null && this.entry.getCallState() != 3){
				TalkTime tt=new TalkTime(seconds);
				this.strBottomMax = new String[]{
						tt.toString(),
						strOnline
				};
			}
			else
				this.strBottomMax = new String[]{
						"",
						strOnline
				};
		}
		bottomColumnMax = 2;

		arrBottomTextFonts = new int[]{
				TraypopList.bigviewBottomFont,
				TraypopList.bigviewBottomFont
		};
		// Conference calls take their own path. Only answer/hangup stays enabled, and the method
		// returns before the collaboration, state switch, override and flattening steps run.
		if (entry.isConferenceCall()) {
			imgTitle = imgConference;
			if (entry.isOutboundCall()) {
				tabs[0].buttons[0].setIcon(imgDisconnect_call);
				tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
				this.strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
				this.strTopMax[0] = this.strTitle;
			} else {
				// For an inbound conference, states 2 and 9 show hangup and any other state shows
				// answer. Outbound conferences always show hangup.
				if (this.entry.getCallState() == 2 || this.entry.getCallState() == 9){
					tabs[0].buttons[0].setIcon(imgDisconnect_call);
					tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
				} else {
					tabs[0].buttons[0].setIcon(imgTalking2);
					tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer");
				}
				this.strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
				this.strTopMax[0] = this.strTitle;
			}
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgHold);
			tabs[0].buttons[3].setIcon(imgVMLive);
			this.strTitle = Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar");
			// When a conference is active, the entry's contact becomes its owner's internal
			// contact. The owner's user ID is used as the internal entry ID, and setContact then
			// rebuilds the title and top lines from that contact.
			if (Controller.getInstance().getConferenceManagerNew().getActiveConference() != null){
				int id = (int) Controller.getInstance().getConferenceManagerNew().getActiveConference().getOwner().getUserID();
				ContactItem ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Integer.toString(id));
				entry.setAssociatedContact(ci);
				setContact(ci); 
			}

			tabs[0].buttons[0].disabled = false;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;
			tabs[0].buttons[4].disabled = true;

			tabs[1].buttons[0].disabled = true;
			tabs[1].buttons[1].disabled = true;
			tabs[1].buttons[2].disabled = true;
			tabs[2].buttons[0].disabled = true;
			tabs[2].buttons[1].disabled = true;
			// This path refreshes the view itself, because it returns before reaching the end of
			// the method.
			updateUI();
			return;
		}
		// The collaboration button offers start when the entry has no session. For system type 9
		// with a session, it is enabled only while the session status is 2. Otherwise it shows
		// stop and is enabled only for the session's owner. If collaboration is unavailable, the
		// button is disabled.
		if(Controller.getInstance().getCollaborationManager().isCollaborationAvailable()){
			if(Controller.getInstance().getCollaborationManager().getActiveSession(entry) == null){
				if(imgStartColloration!=null)
					tabs[1].buttons[1].setIcon(imgStartColloration);
				tabs[1].buttons[1].strName=Controller.getInstance().getDictionary().getPhrase("start_collaboration");
				tabs[1].buttons[1].disabled = false;
			}else{
				if (Controller.systemType == 9) {
					CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(entry);
					if (session.getStatus() == 2) {
						tabs[1].buttons[1].disabled = false;
					}else{
						tabs[1].buttons[1].disabled = true;
					}
				}else{
					tabs[1].buttons[1].setIcon(((ImageIcon)UIManager.getIcon("Skin.stopColloration")));
					tabs[1].buttons[1].strName=Controller.getInstance().getDictionary().getPhrase("stop_collaboration");
					CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(entry);
					// The owner is compared with == against the local user object, so the button
					// is enabled only when the manager returns that same instance.
					if(session.getOwner() == Controller.getInstance().getUserManager().getLocalUser()){
						tabs[1].buttons[1].disabled = false;
					}else{
						tabs[1].buttons[1].disabled = true;
					}
				}
			}
		}
		else{
			tabs[1].buttons[1].disabled =true;
		}
		// Call-me mode is on when the local user has a non-empty ONS canonical number, or when the
		// active device string differs from the extension's canonical number. It changes the
		// ringing label and disables transfer, hold and record further down.
		boolean callMeStatus = false;
		if( (Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0) ||
				!(Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals( Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()) ) ){
			callMeStatus = true;
		}
		// The base layout per call state sets the title icon and the names, icons and enabled
		// flags of the call-control buttons, plus the conference button in most states. A state
		// with no case keeps whatever the previous call left on the buttons.
		switch (this.entry.getCallState()) {
		case 1:
		case 5:
			imgTitle = imgRinging;

			// The ringing label must match BtnAnswerHangupAction. An inbound call outside call-me
			// mode answers; an outbound call or call-me mode hangs up.
			if(!entry.isOutboundCall() && !callMeStatus){
				tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer");
				tabs[0].buttons[0].setIcon(imgTalking2);
			}else{
				tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
				tabs[0].buttons[0].setIcon(imgDisconnect_call);
			}

			// While ringing, slot 1 becomes redirect with the to-voicemail icon. BtnTransferAction
			// redirects to voicemail in states 1 and 5, and it is enabled only for inbound calls.
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_redirect");
			tabs[0].buttons[1].setIcon(imgToVm);
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
			tabs[0].buttons[2].setIcon(imgHold);
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[3].setIcon(imgVMLive);
			tabs[0].buttons[4].strName=Controller.getInstance().getDictionary().getPhrase("schedule_outbound_call");
			tabs[0].buttons[4].setIcon(imgAddeditschedulecall);

			tabs[0].buttons[0].disabled = false;
			if(entry.isOutboundCall()){
				tabs[0].buttons[1].disabled = true;
			}
			else{
				tabs[0].buttons[1].disabled = false;
			}
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;

			tabs[1].buttons[0].disabled = true;
			break;
		// State 2 is the only case that enables all four call-control buttons and the conference
		// button.
		case 2:
			imgTitle = imgConnected;
			tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[0].setIcon(imgDisconnect_call);
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgHold);
			tabs[0].buttons[3].setIcon(imgVMLive);

			tabs[0].buttons[0].disabled = false;
			tabs[0].buttons[1].disabled = false;
			tabs[0].buttons[2].disabled = false;
			tabs[0].buttons[3].disabled = false;

			tabs[1].buttons[0].disabled = false;

			break;
		// State 3 turns slot 0 into a dial button that places a new call to the other party.
		// Everything else is disabled, including collaboration.
		case 3:
			imgTitle = imgDisconnected;
			tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial");
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[0].setIcon(imgMakingCall);
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgHold);
			tabs[0].buttons[3].setIcon(imgVMLive);

			tabs[0].buttons[0].disabled = false;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;

			//collaboration
			tabs[1].buttons[1].disabled =true;

			tabs[1].buttons[0].disabled = true;
			break;
		case 4:
			imgTitle = imgCalling;
			// Init reason 1 shows an answer button under a callback title. Any other reason shows
			// a please-dial title with hangup. BtnAnswerHangupAction follows the same split,
			// releasing only when the reason is 0.
			if(entry != null && entry.getInitReason() == 1) {
				strTitle = Controller.getInstance().getDictionary().getPhrase("callback_call");
				strTopMax[0] = Controller.getInstance().getDictionary().getPhrase("callback_call");
				
				tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer");
				tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
				tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
				tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
				tabs[0].buttons[0].setIcon(imgTalking2);
				tabs[0].buttons[1].setIcon(imgCall_forward);
				tabs[0].buttons[2].setIcon(imgHold);
				tabs[0].buttons[3].setIcon(imgVMLive);

				tabs[0].buttons[0].disabled = false;
				tabs[0].buttons[1].disabled = true;
				tabs[0].buttons[2].disabled = true;
				tabs[0].buttons[3].disabled = true;
				
				tabs[1].buttons[0].disabled =true;
			} else {			
				strTitle = Controller.getInstance().getDictionary().getPhrase("please_dial");
				strTopMax[0] = Controller.getInstance().getDictionary().getPhrase("please_dial");
				tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
				tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
				tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
				tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
				tabs[0].buttons[0].setIcon(imgDisconnect_call);
				tabs[0].buttons[1].setIcon(imgCall_forward);
				tabs[0].buttons[2].setIcon(imgHold);
				tabs[0].buttons[3].setIcon(imgVMLive);

				tabs[0].buttons[0].disabled = false;
				tabs[0].buttons[1].disabled = true;
				tabs[0].buttons[2].disabled = true;
				tabs[0].buttons[3].disabled = true;
				
				tabs[1].buttons[0].disabled =true;
			}
			tabs[1].buttons[1].disabled =true;
			break;
		// State 6 shows the unhold icon but disables every call-control button.
		case 6:
			imgTitle = imgConnected;
			tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[0].setIcon(imgDisconnect_call);
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgUnhold);
			tabs[0].buttons[3].setIcon(imgVMLive);

			tabs[0].buttons[0].disabled = true;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;

			tabs[1].buttons[0].disabled =true;
			break;
		// In state 7 only slot 2, labelled unhold, is enabled. BtnHoldAction reconnects or swaps
		// from there.
		case 7:
			imgTitle = imgConnected;
			tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_unhold");
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[0].setIcon(imgDisconnect_call);
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgUnhold);
			tabs[0].buttons[3].setIcon(imgVMLive);

			tabs[0].buttons[0].disabled = true;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = false;
			tabs[0].buttons[3].disabled = true;

			tabs[1].buttons[0].disabled =true;
			break;
		case 8:
			imgTitle = imgDisconnected;
			tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[0].setIcon(imgDisconnect_call);
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgHold);
			tabs[0].buttons[3].setIcon(imgVMLive);

			tabs[0].buttons[0].disabled = false;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;

			tabs[1].buttons[0].disabled =true;
			break;
		// State 9 enables hangup and record. The record label follows the call manager's recording
		// flag, so the same button toggles between start and stop.
		case 9:
			imgTitle = imgConnected;
			tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold");
			if (Controller.getInstance().getCallManager().isRecording()){
				tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record_stop");
			} else {
				tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			}
			tabs[0].buttons[0].setIcon(imgDisconnect_call);
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgHold);
			if (Controller.getInstance().getCallManager().isRecording()){
				tabs[0].buttons[3].setIcon(imgStopRec);
			} else {
				tabs[0].buttons[3].setIcon(imgVMLive);
			}

			tabs[0].buttons[0].disabled = false;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = false;
			
			tabs[1].buttons[0].disabled =true;
			break;
		// In state 10 slot 2 becomes unpark, and BtnHoldAction calls unparkCall for this state.
		case 10:
			imgTitle = imgConnected;
			tabs[0].buttons[0].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup");
			tabs[0].buttons[1].strName = Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer");
			tabs[0].buttons[2].strName = Controller.getInstance().getDictionary().getPhrase("unparkcall");
			tabs[0].buttons[3].strName = Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record");
			tabs[0].buttons[0].setIcon(imgDisconnect_call);
			tabs[0].buttons[1].setIcon(imgCall_forward);
			tabs[0].buttons[2].setIcon(imgUnhold);
			tabs[0].buttons[3].setIcon(imgVMLive);

			tabs[0].buttons[0].disabled = false;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = false;
			tabs[0].buttons[3].disabled = true;

			tabs[1].buttons[0].disabled =true;
			break;
		}
		// Runs after the switch, so the record icon always follows the global recording flag
		// whatever the state chose.
		if(Controller.getInstance().getCallManager().isRecording()){
			tabs[0].buttons[3].setIcon(imgStopRec);
		}
		else{
			tabs[0].buttons[3].setIcon(imgVMLive);
		}
		// A voicemail party is checked on the called number for outbound calls and the calling
		// number for inbound calls. Only answer/hangup stays enabled, and the early return keeps
		// every later block from re-enabling these buttons.
		if( (this.entry.isOutboundCall() && CallManager.isVoicemailNumber(this.entry.getCalledNumber())) || 
				(!this.entry.isOutboundCall() && CallManager.isVoicemailNumber(this.entry.getCallingNumber())))
		{
			tabs[0].buttons[0].disabled = false;
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;
			tabs[0].buttons[4].disabled = true;

			tabs[1].buttons[0].disabled =true;
			tabs[1].buttons[1].disabled = true;
			tabs[1].buttons[2].disabled = true;
			tabs[2].buttons[0].disabled = true;
			tabs[2].buttons[1].disabled = true;
			
			tabs[1].buttons[0].disabled = true;
			return;
		}
		// In call-me mode, answer/hangup is enabled in every state, and transfer, hold and record
		// are disabled.
		if(callMeStatus){
			if(this.entry.getCallState() == 2){
				tabs[0].buttons[0].disabled = false;
			}
			else{
				tabs[0].buttons[0].disabled = false;
			}
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;
		}

		// Chat needs an internal contact. It is disabled when the disabled_IM system setting is
		// "1", and otherwise needs an IM licence for both the contact's user and the local user.
		// If the settings or licence lookup throws, the exception is logged and the chat flag
		// keeps its previous value.
		if(this.entry.getAssociatedContact()!=null&&this.entry.getAssociatedContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL){
			int localUserID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
			int userID=Integer.parseInt(this.entry.getAssociatedContact().getEntryID());
			try {
				if(Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")){
					tabs[1].buttons[2].disabled=true;
				}else{
					if(Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() &&
							Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()){
						tabs[1].buttons[2].disabled=false;
					}else{
						tabs[1].buttons[2].disabled=true;
					}
				}
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
				
			}
		}else{
			tabs[1].buttons[2].disabled = true;
		}
		// A live_record_disabled setting of "1" disables record after all the state rules. A
		// lookup failure only prints the stack trace.
		try {
			if((Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled").equals("1"))){
				tabs[0].buttons[3].disabled = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Scheduling is enabled only when the other party's number has a non-empty canonical form:
		// the called number for outbound calls, the calling number for inbound ones.
		if(this.entry.isOutboundCall() && this.entry.getCalledNumber().getCanonicalNumber().length()>0){
			System.out.println("enable schedule call");
			tabs[0].buttons[4].disabled=false;
		}else if(!this.entry.isOutboundCall() && this.entry.getCallingNumber().getCanonicalNumber().length()>0){
			System.out.println("enable schedule call");
			tabs[0].buttons[4].disabled=false;
		}else{
			System.out.println("disable schedule call");
			tabs[0].buttons[4].disabled=true;
		}
		// The second call-me pass repeats the call-control restrictions. It also re-enables
		// collaboration, chat and both email buttons, overriding the licensing and collaboration
		// checks above.
		if(callMeStatus){
			if(this.entry.getCallState() == 2){
				tabs[0].buttons[0].disabled = false;
			}
			else{
				tabs[0].buttons[0].disabled = false;
			}
			tabs[0].buttons[1].disabled = true;
			tabs[0].buttons[2].disabled = true;
			tabs[0].buttons[3].disabled = true;

			tabs[1].buttons[0].disabled =true;
			tabs[1].buttons[1].disabled = false;

			tabs[1].buttons[2].disabled = false;
			tabs[2].buttons[0].disabled = false;
			tabs[2].buttons[1].disabled = false;			
		}
		// Without a conference licence for the local user, the conference button is hidden rather
		// than disabled.
		if (!Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) Controller.getInstance().getUserManager().getLocalUser().getUserID()).isConferenceEnabled()){
			tabs[1].buttons[0].visible = false;
		}
		
		// The video slot exists only under the same condition as in the constructor. It is
		// labelled and given the answer icon here.
		if(Controller.systemType == 9 && Application.getInstance().getSIPManager() != null && Application.getInstance().getSIPManager().getSua() != null){
			tabs[0].buttons[5].strName = Controller.getInstance().getDictionary().getPhrase("answer_video");
			tabs[0].buttons[5].setIcon(imgTalking2);
			if(this.entry.getCallState() == 1){
				tabs[0].buttons[5].visible = false;
			}else{
				tabs[0].buttons[5].visible = false;
			}
		}	
		// Counts all buttons, then copies them into tabButtons in tab order. For example, 5 + 3 +
		// 2 gives 10 entries, or 11 when the video slot exists.
		int idx = 0;
		for(int i = 0; i < tabs.length; i++){
    		for(int j = 0; j < tabs[i].buttons.length; j++){
    			idx++;
    		}
    	}
		tabButtons = new TraypopButton[idx];
		idx = 0;
		for(int i = 0; i < tabs.length; i++){
    		for(int j = 0; j < tabs[i].buttons.length; j++){
    			tabButtons[idx] = tabs[i].buttons[j];
    			idx++;
    		}
    	}
	}

	/**
	 * Replaces the entry and recomputes. Anything other than a CallEntry, including null, is
	 * rejected with an IllegalArgumentException before the field changes.
	 */
	public void updateData(Object obj){
		if( ! (obj instanceof CallEntry)){
			throw new IllegalArgumentException("obj is not a call entry");
		}
		entry = (CallEntry)obj;
		updateData();
	}

	/**
	 * Reads the contact from the entry rather than from its parameter, so callers set it on the
	 * entry first, as the conference branch does. It rebuilds the title and both top lines from
	 * the destination and company.
	 */
	public void setContact(ContactItem item){
		updateContactImage();
		this.strTitle = this.entry.getAssociatedDest();
		this.strTopMax=new String[]{
				this.entry.getAssociatedDest(),
				this.entry.getAssociatedContact()==null?"":this.entry.getAssociatedContact().getContactCompany()
		};
	}

	/**
	 * Loads the photo of an internal contact's user into imgMain. External or missing contacts, an
	 * entry ID that is not an integer, and unknown users all return early and keep the current
	 * image; the last two also log a warning.
	 */
	private void updateContactImage(){
		try {

			if(this.entry.getAssociatedContact() == null){
				return;
			}
			if(this.entry.getAssociatedContact().getContactSource() !=  ContactItem.ContactSources.SOURCE_INTERNAL){
				return;
			}

			int user_id = -1;
			try {
				user_id = Integer.parseInt(this.entry.getAssociatedContact().getEntryID());
			} catch (Exception e) {
				Controller.getInstance().getLogger().LogWarning(this.getClass(), "updateContactImage", "parseInt error (uid:" + this.entry.getAssociatedContact().getEntryID() + "):" + e.getMessage());
				return;
			}
			UserItem ui = Controller.getInstance().getUserManager().getUser(user_id);
			if(ui == null){
				Controller.getInstance().getLogger().LogWarning(this.getClass(), "updateContactImage", "Unknown user (uid:" + this.entry.getAssociatedContact().getEntryID() + ")");
				return;
			}

			// The image is requested asynchronously. A null result means it is not loaded yet, so
			// the default contact icon is used until a later updateData call fetches it again.
			imgMain = (ImageIcon)ui.getUserImageAsyn(new J2SEImageConveter());
			if(imgMain == null){
				//image is not ready yet
				imgMain = (ImageIcon)UIManager.getIcon("defaultContact");
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to default" + ",hash:" + imgMain.hashCode());
			}else{
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateContactImage", "updateContactImage to not default" + ":" + imgMain.hashCode());
			}
		} catch (Exception e) {
			//covers any exception that may happen at conversion
			Controller.getInstance().getLogger().LogWarning(this.getClass(), "updateContactImage", "error (uid:" + this.entry.getAssociatedContact().getEntryID() + "):" + e.getMessage());
		}
	}




	/**
	 * Answers, hangs up, redials or releases the call, according to the call state at click time.
	 */
	private class BtnAnswerHangupAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			//reset the video offer before answering or hanging up
			if(Application.getInstance().getSIPManager() != null && Application.getInstance().getSIPManager().getSua() != null && !Versions.mac)
			{
				// Skipped on Mac builds. Otherwise it clears the video offer, so a plain answer
				// does not carry over a video offer set earlier by BtnAnswerVideoAction.
				Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(false);
			}
			switch (entry.getCallState()) {
			// States 1 and 5 are answered only for an inbound call outside call-me mode, matching
			// the label set in updateData. Every other case releases the call.
			case 1:
			case 5:
				// Call-me mode is worked out again here with the same test as in updateData, so
				// the action agrees with the label that was shown.
				boolean callMeStatus = false;
				if( (Controller.getInstance().getUserManager().getLocalUser().getONS() != null && Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0) ||
						!(Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals( Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()) ) ){
					callMeStatus = true;
				}
				if(!entry.isOutboundCall() && !callMeStatus){
					Controller.getInstance().getLogger().LogStandard(CallTrayPopModel.class, "btn1Clicked", "AAAAAAAAANSSSSSSS");
					Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
					break;
				}
				Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
				break;
			case 2:
			case 6:
			case 7:
			case 8:
			case 9:
				Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
				break;
			case 3:
				// State 3 places a new call to the other party: the called number if the call was
				// outbound, the calling number if inbound. It then removes this popup from the
				// tray.
				Controller.getInstance().getCallManager().makeCall((entry.isOutboundCall()? entry.getCalledNumber().getCanonicalNumber() : entry.getCallingNumber().getCanonicalNumber()), false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
				Application.getInstance().getMainWindow().getTrayPopManager().removeCallTraypop(entry);
				break;
			case 4:
				// Init reason 0 releases the call; any other value answers it, matching the
				// callback label set in updateData.
				if (entry.getInitReason() == 0)
					Controller.getInstance().getCallManager().releaseCall(entry.getConnectionID());
				else
					Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
				break;
			}
		}
	}
	
	/**
	 * Answers with video. On non-Mac builds it first tells the SIP user agent to offer video on
	 * the next call, then answers and sets the display mode to 2. The SIP manager is read without
	 * a null check, so this relies on the button being wired only when the manager and user agent
	 * exist.
	 */
	private class BtnAnswerVideoAction implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			if(!Versions.mac)
			{
				Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(true);
			}
			Controller.getInstance().getLogger().LogStandard(CallTrayPopModel.class, "btn1Clicked", "AAAAAAAAANSSSSSSS");
			Controller.getInstance().getCallManager().answerCall(Application.getInstance().getMainWindow(), entry.getConnectionID());
			setMode(2);
		}
	}

	/**
	 * States 1 and 5 redirect to voicemail. States 2, 7 and 9 open the transfer directory. Other
	 * states do nothing.
	 */
	private class BtnTransferAction implements ActionListener {
		/**
		 * Number chosen in the last directory selection. It is overwritten on every selection and
		 * set to null when the contact has no available phone.
		 */
		private String _transfer;
		public void actionPerformed(ActionEvent evt) {
			switch (entry.getCallState()) {
			case 1:
			case 5:
				// The popup is removed only when the redirect succeeds. A failure just prints the
				// connection ID and leaves the popup open.
				if (!entry.redirectVoiceMail()){
					System.out.println("Failed to redirect call: "+entry.getConnectionID());
				}else{
					Application.getInstance().getMainWindow().getTrayPopManager().removeCallTraypop(entry);
				}
				break;
			case 2:
			case 7:
			case 9:
				IContactSelected selected = new IContactSelected(){
					public void ContactSelected(ContactItem ci) {
							// A raw number starting with "U" is passed through unchanged; any
							// other phone uses its canonical number. Nothing is transferred when
							// the contact has no available phone.
							if(ci.getFirstAvailablePhone() != null && ci.getFirstAvailablePhone().getRawNumber().startsWith("U")){							
								_transfer = ci.getFirstAvailablePhone().getRawNumber();
							} else if (ci.getFirstAvailablePhone() != null) {
								_transfer = ci.getFirstAvailablePhone().getCanonicalNumber();
							} else {
								_transfer = null;
							}
						if (_transfer != null) {
							Controller.getInstance().getCallManager()
							.transferCall(
									entry.getConnectionID(),
									_transfer,
									Controller.getInstance().getCallManager()
											.getTransferMode(), true,
									Application.getInstance()
											.getMainWindow());
						}
					}
				};
				// One directory window is shared through Application.transferWindow. When it
				// already exists, it is retitled, rebound to this call's callback and cleared of
				// its old selection, so the new transfer does not go to a stale target.
				if (Application.transferWindow == null){
					Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(),Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"), Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), 7, selected,true);
				}
				else{
					Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title"), Controller.getInstance().getDictionary().getPhrase("setup_profile_action_transfer"), true);
					Application.transferWindow.setCallback(selected);
					Application.transferWindow.clearSelection();
				}
				if (!Application.transferWindow.isVisible())
					Application.transferWindow.setVisable(true);
				break;
			}
		}
	}

	/**
	 * Unparks, takes off hold, holds, or swaps between an active call and a held or waiting one.
	 */
	private class BtnHoldAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			CallEntry calledCE, existEntry;

			// State 10 only unparks, using the entry's park slot, and skips the hold logic.
			if (entry.getCallState() == 10){
				Controller.getInstance().getCallManager().unparkCall(entry.getConnectionID(), entry.getParkSlot());
				return;
			}

			// The call to bring back is chosen in this order. A held entry (state 6 or 7) comes
			// back while the state-2 call is held. Otherwise this entry is the active one, and a
			// call in state 7, then 6, then 5 is sought to bring back.
			if (entry.getCallState() == 6 || entry.getCallState() == 7){  // clicked a held call to take it off hold
				calledCE = entry;
				existEntry = Controller.getInstance().getCallManager().getCallByState(2);
			} else{
				existEntry = entry;
				calledCE = Controller.getInstance().getCallManager().getCallByState(7);
				if (calledCE == null)
					calledCE = Controller.getInstance().getCallManager().getCallByState(6);

				if (calledCE == null){
					calledCE = Controller.getInstance().getCallManager().getCallByState(5);
				}
			}

			// The swap runs only when the clicked entry is the one chosen to come back. The other
			// call is held first, then after a one-second pause the chosen one is reconnected.
			if ((calledCE != null) &&  (existEntry != null) && (entry == calledCE)){
				//swap: hold the active call and bring back the held one
				Controller.getInstance().getCallManager().holdCall(existEntry.getConnectionID());
				try{
					Thread.sleep(1000);
				} catch (Exception ex){
					ex.printStackTrace();
				}
				Controller.getInstance().getCallManager().reconnectCall(calledCE.getConnectionID());
				return;
			}

			// Without a swap, states 2 and 9 hold and state 7 reconnects. Failures are only
			// printed, and state 6 with no active call does nothing.
			switch (entry.getCallState()) {
			case 2:
			case 9:	
				if (!Controller.getInstance().getCallManager().holdCall(entry.getConnectionID())){
					System.out.println("Failed to hold call: "+entry.getConnectionID());
				}
				break;
			case 7:
				if (!Controller.getInstance().getCallManager().reconnectCall(entry.getConnectionID())){
					System.out.println("Failed to reconnect held call: "+entry.getConnectionID());
				}
				break;
			}
		}
	}

	/**
	 * Toggles live recording from the call manager's single recording flag, but only in states 2
	 * and 9.
	 */
	private class BtnRecordAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			switch (entry.getCallState()){
			case 2:
			case 9:
				if (Controller.getInstance().getCallManager().isRecording()){
					Controller.getInstance().getCallManager().stopRecordCall(entry);
				} else {
					// When recording fails to start, an error dialog on the main window shows a
					// phrase filled with the system_branding_text configuration value. A failure
					// to read that value only prints the stack trace, and no dialog is shown.
					if (!Controller.getInstance().getCallManager().startRecordCall(entry)){
						JFrame mw = Application.getInstance().getMainWindow();
						try {
							String branding = Controller.getInstance().getDatabase().getConfigurationParameter("system_branding_text");
							JOptionPane.showMessageDialog(mw, Controller.getInstance().getDictionary().getPhrase("mediaprocessing_message_error_general_start_liverecord", branding), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				System.out.println("Is recording:" + Controller.getInstance().getCallManager().isRecording());
				break;
			}
		}
	}

	/**
	 * Opens the schedule dialog prefilled with the contact, the other party's number and a time
	 * five minutes ahead (5*60*1000 = 300,000 ms after now), with an empty final argument.
	 */
	private class BtnScheduleCallAction implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			JFrame mainWindow = Application.getInstance().getMainWindow();
			ScheduleCallAddEditDialog dlg=new ScheduleCallAddEditDialog(null,mainWindow);

			PhoneNumber number= entry.isOutboundCall() ? entry.getCalledNumber() : entry.getCallingNumber();

			dlg.setInfo(entry.getAssociatedContact(),number, new Date(new Date().getTime() + (5*60*1000)),"");
			dlg.setVisible(true);            
		}
	}
	
	/**
	 * Creates an ad hoc conference from the default model without starting it. Any exception is
	 * logged instead of reaching the event thread.
	 */
	private class BtnConferenceAction implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {
			try{
				ConferenceModel confModel = Controller.getInstance().getConferenceManagerNew().getDefaultAdhocConferenceModel();
				Controller.getInstance().getConferenceManagerNew().createAdhocConfNoStart(confModel);
			}catch(Exception ex){
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		
	}
	
	/**
	 * Mirrors the collaboration label from updateData. With no session it starts one for this
	 * connection. With a session under system type 9 and status 2, it restarts the downloader
	 * client. In other system types it stops the session by its ID. In system type 9, a session
	 * whose status is not 2 gets no action.
	 */
	private class BtnCollaborationAction implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {
			try{
				if(Controller.getInstance().getCollaborationManager().getActiveSession(entry) == null){
					Controller.getInstance().getCollaborationManager().startCollaborationByCall(entry.getConnectionID());
				}else{
					if (Controller.systemType == 9) {
						if(Controller.getInstance().getCollaborationManager().getActiveSession(entry) != null){
							CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(entry);
							if (session.getStatus() == 2) {
								Controller.getInstance().getCollaborationManager().getDownloader().startclientAgain();
							}
						}
					}else{
					if(Controller.getInstance().getCollaborationManager().getActiveSession(entry) != null){
						Controller.getInstance().getCollaborationManager().stopCollaboration(Controller.getInstance().getCollaborationManager().getActiveSession(entry).getId());
					}
					}
				}
			}catch(Exception ex){
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		
	}
	
	/**
	 * Opens a chat only for a contact that is internal or has a non-empty XMPP ID. A mini main
	 * window is then switched to expanded mode so the chat is visible.
	 */
	private class BtnChatAction implements ActionListener{

		public void actionPerformed(ActionEvent evt) {
			if(entry.getAssociatedContact()!=null && (entry.getAssociatedContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL||(entry.getAssociatedContact().getXMPPID().length())>0) ){
				Application.getInstance().getMainWindow().addMessageSession(entry.getAssociatedContact());
				if(Application.getInstance().getMainWindow() instanceof MiniMainWindow){
					MiniMainWindow mw =(MiniMainWindow) Application.getInstance().getMainWindow();
					mw.toExpanedMode();
				}
			}
		}
		
	}
	
	/**
	 * Opens an email draft. The body is the user's setting 152, or the callback_later phrase when
	 * that setting is null or blank; the subject is always that phrase. The contact's address is
	 * used when present and non-empty, otherwise the recipient is left empty.
	 */
	private class BtnAnswerWithMessageAction implements ActionListener{

		public void actionPerformed(ActionEvent evt) {
			try{
				EmailSender sender = new EmailSender();
				String CallbackLaterMessage = Controller.getInstance().getUserManager().getUserSettings().getUserData(152);
				if(CallbackLaterMessage == null || CallbackLaterMessage.trim().length()==0){
					CallbackLaterMessage = Controller.getInstance().getDictionary().getPhrase("callback_later");
				}
				if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactEmail() != null && entry.getAssociatedContact().getContactEmail().length() > 0){
					sender.showEmail(entry.getAssociatedContact().getContactEmail(), Controller.getInstance().getDictionary().getPhrase("callback_later"), CallbackLaterMessage);
				} else{
					sender.showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_later"), CallbackLaterMessage);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Composes a callback-required email to an empty recipient. The body has five lines: name,
	 * number, date, time and email, each a label followed by two spaces and ended with CRLF.
	 */
	private class BtnCallerNoticeAction implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {
			try{
				if (entry != null){
					String strName = Controller.getInstance().getDictionary().getPhrase("contact_name")+":  ";

					if (entry.getAssociatedContact() != null){
						// An unknown contact gets the unknown-contact phrase, so the name line is
						// never left bare.
						strName += entry.getAssociatedContact().getContactFullName();
					} else {
						strName += Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
					}

					String strNumber = "";
					if (entry.isOutboundCall()){
						strNumber = Controller.getInstance().getDictionary().getPhrase("called_number")+":  ";
						// Uses the called number on outbound calls and the calling number on
						// inbound ones. A null number leaves only the label.
						strNumber += (entry.getCalledNumber() != null ? entry.getCalledNumber().getDisplayNumber() : "");
					} else {
						strNumber = Controller.getInstance().getDictionary().getPhrase("calling_number")+":  ";
						strNumber += (entry.getCallingNumber() != null ? entry.getCallingNumber().getDisplayNumber() : "");
					}

					String strDate = Controller.getInstance().getDictionary().getPhrase("original_date_time")+":  ";
					// Date and time are both taken at the moment of the click, formatted
					// separately by the dictionary.
					strDate += Controller.getInstance().getDictionary().getDateString(new Date());

					String strTime = Controller.getInstance().getDictionary().getPhrase("table_headings_time")+":  ";
					strTime += Controller.getInstance().getDictionary().getTimeString(new Date());

					String strEmail = Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email")+":  ";
					// The email line keeps only its label when there is no contact or the
					// contact's email is null.
					if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactEmail() != null){
						strEmail += entry.getAssociatedContact().getContactEmail();
					}

					String strContent = (strName +"\r\n"+
							strNumber +"\r\n"+
							strDate +"\r\n"+
							strTime +"\r\n"+
							strEmail +"\r\n");

					EmailSender sender = new EmailSender();
					sender.showEmail("", Controller.getInstance().getDictionary().getPhrase("callback_required"), strContent);
				}

			} catch (Exception ex){
				Controller.getInstance().getLogger().LogException(ex);
			}
			
		}
		
	}
	/**
	 * Per-tick refresh of the talk time, written to bottom slot 0 and small-text slot 1 only, and
	 * then a repaint. The layout from the last updateData is left unchanged, so button states move
	 * only when updateData runs again.
	 */
	@Override
	public void timmerFired() {
		Date dtNow=new Date();
		if(entry.getConnectedDate()==null){
			strBottomMax[0]="";
			arrSmallText[1]="";
		}
		else{
			long seconds = ((dtNow.getTime()-entry.getConnectedDate().getTime())/1000);			
			TalkTime tt=new TalkTime(seconds);
			// Same rule as in updateData: positive seconds outside state 3 show the TalkTime text,
			// and anything else blanks both slots. For example, connected 3,200 ms ago gives 3
			// seconds.
			if(seconds>0 && entry != null && this.entry.getCallState() != 3){
				strBottomMax[0]=tt.toString();
				arrSmallText[1]=tt.toString();
			}
			else{
				strBottomMax[0]="";
				arrSmallText[1]="";
			}
		}
		updateUI();
	}

	public void dateShifted(Date oldDate, Date newDate){
		//NOP
	}

	/**
	 * Returns 1 as the interval this listener asks of the controller's timer.
	 */
	@Override
	public int getTimmerInterval() {
		return 1;
	}
	
}
