/*
 * Popup menu for an empty attendant button, offering to add a user to it or to sort the button's
 * group. Add opens the shared transfer directory window with this menu as its callback, and the
 * contact chosen there comes back through ContactSelected, which assigns it to the button. Both
 * sort items first ask for a password and sort the group only when it is accepted. setButton must
 * be called before any of these actions, because each one reads the button's data model.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;
import evralio.vsl.ui.mainwindow.IContactSelected;
import evralio.vsl.ui.myportal.directories.internaldirectory.ComponentTransferDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EmptyButtonMenu extends JPopupMenu implements ActionListener, IContactSelected {

    private JMenuItem menuAdd = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("add_user"));
    private JMenu menuSort = new JMenu(Controller.getInstance().getDictionary().getPhrase("sort"));
    private JMenuItem menuSortFirstName = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"));
    private JMenuItem menuSortLastName = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"));
    /**
     * Starts as null and is set only by setButton.
     */
    private ButtonModel<MyAttendantButtonModel> button;

    public EmptyButtonMenu() {
        menuSort.add(menuSortFirstName);
        menuSort.add(menuSortLastName);
        add(menuAdd);
        add(menuSort);

        menuAdd.addActionListener(this);
        menuSortFirstName.addActionListener(this);
        menuSortLastName.addActionListener(this);
    }

    public void setButton(ButtonModel<MyAttendantButtonModel> button){
        this.button = button;
    }

    /**
     * Called by the transfer window with the chosen contact: the manager registers the button's
     * data model with that contact, the model stores it, and listeners are told the button
     * changed.
     */
    public void ContactSelected(ContactItem ci) {
        Controller.getInstance().getMyAttendantManager().addAttendantButton(button.getDataModel(), ci);
        button.getDataModel().setContact(ci);
        button.fireButtonChangedEvent();
    }

    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == menuAdd){
            // One transfer window is shared through Application; it is created on first use and
            // afterwards relabelled, given this menu as callback and cleared of its old selection,
            // so the result returns to the button that opened the menu most recently.
            if(Application.transferWindow == null){
                Application.transferWindow = new ComponentTransferDirectory(Application.getInstance().getMainWindow(),
                                                        Controller.getInstance().getDictionary().getPhrase("add_user"),
                                                        Controller.getInstance().getDictionary().getPhrase("generic_add"),
                                                        7,
                                                        this,
                                                        false);
            }else{
                Application.transferWindow.setText(Controller.getInstance().getDictionary().getPhrase("add_user"),Controller.getInstance().getDictionary().getPhrase("generic_add"), false);
                Application.transferWindow.setCallback(this);
                Application.transferWindow.clearSelection();
            }
            // The window is only shown if it is hidden, so an open window is reused as it is.
            if (!Application.transferWindow.isVisible()){
                Application.transferWindow.setVisable(true);
            }
        } else if(e.getSource() == menuSortFirstName){
            // The sort runs only if isPasswordOK reports success once setVisible has returned.
            PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
            dlg.setVisible(true);
            if (dlg.isPasswordOK()) {
                // The key is 2 here for sorting by first name and 1 below for last name; both sort
                // the group that this button's data model names.
                Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(button.getDataModel().getGroupID()), 2);
            }
        } else if(e.getSource() == menuSortLastName){
            PasswordCheckDialog dlg = new PasswordCheckDialog(Application.getInstance().getMainWindow());
            dlg.setVisible(true);
            if (dlg.isPasswordOK()) {
                Controller.getInstance().getMyAttendantManager().sortGroup(Controller.getInstance().getMyAttendantManager().getGroup(button.getDataModel().getGroupID()), 1);
            }
        }
    }

}
