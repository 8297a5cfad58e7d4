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
}
