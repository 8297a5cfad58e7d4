/*
 * Handles drops of dragged voicemail entries by moving each received entry to the destination
 * given as mode at construction. drop accepts first, looks for the "VoicemailItem" flavor, asks
 * the voicemail manager to move the entry and reports the outcome through dropComplete.
 */
package evralio.vsl.ui.mini.voicemail;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

public class VoicemailDropTarget extends DropTarget {

    /**
     * Destination handed unchanged to moveEntry and written to the log.
     */
    private int mode = 0;


    public VoicemailDropTarget(int mode) {
        this.mode = mode;
    }


    @Override
    public void drop(DropTargetDropEvent dtde) {

        dtde.acceptDrop(dtde.getDropAction());
        boolean success = false;
        Transferable transferable = dtde.getTransferable();
        DataFlavor[] flavors = dtde.getTransferable().getTransferDataFlavors();
        // Every flavor named "VoicemailItem" triggers its own move. success turns true if any move
        // succeeds, and a failure such as a cast error or null data is logged without ending the
        // loop.
        for (DataFlavor flavor : flavors) {
            if (flavor.getHumanPresentableName() != null &&
                    flavor.getHumanPresentableName().equals("VoicemailItem")) {
                try {
                    VoiceMailEntry item =
                            (VoiceMailEntry) transferable.getTransferData(flavor);
                    Controller.getInstance().getLogger().LogStandard(getClass(),
                            "VoicemailDropTarget", "Item:" + item.getVMID() + " To:" + mode);
                    Controller.getInstance().getVoiceMailManager().moveEntry(item, mode);
                    success = true;
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
        }
        // Reached on every path, so the drag source always learns the result.
        dtde.dropComplete(success);
    }
}
