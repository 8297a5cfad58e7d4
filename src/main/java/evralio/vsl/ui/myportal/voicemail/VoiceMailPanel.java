/*
 * Shows one user's voicemail entries for a given mode in a table, with a status bar below, and
 * turns keyboard and mouse actions on the table into voicemail manager and call manager requests.
 * init builds the table, model, renderers and manual layout, then subscribes the model to
 * voicemail notifications; unscribeEvents removes that subscription. Every handler maps selected
 * row indices to VoiceMailEntry objects through the model's data vector, which the right-click
 * handler and the renderer lock while reading. The Delete key moves entries on a background
 * thread, a double-click dials a number or requests an entry, a right-click opens a context menu,
 * and each mouse release points the status bar at the current selection.
 */
package evralio.vsl.ui.myportal.voicemail;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myportal.statusbar.VMStatusBar;
import evralio.vsl.ui.myportal.voicemail.model.VoiceMailTableModel;
import evralio.vsl.ui.tools.IconCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public class VoiceMailPanel extends JPanel implements KeyListener, MouseListener {
    private CustomTable _grid = null;
    /**
     * Passed to the model and compared with each entry's status on delete, so only entries whose
     * status equals this value are moved.
     */
    private int mode = -1;
    private VoiceMailTableModel model;
    private long userID;
    private JScrollPane sp;
    private VMStatusBar statusBar;

    public VoiceMailPanel(int mode, long userID) {
        this.mode = mode;
        this.userID = userID;
        init();
    }

    public void init() {
        statusBar = new VMStatusBar((int)userID);
        _grid = new CustomTable();
        _grid.addKeyListener(this);
        // The model receives the table and status bar as well as the mode and user, so it can act
        // on both from inside the model.
        model = new VoiceMailTableModel(_grid, statusBar, mode, userID);
        _grid.setModel(model);
        _grid.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sp = new JScrollPane(_grid);
        sp.getViewport().setOpaque(false);
        sp.setColumnHeaderView(_grid.getTableHeader());
        // One scroll unit equals one row height, so each wheel step or arrow click moves by
        // exactly one row.
        sp.getVerticalScrollBar().setUnitIncrement(_grid.getRowHeight());
        _grid.addMouseListener(this);
        _grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // A renderer set on a column takes precedence over the table's default, so column 0 draws
        // icons while every other Object column uses VMTableRender.
        _grid.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer());
        _grid.setDefaultRenderer(java.lang.Object.class, new VMTableRender());
        // With a null layout nothing is sized automatically; the resize listener below sets all
        // bounds by hand.
        setLayout(null);
        add(sp);
        add(statusBar);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                // Only when systemType is 9 is the bottom 30 pixels reserved for the status bar;
                // for a 400-pixel-high panel the table gets height 370 and the bar sits at y=370.
                // Otherwise the scroll pane fills the panel and the status bar is never given
                // bounds.
                if (Controller.systemType == 9) {
                    sp.setBounds(0, 0, getWidth(), getHeight() - 30);
                    statusBar.setBounds(0, getHeight() - 30, getWidth(), 30);
                } else {
                    sp.setBounds(0, 0, getWidth(), getHeight());
                }
            }
        });
        // A subscription failure is only logged, so the panel is still built but the model
        // receives no voicemail notifications.
        try {
            Controller.getInstance().getVoiceMailManager().addVMListener(model);
        } catch (Exception e) {
            Controller.getInstance().getLogger().LogError(this.getClass(), "initComponents", "Internal List failed to subscribe to user notifications.  Received error is: " + e);
        }
    }

    public void reload() {
        model.load();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Nothing happens without a selection, whatever key was released.
        final int selected[] = _grid.getSelectedRows();
        if (selected.length == 0) return;
        int len = selected.length;
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            // Shows a dialog box. Delete on yes, do nothing on no.
            int result = 0;

            // Only the first selected entry's status picks the confirmation text; the selection
            // count len is passed into the phrase.
            VoiceMailEntry vm0 = (VoiceMailEntry)model.getDataVector().get(selected[0]);
            // The confirmation text depends on whether the entry is already deleted.
            if (vm0.getStatus() == 3) {
                        result = JOptionPane.showConfirmDialog(this, Controller.getInstance().getDictionary().getPhrase("voicemail_error_permanent_delete_content", len + ""), Controller.getInstance().getDictionary().getPhrase("delete"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            } else {
                result = JOptionPane.showConfirmDialog(this, Controller.getInstance().getDictionary().getPhrase("mvdelvm", len + ""), Controller.getInstance().getDictionary().getPhrase("delete"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            }
            if (result == JOptionPane.YES_OPTION) {
                // The moves run off the event thread so the UI is not blocked while each entry is
                // sent to the voicemail manager.
                new Thread() {
                    public void run() {
                        for (int x = 0; x < selected.length; x++) {
                            VoiceMailEntry vme = (VoiceMailEntry)model.getDataVector().get(selected[x]);
                            // Moving to status 3 deletes the voicemail.
                            if (vme.getStatus() == mode) {
                                Controller.getInstance().getVoiceMailManager().moveEntry(vme, 3);
                            }
                        }
                    }
                }.start();
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        int rSelected[] = _grid.getSelectedRows();
        if (e.getClickCount() == 2) {
            if (rSelected.length == 1) {
                // Column 3 holds the number to dial; a double-click on any other column of a
                // single selected row requests that entry by its VM id and this panel's user id.
                if (_grid.getSelectedColumn() == 3) {
                    String extention = _grid.getModel().getValueAt(rSelected[0], 3).toString();
                    if (extention != null && extention.length() > 0) {
                        // No call is placed while the local user's absolute state is 7.
                        if (Controller.getInstance().getUserManager().getLocalUser().getUserAbsolouteState() != 7) {
                            Controller.getInstance().getCallManager().makeCall(extention, true, Application.getInstance().getMainWindow(), Application.getInstance().getMainWindow());
                        }
                    }
                } else {
                    VoiceMailTableModel tbModel = (VoiceMailTableModel)_grid.getModel();
                    long vmID = ((VoiceMailEntry)tbModel.getDataVector().get(rSelected[0])).getVMID();
                    Controller.getInstance().getVoiceMailManager().getEntry(vmID, userID);
                }
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // Holds the data vector's monitor, the same one the renderer takes, while rows are turned
        // into entries.
        synchronized (model.getDataVector()) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                // The row is derived from the click height, e.g. y=45 with a row height of 20
                // gives row 2; the selection is replaced only when at most one row is selected, so
                // right-clicking inside a multi-row selection keeps it.
                int row = e.getY() / _grid.getRowHeight();
                if (row >= 0 && _grid.getSelectedRowCount() <= 1) {
                    _grid.setRowSelectionInterval(row, row);
                }
                int rSelected[] = null;
                if (_grid.getSelectedRowCount() > 0) {
                    rSelected = _grid.getSelectedRows();
                    VoiceMailEntry entrys[] = new VoiceMailEntry[rSelected.length];
                    for (int i = 0; i < entrys.length; i++) {
                        entrys[i] = (VoiceMailEntry) model.getDataVector().get(rSelected[i]);
                    }
                    // The menu receives every selected entry, so its actions can apply to the
                    // whole selection.
                    VoiceMailMenu menu = new VoiceMailMenu(entrys, (int) userID);
                    menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Runs after every mouse release, including right-clicks, so the status bar always targets
        // the selected entries, or null when nothing is selected.
        if (_grid.getSelectedRowCount() > 0) {
            VoiceMailEntry entry[] = new VoiceMailEntry[_grid.getSelectedRowCount()];
            for (int i = 0; i < entry.length; i++) {
                entry[i] = (VoiceMailEntry) model.getDataVector().get(_grid.getSelectedRows()[i]);
            }
            statusBar.setTarget(entry);
        } else {
            statusBar.setTarget(null);
        }
    }

    /**
     * Colours text by entry priority: 0 is red, 1 is blue, anything else black; selection changes
     * only the background.
     */
    private class VMTableRender extends DefaultTableCellRenderer {
        public VMTableRender() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            synchronized (model.getDataVector()) {
                VoiceMailTableModel model = (VoiceMailTableModel) table.getModel();
                // Guards against the table asking for a row the data vector no longer has; the
                // renderer is returned unchanged, keeping whatever it last drew.
                if (row >= model.getDataVector().size()) {
                    return this;
                }
                VoiceMailEntry vme = (VoiceMailEntry) model.getDataVector().get(row);
                // The leading space pads the cell text away from the left border.
                setText(" " + value);
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                    if (vme.getPriority() == 0) {
                        setForeground(Color.red);
                    } else if (vme.getPriority() == 1) {
                        setForeground(Color.BLUE);
                    } else {
                        setForeground(Color.black);
                    }
                } else {
                    setBackground(table.getBackground());
                    if (vme.getPriority() == 0) {
                        setForeground(Color.red);
                    } else if (vme.getPriority() == 1) {
                        setForeground(Color.BLUE);
                    } else {
                        setForeground(Color.black);
                    }
                }
            }
            return this;
        }
    }

    public void unscribeEvents() {
        // The null check lets this run even if init never created the model.
        if (model != null) Controller.getInstance().getVoiceMailManager().removeVMListener(model);
    }
}
