/*
 * Builds the right-click popup for one attendant button and carries out the chosen action for the
 * contact behind it. The constructor takes the contact from the button model and looks up the
 * matching user once. From these it builds submenus for calling, changing status and sorting, plus
 * single items, and sets each item's enabled and selected state from the data at that moment.
 * actionPerformed finds the clicked item by identity and calls the call manager, sends connection
 * requests, opens dialogs or updates the user, attendant and LAN managers. Most handlers look up
 * the contact's entry ID again when clicked.
 */
package evralio.vsl.ui.myattendant;

import com.evralio.vsl.hm550.HM550Message;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myattendant.messagecenter.MessageCenter;
import evralio.vsl.ui.myportal.toolsbar.ReturnDateDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * The popup registers itself as the ActionListener of its items, so every click ends up in the
 * single actionPerformed below.
 */
public class InternalContactMenu
    extends JPopupMenu
    implements ActionListener {
  private JMenu menuPhone, menuStatus;
  private JMenuItem menuCallPickup;
  private JMenuItem menuRemoveUser;
  private JMenu     menuSort;
  private JMenuItem menuLanNotes;
  private JMenuItem addNotes;
  private JMenuItem menuSendEmail;
  /**
   * Source of the contact and group ID used by every handler; for internal contacts the
   * constructor swaps its contact for the contact manager's current record.
   */
  private MyAttendantButtonModel buttonModel;
  private JMenuItem menuExt, menuMobile, menuAssistant, menuHome,
      menuExternal1, menuExternal2, menuSend, menuOffice, menuMeeting,
      menuSick, menuBreak, menuGoOut, menuHoliday, menuLunch, menuGoHome,

  menuSortFirstName, menuSortLastName, menuSendMessage, menuSendSMS,
      menuMessageCenter;

  /**
   * Only shown when Controller.systemType is 9, but it is always built and configured.
   */
  private JCheckBoxMenuItem notify;

  /**
   * Repainted after this menu removes the button, so the panel reflects the deletion.
   */
  private AttendantButtonPanel parentPanel;



  public InternalContactMenu(MyAttendantButtonModel model,
                             AttendantButtonPanel parentPanel) {
    this.parentPanel=parentPanel;



    buttonModel = model;
    // Replaces the model's contact with the contact manager's current internal record for the same
    // entry ID, so the numbers and labels below come from that record rather than the copy held by
    // the button.
    if (buttonModel.getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL)
    {
      ContactItem ci=Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,buttonModel.getContact().getEntryID());
      buttonModel.setContact(ci);
    }

    menuPhone = new JMenu(Controller.getInstance().getDictionary().getPhrase(
        "conference_active_add_direct_phone"));
    // Each phone label is a dictionary phrase followed by a space and the display number; an empty
    // number still yields an item, which is greyed out further down.
    menuExt = new JMenuItem(Controller.getInstance().getDictionary().
        getPhrase("setup_personalDetails_Extension") +
                            " " +
                            buttonModel.getContact().
                            getContactPhoneExtension().getDisplayNumber()
        );
    menuMobile = new JMenuItem(Controller.getInstance().getDictionary().
                               getPhrase("personal_directory_add_mobile") + " " +
                               buttonModel.getContact().getContactPhoneMobile().
                               getDisplayNumber());
    menuAssistant = new JMenuItem(Controller.getInstance().getDictionary().
                                  getPhrase("personal_directory_add_assistant") +
                                  " " +
                                  buttonModel.getContact().
                                  getContactPhoneAssistant().getDisplayNumber());
    menuHome = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "setup_forwarding_destinationHome") + " " +
                             buttonModel.getContact().getContactPhoneHome(0).
                             getDisplayNumber());
    // These two labels pass the first and second business numbers into the phrase as an argument,
    // instead of joining the number onto the phrase.
    menuExternal1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "right_context_menu_external1",buttonModel.getContact().getContactPhoneBusiness(0).getDisplayNumber()));
    menuExternal2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "right_context_menu_external2",buttonModel.getContact().getContactPhoneBusiness(1).getDisplayNumber()));
    menuSend = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "send_call_to_voicemail"));

    menuSendEmail = new JMenuItem(Controller.getInstance().getDictionary()
                                  .getPhrase(
        "setup_notification_type_email"));
    menuSendSMS = new JMenuItem(Controller.getInstance().getDictionary().
                                getPhrase(
        "setup_notification_type_sms"));
    menuMessageCenter = new JMenuItem(Controller.getInstance().getDictionary().
                                getPhrase(
        "attendant_message_center"));
    notify=new JCheckBoxMenuItem(Controller.getInstance().getDictionary().
                                getPhrase(
        "notify_when_available"));
    // Listeners are added in several places (email and SMS after the enable checks, the two
    // external items after the phone submenu is built); all are in place before the popup can be
    // shown.
    menuExt.addActionListener(this);
    menuMobile.addActionListener(this);
    menuAssistant.addActionListener(this);
    menuHome.addActionListener(this);
    menuSend.addActionListener(this);
    menuMessageCenter.addActionListener(this);
    notify.addActionListener(this);


    // Each call item is enabled only when its display number is non-empty; a contact with no
    // extension, for example, gets a greyed-out extension entry.
    if (buttonModel.getContact().getContactPhoneExtension().getDisplayNumber().
        length() > 0) {
      menuExt.setEnabled(true);
    }
    else {
      menuExt.setEnabled(false);
    }
    if (buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length()
        > 0) {
      menuMobile.setEnabled(true);
    }
    else {
      menuMobile.setEnabled(false);
    }
    if (buttonModel.getContact().getContactPhoneAssistant().getDisplayNumber().
        length() > 0) {
      menuAssistant.setEnabled(true);
    }
    else {
      menuAssistant.setEnabled(false);
    }
    if (buttonModel.getContact().getContactPhoneHome(0).getDisplayNumber().length()
        > 0) {
      menuHome.setEnabled(true);
    }
    else {
      menuHome.setEnabled(false);
    }
    if (buttonModel.getContact().getContactPhoneBusiness(0).getDisplayNumber().
        length() > 0) {
      menuExternal1.setEnabled(true);
    }
    else {
      menuExternal1.setEnabled(false);
    }
    if (buttonModel.getContact().getContactPhoneBusiness(1).getDisplayNumber().
        length() > 0) {
      menuExternal2.setEnabled(true);
    }
    else {
      menuExternal2.setEnabled(false);
    }
    // The email address is checked for null as well as empty, unlike the phone numbers, which are
    // assumed to be non-null objects.
    if (buttonModel.getContact().getContactEmail()!=null && buttonModel.getContact().getContactEmail().length() > 0) {
      menuSendEmail.setEnabled(true);
    }
    else {
      menuSendEmail.setEnabled(false);
    }
    menuSendEmail.addActionListener(this);
    menuSendSMS.addActionListener(this);



    // The entry ID must parse as an int, or parseInt throws and the menu is never built; ui is
    // null when no user has that ID, and every later use in the constructor checks for that.
    UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.
        parseInt(
        buttonModel.getContact().getEntryID()));

    // Sending to voicemail needs a call in state 2 from the call manager and a known user not
    // flagged as remote; the click handler fetches the call again because it may be gone by then.
    if (Controller.getInstance().getCallManager().getCallByState(2) !=
        null && ui != null && !ui.isRemoteUser()) {
      menuSend.setEnabled(true);
    }
    else {
      menuSend.setEnabled(false);
    }

    // The notify checkbox is only configured for internal contacts that resolve to a user: it is
    // disabled for the local user themselves and ticked when the availability list holds the user
    // ID as a string. Otherwise it stays at Swing's default, enabled and unticked.
    if(buttonModel.getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL && ui != null){
      if(Controller.getInstance().getUserManager().getLocalUser().getUserID()==ui.getUserID())
         notify.setEnabled(false);
       else
         notify.setEnabled(true);
       if(Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(ui.getUserID())))
         notify.setSelected(true);
       else
         notify.setSelected(false);
    }

    menuPhone.add(menuExt);
    menuPhone.add(menuMobile);
    menuPhone.add(menuAssistant);
    menuPhone.add(menuHome);
    menuPhone.add(menuExternal1);
    menuPhone.add(menuExternal2);

    menuExternal1.addActionListener(this);
    menuExternal2.addActionListener(this);

    menuPhone.add(menuSend);



    // The image index given to each status item is the same state code the click handler sends,
    // from 0 for office up to 7 for gone home.
    menuStatus = new JMenu(Controller.getInstance().getDictionary().getPhrase(
        "change_user_status"));
    menuOffice = new JMenuItem(Controller.getInstance().getDictionary().
                               getPhrase("toolbar_status_office"),
                               GraphicsTools.getUserAbsoluteStateImage(
        0));
    menuMeeting = new JMenuItem(Controller.getInstance().getDictionary().
                                getPhrase("toolbar_status_meeting"),
                                GraphicsTools.getUserAbsoluteStateImage(
        1));
    menuSick = new JMenuItem(Controller.getInstance().getDictionary().
                             getPhrase("toolbar_status_sick"),
                             GraphicsTools.getUserAbsoluteStateImage(2));
    menuBreak = new JMenuItem(Controller.getInstance().getDictionary().
                              getPhrase("toolbar_status_break"),
                              GraphicsTools.getUserAbsoluteStateImage(3));
    menuGoOut = new JMenuItem(Controller.getInstance().getDictionary().
                              getPhrase("toolbar_status_goneout"),
                              GraphicsTools.getUserAbsoluteStateImage(4));
    menuHoliday = new JMenuItem(Controller.getInstance().getDictionary().
                                getPhrase("toolbar_status_holiday"),
                                GraphicsTools.getUserAbsoluteStateImage(
        5));
    menuLunch = new JMenuItem(Controller.getInstance().getDictionary().
                              getPhrase("toolbar_status_lunch"),
                              GraphicsTools.getUserAbsoluteStateImage(6));
    menuGoHome = new JMenuItem(Controller.getInstance().getDictionary().
                               getPhrase("toolbar_status_home"),
                               GraphicsTools.getUserAbsoluteStateImage(
        7));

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
    // Sick is left out when the parameter is "1"; a failed lookup or a null value (equals then
    // throws) is swallowed, so Sick is also left out in that case.
    try{
      if(!Controller.getInstance().getDatabase().getConfigurationParameter("hide_sick_status").equals("1"))
        menuStatus.add(menuSick);
    }catch(Exception _ex){}
    menuStatus.add(menuBreak);
    menuStatus.add(menuGoOut);
    menuStatus.add(menuHoliday);
    menuStatus.add(menuLunch);
    menuStatus.add(menuGoHome);


    menuCallPickup = new JMenuItem(Controller.getInstance().getDictionary().
                                   getPhrase(
        "right_context_menu_pickup"));
    menuCallPickup.addActionListener(this);
    //If a User is having a call from a ONS or some other Domain the
    //The call pickup should be disabled
    if (ui != null) {
      if (ui.getONS() != null && ui.getONS().getPureNumber().length() > 0)
      {
        menuCallPickup.setEnabled(false);
      }
      else
      {
        String localExtension = Controller.getInstance().getUserManager().
            getLocalUser().getUserExtension().
            getDisplayNumber();
        // Pickup is enabled only when the other user's device is ringing, their extension differs
        // from the local one by display number, and the local device is idle; any other
        // combination disables it.
        if (ui.getUserStatusDevice() == UserItem.DEVICE_RINGING &&
            !ui.getUserExtension().getDisplayNumber().equals(localExtension))
        {
          if (Controller.getInstance().getUserManager().getLocalUser().getUserStatusDevice()!=UserItem.DEVICE_IDLE){
            menuCallPickup.setEnabled(false);
          }else{
            menuCallPickup.setEnabled(true);
          }
        }
        else
        {
          menuCallPickup.setEnabled(false);
        }
      }
    }
    else {
      menuCallPickup.setEnabled(false);
    }
    // SMS needs a non-empty "smdprovider" client setting and a known user whose mobile display
    // number is non-empty; the handler builds the mail address from these two values.
    if(Application.getInstance().getClientSettings().getString("smdprovider")!=null && Application.getInstance().getClientSettings().getString("smdprovider").length()>0  && ui != null && ui.getUserContactMobile()!=null && ui.getUserContactMobile().getDisplayNumber().length()>0)
      menuSendSMS.setEnabled(true);
    else
      menuSendSMS.setEnabled(false);

    menuRemoveUser = new JMenuItem(Controller.getInstance().getDictionary().
                                   getPhrase("remove_user"));

    menuRemoveUser.addActionListener(this);

    menuSort=new JMenu(Controller.getInstance().getDictionary().getPhrase("sort"));
    menuSortFirstName=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"));
    menuSortLastName=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"));
    menuSortFirstName.addActionListener(this);
    menuSortLastName.addActionListener(this);
    menuSort.add(menuSortFirstName);
    menuSort.add(menuSortLastName);


    menuLanNotes=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("lan_notes"));
    menuLanNotes.addActionListener(this);
    addNotes=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("add_note"));
    addNotes.addActionListener(this);


    menuSendMessage=new JMenuItem(Controller.getInstance().getDictionary().getPhrase("right_context_menu_message"));
    // Online status 1 selects the online icon; any other status, or no user, shows the offline
    // one.
    if (ui != null && ui.getUserOnlineStatus() == 1)
      menuSendMessage.setIcon(UIManager.getIcon("Skin.message_online"));
    else
      menuSendMessage.setIcon(UIManager.getIcon("Skin.message_offline"));
    // Messaging is disabled for unknown users and for the local user. Otherwise the "disabled_IM"
    // parameter decides, and if reading it fails the exception is logged and the item keeps
    // Swing's default enabled state.
    if (ui == null || ui.getUserID() == Controller.getInstance().getUserManager().getLocalUser().getUserID())
      menuSendMessage.setEnabled(false);
    else {
      try{
        if(Controller.getInstance().getDatabase().getConfigurationParameter("disabled_IM").equals("1"))
          menuSendMessage.setEnabled(false);
        else
          menuSendMessage.setEnabled(true);
      }catch(Exception ex){
        Controller.getInstance().getLogger().LogException(ex);
      }
    }
    menuSendMessage.addActionListener(this);

    // Order of the popup: call submenu, status submenu, pickup, a separator, remove and sort, a
    // second separator, then notes, email, message, SMS and message center, with notify last when
    // systemType is 9.
    add(menuPhone);
    add(menuStatus);
    add(menuCallPickup);
    add(new Separator());
    add(menuRemoveUser);
    add(menuSort);
    add(new Separator());
    add(menuLanNotes);
    add(addNotes);
    add(menuSendEmail);
    add(menuSendMessage);
    add(menuSendSMS);
    add(menuMessageCenter);
    if(Controller.systemType==9)
      add(notify);

  }

  /**
   * Each branch matches e.getSource() by reference against one field, so only items created in the
   * constructor and listened to there lead to any action.
   */
  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == menuExt) {
      // The extension is dialled as "U" followed by its canonical number with false as the second
      // argument; every other number is dialled as plain canonical digits with true.
      Controller.getInstance().getCallManager().makeCall("U" +
          buttonModel.getContact().getContactPhoneExtension().getCanonicalNumber(),
          false,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
    }
    else if (e.getSource() == menuMobile) {
      Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().
          getContactPhoneMobile().getCanonicalNumber(), true,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
    }
    else if (e.getSource() == menuAssistant) {
      Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().
          getContactPhoneAssistant().getCanonicalNumber(), true,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
    }
    else if (e.getSource() == menuHome) {
      Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().
          getContactPhoneHome(0).getCanonicalNumber(),
          true,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
    }
    else if (e.getSource() == menuSend)
    {
      // A null result means the call ended after the menu was built, and the click does nothing.
      CallEntry entry = Controller.getInstance().getCallManager().getCallByState(2);

      if (entry != null) {
        try {
          // The voicemail request takes the call's connection ID and the contact's user ID; any
          // failure, including a non-numeric entry ID, is printed and shown in an error dialog
          // titled with the same phrase.
          int userid = Integer.parseInt(buttonModel.getContact().getEntryID());

          HM550Message msg = Controller.getInstance().getConnection().
              Request_CallControl_TransferToVoiceMail(entry.getConnectionID(),
              userid);
          Controller.getInstance().getConnection().SendData(msg);

        }
        catch (Exception ex) {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
              ex.toString(), Controller.getInstance().getDictionary().getPhrase("send_call_to_voicemail"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else if (e.getSource() == menuExternal1) {
      Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().
          getContactPhoneBusiness(0).getCanonicalNumber(),
                                                        true,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
    }
    else if (e.getSource() == menuExternal2) {
      Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().
          getContactPhoneBusiness(1).getCanonicalNumber(),
                                                        true,Application.getInstance().getMainWindow(),Application.getInstance().getMainWindow());
    }



    else if (e.getSource() == menuOffice) {
      // Office (state 0) needs no dialog: the local status text is cleared first, then the change
      // request goes out with an empty return date. If building or sending the request throws, the
      // local change has already been made and the error is only printed.
      try {
        Controller.getInstance().getUserManager().setUserStatusText(Integer.
            parseInt(buttonModel.getContact().getEntryID()),
                                                                   0, "");
        HM550Message msg = Controller.getInstance().getConnection().
            Request_User_ChangeOfficeStatus(Integer.parseInt(
            buttonModel.getContact().getEntryID()), 0, "", 2);
        Controller.getInstance().getConnection().SendData(msg);

      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else if (e.getSource() == menuMeeting || e.getSource() == menuSick ||
             e.getSource() == menuBreak || e.getSource() == menuGoOut ||
             e.getSource() == menuHoliday || e.getSource() == menuLunch ||
             e.getSource() == menuGoHome) {

      ReturnDateDialog dlg;

      // status code matching the clicked menu item
      int state = 0;

      if (e.getSource() == menuMeeting) {
        state = 1;
      }
      else if (e.getSource() == menuSick) {
        state = 2;
      }
      else if (e.getSource() == menuBreak) {
        state = 3;
      }
      else if (e.getSource() == menuGoOut) {
        state = 4;
      }
      else if (e.getSource() == menuHoliday) {
        state = 5;
      }
      else if (e.getSource() == menuLunch) {
        state = 6;
      }
      else if (e.getSource() == menuGoHome) {
        state = 7;
      }

      // The return date is read as soon as setVisible returns; a null date means nothing is
      // changed locally or sent.
      dlg = new ReturnDateDialog(state);

      dlg.setVisible(true);

      Date returnDate = dlg.getReturnDate();

      if (returnDate != null) {
        // The local user manager gets the dialog's status text, while the server request below
        // gets the return date instead.
        Controller.getInstance().getUserManager().setUserStatusText(Integer.
            parseInt(buttonModel.getContact().getEntryID()), state,
            dlg.getStatusText());

        // The return date is sent as twelve digits: four for the year, then two each for month,
        // day, hour on a 24-hour clock, and minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String strReturnDate = sdf.format(returnDate);

        try {
          HM550Message msg = Controller.getInstance().getConnection().
              Request_User_ChangeOfficeStatus(Integer.parseInt(buttonModel.
              getContact().getEntryID()), state, strReturnDate, 2);
          Controller.getInstance().getConnection().SendData(msg);

        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    else if (e.getSource() == menuRemoveUser) {
      // Removal happens at once with no confirmation; repainting the parent panel makes the button
      // disappear from view.
      Controller.getInstance().getMyAttendantManager().deleteAttendantButton(buttonModel);
      parentPanel.repaint();
    }
    else if (e.getSource() == menuSortFirstName) {
      // Sorting needs the password dialog to succeed. It sorts the whole group holding this
      // button, with 2 passed for first name and 1 for last name.
      PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
      dlg.setVisible(true);
      if(dlg.isPasswordOK())
        Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()),2);
    }
    else if (e.getSource() == menuSortLastName) {
      PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
      dlg.setVisible(true);
      if(dlg.isPasswordOK())
        Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()),1);
    }

    else if (e.getSource() == menuCallPickup) {
      // The user is looked up again and only the ringing and extension checks are repeated, now
      // comparing canonical numbers. The ONS and local-idle checks from the constructor are not
      // repeated here.
      UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.
          parseInt(
          buttonModel.getContact().getEntryID()));
      if (ui != null) {
        String localExtension = Controller.getInstance().getUserManager().
            getLocalUser().getUserExtension().
            getCanonicalNumber();
        if (ui.getUserStatusDevice() == UserItem.DEVICE_RINGING &&
            !ui.getUserExtension().getCanonicalNumber().equals(localExtension)) {
          try {
            HM550Message msg = Controller.getInstance().getConnection().
                Request_CallControl_PickupCall(ui.getUserExtension().
                                               getCanonicalNumber());
            Controller.getInstance().getConnection().SendData(msg);
          }
          catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
          }
        }
      }
    }

    else if (e.getSource()==menuLanNotes){
      // Opens the note viewer for the contact's numeric entry ID.
      NoteViewDialog dlg=new NoteViewDialog(Integer.parseInt(buttonModel.getContact().getEntryID()));
      dlg.setVisible(true);
    }
    else if (e.getSource()==addNotes){
      // A cancelled dialog returns null and an empty entry is ignored, so only non-empty text
      // creates a note.
      String msg =
                JOptionPane.showInputDialog(Application.getInstance().
                                            getMainWindow(),
                                  Controller.getInstance().getDictionary().getPhrase("add_note_for"),
                                  Controller.getInstance().getDictionary().getPhrase("add_note"),
                                  JOptionPane.WARNING_MESSAGE);
      //add note for user....
      if(msg!=null && msg.length()>0){
        try{
          // The message ID comes from the database sequence and is narrowed to int, so values
          // above Integer.MAX_VALUE would wrap.
          long index =
                  Controller.getInstance().getDatabase().getNextSequenceValue(
                          "tbllanmessages_lm_id_seq");
          Date dt = new Date();
          LanMessage note=new LanMessage();
          note.setMsgID((int)index);
          note.setType(LanMessage.TYPE_NOTE);
          note.setDelieved(false);
          note.setContent(msg);
          // The note is stored as sent from the contact to the local user and marked not
          // delivered; failures are printed and reported in a dialog titled with the "add_note"
          // phrase.
          note.setFromUserID(Integer.parseInt(buttonModel.getContact().getEntryID()));
          note.setToUserID((int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
          note.setSendTime(dt);
          Controller.getInstance().getLanManager().addNotes(note);
        }catch(Exception ex){
          ex.printStackTrace();
          JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
              ex.toString(), Controller.getInstance().getDictionary().getPhrase("add_note"),
              JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    else if (e.getSource()==menuSendEmail){
      // The address is checked again because the contact may have changed since the menu was
      // built; displayMail also gets the Versions.mac flag.
      EmailSender sender = new EmailSender();
      if(buttonModel.getContact().getContactEmail()!=null && buttonModel.getContact().getContactEmail().length()>0)
        sender.displayMail(buttonModel.getContact().getContactEmail(),Versions.mac);
    }
    else if (e.getSource() == menuSendSMS) {
      // The check uses the contact's mobile number, but the address is built from the user's
      // mobile value as a string: "<mobile>@<provider>". ui is not null-checked here; the
      // constructor only enables this item when a user was found.
      EmailSender sender = new EmailSender();
      UserItem ui=Controller.getInstance().getUserManager().getUser(Integer.parseInt(buttonModel.getContact().getEntryID()));
      if (buttonModel.getContact().getContactPhoneMobile() != null &&
          buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length() >
          0)
        sender.displayMail(ui.getUserContactMobile() +
                         "@" + Application.getInstance().getClientSettings().getString("smdprovider"),
                           Versions.mac);
    }
    else if (e.getSource()==menuSendMessage){
      // Opens a message session with the internal contact record found by user ID, not with the
      // button's own contact object.
      UserItem ui=Controller.getInstance().getUserManager().getUser(Integer.parseInt(buttonModel.getContact().getEntryID()));
      ContactItem ci=Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,Long.toString(ui.getUserID()));
      Application.getInstance().getMainWindow().addMessageSession(ci);
    }
    else if (e.getSource()==menuMessageCenter){
      // The main window must be a MyAttendantMainWindow, or the cast throws; the message center it
      // holds is shown again rather than created.
      MyAttendantMainWindow mw=(MyAttendantMainWindow)Application.getInstance().getMainWindow();
      MessageCenter dlg=mw.getMessageCenter();
      dlg.setVisible(true);

    }
    else if (e.getSource()==notify){
      // The toggle follows the availability list, not the checkbox's ticked state: a user already
      // on the list is removed, any other user is added.
      UserItem ui=Controller.getInstance().getUserManager().getUser(Integer.parseInt(buttonModel.getContact().getEntryID()));
      if(Controller.getInstance().getUserManager().getAvailablityNotificationList().contains(Long.toString(ui.getUserID())))
        Controller.getInstance().getUserManager().removeUserCallAvailibilityNotification(ui);
      else
        Controller.getInstance().getUserManager().addUserCallAvailibilityNotification(ui);
    }
  }

}
