/*
 * Side panel for the selected conference: it shows name, recurrence and last active time, plus a
 * start/stop toggle and a send-invitation button. setModel fills the labels and enables the
 * buttons, and a null model clears and disables them. actionPerformed starts or stops the
 * conference through the conference manager and flips the button caption. For invitations it
 * resolves an email for the conference controller and opens ConferenceInvitationDialog. The layout
 * is absolute, and paintComponent re-anchors both buttons to the panel bottom on every paint.
 * updateView refreshes the caption after the room status changes elsewhere.
 */
package evralio.vsl.ui.myportal.conference;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.conference.dialog.ConferenceInvitationDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ConferenceInfoPanel extends JPanel implements ActionListener {
    private ConferenceModel _model;
    private SFGButton _btnStart;
    private SFGButton _btnSendInvitation;
    private SFGLabel _lblInfo;
    private SFGLabel _lblSep01;
    private SFGLabel _lblSep02;
    /**
     * Owner of message dialogs; the invitation action casts it to JDialog, so that action requires
     * a JDialog parent.
     */
    private Window _parent;

    public ConferenceInfoPanel(Window parent) {
        _parent = parent;
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setMinimumSize(new Dimension(200, 100));
        setPreferredSize(new Dimension(200, 200));
        setMaximumSize(new Dimension(200, 200));
        init();
    }

    protected void init() {
        // Absolute layout: every child gets explicit bounds, all 200 pixels wide.
        setLayout(null);

        _btnStart = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"), (Icon) UIManager.get("Skin.iconConferenceStart"));
        _btnStart.setContentAreaFilled(false);
        _btnStart.setHorizontalAlignment(SwingConstants.LEFT);
        _btnStart.setBorder(new EmptyBorder(0, 0, 0, 0));
        _btnStart.setFocusPainted(false);
        _btnStart.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Both buttons stay disabled until setModel receives a non-null conference, which also
        // guarantees _model is set when they fire.
        _btnStart.setEnabled(false);


        _btnSendInvitation = new SFGButton(Controller.getInstance().getDictionary().getPhrase("conference_infomation_send"), (Icon) UIManager.get("msg32"));
        _btnSendInvitation.setContentAreaFilled(false);
        _btnSendInvitation.setHorizontalAlignment(SwingConstants.LEFT);
        _btnSendInvitation.setBorder(new EmptyBorder(0, 0, 0, 0));
        _btnSendInvitation.setFocusPainted(false);
        _btnSendInvitation.setCursor(new Cursor(Cursor.HAND_CURSOR));
        _btnSendInvitation.setEnabled(false);

        _lblInfo = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("conference_infomation_not_saved"));
        _lblInfo = new SFGLabel("");
        _lblSep01 = new SFGLabel(" ");
        _lblSep02 = new SFGLabel(" ");

        // Text rows sit at y 10, 40 and 70; the third is 60 tall to hold the two-line last-active
        // HTML. The button positions given here are replaced by paintComponent.
        _lblInfo.setBounds(10, 10, 200, 20);
        _lblInfo.setFont(new Font(_lblInfo.getFont().getName(), Font.BOLD, _lblInfo.getFont().getSize()));
        _lblSep01.setBounds(10, 40, 200, 20);
        _lblSep02.setBounds(10, 70, 200, 60);
        _btnStart.setBounds(10, 160, 200, 40);
        _btnSendInvitation.setBounds(10, 200, 200, 40);
        add(_lblInfo);
        add(_lblSep01);
        add(_lblSep02);
        add(_btnStart);
        add(_btnSendInvitation);

        _btnStart.addActionListener(this);
        _btnSendInvitation.addActionListener(this);
    }

    public void setModel(ConferenceModel model) {
        // A null model blanks the labels, resets the start caption and disables both buttons.
        if (model == null) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "setModel", "ConferenceInfoPanel->setModel called");
            _lblInfo.setText("");
            _lblSep01.setText("");
            _lblSep02.setText("");

            _btnStart.setText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
            _btnStart.setEnabled(false);
            _btnSendInvitation.setEnabled(false);
            model = null;
            return;
        }
        // Rooms with status 2 or 3 show the underlined stop caption, matching the stop branch of
        // actionPerformed.
        if(model.getRoomStatus()==3||model.getRoomStatus()==2){
            _btnStart.setText("<html><u>"+Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title") + "</u></html>");
        }else{
             _btnStart.setText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));   
        }
        _model = model;
        _lblInfo.setText(_model.getConferenceName());
        _lblSep01.setText(ConferenceWindow.getRecurrenceText(_model));
        // An empty last-time string means no previous run, so the label is cleared. Otherwise the
        // phrase and the time are split over two lines with an HTML break.
        if (ConferenceWindow.getLastConferenceTime(_model).length() > 0) {
            _lblSep02.setText("<html>" + Controller.getInstance().getDictionary().getPhrase("last_active") + " <br> " + ConferenceWindow.getLastConferenceTime(_model) + "</html>");
        } else {
            _lblSep02.setText("");
        }
        _btnStart.setEnabled(true);
        // Conferences of type 4 can still be started but cannot send invitations.
        if (model.getConferenceType() == 4) {
            _btnSendInvitation.setEnabled(false);
        } else {
            _btnSendInvitation.setEnabled(true);
        }

    }

    public ConferenceModel getModel() {
        return _model;
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == _btnStart) {
            // Status 2 or 3 stops the conference, except for permanent conferences, where the
            // click does nothing. Any other status starts it. The caption changes only if the
            // manager call does not throw; failures are just logged.
            if(_model.getRoomStatus()==3||_model.getRoomStatus()==2){
                if(!_model.isPermanentConf()){
                       try {
                        Controller.getInstance().getConferenceManagerNew().stopConference(_model, 0);
                        _btnStart.setText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    } 
                }
                
            }else{
                try {
                Controller.getInstance().getConferenceManagerNew().startConference(_model);
                _btnStart.setText("<html><u>" + Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title") + "</u></html>");
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
                
            }
        } else if (evt.getSource() == _btnSendInvitation) {
            if (_model == null) {
                return;
            }
            // Email lookup: the controller participant's email is taken first. For an internally
            // sourced contact, the user account's email replaces it when non-empty. The entry id
            // is parsed as an int, so a non-numeric id throws NumberFormatException.
            String strMainEmail = "";
            if (_model != null && _model.getController() != null && _model.getController().getEmail() != null && _model.getController().getEmail().length() > 0) {
                strMainEmail = _model.getController().getEmail();
            }
            if (_model.getController() != null && _model.getController().getContactItem() != null && _model.getController().getContactItem().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(_model.getController().getContactItem().getEntryID()));
                if (ui.getUserEmail() != null && ui.getUserEmail().length() > 0) {
                    strMainEmail = ui.getUserEmail();
                }
            }
            // Without any email the user gets a warning and no dialog opens.
            if (strMainEmail == null || strMainEmail.length() <= 0) {
                JOptionPane.showMessageDialog(_parent, Controller.getInstance().getDictionary().getPhrase("warning_no_email"), Controller.getInstance().getDictionary().getPhrase("audioupload_warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            ConferenceInvitationDialog invitationDialog = new ConferenceInvitationDialog((JDialog) _parent, _model);
            invitationDialog.setVisible(true);
            // The parent is repainted once setVisible on the invitation dialog returns.
            _parent.repaint();
        }
    }

    protected void paintComponent(Graphics g) {
        // Buttons are anchored to the bottom before painting. At the preferred height of 200,
        // start sits at y 110 and send-invitation at y 150, each 40 tall.
        _btnStart.setBounds(10, getHeight() - 90, 200, 40);
        _btnSendInvitation.setBounds(10, getHeight() - 50, 200, 40);
        super.paintComponent(g);
    }

    public void updateView() {
        if (_model == null) {
            return;
        }
        // Permanent conferences always show the stop caption, whatever their room status; for the
        // rest the caption follows status 2 or 3 as in setModel.
        if (_model.isPermanentConf()) {
            _btnStart.setText("<html><u>" + Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title") + "</u></html>");
            return;
        }
        
        if (_model.getRoomStatus() == 3 || _model.getRoomStatus() == 2) {
            _btnStart.setText("<html><u>" + Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title") + "</u></html>");
        } else {
            _btnStart.setText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
        }
    }


}
