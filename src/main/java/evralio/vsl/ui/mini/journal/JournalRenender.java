/*
 * Renders JournalEntryNode tree cells, giving each node a JournalItemRenderer that is cached by
 * the node's hash code and updated in place on later paints. Each cell is as wide as the tree
 * minus the left child indent, and 30 pixels tall, or 120 when selected or focused. When a node
 * without a cached renderer appears, entries whose codes no longer occur in the tree model are
 * dropped first. The disableRemove flag goes to every renderer at creation and on each update.
 */
package evralio.vsl.ui.mini.journal;

import evralio.vsl.ui.mini.journal.model.JournalEntryNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

public class JournalRenender extends DefaultTreeCellRenderer {

	// renderers are cached per node hash code and reused across paints
	private Hashtable<Integer, JournalItemRenderer> itemRenderers = new Hashtable<Integer, JournalItemRenderer>();

	/**
	 * A change takes effect at the next paint of each cell.
	 */
	private boolean disableRemove = false;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
		// default width until the tree has been laid out
		int width = 200; 
		
		// For example, a tree of width 0 gives 200, and a child indent of 14 then makes the cell
		// 186 pixels wide.
		if( tree.getWidth() > 0)
				width = tree.getWidth();
		JPanel panel = new JPanel();
		
		int childIndent = 0; 
		if( UIManager.getInt("Tree.leftChildIndent") > 0)
			childIndent = UIManager.getInt("Tree.leftChildIndent");

		if (value instanceof JournalEntryNode) {
			JournalEntryNode itemNode = (JournalEntryNode) value;
			// Nodes with equal hash codes share one cached renderer, and only a cache miss
			// triggers pruning.
			if (itemRenderers.get(Integer.valueOf(itemNode.hashCode())) == null) {
				if (tree.getModel() != null && tree.getModel().getRoot() != null) {
					Set<Integer> codes = new HashSet<Integer>();
					collectHashCodes(tree.getModel(), tree.getModel().getRoot(), codes);
					// Drops renderers whose node code no longer occurs anywhere in the model.
					itemRenderers.keySet().retainAll(codes);
				}
				JournalItemRenderer renderer = new JournalItemRenderer(tree, itemNode, sel, expanded, hasFocus, disableRemove);
				itemRenderers.put(Integer.valueOf(itemNode.hashCode()), renderer);
			} else {
				JournalItemRenderer renderer = itemRenderers.get(Integer.valueOf(itemNode.hashCode()));
				renderer.updateStatus(itemNode, sel, expanded, hasFocus, disableRemove);
			}
			// Reads back whichever renderer the branch above created or updated.
			JournalItemRenderer renderer = itemRenderers.get(Integer.valueOf(itemNode.hashCode()));
			
			// selected or focused entries are shown expanded
			if (!sel && !hasFocus){
				renderer.setMinimumSize(new Dimension(width - childIndent, 30));
				renderer.setPreferredSize(new Dimension(width - childIndent, 30));
			}
			else{
				renderer.setMinimumSize(new Dimension(width - childIndent, 120));
				renderer.setPreferredSize(new Dimension(width - childIndent, 120));
			}
			
			renderer.updateUI();
			return renderer;

		}

		// Values that are not JournalEntryNode, such as a plain root, get a fresh empty panel.
		return panel;
	}

	/**
	 * Walks the model depth-first from node, adding codes only for JournalEntryNode values but
	 * descending through every node's children.
	 */
	private void collectHashCodes(TreeModel model, Object node, Set<Integer> codes) {
		if (node instanceof JournalEntryNode)
			codes.add(Integer.valueOf(node.hashCode()));
		for (int i = 0; i < model.getChildCount(node); i++)
			collectHashCodes(model, model.getChild(node, i), codes);
	}

	public boolean isDisableRemove() {
		return disableRemove;
	}

	public void setDisableRemove(boolean disableRemove) {
		this.disableRemove = disableRemove;
	}

}
