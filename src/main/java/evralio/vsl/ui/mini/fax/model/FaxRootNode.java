/*
 * Root of a Swing tree model that lists the local user's faxes whose status equals the mode given
 * at construction. The constructor asks the controller's fax manager for all of that user's faxes,
 * keeps the matching ones and wraps each in a FaxItemNode that points back to this root. Because
 * it is the root, it reports no parent. Insert, both remove methods and the getChildNode lookups
 * all work on one shared child vector.
 */
package evralio.vsl.ui.mini.fax.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FaxRootNode implements MutableTreeNode {
	private Vector<FaxItemNode> children;
	private Vector<FaxEntry> items;
	private int mode;

	public FaxRootNode(int mode) {
		children = new Vector<FaxItemNode>();
		this.mode = mode;
		items = new Vector<FaxEntry>();
		// The filtered list keeps the fax manager's order: faxes with statuses 1, 2 and 2, built
		// with mode 2, give two children in their original order.
		Vector<FaxEntry> allItems = Controller.getInstance().getFaxManager().getFaxes((int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).getStatus() == mode) {
				items.add(allItems.get(i));
			}
		}

		for (int i = 0; i < items.size(); i++) {
			FaxItemNode entry = new FaxItemNode(this, items.get(i));
			children.add(entry);
		}
	}


	@Override
	public Enumeration<FaxItemNode> children() {
		return children.elements();
	}

	/**
	 * Returns the child vector itself rather than a copy, so a caller's edits change the tree
	 * directly.
	 */
	public Vector<FaxItemNode> getChildren() {
		return children;
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		return children.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	@Override
	public TreeNode getParent() {
		return null;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public void insert(MutableTreeNode child, int index) {
		// A child of any other type is ignored without error, and an index above the child count
		// makes the vector throw.
		if (child instanceof FaxItemNode) {
			FaxItemNode node = (FaxItemNode)child;
			children.insertElementAt(node, index);
		}
	}

	public void remove(int index) {
		children.remove(index);
	}

	public void remove(MutableTreeNode child) {
		if (child instanceof FaxItemNode) {
			FaxItemNode node = (FaxItemNode)child;
			children.remove(node);
		}
	}

	public void removeFromParent() {

	}

	public void setParent(MutableTreeNode newParent) {

	}

	public void setUserObject(Object object) {

	}

	public Vector<FaxItemNode> getChildNode(UserItem user) {
		Vector<FaxItemNode> result = new Vector<FaxItemNode>();
				// Matches faxes whose associated contact is internal and whose entry ID parses to
				// the user's ID. The null check and the && order keep parseInt from running for
				// missing or non-internal contacts.
				for (int i = 0; i < children.size(); i++) {
			FaxItemNode node = children.get(i);
			if (node.getItem().get_fax_associated_contact() != null && 
				 node.getItem().get_fax_associated_contact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL &&
				 Integer.parseInt(node.getItem().get_fax_associated_contact().getEntryID()) == user.getUserID()) {
					result.add(node);
				}
		}
		return result;
	}

	public Vector<FaxItemNode> getChildNode(ContactItem ci) {
		Vector<FaxItemNode> result = new Vector<FaxItemNode>();
				for (int i = 0; i < children.size(); i++) {
			FaxItemNode node = children.get(i);
			if (node.getItem().get_fax_associated_contact() != null && 
				 node.getItem().get_fax_associated_contact().getContactSource() == ci.getContactSource() &&
				 node.getItem().get_fax_associated_contact().getEntryID().equals(ci.getEntryID())) {
					result.add(node);
				}
		}
		return result;
	}

	public FaxItemNode getChildNode(FaxEntry item) {
		for (int i = 0; i < children.size(); i++) {
			FaxItemNode node = children.get(i);
			// The comparison is by reference, so only the exact FaxEntry object wrapped by a child
			// matches. Returns null when no child wraps it.
			if (node.getItem() == item) {
				return node;
			}
		}
		return null;
	}
}
