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

	/**
	 * The trees repaint a row with valueForPathChanged(path, node), which passes the node itself:
	 * only an item of the node's own type replaces the item.
	 */
	public void setUserObject(Object object) {
		if (object instanceof SpoolJob) {
			super.setUserObject(object);
		}
	}
}
