/*
 * Drag-and-drop handler for directory result tables. Dragging copies the contact in the selected
 * row of a CustomTable whose model is a SearchDirectoryModel. The inner SearchTransferable offers
 * two flavors told apart by presentable name: one yields the source tag "Directory" and the other
 * the ContactItem. Drops are accepted only on components whose exact class appears in
 * acceptTargets.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.table.CustomTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class SearchDNDHandle extends TransferHandler {

  /**
   * Classes that may receive a drop. They are compared by exact class, so subclasses don't match,
   * and the list starts empty.
   */
  private Class<?>[] acceptTargets = new Class[] {};

  public int getSourceActions(JComponent c) {
    return COPY;
  }

  public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
    for (int i = 0; i < acceptTargets.length; i++) {
      if (comp.getClass() == acceptTargets[i]) return true;
    }
    return false;
  }

  /**
   * Returns null, so no drag starts, when the component isn't a CustomTable or has no selected
   * row; the model cast requires a SearchDirectoryModel.
   */
  public Transferable createTransferable(JComponent comp) {
    if (comp instanceof CustomTable) {
      CustomTable grid = (CustomTable) comp;
      if (grid.getSelectedRow() >= 0) {
        ContactItem item = ((SearchDirectoryModel) grid.getModel()).getRow(grid.getSelectedRow());
        return new SearchTransferable(item);
      }
    }
    return null;
  }

  private class SearchTransferable implements Transferable {

    private ContactItem item;

    public SearchTransferable(ContactItem item) {
      this.item = item;
    }

    /**
     * Picks the payload by the flavor's presentable name, not its MIME type: SourceComponent gives
     * the tag Directory, ContactItem gives the dragged contact, and anything else gives null.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (flavor.getHumanPresentableName() == null) return null;
      if (flavor.getHumanPresentableName().equals("SourceComponent")) return "Directory";
      if (flavor.getHumanPresentableName().equals("ContactItem")) return item;
      return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
      DataFlavor[] arr = new DataFlavor[2];
      DataFlavor d1 = new DataFlavor("application/x-java-serialized-object;class=java.lang.String",
          "SourceComponent");
      DataFlavor d2 = new DataFlavor("application/x-java-serialized-object;class=evralio.vsl.backend.contacts.ContactItem",
          "ContactItem");
      arr[0] = d1;
      arr[1] = d2;
      return arr;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return false;
    }

  };

}
