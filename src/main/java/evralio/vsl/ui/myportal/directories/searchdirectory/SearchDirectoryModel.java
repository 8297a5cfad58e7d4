/*
 * Swing table model that holds directory search results as ContactItem rows and shows them in
 * sixteen columns, or seventeen when the system type adds a postal address column. Results arrive
 * through searchResultFound, which applies the row limit; addRow then drops contacts that fail the
 * xmppOnly rule and duplicates of the same source and entry ID before appending to the inherited
 * dataVector. Header names and sorting map a view column to a field through getColumnIndex, which
 * reads a saved column order from the client settings. The constructor registers the model for
 * user and XMPP events, and presence, idle, device-state and system-directory events refresh the
 * whole table so the status icons in column 0 are recomputed.
 */
package evralio.vsl.ui.myportal.directories.searchdirectory;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.xmpp.XMPPChannel;
import evralio.vsl.backend.xmpp.XMPPListener;
import evralio.vsl.backend.xmpp.XMPPMessage;
import evralio.vsl.backend.xmpp.XMPPParticipant;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.tools.GraphicsTools;
import evralio.vsl.ui.tools.J2SEImageConveter;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

public class SearchDirectoryModel
	extends DefaultTableModel
	implements SortableTableModel, ISearchListener, IUserEvent, XMPPListener
{
	/**
	 * Maximum number of stored rows accepted from a search: 0 means unlimited, a positive value
	 * caps the row count, and a negative value makes searchResultFound add nothing.
	 */
	private int limit;
	/**
	 * When true, addRow skips non-internal contacts whose XMPP ID is null or empty; internal
	 * contacts are kept either way.
	 */
	private boolean xmppOnly;

	/**
	 * Orders ContactItem rows by the field behind one view column, comparing text without regard
	 * to case.
	 */
	private class SearchDirectoryComparator
		implements Comparator
	{
		/**
		 * View column index, mapped to a field through getColumnIndex on each comparison.
		 */
		private int _index = -1;
		private boolean _descOrder = false;

		SearchDirectoryComparator(int index, boolean descOrder)
		{
			_index = index;
			_descOrder = descOrder;
		}

		/**
		 * Returns 0 unless both rows are ContactItem instances, and also for a mapped column
		 * outside 0 to 15, so such columns leave the order unchanged. Missing phone numbers
		 * compare as "", so they sort before any number in ascending order.
		 */
		public int compare(Object row1, Object row2)
		{
			if (row1 instanceof ContactItem && row2 instanceof ContactItem)
			{
				ContactItem item1 = (ContactItem) row1;
				ContactItem item2 = (ContactItem) row2;
				int result = 0;

				// The view index is remapped here, so sorting the second view column with a saved
				// order of "0","2" compares surnames (field 2), not titles.
				switch (getColumnIndex(_index))
				{
					case 0:
						result = new Integer(item1.getContactSource()).compareTo(new Integer(item2.
							getContactSource()));
						break;

					case 1:
						result = item1.getContactTitle().compareToIgnoreCase(item2.getContactTitle());
						break;

					case 2:
						result = item1.getContactSurname().compareToIgnoreCase(item2.
							getContactSurname());
						break;

					case 3:
						result = item1.getContactFirstname().compareToIgnoreCase(item2.
							getContactFirstname());
						break;

					case 4:
						result = item1.getContactCompany().compareToIgnoreCase(item2.
							getContactCompany());
						break;

					case 5:
						result = (item1.getContactPhoneExtension() == null ? "" : item1.
							getContactPhoneExtension().getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneExtension() == null ? "" : item2.
							getContactPhoneExtension().getDisplayNumber());
						break;

					case 6:
						result = (item1.getContactPhoneBusiness(0) == null ? "" : item1.
							getContactPhoneBusiness(0).getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneBusiness(0) == null ? "" : item2.
							getContactPhoneBusiness(0).getDisplayNumber());
						break;

					case 7:
						result = (item1.getContactPhoneBusiness(1) == null ? "" : item1.
							getContactPhoneBusiness(1).getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneBusiness(1) == null ? "" : item2.
							getContactPhoneBusiness(1).getDisplayNumber());
						break;

					case 8:
						result = (item1.getContactPhoneCompany() == null ? "" : item1.
							getContactPhoneCompany().getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneCompany() == null ? "" : item2.
							getContactPhoneCompany().getDisplayNumber());
						break;

					case 9:
						result = (item1.getContactPhoneHome(0) == null ? "" : item1.
							getContactPhoneHome(0).getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneHome(0) == null ? "" : item2.
							getContactPhoneHome(0).getDisplayNumber());
						break;

					case 10:
						result = (item1.getContactPhoneHome(1) == null ? "" : item1.
							getContactPhoneHome(1).getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneHome(1) == null ? "" : item2.
							getContactPhoneHome(1).getDisplayNumber());
						break;

					case 11:
						result = (item1.getContactPhoneMobile() == null ? "" : item1.
							getContactPhoneMobile().getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneMobile() == null ? "" : item2.
							getContactPhoneMobile().getDisplayNumber());
						break;
					case 12:
						result = item1.getContactEmail().compareToIgnoreCase(item2.getContactEmail());
						break;
					case 13:
						result = (item1.getContactPhoneOfficeFax() == null ? "" : item1.
							getContactPhoneOfficeFax().getDisplayNumber()).compareToIgnoreCase(
							item2.getContactPhoneOfficeFax() == null ? "" : item2.
							getContactPhoneOfficeFax().getDisplayNumber());
						break;
					case 14:
						result = item1.getXMPPID().compareToIgnoreCase(item2.getXMPPID());
						break;

					case 15:
						result = item1.getCity().compareToIgnoreCase(item2.getCity());
						break;
				}
				// Descending order negates the result, so -1 (row1 first) becomes 1 (row2 first).
				if (_descOrder)
				{
					return result * -1;
				}
				return result;
			}
			return 0;
		}
	}

	/**
	 * Headers for the table
	 */
	private String[] columnHeaders = new String[]
	{
		new String(""),
		Controller.getInstance().getDictionary().getPhrase("table_headings_name_title"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_extension"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_business1"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_business2"),
		Controller.getInstance().getDictionary().getPhrase("company_phone"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_home1"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_home2"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
		Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email"),
		Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),
		Controller.getInstance().getDictionary().getPhrase("xmppid"),
		Controller.getInstance().getDictionary().getPhrase("city")
	};

	/**
	 * Builds the model with a row limit and the XMPP-only filter, then subscribes to user and XMPP
	 * events so presence changes can repaint the icons.
	 */
	public SearchDirectoryModel(int limit, boolean xmppOnly)
	{
		super();
		this.limit = limit;
		this.xmppOnly = xmppOnly;
		// For system type 3 the header array is replaced by one with a trailing postal address
		// column, giving 17 columns; only then can getValueAt reach case 16.
		if (Controller.systemType == 3)
		{
			columnHeaders = new String[]
			{
				new String(""),
					Controller.getInstance().getDictionary().getPhrase(
						"table_headings_name_title"),
					Controller.getInstance().getDictionary().getPhrase(
						"table_headings_last_name"),
					Controller.getInstance().getDictionary().getPhrase(
						"table_headings_first_name"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
					Controller.getInstance().getDictionary().getPhrase(
						"table_headings_extension"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_business1"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_business2"),
					Controller.getInstance().getDictionary().getPhrase("company_phone"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_home1"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_home2"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"),
					Controller.getInstance().getDictionary().getPhrase(
						"setup_notification_type_email"),
					Controller.getInstance().getDictionary().getPhrase("table_headings_fax"),
					Controller.getInstance().getDictionary().getPhrase("xmppid"),
					Controller.getInstance().getDictionary().getPhrase("city"),
					Controller.getInstance().getDictionary().getPhrase("postal_address")
			};
		}
		Controller.getInstance().getUserManager().subscribe(this);
		Controller.getInstance().getXmppManager().addXMPPListener(this);
	}

	/**
	 * Takes effect for results that arrive later; rows already stored are not trimmed.
	 */
	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	/**
	 * The column count follows the header array length, 16 or 17 as chosen in the constructor.
	 */
	public int getColumnCount()
	{
		return columnHeaders != null ? columnHeaders.length : 0;
	}

	/**
	 * Maps a view column to a field index through the "ORDERTBLSearch" client setting. With an
	 * empty setting the column is returned unchanged; otherwise the stored string at that position
	 * is parsed as an int. For example, with stored order "0","3","2", column 1 maps to 3 and
	 * column 5, past the stored entries, stays 5.
	 */
	public int getColumnIndex(int column)
	{
		int result = column;
		if (Application.getInstance().getClientSettings().getVector("ORDERTBLSearch").size() > 0)
		{
			result = (column < Application.getInstance().getClientSettings().getVector(
				"ORDERTBLSearch").size()) ? Integer.parseInt(Application.getInstance().
				getClientSettings().getVector("ORDERTBLSearch").get(column)) : column;
		}
		return result;
	}

	/**
	 * The header text follows the same remapping as sorting.
	 */
	public String getColumnName(int column)
	{
		return columnHeaders != null ? columnHeaders[getColumnIndex(column)] : "";
	}

	/**
	 * Column 0 is declared as ImageIcon so a JTable draws the status or source icon instead of
	 * text.
	 */
	public Class<?> getColumnClass(int columnIndex)
	{
		return columnIndex == 0 ? ImageIcon.class : String.class;
	}

	/**
	 * Appends one contact and notifies listeners of the new last row. The duplicate check is a
	 * linear scan over all stored rows, matching on both contact source and entry ID, so the same
	 * entry ID from two different sources is kept twice.
	 */
	public void addRow(ContactItem item)
	{
		if (this.xmppOnly && item.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL && (item.getXMPPID() == null ||
			item.getXMPPID().length() == 0))
		{
			return;
		}
		for (int i = 0; i < dataVector.size(); i++)
		{
			ContactItem ci = (ContactItem) (Object) dataVector.get(i);
			if (ci != null && ci.getContactSource() == item.getContactSource() &&
				ci.getEntryID().equals(item.getEntryID()))
			{
				return;
			}
		}
		((java.util.Vector) dataVector).add(item);
		// The row was appended at the end, so the inserted range is the single last index.
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
	}

	/**
	 * Returns null for any index outside the stored rows instead of throwing.
	 */
	public ContactItem getRow(int index)
	{
		if (index < 0)
			return null;
		if (index < dataVector.size())
		{
			return (ContactItem) (Object) dataVector.get(index);
		}
		return null;
	}

	/**
	 * Empties all rows and tells listeners the whole table changed.
	 */
	public void clear()
	{
		dataVector.clear();
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return dataVector == null ? 0 : dataVector.size();
	}

	/**
	 * Reads a cell directly by its column number; columns at or past the header count return "".
	 */
	public Object getValueAt(int row, int column)
	{
		ContactItem item = (ContactItem) (Object) dataVector.get(row);
		if (column >= columnHeaders.length)
		{
			return "";
		}
		switch (column)
		{
			case 0:
				// For a non-internal contact, the icon comes from the stored presence status of a
				// matching outgoing subscription of the local user. A null XMPP ID, a query
				// failure or no matching row ends in the contact source icon below, because
				// exceptions are caught and printed.
				if (item.getContactSource() != ContactItem.ContactSources.SOURCE_INTERNAL)
				{
					try
					{
						if (item.getXMPPID().length() > 0 && Controller.getInstance().
							getXmppManager().inMySubcribeList(item))
						{
							// escape the address for use inside an E'...' string literal
							String escapedAddress = item.getXMPPID().replace("\\", "\\\\").replace("'", "''");
							// Looks up the subscription row for the local user and this address
							// and takes its xmpp_presence_status for the icon.
							String str = "SELECT * FROM tblxmppsubscriptions WHERE xmpp_user_id=" +
								Controller.getInstance().getUserManager().getLocalUser().
								getUserID() + " AND xmpp_address=E'" + escapedAddress +
								"' AND xmpp_subscription_status_out=2";
							System.out.println(str);
							IResultSet rs = Controller.getInstance().getDatabase().getRS(str);
							if (rs.next())
							{
								int pStatus = rs.getInt("xmpp_presence_status");
								return GraphicsTools.getUserAbsoluteStateImage(pStatus);
							}
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else
				{
					// Internal contacts carry a numeric user ID as their entry ID; a user found in
					// the user manager supplies the state icon.
					UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(
						item.getEntryID()));
					if (ui != null)
					{
						return GraphicsTools.getUserAbsoluteStateImage(ui);
					}
				}
				// Fallback icon chosen by contact source when no presence information was found.
				return Controller.getInstance().getContactManager().getContactIcon(item.
					getContactSource(), new J2SEImageConveter());

			case 1:
				return item.getContactTitle();

			case 2:
				return item.getContactSurname();

			case 3:
				return item.getContactFirstname();

			case 4:
				return item.getContactCompany();

			case 5:
				return (item.getContactPhoneExtension() == null) ? ""
					: item.getContactPhoneExtension().getDisplayNumber();

			case 6:
				return (item.getContactPhoneBusiness(0) == null) ? ""
					: item.getContactPhoneBusiness(0).getDisplayNumber();

			case 7:
				return (item.getContactPhoneBusiness(1) == null) ? ""
					: item.getContactPhoneBusiness(1).getDisplayNumber();

			case 8:
				return (item.getContactPhoneCompany() == null) ? ""
					: item.getContactPhoneCompany().getDisplayNumber();

			case 9:
				return (item.getContactPhoneHome(0) == null) ? ""
					: item.getContactPhoneHome(0).getDisplayNumber();

			case 10:
				return (item.getContactPhoneHome(1) == null) ? ""
					: item.getContactPhoneHome(1).getDisplayNumber();

			case 11:
				return (item.getContactPhoneMobile() == null) ? ""
					: item.getContactPhoneMobile().getDisplayNumber();

			case 12:
				return item.getContactEmail();

			case 13:
				return (item.getContactPhoneOfficeFax() == null) ? ""
					: item.getContactPhoneOfficeFax().getDisplayNumber();

			case 14:
				return item.getXMPPID();

			case 15:
				return item.getCity();
			case 16:
				return item.getContactAddress(0);
			default:
				return "";
		}
	}

	/**
	 * Edits are ignored; the model is read-only, matching isCellEditable.
	 */
	public void setValueAt(Object aValue, int row, int column)
	{
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	/**
	 * Sorts the stored rows in place with the comparator for this view column and direction, then
	 * repaints the whole table.
	 */
	public void sortColumn(int index, boolean descOrder)
	{
		Collections.sort((java.util.Vector) dataVector, new SearchDirectoryComparator(index, descOrder));
		fireTableDataChanged();
	}

	public synchronized void searchFinished()
	{
	}

	/**
	 * Synchronized so that results from a search are counted against the limit one at a time. With
	 * limit 50 and 50 stored rows, later results are dropped; because addRow may skip duplicates
	 * or filtered contacts, the cap counts rows actually stored.
	 */
	public synchronized void searchResultFound(ContactItem ci)
	{
		if (limit == 0)
		{
			addRow(ci);
		}
		else if (limit > 0)
		{
			if (dataVector.size() < limit)
			{
				addRow(ci);
			}
		}
	}

	/**
	 * User events that cannot change a displayed cell are ignored.
	 */
	public void OnEventUsersCollectionReady(boolean ready)
	{
	}

	public void OnEventUserDestroyed(long user_id)
	{
	}

	public void OnEventUserLoaded(UserItem user)
	{
	}

	public void OnEventUserReloaded(UserItem user)
	{
	}

	/**
	 * Presence and device state feed the column 0 icon, so the whole table is refreshed.
	 */
	public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus)
	{
		fireTableDataChanged();
	}

	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus)
	{
		fireTableDataChanged();
	}

	public void OnEventAgentStateChanged(UserItem user)
	{
	}

	public void OnEventUserDetailsChanged(UserItem user)
	{
	}

	public void OnEventUserPermissionsChanged(UserItem user)
	{
	}

	public void onEventUserAdded(UserItem user)
	{
	}

	public void onEventUserRemoved(UserItem user)
	{
	}

	public void onEventUserStatTextChanged(UserItem user)
	{
	}

	/**
	 * XMPP channel, participant and message events do not affect the displayed rows and are
	 * ignored.
	 */
	public void XMPPChannelAdded(XMPPChannel channel)
	{
	}

	public void XMPPChannelIDChannged(XMPPChannel channel, String oldID, String newID)
	{
	}

	public void XMPPChannelRemoved(XMPPChannel channel)
	{
	}

	public void XMPPParticipantAdded(XMPPChannel channel, XMPPParticipant participant)
	{
	}

	public void XMPPParticipantRemoved(XMPPChannel channel, XMPPParticipant participant)
	{
	}

	public void XMPPMessageReceived(XMPPChannel channel, XMPPMessage message)
	{
	}

	public void XMPPContactUpdated(XMPPChannel channel, XMPPParticipant participant)
	{
	}

	/**
	 * Subscription presence changes alter the status read in column 0, so all cells are redrawn
	 * and recomputed.
	 */
	public void XMPPContactPresenceChanged(int subscription_id, int status, String text)
	{
		fireTableDataChanged();
	}

	public void XMPPServerStatusChanged(String domain, boolean active, int siteID)
	{
	}

	public void XMPPSubscriptionStatusChanged(int id, int status)
	{
	}

	public void onUserImageLoaded(UserItem user)
	{
	}

	/**
	 * Idle state changes can affect the icon shown for internal users, so the table is redrawn.
	 */
	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle)
	{
		fireTableDataChanged();
	}

	public void onEventUserCallAvailablityChanged(UserItem user, boolean available)
	{
	}

	public void OnEventUserListedStatusChanged(UserItem user)
	{
	}

	/**
	 * Changes to system directory entries trigger a full redraw of the rows already listed.
	 */
	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se)
	{
		fireTableDataChanged();
	}

	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se)
	{
		fireTableDataChanged();
	}

	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se)
	{
		fireTableDataChanged();
	}

}
