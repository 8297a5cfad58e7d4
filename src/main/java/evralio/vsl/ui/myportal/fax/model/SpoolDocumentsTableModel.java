/*
 * Table model showing the documents of one fax job, one SpoolDocument per row, using the vector
 * returned by the job's get_documents as row storage. Document callbacks from the spool listener
 * update that vector or a document's state and refresh the view; the job-level callbacks have
 * empty bodies. Column indexes 0-6 must agree across the header array, getValueAt and
 * SpoolDetialComparator. Rows are sorted only when sortColumn is called, and added documents are
 * appended at the end.
 */
package evralio.vsl.ui.myportal.fax.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.ISpoolListener;
import evralio.vsl.backend.fax.SpoolDocument;
import evralio.vsl.backend.fax.SpoolJob;
import evralio.vsl.ui.components.table.SortableTableModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SpoolDocumentsTableModel extends DefaultTableModel implements ISpoolListener, SortableTableModel
{
	/**
	 * Indexes 0-6 compare last name, first name, company, destination, status, pages and progress; any
	 * other index yields 0 and keeps the order.
	 */
	private class SpoolDetialComparator implements Comparator<SpoolDocument>
	{
		private int _index=-1;
		private boolean _descOrder=false;
		
		SpoolDetialComparator(int index, boolean descOrder)
		{
			super();
			_index=index;
			_descOrder=descOrder;
		} //end constructor
		
		@Override
		public int compare(SpoolDocument row1, SpoolDocument row2)
		{
			if (!(row1 instanceof SpoolDocument) || !(row2 instanceof SpoolDocument)) return 0;
			
			int result=0;
			SpoolDocument item1=row1;
			SpoolDocument item2=row2;

			String lName1, lName2, fName1, fName2, cName1, cName2;
			
			switch(_index)
			{
				case 0:	// last name
					// A document without a recipient contact sorts as an empty name, so it comes
					// first in ascending order.
					lName1=(item1.get_spoolRecipientContact()==null)?"":(item1.get_spoolRecipientContact().getContactSurname());
					lName2=(item2.get_spoolRecipientContact()==null)?"":(item2.get_spoolRecipientContact().getContactSurname());
					result=lName1.compareToIgnoreCase(lName2);
					break;
				case 1:	// first name
					fName1=(item1.get_spoolRecipientContact()==null)?"":(item1.get_spoolRecipientContact().getContactFirstname());
					fName2=(item2.get_spoolRecipientContact()==null)?"":(item2.get_spoolRecipientContact().getContactFirstname());
					result=fName1.compareToIgnoreCase(fName2);
					break;
				case 2:	// Company
					cName1=(item1.get_spoolRecipientContact()==null)?"":(item1.get_spoolRecipientContact().getContactCompany());
					cName2=(item2.get_spoolRecipientContact()==null)?"":(item2.get_spoolRecipientContact().getContactCompany());
					result=cName1.compareToIgnoreCase(cName2);
					break;
				case 3:	// Destination
					result=item1.get_spoolRecipientAddress().getCanonicalNumber().compareToIgnoreCase(item2.get_spoolRecipientAddress().getCanonicalNumber());
					break;
				case 4:	// status
					result=item1.get_spoolState()-item2.get_spoolState();
					break;
				case 5:	// pages
					result=item1.get_spoolPages()-item2.get_spoolPages();
					break;
				case 6:	// progress
					result=item1.getSpoolProgress()-item2.getSpoolProgress();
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
	
	private String[] columnHeaders = {Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
							Controller.getInstance().getDictionary().getPhrase("spooling_destination"),
							Controller.getInstance().getDictionary().getPhrase("service_status"),
							Controller.getInstance().getDictionary().getPhrase("table_headings_pages"),
		           			Controller.getInstance().getDictionary().getPhrase("spooling_progress")};
	
	private long userID;

	/**
	 * When the job exists, its owner ID and document vector are taken from it; otherwise the model
	 * starts empty with userID 0.
	 */
	public SpoolDocumentsTableModel(long jobID)
	{
		super();
		if(Controller.getInstance().getFaxManager().getJob(jobID)!=null)
		{
			userID=Controller.getInstance().getFaxManager().getJob(jobID).getOwnID();
			dataVector=Controller.getInstance().getFaxManager().getJob(jobID).get_documents();
			this.fireTableStructureChanged();
		}
		else
		{
			userID=0;
			dataVector=(Vector) new Vector<SpoolDocument>();
			this.fireTableStructureChanged();
		}
	}

	public int getColumnCount()
	{
		return columnHeaders.length;
	}

	public String getColumnName(int column)
	{
		return columnHeaders[column];
	}

	public int getRowCount()
	{
		return dataVector.size();
	}

	public Object getValueAt(int row, int column)
	{
		// Name and company cells default to empty text when the document has no recipient contact.
		SpoolDocument doc=(SpoolDocument) (Object) dataVector.get(row);
		String lastName="", firstName="", company="";
		ContactItem item=doc.get_spoolRecipientContact();
		if(item!=null)
		{
			lastName=item.getContactSurname();
			firstName=item.getContactFirstname();
			company=item.getContactCompany();
		}
		
		switch (column)
		{
			case 0:
				return lastName;
			case 1:
				return firstName;
			case 2:
				return company;
			case 3:
				return doc.get_spoolRecipientAddress().getCanonicalNumber();
			case 4:
				return SpoolJob.getStatusString(doc.get_spoolState());
			case 5:
				// Pages and progress are returned as Integer objects, while the other columns are
				// text.
				return new Integer(doc.get_spoolPages());
			case 6:
				return new Integer(doc.getSpoolProgress());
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
		// The new status is written onto the document before refreshing, so the status column and
		// status sort read it; every row is refreshed.
		doc.set_spoolState(status);
		fireTableDataChanged();
	}
	
	public void jobAdded(SpoolJob job)
	{
		
	}
	
	public void documentAdded(SpoolJob job, SpoolDocument doc)
	{
		// A document already listed is not added twice, but the table is refreshed either way; new
		// rows are not re-sorted.
		if(!dataVector.contains(doc))
			((Vector) dataVector).add(doc);
		fireTableDataChanged();
	}
	
	public void documentDeleted(SpoolJob job, SpoolDocument doc)
	{
		dataVector.remove(doc);
		fireTableDataChanged();
	}
	public void jobDeleted(SpoolJob job)
	{
		
	}
	/**
	 * Returns the row vector itself, so changes made through it change the table rows.
	 */
	public Vector<SpoolDocument> getData()
	{
		return (Vector) dataVector;
	}

	public void jobStateChanged(SpoolJob jon, int oldStats, int newStatus)
	{
		
	}

	public void sortColumn(int index, boolean descOrder)
	{
		// Reorders the row vector in place; unlike SentFaxTableModel, the column and order are not
		// stored for later use.
		Collections.sort((Vector) dataVector, new SpoolDetialComparator(index, descOrder));
		fireTableDataChanged();
	}
	
	public void contactInfoUpdated(SpoolDocument doc)
	{
		int row;
		// Only the matching row is redrawn; -1 from indexOf means the document is not listed.
		row=dataVector.indexOf(doc);
		if (row>=0)
		{
			fireTableRowsUpdated(row,row);
		}
	}
	
	public void contactInfoUpdated(SpoolJob job)
	{
		
	}

	/**
	 * Owner ID of the job this model was built for, or 0 if no job was found.
	 */
	public long getUserID()
	{
		return userID;
	}
	
}
