/*
 * Shows the local user's attendant groups as a one-column table of group names, read from
 * tblattendantgroups in group_priority order. The constructor registers this model as a group
 * listener with the attendant manager and then loads the rows. After that, manager callbacks add,
 * remove, replace or reload entries in the list and refresh the table. Editing a cell writes the
 * new name to the database straight away and passes the changed entry back to the manager through
 * fireGroupUpdated.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.myattendant.MyAttendGroupListener;
import evralio.vsl.backend.myattendant.MyAttendantGroupModel;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MyAttendantGroupsModel extends DefaultTableModel implements MyAttendGroupListener
{
	/**
	 * Built once per instance from the dictionary, so the table has exactly one column, and
	 * getValueAt returns "" for any other column index.
	 */
	private String[] columnHeaders=
	{
		Controller.getInstance().getDictionary().getPhrase("group_name")
	};
	/**
	 * This field hides DefaultTableModel's own dataVector, and every override here reads this
	 * list. Field initializers run after the superclass constructor, so this field is still null
	 * while that constructor runs; the null check in getRowCount covers that window.
	 */
	private Vector<MyAttendantGroupModel> dataVector=new Vector<MyAttendantGroupModel>();

	public MyAttendantGroupsModel()
	{
		Controller.getInstance().getMyAttendantManager().addMyAttendantGroupListener(this);
		// The listener is registered before the first load, so callbacks can reach a model whose
		// list is still empty.
		this.reload();
	}

	/**
	 * Clears the list and then reads the rows again, so a query that fails midway leaves only the
	 * rows read so far. For user id 7 the query ends in "WHERE group_user_id=7 ORDER BY
	 * group_priority".
	 */
	public synchronized void reload()
	{
		dataVector.clear();
		String sql="SELECT * FROM tblattendantgroups WHERE group_user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID()+" ORDER BY group_priority ";
		try
		{
			IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
			while(rs.next())
			{
				MyAttendantGroupModel entry=new MyAttendantGroupModel();
				entry.setGroupID(rs.getInt("group_id"));
				entry.setGroupUserID(rs.getInt("group_user_id"));
				entry.setGroupName(rs.getString("group_name"));
				entry.setGroupPriority(rs.getInt("group_priority"));
				dataVector.add(entry);
			}
			// Only reached when every row was read, so a failed load fires no change event.
			this.fireTableDataChanged();
		}catch(Exception ex)
		{
			ex.printStackTrace();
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
		if(dataVector==null)
			return 0;
		return dataVector.size();
	}

	public Object getValueAt(int row,int column)
	{
		MyAttendantGroupModel entry=dataVector.get(row);
		if(column==0)
			return entry.getGroupName();
		return "";
	}

	public boolean isCellEditable(int row,int column)
	{
		return true;
	}

	/**
	 * The in-memory name changes before the UPDATE runs, so if execute throws, the table keeps
	 * showing the new name and the database keeps the old one.
	 */
	public void setValueAt(Object value,int row,int column)
	{
		MyAttendantGroupModel entry=dataVector.get(row);
		entry.setGroupName(value.toString());
		// escape backslashes and quotes for the E'' string literal
		String sql="UPDATE tblattendantgroups SET group_name=E'"+value.toString().replace("\\","\\\\").replace("'","\\'")+"' WHERE group_id="+entry.getGroupID();
		try
		{
			Controller.getInstance().getLogger().LogStandard(this.getClass(),"setValueAt","SQL:"+sql);
			Controller.getInstance().getDatabase().execute(sql);
			// Passes the same entry object, so if this model later gets groupUpdated for it, the
			// entry is replaced by itself.
			Controller.getInstance().getMyAttendantManager().fireGroupUpdated(entry);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Linear search by group id that returns the first matching row, or -1 when no entry has that
	 * id.
	 */
	public int getIndexByID(int id)
	{
		for(int i=0;i<dataVector.size();i++)
		{
			MyAttendantGroupModel entry=dataVector.get(i);
			if(entry.getGroupID()==id)
				return i;
		}
		return -1;
	}

	public void groupAdded(MyAttendantGroupModel group)
	{
		// Appends to the end whatever its priority, so the order can differ from reload's priority
		// order until the next reload.
		dataVector.add(group);
		this.fireTableDataChanged();
	}

	public void groupAllRemoved()
	{
		dataVector.clear();
		this.fireTableDataChanged();
	}

	public void groupRemoved(MyAttendantGroupModel group)
	{
		int index=getIndexByID(group.getGroupID());
		// An id that is not in the list gives index -1, and Vector.remove(-1) throws
		// ArrayIndexOutOfBoundsException.
		dataVector.remove(index);
		this.fireTableDataChanged();
	}

	public void groupUpdated(MyAttendantGroupModel group)
	{
		// Replaces only the first entry with a matching id, and the change event fires even when
		// nothing matched.
		for(int i=0;i<dataVector.size();i++)
		{
			MyAttendantGroupModel entry=dataVector.get(i);
			if(entry.getGroupID()==group.getGroupID())
			{
				dataVector.set(i,group);
				break;
			}
		}
		this.fireTableDataChanged();
	}

	public void allGroupLoaded()
	{
	        // Ignores any data the manager holds and reads the groups again from the database.
	        this.reload();
	}

	public Vector getDataVector()
	{
		// Returns this class's list of group models, not DefaultTableModel's row vectors.
		return dataVector;
	}

}
