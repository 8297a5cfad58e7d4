/*
 * Holds one user's fax entries for a Swing table, filtered by a status value (mode) and by a fax
 * group. load fills the rows from the fax manager. The event methods newFax, updateFax and
 * deleteFax add or remove single rows. After each such change the list is resorted by the last
 * used column and direction, and the fax count in the portal main window is refreshed. Every read
 * and change of dataVector happens inside a lock on it, so reads never interleave with changes.
 * The columns show date, time, calling number, contact surname, first name, company, group and
 * pages, and FaxComparator sorts by the same column indexes.
 */
package evralio.vsl.ui.myportal.fax.model;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.statusbar.FaxStatusBar;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.DefaultTableModel;

public class FaxTableModel extends DefaultTableModel implements IFaxListener, SortableTableModel
{
	/**
	 * Compares entries by the column indexes used in columnHeaders. Indexes 0 and 1 both compare
	 * the full date, so date and time sort the same way. The contact columns treat a missing
	 * contact as an empty string, so in ascending order those entries come first. Pages compare by
	 * difference, so 5 and 2 give 3. An unknown index gives 0, and descending order negates the
	 * result.
	 */
	private class FaxComparator implements Comparator<FaxEntry>
	{
		private int _index = -1;
		private boolean _descOrder = false;

		FaxComparator(int index, boolean descOrder)
		{
			_index = index;
			_descOrder = descOrder;
		}

		public int compare(FaxEntry row1, FaxEntry row2)
		{
			if (row1 instanceof FaxEntry == false || row2 instanceof FaxEntry == false)
			{
				return 0;
			}

			FaxEntry item1 = row1;
			FaxEntry item2 = row2;

			int result = 0;

			switch (_index)
			{
				case 0: // Date
				{
					result = item1.getDate().compareTo(item2.getDate());
					break;
				}
				case 1: // Time
				{
					result = item1.getDate().compareTo(item2.getDate());
					break;
				}
				case 2: // CLI
				{
					result = item1.getCallingNumber().getDisplayNumber().compareTo(
					        item2.getCallingNumber().getDisplayNumber());
					break;
				}
				case 3: // Last name
				{
					String sname1 = (item1.get_fax_associated_contact() != null) ? item1
					        .get_fax_associated_contact().getContactSurname()
					        : "";
					String sname2 = (item2.get_fax_associated_contact() != null) ? item2
					        .get_fax_associated_contact().getContactSurname()
					        : "";
					result = sname1.compareToIgnoreCase(sname2);
					break;
				}
				case 4: // First name
				{
					String fname1 = (item1.get_fax_associated_contact() != null) ? item1
					        .get_fax_associated_contact().getContactFirstname()
					        : "";
					String fname2 = (item2.get_fax_associated_contact() != null) ? item2
					        .get_fax_associated_contact().getContactFirstname()
					        : "";
					result = fname1.compareToIgnoreCase(fname2);
					break;
				}
				case 5: // Company
				{
					String cname1 = (item1.get_fax_associated_contact() != null) ? item1
					        .get_fax_associated_contact().getContactCompany()
					        : "";
					String cname2 = (item2.get_fax_associated_contact() != null) ? item2
					        .get_fax_associated_contact().getContactCompany()
					        : "";
					result = cname1.compareToIgnoreCase(cname2);
					break;
				}
				case 6: // Group
				{
					result = item1.get_fax_Name().compareToIgnoreCase(item2.get_fax_Name());
					break;
				}
				case 7: // Pages
				{
					result = item1.getPages() - item2.getPages();
					break;
				}
			}
			if (_descOrder)
			{
				return result * (-1);
			}
			else
			{
				return result;
			}
		}
	}

	/**
	 * Holds the last sort column and direction, which every add or remove reapplies. The defaults
	 * are column 0, descending.
	 */
	private int currentSort = 0;

	private boolean descSort = true;

	private long userID;

	/**
	 * The status an entry must have to be listed. It also decides which event methods act:
	 * deleteFax removes rows only when this is 2, and newFax adds rows only when it is 0.
	 */
	private int mode = -1;

	/**
	 * The group filter. A value of -1 admits entries from any group.
	 */
	private int faxGroupID;

	/**
	 * table and statusBar are used only after a removal or update: when no row is selected, the
	 * status bar target is cleared.
	 */
	private CustomTable table;

	private FaxStatusBar statusBar;

	/**
	 * The phrases are read from the dictionary when the model is built, and the number of phrases
	 * fixes the column count.
	 */
	String[] columnHeaders = new String[] {
	        Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_time"),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_group"),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_pages") };

	public FaxTableModel(CustomTable table, FaxStatusBar statusBar, int mode, long userID,
	        int fg_id)
	{
		this.userID = userID;
		this.mode = mode;
		this.faxGroupID = fg_id;
		this.table = table;
		this.statusBar = statusBar;
	}

