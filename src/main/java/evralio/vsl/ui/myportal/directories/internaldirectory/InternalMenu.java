/*
 * Builds the right-click popup menu for one internal-directory user, deciding once in the
 * constructor which items appear and which are enabled. Those decisions draw on the local user,
 * the selected user, the active call, database configuration, client settings and licensing. Call,
 * message, email, SMS, transfer, voicemail, pickup and scheduling items each get an anonymous
 * listener that reads the selected user at click time and forwards to the controller's managers or
 * its server connection. The eight presence items share this class's actionPerformed, which asks
 * for a return date and sends a status change request. Nothing in the class refreshes enabled
 * states after construction.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myportal.toolsbar.ReturnDateDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Popup menu for a user of the internal directory, giving fast and easy
 * access to some common actions.
 *
 */
public class InternalMenu extends JPopupMenu implements ActionListener {
    private static final long serialVersionUID = 2219119407736519779L;

    /**
     * Selected user every listener acts on; it is the same object passed to the constructor, so
     * listeners see its state at click time, not a copy taken at build time.
     */
    private UserItem _user = null;

    /**
     * Extension item; this and the five number items below are disabled in the constructor when
     * their number is missing or empty, and their listeners dial that number.
     */
    private JMenuItem _extention = null;

    private JMenuItem _mobile = null;

    private JMenuItem _assistant = null;

    private JMenuItem _home = null;

    private JMenuItem _extenal = null;

    private JMenuItem _extenal2 = null;


    /**
     * Voicemail item shown only for system type 9; enabled only while a non-conference call in the
     * talking state exists and the user is not remote.
     */
    private JMenuItem _tovm;

    /**
     * Checkbox whose tick mirrors whether the user's ID string is in the availability notification
     * list when the menu is built.
     */
    private JCheckBoxMenuItem _notify;

    /**
     * Transfer item whose label records the transfer mode; its listener reads the label back to
     * choose the transfer type.
     */
    private JMenuItem _transfer;

    /**
     * Pickup item; enabled only when the chain of device, ONS and configuration checks below all
     * allow it.
     */
    private JMenuItem _pickup = null;

    /**
     * Instant message item; its icon follows online status and it is added only when both users
     * are licensed for IM.
     */
    private JMenuItem _message = null;

    /**
     * Heading labels and the white panel holding them at the top of the menu.
     */
    private SFGLabel _userName = null;

    private SFGLabel _company = null;

    private JPanel _headingPanel = null;

    public InternalMenu(UserItem ui) {
        _user = ui;

        // Number labels come from dictionary phrases that take the display number as an argument.
        _extention =
          new JMenuItem(
            Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_extension", ui.getUserExtension().getDisplayNumber()),
            UIManager.getIcon("Skin.iconExtension"));
        // Each number item gets its own disabled icon, so the greyed state set further down shows
        // the skin's disabled variant rather than a faded copy.
        _extention.setDisabledIcon(UIManager.getIcon("Skin.iconExtensionDisabled"));
        
        _mobile =
          new JMenuItem(
            Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_mobile", ui.getUserContactMobile().getDisplayNumber()),
            UIManager.getIcon("Skin.iconContactMobile"));
        _mobile.setDisabledIcon(UIManager.getIcon("Skin.iconContactMobileDisabled"));
        
        _assistant =
          new JMenuItem(
            Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_assistant", ui.getUserContactAssistant().getDisplayNumber()),
            UIManager.getIcon("Skin.iconContactEmergency"));
        _assistant.setDisabledIcon(UIManager.getIcon("Skin.iconContactEmergencyDisabled"));
        
        // The home label joins the dictionary phrase and the number with ": " instead of passing
        // the number into the phrase.
        _home =
          new JMenuItem(
            Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome") + ": " + ui.getUserContactHome().getDisplayNumber(),
            UIManager.getIcon("Skin.iconContactHome1"));
        _home.setDisabledIcon(UIManager.getIcon("Skin.iconContactHome1Disabled"));
        
        _extenal =
          new JMenuItem(
            Controller.getInstance().getDictionary().getPhrase("right_context_menu_external1", ui.getUserContactExternal().getDisplayNumber()),
            UIManager.getIcon("Skin.iconContactBusiness1"));
        _extenal.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness1Disabled"));
        
        _extenal2 =
          new JMenuItem(
            Controller.getInstance().getDictionary().getPhrase("right_context_menu_external2", ui.getUserContactExternal2().getDisplayNumber()),
            UIManager.getIcon("Skin.iconContactBusiness2"));
        _extenal2.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness2Disabled"));

        _tovm = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"));

        //check if there is an active call (on talking state)
        CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
        // All three conditions must hold; a conference call in talking state or a remote user
        // leaves the item disabled.
        if ((entry != null) && !entry.isConferenceCall() && ! _user.isRemoteUser()) {
            _tovm.setEnabled(true);
        } else {
            _tovm.setEnabled(false);
        }

        _notify =
          new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("notify_when_available"));

