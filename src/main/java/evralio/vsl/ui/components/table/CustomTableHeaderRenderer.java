/*
 * Draws a table header cell as a panel holding a label with the column text, an optional column
 * icon on its left and an optional sort icon beside the text. Each call clears and rebuilds the
 * panel and returns the same instance; the sorter installs one renderer per column, so each column
 * keeps its own icons.
 */
package evralio.vsl.ui.components.table;

import evralio.vsl.ui.components.SFGLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

public class CustomTableHeaderRenderer extends JPanel implements TableCellRenderer {
	
	private ImageIcon _sortIcon = null;
	/**
	 * Stored for callers of isAllowSort; painting here does not read it.
	 */
	private boolean _allowSort = false;
	private ImageIcon _icon = null;
	
	public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
		
		SFGLabel heading = new SFGLabel();
		if (UIManager.getColor("TableHeader.foreground") != null) 
			heading.setForeground(UIManager.getColor("TableHeader.foreground"));	
		// The text sits left of the icon, so a sort icon appears after the title.
		heading.setHorizontalTextPosition(SwingConstants.LEFT);
		heading.setHorizontalAlignment(SwingConstants.CENTER);
		heading.setFont(table.getTableHeader().getFont());	
		
		if (value instanceof String)
			heading.setText((String)value);
		
		removeAll();
		setLayout(new BorderLayout());
		
		if (_icon != null)
			add(new SFGLabel(_icon),BorderLayout.WEST);
		
		add(heading, BorderLayout.CENTER);
		
		if (_sortIcon != null) {
			heading.setIcon(_sortIcon);
		}
		
		setBorder(new LineBorder(Color.gray,1));
		
		return this;
	}
	
	public void setSortIcon(ImageIcon sortIcon) {
		_sortIcon = sortIcon;
	}

	public boolean isAllowSort() {
		return _allowSort;
	}

	public void setAllowSort(boolean sort) {
		_allowSort = sort;
	}
	
	public ImageIcon getIcon() {
		return _icon;
	}

	public void setIcon(ImageIcon icon) {
		_icon = icon;
		repaint();
	}


}
