/*
 * Renders the favorites tree by handing back a cached component for each node instead of reusing
 * one component for every row. Group components are kept per group id and item components per
 * favorite id, in static tables shared by all instances and trees. On the first sight of a node
 * its component is created; after that, its selection, expansion and focus state are updated. Each
 * component is then sized to the tree width minus the left child indent. Groups are 40 pixels
 * high, items 60, or 120 when selected or focused.
 */
package evralio.vsl.ui.mini.minifavbar;

import evralio.vsl.ui.mini.minifavbar.model.FavGroupNode;
import evralio.vsl.ui.mini.minifavbar.model.FavItemNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FavTreeRenderer extends DefaultTreeCellRenderer {

    /**
     * Static, so an id seen in one tree reuses the same component in any other tree that this
     * class renders.
     */
    private static Hashtable<Integer,FavGroupRenderer> gpRenderers=new Hashtable<Integer,FavGroupRenderer> ();    
    private static Hashtable<Integer,FavItemRenender> itemRenderers=new  Hashtable<Integer,FavItemRenender>(); 
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    	// Falls back to 200 when the tree's width is 0, so sizes stay positive.
    	int width =200;
    	if(tree.getWidth()>0)
    	   width =tree.getWidth();
        // Created on every call but returned only for values that are neither group nor item
        // nodes.
        JPanel pnl=new JPanel();
        if (value instanceof FavGroupNode){
            FavGroupNode fvgNode=(FavGroupNode)value;
            // A cache miss builds the component from the node; a hit only updates the state flags,
            // so any other change to the group is not re-read here.
            if(gpRenderers.get(fvgNode.getItem().getId())==null){
               FavGroupRenderer  renderer=new FavGroupRenderer(tree,fvgNode,sel,expanded,hasFocus);
               gpRenderers.put(fvgNode.getItem().getId(),renderer);
            }else{
            	FavGroupRenderer  renderer=gpRenderers.get(fvgNode.getItem().getId());
                renderer.updateStatus(sel,expanded,hasFocus);              
            }
             FavGroupRenderer  renderer= gpRenderers.get(fvgNode.getItem().getId());
             int indent=0;
             // A non-positive indent from UIManager is treated as 0. For example, a 300-pixel tree
             // with an indent of 12 gives rows 288 wide.
             if(UIManager.getInt("Tree.leftChildIndent")>0)
                indent=UIManager.getInt("Tree.leftChildIndent");
             renderer.setMinimumSize(new Dimension(width-indent,40));
             renderer.setPreferredSize( new Dimension(width-indent,40));
             renderer.updateUI();
             return renderer;
        }else if (value instanceof FavItemNode){
            FavItemNode itemNode=(FavItemNode)value;
            if(itemRenderers.get(itemNode.getItem().getFavID())==null){
                FavItemRenender  renderer=new FavItemRenender(tree,itemNode,sel,expanded,hasFocus);
                itemRenderers.put(itemNode.getItem().getFavID(),renderer);
            }else{
                 FavItemRenender  renderer=itemRenderers.get(itemNode.getItem().getFavID());
                 // Unlike the group case, the node itself is passed in, so the cached item
                 // component can refresh from the current node.
                 renderer.updateStatus(itemNode,sel,expanded,hasFocus);              
            }
            FavItemRenender  renderer= itemRenderers.get(itemNode.getItem().getFavID());           
            int indent=0;
            if(UIManager.getInt("Tree.leftChildIndent")>0)
               indent=UIManager.getInt("Tree.leftChildIndent");
            // Rows that are neither selected nor focused get 60 pixels; a selected or focused row
            // doubles to 120.
            if(sel==false&&hasFocus==false){
              renderer.setMinimumSize(new Dimension(width-indent,60));
              renderer.setPreferredSize( new Dimension(width-indent,60));
            }else{
              renderer.setMinimumSize(new Dimension(width-indent,120));
              renderer.setPreferredSize( new Dimension(width-indent,120));              
            }
             renderer.updateUI();
            return renderer;
        }              
        return pnl;
    }

}
