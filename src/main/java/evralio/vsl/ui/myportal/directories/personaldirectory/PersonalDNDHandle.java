/*
 * Lets a row of the personal contacts table be dragged out as a copy. createTransferable wraps the
 * selected row's ContactItem in a Transferable that offers two flavors, told apart by their
 * human-presentable names. SourceComponent yields the string Directory, and ContactItem yields the
 * contact itself.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.table.CustomTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class PersonalDNDHandle extends TransferHandler {
    /**
     * With this array empty, canImport returns false for every component, so this handler accepts
     * no imports.
     */
    private Class[] acceptTargets = new Class[] {};

    public int getSourceActions(JComponent c){
      return COPY;
    }

    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        for(int i = 0; i < acceptTargets.length; i ++) {
            if(comp.getClass() == acceptTargets[i]){
                return true;
            }
        }
        return false;
    }

   public Transferable createTransferable(JComponent comp) {
        if(comp instanceof CustomTable) {
            CustomTable grid = (CustomTable) comp;
            if(grid.getSelectedRow() >= 0) {
                ContactItem item = ((PersonalTableModel)grid.getModel()).getRow(grid.getSelectedRow());
                return new PersonalTransferable(item);
            }
        }
        // Null means there is nothing to transfer, which happens when the component is not a
        // CustomTable or no row is selected.
        return null;
    }

    private class PersonalTransferable implements Transferable{
        private ContactItem item;
        public PersonalTransferable(ContactItem item) {
            this.item = item;
        }
        public Object getTransferData(DataFlavor flavor) throws
                UnsupportedFlavorException, IOException {

           // Flavors are matched by their presentable name only, and the MIME type is never
           // compared.
           if(flavor.getHumanPresentableName() == null){
               return null;
           }else if(flavor.getHumanPresentableName().equals("SourceComponent")){
                return "Directory";
            }else if(flavor.getHumanPresentableName().equals("ContactItem")){
                return item;
           }
           return null;
        }

        public DataFlavor[] getTransferDataFlavors() {
            DataFlavor[] arr = new DataFlavor[2];
            DataFlavor d1 = new DataFlavor(
                     "application/x-java-serialized-object;class=java.lang.String",
                     "SourceComponent");

            DataFlavor d2 = new DataFlavor(
                     "application/x-java-serialized-object;class=evralio.vsl.backend.contacts.ContactItem",
                     "ContactItem");

           // The order matters: the drop listener reads the contact through flavors[1], so the
           // ContactItem flavor must stay second.
           arr[0]=d1;
           arr[1]=d2;
           return arr;
       }

       public boolean isDataFlavorSupported(DataFlavor flavor) {
            return false;
        }

    }
}
