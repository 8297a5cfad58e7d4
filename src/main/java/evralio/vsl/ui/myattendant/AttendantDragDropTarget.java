/*
 * Handles drops on the attendant panel, using the button under the drop point as the target. It
 * looks for a flavor named "SourceComponent" whose data names where the drag came from, and reads
 * the payload from the second flavor. "Directory" stores the dropped contact on the button and
 * saves it; "ActiveCallsTable" transfers the dropped call to the first available phone of the
 * button's contact. The finally block always reports completion, and success is true only when a
 * SourceComponent flavor was found. Drag enter, over, exit and action change are ignored.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.myattendant.MyAttendantButtonModel;
import evralio.vsl.ui.components.buttonpanel.ButtonModel;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

public class AttendantDragDropTarget extends DropTarget{
	private AttendantButtonPanel panel;
	public AttendantDragDropTarget(final AttendantButtonPanel panel)
	{
		this.panel=panel;
	}
	public void dragEnter(DropTargetDragEvent dtde) {
		
		
	}

	public void dragExit(DropTargetEvent dte) {
		
		
	}

	public void dragOver(DropTargetDragEvent dtde) {
		
	}

	public void drop(DropTargetDropEvent dtde) {
		boolean success=false;
		try
		{
			// The drop is accepted before any check, so a drop off the buttons still ends in
			// dropComplete(false) through finally.
			dtde.acceptDrop(dtde.getDropAction());
			
			Point p=dtde.getLocation();
			ButtonModel<MyAttendantButtonModel> btnModel=panel.getButtonModelAtPos((int)p.getX(),(int)p.getY());
			if(btnModel==null)
				return;
			Transferable tr=dtde.getTransferable();
			
			DataFlavor[] flavors=dtde.getTransferable().getTransferDataFlavors();
			
			for (DataFlavor flavor : flavors) {
				if(flavor.getHumanPresentableName()!=null &&  flavor.getHumanPresentableName().equals("SourceComponent"))
				{
					
					
					if(tr.getTransferData(flavor).equals("Directory"))
					{
						
						
						// Relies on the payload sitting at index 1 of the flavor array; a cast
						// failure is caught below and reported as an unsuccessful drop.
						ContactItem ci=(ContactItem)tr.getTransferData(flavors[1]);
						 
						btnModel.getDataModel().setContact(ci);
						btnModel.getDataModel().save();
						panel.repaint();	
					
					}
					else if(tr.getTransferData(flavor).equals("ActiveCallsTable"))
					{
						CallEntry entry=(CallEntry)tr.getTransferData(flavors[1]);
						// Calls in any state other than 2 or 9 return here, leaving success false.
						if(entry.getCallState()!=2 && entry.getCallState()!=9)
							return;
						
						// Looks up the same point as btnModel above, so it finds the same button.
						ButtonModel<MyAttendantButtonModel> model=panel.getSelectedButton((int)dtde.getLocation().getX(),(int)dtde.getLocation().getY());
						if(model.getDataModel().getContact()!=null)
						{
							if(model.getDataModel().getContact().getContactSource()==ContactItem.ContactSources.SOURCE_INTERNAL)
							{
								Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), model.getDataModel().getContact().getFirstAvailablePhone().getCanonicalNumber(), Controller.getInstance().getCallManager().getTransferMode(),true, Application.getInstance().getMainWindow());
							}
							else
							{
								Controller.getInstance().getCallManager().transferCall(entry.getConnectionID(), model.getDataModel().getContact().getFirstAvailablePhone().getCanonicalNumber(), Controller.getInstance().getCallManager().getTransferMode(),true, Application.getInstance().getMainWindow());
							}
							
						}
						panel.repaint();						
					}
					
					
					// Set for any SourceComponent value, including one that neither branch
					// recognizes.
					success=true;
					return;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally
		{
			dtde.dropComplete(success);
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		
		
	}

	

}
