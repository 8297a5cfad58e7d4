package evralio.vsl.ui.mini.fax.model;

import evralio.vsl.backend.fax.FaxEntry;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A received fax in the mini fax tree.
 * A leaf of its root; the item is the user object.
 */
public class FaxItemNode implements MutableTreeNode {
	private MutableTreeNode parent;
	private FaxEntry item;

	public FaxItemNode(MutableTreeNode parent, FaxEntry item) {
		this.parent = parent;
		this.item = item;
	}

	public FaxEntry getItem() {
		return item;
	}

	@Override
	public Enumeration<TreeNode> children() {
		return Collections.emptyEnumeration();
	}

	@Override
	public boolean getAllowsChildren() {
		return false;
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		return null;
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public int getIndex(TreeNode node) {
		return -1;
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public void insert(MutableTreeNode child, int index) {
	}

	@Override
	public void remove(int index) {
	}

	@Override
	public void remove(MutableTreeNode node) {
	}

	@Override
	public void removeFromParent() {
		if (parent != null)
			parent.remove(this);
	}

	@Override
	public void setParent(MutableTreeNode newParent) {
		parent = newParent;
	}

	/** Replaces the item when the object is one. */
	@Override
	public void setUserObject(Object object) {
		if (object instanceof FaxEntry)
			item = (FaxEntry) object;
	}

	public String toString() {
		return String.valueOf(item);
	}
}
