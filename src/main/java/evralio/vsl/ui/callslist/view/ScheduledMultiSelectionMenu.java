/*
 * Popup for a multi-row selection that removes the selected scheduled calls after a confirmation.
 * Only entries in the list that are ScheduleCallItem instances are counted and removed; other
 * objects are skipped. After a confirmed removal, the main window's toolbar reloads its recent
 * calls.
 */
package evralio.vsl.ui.callslist.view;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.ui.callslist.model.ScheduleCallModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ScheduledMultiSelectionMenu extends JPopupMenu implements ActionListener
{
    /**
     * The caller's vector is kept by reference and read when Remove is chosen, so changes made to
     * it before then are seen.
     */
    private Vector<Object> selectedList = null; 
    private JMenuItem menuRemove;
    
    public ScheduledMultiSelectionMenu(Vector<Object> list,ScheduleCallModel model)
    {
        super();
        selectedList = list;
        init();
    }

    private void init()
    {
        menuRemove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        this.add(menuRemove);
            
        menuRemove.addActionListener(this);
    }

    public void actionPerformed(ActionEvent evt) 
    {
        if (evt.getSource()==menuRemove)
        {
            // The confirmation counts only scheduled-call items; for example, three items plus one
            // other object reads as 3.
            int number = 0;
            for (int i = 0; i < selectedList.size(); i++)
            {
                if (selectedList.get(i) instanceof ScheduleCallItem)
                    number++;
            }
            
            int result = JOptionPane.showConfirmDialog(this, 
            		Controller.getInstance().getDictionary().getPhrase("del_journal_text", Integer.toString(number)).replace("\\n", ""),
            		Controller.getInstance().getDictionary().getPhrase("del_journal_title"), 
            		JOptionPane.YES_NO_OPTION);
            	
            if (result == JOptionPane.YES_OPTION) 
            {
	            for (int i=0;i<selectedList.size();i++)
	            {
	            	if (selectedList.get(i) instanceof ScheduleCallItem) 
	                   Controller.getInstance().getScheduleCallManager().removeScheduledCall((ScheduleCallItem)selectedList.get(i));
	            }	
	                
	            // Runs after any Yes answer, even if no entry was removed.
	            Application.getInstance().getMainWindow().getToolBar().reloadRecentCall();   
            }
        }
    }

}
