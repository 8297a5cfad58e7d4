/*
 * Shows the local user's personal contacts in a sortable table, with buttons to add, edit, remove,
 * export and import them. init builds the grid, status bar and tool bar and wires their listeners.
 * load then fills the shared PersonalTableModel from the database, subscribes the panel to contact
 * events and starts a background thread. That thread waits for the local search provider, loads
 * local contacts and refreshes the managers that depend on them. Add, edit and remove write to the
 * database before updating the model, while contactAdded appends rows pushed by the contact
 * manager; init must run before load or any sort accessor, since the grid exists only after it.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import com.evralio.lookandfeel.tools.GradiantPainter;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myattendant.MyAttendantMainWindow;
import evralio.vsl.ui.myportal.toolsbar.IMXStatusBar;
import evralio.vsl.ui.tools.ProgressDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Panel and contact listener in one object: its table model is fed both by its own database query
 * and by contactAdded callbacks once load has subscribed it.
 */
public class ComponentPersonalDirectory extends JPanel implements IContactListener {
    private CustomTable _grid = null;
    /**
     * Created with the panel rather than in init, so getModel returns a usable model even before
     * init has run.
     */
    private PersonalTableModel _model = new PersonalTableModel();
    private JScrollPane _gridViewPane = null;
    private JPanel _toolBar;
    private JButton _btnAdd = null;
    private JButton _btnEdit = null;
    private JButton _btnRemove = null;
    private JButton _btnExport = null;
    private JButton _btnImport  = null;
    
