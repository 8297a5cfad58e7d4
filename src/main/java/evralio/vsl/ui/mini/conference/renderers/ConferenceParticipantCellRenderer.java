/*
 * Renders participant tree nodes by reusing one ConferenceParticipantComponent per participant,
 * cached under the participant model's hash code. The first call for a participant builds its
 * component, and later calls refresh it with the current state. Each row is as wide as the tree
 * less the child indent, and is 30 pixels high, or 160 when the row is selected or focused. Any
 * other value gets an empty panel.
 */
package evralio.vsl.ui.mini.conference.renderers;

import evralio.vsl.ui.mini.conference.model.ConferenceParticipantNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell renderer
 */
public class ConferenceParticipantCellRenderer extends DefaultTreeCellRenderer {
    /**
     * The key is the participant model's hashCode, so two models with the same hash share one
     * component.
     */
    private Hashtable<Integer, ConferenceParticipantComponent> htbComps = new Hashtable<Integer, ConferenceParticipantComponent>();

    /**
     * This flag is passed to each component when it is built.
     */
    private boolean saveChange;

    /**
     *
     * @param saveChange boolean
     */
    public ConferenceParticipantCellRenderer(boolean saveChange) {
        this.saveChange = saveChange;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
       // 200 is the width used while the tree has no width yet.
       int width = 200;
       if(tree.getWidth()>0)
           width = tree.getWidth();
        JPanel panel = new JPanel();
        if (value instanceof ConferenceParticipantNode) {
        ConferenceParticipantNode itemNode = (ConferenceParticipantNode) value;


        ConferenceParticipantComponent renderer;
        // A new component is built with the current state; a cached one is brought up to date
        // through updateStatus.
        if (htbComps.get(itemNode.getItem().hashCode()) == null) {
            renderer = new ConferenceParticipantComponent(tree, itemNode, sel,
                expanded, hasFocus,saveChange);
            htbComps.put(itemNode.getItem().hashCode(), renderer);
        } else {
            renderer = htbComps.get(itemNode.getItem().hashCode());
            renderer.updateStatus(tree, itemNode, sel, expanded, hasFocus);
        }
        // The component is read back from the cache, so both branches return the stored instance.
        renderer = htbComps.get(itemNode.getItem().hashCode());
       int indent = 0;
       // The left child indent is subtracted so the row fits beside the indent. For example, a
       // tree 250 wide with indent 20 gives rows 230 wide.
       if(UIManager.getInt("Tree.leftChildIndent")>0)
       indent = UIManager.getInt("Tree.leftChildIndent");
              // Only a row that is selected or focused gets the tall 160-pixel size for its
              // expanded content.
              if(!sel && !hasFocus) {
                  renderer.setMinimumSize(new Dimension(width - indent, 30));
                  renderer.setPreferredSize(new Dimension(width - indent, 30));

              }else{
                  renderer.setMinimumSize(new Dimension(width - indent, 160));
                  renderer.setPreferredSize(new Dimension(width - indent, 160));
              }


        // Applying the look and feel again keeps the reused component in step with the current UI
        // settings.
        renderer.updateUI();
        return renderer ;
        }

        return panel;

    }
}
