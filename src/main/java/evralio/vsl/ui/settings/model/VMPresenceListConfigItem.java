/*
 * Shows a settings panel that lists all users with a checkbox each, plus select-all and
 * unselect-all buttons, and stores which users are unchecked. The inner InternalListModel keeps a
 * copy of the user manager's list as its rows and a list of unchecked user ids; a checkbox reads
 * true when its id is absent from that list. load fills the id list from the local user's
 * tbluserconfig rows of entry type 33001. save rewrites those rows, one per id, and logs each
 * insert to tblsensitivitychanges. Sorting uses InternalComparator over the same id list, and the
 * model's actionPerformed handles both buttons.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class VMPresenceListConfigItem extends ConfigItem  {

	private JPanel pnl=new JPanel();
	private InternalListModel internalModel;
	private CustomTable tblInternalList;
	private ColorBorderButton btnUnselect;
	private ColorBorderButton btnSelect;
	private SFGLabel lbl;

	public VMPresenceListConfigItem(String displayName) {
		super(displayName, "", ConfigSource.TBLUSERCONFIG, "vmpresence", UIType.OTHER);

		// The panel uses absolute bounds, and every getComponent call returns this same panel.
		this.pnl.setLayout(null);
		
		internalModel=new InternalListModel();
		// The table starts sorted on the checkbox column, ascending. With the id list still empty,
		// that orders rows by surname.
		internalModel.sortColumn(0, false);
		tblInternalList = new CustomTable();
		tblInternalList.setModel(internalModel);
		tblInternalList.getColumnModel().getColumn(0).setPreferredWidth(30);
		tblInternalList.getColumnModel().getColumn(1).setPreferredWidth(180);
		tblInternalList.getColumnModel().getColumn(2).setPreferredWidth(180);
		tblInternalList.getColumnModel().getColumn(2).setPreferredWidth(180);
		tblInternalList.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		JScrollPane ViewPane = new JScrollPane(tblInternalList);
		ViewPane.getViewport().setOpaque(false);
		ViewPane.setColumnHeaderView(tblInternalList.getTableHeader());
		ViewPane.setDoubleBuffered(true);
		ViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		ViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// One scroll step moves one table row.
		ViewPane.getVerticalScrollBar().setUnitIncrement(tblInternalList.getRowHeight());

		ViewPane.setBounds(10, 40, 510, 300);
		this.pnl.add(ViewPane);
		
		lbl=new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_user_text"));
		lbl.setBounds(10,10,510,20);
		this.pnl.add(lbl);
		
		btnUnselect=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("setup_unselect_all"));
		btnUnselect.setBounds(10, 350, 150, 40);
		// Both buttons report to the model, whose actionPerformed tells them apart by event
		// source.
		btnUnselect.addActionListener(internalModel);
		
		btnSelect=new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("setup_select_all"));
		btnSelect.setBounds(170, 350, 150, 40);
		btnSelect.addActionListener(internalModel);
		
		this.pnl.add(btnUnselect);
		this.pnl.add(btnSelect);
		
	}

	@Override
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		// Locking disables the buttons and table and puts a 16-pixel lock icon on the label.
		// Unlocking reverses each step, so alternating calls leave a consistent state.
		if (locked) {
			btnUnselect.setEnabled(false);
			btnSelect.setEnabled(false);
			tblInternalList.setEnabled(false);
			lbl.setIcon(
					GraphicsTools.ScaleImage(
							(ImageIcon)(UIManager.getIcon("Skin.locked")),
							16));
		} else {
			btnUnselect.setEnabled(true);
			btnSelect.setEnabled(true);
			tblInternalList.setEnabled(true);
			lbl.setIcon(null);
		}
		return pnl;
	}

	@Override
	public void load() {
		Vector<Integer> values = new Vector<Integer>();

		String sql = "SELECT uc_value FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID();
		sql += " AND uc_entry_type = " + 33001;

		try {
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);

			while (oRS.next()) {
				String result = oRS.getString("uc_value");
				// Each uc_value holds either one id or a comma-separated list. Rows "12,34" and
				// "7" give [12, 34, 7]; empty values are skipped, and a non-numeric part throws.
				if (result.indexOf(",") >= 0) {
					String[] parts = result.split(",");
					for (int p=0; p< parts.length; ++p) {
						values.add(Integer.parseInt(parts[p]));
					}
				} else {
					if (result.length()>0)
						values.add(Integer.parseInt(result));
				}
			}
			Controller.getInstance().getLogger().LogStandard(this.getClass(),
					"load()",name + ":" + values.toString() );
		} catch(Exception e) {
			e.printStackTrace();
		}
		// This runs after the catch, so a failure midway still installs the ids parsed so far. The
		// model receives a new Vector on every load.
		internalModel.setInternalList(values);
	}

	// save the excluded users, one row per user
	@Override
	public void save() {
		try {
			// Ids are joined as "12,34," and the trailing comma is dropped; an empty list gives an
			// empty string.
			String strInternalList = "";
			for (int id : internalModel.getInternalList()) {
				strInternalList += id + ",";
			}
			if (strInternalList.endsWith(",")) {
				strInternalList = strInternalList.substring(0, strInternalList.length() - 1);
			}

			//Try and get the first record
			String sql = "SELECT uc_seq FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			// This looks up the local user's entry-type 33000 row; only the first row returned is
			// deleted, by its uc_seq.
			sql += " AND uc_entry_type = " + 33000;
			IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);

			long seq = -1;
			if (oRS.next()) {
				//VMPresence is present
				seq = oRS.getLong("uc_seq");
				sql = "DELETE FROM tbluserconfig WHERE uc_seq = "+seq;
				Controller.getInstance().getDatabase().execute(sql);
			} else {
				seq = Controller.getInstance().getDatabase().getNextSequenceValue("tbluserconfig_uc_seq_seq");
			}

			// Every existing 33001 row is removed before reinserting, so an empty list leaves none
			// and clears all exclusions.
			sql = "DELETE FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID();
			sql += " AND uc_entry_type = " + 33001;
			Controller.getInstance().getDatabase().execute(sql); 					

			if (strInternalList != null && strInternalList.length() > 0) {
				String[] parts = strInternalList.split(",");
				for (int p=0; p< parts.length; ++p) {
					// Each id gets a fresh sequence value and uc_priority_id p+1 in list order;
					// for example, [12, 34] inserts priorities 1 and 2. Each insert also writes a
					// change record with property 102 and an empty old value.
					seq = Controller.getInstance().getDatabase().getNextSequenceValue("tbluserconfig_uc_seq_seq");
					sql = "INSERT INTO tbluserconfig (uc_seq, uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES (";
					sql +=        seq + ", " +
					(p+1) + ", " +   
					Controller.getInstance().getUserManager().getLocalUser().getUserID() +", "+33001+", "+
					"1, '" +  parts[p] + "')";
					Controller.getInstance().getDatabase().execute(sql);
					writeChangeRecord(102, "", parts[p]);
				}
			}

		} catch(Exception e) {
			// Errors are only printed, so the caller isn't told that saving stopped.
			e.printStackTrace();
		}
	}

	///write to the portal sensitivity log
	private void writeChangeRecord(int sc_property, String oldValue, String newValue) {
		// This stamps the current local time as yyyy-MM-dd HH:mm:ss and records application 3,
		// target type 0 and the local user's id. Old and new values pass through Tools.toDBString
		// before going inside E'' literals. A failed insert is logged and swallowed, so save
		// carries on with the next id.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String sql = "INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid,sc_property,sc_oldvalue,sc_newvalue) " +
		"VALUES(nextval('tblsensitivitychanges_sc_id_seq'),"+
		// date
		"E'" + sdf.format(new Date()) + "'"+
		",3,"+
		"0,"+
		Controller.getInstance().getUserManager().getLocalUser().getUserID()+","+
		sc_property +",E'"+
		Tools.toDBString(oldValue) +"',E'"+
		Tools.toDBString(newValue) +"')";

		Controller.getInstance().getLogger().LogStandard(this.getClass(),"writeChangeRecord","SQL:"+sql);
		try {
			Controller.getInstance().getDatabase().execute(sql);
		} catch(Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	//Inner class to compare internal users
	private class InternalComparator implements Comparator<UserItem> {

		/**
		 * These hold the sort direction, the column index and the id list that decides checkbox
		 * order. The list is the model's own vector at the time sortColumn ran.
		 */
		private boolean descOrder;
		private int col=0;
		private Vector<Integer> bolckedList;

		public InternalComparator(boolean descOrder, int col, Vector<Integer> bolckedList) {
			this.descOrder=descOrder;
			this.col=col;
			this.bolckedList=bolckedList;
		}

		@Override
		public int compare(UserItem obj1, UserItem obj2) {
			int result=0;

			// Users whose ids are in the list (the unchecked ones) rank before the rest, and
			// surname breaks ties within each group. For example, an excluded user compared with
			// an included one gives -1.
			if (col==0) { // checkbox column
				if (bolckedList.contains((int)obj1.getUserID()) && 
						bolckedList.contains((int)obj2.getUserID())) {

					result=obj1.getUserSurname().compareToIgnoreCase(obj2.getUserSurname());

				} else if (bolckedList.contains((int)obj1.getUserID()) && 
						!bolckedList.contains((int)obj2.getUserID())){
					result=-1;
				} else if (!bolckedList.contains((int)obj1.getUserID()) && 
						bolckedList.contains((int)obj2.getUserID())){
					// flipped with the rest by the sort order
					result=1;
				} else {
					//ascending or descending based on surname
					result=obj1.getUserSurname().compareToIgnoreCase(obj2.getUserSurname());
				}
			} else if (col==1) { // surname column
				result=obj1.getUserSurname().compareToIgnoreCase(obj2.getUserSurname()); //ignore case
			} else if (col==2) { // firstname column
				result=obj1.getUserFirstname().compareToIgnoreCase(obj2.getUserFirstname()); //ignore case
			}else if (col==3) { // ext column
				result=obj1.getUserExtension().getDisplayNumber().compareToIgnoreCase(obj2.getUserExtension().getDisplayNumber()); //ignore case
			}
			// Negation reverses the whole order, so for column 0 excluded users go last. Columns
			// outside 0 to 3 compare equal and keep their order, because Collections.sort is
			// stable.
			if (descOrder) result=result*-1;
			return result;
		}
	}

	private class InternalListModel extends DefaultTableModel implements SortableTableModel, ActionListener{
		private String[] headers=new String[] {"",
				Controller.getInstance().getDictionary().getPhrase("table_headings_last_name"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_first_name"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_extension")};
		/**
		 * These are the ids of unchecked users; getValueAt, setValueAt, the buttons, save and the
		 * comparator all work on this list.
		 */
		private Vector<Integer> internalList=new Vector<Integer>();
		/**
		 * This is the table's row order; sortColumn reorders it in place.
		 */
		private Vector<UserItem> userList=new Vector<UserItem>();

		//clone the user manager list so later changes to it don't affect this table
		@SuppressWarnings("unchecked")
		public InternalListModel() {
			this.userList=(Vector<UserItem>) Controller.getInstance().getUserManager().getUserList().clone();
		}

		public void setInternalList(Vector<Integer> list) {
			// The caller's vector is stored as is, not copied.
			this.internalList=list;
			fireTableDataChanged();
		}

		public Vector<Integer> getInternalList() {
			return internalList;
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int col) {
			if ((headers!=null) && (col<headers.length)) {
				return headers[col];
			}
			return "";
		}


		@Override
		public int getRowCount() {

			if (userList == null) return 0;

			return userList.size();
		}

		@Override
		public Object getValueAt(int row, int col) {

			UserItem ui=null;
			if (row < userList.size()) {
				ui=userList.get(row);
			}

			switch(col) {
			case 0:
				// The checkbox shows true for users not in the id list, so an excluded user
				// appears unchecked.
				if (internalList.contains((int)ui.getUserID())) {
					return Boolean.FALSE;
				} else {
					return Boolean.TRUE;
				}
			case 1:
				// Text columns return an empty string for a missing user or a missing value.
				if (ui==null || ui.getUserSurname()==null) {
					return "";
				}
				return ui.getUserSurname();
			case 2:
				if (ui==null || ui.getUserFirstname()==null) {
					return "";
				}
				return ui.getUserFirstname();
			case 3:
				if (ui == null || ui.getUserExtension()==null) {
					return "";
				}
				return ui.getUserExtension().getDisplayNumber();
			}
			return "";
		}

		@Override
		public void setValueAt(Object value, int row, int column) {

			UserItem ui=null;

			if (row < userList.size()) {
				ui=userList.get(row);
			}

			if (column==0) {
				//internal users
				// value is checked. so we have to take it out of blocked list
				if ((Boolean)value) {
					// Checking removes the id; Integer.valueOf makes this call remove(Object)
					// rather than remove-by-index. Unchecking adds the id when contains doesn't
					// report it.
					internalList.remove(Integer.valueOf((int) ui.getUserID()));
				} else if(!internalList.contains(ui.getUserID())) {
					internalList.add(Integer.valueOf((int) ui.getUserID()));
				}
			}
		}

		@Override
		public Class<?> getColumnClass(int col) {
			if (col==0) {
				//checkbox
				return Boolean.class;
			}
			return String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			//only the first column is editable
			if (column==0) {
				return true;
			}
			return false;
		}

		@Override
		public void sortColumn(int index, boolean descOrder) {
			InternalComparator comparator=null;
			// The comparator gets the current id list, and the rows are reordered in place before
			// listeners are told that all data changed.
			comparator=new InternalComparator(descOrder, index, internalList);
			Collections.sort(userList, comparator);
			fireTableDataChanged();
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource()==btnSelect) {
				//select all: nobody is excluded
				internalList.clear();
			} else if (evt.getSource()==btnUnselect) {
				// Unselect rebuilds the list from every row's user id, so each checkbox reads
				// false.
				internalList.clear();
				//list will only contain the exclude users 
				for (UserItem ui : userList) {
					internalList.add(Integer.valueOf((int) ui.getUserID()));
				}
			}
			// Both cases redraw, because the checkboxes are derived from the list.
			fireTableDataChanged();
		}
	}
}
