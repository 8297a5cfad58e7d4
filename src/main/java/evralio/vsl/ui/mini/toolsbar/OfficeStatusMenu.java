/*
 * Builds the popup menu of office states for the local user and turns a choice into a status
 * change. The constructor queries tblusers for the local user and builds eight items when a row
 * comes back, or nine with an extra "other" state when none does. Item i gets icon
 * GraphicsTools.getUserAbsoluteStateImage(i) and the matching dictionary phrase. actionPerformed
 * handles item 0 separately through CallMeDialog. For every other item, its index becomes the
 * status number passed to ReturnDateDialog, the user manager and the connection's office-status
 * request.
 */
package evralio.vsl.ui.mini.toolsbar;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.CustomMenu;
import evralio.vsl.ui.myportal.toolsbar.CallMeDialog;
import evralio.vsl.ui.myportal.toolsbar.ReturnDateDialog;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class OfficeStatusMenu extends CustomMenu implements ActionListener {

    /**
     * These three arrays run in parallel: icons[i], texts[i] and menus[i] describe the same state,
     * and i is the status number sent when that item is picked.
     */
    private ImageIcon[] icons;
    private String[] texts;
    private JMenuItem[] menus;

    public OfficeStatusMenu() {
	// The query decides only which item set is built: a returned row selects the eight-item list,
	// no row the nine-item list.
	String sql = "SELECT * FROM tblusers WHERE user_id = "
		+ Controller.getInstance().getUserManager().getLocalUser()
			.getUserID() + " AND user_external_id LIKE '1%'";
	try {
	    IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

	    if (rs.next()) {
		icons = new ImageIcon[] {
			GraphicsTools
				.getUserAbsoluteStateImage(0),
			GraphicsTools
				.getUserAbsoluteStateImage(1),
			GraphicsTools
				.getUserAbsoluteStateImage(2),
			GraphicsTools
				.getUserAbsoluteStateImage(3),
			GraphicsTools
				.getUserAbsoluteStateImage(4),
			GraphicsTools
				.getUserAbsoluteStateImage(5),
			GraphicsTools
				.getUserAbsoluteStateImage(6),
			GraphicsTools
				.getUserAbsoluteStateImage(7) };

		texts = new String[] {
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_office"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_meeting"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_sick"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_break"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_goneout"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_holiday"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_lunch"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_home"), };

		// Sized from icons so the loop below can index all three arrays alike; texts must be at
		// least as long as icons, or the loop throws.
		menus = new JMenuItem[icons.length];
	    } else {
		icons = new ImageIcon[] {
			GraphicsTools
				.getUserAbsoluteStateImage(0),
			GraphicsTools
				.getUserAbsoluteStateImage(1),
			GraphicsTools
				.getUserAbsoluteStateImage(2),
			GraphicsTools
				.getUserAbsoluteStateImage(3),
			GraphicsTools
				.getUserAbsoluteStateImage(4),
			GraphicsTools
				.getUserAbsoluteStateImage(5),
			GraphicsTools
				.getUserAbsoluteStateImage(6),
			GraphicsTools
				.getUserAbsoluteStateImage(7),
			GraphicsTools
				.getUserAbsoluteStateImage(8) };

		texts = new String[] {
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_office"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_meeting"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_sick"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_break"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_goneout"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_holiday"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_lunch"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_home"),
			Controller.getInstance().getDictionary().getPhrase(
				"toolbar_status_other") };

		menus = new JMenuItem[icons.length];
	    }

	    // Each item registers this menu as its listener, so actionPerformed identifies the item by
	    // comparing the event source against menus.
	    for (int i = 0; i < icons.length; i++) {
		menus[i] = new JMenuItem();
		menus[i].setIcon(icons[i]);
		menus[i].setText(texts[i]);
		menus[i].addActionListener(this);
		add(menus[i]);
	    }
	} catch (Exception ex) {
	    // A failure in the query or item setup is only logged, leaving the menu with whatever
	    // items were added before it.
	    Controller.getInstance().getLogger().LogException(ex);
	}
    }

    public void actionPerformed(ActionEvent evt) {
	// Item 0 skips ReturnDateDialog and asks CallMeDialog for a number instead.
	if (menus[0] == evt.getSource()) {
	    CallMeDialog dlg = new CallMeDialog();
	    dlg.setVisible(true);
	    // The selected number is read as soon as setVisible returns; null leaves the current
	    // settings unchanged.
	    PhoneNumber Number = dlg.getSelectedNum();
	    if (Number != null) {
		// When Controller.systemType equals 9, the number becomes the call manager's active
		// device, keeping the local user's ring-active-only flag; otherwise it is stored with
		// setONS together with the dialog's status text.
		if (Controller.systemType == 9) {
		    Controller.getInstance().getCallManager().setActiveDevice(
			    Number.getDisplayNumber(),
			    Controller.getInstance().getUserManager()
				    .getLocalUser().isRingActiveOnly());
		} else {
		    Controller.getInstance().getUserManager().getLocalUser()
			    .setONS(Number, dlg.getStatusText());
		}
	    }
	} else {
	    // The search starts at 1 because item 0 was handled above, and sel defaults to 1 if no
	    // item matches; picking the third item, for example, gives sel 2.
	    int sel = 1;
	    for (int i = 1; i < menus.length; i++) {
		if (menus[i] == evt.getSource()) {
		    sel = i;
		    break;
		}
	    }

	    UserItem localUser = Controller.getInstance().getUserManager()
		    .getLocalUser();

	    Controller.getInstance().getLogger().LogStandard(
		    this.getClass(),
		    "actionPerformed",
		    "localuser status:" + localUser.getUserPresence()
			    + ",  selected status:" + sel);

	    // The dialog receives the chosen state; a null return date means the dialog was left
	    // without one, and then nothing is saved or sent.
	    ReturnDateDialog dialog = new ReturnDateDialog(sel);
	    dialog.setVisible(true);

	    Date returnTime = dialog.getReturnDate();
	    if (returnTime != null) {

		try {
		    // The return date goes out as twelve digits: four-digit year, then month, day, hour
		    // and minute, so a return at 09:05 ends the string with 0905.
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		    String returnDate = sdf.format(returnTime);
		    // The user manager is updated before the request is built, so if building or sending
		    // the message throws, that update has already happened and the exception is only
		    // logged.
		    Controller.getInstance().getUserManager()
			    .setUserStatusText(
				    (int) Controller.getInstance().getUserManager()
					    .getLocalUser().getUserID(), sel,
				    dialog.getStatusText());

		    // The request carries the user ID, the state index and the formatted return date; the
		    // trailing 2 is passed as given.
		    HM550Message msg = Controller.getInstance()
			    .getConnection()
			    .Request_User_ChangeOfficeStatus(
				    localUser.getUserID(), sel, returnDate, 2);
		    Controller.getInstance().getConnection().SendData(msg);

		    Controller
			    .getInstance()
			    .getLogger()
			    .LogStandard(this.getClass(), "actionPerformed",
				    "Request_User_ChangeOfficeStatus:" + sel);

		} catch (Exception ex) {
		    Controller.getInstance().getLogger().LogException(ex);
		}
	    }
	}
    }
}
