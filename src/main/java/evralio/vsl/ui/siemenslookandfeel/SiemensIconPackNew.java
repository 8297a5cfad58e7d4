/*
 * Builds the table of images, plus one flag, that this icon pack hands out, keyed by the strings
 * the rest of the program looks up. getIcons creates a fresh UIDefaults on each call and fills it
 * with put calls that each load a PNG from the classpath into an ImageIcon; it then returns the
 * table as a Map. The two name methods return a fixed label. No state is kept between calls, so
 * each call reloads every image and returns a table held by no one else. Any image that cannot be
 * found makes getIcons throw rather than return a partial table.
 */
package evralio.vsl.ui.siemenslookandfeel;

import com.evralio.lookandfeel.iconpack.BetaIconPack;

import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;

/**
 * Supplies the images for one named icon pack on top of BetaIconPack; only the name, the
 * description and the icon table are overridden here, and the class holds no fields.
 */
public class SiemensIconPackNew extends BetaIconPack {
    /**
     * Returns a fixed literal, so the pack name is the same on every call and for every instance;
     * any code that selects a pack by name must match this string exactly, case included.
     */
    @Override
    public String getIconPackName() {
        return "SiemensIconPack";
    }

    /**
     * Returns the very same literal as getIconPackName, so anything showing the description shows
     * the pack name again; both methods must be changed if the two should differ.
     */
    @Override
    public String getIconPackDescription() {
        return "SiemensIconPack";
    }

