package evralio.vsl.ui.mini.fax.model;

import evralio.vsl.backend.fax.FaxEntry;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A received fax in the mini fax tree.
 * A leaf of its root; the item is the user object.
 */
public class FaxItemNode extends DefaultMutableTreeNode {

	public FaxItemNode(MutableTreeNode parent, FaxEntry item) {
		super(item, false);
		setParent(parent);
	}

	public FaxEntry getItem() {
		return (FaxEntry) getUserObject();
	}
}
