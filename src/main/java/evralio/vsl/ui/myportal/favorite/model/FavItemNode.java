package evralio.vsl.ui.myportal.favorite.model;

import evralio.vsl.backend.favorite.FavoriteItem;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Leaf of the favorites tree: one favorite item under its group node. It also remembers whether
 * the mouse is over its row and over which of the row's buttons (-1 for none), so the renderer
 * can highlight them.
 */
public class FavItemNode implements MutableTreeNode {

	private FavGroupNode parent;
	private final FavoriteItem item;
	private boolean mouseOver = false;
	private int mouseOnButtonIndex = -1;

	public FavItemNode(FavGroupNode parent, FavoriteItem item) {
		this.parent = parent;
		this.item = item;
	}

	public FavoriteItem getItem() {
		return item;
	}

	public boolean isMouseOver() {
		return mouseOver;
	}

	public void setMouseOver(boolean mouseOver) {
		this.mouseOver = mouseOver;
	}

	public int getMouseOnButtonIndex() {
		return mouseOnButtonIndex;
	}

	public void setMouseOnButtonIndex(int index) {
		this.mouseOnButtonIndex = index;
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
		return parent;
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
		if (parent != null)
			parent.remove(this);
	}

	/**
	 * Only a group node can hold an item.
	 */
	public void setParent(MutableTreeNode newParent) {
		if (newParent instanceof FavGroupNode)
			parent = (FavGroupNode) newParent;
	}

	public void setUserObject(Object object) {
	}

	public String toString() {
		return item.getCi() != null ? item.getCi().getContactFullName() : item.getObjID();
	}
}
