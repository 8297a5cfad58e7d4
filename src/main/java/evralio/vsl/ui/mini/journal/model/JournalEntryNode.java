package evralio.vsl.ui.mini.journal.model;

import evralio.vsl.backend.callsjournal.CallHistoryItem;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A call journal entry in the mini journal tree.
 * A leaf of its root; the item is the user object.
 */
public class JournalEntryNode extends DefaultMutableTreeNode {

	public JournalEntryNode(MutableTreeNode parent, CallHistoryItem item) {
		super(item, false);
		setParent(parent);
	}

	public CallHistoryItem getItem() {
		return (CallHistoryItem) getUserObject();
	}

	/**
	 * The trees repaint a row with valueForPathChanged(path, node), which passes the node itself:
	 * only an item of the node's own type replaces the item.
	 */
	public void setUserObject(Object object) {
		if (object instanceof CallHistoryItem) {
			super.setUserObject(object);
		}
	}
}
