/*
 * Sorts a table when its header is clicked: the click picks the column under the pointer, the
 * direction flips, the model's sortColumn reorders the data, and the header renderers are updated
 * so that only the sorted column shows a direction icon. The constructor gives each column its own
 * CustomTableHeaderRenderer, which sortColumn relies on when casting.
 */
package evralio.vsl.ui.components.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class CustomTableSorter implements MouseListener {
	private SortableTableModel model;
	private boolean descOrder = false;
	private JTable view;
	private int currentSortedColumn = -1;

	public CustomTableSorter(JTable view, SortableTableModel model) {
		this.view = view;
		this.model = model;

		for (int i=0; i<view.getTableHeader().getColumnModel().getColumnCount(); i++)
			view.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(new CustomTableHeaderRenderer());

	}

	public void mouseClicked(MouseEvent event) {
		int x = event.getX();
		JTableHeader header = (JTableHeader) event.getSource();
		int columnIndex = header.getColumnModel().getColumnIndexAtX(x);

		// One direction flag serves all columns, so the first click on any column sorts
		// descending, and a click on another column then sorts ascending.
		descOrder = !descOrder;
		sortColumn(columnIndex, descOrder);
	}

	public void sortColumn(int columnIndex, boolean descOrder) {
		// getColumnIndexAtX gives -1 for a click past the last column, so such clicks do nothing.
		if (columnIndex < 0) return;
		currentSortedColumn = columnIndex;
		this.descOrder = descOrder;

		model.sortColumn(columnIndex, descOrder);
		for (int i=0; i<view.getTableHeader().getColumnModel().getColumnCount(); i++) {
			CustomTableHeaderRenderer render = (CustomTableHeaderRenderer)view.getTableHeader().getColumnModel().getColumn(i).getHeaderRenderer();
			render.setSortIcon(null);
		}
		CustomTableHeaderRenderer render = (CustomTableHeaderRenderer)view.getTableHeader().getColumnModel().getColumn(columnIndex).getHeaderRenderer();
		if (descOrder)
			render.setSortIcon((ImageIcon)UIManager.get("Skin.iconSortDesending"));
		else
			render.setSortIcon((ImageIcon)UIManager.get("Skin.iconSortAsending"));
		view.getTableHeader().repaint();
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public int getCurrentSortColumn() {
		return currentSortedColumn;
	}

	public boolean getDescOrder() {
		return descOrder;
	}
}
