/*
 * Draws the rows of a recipient-selection tree, so each department node and each user node appears
 * as a small transparent panel with a checkbox and a label. Group rows also show an image that
 * changes with the row's expansion state, while user rows show a blank spacer instead. Any other
 * node type falls back to the default tree cell look.
 */
package evralio.vsl.ui.myportal.voicemail.selectrecipients;

import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class UserSelectionTreeRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        // Each call builds a fresh panel. The checkbox state is copied from the node's own
        // selected flag and not from the tree's selection, so toggling the box has to change the
        // node and then trigger a repaint.
        if (value instanceof UserGroupNode) {

            JPanel pnl = new JPanel();
            FlowLayout fl = new FlowLayout();
            // With zero gaps, the icon, checkbox and label sit directly next to each other.
            fl.setHgap(0);
            fl.setVgap(0);
            pnl.setLayout(fl);
            pnl.setOpaque(false);

            UserGroupNode gpNode = (UserGroupNode) value;

            JCheckBox chkGroup = new JCheckBox();
            chkGroup.setSelected(gpNode.isSelected());
            chkGroup.setOpaque(false);

            SFGLabel lbl = new SFGLabel(gpNode.getDepartmentName());
            lbl.setOpaque(false);

            SFGLabel lblIcon = new SFGLabel("");
            // Expansion is read from the tree by row index rather than from the expanded argument,
            // and it picks one of two resource images.
            if (tree.isExpanded(row)) {
                lblIcon.setIcon(GraphicsTools.loadResourceImage("sg_SortDown_en_24x24_08.png"));
            } else {
                lblIcon.setIcon(GraphicsTools.loadResourceImage("tree_icon_01.png"));
            }

            pnl.add(lblIcon);
            pnl.add(chkGroup);
            pnl.add(lbl);

            return pnl;

        } else if (value instanceof UserNode) {

            JPanel pnl = new JPanel();
            FlowLayout fl = new FlowLayout();
            fl.setHgap(0);
            fl.setVgap(0);
            pnl.setLayout(fl);
            pnl.setOpaque(false);

            UserNode userNode = (UserNode) value;

            JCheckBox chkUser = new JCheckBox();
            chkUser.setSelected(userNode.isSelected());
            chkUser.setOpaque(false);

            // The label reads as the extension's display number, a space, then the user's full
            // name.
            SFGLabel lbl = new SFGLabel(userNode.getUserItem().getUserExtension().getDisplayNumber() + " " + userNode.getUserItem().getUserFullname());
            lbl.setOpaque(false);

            // The blank label takes the slot where group rows show the expansion image.
            pnl.add(new SFGLabel(" "));
            pnl.add(chkUser);
            pnl.add(lbl);

            return pnl;
        }

        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
