package evralio.vsl.ui.mini.fax.model;

import evralio.vsl.backend.fax.SpoolJob;

import javax.swing.tree.MutableTreeNode;

/**
 * A finished spool job in the mini Sent tree. It holds its job as a SendingItemNode does; the
 * callers test for SentItemNode before SendingItemNode.
 */
public class SentItemNode extends SendingItemNode {

	public SentItemNode(MutableTreeNode parent, SpoolJob item) {
		super(parent, item);
	}
}