        //no availability notification about the local user himself
        if (Controller.getInstance().getUserManager().getLocalUser().getUserID() == _user.getUserID()) {
            _notify.setEnabled(false);
        } else {
            _notify.setEnabled(true);
        }

        //if the user is to be notified check this
        if (Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(_user.getUserID()))) {
            _notify.setSelected(true);
        } else {
            _notify.setSelected(false);
        }

        // Mode 0 gives the consultation label and any other value the blind label; the transfer
        // listener maps the consultation label to argument 1 and anything else to 0.
        if (Controller.getInstance().getCallManager().getTransferMode() == 0) {
            _transfer =
              new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"));
        } else {
            _transfer =
              new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"));
        }

        _pickup =
          new JMenuItem(
            Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"),
            UIManager.getIcon("Skin.iconContactPickUp"));
        _pickup.setDisabledIcon(UIManager.getIcon("Skin.iconContactNPickUpDisabled"));

        _message =
          new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"));
        // Only status 1 gets the online message icon; every other value shows the offline icon.
        if (ui.getUserOnlineStatus() == 1) {
            _message.setIcon(
              UIManager.getIcon("Skin.message_online"));
        } else {
            _message.setIcon(
              UIManager.getIcon("Skin.message_offline"));
        }

        // Messaging oneself is never allowed, whatever the IM configuration says.
        if (ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID()) {
            _message.setEnabled(false);
        } else {
            //enable only if im is enabled
            try {
                // Only the exact value "1" disables messaging; if the lookup throws, or returns
                // null so equals fails, the exception is logged and the item keeps JMenuItem's
                // default enabled state.
                if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1")) {
                    _message.setEnabled(false);
                } else {
                    _message.setEnabled(true);
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }

        //disable the entries the user cannot be called on
        if ((_user.getUserExtension() == null) ||
            (_user.getUserExtension().getDisplayNumber().length() == 0) ||
            _user.getUserExtension().getDisplayNumber().equals(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber())) {
            // The extension is also disabled when it equals the local user's own display number,
            // so the menu never offers a call to oneself.
            _extention.setEnabled(false);
        }

        // These items are only ever disabled here; any item not disabled stays enabled by
        // JMenuItem's default.
        if ((_user.getUserContactMobile() == null) || (_user.getUserContactMobile().getDisplayNumber().length() == 0)) {
            _mobile.setEnabled(false);
        }

        if ((_user.getUserContactAssistant() == null) || (_user.getUserContactAssistant().getDisplayNumber().length() == 0)) {
            _assistant.setEnabled(false);
        }

        if ((_user.getUserContactHome() == null) || (_user.getUserContactHome().getDisplayNumber().length() == 0)) {
            _home.setEnabled(false);
        }

        if ((_user.getUserContactExternal() == null) || (_user.getUserContactExternal().getDisplayNumber().length() == 0)) {
            _extenal.setEnabled(false);
        }

        if ((_user.getUserContactExternal2() == null) || (_user.getUserContactExternal2().getDisplayNumber().length() == 0)) {
            _extenal2.setEnabled(false);
        }

        // Pickup needs a ringing device on the selected user; any other device state disables it
        // at once and logs the reason.
        if (_user.getUserStatusDevice() != UserItem.DEVICE_RINGING) {
            Controller.getInstance().getLogger().LogStandard(
              this.getClass(),
              "InternalMenu",
              "Not ringing, set pickup to false");
            _pickup.setEnabled(false);
        } else {
            // A non-empty ONS pure number on the selected user rules out pickup before any
            // database access.
            if ((ui.getONS() != null) && (ui.getONS().getPureNumber().length() > 0)) {
                _pickup.setEnabled(false); //the user has an ONS number, no pickup
            } else {
                // Reads the local user's configuration rows of entry type 33003; only the first
                // returned row is inspected.
                String sql =
                  "SELECT * FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type = " + 33003;
                IResultSet rs = null;

                try {
                    rs = Controller.getInstance().getDatabase().getRS(sql);

                    if (rs.next()) {
                        // A non-empty uc_value disables pickup. An empty value enables it only
                        // when the local device is idle. A null value throws and reaches the catch
                        // below.
                        if (rs.getString("uc_value").length() > 0) {
                            Controller.getInstance().getLogger().LogStandard(
                              this.getClass(),
                              "InternalMenu",
                              "callme enabled,number:" + rs.getString("uc_value") + " set pickup to false");
                            _pickup.setEnabled(false);
                        } else {
                            if (Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() != UserItem.DEVICE_IDLE) {
                                _pickup.setEnabled(false);
                            } else {
                                _pickup.setEnabled(true);
                            }
                        }
                    } else {
                        // With no configuration row, extension objects are compared with equals,
                        // so a menu on a user sharing the local extension never offers pickup.
                        if (Controller.getInstance().getUserManager().getLocalUser().getUserExtension().equals(_user.getUserExtension())) {
                            Controller.getInstance().getLogger().LogStandard(
                              this.getClass(),
                              "InternalMenu",
                              "local ext, set pickup to false");
                            _pickup.setEnabled(false);
                        } else {
                            Controller.getInstance().getLogger().LogStandard(
                              this.getClass(),
                              "InternalMenu",
                              "all ok, set pickup to true");
                            
                            // Even on this path pickup is enabled only when the local device is
                            // idle; a busy local device disables it.
                            if (Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() != UserItem.DEVICE_IDLE) {
                                _pickup.setEnabled(false);
                            } else {
                                _pickup.setEnabled(true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure in the query or row reading leaves pickup disabled rather than
                    // enabled.
                    _pickup.setEnabled(false);
                }
            }
        }
        
        //setup the username and company fields
        if (_user.getUserFullname().length() > 0) {
            // Full name is preferred; when it is empty the login is shown instead, with an icon
            // from the user's absolute state.
            _userName =
              new SFGLabel(
                _user.getUserFullname(),
                  GraphicsTools.getUserAbsoluteStateImage(_user),
                SwingConstants.LEFT);
        } else {
            _userName =
              new SFGLabel(
                _user.getUserLogin(),
                  GraphicsTools.getUserAbsoluteStateImage(_user),
                SwingConstants.LEFT);
        }

        // JComponent clamps alignment to the 0..1 range, so 2.0f behaves as 1.0f.
        _userName.setAlignmentX(2.0f);
        _userName.setHorizontalAlignment(SwingConstants.LEFT);
        _userName.setOpaque(false);
        // Only the height is fixed here; the heading panel's BorderLayout sets the final bounds
        // when it lays out its children.
        _userName.setSize(_userName.getWidth(), 30);

        _company =
          new SFGLabel(
            _user.getDepartmentName(),
            UIManager.getIcon("Skin.iconContactNone"),
            SwingConstants.LEFT);
        _company.setAlignmentX(2.0f);
        _company.setHorizontalAlignment(SwingConstants.LEFT);
        _company.setOpaque(false);
        // The company label takes its width from the name label so both rows line up.
        _company.setSize(_userName.getWidth(), 30);

        _headingPanel = new JPanel(new BorderLayout());
        _headingPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        _headingPanel.setBackground(Color.white);
        _headingPanel.add(_userName, BorderLayout.NORTH);

        // Department ID 0 means no company row; the heading then shows the name alone in the NORTH
        // slot.
        if (_user.getDepartmentID() != 0) {
            _headingPanel.add(_company, BorderLayout.SOUTH);
        }

        // Alignment 0 places the heading panel at the left edge of the popup's box layout.
        _headingPanel.setAlignmentX(0.0f);

        // Email and SMS fields are declared near the end of the class, but field order does not
        // matter for assignment inside a constructor.
        menuSendEmail = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
        menuSendSMS = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_sms"));

        // Email is offered only for a non-null, non-empty address; the listener checks again at
        // click time.
        if ((_user.getUserEmail() != null) && (_user.getUserEmail().length() > 0)) {
            menuSendEmail.setEnabled(true);
        } else {
            menuSendEmail.setEnabled(false);
        }

        try {
            // SMS needs a configured non-empty sms_provider and a mobile number; if the lookup
            // throws, the exception is logged and the item keeps its default enabled state.
            if (
              (Controller.getInstance().getDatabase().getConfigurationParameter("sms_provider") != null) &&
              (Controller.getInstance().getDatabase().getConfigurationParameter("sms_provider").length() > 0) &&
              (ui.getUserContactMobile() != null) &&
              (ui.getUserContactMobile().getDisplayNumber().length() > 0)) {
                menuSendSMS.setEnabled(true);
            } else {
                menuSendSMS.setEnabled(false);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

        // Opens a mail composer addressed to the user through EmailSender, passing the
        // Versions.mac flag unchanged.
        menuSendEmail.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EmailSender sender = new EmailSender();

                    if ((_user.getUserEmail() != null) && (_user.getUserEmail().length() > 0)) {
                        sender.displayMail(_user.getUserEmail(), Versions.mac);
                    }
                }
            });
        
        menuSendSMS.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        EmailSender sender = new EmailSender();

                        if ((_user.getUserContactMobile() != null) && (_user.getUserContactMobile().getDisplayNumber().length() > 0)) {
                            // The recipient is the mobile contact object's string form, then "@",
                            // then the provider value read again at click time; a failing lookup
                            // is only logged.
                            sender.displayMail(
                              ui.getUserContactMobile() + "@" + Controller.getInstance().getDatabase().getConfigurationParameter("sms_provider"),
                              Versions.mac);
                        }
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                }
            });

        //build the menu
        add(_headingPanel);
        // Fixed order: heading, separator, the six number items, then email and SMS, the optional
        // system-type items, pickup between separators, then message, scheduling, voicemail and
        // status.
        addSeparator();
        add(_extention);
        add(_mobile);
        add(_assistant);
        add(_extenal);
        add(_extenal2);
        add(_home);

        // email and sms send
        add(menuSendEmail);
        add(menuSendSMS);
        
        //only for system type 9
        if (Application.getInstance().getClientSettings().getInt("system_type") == 9) {
            // The three items are always built and wired but shown only when the client setting
            // system_type is 9.
            add(_tovm);
            add(_transfer);
            add(_notify);
        }

        addSeparator();
        // Pickup is always added, enabled or not, between its own separators.
        add(_pickup);
        addSeparator();

        //check if we can enable message
        int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
        // Both IDs are narrowed to int for the licensing lookup; the cast keeps the low 32 bits,
        // so a long ID outside the int range would map to a different value.
        int userID = (int) _user.getUserID();
        if ((localUserID != userID) &&
          Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() &&
          Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()) {
            // The message item appears only for a different user when both users have IM licences;
            // otherwise it stays built but hidden.
            add(_message);
        }

        //add listeners
        _extention.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  // The extension listener checks the display number for null but requires a
                  // non-empty canonical number before dialling.
                  if ((_user.getUserExtension().getDisplayNumber() != null) &&
                          (_user.getUserExtension().getCanonicalNumber().length() > 0)) {
                      // Internal calls dial "U" plus the display number with false as the second
                      // argument; the external number listeners below dial the canonical number
                      // with true.
                      Controller.getInstance().getCallManager().makeCall( "U" + _user.getUserExtension().getDisplayNumber(),
                        false,
                        Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                  }
              }
          });

        _mobile.addActionListener(
          new ActionListener() {
              // Every number listener repeats its null and length checks at click time, so a
              // disabled item clicked by other means still dials nothing.
              public void actionPerformed(ActionEvent evt) {
                  if ((_user.getUserContactMobile() != null) &&
                          (_user.getUserContactMobile().getDisplayNumber().length() > 0)) {
                      // The mobile check tests the display number's length, yet the call goes to
                      // the canonical number; the main window is passed as both window arguments.
                      Controller.getInstance().getCallManager().makeCall(_user.getUserContactMobile().getCanonicalNumber(),
                        true,
                        Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                  }
              }
          });

        _assistant.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  // Assistant, home and both external listeners test the canonical number itself,
                  // unlike the mobile listener.
                  if ((_user.getUserContactAssistant() != null) &&
                          (_user.getUserContactAssistant().getCanonicalNumber().length() > 0)) {
                      Controller.getInstance().getCallManager().makeCall(_user.getUserContactAssistant().getCanonicalNumber(),
                        true,
                        Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                  }
              }
          });

        _home.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  if ((_user.getUserContactHome() != null) &&
                          (_user.getUserContactHome().getCanonicalNumber().length() > 0)) {
                      Controller.getInstance().getCallManager().makeCall(_user.getUserContactHome().getCanonicalNumber(),
                        true,
                        Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                  }
              }
          });

        _extenal.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  if ((_user.getUserContactExternal() != null) &&
                          (_user.getUserContactExternal().getCanonicalNumber().length() > 0)) {
                      Controller.getInstance().getCallManager().makeCall(_user.getUserContactExternal().getCanonicalNumber(),
                        true,
                        Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                  }
              }
          });

        _extenal2.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  if ((_user.getUserContactExternal2() != null) &&
                          (_user.getUserContactExternal2().getCanonicalNumber().length() > 0)) {
                      Controller.getInstance().getCallManager().makeCall(_user.getUserContactExternal2().getCanonicalNumber(),
                        true, Application.getInstance().getMainWindow(),
                        Application.getInstance().getMainWindow());
                  }
              }
          });

        _message.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  // Looks up the internal contact keyed by the user's ID string and opens a
                  // message session for it in the main window.
                  ContactItem ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(_user.getUserID()));
                  Application.getInstance().getMainWindow().addMessageSession(ci);
              }
          });
        
        _tovm.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Sends to voicemail through the call manager with the user ID narrowed to
                        // int; no call lookup happens here.
                        int userid = (int) _user.getUserID();
                        Controller.getInstance().getCallManager().sendCallToVM(userid);
                    }
                });

        _notify.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The notification list decides, not the checkbox: an ID already listed is
                        // removed, otherwise the user is added, while Swing toggles the tick
                        // itself.
                        if (Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(_user.getUserID()))) {
                            //user is in the list, remove the entry from the notification list
                            Controller.getInstance().getUserManager().removeUserCallAvailibilityNotification(_user);
                        } else {
                            //add entry to the notification list
                            Controller.getInstance().getUserManager().addUserCallAvailibilityNotification(_user);
                        }
                    }
                });
        
        _transfer.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        //check if there is an active call (on talking state)
                        CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
                        // The talking-state call is looked up again at click time; with none, the
                        // click does nothing.
                        if (entry != null) {
                            // Chooses the transfer type from the item text: the consultation label
                            // sends 1 and the blind label sends 0, both to the user's extension
                            // pure number.
                            if (_transfer.getText().equals(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"))) {
                                Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(),
                                        _user.getUserExtension().getPureNumber(),
                                        1,
                                        false,
                                        Application.getInstance().getMainWindow());
                            } else {
                                Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(),
                                        _user.getUserExtension().getPureNumber(),
                                        0,
                                        false,
                                        Application.getInstance().getMainWindow());
                            }
                        }
                    }
                });

        _pickup.addActionListener(
          new ActionListener() {
              public void actionPerformed(ActionEvent evt) {
                  // Pickup hands the whole user object to the call manager, which picks the call
                  // to take.
                  Controller.getInstance().getCallManager().pickupCall(_user);
              }
          });

        // Schedule Callback
        JMenuItem menuScheduleCall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
        // Scheduling is added for every user, after the optional message item.
        add(menuScheduleCall);

        menuScheduleCall.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    JFrame mainWindow = Application.getInstance().getMainWindow();
                    // The dialog is built with null as its first argument and the main window as
                    // owner.
                    ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
                
                    // default start time is five minutes from now
                    Date now = new Date();
                    // 300000 ms is 5 × 60 × 1000, giving a start five minutes after the click.
                    Date dtStart = new Date(now.getTime() + 300000L);
                
                    ContactItem item = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(ui.getUserID()));
                    // Prefills the dialog with the user's internal contact, its first available
                    // phone, the computed start and empty text.
                    dlg.setInfo(item, item.getFirstAvailablePhone(), dtStart, "");
                
                    dlg.setVisible(true);
                }
            });
        
        
        // A second voicemail item; unlike the one above it skips the conference check and uses the
        // connection request directly.
        menuSend = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"));

        //check if there is an active call (on talking state)
        if (Controller.getInstance().getCallManager().getCallByState(2) != null && ! _user.isRemoteUser()) {
            menuSend.setEnabled(true);
        } else {
            menuSend.setEnabled(false);
        }
        // Shown only when the client login type is 3 and the user is not remote, independent of
        // the system type check above.
        if (Application.getInstance().getClientSettings().getInt("logintype") == 3 && ! _user.isRemoteUser()) {
            add(menuSend);
        }
        
        menuSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                //check if there is an active call (on talking state)
                CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
                if (entry != null) {
                    try {
                         int userid = (int) _user.getUserID();
                        // The talking call's connection ID and the user's int ID form the transfer
                        // request; any failure is only printed.
                        HM550Message msg = Controller.getInstance().getConnection().Request_CallControl_TransferToVoiceMail(entry.getConnectionID(),userid);
                        Controller.getInstance().getConnection().SendData(msg);

                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        
        // Presence submenu; item order and indices 0 to 7 match the status codes sent in
        // actionPerformed.
        menuStatus = new JMenu(Controller.getInstance().getDictionary().getPhrase("change_user_status"));
    
        // Each icon comes from getUserAbsoluteStateImage with the item's index, the same number
        // later sent as its status code.
        menuOffice = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"), GraphicsTools.getUserAbsoluteStateImage(0));
        menuMeeting = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"), GraphicsTools.getUserAbsoluteStateImage(1));
        menuSick = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"), GraphicsTools.getUserAbsoluteStateImage(2));
        menuBreak = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"), GraphicsTools.getUserAbsoluteStateImage(3));
        menuGoOut = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"), GraphicsTools.getUserAbsoluteStateImage(4));
        menuHoliday = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"), GraphicsTools.getUserAbsoluteStateImage(5));
        menuLunch = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"), GraphicsTools.getUserAbsoluteStateImage(6));
        menuGoHome = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"), GraphicsTools.getUserAbsoluteStateImage(7));

        // All eight items share this class's actionPerformed, which tells them apart by source
        // identity.
        menuOffice.addActionListener(this);
        menuMeeting.addActionListener(this);
        menuSick.addActionListener(this);
        menuBreak.addActionListener(this);
        menuGoOut.addActionListener(this);
        menuHoliday.addActionListener(this);
        menuLunch.addActionListener(this);
        menuGoHome.addActionListener(this);
        
        menuStatus.add(menuOffice);
        menuStatus.add(menuMeeting);
        try {
            // Sick is hidden when hide_sick_status equals "1"; a failing or null lookup throws
            // into the empty catch, so sick is then omitted too.
            if (! Controller.getInstance().getDatabase().getConfigurationParameter("hide_sick_status").equals("1")) {
                menuStatus.add(menuSick);
            }
        } catch(Exception e) {}
        
        
        menuStatus.add(menuBreak);
        menuStatus.add(menuGoOut);
        menuStatus.add(menuHoliday);
        menuStatus.add(menuLunch);
        menuStatus.add(menuGoHome);

        // The submenu is built for every user but attached only when the client login type is 3.
        if (Application.getInstance().getClientSettings().getInt("logintype") == 3) {
            add(menuStatus);
        }
        
    }

    /**
     * Only sets the popup label: no items are built and _user stays null.
     */
    public InternalMenu(String label) {
        super(label);
    }


    /** JMenu for changing the user status (presence) */
    private JMenu menuStatus;
    
    /** JMenuItem - Set status to office */
    private JMenuItem menuOffice;
    
    /** JMenuItem - Set status to meeting */
    private JMenuItem menuMeeting;
    
    /** JMenuItem - Set status to sick */
    private JMenuItem menuSick;
    
    /** JMenuItem - Set status to break */
    private JMenuItem menuBreak;
    
    /** JMenuItem - Set status to gone out */
    private JMenuItem menuGoOut;
    
    /** JMenuItem - Set status to holiday */
    private JMenuItem menuHoliday;
    
    /** JMenuItem - Set status to lunch */
    private JMenuItem menuLunch;

    /** JMenuItem - Set status to gone home */
    private JMenuItem menuGoHome;

    /**
     * Assigned in the main constructor: email, SMS, and the second voicemail item.
     */
    private JMenuItem menuSendEmail;
    private JMenuItem menuSendSMS;
    private JMenuItem menuSend;

    /**
     * Invoked when an action occurs.
     *
     * @param e the e {@link ActionEvent}.
     */
    public void actionPerformed(ActionEvent e) {
        // Office is the only status set without a dialog: code 0, empty text and empty return
        // date; the final argument 2 is passed unchanged by every branch.
        if (e.getSource() == menuOffice) {
            try {
                // The local status text is set before the request is sent, so it changes even if
                // sending throws.
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 0, "");
                HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 0, "", 2);
                Controller.getInstance().getConnection().SendData(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (e.getSource() == menuMeeting) {
            // Each remaining branch opens ReturnDateDialog with its status index and reads the
            // date after setVisible returns; meeting uses index 1.
            ReturnDateDialog dlg = new ReturnDateDialog(1);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();

            if (returnDate == null) {
                //user pressed cancel or closed the dlg, do nothing
            } else {
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 1, dlg.getStatusText());
                // The return date becomes 12 digits in the default time zone: four-digit year,
                // then month, day, 24-hour hour and minute.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try {
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 1, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuSick) {
            // Sick follows the same steps with index 2, matching its icon from
            // getUserAbsoluteStateImage(2).
            ReturnDateDialog dlg = new ReturnDateDialog(2);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();

            if (returnDate == null) {
                //user pressed cancel or closed the dlg, do nothing
            } else {
                // The dialog's status text is stored locally before the request; a cancelled
                // dialog skips both.
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 2, dlg.getStatusText());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try {
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 2, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuBreak) {
            // Break uses index 3; its local text is stored even if the later send throws.
            ReturnDateDialog dlg = new ReturnDateDialog(3);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();

            if (returnDate == null) {
                //user pressed cancel or closed the dlg, do nothing
            } else {
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 3, dlg.getStatusText());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try {
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 3, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuGoOut) {
            // Gone out uses index 4 for the dialog, the local status and the request alike.
            ReturnDateDialog dlg = new ReturnDateDialog(4);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();

            if (returnDate == null) {
                //user pressed cancel or closed the dlg, do nothing
            } else {
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 4, dlg.getStatusText());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try {
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 4, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuHoliday) {
            // Holiday uses index 5; the same date format means the server always gets minute
            // precision.
            ReturnDateDialog dlg = new ReturnDateDialog(5);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();

            if (returnDate == null) {
                //user pressed cancel or closed the dlg, do nothing
            } else {
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 5, dlg.getStatusText());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try {
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 5, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuLunch) {
            // Lunch uses index 6; a null return date leaves both local and server status
            // unchanged.
            ReturnDateDialog dlg = new ReturnDateDialog(6);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();
            if (returnDate == null) {
                //user pressed cancel or closed the dlg, do nothing
            } else {
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 6, dlg.getStatusText());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try {
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 6, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == menuGoHome) {
            // Gone home uses index 7, the last status; a source matching none of the items is
            // ignored.
            ReturnDateDialog dlg = new ReturnDateDialog(7);
            dlg.setVisible(true);
            Date returnDate = dlg.getReturnDate();

            if (returnDate == null) {
                //user pressed cancel or closed the dlg, do nothing
            } else {
                Controller.getInstance().getUserManager().setUserStatusText((int) _user.getUserID(), 7, dlg.getStatusText());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                String strReturnDate = sdf.format(returnDate);
                try {
                    HM550Message msg = Controller.getInstance().getConnection().Request_User_ChangeOfficeStatus((int) _user.getUserID(), 7, strReturnDate, 2);
                    Controller.getInstance().getConnection().SendData(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
}
