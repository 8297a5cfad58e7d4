/*
 * Shows the user's conferences as a Swing tree with an add button floating over it, and keeps the
 * tree in step with the conference manager through a listener that the constructor registers and
 * dispose removes. The callback sorts each conference event by owner: conferences whose owner is
 * the local user object go under the root's child at index 1, and all others go under the child at
 * index 2. When the selection changes, the mouse adapter of the old selected row's renderer is
 * detached from the tree and the new one's is attached. Each resize re-announces every node so
 * rows are re-measured at the new width. Clicking an adhoc node or the add button opens a view in
 * the main window's conference panel.
 */
package evralio.vsl.ui.mini.conference;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceAdapter;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.conference.model.AdhocSubMenuNode;
import evralio.vsl.ui.mini.conference.model.ConferenceRootNode;
import evralio.vsl.ui.mini.conference.model.MyBelongConferenceNode;
import evralio.vsl.ui.mini.conference.model.MyBelongConfernceSubMenuNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceNode;
import evralio.vsl.ui.mini.conference.model.MyConferenceSubMenuNode;
import evralio.vsl.ui.mini.conference.renderers.ConferenceTreeRenderer;
import evralio.vsl.ui.mini.conference.renderers.MyBelongConferenceNodeRenderer;
import evralio.vsl.ui.mini.conference.renderers.MyConferenceNodeRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ConferenceListPanel extends JPanel implements ComponentListener, TreeSelectionListener,
        ActionListener {

	private JTree conferenceTree;
	private DefaultTreeModel model;
	private JScrollPane sp;
	private ConferenceTreeRenderer renderer;
	/**
	 * The callback casts the children at index 1 and 2 to fixed sub-menu types, so this root must
	 * already hold those nodes when conference events arrive.
	 */
	private ConferenceRootNode root;
	private ColorBorderButton btnAddConference;
	private ConferenceCallBack confCallBack;

	public ConferenceListPanel()
	{
		super();
		setOpaque(false);
		root = new ConferenceRootNode();
		model = new DefaultTreeModel(root);
		
		conferenceTree = new JTree();
		conferenceTree.setOpaque(false);
		conferenceTree.setModel(model);
		conferenceTree.setRootVisible(false);
		conferenceTree.setShowsRootHandles(false);
		// A row height of zero or less makes JTree ask the renderer for each row's height, so rows
		// can differ in size.
		conferenceTree.setRowHeight(0);
		
		renderer = new ConferenceTreeRenderer();
		conferenceTree.setCellRenderer(renderer);
		conferenceTree.setBorder(null);
		// valueChanged tracks only one old lead path and one new path, which matches single
		// selection.
		conferenceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		conferenceTree.addTreeSelectionListener(this);
		
		sp = new JScrollPane(conferenceTree);
		sp.getViewport().setBorder(null);
		sp.setBorder(null);
		sp.getViewport().setOpaque(false);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		btnAddConference = new ColorBorderButton();
		btnAddConference.setIcon(UIManager.getIcon("Skin.addconference"));
		btnAddConference.setRd(3);
		btnAddConference.addActionListener(this);
		btnAddConference.setToolTipText(Controller.getInstance().getDictionary().getPhrase("generic_add"));

		// With a null layout nothing is placed automatically, so setBounds and componentResized
		// position both children by hand.
		setLayout(null);
		add(sp);
		add(btnAddConference);
		
		// A lower z-order index is painted on top, so the button at index 0 is drawn over the
		// scroll pane, which fills the whole panel.
		setComponentZOrder(sp, 1);
		setComponentZOrder(btnAddConference, 0);
		
		ConferenceListPanel.this.addComponentListener(this);
		
		conferenceTree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt)
			{
				// getPathForLocation returns null for a point outside any row. Only a press on an
				// AdhocSubMenuNode row switches the view.
				if(conferenceTree.getPathForLocation(evt.getX(), evt.getY())
				        != null
				        && conferenceTree.getPathForLocation(evt.getX(), evt.getY()).getLastPathComponent() 
				        != null 
				        && conferenceTree.getPathForLocation(evt.getX(), evt.getY()).getLastPathComponent() 
				        instanceof AdhocSubMenuNode)
				{
					// Assumes the application's main window is a MiniMainWindow.
					MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
					mw.getConferencePanel().showAdhoc();
				}
			}
		});
		
		// The manager holds this callback, and through it the panel, until dispose is called.
		confCallBack = new ConferenceCallBack();
		Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
	}

        @Override
	public void componentShown(ComponentEvent evt)
	{

	}

        @Override
	public void componentHidden(ComponentEvent evt)
	{

	}

        @Override
	public void componentMoved(ComponentEvent evt)
	{

	}

        @Override
	public void componentResized(ComponentEvent evt)
	{
		// The panel keeps a 5 px inset on each side. For example, a width of 300 puts the scroll
		// pane at x 5 with a width of 290.
		sp.setBounds(5, 0, getWidth() - 10, getHeight());
		conferenceTree.setSize(getWidth() - 10, getHeight());
		// DefaultTreeModel.valueForPathChanged sets each node's user object to the node itself and
		// fires nodeChanged, which makes the tree ask the renderer again for that row's size. Only
		// the sub-menu nodes and their direct children are covered.
		for(int i = 0; i < root.getChildCount(); i++)
			for(int j = 0; j < root.getChildAt(i).getChildCount(); j++)
			{
				TreePath path = new TreePath(new Object[] { root, root.getChildAt(i), root.getChildAt(i).getChildAt(j) });
				model.valueForPathChanged(path, root.getChildAt(i).getChildAt(j));
			}
		
		for(int i = 0; i < root.getChildCount(); i++)
		{
			TreePath path = new TreePath(new Object[] { root, root.getChildAt(i) });
			model.valueForPathChanged(path, root.getChildAt(i));
		}
		
	    // Anchored 60 px from the right edge. A width of 300 gives x = 240, which leaves 15 px to
	    // the right of the 45 px button.
	    btnAddConference.setBounds(getWidth() - 60, 38, 45, 45);
	    // Reinstalls the tree's UI delegate, which drops any row sizes it has cached.
	    conferenceTree.updateUI();
	}

        @Override
	public void valueChanged(TreeSelectionEvent evt)
	{
		// The old lead row has lost selection, so its renderer's mouse adapter is taken off the
		// tree before the new one is attached.
		if(evt.getOldLeadSelectionPath() != null)
		{
			if(evt.getOldLeadSelectionPath().getLastPathComponent() instanceof MyConferenceNode)
			{
				MyConferenceNode node = (MyConferenceNode) evt.getOldLeadSelectionPath().getLastPathComponent();
				int row = conferenceTree.getRowForPath(evt.getOldLeadSelectionPath());
				// The shared renderer is asked for the component of this node type. The cast
				// expects it to return a MyConferenceNodeRenderer for a MyConferenceNode, and that
				// component supplies the adapter to remove.
				MyConferenceNodeRenderer rowRenderer = (MyConferenceNodeRenderer) renderer.getTreeCellRendererComponent(conferenceTree, node, false, false, true, row, false);
				conferenceTree.removeMouseListener(rowRenderer.getMouseAdapter());
				conferenceTree.removeMouseMotionListener(rowRenderer.getMouseAdapter());
			}
			else if(evt.getOldLeadSelectionPath().getLastPathComponent() instanceof MyBelongConferenceNode)
			{
				MyBelongConferenceNode node = (MyBelongConferenceNode) evt.getOldLeadSelectionPath().getLastPathComponent();
				int row = conferenceTree.getRowForPath(evt.getOldLeadSelectionPath());
				MyBelongConferenceNodeRenderer rowRenderer = (MyBelongConferenceNodeRenderer) renderer.getTreeCellRendererComponent(conferenceTree, node, false, false, true, row, false);
				conferenceTree.removeMouseListener(rowRenderer.getMouseAdapter());
				conferenceTree.removeMouseMotionListener(rowRenderer.getMouseAdapter());
			}
			
			// Fires nodeChanged so the old row is re-measured and repainted as unselected.
			model.valueForPathChanged(evt.getOldLeadSelectionPath(), evt.getOldLeadSelectionPath().getLastPathComponent());
		}
		
		// isAddedPath is false when the event only removes a selection, so no adapter is attached
		// then.
		if(evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof MyConferenceNode)
		{
			MyConferenceNode node = (MyConferenceNode) evt.getPath().getLastPathComponent();
			int row = conferenceTree.getRowForPath(evt.getPath());
			MyConferenceNodeRenderer rowRenderer = (MyConferenceNodeRenderer) renderer.getTreeCellRendererComponent(conferenceTree, node, false, false, true, row, false);
			conferenceTree.addMouseListener(rowRenderer.getMouseAdapter());
			conferenceTree.addMouseMotionListener(rowRenderer.getMouseAdapter());
		}
		else if(evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof MyBelongConferenceNode)
		{
			MyBelongConferenceNode node = (MyBelongConferenceNode) evt.getPath().getLastPathComponent();
			int row = conferenceTree.getRowForPath(evt.getPath());
			MyBelongConferenceNodeRenderer rowRenderer = (MyBelongConferenceNodeRenderer) renderer.getTreeCellRendererComponent(conferenceTree, node, false, false, true, row, false);
			conferenceTree.addMouseListener(rowRenderer.getMouseAdapter());
			conferenceTree.addMouseMotionListener(rowRenderer.getMouseAdapter());
		}
		
		// Runs even on deselection, when getPath is the removed path, so that row is refreshed
		// too.
		model.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
	}

        @Override
	public void setBounds(int x, int y, int w, int h)
	{
		// Does the same layout as componentResized using the new w and h, but without updateUI.
		super.setBounds(x, y, w, h);
		sp.setBounds(5, 0, w - 10, h);
		conferenceTree.setSize(w - 10, h);
		for(int i = 0; i < root.getChildCount(); i++)
			for(int j = 0; j < root.getChildAt(i).getChildCount(); j++)
			{
				TreePath path = new TreePath(new Object[] { root, root.getChildAt(i), root.getChildAt(i).getChildAt(j) });
				model.valueForPathChanged(path, root.getChildAt(i).getChildAt(j));
			}
		
		for(int i = 0; i < root.getChildCount(); i++)
		{
			TreePath path = new TreePath(new Object[] { root, root.getChildAt(i) });
			model.valueForPathChanged(path, root.getChildAt(i));
		}
		
	    btnAddConference.setBounds(getWidth() - 60, 38, 45, 45);
	}

        @Override
	public void actionPerformed(ActionEvent e)
	{
		// Opens the add/edit view with a null model and pushes the list onto the conference
		// panel's back stack.
		if(e.getSource() == btnAddConference)
		{
			MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
			mw.getConferencePanel().showAddEditConference(null);
		}
	}
	
	/**
	 * Receives conference manager events and changes the tree through the outer model. Owners are
	 * compared by reference against the local user object.
	 */
	private class ConferenceCallBack extends ConferenceAdapter
	{
		@Override
		public void adhocConferenceAdded(ConferenceModel model)
		{
		    Controller.getInstance().getLogger().LogStandard(this.getClass(), "adhocConferenceAdded", 
		            "adhocConferenceAddedaaaaaaaaaaaaaaaaa");
			// Foreign adhoc conferences are checked for duplicates by room ID before insertion.
			// The local user's own adhoc conferences are appended without that check.
			if(model.getOwner() != Controller.getInstance().getUserManager().getLocalUser())
			{
				MyBelongConfernceSubMenuNode myBelongConfNode = (MyBelongConfernceSubMenuNode) ConferenceListPanel.this.root.getChildAt(2);
				MyBelongConferenceNode belongNode = new MyBelongConferenceNode(myBelongConfNode, model);
				MyBelongConferenceNode tNode;
				
				// skip conferences that are already listed
				for(int i = 0; i < myBelongConfNode.getChildCount(); i++)
				{
					tNode = (MyBelongConferenceNode) myBelongConfNode.getChildAt(i);
					// A conference already listed under this sub-menu is ignored, so a repeated
					// event adds nothing.
					if(tNode.getItem().getRoomID() == model.getRoomID()) return;
				}
				// insertNodeInto appends the node at the end and fires a node-inserted event, so
				// the tree shows the new row.
				ConferenceListPanel.this.model.insertNodeInto(belongNode, myBelongConfNode, myBelongConfNode.getChildCount());
			}
			else
			{
				MyConferenceSubMenuNode myConfNode = (MyConferenceSubMenuNode) ConferenceListPanel.this.root.getChildAt(1);
				MyConferenceNode node = new MyConferenceNode(myConfNode, model);
				ConferenceListPanel.this.model.insertNodeInto(node, myConfNode, myConfNode.getChildCount());
			}   
		}
		
		@Override
		public void adhocConferenceRemoved(ConferenceModel model)
		{
		    Controller.getInstance().getLogger().LogStandard(this.getClass(), "adhocConferenceRemoved", 
		            "Name: ["  + model.getConferenceName() + "], ID: ["  
		            + model.getRoomID() + "]");
			// Routed by owner exactly as on insertion. getChild may return null, and
			// removeConferenceNode ignores null.
			if(model.getOwner() == Controller.getInstance().getUserManager().getLocalUser())
			{
				MyConferenceSubMenuNode myConfNode = (MyConferenceSubMenuNode) ConferenceListPanel.this.root.getChildAt(1);
				MyConferenceNode node = myConfNode.getChild(model);
				ConferenceListPanel.this.removeConferenceNode(node);
			}
			else
			{
				MyBelongConfernceSubMenuNode myBelongConfNode = (MyBelongConfernceSubMenuNode) ConferenceListPanel.this.root.getChildAt(2);
				MyBelongConferenceNode node = myBelongConfNode.getChild(model);
				ConferenceListPanel.this.removeConferenceNode(node);
			} 
		}
		
		/**
		 * Refreshes the row that shows this conference. A conference not found under its owner's
		 * sub-menu is ignored.
		 */
		private void updateConference(ConferenceModel model)
		{
			if(model.getOwner() == Controller.getInstance().getUserManager().getLocalUser())
			{
				MyConferenceSubMenuNode myConfNode = (MyConferenceSubMenuNode) ConferenceListPanel.this.root.getChildAt(1);
				MyConferenceNode node = myConfNode.getChild(model);
				if(node != null)
				{
					TreePath path = new TreePath(new Object[] { ConferenceListPanel.this.root, myConfNode, node });
					ConferenceListPanel.this.model.valueForPathChanged(path, node);
				}
			}
			else
			{
				MyBelongConfernceSubMenuNode myBelongConfNode = (MyBelongConfernceSubMenuNode) ConferenceListPanel.this.root.getChildAt(2);
				MyBelongConferenceNode node = myBelongConfNode.getChild(model);
				if(node != null)
				{
					TreePath path = new TreePath(new Object[] { ConferenceListPanel.this.root, myBelongConfNode, node });
					ConferenceListPanel.this.model.valueForPathChanged(path, node);
				}
			} 
		}
		
		/**
		 * Unlike the foreign adhoc branch, this appends without checking for a room ID already
		 * listed.
		 */
		@Override
		public void conferenceAdded(ConferenceModel model)
		{
			if(model.getOwner() == Controller.getInstance().getUserManager().getLocalUser())
			{
				MyConferenceSubMenuNode myConfNode = (MyConferenceSubMenuNode) ConferenceListPanel.this.root.getChildAt(1);
				MyConferenceNode node = new MyConferenceNode(myConfNode, model);
				ConferenceListPanel.this.model.insertNodeInto(node, myConfNode, myConfNode.getChildCount());
			}
			else
			{
				MyBelongConfernceSubMenuNode myBelongConfNode = (MyBelongConfernceSubMenuNode) ConferenceListPanel.this.root.getChildAt(2);
				MyBelongConferenceNode belongNode = new MyBelongConferenceNode(myBelongConfNode, model);
				ConferenceListPanel.this.model.insertNodeInto(belongNode, myBelongConfNode, myBelongConfNode.getChildCount());
			}
		}
		
		/**
		 * The reason is not used. Any info change only refreshes the row.
		 */
		@Override
		public void conferenceInfoUpdated(ConferenceModel model, int reason)
		{
			updateConference(model);
		}
		
		/**
		 * Both statuses are ignored. The row is re-rendered from the model's current state.
		 */
		@Override
		public void conferenceRoomStatusUpdated(ConferenceModel model,int oldStatus, int newStatus)
		{
			updateConference(model);
		}
		
    		/**
    		 * Same owner-based lookup as adhocConferenceRemoved.
    		 */
    		@Override
    		public void conferenceRemoved(ConferenceModel model)
    		{
    		    Controller.getInstance().getLogger().LogStandard(this.getClass(), "conferenceRemoved", 
                        "Name: ["  + model.getConferenceName() + "], ID: ["  
                        + model.getRoomID() + "]");
    			if(model.getOwner() == Controller.getInstance().getUserManager().getLocalUser())
    			{
    				MyConferenceSubMenuNode myConfNode = (MyConferenceSubMenuNode) ConferenceListPanel.this.root.getChildAt(1);
    				MyConferenceNode node = myConfNode.getChild(model);
    				ConferenceListPanel.this.removeConferenceNode(node);
    			}
    			else
    			{
    				MyBelongConfernceSubMenuNode myBelongConfNode = (MyBelongConfernceSubMenuNode) ConferenceListPanel.this.root.getChildAt(2);
    				MyBelongConferenceNode node = myBelongConfNode.getChild(model);
    				ConferenceListPanel.this.removeConferenceNode(node);
    			} 
    		}
	}
	
	/**
	 * Null is a no-op. Name and room ID are logged only for the two conference node types.
	 * removeNodeFromParent throws IllegalArgumentException if the node has no parent.
	 */
	public void removeConferenceNode(MutableTreeNode node)
	{
		if(node != null)
		{
		    ConferenceModel item = null;
		    
		    if (node instanceof MyConferenceNode)
		    {
		        item = ((MyConferenceNode)node).getItem();
		    }
		    else if (node instanceof MyBelongConferenceNode)
		    {
		        item = ((MyBelongConferenceNode)node).getItem();
		    }
		    
		    if (item != null)
		    {
		        Controller.getInstance().getLogger().LogStandard(this.getClass(), "removeConferenceNode", 
	                    "Name: ["  + item.getConferenceName() + "], ID: ["  
	                    + item.getRoomID() + "]");
		    }
		    
			ConferenceListPanel.this.model.removeNodeFromParent(node);
		}
	}
	
	/**
	 * Unregisters the callback so the manager stops changing this tree.
	 */
	public void dispose()
	{
		Controller.getInstance().getConferenceManagerNew().removeListener(confCallBack);
	}
	
	/**
	 * Hides the tree and the add button, but the panel itself stays visible.
	 */
	public void setDisabled(boolean disable)
	{
	    btnAddConference.setVisible(!disable);
	    sp.setVisible(!disable);
	    updateUI();
	}
}
