package evralio.vsl.ui.mini.journal.model;

import evralio.vsl.backend.schedulecalls.ScheduleCallItem;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A scheduled call in the mini scheduled-calls tree.
 * A leaf of its root; the item is the user object.
 */
public class ScheduledCallItemNode implements MutableTreeNode {
	private MutableTreeNode parent;
	private ScheduleCallItem item;

	public ScheduledCallItemNode(MutableTreeNode parent, ScheduleCallItem item) {
		this.parent = parent;
		this.item = item;
	}

	public ScheduleCallItem getItem() {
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

	/** A leaf takes no children. */
	@Override
	public void insert(MutableTreeNode child, int index) {
		throw new IllegalStateException("a leaf takes no children");
	}

	@Override
	public void remove(int index) {
		throw new IllegalStateException("a leaf has no children");
	}

	@Override
	public void remove(MutableTreeNode node) {
		throw new IllegalStateException("a leaf has no children");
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
		if (object instanceof ScheduleCallItem)
			item = (ScheduleCallItem) object;
	}

	public String toString() {
		return String.valueOf(item);
	}
}
