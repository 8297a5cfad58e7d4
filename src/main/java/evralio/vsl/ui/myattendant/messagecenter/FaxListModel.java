/*
 * Table model listing a user's fax groups with counts of faxes whose fax_status is 0, 1 or 2,
 * shown under the new, read and deleted headings. reload runs one query: a subquery of the user's
 * groups is left-joined to three per-status count subqueries, and COALESCE turns a group with no
 * faxes of a status into 0. Each row is stored as [id, name, new, read, deleted]. getValueAt skips
 * index 0, so the four columns show the name and the three counts. No rows exist until reload or
 * updateFax is called.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class FaxListModel extends DefaultTableModel{
	/**
	 * Four phrases, matching the fixed column count of 4.
	 */
	private String[] headers=null;

	private long userID;
	/**
	 * Hides the inherited DefaultTableModel dataVector; the overridden getters below read this one
	 * instead.
	 */
	private Vector<String[]> dataVector =new Vector<String[]>();

	public FaxListModel(long userID) {
		headers=new String[]{ Controller.getInstance().getDictionary().getPhrase("table_headings_group"),
				Controller.getInstance().getDictionary().getPhrase("generic_new"),
				Controller.getInstance().getDictionary().getPhrase("voicemail_tab_read"),
				Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted")};
		this.userID = userID;
	}
	
	public long getUserID(){
		return userID;
	}
	public int getColumnCount() {
		return 4;
	}

	public String getColumnName(int col) {
		return headers[col];
	}

	public int getRowCount() {
		if(dataVector==null){
			return 0;
		}
		return dataVector.size();
	}

	public Object getValueAt(int row, int col) {
		String[] data = dataVector.get(row);
		// Shifted by one to skip the id: column 0 gives data[1] (the name) and column 3 gives
		// data[4] (the deleted count).
		return data[col+1];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * The faxid is only logged by reload; the query depends on userID alone.
	 */
	public void updateFax(long faxid){
		reload(faxid);
	}
	
	public void reload(long faxid){
		Controller.getInstance().getLogger().LogStandard(getClass(),"reload","faxid:"+faxid);
		// The left joins keep groups that have no faxes at all; such a group shows 0, 0, 0 rather
		// than dropping out.
		String sql=" SELECT FAX_TBL.fg_id,FAX_TBL.fg_name "+
		",COALESCE(CNT_TBL0.CNT0,0) AS CNT_NEW"+
		",COALESCE(CNT_TBL1.CNT1,0) AS CNT_READ"+
		",COALESCE(CNT_TBL2.CNT2,0) AS CNT_DEL "+
		"FROM  (SELECT fg_id,fg_name FROM tblfaxgroups,tblfaxgroupsusers WHERE fg_id=fgu_fg_id AND fgu_user_id="+userID+" GROUP BY fg_id,fg_name) AS FAX_TBL "+
		" LEFT JOIN "+
		" (SELECT fg_id,fg_name,COUNT(*) AS CNT0 "+
		" FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "+
		" WHERE fg_id=fgu_fg_id AND fgu_user_id="+userID+
		" AND fax_fg_id=fg_id AND fax_status=0 "+
		" GROUP BY  fg_id,fg_name "+
		" ORDER BY fg_name) AS CNT_TBL0 "+
		" ON FAX_TBL.fg_id=CNT_TBL0.fg_id "+
		" LEFT JOIN "+
		" (SELECT fg_id,fg_name,COUNT(*) AS CNT1 "+
		" FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "+
		" WHERE fg_id=fgu_fg_id AND fgu_user_id="+userID+
		" AND fax_fg_id=fg_id AND fax_status=1 "+
		" GROUP BY  fg_id,fg_name "+
		" ORDER BY fg_name) AS CNT_TBL1 "+
		" ON FAX_TBL.fg_id=CNT_TBL1.fg_id "+
		" LEFT JOIN "+
		" (SELECT fg_id,fg_name,COUNT(*) AS CNT2 "+
		" FROM tblfaxgroups,tblfaxgroupsusers,tblfaxes "+
		" WHERE fg_id=fgu_fg_id AND fgu_user_id="+userID+
		" AND fax_fg_id=fg_id AND fax_status=2 "+
		" GROUP BY  fg_id,fg_name "+
		" ORDER BY fg_name) AS CNT_TBL2 "+
		" ON FAX_TBL.fg_id=CNT_TBL2.fg_id ";
		try{
			System.out.println(sql);
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			String[] data;
			// Replaced only after getRS succeeds, so a failed query keeps the old rows shown.
			dataVector = new Vector<String[]>();
			
			while (rs.next()) {
				data = new String[5];
				data[0]=rs.getString("fg_id");
				data [1]=rs.getString("fg_name");
				data [2]=rs.getString("CNT_NEW");
				data [3]=rs.getString("CNT_READ");
				System.out.println("FFFFF:"+data [3]);
				data [4]=rs.getString("CNT_DEL");
				dataVector.add(data);
			}
			
			// Fired after all rows are stored so the table re-reads the row count and the cells.
			this.fireTableDataChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
