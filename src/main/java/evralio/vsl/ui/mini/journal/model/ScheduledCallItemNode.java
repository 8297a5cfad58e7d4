package evralio.vsl.ui.mini.journal.model;

import evralio.vsl.backend.schedulecalls.ScheduleCallItem;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A scheduled call in the mini scheduled-calls tree.
 * A leaf of its root; the item is the user object.
 */
public class ScheduledCallItemNode extends DefaultMutableTreeNode {

	public ScheduledCallItemNode(MutableTreeNode parent, ScheduleCallItem item) {
		super(item, false);
		setParent(parent);
	}

	public ScheduleCallItem getItem() {
		return (ScheduleCallItem) getUserObject();
	}

	/**
	 * The trees repaint a row with valueForPathChanged(path, node), which passes the node itself:
	 * only an item of the node's own type replaces the item.
	 */
	public void setUserObject(Object object) {
		if (object instanceof ScheduleCallItem) {
			super.setUserObject(object);
		}
	}
}
