package evralio.vsl.ui.mini.minifavbar.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.favorite.FavoriteGroup;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Hidden root of the mini window's favourites tree: one group node per favourite group of the
 * FavoriteManager, in the manager's order.
 */
public class FavRootNode implements MutableTreeNode {

	private Vector<FavGroupNode> children = new Vector<FavGroupNode>();

	public FavRootNode() {
		for (FavoriteGroup gp : Controller.getInstance().getFavoriteManager().getGroups()) {
			children.add(new FavGroupNode(this, gp));
		}
	}

	public Enumeration<FavGroupNode> children() {
		return children.elements();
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

	public void insert(MutableTreeNode child, int index) {
		if (child instanceof FavGroupNode)
			children.insertElementAt((FavGroupNode) child, index);
	}

	public void remove(int index) {
		children.remove(index);
	}

	public void remove(MutableTreeNode child) {
		children.remove(child);
	}

	public void removeFromParent() {
	}

	public void setParent(MutableTreeNode newParent) {
	}

	public void setUserObject(Object object) {
	}

	/**
	 * The node of this group (same object), or null.
	 */
	public FavGroupNode getGroup(FavoriteGroup group) {
		for (FavGroupNode node : children) {
			if (node.getItem() == group)
				return node;
		}
		return null;
	}

	/**
	 * Sorts the items of every group: 2 first name, 1 last name, 0 user-defined order.
	 */
	public void sort(int method) {
		for (FavGroupNode node : children) {
			node.sort(method);
		}
	}
}
