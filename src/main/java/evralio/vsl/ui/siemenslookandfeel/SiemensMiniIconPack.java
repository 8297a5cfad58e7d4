/*
 * Supplies an icon pack for the Swing look and feel. Its two name getters return a fixed label,
 * and getIcons builds a UIDefaults table that maps string keys to ImageIcon objects loaded from
 * image files on the classpath. Every image path is relative, so getResource resolves it against
 * the package directory of the runtime class, and the images must be packaged beneath that
 * directory. The keys fall into standard Swing names (Tree., OptionPane.), Skin. names and plain
 * names, and several keys load the same file into separate ImageIcon objects. Nothing is cached:
 * each getIcons call reads every file again and returns a new table.
 */
package evralio.vsl.ui.siemenslookandfeel;

import com.evralio.lookandfeel.iconpack.BetaIconPack;

import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;

/**
 * Class that contains logo, icons for the using pack. Only resource folder should be
 * changed.
 * 
 */
public class SiemensMiniIconPack extends BetaIconPack {

	/**
	 * Returns a literal, not the class's simple name, so renaming the class does not change the
	 * name this pack reports.
	 */
	@Override
	public String getIconPackName() {

		return "SiemensMiniIconPack";
	}

	/**
	 * Returns the same literal as getIconPackName, so the name and the description of this pack
	 * carry the same text.
	 */
	@Override
	public String getIconPackDescription() {

		return "SiemensMiniIconPack";
	}

