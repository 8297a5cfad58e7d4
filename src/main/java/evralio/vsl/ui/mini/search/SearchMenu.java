/*
 * Builds the right-click popup for a contact found in the mini window's search. It sends each
 * chosen item to the controller's call, favourite, conference, messaging or scheduling services.
 * The constructor reads the contact's numbers, the current call, user presence, licences and
 * favourite groups once, so each item's visibility and enabled state reflect the moment the menu
 * was created. Every item has this object as its listener, and actionPerformed tells items apart
 * by comparing the event source with the stored item references. Favourite groups and their items
 * are kept in two parallel vectors whose indexes must stay aligned.
 */
package evralio.vsl.ui.mini.search;

import com.evralio.lookandfeel.customui.BetaPopupMenuUI;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserSettings;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.mini.MiniMainWindow;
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
 * One popup per contact; it is both the menu and the single listener for all of its items.
 */
public class SearchMenu extends CustomMenu implements ActionListener {

  private ContactItem ci;
  /**
   * Dictionary keys for the phone item labels, index-aligned with phoneNumberIconKeys and
   * phoneNumbers; internal contacts label the two business numbers with the external keys.
   */
  private String[] phoneNumberNameKeys;
  private String[] phoneNumberIconKeys;

  /**
   * Holds nine slots, but only the first seven can be filled. A slot stays null when its number is
   * missing or empty, and because actionPerformed scans all nine, a null slot never matches an
   * event source.
   */
  private JMenuItem[] phoneMenus = new JMenuItem[9];
  /**
   * The constructor replaces this with a seven-element array in the same order as the label and
   * icon keys.
   */
  private PhoneNumber[] phoneNumbers = new PhoneNumber[9];
  private JSeparator separator;
  private JMenuItem menuSendToVM;
  private JMenuItem menuPickup;
  private JMenuItem menuMessage;
  private JMenu menuManageFav;
  private JMenuItem menuConference;
  private JMenuItem menuOutboundCall;
  /**
   * Group items in the same order as groups, followed by the add-group item as the last element,
   * so this vector always holds at least one entry.
   */
  private Vector<JMenuItem> menuItems = new Vector<JMenuItem>();
  /**
   * Groups that did not yet contain the contact when the menu was built; groups.get(i) is the
   * target of menuItems.get(i).
   */
  private Vector<FavoriteGroup> groups = new Vector<FavoriteGroup>();

