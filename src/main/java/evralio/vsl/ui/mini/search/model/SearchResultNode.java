package evralio.vsl.ui.mini.search.model;

import evralio.vsl.backend.contacts.ContactItem;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * One contact found by a search: a leaf directly under the result root.
 */
public class SearchResultNode implements MutableTreeNode {

	private SearchResultRootNode root;
	private final ContactItem item;

	public SearchResultNode(SearchResultRootNode root, ContactItem item) {
		this.root = root;
		this.item = item;
	}

	public ContactItem getItem() {
		return item;
	}

	public Enumeration<TreeNode> children() {
		return Collections.emptyEnumeration();
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public TreeNode getChildAt(int childIndex) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public int getIndex(TreeNode node) {
		return -1;
	}

	public TreeNode getParent() {
		return root;
	}

	public boolean isLeaf() {
		return true;
	}

	public void insert(MutableTreeNode child, int index) {
	}

	public void remove(int index) {
	}

	public void remove(MutableTreeNode node) {
	}

	public void removeFromParent() {
		if (root != null)
			root.remove(this);
	}

	public void setParent(MutableTreeNode newParent) {
		if (newParent instanceof SearchResultRootNode)
			root = (SearchResultRootNode) newParent;
	}

	public void setUserObject(Object object) {
	}

	public String toString() {
		return item.getContactFullName();
	}
}
