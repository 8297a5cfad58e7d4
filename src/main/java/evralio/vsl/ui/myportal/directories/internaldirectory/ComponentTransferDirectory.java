package evralio.vsl.ui.myportal.directories.internaldirectory;

import com.evralio.vsl.hm550.interfaces.responses.adapters.DirectoryAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.mainwindow.IContactSelected;
import evralio.vsl.ui.mainwindow.MainWindow;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.directories.UserStatusRenderer;
import evralio.vsl.ui.myportal.directories.companydirectory.CompanyContactModel;
import evralio.vsl.ui.myportal.directories.companydirectory.CompanyDNDHandle;
import evralio.vsl.ui.myportal.directories.personaldirectory.PersonalDNDHandle;
import evralio.vsl.ui.myportal.directories.personaldirectory.PersonalTableModel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * ComponentTransferDirectory is a custom dialog box showing selecting source for transfer, forward or voice mail number
 * 
 */
public class ComponentTransferDirectory extends JDialog implements MouseListener, ActionListener
{
	private JTabbedPane _tabs = null;
	private SFGButton _btnTransfer = null;
	private SFGButton _btnClose = null;
	private Dimension _buttonSize = new Dimension(80, 30);
	/**
	 * This lets the anonymous listeners refer to the dialog.
	 */
	private JDialog _dialog = this;
	private ContactItem selectedContact = null;
	/**
	 * Values 1 to 7 are valid. init() replaces anything outside 1..7 with MODE_INTERNAL.
	 */
	private int mode = MODE_INTERNAL;

	public int getMode()
	{
		return mode;
	}

	/**
	 * These are bit flags and may be combined, e.g. 3 = internal + external and 7 = all three.
	 */
	public static final int MODE_INTERNAL = 1;
	public static final int MODE_EXTERNAL = 2;
	public static final int MODE_PERSONAL = 4;

	/**
	 * These parallel vectors must stay in the same order as the tabs. A tab skipped by init() must
	 * add to neither vector.
	 */
	private Vector<DefaultTableModel> models = new Vector<DefaultTableModel>();
	private Vector<CustomTable> tables = new Vector<CustomTable>();
	private IContactSelected callback;
	private CustomTable _internalGrid;
	private CustomTable _externalGrid;
	private CustomTable _personalGrid;
	private JCheckBox chkActiveUser;
	private SFGLabel lblTransfer;
	private JTextField txtTransfer;
	private DirectoryCallBack dCallback = new DirectoryCallBack();
	private CompanyContactModel externalModel;

	/**
	 * Creates ComponentTransferDirectory dialog
	 * 
	 * @param parent
	 *            Parent dialog before which transfer dialog will be shown
	 * @param title
	 *            Title of dialog box
	 * @param okText
	 *            Text showing on "OK" button. For transfer it should be "Transfer", for forward "Forward" and for voice
	 *            mail number "Add"
	 * @param mode
	 *            Dialog mode. Can be MODE_INTERNAL, MODE_EXTERNAL, MODE_PERSONAL of or any combination of them.
	 * @param callback
	 *            Callback to run when user selected some source for transfer
	 * @param showTextNumber
	 *            Should text field for inserting number for transfer, forward or insert in voice mails be visible
	 */
	public ComponentTransferDirectory(JDialog parent, String title, String okText, int mode, IContactSelected callback, boolean showTextNumber)
	{
		super(parent);

		this.mode = mode;
		this.callback = callback;

		setTitle(title);
		// The button must exist before init(), which sizes it, places it and attaches the OK
		// listener to it.
		_btnTransfer = new SFGButton(okText);

		init();

		// The label and field exist only after init(), so they can be hidden only here.
		if (!showTextNumber)
		{
			this.lblTransfer.setVisible(false);
			this.txtTransfer.setVisible(false);
		}

		// Each dialog registers its own listener so the company directory reloads when the
		// directory is updated.
		Controller.getInstance().getConnection().addListener(dCallback);
	}

