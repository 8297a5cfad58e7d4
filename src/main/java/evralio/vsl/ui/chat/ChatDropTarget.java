/*
 * Lets contacts be dragged onto the chat window from the directory or favorites. dragEnter reads
 * the dragged ContactItem and rejects the drag for the local user itself, for internal contacts
 * where either side lacks IM, and for external contacts without an XMPP ID. drop reads the item
 * again the same way and passes it to ChatWindow.dropChatContact.
 */
package evralio.vsl.ui.chat;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

public class ChatDropTarget extends DropTarget {
    
    private ChatWindow chatWindow;
    
    public ChatDropTarget(ChatWindow chatWindow) {
        this.chatWindow = chatWindow;
    }

    /**
     * The search stops at the first flavor named "SourceComponent". The contact is taken only if
     * that flavor's data is "Directory" or the favorites panel class name, and it is then read
     * from the second flavor in the array, flavors[1]. Any exception, including a non-numeric
     * entry ID, is printed and leaves the drag unrejected.
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        ContactItem ci = null;
        Transferable tr = dtde.getTransferable();
        DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
        try {
            //search for specific DataFlavor
            for (DataFlavor flavor : flavors){
                if (flavor.getHumanPresentableName() != null && flavor.getHumanPresentableName().equals("SourceComponent")){
                    //DefaultDirectory for DirectoryTable
                    if (tr.getTransferData(flavor).equals("Directory") || tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel")){
                        //and take ContactItem object
                        ci = (ContactItem) tr.getTransferData(flavors[1]);
                    }
                    break;
                }
            }
            // For internal contacts the entry ID is parsed as the VSL ID and compared with the
            // local user's ID.
            if (ci != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                // make sure the local user isn't dropped on the chat window
                int contactVslId = Integer.parseInt(ci.getEntryID());
                int localVslId = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();
                
                // don't allow adding myself to the chat window
                if (contactVslId == localVslId) {
                    dtde.rejectDrag();
                    return;
                }
    
                // accept only IM enabled contacts in chats and the user should have the IM functionality as well
                if(
                    !Controller.getInstance().getLicensingManager().getUserLicenseInfo(contactVslId).isImEnabled() ||
                    !Controller.getInstance().getLicensingManager().getUserLicenseInfo(localVslId).isImEnabled()
                )
                {
                    dtde.rejectDrag();
                }
            } else {
                // This branch covers a missing contact as well as non-internal ones, and both need
                // a non-empty XMPP ID.
                if (ci == null || ci.getXMPPID() == null || ci.getXMPPID().length() == 0) {
                    dtde.rejectDrag();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty override, so nothing is re-checked while the drag moves over the window.
     */
    public synchronized void dragOver(DropTargetDragEvent dtde) {
    }
    
    public void drop(DropTargetDropEvent dtde) {
        
        ContactItem ci = null;
        try {
            // The drop is accepted before the contact is checked, so an unusable contact ends with
            // dropComplete(false) rather than a rejected drop.
            dtde.acceptDrop(dtde.getDropAction());
            Transferable tr = dtde.getTransferable();
            DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
            //search for specific DataFlavor
            for (DataFlavor flavor : flavors){
                if (flavor.getHumanPresentableName() != null && flavor.getHumanPresentableName().equals("SourceComponent")){
                    //DefaultDirectory for DirectoryTable
                    if (tr.getTransferData(flavor).equals("Directory") || tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel")){
                        //and take ContactItem object
                        ci = (ContactItem) tr.getTransferData(flavors[1]);
                    }
                    break;
                }
            }
            
            // Only the XMPP ID rule is checked again here; internal contacts get the self and IM
            // checks only in dragEnter.
            if (ci == null || ci.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL) {
                if (ci == null || ci.getXMPPID() == null || ci.getXMPPID().length() == 0) {
                    dtde.dropComplete(false);
                    return;
                }
            }

            // With a null chatWindow, the drop is still reported as complete even though nothing
            // receives the contact.
            if (chatWindow != null && ci != null) {
                chatWindow.dropChatContact(ci);
            }
            dtde.dropComplete(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            dtde.dropComplete(false);
        }
    }

}
