/*
 * Shows company directory contacts in a sortable single-selection table, with a status bar, inside
 * a null-layout panel whose children are placed on each resize. init must run before anything that
 * touches the grid. clone shows the order: set the flags and mode, call init, then load the model.
 * load also applies the saved sort and registers a callback that reloads the model on external
 * directory updates. Mouse clicks dial a number or open CompanyDirectoryMenu, and typed characters
 * are gathered by a background thread that then selects the first matching row.
 */
package evralio.vsl.ui.myportal.directories.companydirectory;

import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserManager;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.contexthelp.HelpManager;
import evralio.vsl.ui.myportal.toolsbar.IMXStatusBar;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ComponentCompanyDirectory extends JPanel implements ComponentListener, KeyListener
{
	/**  Modes */
	public static class Modes
	{
		public static final int MODE_STANDARD = 0;
		public static final int MODE_ATTENDANT = 1;
	}

	private int _mode = Modes.MODE_STANDARD;

	private boolean _statusbarVisible = false;

	private boolean _titlebarVisible = false;

	private boolean _toolbarVisible = false;

	private IMXStatusBar statusBar;

	private CustomTable _grid = null;

	/**
	 * One model is created with the panel, bound to the grid in init, and refilled by load, by
	 * clone and by the directory callback.
	 */
	private CompanyContactModel _tableModel = new CompanyContactModel();

	private DirectoryCallBack dCallback = new DirectoryCallBack();

	private JScrollPane _gridViewPane = null;

	public CompanyContactModel getModel()
	{
		return _tableModel;
	}

	public int getMode()
	{
		return _mode;
	}

	public void setMode(int value)
	{
		_mode = value;
	}

	public boolean getStatusBarVisible()
	{
		return _statusbarVisible;
	}

	public boolean getTitleBarVisible()
	{
		return _titlebarVisible;
	}

	public boolean getToolBarVisible()
	{
		return _toolbarVisible;
	}

	public void setStatusBarVisible(boolean value)
	{
		_statusbarVisible = value;
	}

	public void setTitleBarVisible(boolean value)
	{
		_titlebarVisible = value;
	}

	public void setToolBarVisible(boolean value)
	{
		_toolbarVisible = value;
	}

	/**
	 * Requires init, because _grid is null until then; the sort accessors below have the same
	 * requirement.
	 */
	public void clearSelection()
	{
		_grid.clearSelection();
	}

	public ComponentCompanyDirectory()
	{
		super();
		setName("CompanyDirectory");
		HelpManager.getInstance().registerComp("CompanyDirectory", HelpManager.hcExternalDirectory);
	}

	/**
	 * Returns a fresh panel rather than a copy of this one's state. It loads only the model, so
	 * neither the saved sort nor the directory callback is applied.
	 */
	public Object clone()
	{
		ComponentCompanyDirectory newPanel = new ComponentCompanyDirectory();
		newPanel.setTitleBarVisible(false);
		newPanel.setToolBarVisible(false);
		newPanel.setStatusBarVisible(false);
		newPanel.setMode(ComponentCompanyDirectory.Modes.MODE_STANDARD);
		newPanel.init();

		newPanel.getModel().load();
		return newPanel;
	}

	public void init()
	{
		_grid = new CustomTable();
		_grid.setKeepWidth(true);
		_grid.setKeepOrder(true);
		_grid.setOpaque(false);
		_grid.setName("TBLExternal");
		_grid.setModel(_tableModel);
		// Single selection is required by the click handlers, which act only when exactly one row
		// is selected.
		_grid.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		_grid.setTransferHandler(new CompanyDNDHandle());
		_grid.setDragEnabled(true);

		_gridViewPane = new JScrollPane(_grid);
		_gridViewPane.getViewport().setOpaque(false);
		_grid.addKeyListener(this);
		// The table header is set explicitly as the scroll pane's column header.
		_gridViewPane.setColumnHeaderView(_grid.getTableHeader());
		_gridViewPane.setDoubleBuffered(true);
		_gridViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		_gridViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// One wheel or arrow step scrolls exactly one row.
		_gridViewPane.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());

		statusBar = new IMXStatusBar(IMXStatusBar.MODE_CONTACT);
		// With no layout manager, the children get bounds only from componentResized.
		setLayout(null);

		this.add(_gridViewPane);
		add(statusBar);

		_grid.addMouseListener(new PopupListener());
		addComponentListener(this);

		// The column is looked up by its localized phrase and is hidden unless
		// Versions.V2R7_FROZEN is set.
		if (!Versions.V2R7_FROZEN)
			_grid.hideUnnededColumn(Controller.getInstance().getDictionary().getPhrase("xmppid"));
	}

	public void setMonitoredList(UserManager newlist)
	{

	}

	public void load()
	{

		_tableModel.load();

		// Applies the sort column and direction saved under the client settings SortCompany and
		// DescCompany; setSortedIndex catches and prints any sorting error.
		setSortedIndex(Application.getInstance().getClientSettings().getInt("SortCompany"), Application
		    .getInstance().getClientSettings().getBoolean("DescCompany"));

		Controller.getInstance().getConnection().addListener(dCallback);
	}

	private class PopupListener extends MouseAdapter
	{

		public void mouseClicked(MouseEvent e)
		{
			// A double-click acts only with exactly one selected row. If the clicked cell holds a
			// phone number it is dialed; otherwise, for example on a name cell, the contact menu
			// opens at the pointer.
			if (e.getClickCount() == 2)
			{
				if (_grid.getSelectedRowCount() != 1)
				{
					return;
				}
				int selectedRow = _grid.getSelectedRow();
				int selectedColumn = _grid.getSelectedColumn();
				String strNumber = _grid.getValueAt(selectedRow, selectedColumn).toString();
				if (TypeCasting.isPhoneNumber(strNumber))
				{
					Controller.getInstance().getCallManager().makeCall(strNumber, true,
					    Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
				}
				else
				{
					int row = _grid.getSelectedRow();
					ContactItem item = _tableModel.getRow(row);
					CompanyDirectoryMenu _popup = new CompanyDirectoryMenu(item);
					_popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			// A single click on a single selected row makes that contact the status bar's target.
			// A double-click skips this because its click count is 2.
			int[] rSelected = _grid.getSelectedRows();
			if (e.getClickCount() == 1 && rSelected.length == 1)
			{
				int row = _grid.getSelectedRow();
				ContactItem item = _tableModel.getRow(row);
				statusBar.setTarget(item);
			}
		}

		public void mousePressed(MouseEvent e)
		{

			// Any button other than the left one opens the popup on press.
			if (e.getButton() != MouseEvent.BUTTON1)
			{

				maybeShowPopup(e);
			}

		}

		private void maybeShowPopup(MouseEvent e)
		{
			// The row under the pointer is selected first, so the menu belongs to that row. When
			// the pointer is outside all rows (-1), an existing single selection is used instead.
			int row = _grid.findRowAt(e.getX(), e.getY());

			if (row != -1)
			{
				_grid.setRowSelectionInterval(row, row);
			}
			if (_grid.getSelectedRowCount() == 1)
			{

				ContactItem item = _tableModel.getRow(_grid.getSelectedRow());
				CompanyDirectoryMenu _popup = new CompanyDirectoryMenu(item);
				_popup.show(e.getComponent(), e.getX(), e.getY());
			}

		}
	}

	public void reload()
	{
	}

	public void calcSize()
	{
	}

	public void setVisable(boolean status)
	{
		super.setVisible(status);
	}

	/**
	 * Collects typed characters and, after a short pause, selects the first
	 * row matching them in the sorted column.
	 */
	private class TypeingThread extends Thread
	{
		/**
		 * Each loop pass waits up to 50 ms but adds 80, so a quiet thread runs 7 passes (0 to 560,
		 * which is at least 500), about 350 ms. Each typed character notifies the thread and
		 * resets the count, which restarts the wait.
		 */
		private int timeout = 500;

		private int current = 0;

		private String buff = "";

		public void run()
		{
			synchronized (this)
			{
				while (current < timeout)
				{
					current += 80;
					try
					{
						wait(50);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				System.out.println("Searching For:" + buff);
				int col = 0;
				// Searches the current sort column, or column 0 when no column is sorted (negative
				// index).
				if (_grid.getSorter().getCurrentSortColumn() >= 0)
				{
					col = _grid.getSorter().getCurrentSortColumn();
				}

				final String text = buff;
				final int column = col;
				// The search and the selection change run on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						int row = _tableModel.searchColumn(text, column);
						_grid.changeSelection(row, column, false, false);
					}
				});
			}
		}

		/**
		 * Resets the countdown and extends the search text. notify wakes run's wait early so it
		 * loops again with the reset counter.
		 */
		public void rest(char newChar)
		{
			synchronized (this)
			{
				current = 0;
				buff += newChar;
				notify();
			}

		}
	}

	private TypeingThread typeThread;

	public void componentHidden(ComponentEvent e)
	{}

	public void keyPressed(KeyEvent e)
	{}

	public void keyReleased(KeyEvent e)
	{}

	public void keyTyped(KeyEvent e)
	{

		// While a thread is alive, characters extend its search text. Once it has finished, a new
		// thread starts with an empty buffer. Quickly typing "s" then "m" searches "sm", while a
		// pause and then "j" searches just "j".
		if (typeThread != null && typeThread.isAlive())
		{
			typeThread.rest(e.getKeyChar());
			return;
		}
		else
		{
			typeThread = new TypeingThread();
			typeThread.start();
			typeThread.rest(e.getKeyChar());
			return;
		}
	}

	public void componentMoved(ComponentEvent e)
	{}

	public void componentResized(ComponentEvent e)
	{
		// With system type 9, a 400x300 panel gets the grid at (10,10,380,260) and the status bar
		// at (10,270,380,30). Otherwise the grid fills (10,10,380,280) and the status bar is
		// hidden.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{

				if (Controller.systemType == 9)
				{
					_gridViewPane.setBounds(10, 10, getWidth() - 20, getHeight() - 40);
					statusBar.setVisible(true);
					statusBar.setBounds(10, getHeight() - 30, getWidth() - 20, 30);
				}
				else
				{
					_gridViewPane.setBounds(10, 10, getWidth() - 20, getHeight() - 20);
					statusBar.setVisible(false);
				}
				_gridViewPane.updateUI();
				updateUI();
			}
		});

	}

	public void componentShown(ComponentEvent e)
	{}

	public String getTaskName()
	{
		return Controller.getInstance().getDictionary().getPhrase("components_company_directory");
	}

	public int getSortedIndex()
	{
		return _grid.getSorter().getCurrentSortColumn();
	}

	public boolean isSortDescOrder()
	{
		return _grid.getSorter().getDescOrder();
	}

	public void setSortedIndex(int column, boolean order)
	{
		try
		{
			_grid.getSorter().sortColumn(column, order);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private class DirectoryCallBack extends DirectoryAdapter

	{
		public void OnEvent_DirectoryUpdated(long source, final String id)
		{
			// Only source 2 reloads the whole model. The id is not used, and other sources are
			// ignored.
			if (source == ContactItem.ContactSources.SOURCE_EXTERNAL && _tableModel != null)
				_tableModel.load();
		}
	}
}
