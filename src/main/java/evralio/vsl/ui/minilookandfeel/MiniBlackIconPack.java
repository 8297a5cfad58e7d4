/*
 * Builds the icon table for one icon pack. getIcons creates a fresh UIDefaults, fills it with
 * string keys mapped to ImageIcon objects loaded from image files on the classpath, and returns it
 * typed as a Map. The name and description methods both report one fixed string. No field caches
 * anything, so each call to getIcons reads and decodes every image again and hands back a new
 * table. Insertion order matters only where a key is put twice: the later put replaces the earlier
 * value, so callers see the value from the last matching line.
 */
package evralio.vsl.ui.minilookandfeel;

import com.evralio.lookandfeel.iconpack.BetaIconPack;

import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;

/**
 * Icon pack that supplies its own icon table by overriding getIcons from BetaIconPack. It declares
 * no fields, so an instance adds no state of its own to what the base class holds.
 */
public class MiniBlackIconPack extends BetaIconPack {

	/**
	 * Only forwards to the no-argument constructor of BetaIconPack. No icon is loaded here;
	 * loading happens each time getIcons runs.
	 */
	public MiniBlackIconPack() {
		super();
	}

	/**
	 * Returns a constant literal. The same literal is returned as the description, so code that
	 * tells packs apart by name or by description sees the same text for both.
	 */
	public String getIconPackName() {
		return "MiniBlackIconPack";
	}

	/**
	 * Same fixed string as the pack name, written out separately. Changing one literal does not
	 * change the other, so both must be edited if the label is to change.
	 */
	public String getIconPackDescription() {
		return "MiniBlackIconPack";
	}

