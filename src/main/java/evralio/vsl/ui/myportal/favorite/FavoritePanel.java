/*
 * Displays favorites as a JTree of group nodes and item nodes under a hidden root, and keeps it in
 * step with the favorite manager through listener callbacks that insert, remove, re-sort or
 * refresh nodes through the DefaultTreeModel. The constructor builds the title label, tree, scroll
 * pane and pin label. It then attaches one mouse adapter that drives context menus, per-item
 * clicks and hover tips, and registers with the favorite, call history and user managers. Layout
 * is absolute: setBounds and componentResized put the title in the top 30 pixels and the scroll
 * pane below it. The pin label's visibility follows the pined flag and the stored user config
 * value under key 127.
 */
package evralio.vsl.ui.myportal.favorite;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.favorite.IFavoriteListener;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.directories.internaldirectory.IMXUserTip;
import evralio.vsl.ui.myportal.directories.internaldirectory.UserTip;
import evralio.vsl.ui.myportal.favorite.model.FavGroupNode;
import evralio.vsl.ui.myportal.favorite.model.FavItemNode;
import evralio.vsl.ui.myportal.favorite.model.FavRootNode;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FavoritePanel extends JDesktopPane implements TreeSelectionListener,ComponentListener, IFavoriteListener,ICallHistory,IUserEvent
{
	private JTree favTree;
   private JLabel lblFavorite;
	private DefaultTreeModel model;
   private JScrollPane sp;
   private FavTreeRenderer renderer;
   private FavRootNode root;
   /**
    * Starts true, so the pin label stays hidden and its click handler does nothing until
    * setPined(false) is called.
    */
   private boolean pined =true;
   private ContactTip tip;
   private UserTip userTip;
   private FavoriteDNDHandle dndHandler;
   private FavouriteDropTarget dropTarget;
	private JLabel lblPined;
	public FavoritePanel()
	{

     setOpaque(false);
		// The label's text is the localized phrase, indented by four spaces to leave room after
		// the icon.
		lblFavorite = new JLabel(UIManager.getIcon("Skin.favoritesIcon"));
      lblFavorite.setText("    " + Controller.getInstance().getDictionary().getPhrase("components_favorites"));
		// Uses the skin's bold font when one is defined; otherwise the default label font at 11
		// points, bold.
		Font titleFont = UIManager.getFont("Skin.fontBold") != null ? UIManager.getFont("Skin.fontBold") : UIManager.getFont("Label.font").deriveFont(11.0f).deriveFont(Font.BOLD);
		lblFavorite.setFont(titleFont);
		lblFavorite.setForeground(UIManager.getColor("Skin.titleBarColor"));
		lblFavorite.setHorizontalAlignment(SwingConstants.LEFT);

		favTree = new JTree();
      // The root node is given the tree itself, and the mouse handlers below rely on its hover
      // tracking and sorting.
      root = new FavRootNode(favTree);
      model = new DefaultTreeModel(root);
      favTree.setOpaque(false);
		favTree.setModel(model);
		favTree.setRootVisible(false);
		favTree.setShowsRootHandles(false);
      // A row height of zero makes JTree ask the renderer for each row's height, although the
      // click and hover code assumes rows 30 pixels high.
      favTree.setRowHeight(0);
      renderer = new FavTreeRenderer();

      favTree.setCellRenderer(renderer);
      favTree.setBorder(null);
      // Single selection keeps getSelectionPath, and therefore getCurrentSelectedItem, referring
      // to exactly one node.
      favTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		favTree.addTreeSelectionListener(this);
      //add the handle of drag and drop
      dndHandler = new FavoriteDNDHandle();
      dropTarget = new FavouriteDropTarget();
      // Drag export goes through the transfer handler, and drops are received by the separate drop
      // target set on the tree.
      favTree.setDragEnabled(true);
      favTree.setTransferHandler(dndHandler);
      favTree.setDropTarget(dropTarget);

      sp = new JScrollPane(favTree);
      sp.setBorder(null);
      sp.getViewport().setOpaque(false);
      // The tree is sized to the panel width in the resize code, so horizontal scrolling is
      // switched off.
      sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      //Lets display the pined Small Favorite Panel

	  lblPined = new JLabel();
		lblPined.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lblPined.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("PinedIcon"),24));
		lblPined.addMouseListener(new MouseAdapter()
		{
		   public void mouseReleased(MouseEvent evt)
		   {
		   	// When already pinned the click is ignored; the label is only visible when pined is
		   	// false.
		   	if(pined==true)
		   	   return;
		   	else
		   	{
               // Assumes the application's main window is a MyPortalMainWindow; showFav is called
               // before the state is saved.
               MyPortalMainWindow mpw =(MyPortalMainWindow)Application.getInstance().getMainWindow();
               mpw.showFav();
				   reloadFavoritePos();
					UserItem ui=Controller.getInstance().getUserManager().getLocalUser();
					//Store the pinned favorite position in the user config
					try
					{
						// Writes "0" under config key 127, the same key reloadFavoritePos reads; a
						// failed write is only printed, and the panel still switches to pinned.
						Controller.getInstance().getDatabase().setUserConfig((int)ui.getUserID(),127,"0");
					} catch (Exception ex)
					{
							ex.printStackTrace();
					}

					// Setting pined after the write, then reloading, leaves the pin label hidden
					// whenever the stored position reads as 0.
					pined=true;
				   reloadFavoritePos();

		   	}
		   }
		});
		add(lblPined);

      // With no layout manager, the children are placed only by setBounds and componentResized.
      setLayout(null);
      add(lblFavorite);
      add(sp);
      addComponentListener(this);

		tip = new ContactTip();
		userTip = new IMXUserTip();
		// One adapter serves as both the mouse listener and the motion listener, so hover, exit
		// and press share the same tips.
		MouseAdapter ma = new MouseAdapter()
		{
		   // Leaving the tree hides both tips and clears the hovered node, so no row stays
		   // highlighted.
		   public void mouseExited(MouseEvent e)
		   {
				tip.setVisible(false);
				userTip.setVisible(false);
				root.setNodeMouseOver((DefaultTreeModel) favTree.getModel(),null);
		   }



			public void mousePressed(MouseEvent evt)
			{
				// A single right click first selects the row under the pointer, or clears the
				// selection on empty space, and then picks the menu from that selection.
				if(evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3)
				{
					int row = favTree.getRowForLocation(evt.getX(),evt.getY());
					if(row >= 0)
					{
						favTree.setSelectionInterval(row,row);
					}else
					{
						favTree.clearSelection();
					}
                                        if( favTree.getSelectionPath() != null
                                            && favTree.getSelectionPath().getLastPathComponent() instanceof FavItemNode )
					{
						FavItemNode itemNode = (FavItemNode ) favTree.getSelectionPath().getLastPathComponent();
                                                // The item menu appears only for items that carry
                                                // contact info; other items get no menu.
                                                if( itemNode.getItem().getCi()!=null)
                                                {
                                                   	FavoriteItemMenu favItemMenu = new FavoriteItemMenu(itemNode);
							favItemMenu.show(favTree,evt.getX(),evt.getY());
                                                }

					}else if( favTree.getSelectionPath() != null
                                            && favTree.getSelectionPath().getLastPathComponent() instanceof FavGroupNode )
					{
						FavGroupNode groupNode = (FavGroupNode ) favTree.getSelectionPath().getLastPathComponent();
						// A group node without a backing group gets no menu.
						if(groupNode.getItem()!=null)
						{
							FavoriteGroupMenu favGroupMenu = new FavoriteGroupMenu(groupNode);
                     favGroupMenu.show(favTree,evt.getX(),evt.getY());
						}
					}else if(favTree.getSelectionPath()==null)
					{
                  // Right-clicking empty space opens the group menu with no group.
                  FavoriteGroupMenu favGroupMenu = new FavoriteGroupMenu(null);
                  favGroupMenu.show(favTree,evt.getX(),evt.getY());
					}
				}else if(evt.getButton() == MouseEvent.BUTTON1)
				{
					// A left click on an item is handed to that item's renderer, with y made
					// relative to the row's top.
					TreePath p = favTree.getPathForLocation(evt.getX(),evt.getY());
					if(p != null && p.getLastPathComponent() instanceof FavItemNode)
					{
						FavItemNode node = (FavItemNode) p.getLastPathComponent();
						int row = favTree.getRowForLocation(evt.getX(),evt.getY());
						// Rows are taken as 30 pixels: a click at y=75 on row 2 gives yLoc=60, so
						// the renderer sees y=15.
						int yLoc = 30  * row;
						FavItemRenender itemRenderer = renderer.getItemRenderer(node);
						itemRenderer.mouseClieked(model,p,evt.getButton(),evt.getClickCount(),evt.getX(),evt.getY()-yLoc);
					}
				}
			}


		   public void mouseMoved(MouseEvent e)
			{
				TreePath p = favTree.getPathForLocation(e.getX(),e.getY());
				// Hovering a group hides both tips and clears the hovered item.
				if(p != null && p.getLastPathComponent() instanceof FavGroupNode)
				{
					tip.setVisible(false);
               userTip.setVisible(false);
               root.setNodeMouseOver((DefaultTreeModel) favTree.getModel(),null);
					if(userTip.isVisible())
						userTip.setVisible(false);

					if(tip.isVisible())
						tip.setVisible(false);

				}
				else if(p != null && p.getLastPathComponent() instanceof FavItemNode)
				{
					FavItemNode node = (FavItemNode)p.getLastPathComponent();
               // Marks this item as hovered before its renderer sees the move, using the same
               // 30-pixel row offset as clicks.
               root.setNodeMouseOver((DefaultTreeModel) favTree.getModel(),node);
					int row = favTree.getRowForLocation(e.getX(),e.getY());
					int yLoc = 30 * row;
					FavItemRenender itemRenderer = renderer.getItemRenderer(node);
					itemRenderer.mouseMoved(model,p,e.getX(),e.getY()-yLoc);
					// Tips appear only when the pointer is within 40 px of the row's computed top
					// and the item has contact info. Otherwise both tips are hidden.
					if((e.getY()-yLoc) < 40 && node.getItem().getCi() != null)
					{
						if(node.getItem().getCi().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
						{
							// Internal contacts keep a numeric user ID in their entry ID, which is
							// used to look up the UserItem for the richer user tip.
							UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(node.getItem().getCi().getEntryID()));
							userTip.setItem(ui);
							if(!userTip.isVisible())
								userTip.setVisible(true);

							if(tip.isVisible())
								tip.setVisible(false);

						}else
						{
							// Other contact sources show the plain contact tip, and the user tip
							// is hidden so only one tip is visible.
							tip.setItem(node.getItem().getCi());
							if(userTip.isVisible())
								userTip.setVisible(false);
							if(!tip.isVisible())
								tip.setVisible(true);
						}

                  int x,y;
                  // Both tips are placed 10 pixels right of and below the pointer, in screen
                  // coordinates.
                  x=GraphicsTools.getScreenX(favTree,e.getX());
                  y=GraphicsTools.getScreenY(favTree,e.getY());
						x = x+10;
						y = y +10;
						tip.setLocation(x,y);
						userTip.setLocation(x,y);

					}else
					{
						if(userTip.isVisible())
							userTip.setVisible(false);

						if(tip.isVisible())
							tip.setVisible(false);
					}
				}
		   }
		};

		favTree.addMouseListener(ma);
		favTree.addMouseMotionListener(ma);
      // Sorting the root before registering as a listener means later item inserts can
      // binary-search already sorted groups.
      root.sort(Controller.getInstance().getFavoriteManager().getSortingMethod());
      Controller.getInstance().getFavoriteManager().addListener(this);
      Controller.getInstance().getCallHistoryManager().addCallHistoryListener(this);
      Controller.getInstance().getUserManager().subscribe(this);
	  reloadFavoritePos();
	}
	/**
	 * Reads the stored favorite position from user data key 127. Missing settings, a null value or
	 * an unparsable number leave it at 0, and a parse error is logged. Position 0 hides the pin
	 * label; any other value shows it.
	 */
	public void reloadFavoritePos()
	{
		int favPos=0;
		try
		{
			if(Controller.getInstance().getUserManager().getUserSettings()!=null)
			{
				String strPos=Controller.getInstance().getUserManager().getUserSettings().getUserData(127);
				if(strPos!=null)
					favPos=Integer.parseInt(strPos);
			}	
		} catch (Exception ex)
		{
			Controller.getInstance().getLogger().LogException(ex);
		}	
		if(favPos==0)
			lblPined.setVisible(false);
		else
			lblPined.setVisible(true);
	}
   public void componentHidden(ComponentEvent evt)
   {

   }

   public void componentMoved(ComponentEvent evt)
   {

   }

   /**
    * The title leaves the right 40 pixels for the 24x24 pin label. For example, width 300 gives a
    * 260-wide title and puts the pin at x=260. The tree then goes below the 30-pixel title bar.
    */
   public void componentResized(ComponentEvent evt)
   {
      lblFavorite.setBounds(0, 0, getWidth() - 40, 30);
	  lblPined.setBounds(getWidth() - 40, 0,24,24);
      sp.setBounds(0, 30, getWidth(), getHeight() - 30);
      favTree.setSize(getWidth(), getHeight() - 30);
		// updateUI resets the tree's UI so the row layout is recomputed for the new size.
		favTree.updateUI();

      // Only two levels are walked, groups and then their items; each item path is reported as
      // changed so its row is re-measured at the new width.
      for(int i = 0 ; i < root.getChildCount() ; i++)
		{
			for(int j = 0 ; j < root.getChildAt(i).getChildCount() ; j++)
			{
				TreePath path = new TreePath(new Object[]{root,root.getChildAt(i),root.getChildAt(i).getChildAt(j)});
				if(path != null && model != null && root.getChildAt(i) != null  && root.getChildAt(i).getChildAt(j) != null)
					model.valueForPathChanged(path,root.getChildAt(i).getChildAt(j));
			}
		}

   }

   /**
    * Lays out the children and refreshes every item row whenever the panel is given new bounds;
    * any exception from this is ignored.
    */
   public void setBounds(int x, int y, int w, int h)
   {
      super.setBounds(x, y, w, h);

	  try
	  {
		  // Unlike componentResized, the title takes the full width here, so the pin label's slot
		  // is set only on resize.
		  lblFavorite.setBounds(0, 0, getWidth(), 30);
		  sp.setBounds(0, 30, getWidth(), getHeight() - 30);
		  favTree.setSize(getWidth(), getHeight() - 30);

			 for(int i = 0 ; i < root.getChildCount() ; i++)
			{
				for(int j = 0 ; j < root.getChildAt(i).getChildCount() ; j++)
				{
					TreePath path = new TreePath(new Object[]{root,root.getChildAt(i),root.getChildAt(i).getChildAt(j)});
					if(path != null && model != null && root.getChildAt(i) != null  && root.getChildAt(i).getChildAt(j) != null)
						model.valueForPathChanged(path,root.getChildAt(i).getChildAt(j));
				}
			}

	   }catch(Exception e)
	   {
	   }
   }

   public void componentShown(ComponentEvent evt)
   {

   }

   public void valueChanged(TreeSelectionEvent evt)
   {
   }

   /**
    * Inserts the new item at its sorted position in its group. binarySearch returns
    * -(insertionPoint)-1 when there is no equal node, so -3 becomes index 2. This is only correct
    * if the group's children are already sorted by the current sorting method.
    */
   public void favoriteItemAdded(FavoriteItem item)
	{
       FavoriteGroup gp = item.getParentGroup();
       FavGroupNode gpNode = root.getGroup(gp);
       FavItemNode itemNode = new FavItemNode(gpNode,item);
       int index = Collections.binarySearch(gpNode.getChildren(),itemNode,FavGroupNode.getComparator(Controller.getInstance().getFavoriteManager().getSortingMethod()));
       if(index<0)
       {
       	index = (index*-1)-1;
       }
       ((DefaultTreeModel)favTree.getModel()).insertNodeInto(itemNode,gpNode,index);
	}

	public void favoriteItemRemoved(FavoriteItem item)
	{
			FavoriteGroup gp = item.getParentGroup();

			FavGroupNode gpNode = root.getGroup(gp);
			// Items with no node in their group are skipped, so a removal for an unknown item
			// changes nothing.
			FavItemNode itemNode = gpNode.getItem(item);
			if(itemNode != null) {
            ((DefaultTreeModel)favTree.getModel()).removeNodeFromParent(itemNode);
         }
	}

	public void favoriteItemStatusChanged(FavoriteItem item)
	{
			FavoriteGroup gp = item.getParentGroup();
			FavGroupNode gpNode = root.getGroup(gp);
			FavItemNode itemNode = gpNode.getItem(item);
			if(itemNode != null && gpNode!=null)
			{
            DefaultTreeModel tm =(DefaultTreeModel)favTree.getModel();
				// Reports only this item's path as changed, which repaints that single row.
				tm.valueForPathChanged(new TreePath(new Object[] {root, gpNode,itemNode}),itemNode);
			}
	}

  	public void favoriteItemNameChanged(FavoriteItem item)
   {
      // Clears the selection before re-sorting, since the sort moves nodes and a kept path could
      // then point to a different row.
      favTree.setSelectionInterval(-1,-1);
      FavoriteGroup gp = item.getParentGroup();
      FavGroupNode gpNode = root.getGroup(gp);
      // The recent contacts group, recognized by its localized name, keeps its order and is never
      // re-sorted.
      if(!gp.getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts")))
			gpNode.sort(Controller.getInstance().getFavoriteManager().getSortingMethod());

      // After sorting, every item path in the group is reported as changed so all of its rows are
      // redrawn.
      for(int i = 0 ; i < gpNode.getChildCount() ; i++)
      {
         FavItemNode itemNode = (FavItemNode)gpNode.getChildAt(i);
         ((DefaultTreeModel)favTree.getModel()).valueForPathChanged(new TreePath(new Object[] {root,gpNode,itemNode}),itemNode);
      }
   }

	public void favoriteGroupAdded(FavoriteGroup gp)
	{
      // New groups are always appended after the existing ones rather than sorted into place.
      FavGroupNode gpNode = new FavGroupNode(root,gp);
      ((DefaultTreeModel)favTree.getModel()).insertNodeInto(gpNode,root,root.getChildCount());
	}


	/**
	 * Refreshes the group row, re-sorts its items unless it is the recent contacts group, and then
	 * redraws each item row.
	 */
	public void favoriteGroupUpdted(FavoriteGroup gp)
	{
		FavGroupNode gpNode = root.getGroup(gp);
		TreePath treePath = new TreePath(new Object[] {root, gpNode});
		favTree.getModel().valueForPathChanged(treePath,gpNode);
		if(!gp.getName().equals(Controller.getInstance().getDictionary().getPhrase("recent_contacts")))
			gpNode.sort(Controller.getInstance().getFavoriteManager().getSortingMethod());

      for(int i = 0 ; i < gpNode.getChildCount() ; i++)
      {
         FavItemNode itemNode = (FavItemNode)gpNode.getChildAt(i);
         ((DefaultTreeModel)favTree.getModel()).valueForPathChanged(new TreePath(new Object[] {root,gpNode,itemNode}),itemNode);
      }

	}


	public void favoriteGroupRemoved(FavoriteGroup gp)
	{
		// Detaching the group node through the model also drops all of its item nodes from the
		// tree.
		FavGroupNode gpNode = root.getGroup(gp);
      ((DefaultTreeModel)favTree.getModel()).removeNodeFromParent(gpNode);
	}

   public void favoriteSortingChanged(int sorting)
   {
      // Re-sorts every group through the root and then rebuilds the tree UI to show the new order.
      root.sort(sorting);
      favTree.updateUI();
   }

   public void newItemsLoaded(CallHistoryItem item)
   {
      // Any change in call history loads, info or removals makes the root refresh its recent
      // caller notes through the model.
      root.updateRecentCallerNote((DefaultTreeModel)favTree.getModel());
   }

   public void infoUpdatedForItem(CallHistoryItem item)
   {
      root.updateRecentCallerNote((DefaultTreeModel)favTree.getModel());
   }

   public void stateUpdatedForItem(CallHistoryItem item)
   {
   }

   public void itemRemoved(CallHistoryItem item)
   {
      root.updateRecentCallerNote((DefaultTreeModel)favTree.getModel());
   }

   public void OnEventUsersCollectionReady(boolean flag)
   {
   }

   public void OnEventUserDestroyed(long userID)
   {
   }

   public void OnEventUserLoaded(UserItem ui)
   {
   }

   public void OnEventUserPresenceChanged(UserItem ui, int oldStatus, int newStatus)
   {
   }

   public void OnEventUserDeviceStateChanged(UserItem ui, int oldStatus, int newStatus)
   {
   }

   public void OnEventAgentStateChanged(UserItem ui)
   {
   }

   public void OnEventUserDetailsChanged(UserItem ui)
   {
   }

   public void OnEventUserListedStatusChanged(UserItem ui)
   {
   }

   public void OnEventUserPermissionsChanged(UserItem ui)
   {
   }

   public void onEventUserAdded(UserItem ui)
   {
   }

   public void onEventUserRemoved(UserItem ui)
   {
   }

   public void onEventUserStatTextChanged(UserItem ui)
   {
   }

   public void onUserImageLoaded(UserItem ui)
   {
   }

   public void onEventUserIdleSyatusChanged(UserItem user, boolean isIdle)
   {
   }

   public void onEventUserCallAvailablityChanged(UserItem user, boolean availablity)
   {
   }

   public void onEventSystemDirectoryAdded(SystemDirectoryEntry se)
   {
   }

   public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se)
   {
   }

   public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se)
   {
   }

   public void OnEventUserReloaded(UserItem ui)
   {
      // Of all the user events, only a user reload triggers a refresh, and it refreshes the recent
      // caller notes.
      root.updateRecentCallerNote((DefaultTreeModel)favTree.getModel());
   }
 	public boolean getPined(){ return pined; }
 	/**
 	 * The pin label is visible exactly when the panel is not pinned; clicking it then pins the
 	 * panel again.
 	 */
 	public void setPined(boolean newPined)
 	{
		 pined=newPined;
		 if((!pined))
		  lblPined.setVisible(true);
		 else
		  lblPined.setVisible(false);
	}

/**
 * Returns the last node of the single selected path, either a group or an item, or null when
 * nothing is selected.
 */
public TreeNode getCurrentSelectedItem()
{
    if (favTree.getSelectionPath()!=null)
        return (TreeNode)favTree.getSelectionPath().getLastPathComponent();
    return null;
}

}
