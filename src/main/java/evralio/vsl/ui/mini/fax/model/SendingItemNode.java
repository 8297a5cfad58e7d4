package evralio.vsl.ui.mini.fax.model;

import evralio.vsl.backend.fax.SpoolJob;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A spool job in progress in the mini Sending tree.
 * A leaf of its root; the item is the user object.
 */
public class SendingItemNode extends DefaultMutableTreeNode {

	public SendingItemNode(MutableTreeNode parent, SpoolJob item) {
		super(item, false);
		setParent(parent);
	}

	public SpoolJob getItem() {
		return (SpoolJob) getUserObject();
	}
}
