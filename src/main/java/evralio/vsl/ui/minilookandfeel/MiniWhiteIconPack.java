/*
 * Builds the icon set for a white theme as a map from string keys to Swing ImageIcon objects,
 * returned through the overridden BetaIconPack methods. getIcons creates a new UIDefaults on every
 * call, loads each image from the classpath right away, and returns the filled map, so no state is
 * kept between calls. Relative resource paths resolve against the package of the runtime class.
 * Paths that start with a slash resolve from the classpath root, which lets this pack mix its own
 * images with images from another package's resourcesnew folder. The name and description methods
 * both return one fixed label.
 */
package evralio.vsl.ui.minilookandfeel;

import com.evralio.lookandfeel.iconpack.BetaIconPack;

import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;

/**
 * Most images are found through getClass().getResource with relative paths, so they depend on the
 * package of the runtime class. A subclass placed in a different package would look for
 * "resources/white/..." under its own package, not this one. Every file the map refers to must
 * then also exist there.
 */
public class MiniWhiteIconPack extends BetaIconPack {

	/**
	 * Returns a constant label with no lookup or state, so repeated calls always give equal
	 * strings.
	 */
	@Override
	public String getIconPackName() {
		return "MiniWhiteIconPack";
	}

	/**
	 * Returns the same literal as getIconPackName, so a caller that shows both will show the same
	 * text twice.
	 */
	@Override
	public String getIconPackDescription() {
		return "MiniWhiteIconPack";
	}

