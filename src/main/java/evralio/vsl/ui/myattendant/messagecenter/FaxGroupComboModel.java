/*
 * Combo-box model of the fax groups a user belongs to. reload queries those groups into vct as
 * [id, name] pairs. getSize and getElementAt read vct, so the combo shows names, while the ids
 * stay reachable through getDatdVector. Selection is left to DefaultComboBoxModel.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

public class FaxGroupComboModel extends DefaultComboBoxModel<String>{
	private long userID;
	/**
	 * Each entry is a two-element array: index 0 holds fg_id and index 1 holds fg_name.
	 */
	private Vector<String[]> vct =new Vector<String[]>();
	
	public FaxGroupComboModel(long userID) {
		this.userID = userID;
		reload(userID);
	}
	
	/**
	 * The GROUP BY collapses repeated membership rows into one per group, and the rows are sorted
	 * by name.
	 */
	public void reload(long userID){
		String sql=" SELECT fg_id,fg_name FROM tblfaxgroups,tblfaxgroupsusers " +
		" WHERE fgu_fg_id=fg_id "+
		" AND fgu_user_id="+userID+
		" GROUP BY fg_id,fg_name "+
		" ORDER BY fg_name";
		try{
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			String[] data;
			// Cleared only after getRS returns, so a failing query keeps the previous entries.
			vct.clear();

			while (rs.next()) {
				data = new String[2];
				data[0]=rs.getString("fg_id");
				data [1]=rs.getString("fg_name");
				vct.add(data);
				
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}		 
	}
	public Object getSelectedItem() {
		return super.getSelectedItem();
	}

	public void setSelectedItem(Object obj) {
		super.setSelectedItem(obj);
	}
	public String getElementAt(int index) {
		// Returns the name half of the pair; for example, entry ["7","Sales"] shows as "Sales".
		return vct.get(index)[1];
	}

	public int getSize() {
		return vct.size();
	}

	public void addListDataListener(ListDataListener listener) {
		super.addListDataListener(listener);
	}

	public void removeListDataListener(ListDataListener listener) {
		super.removeListDataListener(listener);
	}


	/**
	 * @return Returns the vct.
	 */
	public Vector<String[]> getDatdVector() {
		return vct;
	}
}
