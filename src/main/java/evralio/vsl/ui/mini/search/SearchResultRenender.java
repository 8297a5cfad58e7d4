/*
 * Draws each SearchResultNode row of a JTree with a cached item component sized to the tree's
 * width minus the child indent. The component is 60 pixels tall when the row is neither selected
 * nor focused and 120 otherwise. The whole cache is dropped whenever the tree's model reports a
 * different root object, so a new result set gets fresh components. Values of any other type get
 * an empty panel.
 */
package evralio.vsl.ui.mini.search;

import evralio.vsl.ui.mini.search.model.SearchResultNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SearchResultRenender extends DefaultTreeCellRenderer
{

    /**
     * Held by this renderer instance, keyed by the node's hashCode, so each node keeps one item
     * component that is reused on every repaint until the tree shows a different root.
     */
    private Hashtable<Integer, SearchResultItemRenender> itemRenderers = new Hashtable<Integer, SearchResultItemRenender>();

    /**
     * Root object the cache was filled for, compared by identity to detect a new result tree.
     */
    private Object renderedRoot;

    public SearchResultRenender()
    {
	super();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
		boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
	// Falls back to 200 before the tree has been laid out and still reports zero width.
	int width = 200;
	if (tree.getWidth() > 0)
	{
	    width = tree.getWidth();
	}
	JPanel panel = new JPanel();
	int indent = 0;
	// UIManager.getInt yields 0 for a missing key, so the indent stays 0 in that case.
	if (UIManager.getInt("Tree.leftChildIndent") > 0)
	{
	    indent = UIManager.getInt("Tree.leftChildIndent");
	}
	Object root = tree.getModel().getRoot();
	if (root != renderedRoot)
	{
	    itemRenderers.clear();
	    renderedRoot = root;
	}
	if (value instanceof SearchResultNode)
	{
	    SearchResultNode itemNode = (SearchResultNode) value;
	    // First sight of a node builds its component, and later paints only refresh its state.
	    if (itemRenderers.get(itemNode.hashCode()) == null)
	    {
		SearchResultItemRenender renderer = new SearchResultItemRenender(tree,
			    	itemNode, sel, expanded, hasFocus);

		itemRenderers.put(itemNode.hashCode(), renderer);
	    }
	    else
	    {
		SearchResultItemRenender renderer = itemRenderers.get(itemNode
			    	.hashCode());

		renderer.updateStatus(itemNode, sel, expanded, hasFocus);
	    }
	    SearchResultItemRenender renderer = itemRenderers.get(itemNode.hashCode());
	    if(!sel && !hasFocus)
	    {
		// With tree width 300 and indent 7, an unselected row is 293 by 60, and a selected one is
		// 293 by 120.
		renderer.setMinimumSize(new Dimension(width - indent, 60));
		renderer.setPreferredSize(new Dimension(width - indent, 60));
	    }
	    else
	    {
		renderer.setMinimumSize(new Dimension(width - indent, 120));
		renderer.setPreferredSize(new Dimension(width - indent, 120));
	    }

	    renderer.updateUI();
	    return renderer;
	}
	return panel;
    }

}
