/*
 * Builds the screen for creating or editing one conference, working on the result of model.clone()
 * or on a new model whose only participant is the local user as controller. Three tab buttons swap
 * between the general, schedule and participant subpanels, which all receive the same model
 * object. Save, Apply and Start copy the name field and each subpanel's fields into the model,
 * validate this panel and then each subpanel, and pass the model to the conference manager. A
 * listener registered in the constructor keeps the button states current, and dispose must be
 * called to remove it. Layout is absolute and is recomputed whenever setBounds runs.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.lookandfeel.controls.WMTextField;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceAdapter;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.ConflictItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.conference.ConflictDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The conference edit panel
 *
 */
public class ConferenceAddEditPanel extends JPanel implements ActionListener {
    /**
     * The model being edited. The subpanels hold the same reference, so replacing it also requires
     * calling setModel on each subpanel, as setConferenceModel does.
     */
    private ConferenceModel model;
    private WMTextField txtName;

    private ColorBorderButton btnGeneral;
    private ColorBorderButton btnSchedule;
    private ColorBorderButton btnParticipant;
    /**
     * Parallel to panels: clicking buttons[i] shows panels[i], with 0 for general, 1 for schedule
     * and 2 for participants.
     */
    private ColorBorderButton[] buttons = new ColorBorderButton[3];

    private ConferenceGeneralSettingsPanel generalPanel;
    private ConferenceScheduleSettingsPanel schedulePanel;
    private ConferenceParticipantsPanel participantPanel;

    private JPanel[] panels = new JPanel[3];
    private JPanel selectedPanel;
    private int selectedIndex = 0;

    private ColorBorderButton btnStart;
    private ColorBorderButton btnSave;
    private ColorBorderButton btnApply;
    private ColorBorderButton btnCancel;

    private ConferenceCallBack confCallBack;

