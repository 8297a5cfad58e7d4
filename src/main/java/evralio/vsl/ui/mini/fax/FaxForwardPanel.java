/*
 * Runs a Swing panel for forwarding a fax: the user searches directories, picks recipients and a
 * number for each, then sends the fax to all of them. Typing in the search field and pressing
 * search starts a ServerSearchThread that streams contacts into SearchResultModel, and also
 * queries fax groups directly from the database, both feeding the upper results table. Chosen
 * recipients go into a SelectedContactModel whose contacts and phone numbers lists are kept
 * index-aligned, and resetLayout shows the lower table only once it has rows. OK hands the entry
 * and the selections to FaxSender, and OK or Cancel calls dispose to drop the four event
 * subscriptions made in init.
 */
package evralio.vsl.ui.mini.fax;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.myportal.conference.dialog.PhoneNumSelectionDialog;
import evralio.vsl.ui.myportal.directories.contact.IContactFilter;
import evralio.vsl.ui.myportal.directories.contact.SelectedContactModel;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;
import evralio.vsl.ui.myportal.directories.searchdirectory.ServerSearchThread;
import evralio.vsl.ui.myportal.fax.FaxSender;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class FaxForwardPanel extends JPanel implements ActionListener, ISearchListener, ComponentListener {

    /**
     * The fax being forwarded; it is only read when OK passes it to FaxSender.
     */
    private FaxEntry entry;

    private SFGLabel lblTitle;
    private JTextField txtSearch;
    private ColorBorderButton btnSearch, btnAddDirect;
    private SearchResultModel searchModel;
    private CustomTable tblResult;
    private JScrollPane spResult;
    private ColorBorderButton btnAddToSelected;
    /**
     * Holds two parallel lists, getContacts and getPhoneNumbers, where index i of each describes
     * the same recipient; every add and remove below touches both at the same index.
     */
    private SelectedContactModel selectedModel;
    private CustomTable tblSelected;
    private JScrollPane spSelected;
    private ColorBorderButton btnRemoveSelected;
    private ColorBorderButton btnOk, btnCancel;
    /**
     * The directory search started by the last SEARCH click, kept so that a STOP click can call
     * stopSearch on it; it stays null until the first search runs.
     */
    private ServerSearchThread _serverThread;

    /**
     * Table model for search results that keeps its own Vector of ContactItem instead of
     * DefaultTableModel's row vectors, so every TableModel method is overridden to read
     * dataVector. It listens for search hits and also for user and call events, which only trigger
     * a repaint so that presence icons in column 0 stay current.
     */
    public class SearchResultModel extends DefaultTableModel implements ISearchListener, IUserEvent, ICallManager, SortableTableModel {

        /**
         * Orders result rows by the clicked column: 0 by numeric contact source, 1 to 3 by
         * surname, first name or company ignoring case; any other index gives 0, so
         * Collections.sort, being stable, leaves the order unchanged.
         */
        private class SearchDirectoryComparator implements Comparator<ContactItem> {
            /**
             * Column to sort by, matching the column numbers used in getValueAt.
             */
            private int _index = -1;
            private boolean _descOrder = false;

            SearchDirectoryComparator(int index, boolean descOrder) {
                _index = index;
                _descOrder = descOrder;
            }

            /**
             * @see java.util.Comparator#compare(Object, Object)
             */
            public int compare(ContactItem row1, ContactItem row2) {
                // Only null arguments fail these checks, and such pairs compare as equal.
                if (row1 instanceof ContactItem && row2 instanceof ContactItem) {
                    ContactItem item1 = row1;
                    ContactItem item2 = row2;
                    int result = 0;
                    switch (_index) {
                        case 0:
                            result = new Integer(item1.getContactSource()).compareTo(new Integer(item2.getContactSource()));
                            break;
                        case 1:
                            result = item1.getContactSurname().compareToIgnoreCase(item2.getContactSurname());
                            break;

                        case 2:
                            result = item1.getContactFirstname().compareToIgnoreCase(item2.getContactFirstname());
                            break;

                        case 3:
                            result = item1.getContactCompany().compareToIgnoreCase(item2.getContactCompany());
                            break;

                        default:
                            break;
                    }

                    // For descending order the result is negated: surnames "adams" and "Baker"
                    // compare negative, so with _descOrder set the method returns a positive value
                    // and Baker sorts first.
                    if (_descOrder) {
                        return result * -1;
                    } else {
                        return result;
                    }
                }
                return 0;
            }
        }

        /**
         * Backing rows for the results table; row indices from the table and from the panel's
         * listeners are indices into this vector.
         */
        private Vector<ContactItem> dataVector = new Vector<ContactItem>();
        /**
         * The first header is empty because column 0 shows an icon; the other three are looked up
         * from the dictionary once when the model is created.
         */
        private String[] columnHeaders = new String[] {"", Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
                Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"), Controller.getInstance().getDictionary().getPhrase("table_headings_company")};

        private IContactFilter filter;

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            // Four columns, matching the four headers.
            if (columnHeaders != null) {
                return columnHeaders.length;
            } else {
                return 0;
            }
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int col) {
            if (columnHeaders != null) {
                return columnHeaders[col];
            } else {
                return "";
            }
        }

        /**
         * @see javax.swing.table.DefaultTableModel#getDataVector()
         */
        public Vector getDataVector() {
            return dataVector;
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            if (dataVector != null) {
                return dataVector.size();
            } else {
                return 0;
            }
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int col) {
            // Reads the row first, so a row index outside dataVector throws before any column
            // check.
            ContactItem item = dataVector.get(row);
            // Columns from 16 up return an empty string; with four columns only 0 to 3 reach the
            // switch cases in practice.
            if (col >= 16) {
                return "";
            } else {
                switch (col) {

                    case 0:
                        // system users show their presence state instead of the source icon
                        if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                            // Internal entries carry the user ID as their entry ID, so it is
                            // parsed as an int; a non-numeric ID would throw NumberFormatException
                            // here.
                            UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(item.getEntryID()));
                            if (ui != null) {
                                return GraphicsTools.getUserAbsoluteStateImage(ui);
                            }
                        }
                        // Used for non-internal sources and for internal entries whose user is not
                        // known to the user manager.
                        return Controller.getInstance().getContactManager().getContactIcon(item.getContactSource(), new J2SEImageConveter());

                    case 1:
                        return item.getContactSurname();
                    case 2:
                        return item.getContactFirstname();
                    case 3:
                        return item.getContactCompany();

                    default:
                        return "";

                }
            }
        }

        /**
         * @see javax.swing.table.TableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex) {
            // Declaring ImageIcon for column 0 lets the table use an icon renderer for the
            // presence or source image.
            if (columnIndex == 0) {
                return ImageIcon.class;
            } else {
                return String.class;
            }
        }

        /**
         * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int row, int col) {
            // Results are read-only; selection and the Add button are the only way to act on a
            // row.
            return false;
        }

        /**
         * @see ISearchListener#searchResultFound(ContactItem)
         */
        public void searchResultFound(final ContactItem ci) {
            // the row joins the table on the event thread, where the table reads and sorts it
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // With no filter set every hit is kept; with a filter, rejected contacts are
                    // dropped silently.
                    if (filter != null) {
                        if (filter.isValid(ci)) {
                            dataVector.add(ci);
                            // Only the appended row is announced: when the third hit arrives the
                            // vector size is 3, so rows 2 to 2 are reported as inserted.
                            fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
                        }
                    } else {
                        dataVector.add(ci);
                        fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
                    }
                }
            });
        }

        /**
         * @see evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener#searchFinished()
         */
        public void searchFinished() {

        }

        /**
         * The filter is applied as rows arrive, so rows already in dataVector are not re-checked
         * when it changes.
         */
        public void setFilter(IContactFilter filter) {
            this.filter = filter;
        }

        /**
         * @see evralio.vsl.backend.callmanager.ICallManager#OnEventCallDestroyed(evralio.vsl.backend.callmanager.CallEntry,
         * boolean, boolean)
         */
        public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
            // Every call event repaints the whole table rather than a single row, since any row
            // may show a user whose state depends on calls.
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.callmanager.ICallManager#OnEventCallStateChanged(evralio.vsl.backend.callmanager.CallEntry,
         * int, int)
         */
        public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.callmanager.ICallManager#OnEventCallInformationChanged(evralio.vsl.backend.callmanager.CallEntry)
         */
        public void OnEventCallInformationChanged(CallEntry call) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.callmanager.ICallManager#OnEventCallConnectionIDChanged(evralio.vsl.backend.callmanager.CallEntry)
         */
        public void OnEventCallConnectionIDChanged(CallEntry call) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.callmanager.ICallManager#OnEventNewCall(evralio.vsl.backend.callmanager.CallEntry)
         */
        public void OnEventNewCall(CallEntry call) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.callmanager.ICallManager#RequestProceedCallTransfer(long)
         */
        public boolean RequestProceedCallTransfer(long connection_id) {
            // Always answers false, so this model never agrees to a call transfer request.
            return false;
        }

        /**
         * @see evralio.vsl.backend.callmanager.ICallManager#OnEventOperationModeChanged(int)
         */
        public void OnEventOperationModeChanged(int mode) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUsersCollectionReady(boolean)
         */
        public void OnEventUsersCollectionReady(boolean ready) {
            // User events likewise repaint all rows so that column 0 picks up the new presence
            // image from GraphicsTools.
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUserDestroyed(long)
         */
        public void OnEventUserDestroyed(long user_id) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUserLoaded(evralio.vsl.backend.users.UserItem)
         */
        public void OnEventUserLoaded(UserItem user) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUserReloaded(evralio.vsl.backend.users.UserItem)
         */
        public void OnEventUserReloaded(UserItem user) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUserPresenceChanged(evralio.vsl.backend.users.UserItem, int, int)
         */
        public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUserDeviceStateChanged(evralio.vsl.backend.users.UserItem, int, int)
         */
        public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventAgentStateChanged(evralio.vsl.backend.users.UserItem)
         */
        public void OnEventAgentStateChanged(UserItem user) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUserDetailsChanged(evralio.vsl.backend.users.UserItem)
         */
        public void OnEventUserDetailsChanged(UserItem user) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#OnEventUserPermissionsChanged(evralio.vsl.backend.users.UserItem)
         */
        public void OnEventUserPermissionsChanged(UserItem user) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventUserAdded(evralio.vsl.backend.users.UserItem)
         */
        public void onEventUserAdded(UserItem user) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventUserRemoved(evralio.vsl.backend.users.UserItem)
         */
        public void onEventUserRemoved(UserItem user) {
            fireTableDataChanged();

        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventUserStatTextChanged(evralio.vsl.backend.users.UserItem)
         */
        public void onEventUserStatTextChanged(UserItem user) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventSystemDirectoryAdded(evralio.vsl.backend.users.SystemDirectoryEntry)
         */
        public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventSystemDirectoryUPdated(evralio.vsl.backend.users.SystemDirectoryEntry)
         */
        public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventSystemDirectoryRemoved(evralio.vsl.backend.users.SystemDirectoryEntry)
         */
        public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {

        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onUserImageLoaded(evralio.vsl.backend.users.UserItem)
         */
        public void onUserImageLoaded(UserItem user) {
        }

        /**
         * @see evralio.vsl.ui.components.table.SortableTableModel#sortColumn(int, boolean)
         */
        public void sortColumn(int index, boolean descOrder) {
            // Sorts dataVector in place, so after this the model order matches the view order and
            // selected row indices can index dataVector directly.
            Collections.sort(dataVector, (java.util.Comparator<ContactItem>) new SearchDirectoryComparator(index, descOrder));
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventUserIdleSyatusChanged(evralio.vsl.backend.users.UserItem, boolean)
         */
        public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
            fireTableDataChanged();
        }

        /**
         * @see evralio.vsl.backend.users.IUserEvent#onEventUserCallAvailablityChanged(evralio.vsl.backend.users.UserItem,
         * boolean)
         */
        public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {
            fireTableDataChanged();
        }

        /*
         * (non-Javadoc)
         * @see
         * evralio.vsl.backend.users.IUserEvent#OnEventUserListedStatusChanged
         * (evralio.vsl.backend.users.UserItem)
         */
        public void OnEventUserListedStatusChanged(UserItem user) {}
    }

    /**
     * Stores the fax and builds the panel; subscriptions are made in init, so dispose must be
     * called when the panel is closed.
     */
    public FaxForwardPanel(FaxEntry entry) {
        this.entry = entry;
        init();
    }

    /**
     * Creates and wires every child before calling setSize, because setSize reaches the overridden
     * setBounds, which runs resetLayout and needs all children to exist.
     */
    private void init() {
        setOpaque(false);
        lblTitle = new SFGLabel();
        txtSearch = new JTextField();
        btnSearch = new ColorBorderButton("");
        btnSearch.setActionCommand("SEARCH");
        btnSearch.setStyle(9);
        btnSearch.setRd(3);
        btnSearch.setIcon((ImageIcon) UIManager.getIcon("SearchDialog.serachIcon"));
        btnAddDirect = new ColorBorderButton("");
        btnAddDirect.setIcon((ImageIcon) UIManager.getIcon("Skin.btnAdd"));
        btnAddDirect.setRd(3);
        btnAddDirect.setStyle(6);
        // On each key release the direct-add button is enabled only while the text parses as a
        // phone number, and Enter triggers the search button as if it were clicked.
        txtSearch.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                if (TypeCasting.isPhoneNumber(txtSearch.getText())) {
                    btnAddDirect.setEnabled(true);
                } else {
                    btnAddDirect.setEnabled(false);
                }
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    btnSearch.doClick();
                }
            }
        });
        searchModel = new SearchResultModel();
        tblResult = new CustomTable();
        // A fully transparent background, alpha 0, combined with the non-opaque scroll pane and
        // viewport lets the panel behind show through.
        tblResult.setBackground(new Color(0, 0, 0, 0));
        tblResult.setAutoResizeMode(CustomTable.AUTO_RESIZE_ALL_COLUMNS);
        tblResult.setModel(searchModel);
        tblResult.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Enables Add only when exactly one result row is selected and, for internal users, when
        // the licence rules below hold.
        tblResult.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent evt) {
                if (tblResult.getSelectedRowCount() == 1) {
                    // The selected row index is used directly on dataVector, which holds because
                    // sortColumn reorders the model itself.
                    ContactItem ci = (ContactItem) searchModel.getDataVector().get(tblResult.getSelectedRow());
                    // system users can only be selected if both sides are licensed for inbound fax
                    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                        // Both the chosen user and the local user are looked up by ID for the
                        // inbound fax check; if either lacks it the button stays disabled.
                        int userID = Integer.parseInt(ci.getEntryID());
                        int localUserID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
                        if (Controller.getInstance().getLicensingManager().getUserLicenseInfo(userID).isInboundFaxEnabled()
                                && Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isInboundFaxEnabled()) {
                            btnAddToSelected.setEnabled(true);
                        } else {
                            btnAddToSelected.setEnabled(false);
                        }
                    } else {
                        // Contacts from other sources, including the fax group rows added by the
                        // search, can always be added.
                        btnAddToSelected.setEnabled(true);
                    }
                } else {
                    btnAddToSelected.setEnabled(false);
                }
            }
        });
        spResult = new JScrollPane(tblResult);
        spResult.setOpaque(false);
        spResult.getViewport().setOpaque(false);
        btnAddToSelected = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
        btnAddToSelected.setRd(3);
        selectedModel = new SelectedContactModel();
        tblSelected = new CustomTable();
        tblSelected.setBackground(new Color(0, 0, 0, 0));
        tblSelected.setModel(selectedModel);
        tblSelected.setAutoResizeMode(CustomTable.AUTO_RESIZE_ALL_COLUMNS);
        tblSelected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Remove is enabled only for a single selected row, which actionPerformed relies on when
        // it reads getSelectedRow.
        tblSelected.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent evt) {
                if (tblSelected.getSelectedRowCount() == 1) {
                    btnRemoveSelected.setEnabled(true);
                } else {
                    btnRemoveSelected.setEnabled(false);
                }
            }
        });
        spSelected = new JScrollPane(tblSelected);
        spSelected.setOpaque(false);
        spSelected.getViewport().setOpaque(false);
        btnRemoveSelected = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        btnRemoveSelected.setRd(3);
        btnOk = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
        btnOk.setEnabled(false);
        btnOk.setRd(3);
        btnCancel = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));
        btnCancel.setRd(3);
        // With no layout manager, resetLayout sets every child's bounds by hand from the panel
        // size.
        setLayout(null);
        add(lblTitle);
        add(txtSearch);
        add(btnSearch);
        add(btnAddDirect);
        add(spResult);
        add(btnAddToSelected);
        add(spSelected);
        add(btnRemoveSelected);
        add(btnOk);
        add(btnCancel);
        // Both buttons start disabled and are only enabled by the table mouse listeners.
        btnAddToSelected.setEnabled(false);
        btnRemoveSelected.setEnabled(false);
        btnSearch.addActionListener(this);
        btnAddDirect.addActionListener(this);
        btnAddToSelected.addActionListener(this);
        btnRemoveSelected.addActionListener(this);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        addComponentListener(this);
        // Default size of 430 by 550; this goes through setBounds and so performs the first
        // layout.
        setSize(430, 550);
        // Both models are subscribed to user and call events; dispose removes exactly these four
        // subscriptions.
        Controller.getInstance().getUserManager().subscribe(searchModel);
        Controller.getInstance().getCallManager().subscribe(searchModel);
        Controller.getInstance().getUserManager().subscribe(selectedModel);
        Controller.getInstance().getCallManager().subscribe(selectedModel);
    }

    /**
     * Positions children from the current size and switches between a one-table and a two-table
     * layout depending on whether any recipients are selected.
     */
    private void resetLayout() {
        lblTitle.setBounds(10, 10, 200, 20);
        txtSearch.setBounds(10, 40, getWidth() - 100, 30);
        btnSearch.setBounds(getWidth() - 90, 33, 45, 45);
        btnAddDirect.setBounds(getWidth() - 56, 33, 45, 45);
        // With no recipients, at 430 by 550 the results pane is 10,80 sized 400 by 370 and Add
        // sits at 280,460, while the selected table and Remove are hidden.
        if (selectedModel.getDataVector().size() == 0) {
            spResult.setBounds(10, 80, getWidth() - 30, getHeight() - 180);
            btnAddToSelected.setBounds(getWidth() - 150, getHeight() - 90, 120, 45);
            spSelected.setVisible(false);
            btnRemoveSelected.setVisible(false);
        } else {
            // With recipients the remaining height is split: at 430 by 550, (550-260)/2 is 145, so
            // results are 155 high at y 80, Add is at y 239, the selected pane is at y 285 and 155
            // high, and Remove is at y 450.
            spResult.setBounds(10, 80, getWidth() - 30, (getHeight() - 260) / 2 + 10);
            btnAddToSelected.setBounds(getWidth() - 150, 80 + (getHeight() - 260) / 2 + 20 - 6, 120, 45);
            spSelected.setBounds(10, 80 + (getHeight() - 260) / 2 + 60, getWidth() - 30, (getHeight() - 260) / 2 + 10);
            btnRemoveSelected.setBounds(getWidth() - 150, 80 + (getHeight() - 260) + 80, 120, 45);
            spSelected.setVisible(true);
            btnRemoveSelected.setVisible(true);
        }
        // updateUI is called on both scroll panes after the bounds change, before the OK and
        // Cancel buttons are placed.
        spResult.updateUI();
        spSelected.updateUI();
        btnOk.setBounds(getWidth() - 270, getHeight() - 50, 120, 45);
        btnCancel.setBounds(getWidth() - 150, getHeight() - 50, 120, 45);
        // OK is enabled only while at least one recipient is selected, and since resetLayout runs
        // after every add and remove, this keeps its state current.
        if (selectedModel.getContacts().size() > 0) {
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
    }

    /**
     * Sets the label at the top left, which is 200 pixels wide.
     */
    public void setTitleText(String title) {
        lblTitle.setText(title);
    }

    public String getTitleText() {
        return lblTitle.getText();
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
     * )
     */
    public void actionPerformed(ActionEvent evt) {
        // The search button both starts and stops a search, chosen by its action command, and in
        // every case clears the old results first.
        if (evt.getSource() == btnSearch) {
            // Clearing results invalidates any selection, so Add is disabled until a new row is
            // clicked.
            btnAddToSelected.setEnabled(false);
            searchModel.getDataVector().clear();
            searchModel.fireTableDataChanged();
            // An empty search field with command SEARCH starts no directory search, but the fax
            // group query below still runs.
            if (btnSearch.getActionCommand().equals("SEARCH") && txtSearch.getText().length() > 0) {
                // The trimmed text is searched; both the model and this panel listen, the model
                // for hits and the panel for the finish event.
                _serverThread = new ServerSearchThread(txtSearch.getText().trim(), false, 0);
                _serverThread.setName("ServerSearchDirectoryLoader");
                _serverThread.addSearchListener(searchModel);
                _serverThread.addSearchListener(this);
                _serverThread.start();
                // Switches the button to STOP until searchFinished or a second click sets it back
                // to SEARCH.
                btnSearch.setActionCommand("STOP");
                try {
                    // Blocks the calling thread for 500 ms after starting the search, before the
                    // fax group query runs.
                    Thread.sleep(500);
                } catch (Exception ex) {
                }
            } else if (btnSearch.getActionCommand().equals("STOP")) {
                // A STOP click ends the running search; results were already cleared above.
                _serverThread.stopSearch();
                btnSearch.setActionCommand("SEARCH");
            }

            // escape the search text for use inside an E'' string literal
            String searchText = txtSearch.getText().trim().replace("\\", "\\\\").replace("'", "''");

            // fax groups with more than one member whose pilot extension matches the search text
            String sql = "SELECT * FROM tblfaxgroups, " + "(SELECT fgu_fg_id,count(*) AS cnt FROM tblfaxgroupsusers GROUP BY fgu_fg_id) AS CNTTBL, "
                    + " tblfaxgroupspilots  WHERE tblfaxgroups.fg_id=CNTTBL.fgu_fg_id AND CNTTBL.cnt>1 AND fg_id=tblfaxgroupspilots.fgp_fg_id AND fgp_ext_extension=E'"
                    + searchText + "'";

            try {
                // Each matching fax group row becomes a synthetic contact that joins the results
                // through the model's searchResultFound, so it is filtered and queued like a
                // directory hit.
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                while (rs.next()) {
                    // Group rows use an unknown source and entry ID "-1", so they skip the
                    // internal-user licence check and take the source icon in column 0.
                    ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                    ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
                    ci.setEntryID("-1");
                    ci.setContactFirstname(rs.getString("fg_name"));
                    ci.setContactPhoneOfficeFax(new PhoneNumber(rs.getString("fgp_ext_extension"), 0));
                    searchModel.searchResultFound(ci);
                }
            } catch (Exception ex) {
                // A failed query is only printed; the directory search started above keeps
                // running.
                ex.printStackTrace();
            }
        } else if (evt.getSource() == btnAddDirect) {
            // Adds the typed number directly as a recipient with an empty unknown-source contact,
            // without asking for a number; the same number can be added more than once this way.
            if (txtSearch.getText().length() > 0 && TypeCasting.isPhoneNumber(txtSearch.getText())) {
                ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
                ci.setEntryID("-1");

                // The number is stored with a "U" prefix, and the phone number and the contact are
                // appended together to keep the two lists index-aligned.
                selectedModel.getPhoneNumbers().add(new PhoneNumber("U" + txtSearch.getText()));
                selectedModel.getContacts().add(ci);
                selectedModel.fireTableRowsInserted(selectedModel.getContacts().size() - 1, selectedModel.getContacts().size() - 1);
                resetLayout();
            }
        } else if (evt.getSource() == btnAddToSelected) {
            // Add is only enabled with exactly one row selected, so this index is valid for
            // dataVector.
            ContactItem ci = (ContactItem) searchModel.getDataVector().get(tblResult.getSelectedRow());
            PhoneNumSelectionDialog dlg = new PhoneNumSelectionDialog(this, ci, true);
            String num = dlg.getPhoneNum();
            // An empty result from the dialog means no number was chosen, and a number already in
            // the selection is not added again.
            if (num.length() > 0 && !selectedModel.containsNumber(new PhoneNumber(num))) {
                selectedModel.getPhoneNumbers().add(new PhoneNumber(num));
                selectedModel.getContacts().add(ci);
                selectedModel.fireTableRowsInserted(selectedModel.getContacts().size() - 1, selectedModel.getContacts().size() - 1);
            }

            // Layout is reset even when nothing was added, which also reveals the selected table
            // after the first addition.
            resetLayout();
        } else if (evt.getSource() == btnRemoveSelected) {
            // The same index is removed from contacts and phone numbers so the two lists stay
            // aligned.
            int index = tblSelected.getSelectedRow();
            selectedModel.getContacts().remove(index);
            selectedModel.getPhoneNumbers().remove(index);
            selectedModel.fireTableRowsDeleted(index, index);
            btnRemoveSelected.setEnabled(false);
            resetLayout();
        } else if (evt.getSource() == btnOk) {
            if (selectedModel.getContacts().size() > 0) {
                // Sends the fax to every selected contact using the selected model's data vector;
                // on failure the error is shown and the method returns, leaving the panel open and
                // still subscribed.
                FaxSender sender = new FaxSender(entry, selectedModel.getContacts(), selectedModel.getDataVector());
                try {
                    sender.send();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(this, ex.getMessage(), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Closing happens only inside the mini main window, where the fax panel switches back
            // to its list.
            if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
                dispose();
                MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
                mw.getFaxPanel().showList();
            }
        } else if (evt.getSource() == btnCancel) {
            if (Application.getInstance().getMainWindow() instanceof MiniMainWindow) {
                // Cancel empties both selection lists before returning to the list; in other
                // windows the click does nothing.
                selectedModel.getContacts().clear();
                selectedModel.getPhoneNumbers().clear();
                selectedModel.fireTableDataChanged();
                dispose();

                MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
                mw.getFaxPanel().showList();
            }
        }
    }

    /**
     * Drops the four subscriptions made in init so the user and call managers stop sending events
     * to this panel's models.
     */
    public void dispose() {
        Controller.getInstance().getUserManager().unsubscribe(searchModel);
        Controller.getInstance().getCallManager().unsubscribe(searchModel);
        Controller.getInstance().getUserManager().unsubscribe(selectedModel);
        Controller.getInstance().getCallManager().unsubscribe(selectedModel);
    }

    /**
     * @see ISearchListener#searchResultFound(ContactItem)
     */
    public void searchResultFound(ContactItem ci) {
    }

    /**
     * @see evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener#searchFinished()
     */
    public void searchFinished() {
        // Lets the next click start a new search once the server search ends on its own; search
        // hits themselves are handled by the model, so searchResultFound here does nothing.
        btnSearch.setActionCommand("SEARCH");
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent
     * )
     */
    public void componentHidden(ComponentEvent evt) {
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent
     * )
     */
    public void componentMoved(ComponentEvent evt) {
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent
     * )
     */
    public void componentResized(ComponentEvent evt) {
        // Every resize re-runs the manual layout.
        resetLayout();
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent
     * )
     */
    public void componentShown(ComponentEvent evt) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Component#setBounds(int, int, int, int)
     */
    public void setBounds(int x, int y, int w, int h) {
        // Layout also runs on every explicit bounds change, including the setSize in init and any
        // parent that sets bounds directly.
        super.setBounds(x, y, w, h);
        resetLayout();
    }

    /**
     * Exposes the selected recipients model, whose contacts and phone numbers lists stay
     * index-aligned.
     */
    public SelectedContactModel getSelectedContacts() {
        return selectedModel;
    }

}
