/*
 * Receives dropped fax entries and moves each one to the mode given at construction. For every
 * flavor named "FaxItem", it fetches the FaxEntry, logs its id and the target mode, then asks the
 * fax manager to move it.
 */
package evralio.vsl.ui.mini.fax;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

public class FaxDropTarget extends DropTarget {

	private int mode;

	public FaxDropTarget(int mode) {
		this.mode = mode;
	}

	public void drop(DropTargetDropEvent dtde) {
		// The drop is accepted before the data is inspected, and later completion is reported as
		// successful even when no entry moved.
		dtde.acceptDrop(dtde.getDropAction());
		Transferable tr = dtde.getTransferable();
		DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
		for (DataFlavor flavor : flavors) {
			if (flavor.getHumanPresentableName() != null &&
				flavor.getHumanPresentableName().equals("FaxItem")) {
				try {
					FaxEntry item = (FaxEntry)tr.getTransferData(flavor);
					Controller.getInstance().getLogger().LogStandard(
						this.getClass(), "FaxDropTarget", "Item:" + item.getFaxID() + " To:" + mode
						);
					Controller.getInstance().getFaxManager().moveEntry(item, mode);
				} catch (Exception ex) {
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}
		dtde.dropComplete(true);
	}

}
