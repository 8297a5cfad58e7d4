/*
 * List cell renderer that reuses one label for every row. It turns phone-number entries and
 * call-history entries into a number followed by a name, and colours the label by selection state.
 */
package evralio.vsl.ui.myportal.toolsbar;

import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.ui.components.SFGLabel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A value that is neither type is shown via toString; a null value shows empty text.
 */
public class SelectedNumberComboListRenderer extends SFGLabel implements ListCellRenderer{

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if ( value instanceof PhoneNumberData ){
            PhoneNumberData pnd = (PhoneNumberData)value;
            // Three leading spaces indent the text inside the cell.
            setText("   " + pnd.getPhoneNumber().getDisplayNumber() + " " + pnd.getFullName());
        }else if (value instanceof CallHistoryItem ){

            CallHistoryItem chi = (CallHistoryItem) value;
            // direction 0 shows the calling number, otherwise the called number
            String phone = chi.getDirection() == 0 ? chi.getCallingNumber().getDisplayNumber() : chi.getCalledNumber().getDisplayNumber();
            // A missing contact, or a contact with a null name, leaves only the number.
            String name = chi.getAssociatedContact() == null ? "" : chi.getAssociatedContact().getContactFullName();

            if (name == null)
                name = "";

            setText("   " + phone + " " + name);

        }else
            setText(value == null ? "" : value.toString());


        // Because the same label paints every row, each call resets colors and opacity. The label
        // is opaque only when selected, so the selection background fills that cell while other
        // rows show the list behind them.
        if (isSelected) {
           	setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            setOpaque(true);
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            setOpaque(false);
        }

	  return this;
	}




}
