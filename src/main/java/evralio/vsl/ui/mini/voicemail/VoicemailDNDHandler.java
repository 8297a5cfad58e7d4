/*
 * Lets a voicemail tree drag its selected entry, as a move only, onto buttons. createTransferable
 * reads the JTree's selected VoicemailItemNode and wraps its VoiceMailEntry in a
 * VoicemailTransferable. That transferable offers two flavors, told apart by human-presentable
 * name: "SourceComponent" yields the fixed text "VoicemailPanel" and "VoicemailItem" yields the
 * entry. canImport accepts a component only when its exact class is ColorBorderButton.
 */
package evralio.vsl.ui.mini.voicemail;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.mini.voicemail.model.VoicemailItemNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;

public class VoicemailDNDHandler extends TransferHandler {

    /**
     * Matched with == on getClass(), so a subclass of ColorBorderButton is not accepted as a
     * target.
     */
    private Class[] acceptTargets = new Class[]{ColorBorderButton.class};


    @Override
    public int getSourceActions(JComponent c) {
        // Only the move action is offered, whatever component starts the drag.
        return TransferHandler.MOVE;
    }


    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {

        for (int i = 0; i < acceptTargets.length; i++)
            if (comp.getClass() == acceptTargets[i])
                return true;
        return false;
    }


    @Override
    public Transferable createTransferable(JComponent comp) {

        if (!(comp instanceof JTree)) {
            return null;
        }
        JTree tree = (JTree) comp;

        // A drag that does not start on a voicemail item node, with no selection or any other node
        // type, gets a null transferable and carries no entry.
        if (tree.getSelectionPath() == null ||
                tree.getSelectionPath().getLastPathComponent() == null ||
                !(tree.getSelectionPath().getLastPathComponent() instanceof VoicemailItemNode)) {
            return null;
        }
        VoicemailItemNode node = (VoicemailItemNode) tree.getSelectionPath().getLastPathComponent();

        VoiceMailEntry item = node.getItem();

        return new VoicemailTransferable(item);
    }

    
    private class VoicemailTransferable implements Transferable {

        private VoiceMailEntry item;


        public VoicemailTransferable(VoiceMailEntry item) {
            this.item = item;
        }


        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {

            // Requests are matched by presentable name, not by MIME type; a flavor with no name or
            // any other name gets null rather than an exception.
            if (flavor.getHumanPresentableName() == null)
                return null;

            if (flavor.getHumanPresentableName().equals("SourceComponent"))
                return "VoicemailPanel";

            if (flavor.getHumanPresentableName().equals("VoicemailItem"))
                return item;

            return null;
        }


        public DataFlavor[] getTransferDataFlavors() {

            // Fresh DataFlavor objects are built on each call, with the source flavor at index 0
            // and the item flavor at index 1.
            DataFlavor[] flavors = new DataFlavor[2];
            DataFlavor sourceFlavor = new DataFlavor(
                    "application/x-java-serialized-object;class=java.lang.String",
                    "SourceComponent");
            DataFlavor itemFlavor = new DataFlavor(
                    "application/x-java-serialized-object;class=evralio.vsl.backend.voicemail.VoiceMailEntry",
                    "VoicemailItem");
            flavors[0] = sourceFlavor;
            flavors[1] = itemFlavor;

            return flavors;
        }


        /**
         * VoicemailDropTarget does not call this; it scans getTransferDataFlavors by name instead.
         */
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return false;
        }
    }

}
