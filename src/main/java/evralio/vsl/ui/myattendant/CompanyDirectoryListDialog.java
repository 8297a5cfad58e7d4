/*
 * Shows the company directory as a single-selection table in its own window, with New, Edit,
 * Remove and Close buttons laid out by hand on a null-layout panel. The constructor builds the
 * widgets, loads the table model and subscribes to the contact manager, so later contact updates
 * refresh or extend the rows. Mouse handlers place a call when a phone number cell is
 * double-clicked and open a contact popup menu; the release handler also enables Edit and Remove
 * while a row is selected. Remove checks two reference tables before deleting the customer in the
 * database, notifying the server and dropping the row from the model.
 */
package evralio.vsl.ui.myattendant;

import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;
import evralio.vsl.ui.components.SFGButton;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.directories.companydirectory.CompanyContactModel;
import evralio.vsl.ui.myportal.directories.companydirectory.CompanyDNDHandle;
import evralio.vsl.ui.myportal.directories.companydirectory.CompanyDirectoryMenu;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class CompanyDirectoryListDialog extends JFrame implements MouseListener, ActionListener, ComponentListener,
                                                                  IContactListener{

    private SFGLabel lblTitle;
    /**
     * Holds the ContactItem rows shown in the table; the editor dialogs receive the same instance,
     * and Edit and Remove read its data vector using the table's selected row index.
     */
    private CompanyContactModel tableModel = new CompanyContactModel();
    private JScrollPane spTable;
    private CustomTable tbl;
    private SFGButton btnNew;
    private SFGButton btnEdit;
    private SFGButton btnRemove;
    private SFGButton btnClose;

    public CompanyDirectoryListDialog() {
        setTitle(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
        setIconImage(((ImageIcon) UIManager.getIcon("Skin.iconCompany")).getImage());
        setSize(650, 500);
        GraphicsTools.centerWindow(this);
        JPanel pnl = new JPanel();
        pnl.setLayout(null);
        lblTitle = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("components_company_directory"));
        lblTitle.setForeground(Color.black);
        btnNew = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
        btnEdit = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
        btnRemove = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        btnClose = new SFGButton(Controller.getInstance().getDictionary().getPhrase("generic_close"));
        tbl = new CustomTable();
        tbl.setKeepWidth(true);
        tbl.setKeepOrder(true);
        tbl.setName("TBLExternal");
        tbl.setModel(tableModel);
        tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tbl.addMouseListener(this);
        tbl.setTransferHandler(new CompanyDNDHandle());
        tbl.setDragEnabled(true);
        spTable = new JScrollPane(tbl);
        spTable.getViewport().setOpaque(false);
        spTable.setColumnHeaderView(tbl.getTableHeader());
        spTable.setOpaque(false);
        spTable.setDoubleBuffered(true);
        spTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        spTable.getVerticalScrollBar().setUnitIncrement(tbl.getRowHeight());
        // Rows are loaded once here, before the window is shown; afterwards only contactUpdated,
        // the editor and Remove change the model.
        tableModel.load();
        lblTitle.setBounds(10,10,500,20);
        spTable.setBounds(10, 40, 620, 370);
        btnNew.setBounds(230,420,90,30);
        btnEdit.setBounds(330,420,90,30);
        btnRemove.setBounds(430,420,90,30);
        btnClose.setBounds(530,420,90,30);

        // The listener is on the content panel, so resizing the window resizes the panel and
        // triggers componentResized, which lays everything out again from the frame's size.
        pnl.addComponentListener(this);
        pnl.add(lblTitle);
        pnl.add(spTable);
        // editing buttons are not offered in application mode 1
        if (Versions.mode != Versions.MODE_MINI) {
            pnl.add(btnNew);
            pnl.add(btnEdit);
            pnl.add(btnRemove);
        }
        pnl.add(btnClose);
        btnNew.addActionListener(this);
        btnEdit.addActionListener(this);
        btnRemove.addActionListener(this);
        btnClose.addActionListener(this);
        // Edit and Remove start disabled and only become enabled in mouseReleased once a row is
        // selected.
        btnEdit.setEnabled(false);
        btnRemove.setEnabled(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(pnl);
        // Subscribing makes the contact manager call the IContactListener methods below.
        Controller.getInstance().getContactManager().subscribe(this);
    }

    /**
     * Acts only when exactly one row is selected, and reads the selected cell rather than the cell
     * under the pointer.
     */
    public void mouseClicked(MouseEvent e) {
        if (tbl.getSelectedRowCount() != 1) {
            return;
        }
        int selectedRow = tbl.getSelectedRow();
        int selectedColumn = tbl.getSelectedColumn();
        String strNumber = tbl.getValueAt(selectedRow, selectedColumn).toString();
        // A double-click on a cell whose text passes the phone number check places the call, with
        // the main window passed for both window arguments; any other click with BUTTON2 opens the
        // contact menu instead.
        if ((TypeCasting.isPhoneNumber(strNumber)) && (e.getClickCount() == 2)) {
            Controller.getInstance().getCallManager().makeCall(strNumber, true,
                Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
        } else if (e.getButton() == MouseEvent.BUTTON2) {
            int row = tbl.getSelectedRow();
            ContactItem item = tableModel.getRow(row);
            CompanyDirectoryMenu _popup = new CompanyDirectoryMenu(item);
            _popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) {
        // A single right-button release over one selected row opens the same contact menu at the
        // release point on the table.
        if ((e.getClickCount() == 1) && (e.getButton() == MouseEvent.BUTTON3) &&
            (tbl.getSelectedRowCount() == 1)) {
                // The selected view row is used directly as an index into the model's data vector.
                ContactItem ci = (ContactItem) tableModel.getDataVector().get(tbl.getSelectedRow());
                CompanyDirectoryMenu menu = new CompanyDirectoryMenu(ci);
                menu.show(tbl, e.getX(), e.getY());
        }
        // The button state is recomputed on every release, whatever button was used, so it follows
        // mouse selection only.
        if(tbl.getSelectedRowCount() == 0){
            btnEdit.setEnabled(false);
            btnRemove.setEnabled(false);
        } else{
            btnEdit.setEnabled(true);
            btnRemove.setEnabled(true);
        }

    }

    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == btnNew){
            // A null contact makes the editor create a new entry; it also receives the shared
            // model so it can change the rows.
            CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(this,null, tableModel);
            dlg.setVisible(true);
        } else if(e.getSource() == btnEdit){
            // As with remove, nothing happens without a selected row; the button may still be
            // enabled after a data change has cleared the selection.
            if (tbl.getSelectedRow() < 0) return;
            ContactItem ci = (ContactItem) tableModel.getDataVector().get(tbl.getSelectedRow());
            CompanyDirectoryEditor dlg = new CompanyDirectoryEditor(this, ci, tableModel);
            dlg.setVisible(true);
        } else if(e.getSource() == btnRemove){
            if (tbl.getSelectedRow() < 0) return;
            ContactItem ci = (ContactItem) tableModel.getDataVector().get(tbl.getSelectedRow());
            try {
                // a customer still referenced as VIP caller or by a preferred agent is not deleted
                String sql = "select * from tblvipcallers where vc_customer_id="+ci.getEntryID();
                IResultSet rs =
                            Controller.getInstance().getDatabase().getRS(sql);
                if (rs.next()) {
                    JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().
                                                  getPhrase("comviperr"),
                                                  Controller.getInstance().getDictionary().
                                                  getPhrase("generic_error"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                sql = "SELECT * FROM tblpreferredagents WHERE pa_customer_id=" +
                      ci.getEntryID();
                rs = Controller.getInstance().getDatabase().getRS(sql);
                if (rs.next()) {
                    JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().
                                                  getPhrase("err_del_cumstomer"),
                                                  Controller.getInstance().getDictionary().
                                                  getPhrase("generic_error"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The database delete comes first, then the server is told that the external
                // directory entry changed, and only then is the row dropped locally; if the delete
                // or the send throws, the catch below runs and the row stays.
                sql = "DELETE FROM tblcustomers WHERE customer_id=" + ci.getEntryID();
                Controller.getInstance().getDatabase().execute(sql);
                Controller.getInstance().getConnection().SendData(Controller.getInstance().getConnection().Request_Directory_DirectoryUpdated(ContactItem.ContactSources.SOURCE_EXTERNAL, ci.getEntryID()));
                // Removes by object, not by index, then tells the table to redraw all rows.
                tableModel.getDataVector().remove(ci);
                tableModel.fireTableDataChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().
                                              getPhrase("contact_used_vip"),
                                              Controller.getInstance().getDictionary().
                                              getPhrase("generic_error"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        } else if(e.getSource() == btnClose){
            dispose();
        }
    }

    /**
     * With a 650x500 frame the title is 600 wide, the table is 620x360 at (10,40), and the buttons
     * sit at y=420 with Close at x=540 and New at x=240.
     */
    public void componentResized(ComponentEvent e) {
        lblTitle.setBounds(10,10,getWidth()-50,20);
        spTable.setBounds(10, 40, getWidth()-30, getHeight() - 140);
        btnNew.setBounds(getWidth() - 410, getHeight() - 80, 90, 30);
        btnEdit.setBounds(getWidth() - 310, getHeight() - 80, 90, 30);
        btnRemove.setBounds(getWidth() - 210, getHeight() - 80, 90, 30);
        btnClose.setBounds(getWidth() - 110, getHeight() - 80, 90, 30);
        // Refreshes the scroll pane's look after its bounds change.
        spTable.updateUI();
    }

    public void componentMoved(ComponentEvent e) { }
    public void componentShown(ComponentEvent e) { }
    public void componentHidden(ComponentEvent e) { }

    /**
     * Image loads, additions and removals reported by the contact manager leave the table
     * unchanged; only contactUpdated touches it.
     */
    public void contactImageLoaded(ContactItem ci) {

    }

    /**
     * An updated contact already in the model is updated in place; one not yet present is added as
     * a new row.
     */
    public void contactUpdated(ContactItem ci) {
        if (tableModel.contains(ci)) {
           tableModel.updateContact(ci);
       } else {
           tableModel.addContact(ci);
       }
    }

    public void contactAdded(ContactItem ci) {

    }

    public void contactRemoved(int source, String id) {

    }
}
