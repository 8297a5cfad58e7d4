package evralio.vsl.ui.myportal.fax;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a progress cell (an Integer percentage, 0..100) as a progress bar with its value.
 */
public class ProgressBarRenderer extends JProgressBar implements TableCellRenderer {

	public ProgressBarRenderer() {
		super(0, 100);
		setStringPainted(true);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		int percent = 0;
		if (value instanceof Number)
			percent = ((Number) value).intValue();
		else if (value != null)
			try {
				percent = Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException ex) {
				percent = 0;
			}
		percent = Math.max(0, Math.min(100, percent));
		setValue(percent);
		setString(percent + "%");
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
