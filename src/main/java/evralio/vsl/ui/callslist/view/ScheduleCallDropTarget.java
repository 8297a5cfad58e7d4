/*
 * Accepts drops on the scheduled-calls panel and, when the drag carries a contact from the
 * directory or favorites, opens the add/edit dialog prefilled with that contact's first available
 * phone and a time five minutes ahead. drop scans the transferable's flavors for one named
 * SourceComponent and checks its source value, then reads the contact from another flavor;
 * dropComplete is reported true on that path and false from the finally block on every other path.
 */
package evralio.vsl.ui.callslist.view;

import evralio.vsl.application.Application;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.Date;

import javax.swing.JFrame;

public class ScheduleCallDropTarget extends DropTarget
{
	private ScheduleCallPanel panel;
	
	public ScheduleCallDropTarget(ScheduleCallPanel pnl)
	{
		this.panel = pnl;
	}

	public ScheduleCallPanel getScheduleCallPanel()
	{
		return this.panel;
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
		 
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{
		
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		
	}

	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		// Tracks whether dropComplete(true) ran, so the finally block reports failure only when no
		// contact was handled, including after an exception.
		boolean completed = false;
		try
		{
			dtde.acceptDrop(dtde.getDropAction());
			Transferable tr = dtde.getTransferable();

			DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
			for (DataFlavor flavor : flavors)
			{
				if (flavor.getHumanPresentableName() != null)
				{
					if (flavor.getHumanPresentableName().equals("SourceComponent"))
					{
						if (tr.getTransferData(flavor).equals("Directory") || tr.getTransferData(flavor).equals("evralio.vsl.ui.components.favorite.FavoritePanel"))
						{
							// The contact is read from index 1 of the flavor array, whatever index
							// the SourceComponent flavor was found at.
							if (flavors[1].getHumanPresentableName().equals("ContactItem"))
							{
								ContactItem ci = (ContactItem)tr.getTransferData(flavors[1]);
								
								JFrame mainWindow = Application.getInstance().getMainWindow();
								ScheduleCallAddEditDialog dlg = new ScheduleCallAddEditDialog(null, mainWindow);
								String number = ci.getFirstAvailablePhone().getDisplayNumber();
								//in 5 mins
								dlg.setInfo(ci, new PhoneNumber(number), new Date(new Date().getTime() + (1000 * 60 * 5)), "");
								// The drop is reported complete before the dialog is shown, and
								// setting completed keeps the finally block from reporting it
								// again as failed.
								dtde.dropComplete(true);
								completed = true;
								dlg.setVisible(true);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (!completed)
			{
				dtde.dropComplete(false);
			}
		}
	}
	
}
