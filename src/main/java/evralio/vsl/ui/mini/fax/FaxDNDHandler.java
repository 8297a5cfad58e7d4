/*
 * Starts drags from a fax tree and allows drops only on a fixed set of target component classes.
 * When the tree's selected node is a FaxItemNode, createTransferable wraps its FaxEntry in a
 * FaxTransferable. That object offers two flavors, told apart by their human-presentable names:
 * "SourceComponent", which yields a fixed origin string, and "FaxItem", which yields the entry
 * itself.
 */
package evralio.vsl.ui.mini.fax;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.ui.mini.fax.model.FaxItemNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

/**
 * This class represents a TransferHandler for Source
 */

public class FaxDNDHandler extends TransferHandler {

	/**
	 * canImport compares exact runtime classes, so a subclass of ColorBorderButton is not an
	 * accepted target.
	 */
	private Class[] acceptTargets = {ColorBorderButton.class};

	public FaxDNDHandler() {
	}

	public int getSourceActions(JComponent c) {
		return TransferHandler.MOVE;
	}

	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		for (int i = 0; i < acceptTargets.length; i++) {
			if (comp.getClass() == acceptTargets[i]) {
				return true;
			}
		}
		return false;
	}

	public Transferable createTransferable(JComponent comp) {
		// A null return, for a non-tree component or a selection that is not a FaxItemNode, means
		// no transfer is created.
		if (comp instanceof JTree) {
			JTree grid = (JTree)comp;
			if (grid.getSelectionPath() != null &&
				grid.getSelectionPath().getLastPathComponent() != null &&
				grid.getSelectionPath().getLastPathComponent() instanceof FaxItemNode) {
				FaxItemNode node = (FaxItemNode)grid.getSelectionPath().getLastPathComponent();
				FaxEntry item = node.getItem();
				return new FaxTransferable(item);
			}
		}
		return null;
	}

	private class FaxTransferable implements Transferable {

		private FaxEntry item;

		public FaxTransferable(FaxEntry item) {
			this.item = item;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			// Data is chosen by the flavor's presentable name, not its MIME type; a missing or
			// unknown name yields null rather than an exception.
			if (flavor.getHumanPresentableName() == null) {
				return null;
			}
			if (flavor.getHumanPresentableName().equals("SourceComponent")) {
				// A fixed marker tells the receiver which panel the drag came from.
				return "FaxPanel";
			} else if (flavor.getHumanPresentableName().equals("FaxItem")) {
				return item;
			}
			return null;
		}

		public DataFlavor[] getTransferDataFlavors() {
			// A new array is built on every call, with the origin marker first and the entry
			// second.
			DataFlavor[] arr = new DataFlavor[2];
			DataFlavor d1 = new DataFlavor("application/x-java-serialized-object;" +
				"class=java.lang.String", "SourceComponent");
			DataFlavor d2 = new DataFlavor("application/x-java-serialized-object;" +
				"class=evralio.vsl.backend.fax.FaxEntry", "FaxItem");
			arr[0] = d1;
			arr[1] = d2;
			return arr;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return false;
		}
	}
}
