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

	/**
	 * The trees repaint a row with valueForPathChanged(path, node), which passes the node itself:
	 * only an item of the node's own type replaces the item.
	 */
	public void setUserObject(Object object) {
		if (object instanceof FaxEntry) {
			super.setUserObject(object);
		}
	}
}
