/*
 * Builds the root of a Swing tree model for the call journal: the constructor copies at most the
 * first 100 entries of the controller's call history into a static list, and wraps each entry that
 * passes the mode filter in a JournalEntryNode child. Tree navigation and the insert and remove
 * methods work on the per-instance children vector. The getChildNode overloads and getItems search
 * or copy those same children. The node reports no parent and ignores parent and user-object
 * changes.
 */
package evralio.vsl.ui.mini.journal.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class JournalRootNode implements MutableTreeNode {
	private Vector<JournalEntryNode> children;
	private int mode;

	/**
	 * Static, so every instance shares it; each constructor clears and refills it, replacing
	 * whatever an earlier root loaded.
	 */
	private static Vector<CallHistoryItem> items;
	private static final int MAX_ENTRY = 100;
	public JournalRootNode(int mode){
		super();
		children=new Vector<JournalEntryNode>();
		this.mode=mode;
		if (items==null) {
			items=new Vector<CallHistoryItem>();
		} else {
			items.clear();
		}
		Vector<CallHistoryItem> allItems = Controller.getInstance().getCallHistoryManager().getCallHistory();
		// Caps the copy at MAX_ENTRY: a history of 150 entries yields 100 items, and one of 40
		// entries yields 40.
		int len= allItems.size() < MAX_ENTRY ? allItems.size() : MAX_ENTRY; 
		for (int i = 0; i < len; i++) {
			items.add(allItems.get(i));
		}
		// mode 2: all calls, mode 0: open calls only, mode 1: closed calls only
		for (int i = 0; i < items.size(); i++) {
			if (this.mode==2) {
				JournalEntryNode entry = new JournalEntryNode(this, items.get(i));
				children.add(entry);
			} else if (mode==0) {
				if (items.get(i).is_isOpen()) {
					JournalEntryNode entry = new JournalEntryNode(this, items.get(i));
					children.add(entry);
				}
			} else if (mode==1){
				if (!items.get(i).is_isOpen()) {
					JournalEntryNode entry = new JournalEntryNode(this, items.get(i));
					children.add(entry);
				}
			}
		}
	}

	public Enumeration<JournalEntryNode> children() {
		return children.elements();
	}

	/**
	 * Returns the live vector, so changes made by the caller alter what the tree shows.
	 */
	public Vector<JournalEntryNode> getChildren() {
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
	 * Nodes of any other type are ignored without error.
	 */
	public void insert(MutableTreeNode child, int index) {
		if (child instanceof JournalEntryNode) {
			JournalEntryNode node = (JournalEntryNode) child;
			children.insertElementAt(node, index);
		}
	}

	public void remove(int index) {
		children.remove(index);
	}

	public void remove(MutableTreeNode child) {
		if (child instanceof JournalEntryNode) {
			JournalEntryNode node = (JournalEntryNode) child;
			children.remove(node);
		}
	}
	public void removeFromParent() {
	}

	public void setParent(MutableTreeNode newParent) {
	}

	public void setUserObject(Object object) {
	}
	/**
	 * Matches entries whose contact is internal and whose entry ID, parsed as an int, equals the
	 * user's ID. A non-numeric ID on such a contact makes parseInt throw NumberFormatException.
	 */
	public Vector<JournalEntryNode> getChildNode(UserItem user) {
		Vector<JournalEntryNode> result=new Vector<JournalEntryNode>();
		for (int i = 0; i < children.size(); i++) {
			JournalEntryNode node = children.get(i);
			if (node.getItem().getAssociatedContact()!=null && node.getItem().getAssociatedContact().getEntryID() != null
					&& node.getItem().getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				if (Integer.parseInt(node.getItem().getAssociatedContact().getEntryID()) == user
						.getUserID())
					result.add(node);
			}
		}
		return result;
	}
	public Vector<JournalEntryNode> getChildNode(ContactItem ci) {
		Vector<JournalEntryNode> result=new Vector<JournalEntryNode>();
		for (int i = 0; i < children.size(); i++) {
			JournalEntryNode node = children.get(i);
			// Contacts with a null entry ID are skipped.
			if (node.getItem().getAssociatedContact()!=null && node.getItem().getAssociatedContact().getContactSource() == ci
					.getContactSource()
					&& node.getItem().getAssociatedContact().getEntryID() != null
					&& node.getItem().getAssociatedContact().getEntryID()
							.equals(ci.getEntryID())) {
				result.add(node);
			}
		}
		return result;
	}
	/**
	 * Returns the first child with the same call ID, or null when no child matches, for instance
	 * an entry dropped by the mode filter or beyond the first 100.
	 */
	public JournalEntryNode getChildNode(CallHistoryItem item) {
		for (int i = 0; i < children.size(); i++) {
			JournalEntryNode node = children.get(i);
			if (node.getItem().getCallID() == item.getCallID())
				return node;
		}
		return null;
	}
	/**
	 * Built from the children, so it holds only the filtered entries, not the whole static list.
	 */
	public Vector<CallHistoryItem> getItems(){
		Vector<CallHistoryItem> result=new Vector<CallHistoryItem>();
		for (int i = 0; i < children.size(); i++) {
			result.add(children.get(i).getItem());
		}
		return result;
	}
}
