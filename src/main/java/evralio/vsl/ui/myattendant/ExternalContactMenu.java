/*
 * Builds the right-click popup for one external contact's attendant button and carries out
 * whichever item is chosen. The constructor reads the contact from the button model and labels
 * every item with a dictionary phrase. It attaches only the phone entries whose display numbers
 * are non-empty, and the email item only when an address exists. The SMS item is always added but
 * is enabled only when both an SMS provider setting and a mobile number are present. The popup
 * registers itself as the listener of its clickable items, and actionPerformed picks the action by
 * comparing the event source with the item fields.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.jni.EmailSender;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * All clickable items share this single listener, so each item must be kept in a field for
 * actionPerformed to identify it by reference.
 */
public class ExternalContactMenu extends JPopupMenu implements ActionListener {

    private JMenu menuPhone;
    private JMenuItem menuMobile;
    private JMenuItem menuBusiness1;
    private JMenuItem menuBusiness2;
    private JMenuItem menuHome1;
    private JMenuItem menuHome2;
    private JMenuItem menuRemoveUser;
    private JMenu menuSort;
    private JMenuItem menuSortFirstName;
    private JMenuItem menuSortLastName;
    private JMenuItem menuSendEmail;
    private JMenuItem menuSendSMS;
    private JMenuItem menuChangeImage;
    /**
     * Supplies the contact, the group ID and the model passed back to the attendant manager for
     * removal and sorting.
     */
    private  MyAttendantButtonModel buttonModel;
    /**
     * Repainted after a removal or an image change so the panel reflects the new state.
     */
    private  AttendantButtonPanel parentPanel;
    /**
     * Creates the popup menu for an external contact button.
     */
    public ExternalContactMenu(MyAttendantButtonModel buttonModel, AttendantButtonPanel parentPanel) {
        this.buttonModel = buttonModel;
        this.parentPanel = parentPanel;
        /* Create a Menu for Calling */
        menuPhone = new JMenu(Controller.getInstance().getDictionary().getPhrase("conference_active_add_direct_phone"));

        // Every label is the phrase, a space and the display number, for example a phrase followed
        // by " " and the number. Items are built for all five slots here, but only those with
        // numbers are attached below.
        menuMobile = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("personal_directory_add_mobile") + " " + this.buttonModel.getContact().getContactPhoneMobile().getDisplayNumber());
        // Index 0 and 1 select the first and second business number; the home items below use the
        // same indexing.
        menuBusiness1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_business1") + " " + this.buttonModel.getContact().getContactPhoneBusiness(0).getDisplayNumber());
        menuBusiness2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_business2") + " " + this.buttonModel.getContact().getContactPhoneBusiness(1).getDisplayNumber());
        menuHome1 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_home1") + " " + this.buttonModel.getContact().getContactPhoneHome(0).getDisplayNumber());
        menuHome2 = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_home2") + " " + this.buttonModel.getContact().getContactPhoneHome(1).getDisplayNumber());
        menuSendSMS = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_sms"));

        menuMobile.addActionListener(this);
        menuBusiness1.addActionListener(this);
        menuBusiness2.addActionListener(this);
        menuHome1.addActionListener(this);
        menuHome2.addActionListener(this);
        
        // An empty display number leaves the item out of the submenu, so its branch in
        // actionPerformed can never fire for that contact.
        if (buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length() > 0) {
            menuPhone.add(menuMobile);
        }
        if (this.buttonModel.getContact().getContactPhoneBusiness(0).getDisplayNumber().length() > 0) {
            menuPhone.add(menuBusiness1);
        }
        if (this.buttonModel.getContact().getContactPhoneBusiness(1).getDisplayNumber().length() > 0) {
            menuPhone.add(menuBusiness2);
        }
        if (this.buttonModel.getContact().getContactPhoneHome(0).getDisplayNumber().length() > 0) {
            menuPhone.add(menuHome1);
        }
        if (this.buttonModel.getContact().getContactPhoneHome(1).getDisplayNumber().length() > 0) {
            menuPhone.add(menuHome2);
        }

        menuRemoveUser =new JMenuItem(Controller.getInstance().getDictionary().getPhrase("remove_user")); 
        menuRemoveUser.addActionListener(this);

        menuSort = new JMenu(Controller.getInstance().getDictionary().getPhrase("sort"));
        menuSortFirstName = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_first_name")); 
        menuSortLastName = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_last_name")); 

        menuSortFirstName.addActionListener(this);
        menuSortLastName.addActionListener(this);
        menuSendSMS.addActionListener(this);

