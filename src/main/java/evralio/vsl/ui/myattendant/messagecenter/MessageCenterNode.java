/*
 * Tree node for the message center tree, whose structure is set by its type code. Root, user, and
 * voicemail, fax and LAN title nodes accept children and are never leaves; sub-title nodes are
 * leaves. Children keep insertion order in a Vector, while the parent is set only through the
 * constructor or setParent, not by addChild, so callers must set both. The data field holds the
 * node's payload, and MessageCenter casts it to UserItem for user rows.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public class MessageCenterNode implements TreeNode {
	
	public static final int TYPE_ROOT = 0;
	
	public final static int TYPE_USER = 1;

	public final static int TYPE_VM_TITLE = 2;

	public final static int TYPE_VM_SUB_TITLE = 3;

	public final static int TYPE_FAX_TITLE = 6;

	public final static int TYPE_FAX_SUB_TITLE = 7;

	public final static int TYPE_LAN_TITLE = 8;

	public final static int TYPE_LAN_SUB_TITLE = 9;

	/**
	 * Insertion order here is the order the tree displays, and getIndex reports positions in it.
	 */
	private Vector<TreeNode> children = new Vector<TreeNode>();

	private JComponent attachedComp;

	private TreeNode parent;

	private int type;

	private Object data;

	MessageCenterNode(int type, TreeNode parent) {
		this.type = type;
		this.parent = parent;

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Enumeration<TreeNode> children() {

		return this.children.elements();
	}

	public boolean getAllowsChildren() {
		if (type == TYPE_USER || type == TYPE_VM_TITLE || type==TYPE_FAX_TITLE || type==TYPE_LAN_TITLE || type==TYPE_ROOT)

		{
			return true;
		}

		return false;
	}

	/**
	 * An index at or past the end returns null; a negative index throws from Vector.
	 */
	public TreeNode getChildAt(int childIndex) {
		if (childIndex < this.children.size()) {

			return this.children.get(childIndex);
		}

		return null;
	}

	public int getChildCount() {
		return this.children.size();
	}

	public int getIndex(TreeNode node) {

		// Returns -1 when the node is not a direct child.
		return this.children.indexOf(node);

	}

	public TreeNode getParent() {

		return parent;
	}

	public void setParent(TreeNode parent) {

		this.parent = parent;
	}

	/**
	 * The exact complement of getAllowsChildren, so each type is either a container or a leaf.
	 */
	public boolean isLeaf() {
		if (type == TYPE_USER || type == TYPE_VM_TITLE || type==TYPE_FAX_TITLE || type==TYPE_LAN_TITLE || type==TYPE_ROOT)

			return false;
		return true;
	}

	public void addChild(TreeNode child) {
		this.children.add(child);

	}

	public void addChildAt(TreeNode child, int index) {
		// Throws if the index is greater than the current child count.
		this.children.insertElementAt(child, index);

	}

	public void removeChild(TreeNode child) {
		this.children.remove(child);

	}

	public JComponent getAttachedComp() {

		return this.attachedComp;
	}

	public void setAttachedComp(JComponent attachedComp) {
		this.attachedComp = attachedComp;
	}

}
