/*
 * Modal dialog that lets the user pick contacts. Text typed in the search field starts a
 * ServerSearchThread whose results fill the upper result table, together with fax groups matched
 * by extension from the database. The Add, phone-number and Remove buttons move entries into a
 * lower selected table. The layout is absolute and is recomputed by resetLayout on every resize
 * and every change to the selection; resetLayout hides the lower table while it is empty and
 * enables OK only when it holds contacts. The search button toggles between SEARCH and STOP action
 * commands, and searchFinished resets it when the thread ends. Both table models are subscribed to
 * the user and call managers in init and unsubscribed in dispose, and OK copies the selected list
 * into the value returned by getSelectedContacts.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.directories.contact.SearchResultModel;
import evralio.vsl.ui.myportal.directories.internaldirectory.IMXUserTip;
import evralio.vsl.ui.myportal.directories.internaldirectory.InternalUserTip;
import evralio.vsl.ui.myportal.directories.internaldirectory.UserTip;
import evralio.vsl.ui.myportal.favorite.ContactTip;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Implements ISearchListener only to learn when the search thread ends; the results themselves go
 * straight to searchModel, which is registered as a second listener on the same thread.
 */
@SuppressWarnings("serial")
public class ContactsSearchDialog extends JDialog implements ActionListener, ISearchListener, ComponentListener {
  // Title
  private SFGLabel lblTitle;

  // Search
  private JTextField txtSearch;
  /**
   * Its action command, SEARCH or STOP, records whether a search thread is running and decides
   * what the next click does.
   */
  private SFGButton btnSearch;

  private SearchResultModel searchModel;
  private CustomTable tblResult;
  private JScrollPane spResult;
  private SFGButton btnAddToSelected;
  private SFGButton btnAddNumberToSelected;
  /**
   * Holds the contacts chosen so far; its size decides which layout resetLayout uses and whether
   * OK is enabled.
   */
  private SelectedContactsModel selectedModel;
  private CustomTable tblSelected;
  private JScrollPane spSelected;
  private SFGButton btnRemoveSelected;

  private SFGButton btnOk;
  private SFGButton btnCancel;

  /**
   * Thread of the most recent search; it is replaced on each new search and asked to stop when the
   * button is in the STOP state.
   */
  private ServerSearchThread _serverThread;
  /**
   * Value handed back by getSelectedContacts; it changes only on OK or through
   * setSelectedContacts, so Cancel leaves it as it was.
   */
  private Vector<ContactItem> selctedItems = new Vector<ContactItem>();

  /**
   * The ContactTip shows hovered non-internal contacts and the userTip shows hovered internal
   * users; mouseMoved hides whichever one does not apply.
   */
  private ContactTip tip;
  private UserTip userTip;

  public ContactsSearchDialog(JDialog dlg) {
    super(dlg);

    this.init();
  }