  public SearchMenu(ContactItem ci) {
    this.ci = ci;
    // Both branches load the same seven numbers in the same order; only the labels and icons for
    // the two business numbers depend on the contact source.
    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
      phoneNumberNameKeys = new String[]{
          "personal_contact_context_menu_extension",
          "right_context_menu_external1",
          "right_context_menu_external2",
          "right_context_menu_home1",
          "personal_contact_context_menu_home2",
          "personal_contact_context_menu_mobile",
          "personal_contact_context_menu_assistant"};

      phoneNumberIconKeys = new String[]{
          "phone.extension",
          "phone.external1",
          "phone.external2",
          "phone.home1",
          "phone.home2",
          "phone.mobile",
          "phone.assistant"};

      phoneNumbers = new PhoneNumber[]{
          ci.getContactPhoneExtension(),
          ci.getContactPhoneBusiness(0),
          ci.getContactPhoneBusiness(1),
          ci.getContactPhoneHome(0),
          ci.getContactPhoneHome(1),
          ci.getContactPhoneMobile(),
          ci.getContactPhoneAssistant()};
    } else {
      phoneNumberNameKeys = new String[]{
          "personal_contact_context_menu_extension",
          "personal_contact_context_menu_business1",
          "personal_contact_context_menu_business2",
          "right_context_menu_home1",
          "personal_contact_context_menu_home2",
          "personal_contact_context_menu_mobile",
          "personal_contact_context_menu_assistant"};

      phoneNumberIconKeys = new String[]{
          "phone.extension",
          "phone.business1",
          "phone.business2",
          "phone.home1",
          "phone.home2",
          "phone.mobile",
          "phone.assistant"};

      phoneNumbers = new PhoneNumber[]{
          ci.getContactPhoneExtension(),
          ci.getContactPhoneBusiness(0),
          ci.getContactPhoneBusiness(1),
          ci.getContactPhoneHome(0),
          ci.getContactPhoneHome(1),
          ci.getContactPhoneMobile(),
          ci.getContactPhoneAssistant()};
    }
    // Index i walks the three parallel arrays together. A number yields an item only if it exists
    // and its display form is non-empty, so a contact with just a mobile number gets one phone
    // item, in slot 5.
    for (int i = 0; i < phoneNumberNameKeys.length; i++) {
      if (phoneNumbers[i] != null && phoneNumbers[i].getDisplayNumber().length() > 0) {
        phoneMenus[i] = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(phoneNumberNameKeys[i], phoneNumbers[i].getDisplayNumber()));
        phoneMenus[i].setIcon(UIManager.getIcon(phoneNumberIconKeys[i]));
        phoneMenus[i].addActionListener(this);
        add(phoneMenus[i]);
      }
    }

    this.separator = new JSeparator();
    this.add(this.separator);

    menuSendToVM = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"));
    // Without a call in state 2, or when that call is a conference, the voicemail item is shown
    // disabled.
    CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);
    if (entry != null && !entry.isConferenceCall()) {
      if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {

        // Internal contacts use their entry ID as a numeric user ID; a remote user, or one the
        // user manager does not know, cannot receive the voicemail transfer.
        UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
        if (ui == null || ui.isRemoteUser())
          menuSendToVM.setEnabled(false);
        else
          menuSendToVM.setEnabled(true);

      } else {
        menuSendToVM.setEnabled(false);
      }
    } else {
      menuSendToVM.setEnabled(false);
    }
    menuSendToVM.addActionListener(this);
    // The voicemail item is built and wired for every contact but added only for internal ones.
    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
      add(menuSendToVM);
    }

    menuPickup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_pickup"), UIManager.getIcon("Skin.iconContactPickUp"));
    menuMessage = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"), UIManager.getIcon("Skin.iconContactMessage"));

    menuPickup.addActionListener(this);
    menuMessage.addActionListener(this);

    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
      // Pickup is offered only when this user's device is ringing.
      UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
      if (ui != null) {
        if (ui.getUserStatusDevice() != UserItem.DEVICE_RINGING) {
          menuPickup.setEnabled(false);
        } else if (ui.getONS() != null && ui.getONS().getCanonicalNumber().length() > 0 && Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice() != UserItem.DEVICE_IDLE) {
          Controller.getInstance().getLogger().LogStandard(this.getClass(), "InternalMenu", "callme enabled,number:" + ui.getONS() + " set pickup to false");
          menuPickup.setEnabled(false);
        } else {
          menuPickup.setEnabled(true);
        }
      } else {
        menuPickup.setEnabled(false);
      }
    } else {
      menuPickup.setEnabled(false);
    }
    this.add(menuPickup);
    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
      UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
      // An online status of 1 picks the online message icon; any other value, or an unknown user,
      // shows the offline icon.
      if (ui != null && ui.getUserOnlineStatus() == 1) {
        menuMessage.setIcon(UIManager.getIcon("Skin.message_online"));
      } else {
        menuMessage.setIcon(UIManager.getIcon("Skin.message_offline"));
      }
      menuMessage.setDisabledIcon(UIManager.getIcon("Skin.iconContactMessageDisabled"));
    }
    
    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
      UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
      // Messaging yourself or an unknown user is never enabled.
      if (ui == null || Controller.getInstance().getUserManager().getLocalUser().getUserID() == ui.getUserID()) {
        menuMessage.setEnabled(false);
      } else {
        int userID = (int) ui.getUserID();
        int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
        // Messaging needs an IM licence on both sides
        if (userID != localUserID) {
        // With both IM licences present, the database switch disabled_IM set to "1" still turns
        // messaging off; an exception from that lookup is ignored and leaves the item at its
        // current state.
        if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isImEnabled() &&
            Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled()){
            try {
              if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1")) {
                menuMessage.setEnabled(false);
              } else {
                menuMessage.setEnabled(true);
              }
            } catch (Exception e) {
            }
        } else
            menuMessage.setEnabled(false);
      } else {
        menuMessage.setEnabled(false);
      }
      }
    }
    else 
    	if (ci.getXMPPID().length() > 0){ 
    	
    	if(ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL && ci.getEntryID().equals(Long.toString(Controller.getInstance().getUserManager().getLocalUser().getUserID()))){
    		 menuMessage.setEnabled(false);
    	} else {
        try {
          if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1")) {
    			 menuMessage.setEnabled(false);
    		  } else {    
          // Only the local user's IM licence is checked on this path; lookup failures are logged
          // and leave the item unchanged.
          if (Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) Controller.getInstance().getUserManager().getLocalUser().getUserID()).isImEnabled()) {
            if (Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1")) {
              menuMessage.setEnabled(false);
            } else {
              menuMessage.setEnabled(true);
            }
          } else {
            menuMessage.setEnabled(false);
          }
    			}
        } catch (Exception ex) {
          Controller.getInstance().getLogger().LogException(ex);
        }
      }

	}
    
      this.add(menuMessage);

    this.separator = new JSeparator();
    this.add(this.separator);

    menuManageFav = new JMenu(Controller.getInstance().getDictionary().getPhrase("add_favorite"));
    menuManageFav.setIcon(UIManager.getIcon("Skin.favoritesIcon"));
    menuManageFav.getPopupMenu().setUI(new BetaPopupMenuUI());
    // Only groups that do not already hold the contact are listed, so the submenu offers only new
    // memberships.
    Vector<FavoriteGroup> fvGroups = Controller.getInstance().getFavoriteManager().getGroups();
    for (int i = 0; i < fvGroups.size(); i++) {
      if (!fvGroups.get(i).contacinsContact(ci)) {
        JMenuItem menu = new JMenuItem(fvGroups.get(i).getName());

        groups.add(fvGroups.get(i));
        menuItems.add(menu);
        menu.addActionListener(this);
        menuManageFav.add(menu);
      }
    }
    // The separator appears only when at least one group item comes before the add-group entry.
    if (this.menuItems.size() > 0) {
      menuManageFav.add(new JSeparator());
    }
    // The "add group" item is always the last entry of menuItems
    JMenuItem addGroup = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("add_group"));
    this.menuItems.add(addGroup);
    addGroup.addActionListener(this);
    menuManageFav.add(addGroup);

    this.add(menuManageFav);

    this.add(new JSeparator());
    menuConference = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"), GraphicsTools.ScaleImage((ImageIcon) UIManager.getIcon("Skin.conference_recording"), 24));
    UserItem lui = Controller.getInstance().getUserManager().getLocalUser();
    // Conference is disabled in three cases. The first is when the contact has no usable first
    // number. The second is when that number matches the local extension. The third is when an
    // active conference exists that is either not ad hoc, or is neither controlled nor owned by
    // the local user object; these ownership checks compare by reference.
    if (ci.getFirstAvailablePhone() == null || ci.getFirstAvailablePhone().getDisplayNumber().length() == 0 || Controller.getInstance().getConferenceManagerNew().getActiveConference() != null && (Controller.getInstance().getConferenceManagerNew().getActiveConference().getConferenceType() != ConferenceModel.TYPE_ADHOC || Controller.getInstance().getConferenceManagerNew().getActiveConference().getControllerUser() != lui && Controller.getInstance().getConferenceManagerNew().getActiveConference().getOwner() != lui) || PhoneNumber.matches(ci.getFirstAvailablePhone(), Controller.getInstance().getUserManager().getLocalUser().getUserExtension())) {
      menuConference.setEnabled(false);
    } else {
      menuConference.setEnabled(true);
    }
    menuOutboundCall = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("scheduled_outbound_call"), UIManager.getIcon("Skin.addeditschedulecall"));
    menuConference.addActionListener(this);
    menuOutboundCall.addActionListener(this);
    // The conference item is hidden when user feature 1 is disabled; the scheduled outbound call
    // item is always added.
    if (!UserSettings.isFeatureDisabled(1))
      this.add(menuConference);

    this.add(menuOutboundCall);

  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // The source checks run one after another rather than as one chain. A click passes through the
    // phone loop and the favourite branch before reaching the else-if chain, and only the matching
    // test acts.
    for (int i = 0; i < phoneMenus.length; i++) {
      if (evt.getSource() == phoneMenus[i]) {
        PhoneNumber number = phoneNumbers[i];
        Controller.getInstance().getCallManager().makecall(number,
            Application.getInstance().getMainWindow(),
            Application.getInstance().getMainWindow());
        break;
      }
    }
    // Any source other than the add-group item, including phone and action items, enters this
    // loop; it acts only when the source is one of the group items.
    if (evt.getSource() != this.menuItems.get(menuItems.size() - 1)) {
      for (int i = 0; i < groups.size(); i++) {
        if (evt.getSource() == this.menuItems.get(i)) {
          Controller.getInstance().getFavoriteManager().addFavoriteItem(groups.get(i), ci);
          break;
        }
      }

    } else {
      String name;
      // A cancelled dialog returns null and an empty name is ignored; in both cases no group is
      // created.
      name = JOptionPane.showInputDialog(Controller.getInstance().getDictionary().getPhrase("favorites_messagebox_rename_label"));
      if (name != null && name.length() > 0) {
        FavoriteGroup gp = new FavoriteGroup();
        gp.setName(name);
        // Id -1 marks a group that has not been stored yet. The group index follows the last
        // existing group's index: if that index is 4, the new group gets 5, and the very first
        // group gets 1.
        gp.setId(-1);
        Vector<FavoriteGroup> groups = Controller.getInstance().getFavoriteManager().getGroups();
        if (groups.size() == 0) {
          gp.setGroupIndex(1);
        } else {
          gp.setGroupIndex(groups.get(groups.size() - 1).getGroupIndex() + 1);
        }
        Controller.getInstance().getFavoriteManager().addGroup(gp);
        // Creating the group and adding the contact to it happen in the same action.
        Controller.getInstance().getFavoriteManager().addFavoriteItem(gp, ci);
      }
    }
    if (evt.getSource() == menuPickup) {
      // The user is looked up again at click time instead of reusing the one checked during
      // construction.
      UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
      Controller.getInstance().getCallManager().pickupCall(ui);
    } else if (evt.getSource() == menuMessage) {
      // Opens a message session in the main window, which must be a MiniMainWindow for this cast
      // to succeed.
      MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
      mw.addMessageSession(ci);
    } else if (evt.getSource() == menuConference) {
      try {
        // If starting the ad hoc conference throws, the error is logged and the user sees an error
        // dialog instead.
        Controller.getInstance().getConferenceManagerNew().startAdhocConferenceWith(ci);
      } catch (Exception ex) {
        Controller.getInstance().getLogger().LogException(ex);
        JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("conference_resource_error_unableToStartRoom_message"), Controller.getInstance().getDictionary().getPhrase("conference_resource_error_unableToStartRoom_title"), JOptionPane.ERROR_MESSAGE);
      }
    } else if (evt.getSource() == menuOutboundCall) {
      ScheduleCallItem sitem = new ScheduleCallItem();
      sitem.setSourceID(ci.getContactSource());
      sitem.setObjID(ci.getEntryID());
      sitem.setContactItem(ci);
      // A negative first phone index means the contact has no usable number, so the dialog opens
      // without a preset phone.
      if (ci.getFirstPhoneIndex() >= 0) {
        sitem.setPhoneIndex(ci.getFirstPhoneIndex());
        sitem.setPhoneNumber(ci.getFirstAvailablePhone());
      }
      // The default time is five minutes ahead: 60 * 5 * 1000 = 300000 ms added to the current
      // time.
      Date dt = new Date(new Date().getTime() + 60 * 5 * 1000);
      sitem.setScheduleTime(dt);
      ScheduleCallAddEditDialog dialog = new ScheduleCallAddEditDialog(sitem, Application.getInstance().getMainWindow());
      dialog.setVisible(true);
    } else if (evt.getSource() == menuSendToVM) {
      // The voicemail transfer reads the entry ID as an integer user ID, as the constructor's
      // enablement check does.
      Controller.getInstance().getCallManager().sendCallToVM(Integer.parseInt(ci.getEntryID()));
    }
  }
}
