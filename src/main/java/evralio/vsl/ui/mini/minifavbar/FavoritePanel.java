/*
 * Shows favorite groups and their items as a two-level tree inside a scroll pane. The listener
 * callbacks keep it in step with the favorite manager by editing the shared DefaultTreeModel and
 * root node. The constructor wires rendering, single selection, dragging and dropping, and a
 * right-click handler that chooses an item menu, a group menu or an empty-area menu from the
 * current selection. Selection changes move the renderer's mouse adapter onto the selected item
 * row. Size changes re-lay the scroll pane and report every item path changed so those rows redraw
 * at the new width. Sort order is read from the manager at start and whenever names, groups or
 * sorting change.
 */
package evralio.vsl.ui.mini.minifavbar;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.favorite.FavoriteGroup;
import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.backend.favorite.IFavoriteListener;
import evralio.vsl.ui.mini.minifavbar.model.FavGroupNode;
import evralio.vsl.ui.mini.minifavbar.model.FavItemNode;
import evralio.vsl.ui.mini.minifavbar.model.FavRootNode;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FavoritePanel
        extends JPanel
        implements
        ComponentListener,
        TreeSelectionListener,
        IFavoriteListener {
  private JTree favTree;
  private DefaultTreeModel model;
  private JScrollPane sp;
  private FavTreeRenderer renderer;
  private FavRootNode root;

  public FavoritePanel() {
    setOpaque(false);
    // model
    root = new FavRootNode();
    model = new DefaultTreeModel(root);

    favTree = new JTree();
    favTree.setOpaque(false);
    favTree.setModel(model);
    favTree.setRootVisible(false);
    favTree.setShowsRootHandles(false);
    // A row height of 0 makes the tree ask the renderer for each row's height instead of using one
    // fixed height.
    favTree.setRowHeight(0);

    // render
    renderer = new FavTreeRenderer();
    favTree.setCellRenderer(renderer);
    favTree.setBorder(null);
    favTree.getSelectionModel().setSelectionMode(TreeSelectionModel.
            SINGLE_TREE_SELECTION);
    favTree.addTreeSelectionListener(this);
    favTree.setDragEnabled(true);
    // Drags leave through FavoriteDNDHandler, while drops arrive through FavDropTarget, which
    // replaces the tree's default drop target.
    favTree.setTransferHandler(new FavoriteDNDHandler());
    FavDropTarget dt = new FavDropTarget();
    favTree.setDropTarget(dt);

    // sp
    sp = new JScrollPane(favTree);
    sp.setBorder(null);
    sp.getViewport().setOpaque(false);
    sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // With a null layout the scroll pane is placed by hand in componentResized and setBounds, with
    // a 5-pixel inset on each side.
    setLayout(null);
    add(sp);
    addComponentListener(this);

    favTree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        // Only a single right-button press is handled. The row under the pointer is selected first
        // so the menu acts on it, and a press on empty space clears the selection.
        if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3) {
          int row = favTree.getRowForLocation(evt.getX(), evt.getY());
          if (row >= 0) {
            // select
            favTree.setSelectionInterval(row, row);
          }
          else {
            // deselect
            favTree.clearSelection();
          }

          if (favTree.getSelectionPath() != null &&
              favTree.getSelectionPath().getLastPathComponent() instanceof
              FavItemNode) {
            FavItemNode itemNode = (FavItemNode) favTree.getSelectionPath().
                    getLastPathComponent();
            // Items whose getCi() is null get no menu at all.
            if (itemNode.getItem().getCi() != null) {
              FavItemMenu favItemMenu = new FavItemMenu(itemNode.getItem());
              favItemMenu.show(favTree, evt.getX(), evt.getY());

            }
          }
          else if (favTree.getSelectionPath() != null &&
              favTree.getSelectionPath().getLastPathComponent() instanceof
                   FavGroupNode) {
            FavGroupNode groupNode = (FavGroupNode) favTree.getSelectionPath().
                    getLastPathComponent();
            if (groupNode.getItem() != null) {
              FavGroupMenu favGroupMenu = new FavGroupMenu(favTree, groupNode.getItem());
              favGroupMenu.show(favTree, evt.getX(), evt.getY());
            }
          }
          else if (favTree.getSelectionPath() == null) {
            FavGroupMenu favGroupMenu = new FavGroupMenu(favTree, null);
            favGroupMenu.show(favTree, evt.getX(), evt.getY());
          }
        }
      }
    });

    // The root is sorted and the panel is registered as a listener only after the tree is fully
    // built, because the callbacks use favTree and its model.
    root.sort(Controller.getInstance().getFavoriteManager().getSortingMethod());
    Controller.getInstance().getFavoriteManager().addListener(this);
  }

  public void componentHidden(ComponentEvent evt) {
  }

  public void componentMoved(ComponentEvent evt) {
  }

  /**
   * Subtracting 10 from the width leaves the 5-pixel margins; for example, a 200-wide panel gets a
   * 190-wide scroll pane at x=5. Each depth-two item node is then passed to valueForPathChanged so
   * its row is redrawn. Group rows are not refreshed here.
   */
  public void componentResized(ComponentEvent evt) {
    sp.setBounds(5, 0, getWidth() - 10, getHeight());
    favTree.setSize(getWidth() - 10, getHeight());
    favTree.updateUI();
    for (int i = 0; i < root.getChildCount(); i++) {
      for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) {
        TreePath path = new TreePath(new Object[] {root, root.getChildAt(i),
                                     root.getChildAt(i).getChildAt(j)});
        if (path != null && model != null && root.getChildAt(i) != null &&
            root.getChildAt(i).getChildAt(j) != null) {
          model.valueForPathChanged(path, root.getChildAt(i).getChildAt(j));
        }
      }
    }
  }

  /**
   * Repeats the resize work without calling updateUI. Any exception from that work is swallowed,
   * so the bounds already set by super.setBounds still stand.
   */
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    try {
      sp.setBounds(5, 0, getWidth() - 10, getHeight());
      favTree.setSize(getWidth() - 10, getHeight());
      // refresh tree
      for (int i = 0; i < root.getChildCount(); i++) {
        for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) {
          TreePath path = new TreePath(new Object[] {root, root.getChildAt(i),
                                       root.getChildAt(i).getChildAt(j)});
          if (path != null && model != null && root.getChildAt(i) != null &&
              root.getChildAt(i).getChildAt(j) != null) {
            model.valueForPathChanged(path, root.getChildAt(i).getChildAt(j));
          }
        }
      }
    }
    catch (Exception ex) {
    }
  }

  public void componentShown(ComponentEvent evt) {
  }

  /**
   * The renderer is asked for the component of the previously selected item row, and that
   * component's mouse adapter is detached from the tree. The adapter for the newly selected item
   * row is then attached. As a result, only the selected row's adapter receives the tree's mouse
   * events. Both paths are reported changed so they repaint in their new state.
   */
  public void valueChanged(TreeSelectionEvent evt) {
    if (evt.getOldLeadSelectionPath() != null) {
      if (evt.getOldLeadSelectionPath().getLastPathComponent() instanceof FavItemNode) {
        FavItemNode node = (FavItemNode) evt.getOldLeadSelectionPath().
                getLastPathComponent();
        int row = favTree.getRowForPath(evt.getOldLeadSelectionPath());
        FavItemRenender rowRenderer = (FavItemRenender) renderer.
                getTreeCellRendererComponent(favTree, node, false, false, true,
                                             row, false);
        favTree.removeMouseListener(rowRenderer.getMouseAdapter());
        favTree.removeMouseMotionListener(rowRenderer.getMouseAdapter());
      }
      model.valueForPathChanged(evt.getOldLeadSelectionPath(),
                                evt.getOldLeadSelectionPath().
                                getLastPathComponent());
    }

    // isAddedPath is false when the path was deselected, and in that case no adapter is attached.
    if (evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof FavItemNode) {
      FavItemNode node = (FavItemNode) evt.getPath().getLastPathComponent();
      int row = favTree.getRowForPath(evt.getPath());
      FavItemRenender rowRenderer = (FavItemRenender) renderer.
              getTreeCellRendererComponent(favTree, node, false, false, true,
                                           row, false);
      favTree.addMouseListener(rowRenderer.getMouseAdapter());
      favTree.addMouseMotionListener(rowRenderer.getMouseAdapter());
    }
    model.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
  }

  /**
   * Places the new node at its sorted position. When the node is absent, binarySearch returns
   * -(insertion point) - 1, so -3 becomes index 2. A non-negative result, meaning an equal node is
   * already present, is used as is. The group's children must already be sorted by the same
   * comparator.
   */
  public void favoriteItemAdded(FavoriteItem item) {
    FavoriteGroup gp = item.getParentGroup();
    FavGroupNode gpNode = root.getGroup(gp);
    FavItemNode itemNode = new FavItemNode(gpNode, item);
    int index = Collections.binarySearch(gpNode.getChildren(), itemNode,
                                         FavGroupNode.getComparator(Controller.getInstance()
            .getFavoriteManager().getSortingMethod()));
    if (index < 0) {
      index = index * -1 - 1; // Insertion point
    }
    ( (DefaultTreeModel) favTree.getModel()).insertNodeInto(itemNode,
        gpNode, index);
  }

  /**
   * Finds both the group node and the item node through the root, so the item must still report
   * the parent group it was added under.
   */
  public void favoriteItemRemoved(FavoriteItem item) {
    FavoriteGroup gp = item.getParentGroup();
    FavGroupNode gpNode = root.getGroup(gp);
    FavItemNode itemNode = gpNode.getItem(item);
    ( (DefaultTreeModel) favTree.getModel()).removeNodeFromParent(itemNode);
  }

  public void favoriteItemStatusChanged(FavoriteItem item) {
    FavoriteGroup gp = item.getParentGroup();
    FavGroupNode gpNode = root.getGroup(gp);
    FavItemNode itemNode = gpNode.getItem(item);
    ( (DefaultTreeModel) favTree.getModel()).valueForPathChanged(new TreePath(new Object[] {
            root, gpNode, itemNode}), itemNode);
  }

  /**
   * Selection is cleared before the group is re-sorted. Every item of that group is then reported
   * changed so the rows redraw in the new order.
   */
  public void favoriteItemNameChanged(FavoriteItem item) {
    favTree.setSelectionInterval( -1, -1);
    FavoriteGroup gp = item.getParentGroup();
    FavGroupNode gpNode = root.getGroup(gp);
    gpNode.sort(Controller.getInstance().getFavoriteManager().getSortingMethod());
    for (int i = 0; i < gpNode.getChildCount(); i++) {
      FavItemNode itemNode = (FavItemNode) gpNode.getChildAt(i);
      ( (DefaultTreeModel) favTree.getModel()).valueForPathChanged(new TreePath(new
              Object[] {root, gpNode, itemNode}),
              itemNode);
    }
  }

  /**
   * New groups are appended after the existing ones rather than sorted in.
   */
  public void favoriteGroupAdded(FavoriteGroup gp) {
    FavGroupNode gpNode = new FavGroupNode(root, gp);
    ( (DefaultTreeModel) favTree.getModel()).insertNodeInto(gpNode, root,
        root.getChildCount());
  }

  /**
   * Refreshes the group row itself, re-sorts its items by the manager's current method and
   * refreshes each item. Finally, updateUI rebuilds the tree UI so the reordered children show.
   */
  public void favoriteGroupUpdted(FavoriteGroup gp) {
    favTree.clearSelection();
    FavGroupNode gpNode = root.getGroup(gp);
    TreePath treePath = new TreePath(new Object[] {root, gpNode});
    favTree.getModel().valueForPathChanged(treePath, gpNode);
    gpNode.sort(Controller.getInstance().getFavoriteManager().getSortingMethod());
    for (int i = 0; i < gpNode.getChildCount(); i++) {
      FavItemNode itemNode = (FavItemNode) gpNode.getChildAt(i);
      ( (DefaultTreeModel) favTree.getModel()).valueForPathChanged(new TreePath(new
              Object[] {root, gpNode, itemNode}),
              itemNode);
    }
    favTree.updateUI();
  }

  public void favoriteGroupRemoved(FavoriteGroup gp) {
    FavGroupNode gpNode = root.getGroup(gp);
    ( (DefaultTreeModel) favTree.getModel()).removeNodeFromParent(gpNode);
  }

  /**
   * Re-sorts every group under the root with the new method, after clearing selection, and then
   * updateUI redisplays the tree.
   */
  public void favoriteSortingChanged(int sorting) {
    favTree.setSelectionInterval( -1, -1);
    root.sort(sorting);
    favTree.updateUI();
  }
}
