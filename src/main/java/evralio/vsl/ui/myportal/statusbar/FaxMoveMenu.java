/*
 * Offers a popup that moves a set of fax entries to another status through the controller's fax
 * manager. The constructor builds four localized items, disables the item matching the first
 * entry's current status, and listens to all of them. actionPerformed then moves every entry in
 * the array to the chosen status code, with one call per entry.
 */
package evralio.vsl.ui.myportal.statusbar;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class FaxMoveMenu
    extends JPopupMenu
    implements ActionListener {
  private FaxEntry[] entries;

  private JMenuItem _inbox = null;
  private JMenuItem _read = null;
  private JMenuItem _deleted = null;
  private JMenuItem _permanent = null;

  /**
   * entries must hold at least one element, since the switch reads entries[0]; an empty array
   * throws ArrayIndexOutOfBoundsException there.
   */
  public FaxMoveMenu(FaxEntry[] entries) {
    this.entries = entries;

    _inbox = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "voicemail_tab_inbox"));
    _read = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "voicemail_tab_read"));
    _deleted = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "conference_active_status_deleted"));
    _permanent = new JMenuItem(Controller.getInstance().getDictionary().getPhrase(
        "right_context_menu_permanent"));

    this.add(_inbox);
    this.add(_read);
    this.add(_deleted);
    this.addSeparator();
    this.add(_permanent);

    // Only the first entry's status decides which item is disabled, so with mixed selections the
    // other items stay enabled; a status outside 0 to 2 leaves all four enabled.
    switch (entries[0].getStatus()) {
      case 0:
        _inbox.setEnabled(false);
        break;
      case 1:
        _read.setEnabled(false);
        break;
      case 2:
        _deleted.setEnabled(false);
        _permanent.setEnabled(true);
        break;
	  default:
    }

    _inbox.addActionListener(this);
    _read.addActionListener(this);
    _deleted.addActionListener(this);
    _permanent.addActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _inbox) {
      for (int x = 0; x < entries.length; x++) {
        Controller.getInstance().getFaxManager().moveEntry(entries[x], 0);
      }
      return;
    }
    else if (e.getSource() == _read) {
      for (int x = 0; x < entries.length; x++) {
        Controller.getInstance().getFaxManager().moveEntry(entries[x], 1);
      }
      return;
    }
    else if (e.getSource() == _deleted) {
      for (int x = 0; x < entries.length; x++) {
        Controller.getInstance().getFaxManager().moveEntry(entries[x], 2);
      }
      return;
    }
    else if (e.getSource() == _permanent) {
      // Permanent passes the same status code 2 as Deleted.
      for (int x = 0; x < entries.length; x++) {
        Controller.getInstance().getFaxManager().moveEntry(entries[x], 2);
      }
      return;
    }
  }

}
