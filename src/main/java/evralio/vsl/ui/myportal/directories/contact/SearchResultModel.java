package evralio.vsl.ui.myportal.directories.contact;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.myportal.directories.searchdirectory.ISearchListener;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * Results of a contact search in the pickers (fax forward, conference participants, contact
 * search panels): icon, last name, first name, company. Rows are appended as a ServerSearchThread
 * finds them; the icon column shows an internal user's live presence, so every user and call
 * event repaints the table.
 */
public class SearchResultModel extends DefaultTableModel implements ISearchListener, IUserEvent, ICallManager, SortableTableModel {

	private Vector<ContactItem> dataVector = new Vector<ContactItem>();
	private String[] columnHeaders = new String[] {"", Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_company")};

	private static class SearchResultComparator implements Comparator<ContactItem> {
		private final int index;
		private final boolean descOrder;

		SearchResultComparator(int index, boolean descOrder) {
			this.index = index;
			this.descOrder = descOrder;
		}

		public int compare(ContactItem item1, ContactItem item2) {
			int result = 0;
			switch (index) {
				case 0:
					result = Integer.compare(item1.getContactSource(), item2.getContactSource());
					break;
				case 1:
					result = item1.getContactSurname().compareToIgnoreCase(item2.getContactSurname());
					break;
				case 2:
					result = item1.getContactFirstname().compareToIgnoreCase(item2.getContactFirstname());
					break;
				case 3:
					result = item1.getContactCompany().compareToIgnoreCase(item2.getContactCompany());
					break;
				default:
					break;
			}
			return descOrder ? -result : result;
		}
	}

	public int getColumnCount() {
		return columnHeaders == null ? 0 : columnHeaders.length;
	}

	public String getColumnName(int col) {
		return columnHeaders == null ? "" : columnHeaders[col];
	}

	/**
	 * The live list of the found contacts, one per row.
	 */
	@SuppressWarnings("rawtypes")
	public Vector getDataVector() {
		return dataVector;
	}

	public int getRowCount() {
		return dataVector == null ? 0 : dataVector.size();
	}

	public Object getValueAt(int row, int col) {
		ContactItem item = dataVector.get(row);
		switch (col) {
			case 0:
				if (item.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
					UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(item.getEntryID()));
					if (ui != null)
						return GraphicsTools.getUserAbsoluteStateImage(ui);
				}
				return Controller.getInstance().getContactManager().getContactIcon(item.getContactSource(), new J2SEImageConveter());
			case 1:
				return item.getContactSurname();
			case 2:
				return item.getContactFirstname();
			case 3:
				return item.getContactCompany();
		}
		return "";
	}

	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 0 ? ImageIcon.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Called on the search thread for each contact found.
	 */
	public void searchResultFound(ContactItem ci) {
		dataVector.add(ci);
		fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
	}

	public void searchFinished() {
	}

	public void sortColumn(int index, boolean descOrder) {
		Collections.sort(dataVector, new SearchResultComparator(index, descOrder));
		fireTableDataChanged();
	}

	public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
		fireTableDataChanged();
	}

	public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
		fireTableDataChanged();
	}

	public void OnEventCallInformationChanged(CallEntry call) {
		fireTableDataChanged();
	}

	public void OnEventCallConnectionIDChanged(CallEntry call) {
		fireTableDataChanged();
	}

	public void OnEventNewCall(CallEntry call) {
		fireTableDataChanged();
	}

	public boolean RequestProceedCallTransfer(long connection_id) {
		return false;
	}

	public void OnEventOperationModeChanged(int mode) {
		fireTableDataChanged();
	}

	public void OnEventUsersCollectionReady(boolean ready) {
		fireTableDataChanged();
	}

	public void OnEventUserDestroyed(long user_id) {
		fireTableDataChanged();
	}

	public void OnEventUserLoaded(UserItem user) {
		fireTableDataChanged();
	}

	public void OnEventUserReloaded(UserItem user) {
		fireTableDataChanged();
	}

	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
		fireTableDataChanged();
	}

	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
		fireTableDataChanged();
	}

	public void OnEventAgentStateChanged(UserItem user) {
		fireTableDataChanged();
	}

	public void OnEventUserDetailsChanged(UserItem user) {
		fireTableDataChanged();
	}

	public void OnEventUserListedStatusChanged(UserItem user) {
	}

	public void OnEventUserPermissionsChanged(UserItem user) {
		fireTableDataChanged();
	}

	public void onEventUserAdded(UserItem user) {
		fireTableDataChanged();
	}

	public void onEventUserRemoved(UserItem user) {
		fireTableDataChanged();
	}

	public void onEventUserStatTextChanged(UserItem user) {
		fireTableDataChanged();
	}

	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
	}

	public void onUserImageLoaded(UserItem user) {
	}

	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
		fireTableDataChanged();
	}

	public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {
		fireTableDataChanged();
	}
}
