/*
 * Draws one contact search-result row: the full name on the left and the first available phone's
 * display number on the right. Both are placed from the table's current width on every update. A
 * selected row gets six fading rounded rings, the same scheme as the conference rows but with a
 * 3-pixel corner radius.
 */
package evralio.vsl.ui.mini.conference.renderers;

import evralio.vsl.backend.contacts.ContactItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SearchResultComponent extends JPanel {

    private JTable table;
    private ContactItem ci;
    private boolean selected;
    private JLabel lblName;
    private JLabel lblNumber;
    public static final int padding = 6;
    private java.awt.Color focusColor = new java.awt.Color(20, 150, 160);
    private int focusHighLight = 250;
    /**
     * Corner radius for getBorder; smaller than the conference row's 10.
     */
    private int rd = 3;

    public SearchResultComponent(JTable table, ContactItem ci, boolean isSelected) {
        this.table = table;
        this.ci = ci;
        selected = isSelected;
        setOpaque(true);
        // Opaque but with a fully transparent background, so super.paintComponent paints nothing
        // over the rings drawn before it.
        setBackground(new Color(255, 255, 255, 0));
        setLayout(null);
        lblName = new JLabel();
        lblNumber = new JLabel();
        add(lblName);
        add(lblNumber);

        updateStatus(table, this.ci, isSelected);
    }

    public void updateStatus(JTable table, ContactItem ci, boolean isSelected) {
        this.table = table;
        this.ci = ci;
        selected = isSelected;
        lblName.setText(ci.getContactFullName());
        // The contact must have an available phone; a null from getFirstAvailablePhone would throw
        // NullPointerException here.
        lblNumber.setText(ci.getFirstAvailablePhone().getDisplayNumber());

        setPos();
    }

    private void setPos() {
        // The name takes the table width minus 200 and the number starts 180 from the right.
        // Example: a 600-pixel table puts the name at x 15 with width 400 and the number at x 420
        // with width 150.
        lblName.setBounds(15, 5, table.getWidth() - 200, 20);
        lblNumber.setBounds(table.getWidth() - 180, 5, 150, 20);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Rings start at padding 6 and grow one pixel outward per step, with alpha falling 250,
        // 209, 168, 127, 86, 45. The right-side space reserved is 17 with a visible vertical
        // scroll bar, 2 without one, and 15 outside a scroll pane.
        if (selected) {
            Graphics2D g2d = (Graphics2D) g;

            Color[] colArr = new Color[6];
            int width = 15;
            if (table.getParent().getParent() instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) table.getParent().getParent();
                if (sp.getVerticalScrollBar().isVisible()) {
                    width = 17;
                } else {
                    width = 2;
                }
            }
            for (int i = 0; i < colArr.length; i++) {
                colArr[i] = new Color(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue(), focusHighLight - i * (focusHighLight / 6));
                g2d.setColor(colArr[i]);

                GeneralPath border = getBorder(padding - i, padding - i, getWidth() - width - 2 * padding + i * 2, getHeight() - 2 * padding + i * 2, rd);
                g2d.draw(border);
            }
        }
        super.paintComponent(g);
    }

    /**
     * Closed rounded rectangle made of straight edges and cubic corner curves. The right and
     * bottom edges lie at width - 1 and height - 1. Callers pass this.rd, so parameter and field
     * agree.
     */
    private java.awt.geom.GeneralPath getBorder(int x, int y, int width, int height, int rd) {
        java.awt.geom.GeneralPath borderPath = new java.awt.geom.GeneralPath();
        borderPath.moveTo(x, y + rd);
        borderPath.curveTo(x, y + this.rd, x, y, x + this.rd, y);
        borderPath.lineTo(x + width - 1 - rd, y);
        borderPath.curveTo(x + width - 1 - rd, y, x + width - 1, y, x + width - 1, y + rd);
        borderPath.lineTo(x + width - 1, y + height - 1 - rd);
        borderPath.curveTo(x + width - 1, y + height - 1 - rd, x + width - 1, y + height - 1, x + width - rd - 1, y + height - 1);
        borderPath.lineTo(x + rd, y + height - 1);
        borderPath.curveTo(x + rd, y + height - 1, x, y + height - 1, x, y + height - rd - 1);
        borderPath.lineTo(x, y + this.rd);
        borderPath.closePath();
        return borderPath;
    }

}
