/*
 * Swing panel that edits the general settings of a conference model: a type combo whose index is
 * the model's conference type number (0 to 4), option checkboxes, the indial number, a voicemail
 * language combo, and an embedded open-conference panel shown only for type 4. The constructor
 * builds the widgets and ends with setModel, which fills them from a model. setBounds triggers
 * setPos because the panel has no layout manager. Type changes go through actionPerformed, which
 * runs on a worker thread and may confirm, stop a conference, rebuild participants and adjust the
 * checkboxes, coordinated through the changing, skipChange and oldType fields; getValues and
 * checkValid serve the caller when saving.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Language;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.dictionary.Dictionary;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Listens only to the type combo; no other widget here registers this panel as its listener.
 */
public class ConferenceGeneralSettingsPanel extends JPanel implements ActionListener {
    /**
     * Replaced by each setModel call; getValues writes into whichever model was set last, and the
     * worker thread in actionPerformed reads and mutates it directly.
     */
    private ConferenceModel model;
    /**
     * Order matters: the position of each phrase is the conference type number, so the combo index
     * maps straight onto the model type, and the handler looks up the from and to names here by
     * index.
     */
    private Vector<String> vctConferenceTypes = new Vector<String>();
    private JComboBox<String> cboConferenceType;
    private JCheckBox chkActive;
    private JCheckBox chkController;
    private JCheckBox chkAutoRecording;
    private JCheckBox chkConfirmParticipants;
    private JCheckBox chkCollaboration;
    private JCheckBox chkAutoEmail;
    private SFGLabel lblIndail;
    private SFGLabel lblValIndial;
    private SFGLabel lblLanguage;
    /**
     * Holds only the languages whose isVMLanguage returns true, so setModel selecting a model
     * language outside that list leaves the combo selection unchanged.
     */
    private JComboBox<Language> cboLanguage;
    private OpenConferencePanel pnlOpenConference;
    /**
     * While true, the listener shows no confirm dialogs. Its result stays 0, which equals
     * JOptionPane.YES_OPTION, so every change counts as confirmed; but a loaded conference already
     * has its type, so it is neither stopped nor stripped of its recurrence exceptions.
     */
    private boolean changing = false;
    /**
     * Set by setModel only when loading changes the combo selection. The handler reads it to keep
     * a loaded open conference's participants instead of replacing them with three fresh ones,
     * then clears it.
     */
    private boolean skipChange = false;
    /**
     * Last accepted combo index. The handler compares against it to ignore events that change
     * nothing and restores it when a change is declined.
     */
    private int oldType;

