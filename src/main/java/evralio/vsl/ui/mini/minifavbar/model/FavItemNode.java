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

	/**
	 * The trees repaint a row with valueForPathChanged(path, node), which passes the node itself:
	 * only an item of the node's own type replaces the item.
	 */
	public void setUserObject(Object object) {
		if (object instanceof FavoriteItem) {
			super.setUserObject(object);
		}
	}

	public String toString() {
		return getItem().getCi() != null ? getItem().getCi().getContactFullName() : getItem().getObjID();
	}
}