	/**
	 * Sets new title and text of the "OK" button. Used when we have one dialog for all 3 modes (transfer, forward and
	 * voice mail)
	 * 
	 * @param title
	 *            New title for dialog
	 * @param okText
	 *            Text showing on "OK" button. For transfer it should be "Transfer", for forward "Forward" and for voice
	 *            mail number "Add"
	 * @param showTextNumber
	 *            true - show text field
	 */
	public void setText(String title, String okText, boolean showTextNumber)
	{
		setTitle(title);
		_btnTransfer.setText(okText);

		// Clearing the field stops a number left from an earlier use from overriding the table
		// selection.
		this.txtTransfer.setText("");

		if (showTextNumber)
		{
			this.lblTransfer.setVisible(true);
			this.txtTransfer.setVisible(true);
		}
		else
		{
			this.lblTransfer.setVisible(false);
			this.txtTransfer.setVisible(false);
		}
	}

	/**
	 * Creates ComponentTransferDirectory dialog
	 * 
	 * @param parent
	 *            Parent frame before which transfer dialog will be shown
	 * @param title
	 *            Title of dialog box
	 * @param okText
	 *            Text showing on "OK" button. For transfer it should be "Transfer", for forward "Forward" and for voice
	 *            mail number "Add"
	 * @param mode
	 *            Dialog mode. Can be MODE_INTERNAL, MODE_EXTERNAL, MODE_PERSONAL of or any combination of them.
	 * @param callback
	 *            Callback to run when user selected some source for transfer
	 * @param showTextNumber
	 *            Should text field for inserting number for transfer, forward or insert in voice mails be visible
	 */
	public ComponentTransferDirectory(JFrame parent, String title, String okText, int mode, IContactSelected callback, boolean showTextNumber)
	{
		super(parent);

		this.mode = mode;
		this.callback = callback;

		setTitle(title);
		_btnTransfer = new SFGButton(okText);

		init();

		if (!showTextNumber)
		{
			this.lblTransfer.setVisible(false);
			this.txtTransfer.setVisible(false);
		}

		// Each dialog registers its own listener so the company directory reloads when the
		// directory is updated.
		Controller.getInstance().getConnection().addListener(dCallback);
	}

	public void setCallback(IContactSelected callback)
	{
		this.callback = callback;
	}

	private void init()
	{
		// The dialog is non-modal, so results reach the caller through the callback, not after
		// setVisible() returns.
		setModal(false);

		// Create background
		JDesktopPane dskp = new JDesktopPane();
		dskp.setOpaque(true);
		setContentPane(dskp);

		// Create tabs
		_tabs = new JTabbedPane();
		_tabs.setOpaque(false);

		// Create checkbox
		chkActiveUser = new JCheckBox(Controller.getInstance().getDictionary().getPhrase("availableonly"));
		// Toggling the checkbox reloads the internal directory through actionPerformed().
		chkActiveUser.addActionListener(this);
		chkActiveUser.setOpaque(false);

		lblTransfer = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("contacts_phone_number") + ":");
		txtTransfer = new JTextField();

		// Fall back to the internal directory for an out-of-range mode
		if (mode <= 0 || mode >= 8)
			mode = ComponentTransferDirectory.MODE_INTERNAL;

