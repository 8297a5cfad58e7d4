/*
 * Shows one list, either fax entries or spool jobs, in a JTree whose root node type is picked by
 * mode at construction, and keeps it in step with the fax manager. The constructor builds the
 * tree, wires the scroll pane, the right-click menu and the Delete-key handling, and registers two
 * inner callbacks with the fax manager. Deletions from the keyboard go back through the fax
 * manager, and the rows change only when its events reach the callbacks. The callbacks add rows at
 * index 0 and drop rows that leave this list. On each selection change, the mouse adapter of the
 * newly selected row's renderer is attached to the tree and the previous row's adapter is removed.
 * The panel and both callbacks share mode, root and model.
 */
package evralio.vsl.ui.mini.fax;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.ui.mini.fax.model.FaxItemNode;
import evralio.vsl.ui.mini.fax.model.FaxRootNode;
import evralio.vsl.ui.mini.fax.model.SendingItemNode;
import evralio.vsl.ui.mini.fax.model.SendingRootNode;
import evralio.vsl.ui.mini.fax.model.SentItemNode;
import evralio.vsl.ui.mini.fax.model.SentRootNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Listens to its own component events to keep the scroll pane sized, and to the tree's selection
 * to move row mouse adapters.
 */
public class FaxListDetailPanel extends JPanel implements ComponentListener, TreeSelectionListener {
    /**
     * Fixed at construction; it picks the root node class and which callback events act. Modes 0
     * to 2 also act as the fax status this panel lists.
     */
    private int mode;
    private JScrollPane sp;
    /**
     * Its concrete class follows mode, and the callbacks cast it to FaxRootNode, SentRootNode or
     * SendingRootNode on that basis.
     */
    private MutableTreeNode root;
    private JTree resultTree;
    private DefaultTreeModel model;
    /**
     * One shared renderer; valueChanged also asks it for a row's component to reach that row's
     * mouse adapter.
     */
    private DefaultTreeCellRenderer renderer;
    private FaxCallBack faxCallBack;
    private SpoolCallBack spoolCallBack;
    
