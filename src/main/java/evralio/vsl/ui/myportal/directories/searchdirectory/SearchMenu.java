/*
 * Builds the right-click popup menu for one contact found in a directory search. The constructor
 * reads the contact's phone numbers and email once into string fields. It adds one item per number
 * that dials it, plus items for instant messaging, email, editing, scheduling a call and, on
 * system type 9 only, transfer, send-to-voicemail, availability notification and pickup. Which
 * items appear and which are enabled depends on: whether the contact is internal or external;
 * whether it is the local user; IM licensing; a configuration parameter; the current call state.
 * All of these are checked once, when the menu is built. The listeners later act on the captured
 * strings and the same contact item.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.myattendant.CompanyDirectoryEditor;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * One instance is built per contact and per popup; no state here changes after construction, so
 * any change to the contact needs a new menu.
 */
public class SearchMenu
    extends JPopupMenu
{

    private SFGLabel _fullName = null;
    private SFGLabel _companyName = null;
    private JMenuItem _assistant = null;
    private JMenuItem _business1 = null;
    private JMenuItem _business2 = null;
    private JMenuItem _company = null;
    private JMenuItem _extention = null;
    private JMenuItem _home1 = null;
    private JMenuItem _home2 = null;
    private JMenuItem _mobile = null;
    private JMenuItem _message = null;
    private JMenuItem _transfer;
    private JMenuItem _Email = null;
    private JMenuItem editMenu = null;
    /**
     * Text captured from the contact in the constructor; the number fields are both shown in the
     * item labels and dialed by the listeners, and an empty value disables the matching item.
     */
    private String _strFullName = "";
    private String _strCompanyName = "";
    private String _strAssistant = "";
    private String _strBusiness1 = "";
    private String _strBusiness2 = "";
    private String _strCompany = "";
    private String _strExtention = "";
    private String _strHome1 = "";
    private String _strHome2 = "";
    private String _strMobile = "";
    private String _strEmail = "";
    /**
     * These three are only added to the menu, and only get listeners, when the client's
     * system_type setting is 9.
     */
    private JMenuItem menuSendToVM;
    private JMenuItem menuNotify;
    private JMenuItem menuPickup;

    private JPanel _headingPanel = null;

    /**
     * The item must be non-null and all its phone getters must return non-null objects, since
     * display numbers are read from them at once; tableModel is only handed on to the editor
     * dialog.
     */
    public SearchMenu(final ContactItem item, final DefaultTableModel tableModel)
    {

        super();

        _strFullName = item.getContactFullName();
        _strCompanyName = item.getContactCompany();
        _strAssistant = item.getContactPhoneAssistant().getDisplayNumber();
        // Indexes 0 and 1 select the first and second business and home numbers; the display form
        // read here is also what dialNumber later receives.
        _strBusiness1 = item.getContactPhoneBusiness(0).getDisplayNumber();
        _strBusiness2 = item.getContactPhoneBusiness(1).getDisplayNumber();
        _strCompany = item.getContactPhoneCompany().getDisplayNumber();
        _strExtention = item.getContactPhoneExtension().getDisplayNumber();
        _strHome1 = item.getContactPhoneHome(0).getDisplayNumber();
        _strHome2 = item.getContactPhoneHome(1).getDisplayNumber();
        _strMobile = item.getContactPhoneMobile().getDisplayNumber();
        _strEmail = item.getContactEmail();

        _fullName = new SFGLabel("   " + _strFullName, UIManager.getIcon("Skin.iconContactNone"), SwingConstants.LEFT);
        _fullName.setBorder(new EmptyBorder(0, 1, 0, 0));

        _companyName = new SFGLabel("   " + _strCompanyName, UIManager.getIcon("Skin.iconContactNone"),
                                    SwingConstants.LEFT);
        _companyName.setBorder(new EmptyBorder(0, 1, 0, 0));

        // The number is given to getPhrase as a parameter, so each label carries the number it
        // will dial.
        _extention = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_extension",
            _strExtention), UIManager.getIcon("Skin.iconContactNone"));
        _extention.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));

        // Internal contacts reuse the forwarding-destination phrases, with a colon appended, for
        // their two business numbers; external contacts use the personal-contact phrases.
        if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
        {

            _business1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal", _strBusiness1) + ":", UIManager.getIcon("Skin.iconContactBusiness1"));
            _business2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2", _strBusiness2) + ":", UIManager.getIcon("Skin.iconContactBusiness2"));

        }
        else
        {

            _business1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business1", _strBusiness1), UIManager.getIcon("Skin.iconContactBusiness1"));
            _business2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_business2", _strBusiness2), UIManager.getIcon("Skin.iconContactBusiness2"));

        }

        _business1.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness1Disabled"));
        _business2.setDisabledIcon(UIManager.getIcon("Skin.iconContactBusiness2Disabled"));

        _mobile = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_mobile", _strMobile), UIManager.getIcon("Skin.iconContactMobile"));
        _mobile.setDisabledIcon(UIManager.getIcon("Skin.iconContactMobileDisabled"));

        _company = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_company", _strCompany), UIManager.getIcon("Skin.iconContactNone"));
        _company.setDisabledIcon(UIManager.getIcon("Skin.iconContactNoneDisabled"));

        _assistant = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_assistant", _strAssistant), UIManager.getIcon("Skin.iconContactEmergency"));
        _assistant.setDisabledIcon(UIManager.getIcon("Skin.iconContactEmergencyDisabled"));

        // Home 1 uses a different label phrase for internal contacts; home 2 gets only one label,
        // since it is never added for internal contacts.
        if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            _home1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ContactHome", _strHome1), UIManager.getIcon("Skin.iconContactHome1"));
        else
            _home1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_home1", _strHome1), UIManager.getIcon("Skin.iconContactHome1"));

        _home1.setDisabledIcon(UIManager.getIcon("Skin.iconContactHome1Disabled"));

        _home2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_home2", _strHome2), UIManager.getIcon("Skin.iconContactHome2"));
        _home2.setDisabledIcon(UIManager.getIcon("Skin.iconContactHome2Disabled"));

        // The message item starts disabled and only the branch below can enable it, so a contact
        // that is neither internal nor has an XMPP ID keeps it disabled.
        _message = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"), UIManager.getIcon("Skin.iconContactMessage"));
        _message.setEnabled(false);



        // Transfer mode 0 selects the consultation label, any other value the blind one; the
        // transfer listener later compares this label text to choose the transfer type, so label
        // and type must come from the same phrase key.
        if (Controller.getInstance().getCallManager().getTransferMode() == 0)
            _transfer = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"));
        else
            _transfer = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"));





        // Internal entries must carry a numeric entry ID here, or Integer.parseInt throws and the
        // menu is not built; messaging yourself stays disabled.
        if ((item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) && (Integer.parseInt(item.getEntryID()) == Controller.getInstance().getUserManager().getLocalUser().getUserID()))
            _message.setEnabled(false);
        else if ((item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) || (item.getXMPPID().length() > 0))
        {
            // Only internal contacts get a presence icon: online status 1 gives the online icon,
            // any other value the offline one.
            if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
                if (ui.getUserOnlineStatus() == 1)
                    _message.setIcon(UIManager.getIcon("Skin.message_online"));
                else
                    _message.setIcon(UIManager.getIcon("Skin.message_offline"));
            }
            // If reading the configuration throws, the exception is logged and the item keeps its
            // disabled state.
            try
            {
                // A value of "1" for disabled_IM turns messaging off for every contact; any other
                // value enables it.
                if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1"))
                    _message.setEnabled(false);
                else
                    _message.setEnabled(true);

            }
            catch (Exception ex)
            {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }

        // The address is appended straight after the phrase text, with no separator added here.
        _Email = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_email") + _strEmail);
        editMenu = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_edit"));

        // The heading panel is given a white background, a 2-pixel border and left alignment here.
        _headingPanel = new JPanel(new BorderLayout());
        _headingPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        _headingPanel.setBackground(Color.white);
        _headingPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        // Item order is the on-screen order; home 2 and the company number are shown only for
        // non-internal contacts.
        add(_extention);
        add(_business1);
        add(_business2);
        add(_assistant);
        add(_home1);
        if (item.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL)
            add(_home2);

        add(_mobile);
        if (item.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL)
            add(_company);

        add(_Email);

        // For another internal user, the message item is added only when both that user's and the
        // local user's licenses have IM enabled. For yourself it is never added.
        if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
        {

            int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
            int userID = Integer.parseInt(item.getEntryID());
            if (localUserID != userID)
            {
                if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled()
                    && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled())
                    add(_message);
            }
        }
        else
        {
            // External contacts always get the message item, though it may still be disabled from
            // the checks above.
            add(_message);
        }


        // Start transfer implementation

        if (Application.getInstance().getClientSettings().getInt("system_type") == 9)
            add(_transfer);

        // End transfer implementation


        if ((item.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL) && (Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow))
        {
            // Editing is limited to external contacts, and only when the main window is the
            // attendant window.
            add(editMenu);
        }

        // Empty numbers disable their items; a disabled item fires no action, so the dial
        // listeners are not reached with an empty string. Home 2 and company are disabled here
        // even when they were not added.
        if (_strAssistant.length() == 0) _assistant.setEnabled(false);
        if (_strBusiness1.length() == 0) _business1.setEnabled(false);
        if (_strBusiness2.length() == 0) _business2.setEnabled(false);
        if (_strMobile.length() == 0) _mobile.setEnabled(false);
        if (_strCompany.length() == 0) _company.setEnabled(false);
        if (_strExtention.length() == 0) _extention.setEnabled(false);
        if (_strHome1.length() == 0) _home1.setEnabled(false);
        if (_strHome2.length() == 0) _home2.setEnabled(false);
        if (_strEmail.length() == 0) _Email.setEnabled(false);

        // Each dial listener reads its field at click time and passes it through dialNumber's
        // phone-number check.
        _assistant.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strAssistant);
                }
            });

        _business1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strBusiness1);
                }
            });

        _business2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strBusiness2);
                }
            });

        _company.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strCompany);
                }
            });

        _extention.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strExtention);
                }
            });

        _home1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strHome1);
                }
            });
        _home2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strHome2);
                }
            });

        _mobile.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    dialNumber(_strMobile);
                }
            });

        // Opens a message session for this contact through the main window; the item is only
        // clickable when enabled above.
        _message.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Application.getInstance().getMainWindow().addMessageSession(item);
                }
            });


        //trasfer to search mobile contact
        _transfer.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Acts on the call the call manager returns for state 2, and does nothing when
                    // there is no such call or the contact has no first available phone with a
                    // non-empty pure number.
                    CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
                    // The type is chosen by matching the item's text against the consultation
                    // phrase, so any other text, including the blind label, leads to type 0.
                    if (entry != null && item != null && item.getFirstAvailablePhone() != null &&
                        item.getFirstAvailablePhone().getPureNumber().length() > 0)
                        if (_transfer.getText().equals(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation")))
                        {

                            // 1 = consultation transfer
                            Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(),
                                item.getFirstAvailablePhone().getPureNumber(),
                                1, true, Application.getInstance().getMainWindow());

                        }
                        else
                        {

                            // 0 = blind transfer
                            Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(),
                                item.getFirstAvailablePhone().getPureNumber(),
                                0, true, Application.getInstance().getMainWindow());

                        }
                }
            });

        // Opens a mail through EmailSender, addressed to the contact when it has an email; any
        // exception is caught and its stack trace printed.
        _Email.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        EmailSender sender = new EmailSender();
                        if (item != null && item.getContactEmail() != null && item.getContactEmail().length() > 0)
                        {
                            // Versions.mac is passed through unchanged as the second argument.
                            sender.displayMail(item.getContactEmail(), Versions.mac);

                        }
                        else
                        {
                            // With no email, displayMail is still called, with an empty address.
                            sender.displayMail("", Versions.mac);

                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

        // Opens the directory editor for this contact, passing the same table model the menu was
        // built with.
        editMenu.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {

                    ContactItem ci = item;
                    CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(Application.getInstance().getMainWindow(), ci, tableModel);
                    dlg.setVisible(true);

                }
            });



        // Scheduling a call is offered for every contact, internal or external, after all items
        // added above.
        JMenuItem menuScheduleCall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"));
        add(menuScheduleCall);
        menuScheduleCall.addActionListener(new ActionListener()
                                           {

                                               public void actionPerformed(ActionEvent evt)
                                               {

                                                   JFrame mainWindow = Application.getInstance().getMainWindow();
                                                   ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
                                                   Date now = new Date(); // current date
                                                   // The start time is now plus 1000 * 60 * 5 = 300000
                                                   // ms, so a menu clicked at 10:00:00 proposes
                                                   // 10:05:00.
                                                   Date dtStart = new Date(now.getTime() + 1000 * 60 * 5); // add 5 minutes
                                                   // Pre-fills the dialog with the contact, its first
                                                   // available phone, the start time and an empty
                                                   // string.
                                                   dlg.setInfo(item, item.getFirstAvailablePhone(), dtStart, "");
                                                   dlg.setVisible(true);

                                               }
                                           });


        // Enabled only when a state-2 call exists, it is not a conference, and the contact is an
        // internal user who is not remote. In every other case it is disabled.
        menuSendToVM = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"));
        CallEntry entry2 = Controller.getInstance().getCallManager().getCallByState(2);
        if (entry2 != null && !entry2.isConferenceCall())
            if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
                if (ui.isRemoteUser())
                    menuSendToVM.setEnabled(false);
                else
                    menuSendToVM.setEnabled(true);
            }
            else
                menuSendToVM.setEnabled(false);
        else
            menuSendToVM.setEnabled(false);


        // Created as a check box item so its selected state can show whether a notification is
        // already registered.
        menuNotify = new JCheckBoxMenuItem(Controller.getInstance().getDictionary().getPhrase("notify_when_available"));


        // Availability notification is enabled only for internal users other than the local user.
        if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && Integer.parseInt(item.getEntryID()) != Controller.getInstance().getUserManager().getLocalUser().getUserID())
            menuNotify.setEnabled(true);
        else
            menuNotify.setEnabled(false);

        // The notification list is checked for the entry ID string, so the tick shows an existing
        // registration.
        if (Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(item.getEntryID()))
            menuNotify.setSelected(true);
        else
            menuNotify.setSelected(false);


        // All listeners and items below exist only for system type 9; on other systems the
        // send-to-voicemail and notify items are built but neither added nor wired.
        if (Application.getInstance().getClientSettings().getInt("system_type") == 9)
        {
            menuSendToVM.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Parses the entry ID again at click time and passes it as the user ID to
                        // send the call to voicemail.
                        Controller.getInstance().getCallManager().sendCallToVM(Integer.parseInt(item.getEntryID()));
                    }
                });

            // Send-to-voicemail and notify are added only for internal contacts, after their
            // enabled state was set above.
            if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                add(menuSendToVM);
                add(menuNotify);
            }

            menuPickup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"),
                                       UIManager.getIcon("Skin.iconContactPickUp"));

            // Looks up the user by the parsed entry ID and asks the call manager to pick up that
            // user's call.
            menuPickup.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getEntryID()));
                        Controller.getInstance().getCallManager().pickupCall(ui);
                    }
                });

            // Toggles the registration: the list is checked with the user ID as a decimal string.
            // If it is present it is removed, otherwise it is added, mirroring the check-box
            // state.
            menuNotify.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
                        if (Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(ui.getUserID())))
                            Controller.getInstance().getUserManager().removeUserCallAvailibilityNotification(ui);
                        else
                            Controller.getInstance().getUserManager().addUserCallAvailibilityNotification(ui);
                    }
                });
            // Pickup is disabled when the user has a non-empty ONS pure number or the user's
            // device is not ringing. It is also disabled when the user has a non-empty ONS
            // canonical number and the local device is not idle. If the user lookup returns null,
            // no branch runs and the item keeps its default enabled state.
            if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
            {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getEntryID()));
                if (ui != null && ui.getONS() != null && ui.getONS().getPureNumber().length() > 0)
                    menuPickup.setEnabled(false);
                else if (ui != null)
                {
                    if (ui.getUserStatusDevice() != UserItem.DEVICE_RINGING)
                        menuPickup.setEnabled(false);
                    else if (ui.getONS() != null && ui.getONS().getCanonicalNumber().length() > 0
                             && Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() != UserItem.DEVICE_IDLE)
                    {
                        // Records in the standard log why pickup was turned off for this contact.
                        Controller.getInstance().getLogger().LogStandard(this.getClass(), "InternalMenu",
                            "callme enabled,number:" + ui.getONS() + " set pickup to false");
                        menuPickup.setEnabled(false);
                    }
                    else
                        menuPickup.setEnabled(true);
                }
            }
            else
                menuPickup.setEnabled(false);
            // Pickup is added on system type 9 for every contact, but external contacts always see
            // it disabled.
            add(menuPickup);
        }
    }


    /**
     * Calls through the call manager only when TypeCasting accepts the string as a phone number,
     * passing the main window twice; otherwise the click does nothing.
     */
    private void dialNumber(String number)
    {
        if (TypeCasting.isPhoneNumber(number))
            Controller.getInstance().getCallManager().makeCall(number, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
    }

}
