/*
 * Backs the tray popup for a single CallEntry. It owns a list of button models (eight, or ten when
 * Versions.newFeatures is set), a search field and a search button, and binds each button index to
 * an inner ActionListener that acts on the call through the Controller's call, collaboration and
 * conference managers. updateData reads the entry's numeric call state, its contact, the recording
 * flag, licences and settings, rewrites every button's label, icon and enabled state, and then
 * calls updateUI. setContact fills in the shown contact name and the IM button. Some handlers
 * choose their action by reading the label updateData last wrote, so labels and handlers must
 * change together. setView adds the search widgets to the view, and setButtonPos lays the buttons
 * out in rows of buttonsPerLine.
 */
package evralio.vsl.ui.traypop.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.CallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.mainwindow.IContactSelected;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentTransferDirectory;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.traypop.ITraypopView;
import evralio.vsl.ui.traypop.TrayPopPanel;
import evralio.vsl.ui.traypop.TraypopDialog;
import evralio.vsl.ui.traypop.TraypopFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The inherited buttons list has fixed index meanings. Indexes 0 to 3 are the call buttons, whose
 * labels change with call state. Index 4 opens an email draft, 5 a message session, 6 the
 * schedule-callback dialog and 7 toggles collaboration. Under newFeatures only, 8 creates a
 * conference and 9 sends a caller notice. Any code that touches index 8 or 9 must be guarded by
 * Versions.newFeatures, because otherwise the list holds just eight entries.
 */
public class CallTrayPopModel extends TraypopModel {
    /**
     * The call this popup follows. Every handler and updateData read its state and numbers, and
     * Btn3Action compares it by identity with the calls the call manager returns.
     */
    private final CallEntry entry;

    /**
     * Free-text field that holds either a transfer target or a search term. It starts hidden, and
     * updateData shows it only in states 2 and 9. setView adds it to the panel.
     */
    private JTextField txtSearch;

    /**
     * Clickable label used as the search button. Its icon is imgSearch1 only while the call is in
     * state 2 and the text passes TypeCasting.isPhoneNumber, and imgSearch2 otherwise.
     */
    private SFGLabel btnSearch;

    /**
     * Icons are read from UIManager and scaled once, when the class is first loaded. They are 24
     * pixels, or 60 for the default contact picture. They reflect whatever look and feel is
     * installed at that moment and are shared by every popup.
     */
    private static ImageIcon imgSearch1 = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.btnSearch"), 24);
    private static ImageIcon imgSearch2 = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.btnSearch2"), 24);

    private static ImageIcon imgContactMessage = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.EmailReminderDark"), 24);
    private static ImageIcon imgLanmsg = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.lanmsg"), 24);
    private static ImageIcon imgAddeditschedulecall = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.addeditschedulecall24"), 24);
    private static ImageIcon imgStartColloration = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.startColloration"), 24);

