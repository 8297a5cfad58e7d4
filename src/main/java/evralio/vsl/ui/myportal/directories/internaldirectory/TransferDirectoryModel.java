/*
 * Table model listing internal users for a transfer directory, one row per user. reload rebuilds
 * the rows from the user manager's list, turning each user into its contact entry and optionally
 * keeping only users with presence 0 and an idle device. Every cell and every sort comparison
 * looks the user up again by the contact's entry ID, so displayed values follow the current user
 * state. sortColumn reorders the row list in place and notifies listeners. The private dataVector
 * holds ContactItem objects and hides DefaultTableModel's own row storage.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class TransferDirectoryModel extends DefaultTableModel implements SortableTableModel {

	private String[] columnHeaders;

	/**
	 * Compares rows by the UserItem behind each contact's entry ID. Column 5 (site) and other
	 * indices have no case and leave result 0, so they keep the current order because
	 * Collections.sort is stable.
	 */
	private class TransferModelComparator implements Comparator<ContactItem> {
		private int _index = -1;
		private boolean _descOrder = false;

		TransferModelComparator(int index, boolean descOrder) {
			_index = index;
			_descOrder = descOrder;
		}

		public int compare(ContactItem row1, ContactItem row2) {
			ContactItem contactItem1 = row1;
			ContactItem contactItem2 = row2;
			UserItem item1 = Controller.getInstance().getUserManager().getUser(
					Long.parseLong(contactItem1.getEntryID()));
			UserItem item2 = Controller.getInstance().getUserManager().getUser(
					Long.parseLong(contactItem2.getEntryID()));

			int result = 0;
			switch (_index) {
			case 0:
				result = item1.getUserExtension().getDisplayNumber().compareToIgnoreCase(item2.getUserExtension().getDisplayNumber());
				// Equal extensions fall back to absolute state, with the lower state first in
				// ascending order.
				if (result == 0)
					result = item1.getUserAbsolouteState() - item2.getUserAbsolouteState();
				break;
			case 1:
				result = item1.getUserSurname().compareToIgnoreCase(item2.getUserSurname());
				break;

			case 2:
				result = item1.getUserFirstname().compareToIgnoreCase(item2.getUserFirstname());
				break;
			case 3:
				// A missing return time counts as the epoch, so users without one sort before all
				// dated users in ascending order.
				Date d1 = item1.getUserStatusReturn() != null ? item1.getUserStatusReturn() : new Date(0);
				Date d2 = item2.getUserStatusReturn() != null ? item2.getUserStatusReturn() : new Date(0);
				result = d1.compareTo(d2);
				break;
			case 4:
				result = item1.getDepartmentName().compareToIgnoreCase(item2
						.getDepartmentName());
				break;
			}
			return _descOrder ? (result * -1) : result;
		}
	}

	private Vector<ContactItem> dataVector = new Vector<ContactItem>();

	public TransferDirectoryModel() {
		super();
		this.columnHeaders = new String[] {
				Controller.getInstance().getDictionary().getPhrase(
				"table_headings_extension"),
				Controller.getInstance().getDictionary().getPhrase(
				"table_headings_last_name"),
				Controller.getInstance().getDictionary().getPhrase(
				"table_headings_first_name"),
				Controller.getInstance().getDictionary().getPhrase(
				"return_time"),
				Controller.getInstance().getDictionary().getPhrase(
				"table_headings_department"),
				Controller.getInstance().getDictionary().getPhrase(
				"table_headings_site")
		};
		// Rows are filled at once with every user.
		reload(false);
	}

	public void reload(boolean availableOnly) {
		dataVector.clear();
		for (int i = 0; i < Controller.getInstance().getUserManager().getUserList()
				.size(); i++) {
			// The contact is looked up with type 0 and the user ID as text; later lookups parse
			// that entry ID back to a long.
			ContactItem ci = Controller.getInstance().getContactManager()
			.getContactItem(
					0,
					Long
					.toString(Controller.getInstance()
							.getUserManager()
							.getUserList().get(i).getUserID()));
			if (!availableOnly)
				dataVector.add(ci);
			else {
				UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
				// Available means presence 0 and DEVICE_IDLE; for example, a user who is in the
				// office but whose phone is ringing is left out.
				if (ui.getUserPresence() == 0 && ui.getUserStatusDevice() == UserItem.DEVICE_IDLE)
					dataVector.add(ci);
			}
		}
		fireTableDataChanged();
	}

	public int getColumnCount() {
		// Field initializers and assignments in this class run only after the superclass
		// constructor finishes. If these methods are called during that constructor, columnHeaders
		// and dataVector are still null, and the checks return 0.
		if (columnHeaders == null)
			return 0;
		else
			return columnHeaders.length;
	}

	public String getColumnName(int column) {
		return columnHeaders[column];
	}

	public int getRowCount() {
		if (dataVector == null)
			return 0;
		else
			return dataVector.size();
	}

	public Object getValueAt(int row, int column) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ContactItem contactItem = dataVector.get(row);
		UserItem userItem = Controller.getInstance().getUserManager().getUser(
				Long.parseLong(contactItem.getEntryID()));

		switch (column) {
		case 0:
			// Column 0 hands the UserItem itself to the table rather than text.
			return userItem;

		case 1: return userItem.getUserSurname();
		case 2: return userItem.getUserFirstname();
		// The return time is shown only for a non-zero presence that has a date, in a fixed
		// yyyy/MM/dd HH:mm:ss pattern; otherwise the cell is empty.
		case 3: return (userItem.getUserStatusReturn() != null && userItem.getUserPresence() != 0)? sdf.format(userItem.getUserStatusReturn()) : "" ;
		case 4:
			return userItem.getDepartmentName();
		case 5: return userItem.getUserSiteName();
		default:
			return "";
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void sortColumn(int index, boolean descOrder) {
		TransferModelComparator comp = new TransferModelComparator(index, descOrder);
		Collections.sort(dataVector, comp);
		fireTableDataChanged();
	}

	/**
	 * Returns the live list of ContactItem rows, not the Vector of row Vectors that
	 * DefaultTableModel normally keeps.
	 */
	public Vector getDataVector() {
		return dataVector;
	}

}
