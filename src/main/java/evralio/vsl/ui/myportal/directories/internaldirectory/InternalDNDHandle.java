/*
 * Lets a directory table's selected row be dragged out as a contact. createTransferable resolves
 * the selected row to a ContactItem and wraps it in a Transferable. Its two flavors are told apart
 * by human-presentable name: "SourceComponent" answers "Directory" and "ContactItem" answers the
 * contact. Imports are accepted only into components whose exact class is listed in acceptTargets.
 * The constructor registers one listener on the JVM-wide default drag source, guarded by a static
 * flag.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.table.CustomTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class InternalDNDHandle extends TransferHandler {

  /**
   * canImport compares with ==, so subclasses of a listed class do not match.
   */
  private Class[] acceptTargets = new Class[0];

  /** Set once the shared drag source listener has been registered. */
  private static boolean dragListenerAdded = false;

  public InternalDNDHandle() {
    super();
    // The listener is added to the JVM-wide default drag source. It therefore sees drags from
    // every component; it is registered only once, by the first handler instance.
    DragSource source = DragSource.getDefaultDragSource();
    // The lock on the class makes two handlers constructed at the same time register only one
    // listener.
    synchronized (InternalDNDHandle.class) {
    if (dragListenerAdded) {
      return;
    }
    dragListenerAdded = true;
    source.addDragSourceListener(new DragSourceListener() {
      public void dragEnter(DragSourceDragEvent e) {
        try {
          // Any exception from the dragged transferable is caught and printed here, so it does not
          // escape the drag event.
          Transferable tr = e.getDragSourceContext().getTransferable();
          DataFlavor[] flavors = e.getDragSourceContext().getTransferable().getTransferDataFlavors();
          for (DataFlavor flavor : flavors) {
            if (flavor.getHumanPresentableName() != null) {
              if (flavor.getHumanPresentableName().equals("SourceComponent")) {
                Object obj = tr.getTransferData(flavor);
                if (obj.equals("Directory")) {
                }
              }

            }

          }

        } catch (Exception ex) {
          ex.printStackTrace();
        }

      }

      public void dragExit(DragSourceEvent dse) {
      }

      public void dragOver(DragSourceDragEvent dsde) {

      }

      public void dropActionChanged(DragSourceDragEvent dsde) {
      }

      public void dragDropEnd(DragSourceDropEvent dsde) {

      }

    });
    }

  }

  @Override
  public int getSourceActions(JComponent c) {
    // COPY only, so dragging never removes a row from the source table.
    return COPY;
  }

  public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
    int size = acceptTargets.length;
    for (int i = 0; i < size; i++) {
      if (comp.getClass() == acceptTargets[i]) {
        return true;
      }
    }
    return false;
  }

  public Transferable createTransferable(JComponent comp) {
    if (comp instanceof CustomTable) {
      CustomTable grid = (CustomTable) comp;
      // No selection, or a component that isn't a CustomTable, returns null, which means nothing
      // is dragged.
      if (grid.getSelectedRow() >= 0) {
        InternalTransferable result = null;
        if (grid.getModel() instanceof InternalDirectoryModel) {
          Object o = ((InternalDirectoryModel) grid.getModel()).getDataVector().get(grid.getSelectedRow());
          // Rows that aren't UserItems, such as other row types in the internal model, refuse the
          // drag.
          if (!(o instanceof UserItem)) {
            return null;
          }
          UserItem item = null;
          item = (UserItem) ((InternalDirectoryModel) grid.getModel()).getDataVector().get(grid.getSelectedRow());
          // Internal users are dragged as their contact record, looked up by internal source and
          // the user ID as a string.
          ContactItem ci = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,
              Long.toString(item.getUserID()));
          result = new InternalTransferable(ci);
        } else {
          // Any other model is cast to TransferDirectoryModel holding ContactItems; a different
          // model type throws ClassCastException here.
          ContactItem ci = (ContactItem) ((TransferDirectoryModel) grid.getModel()).getDataVector().get(grid.getSelectedRow());
          result = new InternalTransferable(ci);
        }
        return result;
      }

    }
    return null;
  }

  private class InternalTransferable implements Transferable {

    private ContactItem item;

    public InternalTransferable(ContactItem item) {
      this.item = item;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      // Flavors are matched by human-presentable name, not by MIME type. A null or unknown name
      // returns null rather than throwing.
      if (flavor.getHumanPresentableName() == null) {
        return null;
      }
      if (flavor.getHumanPresentableName().equals("SourceComponent")) {
        return "Directory";
      } else if (flavor.getHumanPresentableName().equals("ContactItem")) {
        return item;
      } else {
        return null;
      }

    }

    public DataFlavor[] getTransferDataFlavors() {
      // A new array is built on each call. Its names must stay in step with getTransferData and
      // the drag listener's check.
      DataFlavor[] arr = new DataFlavor[2];
      DataFlavor d1 = new DataFlavor("application/x-java-serialized-object;class=java.lang.String", "SourceComponent");
      DataFlavor d2 = new DataFlavor("application/x-java-serialized-object;class=evralio.vsl.backend.contacts.ContactItem", "ContactItem");
      arr[0] = d1;
      arr[1] = d2;
      return arr;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return false;
    }

  }

}
