/*
 * Handles drops of favorite items onto the favorites JTree. It extracts the dragged FavoriteItem,
 * finds the tree node under the drop point, and asks the favorite manager to copy, reorder or move
 * the item depending on that node. A drop on a group node adds the item's contact to that group. A
 * drop on an item node either reorders within the same group or inserts after the target in
 * another group.
 */
package evralio.vsl.ui.mini.minifavbar;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.ui.mini.minifavbar.model.FavGroupNode;
import evralio.vsl.ui.mini.minifavbar.model.FavItemNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * DropTarget for Fav List<br>
 * <p>
 * 
 * @see java.awt.dnd.DropTarget
 */

public class FavDropTarget extends DropTarget {
	@Override
	public void drop(DropTargetDropEvent dtde) {
		// The drop is accepted before the data is read. The finally block reports success only
		// when dropItem returns without throwing, so an early return inside dropItem still counts
		// as success.
		dtde.acceptDrop(dtde.getDropAction());
		boolean failed = true;
		try {
			dropItem(dtde);
			failed = false;
		} finally {
			dtde.dropComplete(!failed);
		}
	}

	private void dropItem(DropTargetDropEvent dtde) {
		// Try to find a valid dataflavor.
		Transferable tr = dtde.getTransferable();
		DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
		FavoriteItem item = null;
		// Only flavors whose presentable name is FavItem are used. If several match, the last
		// readable one wins, and read failures are logged without stopping the loop.
		for (DataFlavor flavor : flavors) {
			if (flavor.getHumanPresentableName() != null && flavor.getHumanPresentableName().equals("FavItem")) {
				try {

					item = (FavoriteItem) tr.getTransferData(flavor);
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}
		if (item == null) {
			return;
		}
		JTree favTree = null;
		// Drops on anything other than a JTree are ignored.
		if (!(dtde.getDropTargetContext().getComponent() instanceof JTree)) {
			return;
		}

		favTree = (JTree) dtde.getDropTargetContext().getComponent();
		TreePath path = favTree.getPathForLocation((int) dtde.getLocation().getX(), (int) dtde.getLocation().getY());
		if (path != null && path.getLastPathComponent() != null) {
			if (path.getLastPathComponent() instanceof FavGroupNode) {
				FavGroupNode gpNode = (FavGroupNode) path.getLastPathComponent();
				// Dropping on the item's own group does nothing. Otherwise the contact is added to
				// the target group, and the original entry stays where it was.
				if (item.getParentGroup() != gpNode.getItem()) {
					favTree.setSelectionPath(null);

					Controller.getInstance().getLogger().LogStandard(getClass(), "drop",
					                "Copy item:" + item.getCi() + " TO:" + gpNode.getItem().getName());
					Controller.getInstance().getFavoriteManager().addFavoriteItem(gpNode.getItem(), item.getCi());
				}

			} else if (path.getLastPathComponent() instanceof FavItemNode) {
				favTree.setSelectionPath(null);

				FavItemNode itemNode = (FavItemNode) path.getLastPathComponent();

				if (itemNode.getItem().getParentGroup() == item.getParentGroup()) {
					// Reordering inside a group happens only with sorting method 0, the code
					// FavGroupMenu uses for custom order; under name sorting the drop is ignored.
					if (Controller.getInstance().getFavoriteManager().getSortingMethod() != 0) {
						return;
					}
					Controller.getInstance().getLogger().LogStandard(
					                getClass(),
					                "drop",
					                "Move item in same group:" + item.getCi() + " FROM:" + item.getGroupIndex() + ",TO:"
					                                + itemNode.getItem().getGroupIndex());
					Controller.getInstance().getFavoriteManager()
					                .moveItemToPos(item, item.getGroupIndex(), itemNode.getItem().getGroupIndex());
				} else {
					Controller.getInstance().getLogger().LogStandard(
					                getClass(),
					                "drop",
					                "Move item to different group:" + item.getCi() + "From Group:"
					                                + item.getParentGroup().getName() + ",To Group:"
					                                + itemNode.getItem().getParentGroup().getName() + ", FROM:" + item.getGroupIndex() + ",TO:" + itemNode.getItem().getGroupIndex());
					// Inserts at the target's index plus one, so dropping onto an item at index 3
					// places the contact at index 4 in that item's group.
					Controller.getInstance()
					                .getFavoriteManager()
					                .addFavoriteItem(itemNode.getItem().getParentGroup(), item.getCi(), itemNode.getItem().getGroupIndex() + 1);
				}

			}
		}

	}
}
