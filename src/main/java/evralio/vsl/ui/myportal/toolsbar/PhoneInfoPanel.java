/*
 * Shows a toolbar panel with a button describing the SIP device and a dial pad button, and keeps
 * both in step with user, SIP and call events. The constructor builds the buttons from the SIP
 * manager's registered extension, or else from SIP info for the local user's extension, and then
 * subscribes to the user, SIP and call managers; dispose removes those subscriptions. Clicking the
 * SIP button loads the user's SIP devices in a background task and shows them as a popup menu. The
 * chosen menu item comes back through actionPerformed, which makes the backend change on a new
 * thread.
 */
package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.tools.AsyncBackgroundTask;
import evralio.vsl.backend.users.Device;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.sipphone.SIPListener;
import evralio.vsl.sipphone.SIPManager;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class PhoneInfoPanel extends JPanel implements IUserEvent, MouseListener,
        ActionListener, SIPListener, ICallManager {
    ////////////////////////////////////////////////////////////////////
    //                        VARIABLES                               //
    ////////////////////////////////////////////////////////////////////
    private RibbonButton btnSIPInfo;
    /**
     * Always created by the constructor but starts hidden; call events show it only while a call
     * is in state 2 or 9 and a SIP extension is registered.
     */
    private RibbonButton btnDialPad;
    /**
     * Null whenever the dialog is closed, because both the dial pad click and
     * updateDialPadButtonStatus dispose the dialog and clear this field; isDTMFShown relies on
     * that.
     */
    private DTMFDlg dtmfDlg; //created when necessary
    ////////////////////////////////////////////////////////////////////
    //                        METHODS                                 //
    ////////////////////////////////////////////////////////////////////
    public PhoneInfoPanel() {
        setOpaque(false);
        // With no layout manager, children appear only through the fixed setBounds calls below, so
        // any new child needs its own bounds.
        setLayout(null);
        // A non-empty registered extension means a SIP device is already registered, so the label
        // shows that extension with the softphone icon.
        if ((Application.getInstance().getSIPManager().getRegisteredExt() !=
             null) &&
            (Application.getInstance().getSIPManager().getRegisteredExt().
             length() > 0)) {
            btnSIPInfo = new RibbonButton(RibbonButton.MODE_HORIZONTAL,
                                          Controller.getInstance().
                                          getDictionary().
                                          getPhrase("sip_device") + ":" +
                                          Application.getInstance().
                                          getSIPManager().
                                          getRegisteredExt() + " IMX Phone",
                                          (ImageIcon)UIManager.getIcon(
                            "softphone"),
                                          false);
            btnSIPInfo.setToolTipText(Controller.getInstance().
                                      getDictionary().getPhrase("sip_device")
                                      + ": " +
                                      Application.getInstance().
                                      getSIPManager().
                                      getRegisteredExt());
        } else {
            // Otherwise looks up SIP info for the local user's display number; if none comes back,
            // btnSIPInfo stays null and no SIP button is added, which SIPRegisterStatusChanged
            // must tolerate.
            SIPManager.SIPInfoAdapter sip = Application.getInstance().getSIPManager().
                                 getSIPInfo(Controller.getInstance().
                                            getUserManager().getLocalUser().
                                            getUserExtension().
                                            getDisplayNumber());
            if (sip != null) {
                btnSIPInfo = new RibbonButton(RibbonButton.MODE_HORIZONTAL,
                                              Controller.getInstance().
                                              getDictionary().
                                              getPhrase("sip_device") + ":" +
                                              Controller.getInstance().
                                              getUserManager().getLocalUser().
                                              getUserExtension().
                                              getDisplayNumber() + " " +
                                              sip.userAgent,
                                              (ImageIcon)UIManager.getIcon(
                        "softphone_reg"),
                                              false);
                btnSIPInfo.setToolTipText(Controller.getInstance().
                                          getDictionary().getPhrase("sip_device")
                                          + ": " + sip.userAgent);
            }
        }
        btnDialPad = new RibbonButton(RibbonButton.MODE_VERTICAL,
                                      Controller.getInstance().getDictionary().
                                      getPhrase("dial_pad"),
                                      (ImageIcon)UIManager.getIcon(
                "dial_pad_disabled"), false);
        // The buttons sit side by side: the SIP button spans x 5 to 205, the dial pad starts at
        // 215, and both are 50 pixels high.
        if (btnSIPInfo != null) {
            add(btnSIPInfo);
            btnSIPInfo.addMouseListener(this);
            btnSIPInfo.setBounds(5, 5, 200, 50);
        }
        if (btnDialPad != null) {
            add(btnDialPad);
            btnDialPad.addMouseListener(this);
            btnDialPad.setBounds(215, 5, 75, 50);
            btnDialPad.setVisible(false);
        }
        // Subscriptions come last, after both buttons exist, because the SIP and call callbacks
        // touch btnSIPInfo and btnDialPad; dispose removes each of these three again.
        Controller.getInstance().getUserManager().subscribe(this);
        Application.getInstance().getSIPManager().addListener(this);
        Controller.getInstance().getCallManager().subscribe(this);
    }

    public void showDialPanel(boolean flag) {

    }

    /**
     * True only while a DTMF dialog exists and is visible.
     */
    public boolean isDTMFShown() {
        if ((dtmfDlg != null) && (dtmfDlg.isVisible()))
            return true;
        return false;
    }

    ////////////////////////////////////////////////////////////////////
    //                     IUserEvent                                 //
    ////////////////////////////////////////////////////////////////////
    public void OnEventUserReloaded(UserItem user) {

    }

    public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus,
                                              int newStatus) {

    }

    /**
     * Leaves the three managers joined in the constructor and skips any manager that is currently
     * null; callers must invoke it when discarding the panel.
     */
    public void dispose() {
        if (Controller.getInstance().getUserManager() != null)
            Controller.getInstance().getUserManager().unsubscribe(this);
        if (Application.getInstance().getSIPManager() != null)
            Application.getInstance().getSIPManager().removeListener(this);
        if (Controller.getInstance().getCallManager() != null)
            Controller.getInstance().getCallManager().unsubscribe(this);
    }

    public void OnEventUsersCollectionReady(boolean status) {

    }

    public void OnEventUserDestroyed(long user_id) {

    }

    public void OnEventUserLoaded(UserItem userItem) {

    }

    public void OnEventUserPresenceChanged(UserItem userItem, int oldStatus,
                                           int newStatus) {

    }

    public void OnEventAgentStateChanged(UserItem user) {

    }

    public void OnEventUserDetailsChanged(UserItem user) {

    }

    public void OnEventUserPermissionsChanged(UserItem user) {

    }

    public void onEventUserAdded(UserItem user) {

    }

    public void onEventUserRemoved(UserItem user) {

    }

    public void onEventUserStatTextChanged(UserItem user) {

    }

    public void onUserImageLoaded(UserItem user) {

    }

    public void onEventUserIdleSyatusChanged(UserItem user, boolean newIdle) {

    }

    public void onEventUserCallAvailablityChanged(UserItem user,
                                                  boolean callAvail) {

    }


    ////////////////////////////////////////////////////////////////////
    //                MouseListener implementation                    //
    ////////////////////////////////////////////////////////////////////
    public void mouseClicked(MouseEvent evt) {
        // Only a single click on the SIP button opens the device menu; the menu is created here
        // but filled later, in postExecute.
        if ((evt.getSource() == btnSIPInfo) && (evt.getClickCount() == 1)) {
            final JPopupMenu menu = new JPopupMenu();
//-------------------------------------------------------------------------------------------
//         Set SIP Device
//-------------------------------------------------------------------------------------------
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            AsyncBackgroundTask task = new AsyncBackgroundTask() {
                private Vector<Device> devices;

                public int doInBackground(Object... objs) {
                    // Fetches the SIP devices available to the local user, casting the user ID to
                    // int for the lookup.
                    devices = Controller.getInstance().getUserManager().
                              getUserAvailableSIPDeviceList((int)Controller.
                            getInstance().getUserManager().getLocalUser().
                            getUserID());
                    // Orders device numbers by length and then alphabetically, so numeric numbers
                    // sort by value: 100, 99 and 101 come out as 99, 100, 101, whereas plain
                    // string order would put 99 last.
                    Collections.sort(devices, new Comparator<Device>() {
                        public int compare(Device dev1, Device dev2) {
                            if (dev1.getDeviceNumber().length() !=
                                dev2.getDeviceNumber().length())
                                return (dev1.getDeviceNumber().length() -
                                        dev2.getDeviceNumber().length());
                            else
                                return dev1.getDeviceNumber().compareTo(dev2.
                                        getDeviceNumber());
                        }
                    });
                    return 0;
                }

                // The none entry always comes first and carries the bare prefix SIP_DEVICE:, which
                // actionPerformed treats as unregister-only because the stripped device string is
                // empty.
                public void postExecute(int result) {
                    if (result == 0) {
//-------------------------------------------------------------------------------------------
//         Fill SIP Devices
//-------------------------------------------------------------------------------------------
                        JMenuItem menuItem = null;
                        menuItem = new JMenuItem(Controller.getInstance().
                                                 getDictionary().getPhrase("none"));
                        menuItem.setActionCommand("SIP_DEVICE:");
                        menuItem.addActionListener(PhoneInfoPanel.this);
                        menu.add(menuItem);
                        for (int i = 0; i < devices.size(); i++) {
                            menuItem = new JMenuItem(devices.get(i).
                                    getDeviceNumber());
                            // Each item's command is the prefix plus the device number, for
                            // example SIP_DEVICE:101, which actionPerformed strips back to 101.
                            menuItem.setActionCommand("SIP_DEVICE:" +
                                    devices.get(i).getDeviceNumber());
                            menuItem.addActionListener(PhoneInfoPanel.this);
                            menu.add(menuItem);
                        }
//-------------------------------------------------------------------------------------------
//         Show Menu
//-------------------------------------------------------------------------------------------
                        menu.show(PhoneInfoPanel.this, btnSIPInfo.getX(),
                                  btnSIPInfo.getY() + btnSIPInfo.getHeight());
                        // The normal cursor returns only after the menu is on screen, ending the
                        // wait cursor set before the task started.
                        setCursor(Cursor.getDefaultCursor());
                    }
                    super.postExecute(result);
                }
            };
            task.execute();
        } else if ((evt.getSource() == btnDialPad) && (evt.getClickCount() == 1) &&
                   // call states 2 and 9 allow dial pad input
                   ((Controller.getInstance().getCallManager().getCallByState(
                2) != null) ||
                    (Controller.getInstance().getCallManager().getCallByState(
                9) != null))) {
            // A second click on the dial pad button closes the open dialog instead of opening
            // another, so dtmfDlg holds at most one dialog.
            if ((dtmfDlg != null) && (dtmfDlg.isVisible())) {
                dtmfDlg.dispose();
                dtmfDlg = null;
            } else {
                dtmfDlg = new DTMFDlg();
                dtmfDlg.setSize(210, 270);
                // Places the dialog at screen coordinates just right of the dial pad button and
                // level with its top edge.
                int x = GraphicsTools.getScreenX(btnDialPad, 0) +
                        btnDialPad.getWidth();
                int y = GraphicsTools.getScreenY(btnDialPad, 0);
                dtmfDlg.setLocation(x, y);
                dtmfDlg.setVisible(true);
            }
        }
    }

    public void mouseEntered(MouseEvent evt) {

    }

    public void mouseExited(MouseEvent evt) {

    }

    public void mousePressed(MouseEvent evt) {

    }

    public void mouseReleased(MouseEvent evt) {

    }


    ////////////////////////////////////////////////////////////////////
    //                ActionListener implementation                   //
    ////////////////////////////////////////////////////////////////////
    public void actionPerformed(final ActionEvent evt) {
        // The backend calls run on a fresh thread so the Swing event thread is not blocked; this
        // thread touches no Swing component, and any exception is only logged.
        new Thread() {
            public void run() {
                try {
                    if ((evt.getActionCommand() != null) &&
                        (evt.getActionCommand().equals(
                                "busy_mode_enabled"))) {
                        // The busy-mode and keep-connection commands map enabled to 1 and disabled
                        // to 0.
                        Controller.getInstance().getCallManager().setBusyMode(1);
                    } else if ((evt.getActionCommand() != null) &&
                               (evt.getActionCommand().equals("busy_mode_disabled"))) {
                        Controller.getInstance().getCallManager().setBusyMode(0);
                    } else if ((evt.getActionCommand() != null) &&
                               (evt.getActionCommand().equals("keep_connect_enabled"))) {
                        Controller.getInstance().getCallManager().
                                setKeepConnectionActive(1);
                    } else if ((evt.getActionCommand() != null) &&
                               (evt.getActionCommand().equals("keep_connect_disabled"))) {
                        Controller.getInstance().getCallManager().
                                setKeepConnectionActive(0);
                    } // Ring active Only Settings
                    else if ((evt.getActionCommand() != null) &&
                             (evt.getActionCommand().equals("ring_active_only"))) {
                        // Both ring options keep the local user's current active device and change
                        // only the ring-active-only flag: true here, false for ring_group.
                        Controller.getInstance().getCallManager().
                                setActiveDevice(Controller.getInstance().getUserManager()
                                    .getLocalUser().getStrActiveDevice(), true);
                    } // Ring Group Settings
                    else if ((evt.getActionCommand() != null) &&
                             (evt.getActionCommand().equals("ring_group"))) {
                        Controller.getInstance().getCallManager().
                                setActiveDevice(Controller.getInstance().getUserManager().
                                                getLocalUser().getStrActiveDevice(),
                                                false);
                    } // set Active device.
                    else if ((evt.getActionCommand() != null) &&
                             (evt.getActionCommand().startsWith("ACTIVE_DEVICE:"))) {
                        // Strips the prefix to get the device name and keeps the user's current
                        // ring-active-only setting; replace removes every occurrence of the
                        // prefix, not just the leading one.
                        String device = evt.getActionCommand().replace(
                                "ACTIVE_DEVICE:", "");
                        Controller.getInstance().getCallManager().
                                setActiveDevice(device,
                                                Controller.getInstance().getUserManager().
                                                getLocalUser().isRingActiveOnly());
                    } // Register SIP Device
                    else if ((evt.getActionCommand() != null) &&
                             (evt.getActionCommand().startsWith("SIP_DEVICE:"))) {
                        String device = evt.getActionCommand().replace(
                                "SIP_DEVICE:", "");
                        // Any current registration is dropped first, so choosing a new device or
                        // none always ends the previous registration.
                        if ((Application.getInstance().getSIPManager().
                             getRegisteredExt() !=
                             null) &&
                            (Application.getInstance().getSIPManager().
                             getRegisteredExt().
                             length() > 0))
                            Application.getInstance().getSIPManager().
                                    unregisterSIP();
                        // An empty device, which comes from the none item, stops after
                        // unregistering; otherwise SIP info for the device is looked up and passed
                        // to registerSIP, and it can be null when no info exists.
                        if (device.length() > 0) {
                            SIPManager.SIPInfoAdapter sip = Application.getInstance().
                                                 getSIPManager().
                                                 getSIPInfo(device);
                            Application.getInstance().getSIPManager().
                                    registerSIP(device, sip);
                        }
                    }
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }.start();
    }

    /**
     * Refreshes only the SIP button's icon and tooltip when registration changes; the label text
     * set in the constructor stays as it was.
     */
    public void SIPRegisterStatusChanged() {
        if (btnSIPInfo == null)
            return;
        if ((Application.getInstance().getSIPManager().getRegisteredExt() !=
             null) &&
            (Application.getInstance().getSIPManager().getRegisteredExt().
             length() > 0)) {
            btnSIPInfo.setIcon((ImageIcon)UIManager.getIcon("softphone"));
            btnSIPInfo.setToolTipText(Controller.getInstance().getDictionary().
                                      getPhrase("soft_phone") + ":" +
                                      Application.getInstance().getSIPManager().
                                      getRegisteredExt());
        } else {
            btnSIPInfo.setIcon((ImageIcon)UIManager.getIcon("softphone_reg"));
            btnSIPInfo.setToolTipText(Controller.getInstance().getDictionary().
                                      getPhrase("soft_phone") + ":" +
                                      Controller.getInstance().getDictionary().
                                      getPhrase("none"));
        }
    }


    /**
     * Decides the dial pad state in postExecute of a task whose background step does nothing, so
     * the check runs after the task completes rather than inside the call event.
     */
    private void updateDialPadButtonStatus() {
        new AsyncBackgroundTask() {
            public int doInBackground(Object... objs) {
                return 0;
            }

            public void postExecute(int result) {
                // Hidden when no call is in state 2 or 9, and any open DTMF dialog is closed with
                // it; when such a call exists, the icon is enabled but the button is shown only if
                // a SIP extension is registered, otherwise it keeps its current visibility.
                if ((Controller.getInstance().getCallManager().getCallByState(
                        2) == null) &&
                    (Controller.getInstance().getCallManager().getCallByState(
                        9) == null)) {
                    Controller.getInstance().getLogger().LogStandard(getClass(),
                            "postExecute", "set dialpad disable");
                    btnDialPad.setIcon((ImageIcon)UIManager.getIcon(
                            "dial_pad_disabled"));
                    btnDialPad.setVisible(false);
                    if (dtmfDlg != null) {
                        dtmfDlg.dispose();
                        dtmfDlg = null;
                    }
                } else {
                    Controller.getInstance().getLogger().LogStandard(getClass(),
                            "postExecute", "set dialpad enable");
                    btnDialPad.setIcon((ImageIcon)UIManager.getIcon("dial_pad"));
                    if ((Application.getInstance().getSIPManager() != null) &&
                        (Application.getInstance().getSIPManager().
                         getRegisteredExt() != null) &&
                        (Application.getInstance().getSIPManager().
                         getRegisteredExt().length() > 0))
                        btnDialPad.setVisible(true);
                }
            }
        }.execute();
    }


    ////////////////////////////////////////////////////////////////////
    //                 ICallManager interface implementation          //
    ////////////////////////////////////////////////////////////////////
    public void OnEventNewCall(CallEntry call) {
        // New and destroyed calls can change whether any call is in state 2 or 9, so both recheck
        // the dial pad.
        updateDialPadButtonStatus();
    }

    public void OnEventCallDestroyed(CallEntry call, boolean successful,
                                     boolean missed) {
        updateDialPadButtonStatus();
    }

    public void OnEventCallStateChanged(CallEntry call, int oldStatus,
                                        int newStatus) {
        // Reacts at once to this call's new state, then updateDialPadButtonStatus rechecks all
        // calls: if this call leaves state 2 while another call remains in state 9, the button is
        // hidden here and shown again by the deferred check.
        if ((newStatus != 2) &&
            (newStatus != 9)) {
            btnDialPad.setVisible(false);
        } else if ((Application.getInstance().getSIPManager() != null) &&
                   (Application.getInstance().getSIPManager().getRegisteredExt() !=
                    null) &&
                   (Application.getInstance().getSIPManager().getRegisteredExt().
                    length() > 0))
            btnDialPad.setVisible(true);
        updateDialPadButtonStatus();
    }

    public void OnEventCallInformationChanged(CallEntry call) {

    }

    public void OnEventCallConnectionIDChanged(CallEntry call) {

    }

    /**
     * Answers false for every call ID.
     */
    public boolean RequestProceedCallTransfer(long callID) {
        return false;
    }

    public void OnEventOperationModeChanged(int newMode) {
    }

    public void OnEventUserListedStatusChanged( UserItem user) {
    }

    public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
    }

    public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
    }

    public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
    }

}