    public FaxListDetailPanel(int mode) {
        this.mode = mode;
        setOpaque(false);
        setLayout(null);
        addComponentListener(this);
        resultTree = new JTree();
        renderer = new FaxTreeRenender();
        // modes 0-2 list fax entries by status, 3 lists sent jobs, 4 lists jobs being sent
        if(mode == 0 || mode == 1 || mode == 2) {
        	root = new FaxRootNode(this.mode);
        	// Only the fax entry lists get the drag-and-drop transfer handler, though dragging is
        	// enabled for every mode.
        	resultTree.setTransferHandler(new FaxDNDHandler());
        }else if(mode == 3)
            root = new SentRootNode();
        else if(mode == 4)
            root = new SendingRootNode();
        model = new DefaultTreeModel(root);
        resultTree.setOpaque(false);
        resultTree.setModel(model);
        resultTree.setRootVisible(true);
        resultTree.setShowsRootHandles(false);
        // A row height of zero or less makes JTree ask the renderer for each row's own height.
        resultTree.setRowHeight(0);
        resultTree.setCellRenderer(renderer);
        
        resultTree.setBorder(null);
        // Single selection means valueChanged only has one old lead path and one new path to
        // handle.
        resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        resultTree.addTreeSelectionListener(this);
        resultTree.setDragEnabled(true);
        sp = new JScrollPane(resultTree);
        sp.setBorder(null);
        sp.getViewport().setOpaque(false);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER); 
        add(sp);
        faxCallBack = new FaxCallBack();
        spoolCallBack = new SpoolCallBack();
        // Both callbacks are registered before the mouse and key handlers are added, so events can
        // arrive from this point on.
        Controller.getInstance().getFaxManager().addFaxListener(faxCallBack);
        Controller.getInstance().getFaxManager().addSpoolListener(spoolCallBack);
        resultTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // A single right-button press first selects the row under the cursor so the menu
                // acts on it. A press on empty space clears the selection, and then no menu is
                // shown.
                if (evt.getClickCount() == 1 && (evt.getButton() == MouseEvent.BUTTON3)) {
                    int row = resultTree.getRowForLocation(evt.getX(), evt.getY());
                    if (row >= 0) // select item under the cursor
                        resultTree.setSelectionInterval(row, row);
                    else
                        resultTree.clearSelection();
                    
                    // Only fax entry rows with a non-null item get a menu; sent and sending rows
                    // get none.
                    if (resultTree.getSelectionPath() != null && resultTree.getSelectionPath().getLastPathComponent() instanceof FaxItemNode) {
                        FaxItemNode itemNode = (FaxItemNode)resultTree.getSelectionPath().getLastPathComponent();
                        if(itemNode.getItem() != null) {
	                        FaxMenu faxMenu = new FaxMenu(itemNode.getItem());                        
	                        faxMenu.show(resultTree, evt.getX(), evt.getY()); 
                        }
                    }
                }
                
            }
        });
        resultTree.addKeyListener(new KeyAdapter() {
            // Only the Delete key acts, and each branch asks for yes/no confirmation first.
            public void keyReleased(KeyEvent evt) {
                if (resultTree.getSelectionPath() != null && resultTree.getSelectionPath().getLastPathComponent() instanceof FaxItemNode) {
                    FaxItemNode itemNode = (FaxItemNode)resultTree.getSelectionPath().getLastPathComponent();
                    if(evt.getKeyCode() == KeyEvent.VK_DELETE){
                        int result = 0 ;
                        // Entries with status 0 or 1 are confirmed with the "mvdelfax" phrase and
                        // others with "fax_deletemsg"; in both cases the entry is moved to status
                        // 2, not deleted.
                        if (itemNode.getItem().getStatus() == 0 || itemNode.getItem().getStatus() == 1 )
                            result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("mvdelfax", "1"), Controller.getInstance().getDictionary().getPhrase("generic_remove"),JOptionPane.YES_NO_OPTION);
                        else                            
                            result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("fax_deletemsg", "1"), Controller.getInstance().getDictionary().getPhrase("generic_remove"),JOptionPane.YES_NO_OPTION);
                        if(result == JOptionPane.YES_OPTION){
                            // The row itself is not touched here. If the manager reports the move
                            // through updateFax, a mode 0 panel removes the row and the mode 2
                            // panel inserts it.
                            Controller.getInstance().getFaxManager().moveEntry(itemNode.getItem(), 2);
                        }
                            
                    }
                } else if (resultTree.getSelectionPath() != null && resultTree.getSelectionPath().getLastPathComponent() instanceof SentItemNode) {
                    SentItemNode sentNode = (SentItemNode)resultTree.getSelectionPath().getLastPathComponent();
                    if(evt.getKeyCode() == KeyEvent.VK_DELETE){
                        int result = 0 ;
                        result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("fax_deletemsg", "1"), Controller.getInstance().getDictionary().getPhrase("generic_remove"),JOptionPane.YES_NO_OPTION);
                        if(result == JOptionPane.YES_OPTION){
                            // Jobs are deleted through the manager, and the row is removed later
                            // in jobDeleted.
                            Controller.getInstance().getFaxManager().deleteJob(sentNode.getItem());
                        }
                            
                    }
                } else if (resultTree.getSelectionPath() != null && resultTree.getSelectionPath().getLastPathComponent() instanceof SendingItemNode) {
                    SendingItemNode sendingNode = (SendingItemNode)resultTree.getSelectionPath().getLastPathComponent();
                    if(evt.getKeyCode() == KeyEvent.VK_DELETE){
                    	int result = 0 ;
                        result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("fax_deletemsg", "1"), Controller.getInstance().getDictionary().getPhrase("generic_remove"),JOptionPane.YES_NO_OPTION);
                        if(result == JOptionPane.YES_OPTION){
                            Controller.getInstance().getFaxManager().deleteJob(sendingNode.getItem());
                        }
                            
                    }
                }	                   
            }
        });
    }
    /**
     * Counts only the direct children of the root, that is, the listed items.
     */
    public int getItemCount(){
        return root.getChildCount();
    }
    public void componentHidden(ComponentEvent e) {
    }
    public void componentMoved(ComponentEvent e) {
    }
    public void componentResized(ComponentEvent e) {
        // Keeps the scroll pane filling the whole panel after a resize.
        sp.setBounds(0,0,getWidth(),getHeight());
    }
    /**
     * Sizes the scroll pane and tree to the new width before the superclass call.
     * DefaultTreeModel.valueForPathChanged then calls setUserObject on each child with the child
     * itself and fires nodeChanged, so the tree asks the renderer again for each row's size.
     */
    public void setBounds(int x, int y, int w, int h) {
        sp.setBounds(0,0,w,h);
        resultTree.setSize(w,h);
        for(int i = 0; i<root.getChildCount(); i++){
            TreePath path = new TreePath(new Object[]{root, root.getChildAt(i)});
            model.valueForPathChanged(path, root.getChildAt(i));
        }
        super.setBounds(x, y, w, h);
    }
    public void componentShown(ComponentEvent e) {
    }
    /**
     * For the old lead path, it gets the renderer component for that row, unselected, and removes
     * its mouse adapter from the tree. For the new path, it adds the adapter of the new row's
     * component. Each cast assumes the renderer returns the matching item renderer class for that
     * node class.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        if (evt.getOldLeadSelectionPath() != null) {
        	if(evt.getOldLeadSelectionPath().getLastPathComponent() instanceof FaxItemNode){
             FaxItemNode node = (FaxItemNode)evt.getOldLeadSelectionPath().getLastPathComponent();
             
             int row = resultTree.getRowForPath(evt.getOldLeadSelectionPath());
             FaxItemRenender rowRenderer = (FaxItemRenender)renderer.getTreeCellRendererComponent(resultTree, node, false, false,true, row, false);
         
             resultTree.removeMouseListener(rowRenderer.getMourseAdapter());	
             resultTree.removeMouseMotionListener(rowRenderer.getMourseAdapter());
        	}
        	if(evt.getOldLeadSelectionPath().getLastPathComponent() instanceof SentItemNode){
                SentItemNode node = (SentItemNode)evt.getOldLeadSelectionPath().getLastPathComponent();
                int row = resultTree.getRowForPath(evt.getOldLeadSelectionPath());
                SentItemRenender rowRenderer = (SentItemRenender)renderer.getTreeCellRendererComponent(resultTree, node, false, false,true, row, false);
                resultTree.removeMouseListener(rowRenderer.getMourseAdapter());	
                resultTree.removeMouseMotionListener(rowRenderer.getMourseAdapter());
                
           	}
        	if(evt.getOldLeadSelectionPath().getLastPathComponent() instanceof SendingItemNode){
                SendingItemNode node = (SendingItemNode)evt.getOldLeadSelectionPath().getLastPathComponent();
                int row = resultTree.getRowForPath(evt.getOldLeadSelectionPath());
                SendingItemRenender rowRenderer = (SendingItemRenender)renderer.getTreeCellRendererComponent(resultTree, node, false, false,true, row, false);
                resultTree.removeMouseListener(rowRenderer.getMourseAdapter());	
                resultTree.removeMouseMotionListener(rowRenderer.getMourseAdapter());
           	}
            // Fires nodeChanged for the old row so it is painted again in its unselected state.
            model.valueForPathChanged(evt.getOldLeadSelectionPath(), evt.getOldLeadSelectionPath().getLastPathComponent());
        }
        if (!evt.isAddedPath()) {
            // A path leaving the selection gets no adapter.
        } else if (evt.getPath().getLastPathComponent() instanceof FaxItemNode) {   
            FaxItemNode node = (FaxItemNode)evt.getPath().getLastPathComponent();
            // An entry with an associated contact has that contact reloaded each time it is
            // selected.
            if(node.getItem().get_fax_associated_contact() != null)
                Controller.getInstance().getContactManager().reloadContact(node.getItem().get_fax_associated_contact());
            int row = resultTree.getRowForPath(evt.getPath());
            FaxItemRenender rowRenderer = (FaxItemRenender)renderer.getTreeCellRendererComponent(resultTree, node, false, false,true, row, false);
        	
            // The same adapter object is added as both mouse and mouse-motion listener, matching
            // the two removals done when the row loses selection.
            resultTree.addMouseListener(rowRenderer.getMourseAdapter());
            resultTree.addMouseMotionListener(rowRenderer.getMourseAdapter());
        } else if (evt.getPath().getLastPathComponent() instanceof SentItemNode) {
            SentItemNode node = (SentItemNode)evt.getPath().getLastPathComponent();
            int row = resultTree.getRowForPath(evt.getPath());
            SentItemRenender rowRenderer = (SentItemRenender)renderer.getTreeCellRendererComponent(resultTree, node, false, false,true, row, false);
            resultTree.addMouseListener(rowRenderer.getMourseAdapter());
            resultTree.addMouseMotionListener(rowRenderer.getMourseAdapter());
        }else if (evt.getPath().getLastPathComponent() instanceof SendingItemNode) {
            SendingItemNode node = (SendingItemNode)evt.getPath().getLastPathComponent();
            int row = resultTree.getRowForPath(evt.getPath());
            SendingItemRenender rowRenderer = (SendingItemRenender)renderer.getTreeCellRendererComponent(resultTree, node, false, false,true, row, false);
            resultTree.addMouseListener(rowRenderer.getMourseAdapter());
            resultTree.addMouseMotionListener(rowRenderer.getMourseAdapter());
        }
        // Fires nodeChanged for the event path whether it was added or removed, so that row
        // repaints.
        model.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
    }
    /**
     * Only the job events act here; the three document events do nothing.
     */
    private class SpoolCallBack implements ISpoolListener{
        public void documentAdded(SpoolJob job, SpoolDocument doc) {
        }
        public void documentStateChanged(SpoolJob job, SpoolDocument doc,
                int oldStatus, int status) {
        }
        public void documentDeleted(SpoolJob job, SpoolDocument doc) {
        }
        public void jobAdded(SpoolJob job) {
            // job status 7 or 8 means the job has finished
            if(mode == 3){
                // Mode 3 lists only finished jobs and mode 4 only unfinished ones, each inserted
                // at index 0 so the newest is on top.
                if(job.get_jobStatus() == SpoolJob.STATE_COMPLETED || job.get_jobStatus() == SpoolJob.STATE_FAILED){
                    SentItemNode node = new SentItemNode((SentRootNode)root, job);
                    model.insertNodeInto(node, root, 0);
                }
            }else if(mode == 4){
                if(job.get_jobStatus() != SpoolJob.STATE_COMPLETED && job.get_jobStatus() != SpoolJob.STATE_FAILED && mode == 4){
                    SendingItemNode node = new SendingItemNode((SendingRootNode)root, job);
                    model.insertNodeInto(node, root, 0);
                }
            }
        }
        public void jobStateChanged(final SpoolJob job, int oldStatus, int status) {
            // This branch runs only when a job changes from unfinished to finished. Example: a job
            // moving to STATE_COMPLETED is inserted at the top of the mode 3 list and removed from
            // the mode 4 list.
            if(oldStatus != SpoolJob.STATE_COMPLETED && oldStatus != SpoolJob.STATE_FAILED && (status == SpoolJob.STATE_COMPLETED || status == SpoolJob.STATE_FAILED)){
                if(mode == 3){
                SentItemNode node = new SentItemNode((SentRootNode)root, job);
                model.insertNodeInto(node, root, 0);
                }
                if(mode == 4){
                	// The throwaway button's doClick runs the listener at once on the calling
                	// thread, so the row is gone before this method returns.
                	JButton btnRemoveRow = new JButton();
                	btnRemoveRow.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent evt) {
							// The selection is cleared before removal so that valueChanged
							// detaches the row's adapter while the node is still in the tree.
							resultTree.setSelectionInterval(-1, -1);
		                	// getChildNode finds the listed node for this job and returns null
		                	// when the job is not listed; then nothing is removed.
		                	SendingItemNode node = ((SendingRootNode)root).getChildNode(job);
		                	if(node != null)
		                		model.removeNodeFromParent(node);
						}
                	});
                	btnRemoveRow.doClick();
                }
            }else{
                // Any other change in mode 4 builds a new node for the job and passes it through
                // valueForPathChanged under root to refresh the row's display.
                if(mode == 4){
                    SendingItemNode node = new SendingItemNode((SendingRootNode)root, job);
                    TreePath path = new TreePath(new Object[]{root, node});
                    model.valueForPathChanged(path, node);
                }
            }
        }
        /**
         * Removes the job's row in either job mode through the same button-and-doClick pattern,
         * clearing the selection first. A job not listed in this panel's root is ignored.
         */
        public void jobDeleted(final SpoolJob job) {
            if(mode == 3){
            	JButton btnRemoveRow = new JButton();
            	btnRemoveRow.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						resultTree.setSelectionInterval(-1, -1);
	                	SentItemNode node = ((SentRootNode)root).getChildNode(job);
	                	if(node != null)
	                		model.removeNodeFromParent(node);
					}
            	});
            	btnRemoveRow.doClick();
            }else if(mode == 4){
                JButton btnRemoveRow = new JButton();
            	btnRemoveRow.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						resultTree.setSelectionInterval(-1, -1);
		            	SendingItemNode node = ((SendingRootNode)root).getChildNode(job);
		            	if(node != null)
		            		model.removeNodeFromParent(node);
					}
            	});
            	btnRemoveRow.doClick();
            }
        }
        public void contactInfoUpdated(SpoolDocument doc) {
        	
        }
        /**
         * Refreshes the sending row in the same way as a non-finishing state change; mode 3
         * ignores contact updates.
         */
        public void contactInfoUpdated(SpoolJob job) {
            if(mode == 4){
                SendingItemNode node = new SendingItemNode((SendingRootNode)root, job);
                TreePath path = new TreePath(new Object[]{root, node});
                model.valueForPathChanged(path, node);
            }
        }
        /**
         * Reads the local user's ID again on every call instead of storing it.
         */
        public long getUserID() {
            return Controller.getInstance().getUserManager().getLocalUser().getUserID();
        }
    }
    /**
     * Acts only in modes 0 to 2; both job modes return at once from every fax event.
     */
    private class FaxCallBack implements IFaxListener{
        public void newFax(FaxEntry entry) {
        	if(mode == 4 || mode == 3)
        	  return;
            // An entry is inserted only if it belongs to the local user and its status equals
            // mode. Example: a new entry with status 1 appears only in the mode 1 panel.
            if((mode == 0 || mode == 1 || mode == 2) && entry.get_fax_user_id() == Controller.getInstance().getUserManager().getLocalUser().getUserID() && entry.getStatus() == mode) {
                if(root instanceof FaxRootNode){
                    FaxItemNode node = new FaxItemNode((FaxRootNode)root, entry);
                    model.insertNodeInto(node, root, 0);
                }
            }

            // Repaints even when nothing was inserted.
            resultTree.repaint();
        }
        /**
         * Looks up the entry again by id for the local user and does nothing if it is not found.
         * Example: a change from 0 to 2 removes the row in the mode 0 panel, inserts it in the
         * mode 2 panel and leaves the mode 1 panel unchanged.
         */
        public void updateFax(long fax_id, int oldStatus, int newStatus) {
        	if(mode == 4 || mode == 3)
          	  return;
        	Controller.getInstance().getLogger().LogStandard(getClass(), "updateFax", "fax_id:"+ fax_id +",oldStatus:"+ oldStatus +",newStatus:"+ newStatus +",mode:"+ mode);
            if(mode == 0 || mode == 1 || mode == 2){
            	FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(fax_id, Controller.getInstance().getUserManager().getLocalUser().getUserID());
            	if(entry != null){
	                if(newStatus == mode){
	                	FaxItemNode node = ((FaxRootNode)root).getChildNode(entry);
	                	// Inserts only when no row already exists, so a repeated event with the
	                	// same status does not add a duplicate.
	                	if(node == null){
	                		Controller.getInstance().getLogger().LogStandard(getClass(), "updateFax", "inserting entry for :"+ fax_id +",status:"+ newStatus);
	                		node = new FaxItemNode((FaxRootNode)root, entry);
	                		model.insertNodeInto(node, root, 0);
	                	}
	                } else{
	                	FaxItemNode node = ((FaxRootNode)root).getChildNode(entry);
	                	if(node != null){
	                		model.removeNodeFromParent(node);
	                	}
	                }
            	}
            }
        }
        /**
         * Finds the entry by id for the local user, then removes its row only if this panel lists
         * it.
         */
        public void deleteFax(long fax_id) {
        	if(mode == 4 || mode == 3)
          	  return;
        	FaxEntry entry;
            if(mode == 0 || mode == 1 || mode == 2){    
            	entry = Controller.getInstance().getFaxManager().getEntry(fax_id, Controller.getInstance().getUserManager().getLocalUser().getUserID());
	            FaxItemNode node = ((FaxRootNode)root).getChildNode(entry);
	            if(node != null)
	                model.removeNodeFromParent(node);
            }
        }
        public void contactInfoUpdated(FaxEntry entry) {        		
        }
        public long getUserID() {
            return Controller.getInstance().getUserManager().getLocalUser().getUserID();
        }
    }
	
}
