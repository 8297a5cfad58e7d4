/*
 * Context menu for one scheduled call, or for none. With an item it offers dial, a separator, add,
 * edit and remove; with a null item only add appears. Add opens the add/edit dialog with no item,
 * edit opens it on the stored item, and remove asks the schedule manager to drop that item.
 */
package evralio.vsl.ui.mini.journal;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.callslist.view.ScheduleCallAddEditDialog;
import evralio.vsl.ui.components.CustomMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ScheduledMenu extends CustomMenu implements ActionListener {
    private JMenuItem menuDial;
    private JSeparator separator;
    private JMenuItem menuAdd;
    private JMenuItem menuEdit;
    private JMenuItem menuRemove;

    private ScheduleCallItem item;


    public ScheduledMenu(ScheduleCallItem item) {

        this.item=item;
        menuDial = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_dial"));
        separator = new JSeparator();
        menuAdd = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_add"));
        menuEdit = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
        menuRemove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

        menuDial.addActionListener(this);
        menuAdd.addActionListener(this);
        menuEdit.addActionListener(this);
        menuRemove.addActionListener(this);

        // Dial, edit and remove act on the stored item, so they are added only when one exists;
        // add always is.
        if (item!=null){
            add(menuDial);
            add(separator);
        }
        add(menuAdd);
        if (item!=null){
            add(menuEdit);
            add(menuRemove);
        }
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource()==menuDial){

        }else if (evt.getSource()==menuAdd){
            // Opened with a null item, unlike edit, which passes the stored item.
            ScheduleCallAddEditDialog dialog= new ScheduleCallAddEditDialog(null, Application.getInstance().getMainWindow());
            dialog.setVisible(true);
        }else if (evt.getSource()==menuEdit){
            ScheduleCallAddEditDialog dialog= new ScheduleCallAddEditDialog(item, Application.getInstance().getMainWindow());
            dialog.setVisible(true);
        }else if (evt.getSource()==menuRemove){
            Controller.getInstance().getScheduleCallManager().removeScheduledCall(item);
        }
    }
}
