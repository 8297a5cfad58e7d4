package evralio.vsl.ui.myportal.directories.contact;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * The recipients chosen in a picker: two parallel lists, the contact of row i and the number
 * chosen for it. getDataVector hands out the numbers, which is what a FaxSender takes next to the
 * contacts. Contacts typed as a bare number have source -1.
 */
public class SelectedContactModel extends DefaultTableModel implements IUserEvent, ICallManager {

	private final Vector<ContactItem> contacts = new Vector<ContactItem>();
	private final Vector<PhoneNumber> phoneNumbers = new Vector<PhoneNumber>();
	private String[] columnHeaders = new String[] {"", Controller.getInstance().getDictionary().getPhrase("table_headings_name"),
			Controller.getInstance().getDictionary().getPhrase("contacts_phone_number")};

	public Vector<ContactItem> getContacts() {
		return contacts;
	}

	public Vector<PhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	/**
	 * The chosen numbers, row by row (the same list as getPhoneNumbers).
	 */
	@SuppressWarnings("rawtypes")
	public Vector getDataVector() {
		return phoneNumbers;
	}

	/**
	 * Whether this number is already chosen, compared as PhoneNumber.matches does.
	 */
	public boolean containsNumber(PhoneNumber number) {
		for (PhoneNumber n : phoneNumbers) {
			if (PhoneNumber.matches(n, number))
				return true;
		}
		return false;
	}

	public int getColumnCount() {
		return columnHeaders == null ? 0 : columnHeaders.length;
	}

	public String getColumnName(int col) {
		return columnHeaders == null ? "" : columnHeaders[col];
	}

	public int getRowCount() {
		return contacts == null ? 0 : Math.min(contacts.size(), phoneNumbers.size());
	}

	public Object getValueAt(int row, int col) {
		ContactItem ci = contacts.get(row);
		switch (col) {
			case 0:
				if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
					UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
					if (ui != null)
						return GraphicsTools.getUserAbsoluteStateImage(ui);
				}
				return Controller.getInstance().getContactManager().getContactIcon(ci.getContactSource(), new J2SEImageConveter());
			case 1:
				return ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN ? "" : ci.getContactFullName();
			case 2:
				return phoneNumbers.get(row).getDisplayNumber();
		}
		return "";
	}

	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 0 ? ImageIcon.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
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
