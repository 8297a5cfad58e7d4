/*
 * Supplies drag-and-drop support for the favorites tree. A drag always starts as a move, and
 * imports are accepted only on a component whose runtime class is exactly JTree. Dragging a
 * selected item node wraps its FavoriteItem in a transferable. That transferable offers two
 * flavors told apart by their human-presentable names: one yields a fixed source tag string and
 * the other yields the dragged item.
 */
package evralio.vsl.ui.mini.minifavbar;

import evralio.vsl.backend.favorite.FavoriteItem;
import evralio.vsl.ui.mini.minifavbar.model.FavItemNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

public class FavoriteDNDHandler
        extends TransferHandler {
  /**
   * Compared with == against the runtime class in canImport, so JTree subclasses are not matched.
   */
  private Class<?>[] acceptTargets = {JTree.class};

  public FavoriteDNDHandler() {
  }

  @Override
  public int getSourceActions(JComponent c) {
    return MOVE;
  }

  public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
    for (int i = 0; i < acceptTargets.length; i++) {
      if (comp.getClass() == acceptTargets[i]) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns null, so no drag starts, when the component is not a JTree, nothing is selected, or
   * the selected node is not a FavItemNode.
   */
  public Transferable createTransferable(JComponent comp) {
    if (comp instanceof JTree) {
      JTree grid = (JTree) comp;
      if (grid.getSelectionPath() != null &&
          grid.getSelectionPath().getLastPathComponent() != null &&
          grid.getSelectionPath().getLastPathComponent() instanceof FavItemNode) {
        FavItemNode node = (FavItemNode) grid.getSelectionPath().
                getLastPathComponent();
        FavoriteItem item = node.getItem();
        return new FavTransferable(item);
      }
    }
    return null;
  }

  private class FavTransferable
          implements Transferable {
    private FavoriteItem item;

    public FavTransferable(FavoriteItem item) {
      this.item = item;
    }

    /**
     * Matches on the flavor's human-presentable name rather than its MIME type. A flavor with no
     * name, or with any other name, yields null rather than an exception.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,
            IOException {
      if (flavor.getHumanPresentableName() == null) {
        return null;
      }
      if (flavor.getHumanPresentableName().equals("SourceComponent")) {
        return "FavPanel";
      }
      if (flavor.getHumanPresentableName().equals("FavItem")) {
        return item;
      }
      return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
      // A new array is built on each call. The second constructor argument of each flavor is the
      // name that getTransferData matches on.
      DataFlavor[] arr = new DataFlavor[2];
      DataFlavor d1 = new DataFlavor(
              "application/x-java-serialized-object;class=java.lang.String",
              "SourceComponent");
      DataFlavor d2 = new DataFlavor(
              "application/x-java-serialized-object;class=evralio.vsl.backend.favorite.FavoriteItem", "FavItem");
      arr[0] = d1;
      arr[1] = d2;
      return arr;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return false;
    }
  }
}
