/*
 * Builds a selectable list of fax groups from the tblfaxgroups table, ordered by name, and leaves
 * out the group whose id is passed in. Each row is a four-element array: the id as text, a
 * selection flag that starts false, a forward icon, and the group name. The table shows three
 * columns, mapped to elements 1 to 3, so the id stays hidden. setValueAt stores only Boolean
 * values into the flag, and sortColumn reorders the arrays by the same column mapping and then
 * refreshes the view. The header strings are empty. A database exception is printed, and the rows
 * read before it stay in the model.
 */
package evralio.vsl.ui.myportal.fax.model;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class FaxGroupSelectModel extends DefaultTableModel implements SortableTableModel {

	/**
	 * Compares row arrays by visible column. Index 0 compares the selection flags, with false
	 * before true. Index 1 compares icon descriptions and index 2 compares names, both ignoring
	 * case. Any other index gives 0, so the current order is kept. Descending order negates the
	 * result, so 3 becomes -3.
	 */
	private class FaxGroupComparator implements Comparator<Object[]> {

		private int _index = -1;
		private boolean _descOrder = false;

		FaxGroupComparator(int index, boolean descOrder) {
			_index = index;
			_descOrder = descOrder;
		}

		@Override
		public int compare(Object[] row1, Object[] row2) {
			if (row1 instanceof Object[] && row2 instanceof Object[]) {
				int result = 0;
				Object[] item1 = row1;
				Object[] item2 = row2;
				if (_index == 0) {
					Boolean b1 = (Boolean) item1[1];
					Boolean b2 = (Boolean) item2[1];
					result = b1.compareTo(b2);
				} else if (_index == 1) {
					ImageIcon i1 = (ImageIcon) item1[2];
					ImageIcon i2 = (ImageIcon) item2[2];
					result = i1.getDescription().compareToIgnoreCase(
							i2.getDescription());
				} else if (_index == 2) {
					String s1 = (String) item1[3];
					String s2 = (String) item2[3];
					result = s1.compareToIgnoreCase(s2);
				}
				if (_descOrder)
					return result * (-1);
				else
					return result;

			} else
				return 0;
		}

	}

	String[] headers = { new String(), new String(), new String() };

	public FaxGroupSelectModel(int fg_id) {
		try {
			String sql = "SELECT * FROM tblfaxgroups order by fg_name";
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
			while (oRS.next()) {
				// Skipping the given group means it can never be offered as a choice.
				if (oRS.getLong("fg_id").longValue() != fg_id) {
					Object[] userData = {
							new String(oRS.getLong("fg_id") + ""),
							new Boolean(false),
							UIManager.getIcon("Skin.iconFaxForward"),
							oRS.getString("fg_name") };
					((Vector) dataVector).add(userData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getColumnCount() {
		return headers.length;
	}

	public String getColumnName(int column) {
		return headers[column];
	}

	@Override
	public int getRowCount() {
		return dataVector.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object[] data = (Object[]) (Object) dataVector.get(row);
		// Visible column n reads element n+1, so column 0 gives the flag at element 1 and the id
		// at element 0 is never shown.
		return data[column + 1];
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// Values that are not Boolean are ignored, so only the selection flag at element 1 can
		// change.
		if (aValue instanceof Boolean) {
			Object[] data = (Object[]) (Object) dataVector.get(row);
			data[1] = aValue;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		if (col == 0)
			return Boolean.class;
		else if (col == 1)
			return ImageIcon.class;
		else
			return String.class;
	}

	@Override
	public void sortColumn(int index, boolean descOrder) {
		Collections.sort((Vector) dataVector, new FaxGroupComparator(index, descOrder));
		fireTableDataChanged();
	}

}