	/**
	 * Fills one UIDefaults with key-to-ImageIcon pairs in source order and returns it. Because it
	 * extends Hashtable, it meets the wildcard Map return type. Each put builds its ImageIcon from
	 * a URL, and that constructor loads the image synchronously. Every call therefore reads all
	 * the files again and produces new icon instances, and two keys that name the same file still
	 * get separate ImageIcon objects. The map's iteration order comes from hashing, not from the
	 * order of the puts.
	 */
	@Override
	public Map<? extends Object, ? extends Object> getIcons() {

		// UIDefaults is used as the container. put on a key that is already present replaces the
		// old value, so when a key is written twice in this method, only the later icon is
		// returned.
		UIDefaults defaults = new UIDefaults();
		// getResource returns null when the file is not on the classpath, and new ImageIcon((URL)
		// null) then throws a NullPointerException. A single missing or misspelled file therefore
		// aborts the whole method, and no map is returned. Example trace: for this class,
		// "resources/white/05_icon_exit_popup.png" is looked up as
		// evralio/vsl/ui/minilookandfeel/resources/white/05_icon_exit_popup.png on the classpath.
		defaults.put("OptionPane.exitIcon", new ImageIcon(getClass().getResource("resources/white/05_icon_exit_popup.png")));

		// LoginIcon and LoginIcon0 load the same logo file into two separate icon objects. Only
		// the numbered keys 0, 1 and 3 are defined, so UIDefaults.get returns null for a key such
		// as "LoginIcon2".
		defaults.put("LoginIcon", new ImageIcon(getClass().getResource("resources/white/logo_OSO.png")));
		defaults.put("LoginIcon0", new ImageIcon(getClass().getResource("resources/white/logo_OSO.png")));
		defaults.put("LoginIcon1", new ImageIcon(getClass().getResource("resources/white/logo_TCOM.png")));
		defaults.put("LoginIcon3", new ImageIcon(getClass().getResource("resources/white/logo_OSBIZ.png")));

		// Tree.collapsedIcon and Tree.expandedIcon are the standard Swing key names for tree node
		// handles. They take effect only where this map's entries are placed into the UI defaults
		// that the tree UI reads.
		defaults.put("Tree.collapsedIcon", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_UnHold_en_24x24_32.png")));
		defaults.put("Skin.favoritesIcon", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Favourites_en_24x24_32.png")));
		// The key string must be matched exactly, spelling included, by any code that reads this
		// entry. A lookup under any other spelling gets null.
		defaults.put("SearchDialog.serachIcon", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Search_en_24x24_32.png")));
		defaults.put("conferenceIcon", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Conference_en_24x24_32.png")));

		defaults.put("Tree.expandedIcon", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_DownArrow_24x24_32.png")));
		// These 64-pixel presence images are loaded again, file for file, under the OptionPane.*
		// keys further down. Changing an image here does not change those entries, and the reverse
		// also holds.
		defaults.put("iconOffice64", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Office_en_64x64_32.png")));
		defaults.put("iconONS64", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_Office_ONS_en_64x64_32.png")));
		defaults.put("iconMetting64", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_Meeting_en_64x64_32.png")));
		defaults.put("iconSick64", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Sick_en_64x64_32.png")));
		defaults.put("iconBreak64", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Break_en_64x64_32.png")));
		defaults.put("iconOutOfOffice64", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_OutOfOffice_en_64x64_32.png")));
		defaults.put("iconHoliday64", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_OnVacation_en_64x64_32.png")));
		defaults.put("iconLunch64", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Lunch_en_64x64_32.png")));
		defaults.put("iconHome64", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Home_en_64x64_32.png")));
		defaults.put("iconDND64", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_DoNotDisturb_en_64x64_32.png")));

		// The InitiateACall image backs iconDial, Skin.iconPhoneStateMakingCall,
		// Skin.journal_answered and the final Skin.VoiceMail.PlayPhone entry. Swapping this file
		// changes all of them, but each key holds its own ImageIcon instance.
		defaults.put("iconDial", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));
		defaults.put("iconHangup", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Disconnect_en_24x24_32.png")));

		// The 24-pixel user status icons follow the 64-pixel presence set above, file for file.
		// The key names differ, however: "Other" uses the DoNotDisturb image, "Out" uses
		// OutOfOffice and "Holiday" uses OnVacation.
		defaults.put("Skin.iconUserStatusOffice", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Office_en_24x24_32.png")));
		defaults
				.put("Skin.iconUserStatusONS", new ImageIcon(
						getClass().getResource("resources/white/24er_png_32bit/sg_Office_ONS_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusMeeting", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Meeting_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusBreak", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Break_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusOther", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_DoNotDisturb_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusHidden", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_PresenceHidden_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusHoliday", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_OnVacation_en_24x24_32.png")));
		defaults
				.put("Skin.iconUserStatusOut", new ImageIcon(
						getClass().getResource("resources/white/24er_png_32bit/sg_OutOfOffice_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusHome", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Home_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusSick", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Sick_en_24x24_32.png")));
		defaults.put("Skin.iconUserStatusLunch", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Lunch_en_24x24_32.png")));

		// These phone state keys map call states to 24-pixel images. The RingingTraypop entry
		// below is the only one in this group that is read from the classpath root and not from
		// this package.
		defaults.put("Skin.iconPhoneStateLoggedOut", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_LoggedOut_en_24x24_32.png")));
		defaults.put("Skin.iconPhoneStateMakingCall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));
		defaults.put("Skin.iconPhoneStateRinging", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Ringing_en_24x24_32.png")));
		// The leading slash makes this path absolute, so it resolves under
		// evralio/vsl/ui/siemenslookandfeel/resourcesnew whatever the runtime class's package is.
		// That holds even if this class is subclassed elsewhere.
		defaults.put("Skin.iconPhoneStateRingingTraypop", new ImageIcon(
				getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_RINGING_TRAYPOP_24.png")));
		// Talking and Conferenced both load sg_Connected, so the two states look the same unless
		// one of these lines points to a different file.
		defaults.put("Skin.iconPhoneStateTalking", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Connected_en_24x24_32.png")));
		defaults.put("Skin.iconPhoneStateConferenced", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Connected_en_24x24_32.png")));

		// The 64-pixel PresenceHidden image is also used, under a different key, by
		// OptionPane.hiddenIcon. Each entry loads its own copy.
		defaults
				.put("Skin.knowncontact", new ImageIcon(
						getClass().getResource("resources/white/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));
		defaults.put("Skin.iconContactPickUp", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_CallBack_en_24x24_32.png")));
		defaults.put("Skin.iconContactMessage", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_email_en_24x24_32.png")));
		
		defaults.put("Skin.message_online", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ServerConn_en_24x24_32.png")));
		defaults.put("Skin.message_offline", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ServerOff_en_24x24_32.png")));

		// The disabled message icon loads the same sg_email file as Skin.iconContactMessage. Any
		// greyed look must come from the component rendering it, not from this image.
		defaults.put("Skin.iconContactMessageDisabled", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_email_en_24x24_32.png")));
		defaults.put("Skin.setup", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Config_en_24x24_32.png")));
		defaults.put("Skin.conference_recording", new ImageIcon(
				getClass().getResource("resources/white/32er_png_32bit/sg_ConferenceRoomRecording_en_32x32_32.png")));
		defaults.put("Skin.addeditschedulecall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/add_scheduled_call_24x24.png")));
		defaults.put("Skin.journal", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_CallLogs_en_24x24_32.png")));
		defaults.put("Skin.iconFax", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Fax_en_24x24_32.png")));
		defaults.put("Skin.iconAnsweringMachine", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_MusicOnHold_en_24x24_32.png")));

		defaults.put("Skin.lanmsg", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ServerConn_en_24x24_32.png")));

		defaults
				.put("Skin.journal_missed", new ImageIcon(
						getClass().getResource("resources/white/24er_png_32bit/sg_Disconnect_en_24x24_32.png")));
		defaults.put("Skin.journal_answered", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));

		defaults.put("Skin.remove", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_remove_en_24x24_32.png")));

		// The VoiceMail.* keys reuse call and conference images: Message and Private share
		// QueuePosition, and Live and Normal share LiveRecord. Skin.VoiceMail.PlayPhone is written
		// here and again near the end of the method. The later write replaces this ConsultationTx
		// icon with the InitiateACall one.
		defaults
				.put("Skin.VoiceMail.Message",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_QueuePosition_en_24x24_32.png")));
		defaults
				.put("Skin.VoiceMail.Live",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_LiveRecord_en_24x24_32.png")));
		defaults.put("Skin.iconConferenceWindow", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Conference_en_24x24_32.png")));
		defaults.put("Skin.VoiceMail.Private", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_QueuePosition_en_24x24_32.png")));
		defaults
				.put("Skin.VoiceMail.Normal",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_LiveRecord_en_24x24_32.png")));
		defaults
				.put("Skin.VoiceMail.Urgent",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Conference_en_24x24_32.png")));
		defaults
				.put("Skin.VoiceMail.PlayPhone", new ImageIcon(
						getClass().getResource("resources/white/24er_png_32bit/sg_ConsultationTx_en_24x24_32.png")));
		defaults.put("Skin.VoiceMail.PlaySpeaker", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_MusicOnHold_en_24x24_32.png")));
		defaults.put("Skin.VoiceMail.Forward", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_CallBack_en_24x24_32.png")));

		defaults.put("Skin.stoprecord", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Stop_Record_en_24x24_32.png")));
		defaults.put("Skin.rewind", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Rewind_en_24x24_32.png")));
		defaults.put("Skin.forward", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Forward_en_24x24_32.png")));
		// PhoneGrey is the one file here with the "_da_" marker in its name, alongside
		// ExternalGrey further down. Both are plain images with no state logic.
		defaults.put("PhoneGrey", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_PhoneGrey_da_24x24_32.png")));
		defaults.put("Skin.pause", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_pause.png")));
		defaults.put("defaultContact", new ImageIcon(getClass().getResource("resources/white/contact_unknown.png")));

		defaults.put("Skin.iconVoiceMail", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_SendInvitations_en_24x24_32.png")));
		defaults.put("super", new ImageIcon(getClass().getResource("resources/white/32er_png_32bit/super.png")));
		defaults.put("Skin.iconSortDesending", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_DownArrow_24x24_32.png")));
		defaults.put("Skin.accept", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Accept_en_24x24_32.png")));
		defaults.put("Skin.reject", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_remove_en_24x24_32.png")));
		defaults.put("Skin.rejectdial", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/reject_button.png")));

		defaults.put("Skin.msgonline", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ServerOff_en_24x24_32.png")));
		defaults.put("Skin.disconnect_call", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Disconnect_en_24x24_32.png")));
		defaults.put("Skin.call_forward", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Transfer_en_24x24_32.png")));
		defaults.put("Skin.call_hold", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_OnHold_en_24x24_32.png")));
		defaults.put("Skin.tovm", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Redirect_en_24x24_32.png")));

		// The file names say 32x24 even though they sit in the 24er folder. ImageIcon reports the
		// image's own width and height, so the folder name does not constrain layout size.
		defaults.put("Skin.btnSearch", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_BtnSearch_en_32x24_24.png")));
		defaults.put("Skin.btnSearch2", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_BtnSearch2_en_32x24_24.png")));
		defaults.put("ViewFax", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Fax_en_24x24_32.png")));
		defaults.put("Save", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_DownArrow_24x24_32.png")));
		defaults.put("Skin.btnAdd", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/add24x24.png")));

		defaults.put("Skin.faxreport", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/IMAGE_PRINT_24.png")));
		defaults.put("Skin.iconFaxForward", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Templates_en_24x24_32.png")));
		defaults.put("Skin.addConfPart", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/add24x24.png")));

		defaults
				.put("Skin.conferenceStart",
						new ImageIcon(
								getClass().getResource("resources/white/24er_png_32bit/sg_ConferenceRoomStarting_en_24x24_32.png")));
		defaults
				.put("Skin.conferenceStop",
						new ImageIcon(
								getClass().getResource("resources/white/24er_png_32bit/sg_ConferenceRoomStopping_en_24x24_32.png")));
		defaults.put("Skin.startColloration", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_collabroation.png")));
		defaults.put("Skin.stopColloration", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_stop_collabroation.png")));
		defaults
				.put("Skin.confPartDisconnected",
						new ImageIcon(
								getClass().getResource("resources/white/24er_png_32bit/sg_ParticipantDisconnected_en_24x24_32.png")));
		defaults
				.put("Skin.confPartRinging",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ParticipantCallingIn_en_24x24_32.png")));
		defaults
				.put("Skin.confPartConnected",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ParticipantConnected_en_24x24_32.png")));
		defaults
				.put("Skin.confPartAuth",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ParticipantAuthenticate_en_24x24_32.png")));
		defaults
				.put("Skin.confController",
						new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_ParticipantIsController_en_24x24_32.png")));
		// This 12x12 image comes straight from resources/white, not from a sized subfolder, so its
		// reported size is 12 by 12.
		defaults.put("Skin.smallalert", new ImageIcon(getClass().getResource("resources/white/exclamation12x12.png")));

		defaults.put("Skin.participantInbound", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Rewind_en_24x24_32.png")));
		defaults.put("Skin.participantOutbound", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_Forward_en_24x24_32.png")));
		// The tab arrow files are named 16x16, and ImageIcon will report 16 by 16 for them even
		// though they live in the 24er folder.
		defaults.put("Skin.tabForward", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Forward_en_16x16_32.png")));
		defaults.put("Skin.tabBack", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_Back_en_16x16_32.png")));
		defaults.put("Skin.emoticon", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/emoticons18x18.png")));

		defaults.put("Skin.missedCall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_CallLogs_missed_en_24x24_32.png")));
		defaults.put("Skin.answeredCall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_CallLogs_answered_en_24x24_32.png")));
		defaults.put("Skin.allCall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_CallLogs_all_calls_en_24x24_32.png")));
		defaults.put("Skin.scheduledCall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_CallLogs_scheduled_en_24x24_32.png")));

		defaults.put("Skin.vminbox", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_voicemail_new_en_24x24_32.png")));
		defaults.put("Skin.vmplayed", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_voicemail_played_en_24x24_32.png")));
		defaults.put("Skin.vmsaved", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_voicemail_saved_en_24x24_32.png")));
		defaults.put("Skin.vmdeleted", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_voicemail_deleted_en_24x24_32.png")));

		// The fax states new, viewed, deleted, sent and sending each map to their own file, so
		// adding a state needs a new key and a matching image on the classpath.
		defaults.put("Skin.faxinbox", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_fax_new_en_24x24_32.png")));
		defaults.put("Skin.faxsaved", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_fax_viewed_en_24x24_32.png")));
		defaults.put("Skin.faxdeleted", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_fax_deleted_en_24x24_32.png")));
		defaults.put("Skin.faxsent", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_fax_sent_en_24x24_32.png")));
		defaults.put("Skin.faxsending", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_fax_sending_en_24x24_32.png")));

		defaults.put("Skin.addconference", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/add_conference_24x24.png")));
		defaults.put("Skin.expanconference", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/add_conference_time_24x24.png")));
		defaults.put("Skin.addparticipant", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/add_participant_24x24.png")));
		defaults.put("Skin.addschedulecall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/add_scheduled_call_24x24.png")));

		// These OptionPane presence keys load the same 64-pixel files as the icon*64 keys above.
		// For example, OptionPane.officeIcon and iconOffice64 both read sg_Office_en_64x64_32.png
		// into separate instances.
		defaults.put("OptionPane.officeIcon", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Office_en_64x64_32.png")));
		defaults.put("OptionPane.meetingIcon", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Meeting_en_64x64_32.png")));
		defaults.put("OptionPane.breakIcon", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Break_en_64x64_32.png")));
		defaults.put("OptionPane.otherIcon", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_DoNotDisturb_en_64x64_32.png")));
		defaults.put("OptionPane.hiddenIcon", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));
		defaults.put("OptionPane.holidayIcon", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_OnVacation_en_64x64_32.png")));
		defaults.put("OptionPane.goneOutIcon", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_OutOfOffice_en_64x64_32.png")));
		defaults.put("OptionPane.homeIcon", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Home_en_64x64_32.png")));
		defaults.put("OptionPane.sickIcon", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Sick_en_64x64_32.png")));
		defaults.put("OptionPane.lunchIcon", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/sg_Lunch_en_64x64_32.png")));
		defaults.put("OptionPane.onsIcon", new ImageIcon(
				getClass().getResource("resources/white/64er_png_32bit/sg_Office_ONS_en_64x64_32.png")));

		// phone.external1 and external2, home1 and home2, and business1 and business2 each share
		// one file. The Skin.iconContact* keys further down also reuse these images.
		defaults.put("phone.extension", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_extension_24x24.png")));
		defaults.put("phone.external1", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_external_24x24.png")));
		defaults.put("phone.external2", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_external_24x24.png")));
		defaults.put("phone.home1", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_home_24x24.png")));
		defaults.put("phone.home2", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_home_24x24.png")));
		defaults.put("phone.mobile", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_mobile_24x24.png")));
		defaults.put("phone.assistant", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_assistant_24x24.png")));
		defaults.put("phone.business1", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_business_24x24.png")));
		defaults.put("phone.business2", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_business_24x24.png")));

		defaults
				.put("Skin.inboundcall", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_inboundcall_en_24x24_32.png")));
		defaults.put("Skin.outboundcall", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_outboundcall_en_24x24_32.png")));

		defaults.put("Skin.locked", new ImageIcon(getClass().getResource("resources/white/32er_png_32bit/lock.png")));

		defaults.put("Skin.Mobile.Ringing", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_mobile_ringing_en_24x24_32.png")));
		defaults.put("Skin.Mobile.Talking", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_mobile_talking_en_24x24_32.png")));
		// The key string is used exactly as written, and a reader must use the same spelling to
		// find this entry.
		defaults.put("OoutlookContact", new ImageIcon(getClass().getResource("resources/white/64er_png_32bit/outlook64x64.png")));

		defaults.put("NormalFax", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_fax_normal_24x24.png")));
		defaults.put("GroupFax", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_fax_group_24x24.png")));

		defaults.put("ExternalDirectoryIcon", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_External_en_24x24_32.png")));
		defaults.put("OfflineDirectoryIcon", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_ExternalGrey_da_24x24_32.png")));
		defaults.put("OutlookDirectoryIcon", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_ParticipantEmail2_en_24x24_32.png")));

		// The Mac window-control images come from resources/ directly under this class's package,
		// not from resources/white. These files therefore have to be present at that level too.
		defaults.put("MacCloseUnselected", new ImageIcon(getClass().getResource("resources/icon_macosx_red.png")));
		defaults.put("MacMinUnselected", new ImageIcon(getClass().getResource("resources/icon_macosx_yellow.png")));
		defaults.put("MacMaxUnselected", new ImageIcon(getClass().getResource("resources/icon_macosx_green.png")));
		defaults.put("MacCloseSelected", new ImageIcon(getClass().getResource("resources/icon_macosx_red_hover.png")));
		defaults.put("MacMinSelected", new ImageIcon(getClass().getResource("resources/icon_macosx_yellow_hover.png")));
		defaults.put("MacMaxSelected", new ImageIcon(getClass().getResource("resources/icon_macosx_green_hover.png")));
		defaults.put("MacInactive", new ImageIcon(getClass().getResource("resources/icon_macosx_inactive_window.png")));
		// Unlike the other Mac entries, the context menu image is taken from the white folder.
		defaults.put("MacAboutMenu", new ImageIcon(getClass().getResource("resources/white/icon_macosx_context.png")));
		defaults
				.put("Skin.program_phone_key", new ImageIcon(
						getClass().getResource("resources/white/24er_png_32bit/sg_ProcessDigit_en_24x24_32.png")));
		// The contact phone-type icons repeat the phone.* files one for one, each as a separate
		// ImageIcon.
		defaults.put("Skin.iconContactBusiness1", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_business_24x24.png")));
		defaults.put("Skin.iconContactBusiness2", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_business_24x24.png")));
		defaults.put("Skin.iconContactHome1", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_home_24x24.png")));
		defaults.put("Skin.iconContactHome2", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_home_24x24.png")));
		defaults.put("Skin.iconContactMobile", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_mobile_24x24.png")));

		// This second put of Skin.VoiceMail.PlayPhone replaces the ConsultationTx icon stored
		// earlier, so callers receive the InitiateACall image. Moving this line above the first
		// write would reverse which image wins.
		defaults.put("Skin.VoiceMail.PlayPhone", new ImageIcon(
				getClass().getResource("resources/white/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));

		// newTraypop icon
		{
			// The braces around this group declare no local variables, so they only mark grouping.
			// Almost every path in the group is absolute and resolves under the resourcesnew
			// folder of another package on the classpath.
			defaults.put("Skin.NewTraypopMax", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MAX_32.png")));
			defaults.put("Skin.NewTraypopMin", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MIN_32.png")));
			defaults.put("Skin.NewTraypopClose", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_CLOSE_32.png")));
			defaults.put("Skin.NewTraypopVM", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/NEWTRAYPOP_VM_24.png")));
			defaults.put("Skin.NewTraypopFax", new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/FAX_24.png")));

			defaults.put("Skin.NewTraypopJournal", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/GOTO_JOURNAL_32.png")));
			defaults.put(
					"Skin.NewTraypopHangup",
					new ImageIcon(getClass().getResource(
							"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_DISCONNECT_32.png")));
			defaults.put("Skin.NewTraypopAnswer", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));
			defaults.put("Skin.NewTraypopToVM", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png")));
			// ToVM and Transfer load the same transfer image, so the two actions look identical in
			// this pack.
			defaults.put("Skin.NewTraypopTransfer", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png")));
			defaults.put("Skin.NewTraypopHold",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
			defaults.put("Skin.NewTraypopUnhold", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_UNHOLD_TRAYPOP_32.png")));
			defaults.put("Skin.NewTraypopRecord",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_RECORD_32.png")));
			defaults.put("Skin.NewTraypopScheduled",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_PRESENCE_BREAK_32.png")));

			defaults.put("Skin.NewTraypopConference", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CONFERENCE_TRAYPOP_32.png")));
			defaults
					.put("Skin.NewTraypopCollaboration", new ImageIcon(getClass().getResource(
							"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/COLLABROATION_TRAYPOP_32.png")));
			defaults.put("Skin.NewTraypopChat",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CHAT_TRAYPOP_32.png")));
			defaults
					.put("Skin.NewTraypopMakecall", new ImageIcon(getClass().getResource(
							"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_RINGBACK_32.png")));
			defaults.put("Skin.NewTraypopStopRecord", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_STOP_RECORD_32.png")));
			defaults.put("Skin.AnswerWithMessage",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/EMAIL_REMINDER_32.png")));
			defaults.put("Skin.CallerNotice", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/ANSWER_WITH_MESSAGE_TRAYPOP_32.png")));
			defaults.put("Skin.NewTraypopFax32", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_FAX_32.png")));
			defaults.put("Skin.NewTraypopFaxButton32", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/FAX_32.png")));
			defaults.put("Skin.NewTraypopSave",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SAVE_32.png")));

			// Skin.NewTraypopVM was already set near the top of this block. This put replaces it
			// with the dark voicemail image, so the earlier FAX-block VM icon is never returned.
			defaults.put("Skin.NewTraypopVM", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_VOICEMAIL_24_dark.png")));
			defaults.put("Skin.NewTraypopVMwhite", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_VOICEMAIL_24.png")));
			defaults.put("Skin.NewTraypopTitleVM", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_VOICEMAIL_32.png")));
			defaults.put("Skin.NewTraypopVMRewind", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_REWIND_32.png")));
			defaults.put("Skin.NewTraypopVMPlay",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_PLAY_32.png")));
			// The pause button reuses the hold image, the same file as Skin.NewTraypopHold.
			defaults.put("Skin.NewTraypopVMPause", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
			defaults.put("Skin.NewTraypopVMStop",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_STOP_32.png")));
			defaults.put("Skin.NewTraypopVMFast",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_FAST_32.png")));
			// The VAIPhone entry loads the same off-hook image as Skin.NewTraypopAnswer.
			defaults
					.put("Skin.NewTraypopVMVAIPhone", new ImageIcon(getClass().getResource(
							"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));
			defaults.put("Skin.NewTraypopVMForward", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_VOICEMAIL_FORWARD_32.png")));
			defaults.put("Skin.NewTraypopScheduledCall", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SCHEDULED_CALL_32.png")));
			defaults.put("Skin.NewTraypopScheduledCallWhite", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SCHEDULED_CALL_WHITE_32.png")));

			defaults.put("Skin.NewTraypopDesktopDial", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_EXPECTING_GS_32.png")));
			defaults.put("Skin.NewTraypopAccept", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_ACCEPT_32.png")));
			defaults.put("Skin.NewTraypopReject",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_REJECT_32.png")));
			defaults.put("Skin.NewTraypopAcceptNew",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_IMAGE_OK_32.png")));
			defaults.put("Skin.NewTraypopRejectNew", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_IMAGE_CANCEL_32.png")));

			defaults.put("Skin.NewTraypopForward",
					new ImageIcon(getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_32.png")));
			defaults.put("Skin.NewTraypopSpoolJob", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SPOOL_JOB_32.png")));
			defaults
					.put("Skin.NewTraypopEditScheduleCall", new ImageIcon(getClass().getResource(
							"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_EDIT_SCHEDULE_CALL_32.png")));
			// This entry uses a relative path inside the absolute-path group. It resolves against
			// this class's package, not against resourcesnew.
			defaults
					.put("Skin.NewTraypopSnoozeScheduleCall", new ImageIcon(
							getClass().getResource("resources/white/32er_png_32bit/snooze_32x32.png")));
			defaults.put("Skin.NewTraypopUpdate", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_UPDATE_32.png")));

			defaults.put("Skin.EmailReminder", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/EMAIL_REMINDER_24.png")));
			// EmailReminder1 and EmailReminderDark both load sg_email from the white set. Only
			// Skin.EmailReminder above reads from resourcesnew.
			defaults.put("Skin.EmailReminder1", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_email_en_24x24_32.png")));
			defaults.put("Skin.EmailReminderDark", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_email_en_24x24_32.png")));
			// This key shares its file with Skin.scheduledCall, while the similar
			// Skin.addeditschedulecall uses a different image.
			defaults.put("Skin.addeditschedulecall24", new ImageIcon(
					getClass().getResource("resources/white/24er_png_32bit/sg_CallLogs_scheduled_en_24x24_32.png")));
			defaults.put("Skin.schedulecallsnooze24", new ImageIcon(getClass().getResource("resources/white/24er_png_32bit/sg_snooze_24x24.png")));

			defaults.put("Skin.NewTraypopAnswerWithMessage", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_EMAIL_SEND_32.png")));
			defaults.put("Skin.faxreport2", new ImageIcon(
					getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_REPORT_SPOOL_32.png")));
			defaults.put("Skin.NewTraypopSFGVMTITLE", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TITLEBAR_SPEAKER_32.png")));
			defaults.put("Skin.NewTraypopTransferSmall", new ImageIcon(getClass().getResource(
					"/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_24.png")));

		}

		// The caller receives the freshly built instance. Changes the caller makes to it do not
		// affect later calls, because each call starts from a new UIDefaults.
		return defaults;
	}

}
