/*
 * Renders the conference navigation tree. The three group-header node types each reuse one fixed
 * ConferenceMenuRenderer. The two conference node types reuse one renderer per room, cached by
 * room id in a separate table for each type. Every component is as wide as the tree less the left
 * child indent, with 200 used when the tree has no width yet. Headers are 40 high, and conference
 * rows are 30 high, or 90 when selected or focused. Any other value gets an empty panel.
 */
package evralio.vsl.ui.mini.conference.renderers;

import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.mini.conference.model.AdhocSubMenuNode;
import evralio.vsl.ui.mini.conference.model.MyBelongConferenceNode;
import evralio.vsl.ui.mini.conference.model.MyBelongConfernceSubMenuNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceSubMenuNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Conference Tree Renderer
 */
public class ConferenceTreeRenderer extends DefaultTreeCellRenderer {
    /**
     * Each header type has its own panel, which is reset with the title and state each time it is
     * rendered.
     */
    private ConferenceMenuRenderer adhocRenderer;
    private ConferenceMenuRenderer myConfRenderer;
    private ConferenceMenuRenderer myBelongRenderer;

    /**
     * Keyed by room id, so each room keeps its renderer across repaints, and a room shown in both
     * groups gets separate renderers from the two tables.
     */
    private Hashtable<Integer, MyConferenceNodeRenderer> htbMyConfRenderers = new Hashtable<Integer, MyConferenceNodeRenderer>();
    private Hashtable<Integer, MyBelongConferenceNodeRenderer> htbMyBelongConfRenderers = new Hashtable<Integer, MyBelongConferenceNodeRenderer>();

    public ConferenceTreeRenderer() {
        adhocRenderer = new ConferenceMenuRenderer();
        myConfRenderer = new ConferenceMenuRenderer();
        myBelongRenderer = new ConferenceMenuRenderer();
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
     // 200 is the fallback until the tree has been laid out with a width.
     int width = 200;
    if(tree.getWidth()>0)
        width = tree.getWidth();
     JPanel pnl = new JPanel();
    int indent = 0;
    // The indent comes from the look and feel, and only positive values are subtracted.
    if(UIManager.getInt("Tree.leftChildIndent")>0)
    indent = UIManager.getInt("Tree.leftChildIndent");

        if (value instanceof AdhocSubMenuNode) {
            adhocRenderer.setTitle(value.toString());
            adhocRenderer.setMinimumSize(new Dimension(width - indent, 40));
            adhocRenderer.setPreferredSize(new Dimension(width - indent, 40));
            // The ad-hoc header uses the form without an argument, so it never gets an expand or
            // collapse icon.
            adhocRenderer.updateStatus();
            adhocRenderer.updateUI();
            return adhocRenderer;

        } else if (value instanceof MyConferenceSubMenuNode) {
            myConfRenderer.setTitle(value.toString());
            myConfRenderer.setMinimumSize(new Dimension(width - indent, 40));
            myConfRenderer.setPreferredSize(new Dimension(width - indent, 40));
            // The icon follows the expanded flag the tree passes in, so the header shows whether
            // its group is open.
            myConfRenderer.updateStatus(expanded);
            myConfRenderer.updateUI();
            return myConfRenderer;

        } else if (value instanceof MyBelongConfernceSubMenuNode) {
            myBelongRenderer.setTitle(value.toString());
            myBelongRenderer.setMinimumSize(new Dimension(width - indent, 40));
            myBelongRenderer.setPreferredSize(new Dimension(width - indent, 40));
            myBelongRenderer.updateStatus(expanded);
            myBelongRenderer.updateUI();
            return myBelongRenderer;
        } else if (value instanceof MyConferenceNode) {
            MyConferenceNode node = (MyConferenceNode) value;
            ConferenceModel cfModel = node.getItem();
            MyConferenceNodeRenderer renderer;
            // The first call for a room builds its renderer; later calls update the cached one
            // with the node's current state.
            if (htbMyConfRenderers.get(cfModel.getRoomID()) == null) {
                renderer = new MyConferenceNodeRenderer(tree, node, sel,
                    expanded, hasFocus);
                htbMyConfRenderers.put(cfModel.getRoomID(), renderer);
            } else {
                renderer = htbMyConfRenderers.get(cfModel.getRoomID());
                renderer.updateStatus(node, sel, expanded, hasFocus);
            }
            // This reads back the cached instance, so both branches size and return the same
            // stored renderer.
            renderer = htbMyConfRenderers.get(cfModel.getRoomID());
          // For example, with a tree 300 wide and indent 20, an unselected row is 280 by 30 and a
          // selected or focused row is 280 by 90.
          if(!sel && !hasFocus) {
              renderer.setMinimumSize(new Dimension(width - indent, 30));
              renderer.setPreferredSize(new Dimension(width - indent, 30));
          }else{
              renderer.setMinimumSize(new Dimension(width - indent, 90));
              renderer.setPreferredSize(new Dimension(width - indent, 90));
          }
            renderer.updateUI();
            return renderer;

        } else if (value instanceof MyBelongConferenceNode) {
            MyBelongConferenceNode node = (MyBelongConferenceNode) value;
            ConferenceModel cfModel = node.getItem();
            MyBelongConferenceNodeRenderer renderer;
            // Same caching as for rooms the user owns, but kept in its own table and using its own
            // renderer type.
            if (htbMyBelongConfRenderers.get(cfModel.getRoomID()) == null) {
                renderer = new MyBelongConferenceNodeRenderer(tree, node, sel,
                    expanded, hasFocus);
                htbMyBelongConfRenderers.put(cfModel.getRoomID(), renderer);
            } else {
                renderer = htbMyBelongConfRenderers.get(cfModel.getRoomID());
                renderer.updateStatus(node, sel, expanded, hasFocus);
            }
            renderer = htbMyBelongConfRenderers.get(cfModel.getRoomID());
          // The same sizing applies: 30 pixels high normally, and 90 when selected or focused.
          if(!sel && !hasFocus) {
              renderer.setMinimumSize(new Dimension(width - indent, 30));
              renderer.setPreferredSize(new Dimension(width - indent, 30));
          }else{
              renderer.setMinimumSize(new Dimension(width - indent, 90));
              renderer.setPreferredSize(new Dimension(width - indent, 90));
          }

            renderer.updateUI();
            return renderer;
        }

        // The empty panel is returned for any node type not tested above.
        return pnl;

    }

}
