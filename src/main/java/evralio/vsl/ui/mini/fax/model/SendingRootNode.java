/*
 * Root of a Swing tree model for the local user's spool jobs that are still in progress. The
 * constructor fetches every job of that user from the fax manager, drops the completed, failed and
 * deleted ones, and wraps each remaining job in a SendingItemNode whose parent is this root.
 * Lookups by user, contact or job scan the same child vector that insert and remove edit. Their
 * results therefore reflect those edits, but not changes made in the fax manager after
 * construction.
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

public class SendingRootNode implements MutableTreeNode {
	private Vector<SendingItemNode> children;
	private Vector<SpoolJob> items;

	public SendingRootNode() {
		children = new Vector<SendingItemNode>();
		items = new Vector<SpoolJob>();
		Vector<SpoolJob> allItems = Controller.getInstance().getFaxManager().getJobs((int)Controller.getInstance().getUserManager().getLocalUser().getUserID());
		for (int i = 0; i < allItems.size(); i++) {
			// Jobs with status 7, 8 or 9 are finished and not shown as sending
			if ((allItems.get(i).get_jobStatus() != SpoolJob.STATE_COMPLETED) &&
				 (allItems.get(i).get_jobStatus() != SpoolJob.STATE_FAILED) &&
				 (allItems.get(i).get_jobStatus() != SpoolJob.STATE_DELETED)) {
				// Any status other than the three excluded ones is kept, including states this
				// filter does not name.
				items.add(allItems.get(i));
			}
		}
		for (int i = 0; i < items.size(); i++) {
			SendingItemNode entry = new SendingItemNode(this, items.get(i));
			children.add(entry);
		}
	}


	@Override
	public Enumeration<SendingItemNode> children() {
		return children.elements();
	}

	/**
	 * Returns the live child vector, not a copy, so changes made by callers show up in the tree.
	 */
	public Vector<SendingItemNode> getChildren() {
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
		// Vector.indexOf compares with equals and returns -1 when the node is not a child.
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
		if (child instanceof SendingItemNode) {
			SendingItemNode node = (SendingItemNode)child;
			children.insertElementAt(node, index);
		}
	}

	public void remove(int index) {
		// Later children shift down by one, and an index outside the list throws.
		children.remove(index);
	}

	public void remove(MutableTreeNode child) {
		if (child instanceof SendingItemNode) {
			SendingItemNode node = (SendingItemNode)child;
			children.remove(node);
		}
	}

	public void removeFromParent() {

	}

	public void setParent(MutableTreeNode newParent) {

	}

	public void setUserObject(Object object) {

	}

	public Vector<SendingItemNode> getChildNode(UserItem user) {
		Vector<SendingItemNode> result = new Vector<SendingItemNode>();
				for (int i = 0; i < children.size(); i++) {
			SendingItemNode node = children.get(i);
			// Only jobs with exactly one document are considered, so a job with two documents
			// never matches, even when its first recipient is this user. The recipient must also
			// be an internal contact whose entry ID parses to the user's ID, and the && order
			// keeps parseInt away from null or external contacts.
			if (node.getItem().get_documents().size() == 1 &&
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact() != null && 
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL &&
				 Integer.parseInt(((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getEntryID()) == user.getUserID()) {
					result.add(node);
				}
		}
		return result;
	}

	public Vector<SendingItemNode> getChildNode(ContactItem ci) {
		Vector<SendingItemNode> result = new Vector<SendingItemNode>();
				for (int i = 0; i < children.size(); i++) {
			SendingItemNode node = children.get(i);
			// Uses the same single-document rule, but the recipient needs the contact's source and
			// an entry ID that is equal as a string, so "07" does not match "7".
			if (node.getItem().get_documents().size() == 1 &&
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact() != null && 
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getContactSource() == ci.getContactSource() &&
				 ((SpoolDocument)node.getItem().get_documents().get(0)).get_spoolRecipientContact().getEntryID().equals(ci.getEntryID())) {
					result.add(node);
				}
		}
		return result;
	}

	public SendingItemNode getChildNode(SpoolJob item) {
		for (int i = 0; i < children.size(); i++) {
			SendingItemNode node = children.get(i);
			// The comparison is by reference. Returns null when no child wraps this exact
			// SpoolJob.
			if (node.getItem() == item) {
				return node;
			}
		}
		return null;
	}
}
