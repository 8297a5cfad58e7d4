/*
 * Backs a read-only Swing table of selected contacts with a Vector of ContactItem, which callers
 * read or replace through getContacts and setContacts. getValueAt computes each cell on demand
 * from the contact at that row: column 0 holds an icon, column 1 a name, and column 2 a company
 * or, for contacts of unknown source, a phone number. The model also listens for user and call
 * events, and most handlers fire a full table refresh so that icons built from user state are
 * redrawn from current data.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

public class SelectedContactsModel extends DefaultTableModel implements
		IUserEvent, ICallManager {
	/**
	 * The row list, where table row i is element i; setContacts replaces it by reference rather
	 * than copying it.
	 */
	Vector<ContactItem> contacts = new Vector<ContactItem>();

	public Vector<ContactItem> getContacts() {
		return contacts;
	}

	/**
	 * Column 0 has an empty header, and column 2's header joins the company and phone-number
	 * phrases with a slash because that column shows one or the other. The phrases are read from
	 * the dictionary once, when the model is built.
	 */
	String[] columnHeaders = { new String(""),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_name"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_company")
					+ "/"
					+ Controller.getInstance().getDictionary()
							.getPhrase("contacts_phone_number") };

	@Override
	public int getColumnCount() {
		if (columnHeaders != null)
			return columnHeaders.length;
		else
			return 0;
	}

	@Override
	public String getColumnName(int col) {
		if (columnHeaders != null)
			return columnHeaders[col];
		else
			return "";
	}

	/**
	 * Returns the contact list itself instead of the inherited row vectors, so code reading the
	 * DefaultTableModel data vector gets ContactItem elements.
	 */
	@SuppressWarnings("unchecked")
	public Vector getDataVector() {
		return contacts;
	}

	@Override
	public int getRowCount() {
		if (contacts != null)
			return contacts.size();
		else
			return 0;
	}

	@Override
	public Object getValueAt(int row, int col) {

		ContactItem ci = contacts.get(row);
		if (col == 0) {
			// Contacts that are not internal get the generic icon for their source.
			if (ci.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL) { // if not user

				return Controller.getInstance().getContactManager()
						.getContactIcon(ci.getContactSource(),
								new J2SEImageConveter());
			} else { // if user

				// Internal entries carry the user ID as their entry ID, so a non-numeric ID makes
				// parseInt throw NumberFormatException. If no user is found, the cell falls back
				// to the source icon.
				UserItem ui = Controller.getInstance().getUserManager()
						.getUser(Integer.parseInt(ci.getEntryID()));

				if (ui != null)
					return GraphicsTools.getUserAbsoluteStateImage(ui);
				else
					return Controller.getInstance().getContactManager()
							.getContactIcon(ci.getContactSource(),
									new J2SEImageConveter());
			}
		} else if (col == 1) {
			// Contacts of unknown source have no name, so column 1 is blank and column 2 shows the
			// first business number instead of a company. For example, an unknown entry with
			// business number 200 shows an empty name and 200.
			if (ci.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
				return ci.getContactFullName();
			} else {
				return "";
			}
		} else if (col == 2) {
			if (ci.getContactSource() != ContactItem.ContactSources.SOURCE_UNKNOWN) {
				return ci.getContactCompany();
			} else {
				if (ci.getContactPhoneBusiness(0) != null)
					return ci.getContactPhoneBusiness(0).getDisplayNumber();
				else
					return "";
			}

		}
		// Any column other than 0, 1 or 2 yields an empty string.
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Scans the list in order. Two unknown-source contacts match when both have a first business
	 * number with equal display text; otherwise a match needs the same source and equal entry IDs.
	 * An unknown-source contact never matches a known-source one, because their sources differ.
	 */
	public boolean containsContact(ContactItem ci) {
		for (ContactItem item : contacts) {
			if (item.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN
					&& ci.getContactSource() == ContactItem.ContactSources.SOURCE_UNKNOWN) {
				// contacts without a source are matched by number only
				if (item.getContactPhoneBusiness(0) != null
						&& ci.getContactPhoneBusiness(0) != null
						&& item.getContactPhoneBusiness(0).getDisplayNumber()
								.equals(
										ci.getContactPhoneBusiness(0)
												.getDisplayNumber()))
					return true;
				// Skips the source and ID test, so two unknown-source contacts with different or
				// missing numbers are not matched on entry ID.
				continue;
			}
			if (item.getContactSource() == ci.getContactSource()) {
				if (item.getEntryID().equals(ci.getEntryID()))
					return true;
			}
		}
		return false;
	}

	/**
	 * A null vector is ignored and the current rows stay.
	 */
	public void setContacts(Vector<ContactItem> vector) {
		if (vector != null) {
			contacts = vector;
			fireTableDataChanged();
		}

	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {

		// Declaring ImageIcon for column 0 lets JTable's default renderer draw the icon instead of
		// its text.
		if (columnIndex == 0)
			return ImageIcon.class;
		else
			return String.class;
	}

	/**
	 * Call and user events carry no row information here, so each handler redraws every row and
	 * getValueAt re-reads the current state.
	 */
	@Override
	public void OnEventCallDestroyed(CallEntry call, boolean successful,
			boolean missed) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventCallInformationChanged(CallEntry call) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventCallConnectionIDChanged(CallEntry call) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventNewCall(CallEntry call) {
		fireTableDataChanged();
	}

	
	/**
	 * Answers false for every connection ID.
	 */
	@Override
	public boolean RequestProceedCallTransfer(long connection_id) {
		return false;
	}

	@Override
	public void OnEventOperationModeChanged(int mode) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUsersCollectionReady(boolean ready) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserDestroyed(long user_id) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserLoaded(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserReloaded(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus,
			int newStatus) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus,
			int newStatus) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventAgentStateChanged(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserDetailsChanged(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserPermissionsChanged(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void onEventUserAdded(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void onEventUserRemoved(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
		fireTableDataChanged();
	}

	@Override
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
		fireTableDataChanged();
	}

	@Override
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
		fireTableDataChanged();
	}

	@Override
	public void onUserImageLoaded(UserItem user) {
		
	}

	@Override
	public void onEventUserStatTextChanged(UserItem user) {
		fireTableDataChanged();
	}

	@Override
	public void OnEventUserListedStatusChanged(UserItem user) {
		
	}

	@Override
	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
		fireTableDataChanged();
		
	}

	@Override
	public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {
		
	}

	
}
