/*
 * Supplies the component a JTree paints for each fax row, choosing by node kind among received fax
 * items, sent jobs and jobs still sending. Each kind has a static table that maps the item's ID
 * (cast to int) to one panel. The panel is created the first time that ID is rendered and
 * refreshed through updateStatus on later calls. It is then sized to the tree's width minus the
 * child indent, with a short height for a plain row and 120 pixels when the row is selected or
 * focused. Any other node gets an empty panel.
 */
package evralio.vsl.ui.mini.fax;

import evralio.vsl.ui.mini.fax.model.FaxItemNode;
import evralio.vsl.ui.mini.fax.model.SendingItemNode;
import evralio.vsl.ui.mini.fax.model.SentItemNode;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FaxTreeRenender extends DefaultTreeCellRenderer {
	
	/**
	 * Static, so every renderer instance shares the same panels; this class adds entries and never
	 * removes them.
	 */
	private static Hashtable<Integer, FaxItemRenender> faxItemRenderers = new Hashtable<Integer, FaxItemRenender>();
	private static Hashtable<Integer, SentItemRenender> sentItemRenderers = new Hashtable<Integer, SentItemRenender>();
	private static Hashtable<Integer, SendingItemRenender> sendingItemRenderers = new Hashtable<Integer, SendingItemRenender>();
	
    @Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, 
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
    	// Falls back to 200 while the tree has no width yet, such as before its first layout.
    	int width = 200;
    	if(tree.getWidth()>0){
    		width = tree.getWidth();
    	}
    	int indent = 0;
    	// Only a positive look-and-feel indent is subtracted; a key with no integer value reads as
    	// 0.
    	if (UIManager.getInt("Tree.leftChildIndent")>0){
    		indent = UIManager.getInt("Tree.leftChildIndent");  
    	}
    	// Returned only for a node of none of the three kinds, as an empty placeholder.
    	JPanel panel = new JPanel();
		if (value instanceof FaxItemNode) {
			FaxItemNode itemNode = (FaxItemNode) value;
			// A new panel is built from the node the first time this ID appears; after that the
			// cached one is updated in place, so each ID keeps a single component.
			if(faxItemRenderers.get((int) itemNode.getItem().getFaxID())==null){
				FaxItemRenender renderer = new FaxItemRenender(tree, itemNode, sel, expanded, hasFocus);
				faxItemRenderers.put((int) itemNode.getItem().getFaxID(),renderer);
			}else{
				FaxItemRenender renderer = faxItemRenderers.get((int) itemNode.getItem().getFaxID());
				renderer.updateStatus(tree, itemNode, sel, expanded, hasFocus);
			}
			FaxItemRenender renderer = faxItemRenderers.get((int) itemNode.getItem().getFaxID());
			// Example: tree width 300 and indent 7 give 293 by 30 for a plain row and 293 by 120
			// when selected or focused, which leaves room for the expanded detail layout.
			if(!sel && !hasFocus){
				renderer.setMinimumSize(new Dimension(width-indent,30));
				renderer.setPreferredSize(new Dimension(width-indent,30));
			}else{
				renderer.setMinimumSize(new Dimension(width-indent,120));
				renderer.setPreferredSize(new Dimension(width-indent,120));
			}
			// Reinstalls the panel's look-and-feel delegate before the tree paints it.
			renderer.updateUI();
			return renderer;
		} else if (value instanceof SentItemNode) {
			SentItemNode itemNode = (SentItemNode) value;
			if(sentItemRenderers.get((int) itemNode.getItem().get_jobID())==null){
				SentItemRenender renderer = new SentItemRenender(tree, itemNode, sel, expanded, hasFocus);
				sentItemRenderers.put((int) itemNode.getItem().get_jobID(),renderer);
			}else{
				SentItemRenender renderer = sentItemRenderers.get((int) itemNode.getItem().get_jobID());
				renderer.updateStatus(tree, itemNode, sel, expanded, hasFocus);
			}
			SentItemRenender renderer = sentItemRenderers.get((int) itemNode.getItem().get_jobID());
			if(!sel && !hasFocus){
				renderer.setMinimumSize(new Dimension(width-indent,40));
				renderer.setPreferredSize(new Dimension(width-indent,40));
			}else{
				renderer.setMinimumSize(new Dimension(width-indent,120));
				renderer.setPreferredSize(new Dimension(width-indent,120));
			}
			renderer.updateUI();
			return renderer;
		} else if (value instanceof SendingItemNode) {
			SendingItemNode itemNode = (SendingItemNode) value;
			if(sendingItemRenderers.get((int) itemNode.getItem().get_jobID())==null){
				SendingItemRenender renderer = new SendingItemRenender(tree, itemNode, sel, expanded, hasFocus);
				sendingItemRenderers.put((int) itemNode.getItem().get_jobID(),renderer);
			}else{
				SendingItemRenender renderer = sendingItemRenderers.get((int) itemNode.getItem().get_jobID());
				renderer.updateStatus(tree, itemNode, sel, expanded, hasFocus);
			}
			SendingItemRenender renderer = sendingItemRenderers.get((int) itemNode.getItem().get_jobID());
			if(!sel && !hasFocus){
				// Sending rows are 50 high when plain, enough for the collapsed layout's second
				// line at y 20 to 35.
				renderer.setMinimumSize(new Dimension(width-indent,50));
				renderer.setPreferredSize(new Dimension(width-indent,50));
			}else{
				renderer.setMinimumSize(new Dimension(width-indent,120));
				renderer.setPreferredSize(new Dimension(width-indent,120));
			}
			renderer.updateUI();
			return renderer;
		}
		return panel;
	}
}
