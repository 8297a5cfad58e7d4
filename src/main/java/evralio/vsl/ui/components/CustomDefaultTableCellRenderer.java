package evralio.vsl.ui.components;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default cell renderer of CustomTableControl: dates in the locale's short form, icons as
 * pictures, anything else as its text, with the full text as tool tip when it does not fit.
 */
public class CustomDefaultTableCellRenderer extends DefaultTableCellRenderer {

	private DateFormat dateFormat = DateFormat.getInstance();

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon(null);
		if (value instanceof Date) {
			setText(dateFormat.format((Date) value));
		} else if (value instanceof Icon) {
			setIcon((Icon) value);
			setText("");
		}
		String text = getText();
		if (text != null && text.length() > 0
				&& getFontMetrics(getFont()).stringWidth(text) > table.getColumnModel().getColumn(column).getWidth()) {
			setToolTipText(text);
		} else {
			setToolTipText(null);
		}
		return this;
	}
}
