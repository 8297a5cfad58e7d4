/*
 * Accepts contacts dragged from the directory or favorites panels and adds them as participants to
 * the XMPP channel set through setChannel. dragEnter only screens the drag: it reads the source
 * name from the "SourceComponent" flavor, takes the contact from the second flavor, and rejects
 * the drag for the local user, for users without IM licensing, for contacts without an XMPP ID, or
 * for someone already in the channel. drop repeats the source and XMPP ID checks, then builds the
 * participant through the controller's XMPP manager and adds it. Until setChannel is called, drop
 * adds nothing and still reports success.
 */
package evralio.vsl.ui.myportal.xmpp;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPParticipant;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JOptionPane;

public class XMPPDropTarget extends DropTarget
{
    /**
     * Null until setChannel is called; dragEnter then skips the duplicate check and drop skips
     * adding.
     */
    private XMPPChannel channel = null;

    public XMPPDropTarget()
    {
    }
    
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // Stays null unless the source is one of the two accepted panels; a null contact ends in
        // rejection at the XMPP ID check.
        ContactItem ci = null;
         
        Transferable tr = dtde.getTransferable();
        
        DataFlavor flavors[] = dtde.getTransferable().getTransferDataFlavors();
        
         try
            {
            for (DataFlavor flavor : flavors)
                {
                // Only the first flavor named "SourceComponent" is examined; the loop stops there
                // whatever its value was.
                if(flavor.getHumanPresentableName() != null
                        && flavor.getHumanPresentableName().equals("SourceComponent"))
                    {
                    if (tr.getTransferData(flavor).equals("Directory")
                            || tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel"))
                        ci = (ContactItem) tr.getTransferData(flavors[1]);
                    break;
                    }
                }
            // Internal contacts are screened by user ID and licensing; every other contact only
            // needs a non-empty XMPP ID.
            if(ci != null && ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL)
                {
                // A non-numeric entry ID throws NumberFormatException here; the catch below only
                // prints it, so the drag is not rejected.
                int userId = Integer.parseInt(ci.getEntryID());
                int localUserID = (int)Controller.getInstance().getUserManager().getLocalUser().getUserID();

                if(userId == localUserID)
                    {
                    dtde.rejectDrag();
                    }
                else
                    {
                    // Both ends must have IM enabled; if either the dragged user or the local user
                    // lacks it, the drag is refused.
                    if(!Controller.getInstance().getLicensingManager().getUserLicenseInfo(userId).isImEnabled()
                            || !Controller.getInstance().getLicensingManager().getUserLicenseInfo(localUserID).isImEnabled())
                        dtde.rejectDrag();
                    }
                }
            else
                {
                if(ci == null || ci.getXMPPID() == null || ci.getXMPPID().length() == 0)
                    {
                    dtde.rejectDrag();
                    return;
                    }
                }
            if(channel != null)
                {
                for(int i = 0; i < channel.getXmppParticipants().size(); i++)
                    {
                    // Any existing participant matching the contact makes this a duplicate, so the
                    // drag is refused before it is offered to the channel.
                    if(channel.getXmppParticipants().get(i).matches(ci))
                        {
                        dtde.rejectDrag();
                        return;
                        }
                    }
                }
            }
        catch(Exception ex)
            {
            ex.printStackTrace();
            }
    }
    
    public void setChannel(XMPPChannel channel)
        {
        this.channel = channel;
        }
    
    /**
     * Empty override, so nothing is re-checked while the cursor moves; the decision made in
     * dragEnter stands.
     */
    public synchronized void dragOver(DropTargetDragEvent dtde)
    {
    }
    
    public void drop(DropTargetDropEvent dtde)
    {
        ContactItem ci = null;
        
        try
            {
            // The drop is accepted before any check, so a rejected contact is reported through
            // dropComplete(false) rather than rejectDrop.
            dtde.acceptDrop(dtde.getDropAction());
            Transferable tr = dtde.getTransferable();
            DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
            for (DataFlavor flavor : flavors)
                {
                if(flavor.getHumanPresentableName() != null
                        && flavor.getHumanPresentableName().equals("SourceComponent"))
                    {
                    if (tr.getTransferData(flavor).equals("Directory")
                            || tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel"))
                        ci = (ContactItem) tr.getTransferData(flavors[1]);
                    break;
                    }
                }

            
            if(ci == null || ci.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL)
                {
                if(ci == null || ci.getXMPPID() == null || ci.getXMPPID().length() == 0)
                    {
                    dtde.dropComplete(false);
                    return;
                    }
                }
            
            if(channel != null)
                {
                // A failure in addParticipant only shows a localized error naming the contact; the
                // drop is still completed as successful.
                XMPPParticipant part = Controller.getInstance().getXmppManager().buildParticipant(ci);
                try
                    {
                    Controller.getInstance().getXmppManager().addParticipant(channel, part);
                    }
                catch(Exception ex)
                    {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
                            Controller.getInstance().getDictionary().getPhrase("failed_add_particpant", ci.getContactFullName()),
                            Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            dtde.dropComplete(true);
            }
        catch(Exception ex)
            {
            ex.printStackTrace();
            dtde.dropComplete(false);
            }
    }
}
