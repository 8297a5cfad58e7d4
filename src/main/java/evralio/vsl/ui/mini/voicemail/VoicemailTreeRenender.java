/*
 * Draws voicemail tree rows with one cached row component per voicemail ID, making selected or
 * focused rows 135 pixels tall and the rest 30.
 */
package evralio.vsl.ui.mini.voicemail;

import evralio.vsl.ui.mini.voicemail.model.VoicemailItemNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class VoicemailTreeRenender extends DefaultTreeCellRenderer {
  /**
   * The cache is static, so every renderer instance shares it. The key is the VMID cast to int,
   * and entries are never removed.
   */
  private static Hashtable<Integer, VoicemailItemRenender> itemRenderers = new Hashtable<>();

  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    // If the tree has no width yet, for instance before its first layout, 200 is used instead.
    int width = 200;
    if (tree.getWidth() > 0) {
      width = tree.getWidth();
    }
    int indent = 0;
    // The left child indent is subtracted only if the look and feel sets a positive value, so a
    // 300-pixel tree with an indent of 10 gives rows 290 wide.
    if (UIManager.getInt("Tree.leftChildIndent") > 0) {
      indent = UIManager.getInt("Tree.leftChildIndent");
    }
    JPanel panel = new javax.swing.JPanel();
    if (value instanceof VoicemailItemNode) {
      VoicemailItemNode itemNode = (VoicemailItemNode) value;
      // A voicemail's first appearance creates its row component; later calls reuse it and refresh
      // its selection, expansion and focus state.
      if (itemRenderers.get( (int) itemNode.getItem().getVMID()) == null) {
        VoicemailItemRenender renderer = new VoicemailItemRenender(tree,
            itemNode, sel, expanded, hasFocus);
        itemRenderers.put( (int) itemNode.getItem().getVMID(), renderer);
      }
      else {
        VoicemailItemRenender renderer =
            itemRenderers.get( (int) itemNode.getItem().getVMID());
        renderer.updateStatus(tree, itemNode, sel, expanded, hasFocus);
      }
      VoicemailItemRenender renderer = itemRenderers.
          get( (int) itemNode.getItem().getVMID());

      // Setting both the minimum and the preferred size makes the tree give selected or focused
      // rows the tall size.
      if (sel || hasFocus) {
        renderer.setMinimumSize(new Dimension(width - indent, 135));
        renderer.setPreferredSize(new Dimension(width - indent, 135));
      }
      else {
        renderer.setMinimumSize(new Dimension(width - indent, 30));
        renderer.setPreferredSize(new Dimension(width - indent, 30));
      }
      renderer.updateUI();
      return renderer;
    }
    // Any node that is not a voicemail item is drawn as a new, empty panel.
    return panel;
  }
}
