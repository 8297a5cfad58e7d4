/*
 * A Swing panel that edits the advanced settings of a ConferenceModel: conference type, language,
 * several flags, notes, and an embedded OpenConferencePanel used for open conferences. setValues
 * copies the model into the widgets, and getValues writes them back, so callers load with
 * setValues or setModel and save with getValues. Picking a type in the combo runs through
 * actionPerformed into resetType, which asks for confirmation, may stop a running room, rebuilds
 * the participant list and switches the visible widgets. The field oldType holds the last accepted
 * type index and is what resetType compares against and falls back to. Layout is absolute and is
 * redone by setPos on every show or resize, and the panel also listens for collaboration status to
 * keep the collaboration checkbox in step.
 */
package evralio.vsl.ui.myportal.conference.simple;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.collaboration.CollaborationEventListener;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Language;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * One instance receives its own component events, the type combo's action events and collaboration
 * events, so all three paths end up changing the same widgets and model.
 */
public class AdvancedConferenceSetupPanel extends JPanel implements
		ComponentListener, ActionListener, CollaborationEventListener {
	// Conference type
	private SFGLabel lblConferenceType;
	/**
	 * Entries are added in index order 0 to 4, and the model stores the selected index directly as
	 * its conference type, so index 4 is the open conference; resetType also reads this list to
	 * name the old and new types in its warning.
	 */
	private Vector<String> vctConferenceTypes;
	private JComboBox<String> cboConferenceType;

	// Language
	private SFGLabel lblLanguage;
	/**
	 * Backed by the languages vector, and getValues looks the choice up by index in that same
	 * vector, so the two must always hold the same items in the same order.
	 */
	private JComboBox<Language> cboLanguage;
	private JCheckBox chkActive; // active
	private JCheckBox chkController; // need-controller
	private JCheckBox chkConfirmParticipants; // participant has to confirmed
												// before accepting the calls
	private JCheckBox chkCollaboration; // Whether open collaboration session
										// for this conference
	private JCheckBox chkAutoRecording; // Whether the conference should be
										// automatically recorded
	private JCheckBox chkAutoEmail; // Whether the conference should be
									// automatically send by email
	private SFGLabel lblWarning;
	/**
	 * Filled once in the constructor with only the languages that report isVMLanguage, so a model
	 * language outside this set cannot be shown as selected.
	 */
	private Vector<Language> languages = new Vector<Language>();

	/**
	 * Used as the owner window of every confirmation dialog that resetType shows.
	 */
	private Window parent;
	private ConferenceModel model;

	/**
	 * Shares the same model reference as this panel and is visible only while the type index is 4,
	 * where it takes the place of the notes area.
	 */
	private OpenConferencePanel pnlOpenConference;

	/**
	 * Set to -1 by setModel to mark a freshly assigned model; resetType treats -1 as having no
	 * previous type, so it skips the open-conference confirmation and changeMode returns false for
	 * it.
	 */
	private int oldType; // the current conference type in the UI, if type
	// changed, update this value
	private SFGLabel lblNotes;
	private JScrollPane spNotes;
	private JTextArea txtNotes;

	public AdvancedConferenceSetupPanel(Window parent, ConferenceModel model) {
		this.setLayout(null);
		this.setOpaque(false);
		this.parent = parent;
		this.model = model;

		this.lblConferenceType = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase("conference_type"));
		this.vctConferenceTypes = new Vector<String>();
		this.vctConferenceTypes
				.add(Controller.getInstance().getDictionary()
						.getPhrase("conference_window_meetme"));
		this.vctConferenceTypes.add(Controller.getInstance().getDictionary()
				.getPhrase("meetme_no_pass"));
		this.vctConferenceTypes.add(Controller.getInstance().getDictionary()
				.getPhrase("permanent_conference"));
		this.vctConferenceTypes.add(Controller.getInstance().getDictionary()
				.getPhrase("permanent_no_pass"));
		this.vctConferenceTypes.add(Controller.getInstance().getDictionary()
				.getPhrase("open_conference"));
		// The listener is attached before setValues runs, so selections made by code also arrive
		// in actionPerformed.
		this.cboConferenceType = new JComboBox<String>(this.vctConferenceTypes);
		this.cboConferenceType.addActionListener(this);

		// Pick up all languages enabled for VM
		for (Language l : Dictionary.getLanguages())
			if (l.isVMLanguage())
				this.languages.add(l); 
		
		
		this.lblLanguage = new SFGLabel(Controller.getInstance()
				.getDictionary().getPhrase("conference_room_edit_general_language"));
		this.cboLanguage = new JComboBox<Language>(this.languages);
		this.chkActive = new JCheckBox(Controller.getInstance().getDictionary()
				.getPhrase("conference_room_edit_general_active"));
		this.chkController = new JCheckBox(Controller.getInstance()
				.getDictionary()
				.getPhrase("conference_room_edit_general_controller"));
		this.chkConfirmParticipants = new JCheckBox(Controller.getInstance()
				.getDictionary().getPhrase("confirm_participants"));

		chkCollaboration = new JCheckBox(Controller.getInstance()
				.getDictionary().getPhrase("auto_collaboration"));
		// The same three-way rule appears in setValues and resetType: collaboration is unchecked
		// and disabled for open conferences or when the collaboration manager reports it
		// unavailable, and otherwise follows the model.
		if (model.getConferenceType() == 4) {
			chkCollaboration.setEnabled(false);
			chkCollaboration.setSelected(false);
		} else if (!Controller.getInstance().getCollaborationManager()
				.isCollaborationAvailable()) {
			chkCollaboration.setEnabled(false);
			chkCollaboration.setSelected(false);
		} else {
			chkCollaboration.setEnabled(true);
			chkCollaboration.setSelected(model.isAutoCollaboration());
		}

		chkAutoRecording = new JCheckBox(Controller.getInstance()
				.getDictionary().getPhrase("conference_auto_record"));

		chkAutoEmail = new JCheckBox(Controller.getInstance().getDictionary()
				.getPhrase("auto_send_email"));

		// The tooltip repeats the label text so the full warning can still be read if the fixed
		// 500-pixel width cuts it off.
		lblWarning = new SFGLabel(Controller.getInstance().getDictionary()
				.getPhrase("warning_no_email"));
		lblWarning.setToolTipText(Controller.getInstance().getDictionary()
				.getPhrase("warning_no_email"));
		lblWarning.setForeground(Color.red);
		lblWarning.setFont(UIManager.getFont("Label.font")
				.deriveFont((float) 10).deriveFont(Font.PLAIN));

		this.pnlOpenConference = new OpenConferencePanel(parent, model);
		this.lblNotes = new SFGLabel(Controller.getInstance().getDictionary()
				.getPhrase("notes"));
		this.txtNotes = new JTextArea();
		this.spNotes= new JScrollPane(txtNotes);

		this.chkActive.setOpaque(false);
		this.chkController.setOpaque(false);
		this.chkConfirmParticipants.setOpaque(false);
		this.chkCollaboration.setOpaque(false);
		this.chkAutoRecording.setOpaque(false);
		this.chkAutoEmail.setOpaque(false);
		this.lblNotes.setOpaque(false);

		this.add(this.lblConferenceType);
		this.add(this.cboConferenceType);
		this.add(this.lblLanguage);
		this.add(this.cboLanguage);
		this.add(this.chkActive);
		this.add(this.chkController);
		this.add(this.chkConfirmParticipants);
		this.add(this.chkCollaboration);
		this.add(this.chkAutoRecording);
		this.add(this.chkAutoEmail);
		this.add(this.lblWarning);
		this.add(this.pnlOpenConference);
		this.add(lblNotes);
		this.add(spNotes);

		// With a null layout, components keep zero size until setPos runs, so this listener is
		// what first lays them out on show and again on resize.
		this.addComponentListener(this);

		Controller.getInstance().getCollaborationManager()
				.addCollaborationListener(this);
		// setValues reads the model before oldType is synced to the combo, so both agree on the
		// loaded type once construction ends.
		this.setValues();
		this.oldType = this.cboConferenceType.getSelectedIndex();

	}

	@Override
	public void componentHidden(ComponentEvent e) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	@Override
	public void componentShown(ComponentEvent e) {

		setPos();
	}

	@Override
	public void componentResized(ComponentEvent e) {

		setPos();
	}

	/**
	 * Positions are fixed pixels and ignore the panel's actual size; the open-conference panel and
	 * the notes area occupy overlapping space, which works because only one of them is visible for
	 * a given type.
	 */
	public void setPos() {

		this.lblConferenceType.setBounds(0, 0, 150, 25);
		this.cboConferenceType.setBounds(160, 0, 250, 25);
		this.lblLanguage.setBounds(0, 30, 150, 25);
		this.cboLanguage.setBounds(160, 30, 250, 25);
		this.chkActive.setBounds(0, 60, 400, 25);
		this.chkController.setBounds(0, 90, 400, 25);
		this.chkConfirmParticipants.setBounds(0, 120, 500, 25);
		this.chkCollaboration.setBounds(0, 150, 500, 25);
		this.chkAutoRecording.setBounds(0, 180, 500, 25);
		this.chkAutoEmail.setBounds(0, 210, 500, 25);
		this.lblWarning.setBounds(0, 240, 500, 25);
		this.pnlOpenConference.setBounds(5, 270, 220, 150);
		this.lblNotes.setBounds(5, 260, 80, 30);
		spNotes.setBounds(90, 270, 320, 120);
	}

	public void setValues() {
		// oldType is set before the combo selection changes, so the action event fired by
		// setSelectedIndex finds no change in resetType and returns without showing any dialog.
		this.oldType = this.model.getConferenceType();
		this.cboConferenceType.setSelectedIndex(this.model.getConferenceType());

		// Set the Language
		this.cboLanguage.setSelectedItem(this.model.getLang());
		this.chkActive.setSelected(this.model.isActived());
		this.chkController.setSelected(this.model.isNeedController());
		this.chkConfirmParticipants.setSelected(this.model
				.isConfirmParticipants());

		if (model.getConferenceType() == 4) {
			chkCollaboration.setEnabled(false);
			chkCollaboration.setSelected(false);
		} else if (!Controller.getInstance().getCollaborationManager()
				.isCollaborationAvailable()) {
			chkCollaboration.setEnabled(false);
			chkCollaboration.setSelected(false);
		} else {
			chkCollaboration.setEnabled(true);
			chkCollaboration.setSelected(model.isAutoCollaboration());
		}

		// The literal is compared with equals, so a null setting counts as not disabled and the
		// checkbox follows the model.
		try {
			// If this setting cannot be read, the stack trace is printed and the auto-recording
			// checkbox keeps its previous state.
			if ("1".equals(Controller.getInstance().getUserManager().getUserSettings()
					.getSystemData("live_record_disabled"))) {
				this.chkAutoRecording.setSelected(false);
				this.chkAutoRecording.setEnabled(false);
			} else {
				this.chkAutoRecording.setSelected(this.model.isAutoRecording());
				this.chkAutoRecording.setEnabled(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		this.chkAutoEmail.setSelected(this.model.isAutoEmail());

		// The address is chosen in two steps: first the controller participant's own email, then,
		// for an internal contact, the user account's email when it is non-empty. For example, an
		// empty participant email with a user account email present still enables auto email.
		String strMainEmail = "";
		if (model != null && model.getController() != null
				&& model.getController().getEmail() != null
				&& model.getController().getEmail().length() > 0)
			strMainEmail = model.getController().getEmail();

		if (model.getController() != null
				&& model.getController().getContactItem() != null
				&& model.getController().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			// The contact's entry ID is parsed as the numeric user ID; this parse and the user
			// lookup sit outside any try block, so a failure ends setValues at this point.
			UserItem ui = Controller
					.getInstance()
					.getUserManager()
					.getUser(
							Integer.parseInt(model.getController()
									.getContactItem().getEntryID()));

			if (ui.getUserEmail() != null && ui.getUserEmail().length() > 0)
				strMainEmail = ui.getUserEmail();
		}

		if (strMainEmail != null && strMainEmail.length() > 0) {
			this.lblWarning.setVisible(false);
			this.chkAutoEmail.setEnabled(true);
		} else {
			this.lblWarning.setVisible(true);
			this.chkAutoEmail.setEnabled(false);
			this.chkAutoEmail.setSelected(false);
		}

		// Permanent conferences keep the controller flag off and locked whatever the model said.
		if (this.model.isPermanentConf()) {
			this.chkController.setSelected(false);
			this.chkController.setEnabled(false);
		}

		// This runs after the email check on purpose: for open conferences it overrides that
		// result, hiding the warning and forcing auto email off even when an address was found.
		if (this.cboConferenceType.getSelectedIndex() == 4)// open conference
		{
			this.pnlOpenConference.setVisible(true);
			this.lblNotes.setVisible(false);
			this.spNotes.setVisible(false);
			this.lblWarning.setVisible(false);
			this.chkAutoEmail.setEnabled(false);
			this.chkAutoEmail.setSelected(false);
		} else {
			this.pnlOpenConference.setVisible(false);
			this.lblNotes.setVisible(true);
			this.spNotes.setVisible(true);
		}

		// Notes are loaded even when hidden, and the open panel is refreshed last so it reads the
		// model as it now stands.
		this.txtNotes.setText(this.model.getNotes());

		this.pnlOpenConference.setValues();
	}

	/**
	 * getOpenInfo decides whether the open panel also writes its fields; for any other type the
	 * notes are saved and the customer ID is reset to 0, so leaving open type clears that ID on
	 * save.
	 */
	public void getValues(boolean getOpenInfo) {
		this.model.setConferenceType(this.cboConferenceType.getSelectedIndex());
		// Set the Language
		this.model.setLang(languages.get(cboLanguage.getSelectedIndex()));
		this.model.setActived(this.chkActive.isSelected());
		this.model.setNeedController(this.chkController.isSelected());
		this.model.setConfirmParticipants(this.chkConfirmParticipants
				.isSelected());

		this.model.setAutoCollaboration(chkCollaboration.isSelected());
		this.model.setAutoRecording(this.chkAutoRecording.isSelected());
		this.model.setAutoEmail(this.chkAutoEmail.isSelected());

		if (this.cboConferenceType.getSelectedIndex() == 4)// open conference
		{
			if (getOpenInfo)
				this.pnlOpenConference.getValues();
		} else {
			this.model.setNotes(this.txtNotes.getText());
			this.model.setCustomerID(0);
		}

	}

	/**
	 * Only the type combo is routed here; the checkboxes have no listeners and are read only in
	 * getValues.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.cboConferenceType) // resetType
		{
			resetType();
		}
	}

	/**
	 * Applies a type change picked in the combo. The steps are: confirm the removal of recurrence
	 * exceptions and a change to open, confirm and stop a running room, flag the exceptions, then
	 * rebuild participants and the UI for the new type. Declining a dialog restores the old index.
	 */
	private void resetType() {

		// This early return also makes the reverts below safe: setSelectedIndex(oldType) fires
		// this method again, and it stops here because the indices now match.
		if (this.oldType == this.cboConferenceType.getSelectedIndex())
			return;

		boolean removeExceptions = false;
		// Asks about recurrence exceptions only when the type crosses between the group 0 and 1
		// and the group 2, 3 and 4; declining restores the old index and leaves the model
		// untouched.
		if (changeMode(this.oldType, this.cboConferenceType.getSelectedIndex())) {
			// Need warn the user to confirm that the exceptions will be removed
			int result = JOptionPane.showConfirmDialog(this.parent, Controller
					.getInstance().getDictionary()
					.getPhrase("warning_removing_exceptions"), Controller
					.getInstance().getDictionary()
					.getPhrase("audioupload_warning"),
					JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION) {
				this.cboConferenceType.setSelectedIndex(this.oldType);
				return;
			}

			removeExceptions = true;
		}

		// Changing to open needs confirmation. A fresh model (oldType -1) is not asked.
		int openResult = JOptionPane.YES_OPTION;
		// Each decline in this method returns before any model change, so a cancelled switch
		// leaves participants and exceptions as they were.
		if (this.cboConferenceType.getSelectedIndex() == 4
				&& this.oldType != -1)// open conference
		{
			// warning the user to change to open conference
			openResult = JOptionPane.showConfirmDialog(this.parent, Controller
					.getInstance().getDictionary()
					.getPhrase("change_type_to_open"), Controller
					.getInstance().getDictionary()
					.getPhrase("audioupload_warning"),
					JOptionPane.YES_NO_OPTION);
			if (openResult != JOptionPane.YES_OPTION) {
				this.cboConferenceType.setSelectedIndex(this.oldType);
				return;
			}
		}

		// A room with non-zero status that is not ad hoc is stopped only for a group-crossing
		// change; an exception from stopConference is logged and the type change still goes ahead.
		if (model.getRoomStatus() != 0
				&& !model.isAdhoc()) {
			int result = JOptionPane.YES_OPTION;
			String strFrom = "";
			String strTo = "";
			if (changeMode(this.oldType, this.cboConferenceType.getSelectedIndex())) {
				strFrom = this.vctConferenceTypes.get(this.oldType);
				strTo = this.vctConferenceTypes.get(this.cboConferenceType
						.getSelectedIndex());
				// show the warning information to user
				result = JOptionPane.showConfirmDialog(this.parent, Controller
						.getInstance().getDictionary()
						.getPhrase("changeConfTypeMsg", strFrom, strTo),
						Controller.getInstance().getDictionary()
								.getPhrase("changeConfTypeTitle"),
						JOptionPane.YES_NO_OPTION);

				if (result != JOptionPane.YES_OPTION) {
					this.cboConferenceType.setSelectedIndex(this.oldType);
					return;
				}

				// Stop the started conference before its type changes
				try {
					Controller.getInstance().getConferenceManagerNew()
							.stopConference(model, -555);
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}

		// Exceptions are only flagged for removal from the database; the list itself keeps its
		// entries.
		if (removeExceptions) {
			for (int i = 0; i < this.model.getRecurrenceModel().getExceptions()
					.size(); i++)
				this.model.getRecurrenceModel()
						.getExceptions().get(i).setShouldRemovedFromDB(true);
		}

		// isPermanent reads the combo, so indices 2, 3 and 4 all lock the controller and
		// confirmation flags off here, while 0 and 1 unlock them without changing their checked
		// state.
		if (isPermanent()) {
			this.chkController.setSelected(false);
			this.chkController.setEnabled(false);
			this.chkConfirmParticipants.setSelected(false);
			this.chkConfirmParticipants.setEnabled(false);
		} else {
			this.chkController.setEnabled(true);
			this.chkConfirmParticipants.setEnabled(true);
		}

		// A fresh model (oldType -1) switching to open skips the open-conference dialog. It goes
		// to the else branch instead and gets the local user as its only participant.
		if (this.cboConferenceType.getSelectedIndex() == 4
				&& this.oldType != -1)// open conference
		{
			// the change to open conference was confirmed above
			if (openResult == JOptionPane.YES_OPTION) {
				this.model.setConferenceType(this.cboConferenceType
						.getSelectedIndex());
				this.model.getParticipants().clear();
				for (int i = 0; i < 3; i++) {
					try {
						ConferenceParticipantModel cpm = new ConferenceParticipantModel(
								Controller.getInstance().getUserManager(),
								model);
						cpm.setPartID((int) Controller.getInstance()
								.getDatabase()
								.getNextSequenceValue(
										"tblconferenceparticipants_part_id_seq"));
						this.model.getParticipants().add(cpm);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// The open panel is refreshed only after the participants are rebuilt so it shows
				// the new entries.
				this.pnlOpenConference.setValues();
				this.pnlOpenConference.setVisible(true);
				this.lblNotes.setVisible(false);
				this.spNotes.setVisible(false);
			} else {
				this.pnlOpenConference.setVisible(false);
				this.lblNotes.setVisible(true);
				this.spNotes.setVisible(true);
				this.cboConferenceType.setSelectedIndex(this.oldType);
			}

		} else {
			// Reached for every non-open target and for a fresh model (oldType -1) going to open;
			// in both, the model type is updated first.
			this.model.setConferenceType(this.cboConferenceType
					.getSelectedIndex());

			// Moving into or out of type 4 discards all participants and adds back the local user
			// as the only one, marked outbound and controller, and makes that user the owner.
			if ((this.oldType != 4 && this.cboConferenceType.getSelectedIndex() == 4)
					|| (this.oldType == 4 && this.cboConferenceType
							.getSelectedIndex() != 4)) {
				this.pnlOpenConference.setVisible(false);
				try {
					// add local contact back
					this.model.getParticipants().clear();

					// The list was cleared above, so if any lookup here throws, the exception is
					// printed and the model is left with no participants.
					UserItem ui = Controller.getInstance().getUserManager()
							.getLocalUser();
					ContactItem ci = Controller
							.getInstance()
							.getContactManager()
							.getContactItem(0,
									Long.toString(ui.getUserID()));
					ConferenceParticipantModel cpm = new ConferenceParticipantModel(
							Controller.getInstance().getUserManager(), model);

					int new_participant_id = (int) Controller.getInstance()
							.getDatabase()
							.getNextSequenceValue(
									"tblconferenceparticipants_part_id_seq");
					cpm.setPartID(new_participant_id);
					cpm.setPartName(ci.getContactFullName());
					cpm.setDialNum(ci.getContactPhoneExtension());
					cpm.setOutBound(true);
					cpm.setController(true);
					cpm.setContactItem(ci);
					this.model.getParticipants().add(cpm);
					model.setOwner(Controller.getInstance().getUserManager()
							.getLocalUser());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// oldType advances only here, after every confirmation was accepted; any earlier return
		// leaves it at the previous type.
		this.oldType = this.cboConferenceType.getSelectedIndex();
		// The model type was already updated above, so this check uses the new type.
		if (this.model.isPermanentConf()) {
			this.chkController.setSelected(false);
			this.chkController.setEnabled(false);

		}

		// Mirrors the visibility rules of setValues, except that the email check below uses the
		// local user's address rather than the controller participant's.
		if (this.cboConferenceType.getSelectedIndex() == 4) {
			this.pnlOpenConference.setVisible(true);
			this.lblNotes.setVisible(false);
			this.spNotes.setVisible(false);
			this.lblWarning.setVisible(false);
			this.chkAutoEmail.setEnabled(false);
			this.chkAutoEmail.setSelected(false);

		} else {
			this.pnlOpenConference.setVisible(false);
			this.lblNotes.setVisible(true);
			this.spNotes.setVisible(true);

			// We need to check the local user's email address
			String strMainEmail = Controller.getInstance().getUserManager()
					.getLocalUser().getUserEmail();

			if (strMainEmail != null && strMainEmail.length() > 0) {
				this.lblWarning.setVisible(false);
				this.chkAutoEmail.setEnabled(true);
			} else {
				this.lblWarning.setVisible(true);
				this.chkAutoEmail.setEnabled(false);
				this.chkAutoEmail.setSelected(false);
			}
		}

		// Re-applies the collaboration rule for the new type, so switching to open always clears
		// and locks the checkbox.
		if (model.getConferenceType() == 4) {
			chkCollaboration.setEnabled(false);
			chkCollaboration.setSelected(false);
		} else if (!Controller.getInstance().getCollaborationManager()
				.isCollaborationAvailable()) {
			chkCollaboration.setEnabled(false);
			chkCollaboration.setSelected(false);
		} else {
			chkCollaboration.setEnabled(true);
			chkCollaboration.setSelected(model.isAutoCollaboration());
		}

		// Walks up the container chain to the nearest JDialog; if the panel is not inside one, the
		// title is left unchanged.
		Container pardlg = this.getParent();
		while (pardlg != null) {
			if (pardlg instanceof JDialog)
				break;
			pardlg = pardlg.getParent();
		}

		if (pardlg != null) {
			if (model.getConferenceType() == 2
					|| model.getConferenceType() == 3)
				((JDialog) pardlg).setTitle(Controller.getInstance()
						.getDictionary().getPhrase("permanent_conference"));
			else if (model.getConferenceType() == 4)
				((JDialog) pardlg).setTitle(Controller.getInstance()
						.getDictionary().getPhrase("open_conference"));
			else
				((JDialog) pardlg).setTitle(Controller.getInstance()
						.getDictionary().getPhrase("setup_meetme_advanced"));
		}
	}

	/**
	 * True for indices 2, 3 and 4, so the open conference is treated as permanent by this check;
	 * it reads the combo, not the model.
	 */
	public boolean isPermanent() {
		boolean result = false;

		if (this.cboConferenceType.getSelectedIndex() == 2
				|| this.cboConferenceType.getSelectedIndex() == 3
				|| this.cboConferenceType.getSelectedIndex() == 4)
			result = true;

		return result;
	}

	/**
	 * Example: 1 to 3 returns true, 2 to 4 returns false, and any change from -1 returns false,
	 * since -1 belongs to neither group.
	 */
	private boolean changeMode(int oldMode, int newMode) {
		// 0 or 1 to 2, 3 or 4
		if (((oldMode == 0 || oldMode == 1)
				&& (newMode == 2 || newMode == 3 || newMode == 4))) {
			return true;
		}

		// 2 to 0 or 1, 3 to 0 or 1, 4 to 0 or 1
		if (((newMode == 0 || newMode == 1)
				&& (oldMode == 2 || oldMode == 3 || oldMode == 4))) {
			return true;
		}

		return false;
	}

	/**
	 * Only the open-conference panel is validated; none of this panel's own fields are checked.
	 */
	public boolean checkValid() {
		return this.pnlOpenConference.checkValid();
	}

	/**
	 * The open panel gets the model first so the refresh at the end of setValues reads the new
	 * one; oldType is set to -1 afterwards, overriding the value setValues stored, so the next
	 * type change is handled as coming from a fresh model.
	 */
	public void setModel(ConferenceModel model) {
		this.model = model;
		this.pnlOpenConference.setModel(model);
		this.setValues();
		this.oldType = -1;
	}

	@Override
	public void sessionCreated(CollaborationSession session) {
	}

	@Override
	public void sessionDestoryed(CollaborationSession session) {
	}

	@Override
	public void sessionStatusChanged(CollaborationSession session) {
	}

	/**
	 * Unlike setValues, this only enables or disables the checkbox for non-open types and leaves
	 * its checked state as it was.
	 */
	@Override
	public void collaborationStatusChanged(boolean online) {
		if (model.getConferenceType() == 4) {
			chkCollaboration.setEnabled(false);
			chkCollaboration.setSelected(false);
		} else
			chkCollaboration.setEnabled(online);
	}

	@Override
	public void collaborationClientDownloadStarted(CollaborationSession session) {
	}

	@Override
	public void collaborationClientDownloadProgress(
			CollaborationSession session, int sizeByte) {
	}

	@Override
	public void collaborationClientDownloadStopped(
			CollaborationSession session, int code) {
	}
}
