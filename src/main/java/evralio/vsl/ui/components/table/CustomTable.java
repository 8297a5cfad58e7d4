/*
 * A JTable with no grid, 30-pixel rows and type-to-find on the selected column, which can remember
 * column widths and order in the client settings under keys built from the component name.
 * setModel is the hub: it swaps the header's mouse sorter, sets header icons and sort flags,
 * restores stored widths and order, and installs a column-model listener that writes widths and
 * order back as the user changes them. The restore happens only in setModel, so the name and the
 * keep flags must be set before it for stored values to be applied.
 */
package evralio.vsl.ui.components.table;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class CustomTable extends JTable implements KeyListener {

	/**
	 * Present only while the model is a SortableTableModel; it is registered as the header's mouse
	 * listener.
	 */
	private CustomTableSorter _sorter = null;
	private boolean isKeepWidth = false;
	private boolean keepOrder = false;
	private String findText = "";
	/**
	 * Kept so the next setModel can remove the listener it replaces, leaving a single one
	 * attached.
	 */
	private TableColumnModelListener _columnListener;
	
	public CustomTable() {
		setOpaque(false);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		setShowGrid(false);
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		setIntercellSpacing(new Dimension(0,0));
		setRowHeight(30);
		addKeyListener(this);
	}
	
	/**
	 * Hides a column by squeezing it to zero width; an unknown name makes getColumn throw, and
	 * that is swallowed.
	 */
	public void hideUnnededColumn(String colName) {
		try {
			TableColumn idClmn = getColumn(colName);
			idClmn.setMaxWidth(0);
			idClmn.setMinWidth(0);
			idClmn.setPreferredWidth(0);
			idClmn.setResizable(false);
		}catch(Exception e) {
			
		}
	}
	
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		
		// The old sorter comes off the header first, or header clicks would also sort a model that
		// is no longer shown.
		if (_sorter != null) {
			getTableHeader().removeMouseListener(_sorter);
			_sorter = null;
		}
		
		if (dataModel instanceof SortableTableModel) {
			_sorter = new CustomTableSorter(this, (SortableTableModel)dataModel);
			getTableHeader().addMouseListener(_sorter);

		}
		
		
		if (getTableHeader() != null) {
			for (int i = 0; i < getTableHeader().getColumnModel().getColumnCount(); i++) {
				int index = i;
				// render is null for any column that has no header renderer set.
				CustomTableHeaderRenderer render = (CustomTableHeaderRenderer)getTableHeader().getColumnModel().getColumn(index).getHeaderRenderer();
				if (dataModel instanceof IconHeaderTableModel) {
					IconHeaderTableModel headerModel = (IconHeaderTableModel)dataModel;
					if (render != null && headerModel.getIcon(i) != null)
						render.setIcon(headerModel.getIcon(index));					
				}	

				// When the model is sortable, the sorter built above has just set a
				// CustomTableHeaderRenderer on every column, so render is not null here.
				if (dataModel instanceof SortableTableModel) {
					render.setAllowSort(true);
				}else if (render != null){
					render.setAllowSort(false);
				}
			}
		}
		
		
		if (isKeepWidth) {
			// Stored widths are strings and are applied only when their count equals the column
			// count, so a list saved for a different column set is ignored.
			Vector<String> vct = Application.getInstance().getClientSettings().getVector("WIDTH"+ getName());
			if (vct.size()==getColumnCount()) {
				for (int i = 0; i < getColumnCount(); i++) {
					getTableHeader().getColumnModel().getColumn(i).setPreferredWidth(Integer.parseInt(vct.get(i)));
				}
			}
		}
		
		
		
		if (keepOrder) {
			Vector<String> vctOrder = Application.getInstance().getClientSettings().getVector("ORDER" + getName());
			if (vctOrder.size() == getColumnCount()) {
				for (int i = 0; i < getColumnCount(); i++) {
					System.out.println(getName() +":" + i + "->" + vctOrder.get(i) );
					// View column i is pointed at the stored model column; e.g. stored [2,0,1]
					// shows model column 2 first.
					getTableHeader().getColumnModel().getColumn(i).setModelIndex(Integer.parseInt(vctOrder.get(i)));
				}
			}else {
				// Without a matching stored order, each column is reset to show its own model
				// column.
				for (int i = 0; i < getColumnCount(); i++) {
					System.out.println(getName() +":" + i);
					getTableHeader().getColumnModel().getColumn(i).setModelIndex(i);
				}				
			}
		}
		
		getColumnModel().removeColumnModelListener(_columnListener);
		_columnListener = new TableColumnModelListener() {
			public void columnRemoved(TableColumnModelEvent e) {}
			// Saves the model index shown at each view position, skipping any index at or beyond
			// the column count.
			public void columnMoved(TableColumnModelEvent e) {
				if (keepOrder) {
					Vector<String> columnOrder = new Vector<String>();
					for (int i = 0; i < getColumnCount(); i++) {
						int newOrderIndex = getTableHeader().getColumnModel().getColumn(i).getModelIndex();
						if (newOrderIndex < getColumnCount()) {
							columnOrder.add(Integer.toString(getTableHeader().getColumnModel().getColumn(i).getModelIndex()));
						}
						
					}
					
					Application.getInstance().getClientSettings().setVector("ORDER"+getName(), columnOrder);
				}			
			}
			public void columnAdded(TableColumnModelEvent e) {}
			public void columnSelectionChanged(ListSelectionEvent e) {
				
			}
			// Collects every column's current width; e.g. widths 75,75,120 are stored, while all
			// 75 are not.
			public void columnMarginChanged(ChangeEvent e) {
				if (isKeepWidth) {
					Vector<String> columnWidth = new Vector<String>();
					for (int i = 0; i < getColumnCount(); i++) {
						columnWidth.add(Integer.toString(getTableHeader().getColumnModel().getColumn(i).getWidth()));
					}
					
					// only save once at least one column differs from the default width of 75
					for (String str : columnWidth) {
						if (!str.equals("75")) {
							Application.getInstance().getClientSettings().setVector("WIDTH"+getName(), columnWidth);
							return;
						}
					}
				}
			}
		};
		getColumnModel().addColumnModelListener(_columnListener);

	}
	
	/**
	 * Guesses the row as y divided by row height and checks that row's rectangle, then scans up to
	 * three rows on either side, returning -1 when none contains the point. E.g. row height 30 and
	 * y 95 give row 3, and with at least 7 rows the scan covers rows 0 to 6.
	 */
	public int findRowAt(int x, int y) {
		int rowHeight = getRowHeight();
		int row = y / rowHeight;
		Rectangle rect = new Rectangle(getX(), getCellRect(row, 0, false).y, getWidth(), getCellRect(row, 0, false).height);
		
		if (rect.contains(x,y)) {
			return row;
		}
		
		int r1 = row > 3 ? row - 3 : 0;
		int r2 = row > getRowCount() - 4 ? getRowCount() - 1 : row + 3;
		
		for (int r = r1; r <= r2; r++) {
			rect = new Rectangle(getX(), getCellRect(r, 0, false).y, getWidth(), getCellRect(r, 0, false).height);
			
			if (rect.contains(x,y)) {
				return r;
			}
		}
		
		return -1;
	}

	public CustomTableSorter getSorter() {
		return _sorter;
	}

	public boolean isKeepWidth() {
		return isKeepWidth;
	}

	public void setKeepWidth(boolean isKeepWidth) {
		this.isKeepWidth = isKeepWidth;
	}

	public boolean isKeepOrder() {
		return keepOrder;
	}

	/**
	 * Header drag-reordering is tied to this flag; the constructor leaves it off.
	 */
	public void setKeepOrder(boolean keepOrder) {
		this.keepOrder = keepOrder;
		getTableHeader().setReorderingAllowed(keepOrder);
	}

	public void keyPressed(KeyEvent evt) {

		
	}

	public void keyReleased(KeyEvent evt) {

	}

	/**
	 * Builds a search prefix from typed characters: backspace drops the last one, Enter or Escape
	 * clears it, anything else is appended.
	 */
	public void keyTyped(KeyEvent evt) {
		if (findText.length()  > 0 && evt.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			findText = findText.substring(0, findText.length() -1);
		}else if (evt.getKeyChar() == KeyEvent.VK_ENTER || evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			findText = "";
			return;
		} else {
			findText += evt.getKeyChar();
		}
		
		TableModel tm = getModel();
		
		if (findText.length() == 0) {
			findText = "";
			return;
		}
	
		// Searching needs a selected column; its view index is mapped to a model index before
		// values are read.
		if (getSelectedColumn() < 0) return;
		int realIndex = getTableHeader().getColumnModel().getColumn(getSelectedColumn()).getModelIndex();
		Controller.getInstance().getLogger().LogStandard(getClass(), "keyTyped", "readIndex:" + realIndex);
		// The first row whose value starts with the prefix, ignoring case, is selected in the same
		// column.
		for (int x =0; x < tm.getRowCount(); x++) {
			if (tm.getValueAt(x, realIndex) != null && tm.getValueAt(x, realIndex).toString().toLowerCase().startsWith(findText.toLowerCase())) {
				changeSelection(x,getSelectedColumn(),false, false);
				return;
			}
		}
		
		// No row matched the whole prefix, so the search restarts from the last typed character
		// alone; e.g. "ab" with no match tries "b", and if that fails too the prefix is cleared.
		findText = evt.getKeyChar() + "";
		realIndex = getTableHeader().getColumnModel().getColumn(getSelectedColumn()).getModelIndex();
		for (int x =0; x < tm.getRowCount(); x++) {
			if (tm.getValueAt(x, realIndex) != null && tm.getValueAt(x, realIndex).toString().toLowerCase().startsWith(findText.toLowerCase())) {
				changeSelection(x,getSelectedColumn(),false, false);
				return;
			}
		}
		
		findText = "";
	}

	
}
