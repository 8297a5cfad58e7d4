/*
 * Builds the right-click popup menu for one favorite contact and carries out whichever entry the
 * user picks. The constructor reads the favorite's contact, the local user, the current call, the
 * XMPP state and the active conference once, and uses them to decide which items are added and
 * which are enabled. Nothing is re-checked after the menu is built. actionPerformed then matches
 * the event source against the stored item fields and hands the work to the Controller's managers
 * or to a dialog. The favorite passed in is kept and used by every action, including the group
 * actions, which act on its parent group.
 */
package evralio.vsl.ui.mini.minifavbar;

import com.evralio.lookandfeel.customui.BetaPopupMenuUI;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.backend.xmpp.XMPPSubscription;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.contacts.IContactSelector;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.favorite.PhoneSelectDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Registers itself as the single listener for every item it creates, so actionPerformed must tell
 * the actions apart by event source.
 */
public class FavItemMenu extends CustomMenu implements ActionListener {
    /**
     * Phrase keys for the phone items, kept index-aligned with phoneNumberIconKeys and
     * phoneNumbers.
     */
    private String[] phoneNumberNameKeys;
    private String[] phoneNumberIconKeys;
    /**
     * Has nine slots, of which the constructor fills at most the first seven; a slot stays null
     * when its number is absent or empty.
     */
    private JMenuItem[] phoneMenus = new JMenuItem[9];
    /**
     * The constructor replaces this nine-slot array with a seven-element array in the same order
     * as the name and icon keys.
     */
    private PhoneNumber[] phoneNumbers = new PhoneNumber[9];
    /**
     * Holds each separator in turn; it is reassigned for the second one, so only the last
     * separator stays referenced.
     */
    private JSeparator separator;
    private JMenuItem menuSendToVM; //send a call to voice mail
    private JMenuItem menuPickup;
    private JMenuItem menuMessage;
    private JMenu menuManageFav;
    private JMenuItem menuSubscribe;
    private JMenuItem menuSelectPhoneIndex;
    private JMenuItem menuAddFav;
    private JMenuItem menuRemoveFav;
    private JMenuItem menuAddFavGroup;
    private JMenuItem menuRenameFavGroup;
    private JMenuItem menuRemoveFavGroup;
    private JMenuItem menuConference;
    private JMenuItem menuOutboundCall;
    /**
     * The favorite that every action works on; its contact is read through getCi().
     */
    private FavoriteItem item;

    public FavItemMenu(FavoriteItem item) {
        this.item = item;

        // Internal and external contacts list the same seven numbers in the same order; only the
        // phrase and icon keys for the two business slots differ.
        if (item.getCi().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
            phoneNumberNameKeys = new String[]{
                    "personal_contact_context_menu_extension",
                    "right_context_menu_external1",
                    "right_context_menu_external2",
                    "right_context_menu_home1",
                    "personal_contact_context_menu_home2",
                    "personal_contact_context_menu_mobile",
                    "personal_contact_context_menu_assistant",};
            phoneNumberIconKeys = new String[]{
                    "phone.extension",
                    "phone.external1",
                    "phone.external2",
                    "phone.home1",
                    "phone.home2",
                    "phone.mobile",
                    "phone.assistant"};
            phoneNumbers = new PhoneNumber[]{
                    item.getCi().getContactPhoneExtension(),
                    item.getCi().getContactPhoneBusiness(0),
                    item.getCi().getContactPhoneBusiness(1),
                    item.getCi().getContactPhoneHome(0),
                    item.getCi().getContactPhoneHome(1),
                    item.getCi().getContactPhoneMobile(),
                    item.getCi().getContactPhoneAssistant()};
        }
        else {
            phoneNumberNameKeys = new String[]{
                    "personal_contact_context_menu_extension",
                    "personal_contact_context_menu_business1",
                    "personal_contact_context_menu_business2",
                    "right_context_menu_home1",
                    "personal_contact_context_menu_home2",
                    "personal_contact_context_menu_mobile",
                    "personal_contact_context_menu_assistant",};
            phoneNumberIconKeys = new String[]{
                    "phone.extension",
                    "phone.business1",
                    "phone.business2",
                    "phone.home1",
                    "phone.home2",
                    "phone.mobile",
                    "phone.assistant"};
            phoneNumbers = new PhoneNumber[]{
                    item.getCi().getContactPhoneExtension(),
                    item.getCi().getContactPhoneBusiness(0),
                    item.getCi().getContactPhoneBusiness(1),
                    item.getCi().getContactPhoneHome(0),
                    item.getCi().getContactPhoneHome(1),
                    item.getCi().getContactPhoneMobile(),
                    item.getCi().getContactPhoneAssistant()};
        }

        // Index i stays aligned across the three arrays, so a skipped number leaves a null gap in
        // phoneMenus rather than shifting later entries.
        for (int i = 0; i < phoneNumberNameKeys.length; i++) {
            if (phoneNumbers[i] != null && phoneNumbers[i].getDisplayNumber().length() > 0) {
                // The label is the dictionary phrase for the key, with the display number passed
                // in as an argument.
                phoneMenus[i] = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(phoneNumberNameKeys[i], phoneNumbers[i].getDisplayNumber()));
                phoneMenus[i].setIcon(UIManager.getIcon(phoneNumberIconKeys[i]));
                phoneMenus[i].addActionListener(this);
                this.add(phoneMenus[i]);

                // A number that matches the local user's own extension is still shown but
                // disabled, so the user cannot dial themselves.
                if (PhoneNumber.matches(phoneNumbers[i],
                        Controller.getInstance().getUserManager().getLocalUser().getUserExtension()))
                    phoneMenus[i].setEnabled(false);
                else
                    phoneMenus[i].setEnabled(true);
            }
        }

