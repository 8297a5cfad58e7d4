/*
 * Shows the forwarding rules as a single-selection table beside buttons that create, copy, edit,
 * rename, remove and reorder rules, all at fixed pixel positions in one panel. The table model is
 * loaded once in the constructor. It is reloaded after each create, edit, copy, rename or remove.
 * Reordering instead swaps rows in the model's data vector and hands the new order to
 * savePriority. updateButtonStatus keeps the row-dependent buttons in step with the selection and
 * runs after each action and on every mouse press in the table. Double-clicking a row flips that
 * rule's active flag directly in tblrulesengine.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.settings.model.rulesengine.RuleEngineItemModel;
import evralio.vsl.ui.settings.model.rulesengine.RulesEngineTableModel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.settings.view.RulesEditorDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Acts as the listener for all seven buttons; actionPerformed tells them apart by comparing the
 * event source with each button field.
 */
public class RulesEngineConfigItem extends ConfigItem implements
        ActionListener {

    private JPanel pnl;

    private ColorBorderButton btnRulesNew;

    private ColorBorderButton btnRulesCopy;

    private ColorBorderButton btnRulesEdit;

    private ColorBorderButton btnRulesRename;

    private ColorBorderButton btnRulesRemove;

    private ColorBorderButton btnRulesMoveUp;

    private ColorBorderButton btnRulesMoveDown;

    private JScrollPane scrRules;

    /**
     * Table rows map one to one onto the model's data vector by index, because every handler casts
     * getDataVector().get(row) to RuleEngineItemModel; adding a sorter or filter would require
     * converting view indexes first.
     */
    private CustomTable gridRules;

    private RulesEngineTableModel rulesTblModel;

    public RulesEngineConfigItem() {
        // Uses OTHER as both source and UI type with an empty key; load and save are overridden
        // below with empty bodies.
        super("rulesEngine", Controller.getInstance().getDictionary().getPhrase("setup_forwarding_rules_engine"), ConfigItem.ConfigSource.OTHER, "", ConfigItem.UIType.OTHER);
        pnl = new JPanel();
        gridRules = new CustomTable();
        rulesTblModel = new RulesEngineTableModel();
        rulesTblModel.load();
        gridRules.setModel(rulesTblModel);
        gridRules.setOpaque(false);
        // The header is shrunk to 1x1 and hidden, so the scroll pane shows the rows with no header
        // strip above them.
        gridRules.getTableHeader().setPreferredSize(new Dimension(1, 1));
        gridRules.getTableHeader().setVisible(false);
        // 30 + 433 = 463 pixels, which fills the 465-pixel scroll pane minus its 1-pixel line
        // border on each side; resizing is then switched off so this split stays fixed.
        gridRules.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(30);
        gridRules.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(433);
        gridRules.getTableHeader().setResizingAllowed(false);
        // Single selection matters because every handler acts on getSelectedRow() alone.
        gridRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gridRules.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left-button double-click on a selected row toggles the rule; a
                // right-button double-click does nothing.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    int row = gridRules.getSelectedRow();
                    if (row >= 0) {
                        RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(row);
                        boolean active = !model.isRe_rule_active();// flip
                        // status
                        try {
                            // The flag is stored as 1 or 0. If the update fails, only the stack
                            // trace is printed and the row keeps showing its stored value.
                            String sql = "UPDATE tblrulesengine SET re_rule_active=" + ((active) ? "1" : "0") + " WHERE re_rule_id=" + model.getRe_rule_id();
                            Controller.getInstance().getDatabase().execute(sql);
                            model.setRe_rule_active(active);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Repaints only this row, and does so whether or not the update succeeded.
                        rulesTblModel.fireTableRowsUpdated(row, row);
                    }
                }
            }

            // Recomputes the button states on press so that they follow the row the click has just
            // selected.
            public void mousePressed(MouseEvent e) {
                updateButtonStatus();
            }
        });
        scrRules = new JScrollPane(gridRules);
        // Explicit bounds are required because the panel gets a null layout further down.
        scrRules.setBounds(new Rectangle(15, 29, 465, 200));
        scrRules.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        scrRules.setOpaque(false);
        scrRules.getViewport().setOpaque(false);

        btnRulesNew = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_new"));
        btnRulesNew.setBounds(new Rectangle(489, 29, 95, 44));
        btnRulesNew.addActionListener(this);
        btnRulesNew.setRd(3);

        btnRulesCopy = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_copy"));
        btnRulesCopy.setBounds(new Rectangle(489, 65, 95, 44));
        // Copy, Edit, Rename, Remove and both move buttons start disabled until a row is selected;
        // New needs no selection and starts enabled.
        btnRulesCopy.setEnabled(false);
        btnRulesCopy.addActionListener(this);
        btnRulesCopy.setRd(3);

        btnRulesEdit = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_edit"));
        btnRulesEdit.setBounds(new Rectangle(489, 101, 95, 44));
        btnRulesEdit.setEnabled(false);
        btnRulesEdit.addActionListener(this);
        btnRulesEdit.setRd(3);

        btnRulesRename = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_rename"));
        btnRulesRename.setBounds(new Rectangle(489, 137, 95, 44));
        btnRulesRename.setEnabled(false);
        btnRulesRename.addActionListener(this);
        btnRulesRename.setRd(3);

        btnRulesRemove = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        btnRulesRemove.setBounds(new Rectangle(489, 173, 95, 44));
        btnRulesRemove.setEnabled(false);
        btnRulesRemove.addActionListener(this);
        btnRulesRemove.setRd(3);

        btnRulesMoveUp = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_up"));
        btnRulesMoveUp.setBounds(new Rectangle(35, 252, 220, 44));
        btnRulesMoveUp.setEnabled(false);
        btnRulesMoveUp.addActionListener(this);
        btnRulesMoveUp.setRd(3);

        btnRulesMoveDown = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_button_down"));
        btnRulesMoveDown.setBounds(new Rectangle(260, 252, 220, 44));
        btnRulesMoveDown.setEnabled(false);
        btnRulesMoveDown.addActionListener(this);
        btnRulesMoveDown.setRd(3);

        pnl.setOpaque(false);
        // With a null layout each child appears only at the bounds set above.
        pnl.setLayout(null);
        pnl.add(scrRules);
        pnl.add(btnRulesNew);
        pnl.add(btnRulesCopy);
        pnl.add(btnRulesEdit);
        pnl.add(btnRulesRename);
        pnl.add(btnRulesRemove);
        pnl.add(btnRulesMoveUp);
        pnl.add(btnRulesMoveDown);
    }

    /**
     * Any selection enables Copy, Edit, Rename and Remove. Up is disabled on the first row and
     * Down on the last, so in a one-row table both stay off, since row 0 equals rowCount - 1 = 0.
     */
    private void updateButtonStatus() {
        if (gridRules.getSelectedRowCount() > 0) {
            btnRulesCopy.setEnabled(true);
            btnRulesEdit.setEnabled(true);
            btnRulesRename.setEnabled(true);
            btnRulesRemove.setEnabled(true);
            if (gridRules.getSelectedRow() == 0)
                btnRulesMoveUp.setEnabled(false);
            else
                btnRulesMoveUp.setEnabled(true);
            if (gridRules.getSelectedRow() == gridRules.getRowCount() - 1)
                btnRulesMoveDown.setEnabled(false);
            else
                btnRulesMoveDown.setEnabled(true);
        }
        else {
            btnRulesCopy.setEnabled(false);
            btnRulesEdit.setEnabled(false);
            btnRulesRename.setEnabled(false);
            btnRulesRemove.setEnabled(false);
            btnRulesMoveUp.setEnabled(false);
            btnRulesMoveDown.setEnabled(false);
        }
    }

    /**
     * When locked, disables the row-dependent buttons and returns the same panel; they stay off
     * until updateButtonStatus next runs on a table press or an action.
     */
    public JComponent getComponent(LayoutInfo layout, boolean locked) {
        if (locked) {
            btnRulesCopy.setEnabled(false);
            btnRulesEdit.setEnabled(false);
            btnRulesRename.setEnabled(false);
            btnRulesRemove.setEnabled(false);
            btnRulesMoveUp.setEnabled(false);
            btnRulesMoveDown.setEnabled(false);
        }
        return pnl;
    }

    /**
     * Does nothing; the table model is loaded in the constructor and reloaded after each action.
     */
    public void load() {

    }

    public void save() {

    }

    /**
     * Branches on the event source. Every branch that changes the rule set reloads the table model
     * and then recomputes the button states, because the row count may have changed.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnRulesNew) {
            // A null model opens the editor for a new rule; reloading after setVisible returns
            // picks up whatever the dialog stored.
            RulesEditorDialog dlg = new RulesEditorDialog(GraphicsTools.getRootDialog(pnl), null);
            dlg.setVisible(true);
            rulesTblModel.load();
            updateButtonStatus();
        }
        else if (e.getSource() == btnRulesEdit) {
            int selectedRow = gridRules.getSelectedRow();
            if (selectedRow >= 0) {
                RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);
                RulesEditorDialog dlg = new RulesEditorDialog(GraphicsTools.getRootDialog(pnl), model);
                dlg.setVisible(true);
                rulesTblModel.load();
                updateButtonStatus();
            }
        }
        else if (e.getSource() == btnRulesCopy) {
            // A cancelled dialog returns null and an empty entry is skipped, so in both cases the
            // rule list is left untouched.
            String nameNew = JOptionPane.showInputDialog(pnl, Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_copy_text"), Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_rename_title"), JOptionPane.QUESTION_MESSAGE);

            if (nameNew != null && nameNew.length() > 0) {
                int selectedRow = gridRules.getSelectedRow();
                if (selectedRow >= 0) {
                    // The row is read only after the name has been entered, so the selection at
                    // that moment decides which rule is copied.
                    RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);
                    model.saveAs(nameNew);
                    rulesTblModel.load();
                    updateButtonStatus();
                }
            }
        }
        else if (e.getSource() == btnRulesRename) {
            String name = JOptionPane.showInputDialog(pnl, Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_rename_text"), Controller.getInstance().getDictionary().getPhrase("rules_engine_setup_rename_title"), JOptionPane.QUESTION_MESSAGE);
            if (name != null && name.length() > 0) {
                int selectedRow = gridRules.getSelectedRow();
                if (selectedRow >= 0) {
                    RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);
                    // The new name is set on the row's model and persisted with save before the
                    // table is reloaded.
                    model.setRe_rule_name(name);
                    model.save();
                    rulesTblModel.load();
                    updateButtonStatus();
                }
            }
        }
        else if (e.getSource() == btnRulesRemove) {
            try {
                int selectedRow = gridRules.getSelectedRow();
                if (selectedRow >= 0) {
                    RuleEngineItemModel model = (RuleEngineItemModel) rulesTblModel.getDataVector().get(selectedRow);
                    // Deletes from child to parent: the vectors are found through
                    // tblruleconditions, so they must go before the conditions, and the conditions
                    // before the rule itself. If any statement throws, the remaining deletes and
                    // the reload are skipped and only the stack trace is printed.
                    String sql = "DELETE FROM tblrulevectors WHERE rv_vector_id IN (SELECT rc_condition_vector_id FROM tblruleconditions WHERE rc_re_rule_id=" + model.getRe_rule_id() + ")";
                    Controller.getInstance().getDatabase().execute(sql);
                    sql = "DELETE FROM tblruleconditions WHERE rc_re_rule_id=" + model.getRe_rule_id();
                    Controller.getInstance().getDatabase().execute(sql);
                    sql = "DELETE FROM tblrulesengine WHERE re_rule_id=" + model.getRe_rule_id();
                    Controller.getInstance().getDatabase().execute(sql);
                    rulesTblModel.load();
                    updateButtonStatus();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (e.getSource() == btnRulesMoveUp) {
            // Swaps the selected model with the one above it in the data vector, and savePriority
            // then persists the order. With row 3 selected, rows 3 and 2 trade places and selRow
            // becomes 2.
            if (gridRules.getSelectedRow() > 0) {
                int selRow = gridRules.getSelectedRow() - 1;
                RuleEngineItemModel model1 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow());
                RuleEngineItemModel model2 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow() - 1);
                rulesTblModel.getDataVector().set(gridRules.getSelectedRow(), model2);
                rulesTblModel.getDataVector().set(gridRules.getSelectedRow() - 1, model1);
                rulesTblModel.savePriority();
                // fireTableDataChanged clears the JTable selection, so the moved row is selected
                // again. selRow is saved first, because the swap lines above read getSelectedRow()
                // while they move the rows.
                rulesTblModel.fireTableDataChanged();
                gridRules.setRowSelectionInterval(selRow, selRow);
                updateButtonStatus();
            }
        }
        else if (e.getSource() == btnRulesMoveDown) {
            // Mirrors move up. With 5 rows and row 2 selected, rows 2 and 3 swap and the selection
            // moves to row 3; this check skips the last row.
            if (gridRules.getSelectedRow() < gridRules.getRowCount() - 1) {
                int selRow = gridRules.getSelectedRow() + 1;
                RuleEngineItemModel model1 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow());
                RuleEngineItemModel model2 = (RuleEngineItemModel) rulesTblModel.getDataVector().get(gridRules.getSelectedRow() + 1);
                rulesTblModel.getDataVector().set(gridRules.getSelectedRow(), model2);
                rulesTblModel.getDataVector().set(gridRules.getSelectedRow() + 1, model1);
                rulesTblModel.savePriority();
                rulesTblModel.fireTableDataChanged();
                gridRules.setRowSelectionInterval(selRow, selRow);
                updateButtonStatus();
            }
        }
    }

}