    /**
     * One shared size, 110 by 27 pixels, applied as minimum, preferred and current size so the
     * FlowLayout gives every tool bar button the same footprint.
     */
    private Dimension _buttonSize = new Dimension(110, 27);
    /**
     * Placed by the resize listener and shown only in the systemType 9 layout; otherwise it is
     * hidden.
     */
    private IMXStatusBar statusBar;

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // Returns a fresh panel with its own empty model; no state is copied and init has not been
        // called on the copy, so its grid is still null.
        return new ComponentPersonalDirectory();
    }

    /**
     * Builds all child components; must be called once before load, hookEvents or the sort
     * accessors, because those dereference _grid, the buttons and the status bar created here.
     */
    public void init() {
        Controller.getInstance().getLogger().LogStandard(getClass(), "load", "Request to load the internal directory received");
        _grid = new CustomTable();
        _grid.setKeepWidth(true);
        _grid.setKeepOrder(true);
        _grid.setName("TBLPersonal");
        _grid.setModel(_model);
        // With auto-resize off, columns keep their own widths and the horizontal scroll bar
        // appears when their sum exceeds the viewport.
        _grid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _gridViewPane = new JScrollPane(_grid);
        _gridViewPane.getViewport().setOpaque(false);
        _gridViewPane.setColumnHeaderView(_grid.getTableHeader());
        _gridViewPane.setDoubleBuffered(true);
        _gridViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        _gridViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // One scroll step moves exactly one table row.
        _gridViewPane.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());

        statusBar = new IMXStatusBar(IMXStatusBar.MODE_CONTACT);

        _toolBar = new JPanel();
        _toolBar.setOpaque(false);
        _toolBar.setBorder(new EmptyBorder(13, 23, 13, 23));
        _toolBar.setBackground(UIManager.getColor("Skin.personalToolBarBackground"));
        FlowLayout fLayout = new FlowLayout();
        fLayout.setAlignment(FlowLayout.LEFT);
        _toolBar.setLayout(fLayout);

        _btnAdd = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
        _btnEdit = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
        _btnRemove = new JButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        _btnExport = new JButton(Controller.getInstance().getDictionary().getPhrase("export"));
         
        _btnImport = new JButton(Controller.getInstance().getDictionary().getPhrase("import"));
        
        // Buttons size ....
        _btnAdd.setMinimumSize(_buttonSize);
        _btnEdit.setMinimumSize(_buttonSize);
        _btnRemove.setMinimumSize(_buttonSize);
        _btnExport.setMinimumSize(_buttonSize);
        _btnImport.setMinimumSize(_buttonSize);
        
        _btnAdd.setPreferredSize(_buttonSize);
        _btnEdit.setPreferredSize(_buttonSize);
        _btnRemove.setPreferredSize(_buttonSize);
        _btnExport.setPreferredSize(_buttonSize);
        _btnImport.setPreferredSize(_buttonSize);
        
        _btnAdd.setSize(_buttonSize);
        _btnEdit.setSize(_buttonSize);
        _btnRemove.setSize(_buttonSize);
        _btnExport.setSize(_buttonSize);
        _btnImport.setSize(_buttonSize);
        
       
        _toolBar.add(_btnAdd);
        _toolBar.add(_btnEdit);
        _toolBar.add(_btnRemove);
        // Export and Import are always created and get listeners in hookEvents, but are placed on
        // the tool bar only when Versions.newFeatures is set.
        if(Versions.newFeatures){
        	_toolBar.add(_btnExport);
        	_toolBar.add(_btnImport);
        }
        
        
        // Edit and Remove start disabled; the mousePressed handler turns them on once a suitable
        // selection exists.
        _btnEdit.setEnabled(false);
        _btnRemove.setEnabled(false);
        // With no layout manager, child bounds are set only by the componentResized listener in
        // hookEvents; until the first resize the children have zero size.
        this.setLayout(null);
        
        this.add(_gridViewPane);
        this.add(statusBar);
        this.add(_toolBar);
        // Must follow the button construction above, since hookEvents attaches listeners to each
        // button and would fail on a null one.
        hookEvents();
        _grid.setTransferHandler(new PersonalDNDHandle());
        _grid.setDragEnabled(true);
        if (!Versions.V2R7_FROZEN) {
            // The column is hidden by its localized header text, so the phrase for "xmppid" must
            // match the model's column name.
            _grid.hideUnnededColumn(Controller.getInstance().getDictionary().getPhrase("xmppid"));
        }
    }

    public void clearSelection() {
        _grid.clearSelection();
    }

    /**
     * Rebuilds the table from scratch: the model is cleared first, so calling load again replaces
     * rather than duplicates rows read from the database.
     */
    public void load() {

        _model.clear();
        // Selects only rows owned by the local user and with contact_source at most 2; every row
        // read here is tagged as SOURCE_PERSONAL regardless of its stored source value.
        String SQL = "SELECT * FROM tblpersonaldirectory WHERE contact_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND contact_source<=2";
        IResultSet oRS = null;
        try {
            oRS = Controller.getInstance().getDatabase().getRS(SQL);
            while (oRS.next()) {
            	// The contact_id value becomes both the ObjectID inside this identifier string and
            	// the entry id set two lines below, so both refer to the same database row.
            	String dn = "SourceID=1,ObjectID='"+oRS.getString("contact_id")+"'";
                ContactItem ci = new ContactItem(dn, Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                ci.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
                ci.setEntryID(oRS.getString("contact_id"));
                // Each text column passes through nullToEmpty, so null database values become
                // empty strings and the setters never receive null.
                ci.setContactTitle(TypeCasting.nullToEmpty(oRS.getString("contact_title")));
                ci.setContactFirstname(TypeCasting.nullToEmpty(oRS.getString("contact_firstname")));
                ci.setContactSurname(TypeCasting.nullToEmpty(oRS.getString("contact_surname")));
                ci.setContactCompany(TypeCasting.nullToEmpty(oRS.getString("contact_company")));
                // Address lines use indexes 0 to 2, while business and home phones use 0 and 1;
                // each phone column is wrapped in a PhoneNumber built from that text.
                ci.setContactAddress(0, TypeCasting.nullToEmpty(oRS.getString("contact_address_1")));
                ci.setContactAddress(1, TypeCasting.nullToEmpty(oRS.getString("contact_address_2")));
                ci.setContactAddress(2, TypeCasting.nullToEmpty(oRS.getString("contact_address_3")));
                ci.setContactState(TypeCasting.nullToEmpty(oRS.getString("contact_state")));
                ci.setContactCountry(TypeCasting.nullToEmpty(oRS.getString("contact_country")));
                ci.setContactPostCode(TypeCasting.nullToEmpty(oRS.getString("contact_postcode")));
                ci.setContactPhoneExtension(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_extension"))));
                ci.setContactEmail(TypeCasting.nullToEmpty(oRS.getString("contact_email")));
                ci.setContactPhoneAssistant(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_assistant"))));
                ci.setContactPhoneBusiness(0, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_1"))));
                ci.setContactPhoneBusiness(1, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_business_2"))));
                ci.setContactPhoneCompany(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_company"))));
                ci.setContactPhoneHome(0, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_1"))));
                ci.setContactPhoneHome(1, new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_2"))));
                ci.setContactPhoneHomeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_home_fax"))));
                ci.setContactPhoneMobile(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_mobile"))));
                ci.setContactPhonePager(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_pager"))));
                ci.setContactPhoneOfficeFax(new PhoneNumber(TypeCasting.nullToEmpty(oRS.getString("contact_phone_office_fax"))));
                ci.setXMPPID(TypeCasting.nullToEmpty(oRS.getString("contact_xmppid")));
                ci.setCity(TypeCasting.nullToEmpty(oRS.getString("contact_city")));

                _model.addRow(ci);
            }
            // Sort the table
            setSortedIndex(Application.getInstance().getClientSettings().getInt("SortPersonal"), Application.getInstance().getClientSettings().getBoolean("DescPersonal"));
            // Only reached when the query loop finished; if it throws, the catch below logs it and
            // neither the subscription nor the background thread is set up.
            Controller.getInstance().getContactManager().subscribe(this);

            // All work in this thread happens only when the local-contacts import setting
            // (isImportOutlookContacts) is on; otherwise run returns at once.
            final Thread thread = new Thread() {
                public void run() {
                    if (Application.getInstance().getClientSettings().isImportOutlookContacts()) {
                        Controller.getInstance().getLogger().LogStandard(getClass(), "load", "wait to load outlook contacts");
                        // Polls once per second until the local search provider exists;
                        // interruptions are swallowed, so the loop ends only when the provider
                        // appears.
                        while (Controller.getInstance().getJNIManager().getLocalSearchProvider() == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception exp) {
                            }
                        }
                        Controller.getInstance().getLogger().LogStandard(getClass(), "load", "before load outlook contacts");
                        // The setting is read again after the wait, so a change made while waiting
                        // decides whether the load is started.
                        if (Application.getInstance().getClientSettings().isImportOutlookContacts()) {
                            try {
                                Controller.getInstance().getJNIManager().startLoadLocalContacts();
                            } catch (Exception ex) {
                                // Shown from this worker thread; the yes/no answer is not read, so
                                // the thread carries on either way.
                                JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("outlook_error"), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.YES_NO_OPTION);
                            }
                        }
                        Controller.getInstance().getLogger().LogStandard(getClass(), "load", "after load outlook contacts");
                        // Second wait: continues until the provider both exists and reports
                        // isAvailableSearch, so the updates below run only after local contacts
                        // can be searched.
                        while ((Controller.getInstance().getJNIManager().getLocalSearchProvider() == null) || (Controller.getInstance().getJNIManager().getLocalSearchProvider().isAvailableSearch() == false)) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception exp) {
                            }
                        }

                        // Update the Call History entries for all containing sources
                        Controller.getInstance().getCallHistoryManager().updateContacts();
                        // Update favorites according to Contact update Entries
                        Controller.getInstance().getFavoriteManager().updateFavorite(Controller.getInstance().getUserManager().getLocalUser().getUserID());

                        // Refresh MyAttendant outlook contacts and repaint its panels
                        if(Controller.getInstance().getMyAttendantManager() != null){
                            // Attendant panels are repainted only when the main window is a
                            // MyAttendantMainWindow and an attendant manager exists.
                            Controller.getInstance().getMyAttendantManager().updateOutlookContacts();
                            if(Application.getInstance().getMainWindow() instanceof MyAttendantMainWindow){
                                MyAttendantMainWindow mw = (MyAttendantMainWindow)Application.getInstance().getMainWindow();
                                for(int i=0;i<mw.getAttendantPanels().size();i++){
                                    mw.getAttendantPanels().get(i).repaint();
                                }
                            }
                        }

                        // Re-sorts with the grid sorter's current column and direction, so rows
                        // appended by contactAdded during the import take their sorted place.
                        _model.sortColumn(_grid.getSorter().getCurrentSortColumn(), _grid.getSorter().getDescOrder());
                    }
                }
            };
            thread.start();
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    /**
     * Persists first, then adds the row; if writeToDatabase throws, the row is not added and the
     * exception is only printed.
     */
    public void addContact(ContactItem ci) {
        //add new contact item to table
        try {
            ci.writeToDatabase();
            _model.addRow(ci);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers every listener of the panel; called once from init after all components exist.
     */
    private void hookEvents() {
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                // Example for a 600 by 500 panel with systemType 9: grid at 10,10 sized 580 by
                // 400, status bar at 10,410 sized 580 by 30, tool bar at 10,420 sized 580 by 80.
                if (Controller.systemType == 9) {
                    _gridViewPane.setBounds(10, 10, getWidth() - 20, getHeight() - 100);
                    statusBar.setVisible(true);
                    statusBar.setBounds(10, getHeight() - 90, getWidth() - 20, 30);
                    _toolBar.setBounds(10, getHeight() - 80, getWidth() - 20, 80);
                } else {
                    // Otherwise the grid is 70 pixels shorter than the panel, so a 500 pixel panel
                    // gives it 430, and the status bar is hidden.
                    _gridViewPane.setBounds(10, 10, getWidth() - 20, getHeight() - 70);
                    _toolBar.setBounds(10, getHeight() - 80, getWidth() - 20, 80);
                    statusBar.setVisible(false);

                }
                // Refreshes the look of the scroll pane and the panel after the bounds change.
                _gridViewPane.updateUI();
                updateUI();
            }
        });
        _btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    // The id comes from the database sequence before the editor opens, so a value
                    // is taken from the sequence even when the user cancels.
                    String objID = "" + Controller.getInstance().getDatabase().getNextSequenceValue("tblpersonaldirectory_contact_id_seq");
                   String dn = "SourceID=1,ObjectID='"+objID+"'";
                     ContactItem contact = new ContactItem(dn, Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), Controller.getInstance().getUserManager());
                    contact.setContactSource(ContactItem.ContactSources.SOURCE_PERSONAL);
                    contact.setEntryID(objID);
                    EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
                    // The contact is written and added to the model only when the editor reports
                    // true.
                    if (editor.editPersonalContact(contact)) {
                        contact.writeToDatabase();
                        _model.addRow(contact);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        _btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Editing works on exactly one selected row; any other selection count does
                // nothing.
                if (_grid.getSelectedRowCount() != 1) {
                    return;
                }
                try {
                    int row = _grid.getSelectedRow();
                    ContactItem ci = _model.getRow(row);
                    EditPersonalEntryWindow editor = new EditPersonalEntryWindow();
                    if (editor.editPersonalContact(ci)) {
                        ci.writeToDatabase();
                    }
                    // Fired whether or not the editor confirmed, so the grid always redraws the
                    // row afterwards.
                    _model.fireTableDataChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.toString(), Controller.getInstance().getDictionary().getPhrase("personal_contact_context_menu_edit"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        _btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The confirm text is built from the selected count; the replace call removes the
                // two-character sequence backslash-n from the dictionary phrase.
                if (_grid.getSelectedRowCount() <= 0) {
                    return;
                }
                final JDialog optFrame = new JDialog(Application.getInstance().getMainWindow());
                int result = JOptionPane.showConfirmDialog(optFrame, Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_content", _grid.getSelectedRowCount() + "").replace("\\n", ""), Controller.getInstance().getDictionary().getPhrase("contact_confirm_delete_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    try {
                        // Selected contacts are gathered into vct before any deletion, because
                        // removing a row from the model shifts the indexes of the rows still
                        // selected.
                        Vector<ContactItem> vct = new Vector<ContactItem>();
                        for (int i = 0; i < _grid.getSelectedRows().length; i++) {
                            int row = _grid.getSelectedRows()[i];
                            ContactItem ci = _model.getRow(row);
                            vct.add(ci);
                        }
                        for (int i = 0; i < vct.size(); i++) {
                            ContactItem ci = vct.get(i);
                            Controller.getInstance().getXmppManager().unsubcribeContact(ci);
                            // The delete is limited to the local user's rows, matching the filter
                            // load uses.
                            String SQL = "DELETE FROM tblpersonaldirectory WHERE contact_id = " + ci.getEntryID() +
                                    " AND " +
                                    "contact_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID();
                            Controller.getInstance().getDatabase().execute(SQL);
                            // Each contact is unsubscribed, deleted and removed from the model in
                            // turn; if one step throws, the loop stops and contacts already
                            // handled stay removed.
                            _model.removeRow(ci);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        
        
        _btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { 
                // The progress dialog is shown first and then the export thread starts with a
                // reference to it.
                ProgressDialog dialog = new ProgressDialog(Application.getInstance().getMainWindow());
                ExportPersonalDirectoryThread thread = new ExportPersonalDirectoryThread(dialog);
              
                
                dialog.setVisible(true);
                thread.start();
                     
            }
        });
          
        _btnImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {  
                 JFileChooser fc = new JFileChooser();
				fc.setFileFilter(new FileFilter() {
        			    public boolean accept(File f) {
        			        // Directories are accepted so the user can browse into them in the
        			        // chooser.
        			        if (f.isDirectory()) {
        			            return true;
        			        }

        			        int index = f.getName().lastIndexOf('.');
        			       
        			        // The text after the last dot is compared with csv ignoring case; with
        			        // no dot, index is -1 and substring(0) takes the whole name, so a file
        			        // named just "csv" also passes.
        			        String ext = f.getName().substring(index+1);

        			        if (ext.toLowerCase().equals("csv")) {
        			            return true;
        			        }

        			        return false;
        			    }

        			    //The description of this filter
        			    public String getDescription() {
        			        return "*.csv";
        			    }
                  });
				int returnVal = fc.showOpenDialog(Application.getInstance().getMainWindow());
				 
				  if (returnVal == JFileChooser.APPROVE_OPTION) { 
					  String myFile = fc.getSelectedFile().getPath();
				 
					  // The user must confirm with OK after choosing a file; cancelling the prompt
					  // starts no import.
					  int result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow() , Controller.getInstance().getDictionary().getPhrase("import_personal_delete"), Controller.getInstance().getDictionary().getPhrase("import"), JOptionPane.OK_CANCEL_OPTION);
					    
					  if (result == JOptionPane.OK_OPTION) {
						     
						   ProgressDialog dialog = new ProgressDialog(Application.getInstance().getMainWindow());
					       // The import thread gets the chosen path, the shared model and the
					       // grid's sorter, so it works directly on the rows shown here.
					       ImportPersonalDirectoryThread thread = new ImportPersonalDirectoryThread(dialog, myFile, _model, _grid.getSorter());
					       
					       dialog.setVisible(true);
					       thread.start();
					   }
			    }
            }
        });
          
        
        
        _grid.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click with exactly one selected row either calls the value of the
                // clicked cell, when it parses as a phone number, or opens the contact menu for
                // that row.
                if (e.getClickCount() == 2) {
                    if (_grid.getSelectedRowCount() != 1) {
                        return;
                    }
                    int selectedRow = _grid.getSelectedRow();
                    int selectedColumn = _grid.getSelectedColumn();
                    // The value comes from the selected cell, not from the position of the mouse,
                    // so it relies on the click having selected that cell.
                    String strNumber = _grid.getValueAt(selectedRow, selectedColumn).toString();
                    if (TypeCasting.isPhoneNumber(strNumber)) {
                        Controller.getInstance().getCallManager().makeCall(strNumber, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                    } else {
                        int row = _grid.getSelectedRow();
                        ContactItem item = _model.getRow(row);
                        ContactMenu _popup = new ContactMenu(item, _model);
                        _popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }

                // A single click on exactly one row points the status bar at that contact; the
                // double-click branch above does not do this.
                int[] rSelected = _grid.getSelectedRows();
                if (e.getClickCount() == 1 && rSelected.length == 1) {
                    int row = _grid.getSelectedRow();
                    ContactItem item = _model.getRow(row);
                    statusBar.setTarget(item);
                }
            }

            // Remove is enabled for any non-empty selection with no source 3 or 6
            // rows; Edit only when exactly one row is selected and it is not source 3 or 6. Either
            // kind of row disables both buttons and returns early.
            public void mousePressed(MouseEvent e) {
                // Runs before the button checks, so a right-click that selects a row updates Edit
                // and Remove for that new selection.
                maybeShowPopup(e);
                if (_grid.getSelectedRowCount() != 0) {
                    for (int i = 0; i < _grid.getSelectedRows().length; i++) {
                        int row = _grid.getSelectedRows()[i];
                        ContactItem ci = _model.getRow(row);
                        if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK || ci.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL_MAC) {
                            _btnEdit.setEnabled(false);
                            _btnRemove.setEnabled(false);
                            return;
                        }
                    }
                    _btnEdit.setEnabled(true);
                    _btnRemove.setEnabled(true);
                } else {
                    _btnRemove.setEnabled(false);
                }
                // Only reached when no selected row is from source 3 or 6, or when nothing is
                // selected; it narrows Edit to a single selected row.
                if (_grid.getSelectedRowCount() != 1) {
                    _btnEdit.setEnabled(false);
                } else {
                    int row = _grid.getSelectedRow();
                    ContactItem ci = _model.getRow(row);
                    if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK || ci.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL_MAC) {
                        _btnEdit.setEnabled(false);
                    } else {
                        _btnEdit.setEnabled(true);
                    }
                }
            }

            // Left-button presses never open a menu; any other button does.
            private void maybeShowPopup(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    return;
                }

                // With several rows selected, the menu is built for the first selected row, since
                // getSelectedRow returns the lowest selected index, and the selection is left
                // unchanged.
                if (_grid.getSelectedRowCount() > 1) {
                    int row = _grid.getSelectedRow();
                    ContactItem item = _model.getRow(row);
                    ContactMenu _popup = new ContactMenu(item, _model);
                    _popup.show(e.getComponent(), e.getX(), e.getY());
                } else if (e.getButton() != MouseEvent.BUTTON1) {
                    // For a single or empty selection, the row under the pointer is selected
                    // first; when the pointer is off every row, findRowAt gives -1 and the current
                    // selection is used.
                    int row = _grid.findRowAt(e.getX(), e.getY());
                    if (row != -1) {
                        _grid.setRowSelectionInterval(row, row);
                    }
                    row = _grid.getSelectedRow();
                    ContactItem item = _model.getRow(row);
                    ContactMenu _popup = new ContactMenu(item, _model);
                    _popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Gives callers the same model instance the grid displays, so changes made through it show in
     * the table.
     */
    public PersonalTableModel getModel() {
        return _model;
    }

    public String getTaskName() {
        return Controller.getInstance().getDictionary().getPhrase("components_personal_directory");
    }

    /**
     * Reads the column the grid's sorter currently uses; valid only after init.
     */
    public int getSortedIndex() {
        return _grid.getSorter().getCurrentSortColumn();
    }

    public boolean isSortDescOrder() {
        return _grid.getSorter().getDescOrder();
    }

    /**
     * Sorts through the grid's sorter, which load uses to apply the stored column and direction.
     */
    public void setSortedIndex(int index, boolean descOrder) {
        _grid.getSorter().sortColumn(index, descOrder);
    }

    /**
     * Paints the panel background from the look-and-feel key DesktopPane.background before the
     * normal Swing painting.
     */
    protected void paintComponent(Graphics g) {
        try {
            synchronized (g) {
                int width = getWidth();
                if (UIManager.get("DesktopPane.background") instanceof Color[]) {
                    BufferedImage mask = null;
                    if (UIManager.get("DesktopPane.background") instanceof Color[]) {
                        Color[] colors = (Color[]) UIManager.get("DesktopPane.background");
                        // A three-color array gives a vertical gradient through the three colors;
                        // an array of any other length paints nothing here.
                        if (colors.length == 3) {
                            GradiantPainter.paintVerticalGradient2D(
                                    (Graphics2D) g,
                                    0,
                                    0,
                                    width,
                                    getHeight(),
                                    0.5f,
                                    0f,
                                    colors[0],
                                    colors[1],
                                    colors[2],
                                    mask);
                        }
                    }
                } else {
                    // A single Color is passed as all three stops, which paints a flat fill with
                    // that color.
                    Color background = (Color) UIManager.get("DesktopPane.background");
                    GradiantPainter.paintVerticalGradient2D(
                            (Graphics2D) g,
                            0,
                            0,
                            width,
                            getHeight(),
                            0.5f,
                            0f,
                            background,
                            background,
                            background,
                            null);
                }
            }
        } catch (Exception ex) {
            // Painting errors are printed and painting continues with the normal Swing call below.
            ex.printStackTrace();
        }
        super.paintComponent(g);
    }

    public void contactImageLoaded(ContactItem ci) {
    }

    /**
     * No-op: updates pushed by the contact manager do not change rows already in the table.
     */
    public void contactUpdated(ContactItem ci) {
    }

    /**
     * Only contacts from the personal source or from sources 3 and 6 are added, which are the rows
     * mousePressed blocks from Edit and Remove; other sources are ignored.
     */
    public void contactAdded(ContactItem ci) {
        if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_OUTLOOK || ci.getContactSource() == ContactItem.ContactSources.SOURCE_PERSONAL || ci.getContactSource() == ContactItem.ContactSources.SOURCE_EXTERNAL_MAC) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "contactAdded", "SRC:" + ci.getContactSource() + ",ID:" + ci.getEntryID());
            _model.addRow(ci);
        }
    }

    /**
     * No-op: removal notifications leave the table unchanged; rows leave it only through the
     * Remove button or a new load.
     */
    public void contactRemoved(int source, String id) {
    }
}