        separator = new JSeparator();
        this.add(separator);

        //send a call to voice mail
        menuSendToVM = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"));
        // Voicemail transfer needs a call in state 2 that is not a conference. It also needs an
        // internal contact whose user is found and is not remote. Every other case leaves the item
        // disabled.
        CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
        if (entry != null && entry.isConferenceCall() == false) {
            if (item.getCi().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                // The entry ID is parsed as an int here but as a long below, so it must be numeric
                // or the constructor throws NumberFormatException.
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getCi().getEntryID()));
                if (ui == null || ui.isRemoteUser())
                    menuSendToVM.setEnabled(false);
                else
                    menuSendToVM.setEnabled(true);
            }
            else
                menuSendToVM.setEnabled(false);

        }
        else
            menuSendToVM.setEnabled(false);
        menuSendToVM.addActionListener(this);
        // Visibility depends on the favorite's own source ID, while enabling depended on the
        // contact's source, so the two checks can differ.
        if (item.getSourceID() == ContactItem.ContactSources.SOURCE_INTERNAL)
            this.add(menuSendToVM);

        menuPickup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"), UIManager.getIcon("Skin.iconContactPickUp"));
        menuMessage = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"), UIManager.getIcon("Skin.iconContactMessage"));

        menuPickup.addActionListener(this);
        menuMessage.addActionListener(this);
        // Pickup is enabled only when the contact's user is found and their device is ringing. It
        // stays off if that user has a non-empty canonical ONS number while the local user's
        // device is not idle.
        if (item.getSourceID() == ContactItem.ContactSources.SOURCE_INTERNAL) { //local user only can use pickup.
            UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getCi().getEntryID()));
           // When no user is found, pickup is disabled.
           if (ui!=null){
           if (ui.getUserStatusDevice() != UserItem.DEVICE_RINGING) {
                menuPickup.setEnabled(false);
            }
            else if(ui.getONS()!=null&&ui.getONS().getCanonicalNumber().length()>0&&Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() != UserItem.DEVICE_IDLE){
                // Logs the ONS value that caused pickup to be turned off.
                Controller.getInstance().getLogger().LogStandard(this.getClass(),"InternalMenu","callme enabled,number:"+ui.getONS()+" set pickup to false");
                menuPickup.setEnabled(false);
            }
            else {
               menuPickup.setEnabled(true);
           }
           }
           else
               menuPickup.setEnabled(false);
        }
        else
            menuPickup.setEnabled(false);

        this.add(menuPickup);

        if (item.getCi().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
            //internal user
            UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getCi().getEntryID()));
            // Online status 1 selects the online icon; a missing user or any other status selects
            // the offline icon.
            if (ui != null && ui.getUserOnlineStatus() == 1) {
                menuMessage.setIcon(UIManager.getIcon("Skin.message_online"));
            }
            else  {
                menuMessage.setIcon(UIManager.getIcon("Skin.message_offline"));
            }
            // Messaging yourself is disabled. The comparison uses user IDs, so a different
            // UserItem instance for the same user still counts as yourself.
            if(ui != null && Controller.getInstance().getUserManager().getLocalUser().getUserID()==ui.getUserID())
                menuMessage.setEnabled(false);
            else{
                try{
                    // A disabled_IM value of "1" turns messaging off. If reading the parameter
                    // throws, the stack trace is printed and the item keeps JMenuItem's default
                    // enabled state.
                    if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1"))
                        menuMessage.setEnabled(false);
                    else
                       menuMessage.setEnabled(true);
                }
                catch(Exception ex){
                  ex.printStackTrace();
                }
            }
              // Set for both the enabled and disabled cases so that a disabled item shows its own
              // icon.
              menuMessage.setDisabledIcon(UIManager.getIcon("Skin.iconContactMessageDisabled"));
        }
        else{
            //external contact
            try{
              // External contacts need IM not disabled, a non-empty XMPP ID and a live XMPP server
              // for the local user. If the lookup throws, the exception is logged and the item
              // stays at its default enabled state.
              if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1"))
                menuMessage.setEnabled(false);
              else if(item.getCi().getXMPPID()!=null&&item.getCi().getXMPPID().length()>0&&XMPPManager.isServerAlive(Controller.getInstance().getUserManager().getLocalUser()))
                menuMessage.setEnabled(true);
              else
                  menuMessage.setEnabled(false);
            }
            catch(Exception ex){
                Controller.getInstance().getLogger().LogException(ex);
            }
        }
        this.add(menuMessage);

        separator = new JSeparator();
        this.add(separator);

        menuManageFav = new JMenu(Controller.getInstance().getDictionary().getPhrase("manage_my_fav"));
        menuManageFav.setIcon(UIManager.getIcon("Skin.setup"));
        // Gives the submenu's popup the same custom popup UI used elsewhere in the look and feel.
        menuManageFav.getPopupMenu().setUI(new BetaPopupMenuUI());

        menuSubscribe = new JMenuItem();
        // The label is "subcribe" when the contact is not in the subscribe list, or when it is
        // listed but its subscription's incoming status is 0. Otherwise the label is "unsubcribe".
        if (Controller.getInstance().getXmppManager().inMySubcribeList(item.getCi())) {
            XMPPSubscription sub = Controller.getInstance().getXmppManager().getSubscriptionByContect(item.getCi());
            if (sub != null && sub.getSubStatusIn() == 0){
              menuSubscribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
            }else
              menuSubscribe.setText(Controller.getInstance().getDictionary().getPhrase("unsubcribe"));
        }
        else{
            menuSubscribe.setText(Controller.getInstance().getDictionary().getPhrase("subcribe"));
        }

        // Subscribing applies only to non-internal contacts whose trimmed XMPP ID starts with
        // "xmpp:" in any letter case. For example, " XMPP:a@b " qualifies, and it is then enabled
        // only while the server is alive.
        if (item.getCi().getXMPPID() != null && item.getCi().getXMPPID().trim().length() > 0 && item.getCi().getXMPPID().trim().toLowerCase().startsWith("xmpp:")&&item.getCi().getContactSource()!=ContactItem.ContactSources.SOURCE_INTERNAL){
            if(XMPPManager.isServerAlive(Controller.getInstance().getUserManager().getLocalUser()))
               menuSubscribe.setEnabled(true);
            else
                menuSubscribe.setEnabled(false);
        }
        else{
            menuSubscribe.setEnabled(false);
         }
        // The trailing "..." marks that this item opens a dialog rather than acting at once.
        menuSelectPhoneIndex = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("rules_engine_destination_message") + "...");
        menuAddFav = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("add_favorite"));
        menuRemoveFav = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_remove_favorite"));
        menuAddFavGroup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("add_group"));
        menuRenameFavGroup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_title"));
        menuRemoveFavGroup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_remove_group_title"));

        menuSubscribe.addActionListener(this);
        menuSelectPhoneIndex.addActionListener(this);
        menuAddFav.addActionListener(this);
        menuRemoveFav.addActionListener(this);
        menuAddFavGroup.addActionListener(this);
        menuRenameFavGroup.addActionListener(this);
        menuRemoveFavGroup.addActionListener(this);

        // The submenu lists the favorite actions, then a separator, then the group actions.
        menuManageFav.add(menuSubscribe);
        menuManageFav.add(menuSelectPhoneIndex);
        menuManageFav.add(menuAddFav);
        menuManageFav.add(menuRemoveFav);
        menuManageFav.add(new JSeparator());
        menuManageFav.add(menuAddFavGroup);
        menuManageFav.add(menuRenameFavGroup);
        menuManageFav.add(menuRemoveFavGroup);

        this.add(menuManageFav);
        this.add(new JSeparator());

        menuConference = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"),
                GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.conference_recording"), 24));

        // enable conference menu,  the following cases enable it
        // 1) no active conference
        // 2) a conference of type 100 I own
        // 3) a conference of type 100 I control
        UserItem lui = Controller.getInstance().getUserManager().getLocalUser();

        // Because && binds tighter than ||, this disables the item when there is no usable first
        // phone, or when a conference is active and is either not ad hoc or neither controlled nor
        // owned by the local user. For example, with an ad hoc conference owned by the local user
        // but controlled by someone else, the owner test is false, so the item can be enabled. The
        // controller and owner are compared by reference to the local UserItem.
        if (item.getCi().getFirstAvailablePhone() == null || item.getCi().getFirstAvailablePhone().getDisplayNumber().length() == 0
                || Controller.getInstance().getConferenceManagerNew().getActiveConference() != null
                && (Controller.getInstance().getConferenceManagerNew().getActiveConference().getConferenceType() != ConferenceModel.TYPE_ADHOC
                || Controller.getInstance().getConferenceManagerNew().getActiveConference().getControllerUser() != lui
                && Controller.getInstance().getConferenceManagerNew().getActiveConference().getOwner() != lui)) {
            menuConference.setEnabled(false);
        }
        else {
            // As with the phone items, a conference with your own extension stays disabled.
            if (PhoneNumber.matches(item.getCi().getFirstAvailablePhone(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())) {
                menuConference.setEnabled(false);
            }
            else {
                menuConference.setEnabled(true);
            }
        }

        menuOutboundCall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"), UIManager.getIcon("Skin.addeditschedulecall"));

        menuConference.addActionListener(this);
        menuOutboundCall.addActionListener(this);

        // The conference item is added only when UserSettings.isFeatureDisabled(1) returns false;
        // the scheduled call item is always added.
        if (!UserSettings.isFeatureDisabled(1))
            this.add(menuConference);
        this.add(menuOutboundCall);
    }

    public void actionPerformed(ActionEvent evt) {
        // Checks the phone items first and dials the matching number, passing the main window in
        // both window arguments. Null slots never match because an event source is never null.
        for (int i = 0; i < phoneMenus.length; i++) {
            if (evt.getSource() == phoneMenus[i]) {
                PhoneNumber number = phoneNumbers[i];
                Controller.getInstance().getCallManager().makecall(number, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                break;
            }
        }

        if (evt.getSource() == menuPickup) {
            // Looks the user up again from the entry ID at click time rather than reusing the one
            // found during construction.
            UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getCi().getEntryID()));
            Controller.getInstance().getCallManager().pickupCall(ui);
        }
        else if (evt.getSource() == menuMessage) {
            // The cast assumes the application's main window is a MiniMainWindow; any other window
            // type throws ClassCastException.
            MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
            mw.addMessageSession(item.getCi());
        }
        else if (evt.getSource() == menuConference) {
            try{
                // Any exception from starting the conference is logged and then reported to the
                // user in an error dialog.
                Controller.getInstance().getConferenceManagerNew().startAdhocConferenceWith(item.getCi());
            }
            catch(Exception ex){
                 Controller.getInstance().getLogger().LogException(ex);
                 JOptionPane.showMessageDialog(
                    Application.getInstance().getMainWindow(),
                    Controller.getInstance().getDictionary().getPhrase(
                            "conference_resource_error_unableToStartRoom_message"),
                    Controller.getInstance().getDictionary().
                    getPhrase("conference_resource_error_unableToStartRoom_title"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (evt.getSource() == menuOutboundCall) {
            // Pre-fills a scheduled call with the favorite's source, object ID and contact; the
            // user edits it further in the dialog.
            ScheduleCallItem sitem = new ScheduleCallItem();
            sitem.setSourceID(item.getSourceID());
            sitem.setObjID(item.getObjID());
            sitem.setContactItem(item.getCi());
            // A preferred phone index of 0 or less leaves the phone index and number unset on the
            // new item.
            if (item.getPrefredPhoneIndex() > 0) {
                sitem.setPhoneIndex(item.getPrefredPhoneIndex());
                sitem.setPhoneNumber(item.getCi().getPhoneNumByIndex(item.getPrefredPhoneIndex()));
            }
            // Schedules 5 × 60000 = 300000 ms, or five minutes, after the current time.
            Date dt = new Date(new Date().getTime() + 5 * 60000);
            sitem.setScheduleTime(dt);

            ScheduleCallAddEditDialog dialog = new ScheduleCallAddEditDialog(sitem,
                    Application.getInstance().getMainWindow());
            dialog.setVisible(true);
        }
        else if (evt.getSource() == menuAddFav) {
            // A contact picked from search is added directly. Any other contact is written to the
            // database first, and if that write throws, it is logged and not added. Either way the
            // new favorite goes into this item's parent group.
            IContactSelector selector = new IContactSelector() {
                public void contactsSelected(boolean fromSearch, ContactItem contact) {
                    if (fromSearch) {
                        Controller.getInstance().getFavoriteManager().addFavoriteItem(item.getParentGroup(), contact);
                    }
                    else {
                        try {
                            contact.writeToDatabase();
                            Controller.getInstance().getFavoriteManager().addFavoriteItem(item.getParentGroup(), contact);
                        }
                        catch (Exception ex) {
                            Controller.getInstance().getLogger().LogException(ex);
                        }

                    }
                }
            };
            FavAddDialog dlg = new FavAddDialog(selector);
            dlg.setVisible(true);
        }
        else if (evt.getSource() == menuRemoveFav) {
            Controller.getInstance().getFavoriteManager().removeFavoriteItem(item);
        }
        else if (evt.getSource() == menuAddFavGroup) {
            // Cancelling returns null, so a null or empty name leaves the groups unchanged.
            String name = JOptionPane.showInputDialog(
                    Controller.getInstance().getDictionary().getPhrase(
                            "favorites_messagebox_rename_label"));
            if (name != null && name.length() > 0) {
                FavoriteGroup gp = new FavoriteGroup();
                gp.setName(name);
                // An id of -1 marks the group as new.
                gp.setId(-1);
                Vector<FavoriteGroup> groups = Controller.getInstance().getFavoriteManager().getGroups();
                // The new group's index is one more than the last group's in the vector; for
                // example, a last index of 4 gives 5. This expects at least one existing group.
                gp.setGroupIndex(((groups.get(groups.size() - 1))).getGroupIndex() + 1);
                Controller.getInstance().getFavoriteManager().addGroup(gp);
            }
        }
        else if (evt.getSource() == menuRenameFavGroup) {
            FavoriteGroup group = item.getParentGroup();
            // Pre-fills the prompt with the current group name; a cancelled or empty answer
            // renames nothing.
            String name = JOptionPane.showInputDialog(
                    Controller.getInstance().getDictionary().getPhrase(
                            "favorites_messagebox_rename_label"), group.getName());
            if (name != null && name.length() > 0) {
                Controller.getInstance().getFavoriteManager().renameGroup(name,
                        group);
            }
        }
        else if (evt.getSource() == menuRemoveFavGroup) {

            int result = JOptionPane.showConfirmDialog(
                    Application.getInstance().getMainWindow(),
                    Controller.getInstance().getDictionary().getPhrase(
                            "favorites_messagebox_remove_group"),
                    Controller.getInstance().getDictionary().getPhrase(
                            "right_context_menu_remove_favorite"),
                    JOptionPane.YES_NO_OPTION);
            // Removes this favorite's parent group only when the user answers Yes.
            if (result == JOptionPane.YES_OPTION) {
                FavoriteGroup group = item.getParentGroup();
                Controller.getInstance().getFavoriteManager().removeGroup(group);
            }

        }
        else if (evt.getSource() == menuSelectPhoneIndex) {
            PhoneSelectDialog dlg = new PhoneSelectDialog(item);
            dlg.setVisible(true);
        }
        else if (evt.getSource() == menuSendToVM) {
            // Passes the contact's entry ID, parsed as an int, as the target for voicemail
            // transfer.
            Controller.getInstance().getCallManager().sendCallToVM(Integer.parseInt(item.getCi().getEntryID()));
        }

    }
}