		// Create internal table
		if ((mode & ComponentTransferDirectory.MODE_INTERNAL) == ComponentTransferDirectory.MODE_INTERNAL)
		{
			_internalGrid = new CustomTable();
			TransferDirectoryModel internalModel = new TransferDirectoryModel();

			_internalGrid.setModel(internalModel);
			_internalGrid.setDragEnabled(false);
			_internalGrid.setTransferHandler(new InternalDNDHandle());

			tables.add(_internalGrid);
			models.add(internalModel);

			_internalGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_internalGrid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

			_internalGrid.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent evt)
				{
					if (evt.getKeyCode() == KeyEvent.VK_ENTER)
					{
						int row = _internalGrid.getSelectedRow();
						int column = _internalGrid.getSelectedColumn();

						// Enter fills the number field from the selected user's extension and
						// clicks OK, so the typed-number path delivers it, unless the button shows
						// the "generic_add" phrase.
						if (_internalGrid.getValueAt(row, column) instanceof UserItem)
						{
							UserItem ui = (UserItem) _internalGrid.getValueAt(row, column);
							txtTransfer.setText(ui.getUserExtension().getDisplayNumber());
							_btnTransfer.doClick();
						}
					}
				}
			});

			// In Versions.mode 1 the grid is painted opaque with the "LoginWindowDark" colour. In
			// other modes it is left transparent.
			if (Versions.mode == Versions.MODE_MINI)
			{
				_internalGrid.setBackground(UIManager.getColor("LoginWindowDark"));
				_internalGrid.setOpaque(true);
			}
			else
			{
				_internalGrid.setOpaque(false);
			}

			_internalGrid.getColumnModel().getColumn(0).setCellRenderer(new UserStatusRenderer());

			JScrollPane _internalGridViewPane = new JScrollPane(_internalGrid);
			_internalGridViewPane.getViewport().setOpaque(false);

			// Set Headers
			_internalGridViewPane.setColumnHeaderView(_internalGrid.getTableHeader());
			_internalGridViewPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			_internalGridViewPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			// One scroll step moves one row.
			_internalGridViewPane.getVerticalScrollBar().setUnitIncrement(_internalGrid.getRowHeight());

			_internalGrid.addMouseListener(this);

			_tabs.add(_internalGridViewPane, Controller.getInstance().getDictionary().getPhrase("components_internal_directory"));
		}
		// Create external table
		if ((mode & ComponentTransferDirectory.MODE_EXTERNAL) == ComponentTransferDirectory.MODE_EXTERNAL)
		{
			_externalGrid = new CustomTable();
			_externalGrid.setFocusable(false);

			externalModel = new CompanyContactModel();
			// The model is loaded now and reloaded later by DirectoryCallBack.
			externalModel.load();

			_externalGrid.setTransferHandler(new CompanyDNDHandle());
			_externalGrid.setDragEnabled(false);
			_externalGrid.setModel(externalModel);

			tables.add(_externalGrid);
			models.add(externalModel);

			_externalGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_externalGrid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

			if (Versions.mode == Versions.MODE_MINI)
			{
				_externalGrid.setBackground(UIManager.getColor("LoginWindowDark"));
				_externalGrid.setOpaque(true);
			}
			else
			{
				_externalGrid.setOpaque(false);
			}

			JScrollPane _externalGridViewPane = new JScrollPane(_externalGrid);
			_externalGridViewPane.getViewport().setOpaque(false);
			// Set Headers
			_externalGridViewPane.setColumnHeaderView(_externalGrid.getTableHeader());
			_externalGridViewPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			_externalGridViewPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			_externalGridViewPane.getVerticalScrollBar().setUnitIncrement(_externalGrid.getRowHeight());

			_externalGrid.addMouseListener(this);

			_tabs.add(_externalGridViewPane, Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
		}

		// Create personal table
		if ((mode & ComponentTransferDirectory.MODE_PERSONAL) == ComponentTransferDirectory.MODE_PERSONAL && !(Application.getInstance().getMainWindow() instanceof MiniMainWindow))
		{
			// This tab is built only when MODE_PERSONAL is set and the main window is not a
			// MiniMainWindow, so the personal tab is never shown in the mini window.
			_personalGrid = new CustomTable();
			MainWindow mw = Application.getInstance().getMainWindow();
			// The personal tab displays the model returned by the main window's personal
			// directory.
			PersonalTableModel personalModel = mw.getPersonalDirectory().getModel();

			_personalGrid.setTransferHandler(new PersonalDNDHandle());
			_personalGrid.setDragEnabled(false);
			_personalGrid.setModel(personalModel);

			tables.add(_personalGrid);
			models.add(personalModel);

			_personalGrid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_personalGrid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

			if (Versions.mode == Versions.MODE_MINI)
			{
				_personalGrid.setBackground(UIManager.getColor("LoginWindowDark"));
				_personalGrid.setOpaque(true);
			}
			else
			{
				_personalGrid.setOpaque(false);
			}

			JScrollPane _personalGridViewPane = new JScrollPane(_personalGrid);
			_personalGridViewPane.getViewport().setOpaque(false);
			// Set Headers
			_personalGridViewPane.setColumnHeaderView(_personalGrid.getTableHeader());
			_personalGridViewPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			_personalGridViewPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			_personalGridViewPane.getVerticalScrollBar().setUnitIncrement(_personalGrid.getRowHeight());

			_personalGrid.addMouseListener(this);

			_tabs.add(_personalGridViewPane, Controller.getInstance().getDictionary().getPhrase("components_personal_directory"));
		}
		_btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

		_btnTransfer.setPreferredSize(_buttonSize);
		_btnClose.setPreferredSize(_buttonSize);

		SFGLabel lblNumber = new SFGLabel("");
		lblNumber.setText(Controller.getInstance().getDictionary().getPhrase("transfer_directory_title_forward"));

		getContentPane().setLayout(null);
		getContentPane().add(_tabs);
		getContentPane().add(_btnTransfer);
		getContentPane().add(_btnClose);
		getContentPane().add(chkActiveUser);
		getContentPane().add(lblTransfer);
		getContentPane().add(txtTransfer);
		// The layout is absolute and computed once from this size, so resizing would leave the
		// components misplaced.
		setSize(500, 350);
		setResizable(false);

		GraphicsTools.centerWindow(this);

		hookEvents();
		// This must run after setSize(), because the bounds come from getWidth() and getHeight().
		setLayout();

		addWindowListener(new WindowAdapter()
		{
			/**
			 * On opening, focus textfield
			 */
			@Override
			public void windowOpened(WindowEvent e)
			{
				// The focus request in setLayout() runs before the window is shown, so focus is
				// requested again once the window has opened.
				txtTransfer.requestFocus();
				txtTransfer.requestFocusInWindow();
			}
		});

		txtTransfer.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent evt)
			{
				if (evt.getKeyCode() == KeyEvent.VK_ENTER)
				{
					_btnTransfer.doClick();
				}
			}
		});
	}

	/**
	 * Set layout and components for container
	 */
	private void setLayout()
	{
		// At 500x350 the tabs are 480x230 at (10,10), the checkbox sits at y=250, and the number
		// field and buttons at y=270, with the buttons at x=300 and x=400.
		_tabs.setBounds(10, 10, getWidth() - 20, getHeight() - 120);
		this.lblTransfer.setBounds(10, getHeight() - 80, 120, 20);
		this.txtTransfer.setBounds(140, getHeight() - 80, 120, 20);
		this.chkActiveUser.setBounds(7, getHeight() - 100, 250, 20);

		_btnTransfer.setBounds(getWidth() - 200, getHeight() - 80, 90, 30);
		_btnClose.setBounds(getWidth() - 100, getHeight() - 80, 90, 30);

		txtTransfer.requestFocus();
		txtTransfer.requestFocusInWindow();
	}

	/**
	 * Hook methods to all controls
	 */
	private void hookEvents()
	{
		_btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Cancel only hides the dialog, so it can be shown again after setText() and
				// clearSelection().
				_dialog.setVisible(false);
			}
		});

		_btnTransfer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				selectedContact = null;
				// A typed number takes precedence over any table selection, except when the OK
				// button shows the "generic_add" phrase; then only the selected row is used.
				if (txtTransfer.getText().length() > 0 && !_btnTransfer.getText().equals(Controller.getInstance().getDictionary().getPhrase("generic_add")))
				{
					ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
					ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
					// The typed text is passed on with a "U" prefix and contact source -1, and it
					// is not stored in selectedContact.
					ci.setContactPhoneExtension(new PhoneNumber("U" + txtTransfer.getText()));
					callback.ContactSelected(ci);

				}
				else
				{
					// The tables, models and tabs are added in the same order, so the selected tab
					// index also picks the matching table and model.
					if (tables.get(_tabs.getSelectedIndex()).getSelectedRowCount() > 0)
					{
						int selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();

						// This relies on each model's data vector holding one ContactItem per row,
						// indexed by the table's selected row.
						selectedContact = (ContactItem) (Object) models.get(_tabs.getSelectedIndex()).getDataVector().get(selectedRow);
						if (selectedContact != null)
						{
							callback.ContactSelected(selectedContact);
						}
					}
				}

				// The dialog is disposed after every OK click, even when nothing was selected and
				// the callback was not called.
				_dialog.dispose();
			}
		});
	}

	/**
	 * Get selected user
	 */
	public ContactItem getSelectedUser()
	{
		// This is null when the last OK used a typed number or had no row selected, because the OK
		// handler resets it first.
		return selectedContact;
	}

	/**
	 * Sets the visibility of the dialog.
	 * 
	 */
	public void setVisable(boolean state)
	{
		super.setVisible(state);
	}

	/** Invoked when the mouse button has been clicked (pressed and released) on a component. */
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				if (e.getSource() instanceof CustomTable)
				{
					if (tables.get(_tabs.getSelectedIndex()).getSelectedRowCount() > 0)
					{
						int selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();
						int selectedColumn = tables.get(_tabs.getSelectedIndex()).getSelectedColumn();
						String strNumber = tables.get(_tabs.getSelectedIndex()).getValueAt(selectedRow, selectedColumn).toString();

						// Check which tab is selected and which row is selected
						if (_tabs.getSelectedIndex() == 0)
						{
							selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();
							selectedContact = (ContactItem) (Object) models.get(_tabs.getSelectedIndex()).getDataVector().get(selectedRow);
							if (selectedContact != null)
							{
								callback.ContactSelected(selectedContact);
							}
							_dialog.dispose();
							return;
						}

						// On other tabs, a cell whose text is a phone number is sent as a new
						// contact with that number as business phone 0. Otherwise the row's
						// contact is sent.
						if (TypeCasting.isPhoneNumber(strNumber))
						{
							ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
							ci.setContactPhoneBusiness(0, new PhoneNumber(strNumber));
							callback.ContactSelected(ci);
						}
						else
						{
							selectedRow = tables.get(_tabs.getSelectedIndex()).getSelectedRow();
							selectedContact = (ContactItem) (Object) models.get(_tabs.getSelectedIndex()).getDataVector().get(selectedRow);
							if (selectedContact != null)
							{
								callback.ContactSelected(selectedContact);
							}
						}
					}
					_dialog.dispose();
				}
			}
		}
	}

	/** Invoked when the mouse enters a component. */
	public void mouseEntered(MouseEvent e)
	{
	}

	/** Invoked when the mouse exits a component. */
	public void mouseExited(MouseEvent e)
	{
	}

	/** Invoked when a mouse button has been pressed on a component. */
	public void mousePressed(MouseEvent e)
	{
	}

	/** Invoked when a mouse button has been released on a component. */
	public void mouseReleased(MouseEvent e)
	{
	}

	/** Invoked when an action occurs. */
	public void actionPerformed(ActionEvent e)
	{
		// The internal table only exists when MODE_INTERNAL is set
		if (_internalGrid != null)
		{
			((TransferDirectoryModel) _internalGrid.getModel()).reload(chkActiveUser.isSelected());
		}
	}

	/**
	 * Clears selection in all tables and sets tab selection to first tab
	 */
	public void clearSelection()
	{
		_tabs.setSelectedIndex(0);

		if (_internalGrid != null)
		{
			_internalGrid.clearSelection();
		}
		if (_externalGrid != null)
		{
			_externalGrid.clearSelection();
		}
		if (_personalGrid != null)
		{
			_personalGrid.clearSelection();
		}
	}

	/**
	 * Private class handling EVENT_DirectoryUpdated event. We need it to refresh company directory
	 */
	private class DirectoryCallBack extends DirectoryAdapter
	{
		@Override
		public void OnEvent_DirectoryUpdated(long source, String id)
		{
			// Only updates with source 2 reload the model, and only if the external tab was
			// created.
			if (source == ContactItem.ContactSources.SOURCE_EXTERNAL)
			{
				if (externalModel != null)
				{
					externalModel.load();
				}
			}
		}
	}
}
