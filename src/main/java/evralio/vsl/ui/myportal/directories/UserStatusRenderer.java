/*
 * A table cell renderer that sets a status icon and an extension text for a UserItem,
 * UserStatusNumber or SystemDirectoryEntry, and blanks the cell for any other value.
 */
package evralio.vsl.ui.myportal.directories;

import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class UserStatusRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
    /**
     * Width and height are accepted but ignored.
     */
    public UserStatusRenderer(int width, int height) {
    }

    public UserStatusRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        if(value instanceof UserItem) {
            UserItem user_data = (UserItem) value;
            GraphicsTools.ChangeIcon(this,
                    GraphicsTools.getUserAbsoluteStateImage(user_data));
            // When an extension-state image exists, it replaces the absolute-state icon set just
            // above.
            if(GraphicsTools.getUserExtStateImage(user_data) != null)
                GraphicsTools.ChangeIcon(this, GraphicsTools.getUserExtStateImage(user_data));
            setText(user_data.getUserExtension().getDisplayNumber());
        }
        else if(value instanceof UserStatusNumber) {
            UserStatusNumber user_data = (UserStatusNumber) value;
            // Uses the int overload, fed by the wrapper's absolute state.
            GraphicsTools.ChangeIcon(this, GraphicsTools.getUserAbsoluteStateImage(user_data.getStatus()));
            if(GraphicsTools.getUserExtStateImage(user_data.getUserItem()) != null)
            GraphicsTools.ChangeIcon(this, GraphicsTools.getUserExtStateImage(user_data.getUserItem()));
            setText(user_data.getExtension());
        } else if (value instanceof SystemDirectoryEntry) {
            SystemDirectoryEntry se = (SystemDirectoryEntry)value;
            // System directory entries get the skin icon and show their own extension.
            ImageIcon image = (ImageIcon)UIManager.getIcon(
                    "Skin.iconSystemDir");
            GraphicsTools.ChangeIcon(this, image);
            setText(se.getExtension());
        } else {
            // One renderer instance serves every cell, so without this reset the last icon and
            // text would show through here.
            setIcon(null);
            setText("");
        }
        // Colors are set on every call for the same reuse reason, following the table's selection
        // colors.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        }
        else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }
}
