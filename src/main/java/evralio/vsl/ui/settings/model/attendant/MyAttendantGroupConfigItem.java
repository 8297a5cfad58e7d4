/*
 * Shows the attendant groups in a single-selection table with buttons to move a group up or down,
 * add one, remove one, or open an auto-populate dialog. Each action works at once through the
 * group object or MyAttendantManager, so load and save have nothing to do. After a move, the
 * manager reloads and the moved group is found again by ID to keep it selected. Every button press
 * sets the static changed flag, and nothing in this class clears it.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myattendant.AutoPopulateDialog;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class MyAttendantGroupConfigItem extends ConfigItem implements ActionListener {

    private ColorBorderButton btnUp;
    private ColorBorderButton btnDown;
    private ColorBorderButton btnNew;
    private ColorBorderButton btnRemove;
    private ColorBorderButton btnAutoPopulate;

    private CustomTable tblGroup;
    private MyAttendantGroupsModel model;

    private JPanel pnl;

    /**
     * Shared by all instances and set on every button press, even when the press does nothing,
     * such as Up with no row selected or a cancelled name dialog.
     */
    public static boolean changed = false;

    public MyAttendantGroupConfigItem(String name) {
        super(name, "", ConfigSource.OTHER, "", UIType.OTHER);
    }

    /**
     * Builds a new panel, new buttons and a new groups model on every call.
     */
    public JComponent getComponent(LayoutInfo layout, boolean locked) {
        pnl = new JPanel();

        btnUp = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_up"));
        btnDown = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_down"));
        btnNew = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
        btnRemove = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        btnAutoPopulate = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("auto_popilate"));

        btnUp.setRd(3);
        btnDown.setRd(3);
        btnNew.setRd(3);
        btnRemove.setRd(3);
        btnAutoPopulate.setRd(3);

        pnl.setLayout(new BorderLayout());
        pnl.setOpaque(false);

        tblGroup = new CustomTable();
        tblGroup.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        model = new MyAttendantGroupsModel();
        tblGroup.setModel(model);
        // Single selection keeps Up, Down and Remove working on exactly one group.
        tblGroup.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane spGroups = new JScrollPane(tblGroup);

        spGroups.setOpaque(false);
        spGroups.getViewport().setOpaque(false);

        spGroups.setPreferredSize(new Dimension(400, 200));
        pnl.add(spGroups, BorderLayout.WEST);

        JPanel pnlButtons = new JPanel();
        pnlButtons.setLayout(null);

        pnlButtons.setPreferredSize(new Dimension(150, 200));
        btnUp.setBounds(30, 0, 120, 40);
        btnDown.setBounds(30, 40, 120, 40);
        btnNew.setBounds(30, 80, 120, 40);
        btnRemove.setBounds(30, 120, 120, 40);
        btnAutoPopulate.setBounds(30, 160, 120, 40);

        pnlButtons.add(btnUp);
        pnlButtons.add(btnDown);
        pnlButtons.add(btnNew);
        pnlButtons.add(btnRemove);
        pnlButtons.add(btnAutoPopulate);

        btnUp.addActionListener(this);
        btnDown.addActionListener(this);
        btnNew.addActionListener(this);
        btnRemove.addActionListener(this);
        btnAutoPopulate.addActionListener(this);

        pnl.add(pnlButtons, BorderLayout.EAST);


        if (locked) {
            btnUp.setEnabled(false);
            btnDown.setEnabled(false);
            btnNew.setEnabled(false);
            btnRemove.setEnabled(false);
            btnAutoPopulate.setEnabled(false);
        }

        return pnl;
    }

    public void actionPerformed(ActionEvent e) {

        changed = true;

        if (e.getSource() == btnUp) {
            int selectedRow = tblGroup.getSelectedRow();
            if (selectedRow >= 0) {
                MyAttendantGroupModel group = (MyAttendantGroupModel) model.getDataVector().get(selectedRow);
                // After the move, the manager reloads its groups and announces a full reload,
                // which can change row positions.
                group.moveUp();

                Controller.getInstance().getMyAttendantManager().load();
                Controller.getInstance().getMyAttendantManager().fireAllGroupReloaded();

                // The row is looked up again by group ID because the group's position has changed;
                // for example, a group at row 2 that moves up is found at row 1 and selected
                // there, so pressing again keeps moving the same group.
                int row = model.getIndexByID(group.getGroupID());
                tblGroup.setRowSelectionInterval(row, row);
            }

        } else if (e.getSource() == btnDown) {
            int selectedRow = tblGroup.getSelectedRow();
            if (selectedRow >= 0) {
                MyAttendantGroupModel group = (MyAttendantGroupModel) model.getDataVector().get(selectedRow);
                group.moveDown();

                Controller.getInstance().getMyAttendantManager().load();
                Controller.getInstance().getMyAttendantManager().fireAllGroupReloaded();

                int row = model.getIndexByID(group.getGroupID());
                tblGroup.setRowSelectionInterval(row, row);
            }
        } else if (e.getSource() == btnNew) {
            String strName = JOptionPane.showInputDialog(pnl,
                    Controller.getInstance().getDictionary().getPhrase("new_attendant_input_name"),
                    Controller.getInstance().getDictionary().getPhrase("add_group"),
                    JOptionPane.WARNING_MESSAGE
            );
            // Null means the dialog was cancelled; an empty name is not rejected and is passed on
            // to addNewGroup.
            if (strName != null) {
                // Names longer than 40 characters get an error dialog and are not added; a name of
                // exactly 40 characters is accepted.
                if (strName.length() > 40) {
                    JOptionPane.showMessageDialog(pnl, Controller.getInstance().getDictionary().getPhrase("no_more_than_40"), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
                } else {
                    try {
                        Controller.getInstance().getMyAttendantManager().addNewGroup(strName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (e.getSource() == btnRemove) {
            int selectedRow = tblGroup.getSelectedRow();
            if (selectedRow >= 0) {
                MyAttendantGroupModel group = (MyAttendantGroupModel) model.getDataVector().get(selectedRow);
                try {
                    Controller.getInstance().getMyAttendantManager().removeGroup(group.getGroupID());
                    // Reads the model size right after removeGroup; when it shows no rows, a group
                    // named "Default" is added so that at least one group remains.
                    if (model.getDataVector().size() == 0)
                        Controller.getInstance().getMyAttendantManager().addNewGroup("Default");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (e.getSource() == btnAutoPopulate) {
            // The dialog is only shown here; nothing in this class reloads the table after it
            // closes.
            AutoPopulateDialog dlg = new AutoPopulateDialog(GraphicsTools.getRootDialog(pnl));
            dlg.setVisible(true);
        }
    }

    /**
     * Changes are applied through the group objects and MyAttendantManager as each button is
     * pressed, so nothing is loaded here.
     */
    public void load() {

    }

    /**
     * Nothing to save, because each action has already been applied when its button was pressed.
     */
    public void save() {

    }


}
