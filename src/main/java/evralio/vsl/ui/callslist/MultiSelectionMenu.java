/*
 * Builds a popup menu for a multi-row selection in the call history list, with a single Remove
 * entry that deletes the selected calls. The constructor keeps the selected rows, and init creates
 * the item, registers this class as its listener and enables or disables it from a configuration
 * flag. On click, actionPerformed collects the affected history items and asks the user to confirm
 * with their count. It then removes them on a background thread and afterwards refreshes the
 * toolbar's recent-call list.
 */
package evralio.vsl.ui.callslist;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableGroup;
import evralio.vsl.ui.callslist.model.imx.IMXCallHistoryTableItem;
import evralio.vsl.ui.callslist.model.sen.CallHistoryTableGroup;
import evralio.vsl.ui.callslist.model.sen.CallHistoryTableItem;
import evralio.vsl.ui.components.table.newgrouptable.IGroupTableRow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class MultiSelectionMenu extends JPopupMenu implements ActionListener
{
    /**
     * The caller's vector is stored as given and read only when Remove is clicked, so it reflects
     * the selection at that moment.
     */
    private Vector<IGroupTableRow> selectedList = null;

    private JMenuItem menuRemove;

    public MultiSelectionMenu(Vector<IGroupTableRow> list)
    {
        selectedList = list;
        init();
    }

    private void init()
    {
        menuRemove = new JMenuItem(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        add(menuRemove);
        menuRemove.addActionListener(this);

        try
        {
            // A value of "1" disables removal. If the lookup or the comparison throws, the
            // exception is logged and neither setEnabled call runs, so the item keeps the enabled
            // state a new JMenuItem starts with.
            if (Controller.getInstance().getDatabase().getConfigurationParameter("disable_delete_journal").equals("1"))
                menuRemove.setEnabled(false);
            else
                menuRemove.setEnabled(true);
        } catch (Exception ex)
        {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    // event handler

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == menuRemove)
        {
            // Keyed by call ID, so a call selected both on its own and through its group is
            // counted and removed only once.
            final HashMap<Long, IMXCallHistoryTableItem> map = new HashMap<Long, IMXCallHistoryTableItem>();
            for (int i = 0; i < selectedList.size(); i++)
            {
                if (selectedList.get(i) instanceof CallHistoryTableItem || selectedList.get(i) instanceof IMXCallHistoryTableItem)
                {
                    IMXCallHistoryTableItem item = (IMXCallHistoryTableItem) selectedList.get(i);
                    map.put(item.getDataItem().getCallID(), item);
                }
                else if (selectedList.get(i) instanceof CallHistoryTableGroup || selectedList.get(i) instanceof IMXCallHistoryTableGroup)
                {

                    // Only IMX groups contribute their children here, and each child is added
                    // under its call ID.
                    if (selectedList.get(i) instanceof IMXCallHistoryTableGroup)
                    {
                        IMXCallHistoryTableGroup gp = (IMXCallHistoryTableGroup) selectedList.get(i);
                        Iterator<IMXCallHistoryTableItem> it = gp.getChildren().iterator();
                        while (it.hasNext())
                        {
                            IMXCallHistoryTableItem item = it.next();
                            map.put(item.getDataItem().getCallID(), item);
                        }
                    }
                }
            }

            // The count inserted into the prompt is the map size, which is the number of distinct
            // calls. Literal backslash-n sequences in the phrase are stripped before display.
            int result = JOptionPane.showConfirmDialog(this, Controller.getInstance().getDictionary().getPhrase("del_journal_text",
                    Integer.toString(map.size())).replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase(
                    "del_journal_title"), JOptionPane.YES_NO_OPTION);

            if (result == JOptionPane.YES_OPTION)
            {
                // Removal runs off the event thread so the menu returns at once. The map is final
                // so the thread can read it, and the toolbar reload happens only after every item
                // in the map has been removed.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        java.util.Iterator<Long> it = map.keySet().iterator();
                        while (it.hasNext())
                        {
                            long id = it.next();
                            IMXCallHistoryTableItem histItem = map.get(id);
                            Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(histItem.getDataItem());
                        }

                        Application.getInstance().getMainWindow().getToolBar().reloadRecentCall();
                    }
                }.start();
            }
        }
    }
}
