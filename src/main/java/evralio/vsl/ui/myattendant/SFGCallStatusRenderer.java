/*
 * Renders a call-status table cell by building a fresh JLabel for each cell. The icon, and for
 * some states a text, is picked from the CallEntry's numeric call state. The foreground turns red
 * for recalls. Values that are not CallEntry objects give an empty label, and states not tested
 * below get no icon.
 */
package evralio.vsl.ui.myattendant;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/***
 * This class implements the renderer of the table cells that represent the 
 * phoneStatus (ring, talking, etc.) icon 
 */
public class SFGCallStatusRenderer extends DefaultTableCellRenderer {

	/**
	 * Table render implementation
	 */	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A new label is made on every call and selection and focus are ignored, so the cell shows
		// no highlight.
		JLabel lbl = new JLabel();
		if (value instanceof CallEntry){
			CallEntry entry = (CallEntry) value;
			if (entry.getCallState() == 2) {
				lbl.setIcon(UIManager.getIcon("Skin.iconPhoneStateTalking"));
			} else if (entry.getCallState() == 4 || entry.getCallState() == 1) {
				if (entry.isOutboundCall()) {
					lbl.setIcon(UIManager.getIcon("Skin.iconPhoneStateMakingCall"));
				} else {
					lbl.setIcon(UIManager.getIcon("Skin.iconPhoneStateRinging"));
				}
			} else if (entry.getCallState() == 10) {
				lbl.setIcon(UIManager.getIcon("Skin.callpark"));
				lbl.setText(Controller.getInstance().getDictionary().getPhrase("parked_at",entry.getParkSlot()+""));
			} else if (entry.getCallState() == 6 || entry.getCallState() == 7) {
				// Reference comparison: only the exact entry the call manager holds as the
				// transferring old call gets the forward icon instead of pause.
				if (Controller.getInstance().getCallManager().getTransferringOldCall() == entry)
					lbl.setIcon(UIManager.getIcon("Skin.call_forward"));
				else
				lbl.setIcon(UIManager.getIcon("Skin.pause"));
			} else if (entry.getCallState() == 11) {
				lbl.setIcon(UIManager.getIcon("Skin.call_forward"));
				lbl.setText(Controller.getInstance().getDictionary().getPhrase("call_status_transferring"));
			} else if (entry.getCallState() == 5) {
				lbl.setIcon(UIManager.getIcon("Skin.call_queued"));
			}
			// Colour is set for every CallEntry, including states that got no icon.
			if(entry.isRecall()) {
				lbl.setForeground(Color.red);
			} else
				lbl.setForeground(Color.black);
		}
		return (lbl);
	}

}