        menuSort.add(menuSortFirstName);
        menuSort.add(menuSortLastName);

        menuSendEmail = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"));
        menuSendEmail.addActionListener(this);

        add(menuPhone);
        add(new JPopupMenu.Separator());
        add(menuRemoveUser);
        add(menuSort);

        // The null check runs first so that length() is only called on a real address.
        if (this.buttonModel.getContact().getContactEmail() != null
                && this.buttonModel.getContact().getContactEmail().length() > 0) {
            add(menuSendEmail);
        }

        // SMS is only possible with a configured provider and a mobile number
        if (Application.getInstance().getClientSettings().getString("smdprovider") != null
                && Application.getInstance().getClientSettings().getString("smdprovider").length() > 0
                && this.buttonModel.getContact().getContactPhoneMobile() != null
                && this.buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length() > 0) {
            menuSendSMS.setEnabled(true);
        } else {
            menuSendSMS.setEnabled(false);
        }
        add(menuSendSMS);

        menuChangeImage = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("change_image"));
        menuChangeImage.addActionListener(this);
        add(menuChangeImage);
    }

    /**
     * Each branch compares the source by identity, and at most one item can match one event. Calls
     * use the canonical number rather than the display number shown in the label.
     */
    public void actionPerformed(java.awt.event.ActionEvent evt) {
       if(evt.getSource() == menuMobile)
       {
    	   Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().getContactPhoneMobile().getCanonicalNumber(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
       }
       if(evt.getSource() == menuBusiness1)
       {
    	   Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().getContactPhoneBusiness(0).getCanonicalNumber(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
       }
       if(evt.getSource() == menuBusiness2)
       {
    	   Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().getContactPhoneBusiness(1).getCanonicalNumber(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
       }
       if(evt.getSource() == menuHome1)
       {
    	   Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().getContactPhoneHome(0).getCanonicalNumber(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
       }
       if(evt.getSource() == menuHome2)
       {
    	   Controller.getInstance().getCallManager().makeCall(buttonModel.getContact().getContactPhoneHome(1).getCanonicalNumber(), true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
       }
       if(evt.getSource() == menuRemoveUser)
       {
    	   // The button is removed through the manager first, and the parent panel is then
    	   // repainted so the removed button disappears.
    	   Controller.getInstance().getMyAttendantManager().deleteAttendantButton(buttonModel);
    	   parentPanel.repaint();
       }
       if(evt.getSource() == menuSortFirstName)
       {
           // The sort runs only if isPasswordOK reports true once setVisible returns, so a failed
           // or cancelled check leaves the group order unchanged.
           PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
           dlg.setVisible(true);
           if(dlg.isPasswordOK())
           {
               // The group is looked up from the button's group ID. The first-name item passes 2
               // to sortGroup, and the last-name item below passes 1.
               Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()), 2);
           }
       }
       if(evt.getSource() == menuSortLastName)
       {
           PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
           dlg.setVisible(true);
           if(dlg.isPasswordOK())
           {
               Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(buttonModel.getGroupID()), 1);
           }
       }
       if(evt.getSource() == menuSendEmail)
       {
    	   EmailSender sender= new EmailSender();
           // The email address is checked again at click time, so an empty address opens nothing.
           if(buttonModel.getContact().getContactEmail()!= null && buttonModel.getContact().getContactEmail().length() > 0)
           {
       		sender.displayMail(buttonModel.getContact().getContactEmail(), Versions.mac);
           }
       }
       if(evt.getSource() == menuSendSMS)
       {
           EmailSender sender= new EmailSender();
           if(buttonModel.getContact().getContactPhoneMobile()!= null && buttonModel.getContact().getContactPhoneMobile().getDisplayNumber().length() > 0)
           {
               // The address is the mobile entry's string form, then "@", then the provider
               // setting; for example, a provider value p gives "<mobile>@p".
               sender.displayMail(buttonModel.getContact().getContactPhoneMobile() + "@" + 
            		   Application.getInstance().getClientSettings().getString("smdprovider"), Versions.mac);
           }
       }
       if(evt.getSource() == menuChangeImage)
       {
           if(buttonModel.getContact() != null)
            {
                // The selector is modal, so setVisible blocks until the dialog is disposed, and
                // the repaint that follows shows any newly assigned image.
                ExternalImageSelector dlg = new ExternalImageSelector(buttonModel.getContact());
                dlg.setVisible(true);
                parentPanel.repaint();
            }
       }
    }
    
}
