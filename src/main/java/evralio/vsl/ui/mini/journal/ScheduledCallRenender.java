package evralio.vsl.ui.mini.journal;

import evralio.vsl.ui.mini.journal.model.ScheduledCallItemNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Keeps one renderer per node hash code in a table owned by this renderer. Nodes with equal hash
 * codes share a renderer, and renderers of nodes no longer in the tree are dropped.
 */
public class ScheduledCallRenender extends DefaultTreeCellRenderer {
    private Hashtable<Integer, ScheduledCallItemRenderer> itemRenderers = new Hashtable<Integer, ScheduledCallItemRenderer>();

    public java.awt.Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Fallback width for a tree that is not yet laid out.
        int width = 200;
        if (tree.getWidth() > 0) {
            width = tree.getWidth();
        }

        int childIndent = 0;
        if (UIManager.getInt("Tree.leftChildIndent") > 0) {
            childIndent = UIManager.getInt("Tree.leftChildIndent");
        }

        JPanel panel = new JPanel();

        if (value instanceof ScheduledCallItemNode) {
            ScheduledCallItemNode itemNode = (ScheduledCallItemNode) value;

            if (itemRenderers.get(itemNode.hashCode()) == null) {
                // Renderers of nodes no longer in the tree are dropped; those of shown nodes stay,
                // as the selected row's mouse adapter is still attached to the tree.
                Set<Integer> codes = new HashSet<Integer>();
                Object root = tree.getModel().getRoot();
                for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
                    codes.add(tree.getModel().getChild(root, i).hashCode());
                }
                itemRenderers.keySet().retainAll(codes);
                ScheduledCallItemRenderer renderer = new ScheduledCallItemRenderer(tree, (ScheduledCallItemNode) value, sel, expanded, hasFocus);
                itemRenderers.put(itemNode.hashCode(), renderer);
            } else {
                ScheduledCallItemRenderer renderer = itemRenderers.get(itemNode.hashCode());
                renderer.updateStatus(itemNode, sel, expanded, hasFocus);
            }

            ScheduledCallItemRenderer renderer = itemRenderers.get(itemNode.hashCode());
            // Rows are 30 px unless selected or focused, then 120. The mouse adapter's 30 px row
            // offset relies on this collapsed height.
            if (!(sel || hasFocus)) {
                renderer.setMinimumSize(new Dimension(width - childIndent, 30));
                renderer.setPreferredSize(new Dimension(width - childIndent, 30));
                renderer.setToolTipText("");
            } else {
                renderer.setMinimumSize(new Dimension(width - childIndent, 120));
                renderer.setPreferredSize(new Dimension(width - childIndent, 120));
                renderer.setToolTipText(itemNode.getItem().getNotes());
            }
            renderer.updateUI();
            return renderer;
        }

        // Non-item values, such as the root, render as an empty panel.
        return panel;
    }



}
