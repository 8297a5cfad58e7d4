/*
 * Renders a favourites-group tree node as a transparent label on a panel filled with the skin's
 * favourites background. The label shows the group name, with the look-and-feel expanded or
 * collapsed tree icon; when the group has no children, the icon is passed through getSFGFavImage.
 * updateStatus recomputes the same text and icon from the node held since construction, so one
 * renderer instance can follow that node's name and child-count changes.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.ui.myportal.favorite.model.FavGroupNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

public class FavGroupRenderer extends JPanel{
  
  private JLabel lbl;
  private FavGroupNode node;

  public FavGroupRenderer(JTree tree, 
  						  FavGroupNode node, 
  						  boolean sel,
  						  boolean expanded,
  						  boolean focus){
    lbl = new JLabel(node.getItem().getName());
    // Transparent, so the background filled in paintComponent shows through behind the label.
    lbl.setOpaque(false);
    this.node = node;
    
    if(expanded){
      if(node.getChildCount() == 0){
        lbl.setIcon(GraphicsTools.getSFGFavImage(((ImageIcon)UIManager.getIcon("Tree.expandedIcon"))));
      }else{
	    lbl.setIcon(UIManager.getIcon("Tree.expandedIcon"));
	  }
    }else{
      if(node.getChildCount() == 0){
        lbl.setIcon(GraphicsTools.getSFGFavImage(((ImageIcon)UIManager.getIcon("Tree.collapsedIcon"))));
      }else{
	    lbl.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
	  }     
    }

    setLayout(new BorderLayout());
    add(lbl, BorderLayout.CENTER);   
  }

  /**
   * Reads name and child count again from the stored node, then calls updateUI to re-apply the
   * look-and-feel to the panel.
   */
  public void updateStatus(boolean sel, 
						   boolean expanded,
						   boolean focus){
    lbl.setText(node.getItem().getName());

    if(expanded){
      if(node.getChildCount() == 0){
	    lbl.setIcon(GraphicsTools.getSFGFavImage(((ImageIcon)UIManager.getIcon("Tree.expandedIcon"))));
      }else{
		lbl.setIcon(UIManager.getIcon("Tree.expandedIcon"));
	  }
	}else{
      if(node.getChildCount() == 0){
        lbl.setIcon(GraphicsTools.getSFGFavImage(((ImageIcon)UIManager.getIcon("Tree.collapsedIcon"))));
	  }else{
        lbl.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
	  }
    }
    
    updateUI();
  }

  @Override
  protected void paintComponent(Graphics g){
    // The fill runs before super.paintComponent so the children, including the label, are painted
    // on top of it.
    g.setColor(UIManager.getColor("Skin.favoritesBackground"));
    g.fillRect(0,0, getWidth(), getHeight());
    super.paintComponent(g);
  }

}
