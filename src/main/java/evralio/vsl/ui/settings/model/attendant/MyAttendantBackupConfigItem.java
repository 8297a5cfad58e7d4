/*
 * Shows the local user's saved button backups from the tbluserbackup table and lets the user
 * create, restore or delete one, or undo the session from a local backup file. The constructor
 * builds one fixed-position panel, and getComponent returns that same panel every time.
 * BackupTableModel keeps its own list of BackupEntry rows, filled by load(). actionPerformed uses
 * the selected row number as an index into that list, so the list order is also the display order.
 * Create and delete reload the list afterwards, and restore reloads the key mapping item passed to
 * the constructor.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.BackupEntry;
import evralio.vsl.backend.myattendant.MyAttendantBackup;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.KeyMappingConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MyAttendantBackupConfigItem extends ConfigItem implements ActionListener {

    private JPanel pnlMain;
    private CustomTable tblBackup;
    private BackupTableModel tblModel;

    private ColorBorderButton btnCreate;
    private ColorBorderButton btnRestore;
    private ColorBorderButton btnDelete;
    private ColorBorderButton btnUndo;

    /**
     * Reloaded after a server backup is restored, so that the key mapping settings item picks up
     * the restored data.
     */
    private KeyMappingConfigItem keyMapping;

    public MyAttendantBackupConfigItem(String name, KeyMappingConfigItem keyMapping) {
        super(name, "", ConfigSource.OTHER, "", UIType.OTHER);

        this.keyMapping = keyMapping;

        pnlMain = new JPanel();
        pnlMain.setOpaque(false);
        // With no layout manager, every child below is placed by its own setBounds call and would
        // have no size without one.
        pnlMain.setLayout(null);

        // Wrapping the phrase in html lets the label break long text across lines inside its 600
        // by 40 bounds.
        SFGLabel lblTitle = new SFGLabel("<html>" + Controller.getInstance().getDictionary().getPhrase("backup_restore_title") + "</html>");

        SFGLabel lblAvailableBackups = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("available_backups"));

        tblModel = new BackupTableModel();
        tblBackup = new CustomTable();
        tblBackup.setModel(tblModel);
        tblBackup.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        JScrollPane sp = new JScrollPane(tblBackup);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);

        btnCreate = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("create_backup"));
        btnRestore = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("restore_backup"));
        btnDelete = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("delete_backup"));
        btnUndo = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("undo_session"));

        btnCreate.setRd(3);
        btnRestore.setRd(3);
        btnUndo.setRd(3);
        btnDelete.setRd(3);

        lblTitle.setBounds(10, 10, 600, 40);

        lblAvailableBackups.setBounds(10, 60, 200, 20);

        // The table spans x 10 to 410, and the buttons sit at x 420 in a column 40 pixels apart,
        // at y 90, 130, 170 and 210.
        sp.setBounds(10, 90, 400, 300);
        btnCreate.setBounds(420, 90, 200, 40);
        btnRestore.setBounds(420, 130, 200, 40);
        btnDelete.setBounds(420, 170, 200, 40);
        btnUndo.setBounds(420, 210, 200, 40);

        pnlMain.add(lblTitle);
        pnlMain.add(lblAvailableBackups);
        pnlMain.add(sp);
        pnlMain.add(btnCreate);
        pnlMain.add(btnRestore);
        pnlMain.add(btnDelete);
        pnlMain.add(btnUndo);

        btnCreate.addActionListener(this);
        btnRestore.addActionListener(this);
        btnDelete.addActionListener(this);
        btnUndo.addActionListener(this);
    }

    /**
     * The panel and buttons are built once in the constructor, and this only ever disables
     * buttons, so a locked call leaves them disabled for later calls too.
     */
    public javax.swing.JComponent getComponent(LayoutInfo layout, boolean locked) {
        if (locked) {
            btnCreate.setEnabled(false);
            btnRestore.setEnabled(false);
            btnDelete.setEnabled(false);
            btnUndo.setEnabled(false);
        }
        return pnlMain;
    }

    /**
     * Re-queries the backup list through the table model; the constructor does not load it.
     */
    public void load() {
        tblModel.load();
    }

    /**
     * Each button action calls MyAttendantBackup at once, so this item holds no pending changes
     * for save to write.
     */
    public void save() {

    }

    /**
     * Serves rows from its own Vector of BackupEntry instead of the row vectors DefaultTableModel
     * normally keeps, and overrides the row count, cell value and getDataVector methods to read
     * from it.
     */
    private class BackupTableModel extends DefaultTableModel {

        /**
         * Column headings, looked up from the dictionary once when the model is built.
         */
        private String[] names;
        /**
         * Hides the inherited dataVector field, and the overrides below read this one; it is still
         * null while the superclass constructor runs.
         */
        private Vector<BackupEntry> dataVector;

        BackupTableModel() {
            names = new String[]{
                    Controller.getInstance().getDictionary().getPhrase("discription"),
                    Controller.getInstance().getDictionary().getPhrase("table_headings_date")
            };
            dataVector = new Vector<BackupEntry>();
        }

        public void load() {

            // Cleared first so that a reload replaces the list rather than appending to it; if the
            // query then fails, the table shows only the rows read before the failure.
            dataVector.clear();

            // ub_datetime is read as a string of year, month, day, hour and minute digits; a value
            // that does not parse throws, which ends the loop through the catch below.
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyyMMddHHmm");
            // Only the local user's rows are read, oldest first, and this order is the row index
            // the buttons later use.
            String sql = "SELECT * FROM tbluserbackup " +
                    "WHERE ub_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " " +
                    "ORDER BY ub_datetime";

            try {
                IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
                while (rs.next()) {
                    BackupEntry entry = new BackupEntry();
                    entry.setId(rs.getInt("ub_id"));
                    entry.setUserId(rs.getInt("ub_user_id"));
                    entry.setType(rs.getInt("ub_type"));
                    entry.setName(rs.getString("ub_description"));
                    entry.setFileName(rs.getString("ub_filename"));
                    entry.setDate(srcFormat.parse(rs.getString("ub_datetime")));
                    dataVector.add(entry);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Fired after a failure as well, so the table always redraws with whatever the list
            // now holds.
            fireTableDataChanged();
        }

        public int getColumnCount() {
            if (name != null)
                return names.length;
            else
                return 0;
        }

        public String getColumnName(int column) {
            if (names != null)
                return names[column];
            else
                return "";
        }

        // may be called from the superclass constructor before dataVector is set
        public int getRowCount() {
            if (dataVector == null)
                return 0;
            else
                return dataVector.size();
        }

        /**
         * Column 0 is the description, column 1 is the stored date rewritten time-first for
         * display, and any other column gives an empty string.
         */
        public Object getValueAt(int row, int column) {

            BackupEntry entry = dataVector.get(row);

            switch (column) {
                case 0:
                    return entry.getName();

                case 1:
                    SimpleDateFormat dstFormat = new SimpleDateFormat("HH:mm:ss yyyy/MM/dd");
                    return dstFormat.format(entry.getDate());
            }

            return "";
        }

        /**
         * The table is read-only; backups change only through the buttons.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        /**
         * Returns this model's own BackupEntry list, so callers can cast an element to BackupEntry
         * using the selected row as the index.
         */
        public Vector getDataVector() {
            return dataVector;
        }
    }


    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == btnCreate) {

            // This time-of-day plus date string goes with the "backup" phrase to build the name
            // pre-filled in the input dialog.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss a dd/MM/yyyy");
            String strDate = sdf.format(new Date());

            MyAttendantBackup backup = new MyAttendantBackup();
            String name = (String) JOptionPane.showInputDialog(
                    pnlMain,
                    Controller.getInstance().getDictionary().getPhrase("please_enter_backup_name"),
                    Controller.getInstance().getDictionary().getPhrase("backup", ""),
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    Controller.getInstance().getDictionary().getPhrase("backup", strDate)
            );

            // Cancel returns null and an empty entry is ignored, but the table is reloaded in both
            // cases.
            if (name != null && name.length() > 0) {

                try {
                    // The id is taken from the sequence before writing, so it can name the server
                    // file; restore later opens "/myAttendant/buttons/ub_" plus the row's ub_id,
                    // so it finds the file only when the stored row carries this same id.
                    long id = Controller.getInstance().getDatabase().getNextSequenceValue("tbluserbackup_ub_id_seq");

                    ServerFileOutputStream sfos = new ServerFileOutputStream(
                            Controller.getInstance().getLogger(),
                            Controller.getInstance().getConnection(),
                            16L, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
                            "/myAttendant/buttons/ub_" + id
                    );

                    // Any failure here is only printed to the console; the user sees no message.
                    backup.Backup(sfos, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), (int) id, name);

                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            tblModel.load();

        } else if (e.getSource() == btnDelete) {

            try {
                // getSelectedRow gives -1 when nothing is selected, and then nothing is deleted.
                if (tblBackup.getSelectedRow() >= 0) {
                    BackupEntry entry = (BackupEntry) tblModel.getDataVector().get(tblBackup.getSelectedRow());

                    MyAttendantBackup backup = new MyAttendantBackup();
                    backup.deleteBackup(entry, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID());

                    tblModel.load();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (e.getSource() == btnRestore) {

            try {
                if (tblBackup.getSelectedRow() >= 0) {
                    BackupEntry entry = (BackupEntry) tblModel.getDataVector().get(tblBackup.getSelectedRow());

                    MyAttendantBackup backup = new MyAttendantBackup();

                    ServerFileInputStream sfis = new ServerFileInputStream(
                            Controller.getInstance().getLogger(),
                            Controller.getInstance().getConnection(),
                            16L, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
                            "/myAttendant/buttons/ub_" + entry.getId()
                    );
                    // Reads the chosen backup from the server file named after its ub_id, then
                    // reloads the key mapping item so it matches the restored data.
                    backup.Restore(sfis, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID());

                    keyMapping.load();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } else if (e.getSource() == btnUndo) {

            // Removes literal backslash-n character pairs from the warning phrase before showing
            // it.
            int reault = JOptionPane.showConfirmDialog(pnlMain,
                    Controller.getInstance().getDictionary().getPhrase("warning_undo_session").replace("\\n", ""),
                    Controller.getInstance().getDictionary().getPhrase("undo_session"),
                    JOptionPane.YES_NO_OPTION
            );

            if (reault == JOptionPane.YES_OPTION) {

                try {
                    MyAttendantBackup backup = new MyAttendantBackup();

                    // Uses the JVM temp directory, or a folder under the user's home directory if
                    // that property is unset.
                    String tmpDir = System.getProperty("java.io.tmpdir");
                    if (tmpDir == null)
                        tmpDir = Tools.getHomeDirectory() + "/Hoo Logs/myPortal";

                    // Appends a separator so the file name joins cleanly; for example "/tmp"
                    // becomes "/tmp/" and the path becomes "/tmp/defaultMyAttendantBackup.bak".
                    if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\"))
                        tmpDir += "/";

                    System.out.println("undo from:" + tmpDir + "defaultMyAttendantBackup.bak");

                    File file = new File(tmpDir + "defaultMyAttendantBackup.bak");
                    // If the undo file does not exist, this throws FileNotFoundException, which
                    // the catch below only prints.
                    FileInputStream fis = new FileInputStream(file);
                    backup.Restore(fis, (int) Controller.getInstance().getUserManager().getLocalUser().getUserID());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
}
