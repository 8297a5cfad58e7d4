package evralio.vsl.ui.myportal.favorite.model;

import evralio.vsl.backend.favorite.FavoriteItem;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Leaf of the favorites tree: one favorite item under its group node. It also remembers whether
 * the mouse is over its row and over which of the row's buttons (-1 for none), so the renderer
 * can highlight them.
 */
public class FavItemNode extends DefaultMutableTreeNode {

	private boolean mouseOver = false;
	private int mouseOnButtonIndex = -1;

	public FavItemNode(FavGroupNode parent, FavoriteItem item) {
		super(item, false);
		setParent(parent);
	}

	public FavoriteItem getItem() {
		return (FavoriteItem) getUserObject();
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

	/**
	 * Only a group node can hold an item.
	 */
	public void setParent(MutableTreeNode newParent) {
		if (newParent == null || newParent instanceof FavGroupNode)
			super.setParent(newParent);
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
		FavoriteItem item = getItem();
		return item.getCi() != null ? item.getCi().getContactFullName() : item.getObjID();
	}
}
