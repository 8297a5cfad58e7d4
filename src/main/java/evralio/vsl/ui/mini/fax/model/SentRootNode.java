/*
 * Root of a Swing tree model for the local user's finished spool jobs, meaning those that
 * completed or failed. It fetches all of that user's jobs once in the constructor and wraps each
 * kept job in a SentItemNode whose parent is this root. Read alongside the filter in
 * SendingRootNode, each job by status belongs to exactly one of the two roots, except deleted
 * jobs, which appear in neither. The lookup methods scan the same child vector that insert and
 * remove change.
 */
package evralio.vsl.ui.mini.fax.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class SentRootNode implements MutableTreeNode {
	private Vector<SentItemNode> children;
	private Vector<SpoolJob> items;

	public SentRootNode() {
		children = new Vector<SentItemNode>();
		items = new Vector<SpoolJob>();
		Vector<SpoolJob> allItems = Controller.getInstance().getFaxManager().getJobs((int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
		for (int i = 0; i < allItems.size(); i++) {
			// Three jobs with the states completed, deleted and failed yield two children, in the
			// fax manager's order.
			if (allItems.get(i).get_jobStatus() == SpoolJob.STATE_COMPLETED || allItems.get(i).get_jobStatus() == SpoolJob.STATE_FAILED) {
				items.add(allItems.get(i));
			}
		}
		for (int i = 0; i < items.size(); i++) {
			SentItemNode entry = new SentItemNode(this, items.get(i));
			children.add(entry);
		}
	}


	@Override
	public Enumeration<SentItemNode> children() {
		return children.elements();
	}

	/**
	 * Returns the live child vector, so caller edits change the tree.
	 */
	public Vector<SentItemNode> getChildren() {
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
		// A node of another type is ignored without error, and an index above the child count
		// throws.
		if (child instanceof SentItemNode) {
			SentItemNode node = (SentItemNode)child;
			children.insertElementAt(node, index);
		}
	}

	public void remove(int index) {
		// Later children shift down by one, and an out-of-range index throws.
		children.remove(index);
	}

	public void remove(MutableTreeNode child) {
		if (child instanceof SentItemNode) {
			SentItemNode node = (SentItemNode)child;
			children.remove(node);
		}
	}

	public void removeFromParent() {

	}

	public void setParent(MutableTreeNode newParent) {

	}

	public void setUserObject(Object object) {

	}

	public Vector<SentItemNode> getChildNode(UserItem user) {
		Vector<SentItemNode> result = new Vector<SentItemNode>();
				for (int i = 0; i < children.size(); i++) {
			SentItemNode node = children.get(i);
			// Only single-document jobs can match. The recipient must be an internal contact whose
			// entry ID parses to the user's ID, and the short-circuit order means parseInt only
			// runs on non-null internal contacts.
			if (node.getItem().get_documents().size() == 1 &&
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact() != null && 
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL &&
				 Integer.parseInt(((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getEntryID()) == user.getUserID()) {
					result.add(node);
				}
		}
		return result;
	}

	public Vector<SentItemNode> getChildNode(ContactItem ci) {
		Vector<SentItemNode> result = new Vector<SentItemNode>();
				for (int i = 0; i < children.size(); i++) {
			SentItemNode node = children.get(i);
			// The contact source must match, and the entry IDs must be equal as strings, so "07"
			// and "7" differ.
			if (node.getItem().get_documents().size() == 1 &&
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact() != null && 
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getContactSource() == ci.getContactSource() &&
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getEntryID().equals(ci.getEntryID())) {
					result.add(node);
				}
		}
		return result;
	}

	public SentItemNode getChildNode(SpoolJob item) {
		for (int i = 0; i < children.size(); i++) {
			SentItemNode node = children.get(i);
			// The match is by reference. Returns null if no child wraps this exact job.
			if (node.getItem() == item) {
				return node;
			}
		}
		return null;
	}
}
