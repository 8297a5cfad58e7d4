/*
 * One-row, one-column table model showing, as text, how many lan messages with lm_type 1 were sent
 * from the user. reload queries the count, stores it in number and fires a change. Before the
 * first reload the cell shows an empty string.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import javax.swing.table.DefaultTableModel;

public class LanListModel extends DefaultTableModel{

	private String[] headers={Controller.getInstance().getDictionary().getPhrase("messages")};
	private String number="";
	private long userID;

	public LanListModel(long userID) {
		this.userID = userID;
	}
	
	public long getUserID(){
		return userID;
	}
	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int col) {
		return headers[col];
	}

	public int getRowCount() {
		// Always one row, whatever the query returned.
		return 1;
	}

	public Object getValueAt(int row, int col) {
		return number;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}
	public void updateLan(){
		reload();
	}
	
	public void reload(){
		String sql="SELECT count(*) AS CNT FROM tbllanmessages WHERE lm_from_user_id="+userID+" AND lm_type=1"; 
		try{
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			// If no row comes back, number keeps its previous value, but the change event still
			// fires.
			if(rs.next())
			this.number=Integer.toString(rs.getInt("CNT"));
			this.fireTableDataChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
