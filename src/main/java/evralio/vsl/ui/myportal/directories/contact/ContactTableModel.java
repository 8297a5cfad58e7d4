/*
 * Base of the picker contact tables. A subclass passes its headers to the constructor and supplies
 * the rows and getValueAt; this class makes every cell read-only and types column 0 as an icon. It
 * also gives the subclass's icon cells their value through getContactIcon. Nearly all user and
 * call events fire a full data change, so presence icons redraw. Listed-status, system-directory
 * and image-loaded events are ignored.
 */
package evralio.vsl.ui.myportal.directories.contact;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

/**
 * What the contact tables of the pickers share: fixed headers, read-only cells and a first column
 * with the contact's icon. That icon shows an internal user's live presence, so every user and call
 * event repaints the table.
 */
public abstract class ContactTableModel extends DefaultTableModel implements IUserEvent, ICallManager {

	/**
	 * Null headers give zero columns and an empty column name.
	 */
	private String[] columnHeaders;

	protected ContactTableModel(String... columnHeaders) {
		this.columnHeaders = columnHeaders;
	}

	public int getColumnCount() {
		return columnHeaders == null ? 0 : columnHeaders.length;
	}

	public String getColumnName(int col) {
		return columnHeaders == null ? "" : columnHeaders[col];
	}

	public Class<?> getColumnClass(int columnIndex) {
		// Declaring ImageIcon lets JTable's default icon renderer draw column 0; every other
		// column is rendered as text.
		return columnIndex == 0 ? ImageIcon.class : String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * An internal user's presence image, otherwise the icon of the contact's source.
	 */
	protected Object getContactIcon(ContactItem ci) {
		if (ci.getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
			// For an internal contact, the entry id is parsed as the user id; a non-numeric id
			// throws NumberFormatException.
			UserItem ui = Controller.getInstance().getUserManager().getUser(Long.parseLong(ci.getEntryID()));
			// An id with no loaded user falls through to the source icon.
			if (ui != null)
				return GraphicsTools.getUserAbsoluteStateImage(ui);
		}
		// J2SEImageConveter turns the contact manager's source icon into a Swing image.
		return Controller.getInstance().getContactManager().getContactIcon(ci.getContactSource(), new J2SEImageConveter());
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

	/**
	 * These tables never agree to let a transfer proceed.
	 */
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

	/**
	 * A change in listed status does not repaint.
	 */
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

	/**
	 * Directory events leave the table as it is.
	 */
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
	}

	/**
	 * A loaded user image does not repaint; the icon column draws presence, not the user's
	 * picture.
	 */
	public void onUserImageLoaded(UserItem user) {
	}

	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
		fireTableDataChanged();
	}

	public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {
		fireTableDataChanged();
	}
}