    public ConferenceAddEditPanel(ConferenceModel model)
    {
        // When editing, the panel works on what clone returns rather than on the caller's
        // reference.
        if(model != null)
            this.model = model.clone();
        else
        {
            // For a new conference, the model is built from the controller's services and uses the
            // dictionary's current language.
            this.model = new ConferenceModel(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
                    Controller.getInstance().getDictionary(),Controller.getInstance().getUserManager());
            this.model.setLang(Controller.getInstance().getDictionary().getCurrentLanguage());

            // add default user
            ConferenceParticipantModel dummyPart = new ConferenceParticipantModel(Controller.getInstance().getUserManager(),
                this.model);
            dummyPart.setOutBound(true);
            dummyPart.setPartID(0);  // partID == 0 is the current user
            // The local user's contact is looked up by category 0 and the user ID as a string; its
            // first available phone and its email become the default participant's dial number and
            // email.
            ContactItem ci = Controller.getInstance().getContactManager().getContactItem(
                0, Long.toString(Controller.getInstance().getUserManager().getLocalUser().getUserID()));
            dummyPart.setContactItem(ci);
            dummyPart.setDialNum(ci.getFirstAvailablePhone());
            dummyPart.setEmail(ci.getContactEmail());
            dummyPart.setController(true);
            this.model.getParticipants().add(dummyPart);
        }
        txtName = new WMTextField();
        txtName.setHint(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_untitled"));
        txtName.setText(this.model.getConferenceName());

        btnGeneral = new ColorBorderButton();
        btnGeneral.setText(Controller.getInstance().getDictionary().getPhrase("settings"));
        btnGeneral.setRd(3);
        btnGeneral.setStyle(9);

        btnSchedule = new ColorBorderButton();
        btnSchedule.setText(Controller.getInstance().getDictionary().getPhrase("schedule_time"));
        btnSchedule.setRd(3);
        btnSchedule.setStyle(0);

        btnParticipant = new ColorBorderButton();
        btnParticipant.setText(Controller.getInstance().getDictionary().getPhrase("conference_room_edit_participant"));
        btnParticipant.setRd(3);
        btnParticipant.setStyle(6);

        buttons[0] = btnGeneral;
        buttons[1] = btnSchedule;
        buttons[2] = btnParticipant;

        // All three subpanels get this.model, so edits made in any tab land in one object.
        generalPanel = new ConferenceGeneralSettingsPanel(this.model);
        schedulePanel = new ConferenceScheduleSettingsPanel(this.model);
        participantPanel = new ConferenceParticipantsPanel(this.model, false);
        panels[0] = generalPanel;
        panels[1] = schedulePanel;
        panels[2] = participantPanel;

        // Set before any layout because setPos reads selectedPanel whenever setBounds is called.
        selectedPanel = panels[0];

        btnStart = new ColorBorderButton();
        btnStart.setRd(3);
        btnStart.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
        btnSave = new ColorBorderButton();
        btnSave.setRd(3);
        btnSave.setText(Controller.getInstance().getDictionary().getPhrase("generic_save"));
        btnApply = new ColorBorderButton();
        btnApply.setRd(3);
        btnApply.setText(Controller.getInstance().getDictionary().getPhrase("generic_apply"));
        btnCancel = new ColorBorderButton();
        btnCancel.setRd(3);
        btnCancel.setText(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

        btnStart.addActionListener(this);
        btnSave.addActionListener(this);
        btnApply.addActionListener(this);
        btnCancel.addActionListener(this);

        setOpaque(false);
        // With no layout manager, every child is placed by setPos and setSelection.
        setLayout(null);
        add(txtName);
        add(btnStart);
        add(btnSave);
        add(btnApply);
        add(btnCancel);

        for(int i=0;i<buttons.length;i++)
        {
            add(buttons[i]);
            buttons[i].addActionListener(this);
        }

        // Before the panel has bounds, width and height are 0, so the subpanel gets (10, 90, -10,
        // -150); setPos corrects this once setBounds is called.
        setSelection(0);
        confCallBack = new ConferenceCallBack();
        // This registration lasts until dispose removes the same callback instance.
        Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);

        updateStatus();
    }

    /**
     * Reuses the panel for another conference. A null argument takes the manager's default model
     * without cloning it. The new model is pushed to the name field and all subpanels, the button
     * states are refreshed, and the first tab is shown again.
     */
    public void setConferenceModel(ConferenceModel model)
    {
        if(model != null)
            this.model = model.clone();
        else
            this.model = Controller.getInstance().getConferenceManagerNew().getDefaultConferenceModel();
        txtName.setText(this.model.getConferenceName());
        generalPanel.setModel(this.model);
        schedulePanel.setModel(this.model);
        participantPanel.setModel(this.model);
        updateStatus();
        setSelection(0);
    }

    /**
     * Derives the enabled states from the model. Start requires a room ID above 0, the schedule
     * tab is off for permanent conferences, and the participant tab is off when the conference
     * type is 4. The manager callback also runs this.
     */
    private void updateStatus()
    {
        // if the current conf doesn't exist in DB, disable the start button
        if(model.getRoomID() > 0)
        {
        	btnStart.setEnabled(true);
        }
        else
        {
        	btnStart.setEnabled(false);
        }

        // if permanent conference was selected, disable the schedule time tab
        if(model.isPermanentConf())
        	btnSchedule.setEnabled(false);
        else
            btnSchedule.setEnabled(true);

        // if broadcast conference selected, disable the participant tab
        if(model.getConferenceType() == 4)
        {
        	btnParticipant.setEnabled(false);
        }
        else
        {
        	btnParticipant.setEnabled(true);
        }
    }

    /**
     * Tab buttons are handled first. Their sources match none of the four action buttons below, so
     * a tab click only switches panels.
     */
    public void actionPerformed(ActionEvent evt)
    {
        // sub panel switch
        for(int i=0;i<buttons.length;i++)
        {
            if(evt.getSource() == buttons[i])
            {
                setSelection(i);
                break;
            }
        }

        if(evt.getSource() == btnSave)
        {
            // save this conference
            // first get the values and check valid
        	getValues();
            // All values are copied into the model before any check runs, because checkValid reads
            // the model's conflict list. The chained && stops at the first failing check, so later
            // subpanels are not validated.
            generalPanel.getValues();
            schedulePanel.getValues();
            participantPanel.getValues();
            if(checkValid() && generalPanel.checkValid() && schedulePanel.checkValid() && participantPanel.checkValid())
            {
                // Only a successful validation saves and leaves the editor; otherwise the user
                // stays on this panel.
                saveConf();
                // switch back to conference list panel
                MiniMainWindow mw = (MiniMainWindow)Application.getInstance().getMainWindow();
                mw.getConferencePanel().goBack();
            }

        }
        else if(evt.getSource() == btnApply)
        {
            // save this conference but don not exit the edit panel
            getValues();
            generalPanel.getValues();
            schedulePanel.getValues();
            participantPanel.getValues();
            if(checkValid() && generalPanel.checkValid() && schedulePanel.checkValid() && participantPanel.checkValid())
            {
                saveConf();
            }

            // update the contents after the conf save
            generalPanel.setModel(model);
            schedulePanel.setModel(model);
            participantPanel.setModel(model);
            updateStatus();
        }
        else if(evt.getSource() == btnCancel)
        {
            // discard all
            // switch back to conference list panel
            MiniMainWindow mw = (MiniMainWindow)Application.getInstance().getMainWindow();
            // Nothing is written back, so the edits remain only in this panel's model.
            mw.getConferencePanel().goBack();
        }
        else if(evt.getSource() == btnStart)
        {
            // first save the conf, if failed, do not start conf
            int result = JOptionPane.showConfirmDialog(this,
                        Controller.getInstance().getDictionary().getPhrase("save_before_start"),
                        Controller.getInstance().getDictionary().getPhrase("generic_save"), JOptionPane.YES_NO_OPTION);
            // Choosing No, or closing the dialog, does nothing. Choosing Yes runs the same copy,
            // validate and save sequence as Save, and startConference is only reached after
            // saveConf returns.
            if(result == JOptionPane.YES_OPTION)
            {
                try
                {
                    getValues();
                    generalPanel.getValues();
                    schedulePanel.getValues();
                    participantPanel.getValues();
                    if(checkValid() && generalPanel.checkValid() && schedulePanel.checkValid() && participantPanel.checkValid())
                    {
                        saveConf();

                        Controller.getInstance().getConferenceManagerNew().startConference(model);
                    }
                }
                catch(Exception ex)
                {
                    // Any exception from saving or starting is logged, and the panel stays open.
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }
    }

    /**
     * Copies only the name; each subpanel copies its own fields through its own getValues.
     */
    public void getValues()
    {
        model.setConferenceName(txtName.getText());
    }

    /**
     * An empty name shows an error and puts the caret at the start of the field, but the conflict
     * check still runs. Any conflict opens a ConflictDialog given the schedule panel and returns
     * false. For example, an empty name plus one conflict shows two dialogs and returns false. The
     * name is read from the text field, not from the model.
     */
    private boolean checkValid()
    {
        // check all parts are OK
        // first check name
        boolean result = true;
        if(txtName.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this,
                Controller.getInstance().getDictionary().getPhrase("confernece_name_can_not_empty"),
                Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
            txtName.requestFocus();
            txtName.setCaretPosition(0);
            result = false;
        }

        // check the conflict
        Vector<ConflictItem> vct = model.getConflictList();
        if(vct.size() > 0)
        {
            ConflictDialog dlg = new ConflictDialog(Application.getInstance().getMainWindow(),
                                    schedulePanel, model, model.isPermanentConf());
            dlg.setVisible(true);
            return false;
        }

        return result;

    }

    private void saveConf()
    {
        Controller.getInstance().getConferenceManagerNew().saveConference(model);
    }

    /**
     * Precondition: index must be 0 to 2, because panels[index] is read before the range test. The
     * old subpanel is removed before the new one is added, so only one is ever shown.
     */
    private void setSelection(int index)
    {
        if(selectedPanel != null)
            remove(selectedPanel);
        selectedIndex = index;
        selectedPanel = panels[selectedIndex];
        add(selectedPanel);

        // Fills the space between the tab row, which ends at y 90, and the bottom button row,
        // leaving 150 pixels for the name field, the tabs and the buttons.
        selectedPanel.setBounds(10, 90, getWidth() - 10, getHeight() - 150);

        if(index >= 0 && index < buttons.length)
        {
            for(int i=0;i<buttons.length;i++){
            	// The selected tab gets the tab highlight colours and the other tabs get the
            	// normal button colours.
            	if(i==selectedIndex)
            		buttons[i].setBgColor(UIManager.getColor("TabHighlightDarker"),UIManager.getColor("TabHighlightLighter"));
            	else
            		buttons[i].setBgColor(UIManager.getColor("ButtonBgDarker"),UIManager.getColor("ButtonBgLighter"));
            }
        }

        // Refreshes the look after the child components change.
        updateUI();
    }

    private void setPos()
    {
        txtName.setBounds(3, 10, getWidth() - 12, 30);
        for(int i=0;i<buttons.length;i++)
            buttons[i].setBounds(10 + 130*i - 6*(2+i*2), 40, 130, 50);

        selectedPanel.setBounds(10, 90, getWidth() - 10, getHeight() - 150);

        // Start sits alone at the bottom left. Save, Apply and Cancel are 95 wide and placed 85
        // apart from the right edge, so they overlap by 10, and Cancel ends 5 pixels from the
        // right.
        btnStart.setBounds(10, getHeight() - 50, 95, 45);
        btnSave.setBounds(getWidth() - 270, getHeight() - 50, 95, 45);
        btnApply.setBounds(getWidth() - 185, getHeight() - 50, 95, 45);
        btnCancel.setBounds(getWidth() - 100, getHeight() - 50, 95, 45);
    }

    /**
     * Overridden because with a null layout nothing else repositions the children when the size
     * changes.
     */
    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);
        setPos();
    }

    private class ConferenceCallBack extends ConferenceAdapter
    {
        /**
         * Ignores both arguments, so an update to any conference refreshes the button states from
         * this panel's model.
         */
        public void conferenceInfoUpdated(ConferenceModel model, int reason)
        {
            updateStatus();
        }
    }

    /**
     * Call this when the panel is discarded; otherwise the manager keeps calling updateStatus on
     * it, and the managers keep calling the participant panel.
     */
    public void dispose()
    {
        Controller.getInstance().getConferenceManagerNew().removeListener(confCallBack);
        participantPanel.dispose();
    }
}