    /**
     * Builds a new table on every call and caches nothing, so each call constructs every ImageIcon
     * again. ImageIcon waits for its image to load in the constructor, so the cost grows with the
     * number of entries. Keys are plain strings matched by equals, so a caller must use each key
     * exactly as spelled here, and when two puts share a key the later one wins. If any
     * getResource call returns null, the ImageIcon(URL) constructor throws NullPointerException
     * and the method returns nothing at all.
     */
    @Override
    public Map<? extends Object, ? extends Object> getIcons() {
        // UIDefaults is a Hashtable, so the result is already a Map. Its put removes the key when
        // given null and otherwise replaces the old value. It also fires a property change, which
        // reaches no listener here because the table is new and local. Iteration over the result
        // follows hashing, not the order of the puts below.
        UIDefaults skinProperties = new UIDefaults();
        // With getClass() being this class, a name without a leading slash such as
        // resourcesnew/IMAGE_CLOSE_24.png is looked up in this package's folder. Tree.expandedIcon
        // is a key that Swing's basic tree UI reads for the handle of an open node.
        skinProperties
                .put("Tree.expandedIcon", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CLOSE_24.png")));
        // FileChooser.upFolderIcon is a stock Swing key for the file chooser button that moves to
        // the parent folder.
        skinProperties.put("FileChooser.upFolderIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/DISABLE_FILE_BACK_16.png")));
        // This is the only value in the table that is not an icon: it is a Boolean. Code that
        // casts every value of the returned map to Icon must skip this key. Swing's stock file
        // chooser reads FileChooser.readOnly to block creating and renaming folders, if this entry
        // reaches UIManager.
        skinProperties.put("FileChooser.readOnly", Boolean.TRUE);
        // MenuButtonIcon has no namespace prefix; like the other keys Swing does not define, it
        // takes effect only where code asks for it by this exact name.
        skinProperties.put("MenuButtonIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/DOWN_ARROW_LIGHTER_24.png")));
        // Paired with Tree.expandedIcon: the tree UI picks one of the two by whether a node is
        // expanded, so replacing only one path leaves the open and closed handles in different
        // styles.
        skinProperties.put("Tree.collapsedIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_ARROW_RIGHT_24.png")));
        // NONE_24.png also backs Skin.iconContactNone, its Disabled twin and Skin.iconSortNone.
        // Each key still gets its own ImageIcon, so editing the file changes all four, while
        // changing one key's path changes only that key.
        skinProperties.put("Tree.noneIcon", new ImageIcon(getClass().getResource("resourcesnew/NONE_24.png")));
        // The error, information, warning and question keys are the four that JOptionPane's basic
        // UI looks up by message type; these entries replace the stock dialog icons when the table
        // is installed into the UI defaults.
        skinProperties.put("OptionPane.errorIcon",
                new ImageIcon(getClass().getResource("resourcesnew/ERR_POPUP_60.png")));
        skinProperties.put("OptionPane.informationIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/PARTICIPANT_INFO_64.png")));
        skinProperties.put("OptionPane.warningIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/WARNING_POPUP_60.png")));
        // The question icon loads IMAGE_HELP_64.png; Skin.help further down loads a separate file
        // with 24 in its name, so the two are edited independently.
        skinProperties.put("OptionPane.questionIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_HELP_64.png")));
        // OptionPane.successsIcon is not one of Swing's message-type keys, so it shows only where
        // code fetches it by this exact spelling; a lookup with any other spelling gets null from
        // the table.
        skinProperties.put("OptionPane.successsIcon",
                new ImageIcon(getClass().getResource("resourcesnew/SUCCESS_POPUP_60.png")));
        // this.getClass() is the same call as getClass(), so PinIcon and PinedIcon resolve against
        // the same package as the other relative paths.
        skinProperties.put("PinIcon",
                new ImageIcon(this.getClass().getResource("resourcesnew/PIN_64.png")));
        skinProperties.put("PinedIcon",
                new ImageIcon(this.getClass().getResource("resourcesnew/PINED_64.png")));
        // From here through OptionPane.faxIcon the keys are not ones JOptionPane's UI reads, so
        // they appear only where code passes or fetches them by name.
        skinProperties.put("OptionPane.exitIcon",
                new ImageIcon(getClass().getResource("resourcesnew/EXIT_POPUP_60.png")));
        // Each presence key in this run has a twin in the Skin.iconUserStatus run below, loading
        // the file with the same stem but 24 instead of 64 in its name; changing one file without
        // the other leaves the two forms different.
        skinProperties.put("OptionPane.officeIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_OFFICE_64.png")));
        skinProperties.put("OptionPane.onsIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_ONS_64.png")));
        skinProperties.put("OptionPane.meetingIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_MEETING_64.png")));
        skinProperties.put("OptionPane.breakIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_BREAK_64.png")));
        // otherIcon loads the DND presence file; its small twin Skin.iconUserStatusOther does the
        // same.
        skinProperties.put("OptionPane.otherIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_DND_64.png")));
        skinProperties.put("OptionPane.hiddenIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_HIDDEN_64.png")));
        skinProperties.put("OptionPane.holidayIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_HOLIDAY_64.png")));
        skinProperties.put("OptionPane.goneOutIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_GONEOUT_64.png")));
        skinProperties.put("OptionPane.homeIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_HOME_64.png")));
        skinProperties.put("OptionPane.sickIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_SICK_64.png")));
        skinProperties.put("OptionPane.lunchIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_LUNCH_64.png")));
        // loggedOutIcon takes its file from the device set rather than the presence set, as does
        // Skin.iconPhoneStateLoggedOut below.
        skinProperties.put("OptionPane.loggedOutIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_LOGGEDOUT_64.png")));
        // queueIcon loads the same hidden-presence file as hiddenIcon, so the two look alike while
        // both paths stay as they are.
        skinProperties.put("OptionPane.queueIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_HIDDEN_64.png")));
        skinProperties.put("OptionPane.scheduleIcon",
                new ImageIcon(getClass().getResource("resourcesnew/SCHEDULE_64.png")));
        // passwordIcon reuses the setup image; Skin.setup loads the sibling file with 24 in its
        // name.
        skinProperties.put("OptionPane.passwordIcon",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_SETUP_64.png")));
        skinProperties.put("OptionPane.faxIcon", new ImageIcon(getClass().getResource("resourcesnew/FAX_64.png")));
        // Each key in this run maps to the file with the same stem as its OptionPane counterpart
        // above, with 24 in place of 64.
        skinProperties.put("Skin.iconUserStatusOffice", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_OFFICE_24.png")));
        skinProperties.put("Skin.iconUserStatusONS", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_ONS_24.png")));
        skinProperties.put("Skin.iconUserStatusMeeting", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_MEETING_24.png")));
        skinProperties.put("Skin.iconUserStatusBreak", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_BREAK_24.png")));
        skinProperties.put("Skin.iconUserStatusOther",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_DND_24.png")));
        skinProperties.put("Skin.iconUserStatusHidden", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_HIDDEN_24.png")));
        skinProperties.put("Skin.iconUserStatusHoliday", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_HOLIDAY_24.png")));
        // The key ends in Out while the file is the GONEOUT one; the matching OptionPane key is
        // goneOutIcon.
        skinProperties.put("Skin.iconUserStatusOut", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PRESENCE_GONEOUT_24.png")));
        skinProperties.put("Skin.iconUserStatusHome",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_HOME_24.png")));
        skinProperties.put("Skin.iconUserStatusSick",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_SICK_24.png")));
        skinProperties.put("Skin.iconUserStatusLunch",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_LUNCH_24.png")));
        skinProperties.put("Skin.iconPhoneStateLoggedOut", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_LOGGEDOUT_24.png")));

        // iconSystemDir is the one file in this run named in a different pattern,
        // nonUCuser_24x24.png; inside a jar, resource names must match exactly, case included.
        skinProperties.put("Skin.iconSystemDir", new ImageIcon(getClass().getResource(
                "resourcesnew/nonUCuser_24x24.png")));

        // MakingCall loads the ringback file, which Skin.VoiceMail.PlayPhone also loads.
        skinProperties.put("Skin.iconPhoneStateMakingCall", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_RINGBACK_24.png")));
        skinProperties.put("Skin.iconPhoneStateRinging",
                new ImageIcon(
                        getClass().getResource("resourcesnew/IMAGE_DEVICE_RINGING_24.png")));
        // RingingTraypop has its own file, separate from the one behind iconPhoneStateRinging
        // above.
        skinProperties.put("Skin.iconPhoneStateRingingTraypop", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_RINGING_TRAYPOP_24.png")));
        // Talking and Conferenced load the same off-hook file, so the two states cannot be told
        // apart by this icon.
        skinProperties.put("Skin.iconPhoneStateTalking",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_DEVICE_OFFHOOK_24.png")));
        skinProperties.put("Skin.iconPhoneStateConferenced",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_DEVICE_OFFHOOK_24.png")));
        // iconInternal and iconCompany use the internal and external directory files; iconPersonal
        // further down uses the plain directory file.
        skinProperties.put("Skin.iconInternal",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_DIRECTORY_INTERNAL_24.png")));
        skinProperties.put("Skin.iconCompany",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_DIRECTORY_EXTERNAL_24.png")));
        skinProperties.put("Skin.iconPersonal", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DIRECTORY_24.png")));
        // This key shares the email-address file with Skin.iconContactEmail, while the next key
        // uses its own directory file.
        skinProperties.put("Skin.iconOutlook",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_EMAIL_ADDRESS_24.png")));
        skinProperties.put("Skin.iconOutlookFav", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DIRECTORY_OUTLOOK_24.png")));
        // iconExternalOffline is the offline form of the external directory file that iconCompany
        // loads.
        skinProperties.put("Skin.iconExternalOffline", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DIRECTORY_EXTERNAL_OFFLINE_24.png")));
        // Each contact kind from here to iconExtensionDisabled comes as a pair, the plain key and
        // one ending in Disabled, and both load the same file, so the table itself gives the two
        // no visual difference.
        skinProperties.put("Skin.iconContactEmergency",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
        skinProperties.put("Skin.iconContactEmergencyDisabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
        skinProperties.put("Skin.iconContactEmail",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_EMAIL_ADDRESS_24.png")));
        skinProperties.put("Skin.iconContactEmailDisabled", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_EMAIL_ADDRESS_24.png")));
        skinProperties.put("Skin.iconContactMessage",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_VOICEMAIL_24.png")));
        skinProperties.put("Skin.iconContactMessageDisabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_VOICEMAIL_24.png")));
        // Business1 and Business2 have separate files, unlike the Home keys below, where all four
        // keys load one file.
        skinProperties.put("Skin.iconContactBusiness1", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PHONE_BUSINESS1_24.png")));
        skinProperties.put("Skin.iconContactBusiness1Disabled", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PHONE_BUSINESS1_24.png")));
        skinProperties.put("Skin.iconContactBusiness2", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PHONE_BUSINESS2_24.png")));
        skinProperties.put("Skin.iconContactBusiness2Disabled", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PHONE_BUSINESS2_24.png")));
        skinProperties.put("Skin.iconContactMobile",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
        skinProperties.put("Skin.iconContactMobileDisabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_MOBILE_24.png")));
        // Home1, Home2 and their Disabled twins all load IMAGE_PHONE_HOME_24.png.
        skinProperties.put("Skin.iconContactHome1",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
        skinProperties.put("Skin.iconContactHome1Disabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
        skinProperties.put("Skin.iconContactHome2",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
        skinProperties.put("Skin.iconContactHome2Disabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_HOME_24.png")));
        skinProperties.put("Skin.iconContactNone",
                new ImageIcon(getClass().getResource("resourcesnew/NONE_24.png")));
        skinProperties.put("Skin.iconContactNoneDisabled",
                new ImageIcon(getClass().getResource("resourcesnew/NONE_24.png")));
        skinProperties.put("Skin.iconContactAddress",
                new ImageIcon(getClass().getResource("resourcesnew/IMPORT_EXPORT_24.png")));
        skinProperties.put("Skin.iconContactAddressDisabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMPORT_EXPORT_24.png")));
        // The pick-up pair loads the same ONS presence file as Skin.iconUserStatusONS.
        skinProperties.put("Skin.iconContactPickUp",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_ONS_24.png")));
        skinProperties.put("Skin.iconContactPickUpDisabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRESENCE_ONS_24.png")));
        // iconExtension and its Disabled twin close the run of enabled and disabled pairs.
        skinProperties.put("Skin.iconExtension",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_24.png")));
        skinProperties.put("Skin.iconExtensionDisabled",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PHONE_24.png")));
        // DirectionIn loads the participant-calling file and DirectionOut the participant-ringing
        // file; swapping the paths swaps which image each direction shows.
        skinProperties.put("Skin.iconDirectionIn", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PARTICIPANT_CALLING_24.png")));
        skinProperties.put("Skin.iconDirectionOut", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PARTICIPANT_RINGING_24.png")));
        skinProperties.put("Skin.iconInformation", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_INFORMATION_24.png")));
        skinProperties.put("Skin.iconDeleteParticipant",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_REMOVE_24.png")));
        // The key is spelled iconDelagateController, and lookups must use that spelling.
        skinProperties.put("Skin.iconDelagateController", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_PARTICIPANT_SET_CONTROLLER_24.png")));
        skinProperties.put("Skin.iconFaxForward",
                new ImageIcon(getClass().getResource("resourcesnew/TEMPLATES_24.png")));
        // The journal direction keys load files with 32 in the name, while Skin.rewind and
        // Skin.forward below load the 24 files with the same stems.
        skinProperties.put("Skin.iconJournalOutbound", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_JOURNAL_OUT_BLUE_32.png")));
        skinProperties.put("Skin.iconJournalInbound", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_JOURNAL_IN_BLUE_32.png")));
        // The sort keys use Desending and Asending exactly as spelled; iconSortNone loads the
        // shared NONE_24.png.
        skinProperties.put("Skin.iconSortDesending",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_NODE_DOWN_24.png")));
        skinProperties.put("Skin.iconSortAsending",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_NODE_UP_24.png")));
        skinProperties.put("Skin.iconSortNone",
                new ImageIcon(getClass().getResource("resourcesnew/NONE_24.png")));
        skinProperties.put("Skin.iconAnsweringMachine",
                new ImageIcon(getClass().getResource("resourcesnew/MUSIC_ON_HOLD_24.png")));
        skinProperties.put("Skin.iconVoiceMail",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_SEND_INVITATIONS_24.png")));
        skinProperties.put("Skin.iconFax",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PRINT_24.png")));
        // iconConferenceWindow loads the RUNNING file with 24 in its name; the room-state key
        // iconConferenceRoomRunning below loads the 32 file with the same stem.
        skinProperties.put("Skin.iconConferenceWindow", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CONFERENCE_RUNNING_24.png")));
        // Among the room-state keys, Stopped, Deleted and Unknown all load
        // IMAGE_CONFERENCE_STOPPED_32.png, so those three states share one look; Stopping,
        // Starting and Running have their own files.
        skinProperties.put("Skin.iconConferenceRoomStopped", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPED_32.png")));
        skinProperties.put("Skin.iconConferenceRoomStopping", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPING_32.png")));
        skinProperties.put("Skin.iconConferenceRoomStarting", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STARTING_32.png")));
        skinProperties.put("Skin.iconConferenceRoomRunning", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CONFERENCE_RUNNING_32.png")));
        skinProperties.put("Skin.iconConferenceRoomDeleted", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPED_32.png")));
        skinProperties.put("Skin.iconConferenceRoomUnknown", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STOPPED_32.png")));
        // iconConferenceController and iconConferenceControllerConnected load the same controller
        // file, while the plain and connected participant keys load different files.
        skinProperties.put("Skin.iconConferenceController", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONTROLLER_32.png")));
        skinProperties.put("Skin.iconConferenceParticipant", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_DISCONNECTED_32.png")));
        skinProperties.put("Skin.iconConferenceAuthenticating", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_AUTHENTICATING_32.png")));
        skinProperties.put("Skin.iconConferenceParticipantConnected", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONNECTED_32.png")));
        skinProperties.put("Skin.iconConferenceControllerConnected", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_PARTICIPANT_CONTROLLER_32.png")));
        // iconConferenceStart reuses the STARTING file of the room-state key above;
        // iconConferenceSend loads the 32 form of the invitations file behind Skin.iconVoiceMail.
        skinProperties.put("Skin.iconConferenceStart", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_CONFERENCE_STARTING_32.png")));
        skinProperties.put("Skin.iconConferenceSend", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_SEND_INVITATIONS_32.png")));
        // The header and logo images here have no number in their file names, unlike most entries.
        skinProperties
                .put("Skin.headerImage", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_LOGO_DEFAULT.png")));
        skinProperties.put("Skin.ozbizheaderImage", new ImageIcon(getClass().getResource(
                "resourcesnew/OSBUZLogo.png")));
        skinProperties.put("Skin.unify", new ImageIcon(getClass().getResource(
                "resourcesnew/UNIFY.png")));
        skinProperties.put("Skin.tcom", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_LOGO_Telekom_left.png")));
        skinProperties.put("Skin.tcom_right", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_LOGO_Telekom_right.png")));
        // favoritesIcon and the bare key Star load the same favorites file.
        skinProperties.put("Skin.favoritesIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_FAVORITES_24.png")));
        // SearchDialog.serachIcon and Skin.btnSearch2 load the same search file; lookups must use
        // serachIcon as spelled.
        skinProperties.put("SearchDialog.serachIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_SEARCH_24.png")));
        skinProperties.put("CallsJournal.completeIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CONVERSATION_COMPLETE_24.png")));

        // These two files start with the number, as in 24_MOBILE_RINGING.png, a pattern shared
        // only with 24_ADD.png; the talking file is named 24_MOBILE_TALING.png, and the path must
        // match that name exactly.
        skinProperties.put("Skin.Mobile.Ringing", new ImageIcon(getClass().getResource(
                "resourcesnew/24_MOBILE_RINGING.png")));
        skinProperties.put("Skin.Mobile.Talking", new ImageIcon(getClass().getResource(
                "resourcesnew/24_MOBILE_TALING.png")));

        // Live loads the record file; Recording and Message both load QUEUE_POS_24.png, so those
        // two look alike.
        skinProperties.put("Skin.VoiceMail.Live", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_RECORD_24.png")));
        skinProperties.put("Skin.VoiceMail.Recording", new ImageIcon(getClass().getResource(
                "resourcesnew/QUEUE_POS_24.png")));
        skinProperties.put("Skin.VoiceMail.Message", new ImageIcon(getClass().getResource(
                "resourcesnew/QUEUE_POS_24.png")));

        skinProperties.put("Skin.program_phone_key", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DIGITS_24.png")));

        skinProperties.put("Skin.conference_recording", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CONFERENCE_RECORDING_32.png")));

        skinProperties.put("Skin.message_online", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_VSL_LOGGEDIN_24.png")));
        skinProperties.put("Skin.message_offline", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_VSL_LOGGEDOUT_24.png")));

        // call_forward and Skin.tovm load the same redirect file; call_hold and Skin.pause load
        // the same hold file.
        skinProperties.put("Skin.call_forward", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_REDIRECT_24.png")));
        skinProperties.put("Skin.call_queued", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_QUEUEING_24.png")));
        skinProperties.put("Skin.call_hold",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_DEVICE_HOLD_24.png")));
        skinProperties.put("Skin.supervised_transfer", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_TRANSFER_24.png")));
        // park_call and Skin.callpark are two keys for one file.
        skinProperties.put("Skin.park_call", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CONTACT_DIRECTION_24.png")));
        skinProperties.put("Skin.disconnect_call", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_DISCONNECT_24.png")));

        // Skin.help and Skin.setup load files with 24 in the name whose stems, with 64, back
        // OptionPane.questionIcon and OptionPane.passwordIcon.
        skinProperties.put("Skin.help", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_HELP_24.png")));
        skinProperties.put("Skin.setup",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_SETUP_24.png")));
        skinProperties.put("Skin.callpark", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CONTACT_DIRECTION_24.png")));
        skinProperties.put("Skin.stoprecord", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_STOP_RECORD_24.png")));
        // rewind and forward reuse the journal in and out files with 24 in the name.
        skinProperties.put("Skin.rewind", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_JOURNAL_IN_BLUE_24.png")));
        skinProperties.put("Skin.forward", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_JOURNAL_OUT_BLUE_24.png")));
        skinProperties.put("Skin.lanmsg",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_IM_24.png")));
        // There are two keys for the edit-schedule-snooze image: the plain key loads the 32 file
        // and the key ending in 24 loads the 24 file.
        skinProperties.put("Skin.addeditschedulecall",
                new ImageIcon(getClass().getResource("resourcesnew/TRAYPOP_EDIT_SCHEDULE_SNOOZE_32.png")));
        skinProperties.put("Skin.addeditschedulecall24", new ImageIcon(getClass().getResource("resourcesnew/TRAYPOP_EDIT_SCHEDULE_SNOOZE_24.png")));
        skinProperties.put("Skin.previous",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_ARROW_LEFT_24.png")));
        // accept and reject have their own files; rejectdial shares the reject file.
        skinProperties.put("Skin.accept", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_ACCEPT_24.png")));
        skinProperties.put("Skin.reject", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_REJECT_24.png")));
        skinProperties
                .put("Skin.rejectdial", new ImageIcon(getClass().getResource("resourcesnew/IMAGE_REJECT_24.png")));
        // tovm loads the redirect file, the same as Skin.call_forward.
        skinProperties.put("Skin.tovm", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_REDIRECT_24.png")));
        skinProperties.put("Skin.journal", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CALLS_JOURNAL_24.png")));
        skinProperties.put("Skin.msgonline",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_IM_GS_24.png")));
        skinProperties.put("Skin.btnSearch", new ImageIcon(getClass().getResource(
                "resourcesnew/SFG_TRANSFER_BUTTON.png")));
        skinProperties.put("Skin.btnSearch2", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_SEARCH_24.png")));
        // The two fax report keys load the fax and spool report files.
        skinProperties.put("Skin.faxreport1", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_REPORT_FAX_32.png")));
        skinProperties.put("Skin.faxreport2", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_REPORT_SPOOL_32.png")));
        skinProperties.put("Skin.locked", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_LOCKED_32.png")));
        // Skin.warning and OptionPane.warningIcon load one file as two separate ImageIcon objects.
        skinProperties.put("Skin.warning", new ImageIcon(getClass().getResource(
                "resourcesnew/WARNING_POPUP_60.png")));
        skinProperties.put("Skin.xmppwindow",
                new ImageIcon(getClass().getResource("resourcesnew/IMAGE_NOTES_24.png")));
        // The call history keys use a lowercase callhistory prefix, and lookups are
        // case-sensitive.
        skinProperties.put("callhistory.internal", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CALL_INTERNAL_24.png")));
        skinProperties.put("callhistory.external", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_CALL_EXTERNAL_24.png")));
        // defaultContact and defaultContact_small load the 80 and 60 files with the same stem.
        skinProperties.put("defaultContact", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEFAULTCONTACT_80.png")));
        skinProperties.put("defaultContact_small", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEFAULTCONTACT_60.png")));
        // notesIcon and Skin.xmppwindow load the same notes file.
        skinProperties.put("notesIcon", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_NOTES_24.png")));
        // PhoneGrey loads the 24 form of the file whose 32 form backs Skin.NewTraypopDesktopDial.
        skinProperties.put("PhoneGrey", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_EXPECTING_GS_24.png")));
        skinProperties.put("Star", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_FAVORITES_24.png")));
        // msg32 loads the voicemail file with 32 in its name; Skin.iconContactMessage uses the 24
        // form.
        skinProperties.put("msg32", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_VOICEMAIL_32.png")));
        skinProperties.put("Recurrence", new ImageIcon(getClass().getResource(
                "resourcesnew/RECURRENCE_24.png")));
        skinProperties.put("Disabled", new ImageIcon(getClass().getResource(
                "resourcesnew/DISABLED_24.png")));
        // Emoticons loads the only file here with 18 in its name.
        skinProperties.put("Emoticons", new ImageIcon(getClass().getResource(
                "resourcesnew/EMOTICON_18.png")));
        skinProperties.put("overview", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_OVERVIEW_32.png")));

        // this.getClass() again, the same call as getClass().
        skinProperties
                .put("Skin.btnAdd", new ImageIcon(this.getClass().getResource("resourcesnew/24_ADD.png")));
        skinProperties.put("Skin.controller", new ImageIcon(getClass().getResource(
                "resourcesnew/CONTROLLER_24.png")));
        // blind and super are bare keys with no prefix; blind shares its transfer file with
        // Skin.NewTraypopForward.
        skinProperties.put("blind", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_TRANSFER_32.png")));
        skinProperties.put("super", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_SUPER_32.png")));

        // PlayPhone loads the ringback file already used by Skin.iconPhoneStateMakingCall.
        skinProperties.put("Skin.VoiceMail.PlayPhone", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_RINGBACK_24.png")));

        // The keys are spelled startColloration and stopColloration and the files COLLABROATION;
        // lookups and paths must match those spellings.
        skinProperties.put("Skin.startColloration", new ImageIcon(getClass().getResource(
                "resourcesnew/START_COLLABROATION_24.png")));
        skinProperties.put("Skin.stopColloration", new ImageIcon(getClass().getResource(
                "resourcesnew/STOP_COLLABROATION_24.png")));
        // Skin.pause loads the hold file, the same as Skin.call_hold.
        skinProperties.put("Skin.pause", new ImageIcon(getClass().getResource(
                "resourcesnew/IMAGE_DEVICE_HOLD_24.png")));

        // EmailReminder1 loads the caller-notice file. EmailReminderDark loads
        // NEWTRAYPOP_VM_24.png, the file first put under Skin.NewTraypopVM below before that key
        // is replaced.
        skinProperties.put("Skin.EmailReminder", new ImageIcon(getClass().getResource(
                "resourcesnew/EMAIL_REMINDER_24.png")));
        skinProperties.put("Skin.EmailReminder1", new ImageIcon(getClass().getResource(
                "resourcesnew/CALLER_NOTICE_24.png")));
        skinProperties.put("Skin.EmailReminderDark", new ImageIcon(getClass().getResource(
                "resourcesnew/NEWTRAYPOP_VM_24.png")));
        // schedulecallsnooze24 is the last entry with a relative path.
        skinProperties.put("Skin.schedulecallsnooze24", new ImageIcon(getClass().getResource("resourcesnew/SCHEDULE_CALL_SNOOZE_24.png")));

        // From here on, paths start with "/" and resolve from the classpath root, while the
        // entries above resolve relative to the package of getClass(). Both styles reach the same
        // folder only while the runtime class is in evralio.vsl.ui.siemenslookandfeel. A
        // subclass in another package would shift the relative paths but not these.
        skinProperties.put("Skin.NewTraypopMax", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MAX_32.png")));
        skinProperties.put("Skin.NewTraypopMin", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_MIN_32.png")));
        skinProperties.put("Skin.NewTraypopClose", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_CLOSE_32.png")));
        // This first value for Skin.NewTraypopVM is replaced by a later put with the same key, so
        // callers get IMAGE_VOICEMAIL_24_dark.png. The file here must still exist, because its
        // ImageIcon is built before the replacement; it stays reachable through
        // Skin.EmailReminderDark.
        skinProperties.put("Skin.NewTraypopVM", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/NEWTRAYPOP_VM_24.png")));
        // NewTraypopFax and NewTraypopFaxButton32 both load FAX_32.png, while NewTraypopFax32
        // loads a separate TRAYPOP_FAX_32.png.
        skinProperties.put("Skin.NewTraypopFax", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/FAX_32.png")));
        skinProperties
                .put("Skin.NewTraypopJournal", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/GOTO_JOURNAL_32.png")));
        skinProperties.put("Skin.NewTraypopHangup", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_DEVICE_DISCONNECT_32.png")));
        // NewTraypopAnswer and NewTraypopVMVAIPhone both load the off-hook file with 32 in its
        // name.
        skinProperties.put("Skin.NewTraypopAnswer", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));
        skinProperties.put("Skin.NewTraypopToVM", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_32.png")));
        // TransferSmall loads the 24 form of the file NewTraypopToVM loads in 32;
        // NewTraypopTransfer uses a separate NEWTRANSFER file.
        skinProperties.put("Skin.NewTraypopTransferSmall", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_TRAYPOP_24.png")));
        skinProperties.put("Skin.NewTraypopTransfer", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_NEWTRANSFER_32.png")));
        // NewTraypopHold and NewTraypopVMPause share the hold file; Unhold has its own.
        skinProperties.put("Skin.NewTraypopHold", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
        skinProperties.put("Skin.NewTraypopUnhold", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_UNHOLD_TRAYPOP_32.png")));
        // Record and StopRecord below load the 32 forms of the files that Skin.VoiceMail.Live and
        // Skin.stoprecord load with 24.
        skinProperties.put("Skin.NewTraypopRecord", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_RECORD_32.png")));
        // NewTraypopScheduled loads the break presence file with 32 in its name.
        skinProperties.put("Skin.NewTraypopScheduled", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_PRESENCE_BREAK_32.png")));
        skinProperties.put("Skin.NewTraypopConference", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CONFERENCE_TRAYPOP_32.png")));
        skinProperties.put("Skin.NewTraypopCollaboration", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/COLLABROATION_TRAYPOP_32.png")));
        skinProperties.put("Skin.NewTraypopChat", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CHAT_TRAYPOP_32.png")));
        skinProperties.put("Skin.NewTraypopMakecall", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_RINGBACK_32.png")));
        skinProperties.put("Skin.NewTraypopStopRecord", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_STOP_RECORD_32.png")));
        // AnswerWithMessage loads the email reminder file, and CallerNotice loads the
        // answer-with-message file; NewTraypopAnswerWithMessage further down loads
        // IMAGE_EMAIL_SEND_32.png.
        skinProperties.put("Skin.AnswerWithMessage", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/EMAIL_REMINDER_32.png")));
        skinProperties.put("Skin.CallerNotice", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/ANSWER_WITH_MESSAGE_TRAYPOP_32.png")));
        skinProperties
                .put("Skin.NewTraypopFax32", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_FAX_32.png")));

        skinProperties.put("Skin.NewTraypopFaxButton32", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/FAX_32.png")));
        skinProperties
                .put("Skin.NewTraypopSave", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SAVE_32.png")));
        // This is the second put for Skin.NewTraypopVM. UIDefaults.put replaces the earlier value,
        // so this dark voicemail file is what the key returns.
        skinProperties
                .put("Skin.NewTraypopVM", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_VOICEMAIL_24_dark.png")));
        // The White and Title voicemail keys load the TP voicemail files with 24 and 32 in their
        // names.
        skinProperties.put("Skin.NewTraypopVMwhite", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_VOICEMAIL_24.png")));
        skinProperties.put("Skin.NewTraypopTitleVM", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_VOICEMAIL_32.png")));
        // The voicemail player controls are Rewind, Play, Pause, Stop and Fast; Pause reuses the
        // hold file behind NewTraypopHold.
        skinProperties
                .put("Skin.NewTraypopVMRewind", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_REWIND_32.png")));
        skinProperties.put("Skin.NewTraypopVMPlay", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TP_PLAY_32.png")));
        skinProperties.put("Skin.NewTraypopVMPause", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_HOLD_TRAYPOP_32.png")));
        skinProperties
                .put("Skin.NewTraypopVMStop", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_STOP_32.png")));
        skinProperties
                .put("Skin.NewTraypopVMFast", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_VM_FAST_32.png")));
        skinProperties.put("Skin.NewTraypopVMVAIPhone", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_OFFHOOK_32.png")));
        skinProperties
                .put("Skin.NewTraypopVMForward", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_VOICEMAIL_FORWARD_32.png")));
        // The scheduled-call icon and its White variant are separate files.
        skinProperties.put("Skin.NewTraypopScheduledCall", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SCHEDULED_CALL_32.png")));
        skinProperties.put("Skin.NewTraypopScheduledCallWhite", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SCHEDULED_CALL_WHITE_32.png")));
        // DesktopDial loads the 32 form of the file behind PhoneGrey.
        skinProperties.put("Skin.NewTraypopDesktopDial", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_EXPECTING_GS_32.png")));
        // There are two accept and reject pairs: the plain pair loads TRAYPOP_ACCEPT and
        // TRAYPOP_REJECT, and the New pair loads the OK and CANCEL files.
        skinProperties
                .put("Skin.NewTraypopAccept", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_ACCEPT_32.png")));
        skinProperties
                .put("Skin.NewTraypopReject", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_REJECT_32.png")));
        skinProperties.put("Skin.NewTraypopAcceptNew", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_IMAGE_OK_32.png")));
        skinProperties.put("Skin.NewTraypopRejectNew", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_IMAGE_CANCEL_32.png")));

        // NewTraypopForward shares the 32 transfer file with the bare key blind.
        skinProperties
                .put("Skin.NewTraypopForward", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_DEVICE_TRANSFER_32.png")));
        skinProperties
                .put("Skin.NewTraypopSpoolJob", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_SPOOL_JOB_32.png")));

        // EditScheduleCall comes in a 32 form here and a 24 form under the key ending in 24.
        skinProperties.put("Skin.NewTraypopEditScheduleCall", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_EDIT_SCHEDULE_CALL_32.png")));

        skinProperties.put("Skin.NewTraypopEditScheduleCall24", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_EDIT_SCHEDULE_CALL_24.png")));

        // Snooze loads IMAGE_TIME_32.png.
        skinProperties.put("Skin.NewTraypopSnoozeScheduleCall", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TIME_32.png")));
        skinProperties
                .put("Skin.NewTraypopUpdate", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/TRAYPOP_UPDATE_32.png")));
        skinProperties.put("Skin.NewTraypopAnswerWithMessage", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_EMAIL_SEND_32.png")));
        skinProperties
                .put("Skin.NewTraypopSFGVMTITLE", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_TITLEBAR_SPEAKER_32.png")));
        // The favorite dial icons come as four keys, base, Green, GreenInvert and GreenDisabled,
        // each with its own file; the number-list and IM groups use the same suffixes.
        skinProperties.put("Skin.NewFavDial", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_32.png")));
        skinProperties.put("Skin.NewFavDialGreen", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_Green_32.png")));
        skinProperties
                .put("Skin.NewFavDialGreenInvert", new ImageIcon(getClass().getResource(
                        "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_Green_Invert_32.png")));
        skinProperties.put("Skin.NewFavDialGreenDisabled", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_Green_Disabled_32.png")));
        skinProperties.put("Skin.NewFavNumberList", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_MORE_32.png")));
        skinProperties.put("Skin.NewFavNumberListGreen", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_MORE_Green_32.png")));
        skinProperties.put("Skin.NewFavNumberListGreenInvert", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_MORE_Green_Invert_32.png")));
        skinProperties.put("Skin.NewFavNumberListGreenDisabled", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_PHONE_MORE_Green_Disabled_32.png")));

        // The email group breaks that pattern: its last two keys are NewFavEmailInvert and
        // NewFavEmailDisabled, without Green, though their files carry Green. Code that builds key
        // names from the suffix pattern must treat email on its own.
        skinProperties.put("Skin.NewFavEmail", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_EMAIL_32.png")));
        skinProperties.put("Skin.NewFavEmailGreen", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_EMAIL_Green_32.png")));
        skinProperties.put("Skin.NewFavEmailInvert", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_EMAIL_Green_Invert_32.png")));
        skinProperties.put("Skin.NewFavEmailDisabled", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_EMAIL_Green_Disabled_32.png")));

        skinProperties.put("Skin.NewFavIM", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_IM_32.png")));
        skinProperties.put("Skin.NewFavIMGreen", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_IM_Green_32.png")));
        skinProperties.put("Skin.NewFavIMGreenInvert", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_IM_Green_Invert_32.png")));
        skinProperties.put("Skin.NewFavIMGreenDisabled", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_MASK_IM_Green_Disabled_32.png")));

        // These are journal direction icons with 32 in the name: inbound and outbound, each with a
        // missed form.
        skinProperties.put("Skin.NewJournalInbound", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_JOURNAL_INBOUND_32.png")));
        skinProperties.put("Skin.NewJournalOutbound", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_JOURNAL_OUTBOUND_32.png")));
        skinProperties.put("Skin.NewJournalInboundMissed", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_JOURNAL_INBOUND_MISSED_32.png")));
        skinProperties.put("Skin.NewJournalOutboundMissed", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_JOURNAL_OUTBOUND_MISSED_32.png")));
        // Same key and file as the put just above; UIDefaults.put replaces that value with another
        // ImageIcon of the same image, so the table still holds a single entry for the key.
        skinProperties.put("Skin.NewJournalOutboundMissed", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/IMAGE_JOURNAL_OUTBOUND_MISSED_32.png")));
        // These are calls-journal status icons with 24 in the name: Missed and MissedSingle, then
        // Calling and Called, each also in a Group form.
        skinProperties.put("Skin.NewJournalMissed", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CALLS_JOURNAL_MISSED_24.png")));
        skinProperties.put("Skin.NewJournalMissedSingle", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CALLS_JOURNAL_MISSED_SINGLE_24.png")));
        skinProperties.put("Skin.NewJournalCalling", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CALLS_JOURNAL_CALLING_24.png")));
        skinProperties.put("Skin.NewJournalCalled", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CALLS_JOURNAL_CALLED_24.png")));
        skinProperties.put("Skin.NewJournalGroupCalling", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CALLS_JOURNAL_GROUP_CALLING_24.png")));
        skinProperties.put("Skin.NewJournalGroupCalled", new ImageIcon(getClass().getResource(
                "/evralio/vsl/ui/siemenslookandfeel/resourcesnew/CALLS_JOURNAL_GROUP_CALLED_24.png")));
        // Returns the UIDefaults itself as the Map. Callers see Object keys and values, so each
        // value must be cast, and a blanket cast to Icon fails with ClassCastException on the
        // Boolean under FileChooser.readOnly.
        return skinProperties;
    }
}
