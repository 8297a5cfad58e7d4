/*
 * Popup menu that lists recent calls and, on a click, puts the call's other party into the dial
 * box. Items are built once in the constructor, one per call in list order. actionPerformed finds
 * the clicked item's position in menus and uses the same position in calls, so the two stay
 * aligned only while the calls vector is unchanged.
 */
package evralio.vsl.ui.mini.toolsbar;

import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.ui.components.CustomMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;

public class RecentCallMenu extends CustomMenu implements ActionListener {
    private Vector<CallHistoryItem> calls;
    private Vector<JMenuItem> menus = new Vector<JMenuItem>();
    private DialBox dialBox;

    public RecentCallMenu(DialBox dialBox, Vector<CallHistoryItem> calls) {
	this.dialBox = dialBox;
	this.calls = calls;
	for (int i = 0; i < this.calls.size(); i++) {
	    JMenuItem menuItem = new JMenuItem();
	    // Direction 0 takes the calling number and any other value the called number;
	    // actionPerformed repeats the same rule.
	    PhoneNumber number = calls.get(i).getDirection() == 0 ? calls
		    .get(i).getCallingNumber()
		    : calls.get(i).getCalledNumber();

	    // The contact's full name is appended only when a contact is attached and its source is
	    // known; otherwise only the number shows.
	    if (calls.get(i).getAssociatedContact() != null
		    && calls.get(i).getAssociatedContact().getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
		menuItem.setText(number.getDisplayNumber() + "   "
			+ calls.get(i).getAssociatedContact()
				.getContactFullName());
	    } else {
		menuItem.setText(number.getDisplayNumber());
	    }
	    menuItem.addActionListener(this);
	    menus.add(menuItem);
	    add(menuItem);
	}
    }

    public void actionPerformed(ActionEvent evt) {
	// index stays -1 if the source is not one of these items, and then the dial box is left
	// untouched.
	int index = -1;
	for (int i = 0; i < menus.size(); i++) {
	    if (menus.get(i) == evt.getSource()) {
		index = i;
		break;
	    }
	}
	if (index >= 0) {
	    PhoneNumber number = calls.get(index).getDirection() == 0 ? calls
		    .get(index).getCallingNumber()
		    : calls.get(index).getCalledNumber();
	    dialBox.setNumber(number);
	}
    }
}
