/*
 * Header cell renderer that rebuilds itself on every call. It clears the panel, adds a centred
 * label in the header font and, when set, adds a fixed icon on the left and a sort icon on the
 * right. The same panel instance is returned for every column, so its contents reflect only the
 * latest call.
 */
package evralio.vsl.ui.components;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TableHeaderRenderer extends JPanel
implements TableCellRenderer 
{
	private static final long serialVersionUID = 1288615413186762011L;
	
	/**
	 * _icon is fixed at construction and drawn on the left; _sortIcon is changed through setIcon
	 * and drawn on the right of every column this renderer serves.
	 */
	private ImageIcon _icon = null;
	private ImageIcon _sortIcon = null;

	public TableHeaderRenderer() 
	{
		super();
	}
	
	public TableHeaderRenderer(ImageIcon icon) 
	{
		super();
		
		_icon = icon;
	}
	
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, 
			int column) 
	{		
		SFGLabel heading = new SFGLabel();
		heading.setOpaque(false);
		heading.setHorizontalTextPosition(SwingConstants.LEFT);
		heading.setHorizontalAlignment(SwingConstants.CENTER);
		heading.setFont(table.getTableHeader().getFont());		
		heading.setBorder(new EmptyBorder(1,1,1,1));
		// A header value that is not a String leaves the label empty.
		if (value instanceof String)
		{
			heading.setText((String)value);
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		
		// Removing the previous call's children first stops each call from stacking another set of
		// labels onto the shared panel.
		removeAll();
		setOpaque(false);
		setLayout(new BorderLayout());
		add(heading, BorderLayout.CENTER);
		
		if (_icon != null)
		{
			SFGLabel icon = new SFGLabel();
			icon.setOpaque(false);
			icon.setIcon(_icon);
			icon.setBorder(new EmptyBorder(1,1,1,1));
			add(icon, BorderLayout.WEST);
		}
		
		if (_sortIcon != null)
		{
			SFGLabel sort = new SFGLabel();
			sort.setOpaque(false);
			sort.setIcon(_sortIcon);			
			sort.setBorder(new EmptyBorder(1,1,1,1));
			add(sort, BorderLayout.EAST);
		}
		
		return this;
	}

	public void setIcon(ImageIcon sortIcon)
	{
		_sortIcon = sortIcon;
	}
}
