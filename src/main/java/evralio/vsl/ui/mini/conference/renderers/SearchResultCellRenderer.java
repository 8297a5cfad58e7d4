/*
 * Table renderer for contact search results. It keeps one SearchResultComponent per ContactItem
 * hash code, creates it the first time the contact appears and refreshes it with the current
 * selection afterward. Values that are not contacts get an empty panel.
 */
package evralio.vsl.ui.mini.conference.renderers;

import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SearchResultCellRenderer extends DefaultTableCellRenderer {
    
    private Hashtable<Integer,SearchResultComponent> htbComps = new Hashtable<>();

    @Override
    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JPanel pnl = new JPanel();
        if (value instanceof ContactItem) {
            ContactItem ci = (ContactItem) value;
            if(htbComps.get(ci.hashCode())  == null){
                SearchResultComponent renderer = new SearchResultComponent(table, ci, isSelected);
                htbComps.put(ci.hashCode(),renderer);
            }else{
                SearchResultComponent renderer = htbComps.get(ci.hashCode());
                renderer.updateStatus(table, ci, isSelected);
            }
            SearchResultComponent renderer = htbComps.get(ci.hashCode());
            
            // Every contact row is set to 30 pixels high each time it is rendered.
            table.setRowHeight(row, 30);
            
            renderer.updateUI();
            return renderer;
        }

        return pnl;
    }
    
}
