/*
 * Builds a table of Swing icons keyed by string names, each loaded from a PNG bundled on the
 * classpath, and reports a fixed name and description for the pack. getIcons creates a new
 * UIDefaults table on every call, builds one ImageIcon per put, and returns the table. No state is
 * kept between calls, and the other two methods only return constants. If any image file is
 * absent, getResource yields null, the ImageIcon(URL) constructor throws a NullPointerException,
 * and no table is returned at all.
 */
package evralio.vsl.ui.siemenslookandfeel;

import com.evralio.lookandfeel.iconpack.BetaIconPack;

import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;

/**
 * Holds no fields, so instances differ only in their runtime class. That class matters because
 * every relative resource path below is resolved through this.getClass().
 */
public class SiemensIconPack extends BetaIconPack {
	/**
	 * Returns a constant literal; it is the same string that getIconPackDescription returns, so
	 * the two cannot be told apart by value.
	 */
	public String  getIconPackName(){
		return "SiemensIconPack";
	}
	/**
	 * Returns the same constant as getIconPackName, not a separate description text.
	 */
	public String  getIconPackDescription(){
		return "SiemensIconPack";
	}
	
	/**
	 * Loads every image eagerly and blocks until each one has loaded, since the ImageIcon
	 * constructor waits for its image. Calling this repeatedly therefore repeats all the file
	 * reads and allocates new icon objects each time. Keys are plain strings matched exactly, so a
	 * caller must use each key character for character as written here. A file named by several
	 * keys is still loaded once per key, giving separate ImageIcon objects with equal images.
	 */
	public Map<? extends Object,? extends Object> getIcons() {
		// UIDefaults is a Hashtable, so it can be returned as a Map. Its iteration order does not
		// follow the order of the puts below, and a put on an existing key replaces the earlier
		// value.
		UIDefaults icons = new UIDefaults();
		// A path without a leading slash is resolved against the package of this.getClass(). For
		// example, "resources/24er_png_32bit/x.png" becomes "<package
		// dirs>/resources/24er_png_32bit/x.png". A subclass in another package would therefore
		// look in its own package for all of these relative entries.
		icons.put("Tree.expandedIcon",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_DownArrow_24x24_32.png")));
		// Loads a separate, lighter file rather than reusing the arrow file of Tree.expandedIcon,
		// so the two can differ in look.
		icons.put("MenuButtonIcon",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_DownArrow_24x24_32_lighter.png")));
		// The collapsed tree icon and the expanded tree icon come from different base images
		// rather than one arrow turned.
		icons.put("Tree.collapsedIcon",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_UnHold_en_24x24_32.png")));
		// This file is also loaded under Skin.iconContactNone, Skin.iconContactNoneDisabled and
		// Skin.iconSortNone. Each of those keys gets its own ImageIcon instance of the same image.
		icons.put("Tree.noneIcon",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_None_24x24_32.png")));

		// The error, information, warning and question keys match the names Swing's option pane UI
		// reads from the look-and-feel defaults. They only take effect if the returned table is
		// installed there. Sources are mixed: error and warning come from the messagebox folder,
		// information and question from the 64-pixel folder.
		icons.put("OptionPane.errorIcon",new ImageIcon(this.getClass().getResource("resources/messagebox/05_icon_error_popup.png")));
		icons.put("OptionPane.informationIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_ParticipantInfo_en_64x64_32.png")));
		icons.put("OptionPane.warningIcon",new ImageIcon(this.getClass().getResource("resources/messagebox/05_icon_warning_popup.png")));
		icons.put("OptionPane.questionIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Help_en_64x64_32.png")));
		// This key is not one Swing's option pane reads itself, so it only reaches a component
		// that looks it up by this exact spelling.
		icons.put("OptionPane.successsIcon",new ImageIcon(this.getClass().getResource("resources/messagebox/05_icon_success_popup.png")));

		// These two keys load two different files from the messagebox folder, so a toggle between
		// the two states swaps images rather than restyling one.
		icons.put("PinIcon",new ImageIcon(this.getClass().getResource("resources/messagebox/05_icon_pin.png")));
		icons.put("PinedIcon",new ImageIcon(this.getClass().getResource("resources/messagebox/05_icon_pined.png")));

		icons.put("OptionPane.exitIcon",new ImageIcon(this.getClass().getResource("resources/messagebox/05_icon_exit_popup.png")));
		icons.put("OptionPane.officeIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Office_en_64x64_32.png")));
		icons.put("OptionPane.onsIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Office_ONS_en_64x64_32.png")));
		icons.put("OptionPane.meetingIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Meeting_en_64x64_32.png")));
		icons.put("OptionPane.breakIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Break_en_64x64_32.png")));
		icons.put("OptionPane.otherIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_DoNotDisturb_en_64x64_32.png")));
		// The hidden-presence 64-pixel file loaded here is loaded again below for
		// OptionPane.queueIcon, so those two keys always show the same picture.
		icons.put("OptionPane.hiddenIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));
		icons.put("OptionPane.holidayIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_OnVacation_en_64x64_32.png")));
		icons.put("OptionPane.goneOutIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_OutOfOffice_en_64x64_32.png")));
		icons.put("OptionPane.homeIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Home_en_64x64_32.png")));
		icons.put("OptionPane.sickIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Sick_en_64x64_32.png")));
		icons.put("OptionPane.lunchIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Lunch_en_64x64_32.png")));
		// Only the 64-pixel logged-out image is registered under an OptionPane key. Its 24-pixel
		// twin is registered under Skin.iconPhoneStateLoggedOut.
		icons.put("OptionPane.loggedOutIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_LoggedOut_en_64x64_32.png")));
		icons.put("OptionPane.queueIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));
		
		// The schedule file here has a 24-pixel counterpart registered under "overview", and the
		// config file has one registered under Skin.setup.
		icons.put("OptionPane.scheduleIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Schedules_en_64x64_32.png")));
		icons.put("OptionPane.passwordIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Config_en_64x64_32.png")));
		icons.put("OptionPane.faxIcon",new ImageIcon(this.getClass().getResource("resources/64er_png_32bit/sg_Fax_en_64x64_32.png")));
		

		// Each status key in this group loads the 24-pixel file whose base name matches one of the
		// 64-pixel OptionPane entries above. For example, sg_Office_en_64x64_32 pairs with
		// sg_Office_en_24x24_32. Changing one size does not change the other.
		icons.put("Skin.iconUserStatusOffice",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Office_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusONS",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Office_ONS_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusMeeting",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Meeting_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusBreak",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Break_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusOther",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_DoNotDisturb_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusHidden",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_PresenceHidden_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusHoliday",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_OnVacation_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusOut",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_OutOfOffice_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusHome",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Home_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusSick",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Sick_en_24x24_32.png")));
		icons.put("Skin.iconUserStatusLunch",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Lunch_en_24x24_32.png")));
		

		// Talking and Conferenced load the same file, so these two phone states look identical as
		// stored.
		icons.put("Skin.iconPhoneStateLoggedOut",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_LoggedOut_en_24x24_32.png")));
		// The same 24-pixel file is loaded again for Skin.VoiceMail.PlayPhone further down.
		icons.put("Skin.iconPhoneStateMakingCall",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));
		icons.put("Skin.iconPhoneStateRinging",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Ringing_en_24x24_32.png")));
		icons.put("Skin.iconPhoneStateTalking",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Connected_en_24x24_32.png")));
		icons.put("Skin.iconPhoneStateConferenced",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Connected_en_24x24_32.png")));
		
		// The file loaded here is loaded again for Skin.iconInformation below, so those two keys
		// share one picture.
		icons.put("Skin.iconInternal", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ParticipantInfo2_en_24x24_32.png")));
		icons.put("Skin.iconCompany",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_External_en_24x24_32.png")));
		icons.put("Skin.iconPersonal",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_InternalDirectory_en_24x24_32.png")));
		icons.put("Skin.iconOutlook",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ParticipantEmail_en_24x24_32.png")));
		// The file name has no size suffix, unlike its neighbours, so its pixel size is whatever
		// the file itself holds.
		icons.put("Skin.iconOutlookFav",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ol.png")));
		icons.put("Skin.iconExternalOffline",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ExternalGrey_da_24x24_32.png")));
		// The emergency entry reuses the mobile image also loaded for Skin.iconContactMobile and
		// its Disabled key. Four keys therefore resolve to the same picture.
		icons.put("Skin.iconContactEmergency",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Mobile_en_24x24_32.png")));
		// Every ...Disabled key in this block loads exactly the same file as the key just before
		// it. The stored icons for a pair look identical, so any greyed appearance must come from
		// whatever renders them.
		icons.put("Skin.iconContactEmergencyDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Mobile_en_24x24_32.png")));
		icons.put("Skin.iconContactEmail",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ParticipantEmail2_en_24x24_32.png")));
		icons.put("Skin.iconContactEmailDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ParticipantEmail2_en_24x24_32.png")));
		icons.put("Skin.iconContactMessage",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Messages_en_24x24_32.png")));
		icons.put("Skin.iconContactMessageDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Messages_en_24x24_32.png")));
		// The two business keys load distinct files (Business1 and Business2), unlike the two home
		// keys below, which share one file.
		icons.put("Skin.iconContactBusiness1",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Business1_en_24x24_32.png")));
		icons.put("Skin.iconContactBusiness1Disabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Business1_en_24x24_32.png")));
		icons.put("Skin.iconContactBusiness2",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Business2_en_24x24_32.png")));
		icons.put("Skin.iconContactBusiness2Disabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Business2_en_24x24_32.png")));
		icons.put("Skin.iconContactMobile",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Mobile_en_24x24_32.png")));
		icons.put("Skin.iconContactMobileDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Mobile_en_24x24_32.png")));
		// Home1, Home2 and both of their Disabled keys load the home file also used by
		// Skin.iconUserStatusHome, so five keys show the same image.
		icons.put("Skin.iconContactHome1",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Home_en_24x24_32.png")));
		icons.put("Skin.iconContactHome1Disabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Home_en_24x24_32.png")));
		icons.put("Skin.iconContactHome2",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Home_en_24x24_32.png")));
		icons.put("Skin.iconContactHome2Disabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Home_en_24x24_32.png")));
		icons.put("Skin.iconContactNone",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_None_24x24_32.png")));
		icons.put("Skin.iconContactNoneDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_None_24x24_32.png")));
		// The address pair loads the import/export image rather than a file named after addresses.
		icons.put("Skin.iconContactAddress",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ImportExport_en_24x24_32.png")));
		icons.put("Skin.iconContactAddressDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ImportExport_en_24x24_32.png")));
		// The pick-up pair loads the call-back image rather than a file named after pick-up.
		icons.put("Skin.iconContactPickUp",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_CallBack_en_24x24_32.png")));
		icons.put("Skin.iconContactPickUpDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_CallBack_en_24x24_32.png")));
		// The extension pair loads the default image file.
		icons.put("Skin.iconExtension",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Default_en_24x24_32.png")));
		icons.put("Skin.iconExtensionDisabled",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Default_en_24x24_32.png")));
		
		// The incoming key loads a file whose name reads as calling-out, and the outgoing key
		// loads one whose name reads as calling-in. Callers get the images as mapped here.
		icons.put("Skin.iconDirectionIn",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_VsCallingParticipant_en_24x24_32.png")));
		icons.put("Skin.iconDirectionOut",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ParticipantCallingIn_en_24x24_32.png")));
		icons.put("Skin.iconInformation",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ParticipantInfo2_en_24x24_32.png")));
		
		icons.put("Skin.iconDeleteParticipant",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Delete_en_24x24_32.png")));
		icons.put("Skin.iconDelagateController",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_DelegParticipantAsController_en_24x24_32.png")));
		// The fax-forward key loads the templates image rather than a fax file.
		icons.put("Skin.iconFaxForward",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Templates_en_24x24_32.png")));
		icons.put("Skin.iconJournalOutbound",new ImageIcon(this.getClass().getResource("resources/other/05_icon_fast_forward_player.png")));
		icons.put("Skin.iconJournalInbound",new ImageIcon(this.getClass().getResource("resources/other/05_icon_fast_backward_player.png")));
		
		// Sorting reuses the arrow file of Tree.expandedIcon and the none file of Tree.noneIcon.
		// Only the ascending arrow is a file of its own.
		icons.put("Skin.iconSortDesending", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_DownArrow_24x24_32.png")));
		icons.put("Skin.iconSortAsending",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_UpArrow_en_24x24_32.png")));
		icons.put("Skin.iconSortNone",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_None_24x24_32.png")));
		// The answering-machine and voice-mail keys load images named for music-on-hold and
		// sending invitations.
		icons.put("Skin.iconAnsweringMachine",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_MusicOnHold_en_24x24_32.png")));
		icons.put("Skin.iconVoiceMail",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_SendInvitations_en_24x24_32.png")));
		icons.put("Skin.iconFax",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Fax_en_24x24_32.png")));
			
		// A single 24-pixel image; the conference room and participant icons that follow come from
		// the 32-pixel folder.
		icons.put("Skin.iconConferenceWindow",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Conference_en_24x24_32.png")));
		
		// Stopped, Deleted and Unknown all load the same stopped file, so only Stopping, Starting
		// and Running are visually distinct among the six room states.
		icons.put("Skin.iconConferenceRoomStopped",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ConferenceRoomStopped_en_32x32_32.png")));
		icons.put("Skin.iconConferenceRoomStopping",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ConferenceRoomStopping_en_32x32_32.png")));
		icons.put("Skin.iconConferenceRoomStarting",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ConferenceRoomStarting_en_32x32_32.png")));
		icons.put("Skin.iconConferenceRoomRunning",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ConferenceRoomRunning_en_32x32_32.png")));
		icons.put("Skin.iconConferenceRoomDeleted",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ConferenceRoomStopped_en_32x32_32.png")));
		icons.put("Skin.iconConferenceRoomUnknown",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ConferenceRoomStopped_en_32x32_32.png")));
		
		// The controller key and the connected-controller key load different files
		// (ParticipantIsController2 and ParticipantIsController). The plain participant key loads
		// the disconnected image.
		icons.put("Skin.iconConferenceController",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ParticipantIsController2_en_32x32_32.png")));
		icons.put("Skin.iconConferenceParticipant",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ParticipantDisconnected_en_32x32_32.png")));
		icons.put("Skin.iconConferenceAuthenticating",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ParticipantAuthenticate_en_32x32_32.png")));
		icons.put("Skin.iconConferenceParticipantConnected",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ParticipantConnected_en_32x32_32.png")));
		icons.put("Skin.iconConferenceControllerConnected",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ParticipantIsController_en_32x32_32.png")));
			
		// These 32-pixel start and send images have same-named 24-pixel relatives elsewhere, such
		// as sg_SendInvitations under Skin.iconVoiceMail.
		icons.put("Skin.iconConferenceStart",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_StartConference_en_32x32_32.png")));
		icons.put("Skin.iconConferenceSend",new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_SendInvitations_en_32x32_32.png")));
		
		
		// The two header images sit directly in the resources folder, not in a size folder, so
		// their size is set by the files alone.
		icons.put("Skin.headerImage",new ImageIcon(this.getClass().getResource("resources/SiemensLogo.png")));	
		icons.put("Skin.ozbizheaderImage",new ImageIcon(this.getClass().getResource("resources/OSBUZLogo.png")));	
		
		// Keys here and below mix the Skin prefix with other prefixes (SearchDialog, CallsJournal)
		// and bare names. The table treats them all as flat strings with no grouping.
		icons.put("Skin.favoritesIcon", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Favourites_en_24x24_32.png")));
		icons.put("SearchDialog.serachIcon", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Search_en_24x24_32.png")));
		icons.put("CallsJournal.completeIcon",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Conversation_Completed_en_24x24_32.png")));

		// The two mobile states load dedicated lower-case file names, separate from the contact
		// mobile image above.
		icons.put("Skin.Mobile.Ringing", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_mobile_ringing_en_24x24_32.png")));
		icons.put("Skin.Mobile.Talking", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_mobile_talking_en_24x24_32.png")));
		
		// Recording and Message load the same queue-position file, so only Live has a distinct
		// image among the three.
		icons.put("Skin.VoiceMail.Live", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_LiveRecord_en_24x24_32.png")));
		icons.put("Skin.VoiceMail.Recording", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_QueuePosition_en_24x24_32.png")));
		icons.put("Skin.VoiceMail.Message", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_QueuePosition_en_24x24_32.png")));
		
		// Two unrelated one-off keys. The recording key is the only 32-pixel conference-room file
		// not shared with another key.
		icons.put("Skin.program_phone_key", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ProcessDigit_en_24x24_32.png")));
		icons.put("Skin.conference_recording", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_ConferenceRoomRecording_en_32x32_32.png")));

		// Online and offline load separate server images. Skin.msgonline further down loads a
		// different file again.
		icons.put("Skin.message_online", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ServerConn_en_24x24_32.png")));
		icons.put("Skin.message_offline", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ServerOff_en_24x24_32.png")));

		// Desktop and file-type icons, all 32 pixels. The table maps only these fixed keys; any
		// choice of key from a file name or extension happens elsewhere.
		icons.put("Skin.desktop_mycomp", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_mycomputer_en_32x32_32.png")));
		icons.put("Skin.desktop_mydoc", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_mydoc_en_32x32_32.png")));
		icons.put("Skin.trashbin", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_trashbin_en_32x32_32.png")));
		icons.put("Skin.desktop_unknown", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_unknown_en_32x32_32.png")));
		icons.put("Skin.desktop_folder", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_folder_en_32x32_32.png")));
		icons.put("Skin.desktop_file_access", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_access_en_32x32_32.png")));
		icons.put("Skin.desktop_file_zip", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_zip_en_32x32_32.png")));
		icons.put("Skin.desktop_file_word", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_word_en_32x32_32.png")));
		icons.put("Skin.desktop_file_excel", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_excel_en_32x32_32.png")));
		icons.put("Skin.desktop_file_exe", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_exe_en_32x32_32.png")));
		icons.put("Skin.desktop_file_iexplorer", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_iexplorer_en_32x32_32.png")));
		icons.put("Skin.desktop_file_java", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_java_en_32x32_32.png")));
		// The text-file key loads the notepad image.
		icons.put("Skin.desktop_file_txt", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_notepad_en_32x32_32.png")));
		icons.put("Skin.desktop_file_ppt", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_ppt_en_32x32_32.png")));
		icons.put("Skin.desktop_file_rar", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_rar_en_32x32_32.png")));
		icons.put("Skin.desktop_file_image", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_desktop_image_en_32x32_32.png")));
		
		// Call-control keys load images named differently from their keys. For example, the
		// forward key loads the transfer file, and the park key loads a direction-of-contact file.
		icons.put("Skin.call_forward",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Transfer_en_24x24_32.png")));
		icons.put("Skin.call_hold",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_OnHold_en_24x24_32.png")));
		icons.put("Skin.supervised_transfer",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ConsultationTx_en_24x24_32.png")));
		icons.put("Skin.park_call",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ChangeParticipantDirectionOfContactOut_en_24x24_32.png")));
		icons.put("Skin.disconnect_call",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Disconnect_en_24x24_32.png")));
		// Help and setup load the 24-pixel versions of the files used for OptionPane.questionIcon
		// and OptionPane.passwordIcon.
		icons.put("Skin.help",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Help_en_24x24_32.png")));
		icons.put("Skin.setup",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Config_en_24x24_32.png")));
		// The call-park key loads the logs image, which is a different file from the one used for
		// Skin.park_call.
		icons.put("Skin.callpark",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Logs_en_24x24_32.png")));
		
		// The stop-record key has a different file from the tray-popup stop-record key further
		// down.
		icons.put("Skin.stoprecord",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Stop_Record_en_24x24_32.png")));
		icons.put("Skin.rewind",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Rewind_en_24x24_32.png")));
		icons.put("Skin.forward",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Forward_en_24x24_32.png")));

		// The key name and the talking file name differ; lookups must use the key as written.
		icons.put("Skin.lanmsg",new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Talking_en_24x24_32.png")));
		
		// This file name carries a 32x24 size although it sits in the 24er folder. The icon takes
		// its size from the file, not the folder.
		icons.put("Skin.addeditschedulecall", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_WaitForAssistance_en_32x24_24.png")));
		icons.put("Skin.previous", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Previous_en_24x24_32.png")));
		icons.put("Skin.accept", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Accept_en_24x24_32.png")));
		// Reject and rejectdial load the same remove file.
		icons.put("Skin.reject", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_remove_en_24x24_32.png")));
		
		icons.put("Skin.rejectdial", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_remove_en_24x24_32.png")));
		// The tovm key loads the redirect image.
		icons.put("Skin.tovm", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Redirect_en_24x24_32.png")));
		icons.put("Skin.journal", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_CallLogs_en_24x24_32.png")));
		// The file name has no sg_ prefix and uses a different size format from its neighbours.
		icons.put("Skin.msgonline", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/talking_offline_24_24.png")));
        // Both search button keys load 32x24 files, so they are wider than the square 24-pixel
        // icons around them.
        icons.put("Skin.btnSearch", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_BtnSearch_en_32x24_24.png")));
		icons.put("Skin.btnSearch2", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_BtnSearch2_en_32x24_24.png")));
        
		// The two fax report keys map to incoming and outgoing fax images in that order.
		icons.put("Skin.faxreport1", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_FaxIncoming_en_24x24_32.png")));
		icons.put("Skin.faxreport2", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_FaxOutgoing_en_24x24_32.png")));
		// Lock comes from the 32-pixel folder under a bare file name.
		icons.put("Skin.locked", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/lock.png")));
		// This is the same file as OptionPane.warningIcon, loaded a second time into a separate
		// ImageIcon.
		icons.put("Skin.warning", new ImageIcon(this.getClass().getResource("resources/messagebox/05_icon_warning_popup.png")));
		icons.put("Skin.xmppwindow", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/Notes.png")));
	
		// These two files are named 64x64 but are loaded from the 24er folder. The icons take
		// their size from the files.
		icons.put("callhistory.internal", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_InternalCall_en_64x64_32.png")));
		icons.put("callhistory.external", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_ExternalCall_en_64x64_32.png")));
		// The normal and small default contact images are two separate files at the resources
		// root.
		icons.put("defaultContact", new ImageIcon(this.getClass().getResource("resources/contact_unknown.png")));
		icons.put("defaultContact_small", new ImageIcon(this.getClass().getResource("resources/contact_unknown_small.png")));
		
		// The notes image comes from the resources root and is not the same file as the Notes.png
		// loaded for Skin.xmppwindow.
		icons.put("notesIcon", new ImageIcon(this.getClass().getResource("resources/notes_icon.png")));
		// A grey phone image, distinct from the grey external image registered under
		// Skin.iconExternalOffline.
		icons.put("PhoneGrey", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_PhoneGrey_da_24x24_32.png")));
	
		// Both keys are bare names; msg32 is the 32-pixel version of the messages image used by
		// Skin.iconContactMessage.
		icons.put("Star", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/star.png")));
		icons.put("msg32", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/sg_Messages_en_32x32_32.png")));
		
		// The emoticons file name carries an 18x18 size, so it is smaller than the 24-pixel icons
		// around it.
		icons.put("Recurrence", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Recurrence.png")));		
		icons.put("Disabled", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/disabled24x24.png")));
		icons.put("Emoticons", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/emoticons18x18.png")));
		
		// The overview key reuses the 24-pixel schedules file.
		icons.put("overview", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_Schedules_en_24x24_32.png")));
		icons.put("Skin.btnAdd", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/add24x24.png")));
		icons.put("Skin.controller", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/controller_24x24_32.png")));
		
		// blind and super load two separate 32-pixel files under bare keys.
		icons.put("blind", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/blind.png")));
		icons.put("super", new ImageIcon(this.getClass().getResource("resources/32er_png_32bit/super.png")));
		
		// The same file as Skin.iconPhoneStateMakingCall, loaded into its own ImageIcon.
		icons.put("Skin.VoiceMail.PlayPhone", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));
		
		// The start and stop keys load two different files, so the two states can be told apart.
		icons.put("Skin.startColloration", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_collabroation.png")));		
		icons.put("Skin.stopColloration", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_stop_collabroation.png")));
		// Pause reuses the on-hold file of Skin.call_hold.
		icons.put("Skin.pause", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_OnHold_en_24x24_32.png")));
		icons.put("Skin.EmailReminder", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/email_reminder.png")));
		// From here on, paths start with "/" and are resolved from the classpath root, not from
		// this.getClass()'s package. They stay fixed even for a subclass in another package. If
		// the package directory is renamed, these strings must be edited by hand, while the
		// relative entries above move with the class.
		icons.put("Skin.NewTraypopMax", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MAX_32.png")));
		icons.put("Skin.NewTraypopMin", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MIN_32.png")));
		icons.put("Skin.NewTraypopClose", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_CLOSE_32.png")));
		icons.put("Skin.NewTraypopVM", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/NEWTRAYPOP_VM_24.png")));
		icons.put("Skin.NewTraypopFax", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/NEWTRAYPOP_FAX_24.png")));
		icons.put("Skin.NewTraypopJournal", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/NEWTRAYPOP_JOURNAL_24.png")));
		// Hang-up and answer use device-state images. Answer's file is loaded again for
		// Skin.NewTraypopVMVAIPhone below.
		icons.put("Skin.NewTraypopHangup", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_DISCONNECT_32.png")));
		icons.put("Skin.NewTraypopAnswer", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));
		// ToVM and Transfer load the same file, so the two tray-popup actions look identical as
		// stored.
		icons.put("Skin.NewTraypopToVM", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png")));
		icons.put("Skin.NewTraypopTransfer", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png")));
		// The hold file here is loaded again for Skin.NewTraypopVMPause, so pause in the
		// voice-mail controls looks the same as hold.
		icons.put("Skin.NewTraypopHold", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
		icons.put("Skin.NewTraypopUnhold", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_UNHOLD_TRAYPOP_32.png")));
		icons.put("Skin.NewTraypopRecord", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_RECORD_32.png")));
		// The scheduled key loads a presence-break image, and a separate scheduled-call key below
		// loads its own file.
		icons.put("Skin.NewTraypopScheduled", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_PRESENCE_BREAK_32.png")));
		icons.put("Skin.NewTraypopConference", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CONFERENCE_TRAYPOP_32.png")));
		icons.put("Skin.NewTraypopCollaboration", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/COLLABROATION_TRAYPOP_32.png")));
		icons.put("Skin.NewTraypopChat", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CHAT_TRAYPOP_32.png")));
		// Make-call loads the ring-back image.
		icons.put("Skin.NewTraypopMakecall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_RINGBACK_32.png")));
		icons.put("Skin.NewTraypopStopRecord", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_STOP_RECORD_32.png")));
		icons.put("Skin.AnswerWithMessage", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/ANSWER_WITH_MESSAGE_TRAYPOP_32.png")));	
		// The caller-notice key loads the send-invitations image at 32 pixels.
		icons.put("Skin.CallerNotice", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_SEND_INVITATIONS_32.png")));	
		// Two separate 32-pixel fax images, one for the popup and one for a button, plus the
		// 24-pixel fax image registered above under Skin.NewTraypopFax.
		icons.put("Skin.NewTraypopFax32", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_FAX_32.png")));	 
		icons.put("Skin.NewTraypopFaxButton32", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/FAX_32.png")));	 
		icons.put("Skin.NewTraypopSave", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SAVE_32.png")));	 
		icons.put("Skin.NewTraypopTitleVM", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TITLEBAR_SPEAKER_32.png")));	 
		// The voice-mail player group loads separate rewind, play, stop, fast and forward files.
		// Pause borrows the hold image and the VAIPhone key borrows the off-hook image.
		icons.put("Skin.NewTraypopVMRewind", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_REWIND_32.png")));	 
		icons.put("Skin.NewTraypopVMPlay", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_PLAY_32.png")));	 
		icons.put("Skin.NewTraypopVMPause", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
		icons.put("Skin.NewTraypopVMStop", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_STOP_32.png")));	 
		icons.put("Skin.NewTraypopVMFast", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_FAST_32.png")));	 
		icons.put("Skin.NewTraypopVMVAIPhone", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));	
		icons.put("Skin.NewTraypopVMForward", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_FORWARD_32.png")));	
		
		// The scheduled-call and desktop-dial keys each load their own file.
		icons.put("Skin.NewTraypopScheduledCall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SCHEDULED_CALL_32.png")));
		icons.put("Skin.NewTraypopDesktopDial", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_EXPECTING_GS_32.png")));
		icons.put("Skin.NewTraypopAccept", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_ACCEPT_32.png")));	
		icons.put("Skin.NewTraypopReject", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_REJECT_32.png")));	
		// This forward key loads the plain transfer file, not the traypop transfer file used by
		// Skin.NewTraypopTransfer and Skin.NewTraypopToVM.
		icons.put("Skin.NewTraypopForward", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_32.png")));
		icons.put("Skin.NewTraypopSpoolJob", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SPOOL_JOB_32.png")));	
		// The edit and snooze keys load two separate files.
		icons.put("Skin.NewTraypopEditScheduleCall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_EDIT_SCHEDULE_CALL_32.png")));	
		icons.put("Skin.NewTraypopSnoozeScheduleCall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_EDIT_SCHEDULE_SNOOZE_32.png")));
		// The update key is the last new key in the table.
		icons.put("Skin.NewTraypopUpdate", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_UPDATE_32.png")));
		
		// replaces the traypop icon registered under this key above
		icons.put("Skin.AnswerWithMessage", new ImageIcon(this.getClass().getResource("resources/24er_png_32bit/sg_SendInvitations_en_24x24_32.png")));
		// Returns the table just built. A caller may alter it freely, since the next call builds a
		// new one and does not see those changes.
		return icons;
	}
}