	/**
	 * Builds the whole table eagerly in one pass over more than a hundred entries. The ImageIcon
	 * URL constructor loads its image before it returns, so the cost of reading every file falls
	 * on this call. UIDefaults is a Hashtable with Object keys and values, which is why it can be
	 * returned where a Map is declared.
	 */
	@Override
	public Map<? extends Object, ? extends Object> getIcons() {

		// Base folder for images kept outside the size folders: the other/ subfolder and a few
		// files that sit directly in resources/mini/.
		String bDir = "resources/mini/";
		// Folder for the 24 pixel images and the prefix of most Skin entries. For example, iDir +
		// "sg_Fax_en_24x24_32.png" becomes resources/mini/24er_png_32bit/sg_Fax_en_24x24_32.png,
		// which getResource then looks up under the package directory of the runtime class.
		// Entries for the 32 and 64 pixel folders and for the messagebox folder spell the whole
		// path out instead of using a variable.
		String iDir = "resources/mini/24er_png_32bit/";
		// UIDefaults.put removes the key when the value is null, but every value here is a new
		// ImageIcon, so each put adds or replaces exactly one entry.
		UIDefaults res = new UIDefaults();
		// getResource returns null when a file is not on the classpath, and the ImageIcon URL
		// constructor reads from its argument at once. A single missing image therefore throws a
		// NullPointerException and ends this method without returning any table.
		res.put("Tree.expandedIcon", new ImageIcon(getClass().getResource(
				"resources/mini/24er_png_32bit/sg_DownArrow_24x24_32.png")));

		// Uses the _lighter file rather than the plain down arrow loaded just above for
		// Tree.expandedIcon, so the menu button and the expanded tree handle use different files.
		res.put("MenuButtonIcon", new ImageIcon(getClass().getResource(
				"resources/mini/24er_png_32bit/sg_DownArrow_24x24_32_lighter.png")));
		// Tree.expandedIcon and Tree.collapsedIcon are the keys that Swing's basic tree UI reads
		// for its expand and collapse handles, and here they load two different files.
		res.put("Tree.collapsedIcon", new ImageIcon(getClass().getResource(
				"resources/mini/24er_png_32bit/sg_UnHold_en_24x24_32.png")));

		// The same sg_None file is also loaded for Skin.iconContactNone, its Disabled key and
		// Skin.iconSortNone. Replacing the file changes all four images, while changing one
		// entry's path affects only that key.
		res.put("Tree.noneIcon", new ImageIcon(getClass().getResource(
				"resources/mini/24er_png_32bit/sg_None_24x24_32.png")));
		// errorIcon, informationIcon, warningIcon and questionIcon are the standard keys
		// JOptionPane's UI reads for its message types. Error and warning come from the messagebox
		// folder, while information and question come from the 64 pixel folder.
		res.put("OptionPane.errorIcon", new ImageIcon(getClass().getResource(
				"resources/mini/messagebox/05_icon_error_popup.png")));

		res.put("OptionPane.informationIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_ParticipantInfo_en_64x64_32.png")));

		res.put("OptionPane.warningIcon", new ImageIcon(getClass().getResource(
				"resources/mini/messagebox/05_icon_warning_popup.png")));
		res.put("OptionPane.questionIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Help_en_64x64_32.png")));

		// The OptionPane keys from here on are not standard Swing names, so only code that asks
		// for exactly these strings receives these images; a key must match its lookup character
		// for character.
		res.put("OptionPane.successsIcon", new ImageIcon(getClass().getResource(
				"resources/mini/messagebox/05_icon_success_popup.png")));

		res.put("PinIcon", new ImageIcon(getClass().getResource("resources/mini/messagebox/05_icon_pin.png")));
		res.put("PinedIcon", new ImageIcon(getClass().getResource("resources/mini/messagebox/05_icon_pined.png")));
		res.put("OptionPane.exitIcon", new ImageIcon(getClass().getResource(
				"resources/mini/messagebox/05_icon_exit_popup.png")));

		// From here to faxIcon the OptionPane entries load 64 pixel images. Most have a 24 pixel
		// twin among the Skin keys further down, which loads the file of the same name with 24x24
		// in place of 64x64.
		res.put("OptionPane.officeIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Office_en_64x64_32.png")));

		res.put("OptionPane.onsIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Office_ONS_en_64x64_32.png")));

		res.put("OptionPane.meetingIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Meeting_en_64x64_32.png")));

		res.put("OptionPane.breakIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Break_en_64x64_32.png")));

		res.put("OptionPane.otherIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_DoNotDisturb_en_64x64_32.png")));

		res.put("OptionPane.hiddenIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));

		res.put("OptionPane.holidayIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_OnVacation_en_64x64_32.png")));

		res.put("OptionPane.goneOutIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_OutOfOffice_en_64x64_32.png")));

		res.put("OptionPane.homeIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Home_en_64x64_32.png")));

		res.put("OptionPane.sickIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Sick_en_64x64_32.png")));

		res.put("OptionPane.lunchIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Lunch_en_64x64_32.png")));

		res.put("OptionPane.loggedOutIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_LoggedOut_en_64x64_32.png")));

		// Loads the same PresenceHidden file as hiddenIcon, so the two keys show the same picture;
		// pointing one of them at a new file leaves the other unchanged.
		res.put("OptionPane.queueIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));

		res.put("OptionPane.scheduleIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Schedules_en_64x64_32.png")));

		res.put("OptionPane.passwordIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Config_en_64x64_32.png")));

		res.put("OptionPane.faxIcon", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Fax_en_64x64_32.png")));

		// Starts the 24 pixel twins of the OptionPane presence icons. For example,
		// OptionPane.officeIcon loads sg_Office_en_64x64_32.png from 64er_png_32bit, while this
		// key loads sg_Office_en_24x24_32.png from iDir.
		res.put("Skin.iconUserStatusOffice", new ImageIcon(getClass().getResource(iDir + "sg_Office_en_24x24_32.png")));

		res.put("Skin.iconUserStatusONS", new ImageIcon(getClass().getResource(
				iDir + "sg_Office_ONS_en_24x24_32.png")));

		res.put("Skin.iconUserStatusMeeting", new ImageIcon(getClass().getResource(
				iDir + "sg_Meeting_en_24x24_32.png")));

		res.put("Skin.iconUserStatusBreak", new ImageIcon(getClass().getResource(iDir + "sg_Break_en_24x24_32.png")));

		res.put("Skin.iconUserStatusOther",
				new ImageIcon(getClass().getResource(iDir + "sg_DoNotDisturb_en_24x24_32.png")));

		res.put("Skin.iconUserStatusHidden", new ImageIcon(getClass().getResource(
				iDir + "sg_PresenceHidden_en_24x24_32.png")));

		res.put("Skin.iconUserStatusHoliday", new ImageIcon(getClass().getResource(
				iDir + "sg_OnVacation_en_24x24_32.png")));

		res.put("Skin.iconUserStatusOut", new ImageIcon(getClass()
				.getResource(iDir + "sg_OutOfOffice_en_24x24_32.png")));

		res.put("Skin.iconUserStatusHome", new ImageIcon(getClass().getResource(iDir + "sg_Home_en_24x24_32.png")));

		res.put("Skin.iconUserStatusSick", new ImageIcon(getClass().getResource(iDir + "sg_Sick_en_24x24_32.png")));

		res.put("Skin.iconUserStatusLunch", new ImageIcon(getClass().getResource(iDir + "sg_Lunch_en_24x24_32.png")));

		res.put("Skin.iconPhoneStateLoggedOut", new ImageIcon(getClass().getResource(
				iDir + "sg_LoggedOut_en_24x24_32.png")));

		res.put("Skin.iconPhoneStateMakingCall", new ImageIcon(getClass().getResource(
				iDir + "sg_InitiateACall_en_24x24_32.png")));

		res.put("Skin.iconPhoneStateRinging", new ImageIcon(getClass().getResource(
				iDir + "sg_Ringing_en_24x24_32.png")));

		// Talking and Conferenced both load sg_Connected_en_24x24_32.png, so these two phone
		// states share one picture.
		res.put("Skin.iconPhoneStateTalking", new ImageIcon(getClass().getResource(
				iDir + "sg_Connected_en_24x24_32.png")));

		res.put("Skin.iconPhoneStateConferenced", new ImageIcon(getClass().getResource(
				iDir + "sg_Connected_en_24x24_32.png")));

		res.put("Skin.iconInternal", new ImageIcon(getClass().getResource(
				iDir + "sg_ParticipantInfo2_en_24x24_32.png")));

		res.put("Skin.iconCompany", new ImageIcon(getClass()
				.getResource(iDir + "sg_External_en_24x24_32.png")));

		res.put("Skin.iconPersonal", new ImageIcon(getClass().getResource(
				iDir + "sg_InternalDirectory_en_24x24_32.png")));

		res.put("Skin.iconOutlook", new ImageIcon(getClass().getResource(
				iDir + "sg_ParticipantEmail_en_24x24_32.png")));

		res.put("Skin.iconOutlookFav", new ImageIcon(getClass().getResource(iDir + "sg_ol.png")));

		res.put("Skin.iconExternalOffline", new ImageIcon(getClass().getResource(
				iDir + "sg_ExternalGrey_da_24x24_32.png")));

		// From here through the extension icons, each contact entry comes as a plain key and a
		// Disabled key that load the same file, so both states show identical images. To give a
		// disabled state its own look, change only the Disabled key's path. sg_Mobile is loaded
		// for four keys: Emergency, Mobile and their Disabled forms.
		res.put("Skin.iconContactEmergency", new ImageIcon(getClass().getResource(
				iDir + "sg_Mobile_en_24x24_32.png")));

		res.put("Skin.iconContactEmergencyDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Mobile_en_24x24_32.png")));

		res.put("Skin.iconContactEmail", new ImageIcon(getClass().getResource(
				iDir + "sg_ParticipantEmail2_en_24x24_32.png")));

		res.put("Skin.iconContactEmailDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_ParticipantEmail2_en_24x24_32.png")));

		res.put("Skin.iconContactMessage", new ImageIcon(getClass().getResource(
				iDir + "sg_Messages_en_24x24_32.png")));

		res.put("Skin.iconContactMessageDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Messages_en_24x24_32.png")));

		res.put("Skin.iconContactBusiness1", new ImageIcon(getClass().getResource(
				iDir + "sg_Business1_en_24x24_32.png")));

		res.put("Skin.iconContactBusiness1Disabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Business1_en_24x24_32.png")));

		res.put("Skin.iconContactBusiness2", new ImageIcon(getClass().getResource(
				iDir + "sg_Business2_en_24x24_32.png")));

		res.put("Skin.iconContactBusiness2Disabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Business2_en_24x24_32.png")));

		res.put("Skin.iconContactMobile", new ImageIcon(getClass()
				.getResource(iDir + "sg_Mobile_en_24x24_32.png")));

		res.put("Skin.iconContactMobileDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Mobile_en_24x24_32.png")));

		// Home1, Home2, their Disabled keys and Skin.iconUserStatusHome all load
		// sg_Home_en_24x24_32.png, which makes five separate ImageIcon objects from one file.
		res.put("Skin.iconContactHome1", new ImageIcon(getClass()
				.getResource(iDir + "sg_Home_en_24x24_32.png")));

		res.put("Skin.iconContactHome1Disabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Home_en_24x24_32.png")));

		res.put("Skin.iconContactHome2", new ImageIcon(getClass()
				.getResource(iDir + "sg_Home_en_24x24_32.png")));

		res.put("Skin.iconContactHome2Disabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Home_en_24x24_32.png")));

		res.put("Skin.iconContactNone", new ImageIcon(getClass().getResource(
				iDir + "sg_None_24x24_32.png")));

		res.put("Skin.iconContactNoneDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_None_24x24_32.png")));

		res.put("Skin.iconContactAddress", new ImageIcon(getClass().getResource(
				iDir + "sg_ImportExport_en_24x24_32.png")));

		res.put("Skin.iconContactAddressDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_ImportExport_en_24x24_32.png")));

		res.put("Skin.iconContactPickUp", new ImageIcon(getClass().getResource(
				iDir + "sg_CallBack_en_24x24_32.png")));

		res.put("Skin.iconContactPickUpDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_CallBack_en_24x24_32.png")));

		res.put("Skin.iconExtension", new ImageIcon(getClass().getResource(
				iDir + "sg_Default_en_24x24_32.png")));

		res.put("Skin.iconExtensionDisabled", new ImageIcon(getClass().getResource(
				iDir + "sg_Default_en_24x24_32.png")));

		res.put("Skin.iconDirectionIn", new ImageIcon(getClass().getResource(
				iDir + "sg_VsCallingParticipant_en_24x24_32.png")));

		res.put("Skin.iconDirectionOut", new ImageIcon(getClass().getResource(
				iDir + "sg_ParticipantCallingIn_en_24x24_32.png")));

		res.put("Skin.iconInformation", new ImageIcon(getClass().getResource(
				iDir + "sg_ParticipantInfo2_en_24x24_32.png")));

		res.put("Skin.iconDeleteParticipant", new ImageIcon(getClass().getResource(
				iDir + "sg_Delete_en_24x24_32.png")));

		res.put("Skin.iconDelagateController", new ImageIcon(getClass().getResource(
				iDir + "sg_DelegParticipantAsController_en_24x24_32.png")));

		res.put("Skin.iconFaxForward", new ImageIcon(getClass().getResource(
				iDir + "sg_Templates_en_24x24_32.png")));

		// The journal direction icons use bDir + "other/", so they resolve to
		// resources/mini/other/ rather than to the 24 pixel folder used by the neighbouring
		// entries.
		res.put("Skin.iconJournalOutbound", new ImageIcon(getClass().getResource(
				bDir + "other/05_icon_fast_forward_player.png")));

		res.put("Skin.iconJournalInbound", new ImageIcon(getClass().getResource(
				bDir + "other/05_icon_fast_backward_player.png")));

		// Descending loads the same down-arrow file as Tree.expandedIcon, and the unsorted state
		// two entries below reuses the None image.
		res.put("Skin.iconSortDesending", new ImageIcon(getClass().getResource(
				iDir + "sg_DownArrow_24x24_32.png")));

		res.put("Skin.iconSortAsending", new ImageIcon(getClass().getResource(
				iDir + "sg_UpArrow_en_24x24_32.png")));

		res.put("Skin.iconSortNone", new ImageIcon(getClass().getResource(
				iDir + "sg_None_24x24_32.png")));

		res.put("Skin.iconAnsweringMachine", new ImageIcon(getClass().getResource(
				iDir + "sg_MusicOnHold_en_24x24_32.png")));

		res.put("Skin.iconVoiceMail", new ImageIcon(getClass().getResource(
				iDir + "sg_SendInvitations_en_24x24_32.png")));

		res.put("Skin.iconFax", new ImageIcon(getClass().getResource(iDir + "sg_Fax_en_24x24_32.png")));

		res.put("Skin.iconConferenceWindow", new ImageIcon(getClass().getResource(
				iDir + "sg_Conference_en_24x24_32.png")));

		// Conference room and participant states use the 32 pixel folder written out in full.
		// Stopped here, and Deleted and Unknown below, all load
		// sg_ConferenceRoomStopped_en_32x32_32.png, so these three states look alike.
		res.put("Skin.iconConferenceRoomStopped", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ConferenceRoomStopped_en_32x32_32.png")));

		res.put("Skin.iconConferenceRoomStopping", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ConferenceRoomStopping_en_32x32_32.png")));

		res.put("Skin.iconConferenceRoomStarting", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ConferenceRoomStarting_en_32x32_32.png")));

		res.put("Skin.iconConferenceRoomRunning", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ConferenceRoomRunning_en_32x32_32.png")));

		res.put("Skin.iconConferenceRoomDeleted", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ConferenceRoomStopped_en_32x32_32.png")));

		res.put("Skin.iconConferenceRoomUnknown", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ConferenceRoomStopped_en_32x32_32.png")));

		res.put("Skin.iconConferenceController", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ParticipantIsController2_en_32x32_32.png")));

		res.put("Skin.iconConferenceParticipant", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ParticipantDisconnected_en_32x32_32.png")));

		res.put("Skin.iconConferenceAuthenticating", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ParticipantAuthenticate_en_32x32_32.png")));

		res.put("Skin.iconConferenceParticipantConnected", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ParticipantConnected_en_32x32_32.png")));

		res.put("Skin.iconConferenceControllerConnected", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ParticipantIsController_en_32x32_32.png")));

		res.put("Skin.iconConferenceStart", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_StartConference_en_32x32_32.png")));

		res.put("Skin.iconConferenceSend", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_SendInvitations_en_32x32_32.png")));

		// Read from directly under bDir, so its path is resources/mini/ plus the file name,
		// outside every size folder.
		res.put("Skin.headerImage", new ImageIcon(getClass().getResource(bDir + "SiemensLogo.png")));

		res.put("Skin.favoritesIcon", new ImageIcon(getClass().getResource(
				iDir + "sg_Favourites_en_24x24_32.png")));

		res.put("SearchDialog.serachIcon", new ImageIcon(getClass().getResource(
				iDir + "sg_Search_en_24x24_32.png")));

		res.put("CallsJournal.completeIcon", new ImageIcon(getClass().getResource(
				iDir + "sg_Conversation_Completed_en_24x24_32.png")));

		// These two file names are in lower case. Resource lookups inside a jar are
		// case-sensitive, so each name must match the packaged file letter for letter.
		res.put("Skin.Mobile.Ringing", new ImageIcon(getClass().getResource(
				iDir + "sg_mobile_ringing_en_24x24_32.png")));

		res.put("Skin.Mobile.Talking", new ImageIcon(getClass().getResource(
				iDir + "sg_mobile_talking_en_24x24_32.png")));

		res.put("Skin.VoiceMail.Live", new ImageIcon(getClass().getResource(
				iDir + "sg_LiveRecord_en_24x24_32.png")));

		// Recording and Message both load sg_QueuePosition_en_24x24_32.png, so the two voicemail
		// states share one picture.
		res.put("Skin.VoiceMail.Recording", new ImageIcon(getClass().getResource(
				iDir + "sg_QueuePosition_en_24x24_32.png")));

		res.put("Skin.VoiceMail.Message", new ImageIcon(getClass().getResource(
				iDir + "sg_QueuePosition_en_24x24_32.png")));

		res.put("Skin.program_phone_key", new ImageIcon(getClass().getResource(
				iDir + "sg_ProcessDigit_en_24x24_32.png")));

		// Read from the 32 pixel folder, unlike the 24 pixel Skin entries around it.
		res.put("Skin.conference_recording", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_ConferenceRoomRecording_en_32x32_32.png")));

		res.put("Skin.message_online", new ImageIcon(getClass().getResource(
				iDir + "sg_ServerConn_en_24x24_32.png")));

		res.put("Skin.message_offline", new ImageIcon(getClass().getResource(
				iDir + "sg_ServerOff_en_24x24_32.png")));

		// This group maps desktop places and file kinds to 32 pixel images. Skin.trashbin lacks
		// the desktop_ part that the other keys of the group carry, so it must be asked for by
		// that exact key.
		res.put("Skin.desktop_mycomp", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_mycomputer_en_32x32_32.png")));

		res.put("Skin.desktop_mydoc", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_mydoc_en_32x32_32.png")));

		res.put("Skin.trashbin", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_trashbin_en_32x32_32.png")));

		res.put("Skin.desktop_unknown", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_unknown_en_32x32_32.png")));

		res.put("Skin.desktop_folder", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_folder_en_32x32_32.png")));

		res.put("Skin.desktop_file_access", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_access_en_32x32_32.png")));

		res.put("Skin.desktop_file_zip", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_zip_en_32x32_32.png")));

		res.put("Skin.desktop_file_word", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_word_en_32x32_32.png")));

		res.put("Skin.desktop_file_excel", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_excel_en_32x32_32.png")));

		res.put("Skin.desktop_file_exe", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_exe_en_32x32_32.png")));

		res.put("Skin.desktop_file_iexplorer", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_iexplorer_en_32x32_32.png")));

		res.put("Skin.desktop_file_java", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_java_en_32x32_32.png")));

		res.put("Skin.desktop_file_txt", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_notepad_en_32x32_32.png")));

		res.put("Skin.desktop_file_ppt", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_ppt_en_32x32_32.png")));

		res.put("Skin.desktop_file_rar", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_rar_en_32x32_32.png")));

		res.put("Skin.desktop_file_image", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/sg_desktop_image_en_32x32_32.png")));

		res.put("Skin.call_forward", new ImageIcon(getClass().getResource(
				iDir + "sg_Transfer_en_24x24_32.png")));

		res.put("Skin.call_hold", new ImageIcon(getClass().getResource(
				iDir + "sg_OnHold_en_24x24_32.png")));

		res.put("Skin.supervised_transfer", new ImageIcon(getClass().getResource(
				iDir + "sg_ConsultationTx_en_24x24_32.png")));

		// Skin.park_call and Skin.callpark, a few entries below, load different files, so the two
		// keys show different pictures.
		res.put("Skin.park_call",
				new ImageIcon(getClass().getResource(iDir + "sg_ChangeParticipantDirectionOfContactOut_en_24x24_32.png")));

		res.put("Skin.disconnect_call", new ImageIcon(getClass().getResource(
				iDir + "sg_Disconnect_en_24x24_32.png")));

		res.put("Skin.help",
				new ImageIcon(getClass().getResource(iDir + "sg_Help_en_24x24_32.png")));

		res.put("Skin.setup", new ImageIcon(getClass()
				.getResource(iDir + "sg_Config_en_24x24_32.png")));

		res.put("Skin.callpark",
				new ImageIcon(getClass().getResource(iDir + "sg_Logs_en_24x24_32.png")));

		res.put("Skin.stoprecord", new ImageIcon(getClass().getResource(
				iDir + "sg_Stop_Record_en_24x24_32.png")));

		res.put("Skin.rewind", new ImageIcon(getClass().getResource(
				iDir + "sg_Rewind_en_24x24_32.png")));

		res.put("Skin.forward", new ImageIcon(getClass().getResource(
				iDir + "sg_Forward_en_24x24_32.png")));

		res.put("Skin.lanmsg", new ImageIcon(getClass().getResource(
				iDir + "sg_Talking_en_24x24_32.png")));

		// The file name carries 32x24_24 rather than the 24x24_32 of its neighbours, as do the two
		// btnSearch entries below; all three are still read from iDir.
		res.put("Skin.addeditschedulecall", new ImageIcon(getClass().getResource(
				iDir + "sg_WaitForAssistance_en_32x24_24.png")));

		res.put("Skin.previous", new ImageIcon(getClass()
				.getResource(iDir + "sg_Previous_en_24x24_32.png")));

		res.put("Skin.accept", new ImageIcon(getClass().getResource(
				iDir + "sg_Accept_en_24x24_32.png")));

		res.put("Skin.reject", new ImageIcon(getClass().getResource(
				iDir + "sg_remove_en_24x24_32.png")));

		res.put("Skin.tovm", new ImageIcon(getClass()
				.getResource(iDir + "sg_Redirect_en_24x24_32.png")));

		res.put("Skin.journal",
				new ImageIcon(getClass().getResource(iDir + "sg_CallLogs_en_24x24_32.png")));

		res.put("Skin.msgonline",
				new ImageIcon(getClass().getResource(iDir + "talking_offline_24_24.png")));

		res.put("Skin.btnSearch",
				new ImageIcon(getClass().getResource(iDir + "sg_BtnSearch_en_32x24_24.png")));

		res.put("Skin.btnSearch2",
				new ImageIcon(getClass().getResource(iDir + "sg_BtnSearch2_en_32x24_24.png")));

		res.put("Skin.faxreport1", new ImageIcon(getClass().getResource(
				iDir + "sg_FaxIncoming_en_24x24_32.png")));

		res.put("Skin.faxreport2", new ImageIcon(getClass().getResource(
				iDir + "sg_FaxOutgoing_en_24x24_32.png")));

		// Read from the 32 pixel folder. Skin.warning right after loads the messagebox warning
		// file already used for OptionPane.warningIcon, as a second ImageIcon object.
		res.put("Skin.locked", new ImageIcon(getClass().getResource(
				"resources/mini/32er_png_32bit/lock.png")));

		res.put("Skin.warning", new ImageIcon(getClass().getResource(
				"resources/mini/messagebox/05_icon_warning_popup.png")));

		res.put("Skin.xmppwindow", new ImageIcon(getClass().getResource(
				iDir + "Notes.png")));

		// Both callhistory images are read from iDir, the 24 pixel folder, not from the 64 pixel
		// folder used by the officestatus entries below.
		res.put("callhistory.internal", new ImageIcon(getClass().getResource(
				iDir + "sg_InternalCall_en_64x64_32.png")));

		res.put("callhistory.external", new ImageIcon(getClass().getResource(
				iDir + "sg_ExternalCall_en_64x64_32.png")));

		// The officestatus64 keys are numbered 0 to 8, so a key formed by appending an index
		// selects one image. For example, officestatus64_ with 3 gives sg_Break_en_64x64_32.png,
		// while 9 or a negative number forms a key with no entry, for which UIDefaults.get returns
		// null. The order is Office, Meeting, Sick, Break, OutOfOffice, OnVacation, Lunch, Home,
		// DoNotDisturb, which differs from the order of the OptionPane keys above.
		res.put("officestatus64_0", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Office_en_64x64_32.png")));

		res.put("officestatus64_1", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Meeting_en_64x64_32.png")));

		res.put("officestatus64_2", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Sick_en_64x64_32.png")));

		res.put("officestatus64_3", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Break_en_64x64_32.png")));

		res.put("officestatus64_4", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_OutOfOffice_en_64x64_32.png")));

		res.put("officestatus64_5", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_OnVacation_en_64x64_32.png")));

		res.put("officestatus64_6", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Lunch_en_64x64_32.png")));

		res.put("officestatus64_7", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Home_en_64x64_32.png")));

		res.put("officestatus64_8", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_DoNotDisturb_en_64x64_32.png")));

		// Reuses the 64 pixel ONS file already loaded for OptionPane.onsIcon.
		res.put("callme64", new ImageIcon(getClass().getResource(
				"resources/mini/64er_png_32bit/sg_Office_ONS_en_64x64_32.png")));

		res.put("bulephone", new ImageIcon(getClass().getResource(
				iDir + "sg_ExpectingCalll_en_24x24_32.png")));

		// Read from directly under bDir, like the header image.
		res.put("dlanMain", new ImageIcon(getClass().getResource(bDir + "DLAN_icon_128_trans.png")));

		res.put("statustxticon", new ImageIcon(getClass().getResource(
				iDir + "sg_ImportExport_en_24x24_32.png")));

		// This label and the two defaultContact images spell out resources/mini/ in full instead
		// of using bDir, which resolves to the same folder.
		res.put("dlanlabel", new ImageIcon(getClass().getResource(
				"resources/mini/Business_DeutschlandLAN_122x33.png")));

		res.put("defaultContact", new ImageIcon(getClass().getResource(
				"resources/mini/contact_unknown.png")));

		res.put("defaultContact_small", new ImageIcon(getClass().getResource(
				"resources/mini/contact_unknown_small.png")));

		// grey_phone_icon here and PhoneGrey below load the same file under two keys, so either
		// key gives the same picture.
		res.put("grey_phone_icon", new ImageIcon(getClass().getResource(
				iDir + "sg_PhoneGrey_da_24x24_32.png")));

		res.put("addIcon", new ImageIcon(getClass().getResource(
				"resources/mini/add-icon.png")));

		res.put("removeIcon", new ImageIcon(getClass().getResource(
				"resources/mini/Remove.png")));

		res.put("notesIcon", new ImageIcon(getClass().getResource(
				"resources/mini/notes_icon.png")));

		res.put("PhoneGrey", new ImageIcon(getClass().getResource(
				iDir + "sg_PhoneGrey_da_24x24_32.png")));

		// Star and msg32 start at resources/ rather than resources/mini/, so they are looked up in
		// 24er_png_32bit and 32er_png_32bit folders beside the mini folder, not inside it.
		// Packaging that held only the mini tree would make these two lookups return null and the
		// constructor throw.
		res.put("Star", new ImageIcon(getClass().getResource(
				"resources/24er_png_32bit/star.png")));

		res.put("msg32", new ImageIcon(getClass().getResource("resources/32er_png_32bit/sg_Messages_en_32x32_32.png")));

		// The table is returned as built, and this object keeps no reference to it, so the caller
		// may add or replace entries without affecting later calls, each of which builds a new
		// table.
		return res;
	}
}
