/*
 * Builds the model behind a tray popup that announces one voicemail: its header, title, date,
 * contact details and a row of buttons, each with its text, icon, enabled state, visibility and
 * callback. The play buttons drive an AudioPlayer, which reports status changes back through
 * playerStatusChanged; that method relabels the play/pause button and enables the seek and stop
 * buttons. The messaging button's enabled state is worked out again in the constructor, in both
 * updateData overloads and in setContact. Phone playback either asks the server for a media
 * channel and starts playback when a MediaListener sees it ready, or sends a skip request at once.
 * All the methods share the entry and player fields and the inherited buttons list, whose indices
 * fix each button's role.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.interfaces.responses.adapters.MessagingAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.myportal.voicemail.AudioPlayer;
import evralio.vsl.ui.myportal.voicemail.IPlayerEventListener;
import evralio.vsl.ui.myportal.voicemail.VMPlayer;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.TrayPopPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class VoiceMailTraypopModel extends TraypopModel implements IPlayerEventListener {
	/**
	 * The voicemail shown. updateData(Object) replaces it, and the button callbacks and
	 * MediaListener read it when they run, so they always act on the current entry.
	 */
	private VoiceMailEntry entry;
	/**
	 * Created once in the constructor from the first entry and its user ID. This model registers
	 * as its listener there and unregisters in dispose.
	 */
	private AudioPlayer player;
	private boolean newVM = false;

	/**
	 * Constructor
	 * 
	 * @param vmEntry VoiceMailEntry
	 */
	public VoiceMailTraypopModel(VoiceMailEntry vmEntry) {
		// initialize buttons
		for (int i = 0; i < 8; i++) { // 4 voicemail + 3 message button
			// All buttons are added before any indexed access below. Index 0-3 are playback, 4 is
			// email, 5 is messaging and 6 is phone playback.
			TraypopButtonModel btnModel = new TraypopButtonModel();
			buttons.add(btnModel);
		}
		// Must be set before updateAssociatedContactName, which reads it to fill a missing contact
		// name.
		entry = vmEntry;

		// try contact name update
		updateAssociatedContactName();

		// initialize fields
		if (entry != null) {
			// The HTML wrapper lets the <BR> inside the phrase argument put the display number on
			// its own line.
			strHeader = "<HTML>"
					+ Controller.getInstance().getDictionary().getPhrase(
							"windows_traypop_voicemailfrom", "<BR>    "
									+ entry.getCallingNumber().getDisplayNumber()) + "</HTML>";
			strDate = sdFormater.format(entry.getDate());

			headerIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconVoiceMail"), 24);

			// update contact info
			if (entry.getAssociatedContact() != null) {
				// setContact works because the buttons already exist. It sets button 5 by the
				// disabled_IM setting alone, and the block further down then applies the full
				// licence rule.
				setContact(entry.getAssociatedContact());
			}
		}
		// The title prefers the contact's full name. Without a contact it uses the display number,
		// with null turned into an empty string.
		if (entry.getAssociatedContact() != null) {
			strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemailfrom",
					entry.getAssociatedContact().getContactFullName());
		} else {
			strTitle = Controller.getInstance().getDictionary().getPhrase(
					"windows_traypop_voicemailfrom",
					entry.getCallingNumber().getDisplayNumber() == null ? "" : entry.getCallingNumber().getDisplayNumber());
		}

		// initialize first four buttons ( voicemail buttons)
		buttons.get(0).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_rewind"));
		buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("play_through_speaker"));
		buttons.get(2).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_stop"));
		buttons.get(3).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_fast"));

		buttons.get(0).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.rewind"), 24));
		buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Tree.collapsedIcon"), 24));
		buttons.get(2).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.stoprecord"), 24));
		buttons.get(3).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.forward"), 24));

		// Matches the STATUS_READY case of playerStatusChanged: only play is enabled until
		// playback starts.
		buttons.get(0).setEnabled(false);
		buttons.get(1).setEnabled(true);
		buttons.get(2).setEnabled(false);
		buttons.get(3).setEnabled(false);

		buttons.get(0).setVisible(true);
		buttons.get(1).setVisible(true);
		buttons.get(2).setVisible(true);
		buttons.get(3).setVisible(true);

		buttons.get(4).setText(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
		buttons.get(4).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.iconContactMessage"), 24));
		buttons.get(4).setEnabled(true);
		buttons.get(4).setVisible(true);

		buttons.get(5).setText(Controller.getInstance().getDictionary().getPhrase("lanmessage_title"));
		buttons.get(5).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.lanmsg"), 24));
		// contact source 0 = internal user
		if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			// Messaging needs an internal contact, a disabled_IM system setting other than "1",
			// and IM licences for both the contact and the local user. Any exception is logged and
			// leaves button 5 as setContact set it.
			try {
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "IM disabled");
					buttons.get(5).setEnabled(false);
				}
				else {
					int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
					// The contact's entry ID is used as its user ID. A non-numeric ID throws
					// NumberFormatException, which is caught below.
					int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());
					if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "IM enabled");
						buttons.get(5).setEnabled(true);
					}
					else {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "IM no license");
						buttons.get(5).setEnabled(false);
					}
				}
			}
			catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		else {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "VoiceMailTraypopModel", "contact not internal");
			// A missing contact, or any source other than internal, disables messaging.
			buttons.get(5).setEnabled(false);
		}
		// Stays visible even when disabled.
		buttons.get(5).setVisible(true);

		buttons.get(6).setText(Controller.getInstance().getDictionary().getPhrase("right_context_menu_phone"));
		buttons.get(6).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.VoiceMail.PlayPhone"), 24));
		buttons.get(6).setVisible(true);
		buttons.get(6).setEnabled(true);

		// init audioplayer
		player = new AudioPlayer(entry, entry.getUserID());
		// From here on, player status events reach playerStatusChanged and change the states of
		// buttons 0-3.
		player.addIPlayerEventListener(this);
		// set callbacks
		buttons.get(0).setActionCallBack(new Btn1Action());
		buttons.get(1).setActionCallBack(new Btn2Action());
		buttons.get(2).setActionCallBack(new Btn3Action());
		buttons.get(3).setActionCallBack(new Btn4Action());
		buttons.get(4).setActionCallBack(new Btn5Action());
		buttons.get(5).setActionCallBack(new Btn6Action());
		buttons.get(6).setActionCallBack(new Btn7Action());

		// remove useless buttons
		if (Versions.mac == true) {
			// On Mac only the play button stays visible. Btn2Action then plays through VMPlayer,
			// so the seek and stop buttons would have nothing to control.
			buttons.get(0).setVisible(false);
			buttons.get(1).setVisible(true);
			buttons.get(2).setVisible(false);
			buttons.get(3).setVisible(false);
		}

	}

	/**
	 * Releases the player and stops playback
	 */
	public void dispose() {
		// The listener is removed before stopping, so this model ignores every later player event,
		// including any the stop itself raises.
		player.removeIPlayerEventListener(this);
		stopPlay();
	}

	/**
	 * Updates the existing model
	 * 
	 */
	public void updateData() {
		// Applies the current entry's contact again without swapping the entry. Unlike the
		// constructor, it does not touch title or header unless setContact does.
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData",
				"Contact Info for vm:" + entry.getAssociatedContact());
		if (entry.getAssociatedContact() != null) {
			setContact(entry.getAssociatedContact());
		}
		// Same messaging rule as the constructor: internal contact, disabled_IM not "1", and both
		// users licensed for IM.
		if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			try {
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM disabled");
					buttons.get(5).setEnabled(false);
				}
				else {
					int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
					int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());
					if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM enabled");
						buttons.get(5).setEnabled(true);
					}
					else {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM no license");
						buttons.get(5).setEnabled(false);
					}
				}
			}
			catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		else {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "contact not internal");
			buttons.get(5).setEnabled(false);
		}
	}

	/**
	 * Updates the existing model with a new entry
	 * 
	 */
	public void updateData(Object data) {
		// This log line still shows the old entry's contact, because the swap happens on the next
		// line.
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData",
				"Contact Info for vm:" + entry.getAssociatedContact());
		// data must be a VoiceMailEntry, or a ClassCastException is thrown here before any field
		// changes. Only the entry field changes; the player built in the constructor is kept.
		entry = (VoiceMailEntry) data;
		if (entry.getAssociatedContact() != null) {
			setContact(entry.getAssociatedContact());
		}
		// The same messaging rule again, now checked against the new entry's contact.
		if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			try {
				if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM disabled");
					buttons.get(5).setEnabled(false);
				}
				else {
					int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
					int userID = Integer.parseInt(entry.getAssociatedContact().getEntryID());
					if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM enabled");
						buttons.get(5).setEnabled(true);
					}
					else {
						buttons.get(5).setEnabled(false);
						Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "IM no license");
					}
				}
			}
			catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
		else {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "contact not internal");
			buttons.get(5).setEnabled(false);
		}
	}

	/**
	 * Updates the ui, disabling phone playback while calls are forwarded to voicemail
	 */
	public void updateUI() {

		// Phone playback is disabled while the local user's calls are forwarded to a number that
		// CallManager treats as voicemail. It is enabled again once that no longer holds.
		if (Controller.getInstance().getUserManager().getLocalUser().getForwardedNum() != null
				&& CallManager.isVoicemailNumber(Controller.getInstance().getUserManager().getLocalUser().getForwardedNum())) {
			buttons.get(6).setEnabled(false);
		}
		else {
			buttons.get(6).setEnabled(true);

		}
		// Runs after button 6 is set, so the base update sees its new state.
		super.updateUI();

	}

	/**
	 * Button 1 controler
	 */
	private class Btn1Action implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Only enabled while playing or paused (see playerStatusChanged).
			player.rewind();
		}
	}

	/**
	 * Button 2 controler
	 */
	private class Btn2Action implements ActionListener {
		public void actionPerformed(ActionEvent evt) {

			// On Mac each click makes a new VMPlayer and plays through it. Elsewhere the click
			// toggles AudioPlayer: ready starts play, playing pauses, paused resumes, and any
			// other status, such as STATUS_END, does nothing.
			if (Versions.mac == true) {
				VMPlayer vmPlayer = new VMPlayer(entry.getVMID(), entry.getUserID());
				vmPlayer.playVM();

			}
			else {
				switch (player.getStatus()) {
				case AudioPlayer.STATUS_READY: // ready
					player.play();
					break;
				case AudioPlayer.STATUS_PLAYING: // playing
					player.pause();
					break;
				case AudioPlayer.STATUS_PAUSED: // paused
					player.continuePlay();
					break;
				}
			}
		}
	}

	/**
	 * Button 3 controler
	 */
	private class Btn3Action implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Calls the player directly, with no status guard, unlike stopPlay below.
			player.stopPlay();
		}
	}

	/**
	 * stops playing
	 */
	public void stopPlay() {
		// stop only while playing (1) or paused (2)
		if (player != null && (player.getStatus() == AudioPlayer.STATUS_PLAYING || player.getStatus() == AudioPlayer.STATUS_PAUSED)) {
			// The guard skips the call when the player is ready or has ended, so only an active or
			// paused playback is stopped.
			player.stopPlay();
		}
	}

	/**
	 * Button 4 controler
	 */
	private class Btn4Action implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			player.forward();
		}
	}

	/**
	 * Button 5 controler
	 */
	private class Btn5Action implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			try {
				EmailSender sender = new EmailSender();
				// Uses the contact's email only when it is non-null and non-empty. Otherwise
				// displayMail gets an empty address. Exceptions are only printed.
				if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactEmail() != null && entry.getAssociatedContact().getContactEmail().length() > 0) {
					sender.displayMail(entry.getAssociatedContact().getContactEmail(), Versions.mac);
				}
				else {
					sender.displayMail("", Versions.mac);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Button 6 controler
	 */
	private class Btn6Action implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Opens a message session for internal contacts or for any contact with an XMPP ID.
			// Because of short-circuiting, getXMPPID is only read for non-internal contacts. With
			// no contact, nothing happens.
			if (entry.getAssociatedContact() != null
					&& (entry.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL || entry.getAssociatedContact().getXMPPID().length() > 0)) {
				Application.getInstance().getMainWindow().addMessageSession(entry.getAssociatedContact());
			}

		}
	}

	/**
	 * Button 7 controler
	 */
	private class Btn7Action implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			try {
				System.out.println("XASDASDAS2:" + entry.getUserID());
				// A voicemail that belongs to another user, in a group the local user is not part
				// of, needs a media channel on the local user's extension, and playback starts
				// from MediaListener. Otherwise the skip request is sent at once with the entry's
				// status and VM ID as strings.
				if (entry.getUserID() != Controller.getInstance().getUserManager().getLocalUser().getUserID()
						&& !Controller.getInstance().getVoiceMailManager().groupContains(
								(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), entry.getGroupID())) {
					// allocate a media channel, playback starts when it is ready
					HM550Message msg = Controller.getInstance().getConnection()
							.Request_Messaging_AllocateMPChannel(
									Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber());
					MediaListener listener = new MediaListener();
					// The listener is registered before the request is sent, so a channel event
					// that arrives quickly is not missed.
					Controller.getInstance().getConnection().addListener(listener);
					Controller.getInstance().getConnection().SendData(msg);
				}
				else {

					HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoicemailSkipToX(2, 3,
							entry.getStatus() + "", entry.getVMID() + "");
					// Any failure while building or sending either request is logged rather than
					// shown.
					Controller.getInstance().getConnection().SendData(msg);
				}
			}
			catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/**
	 * A one-shot listener: it acts on the first state-2 event and then unregisters itself. Other
	 * states are only logged and leave it registered.
	 */
	private class MediaListener extends MessagingAdapter {
		public void OnEvent_Messaging_ChannelStatusChanged(long request_id, String channel, int state, String data) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "OnEvent_Messaging_ChannelStatusChanged",
					request_id + "," + channel + "," + state + "," + data + "," + entry.getGroupID() + "," + entry.getUserID());
			// Only state 2 starts playback. Every other state value falls through with nothing but
			// the log line above.
			if (state == 2) {
				try {
					String _path;
					// The file path is general_folder + mailbox path + "/messages/" + the
					// patterned VM ID + ".wav". Group ID 0 selects the owning user's base path;
					// any other ID selects that group's path.
					String _base = Controller.getInstance().getDatabase().getConfigurationParameter("general_folder");
					if (entry.getGroupID() == 0) {
						_path = Controller.getInstance().getVoiceMailManager().getBasePath(entry.getUserID()) + "/messages/";
						String filename = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID());
						filename = filename + ".wav";

						HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);
						// The listener is removed in the finally block below, whether or not the
						// play request succeeds.
					}
					else {
						_path = Controller.getInstance().getVoiceMailManager().getGroupPath(entry.getGroupID()) + "/messages/";
						String filename = TypeCasting.VSLObjectIDToPatternedID(entry.getVMID());
						filename = filename + ".wav";

						HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_StartPlayMessage(_base + _path + filename, true);
						Controller.getInstance().getConnection().SendData(msg);
					}
					// if new (0) -> change status to 1

					if (entry.getStatus() == 0) {
						HM550Message msg = Controller.getInstance().getConnection().Request_Messaging_VoiceMailChangeStatus(entry.getVMID(), 1);
						Controller.getInstance().getConnection().SendData(msg);
					}

				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally {
					// Runs even if the lookup or send throws, so the listener never handles a
					// second ready event.
					Controller.getInstance().getConnection().removeListener(this);
				}
			}
		}
	}

	/**
	 * Player status changed
	 * 
	 * @param status int
	 */
	public void playerStatusChanged(int status) {
		// Button 1 toggles between play and pause text and icon. Rewind, stop and forward are
		// enabled only while playing or paused. Each case calls updateUI, which also sets the
		// phone button again.
		switch (status) {
		case AudioPlayer.STATUS_READY: // ready
			buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("play_through_speaker"));
			buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Tree.collapsedIcon"), 24));
			buttons.get(0).setEnabled(false);
			buttons.get(1).setEnabled(true);
			buttons.get(2).setEnabled(false);
			buttons.get(3).setEnabled(false);
			updateUI();
			break;
		case AudioPlayer.STATUS_PLAYING: // playing
			buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemail_pause"));
			buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.pause"), 24));
			buttons.get(0).setEnabled(true);
			buttons.get(1).setEnabled(true);
			buttons.get(2).setEnabled(true);
			buttons.get(3).setEnabled(true);
			updateUI();
			break;
		case AudioPlayer.STATUS_PAUSED: // paused
			buttons.get(1).setText(Controller.getInstance().getDictionary().getPhrase("play_through_speaker"));
			buttons.get(1).setIcon(GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Tree.collapsedIcon"), 24));
			buttons.get(0).setEnabled(true);
			buttons.get(1).setEnabled(true);
			buttons.get(2).setEnabled(true);
			buttons.get(3).setEnabled(true);
			updateUI();
			break;
		// At the end of playback a new message (status 0) is moved to status 1 through the
		// voicemail manager. No button state changes and updateUI is not called.
		case AudioPlayer.STATUS_END: // end reached
			// if new (0) -> move to status 1
			if (entry.getStatus() == 0) {
				Controller.getInstance().getVoiceMailManager().moveEntry(entry, 1);
			}
			break;
		}
	}

	/**
	 * Returns the internal entry
	 * 
	 * @return VoiceMailEntry
	 */
	public VoiceMailEntry getEntry() {
		// Returns the current entry, which may have been replaced by updateData(Object).
		return entry;
	}

	/**
	 * Update the voicemail associated contact: if it has no name, load the name from the contact cache
	 */
	private void updateAssociatedContactName() {
		try {
			if (entry != null) {
				ContactItem item = entry.getAssociatedContact();
				// Runs only for offline external contacts whose first name and surname are both
				// null or empty. Other contacts keep their names.
				if (item != null && item.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE
						&& ((item.getContactFirstname() == null || item.getContactFirstname().length() == 0) && (item
								.getContactSurname() == null || item.getContactSurname().length() == 0))) {
					// Joins the voicemail's contact cache ID to the contact cache, and cc_entry_id
					// > 0 leaves out zero or negative IDs. Only the first row is read.
					String sql1 = "SELECT cc_contact_firstname,cc_contact_surname,cc_contact_company FROM tblcontactcache WHERE cc_entry_id> 0 and cc_entry_id IN (select vm_contact_cache_id from tblvoicemail where vm_id="
							+ entry.getVMID() + ")";
					IResultSet tRS = Controller.getInstance().getDatabase().getRS(sql1);
					if (tRS.next()) {
						// Null columns never overwrite existing values. Company is only filled
						// when the contact has none, so a company set elsewhere is kept.
						if (tRS.getString("cc_contact_firstname") != null) {
							item.setContactFirstname(tRS.getString("cc_contact_firstname"));
						}
						if (tRS.getString("cc_contact_surname") != null) {
							item.setContactSurname(tRS.getString("cc_contact_surname"));
						}
						if (tRS.getString("cc_contact_company") != null
								&& (item.getContactCompany() == null || item.getContactCompany().length() == 0)) {
							item.setContactCompany(tRS.getString("cc_contact_company"));
						}

					}
					// Logs even when no row matched, in which case the name is still empty.
					Controller.getInstance().getLogger().LogDebug(this.getClass(), "updateAssociatedContactName",
							"Updated contact name:[" + item.getContactFullName() + "]");
					entry.setAssociatedContact(item);
				}
			}
		}
		catch (Exception e) {
			// A database failure is logged, and the entry keeps its contact unchanged.
			Controller.getInstance().getLogger().LogException(e);
		}
	}

	/**
	 * Sets the contact to the popup
	 * 
	 * @param item ContactItem
	 */
	@Override
	public void setContact(ContactItem item) {
		try {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact", "Contact updated for vm popup: " + item);
			// The base class applies the item first. The lines below then replace contactCompany
			// and contactName in some cases.
			super.setContact(item);
			// For internal users with an entry ID, the company line shows the user's department,
			// if the user manager knows one.
			if (item != null && item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && item.getEntryID().length() > 0) {
				UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getEntryID()));
				if (ui != null && ui.getDepartmentName() != null) {
					contactCompany = ui.getDepartmentName();
				}
			}
			// With no display number the name reads as a private number, whatever name the base
			// class set.
			if (entry.getCallingNumber().getDisplayNumber() == null || entry.getCallingNumber().getDisplayNumber().length() == 0) {
				this.contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_privateNumber");
			}

			// Rebuilds the header for any contact whose source is known, in the same format the
			// constructor uses.
			if (item != null && item.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
				// update contact info on title
				strHeader = "<HTML>"
						+ Controller.getInstance().getDictionary().getPhrase("windows_traypop_voicemailfrom",
								"<br>    " + entry.getCallingNumber().getDisplayNumber()) + "</HTML>";

			}

			// Here messaging depends only on the disabled_IM setting, not on licences. The
			// constructor and both updateData methods apply the licence check after calling this
			// method.
			if (entry.getAssociatedContact() != null && entry.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL
					&& item.getEntryID().length() > 0) {
				try {

					if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
						buttons.get(5).setEnabled(false);
					}
					else {
						buttons.get(5).setEnabled(true);
					}
				}
				catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
			else {
				Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact",
						"entry.getAssociatedContact():" + entry.getAssociatedContact());
				buttons.get(5).setEnabled(false);
			}
			// Refreshes the phone button and the base UI after the contact fields change.
			updateUI();
		}
		catch (Exception ex) {
			// Any failure is logged. Fields already set before it stay as they are.
			Controller.getInstance().getLogger().LogException(ex);
		}

	}

	@Override
	public void setButtonPos(TrayPopPanel pnl) {
		// Fixed layout: heading and date at the top, the contact name and company to the right of
		// a 60x60 icon at x 10.
		pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 35);
		pnl.getLblDate().setBounds(38, 35, POP_WIDTH - 30, 15);

		pnl.getLblContactName().setBounds(80, 50, POP_WIDTH - 80, 15);
		pnl.getLblContactCompany().setBounds(80, 65, POP_WIDTH - 80, 15);
		pnl.getLblIcon().setBounds(10, 60, 60, 60);

		// Column width is a quarter of the width left after an 80-pixel left margin. For example,
		// a POP_WIDTH of 320 gives a width of 60.
		int place = (POP_WIDTH - 80) / 4;// place for 4 btn 80

		int start = 80;
		int line = 2;
		// Buttons go in rows of four: column i % 4, row i / 4, each 44x44. The y value is 160 - 32
		// * (2 - row) + 5 * row - 15, so row 0 is at 81 and row 1 at 118. With a column width of
		// 60, button 5 sits at x 140, y 118. The panel must hold at least as many buttons as the
		// model.
		for (int i = 0; i < buttons.size(); i++) {
			((ColorBorderButton) pnl.getButtons().get(i)).setBounds(start + place * (i % 4), 160 - 32 * (line - i / 4) + 5 * (i / 4) - 15, 44, 44);
		}

		// Called after this layout so the base class can add to it.
		super.setButtonPos(pnl);

	}
}
