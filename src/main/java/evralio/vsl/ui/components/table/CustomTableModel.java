/*
 * A read-only DefaultTableModel that keeps a map from each row's first-column text to its row
 * index, so findIndex can locate a row by id without scanning. The add, insert, move, remove and
 * column-0 edit overrides update that map so that it stays aligned with dataVector.
 */
package evralio.vsl.ui.components.table;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class CustomTableModel extends DefaultTableModel {
	
	
	/**
	 * Keys are first-column values as text and values are row indices as text; when keys repeat,
	 * the row written last wins.
	 */
	private HashMap<String,String> indexData = new HashMap<String,String>();
	
	private static final long serialVersionUID = -4060878254856056541L;

	public CustomTableModel() {
		super();
	}
	
	public CustomTableModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
	}

	public CustomTableModel(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}
	
	public CustomTableModel(Vector<String> columnNames, int rowCount) {
		super(columnNames,rowCount);
	}
	
	public CustomTableModel(Object[][] data, Object[] columnNames) {
		super(data,columnNames);
	}
	
	public CustomTableModel(Vector<Object> data, Vector<String> columnNames) {
		super((Vector) data,columnNames);
	}	
	
	public boolean isCellEditable(int row, int column) {
		return false;
	}


	public Object clone() {
		CustomTableModel ctm = new CustomTableModel();
		ctm.setColumnIdentifiers(columnIdentifiers);
		for (int x = 0; x < dataVector.size(); x++) {
			ctm.addRow(dataVector.get(x));
		}
		
		return ctm;
	}

	/**
	 * The new row's index equals the size before adding; e.g. with 4 rows it is stored as 4.
	 */
	public void addRow(Object[] rowData) {
		indexData.put(rowData[0].toString(),dataVector.size() + "");
		super.addRow(rowData);
	}
	
	public void addRow(Vector rowData) {
		indexData.put(rowData.get(0).toString(),dataVector.size() + "");
		super.addRow(rowData);
	}	
	
	/**
	 * Inserting shifts each later row down by one, so entries from the insert point onward are
	 * rewritten.
	 */
	public void insertRow(int row, Object[] rowData) {
		super.insertRow(row, rowData);
		for (int r = row; r < dataVector.size(); r++) {
			indexData.put(dataVector.get(r).get(0).toString(), r + "");
		}
	}
	
	public void insertRow(int row, Vector rowData) {
		super.insertRow(row,rowData);
		for (int r = row; r < dataVector.size(); r++) {
			indexData.put(dataVector.get(r).get(0).toString(), r + "");
		}
	}
	
	/**
	 * A move can reorder any span, so all rows are reindexed.
	 */
	public void moveRow(int start, int end, int to) {
		super.moveRow(start, end, to);
		for (int r = 0; r < dataVector.size(); r++) {
			indexData.put(dataVector.get(r).get(0).toString(), r + "");
		}
	}
	
	/**
	 * The removed row's key is dropped and later rows shift up by one; an out-of-range row is
	 * ignored.
	 */
	public void removeRow(int row) {
		if (row < dataVector.size()) {
			indexData.remove(dataVector.get(row).get(0).toString());
			super.removeRow(row);
			for (int r = row; r < dataVector.size(); r++) {
				indexData.put(dataVector.get(r).get(0).toString(), r + "");
			}
		
		}
		
		if (dataVector.size() == 0) {
			indexData.clear();
		}
	}

	/**
	 * Changing column 0 changes the key, so the old key is dropped and the new one points at the
	 * same row.
	 */
	public void setValueAt(Object aValue, int row, int column) {
		if (column == 0 && row < dataVector.size()) {
			indexData.remove(String.valueOf(dataVector.get(row).get(0)));
			indexData.put(aValue.toString(), row + "");
		}
		
		try {
			super.setValueAt(aValue, row, column);
		}catch (Exception e){};
	}

	
	
	public int findIndex(int id) {
		return findIndex(id + "");
	}
	
	public int findIndex(long id) {
		return findIndex(id + "");
	}	
	
	/**
	 * A missing id gives null from the map; the exception that follows is caught and -1 returned.
	 */
	public int findIndex(String id) {
		try {
			return Integer.parseInt(indexData.get(id).toString());
		}catch (Exception e) {
			return -1;
		}
	}
	
	public void removeAllRow() {
		dataVector.clear();
		indexData.clear();
		fireTableDataChanged();
	}
	
	/**
	 * A column's class is taken from the first row's value, or String when that value is null or
	 * missing.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		if (dataVector.size() > 0 && dataVector.get(0) instanceof Vector) {
			Vector vct = dataVector.get(0);
			if (vct.size() > columnIndex) {
				if (vct.get(columnIndex) == null) {
					return String.class;
				}else {
					return dataVector.get(0).get(columnIndex).getClass();
				}
			}else {
				return String.class;
			}
		}else {
			return super.getColumnClass(columnIndex);
		}
	}
}
