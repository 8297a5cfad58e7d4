/*
 * Shows held, transferring and parked calls as a titled table inside a colored border. A right
 * click selects the row under the pointer and opens a CallMenu for that CallEntry. Hovering over a
 * row shows the entry's comment as a tooltip. The status column gets a special renderer, found
 * through the user's saved column order, and componentResized lays out the title and the table by
 * hand.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.myattendant.model.HeldCallsModel;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class HeldCallPanel extends JPanel implements ComponentListener {

    private SFGLabel lblName;
    private CustomTable tblHeldCalls;
    private JScrollPane sp;
    private CallsPanel pnl;

    /**
     * The layout is null, so the children are only visible once componentResized has given them
     * bounds.
     */
    HeldCallPanel(Color borderColor, CallsPanel pnl) {
        this.pnl = pnl;
        setLayout(null);

        addComponentListener(this);

        setBorder(BorderFactory.createLineBorder(borderColor, 2));

        lblName = new SFGLabel("  " + Controller.getInstance().getDictionary().getPhrase("held_transferring_parked"));
        lblName.setOpaque(true);
        lblName.setBackground(borderColor);
        lblName.setForeground(Color.white);
        add(lblName);

        final HeldCallsModel heldModel = new HeldCallsModel();

        tblHeldCalls = new CustomTable();
        tblHeldCalls.setKeepWidth(true);
        tblHeldCalls.setKeepOrder(true);
        tblHeldCalls.setDragEnabled(true);
        tblHeldCalls.setName("TBLHeldCalls");
        tblHeldCalls.setModel(heldModel);
        tblHeldCalls.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblHeldCalls.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    // The row under the pointer is y divided by the fixed row height; for example,
                    // y = 40 with a height of 16 gives row 2. Positions past the last row leave
                    // the selection unchanged.
                    int row = e.getY() / tblHeldCalls.getRowHeight();
                    if (row >= 0 && row < tblHeldCalls.getRowCount()) {
                        tblHeldCalls.setRowSelectionInterval(row, row);
                    }
                }

                if (tblHeldCalls.getSelectedRowCount() > 0 && e.getButton() == MouseEvent.BUTTON3) {
                    // The selected view row is used directly as an index into the model's data
                    // vector.
                    CallEntry entry = (CallEntry) heldModel.getDataVector().get(tblHeldCalls.getSelectedRow());
                    CallMenu menu = new CallMenu(entry, HeldCallPanel.this.pnl);
                    menu.show(tblHeldCalls, e.getX(), e.getY());
                }
                super.mousePressed(e);
            }
        });
        tblHeldCalls.addMouseMotionListener(new MouseAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                // The tooltip is updated only over a data row; elsewhere the previous comment
                // stays set.
                int row = tblHeldCalls.findRowAt(e.getX(), e.getY());

                if (row >= 0 && row < heldModel.getDataVector().size()) {
                    CallEntry entry = (CallEntry) heldModel.getDataVector().get(row);

                    tblHeldCalls.setToolTipText(entry.getStrComment());
                }
            }
        });


        tblHeldCalls.setOpaque(false);

        // Find where the status column (model index 7) sits in the saved column order
        SFGCallStatusRenderer sfgRenderer = new SFGCallStatusRenderer();
        Vector<String> vctOrder = Application.getInstance().getClientSettings().getVector("ORDER" + tblHeldCalls.getName());
        int statusIndex = HeldCallsModel.COLUMN_STATUS;
        // The saved order lists model indices as strings, one per view position. For example,
        // ["0","7","1"] gives statusIndex 1. When the list is empty or the status column is
        // absent, the model index itself is used.
        if (vctOrder.size() > 0) {
            for (int i = 0; i < vctOrder.size(); i++) {
                String num = vctOrder.get(i);
                if(Integer.parseInt(num) == HeldCallsModel.COLUMN_STATUS) {
                    statusIndex = i;
                    break;
                }
            }
        }
        tblHeldCalls.getColumnModel().getColumn(statusIndex).setCellRenderer(sfgRenderer);

        sp = new JScrollPane(tblHeldCalls);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);
        add(sp);
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        // The title takes the top 20 pixels. The scroll pane sits 2 pixels in from each side
        // inside the 2-pixel border, and leaves 10 pixels free at the bottom.
        lblName.setBounds(0, 0, getWidth(), 20);
        sp.setBounds(2, 20, getWidth() - 4, getHeight() - 30);
    }

    public void componentShown(ComponentEvent e) {
    }
}
