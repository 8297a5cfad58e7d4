/*
 * Lists the local user's rules as a two-column table, an editable active checkbox and the rule
 * name, loaded from tblrulesengine in re_rule_priority order. Toggling a checkbox writes
 * re_rule_active for that rule immediately. savePriority writes each rule's 1-based position in
 * the current list back as its priority, so a caller can reorder the list from getDataVector and
 * then call savePriority to store the new order.
 */
package evralio.vsl.ui.settings.model.rulesengine;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.table.CustomTableModel;

import java.util.Vector;

public class RulesEngineTableModel extends CustomTableModel
{
    /**
     * Holds the rules in priority order after load. getDataVector returns this same list, so a
     * caller that reorders it also changes what savePriority writes.
     */
    Vector<RuleEngineItemModel> dataVector = new Vector<RuleEngineItemModel>();

    public Class<?> getColumnClass(int columnIndex)
    {
        // Returning Boolean.class makes JTable's default renderer and editor show column 0 as a
        // checkbox.
        if(columnIndex == 0)
            return Boolean.class;
        return String.class;
    }

    public boolean isCellEditable(int row, int column)
    {
        if(column == 0)
            return true;
        return false;
    }

    // toggles the active flag, the passed value is not used
    public void setValueAt(Object value, int row, int column)
    {
        RuleEngineItemModel model = dataVector.get(row);
        boolean active = !model.isRe_rule_active();
        // The flag changes in memory first; if the UPDATE fails, the row still shows the new state
        // and is repainted anyway.
        model.setRe_rule_active(active);
        try
        {
            String sql = "UPDATE tblrulesengine SET re_rule_active=" + (active ? "1" : "0") + " WHERE re_rule_id=" + model.getRe_rule_id();
            Controller.getInstance().getDatabase().execute(sql);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        fireTableRowsUpdated(row, row);
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int column)
    {
        // Both columns have empty headers.
        return "";
    }

    public Vector getDataVector()
    {
        return dataVector;
    }

    public int getRowCount()
    {
        if(dataVector != null)
            return dataVector.size();
        return 0;
    }

    public Object getValueAt(int row, int column)
    {
        // A row outside the list makes Vector.get throw ArrayIndexOutOfBoundsException.
        RuleEngineItemModel model = dataVector.get(row);
        if(column == 0)
            return model.isRe_rule_active();
        if(column == 1)
            return model.getRe_rule_name();
        return "";
    }

    public void load()
    {
        // Clears the list first, and the change event fires even after an error, so the table
        // shows whatever rows were read.
        dataVector.clear();
        String sql = "SELECT * FROM tblrulesengine WHERE re_rule_owner_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " ORDER BY re_rule_priority";
        try
        {
            IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
            while(rs.next())
            {
                RuleEngineItemModel model = new RuleEngineItemModel();
                model.setRe_rule_action(rs.getInt("re_rule_action"));
                model.setRe_rule_action_value(rs.getString("re_rule_action_value"));
                model.setRe_rule_active(rs.getInt("re_rule_active") != 0);
                model.setRe_rule_id(rs.getInt("re_rule_id"));
                model.setRe_rule_name(rs.getString("re_rule_name"));
                model.setRe_rule_owner_id(rs.getInt("re_rule_owner_id"));
                model.setRe_rule_priority(rs.getInt("re_rule_priority"));
                model.setRe_rule_target_type(rs.getInt("re_rule_target_type"));
                dataVector.add(model);
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        fireTableDataChanged();
    }

    /**
     * Example: with three rules the list order gives priorities 1, 2 and 3. The first failing
     * UPDATE stops the loop, and rules before it keep their new values. No table event fires,
     * because the list itself does not change.
     */
    public void savePriority()
    {
        String sql = "";
        try
        {
            for(int i = 0;i < dataVector.size();i++)
            {
                RuleEngineItemModel model = dataVector.get(i);
                sql = "UPDATE tblrulesengine SET re_rule_priority=" + (i + 1) + " WHERE re_rule_id=" + model.getRe_rule_id();
                Controller.getInstance().getDatabase().execute(sql);
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
