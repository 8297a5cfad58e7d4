/*
 * Lists internal users as a read-only transfer directory with six columns, and sorts it on
 * request. reload fills the inherited dataVector directly with one ContactItem per user from the
 * user manager, optionally keeping only available users. Each cell is then read from the current
 * UserItem, looked up by the contact's entry ID, so values follow live user state. sortColumn
 * sorts the rows in place with a comparator for the chosen column and fires a full refresh.
 */
package evralio.vsl.ui.myattendant.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

public class TrandferDirectoryModel extends DefaultTableModel implements SortableTableModel {

	private String[] columnHeaders = { Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
                                       Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
                                       Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
                                       Controller.getInstance().getDictionary().getPhrase("return_time"),
                                       Controller.getInstance().getDictionary().getPhrase("table_headings_department"),
                                       Controller.getInstance().getDictionary().getPhrase("table_headings_site") };

  /**
   * Orders contacts by the user field shown in a column, looking both users up by entry ID on
   * every comparison; descending order negates the result.
   */
  private class TransferModelComparator implements Comparator<ContactItem>
  {
    private int _index = -1;
    private boolean _descOrder = false;

    TransferModelComparator(int index, boolean descOrder)
    {
      _index = index;
      _descOrder = descOrder;
    }

    @Override
    public int compare(ContactItem row1, ContactItem row2)
    {
      // The declared types already match, so this test fails only for null arguments, which then
      // compare as equal.
      if (row1 instanceof ContactItem && row2 instanceof ContactItem)
      {
        UserItem item1 = Controller.getInstance().getUserManager().getUser(Long.parseLong(row1.getEntryID()));
        UserItem item2 = Controller.getInstance().getUserManager().getUser(Long.parseLong(row2.getEntryID()));

        int result = 0;
        switch (_index)
        {
          case 0:
            result = (item1.getUserExtension().getDisplayNumber().compareToIgnoreCase(item2.getUserExtension().getDisplayNumber()));
            // Equal extension strings fall back to the difference of the absolute state values, so
            // the lower state comes first in ascending order.
            if (result==0)
            {
            	result = item1.getUserAbsolouteState() - item2.getUserAbsolouteState();
            }
            break;
          case 1:
            result = (item1.getUserSurname().compareToIgnoreCase(item2.getUserSurname()));
            break;
          case 2:
            result = (item1.getUserFirstname().compareToIgnoreCase(item2.getUserFirstname()));
            break;
          case 3:
        	// A missing return date counts as the epoch, so in ascending order users without one
        	// come before any user with a date.
        	Date d1 = item1.getUserStatusReturn()!=null?item1.getUserStatusReturn():new Date(0);
        	Date d2 = item2.getUserStatusReturn()!=null?item2.getUserStatusReturn():new Date(0);
              
            result = d1.compareTo(d2);
            break;
          case 4:
            result = item1.getDepartmentName().compareToIgnoreCase(item2.getDepartmentName());
            break;
          case 5:
            // The site column gives 0 for every pair, and because Collections.sort is stable the
            // current order is kept.
            break;
        }

        return _descOrder ? result * -1 : result;
      }
      return 0;
    }
  }

    public TrandferDirectoryModel() {
        reload(false);
    }

    public void reload( boolean availableOnly ) {
        // Rows are ContactItem objects rather than row vectors, so adding them needs the raw
        // Vector cast, and getValueAt casts them back.
        dataVector.clear();
        for (int i = 0; i < Controller.getInstance().getUserManager().getUserList().size(); i++) {
            ContactItem contact = Controller.getInstance().getContactManager().getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL,Long.toString(Controller.getInstance().getUserManager().getUserList().get(i).getUserID()));
            if (!availableOnly) {
                ((Vector) dataVector).add(contact);
            } else {
                UserItem userItem = Controller.getInstance().getUserManager().getUser(Long.parseLong(contact.getEntryID()));
                // Available means presence 0 and an idle device; any other user is skipped when
                // availableOnly is set.
                if (userItem.getUserPresence() == 0 && userItem.getUserStatusDevice() == UserItem.DEVICE_IDLE) {
                    ((Vector) dataVector).add(contact);
                }
            }
        }

        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        if (columnHeaders == null) {
            return 0;
        }
        return columnHeaders.length;
    }

    @Override
    public String getColumnName( int column ) {
        return columnHeaders[column];
    }

    @Override
    public int getRowCount() {
        return dataVector.size();
    }

    @Override
    public Object getValueAt( int row, int column ) {
        // Return times use a fixed year-first pattern here, not the dictionary formats.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        ContactItem contactItem = (ContactItem) (Object) dataVector.get(row);
        UserItem userItem = Controller.getInstance().getUserManager().getUser(Long.parseLong(contactItem.getEntryID()));

        switch (column) {
        case 0:
            // The extension column returns the UserItem object itself, and the renderer decides
            // what to display.
            return userItem;
        case 1:
            return userItem.getUserSurname();
        case 2:
            return userItem.getUserFirstname();
        case 3:
            // A return time is shown only when the user's presence is non-zero and a date is set;
            // a user at presence 0 shows a blank cell even with a stored date.
            return (userItem.getUserStatusReturn() != null && userItem.getUserPresence() != 0) ? sdf.format(userItem.getUserStatusReturn()) : "";
        case 4:
            return userItem.getDepartmentName();
        case 5:
            return userItem.getUserSiteName();
        default:
            return "";
        }

    }

    @Override
    public boolean isCellEditable( int row, int column ) {
        return false;
    }

    @Override
    public void sortColumn(int index, boolean descOrder) {
      TransferModelComparator comp = new TransferModelComparator(index, descOrder);
      // Sorting reorders the shared dataVector itself, so the order lasts until the next reload
      // rebuilds it in user-list order.
      Collections.sort((Vector) dataVector, comp);
      fireTableDataChanged();
    }
}
