package evralio.vsl.ui.mini.fax.model;

import evralio.vsl.backend.fax.SpoolJob;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A finished spool job in the mini Sent tree.
 * A leaf of its root; the item is the user object.
 */
public class SentItemNode extends DefaultMutableTreeNode {

	public SentItemNode(MutableTreeNode parent, SpoolJob item) {
		super(item, false);
		setParent(parent);
	}

	public SpoolJob getItem() {
		return (SpoolJob) getUserObject();
	}
}