	/**
	 * Changing the group filter reloads the rows from the fax manager at once.
	 */
	public void setGroupID(int fg_id)
	{
		this.faxGroupID = fg_id;
		load();
	}

	/**
	 * Rebuilds the rows from the manager's list for userID. It keeps entries whose status equals
	 * mode and whose group passes faxGroupID. The rows keep the manager's order because load does
	 * not sort.
	 */
	public void load()
	{
		synchronized (dataVector)
		{
			dataVector.clear();
			// getFaxes is called again on each pass, both for the loop bound and for the element.
			for (int i = 0; i < Controller.getInstance().getFaxManager().getFaxes(userID).size(); i++)
			{
				FaxEntry entry = Controller.getInstance().getFaxManager().getFaxes(
				        userID).get(i);
				if (entry.getStatus() == mode)
				{
					if (faxGroupID == -1 || faxGroupID == entry.get_fax_group_id())
					{
						((java.util.Vector) dataVector).add(entry);
					}
				}
			}
			fireTableDataChanged();
		}
	}

	@Override
	public int getColumnCount()
	{
		return columnHeaders != null ? columnHeaders.length : 0;
	}

	public String getColumnName(int column)
	{
		return columnHeaders[column];
	}

	@Override
	public int getRowCount()
	{
		synchronized (dataVector)
		{
			return dataVector.size();
		}
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		synchronized (dataVector)
		{
			// The formats are built on each call from dictionary patterns, so a changed pattern
			// shows on the next read.
			SimpleDateFormat sdfDate = new SimpleDateFormat(Controller.getInstance()
			        .getDictionary().getPhrase("date_time_format_SDATE"));
			SimpleDateFormat sdfTime = new SimpleDateFormat(Controller.getInstance()
			        .getDictionary().getPhrase("date_time_format_TIME"));

			// A row index past the end, as after a removal, returns an empty string instead of
			// throwing.
			if (row < dataVector.size())
			{
				FaxEntry entry = (FaxEntry) (Object) dataVector.get(row);
				switch (column)
				{
					case 0:
					{
						return (entry.getDate() != null) ? sdfDate.format(entry.getDate()) : "";
					}
					case 1:
					{
						return (entry.getDate() != null) ? sdfTime.format(entry.getDate()) : "";
					}
					case 2:
					{
						return entry.getCallingNumber().getDisplayNumber();
					}
					case 3:
					{
						return (entry.get_fax_associated_contact() != null) ? entry
						        .get_fax_associated_contact().getContactSurname() : "";
					}
					case 4:
					{
						return (entry.get_fax_associated_contact() != null) ? entry
						        .get_fax_associated_contact().getContactFirstname() : "";
					}
					case 5:
					{
						return (entry.get_fax_associated_contact() != null) ? entry
						        .get_fax_associated_contact().getContactCompany() : "";
					}
					case 6:
					{
						return entry.get_fax_Name();
					}
					case 7:
					{
						// The page count is returned as text, like every other column.
						return Integer.toString(entry.getPages());
					}
				}
			}
			return "";
		}
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	/**
	 * Removes the row with fax_id only in mode 2 and then resorts. In every mode it refreshes the
	 * main window's fax count from the first element of getFaxCount.
	 */
	public void deleteFax(long fax_id)
	{
		synchronized (dataVector)
		{
			if (mode == 2)
			{
				for (int i = 0; i < dataVector.size(); i++)
				{
					FaxEntry t = (FaxEntry) (Object) dataVector.get(i);
					if (t != null && t.getFaxID() == fax_id)
					{
						dataVector.remove(t);
						Controller.getInstance().getLogger().LogStandard(getClass(),
						        "deleteFax", "DELETE VM entry:" + fax_id);
						fireTableDataChanged();
						sortColumn(currentSort, descSort);
						// The loop stops at the first match, so the index never runs past the
						// removed element.
						break;
					}
				}
			}
			if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
			{
				MyPortalMainWindow mw = (MyPortalMainWindow) (Application.getInstance()
				        .getMainWindow());
				mw.setFaxNumber(Controller.getInstance().getFaxManager().getFaxCount()[0]);
			}
		}
		// If no row is selected after the change, the status bar target is set to null, so it no
		// longer refers to the removed fax.
		if (table.getSelectedRow() == -1)
		{
			statusBar.setTarget(null);
		}
	}

	public void newFax(FaxEntry entry)
	{
		synchronized (dataVector)
		{
			// Only the model in mode 0 takes new faxes. A fax in faxGroupID (any group when that
			// is -1) is taken if it belongs to the local user or to a group containing the local
			// user. A fax ID already listed is ignored, so repeated events add one row only.
			if (mode == 0 && (faxGroupID == -1 || faxGroupID == entry.get_fax_group_id()))
			{
				if (entry.get_fax_user_id() == Controller.getInstance().getUserManager()
				        .getLocalUser().getUserID()
				        || Controller.getInstance().getFaxManager().groupContains(
				                (int) Controller.getInstance().getUserManager().getLocalUser()
				                        .getUserID(), (int) entry.get_fax_group_id()))
				{
					for (int i = 0; i < dataVector.size(); i++)
					{
						FaxEntry e = (FaxEntry) (Object) dataVector.get(i);
						if (e.getFaxID() == entry.getFaxID())
						{
							return;
						}
					}
					((java.util.Vector) dataVector).add(entry);
					fireTableDataChanged();
					// The entry is appended and then the list is resorted, so the new row lands at
					// its place in the current sort order.
					sortColumn(currentSort, descSort);
					Controller.getInstance().getLogger().LogStandard(getClass(), "newFax",
					        "ADD VM entry:" + entry.getFaxID());

					if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
					{
						MyPortalMainWindow mw = (MyPortalMainWindow) (Application.getInstance()
						        .getMainWindow());
						Controller.getInstance().getLogger().LogStandard(getClass(), "newFax",
						        "setting nofications");
						mw.setFaxNumber(Controller.getInstance().getFaxManager().getFaxCount()[0]);
					}
					Controller.getInstance().getLogger().LogStandard(getClass(), "newFax",
					        "newFax done");
				}
			}
		}
	}

	public void updateFax(long fax_id, int oldStatus, int newStatus)
	{
		synchronized (dataVector)
		{
			// The fax leaves this list when its new status differs from mode. When its status
			// equals mode, the manager's current entry is added if it is in faxGroupID (any group
			// when that is -1) and no row has the same fax ID.
			if (mode != newStatus)
			{
				for (int i = 0; i < dataVector.size(); i++)
				{
					FaxEntry t = (FaxEntry) (Object) dataVector.get(i);
					if (t != null && t.getFaxID() == fax_id)
					{
						dataVector.remove(t);
						fireTableDataChanged();
						sortColumn(currentSort, descSort);
						Controller.getInstance().getLogger().LogStandard(getClass(),
						        "deleteFax",
						        "UPDATE Fax entry:" + fax_id + ",REMOVED FROM:" + oldStatus);
						break;
					}
				}
			}
			else if (mode == newStatus)
			{
				// The entry is fetched again from the manager by id and userID, so the row holds
				// the manager's current object. A null result adds nothing.
				FaxEntry entry = Controller.getInstance().getFaxManager().getEntry(fax_id,
				        userID);
				if (entry != null
				        && (faxGroupID == -1 || faxGroupID == entry.get_fax_group_id()))
				{
					boolean found = false;
					for (int i = 0; i < dataVector.size(); i++)
					{
						if (((FaxEntry) (Object) dataVector.get(i)).getFaxID() == entry.getFaxID())
						{
							found = true;
							break;
						}
					}
					if (!found)
					{
						((java.util.Vector) dataVector).add(entry);
						fireTableDataChanged();
						sortColumn(currentSort, descSort);
						Controller.getInstance().getLogger().LogStandard(getClass(),
						        "deleteVoiceMail",
						        "UPDATE VM entry:" + fax_id + ",ADD TO:" + newStatus);
					}
				}
			}
			if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow)
			{
				MyPortalMainWindow mw = (MyPortalMainWindow) (Application.getInstance()
				        .getMainWindow());
				mw.setFaxNumber(Controller.getInstance().getFaxManager().getFaxCount()[0]);
			}
		}
		if (table.getSelectedRow() == -1)
		{
			statusBar.setTarget(null);
		}
	}

	/**
	 * Saves the index and direction so that later adds and removals reapply them. The sort runs
	 * inside the lock, so no read sees a half-sorted list.
	 */
	public void sortColumn(int index, boolean descOrder)
	{
		synchronized (dataVector)
		{
			currentSort = index;
			descSort = descOrder;

			Collections.sort((java.util.Vector) dataVector, new FaxComparator(index, descOrder));
			fireTableDataChanged();
		}
	}

	public void contactInfoUpdated(FaxEntry entry)
	{
		synchronized (dataVector)
		{
			Controller.getInstance().getLogger().LogStandard(getClass(), "contactInfoUpdated",
			        "entry:" + entry);
			// The row is found through equals. An entry that is not listed causes no table event
			// and is only logged.
			int row = dataVector.indexOf(entry);
			if (row >= 0)
			{
				fireTableRowsUpdated(row, row);
			}
			Controller.getInstance().getLogger().LogStandard(getClass(), "contactInfoUpdated",
			        "done");
		}
	}

	public long getUserID()
	{
		return this.userID;
	}
}
