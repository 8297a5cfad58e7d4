package evralio.vsl.ui.mini.voicemail.model;

import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A voicemail entry in the mini voicemail tree.
 * A leaf of its root; the item is the user object.
 */
public class VoicemailItemNode implements MutableTreeNode {
	private MutableTreeNode parent;
	private VoiceMailEntry item;

	public VoicemailItemNode(MutableTreeNode parent, VoiceMailEntry item) {
		this.parent = parent;
		this.item = item;
	}

	public VoiceMailEntry getItem() {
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
		if (object instanceof VoiceMailEntry)
			item = (VoiceMailEntry) object;
	}

	public String toString() {
		return String.valueOf(item);
	}
}
