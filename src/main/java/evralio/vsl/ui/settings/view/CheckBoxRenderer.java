package evralio.vsl.ui.settings.view;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the option rows of the rules wizard. A cell holding a JCheckBox shows that check box
 * itself (so its ticked state is what the wizard reads back); any other value is shown as text.
 */
public class CheckBoxRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (value instanceof JCheckBox) {
			JCheckBox chk = (JCheckBox) value;
			chk.setOpaque(isSelected);
			chk.setBackground(table.getSelectionBackground());
			chk.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			chk.setFont(table.getFont());
			return chk;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