    private static ImageIcon imgDisconnect_call = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.disconnect_call"), 24);
    private static ImageIcon imgCall_forward = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.call_forward"), 24);
    private static ImageIcon imgTalking = GraphicsTools.ScaleImage(GraphicsTools.getUserAbsoluteStateImage(UserItem.STATE_TALKING), 24);
    private static ImageIcon imgTalking2 = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.iconPhoneStateTalking"), 24);
    private static ImageIcon imgHold = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.call_hold"), 24);
    private static ImageIcon imgVMLive = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.VoiceMail.Live"),
            24);
    private static ImageIcon imgConference = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.iconConferenceWindow"), 24);

    private static ImageIcon imgCollapsed = GraphicsTools
            .ScaleImage((ImageIcon) UIManager.getIcon("Tree.collapsedIcon"), 24);
    private static ImageIcon imgToVm = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.tovm"), 24);
    private static ImageIcon imgMakingCall = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.iconPhoneStateMakingCall"), 24);

    private static ImageIcon imgStopRec = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.stoprecord"), 24);

    private static ImageIcon imgMsgOnline = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.msgonline"),
            24);

    private static ImageIcon imgEmailReminder = GraphicsTools.ScaleImage(
            (ImageIcon) UIManager.getIcon("Skin.EmailReminder"), 24);

    private static ImageIcon imgDefaultIcon = GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("defaultContact"),
            60);

    /**
     * Buttons per row, used by setButtonPos. The constructor sets 5 for ten buttons or 4 for
     * eight, so both layouts fill two rows.
     */
    private int buttonsPerLine = 4;

    /**
     * Builds the button list first, because everything after it indexes into buttons. The labels
     * and icons of buttons 0 to 3 are left to updateData, which runs last, once entry and the
     * search widgets exist.
     */
    public CallTrayPopModel(CallEntry entry) {

        if (Versions.newFeatures) {
            for (int i = 0; i < 10; i++) {
                TraypopButtonModel btnModel = new TraypopButtonModel();
                this.buttons.add(btnModel);
            }

            buttonsPerLine = 5;
        } else {

            for (int i = 0; i < 8; i++) {
                TraypopButtonModel btnModel = new TraypopButtonModel();
                this.buttons.add(btnModel);
            }

            buttonsPerLine = 4;
        }

        this.entry = entry;
        txtSearch = new JTextField();
        btnSearch = new SFGLabel(imgSearch2);

        btnSearch.setToolTipText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));

        btnSearch.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Both search widgets start hidden. Later refreshes can show them for states 2 and 9 and
        // hide them again through later overrides.
        btnSearch.setVisible(false);
        txtSearch.setVisible(false);

        // view is the inherited field. When it is a TraypopDialog at this point, its window starts
        // non-focusable. Each action handler below switches it back to focusable before acting.
        if (view instanceof TraypopDialog) {
            ((TraypopDialog) view).setFocusableWindowState(false);
        }

        txtSearch.addMouseListener(new MouseAdapter() {
            // Clicking the search field makes the popup window focusable so typed text reaches it.
            // The view may be a TraypopDialog or a TraypopFrame.
            @Override
            public void mouseClicked(MouseEvent arg0) {
                if (view instanceof TraypopDialog) {
                    ((TraypopDialog) view).setFocusableWindowState(true);
                } else if (view instanceof TraypopFrame) {
                    ((TraypopFrame) view).setFocusableWindowState(true);
                }
            }
        });

        // Keeps the search button icon in step while the user types, and treats Enter the same as
        // a click on btnSearch.
        txtSearch.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                // The icon is refreshed only while the field has text. After the text is cleared,
                // the old icon stays until the next updateData, which shows imgSearch1 for an
                // empty field in state 2.
                if (txtSearch.getText().length() > 0) {
                    if (entry.getCallState() == 2) {
                        if (TypeCasting.isPhoneNumber(txtSearch.getText()) || (txtSearch.getText().length() == 0)) {
                            btnSearch.setIcon(imgSearch1);
                        } else {
                            btnSearch.setIcon(imgSearch2);
                        }
                    } else {
                        btnSearch.setIcon(imgSearch2);

                    }
                }

            }

            @Override
            public void keyPressed(KeyEvent evt) {
                // With text present, Enter chooses between transfer and search. If no call is in
                // state 6 or 7 and TypeCasting.isPhoneNumber accepts the text, this popup's call
                // is transferred to the text prefixed with U, using the call manager's current
                // transfer mode. Otherwise the main window's search is opened and started with the
                // text. For example, a name always starts a search, and a phone number also starts
                // a search while any call sits in state 6 or 7.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER && (txtSearch.getText().length() > 0)) {
                    if ((Controller.getInstance().getCallManager().getCallByState(6) == null)
                            && (Controller.getInstance().getCallManager().getCallByState(7) == null)) {
                        if (TypeCasting.isPhoneNumber(txtSearch.getText())) {
                            Controller.getInstance()
                                    .getCallManager()
                                    .transferCall(entry.getConnectionID(),
                                            "U" + txtSearch.getText(),
                                            Controller.getInstance().getCallManager().getTransferMode(), true,
                                            Application.getInstance().getMainWindow());
                        } else {
                            MainWindow mf = Application.getInstance().getMainWindow();

                            mf.showSearch();

                            mf.startSearch(txtSearch.getText());
                        }
                    } else {
                        MainWindow mf = Application.getInstance().getMainWindow();

                        mf.showSearch();

                        mf.startSearch(txtSearch.getText());

                    }
                }
            }
        });

        // Repeats the Enter logic of keyPressed line for line, so a change to one belongs in the
        // other too. A click on an empty field does nothing.
        btnSearch.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (txtSearch.getText().length() > 0) {
                    if ((Controller.getInstance().getCallManager().getCallByState(6) == null) && (Controller.getInstance().getCallManager().getCallByState(7) == null)) {
                        if (TypeCasting.isPhoneNumber(txtSearch.getText())) {
                            Controller.getInstance()
                                    .getCallManager()
                                    .transferCall(entry.getConnectionID(),
                                            "U" + txtSearch.getText(),
                                            Controller.getInstance().getCallManager().getTransferMode(), true,
                                            Application.getInstance().getMainWindow());
                        } else {
                            MainWindow mf = Application.getInstance().getMainWindow();

                            mf.showSearch();

                            mf.startSearch(txtSearch.getText());
                        }
                    } else {
                        MainWindow mf = Application.getInstance().getMainWindow();

                        mf.showSearch();

                        mf.startSearch(txtSearch.getText());

                    }

                }
            }
        });
        // Button 4 gets one of two labels depending on newFeatures, but the same icon and the same
        // Btn5Action.
        if (Versions.newFeatures) {
            this.buttons.get(4).setText(
                    Controller.getInstance().getDictionary().getPhrase("answer_with_message"));
        } else {
            this.buttons.get(4).setText(
                    Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
        }
        this.buttons.get(4).setIcon(imgContactMessage);
        this.buttons.get(4).setEnabled(true);
        this.buttons.get(4).setVisible(true);

        this.buttons.get(5).setText(
                Controller.getInstance().getDictionary().getPhrase("lanmessage_title"));
        this.buttons.get(5).setIcon(imgLanmsg);
        this.buttons.get(5).setVisible(true);

        this.buttons.get(6).setText(
                Controller.getInstance().getDictionary().getPhrase("schedule_callback"));
        this.buttons.get(6).setIcon(imgAddeditschedulecall);
        this.buttons.get(6).setEnabled(true);
        this.buttons.get(6).setVisible(true);

        this.buttons.get(7).setIcon(imgStartColloration);
        this.buttons.get(7).setText(
                Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
        this.buttons.get(7).setEnabled(true);
        this.buttons.get(7).setVisible(true);

        // Handlers are bound by index, so this order must match the index meanings used in
        // updateData and setButtonPos. Btn1Action to Btn8Action serve indexes 0 to 7.
        this.buttons.get(0).setActionCallBack(new Btn1Action());
        this.buttons.get(1).setActionCallBack(new Btn2Action());
        this.buttons.get(2).setActionCallBack(new Btn3Action());
        this.buttons.get(3).setActionCallBack(new Btn4Action());
        this.buttons.get(4).setActionCallBack(new Btn5Action());
        this.buttons.get(5).setActionCallBack(new Btn6Action());
        this.buttons.get(6).setActionCallBack(new Btn7Action());
        this.buttons.get(7).setActionCallBack(new Btn8Action());

        // Buttons 8 and 9 exist only in the ten-entry list built under newFeatures, so their setup
        // and callbacks carry the same guard.
        if (Versions.newFeatures) {
            this.buttons.get(8).setText(
                    Controller.getInstance().getDictionary().getPhrase("conference_menu_toobar"));
            this.buttons.get(8).setIcon(imgConference);
            this.buttons.get(8).setEnabled(true);
            this.buttons.get(8).setVisible(true);

            this.buttons.get(9).setIcon(imgEmailReminder);
            this.buttons.get(9).setText(Controller.getInstance().getDictionary().getPhrase("caller_notice"));
            this.buttons.get(9).setEnabled(true);
            this.buttons.get(9).setVisible(true);

            this.buttons.get(8).setActionCallBack(new BtnConferenceAction());
            this.buttons.get(9).setActionCallBack(new BtnCallerNoticeAction());
        }

        // The shown name starts as the unknown-contact phrase. updateData and setContact then
        // replace it from the entry's contact or number.
        contactName = Controller.getInstance().getDictionary()
                .getPhrase("windows_traypop_unknownContact");

        // This first refresh gives buttons 0 to 3 their labels, icons and enabled states for the
        // current call state, which the constructor leaves unset.
        updateData();
    }

    /**
     * Once the superclass has attached the view, the search field and button are added to its root
     * panel. They are not in the buttons list, and setButtonPos gives them their bounds.
     */
    @Override
    public void setView(ITraypopView view) {
        super.setView(view);

        view.getRootPanel().add(btnSearch);
        view.getRootPanel().add(txtSearch);
    }

    /**
     * Handles button 0. In states 1 and 5 it answers or releases the call. In states 2, 3, 6, 7, 8
     * and 9 it hangs up or redials. In state 4 it releases or answers. In any other state,
     * including 10, it does nothing.
     */
    private class Btn1Action implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            // Each handler makes the popup window focusable before acting. The test covers both
            // view types because the setter is called on the concrete TraypopDialog or
            // TraypopFrame.
            if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
            } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
            }

            // Turns off the video offer for the next call on the SIP user agent before any answer
            // or release. This is skipped when Versions.mac is set, and when the SIP manager or
            // its getSua result is null.
            if ((Application.getInstance().getSIPManager() != null)
                    && (Application.getInstance().getSIPManager().getSua() != null)) {
                if (!Versions.mac) {
                    Application.getInstance().getSIPManager().getSua().setNextCallOfferVideo(false);
                }
            }

            switch (CallTrayPopModel.this.entry.getCallState()) {
                case 1:
                case 5:
                    // States 1 and 5 use the same test as callMeStatus in updateData. The button
                    // releases the call when there is a non-empty ONS canonical number, or an
                    // active device other than the user's own extension, or an outbound call. Only
                    // otherwise does it answer. The label in updateData follows the same rule, so
                    // keep both in step.
                    if ((((Controller.getInstance().getUserManager().getLocalUser().getONS() != null) && (Controller
                            .getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber()
                            .length() > 0)) || !Controller.getInstance().getUserManager().getLocalUser()
                            .getStrActiveDevice().equals(
                                    Controller.getInstance().getUserManager().getLocalUser()
                                            .getUserExtension().getCanonicalNumber()))
                            || CallTrayPopModel.this.entry.isOutboundCall()) {
                        Controller
                                .getInstance()
                                .getCallManager()
                                .releaseCall(
                                        CallTrayPopModel.this.entry
                                                .getConnectionID());

                    } else {
                        Controller.getInstance().getLogger().LogStandard(CallTrayPopModel.class, "btn1Clicked", "AAAAAAAAANSSSSSSS");
                        Controller
                                .getInstance()
                                .getCallManager()
                                .answerCall(
                                        Application.getInstance()
                                                .getMainWindow(),
                                        CallTrayPopModel.this.entry
                                                .getConnectionID());
                    }
                    break;
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                case 9:
                    // The action follows the text updateData wrote into button 0. The hang-up
                    // phrase releases the call. Any other label redials the other party, as in
                    // state 3, where the dial phrase is set. Renaming that label in updateData
                    // therefore changes what this button does.
                    if (CallTrayPopModel.this.buttons.get(0).getText().equals(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("toolbar_users_button_hangup"))) {
                        Controller
                                .getInstance()
                                .getCallManager()
                                .releaseCall(
                                        CallTrayPopModel.this.entry
                                                .getConnectionID());
                    } else {
                        // The redial target is the called number for an outbound call and the
                        // calling number otherwise. A raw number starting with N is dialled
                        // unchanged. Any other is dialled as T followed by its pure number. Both
                        // calls pass false and the main window twice.
                        PhoneNumber number = CallTrayPopModel.this.entry
                                .isOutboundCall() ? CallTrayPopModel.this.entry
                                .getCalledNumber()
                                : CallTrayPopModel.this.entry.getCallingNumber();
                        if (number.getRawNumber().startsWith("N")) {
                            Controller.getInstance().getCallManager()
                                    .makeCall(number.getRawNumber(), false,
                                            Application.getInstance().getMainWindow(),
                                            Application.getInstance().getMainWindow());
                        } else {
                            Controller
                                    .getInstance()
                                    .getCallManager()
                                    .makeCall(
                                            "T" + number.getPureNumber(),
                                            false, Application.getInstance()
                                                    .getMainWindow(),
                                            Application.getInstance()
                                                    .getMainWindow());
                        }
                    }
                    break;
                case 4:
                    // In state 4, an init reason of 0 releases the call and any other value
                    // answers it. updateData picks button 0's label in state 4 from the same init
                    // reason.
                    if (CallTrayPopModel.this.entry.getInitReason() == 0) {
                        Controller
                                .getInstance()
                                .getCallManager()
                                .releaseCall(
                                        CallTrayPopModel.this.entry
                                                .getConnectionID());
                    } else {
                        Controller
                                .getInstance()
                                .getCallManager()
                                .answerCall(
                                        Application.getInstance()
                                                .getMainWindow(),
                                        CallTrayPopModel.this.entry
                                                .getConnectionID());
                    }
                    break;
            }
        }
    }

    /**
     * Handles button 1. In states 1 and 5 it sends the call to voice mail. In states 2, 7 and 9 it
     * opens the shared transfer directory. In other states it does nothing.
     */
    private class Btn2Action implements ActionListener {
        /**
         * The transfer target written by the directory callback. It lives on this handler
         * instance, is overwritten on every selection, and is null when the chosen contact has no
         * available phone.
         */
        private String _transfer;

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
            } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
            }

            switch (CallTrayPopModel.this.entry.getCallState()) {
                case 1:
                case 5:
                    // A successful redirectVoiceMail removes this entry's popup through the main
                    // window's tray pop manager. On failure, the connection ID is printed and the
                    // popup stays.
                    if (!CallTrayPopModel.this.entry.redirectVoiceMail()) {
                        System.out.println("Failed to redirect call: "
                                + CallTrayPopModel.this.entry.getConnectionID());
                    } else {
                        Application
                                .getInstance()
                                .getMainWindow()
                                .getTrayPopManager()
                                .removeCallTraypop(CallTrayPopModel.this.entry);
                    }
                    break;
                case 2:
                case 7:
                case 9:
                    IContactSelected selected = new IContactSelected() {
                        @Override
                        public void ContactSelected(ContactItem ci) {
                            // Picks the target from the contact's first available phone. A raw
                            // number starting with U is passed unchanged, any other phone passes
                            // its canonical number, and no phone means no transfer.
                            if ((ci.getFirstAvailablePhone() != null)
                                    && ci.getFirstAvailablePhone()
                                    .getRawNumber().startsWith("U")) {
                                _transfer = ci.getFirstAvailablePhone()
                                        .getRawNumber();
                            } else if (ci.getFirstAvailablePhone() != null) {
                                _transfer = ci.getFirstAvailablePhone()
                                        .getCanonicalNumber();
                            } else {
                                _transfer = null;
                            }

                            if (_transfer != null) {
                                Controller
                                        .getInstance()
                                        .getCallManager()
                                        .transferCall(
                                                CallTrayPopModel.this.entry
                                                        .getConnectionID(),
                                                _transfer,
                                                Controller.getInstance()
                                                        .getCallManager()
                                                        .getTransferMode(),
                                                true,
                                                Application.getInstance()
                                                        .getMainWindow());

                            }
                        }
                    };
                    // Application.transferWindow is one directory window shared by all popups. It
                    // is created on first use, and later uses reset its texts, callback and
                    // selection. A selection therefore reaches whichever popup opened the window
                    // most recently. The values 7 and true are passed straight to
                    // ComponentTransferDirectory.
                    if (Application.transferWindow == null) {
                        Application.transferWindow = new ComponentTransferDirectory(
                                Application.getInstance().getMainWindow(),
                                Controller
                                        .getInstance()
                                        .getDictionary()
                                        .getPhrase(
                                                "transfer_directory_title"),
                                Controller
                                        .getInstance()
                                        .getDictionary()
                                        .getPhrase(
                                                "setup_profile_action_transfer"),
                                7, selected, true);

                    } else {
                        Application.transferWindow
                                .setText(
                                        Controller
                                                .getInstance()
                                                .getDictionary()
                                                .getPhrase(
                                                        "transfer_directory_title"),
                                        Controller
                                                .getInstance()
                                                .getDictionary()
                                                .getPhrase(
                                                        "setup_profile_action_transfer"),
                                        true);

                        Application.transferWindow.setCallback(selected);
                        Application.transferWindow.clearSelection();
                    }

                    // If the directory is already open, it stays in place but is now bound to this
                    // popup's callback.
                    if (!Application.transferWindow.isVisible()) {
                        Application.transferWindow.setVisible(true);
                    }
                    break;
            }
        }
    }

    /**
     * Handles button 2. A call in state 10 is unparked using its park slot. Otherwise the handler
     * either swaps this call with another or holds or reconnects this call alone.
     */
    private class Btn3Action implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
            } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
            }

            if (CallTrayPopModel.this.entry.getCallState() == 10) {
                Controller.getInstance()
                        .getCallManager()
                        .unparkCall(CallTrayPopModel.this.entry.getConnectionID(),
                                CallTrayPopModel.this.entry.getParkSlot());
            } else {
                // Pairs this call with a partner. A call in state 6 or 7 becomes heldCall, and the
                // call manager's state-2 call becomes activeCall. Any other call becomes
                // activeCall, and a held partner is looked up in states 7, then 6, then 5. The
                // swap below runs only when both exist and this popup's entry is heldCall. For
                // example, this call in state 7 with another call in state 2 puts the other call
                // on hold and reconnects this one.
                CallEntry heldCall, activeCall;

                if ((CallTrayPopModel.this.entry.getCallState() == 6)
                        || (CallTrayPopModel.this.entry.getCallState() == 7)) {
                    heldCall = CallTrayPopModel.this.entry;
                    activeCall = Controller.getInstance().getCallManager().getCallByState(2);
                } else {
                    activeCall = CallTrayPopModel.this.entry;
                    heldCall = Controller.getInstance().getCallManager().getCallByState(7);
                    if (heldCall == null) {
                        heldCall = Controller.getInstance().getCallManager().getCallByState(6);
                    }
                    if (heldCall == null) {
                        heldCall = Controller.getInstance().getCallManager()
                                .getCallByState(5);
                    }
                }

                // swap: put the active call on hold, then resume the held one
                if ((heldCall != null) && (activeCall != null)
                        && (getEntry() == heldCall)) {
                    Controller.getInstance().getCallManager()
                            .holdCall(activeCall.getConnectionID());

                    // The hold and reconnect requests are separated by a one-second sleep on the
                    // current thread. An interruption is printed, and the reconnect still follows.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Controller.getInstance().getCallManager()
                            .reconnectCall(heldCall.getConnectionID());

                    return;
                }

                // Without a swap, states 2 and 9 hold this call and state 7 reconnects it. A false
                // result from the call manager is only printed. State 6 with no state-2 partner
                // does nothing.
                switch (CallTrayPopModel.this.entry.getCallState()) {
                    case 2:
                    case 9:
                        if (!Controller.getInstance().getCallManager()
                                .holdCall(CallTrayPopModel.this.entry
                                        .getConnectionID())) {
                            System.out.println("Failed to hold call: "
                                    + CallTrayPopModel.this.entry
                                    .getConnectionID());
                        }
                        break;
                    case 7:
                        if (!Controller.getInstance().getCallManager()
                                .reconnectCall(CallTrayPopModel.this.entry
                                        .getConnectionID())) {
                            System.out
                                    .println("Failed to reconnect held call: "
                                            + CallTrayPopModel.this.entry
                                            .getConnectionID());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handles button 3, in states 2 and 9 only, by toggling recording. isRecording is asked of the
     * call manager rather than of this entry, so any recording already in progress makes the click
     * stop recording for this entry.
     */
    private class Btn4Action implements ActionListener {
        public Btn4Action() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
            } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
            }
            switch (CallTrayPopModel.this.entry.getCallState()) {
                case 2:
                case 9:
                    if (Controller.getInstance().getCallManager().isRecording()) {
                        Controller.getInstance().getCallManager()
                                .stopRecordCall(CallTrayPopModel.this.entry);
                    } else if (!Controller.getInstance().getCallManager()
                            .startRecordCall(CallTrayPopModel.this.entry)) {
                        // A failed start shows an error dialog over the main window, with text
                        // that includes the system_branding_text configuration value. An exception
                        // while reading that value or showing the dialog is printed instead.
                        JFrame mw = Application.getInstance()
                                .getMainWindow();
                        try {
                            String branding;
                            branding = Controller
                                    .getInstance()
                                    .getDatabase()
                                    .getConfigurationParameter(
                                            "system_branding_text");

                            JOptionPane
                                    .showMessageDialog(
                                            mw,
                                            Controller
                                                    .getInstance()
                                                    .getDictionary()
                                                    .getPhrase(
                                                            "mediaprocessing_message_error_general_start_liverecord",
                                                            branding),
                                            Controller
                                                    .getInstance()
                                                    .getDictionary()
                                                    .getPhrase(
                                                            "generic_error"),
                                            JOptionPane.ERROR_MESSAGE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The flag is printed after either branch, including when starting failed.
                    System.out.println("Is recording:"
                            + Controller.getInstance().getCallManager()
                            .isRecording());
                    break;
            }
        }
    }

    /**
     * Handles button 4 by opening an email draft through EmailSender. The subject is the
     * callback_later phrase. The recipient is item's email when it is non-empty, and an empty
     * string otherwise. Any exception, including one from the focus switch, is printed.
     */
    private class Btn5Action implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            try {
                if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                    ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
                } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                    ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
                }

                EmailSender sender = new EmailSender();
                // The body is user data 152 when it holds non-blank text. A null or
                // whitespace-only value falls back to the callback_later phrase.
                String strBody = Controller.getInstance().getUserManager()
                        .getUserSettings()
                        .getUserData(152);
                if ((strBody == null) || (strBody.trim().length() == 0)) {
                    strBody = Controller
                            .getInstance()
                            .getDictionary()
                            .getPhrase("callback_later");
                }
                if ((CallTrayPopModel.this.item != null)
                        && (CallTrayPopModel.this.item.getContactEmail() != null)
                        && (CallTrayPopModel.this.item.getContactEmail()
                        .length() > 0)) {
                    sender.showEmail(CallTrayPopModel.this.item
                            .getContactEmail(), Controller
                            .getInstance()
                            .getDictionary()
                            .getPhrase("callback_later"), strBody);
                } else {
                    sender.showEmail(
                            "",
                            Controller.getInstance().getDictionary()
                                    .getPhrase("callback_later"), strBody);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles button 5. It opens a message session with item in the main window when item is an
     * internal contact or has a non-empty XMPP ID. A MiniMainWindow is then switched to expanded
     * mode. With no item, nothing happens.
     */
    private class Btn6Action implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent evt) {
            if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
            } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
            }

            if ((CallTrayPopModel.this.item != null)
                    && ((CallTrayPopModel.this.item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) || (CallTrayPopModel.this.item
                    .getXMPPID().length() > 0))) {
                Application.getInstance().getMainWindow()
                        .addMessageSession(CallTrayPopModel.this.item);

                if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
                    MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
                    mw.toExpanedMode();
                }

            }
        }
    }

    /**
     * Handles button 6 by opening ScheduleCallAddEditDialog, prefilled with the entry's contact,
     * the other party's number and a start time five minutes ahead.
     */
    private class Btn7Action implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
            } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
            }

            JFrame mainWindow = Application.getInstance().getMainWindow();

            ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(
                    null, mainWindow);

            // The number is the called party's for outbound calls and the calling party's
            // otherwise, the same rule the redial in Btn1Action uses.
            PhoneNumber number = CallTrayPopModel.this.entry.isOutboundCall() ? CallTrayPopModel.this.entry
                    .getCalledNumber() : CallTrayPopModel.this.entry
                    .getCallingNumber();
            // 5 × 60 × 1000 = 300000 ms is added to the current time, and the last argument is an
            // empty string.
            dlg.setInfo(CallTrayPopModel.this.entry.getAssociatedContact(), number,
                    new Date(new Date().getTime() + (5 * 60 * 1000)), "");
            dlg.setVisible(true);

        }
    }

    /**
     * Handles button 7, choosing by its label. The start_collaboration phrase starts a
     * collaboration for this call's connection. Any other label stops the session the
     * collaboration manager reports for this entry, if there is one. updateData sets the label
     * from the same manager, so both places must use the same phrase key. Exceptions are logged.
     */
    private class Btn8Action implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                if (CallTrayPopModel.this.view instanceof TraypopDialog) {
                    ((TraypopDialog) CallTrayPopModel.this.view).setFocusableWindowState(true);
                } else if (CallTrayPopModel.this.view instanceof TraypopFrame) {
                    ((TraypopFrame) CallTrayPopModel.this.view).setFocusableWindowState(true);
                }

                if (CallTrayPopModel.this.buttons.get(7).getText().equals(
                        Controller.getInstance().getDictionary().getPhrase("start_collaboration"))) {
                    Controller
                            .getInstance()
                            .getCollaborationManager()
                            .startCollaborationByCall(
                                    CallTrayPopModel.this.entry
                                            .getConnectionID());
                } else {
                    if (Controller.getInstance().getCollaborationManager().getActiveSession(CallTrayPopModel.this.entry) != null) {
                        Controller
                                .getInstance()
                                .getCollaborationManager()
                                .stopCollaboration(
                                        Controller.getInstance()
                                                .getCollaborationManager()
                                                .getActiveSession(
                                                        CallTrayPopModel.this.entry)
                                                .getId());
                    }
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }

        }
    }

    /**
     * Handles button 8. It gets the new conference manager's default ad hoc conference model and
     * creates that conference without starting it. Like BtnCallerNoticeAction, it leaves the
     * popup's focus state alone. Failures are logged.
     */
    private class BtnConferenceAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                ConferenceModel confModel = Controller.getInstance()
                        .getConferenceManagerNew()
                        .getDefaultAdhocConferenceModel();
                Controller.getInstance().getConferenceManagerNew()
                        .createAdhocConfNoStart(confModel);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    /**
     * Handles button 9. It builds a plain-text note about the call and opens it as an email draft
     * with no recipient and the callback_required phrase as subject. Nothing happens when entry is
     * null, and any exception is logged.
     */
    private class BtnCallerNoticeAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                if (CallTrayPopModel.this.entry != null) {
                    String strName = Controller.getInstance().getDictionary()
                            .getPhrase("contact_name")
                            + ":  ";
                    // Uses the associated contact's full name, or the unknown-contact phrase when
                    // no contact is attached.
                    if (CallTrayPopModel.this.entry.getAssociatedContact() != null) {
                        strName = strName
                                + CallTrayPopModel.this.entry
                                .getAssociatedContact()
                                .getContactFullName();
                    } else {
                        strName = strName
                                + Controller
                                .getInstance()
                                .getDictionary()
                                .getPhrase(
                                        "windows_traypop_unknownContact");
                    }

                    // The number line uses the called number for outbound calls and the calling
                    // number otherwise. The value is empty when that PhoneNumber is null.
                    String strNumber = "";
                    if (CallTrayPopModel.this.entry.isOutboundCall()) {
                        strNumber = Controller.getInstance().getDictionary()
                                .getPhrase("called_number")
                                + ":  ";
                        strNumber = strNumber
                                + ((CallTrayPopModel.this.entry.getCalledNumber() != null) ? CallTrayPopModel.this.entry
                                .getCalledNumber().getDisplayNumber()
                                : "");
                    } else {
                        strNumber = Controller.getInstance().getDictionary()
                                .getPhrase("calling_number")
                                + ":  ";
                        strNumber = strNumber
                                + ((CallTrayPopModel.this.entry.getCallingNumber() != null) ? CallTrayPopModel.this.entry
                                .getCallingNumber().getDisplayNumber()
                                : "");
                    }

                    // Date and time both come from the moment of the click, formatted by the
                    // dictionary, not from when the call started.
                    String strDate = Controller.getInstance().getDictionary()
                            .getPhrase("original_date_time")
                            + ":  ";
                    strDate = strDate
                            + Controller.getInstance().getDictionary()
                            .getDateString(new Date());

                    String strTime = Controller.getInstance().getDictionary()
                            .getPhrase("table_headings_time")
                            + ":  ";
                    strTime = strTime
                            + Controller.getInstance().getDictionary()
                            .getTimeString(new Date());

                    // The email line keeps its label even when there is no contact or address,
                    // leaving the value empty.
                    String strEmail = Controller.getInstance().getDictionary()
                            .getPhrase("setup_notification_type_email")
                            + ":  ";
                    if ((CallTrayPopModel.this.entry.getAssociatedContact()!=null)&&
                    		 CallTrayPopModel.this.entry.getAssociatedContact().getContactEmail()!=null){
                    	strEmail =strEmail+CallTrayPopModel.this.entry.getAssociatedContact().getContactEmail();
                    }
                    

                    // Five lines, each ending in CRLF: name, number, date, time and email. Each
                    // line is a label, a colon, two spaces and a value. For an inbound call with
                    // no contact, the first line carries the unknown-contact phrase and the second
                    // the calling party's display number.
                    String strContent = strName 
                            + "\r\n"
                            + strNumber
                            + "\r\n"
                            + strDate
                            + "\r\n"
                            + strTime
                            + "\r\n"
                            + strEmail
                            + "\r\n";

                    EmailSender sender = new EmailSender();
                    sender.showEmail("", Controller.getInstance().getDictionary()
                            .getPhrase("callback_required"), strContent);
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
    }

    @Override
    public CallEntry getEntry() {
        return this.entry;
    }

    /**
     * Sets the popup's contact, then derives contactName and the state of button 5. updateData
     * calls it with the entry's associated contact, so changes here affect every refresh.
     */
    @Override
    public void setContact(ContactItem item) {
        System.out.println("CallTrayPopModel::setContact::" + item);

        super.setContact(item);

        // When the model already has an item and the new contact's source is the constant tested
        // here, the method returns right after the superclass call. contactName, the icon and
        // button 5 stay as they were, and updateUI is not called.
        if ((this.item != null) && (item != null) && (item.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK)) {
            return;
        }

        // With no contact, the name becomes the called party's display number for outbound calls,
        // or the calling party's otherwise. The main icon becomes the 60-pixel default picture,
        // and the method returns before touching button 5.
        if (item == null) {
            this.contactName = this.entry.isOutboundCall() ? this.entry.getCalledNumber().getDisplayNumber() : this.entry.getCallingNumber().getDisplayNumber();

            this.mainIcon = imgDefaultIcon;

            updateUI();

            return;
        }

        super.setContact(item);

        // Button 5 depends on the entry's associated contact, not on the item argument. For an
        // internal contact, the entry ID is parsed as a user ID. The icon is imgLanmsg when that
        // user's online status is 1 and imgMsgOnline otherwise.
        if ((this.entry.getAssociatedContact() != null)
                && (this.entry.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)) {
            UserItem ui = Controller
                    .getInstance()
                    .getUserManager()
                    .getUser(
                            Integer.parseInt(this.entry
                                    .getAssociatedContact().getEntryID()));
            int localUserID = (int) Controller.getInstance().getUserManager()
                    .getLocalUser().getUserID();
            int userID = Integer.parseInt(this.entry.getAssociatedContact().getEntryID());

            if (ui.getUserOnlineStatus() == 1) {

                this.buttons.get(5).setIcon(imgLanmsg);

            } else {

                this.buttons.get(5).setIcon(imgMsgOnline);
            }

            try {

                // The button is enabled only when system data disabled_IM is not 1 and the
                // licences of both the remote and the local user have IM enabled. An exception is
                // logged and leaves the button as it was.
                if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact", "disable IM disabled_IM is 1");
                    buttons.get(5).setEnabled(false);
                } else if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact", "enable IM ImEnabled is 1");
                    buttons.get(5).setEnabled(true);
                } else {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact", "enable IM ImEnabled is 0");
                    buttons.get(5).setEnabled(false);
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        } else {
            // Any associated contact that is not internal, or none at all, disables button 5.
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "setContact", "disable IM , not internal user");
            this.buttons.get(5).setEnabled(false);
        }
        
        // Name fallbacks run in order. A blank name takes the other party's display number. A
        // contact from SOURCE_UNKNOWN takes that number too. A name that is still null or empty
        // becomes the private-number phrase. For example, an unknown-source contact on an inbound
        // call whose calling display number is empty ends with the private-number phrase.
        if((entry != null)&&(contactName.trim().length()==0)){
            this.contactName = this.entry.isOutboundCall() ? this.entry.getCalledNumber().getDisplayNumber() : this.entry.getCallingNumber().getDisplayNumber();           
        }
        
        if ((item != null)
                && (item.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN)) {
            this.contactName = this.entry.isOutboundCall() ? this.entry.getCalledNumber().getDisplayNumber() : this.entry.getCallingNumber().getDisplayNumber();
        }
 if(contactName==null ||contactName.length()==0){
        	  this.contactName = Controller.getInstance().getDictionary()
          	        .getPhrase("windows_traypop_privateNumber"); 
        }

        updateUI();
    }

    /**
     * Places the header labels, icon, call buttons and search widgets at fixed pixel offsets
     * derived from POP_WIDTH, then lets the superclass finish.
     */
    @Override
    public void setButtonPos(TrayPopPanel pnl) {
        pnl.getLblHeading().setBounds(10, 5, POP_WIDTH - 50, 25);

        // Without company text, the name label runs from x 38 to the right edge, and the company
        // label sits at x POP_WIDTH with zero width. With company text, the name label is 100
        // pixels narrower and the company label takes the last 100 pixels.
        if ((pnl.getLblContactCompany() == null) || (pnl.getLblContactCompany().getText() == null) || (pnl.getLblContactCompany().getText().length() == 0)) {

            pnl.getLblContactName().setBounds(38, 25, POP_WIDTH - 38, 15);
            pnl.getLblContactCompany().setBounds(POP_WIDTH, 25, 0, 15);
        } else {
            pnl.getLblContactName().setBounds(38, 25, POP_WIDTH - 138, 15);
            pnl.getLblContactCompany().setBounds(POP_WIDTH - 100, 25, 100, 15);
        }

        pnl.getLblDate().setBounds(38, 40, POP_WIDTH - 35, 24);

        pnl.getLblIcon().setBounds(10, 60, 60, 60);

        // Buttons form a grid that starts at x 80, with columns (POP_WIDTH - 80) / buttonsPerLine
        // apart. For example, if POP_WIDTH were 380 with five per line, the spacing is 60, giving
        // columns at 80, 140, 200, 260 and 320.
        int place = (POP_WIDTH - 80) / buttonsPerLine;
        int start = 80;
        ColorBorderButton arrButtons[];
        // Under newFeatures, display order differs from index order. The first row shows indexes
        // 0, 1, 2, 3 and 8, and the second shows 4, 9, 5, 6 and 7. This puts the conference button
        // beside the call buttons and the caller-notice button after the email button.
        if (Versions.newFeatures) {
            arrButtons = new ColorBorderButton[]{(ColorBorderButton) pnl.getButtons().get(0),
                    (ColorBorderButton) pnl.getButtons().get(1), (ColorBorderButton) pnl.getButtons().get(2),
                    (ColorBorderButton) pnl.getButtons().get(3), (ColorBorderButton) pnl.getButtons().get(8),
                    (ColorBorderButton) pnl.getButtons().get(4), (ColorBorderButton) pnl.getButtons().get(9),
                    (ColorBorderButton) pnl.getButtons().get(5), (ColorBorderButton) pnl.getButtons().get(6),
                    (ColorBorderButton) pnl.getButtons().get(7)};
        } else {
            arrButtons = new ColorBorderButton[]{(ColorBorderButton) pnl.getButtons().get(0),
                    (ColorBorderButton) pnl.getButtons().get(1), (ColorBorderButton) pnl.getButtons().get(2),
                    (ColorBorderButton) pnl.getButtons().get(3), (ColorBorderButton) pnl.getButtons().get(4),
                    (ColorBorderButton) pnl.getButtons().get(5), (ColorBorderButton) pnl.getButtons().get(6),
                    (ColorBorderButton) pnl.getButtons().get(7)};
        }
        // The row is i / buttonsPerLine, and y = 160 - 32 × (2 - row) + 5 × row - 35. Row 0 gives
        // 61 and row 1 gives 98. Each button is 44 by 44 pixels.
        for (int i = 0; i < arrButtons.length; i++) {
            arrButtons[i].setBounds(start + (place * (i % buttonsPerLine)), 160
                    - (32 * (2 - (i / buttonsPerLine))) + (5 * (i / buttonsPerLine))
                    - 35, 44, 44);
        }

        // The search field sits on the left at y 138. The 24-pixel search button is at y 134, 15
        // pixels in from the right edge.
        txtSearch.setBounds(10, 138, 175, 20);

        btnSearch.setBounds(POP_WIDTH - 15 - 24, 134, 24, 24);

        super.setButtonPos(pnl);
    }

    /**
     * Disables every button in the list, including 8 and 9 when present, and redraws. The search
     * widgets are left as they are. A later updateData enables buttons again from the call state.
     */
    public void disableButtons() {
        for (int i = 0; i < this.buttons.size(); i++) {

            this.buttons.get(i).setEnabled(false);
        }
        updateUI();
    }

    /**
     * Recomputes the whole popup in layers, where later steps override earlier ones. The order is:
     * the conference case with an early return, per-state setup of buttons 0 to 3, the search
     * icon, the recording label, the live-record setting, the IM button, callMeStatus, the
     * schedule button, voice mail numbers and the conference licence. When changing one rule,
     * check whether a later layer overrides it.
     */
    @Override
    public void updateData() {
        this.buttons.get(0).setVisible(true);
        this.buttons.get(1).setVisible(true);
        this.buttons.get(2).setVisible(true);
        this.buttons.get(3).setVisible(true);

        if (this.entry != null) {
            // strDate comes from the entry's active date through the inherited formatter, and the
            // header icon is reset to imgTalking on every refresh.
            this.strDate = this.sdFormater.format(this.entry.getActiveDate());
            this.headerIcon = imgTalking;

            String name = Controller.getInstance().getDictionary()
                    .getPhrase("windows_traypop_unknownContact");

            // name starts as the contact's full name. It is empty when no contact is attached or
            // the contact comes from SOURCE_UNKNOWN, so the number fallbacks below apply.
            if ((this.entry.getAssociatedContact() != null)
                    && (this.entry.getAssociatedContact()
                    .getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN)) {
                name = this.entry.getAssociatedContact()
                        .getContactFullName();
            } else {
                name = "";
            }

            // A conference call is handled here and returns before the per-state switch and every
            // later layer. Button 0 is the only button left enabled. It is labelled hang up for
            // outbound calls or in states 2 and 9, and answer otherwise.
            if (this.entry.isConferenceCall()) {
                if (this.entry.isOutboundCall()) {
                    this.buttons.get(0).setIcon(imgDisconnect_call);
                    this.buttons.get(0).setText(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("toolbar_users_button_hangup"));
                    this.strHeader = Controller.getInstance().getDictionary()
                            .getPhrase(
                                    "windows_traypop_outboundCallFrom",
                                    Controller.getInstance().getDictionary()
                                            .getPhrase("conference_menu_toobar"));
                } else {
                    if ((this.entry.getCallState() == 2) || (this.entry.getCallState() == 9)) {
                        this.buttons.get(0).setIcon(imgDisconnect_call);
                        this.buttons.get(0).setText(
                                Controller.getInstance().getDictionary()
                                        .getPhrase("toolbar_users_button_hangup"));
                    } else {
                        this.buttons.get(0).setIcon(imgTalking2);
                        this.buttons.get(0).setText(
                                Controller.getInstance().getDictionary()
                                        .getPhrase("toolbar_users_button_answer"));
                    }
                    this.strHeader = Controller.getInstance().getDictionary()
                            .getPhrase("windows_traypop_inboundCallFrom",
                                    Controller.getInstance().getDictionary()
                                            .getPhrase("conference_menu_toobar"));
                }
                this.buttons.get(0).setEnabled(true);

                this.buttons.get(1).setText(
                        Controller
                                .getInstance()
                                .getDictionary()
                                .getPhrase(
                                        "transfer_directory_transfer"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_hold"));
                this.buttons.get(3).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_record"));

                this.buttons.get(1).setIcon(imgCall_forward);
                this.buttons.get(2).setIcon(imgHold);
                this.buttons.get(3).setIcon(imgVMLive);

                // The title is the conference phrase rather than a party name. Buttons 1 to 7,
                // plus 8 and 9 under newFeatures, are disabled below even though their labels were
                // set.
                this.strTitle = Controller.getInstance().getDictionary()
                        .getPhrase("conference_menu_toobar");
                // While an active conference exists and ConferenceWindow is visible, the
                // conference owner's internal contact is attached to the entry and passed to
                // setContact. That updates the name, but the lines below disable button 5 again.
                if ((Controller.getInstance().getConferenceManagerNew()
                        .getActiveConference() != null) && (ConferenceWindow.getInstance().isVisible())) {
                    int id = (int) Controller.getInstance()
                            .getConferenceManagerNew().getActiveConference()
                            .getOwner().getUserID();
                    ContactItem ci = Controller.getInstance()
                            .getContactManager()
                            .getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Integer.toString(id));
                    Controller.getInstance().getLogger()
                            .LogStandard(this.getClass(), "updateData", "set conference ci:" + ci);
                    this.entry.setAssociatedContact(ci);
                    setContact(ci);
                }
                this.buttons.get(1).setEnabled(false);
                this.buttons.get(2).setEnabled(false);
                this.buttons.get(3).setEnabled(false);
                this.buttons.get(4).setEnabled(false);
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable IM , conference");

                this.buttons.get(5).setEnabled(false);
                this.buttons.get(6).setEnabled(false);
                this.buttons.get(7).setEnabled(false);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                    this.buttons.get(9).setEnabled(false);
                }

                // Without a conference licence for the local user, button 8 is disabled and hidden
                // under newFeatures.
                if (!(Controller
                        .getInstance()
                        .getLicensingManager()
                        .getUserLicenseInfo(
                                (int) Controller.getInstance()
                                        .getUserManager().getLocalUser()
                                        .getUserID())
                        .isConferenceEnabled())) {
                    if (Versions.newFeatures) {
                        this.buttons.get(8).setEnabled(false);
                        this.buttons.get(8).setVisible(false);
                    } else if (Versions.newFeatures) {
                        this.buttons.get(8).setVisible(true);
                    }
                }

                updateUI();
                return;
            }

            // For other calls, the title names the other party: the contact name, else the display
            // number, else the unknown-contact phrase. The header uses the same phrase key with an
            // empty argument. For example, an inbound call with no contact and display number 0123
            // gets the inboundCallFrom phrase filled with 0123.
            if (this.entry.isOutboundCall()) {
                if ((name.length() == 0)) {
                    name = this.entry.getCalledNumber().getDisplayNumber() == null ? "" : this.entry.getCalledNumber().getDisplayNumber();
                }

                if (name.length() == 0) {
                    name = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
                }

                this.strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", name);

                this.strHeader = Controller.getInstance().getDictionary().getPhrase("windows_traypop_outboundCallFrom", "");
            } else {
                if ((name.length() == 0)) {
                    name = this.entry.getCallingNumber().getDisplayNumber() == null ? "" : this.entry.getCallingNumber().getDisplayNumber();
                }

                if (name.length() == 0) {
                    name = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
                }

                this.strTitle = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", name);

                this.strHeader = Controller.getInstance().getDictionary().getPhrase("windows_traypop_inboundCallFrom", "");
            }

            // setContact runs before the state switch. The IM block near the end of this method
            // then sets button 5 again for the entry's contact.
            setContact(this.entry.getAssociatedContact());
            // If setContact left no usable name, or only the unknown-contact phrase, the other
            // party's display number is used when non-empty. The unknown-contact phrase is the
            // last resort.
            if (((this.contactName == null) 
                    || (this.contactName.length() == 0) || this.contactName.equals(Controller
                    .getInstance().getDictionary()
                    .getPhrase("windows_traypop_unknownContact")))
                    && (this.entry != null)) {

                PhoneNumber num = (this.entry.isOutboundCall() ? this.entry
                        .getCalledNumber() : this.entry.getCallingNumber());
                if ((num != null) && (num.getDisplayNumber() != null) && (num.getDisplayNumber().length() > 0)) {
                    this.contactName = num.getDisplayNumber();
                }
                
                if((this.contactName==null)||(this.contactName.length() == 0)){
                	this.contactName = Controller.getInstance().getDictionary().getPhrase("windows_traypop_unknownContact");
                }
            }

            // Button 7 is enabled only when collaboration is available and neither party is a
            // voice mail number. Its label reads start when there is no active session and stop
            // when there is one. Stopping is allowed only when the session owner is the local user
            // object. Btn8Action reads this label to choose its action.
            if (Controller.getInstance().getCollaborationManager()
                    .isCollaborationAvailable()) {
                if ((!CallManager.isVoicemailNumber(this.entry.getCalledNumber())) && (!CallManager.isVoicemailNumber(this.entry.getCallingNumber()))) {
                    if (Controller.getInstance().getCollaborationManager()
                            .getActiveSession(this.entry) == null) {
                        this.buttons.get(7).setIcon(imgStartColloration);
                        this.buttons.get(7).setText(
                                Controller
                                        .getInstance()
                                        .getDictionary()
                                        .getPhrase(
                                                "start_collaboration"));
                        this.buttons.get(7).setEnabled(true);

                    } else {
                        // The stop icon is read from UIManager on each refresh and used unscaled,
                        // unlike the cached 24-pixel start icon.
                        this.buttons.get(7).setIcon(
                                (ImageIcon) UIManager.getIcon("Skin.stopColloration"));
                        this.buttons.get(7).setText(
                                Controller
                                        .getInstance()
                                        .getDictionary()
                                        .getPhrase(
                                                "stop_collaboration"));

                        CollaborationSession session = Controller
                                .getInstance()
                                .getCollaborationManager()
                                .getActiveSession(this.entry);
                        // The owner test uses ==, so it holds only when the session and the user
                        // manager return the same UserItem instance.
                        if (session.getOwner() == Controller.getInstance()
                                .getUserManager().getLocalUser()) {
                            this.buttons.get(7).setEnabled(true);
                        } else {
                            Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable collaboration, active collaboration session and owner!=localUser");
                            this.buttons.get(7).setEnabled(false);
                        }
                    }
                } else {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable collaboration, calling or called number is VM!");
                    this.buttons.get(7).setEnabled(false);
                }
            } else {
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable collaboration, collaboration is not available!");
                this.buttons.get(7).setEnabled(false);
            }
        }

        // Computed once per refresh from the local user. It is true when the ONS canonical number
        // is non-empty or when the active device differs from the user's extension number. It sets
        // button 0's label in states 1 and 5 and drives the override near the end.
        boolean callMeStatus = (((Controller.getInstance().getUserManager().getLocalUser().getONS() != null) && (Controller.getInstance().getUserManager().getLocalUser().getONS().getCanonicalNumber().length() > 0)) || !Controller.getInstance().getUserManager().getLocalUser().getStrActiveDevice().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getCanonicalNumber()));

        // The per-state layer for buttons 0 to 3, button 8 and the search widgets. The button 0
        // text set here decides whether Btn1Action hangs up or redials in states 2 to 9.
        switch (this.entry.getCallState()) {
            case 1:
            case 5:
                // In states 1 and 5, button 0 reads hang up for outbound calls or when
                // callMeStatus is set, and answer otherwise.
                if (this.entry.isOutboundCall() || callMeStatus) {
                    this.buttons.get(0).setText(
                            Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                } else {
                    this.buttons.get(0).setText(
                            Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_answer"));
                }
                this.buttons.get(1).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_redirect"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_hold"));
                this.buttons.get(3).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));

                if (this.entry.isOutboundCall() || callMeStatus) {
                    this.buttons.get(0).setIcon(imgDisconnect_call);
                } else {
                    this.buttons.get(0).setIcon(imgTalking2);
                }
                this.buttons.get(1).setIcon(imgToVm);
                this.buttons.get(2).setIcon(imgHold);
                this.buttons.get(3).setIcon(imgVMLive);

                this.buttons.get(0).setEnabled(true);
                // Redirect to voice mail is offered only on inbound calls whose calling canonical
                // number differs from the switch_voicemail_huntgroup configuration value. An
                // exception while reading that value is printed and leaves button 1's enabled
                // state unchanged.
                try {
                    if (!this.entry.isOutboundCall()) {
                        this.buttons.get(1)
                                .setEnabled(
                                        !this.entry
                                                .getCallingNumber()
                                                .getCanonicalNumber()
                                                .equals(Controller
                                                        .getInstance()
                                                        .getDatabase()
                                                        .getConfigurationParameter(
                                                                "switch_voicemail_huntgroup")));
                    } else {
                        this.buttons.get(1).setEnabled(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.buttons.get(2).setEnabled(false);
                this.buttons.get(3).setEnabled(false);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                }
                this.btnSearch.setVisible(false);
                this.txtSearch.setVisible(false);

                break;
            // State 2 is the only state that enables all four call buttons and button 8. Together
            // with state 9, it is the only state that shows the search widgets.
            case 2:
                this.buttons.get(0).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                this.buttons.get(1).setText(
                        Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
                this.buttons.get(3).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));

                this.buttons.get(0).setIcon(imgDisconnect_call);
                this.buttons.get(1).setIcon(imgCall_forward);
                this.buttons.get(2).setIcon(imgHold);
                this.buttons.get(3).setIcon(imgVMLive);

                this.buttons.get(0).setEnabled(true);
                this.buttons.get(1).setEnabled(true);
                this.buttons.get(2).setEnabled(true);
                this.buttons.get(3).setEnabled(true);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(true);
                }
                this.btnSearch.setVisible(true);
                this.txtSearch.setVisible(true);
                break;
            // State 3 gives button 0 the dial phrase, which Btn1Action treats as a redial. It also
            // disables button 7.
            case 3:
                this.buttons.get(0).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
                this.buttons.get(1).setText(
                        Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
                this.buttons.get(3).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));

                this.buttons.get(0).setIcon(imgMakingCall);
                this.buttons.get(1).setIcon(imgCall_forward);
                this.buttons.get(2).setIcon(imgHold);
                this.buttons.get(3).setIcon(imgVMLive);

                this.buttons.get(0).setEnabled(true);
                this.buttons.get(1).setEnabled(false);
                this.buttons.get(2).setEnabled(false);
                this.buttons.get(3).setEnabled(false);
                Controller.getInstance().getLogger().LogStandard(this.getClass(),
                        "updateData",
                        "disable collaboration, CALL_STATE.TERMINATED");
                this.buttons.get(7).setEnabled(false);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                }

                this.btnSearch.setVisible(false);
                this.txtSearch.setVisible(false);
                break;
            // State 4 depends on init reason. A value of 1 gives the callback_call title with an
            // answer button. Any other value gives the please_dial title with a hang-up button.
            // Both paths clear contactName and disable buttons 1 to 3 and 7.
            case 4:
                if ((this.entry != null)
                        && (this.entry.getInitReason() == 1)) {
                    this.strTitle = Controller.getInstance().getDictionary()
                            .getPhrase("callback_call");
                    this.strHeader = Controller.getInstance()
                            .getDictionary().getPhrase("callback_call");
                    this.contactName = "";
                    this.buttons.get(0).setText(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("toolbar_users_button_answer"));
                    this.buttons.get(1).setText(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("transfer_directory_transfer"));
                    this.buttons.get(2).setText(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("toolbar_users_button_hold"));
                    this.buttons.get(3).setText(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("toolbar_users_button_record"));

                    this.buttons.get(0).setIcon(imgTalking2);
                    this.buttons.get(1).setIcon(imgCall_forward);
                    this.buttons.get(2).setIcon(imgHold);
                    this.buttons.get(3).setIcon(imgVMLive);

                    this.buttons.get(0).setEnabled(true);
                    this.buttons.get(1).setEnabled(false);
                    this.buttons.get(2).setEnabled(false);
                    this.buttons.get(3).setEnabled(false);

                    if (Versions.newFeatures) {
                        this.buttons.get(8).setEnabled(false);
                    }
                    this.btnSearch.setVisible(false);
                    this.txtSearch.setVisible(false);
                } else {
                    this.strTitle = Controller.getInstance().getDictionary().getPhrase("please_dial");
                    this.strHeader = Controller.getInstance().getDictionary().getPhrase("please_dial");
                    this.contactName = "";
                    this.buttons.get(0).setText(
                            Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                    this.buttons.get(1).setText(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("transfer_directory_transfer"));
                    this.buttons.get(2).setText(
                            Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
                    this.buttons.get(3).setText(
                            Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));

                    this.buttons.get(0).setIcon(imgDisconnect_call);
                    this.buttons.get(1).setIcon(imgCall_forward);
                    this.buttons.get(2).setIcon(imgHold);
                    this.buttons.get(3).setIcon(imgVMLive);

                    this.buttons.get(0).setEnabled(true);
                    this.buttons.get(1).setEnabled(false);
                    this.buttons.get(2).setEnabled(false);
                    this.buttons.get(3).setEnabled(false);

                    if (Versions.newFeatures) {
                        this.buttons.get(8).setEnabled(false);
                    }
                    this.btnSearch.setVisible(false);
                    this.txtSearch.setVisible(false);
                }
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable collaboration, CALL_STATE.INIT");
                this.buttons.get(7).setEnabled(false);
                break;
            // State 6 disables all four call buttons, so the collapsed-tree icon on button 2 is
            // shown but cannot be clicked.
            case 6:
                this.buttons.get(0).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                this.buttons.get(1).setText(
                        Controller.getInstance().getDictionary().getPhrase("transfer_directory_transfer"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hold"));
                this.buttons.get(3).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_record"));

                this.buttons.get(0).setIcon(imgDisconnect_call);
                this.buttons.get(1).setIcon(imgCall_forward);
                this.buttons.get(2).setIcon(imgCollapsed);
                this.buttons.get(3).setIcon(imgVMLive);

                this.buttons.get(0).setEnabled(false);
                this.buttons.get(1).setEnabled(false);
                this.buttons.get(2).setEnabled(false);
                this.buttons.get(3).setEnabled(false);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                }
                this.btnSearch.setVisible(false);
                this.txtSearch.setVisible(false);
                break;
            // In state 7, button 2, labelled unhold, is the only call button enabled. Btn3Action
            // then reconnects this call or swaps it with a state-2 call.
            case 7:
                this.buttons.get(0).setText(
                        Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_hangup"));
                this.buttons.get(1).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("transfer_directory_transfer"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_unhold"));
                this.buttons.get(3).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_record"));

                this.buttons.get(0).setIcon(imgDisconnect_call);
                this.buttons.get(1).setIcon(imgCall_forward);
                this.buttons.get(2).setIcon(imgCollapsed);
                this.buttons.get(3).setIcon(imgVMLive);

                this.buttons.get(0).setEnabled(false);
                this.buttons.get(1).setEnabled(false);
                this.buttons.get(2).setEnabled(true);
                this.buttons.get(3).setEnabled(false);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                }
                this.btnSearch.setVisible(false);
                this.txtSearch.setVisible(false);
                break;
            // State 8 enables only button 0, whose hang-up label makes Btn1Action release the
            // call.
            case 8:
                this.buttons.get(0).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_hangup"));
                this.buttons.get(1).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("transfer_directory_transfer"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_hold"));
                this.buttons.get(3).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_record"));

                this.buttons.get(0).setIcon(imgDisconnect_call);
                this.buttons.get(1).setIcon(imgCall_forward);
                this.buttons.get(2).setIcon(imgHold);
                this.buttons.get(3).setIcon(imgVMLive);

                this.buttons.get(0).setEnabled(true);
                this.buttons.get(1).setEnabled(false);
                this.buttons.get(2).setEnabled(false);
                this.buttons.get(3).setEnabled(false);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                }
                this.btnSearch.setVisible(false);
                this.txtSearch.setVisible(false);
                break;
            // State 9 enables hang-up and recording and shows the search widgets. Its recording
            // label and icon are set here and then set again by the recording layer below.
            case 9:
                this.buttons.get(0).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_hangup"));
                this.buttons.get(1).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("transfer_directory_transfer"));
                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary()
                                .getPhrase("toolbar_users_button_hold"));

                if (Controller.getInstance().getCallManager().isRecording()) {
                    this.buttons.get(3).setText(
                            Controller.getInstance().getDictionary()
                                    .getPhrase("toolbar_users_button_record_stop"));
                } else {
                    this.buttons.get(3).setText(
                            Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
                }

                this.buttons.get(0).setIcon(imgDisconnect_call);
                this.buttons.get(1).setIcon(imgCall_forward);
                this.buttons.get(2).setIcon(imgHold);
                if (Controller.getInstance().getCallManager().isRecording()) {
                    this.buttons.get(3).setIcon(imgStopRec);
                } else {
                    this.buttons.get(3).setIcon(imgVMLive);
                }

                this.buttons.get(0).setEnabled(true);
                this.buttons.get(1).setEnabled(false);
                this.buttons.get(2).setEnabled(false);
                this.buttons.get(3).setEnabled(true);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                }
                this.btnSearch.setVisible(true);
                this.txtSearch.setVisible(true);
                break;
            // State 10 sets only button 2's text and icon, to unpark. Buttons 0, 1 and 3 keep
            // whatever labels an earlier refresh gave them.
            case 10:
                this.buttons.get(0).setEnabled(true);
                this.buttons.get(1).setEnabled(false);
                this.buttons.get(2).setEnabled(true);
                this.buttons.get(3).setEnabled(false);

                this.buttons.get(2).setText(
                        Controller.getInstance().getDictionary().getPhrase("unparkcall"));
                this.buttons.get(2).setIcon(imgCollapsed);
                this.btnSearch.setVisible(false);
                this.txtSearch.setVisible(false);

                if (Versions.newFeatures) {
                    this.buttons.get(8).setEnabled(false);
                }
                break;
            // Any other state value is printed, and the call buttons keep what a previous refresh
            // gave them.
            default:
                System.out
                        .println("**** TrayPopItem: Associated call state changed to UNHANDLED STATE! "
                                + this.entry.getCallState());
        }

        // The same icon rule as keyReleased, applied on every refresh so the icon also follows
        // state changes. The icon is imgSearch1 in state 2 when the field is empty or holds a
        // phone number, and imgSearch2 otherwise.
        if (this.entry.getCallState() == 2) {
            if (TypeCasting.isPhoneNumber(txtSearch.getText()) || (txtSearch.getText().length() == 0)) {
                this.btnSearch.setIcon(imgSearch1);
            } else {
                this.btnSearch.setIcon(imgSearch2);
            }
        } else {
            this.btnSearch.setIcon(imgSearch2);

        }

        if (this.entry.isConferenceCall()) {
            this.buttons.get(0).setEnabled(true);
            this.buttons.get(1).setEnabled(false);
            this.buttons.get(2).setEnabled(false);
            this.buttons.get(3).setEnabled(false);
            this.buttons.get(4).setEnabled(false);
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable IM , conference");
            this.buttons.get(5).setEnabled(false);
            this.buttons.get(6).setEnabled(false);

            if (Versions.newFeatures) {
                this.buttons.get(8).setEnabled(false);
            }
            this.btnSearch.setVisible(false);
            this.txtSearch.setVisible(false);
        }

        // In every state, button 3's label and icon follow the call manager's global recording
        // flag, overriding what the switch set.
        if (Controller.getInstance().getCallManager().isRecording()) {
            this.buttons.get(3).setText(
                    Controller.getInstance().getDictionary()
                            .getPhrase("toolbar_users_button_record_stop"));
            this.buttons.get(3).setIcon(imgStopRec);
        } else {
            this.buttons.get(3).setText(
                    Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
            this.buttons.get(3).setIcon(imgVMLive);
        }

        // System data live_record_disabled equal to 1 disables button 3 regardless of state. Any
        // exception is printed.
        try {
            if (Controller
                    .getInstance()
                    .getUserManager()
                    .getUserSettings()
                    .getSystemData("live_record_disabled")
                    .equals("1")) {

                this.buttons.get(3).setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Repeats the setContact rules for button 5 using the entry's associated contact. The
        // result is the starting point for the callMeStatus and voice mail steps below.
        if ((this.entry.getAssociatedContact() != null)
                && (this.entry.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)) {
            UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(this.entry.getAssociatedContact().getEntryID()));
            int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
            int userID = Integer.parseInt(this.entry.getAssociatedContact().getEntryID());

            if (ui.getUserOnlineStatus() == 1) {

                this.buttons.get(5).setIcon(imgLanmsg);
            } else {

                this.buttons.get(5).setIcon(imgMsgOnline);
            }

            try {
                if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_IM").equals("1")) {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable IM , disabled_IM is 1");
                    buttons.get(5).setEnabled(false);
                } else if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "enable IM , isImEnabled is 1");
                    buttons.get(5).setEnabled(true);
                } else {
                    Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable IM , isImEnabled is 0");
                    buttons.get(5).setEnabled(false);
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);

            }
        } else {
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable IM , not internal user");
            this.buttons.get(5).setEnabled(false);
        }
        // When callMeStatus is set, button 0 is enabled in every state and buttons 1 to 3 are
        // disabled. Buttons 4 to 6 are enabled and the search widgets hidden. Button 5 is enabled
        // here even if the IM checks above disabled it, and the next step decides button 6 again.
        if (callMeStatus) {
            if (this.entry.getCallState() == 2) {
                this.buttons.get(0).setEnabled(true);
            } else {
                this.buttons.get(0).setEnabled(true);
            }
            this.buttons.get(1).setEnabled(false);
            this.buttons.get(2).setEnabled(false);
            this.buttons.get(3).setEnabled(false);
            this.buttons.get(4).setEnabled(true);
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "enable IM , ons");
            this.buttons.get(5).setEnabled(true);
            this.buttons.get(6).setEnabled(true);

            this.txtSearch.setVisible(false);
            this.btnSearch.setVisible(false);
        }

        // Button 6 is enabled only when the other party's canonical number is non-empty. This
        // overrides callMeStatus, but the voice mail checks below can still disable it.
        if (((this.entry.isOutboundCall() && (this.entry
                .getCalledNumber().getCanonicalNumber().length() > 0)) || ((!this.entry
                .isOutboundCall()) && (this.entry.getCallingNumber()
                .getCanonicalNumber().length() > 0)))) {
            System.out.println("enable schedule call");
            this.buttons.get(6).setEnabled(true);
        } else {
            System.out.println("disable schedule call");
            this.buttons.get(6).setEnabled(false);
        }

        // A voice mail number as the called party of an outbound call disables buttons 1 to 6 and
        // hides the search widgets. Button 0 keeps its state, and the collaboration check has
        // already disabled button 7.
        if (this.entry.isOutboundCall() && (CallManager.isVoicemailNumber(this.entry.getCalledNumber()))) {
            this.buttons.get(1).setEnabled(false);
            this.buttons.get(2).setEnabled(false);
            this.buttons.get(3).setEnabled(false);
            this.buttons.get(4).setEnabled(false);
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable IM , called vm");
            this.buttons.get(5).setEnabled(false);
            this.buttons.get(6).setEnabled(false);

            this.txtSearch.setVisible(false);
            this.btnSearch.setVisible(false);
        }

        // The same restriction applies when an inbound call comes from a voice mail number.
        if ((!this.entry.isOutboundCall()) && (CallManager.isVoicemailNumber(this.entry.getCallingNumber()))) {
            this.buttons.get(1).setEnabled(false);
            this.buttons.get(2).setEnabled(false);
            this.buttons.get(3).setEnabled(false);
            this.buttons.get(4).setEnabled(false);
            Controller.getInstance().getLogger().LogStandard(this.getClass(), "updateData", "disable IM , calling vm");
            this.buttons.get(5).setEnabled(false);
            this.buttons.get(6).setEnabled(false);

            this.txtSearch.setVisible(false);
            this.btnSearch.setVisible(false);
        }

        // The last layer. Without a conference licence for the local user, button 8 is disabled
        // and hidden under newFeatures, whatever the state switch chose.
        if (!Controller
                .getInstance()
                .getLicensingManager()
                .getUserLicenseInfo(
                        (int) Controller.getInstance().getUserManager()
                                .getLocalUser().getUserID())
                .isConferenceEnabled()) {
            if (Versions.newFeatures) {
                this.buttons.get(8).setEnabled(false);
                this.buttons.get(8).setVisible(false);
            } else if (Versions.newFeatures) {
                this.buttons.get(8).setVisible(true);
            }
        }

        // Pushes the final texts, icons and enabled states to the view.
        updateUI();
    }
}
