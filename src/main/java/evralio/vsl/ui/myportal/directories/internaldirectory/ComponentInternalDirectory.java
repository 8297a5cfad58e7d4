/*
 * Builds a Swing panel that lists the internal directory in a single-selection, draggable table
 * backed by InternalDirectoryModel, with either a "users only" check box or a status bar placed
 * manually beneath it. The constructor restores the saved column order, the userOnly filter and
 * the sort state from client settings, and then attaches the mouse listeners. Hovering over the
 * first visible column's width shows a floating user tip. Releasing a non-left button opens an
 * InternalMenu for the row. A double click on a single cell dials its number, or falls back to the
 * same menu when the value is not a phone number. The panel's own handlers and PopupListener share
 * the grid selection and the single tip instance.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.users.UserManager;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.CustomTableModel;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.myportal.directories.UserStatusNumber;
import evralio.vsl.ui.myportal.directories.UserStatusRenderer;
import evralio.vsl.ui.myportal.toolsbar.IMXStatusBar;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

public class ComponentInternalDirectory extends JPanel implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = -9156346786356669158L;
	private CustomTable _grid = null;
	private InternalDirectoryModel model = null;
	private JScrollPane _gridViewPane = null;
	/**
	 * A single tip per panel, shown and moved by mouseMoved and hidden by mouseExited and by
	 * PopupListener before a menu opens.
	 */
	private UserTip tip = new IMXUserTip();
	private SFGLabel _title;
	private JCheckBox chkSystemDirectory;
	private IMXStatusBar statusBar;

	public ComponentInternalDirectory() {
		setName("InternalDirectory");
		HelpManager.getInstance().registerComp(getName(), HelpManager.hcInternalDirectory);
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "init", "Request to load the internal directory received");
		_title = new SFGLabel();
		_title.setFont(UIManager.getFont("Label.font").deriveFont(11f).deriveFont(Font.PLAIN));
		_title.setText(Controller.getInstance().getDictionary().getPhrase("components_internal_directory"));
		model = new InternalDirectoryModel();
		_grid = new CustomTable();
		_grid.setKeepWidth(true);
		_grid.setKeepOrder(true);
		_grid.setName("TBLInternal");
		_grid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_grid.setModel(model);
		_grid.setTransferHandler(new InternalDNDHandle());
		_grid.setDragEnabled(true);
		_grid.setOpaque(false);
		// Each entry is a model column index stored as text, and its position in the vector is the
		// view position. The loop finds where model column 0 now sits: ["3","0","1"] gives
		// statusIndex 1. An empty vector, or one without "0", leaves index 0, and a non-numeric
		// entry makes parseInt throw.
		Vector<String> vctOrder = Application.getInstance().getClientSettings().getVector("ORDER" + _grid.getName());
		int statusIndex = 0;
		if (vctOrder.size() > 0) {
			//find status position in grid
			for (int i = 0; i < vctOrder.size(); i++) {
				String num = vctOrder.get(i);
				if (Integer.parseInt(num) == 0) {
					statusIndex = i;
					break;
				}
			}
		}
		// The status renderer goes on the view column that currently shows model column 0, not
		// blindly on view column 0.
		_grid.getColumnModel().getColumn(statusIndex).setCellRenderer(new UserStatusRenderer());
		 _gridViewPane = new JScrollPane(_grid);
		_gridViewPane.getViewport().setOpaque(false);
		_gridViewPane.setColumnHeaderView(_grid.getTableHeader());
		_gridViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_gridViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// One scroll-wheel or arrow step moves exactly one row.
		_gridViewPane.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());
		chkSystemDirectory = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("show_users_only"));
		chkSystemDirectory.setOpaque(false);
		statusBar = new IMXStatusBar(IMXStatusBar.MODE_USER);
		
		// With a null layout nothing is sized here; every bound is set in the componentResized
		// handler below.
		this.setLayout(null);
		this.add(_gridViewPane);
		this.add(chkSystemDirectory);
		this.add(statusBar);
		
		// The choice is written and saved to client settings at once, so it survives a restart.
		chkSystemDirectory.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				model.setUserOnly(chkSystemDirectory.isSelected());
				Application.getInstance().getClientSettings().setBoolean("userOnly", chkSystemDirectory.isSelected());
				Application.getInstance().getClientSettings().save();
			}
		});
		// setSelected does not fire ActionListener, so the model filter is applied explicitly here
		// as well.
		if(Application.getInstance().getClientSettings().getBoolean("userOnly")){
			chkSystemDirectory.setSelected(true);
			model.setUserOnly(chkSystemDirectory.isSelected());
		}

		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent evt) {
				// system type 9 shows the status bar instead of the "users only" check box
				if(Controller.systemType == 9){
					// The grid keeps a 10 px margin and leaves a 30 px strip at the bottom. With a
					// height of 400, the grid spans y 10 to 370 and the bar takes 370 to 400. In
					// this branch the check box is given no bounds.
					_gridViewPane.setBounds(10, 10, getWidth() - 20, getHeight() - 40);
					statusBar.setVisible(true);
					statusBar.setBounds(10, getHeight() - 30, getWidth() - 20, 30);
				}else{
					_gridViewPane.setBounds(10, 10, getWidth() - 20, getHeight() - 40);
					statusBar.setVisible(false);
					chkSystemDirectory.setBounds(10, getHeight() - 30, 300, 30);
				}
				_gridViewPane.updateUI();
			}

		});

		hookEvents();
		// Sort column and direction are read from the SortInternal and DescInternal settings;
		// getSortedIndex and isSortDescOrder expose the live state.
		setSortedIndex(Application.getInstance().getClientSettings().getInt("SortInternal"), Application.getInstance().getClientSettings().getBoolean("DescInternal"));
		// The xmppid column is hidden unless the V2R7_FROZEN flag is set.
		if (!Versions.V2R7_FROZEN) {
			_grid.hideUnnededColumn(Controller.getInstance().getDictionary().getPhrase("xmppid"));
		}
	}

	public void init() {

	}

	public void clearSelection() {
		_grid.clearSelection();
	}

	/**
	 * Returns a fresh, row-less CustomTableModel carrying only the 14 column headers: a literal
	 * "id" followed by 13 dictionary phrases. The constructor does not use it.
	 */
	public TableModel getTableModel() {
		CustomTableModel objReturn = new CustomTableModel();
		Object[] columnHeaders = {
				new String("id"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_extension"), Controller.getInstance().getDictionary().getPhrase("return_time"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
				Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"),
				Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"),
				Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"),
				Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),
				Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_department"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_site") };
		objReturn.setColumnIdentifiers(columnHeaders);

		return objReturn;
	}

	/**
	 * The panel and a PopupListener are both registered, so every mouse event on the grid reaches
	 * two handlers.
	 */
	private void hookEvents() {
		_grid.addMouseListener(this);
		_grid.addMouseListener(new PopupListener());
		_grid.addMouseMotionListener(this);
	}

	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * The tip is hidden first so it cannot cover the menu. Only buttons other than BUTTON1
		 * continue. The row under the pointer is selected, and a menu opens only when exactly one
		 * row is selected and its data vector entry is a UserItem.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (tip.isVisible()) {
				tip.setVisible(false);
			}
			if (e.getButton() != MouseEvent.BUTTON1) {
				int row = _grid.findRowAt(e.getX(), e.getY());
				if (row != -1) {
					_grid.setRowSelectionInterval(row, row);
				}
				
				if(_grid.getSelectedRowCount() ==1) {
					int[] rSelected = _grid.getSelectedRows();
					if (model.getDataVector().get(rSelected[0]) instanceof UserItem) {
						final UserItem ui = (UserItem) model.getDataVector().get(rSelected[0]);
						InternalMenu _popup = new InternalMenu(ui);
						_popup.show(_grid, e.getX(), e.getY());
					}
				}
			}
		}

	}

	/**
	 * Called from mouseClicked when a double-clicked value cannot be dialled. If the current
	 * selection is not a single row, or differs from the row under the pointer, the pointer row
	 * becomes the selection before the menu is built.
	 */
	private void showPopup(final Component component, int x, int y) {
		if (_grid.getSelectedRowCount() != 1) {
			int row = _grid.findRowAt(x, y);
			if (row != -1) {
				_grid.setRowSelectionInterval(row, row);
			}
		}
		if (_grid.getSelectedRowCount() == 1 ) {
			int[] rSelected = _grid.getSelectedRows();
			
			if (rSelected[0] != _grid.findRowAt(x, y)) {
				rSelected[0] = _grid.findRowAt(x, y);
				if (rSelected[0] != -1) {
					_grid.setRowSelectionInterval(rSelected[0], rSelected[0]);
				}
			}
			if (model.getDataVector().get(rSelected[0]) instanceof UserItem) {
				UserItem ui = (UserItem) model.getDataVector().get(rSelected[0]);
				InternalMenu _popup = new InternalMenu(ui);
				_popup.show(component, x, y);
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "mouse click internal dir");
		int[] cSelected;
		int[] rSelected;
		rSelected = _grid.getSelectedRows();
		cSelected = _grid.getSelectedColumns();

		String _extention;

		if (e.getClickCount() == 1) {
			if (rSelected.length == 1) {
			}
		}

		// Acts only when exactly one row and one column are selected. The view column is mapped to
		// a model column: model column 1 holds a UserStatusNumber and its extension is dialled
		// without checking. Model column 0 holds a UserItem or a SystemDirectoryEntry. Model
		// column 2 leaves the number empty. Any other column uses the cell's toString.
		if (e.getClickCount() == 2) {
			Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "mouse double click internal dir:" + rSelected.length + "," + cSelected.length);
			if (rSelected.length == 1) {
				if (cSelected.length == 1) {
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "1 make call");
					_extention = "";
					if (model.getColumnIndex(cSelected[0]) == 1) {
						_extention = ((UserStatusNumber) _grid.getModel().getValueAt(rSelected[0], 1)).getExtension();
					} else {
						if (model.getColumnIndex(cSelected[0]) != 0 && model.getColumnIndex(cSelected[0]) != 2) {
							_extention = _grid.getModel().getValueAt(rSelected[0], model.getColumnIndex(cSelected[0])).toString();
						}
						if (model.getColumnIndex(cSelected[0]) == 0) {
							if(_grid.getModel().getValueAt(rSelected[0], 0) instanceof UserItem){
								_extention = ((UserItem)_grid.getModel().getValueAt(rSelected[0], 0)).getUserExtension().getDisplayNumber();
							}else if(_grid.getModel().getValueAt(rSelected[0], 0) instanceof SystemDirectoryEntry){
								SystemDirectoryEntry entry = (SystemDirectoryEntry) _grid.getModel().getValueAt(rSelected[0], 0);
								_extention = entry.getExtension();
							}
						}
						// A value that TypeCasting does not accept as a phone number opens the
						// context menu instead of dialling.
						if (!TypeCasting.isPhoneNumber(_extention)) {
							showPopup(_grid, e.getX(), e.getY());
							return;
						}
					}
					Controller.getInstance().getLogger().LogStandard(this.getClass(), "mouseClicked", "2 make call:" + "T" + _extention);
					// The number is prefixed with "T", so extension 204 is dialled as "T204".
					Controller.getInstance().getCallManager().makeCall("T" + _extention, false, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	/**
	 * Hides the hover tip when the pointer leaves the grid.
	 */
	public void mouseExited(MouseEvent e) {
		if (tip.isVisible()) {
			tip.setVisible(false);
		}
	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {
	}

	public void setMonitoredList(UserManager users) {

	}

	/**
	 * Builds a new panel rather than copying fields and sizes its grid to this panel's current
	 * size; the new panel reads its settings again from client settings.
	 */
	public Object clone() {
		ComponentInternalDirectory newPanel = new ComponentInternalDirectory();
		newPanel.init();
		newPanel.getGrid().setSize(this.getWidth(), this.getHeight());
		return newPanel;
	}

	public CustomTable getGrid() {
		return _grid;
	}

	/**
	 * Only the grid's model is replaced; the model field stays the InternalDirectoryModel that the
	 * mouse handlers read.
	 */
	protected void setModel(TableModel object) {
		if (_grid != null) {
			_grid.setModel(object);
		}
	}

	public boolean canResize() {
		return true;
	}

	/**
	 * @return Component title
	 */
	public String getTitle() {
		return Controller.getInstance().getDictionary().getPhrase("components_internal_directory");
	}

	public void mouseMoved(MouseEvent e) {
		int row;
		// The tip appears only while the pointer's x lies within the width of view column 1.
		if (e.getX() < _grid.getColumnModel().getColumn(1).getWidth()) {
			row = _grid.findRowAt(e.getX(), e.getY());
			if (row != -1 && model.getDataVector().get(row) instanceof UserItem) {
				UserItem ui = (UserItem) model.getDataVector().get(row);
				tip.setItem(ui);
				if (!tip.isVisible()) {
					tip.setVisible(true);
				}
				// convert the mouse position to screen coordinates
				int x = e.getX();
				int y = e.getY();
				if (e.getSource() instanceof Component) {
		            Component w = (Component) e.getSource();
		            // Adds the offsets of the source and each ancestor up to the top level to get
		            // screen coordinates. The grid's own offset inside the viewport turns negative
		            // when scrolled, which accounts for the scroll. For example, a pointer at
		            // (50,20) with accumulated offsets of (300,200) places the tip at (360,230)
		            // after the 10 px nudge.
		            do {
		            	x += w.getX();
		            	y += w.getY();
		                w = w.getParent();
		            } while (w != null);
				}
				x += 10;
				y += 10;
			
				 tip.setLocation(x,y);
			}

		} else
			if (tip.isVisible()) {
				tip.setVisible(false);
			}
	}

	public void load() {
		this.init();
	}

	public void mouseDragged(MouseEvent e) {
		
	}

	public String getTaskName() {
		return Controller.getInstance().getDictionary().getPhrase("components_internal_directory");
	}

	/**
	 * Reads the column currently sorted by the grid's sorter.
	 */
	public int getSortedIndex() {
		return _grid.getSorter().getCurrentSortColumn();
	}


	public boolean isSortDescOrder() {
		return _grid.getSorter().getDescOrder();
	}

	/**
	 * Sorts the grid immediately; the constructor uses it to restore the saved sort.
	 */
	public void setSortedIndex(int index, boolean descOrder) {
		_grid.getSorter().sortColumn(index, descOrder);
	}
}
