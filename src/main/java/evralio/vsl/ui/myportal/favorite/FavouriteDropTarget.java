/*
 * Handles drops onto the favorites JTree by finding the dropped FavoriteItem through a flavor
 * named "FavItem", then branching on the data of the "SourceComponent" flavor. Drops from the
 * favorite panel either copy the item into a group, reorder it within its own group, or add it to
 * another group. Drops from "Directory" add a ContactItem to a group. The drag callbacks do
 * nothing, and dropComplete is reported from the finally block, so it runs after every return and
 * after any exception.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.ui.myportal.favorite.model.FavGroupNode;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class FavouriteDropTarget extends DropTarget
{
	public FavouriteDropTarget()
	{

	}

	public void dragEnter(DropTargetDragEvent dtde)
	{

	}

	public void dragExit(DropTargetEvent dte)
	{

	}

	public void dragOver(DropTargetDragEvent dtde)
	{

	}

	public void drop(DropTargetDropEvent dtde)
	{

		boolean failed = false;
		try
		{
			// The drop is accepted with whatever action the user chose before the transferable is
			// read.
			dtde.acceptDrop(dtde.getDropAction());
			// Casting the target component to JTree throws if it is another kind of component, and
			// the outer catch then reports the drop as failed.
			JTree tree = (JTree) dtde.getDropTargetContext().getComponent();

			Transferable tr = dtde.getTransferable();
			DataFlavor flavors[] = dtde.getTransferable().getTransferDataFlavors();

			//find the dropped FavItem

			FavoriteItem item = null;

			// Every flavor is scanned, so if several are named "FavItem" the last one that reads
			// without error wins; a read error is logged and the scan continues.
			for (DataFlavor flavor : flavors)
			{
				if (flavor != null && flavor.getHumanPresentableName() != null && flavor.getHumanPresentableName().equals("FavItem"))
				{
					try
					{
						item = (FavoriteItem) tr.getTransferData(flavor);
					}
					catch (Exception ex)
					{
						Controller.getInstance().getLogger().LogException(ex);
					}
				}
			}

			// Only the first "SourceComponent" flavor is acted on, because every path inside this
			// branch returns.
			for (DataFlavor flavor : flavors)
			{
				if (flavor.getHumanPresentableName() != null && flavor.getHumanPresentableName().equals("SourceComponent"))
				{

					//dropped from the favorite panel

					if (tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel"))
					{

						// The tree path is null when the drop point lies outside any row, and the
						// drop then ends with nothing changed.
						TreePath path = tree.getPathForLocation((int)dtde.getLocation().getX(), (int)dtde.getLocation().getY());

						if (path != null && path.getLastPathComponent() != null)
						{

							if (path.getLastPathComponent() instanceof FavGroupNode)
							{
								FavGroupNode gpNode = (FavGroupNode) path.getLastPathComponent();

								// The groups are compared by reference, so dropping an item onto
								// its own group changes nothing but still returns.
								if (item.getParentGroup() != gpNode.getItem())
								{

									tree.setSelectionPath(null);
									Controller.getInstance().getLogger().LogStandard(getClass(), "drop", "Copy item:" + item.getCi() + " TO:" + gpNode.getItem().getName());
									Controller.getInstance().getFavoriteManager().addFavoriteItem(gpNode.getItem(), item.getCi());
								}
								return;
							}
							else if (path.getLastPathComponent() instanceof FavItemNode)
							{

								tree.setSelectionPath(null);

								FavItemNode itemNode = (FavItemNode) path.getLastPathComponent();

								// The same parent group means a reorder; a different parent group
								// means a copy inserted just after the target item.
								if (itemNode.getItem().getParentGroup() == item.getParentGroup())
								{

									// Manual reordering applies only while the sorting method is
									// 0; otherwise the drop is ignored but still reported as
									// successful.
									if (Controller.getInstance().getFavoriteManager().getSortingMethod() != 0) return;

									//move item to its new position in the same group

									Controller.getInstance().getLogger().LogStandard(getClass(), "drop", "Move item in same group:" + item.getCi() + " FROM:" + item.getGroupIndex() + ",TO:" + itemNode.getItem().getGroupIndex());
									Controller.getInstance().getFavoriteManager().moveItemToPos(item, item.getGroupIndex(), itemNode.getItem().getGroupIndex());
								}
								else
								{

									//move item to its new position in a different group

									Controller.getInstance().getLogger().LogStandard(getClass(), "drop", "Move item to different group:" + item.getCi() + "From Group:" + item.getParentGroup().getName() + ",To Group:" + itemNode.getItem().getParentGroup().getName() + ", FROM:" + item.getGroupIndex() + ",TO:" + itemNode.getItem().getGroupIndex());
									// The insert index is the target's group index plus one, so
									// dropping onto an item at index 2 inserts the copy at index
									// 3.
									Controller.getInstance().getFavoriteManager().addFavoriteItem(itemNode.getItem().getParentGroup(), item.getCi(), itemNode.getItem().getGroupIndex() + 1);
								}
								return;
							}
						}

						return;

					}

					else if (tr.getTransferData(flavor).equals("Directory"))
					{

						TreePath path = tree.getPathForLocation((int)dtde.getLocation().getX(), (int)dtde.getLocation().getY());

						// The contact is read from the second flavor in the array, not from the
						// flavor whose name matched.
						ContactItem ci = (ContactItem) tr.getTransferData(flavors[1]);

						if (path != null && path.getLastPathComponent() instanceof FavGroupNode)
						{

							FavGroupNode gpNode = (FavGroupNode) path.getLastPathComponent();

							Controller.getInstance().getFavoriteManager().addFavoriteItem(gpNode.getItem(), ci);

							return;
						}
						else if (path != null && path.getLastPathComponent() instanceof FavItemNode)
						{

							FavItemNode itemNode = (FavItemNode) path.getLastPathComponent();

							FavGroupNode gpNode = (FavGroupNode)itemNode.getParent();

							// The position comes from the node's place among the group node's
							// children, so the new contact takes the target item's position in
							// that group.
							int index = (gpNode).getChildren().indexOf(itemNode);

							//add the favitem to the group at the dropped item's position

							Controller.getInstance().getFavoriteManager().addFavoriteItem(gpNode.getItem(), ci, index);

							return;
						}
					}

					return;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any exception, including a failed cast or read, marks the drop as unsuccessful for
			// the dropComplete call below.
			failed = true;
		}
		finally
		{
			dtde.dropComplete(!failed);
		}

	}

	public void dropActionChanged(DropTargetDragEvent dtde)
	{
	}
}
