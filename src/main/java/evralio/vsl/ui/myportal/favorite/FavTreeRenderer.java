/*
 * Hands the JTree one cached panel per favorite group or item, building it on the first request
 * and refreshing its state on later ones. Each panel is sized to the tree's width, or 200 pixels
 * before the tree has one, and to a fixed height. Hovered items grow to 80 pixels on system types
 * 9 and 3. The caches are static, so all renderer instances share them, and getItemRenderer
 * returns the same panel the tree last painted for a favorite. Values of any other type get an
 * empty panel.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.myportal.favorite.model.FavGroupNode;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * FavTreeRenderer is the tree renderer for the groups and items of the favorites tree
 */
@SuppressWarnings("serial")
public class FavTreeRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Keyed by group id; being static, these entries outlive any single renderer instance.
	 */
	private static Hashtable<Integer, FavGroupRenderer> gpRenderers = new Hashtable<Integer, FavGroupRenderer>();

	private static Hashtable<Integer, FavItemRenender> itemRenderers = new Hashtable<Integer, FavItemRenender>();

	// The default height of a node
	public static final int DEFAULT_HEIGHT = 30;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// A tree that is not laid out yet reports width 0, so 200 is used until a real width
		// exists.
		int width = 200;
		if (tree.getWidth() > 0)
			width = tree.getWidth();

		// Check the type of the tree noded
		JPanel pnl = new JPanel();
		if (value instanceof FavGroupNode)
		{
			FavGroupNode fvgNode = (FavGroupNode) value;
			// A new renderer applies the node's state in its constructor, so updateStatus is only
			// needed when a cached one is reused.
			if (gpRenderers.get(fvgNode.getItem().getId()) == null)
			{
				FavGroupRenderer renderer = new FavGroupRenderer(tree, fvgNode, sel, expanded, hasFocus);
				gpRenderers.put(fvgNode.getItem().getId(), renderer);
			} else
			{
				FavGroupRenderer renderer = gpRenderers.get(fvgNode.getItem().getId());
				renderer.updateStatus(sel, expanded, hasFocus);
			}

			// Set the size of the renderer

			FavGroupRenderer renderer = gpRenderers.get(fvgNode.getItem().getId());
			renderer.setMinimumSize(new Dimension(width, DEFAULT_HEIGHT));
			renderer.setPreferredSize(new Dimension(width, DEFAULT_HEIGHT));
			renderer.updateUI();
			return renderer;
		} else if (value instanceof FavItemNode)
		{
			FavItemNode itemNode = (FavItemNode) value;
			if (itemRenderers.get(itemNode.getItem().getFavID()) == null)
			{
				FavItemRenender renderer = new FavItemRenender(tree, itemNode, sel, expanded, hasFocus);
				itemRenderers.put(itemNode.getItem().getFavID(), renderer);
			} else
			{
				FavItemRenender renderer = itemRenderers.get(itemNode.getItem().getFavID());
				renderer.updateStatus(itemNode, sel, expanded, hasFocus);
			}

			// The renderer is fetched again after the branch so that new and reused renderers go
			// through the same sizing.
			FavItemRenender renderer = itemRenderers.get(itemNode.getItem().getFavID());
			// On these system types the item grows to show its buttons while hovered
			if (Controller.systemType == 9 || Controller.systemType == 3)
			{
				// For example, with a tree 300 wide on system type 3, a hovered item gets 300x80
				// and any other item gets 300x30.
				if (itemNode.isMouseOver())
				{
					renderer.setPreferredSize(new Dimension(width, 80));
				} else
					renderer.setPreferredSize(new Dimension(width, DEFAULT_HEIGHT));
			} else
				renderer.setPreferredSize(new Dimension(width, DEFAULT_HEIGHT));
			renderer.updateUI();
			return renderer;
		}
		// Only values that are neither group nor item nodes reach this blank panel.
		return pnl;

	}

	public FavItemRenender getItemRenderer(FavItemNode node)
	{
		return itemRenderers.get(node.getItem().getFavID());
	}

}
