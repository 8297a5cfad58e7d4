/*
 * Edits a list of DID entries, each a name and a number, held in a MyAttendantDIDModel and shown
 * in a table with Add and Remove buttons. load() asks the model to reload. The buttons change only
 * the in-memory model, and save() rewrites the tblattendantindials table from the model's
 * contents. getComponent builds a new panel and new buttons on each call, but the model and table
 * fields are created once and reused.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.AddDidDialog;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class MyAttendantDIDConfigItem extends ConfigItem implements ActionListener {

    private JPanel pnl;

    private ColorBorderButton btnAdd;
    private ColorBorderButton btnRemove;

    /**
     * Created once with the item, so edits survive later getComponent calls until load or save
     * runs.
     */
    private MyAttendantDIDModel model = new MyAttendantDIDModel();

    private CustomTable tblDids = new CustomTable();

    public MyAttendantDIDConfigItem(String name) {
        super(name, "", ConfigSource.OTHER, "", UIType.OTHER);
    }

    /**
     * Each call replaces the button fields, so actionPerformed matches events against the buttons
     * from the most recent panel.
     */
    public JComponent getComponent(LayoutInfo layout, boolean locked) {
        pnl = new JPanel();
        btnAdd = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
        btnRemove = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));

        btnAdd.setRd(3);
        btnRemove.setRd(3);

        pnl.setLayout(new BorderLayout());
        pnl.setOpaque(false);

        tblDids.setModel(model);
        tblDids.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        JScrollPane spMsgs = new JScrollPane(tblDids);

        spMsgs.setOpaque(false);
        spMsgs.getViewport().setOpaque(false);

        // The table takes a 400 by 200 area on the west side, and the buttons sit in a 150 wide
        // column on the east side, 40 pixels apart.
        spMsgs.setPreferredSize(new Dimension(400, 200));
        pnl.add(spMsgs, BorderLayout.WEST);

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(null);

        pnlButtons.setPreferredSize(new Dimension(150, 200));
        btnAdd.setBounds(30, 0, 90, 40);
        btnRemove.setBounds(30, 40, 90, 40);

        pnlButtons.add(btnAdd);
        pnlButtons.add(btnRemove);

        btnAdd.addActionListener(this);
        btnRemove.addActionListener(this);

        pnl.add(pnlButtons, BorderLayout.EAST);

        if (locked) {
            btnAdd.setEnabled(false);
            btnRemove.setEnabled(false);
        }

        return pnl;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == btnAdd) {
                AddDidDialog dlg = new AddDidDialog(GraphicsTools.getRootDialog(pnl));
                dlg.setVisible(true);

                // A row is added only when both the name and the number read from the dialog are
                // non-empty.
                if (dlg.getDidName().length() > 0 && dlg.getDidNumber().length() > 0) {
                    DIDModel dmodel = new DIDModel();
                    dmodel.setName(dlg.getDidName());
                    dmodel.setDid(dlg.getDidNumber());

                    model.addDid(dmodel);
                }

            } else if (e.getSource() == btnRemove) {
                int index = tblDids.getSelectedRow();
                if (index >= 0) {
                    // The selected row position finds the entry, but removal goes by the entry's
                    // own index value, not by the row position.
                    DIDModel entry = model.getDataVector().get(index);
                    model.removeDid(entry.getIndex());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void load() {
        model.reload();
    }

    public void save() {
        try {

            // Every row is deleted, then all rows are reinserted from the model. If one insert
            // throws, the loop stops, the entries after it are not written and the failure is
            // thrown on to the caller.
            String sql = "DELETE FROM tblattendantindials ";
            Controller.getInstance().getDatabase().execute(sql);

            for (int i = 0; i < model.getDataVector().size(); i++) {
                DIDModel did = model.getDataVector().get(i);

                // Both index columns take fresh values from their sequences, so the saved rows get
                // new indexes on every save instead of keeping the model's index values.
                sql = "INSERT INTO tblattendantindials " +
                        "(indial_index,idial_index,indial_number,indial_name) VALUES " +
                        "(nextval('tblattendantindials_indial_index_seq'),nextval('tblattendantindials_idial_index_seq'),'" + escapeSql(did.getDid()) + "',";
                sql += "'" + escapeSql(did.getName()) + "')";

                Controller.getInstance().getDatabase().execute(sql);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrown unchecked so that the caller of save learns the write did not finish.
            throw new RuntimeException(ex);
        }
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s, which the database reads back as it's inside the quoted
        // literal.
        return value == null ? null : value.replace("'", "''");
    }
}
