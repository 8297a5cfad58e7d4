/*
 * Handles drops onto the personal directory table by copying a dragged contact into it. Only drop
 * does any work. It finds the SourceComponent flavor and accepts contacts coming from the
 * directory or the favorites panel. It then stores a new personal copy of the contact in the
 * database and appends it to the shared PersonalTableModel, and reports the outcome back through
 * dropComplete.
 */
package evralio.vsl.ui.myportal.directories.personaldirectory;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class PersonalDirectoryDragAndDrop implements DropTargetListener {
     private Controller controller;
     private PersonalTableModel model;

     public PersonalDirectoryDragAndDrop(Controller controller,
                                        PersonalTableModel model) {
         this.model = model;
         this.controller = controller;

     }

     /**
      * The drag-feedback callbacks are empty, so no drag is rejected before drop runs.
      */
     public void dragEnter(DropTargetDragEvent dtde) {

     }

     public void dragExit(DropTargetEvent dte) {

     }

     public void dragOver(DropTargetDragEvent dtde) {

     }

     public Controller getController() {
         return this.controller;
     }

     /**
      The drop method is to provide specific functionality to drop the dragged object
      into the table. The dragged object carries the contact and the source component it comes from.
      These are found in DataFlavor objects of the dragged object
      */
     public void drop(DropTargetDropEvent dtde) {
         boolean success = false;
         try {
             // The drop is accepted before the transfer data is read, as DropTargetDropEvent
             // requires.
             dtde.acceptDrop(dtde.getDropAction());
             Transferable tr = dtde.getTransferable();
              DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
                 for (DataFlavor flavor: flavors) {
                      //Check if flavor has a name for comparison
                      if(flavor.getHumanPresentableName()!= null){
                          if(flavor.getHumanPresentableName().equals("SourceComponent")){
                               if(tr.getTransferData(flavor).equals("Directory") || tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel")){
                                     // The contact is read from index 1 by position, relying on
                                     // the source putting the ContactItem flavor second, as
                                     // PersonalDNDHandle does.
                                     ContactItem ci = (ContactItem) tr.getTransferData(flavors[1]);
                                     System.out.println("Add "+ci+" To Personal Directory");

                                     // Contacts from these sources are not added
                                     switch(ci.getContactSource()){
                                         case ContactItem.ContactSources.SOURCE_PERSONAL:
                                             // Returning inside try still runs the finally block,
                                             // so these drops end with dropComplete(false).
                                             return;
                                         case ContactItem.ContactSources.SOURCE_OUTLOOK:
                                             return;
                                         }

                                         // A contact for which existInPersonal() is true is not
                                         // stored again, and the drop reports failure.
                                         if (!ci.existInPersonal()) {
                                             // First of all, change our object to a new contact
                                             ci.changeToNewPersonalContact();
                                             // The external ID records where the copy came from.
                                             // The source read after the conversion picks the
                                             // prefix 0_, 2_ or 4_ before the entry ID, so an
                                             // internal contact with entry ID 17 gets 0_17. Other
                                             // sources get no external ID here.
                                             switch (ci.getContactSource()) {
                                                 case ContactItem.ContactSources.SOURCE_INTERNAL:
                                                     ci.set_externalID("0_" +
                                                         ci.getEntryID());
                                                     break;
                                                 case ContactItem.ContactSources.SOURCE_EXTERNAL:
                                                     ci.set_externalID("2_" + ci.getEntryID());
                                                     break;
                                                 case ContactItem.ContactSources.SOURCE_EXTERNAL_OFFLINE:
                                                     ci.set_externalID("4_" + ci.getEntryID());
                                             }
                                             ci.writeToDatabase();
                                             // The row is added straight to the model's data
                                             // vector, so fireTableDataChanged is needed for the
                                             // table to show it.
                                             this.model.getDataVector().add(ci);
                                             this.model.fireTableDataChanged();
                                             success = true;
                                         }
                               }
                               // Only the first SourceComponent flavor is examined, and the loop
                               // ends here whether or not a contact was added.
                               return;
                          }
                      }
                 }
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              // dropComplete runs on every path, including the early returns and exceptions, and
              // reports true only after a contact was written and added.
              dtde.dropComplete(success);
          }
     }

     public void dropActionChanged(DropTargetDragEvent dtde) {

     }
 }