  private void init() {
    tip = new ContactTip();

    // system type 9 uses the IMX user tip
    if (Controller.systemType == 9) {
      userTip = new IMXUserTip();
    }
    else {
      userTip = new InternalUserTip();
    }

    setModal(true);
    // A JDesktopPane has no layout manager, so every child is placed by setBounds in resetLayout.
    JDesktopPane dsp = new JDesktopPane();
    dsp.setOpaque(true);
    setContentPane(dsp);

    lblTitle = new SFGLabel();

    txtSearch = new JTextField();
    btnSearch = new SFGButton("");
    btnSearch.setActionCommand("SEARCH");

    btnSearch.setIcon((ImageIcon) UIManager.getIcon("Skin.btnSearch2"));

    // Enter clicks the search button, so it starts a search or, while one is running, stops it.
    txtSearch.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
          btnSearch.doClick();
        }
      }
    });

    searchModel = new SearchResultModel();
    tblResult = new CustomTable();
    tblResult.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    tblResult.setModel(searchModel);
    tblResult.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // One adapter serves as both mouse and motion listener: clicks enable Add only for a single
    // selected row, leaving the table hides both tips, and moving shows the tip that matches the
    // hovered row.
    MouseAdapter ma = new MouseAdapter() {
      @Override
      public
          void mouseClicked(MouseEvent evt) {
        if (tblResult.getSelectedRowCount() == 1) {
          btnAddToSelected.setEnabled(true);
        }
        else {
          btnAddToSelected.setEnabled(false);
        }
      }

      @Override
      public void mouseExited(MouseEvent e) {
        if (tip.isVisible()) {
          tip.setVisible(false);
        }
        if (userTip != null && userTip.isVisible()) {
          userTip.setVisible(false);
        }
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        // Tips are shown only while the pointer's x is less than the width of column 1, measured
        // from the table's left edge; otherwise both are hidden.
        if (e.getX() < tblResult.getColumnModel().getColumn(1).getWidth()) {
          int row = tblResult.findRowAt(e.getX(), e.getY());
          ContactItem ci = (ContactItem) searchModel.getDataVector().get(row);
          // contact source 0: internal user
          if (ci != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
            // Internal contacts carry the user id as their entry id, so it is parsed as an integer
            // to look up the UserItem for the user tip.
            UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(ci.getEntryID()));
            tip.setItem(ci);
            if (userTip != null) {
              userTip.setItem(ui);
            }

            if (tip.isVisible()) {
              tip.setVisible(false);
            }

            if (userTip != null && !userTip.isVisible()) {
              userTip.setVisible(true);
            }

            // Tips are offset 10 pixels right and down from the pointer, e.g. a pointer at (400,
            // 300) puts the tip at (410, 310).
            int x = e.getXOnScreen();
            int y = e.getYOnScreen();

            x += 10;
            y += 10;

            tip.setLocation(x, y);
            if (userTip != null) {
              userTip.setLocation(x, y);
            }
          }
          else if (ci != null) {
            tip.setItem(ci);
            if (!tip.isVisible()) {
              tip.setVisible(true);
            }

            if (userTip != null && userTip.isVisible()) {
              userTip.setVisible(false);
            }
          }
          else {
            if (tip.isVisible()) {
              tip.setVisible(false);
            }

            if (userTip != null && userTip.isVisible()) {
              userTip.setVisible(false);
            }
          }
        }
        else {
          if (tip.isVisible()) {
            tip.setVisible(false);
          }

          if (userTip != null && userTip.isVisible()) {
            userTip.setVisible(false);
          }
        }
      }
    };

    tblResult.addMouseListener(ma);
    tblResult.addMouseMotionListener(ma);
    spResult = new JScrollPane(tblResult);
    spResult.setOpaque(false);
    spResult.getViewport().setOpaque(false);

    btnAddToSelected = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
    // Unlike Add, this button takes no search row; it opens an input box for a free phone number.
    btnAddNumberToSelected = new SFGButton(Controller.getInstance().getDictionary()
        .getPhrase("contacts_phone_number"));

    selectedModel = new SelectedContactsModel();
    tblSelected = new CustomTable();
    tblSelected.setModel(selectedModel);
    tblSelected.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tblSelected.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    tblSelected.addMouseListener(new MouseAdapter() {
      @Override
      public
          void mouseClicked(MouseEvent evt) {
        if (tblSelected.getSelectedRowCount() == 1) {
          btnRemoveSelected.setEnabled(true);
        }
        else {
          btnRemoveSelected.setEnabled(false);
        }
      }
    });

    spSelected = new JScrollPane(tblSelected);
    spSelected.setOpaque(false);
    spSelected.getViewport().setOpaque(false);

    btnRemoveSelected = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

    btnOk = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_ok"));
    btnOk.setEnabled(false);
    btnCancel = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_cancel"));

    dsp.add(lblTitle);
    dsp.add(txtSearch);
    dsp.add(btnSearch);
    dsp.add(spResult);
    dsp.add(btnAddToSelected);
    dsp.add(btnAddNumberToSelected);
    dsp.add(spSelected);
    dsp.add(btnRemoveSelected);
    dsp.add(btnOk);
    dsp.add(btnCancel);

    // Add and Remove start disabled, and the table click handlers enable them only when exactly
    // one row is selected.
    btnAddToSelected.setEnabled(false);
    btnRemoveSelected.setEnabled(false);

    btnSearch.addActionListener(this);
    btnAddToSelected.addActionListener(this);
    btnAddNumberToSelected.addActionListener(this);
    btnRemoveSelected.addActionListener(this);
    btnOk.addActionListener(this);
    btnCancel.addActionListener(this);
    // Every resize reruns resetLayout.
    addComponentListener(this);

    this.setSize(630, 550);
    GraphicsTools.centerWindow(this);
    this.setIconImage(((ImageIcon) UIManager.getIcon("Skin.iconFaxForward")).getImage());
    this.setTitle(Controller.getInstance().getDictionary().getPhrase("add_contact"));

    // These four subscriptions are undone one for one in dispose; a model added here without a
    // matching unsubscribe there stays registered after the dialog closes.
    Controller.getInstance().getUserManager().subscribe(searchModel);
    Controller.getInstance().getCallManager().subscribe(searchModel);

    Controller.getInstance().getUserManager().subscribe(selectedModel);
    Controller.getInstance().getCallManager().subscribe(selectedModel);
  }

  /**
   * Chooses one of two layouts. With no selected contacts the result table takes the full height;
   * otherwise it and the selected table each get half of (height minus 260). At the default
   * 630x550, the first layout gives a 340-pixel result table with Add at y 430. The second gives
   * two 145-pixel tables at y 80 and y 275, with Add at y 235 and Remove at y 430.
   */
  private void resetLayout() {
    lblTitle.setBounds(10, 10, 300, 20);
    txtSearch.setBounds(10, 40, this.getWidth() - 130, 30);
    btnSearch.setBounds(this.getWidth() - 90, 40, 30, 30);

    if (selectedModel.getContacts().size() == 0) {
      spResult.setBounds(10, 80, this.getWidth() - 30, this.getHeight() - 210);
      btnAddToSelected.setBounds(this.getWidth() - 210, this.getHeight() - 120, 80, 30);
      btnAddNumberToSelected.setBounds(this.getWidth() - 110, this.getHeight() - 120, 80, 30);
      spSelected.setVisible(false);
      btnRemoveSelected.setVisible(false);
    }
    else {
      spResult.setBounds(10, 80, this.getWidth() - 30, (getHeight() - 260) / 2);
      btnAddToSelected.setBounds(this.getWidth() - 210, 80 + (getHeight() - 260) / 2 + 10, 80, 30);
      btnAddNumberToSelected.setBounds(this.getWidth() - 110, 80 + (getHeight() - 260) / 2 + 10, 80, 30);
      spSelected.setBounds(10, 80 + (getHeight() - 260) / 2 + 50, this.getWidth() - 30, (getHeight() - 260) / 2);
      btnRemoveSelected.setBounds(this.getWidth() - 110, 80 + (getHeight() - 260) + 60, 80, 30);
      spSelected.setVisible(true);
      btnRemoveSelected.setVisible(true);
    }

    spResult.updateUI();
    spSelected.updateUI();

    // OK and Cancel sit 80 pixels above the bottom in both layouts.
    btnOk.setBounds(this.getWidth() - 210, this.getHeight() - 80, 80, 30);
    btnCancel.setBounds(this.getWidth() - 110, this.getHeight() - 80, 80, 30);

    if (selectedModel.getContacts().size() > 0) {
      btnOk.setEnabled(true);
    }
    else {
      btnOk.setEnabled(false);
    }
  }

  public void setTitleText(String title) {
    lblTitle.setText(title);
  }

  public String getTitleText() {
    return lblTitle.getText();
  }

  /**
   * Dispatches on the event source, so all buttons share one handler; the action command is read
   * only for the search button.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == btnSearch) {
      // Each click clears the earlier results first, whether it starts or stops a search.
      btnAddToSelected.setEnabled(false);
      searchModel.getDataVector().clear();
      searchModel.fireTableDataChanged();

      // An empty field starts no thread. Otherwise the command flips to STOP, so the next click or
      // Enter stops this thread instead of starting another.
      if (btnSearch.getActionCommand().equals("SEARCH") && txtSearch.getText().length() > 0) {
        _serverThread = new ServerSearchThread(txtSearch.getText().trim(), false, 0);
        _serverThread.setName("ServerSearchDirectoryLoader");
        _serverThread.addSearchListener(searchModel);
        _serverThread.addSearchListener(this);
        _serverThread.start();
        btnSearch.setActionCommand("STOP");
        try {
          Thread.sleep(500);
        }
        catch (Exception e) {
        }
      }
      else if (btnSearch.getActionCommand().equals("STOP")) {
        _serverThread.stopSearch();
        btnSearch.setActionCommand("SEARCH");
      }

      // escape backslashes and quotes for the E'' string literal
      String escapedSearch = txtSearch.getText().trim().replace("\\", "\\\\").replace("'", "''");
      // On every search-button click, including a stop or an empty field, this also looks up fax
      // groups that have more than one member and a pilot extension equal to the search text, and
      // adds each one as a result row.
      String sql = "SELECT * FROM tblfaxgroups, (SELECT fgu_fg_id,count(*) AS cnt FROM tblfaxgroupsusers GROUP BY fgu_fg_id) AS CNTTBL,  tblfaxgroupspilots  WHERE tblfaxgroups.fg_id=CNTTBL.fgu_fg_id AND CNTTBL.cnt>1 AND fg_id=tblfaxgroupspilots.fgp_fg_id AND fgp_ext_extension=E'"
          + escapedSearch + "'";

      IResultSet rs = null;
      try {
        rs = Controller.getInstance().getDatabase().getRS(sql);

        while (rs.next()) {
          ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance()
              .getConnection(), Controller.getInstance().getUserManager());
          // contact source -1: fax group
          ci.setContactSource(ContactItem.ContactSources.SOURCE_UNKNOWN);
          // Fax-group rows get entry id -1, the group name as first name and the extension as
          // office fax number.
          ci.setEntryID("-1");
          ci.setContactFirstname(rs.getString("fg_name"));
          ci.setContactPhoneOfficeFax(new PhoneNumber(rs.getString("fgp_ext_extension")));

          searchModel.searchResultFound(ci);
        }
      }
      catch (Exception ex) {
        // A database failure is only printed; rows already added stay in the table.
        ex.printStackTrace();
      }
    }
    else if (evt.getSource() == btnAddToSelected) {
      // Relies on Add being enabled only while one result row is selected; containsContact keeps
      // the same contact from being added twice.
      ContactItem ci = (ContactItem) searchModel.getDataVector().get(tblResult.getSelectedRow());
      if (!selectedModel.containsContact(ci)) {
        selectedModel.getContacts().add(ci);
        // The new contact is the last row, so the inserted range is size-1 to size-1, e.g. 2 to 2
        // after a third contact.
        selectedModel.fireTableRowsInserted(selectedModel.getContacts().size() - 1, selectedModel.getContacts().size() - 1);
      }
      resetLayout();
    }
    else if (evt.getSource() == btnAddNumberToSelected) {
      String strNumber = JOptionPane.showInputDialog(this, Controller.getInstance().getDictionary()
          .getPhrase("contacts_phone_number"),
          Controller.getInstance().getDictionary().getPhrase("contacts_phone_number"), JOptionPane.QUESTION_MESSAGE);

      // Cancelling the input box returns null, and an empty entry adds nothing.
      if (strNumber != null && strNumber.length() > 0) {
        ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance()
            .getConnection(), Controller.getInstance().getUserManager());
        // The typed number, prefixed with U, becomes the first business number of an otherwise
        // empty contact.
        ci.setContactPhoneBusiness(0, new PhoneNumber("U" + strNumber));

        if (!selectedModel.containsContact(ci)) {
          selectedModel.getContacts().add(ci);
          selectedModel.fireTableRowsInserted(selectedModel.getContacts().size() - 1, selectedModel.getContacts().size() - 1);
        }
        resetLayout();
      }
    }
    else if (evt.getSource() == btnRemoveSelected) {
      // Remove is enabled only after a click leaves one row selected, and it is disabled again
      // after each removal, so a second removal needs a new selection.
      int index = tblSelected.getSelectedRow();
      selectedModel.getContacts().remove(index);
      selectedModel.fireTableRowsDeleted(index, index);

      btnRemoveSelected.setEnabled(false);
      resetLayout();
    }
    else if (evt.getSource() == btnOk) {
      selctedItems = selectedModel.getContacts();
      // Disposing ends the modal dialog and returns control to the code that showed it.
      this.dispose();
    }
    else if (evt.getSource() == btnCancel) {
      this.dispose();
    }
  }

  /**
   * Overridden so that closing through dispose, as OK and Cancel do, drops the manager
   * subscriptions made in init.
   */
  @Override
  public void dispose() {
    Controller.getInstance().getUserManager().unsubscribe(searchModel);
    Controller.getInstance().getCallManager().unsubscribe(searchModel);

    Controller.getInstance().getUserManager().unsubscribe(selectedModel);
    Controller.getInstance().getCallManager().unsubscribe(selectedModel);

    super.dispose();
  }

  public void searchResultFound(ContactItem ci) {
  }

  /**
   * Called by the search thread when it ends, so the next click starts a new search instead of
   * stopping one.
   */
  public void searchFinished() {
    btnSearch.setActionCommand("SEARCH");
  }

  public void componentHidden(ComponentEvent evt) {
  }

  public void componentMoved(ComponentEvent evt) {
  }

  public void componentResized(ComponentEvent evt) {
    resetLayout();
  }

  public void componentShown(ComponentEvent evt) {
  }

  /**
   * Puts preselected contacts into the lower table; getSelectedContacts also returns them until OK
   * replaces the value.
   */
  public void setSelectedContacts(Vector<ContactItem> data) {
    this.selctedItems = data;
    this.selectedModel.setContacts(data);
  }

  public Vector<ContactItem> getSelectedContacts() {
    return this.selctedItems;
  }
}
