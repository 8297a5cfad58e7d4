/*
 * Gives the call journal a menu with one "remove all" entry that, once the user confirms, removes
 * each call history item passed in and then calls the history manager's removeAll. The entry is
 * disabled when the database configuration turns journal deletion off. The menu keeps the caller's
 * vector reference, so the count shown and the items removed are whatever it holds when the entry
 * is clicked.
 */
package evralio.vsl.ui.mini.journal;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.ui.components.CustomMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class CatalogMenu extends CustomMenu implements ActionListener{
  private JMenuItem itemRemoveAll;
  private Vector<CallHistoryItem> items;
  
  public CatalogMenu(Vector<CallHistoryItem> items) {
    super();
    this.items = items;
    itemRemoveAll = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("remove_all"));
    add(itemRemoveAll);
    itemRemoveAll.addActionListener(this);

    try{
      // Only the exact value "1" disables the entry; if reading the parameter throws, the error is
      // logged and the entry keeps Swing's default enabled state.
      if (Controller.getInstance().getDatabase().getConfigurationParameter("disable_delete_journal").equals("1"))
        itemRemoveAll.setEnabled(false);
      else 
        itemRemoveAll.setEnabled(true);
    } catch (Exception ex) {
      Controller.getInstance().getLogger().LogException(ex);
    }
            
  }
  
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == itemRemoveAll) {
      int result = JOptionPane.showConfirmDialog(
          Application.getInstance().getMainWindow(),
          Controller.getInstance().getDictionary().getPhrase("del_journal_text", Integer.toString(items.size())).replace("\\n", ""),
          Controller.getInstance().getDictionary().getPhrase("del_journal_title"),
             JOptionPane.YES_NO_OPTION);
      if (result == JOptionPane.YES_OPTION) {
        // Walks from the last index down so positions stay valid if a removal shrinks this same
        // vector.
        for (int i = items.size() - 1; i >= 0; i--) {
          Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(items.get(i));
        }
        Controller.getInstance().getCallHistoryManager().removeAll();
      }
    }
  }
}
