/*
 * A Swing table that shows call history rows under collapsible group headers, choosing per row
 * between a group-header renderer and an item renderer. Item cells in columns 6, 8 and 9 hold
 * codes that are drawn as icons looked up in UIManager. Mouse clicks dial the clicked entry's
 * number on a left double click, or open a context menu on a right click. The Delete key counts
 * the call records the current selection covers, asks for confirmation, and then removes them
 * through the call history manager. After deleting, it refreshes the toolbar's recent-call list.
 */
package evralio.vsl.ui.callslist;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.ui.callslist.model.sen.CallHistoryTableGroup;
import evralio.vsl.ui.callslist.model.sen.CallHistoryTableItem;
import evralio.vsl.ui.callslist.model.sen.CallHistoryTableModel;
import evralio.vsl.ui.components.table.newgrouptable.GroupTable;
import evralio.vsl.ui.components.table.newgrouptable.GroupTableModel;
import evralio.vsl.ui.components.table.newgrouptable.IGroupNode;
import evralio.vsl.ui.components.table.newgrouptable.IGroupTableRow;
import evralio.vsl.ui.components.table.newgrouptable.IItemNode;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CallHistoryTable extends GroupTable {
    public CallHistoryTable() {
    }


    /**
     * A new renderer is created on every call. For group rows, the renderer captures that row's
     * node, so header text and expansion state come from the node rather than from the cell value.
     * Models that are not a GroupTableModel get the default renderer.
     */
    public TableCellRenderer getCellRenderer(int nRow, int nCol) {
        if (getModel() instanceof GroupTableModel) {
            GroupTableModel model = (GroupTableModel) getModel();
            if (model.isGroupNode(nRow)) {
                IGroupNode<? extends IItemNode<? extends Object>> gpNode = model.getGroupRow(nRow);
                return new GroupNodeRenderer(gpNode);
            } else {
                return new ItemNodeRenderer();
            }

        }
        return super.getCellRenderer(nRow, nCol);
    }

    protected class ItemNodeRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable source, Object data,
                                                       boolean bIsSelected, boolean bHasFocus, int nRow, int nCol) {
            if (source.getModel() instanceof GroupTableModel) {
                // Column 6 shows the inbound icon for "0" and the outbound icon otherwise. Column
                // 8 shows the complete icon only for "0" and stays blank otherwise. Column 9 picks
                // between the internal and external icons. Every other column is rendered as a
                // plain text label.
                if (nCol == 6) {
                    JLabel label = new JLabel();
                    if (data.equals("0")) {
                        label.setIcon((ImageIcon) UIManager.get("Skin.iconJournalInbound"));
                    } else {
                        label.setIcon((ImageIcon) UIManager.get("Skin.iconJournalOutbound"));
                    }
                    return label;
                } else if (nCol == 8) {
                    JLabel label = new JLabel();
                    if (data.equals("0")) {
                        label.setIcon((ImageIcon) UIManager.get("CallsJournal.completeIcon"));
                    }
                    return label;
                } else if (nCol == 9) {
                    JLabel label = new JLabel();
                    if (data.equals("0")) {
                        label.setIcon((ImageIcon) UIManager.get("callhistory.internal"));
                    } else {
                        label.setIcon((ImageIcon) UIManager.get("callhistory.external"));
                    }
                    return label;
                }
            }
            return new JLabel(data.toString());
        }


    }

    protected class GroupNodeRenderer extends DefaultTableCellRenderer {
        protected IGroupNode<? extends IItemNode<? extends Object>> node;

        public GroupNodeRenderer(IGroupNode<? extends IItemNode<? extends Object>> node) {
            this.node = node;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean bIsSelected, boolean bHasFocus, int nRow, int nCol) {
            // Only column 0 of a group row has content: the node text in bold, with the tree's
            // expanded or collapsed icon. The remaining columns get empty labels.
            if (nCol == 0) {
                JLabel lbl = new JLabel("<html>  <b>" + node.getText() + "</b></html>");
                if (node.isExpanded()) {
                    lbl.setIcon(UIManager.getIcon("Tree.expandedIcon"));
                    return lbl;
                } else {
                    lbl.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
                    return lbl;
                }
            } else {
                return new JLabel("");
            }
        }
    }

    /**
     * The superclass runs first so the base table can handle the click itself. With exactly one
     * selected row, the action targets the row under the pointer as found by findRowAt. The number
     * used is the calling number when direction is 0 and the called number otherwise.
     */
    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        if (getSelectedRowCount() == 1) {
            int row = findRowAt(e.getX(), e.getY());
            if (getModel() instanceof CallHistoryTableModel) {
                CallHistoryTableModel model = (CallHistoryTableModel) getModel();
                if (model.getRow(row) instanceof CallHistoryTableItem) {
                    CallHistoryTableItem chi = (CallHistoryTableItem) model.getRow(row);
                    String number = "";
                    if (chi.getDataItem().getDirection() == 0) {
                        number = chi.getDataItem().getCallingNumber().getRawNumber();
                    } else {
                        number = chi.getDataItem().getCalledNumber().getRawNumber();
                    }
                    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {

                        // The second argument to makeCall is false only for numbers that start
                        // with "N", and true for all others.
                        if (number.startsWith("N")) {
                            Controller.getInstance().getCallManager().makeCall(number, false, Application.getInstance().getMainWindow(),
                                    Application.getInstance().getMainWindow());
                        } else {
                            Controller.getInstance().getCallManager().makeCall(number, true, Application.getInstance().getMainWindow(),
                                    Application.getInstance().getMainWindow());
                        }

                    } else if (e.getButton() == MouseEvent.BUTTON3) {
                        CallHistoryMenu menu = new CallHistoryMenu(chi.getDataItem());
                        menu.show(this, e.getX(), e.getY());
                    }
                } else if (model.getRow(row) instanceof CallHistoryTableGroup) {
                    // A right click on a single group header opens the multi-selection menu
                    // holding just that group row.
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        Vector<IGroupTableRow> vct = new Vector<IGroupTableRow>();
                        vct.add(model.getRow(row));
                        MultiSelectionMenu menu = new MultiSelectionMenu(vct);
                        menu.show(this, e.getX(), e.getY());
                    }
                }
            }
        } else
        if (e.getButton() == MouseEvent.BUTTON3 && getSelectedRowCount() > 0) {
            if (getModel() instanceof CallHistoryTableModel) {
                CallHistoryTableModel model = (CallHistoryTableModel) getModel();
                Vector<IGroupTableRow> vct = new Vector<IGroupTableRow>();
                for (int i = 0; i < getSelectedRowCount(); i++) {
                    vct.add(model.getRow(getSelectedRows()[i]));
                }
                MultiSelectionMenu menu = new MultiSelectionMenu(vct);
                menu.show(this, e.getX(), e.getY());
            }
        }
    }

    /**
     * Returns true when the row is a child of any currently selected group row. The Delete count
     * uses this so an item selected along with its own group is not counted twice. For example, a
     * selected group of 3 children plus one of those children gives 3, not 4.
     */
    private boolean isInSelectedGroup(CallHistoryTableModel ctm, IGroupTableRow row) {
        for (int sel : getSelectedRows()) {
            IGroupTableRow r = ctm.getRow(sel);
            if (r instanceof CallHistoryTableGroup && ((CallHistoryTableGroup) r).getChildren().contains(row)) {
                return true;
            }
        }
        return false;
    }

    public void keyReleased(KeyEvent evt) {
        super.keyReleased(evt);
        if(evt.getKeyCode() == KeyEvent.VK_DELETE) {
            try {
                // When the configuration parameter "disable_delete_journal" equals "1", the key is
                // ignored. If reading the parameter throws, the exception is logged and deletion
                // goes ahead.
                if(Controller.getInstance().getDatabase().getConfigurationParameter("disable_delete_journal").equals("1"))
                    return;
            }catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
            // This total of affected call records is shown in the confirmation text. A group
            // contributes all of its children, and a loose item contributes 1 unless one of its
            // selected groups already covers it.
            int number = 0;
            for (int i = 0; i < getSelectedRows().length; i++) {
                int index = getSelectedRows()[i];
                CallHistoryTableModel ctm = (CallHistoryTableModel) getModel();
                if (ctm.getRow(index) instanceof CallHistoryTableItem) {
                    if (!isInSelectedGroup(ctm, ctm.getRow(index))) {
                        number++;
                    }
                } else if (ctm.getRow(index) instanceof CallHistoryTableGroup) {
                    CallHistoryTableGroup gp = ctm.getGroupRow(index);
                    number += gp.getChildren().size();
                }
            }

            // The count is substituted into the dictionary phrase, and literal backslash-n
            // sequences are removed from the resulting text.
            int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                    Controller.getInstance().getDictionary().getPhrase("del_journal_text", Integer.toString(number)).replace("\\n", ""),
                    Controller.getInstance().getDictionary().getPhrase("del_journal_title"),
                    JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                CallHistoryTableModel ctm = (CallHistoryTableModel) getModel();
                // Resolve all rows first, since removing items changes the row indices
                int[] selected = getSelectedRows();
                IGroupTableRow[] selectedRows = new IGroupTableRow[selected.length];
                for(int i=0; i<selected.length; i++) {
                    selectedRows[i] = ctm.getRow(selected[i]);
                }
                for (int i = 0; i < selectedRows.length; i++) {
                    
                    // A selected item removes its own data item, while a selected group removes
                    // each of its children's data items.
                    if (selectedRows[i] instanceof CallHistoryTableItem) {
                        CallHistoryTableItem histItem = (CallHistoryTableItem) selectedRows[i];
                        Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(histItem.getDataItem());
                    } else if (selectedRows[i] instanceof CallHistoryTableGroup) {
                        CallHistoryTableGroup gp = (CallHistoryTableGroup) selectedRows[i];
                        // Looping over a copied array, from last to first, keeps the loop
                        // independent of any change that removal makes to the group's child list.
                        Object arr[] = gp.getChildren().toArray();
                        for(int j=arr.length-1; j>=0;j--){
                            CallHistoryTableItem tItem = (CallHistoryTableItem) arr[j];
                            Controller.getInstance().getCallHistoryManager().removeCallHistoryItem(tItem.getDataItem());
                        }
                    }

                }
                // The recent-call list is reloaded once, after all removals have finished.
                Application.getInstance().getMainWindow().getToolBar().reloadRecentCall();
            }
        }

    }
}
