/*
 * Lists a user's spool jobs that are not completed, failed or deleted, for a Swing table. The
 * constructor registers the model as a spool listener with the fax manager. load fills the rows,
 * and the job callbacks add, update or remove single rows. Each row change resorts by the last
 * used column and direction through SendingComparator. Document state changes and contact updates
 * only repaint rows.
 */
package evralio.vsl.ui.myportal.fax.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.myportal.statusbar.SpoolStatusBar;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.DefaultTableModel;

public class SendingFaxTableModel extends DefaultTableModel implements ISpoolListener,
        SortableTableModel
{

	/**
	 * Compares jobs by column index. For the date column, if either date is null the result stays
	 * 0, so the two jobs count as equal. Pages and progress compare by difference: progress 40
	 * against 75 gives -35, so in ascending order the lower progress comes first. Descending order
	 * negates the result.
	 */
	private class SendingComparator implements Comparator<SpoolJob>
	{
		private int _index = -1;

		private boolean _descOrder = false;

		SendingComparator(int index, boolean descOrder)
		{
			_index = index;
			_descOrder = descOrder;
		}

		public int compare(SpoolJob row1, SpoolJob row2)
		{
			if (row1 instanceof SpoolJob == false || row2 instanceof SpoolJob == false)
			{
				return 0;
			}

			int result = 0;

			SpoolJob item1 = row1;
			SpoolJob item2 = row2;

			switch (_index)
			{
				case 0: // Date
				{
					if (item1.getJobDate() != null && item2.getJobDate() != null)
					{
						result = item1.getJobDate().compareTo(item2.getJobDate());
					}
					break;
				}
				case 1: // Group name
				{
					result = item1.get_jobGroupName().compareToIgnoreCase(
					        item2.get_jobGroupName());
					break;
				}
				case 2: // Last name
				{
					result = item1.getLastName().compareToIgnoreCase(item2.getLastName());
					break;
				}
				case 3: // First name
				{
					result = item1.getFirstName().compareToIgnoreCase(item2.getFirstName());
					break;
				}
				case 4: // Company
				{
					result = item1.getCompanyName().compareToIgnoreCase(item2.getCompanyName());
					break;
				}
				case 5: // Destination
				{
					result = item1.getDest().compareToIgnoreCase(item2.getDest());
					break;
				}
				case 6: // Pages
				{
					result = item1.getPages() - item2.getPages();
					break;
				}
				case 7: // Progress
				{
					result = item1.getCompletePercent() - item2.getCompletePercent();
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
	 * Each header phrase has every ':' removed, so a phrase ending in a colon is shown without it.
	 */
	private String[] columnHeaders = new String[] {
	        Controller.getInstance().getDictionary().getPhrase("table_headings_date").replace(
	                ":", ""),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_group").replace(
	                ":", ""),
	        Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Surname")
	                .replace(":", ""),
	        Controller.getInstance().getDictionary().getPhrase(
	                "setup_personalDetails_Firstname").replace(":", ""),
	        Controller.getInstance().getDictionary().getPhrase(
	                "personal_directory_add_company").replace(":", ""),
	        Controller.getInstance().getDictionary().getPhrase("spooling_destination").replace(
	                ":", ""),
	        Controller.getInstance().getDictionary().getPhrase("table_headings_pages").replace(
	                ":", ""),
	        Controller.getInstance().getDictionary().getPhrase("spooling_progress")
	                .replace(":", "") };

	/**
	 * The last sort column and direction, reapplied after each row change. The defaults are column
	 * 0, descending.
	 */
	private int currentSort = 0;

	private boolean descSort = true;

	private long userID;

	private CustomTable table;

	private SpoolStatusBar statusBar;

	public SendingFaxTableModel(CustomTable table, SpoolStatusBar statusBar, long userID,
	        int groupID)
	{
		this.table = table;
		this.statusBar = statusBar;
		this.userID = userID;

		// Because the model registers here, spool events reach it from construction onward, even
		// before load is called.
		Controller.getInstance().getFaxManager().addSpoolListener(this);
	}

	/**
	 * Clears the rows, keeps the jobs that are not in one of the three end states, and then
	 * applies the saved sort, so the rows appear in the current order at once.
	 */
	public void load()
	{
		dataVector.clear();
		for (int i = 0; i < Controller.getInstance().getFaxManager().getJobs(userID).size(); i++)
		{
			SpoolJob job = Controller.getInstance().getFaxManager().getJobs(userID)
			        .get(i);
			if (job.get_jobStatus() != SpoolJob.STATE_COMPLETED
			        && job.get_jobStatus() != SpoolJob.STATE_FAILED
			        && job.get_jobStatus() != SpoolJob.STATE_DELETED)
			{
				((java.util.Vector) dataVector).add(job);
			}
		}
		sortColumn(currentSort, descSort);
	}

	/**
	 * Reloads all of userID's listed jobs.
	 */
	public void setGroupID(int groupID)
	{
		load();
	}

	@Override
	public int getColumnCount()
	{
		return this.columnHeaders.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnHeaders[column];
	}

	@Override
	public int getRowCount()
	{
		return dataVector.size();
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// The date column shows the time pattern, then a space, then the short date pattern.
		SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary()
		        .getPhrase("date_time_format_TIME")
		        + " "
		        + Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));

		SpoolJob job = (SpoolJob) (Object) dataVector.get(row);

		switch (column)
		{
			case 0:
			{
				if (job.getJobDate() != null)
				{
					return sdf.format(job.getJobDate());
				}
				return "";
			}
			case 1:
				return job.get_jobGroupName();
			case 2:
				return job.getLastName();
			case 3:
				return job.getFirstName();
			case 4:
				return job.getCompanyName();
			case 5:
				return job.getDest();
			case 6:
				return Integer.toString(job.getPages());
			case 7:
				// Progress is the only column returned as a number rather than text.
				return new Integer(job.getCompletePercent());
		}
		// Columns outside 0 to 7 fall through to the superclass.
		return super.getValueAt(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	// SPOOLING LISTENER METHODS
	public void documentStateChanged(SpoolJob job, SpoolDocument doc, int oldStatus, int status)
	{
		fireTableDataChanged();
	}

	public void documentAdded(SpoolJob job, SpoolDocument doc)
	{
		// ignore
	}

	public void documentDeleted(SpoolJob job, SpoolDocument doc)
	{
		// ignore
	}

	/**
	 * Applies the same three end-state filter as load. The contains check, which uses equals,
	 * keeps a job from being listed twice.
	 */
	public void jobAdded(SpoolJob job)
	{
		if (job.get_jobStatus() != SpoolJob.STATE_COMPLETED && job.get_jobStatus() != SpoolJob.STATE_FAILED
		        && job.get_jobStatus() != SpoolJob.STATE_DELETED)
		{
			if (!dataVector.contains(job))
			{
				((java.util.Vector) dataVector).add(job);
				fireTableDataChanged();
				sortColumn(currentSort, descSort);
			}
		}
	}

	public void jobStateChanged(SpoolJob job, int oldStatus, int status)
	{
		// Only statuses 7, 8 and 9 remove the job. Any other status is written back to the job and
		// the row stays.
		if (status == SpoolJob.STATE_FAILED || status == SpoolJob.STATE_COMPLETED || status == SpoolJob.STATE_DELETED)
		{
			dataVector.remove(job);
		}
		else
		{
			job.set_jobStatus(status);
		}
		fireTableDataChanged();
		sortColumn(currentSort, descSort);
		// If no row is selected after the change, the status bar target is set to null.
		if (table.getSelectedRow() == -1)
		{
			statusBar.setTarget(null);
		}
	}

	/**
	 * Removes the job whatever its status. If the job is not listed, the rows stay the same but
	 * the table is still refreshed and resorted.
	 */
	public void jobDeleted(SpoolJob job)
	{
		dataVector.remove(job);
		fireTableDataChanged();
		sortColumn(currentSort, descSort);
		if (table.getSelectedRow() == -1)
		{
			statusBar.setTarget(null);
		}
	}

	public void sortColumn(int index, boolean descOrder)
	{
		currentSort = index;
		descSort = descOrder;
		Collections.sort((java.util.Vector) dataVector, new SendingComparator(index, descOrder));
		fireTableDataChanged();
	}

	public void contactInfoUpdated(SpoolDocument doc)
	{
		// The document is traced back to its job through the fax manager. An unknown job, or one
		// that is not listed, causes no table event.
		SpoolJob job = Controller.getInstance().getFaxManager().getJob(doc.get_jobID());
		if (job != null)
		{
			int row = dataVector.indexOf(job);
			if (row >= 0)
			{
				fireTableRowsUpdated(row, row);
			}
		}
	}

	public void contactInfoUpdated(SpoolJob job)
	{
		int row = dataVector.indexOf(job);
		if (row >= 0)
		{
			fireTableRowsUpdated(row, row);
		}
	}

	public long getUserID()
	{
		return this.userID;
	}

}
