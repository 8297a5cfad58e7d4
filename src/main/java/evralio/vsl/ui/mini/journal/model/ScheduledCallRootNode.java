/*
 * Builds the root of a Swing tree model for scheduled calls: the constructor wraps every item of
 * the schedule-call manager's list in a ScheduledCallItemNode, keeping list order. Navigation,
 * insert and remove work on the per-instance children vector. The three getChildNode overloads
 * search that vector by user, by contact or by item. The node reports no parent and ignores parent
 * and user-object changes.
 */
package evralio.vsl.ui.mini.journal.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class ScheduledCallRootNode implements MutableTreeNode {
	private Vector<ScheduledCallItemNode> children;

	public ScheduledCallRootNode(){
		super();
		children=new Vector<ScheduledCallItemNode>();

		Vector<ScheduleCallItem> allItems = Controller.getInstance().getScheduleCallManager().getScheduleCalls();
		// Vector methods lock on the vector itself, so holding that lock keeps other threads from
		// changing the list between the size check and the get calls.
		synchronized (allItems) {
			for (int i = 0; i < allItems.size(); i++) {
				ScheduledCallItemNode entry = new ScheduledCallItemNode(this, allItems.get(i));
				children.add(entry);
			}
		}
	}

	public Enumeration<ScheduledCallItemNode> children() {
		return children.elements();
	}

	/**
	 * The live vector is returned, so changes made by the caller show up in the tree.
	 */
	public Vector<ScheduledCallItemNode> getChildren() {
		return children;
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public TreeNode getChildAt(int childIndex) {
		return children.get(childIndex);
	}

	public int getChildCount() {
		return children.size();
	}

	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	public TreeNode getParent() {
		return null;
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * Only ScheduledCallItemNode children are inserted and other types are dropped silently; an
	 * index outside 0..size makes insertElementAt throw.
	 */
	public void insert(MutableTreeNode child, int index) {
		if (child instanceof ScheduledCallItemNode) {
			ScheduledCallItemNode node = (ScheduledCallItemNode) child;
			children.insertElementAt(node, index);
		}
	}

	public void remove(int index) {
		children.remove(index);
	}

	public void remove(MutableTreeNode child) {
		if (child instanceof ScheduledCallItemNode) {
			ScheduledCallItemNode node = (ScheduledCallItemNode) child;
			children.remove(node);
		}
	}
	public void removeFromParent() {
	}

	public void setParent(MutableTreeNode newParent) {
	}

	public void setUserObject(Object object) {
	}
	public Vector<ScheduledCallItemNode> getChildNode(UserItem user) {
		Vector<ScheduledCallItemNode> result=new Vector<ScheduledCallItemNode>();
		for (int i = 0; i < children.size(); i++) {
			ScheduledCallItemNode node = children.get(i);
			// Entries with a null entry ID are skipped. A non-numeric ID
			// on a source-0 contact makes parseInt throw NumberFormatException.
			if (node.getItem().getContactItem()!=null && node.getItem().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL
					&& node.getItem().getContactItem().getEntryID() != null) {
				if (Integer.parseInt(node.getItem().getContactItem().getEntryID()) == user.getUserID())
					result.add(node);
			}
		}
		return result;
	}
	/**
	 * Requires the same contact source and an equal entry ID. If ci has a null entry ID, equals
	 * returns false and nothing matches.
	 */
	public Vector<ScheduledCallItemNode> getChildNode(ContactItem ci) {
		Vector<ScheduledCallItemNode> result=new Vector<ScheduledCallItemNode>();
		for (int i = 0; i < children.size(); i++) {
			ScheduledCallItemNode node = children.get(i);
			// A contact with matching source but a null entry ID is skipped here.
			if (node.getItem().getContactItem()!=null && node.getItem().getContactItem().getContactSource() == ci
					.getContactSource()
					&& node.getItem().getContactItem().getEntryID() != null
					&& node.getItem().getContactItem().getEntryID()
							.equals(ci.getEntryID())) {
				result.add(node);
			}
		}
		return result;
	}
	/**
	 * Compares by reference, so only the very item object the node was built from is found; an
	 * equal but distinct object returns null.
	 */
	public ScheduledCallItemNode getChildNode(ScheduleCallItem item) {
		for (int i = 0; i < children.size(); i++) {
			ScheduledCallItemNode node = children.get(i);
			if (node.getItem() == item)
				return node;
		}
		return null;
	}
}
