package evralio.vsl.ui.mini.minifavbar.model;

import evralio.vsl.backend.favorite.FavoriteItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Leaf of the mini window's favourites tree: one favorite item under its group node.
 */
public class FavItemNode extends DefaultMutableTreeNode {

	public FavItemNode(FavGroupNode parent, FavoriteItem item) {
		super(item, false);
		setParent(parent);
	}

	public FavoriteItem getItem() {
		return (FavoriteItem) getUserObject();
	}

	public String toString() {
		return getItem().getCi() != null ? getItem().getCi().getContactFullName() : getItem().getObjID();
	}
}
