/*
 * Lets the user drag the selected call out of an ActiveCallsModel table. createTransferable wraps
 * that row's CallEntry in a transferable whose two flavours are told apart only by their
 * presentable names, one for the source tag and one for the call. Tables using this handler take
 * no drops.
 */
package evralio.vsl.ui.myattendant.model;

import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Drags a call out of the active calls table. The transferable names its source
 * "ActiveCallsTable" (flavour "SourceComponent") and carries the CallEntry as its second
 * flavour, which is what an attendant button takes to transfer the call to its contact.
 */
public class CallDNDHandle extends TransferHandler {

	public int getSourceActions(JComponent c) {
		// Only copy is offered, so the source table keeps its row after a drop.
		return COPY;
	}

	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		// Every drop onto the component is refused.
		return false;
	}

	protected Transferable createTransferable(JComponent comp) {
		if (comp instanceof JTable) {
			JTable table = (JTable) comp;
			int row = table.getSelectedRow();
			// The check also matches HeldCallsModel, as a subclass, so held calls can be dragged
			// too.
			if (row >= 0 && table.getModel() instanceof ActiveCallsModel) {
				ActiveCallsModel model = (ActiveCallsModel) table.getModel();
				if (row < model.getDataVector().size()) {
					return new CallTransferable((CallEntry) model.getDataVector().get(row));
				}
			}
		}
		// Returning null means no drag starts, for example when nothing is selected.
		return null;
	}

	private static class CallTransferable implements Transferable {

		private CallEntry entry;

		CallTransferable(CallEntry entry) {
			this.entry = entry;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] {
					new DataFlavor("application/x-java-serialized-object;class=java.lang.String", "SourceComponent"),
					new DataFlavor("application/x-java-serialized-object;class=evralio.vsl.backend.callmanager.CallEntry", "CallEntry") };
		}

		/**
		 * Matching is by presentable name alone, not by MIME type, so any flavour named
		 * "SourceComponent" or "CallEntry" is accepted.
		 */
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor.getHumanPresentableName() != null
					&& (flavor.getHumanPresentableName().equals("SourceComponent")
							|| flavor.getHumanPresentableName().equals("CallEntry"));
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (flavor.getHumanPresentableName() == null) {
				throw new UnsupportedFlavorException(flavor);
			}
			if (flavor.getHumanPresentableName().equals("SourceComponent")) {
				// A fixed tag, the same for every call, that lets the drop target tell where the
				// drag came from.
				return "ActiveCallsTable";
			}
			if (flavor.getHumanPresentableName().equals("CallEntry")) {
				return entry;
			}
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