	/**
	 * Builds and returns a new table on every call. Keys are plain strings and values are
	 * ImageIcon instances. The wildcard Map return type is satisfied because UIDefaults is a
	 * Hashtable of Object to Object. An ImageIcon built from a URL loads its image while it is
	 * constructed, so the cost of this method grows with the number of entries, and a caller that
	 * needs the icons repeatedly can keep the returned table. If a file is absent, getResource
	 * returns null and the ImageIcon constructor then throws, so the method fails as a whole
	 * instead of returning a partial table.
	 */
	public Map<? extends Object, ? extends Object> getIcons() {
		// UIDefaults stores entries like a Hashtable, and a put with a null value removes the key
		// instead of storing null. Every value put here is a newly built ImageIcon, so each put
		// adds or replaces an entry.
		UIDefaults skinProperties = new UIDefaults();
		// OptionPane.questionIcon is a standard Swing key. A path with a leading slash, as here,
		// is resolved from the root of the classpath. Paths without one, as on the next line, are
		// resolved against the package of this.getClass(), which is the runtime class. A subclass
		// in another package would look for those files under its own package, not under
		// evralio/vsl/ui/minilookandfeel.
		skinProperties.put("OptionPane.questionIcon", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_HELP_64.png")));
		// Keys that begin with Skin, or that are plain words, are not standard Swing keys, so only
		// code that asks for them by name will use them. A lookup must match the whole string
		// exactly, including case, because the table does no normalisation.
		skinProperties.put("OptionPane.exitIcon", new ImageIcon(this.getClass().getResource("resources/black/05_icon_exit_popup.png")));
		// LoginIcon and LoginIcon0 load the same file into two separate ImageIcon objects, so that
		// image is read and decoded twice. The numbered variants differ only in which logo file
		// they load.
		skinProperties.put("LoginIcon", new ImageIcon(this.getClass().getResource("resources/black/logo_OSO.png")));
		skinProperties.put("LoginIcon0", new ImageIcon(this.getClass().getResource("resources/black/logo_OSO.png")));
		skinProperties.put("LoginIcon1", new ImageIcon(this.getClass().getResource("resources/black/logo_TCOM.png")));
		// The numbered login keys run 0, 1 and 3, so a lookup of LoginIcon2 finds no entry in this
		// table.
		skinProperties.put("LoginIcon3", new ImageIcon(this.getClass().getResource("resources/black/logo_OSBIZ.png")));
		// Tree.collapsedIcon, and Tree.expandedIcon set a few lines below, are the standard Swing
		// keys that the basic tree UI reads for the collapsed and expanded row handles. Here both
		// images come from the 24-pixel folder.
		skinProperties.put("Tree.collapsedIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_UnHold_en_24x24_32.png")));
		skinProperties.put("Skin.favoritesIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Favourites_en_24x24_32.png")));
		// The key must be looked up with exactly this spelling, serachIcon included. Renaming it
		// here without changing every lookup leaves those lookups empty.
		skinProperties.put("SearchDialog.serachIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Search_en_24x24_32.png")));
		skinProperties.put("conferenceIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Conference_en_24x24_32.png")));
		// The same DownArrow file is also loaded for Skin.iconSortDesending and Save further down.
		// Each put creates its own ImageIcon, so the three keys hold distinct objects that show
		// one image.
		skinProperties.put("Tree.expandedIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_DownArrow_24x24_32.png")));
		// The 64-pixel status images in this run are loaded again, file for file, for the
		// OptionPane status keys near the end of the method, each time as a separate ImageIcon. To
		// replace a status picture, change both entries, or the two keys will show different
		// images.
		skinProperties.put("iconOffice64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Office_en_64x64_32.png")));
		skinProperties.put("iconONS64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Office_ONS_en_64x64_32.png")));
		skinProperties.put("iconMetting64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Meeting_en_64x64_32.png")));
		skinProperties.put("iconSick64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Sick_en_64x64_32.png")));
		skinProperties.put("iconBreak64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Break_en_64x64_32.png")));
		skinProperties.put("iconOutOfOffice64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_OutOfOffice_en_64x64_32.png")));
		skinProperties.put("iconHoliday64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_OnVacation_en_64x64_32.png")));
		skinProperties.put("iconLunch64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Lunch_en_64x64_32.png")));
		skinProperties.put("iconHome64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Home_en_64x64_32.png")));
		skinProperties.put("iconDND64", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_DoNotDisturb_en_64x64_32.png")));
		// iconDial and iconHangup reuse the call images that also back
		// Skin.iconPhoneStateMakingCall, Skin.journal_answered, Skin.journal_missed and
		// Skin.disconnect_call. Changing one of these files therefore changes all of those keys at
		// once, while each key still owns its own ImageIcon.
		skinProperties.put("iconDial", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));
		skinProperties.put("iconHangup", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Disconnect_en_24x24_32.png")));
		// The Skin.iconUserStatus entries map each presence state to a 24-pixel file. Other uses
		// the DoNotDisturb image and Hidden uses PresenceHidden, so key names and file names do
		// not always match, and the mapping must be read entry by entry.
		skinProperties.put("Skin.iconUserStatusOffice", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Office_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusONS", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Office_ONS_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusMeeting", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Meeting_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusBreak", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Break_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusOther", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_DoNotDisturb_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusHidden", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_PresenceHidden_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusHoliday", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_OnVacation_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusOut", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_OutOfOffice_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusHome", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Home_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusSick", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Sick_en_24x24_32.png")));
		skinProperties.put("Skin.iconUserStatusLunch", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Lunch_en_24x24_32.png")));
		// The phone-state group maps each state key to a 24-pixel file. Most paths are relative,
		// so they resolve under the package of the runtime class.
		skinProperties.put("Skin.iconPhoneStateLoggedOut", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_LoggedOut_en_24x24_32.png")));
		skinProperties.put("Skin.iconPhoneStateMakingCall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));
		skinProperties.put("Skin.iconPhoneStateRinging", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Ringing_en_24x24_32.png")));
		// In its group, only this phone-state key uses an absolute path, so its file is found at
		// the same place whatever the package of the runtime class.
		skinProperties.put("Skin.iconPhoneStateRingingTraypop", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_RINGING_TRAYPOP_24.png")));
		skinProperties.put("Skin.iconPhoneStateTalking", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Connected_en_24x24_32.png")));
		// Talking and Conferenced both load sg_Connected, so with this pack the two states cannot
		// be told apart by icon alone.
		skinProperties.put("Skin.iconPhoneStateConferenced", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Connected_en_24x24_32.png")));
		// Skin.knowncontact takes the 64-pixel hidden-presence image, the same file as
		// OptionPane.hiddenIcon. The unknown-contact picture sits under its own key,
		// defaultContact, further down.
		skinProperties.put("Skin.knowncontact", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));
		skinProperties.put("Skin.iconContactPickUp", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallBack_en_24x24_32.png")));
		skinProperties.put("Skin.iconContactMessage", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_email_en_24x24_32.png")));
		skinProperties.put("Skin.message_online", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ServerConn_en_24x24_32.png")));
		skinProperties.put("Skin.message_offline", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ServerOff_en_24x24_32.png")));
		// The disabled message key loads the same email file as the enabled key above, so this
		// table supplies no separate disabled picture for it.
		skinProperties.put("Skin.iconContactMessageDisabled", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_email_en_24x24_32.png")));
		skinProperties.put("Skin.setup", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Config_en_24x24_32.png")));
		skinProperties.put("Skin.conference_recording", new ImageIcon(this.getClass().getResource("resources/black/32er_png_32bit/sg_ConferenceRoomRecording_en_32x32_32.png")));
		skinProperties.put("Skin.addeditschedulecall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/add_scheduled_call_24x24.png")));
		skinProperties.put("Skin.journal", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallLogs_en_24x24_32.png")));
		skinProperties.put("Skin.iconFax", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Fax_en_24x24_32.png")));
		skinProperties.put("Skin.iconAnsweringMachine", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_MusicOnHold_en_24x24_32.png")));
		// Skin.lanmsg and Skin.message_online share the ServerConn image, and Skin.msgonline
		// further down loads ServerOff, the same file as Skin.message_offline. The key names alone
		// do not show which picture a key holds.
		skinProperties.put("Skin.lanmsg", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ServerConn_en_24x24_32.png")));
		skinProperties.put("Skin.journal_missed", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Disconnect_en_24x24_32.png")));
		skinProperties.put("Skin.journal_answered", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));
		skinProperties.put("Skin.remove", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_remove_en_24x24_32.png")));
		skinProperties.put("Skin.VoiceMail.Message", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_QueuePosition_en_24x24_32.png")));
		skinProperties.put("Skin.VoiceMail.Live", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_LiveRecord_en_24x24_32.png")));
		skinProperties.put("Skin.iconConferenceWindow", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Conference_en_24x24_32.png")));

		// The voice-mail keys reuse general images: Message and Private share QueuePosition, Live
		// and Normal share LiveRecord, and Urgent takes the Conference image.
		skinProperties.put("Skin.VoiceMail.Private", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_QueuePosition_en_24x24_32.png")));
		skinProperties.put("Skin.VoiceMail.Normal", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_LiveRecord_en_24x24_32.png")));
		skinProperties.put("Skin.VoiceMail.Urgent", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Conference_en_24x24_32.png")));
		// Skin.VoiceMail.PlayPhone is put again further down with sg_InitiateACall. The later put
		// replaces this value, so the ConsultationTx image loaded here is decoded but not
		// returned, and editing this line alone has no visible effect. The file must still exist,
		// because a null URL makes this line throw.
		skinProperties.put("Skin.VoiceMail.PlayPhone", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ConsultationTx_en_24x24_32.png")));
		skinProperties.put("Skin.VoiceMail.PlaySpeaker", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_MusicOnHold_en_24x24_32.png")));
		skinProperties.put("Skin.VoiceMail.Forward", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallBack_en_24x24_32.png")));
		// Playback controls each load their own 24-pixel file. Skin.rewind and Skin.forward are
		// reused below for participant direction, so changing either file changes both uses.
		skinProperties.put("Skin.stoprecord", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Stop_Record_en_24x24_32.png")));
		skinProperties.put("Skin.rewind", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Rewind_en_24x24_32.png")));
		skinProperties.put("Skin.forward", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Forward_en_24x24_32.png")));
		// PhoneGrey, defaultContact, super and similar keys carry no Skin prefix but share the
		// same flat table. Two entries clash only when their full strings are equal.
		skinProperties.put("PhoneGrey", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_PhoneGrey_da_24x24_32.png")));
		skinProperties.put("Skin.pause", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_pause.png")));
		skinProperties.put("defaultContact", new ImageIcon(this.getClass().getResource("resources/black/contact_unknown.png")));
		skinProperties.put("Skin.iconVoiceMail", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_SendInvitations_en_24x24_32.png")));
		// The key is the plain string super; it is an ordinary entry with no link to the Java
		// keyword.
		skinProperties.put("super", new ImageIcon(this.getClass().getResource("resources/black/32er_png_32bit/super.png")));
		// Reuses the down-arrow image. The only sort-direction key in this table is this
		// descending one.
		skinProperties.put("Skin.iconSortDesending", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_DownArrow_24x24_32.png")));

		// Skin.reject shares sg_remove with Skin.remove, while Skin.rejectdial loads a separate
		// reject_button file.
		skinProperties.put("Skin.accept", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Accept_en_24x24_32.png")));
		skinProperties.put("Skin.reject", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_remove_en_24x24_32.png")));
		skinProperties.put("Skin.rejectdial", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/reject_button.png")));
		skinProperties.put("Skin.msgonline", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ServerOff_en_24x24_32.png")));
		skinProperties.put("Skin.disconnect_call", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Disconnect_en_24x24_32.png")));
		skinProperties.put("Skin.call_forward", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Transfer_en_24x24_32.png")));
		skinProperties.put("Skin.call_hold", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_OnHold_en_24x24_32.png")));
		skinProperties.put("Skin.tovm", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Redirect_en_24x24_32.png")));
		// These two search-button files sit in the 24er folder, yet their names carry 32x24, and
		// the tab arrows further down carry 16x16. The folder name therefore does not fix the
		// pixel size; code that sizes controls can read it from getIconWidth and getIconHeight.
		skinProperties.put("Skin.btnSearch", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_BtnSearch_en_32x24_24.png")));
		skinProperties.put("Skin.btnSearch2", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_BtnSearch2_en_32x24_24.png")));
		skinProperties.put("ViewFax", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Fax_en_24x24_32.png")));
		// Save reuses the down-arrow image, and ViewFax above reuses the fax file of Skin.iconFax,
		// each as its own ImageIcon.
		skinProperties.put("Save", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_DownArrow_24x24_32.png")));
		skinProperties.put("Skin.btnAdd", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/add24x24.png")));
		skinProperties.put("Skin.faxreport", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/IMAGE_PRINT_24.png")));
		skinProperties.put("Skin.iconFaxForward", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Templates_en_24x24_32.png")));

		// Skin.addConfPart loads the same add24x24 file as Skin.btnAdd.
		skinProperties.put("Skin.addConfPart", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/add24x24.png")));
		skinProperties.put("Skin.conferenceStart", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ConferenceRoomStarting_en_24x24_32.png")));
		skinProperties.put("Skin.conferenceStop", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ConferenceRoomStopping_en_24x24_32.png")));
		// The collaboration keys are spelled Colloration and their files collabroation. Key and
		// path must both match exactly as written, so neither can be renamed alone.
		skinProperties.put("Skin.startColloration", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_collabroation.png")));
		skinProperties.put("Skin.stopColloration", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_stop_collabroation.png")));
		skinProperties.put("Skin.confPartDisconnected", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ParticipantDisconnected_en_24x24_32.png")));
		skinProperties.put("Skin.confPartRinging", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ParticipantCallingIn_en_24x24_32.png")));
		skinProperties.put("Skin.confPartConnected", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ParticipantConnected_en_24x24_32.png")));
		skinProperties.put("Skin.confPartAuth", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ParticipantAuthenticate_en_24x24_32.png")));
		skinProperties.put("Skin.confController", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ParticipantIsController_en_24x24_32.png")));
		// Skin.smallalert is loaded from the root of the black folder rather than from a sized
		// subfolder, and its file name carries 12x12.
		skinProperties.put("Skin.smallalert", new ImageIcon(this.getClass().getResource("resources/black/exclamation12x12.png")));
		// participantInbound and participantOutbound reuse the rewind and forward playback images,
		// so call direction is shown with the same arrows as audio seeking.
		skinProperties.put("Skin.participantInbound", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Rewind_en_24x24_32.png")));
		skinProperties.put("Skin.participantOutbound", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Forward_en_24x24_32.png")));
		skinProperties.put("Skin.tabForward", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Forward_en_16x16_32.png")));
		skinProperties.put("Skin.tabBack", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_Back_en_16x16_32.png")));
		skinProperties.put("Skin.emoticon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/emoticons18x18.png")));
		// Each call-log filter key has its own file, whereas Skin.journal_missed and
		// Skin.journal_answered above reuse general call images.
		skinProperties.put("Skin.missedCall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallLogs_missed_en_24x24_32.png")));
		skinProperties.put("Skin.answeredCall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallLogs_answered_en_24x24_32.png")));
		skinProperties.put("Skin.allCall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallLogs_all_calls_en_24x24_32.png")));
		skinProperties.put("Skin.scheduledCall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallLogs_scheduled_en_24x24_32.png")));

		// Each of the four voice-mail folder states loads a distinct file, as do the five fax
		// states that follow.
		skinProperties.put("Skin.vminbox", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_voicemail_new_en_24x24_32.png")));
		skinProperties.put("Skin.vmplayed", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_voicemail_played_en_24x24_32.png")));
		skinProperties.put("Skin.vmsaved", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_voicemail_saved_en_24x24_32.png")));
		skinProperties.put("Skin.vmdeleted", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_voicemail_deleted_en_24x24_32.png")));

		skinProperties.put("Skin.faxinbox", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_fax_new_en_24x24_32.png")));
		skinProperties.put("Skin.faxsaved", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_fax_viewed_en_24x24_32.png")));
		skinProperties.put("Skin.faxdeleted", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_fax_deleted_en_24x24_32.png")));
		skinProperties.put("Skin.faxsent", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_fax_sent_en_24x24_32.png")));
		skinProperties.put("Skin.faxsending", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_fax_sending_en_24x24_32.png")));

		// Skin.addschedulecall below loads the same add_scheduled_call file as
		// Skin.addeditschedulecall above, as a separate ImageIcon.
		skinProperties.put("Skin.addconference", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/add_conference_24x24.png")));
		skinProperties.put("Skin.expanconference", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/add_conference_time_24x24.png")));
		skinProperties.put("Skin.addparticipant", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/add_participant_24x24.png")));
		skinProperties.put("Skin.addschedulecall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/add_scheduled_call_24x24.png")));
		// These OptionPane status keys load the same 64-pixel files as the iconXxx64 entries
		// above, with otherIcon matching iconDND64 and goneOutIcon matching iconOutOfOffice64.
		skinProperties.put("OptionPane.officeIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Office_en_64x64_32.png")));
		skinProperties.put("OptionPane.meetingIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Meeting_en_64x64_32.png")));
		skinProperties.put("OptionPane.breakIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Break_en_64x64_32.png")));
		skinProperties.put("OptionPane.otherIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_DoNotDisturb_en_64x64_32.png")));
		skinProperties.put("OptionPane.hiddenIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_PresenceHidden_en_64x64_32.png")));
		skinProperties.put("OptionPane.holidayIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_OnVacation_en_64x64_32.png")));
		skinProperties.put("OptionPane.goneOutIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_OutOfOffice_en_64x64_32.png")));
		skinProperties.put("OptionPane.homeIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Home_en_64x64_32.png")));
		skinProperties.put("OptionPane.sickIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Sick_en_64x64_32.png")));
		skinProperties.put("OptionPane.lunchIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Lunch_en_64x64_32.png")));
		skinProperties.put("OptionPane.onsIcon", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/sg_Office_ONS_en_64x64_32.png")));

		// The numbered phone pairs (external, home and business) each load one file, so the
		// variants 1 and 2 look identical. The same files back the Skin.iconContact entries
		// further down.
		skinProperties.put("phone.extension", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_extension_24x24.png")));
		skinProperties.put("phone.external1", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_external_24x24.png")));
		skinProperties.put("phone.external2", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_external_24x24.png")));
		skinProperties.put("phone.home1", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_home_24x24.png")));
		skinProperties.put("phone.home2", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_home_24x24.png")));
		skinProperties.put("phone.mobile", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_mobile_24x24.png")));
		skinProperties.put("phone.assistant", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_assistant_24x24.png")));
		skinProperties.put("phone.business1", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_business_24x24.png")));
		skinProperties.put("phone.business2", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_business_24x24.png")));

		// Skin.locked comes from the 32-pixel folder, while the entries around it come from the
		// 24-pixel folder.
		skinProperties.put("Skin.inboundcall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_inboundcall_en_24x24_32.png")));
		skinProperties.put("Skin.outboundcall", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_outboundcall_en_24x24_32.png")));
		skinProperties.put("Skin.locked", new ImageIcon(this.getClass().getResource("resources/black/32er_png_32bit/lock.png")));
		skinProperties.put("Skin.Mobile.Ringing", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_mobile_ringing_en_24x24_32.png")));
		skinProperties.put("Skin.Mobile.Talking", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_mobile_talking_en_24x24_32.png")));

		skinProperties.put("OoutlookContact", new ImageIcon(this.getClass().getResource("resources/black/64er_png_32bit/outlook64x64.png")));
		skinProperties.put("NormalFax", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_fax_normal_24x24.png")));
		skinProperties.put("GroupFax", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_fax_group_24x24.png")));

		// sg_External_en here differs only in letter case from sg_external_24x24, which the
		// phone.external keys use. Classpath lookups inside a jar are case-sensitive, so the two
		// names refer to different files. OfflineDirectoryIcon loads the grey variant.
		skinProperties.put("ExternalDirectoryIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_External_en_24x24_32.png")));
		skinProperties.put("OfflineDirectoryIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ExternalGrey_da_24x24_32.png")));
		skinProperties.put("OutlookDirectoryIcon", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ParticipantEmail2_en_24x24_32.png")));

		//Mac OS X buttons image
		skinProperties.put("MacCloseUnselected",  new ImageIcon(this.getClass().getResource("resources/icon_macosx_red.png")));
		// These window-control images come from the resources folder itself, not its black
		// subfolder; within the Mac group, only MacAboutMenu reads from black. For each of red,
		// yellow and green, an Unselected entry loads the plain file and a Selected entry loads
		// the hover file.
		skinProperties.put("MacMinUnselected",  new ImageIcon(this.getClass().getResource("resources/icon_macosx_yellow.png")));
		skinProperties.put("MacMaxUnselected",  new ImageIcon(this.getClass().getResource("resources/icon_macosx_green.png")));
		skinProperties.put("MacCloseSelected",  new ImageIcon(this.getClass().getResource("resources/icon_macosx_red_hover.png")));
		skinProperties.put("MacMinSelected",  new ImageIcon(this.getClass().getResource("resources/icon_macosx_yellow_hover.png")));
		skinProperties.put("MacMaxSelected",  new ImageIcon(this.getClass().getResource("resources/icon_macosx_green_hover.png")));
		skinProperties.put("MacInactive",  new ImageIcon(this.getClass().getResource("resources/icon_macosx_inactive_window.png")));
		skinProperties.put("MacAboutMenu",  new ImageIcon(this.getClass().getResource("resources/black/icon_macosx_context.png")));

		// The Skin.iconContact keys that follow load the same business, home and mobile files as
		// the phone keys above, again as separate objects.
		skinProperties.put("Skin.program_phone_key", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_ProcessDigit_en_24x24_32.png")));
		skinProperties.put("Skin.iconContactBusiness1", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_business_24x24.png")));
		skinProperties.put("Skin.iconContactBusiness2", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_business_24x24.png")));
		skinProperties.put("Skin.iconContactHome1", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_home_24x24.png")));
		skinProperties.put("Skin.iconContactHome2", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_home_24x24.png")));
		skinProperties.put("Skin.iconContactMobile", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_mobile_24x24.png")));
		// This second put of Skin.VoiceMail.PlayPhone stays in the table, because UIDefaults keeps
		// the last value stored under a key. Callers get the InitiateACall image.
		skinProperties.put("Skin.VoiceMail.PlayPhone", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_InitiateACall_en_24x24_32.png")));

		// From here most entries use absolute paths into the resourcesnew folder of a sibling
		// look-and-feel package. That folder must be on the classpath, or the first such put
		// throws and the whole method fails.
		skinProperties.put("Skin.NewTraypopMax", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MAX_32.png")));
		skinProperties.put("Skin.NewTraypopMin", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MIN_32.png")));
		skinProperties.put("Skin.NewTraypopClose", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_CLOSE_32.png")));
		// First put of Skin.NewTraypopVM. The later put with IMAGE_VOICEMAIL_24_dark replaces it,
		// so this file is loaded but is not in the returned table. It must still exist, because a
		// missing file makes this line throw before the replacement is reached.
		skinProperties.put("Skin.NewTraypopVM", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/NEWTRAYPOP_VM_24.png")));
		skinProperties.put("Skin.NewTraypopFax", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/FAX_24.png")));
		skinProperties.put("Skin.NewTraypopJournal", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/GOTO_JOURNAL_32.png")));

		// Skin.NewTraypopToVM and Skin.NewTraypopTransfer load the same transfer file, and
		// Skin.NewTraypopVMPause below reuses the hold image.
		skinProperties.put("Skin.NewTraypopHangup", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_DISCONNECT_32.png")));
		skinProperties.put("Skin.NewTraypopAnswer", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));
		skinProperties.put("Skin.NewTraypopToVM", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png")));
		skinProperties.put("Skin.NewTraypopTransfer", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png")));
		skinProperties.put("Skin.NewTraypopHold", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
		skinProperties.put("Skin.NewTraypopUnhold", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_UNHOLD_TRAYPOP_32.png")));
		skinProperties.put("Skin.NewTraypopRecord", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_RECORD_32.png")));
		skinProperties.put("Skin.NewTraypopStopRecord", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_STOP_RECORD_32.png")));
		skinProperties.put("Skin.NewTraypopMakecall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_RINGBACK_32.png")));
		// Skin.NewTraypopScheduled loads a presence-break image; Skin.NewTraypopScheduledCall
		// further down has its own file.
		skinProperties.put("Skin.NewTraypopScheduled", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_PRESENCE_BREAK_32.png")));
		skinProperties.put("Skin.NewTraypopConference", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CONFERENCE_TRAYPOP_32.png")));
		skinProperties.put("Skin.NewTraypopCollaboration", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/COLLABROATION_TRAYPOP_32.png")));
		skinProperties.put("Skin.NewTraypopChat", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CHAT_TRAYPOP_32.png")));

		// Here the file names do not follow the key names: Skin.AnswerWithMessage loads
		// EMAIL_REMINDER_32 and Skin.CallerNotice loads ANSWER_WITH_MESSAGE_TRAYPOP_32.
		skinProperties.put("Skin.AnswerWithMessage", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/EMAIL_REMINDER_32.png")));
		skinProperties.put("Skin.CallerNotice", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/ANSWER_WITH_MESSAGE_TRAYPOP_32.png")));

		skinProperties.put("Skin.NewTraypopFax32", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_FAX_32.png")));
		skinProperties.put("Skin.NewTraypopFaxButton32", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/FAX_32.png")));
		skinProperties.put("Skin.NewTraypopSave", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SAVE_32.png")));
		// Last put of Skin.NewTraypopVM, so this dark image is the value the returned table holds
		// for that key.
		skinProperties.put("Skin.NewTraypopVM", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_VOICEMAIL_24_dark.png")));
		skinProperties.put("Skin.NewTraypopVMwhite", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_VOICEMAIL_24.png")));
		skinProperties.put("Skin.NewTraypopTitleVM", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_VOICEMAIL_32.png")));
		skinProperties.put("Skin.NewTraypopVMRewind", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_REWIND_32.png")));
		skinProperties.put("Skin.NewTraypopVMPlay", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_PLAY_32.png")));
		// Skin.NewTraypopVMPause reuses the hold image of Skin.NewTraypopHold, and
		// Skin.NewTraypopVMVAIPhone below reuses the offhook image of Skin.NewTraypopAnswer.
		skinProperties.put("Skin.NewTraypopVMPause", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
		skinProperties.put("Skin.NewTraypopVMStop", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_STOP_32.png")));
		skinProperties.put("Skin.NewTraypopVMFast", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_FAST_32.png")));
		skinProperties.put("Skin.NewTraypopVMVAIPhone", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));
		skinProperties.put("Skin.NewTraypopVMForward", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_VOICEMAIL_FORWARD_32.png")));
		skinProperties.put("Skin.NewTraypopScheduledCall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SCHEDULED_CALL_32.png")));
		skinProperties.put("Skin.NewTraypopScheduledCallWhite", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SCHEDULED_CALL_WHITE_32.png")));
		skinProperties.put("Skin.NewTraypopDesktopDial", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_EXPECTING_GS_32.png")));
		skinProperties.put("Skin.NewTraypopAccept", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_ACCEPT_32.png")));
		skinProperties.put("Skin.NewTraypopReject", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_REJECT_32.png")));
		skinProperties.put("Skin.NewTraypopAcceptNew", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_IMAGE_OK_32.png")));
		skinProperties.put("Skin.NewTraypopRejectNew", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_IMAGE_CANCEL_32.png")));
		skinProperties.put("Skin.NewTraypopForward", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_32.png")));
		skinProperties.put("Skin.NewTraypopSpoolJob", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SPOOL_JOB_32.png")));
		skinProperties.put("Skin.NewTraypopEditScheduleCall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_EDIT_SCHEDULE_CALL_32.png")));
		// This is the only entry in the method read from the white subfolder. Its path is
		// relative, so it resolves under the package of the runtime class, like the black entries.
		skinProperties.put("Skin.NewTraypopSnoozeScheduleCall", new ImageIcon(this.getClass().getResource("resources/white/32er_png_32bit/snooze_32x32.png")));
		skinProperties.put("Skin.NewTraypopUpdate", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_UPDATE_32.png")));

		// Skin.EmailReminder comes from the absolute folder, while EmailReminder1 and
		// EmailReminderDark both load the black email file that Skin.iconContactMessage also uses.
		skinProperties.put("Skin.EmailReminder", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/EMAIL_REMINDER_24.png")));
		skinProperties.put("Skin.EmailReminder1", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_email_en_24x24_32.png")));
		skinProperties.put("Skin.EmailReminderDark", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_email_en_24x24_32.png")));
		// Skin.addeditschedulecall24 loads the scheduled call-log image, not the
		// add_scheduled_call file that Skin.addeditschedulecall uses.
		skinProperties.put("Skin.addeditschedulecall24", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_CallLogs_scheduled_en_24x24_32.png")));
		skinProperties.put("Skin.schedulecallsnooze24", new ImageIcon(this.getClass().getResource("resources/black/24er_png_32bit/sg_snooze_24x24.png")));
		skinProperties.put("Skin.NewTraypopAnswerWithMessage", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_EMAIL_SEND_32.png")));

		// The last three entries read absolute paths, so they do not depend on the package of the
		// runtime class.
		skinProperties.put("Skin.faxreport2", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_REPORT_SPOOL_32.png")));
		skinProperties.put("Skin.NewTraypopSFGVMTITLE", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TITLEBAR_SPEAKER_32.png")));
		skinProperties.put("Skin.NewTraypopTransferSmall", new ImageIcon(this.getClass().getResource("/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_24.png")));

		// The table goes to the caller without being kept in this object. Changes the caller makes
		// stay in the caller's table, and the next call builds a new table.
		return skinProperties;
	}

}
