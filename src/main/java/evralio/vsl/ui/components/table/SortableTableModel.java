/*
 * Implemented by models that CustomTableSorter reorders on header clicks.
 */
package evralio.vsl.ui.components.table;

public interface SortableTableModel {
	public void sortColumn(int columnIndex, boolean descOrder);
}
