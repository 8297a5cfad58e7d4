/*
 * Swing table model for an internal directory that keeps user items and system directory entries
 * together in one vector, so each row can be either kind. getValue renders a logical column of an
 * entry as text, and getColumnIndex maps a visible column position to a logical one using the
 * client setting "ORDERTBLInternal"; headers, icons and sorting all go through that mapping. The
 * constructor fills the vector and subscribes to the user and XMPP managers. Their events then
 * add, replace or remove entries, often re-sort the vector in place with the last comparator, and
 * fire table change notifications.
 */
package evralio.vsl.ui.myportal.directories.internaldirectory;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPListener;
import evralio.vsl.backend.xmpp.XMPPManager;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.ui.components.table.CustomTableModel;
import evralio.vsl.ui.components.table.IconHeaderTableModel;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class InternalDirectoryModel extends CustomTableModel implements SortableTableModel, IconHeaderTableModel,
		IUserEvent, XMPPListener {

	/**
	 * Indexed by logical column 0 to 13, in the same order as the cases in getValue and the 14
	 * slots of the icon array.
	 */
	private String[] columnHeaders = {
			Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
			Controller.getInstance().getDictionary().getPhrase("return_time"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
			Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"),
			Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"),
			Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"),
			Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),
			Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),
			Controller.getInstance().getDictionary().getPhrase("xmppid"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_department"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_site"), };

	/**
	 * Holds one header icon per logical column; only slots 4 to 10 are filled, so every other
	 * header gets a null icon.
	 */
	private ImageIcon _iconLable[];

	/**
	 * Starts as an ascending sort on logical column 0. sortColumn replaces it, and every event
	 * that re-sorts reuses it, so added rows fall into the order the user last chose.
	 */
	private InternalDirectoryComparator comparator = new InternalDirectoryComparator(0, false);

	/**
	 * Vector of Objects either UserItem or SystemDirectoryEntry;
	 */
	private Vector<Object> entries = new Vector<Object>();

	/**
	 * When true, onEventSystemDirectoryAdded skips new system entries; user rows are filtered only
	 * by their listed flag.
	 */
	private boolean userOnly = false;

	/**
	 * Rebuilds the vector from the user manager but does not sort it, so rows stay in manager
	 * order until the next sort or re-sorting event.
	 */
	public void setUserOnly(boolean _userOnly) {
		this.userOnly = _userOnly;
		this.entries.clear();
		if (_userOnly) {
			this.entries.addAll(Controller.getInstance().getUserManager().getListedUserList());
		} else {
			this.entries.addAll(Controller.getInstance().getUserManager().getListedUserList());
			this.entries.addAll(Controller.getInstance().getUserManager().getSystemEntries());
		}
		this.fireTableDataChanged();
	}

	public InternalDirectoryModel() {
		super();

		this._iconLable = new ImageIcon[14];
		this._iconLable[4] = (ImageIcon) UIManager.get("Skin.iconContactMobile");
		this._iconLable[5] = (ImageIcon) UIManager.get("Skin.iconContactEmergency");
		this._iconLable[6] = (ImageIcon) UIManager.get("Skin.iconContactNone");
		this._iconLable[7] = (ImageIcon) UIManager.get("Skin.iconContactNone");
		this._iconLable[8] = (ImageIcon) UIManager.get("Skin.iconContactHome1");
		this._iconLable[9] = (ImageIcon) UIManager.get("Skin.iconContactNone");
		this._iconLable[10] = (ImageIcon) UIManager.get("Skin.iconContactEmail");

		// Same content as setUserOnly(false), and userOnly keeps its default of false.
		this.entries.addAll(Controller.getInstance().getUserManager().getListedUserList());
		this.entries.addAll(Controller.getInstance().getUserManager().getSystemEntries());

		// Registers for both user and XMPP callbacks; nothing in this class unsubscribes.
		Controller.getInstance().getUserManager().subscribe(this);
		Controller.getInstance().getXmppManager().addXMPPListener(this);

	}

	public int getColumnCount() {
		if (this.columnHeaders != null) {
			return columnHeaders.length;
		}
		return 0;
	}

	public String getColumnName(int column) {
		if (columnHeaders != null) {
			return columnHeaders[this.getColumnIndex(column)];
		}
		return "";
	}

	/**
	 * If the setting holds ["2","0","1"], view column 0 maps to logical 2 (last name), 1 to 0, 2
	 * to 1, and column 3, beyond the list, stays 3. An empty setting leaves every index unchanged,
	 * and a non-numeric entry makes parseInt throw NumberFormatException.
	 */
	public int getColumnIndex(int column) {
		int result = column;
		if (Application.getInstance().getClientSettings().getVector("ORDERTBLInternal").size() > 0) {
			if (column < Application.getInstance().getClientSettings().getVector("ORDERTBLInternal").size()) {
				result = Integer.parseInt(Application.getInstance().getClientSettings()
						.getVector("ORDERTBLInternal").get(column));
			} else {
				result = column;
			}
		}
		return result;
	}

	/**
	 * Returns the live vector rather than a copy, which is why Collections.sort on it reorders the
	 * visible rows.
	 */
	public Vector getDataVector() {
		return this.entries;
	}

	public int getRowCount() {
		if (this.entries == null) {
			return 0;
		}
		return entries.size();
	}

	/**
	 * Any entry that is not a UserItem is cast to SystemDirectoryEntry, so another type throws
	 * ClassCastException. The column here is a logical index, and most columns other than 0, 2, 3
	 * and 13 are empty for system entries.
	 */
	private String getValue(Object o, int column) {
		UserItem ui = null;
		SystemDirectoryEntry se = null;

		if (o instanceof UserItem) {
			ui = (UserItem) o;
		} else {
			se = (SystemDirectoryEntry) o;
		}

		switch (column) {
		case 0:
			if (ui != null) {
				return ui.getUserExtension().getDisplayNumber();
			} else {
				return se.getExtension();
			}
		case 1:

			// A new SimpleDateFormat is built on each call from the dictionary's date and time
			// patterns joined by a space. If the return-time condition fails, control reaches the
			// break and the method returns "".
			if (ui != null) {

				SimpleDateFormat sdf = new SimpleDateFormat(
						Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE") + " "
								+ Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME"));
				// presence states 0 and 9 have no return time, the others may be set without one
				if (ui.getUserPresence() != 0
						&& ui.getUserPresence() != 9 && ui.getUserStatusReturn() != null) {
					return sdf.format(ui.getUserStatusReturn());
				}
			} else {
				return "";
			}
			break;
		case 2:
			if (ui != null) {
				return ui.getUserSurname();
			} else {
				return se.getLastname();
			}
		case 3:
			if (ui != null) {
				return ui.getUserFirstname();
			} else {
				return se.getFirstname();
			}
		case 4:
			if (ui != null) {
				return ui.getUserContactMobile() == null ? "" : ui.getUserContactMobile().getDisplayNumber();
			} else {
				return "";
			}
		case 5:
			if (ui != null) {
				return ui.getUserContactAssistant() == null ? "" : ui.getUserContactAssistant().getDisplayNumber();
			} else {
				return "";
			}
		case 6:

			if (ui != null) {
				return ui.getUserContactExternal() == null ? "" : ui.getUserContactExternal().getDisplayNumber();
			} else {
				return "";
			}
		case 7:

			if (ui != null) {
				return ui.getUserContactExternal2() == null ? "" : ui.getUserContactExternal2().getDisplayNumber();
			} else {
				return "";
			}

		case 8:

			if (ui != null) {
				return ui.getUserContactHome() == null ? "" : ui.getUserContactHome().getDisplayNumber();
			} else {
				return "";
			}
		case 9:
			if (ui != null) {
				return ui.getUserContactFax() == null ? "" : ui.getUserContactFax().getDisplayNumber();
			} else {
				return "";
			}
		case 10:
			if (ui != null) {
				return ui.getUserEmail();
			} else {
				return "";
			}
		case 11:
			if (ui != null) {
				// A user gets an address only when their XMPP server is reported alive and the
				// nickname is non-empty, giving nickname, "@", then the user's XMPP domain.
				if (XMPPManager.isServerAlive(ui)) {
					if (ui.getNickName() != null && ui.getNickName().length() > 0) {
						return ui.getNickName() + "@" + XMPPManager.getXmppDomain(ui);
					}
				}
				return "";
			} else {
				return "";
			}
		case 12:
			if (ui != null) {
				return ui.getDepartmentName();
			} else {
				return "";
			}
		case 13:
			if (ui != null) {
				return ui.getUserSiteName();
			} else {
				return se.getSitename();
			}
		default:
			break;
		}

		return "";
	}

	/**
	 * Column 0 yields the entry object itself rather than text. Other columns are handed to
	 * getValue as received, without passing through getColumnIndex.
	 */
	public Object getValueAt(int row, int column) {
		Object o = this.entries.get(row);
		if (column == 0)
			return o;
		return this.getValue(o, column);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public ImageIcon getIcon(int column) {
		if (_iconLable != null) {
			return _iconLable[this.getColumnIndex(column)];
		} else {
			return null;
		}
	}

	public void sortColumn(int index, boolean descOrder) {

		// The view index is mapped to its logical column first, so the sort key follows the column
		// the user clicked even after columns are reordered.
		comparator = new InternalDirectoryComparator(this.getColumnIndex(index), descOrder);
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();

	}

	@Override
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {

		if (!this.userOnly) {
			this.entries.add(se);
		}

		// Re-sorts even when userOnly caused the entry to be skipped.
		Collections.sort(this.getDataVector(), comparator);

		this.fireTableDataChanged();
	}

	@Override
	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {

		// Sorting happens before the replacement, so the row is placed by the old entry's values
		// and the new values only affect order at the next sort.
		Collections.sort(this.getDataVector(), comparator);

		for (int i = 0; i < this.entries.size(); i++) {
			if (this.entries.get(i) instanceof SystemDirectoryEntry) {
				SystemDirectoryEntry t = (SystemDirectoryEntry) this.entries.get(i);
				// Matches by id rather than object identity and replaces only the first match; if
				// no id matches, nothing is replaced but the table is still refreshed.
				if (t.getId() == se.getId()) {
					this.entries.set(i, se);
					break;
				}
			}
		}

		this.fireTableDataChanged();

	}

	@Override
	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
		// Removal by id keeps the remaining rows in order, so no re-sort is needed here.
		for (int i = 0; i < this.entries.size(); i++) {
			if (this.entries.get(i) instanceof SystemDirectoryEntry) {
				SystemDirectoryEntry t = (SystemDirectoryEntry) this.entries.get(i);
				if (t.getId() == se.getId()) {
					this.entries.remove(i);
					break;
				}
			}
		}

		this.fireTableDataChanged();

	}

	/**
	 * Membership is unchanged for these events; the vector is only re-sorted and the whole table
	 * refreshed.
	 */
	@Override
	public void OnEventAgentStateChanged(UserItem user) {
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();
	}

	@Override
	public void OnEventUserDestroyed(long user_id) {
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();
	}

	@Override
	public void OnEventUserDetailsChanged(UserItem user) {
		// indexOf relies on UserItem equality. Only that row is repainted and no re-sort runs, so
		// a change to the sorted column can leave the row out of order.
		int index = this.getDataVector().indexOf(user);
		if (index >= 0) {
			this.fireTableRowsUpdated(index, index);
		}
	}

	@Override
	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
		int index = this.getDataVector().indexOf(user);
		if (index >= 0) {
			this.fireTableRowsUpdated(index, index);
		}
	}

	@Override
	public void OnEventUserLoaded(UserItem user) {
		// Unlisted users are never added, whatever userOnly is set to.
		if (user.isListed()) {
			this.entries.add(user);
		}
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();
	}

	@Override
	public void OnEventUserPermissionsChanged(UserItem user) {
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();
	}

	@Override
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
		int index = this.getDataVector().indexOf(user);
		if (index >= 0) {
			this.fireTableRowsUpdated(index, index);
		}
	}

	@Override
	public void OnEventUserReloaded(UserItem user) {
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();
	}

	@Override
	public void OnEventUsersCollectionReady(boolean ready) {
		// Only refreshes; no rows are added or re-sorted.
		this.fireTableDataChanged();
	}

	@Override
	public void onEventUserAdded(UserItem user) {
		if (user.isListed()) {
			this.entries.add(user);
		}
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();
	}

	@Override
	public void onEventUserRemoved(UserItem user) {
		// Removal uses object equality; if the user is absent, the vector is unchanged but is
		// still re-sorted.
		this.entries.remove(user);
		Collections.sort(this.getDataVector(), comparator);
		this.fireTableDataChanged();
	}

	/**
	 * Compares the rendered text of one logical column, ignoring case. Numbers therefore sort as
	 * text, so "10" comes before "9". A null string from getValue, for example a null surname,
	 * would throw NullPointerException here.
	 */
	private class InternalDirectoryComparator implements Comparator<Object> {
		private int _index = -1;
		private boolean _descOrder = false;

		public InternalDirectoryComparator(int index, boolean descOrder) {
			_index = index;
			_descOrder = descOrder;
		}

		@Override
		public int compare(Object oo1, Object oo2) {
			String str1 = getValue(oo1, _index);
			String str2 = getValue(oo2, _index);
			int result = str1.compareToIgnoreCase(str2);
			// Descending order just flips the sign, so a result of 3 becomes -3.
			if (_descOrder) {
				return result * -1;
			}
			return result;
		}
	}

	@Override
	public void onEventUserStatTextChanged(UserItem user) {

	}

	@Override
	public void XMPPChannelAdded(XMPPChannel channel) {

	}

	@Override
	public void XMPPChannelIDChannged(XMPPChannel channel, String oldID, String newID) {

	}

	@Override
	public void XMPPChannelRemoved(XMPPChannel channel) {

	}

	@Override
	public void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant) {

	}

	@Override
	public void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant) {

	}

	@Override
	public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message) {

	}

	@Override
	public void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant) {

	}

	@Override
	public void XMPPContactPresenceChanged(int subscription_id, int status, String text) {

	}

	@Override
	public void XMPPSubscriptionStatusChanged(int id, int status) {

	}

	@Override
	public void XMPPServerStatusChanged(String domain, boolean active, int siteID) {
		// A server status change can alter the XMPP address column for any row, so the whole table
		// is refreshed rather than single rows.
		this.fireTableDataChanged();
	}

	@Override
	public void onUserImageLoaded(UserItem user) {

	}

	@Override
	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
		Controller
				.getInstance().getLogger().LogDebug(this.getClass(), "onEventUserIdleSyatusChanged()",
						"userid:" + user.getUserID() + ",boolean:" + idle);
		// indexOf returns -1 for a user who is not in the vector, and then no update is fired.
		int index = this.getDataVector().indexOf(user);
		if (index >= 0) {
			this.fireTableRowsUpdated(index, index);
		}
	}

	@Override
	public void onEventUserCallAvailablityChanged(UserItem user, boolean available) {

	}

	@Override
	public void OnEventUserListedStatusChanged(UserItem user) {
		// Re-sorts only when the newFeatures flag is on. Even then, a user whose listed status
		// changes is neither added nor removed here.
		if (Versions.newFeatures) {
			Collections.sort(this.getDataVector(), comparator);
			this.fireTableDataChanged();
		}
	}

}
