/*
 * Places one static JLabel, shared by all calls, as a 100x20 tooltip at a button's position inside
 * a tree cell renderer and makes it visible.
 */
package evralio.vsl.ui.tools;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;

public class TreeToolTipManager
{
    private static JLabel tooltip = new JLabel();

    public static void showTooltip(JTree tree, JComponent renderer,
        JComponent btn)
    {
        renderer.setComponentZOrder(tooltip, 1);
        renderer.setComponentZOrder(btn, 2);
        renderer.add(tooltip, 1);
        tooltip.setBounds(btn.getX(), btn.getY(), 100, 20);
        tooltip.setVisible(true);

    }
}