    /**
     * All widgets, including the open-conference panel, must exist before the closing setModel
     * call, since it touches every one of them.
     */
    public ConferenceGeneralSettingsPanel(ConferenceModel m) {
        model = m;
        chkActive = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_general_active"));
        chkActive.setActionCommand("active");
        chkController = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_general_controller"));
        chkAutoRecording = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("conference_auto_record"));
        chkConfirmParticipants = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("confirm_participants"));
        chkCollaboration = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("auto_collaboration"));
        chkAutoEmail = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("auto_send_email"));
        chkActive.setOpaque(false);
        chkController.setOpaque(false);
        chkAutoRecording.setOpaque(false);
        chkConfirmParticipants.setOpaque(false);
        chkCollaboration.setOpaque(false);
        chkAutoEmail.setOpaque(false);
        lblIndail = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_general_indial"));
        lblValIndial = new SFGLabel();
        vctConferenceTypes.add(Controller.getInstance().getDictionary().getPhrase("conference_window_meetme"));
        vctConferenceTypes.add(Controller.getInstance().getDictionary().getPhrase("meetme_no_pass"));
        vctConferenceTypes.add(Controller.getInstance().getDictionary().getPhrase("permanent_conference"));
        vctConferenceTypes.add(Controller.getInstance().getDictionary().getPhrase("permanent_no_pass"));
        vctConferenceTypes.add(Controller.getInstance().getDictionary().getPhrase("open_conference"));
        cboConferenceType = new JComboBox<String>(vctConferenceTypes);
        Vector<Language> languages = new Vector<Language>();
        for (Language l : Dictionary.getLanguages()) {
            if (l.isVMLanguage()) languages.add(l);
        }
        lblLanguage = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_general_language"));
        cboLanguage = new JComboBox<Language>(languages);
        // Registered before setModel runs, so the selection made while loading reaches
        // actionPerformed with changing still true and is treated as a load rather than a user
        // choice.
        cboConferenceType.addActionListener(this);
        pnlOpenConference = new OpenConferencePanel(m);
        pnlOpenConference.setVisible(false);
        // With no layout manager, positions come only from setPos, which the setBounds override
        // calls.
        this.setLayout(null);
        add(cboConferenceType);
        add(chkActive);
        add(chkController);
        add(chkAutoRecording);
        add(chkConfirmParticipants);
        add(chkCollaboration);
        add(chkAutoEmail);
        add(lblIndail);
        add(lblValIndial);
        add(lblLanguage);
        add(cboLanguage);
        add(pnlOpenConference);
        cboConferenceType.setName("aut_cboConferenceType");
        lblValIndial.setName("aut_lblValIndial");
        cboLanguage.setName("aut_cboLanguage");
        setModel(model);
    }

    /**
     * Fixed rows 20 pixels apart from the top; checkbox rows and the open-conference panel take
     * the current panel width, so this must run after super.setBounds has stored the new size.
     */
    private void setPos() {
        cboConferenceType.setBounds(0, 0, 280, 20);
        chkActive.setBounds(0, 25, getWidth(), 15);
        chkController.setBounds(0, 45, getWidth(), 15);
        chkAutoRecording.setBounds(0, 65, getWidth(), 15);
        chkConfirmParticipants.setBounds(0, 85, getWidth(), 15);
        chkCollaboration.setBounds(0, 105, getWidth(), 15);
        chkAutoEmail.setBounds(0, 125, getWidth(), 15);
        lblIndail.setBounds(0, 145, 120, 15);
        lblValIndial.setBounds(150, 145, 180, 15);
        lblLanguage.setBounds(0, 165, 120, 15);
        cboLanguage.setBounds(150, 165, 140, 20);
        pnlOpenConference.setBounds(0, 190, getWidth(), 80);
    }

    /**
     * Raising changing first makes any combo event fired during loading skip the dialogs, the stop
     * and the exception removal.
     */
    public void setModel(ConferenceModel m) {
        changing = true;
        model = m;
        // A type outside 0 to 4 leaves the combo on its previous index. Example: a model of type 4
        // loaded while the combo shows 0 sets skipChange, selects 4, and the handler then keeps
        // the model's existing participants.
        if (m.getConferenceType() >= 0 && m.getConferenceType() <= 4) {
            if (m.getConferenceType() != cboConferenceType.getSelectedIndex()) {
                skipChange = true;
            }
            cboConferenceType.setSelectedIndex(m.getConferenceType());
        }
        chkActive.setSelected(m.isActived());
        chkController.setSelected(m.isNeedController());
        try {
            // When the system setting equals "1", auto recording is forced off and locked;
            // otherwise it mirrors the model. Any exception from the lookup is only printed and
            // leaves the checkbox as it was.
            if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("live_record_disabled").equals("1")) {
                chkAutoRecording.setSelected(false);
                chkAutoRecording.setEnabled(false);
            } else {
                chkAutoRecording.setSelected(m.isAutoRecording());
                chkAutoRecording.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        chkConfirmParticipants.setSelected(m.isConfirmParticipants());
        chkCollaboration.setSelected(m.isAutoCollaboration());
        chkAutoEmail.setSelected(m.isAutoEmail());
        PhoneNumber indialNum = Controller.getInstance().getConferenceManagerNew().getConferenceIndial();
        // With no indial number the label keeps whatever text it showed before.
        if (indialNum != null) lblValIndial.setText(indialNum.getDisplayNumber());
        cboLanguage.setSelectedItem(m.getLang());
        // Stored after the combo is set, so later user changes compare against the loaded type;
        // the event fired while loading already captured the previous value.
        oldType = cboConferenceType.getSelectedIndex();
        // The open-conference panel is loaded for every type, even while hidden.
        pnlOpenConference.setModel(m);
        changing = false;
        // Checked on every load because collaboration availability can differ between calls; the
        // handler repeats this check for non-open types.
        if (!Controller.getInstance().getCollaborationManager().isCollaborationAvailable()) {
            chkCollaboration.setEnabled(false);
        } else {
            chkCollaboration.setEnabled(true);
        }
    }

    /**
     * Copies widget state into the model; call before saving and before checkValid, which reads
     * the model. The type is written first so the check below sees the combo's choice, and
     * open-conference values are pulled only for type 4.
     */
    public void getValues() {
        model.setConferenceType(cboConferenceType.getSelectedIndex());
        model.setActived(chkActive.isSelected());
        model.setNeedController(chkController.isSelected());
        model.setAutoRecording(chkAutoRecording.isSelected());
        model.setConfirmParticipants(chkConfirmParticipants.isSelected());
        model.setAutoCollaboration(chkCollaboration.isSelected());
        model.setAutoEmail(chkAutoEmail.isSelected());
        model.setLang((Language) cboLanguage.getSelectedItem());
        if (model.getConferenceType() == 4) {
            pnlOpenConference.getValues();
        }
    }

    /**
     * Overridden so any resize or initial placement recomputes the child bounds.
     */
    @Override
	public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        setPos();
    }

    /**
     * The handling runs on a new thread, one per combo event. The flags are read here, as the
     * event finds them: setModel resets them once the combo is set, which may be before the thread
     * runs.
     */
    public void actionPerformed(final ActionEvent evt) {
        final boolean changing = this.changing;
        final int oldType = this.oldType;
        final boolean skipChange = this.skipChange;
        new Thread() {
            public void run() {
                // Only type combo events are handled; nothing else is registered here.
                if (evt.getSource() == cboConferenceType) {
                    // Reverting with setSelectedIndex(oldType) fires another event; since the
                    // field oldType is unchanged, that event lands here and returns without
                    // acting.
                    if (oldType == cboConferenceType.getSelectedIndex()) {
                        return;
                    }
                    boolean removeExceptions = false;
                    // Example: moving from 1 to 3 crosses modes, so the user must accept that
                    // recurrence exceptions will be removed; during loading the change passes
                    // without a dialog and without removal.
                    if (changeMode(oldType, cboConferenceType.getSelectedIndex())) {
                        int result = 0;
                        if (!changing) {
                            result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                                    Controller.getInstance().getDictionary().getPhrase("warning_removing_exceptions"),
                                    Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
                                    JOptionPane.YES_NO_OPTION);
                        }
                        if (result != JOptionPane.YES_OPTION) {
                            cboConferenceType.setSelectedIndex(oldType);
                            return;
                        }
                        removeExceptions = !changing;
                    }
                    // Choosing open type needs its own confirmation, asked before anything is
                    // stopped. Declining reverts the combo.
                    int openResult = 0;
                    if (cboConferenceType.getSelectedIndex() == 4 && !changing) {
                        openResult = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                                Controller.getInstance().getDictionary().getPhrase("change_type_to_open"),
                                Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
                                JOptionPane.YES_NO_OPTION);
                        if (openResult != JOptionPane.YES_OPTION) {
                            cboConferenceType.setSelectedIndex(oldType);
                            return;
                        }
                    }

                    // Only for a user change while the room status is not 0, and only when the
                    // change crosses modes: a further confirmation naming both types, then the
                    // conference is stopped and the new type is pushed to listeners at once.
                    if (model.getRoomStatus() != 0 && !changing) {
                        int result = 0;
                        String strFrom = "";
                        String strTo = "";
                        if (changeMode(oldType, cboConferenceType.getSelectedIndex())) {
                            // Example: oldType 0 and selection 3 give the first and fourth entries
                            // of the type list as the message arguments.
                            strFrom = vctConferenceTypes.get(oldType);
                            strTo = vctConferenceTypes.get(cboConferenceType.getSelectedIndex());
                            result = 0;
                            if (!changing) {
                                result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                                        Controller.getInstance().getDictionary().getPhrase("changeConfTypeMsg",strFrom,strTo),
                                        Controller.getInstance().getDictionary().getPhrase("changeConfTypeTitle"),
                                        JOptionPane.YES_NO_OPTION);
                            }
                            if (result != JOptionPane.YES_OPTION) {
                                cboConferenceType.setSelectedIndex(oldType);
                                return;
                            } else {
                                try {
                                    // A failed stop is only logged; the type is still set and the
                                    // update still fired.
                                    Controller.getInstance().getConferenceManagerNew().stopConference(model,0);
                                } catch (Exception ex) {
                                    Controller.getInstance().getLogger().LogException(ex);
                                }
                                model.setConferenceType(cboConferenceType.getSelectedIndex());
                                Controller.getInstance().getConferenceManagerNew().fireConferenceInfoUpdated(model,0);
                            }
                        }
                    }

                    if (removeExceptions) {
                        // Exceptions are only flagged for deletion from the database; they stay in
                        // the list here.
                        for (int i = 0; i < model.getRecurrenceModel().getExceptions().size(); i++) {
                            model.getRecurrenceModel().getExceptions().get(i).setShouldRemovedFromDB(true);
                        }
                    }
                    // Types 2, 3 and 4 do not use a controller or participant confirmation, so
                    // both boxes are cleared and locked; types 0 and 1 unlock them without
                    // changing their state.
                    if (cboConferenceType.getSelectedIndex() == 4 || cboConferenceType.getSelectedIndex() == 2 || cboConferenceType.getSelectedIndex() == 3) {
                        chkController.setSelected(false);
                        chkController.setEnabled(false);
                        chkConfirmParticipants.setSelected(false);
                        chkConfirmParticipants.setEnabled(false);
                    } else {
                        chkController.setEnabled(true);
                        chkConfirmParticipants.setEnabled(true);
                    }
                    // The change to open type was confirmed above.
                    if (cboConferenceType.getSelectedIndex() == 4) {
                        if (openResult == JOptionPane.YES_OPTION) {
                            model.setConferenceType(4);
                            Controller.getInstance().getConferenceManagerNew().fireConferenceInfoUpdated(model,0);
                            // For a user choice the participant list is replaced by three empty
                            // participants, each given the next database sequence ID; a failure
                            // for one is printed and the loop goes on, so fewer than three may be
                            // added.
                            if (!skipChange) {
                                model.getParticipants().clear();
                                for (int i = 0; i < 3; i++) {
                                    try {
                                        ConferenceParticipantModel cpm = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), model);
                                        cpm.setPartID((int) Controller.getInstance().getDatabase().getNextSequenceValue("tblconferenceparticipants_part_id_seq"));
                                        model.getParticipants().add(cpm);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                // A loaded open conference keeps its participants; the flag is
                                // cleared right away so the next user change replaces them.
                                ConferenceGeneralSettingsPanel.this.skipChange = false;
                            }
                            // Refreshes the open-conference fields from the model, which now
                            // carries type 4 and the chosen participants.
                            pnlOpenConference.setValues();
                            pnlOpenConference.setVisible(true);
                        } else {
                            pnlOpenConference.setVisible(false);
                            cboConferenceType.setSelectedIndex(oldType);
                        }
                    } else {
                        model.setConferenceType(cboConferenceType.getSelectedIndex());
                        Controller.getInstance().getConferenceManagerNew().fireConferenceInfoUpdated(model,0);
                        // Leaving the open type replaces all participants with one outbound
                        // controller built from the local user's internal contact, and the local
                        // user becomes owner. Because the list is cleared first, an exception
                        // later in the block leaves it empty.
                        if (oldType == 4 && cboConferenceType.getSelectedIndex() != 4) {
                            pnlOpenConference.setVisible(false);
                            try {
                                model.getParticipants().clear();
                                UserItem ui = Controller.getInstance().getUserManager().getLocalUser();
                                ContactItem ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(ui.getUserID()));
                                ConferenceParticipantModel cpm = new ConferenceParticipantModel(Controller.getInstance().getUserManager(), model);
                                cpm.setPartID((int) Controller.getInstance().getDatabase().getNextSequenceValue("tblconferenceparticipants_part_id_seq"));
                                cpm.setPartName(ci.getContactFullName());
                                cpm.setDialNum(ci.getContactPhoneExtension());
                                cpm.setOutBound(true);
                                cpm.setController(true);
                                cpm.setContactItem(ci);
                                model.getParticipants().add(cpm);
                                model.setOwner(Controller.getInstance().getUserManager().getLocalUser());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Recorded only after a change was accepted, so declined changes keep the
                    // earlier type as the reference.
                    ConferenceGeneralSettingsPanel.this.oldType = cboConferenceType.getSelectedIndex();
                    // Runs after the type-based block above, so a permanent conference ends with
                    // the controller box off and locked even where that block had unlocked it.
                    if (model.isPermanentConf()) {
                        chkController.setSelected(false);
                        chkController.setEnabled(false);
                    } else chkController.setEnabled(true);
                    // Open conferences never auto-send email. Other types unlock the box only when
                    // the local user has a non-empty email; otherwise its enabled state is left as
                    // it was.
                    if (cboConferenceType.getSelectedIndex() == 4) {
                        pnlOpenConference.setVisible(true);
                        chkAutoEmail.setEnabled(false);
                        chkAutoEmail.setSelected(false);
                    } else {
                        if (Controller.getInstance().getUserManager().getLocalUser().getUserEmail() != null && Controller.getInstance().getUserManager().getLocalUser().getUserEmail().length() > 0) {
                            chkAutoEmail.setEnabled(true);
                        }
                        pnlOpenConference.setVisible(false);
                    }
                    // Uses the model type, which both branches above have already set to the
                    // selection.
                    if (model.getConferenceType() == 4) {
                        chkCollaboration.setEnabled(false);
                    } else {
                        if (!Controller.getInstance().getCollaborationManager().isCollaborationAvailable()) {
                            chkCollaboration.setEnabled(false);
                        } else {
                            chkCollaboration.setEnabled(true);
                        }
                    }
                    // Cleared on every path that reaches the end, so a load's skip applies to one
                    // event only.
                    ConferenceGeneralSettingsPanel.this.skipChange = false;
                }
            }
        }.start();
    }

    // True when switching between a meet-me type (0, 1) and a permanent or open type (2, 3, 4), in either direction.
    private boolean changeMode(int oldMode, int newMode) {
        // Example: changeMode(0, 4) and changeMode(3, 1) return true, while changeMode(2, 3),
        // changeMode(0, 1) and any index outside 0 to 4 return false.
        switch (oldMode) {
            case 0:
            case 1:
                switch (newMode) {
                    case 4:
                    case 2:
                    case 3:
                        return true;
                }
                break;
            case 4:
            case 2:
            case 3:
                switch (newMode) {
                    case 0:
                    case 1:
                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * Reads the model, not the widgets, so getValues must run first for current choices to count.
     * An inactive conference asks before saving, with literal backslash-n sequences in the phrase
     * turned into spaces; declining returns false. For type 4 the open-conference panel decides
     * validity.
     */
    public boolean checkValid() {
        if (!model.isActived()) {
            if (JOptionPane.showConfirmDialog(
                            this,
                            Controller.getInstance().getDictionary().getPhrase("save_inactive_conf_text").replace("\\n", " "),
                            Controller.getInstance().getDictionary().getPhrase("save_inactive_conf_title"),
                            JOptionPane.YES_NO_OPTION
                    ) != JOptionPane.YES_OPTION) {

                return false;
            }
        }
        if (model.getConferenceType() == 4) return pnlOpenConference.checkValid();
        else return true;
    }
}
