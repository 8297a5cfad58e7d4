/*
 * Table model listing one user's fax jobs whose status is completed or failed, holding SpoolJob
 * objects directly in the inherited dataVector instead of row vectors. It subscribes to spool
 * events when constructed, but rows only appear after load() or a later job event. Reloads,
 * additions, state changes and deletions re-sort using the last column and order given to
 * sortColumn, through SentComparator. getValueAt turns each job into cell text. After a state
 * change or deletion leaves no row selected, the status bar target is cleared.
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

public class SentFaxTableModel extends DefaultTableModel implements ISpoolListener, SortableTableModel
{
	
	/**
	 * Orders jobs by a column index 0-7 that matches the table columns; a null argument or an
	 * unknown index gives 0, and the descending flag negates the result, e.g. pages 3 vs 5 gives
	 * -2 ascending and 2 descending.
	 */
	private class SentComparator implements Comparator<SpoolJob>
	{
		
		private int _index=-1;
		private boolean _descOrder=false;
		
		SentComparator(int index, boolean descOrder)
		{
			super();
			_index=index;
			_descOrder=descOrder;
		} //end constructor
		
		@Override
		public int compare(SpoolJob row1, SpoolJob row2)
		{
			if (!(row1 instanceof SpoolJob) || !(row2 instanceof SpoolJob)) return 0;
			int result=0;
			SpoolJob item1=row1;
			SpoolJob item2=row2;
			
			switch(_index)
			{
				case 0:	//senddate
					// A missing date on either side counts as equal, so dateless jobs keep their
					// relative place.
					if(item1==null || item2==null || item1.getJobDate()==null || item2.getJobDate()==null)
					{
						result=0;
					}
					else
					{
						result=item1.getJobDate().compareTo(item2.getJobDate());
					}
					break;
				case 1:	//group
					result=item1.get_jobGroupName().compareToIgnoreCase(item2.get_jobGroupName());
					break;
				case 2:	//pages
					result=item1.getPages()-item2.getPages();
					break;
				case 3:	//status
					result=item1.get_jobStatus()-item2.get_jobStatus();
					break;
				case 4:	//last name
					result=item1.getLastName().compareToIgnoreCase(item2.getLastName());
					break;
				case 5:	//first name
					result=item1.getFirstName().compareToIgnoreCase(item2.getFirstName());
					break;
				case 6:	//company
					result=item1.getCompanyName().compareToIgnoreCase(item2.getCompanyName());
					break;
				case 7:	//destination
					result=item1.getDest().compareToIgnoreCase(item2.getDest());
					break;
				default:
					break;
			}
	
			// descending order is -1 * ascending order
			if(_descOrder)
				return -1*result;
			else
				return result;
		}
		
	}
	
	private String strHeaderFirstName = Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Firstname");
	private String strHeaderLastName  = Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_Surname");
	private String strHeaderCompany   = Controller.getInstance().getDictionary().getPhrase("table_headings_company");
	
	/**
	 * Column order here must match the indexes used by getValueAt and SentComparator; the
	 * last-name and first-name phrases are shown without their final character.
	 */
	Object[]  columnHeaders = {Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
			   				   Controller.getInstance().getDictionary().getPhrase("table_headings_group"),
			                   Controller.getInstance().getDictionary().getPhrase("table_headings_pages"),
							   Controller.getInstance().getDictionary().getPhrase("service_status"),
							   strHeaderLastName.substring(0,strHeaderLastName.length()-1),
							   strHeaderFirstName.substring(0,strHeaderFirstName.length()-1),
							   strHeaderCompany,
							   Controller.getInstance().getDictionary().getPhrase("spooling_destination")
	};
	/**
	 * Last sort given to sortColumn, reused whenever rows change; it starts as column 0
	 * descending.
	 */
	private int currentSort=0;
	private boolean descSort=true;
	private long userID;
	
	private CustomTable table;
	private SpoolStatusBar statusBar;
	
	/**
	 * groupID is not stored, and no rows are loaded here, so load() must be called to fill the
	 * table.
	 */
	public SentFaxTableModel(CustomTable table, SpoolStatusBar statusBar, long userID, int groupID) 
	{
		super();
		this.table=table;
		this.statusBar=statusBar;
		this.userID=userID;
		
        Controller.getInstance().getFaxManager().addSpoolListener(this);
	}
	
	public synchronized void load()
	{
		// Replaces all rows; the job list is fetched again on each loop pass and only completed or
		// failed jobs are kept.
		dataVector.clear();    		
		for(int i=0; i<Controller.getInstance().getFaxManager().getJobs(userID).size(); i++)
        {
			SpoolJob job=Controller.getInstance().getFaxManager().getJobs(userID).get(i);
			if ((job.get_jobStatus()==SpoolJob.STATE_COMPLETED) || (job.get_jobStatus()==SpoolJob.STATE_FAILED))
			{
				((java.util.Vector) dataVector).add(job);
			}
		}
		fireTableDataChanged();
		// sortColumn fires its own change event after sorting, so the view ends in the stored
		// order.
		sortColumn(currentSort, descSort);
	}
		
	/**
	 * The group is ignored; this only reloads the user's rows.
	 */
	public void setGroupID(int groupID)
	{
		load();
	}

	public int getColumnCount()
	{
		return columnHeaders.length;
	}

	public String getColumnName(int column)
	{
		return columnHeaders[column].toString();
	}

	public int getRowCount()
	{
		return dataVector.size();
	}

	public Object getValueAt(int row, int column)
	{
		// The pattern is the time phrase, a space, then the short-date phrase, and a new formatter
		// is built on every cell request.
		SimpleDateFormat sdf=new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME")+" "+Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
		// Rows are SpoolJob objects, so the element is cast through Object.
		SpoolJob job=(SpoolJob) (Object) dataVector.get(row);

		switch (column)
		{
			case 0:
				// Any formatting failure, such as a missing date, shows an empty cell.
				try
				{
					return(sdf.format(job.getJobDate()));
				}
				catch (Exception ex)
				{
					return "";
				}
			case 1:
				return job.get_jobGroupName();
			case 2:
				return (Integer.toString(job.getPages()));
			case 3:
				return (SpoolJob.getStatusString(job.get_jobStatus()));
			case 4:
				return job.getLastName();
			case 5:
				return job.getFirstName();
			case 6:
				return job.getCompanyName();
			case 7:
				return job.getDest();
		}

		return super.getValueAt(row, column);
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
	
	///////////////// ISpoolListener
	public void documentStateChanged(SpoolJob job,SpoolDocument doc,int oldStatus,int status)
	{
		
	}
	public void documentAdded(SpoolJob job, SpoolDocument doc)
	{
		
	}
	public void documentDeleted(SpoolJob job, SpoolDocument doc)
	{
		
	}
	/**
	 * Only a completed or failed job that is not yet listed is added, then the list is re-sorted.
	 */
	public void jobAdded(SpoolJob job)
	{
		if((job.get_jobStatus()==SpoolJob.STATE_COMPLETED) || (job.get_jobStatus()==SpoolJob.STATE_FAILED))
		{
			if(!dataVector.contains(job))
			{
				((java.util.Vector) dataVector).add(job);
				fireTableDataChanged();
				sortColumn(currentSort, descSort);
			}
		}
	}
	public void jobStateChanged(SpoolJob job,int oldStatus,int status)
	{
		// A job not yet listed is added when its new status is 8 or 7.
		if(((status==SpoolJob.STATE_COMPLETED) || (status==SpoolJob.STATE_FAILED)) && !dataVector.contains(job))
		{
			((java.util.Vector) dataVector).add(job);
			fireTableDataChanged();
			sortColumn(currentSort, descSort);
			// If the refresh leaves no selected row, the status bar is told to show nothing.
			if(table.getSelectedRow()==-1)
			{
				statusBar.setTarget(null);
			}
		}
	}
	public void jobDeleted(SpoolJob job)
	{
		// Removing an unlisted job changes nothing, but the table is still refreshed and
		// re-sorted.
		dataVector.remove(job);
		fireTableDataChanged();
		sortColumn(currentSort, descSort);
		if(table.getSelectedRow()==-1)
		{
			statusBar.setTarget(null);
		}
	}
	
	///////////////// SortableTableModel
	public void sortColumn(int index, boolean descOrder)
	{
		// Storing the column and order lets load and the listener methods keep this sort.
		currentSort=index;
		descSort=descOrder;
		Collections.sort((java.util.Vector) dataVector, new SentComparator(index, descOrder));
		fireTableDataChanged();
	}

	public void contactInfoUpdated(SpoolDocument doc)
	{
		
	}
	
	public void contactInfoUpdated(SpoolJob job)
	{
		// Only this job's row is redrawn; a job not in the list gives -1 and is ignored.
		int row=dataVector.indexOf(job);
		if (row>=0)
		{
			fireTableRowsUpdated(row,row);
		}
	}

	public long getUserID()
	{
		return userID;
	}

}
