/*
 * Lets a favorite be dragged out of a JTree as a copy. createTransferable wraps the selected
 * favorite node's contact and favorite item in a transferable that offers three flavors, told
 * apart by their human-presentable names. Any other selection yields an empty string selection.
 * canImport accepts only components whose runtime class is exactly JTree.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeNode;

/**
 * Drag and drop TransferHandler for the favorite items
 */
public class FavoriteDNDHandle extends TransferHandler
{

	/**
	 * Matched by exact class at the comparison below, so a subclass of JTree is not accepted.
	 */
	private Class<?>[] acceptTargets = new Class[] { JTree.class };

	@Override
	public int getSourceActions(JComponent c)
	{
		// Copy only, so a drag never removes the favorite from the source tree.
		return DnDConstants.ACTION_COPY;
	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors)
	{

		for (int i = 0; i < acceptTargets.length; i++)
		{
			if (comp.getClass() == acceptTargets[i])
				return true;
		}

		return false;
	}

	@Override
	public Transferable createTransferable(JComponent comp)
	{
		if (comp instanceof JTree)
		{
			JTree view = (JTree) comp;
			ContactItem item = null;

			// The selection path is checked for null first, since a tree with nothing selected has
			// none.
			if (view.getSelectionPath() != null && view.getSelectionPath().getLastPathComponent() != null
					&& view.getSelectionPath().getLastPathComponent() instanceof TreeNode)
			{
				TreeNode node = (TreeNode) view.getSelectionPath().getLastPathComponent();
				if (node instanceof FavItemNode)
				{
					FavItemNode itemNode = (FavItemNode) node;
					item = itemNode.getItem().getCi();
					// The contact is passed as is and may be null for a favorite without one.
					return new FavoriteTransferable(item, itemNode.getItem());
				}
			}

		}
		// Dragging a group or an empty selection carries only an empty string.
		return new StringSelection("");
	}

	private class FavoriteTransferable implements Transferable
	{
		private ContactItem item;

		private FavoriteItem favItem;

		public FavoriteTransferable(ContactItem item, FavoriteItem favItem)
		{
			this.item = item;
			this.favItem = favItem;
		}

		/**
		 * Dispatch uses the flavor's human-presentable name, not its MIME type: "FavItem" returns
		 * the favorite item, and a null or unknown name returns null.
		 */
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
		{
			if (flavor.getHumanPresentableName() == null)
				return null;

			if (flavor.getHumanPresentableName().equals("SourceComponent"))
				return "evralio.vsl.ui.components.favorite.FavoritePanel";
			else if (flavor.getHumanPresentableName().equals("ContactItem"))
			{
				return item;

			} else if (flavor.getHumanPresentableName().equals("FavItem"))
			{
				return favItem;
			} else
				return null;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			// These three names must match the strings getTransferData compares, or that flavor's
			// data comes back as null.
			DataFlavor[] arr = new DataFlavor[3];
			DataFlavor d1 = new DataFlavor("application/x-java-serialized-object;class=java.lang.String", "SourceComponent");
			DataFlavor d2 = new DataFlavor("application/x-java-serialized-object;class=evralio.vsl.backend.contacts.ContactItem",
					"ContactItem");
			DataFlavor d3 = new DataFlavor("application/x-java-serialized-object;class=evralio.vsl.backend.favorite.FavoriteItem",
					"FavItem");
			arr[0] = d1;
			arr[1] = d2;
			arr[2] = d3;
			return arr;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			return false;
		}

	}
}
