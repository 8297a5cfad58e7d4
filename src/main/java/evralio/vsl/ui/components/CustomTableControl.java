/*
 * A JTable subclass with header-click sorting, type-ahead row search, column hiding and width
 * helpers, and drag-out of selected rows as text. A mouse release on the header calls sortColumn,
 * which copies every model row into lists, sorts them with TableRowComparator and writes the
 * values back through setValueAt. The last sorted column (_oldIndex) is also the column that
 * keyTyped searches. setModel sizes the per-column hide flags and installs a header renderer on
 * each column. The table listens to its own header, keyboard and ancestor events.
 */
package evralio.vsl.ui.components;

import evralio.vsl.application.Versions;
import evralio.vsl.ui.components.table.CustomTableModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CustomTableControl extends JTable implements MouseListener, KeyListener, AncestorListener {

	private static final long serialVersionUID = 6991796804654551387L;

	/**
	 * One flag per column, set by hideColumn; the width setters skip flagged columns so hidden
	 * columns stay at zero width.
	 */
	protected boolean[] _hideColumn = null;

	private boolean _autoResize = true;

	private boolean _includeHead = true;

	private boolean _dndEnabled = false;

	private String _dndLabel = "";

	private int _padding = 20;

	private int _minSize = 20;

	/**
	 * Sort direction for _oldIndex: false means ascending.
	 */
	protected boolean _orderRev = false;

	private boolean _sortable = true;

	private boolean _modelSet = false;

	/**
	 * Column last sorted; keyTyped also searches this column.
	 */
	protected int _oldIndex = 0;

	/**
	 * Prefix typed so far for type-ahead search; cleared on each header mouse press.
	 */
	private String _findText = new String("");

	/**
	 * Formats a Date key as text when it is compared with a non-Date value.
	 */
	private DateFormat _sdFormatter = DateFormat.getInstance();

	private int actualWidth = 0;

	/**
	 * Column being resized by a header drag, recorded on mouse press; while it is set, releases do
	 * not sort and setSize skips width recalculation.
	 */
	private TableColumn reSize = null;

	private String _sortingName = null;

	public CustomTableControl() {
		super();
		addKeyListener(this);
		// _sortable is still at its initial true here, so the header listener is always added in
		// this constructor.
		if (_sortable) {
			getTableHeader().addMouseListener(this);
		}
		this.addAncestorListener(this);
		try {
			// Object.class covers every column whose class has no more specific renderer.
			setDefaultRenderer(Class.forName("java.lang.Object"), new CustomDefaultTableCellRenderer());
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		}
		this.setShowVerticalLines(false);
		this.setShowHorizontalLines(false);
		this.setIntercellSpacing(new Dimension(0, 0));
		this.setRowHeight(30);
		this.getTableHeader().setReorderingAllowed(false);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	public CustomTableControl(TableModel dataModel) {
		super(dataModel);
		init();
	}

	public CustomTableControl(int rowCount, int columnCount) {
		super(rowCount, columnCount);
		init();
	}

	public CustomTableControl(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		init();
	}

	public CustomTableControl(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		init();
	}

	public CustomTableControl(TableModel dataModel, TableColumnModel columnModel) {
		super(dataModel, columnModel);
		init();
	}

	public CustomTableControl(TableModel dataModel, TableColumnModel columnModel, ListSelectionModel selectionModel) {
		super(dataModel, columnModel, selectionModel);
		init();
	}

	/**
	 * Shared setup for every constructor that takes data or models; sizes _hideColumn from the
	 * header's current column count.
	 */
	private void init() {
		if (this.getTableHeader() != null)
			_hideColumn = new boolean[getTableHeader().getColumnModel().getColumnCount()];
		addKeyListener(this);
		if (_sortable) {
			getTableHeader().addMouseListener(this);
		}
		this.addAncestorListener(this);
		if (_dndEnabled == true) {
			this.setTransferHandler(new myTransferHandler());
			this.setDragEnabled(true);
		}
		this.setShowVerticalLines(false);
		Font font = UIManager.getFont("Label.font");
		this.setFont(font);
	}

	public void setModel(TableModel dataModel) {
		try {
			// Any exception thrown by the superclass is swallowed, so header and selection setup
			// below still run.
			super.setModel(dataModel);
		} catch (Exception e) {
		}
		if (this.getTableHeader() != null) {
			getTableHeader().setEnabled(true);
			// A new model discards all earlier hide flags.
			_hideColumn = new boolean[getTableHeader().getColumnModel().getColumnCount()];
			for (int x = 0; x < getTableHeader().getColumnModel().getColumnCount(); x++) {
				TableHeaderRenderer thr = new TableHeaderRenderer();
				if (x < getTableHeader().getColumnModel().getColumnCount())
					getTableHeader().getColumnModel().getColumn(x).setHeaderRenderer(thr);
			}
		}
		setRowSelectionAllowed(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Width recalculation in setSize is gated on this flag.
		_modelSet = true;
	}

	/**
	 * iconModel, when not null, is read at each column index, so it needs one entry per column; a
	 * null entry gets a plain header renderer.
	 */
	public void setModel(TableModel dataModel, ImageIcon[] iconModel) {
		super.setModel(dataModel);
		if (this.getTableHeader() != null) {
			getTableHeader().setEnabled(true);
			_hideColumn = new boolean[getTableHeader().getColumnModel().getColumnCount()];
			for (int x = 0; x < getTableHeader().getColumnModel().getColumnCount(); x++) {
				TableHeaderRenderer thr;
				if (iconModel != null && iconModel[x] != null) {
					thr = new TableHeaderRenderer(iconModel[x]);
				} else {
					thr = new TableHeaderRenderer();
				}
				getTableHeader().getColumnModel().getColumn(x).setHeaderRenderer(thr);
			}
		}
		setRowSelectionAllowed(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_modelSet = true;
	}

	/**
	 * Indexes at or beyond the flag array are ignored; setting max before min lets both reach
	 * zero.
	 */
	public void hideColumn(int index) {
		if (index >= _hideColumn.length)
			return;
		_hideColumn[index] = true;
		try {
			this.getColumnModel().getColumn(index).setMaxWidth(0);
			this.getColumnModel().getColumn(index).setMinWidth(0);
			this.getColumnModel().getColumn(index).setPreferredWidth(0);
		} catch (Exception e) {
		}

	}

	/**
	 * A value of -1 leaves that column unchanged; this setter does not consult _hideColumn.
	 */
	public void setColumnMaxWidth(int[] widths) {
		for (int x = 0; x < widths.length; x++) {
			if (widths[x] != -1) {
				this.getColumnModel().getColumn(x).setMaxWidth(widths[x]);
				this.getColumnModel().getColumn(x).setPreferredWidth(widths[x]);
			}
		}
	}

	/**
	 * -1 means keep the current width; hidden columns are skipped so they keep zero width.
	 */
	public void setColumnPreferredWidth(int[] widths) {
		for (int x = 0; x < widths.length; x++) {
			if (widths[x] != -1 && !_hideColumn[x])
				this.getColumnModel().getColumn(x).setPreferredWidth(widths[x]);
		}
	}

	public void setColumnMinWidth(int[] widths) {
		for (int x = 0; x < widths.length; x++) {
			if (widths[x] != -1 && !_hideColumn[x])
				this.getColumnModel().getColumn(x).setMinWidth(widths[x]);
		}
	}

	public void setColumnMaxWidthAt(int index, int width) {
		this.getColumnModel().getColumn(index).setMaxWidth(width);
		this.getColumnModel().getColumn(index).setPreferredWidth(width);
	}

	public void setColumnMinWidthAt(int index, int width) {
		this.getColumnModel().getColumn(index).setMinWidth(width);
	}

	public void setCellRendererAt(int index, TableCellRenderer renderer) {
		if (index < this.getColumnCount())
			this.getColumnModel().getColumn(index).setCellRenderer(renderer);
	}

	public void setCellEditorAt(int index, TableCellEditor editor) {
		if (index < this.getColumnCount())
			this.getColumnModel().getColumn(index).setCellEditor(editor);
	}

	public synchronized void calcColumnWidths() {
	}

	/**
	 * Without text the base is max(_padding, 20); with text it is the string width in the header
	 * font plus 10. Each icon adds its width plus 5, and a missing icon adds 5. Example: text 50
	 * pixels wide with no icons gives 60 + 5 + 5 = 70; with a 16-pixel sort icon it gives 60 + 21
	 * + 5 = 86.
	 */
	public int calcHeadingWidth(String text, ImageIcon sortIcon, ImageIcon headingIcon) {
		int width = Math.max(_padding, 20); // default padding is 20
		if (text != null) {
			FontMetrics fmh = getFontMetrics(getTableHeader().getFont());
			width = fmh.stringWidth(text) + 10;
		}

		if (sortIcon != null) {
			width += (sortIcon.getIconWidth() + 5);
		} else {
			width += 5;
		}
		if (headingIcon != null) {
			width += (headingIcon.getIconWidth() + 5);
		} else {
			width += 5;
		}
		return width;
	}

	protected int calcWidth() {
		return actualWidth;
	}

	/**
	 * Widths are recomputed before the new size only when auto-resize is on, a model has been set
	 * and no column drag is under way.
	 */
	public void setSize(Dimension d) {
		if (_autoResize && _modelSet && reSize == null) {
			calcColumnWidths();
		}
		super.setSize(d);
	}

	public void setSize(int width, int height) {
		if (_autoResize && _modelSet && reSize == null) {
			calcColumnWidths();
		}
		super.setSize(width, height);
	}

	public boolean getAutoResize() {
		return _autoResize;
	}

	public void setAutoResize(boolean resize) {
		_autoResize = resize;
	}

	public boolean getIncludeHead() {
		return _includeHead;
	}

	public void setIncludeHead(boolean head) {
		_includeHead = head;
	}

	public int getMinSize() {
		return _minSize;
	}

	public void setMinSize(int size) {
		_minSize = size;
	}

	public int getPadding() {
		return _padding;
	}

	public void setPadding(int _padding) {
		this._padding = _padding;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Captures the column being resized, if any, so the matching release can tell a border drag
	 * from a click.
	 */
	public void mousePressed(MouseEvent e) {
		reSize = this.getTableHeader().getResizingColumn();
		_findText = "";
	}

	public void mouseReleased(MouseEvent e) {
		int x = e.getX();
		// The column is found from the release x position, so a release over a different column
		// sorts that one.
		if (e.getSource() == this.getTableHeader() && reSize == null) {
			JTableHeader tblTemp = (JTableHeader) e.getSource();
			int cx = tblTemp.getColumnModel().getColumnIndexAtX(x);
			sortColumn(cx);
		}
		reSize = null;
	}

	public void setSortable(boolean sortable) {
		_sortable = sortable;
		// Removing first keeps the listener from being registered twice.
		getTableHeader().removeMouseListener(this);
		if (_sortable)
			getTableHeader().addMouseListener(this);
	}

	/**
	 * Re-sorts the current column in its current direction without toggling.
	 */
	public void sortColumn() {
		sortColumn(_oldIndex, false);
	}

	/**
	 * Header-click entry point: a repeat click on the same column flips the direction.
	 */
	public void sortColumn(int index) {
		sortColumn(index, true);
	}

	/**
	 * Compares two row lists by the value at keyIndex: Dates and Integers by natural order,
	 * ImageIcons by description, everything else by case-insensitive toString. A Date against a
	 * non-Date compares the formatted date with an empty string. Null keys in the general branch
	 * compare as equal. orderRev swaps the operands to give descending order.
	 */
	public class TableRowComparator implements Comparator {
		private int keyIndex;
		private boolean orderRev;
		public TableRowComparator(int keyIndex, boolean orderRev) {
			super();
			this.keyIndex = keyIndex;
			this.orderRev = orderRev;
		}
		public int compare(Object o1, Object o2) {
			
			Object data1 = null;
			Object data2 = null;
			if (o1 instanceof ArrayList) {
				ArrayList row1 = (ArrayList)o1;
				data1 = row1.get(keyIndex);
			}
			if (o2 instanceof ArrayList) {
				ArrayList row2 = (ArrayList)o2;
				data2 = row2.get(keyIndex);	
			}
			
			String str1 = "";
			String str2 = "";

			
			if (data1 instanceof Date) {
				if (data2 instanceof Date) {
					if (!orderRev) {
						return ((Date)data1).compareTo((Date)data2);
					} else {								
						return ((Date)data2).compareTo((Date)data1);
					}	
				} else {
					str1 = _sdFormatter.format(data1);
				}
			} else if (data1 instanceof Integer) {
				Integer int1 = (Integer)data1;
				Integer int2 = (Integer)data2;
				// A null second value counts as equal to any Integer.
				if (int2 == null) {
					return 0;
				}
				if (!orderRev) {
					return (int1.compareTo(int2));
				} else {								
					return (int2.compareTo(int1));
				}
			} else {
				// Two nulls also take this branch and compare as two empty strings.
				if (data1 instanceof ImageIcon || data2 instanceof ImageIcon || (data1 == null && data2 == null)) {
					ImageIcon icon1 = (ImageIcon)data1;
					ImageIcon icon2 = (ImageIcon)data2;
					if (icon1 == null) {
						str1 = "";
					} else {
						str1 = icon1.getDescription();
					}
					if (icon2 == null) {
						str2 = "";
					} else {
						str2 = icon2.getDescription();
					}	
				} else {
					if (data1 == null) {
						return 0;
					}
					if (data2 == null) {
						return 0;
					}
					str1 = data1.toString();
					str2 = data2.toString();
				}
			}
			if (!orderRev) {
				return str1.compareToIgnoreCase(str2);
			} else {								
				return str2.compareToIgnoreCase(str1);
			}
		}

	}

	/**
	 * reverse decides whether direction is toggled or reset; when false the stored direction is
	 * reused.
	 */
	public void sortColumn(int index, boolean reverse) {

		if (!_sortable)
			return;
		if (index < 0)
			return;
		if (reverse) {
			if (_oldIndex == index)
				_orderRev = !_orderRev;
			else
				_orderRev = false;
		}

		this.getTableHeader().getColumnModel();
		// _oldIndex and _orderRev are updated before the row check, so even a table with zero or
		// one row remembers the new sort column.
		_oldIndex = index;
		TableModel tModel = this.getModel();
		if (tModel != null) {
			int rows = tModel.getRowCount();
			int cols = tModel.getColumnCount();
			if (rows<=1) return;
			// Rows are snapshot into lists, sorted, then written back cell by cell, so the model's
			// setValueAt must store values for the order to change; Collections.sort is stable, so
			// equal keys keep their previous relative order.
			ArrayList tableData = new ArrayList();
			for (int x=0;x<rows;x++) {
				ArrayList rowData = new ArrayList();
				for (int y=0;y<cols;y++) {
					rowData.add(tModel.getValueAt(x, y));
				}
				tableData.add(rowData);
			}
			Collections.sort(tableData, new TableRowComparator(index, _orderRev));
			//Now copy the data back
			for (int x=0;x<rows;x++) {
				ArrayList rowData = (ArrayList)tableData.get(x);
				for (int y=0;y<cols;y++) {
					tModel.setValueAt(rowData.get(y), x, y);
				}
			}
			return;
		}
	}

	/**
	 * Moves elements n to size-1 up one slot and nulls slot n; data must have room at index size.
	 */
	private void shiftRows(Object[] data, int n, int size) {
		if (n < size) {
			for (int x = size; x > n; x--) {
				data[x] = data[x - 1];
			}
			data[n] = null;
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Type-ahead: backspace drops the last character, Enter or Escape clears the prefix, any other
	 * character is appended. The first row in _oldIndex whose text starts with the prefix,
	 * ignoring case, is selected. If nothing matches, the search restarts with only the last typed
	 * character; for example, "ab" with no match retries "b". If that also fails, the prefix is
	 * cleared.
	 */
	public void keyTyped(KeyEvent e) {
		if (_findText.length() > 0 && e.getKeyChar() == '\b') {
			_findText = _findText.substring(0, _findText.length() - 1);
		} else if (e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_ESCAPE) {
			_findText = "";
			return;
		} else {
			_findText += e.getKeyChar();
		}

		TableModel tm = getModel();
		if (_findText.length() == 0) {
			_findText = "";
			return;
		}
		for (int x = 0; x < tm.getRowCount(); x++) {
			if (tm.getValueAt(x, _oldIndex) != null
					&& tm.getValueAt(x, _oldIndex).toString().toLowerCase().startsWith(_findText.toLowerCase())) {
				this.changeSelection(x, _oldIndex, false, false);
				return;
			}
		}
		_findText = "" + e.getKeyChar();
		for (int x = 0; x < tm.getRowCount(); x++) {
			if (tm.getValueAt(x, _oldIndex) != null
					&& tm.getValueAt(x, _oldIndex).toString().toLowerCase().startsWith(_findText.toLowerCase())) {
				this.changeSelection(x, _oldIndex, false, false);
				return;
			}
		}
		_findText = "";
	}

	/**
	 * Splits inStr at every ctkn; adjacent or trailing separators yield empty strings, and empty
	 * input yields one empty string.
	 */
	private String[] getStringArray(String inStr, char ctkn) {
		if (inStr.length() == 0) {
			String[] x = new String[1];
			x[0] = "";
			return x;
		}
		int i = 0;
		String tmp = "";
		ArrayList AL = new ArrayList(20);
		while (i < inStr.length()) {
			if (inStr.charAt(i) == ctkn) {
				AL.add(new String(tmp));
				tmp = "";
			} else {
				tmp += inStr.charAt(i);
			}
			i++;
		}
		AL.add(new String(tmp));
		String[] x = new String[AL.size()];
		for (i = 0; i < AL.size(); i++) {
			x[i] = (String) AL.get(i);
		}
		return x;
	}

	/**
	 * Builds the drag text: a header line of the application name, "_ADD_ENTRY_" and a label, then
	 * column 0 of each selected row, one per line. When the label is "OTHER", only a single
	 * selection is exported and the label comes from view column 11, with one value rewritten to
	 * PERSONAL. No selection yields an empty string.
	 */
	public StringSelection xfrContents() {
		int[] rSelected = this.getSelectedRows();
		if (rSelected.length > 0) {
			String out = "";

			if (!_dndLabel.equals("OTHER")) {
				out = Versions.app_name + "_ADD_ENTRY_" + _dndLabel + "\n";
				for (int x = 0; x < rSelected.length; x++) {
					out += getModel().getValueAt(rSelected[x], 0);
					out += "\n";
				}
			} else {
				if (rSelected.length == 1) {
					// Uses the table's view column 11, while the row value below is read from
					// model column 0.
					String str11 = getValueAt(rSelected[0], 11).toString().toUpperCase();
					if (str11.equals("OUTLOOK")) {
						str11 = "PERSONAL";
					}
					out = Versions.app_name + "_ADD_ENTRY_" + str11 + "\n";
					out += getModel().getValueAt(rSelected[0], 0);
					out += "\n";
				}
			}
			return new StringSelection(out);
		}
		return new StringSelection("");
	}

	/**
	 * Export-only handler: offers COPY, refuses all imports and gets its content from xfrContents.
	 */
	class myTransferHandler extends TransferHandler {
		private static final long serialVersionUID = -3120920048205366252L;

		public int getSourceActions(JComponent c) {
			return TransferHandler.COPY;
		}

		public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
			return false;
		}

		public Transferable createTransferable(JComponent comp) {
			return xfrContents();
		}

		public void exportDone(JComponent c, Transferable contents, int action) {
			return;
		}

		public boolean importData(JComponent c, Transferable contents) {
			return false;
		}
	}

	public boolean isDNDEnabled() {
		return _dndEnabled;
	}

	/**
	 * Passing false also removes any transfer handler from the table.
	 */
	public void setDNDEnabled(boolean enabled) {
		_dndEnabled = enabled;
		if (_dndEnabled) {
			this.setTransferHandler(new myTransferHandler());
		} else {
			this.setTransferHandler(null);
		}
		this.setDragEnabled(_dndEnabled);
	}

	public void setDNDLabel(String label) {
		_dndLabel = label;
	}

	public void setScrollPane(JScrollPane pane) {
	}

	/**
	 * These lookups require the model to be a CustomTableModel; any other model fails the cast.
	 */
	public int findIndex(int ID) {
		return ((CustomTableModel) getModel()).findIndex(ID);
	}

	public int findIndex(long ID) {
		return ((CustomTableModel) getModel()).findIndex(ID);
	}

	public int findIndex(String ID) {
		return ((CustomTableModel) getModel()).findIndex(ID);
	}

	/**
	 * Guesses the row as y divided by the row height (y = 95 with height 30 gives row 3), then
	 * checks it and up to three rows on each side against each row's cell rectangle; returns -1 if
	 * none contains the point.
	 */
	public int findRowAt(int x, int y) {
		int rowHeight = this.getRowHeight();
		int row = y / rowHeight;
		Rectangle rect = new Rectangle(this.getX(), this.getCellRect(row, 0, false).y, this.getWidth(),
				this.getCellRect(row, 0, false).height);
		if (rect.contains(x, y)) {
			return row;
		}

		int r1 = row > 3 ? row - 3 : 0;
		int r2 = row > this.getRowCount() - 4 ? this.getRowCount() - 1 : row + 3;
		for (int r = r1; r <= r2; r++) {
			rect = new Rectangle(this.getX(), this.getCellRect(r, 0, false).y, this.getWidth(),
					this.getCellRect(r, 0, false).height);
			if (rect.contains(x, y)) {
				return r;
			}
		}
		return -1;
	}

	public void ancestorAdded(AncestorEvent event) {
		calcColumnWidths();
	}

	public void ancestorMoved(AncestorEvent event) {
		calcColumnWidths();
	}

	public void ancestorRemoved(AncestorEvent event) {
	}

	public void addRow(Object[] data) {
		((CustomTableModel) getModel()).addRow(data);
	}

	/**
	 * A non-empty name sets _sortable but does not add the header listener the way setSortable
	 * does.
	 */
	public void setSortName(String sortName) {
		_sortingName = sortName;
		if (sortName != null && sortName.length() > 0) {
			_sortable = true;
		}
	}
	public String getSortName() {
		return _sortingName;
	}
}
