/*
 * Shows and edits the local user's list of external numbers or wildcard patterns, plus one
 * checkbox, all kept as tbluserconfig rows. load reads entry type 33005 rows, turns their stored
 * regex form into wildcards and gives the list to the inner table model. The model starts an
 * asynchronous contact lookup per number and caches the results, so the name and company columns
 * fill in later. The add and remove buttons edit that same in-memory list. save rewrites every
 * 33005 row from it, writes the 33002 checkbox row and logs each change to tblsensitivitychanges.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.lookandfeel.controls.ColorBorderButton;
import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.AsynSearchable;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class ExternalListConfigItem extends ConfigItem{
	
	private JPanel pnl = new JPanel();
	private ExternalListModel externalModel;
	private CustomTable tblExternalList;
	private ColorBorderButton btnAddExternal;
	private ColorBorderButton btnRemoveExternal;

	private JCheckBox chkPresence;
	private SFGLabel lbl;
	
	public ExternalListConfigItem(String name){
		super(name,"",ConfigSource.TBLUSERCONFIG,"externalpresence",UIType.OTHER); 
		// The panel uses absolute positioning, so every child below is placed with setBounds:
		// label at y 10, table at 40, buttons at 350, checkbox at 400. Moving one widget means
		// shifting the ones beneath it.
		pnl.setLayout(null);
		
		externalModel = new ExternalListModel();
		// The list is still empty here, so this only sets column 0 ascending as the initial order.
		// Lists passed in later through setExternalList are shown in the order given.
		externalModel.sortColumn(0, false);
		tblExternalList = new CustomTable();
		tblExternalList.setModel(externalModel);
		tblExternalList.getColumnModel().getColumn(0).setPreferredWidth(150);
		tblExternalList.getColumnModel().getColumn(1).setPreferredWidth(150);
		tblExternalList.getColumnModel().getColumn(2).setPreferredWidth(150);
		tblExternalList.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		JScrollPane ViewPane=new JScrollPane(tblExternalList);
        ViewPane.getViewport().setOpaque(false);
        ViewPane.setColumnHeaderView(tblExternalList.getTableHeader());
        ViewPane.setDoubleBuffered(true);
        ViewPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ViewPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // One scroll unit moves exactly one table row.
        ViewPane.getVerticalScrollBar().setUnitIncrement(tblExternalList.getRowHeight());
        ViewPane.setBounds(10,40,510,300);
        pnl.add(ViewPane);
        
        lbl = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_voicemail_text"));
        lbl.setBounds(10,10,510,20);
        pnl.add(lbl);
        
        btnAddExternal = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_add"));
        btnAddExternal.setBounds(10,350,90,40);
        btnAddExternal.setRd(3);
        // Both buttons share the model as their listener, and actionPerformed tells them apart by
        // event source.
        btnAddExternal.addActionListener(externalModel);
        
        btnRemoveExternal = new ColorBorderButton(Controller.getInstance().getDictionary().getPhrase("generic_remove"));
        btnRemoveExternal.setBounds(110,350,90,40);
        btnRemoveExternal.setRd(3);
        btnRemoveExternal.addActionListener(externalModel);
        
        pnl.add(btnAddExternal);
        pnl.add(btnRemoveExternal);
        
        // Wrapping the phrase in html lets Swing wrap long text inside the 510x40 bounds instead
        // of cutting it off.
        chkPresence = new JCheckBox("<html>" + Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_user_external") + "</html>");
        chkPresence.setOpaque(false);
        chkPresence.setBounds(10,400,510,40);
        pnl.add(chkPresence);
	}

	/**
	 * Called each time the panel is shown. Locked disables both buttons and the checkbox, greys
	 * the checkbox text and puts a 16-pixel lock icon on the heading label. Unlocked restores the
	 * look-and-feel foreground and removes the icon. The table itself keeps the same enabled state
	 * either way.
	 */
	public JComponent getComponent(LayoutInfo layout,boolean locked) {
		
		if(locked){
			btnAddExternal.setEnabled(false);
			btnRemoveExternal.setEnabled(false);
			chkPresence.setEnabled(false);
			chkPresence.setForeground(Color.gray);
			lbl.setIcon(GraphicsTools.ScaleImage((ImageIcon)UIManager.getIcon("Skin.locked"),16));
		}else{
			btnAddExternal.setEnabled(true);
			btnRemoveExternal.setEnabled(true);
			chkPresence.setEnabled(true);
			chkPresence.setForeground(UIManager.getColor("CheckBox.foreground"));
			lbl.setIcon(null);
		}
		
		return pnl;
	}

	/**
	 * Any database exception is printed and stops further reading, but setExternalList still runs
	 * with the entries gathered so far. So a failure in the second query still leaves the list
	 * shown.
	 */
	public void load() {
		String sql;
		String result;
		
		Vector<String> values = new Vector<String>();
		// A user may have several 33005 rows, and each may hold many comma-separated entries; all
		// of them are collected in row order.
		sql = "SELECT uc_value FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type = " + 33005;            
        try {
            IResultSet oRS = Controller.getInstance().getDatabase().getRS(sql);
            while(oRS.next() == true) {
                result = oRS.getString("uc_value");
                // The order of the two replacements matters: ".*" becomes "*" first, so its dot is
                // not later turned into "?". For example, stored "0049.*" reads back as "0049*"
                // and "12.4" as "12?4".
                if(result!=null && result.trim().length()>0){
                	// stored regex patterns back to wildcard form
                	result = result.replace(".*", "*").replace(".","?");
                	// Each comma-separated value becomes its own table row; a row with a null, empty
                	// or blank value adds nothing.
                	if (result.indexOf(",")>=0){
                		String[] parts = result.split(",");
                		for(int p=0; p<parts.length; p++) values.add(parts[p]);
                	}
                	else{
                		values.add(result);
                	}
                }
            }
            
            sql = "SELECT uc_value FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type = " + 33002;            
            oRS = Controller.getInstance().getDatabase().getRS(sql);
            // Only the first 33002 row is read. A stored "1" unchecks the box and any other value
            // checks it; with no row, the checkbox keeps its current state.
            if (oRS.next()) {
                result = oRS.getString("uc_value");
                if (result.equals("1")){
                	chkPresence.setSelected(false);
                }
                else{
                	chkPresence.setSelected(true);
                }
            }
            
            Controller.getInstance().getLogger().LogStandard(getClass(),"load()",name+":"+values.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The vector is handed over as is, so the model's add and remove edit this same object,
        // which save later reads.
        externalModel.setExternalList(values);
	}
	
	/**
	 * Any exception is printed and shown in an error dialog, and the steps after the failing one
	 * do not run.
	 */
	public void save() {
		 try {
			 	String strExternalList = "";
			 	for(String id : externalModel.getExternalList()){
			 		strExternalList  += id + ",";
			 	}
			 	// Joining and then splitting again means an entry that itself contains a comma is
			 	// stored as several rows. For example, [0049*, 123] becomes "0049*,123" and then
			 	// two rows.
			 	if (strExternalList.endsWith(",")){
			 		strExternalList  = strExternalList.substring(0,strExternalList.length()-1);
			 	}
			 	
	            // The delete runs before the inserts, so only the current list remains afterwards;
	            // an empty list just clears all 33005 rows.
	            String sql = "DELETE FROM tbluserconfig WHERE uc_user_id = " + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type = " + 33005;
	            Controller.getInstance().getDatabase().execute(sql);
	            if (strExternalList != null && strExternalList.trim().length()>0){
	            	String[] parts =  strExternalList.split(",");
	            	for(int p=0; p<parts.length; p++){
	            		int targetType = 4;  //SINGLE
	            		// Any entry containing * or ? is stored as target type 5; all other
	            		// entries are stored as type 4.
	            		if (parts[p].indexOf('*')>=0 || parts[p].indexOf('?')>=0) targetType = 5;  //Pattern
	            		
                		long seq = Controller.getInstance().getDatabase().getNextSequenceValue("tbluserconfig_uc_seq_seq");
	            		// The priority is the 1-based position in the list, so the table's current
	            		// order becomes the stored order. Wildcards are turned back into regex and
	            		// single quotes are doubled for the SQL literal, e.g. "0049*" is stored as
	            		// '0049.*' and "12?4" as '12.4'.
	            		sql = "INSERT INTO tbluserconfig (uc_seq, uc_priority_id, uc_user_id, uc_entry_type, uc_target_type, uc_value) VALUES (" +
	            				seq + ", " +
		                        (p+1) + ", " +
		                        Controller.getInstance().getUserManager().getLocalUser().getUserID() + ", " +
		                        33005 + ", " +
		                        targetType  + ", " +
		                        "'" + parts[p].replace("*",".*").replace("?",".").replace("'","''") + "')";
		                    Controller.getInstance().getDatabase().execute(sql);
		                    // One change record with property 60 is written per entry, with an
		                    // empty old value and the stored regex form as the new value.
		                    writeChangeRecord(60,"",parts[p].replace("*",".*").replace("?","."));
	            	}
	            }
	            
	            //write presence
	            sql = "SELECT * FROM tbluserconfig WHERE uc_entry_type=33002 AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
				IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
				if (rs.next()) {
					String t = rs.getString("uc_value");
					// A checked box is stored as "0" and an unchecked one as "1", the reverse of
					// what load reads. The update and its change record 61 happen only when the
					// stored value differs.
					if(!t.equals((chkPresence.isSelected()?"0":"1"))){
						sql = "UPDATE tbluserconfig SET uc_value=E'" + (chkPresence.isSelected()?"0":"1") +"' WHERE uc_entry_type=" + 33002 + " AND uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID();
						Controller.getInstance().getDatabase().execute(sql);
						writeChangeRecord(61,t,(chkPresence.isSelected()?"0":"1"));
					}
				}
				else if (chkPresence.isSelected()) {
					long presenceSeq = Controller.getInstance().getDatabase().getNextSequenceValue("tbluserconfig_uc_seq_seq");
					sql = "INSERT INTO tbluserconfig (uc_seq, uc_user_id, uc_entry_type, uc_value) VALUES (" +
							presenceSeq + ", " +
							Controller.getInstance().getUserManager().getLocalUser().getUserID() + ", " +
							33002 + ", " +
							"E'" + (chkPresence.isSelected()?"0":"1") + "')";
					Controller.getInstance().getDatabase().execute(sql);
					writeChangeRecord(61,"",(chkPresence.isSelected()?"0":"1"));
				}
		 } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(pnl, String.valueOf(ex.getMessage()),
            		Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
        }
	}
	
	//Write change record
	private void writeChangeRecord(int sc_property, String oldValue, String newValue) {
		// Writes one audit row with the current local time to the second, the local user id as
		// target id, the given property code, and both values passed through Tools.toDBString. The
		// SQL is logged first, and an execute failure is only logged, so the calling save carries
		// on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sql = "INSERT INTO tblsensitivitychanges (sc_id,sc_date,sc_application,sc_targettype,sc_targetid,sc_property,sc_oldvalue,sc_newvalue) VALUES(" +
				"nextval('tblsensitivitychanges_sc_id_seq'),E'" + sdf.format(new Date()) + "',3,0," + Controller.getInstance().getUserManager().getLocalUser().getUserID() + "," +
				sc_property + ",E'" +
				Tools.toDBString(oldValue) + "',E'" +
				Tools.toDBString(newValue) + "')";
		Controller.getInstance().getLogger().LogStandard(getClass(),"writeChangeRecord","SQL:"+sql);
		try {
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		
	}    
	
	/**
	 * Serves as the table model over externalList, the buttons' action listener and the callback
	 * for contact lookups. Found contacts go into htbContact, keyed by the number string, and the
	 * comparator reads the same table.
	 */
	private class ExternalListModel extends DefaultTableModel implements SortableTableModel,ActionListener,AsynSearchable{
		
		private String[] headers = {Controller.getInstance().getDictionary().getPhrase("table_headings_cli"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_name"),
				Controller.getInstance().getDictionary().getPhrase("table_headings_company")
		};
		
		private Vector<String> externalList = new Vector<String>();
		private Hashtable<String,ContactItem> htbContact = new Hashtable<String,ContactItem>();
		
		public ExternalListModel(){ }

		public void setExternalList(Vector<String> list){
			externalList = list;
			for(String number : list){
				// Each number is both the lookup key and the search data. searchFound may arrive
				// after this method returns and refreshes the table then.
				Controller.getInstance().getContactManager().findContactByPhoneAsyn(number,number,this);
			}
			fireTableDataChanged();
		}
		
		public Vector<String> getExternalList(){
			return externalList;
		}

		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int col) {
			if (headers!=null && col < headers.length){
				return headers[col];
			}
			return "";
		}

		public int getRowCount() {
			if (externalList==null) return 0;
			return externalList.size();
		}

		/**
		 * Column 0 is the raw entry and columns 1 and 2 come from the cached contact. With no
		 * cached contact, case 1 falls through to case 2 and then out of the switch, so both
		 * columns show "".
		 */
		public Object getValueAt(int row, int col) {
			ContactItem ci = null;
			if (row<externalList.size()){
				ci = htbContact.get(externalList.get(row));
			}
			
			switch(col){
				case 0: return externalList.get(row);
				case 1: if (ci!=null) return ci.getContactFullName();
				case 2: if (ci!=null) return ci.getContactCompany();
			}
			
			return "";
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * The comparator gets the live contact cache, so sorting by name or company uses whatever
		 * lookups have finished by then.
		 */
		public void sortColumn(final int index, final boolean descOrder){
			ExternalComparator comparator = new ExternalComparator(descOrder,index,htbContact);
			Collections.sort(externalList,comparator);
			fireTableDataChanged();
		}

		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource()==btnAddExternal){
				String strNum = JOptionPane.showInputDialog(pnl,
						Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_voicemail_block_text"),
						Controller.getInstance().getDictionary().getPhrase("setup_preferences_presence_voicemail_block_title"),
						JOptionPane.WARNING_MESSAGE);
				// Cancel gives null and empty input is ignored. An exact duplicate shows an error
				// and leaves the list unchanged; a new entry is appended at the end rather than
				// sorted in.
				if (strNum!=null && strNum.length()>0){
					if (externalList.contains(strNum)){
						JOptionPane.showMessageDialog(pnl,Controller.getInstance().getDictionary().getPhrase("number_exists"),
								Controller.getInstance().getDictionary().getPhrase("generic_error"),JOptionPane.ERROR_MESSAGE);
						return;
					}
					externalList.add(strNum);
					Controller.getInstance().getContactManager().findContactByPhoneAsyn(strNum,strNum,this);
				}
			}
			else if(evt.getSource() == btnRemoveExternal){
				if (tblExternalList.getSelectedRowCount()>0){
					// Removing from the highest selected index downward keeps the lower indices
					// valid. For a selection {1,3}, entry 3 is removed first, then entry 1.
					for(int i = tblExternalList.getSelectedRows().length-1; i>=0; i--){
						externalList.remove(tblExternalList.getSelectedRows()[i]);
					}
				}
			}
			
			fireTableDataChanged();
		}

		/**
		 * A null contact, meaning no match, caches nothing, but the table is refreshed either way.
		 */
		public void searchFound(Object key,String searchData,ContactItem ci) {
			if (ci!=null) htbContact.put(key.toString(),ci);
			fireTableDataChanged();
		}
	}

	private class ExternalComparator implements Comparator<String>{
		private boolean descOrder;
		private int col = 0;
		private Hashtable<String,ContactItem> htbContact;
		
		public ExternalComparator(boolean descOrder, int col,Hashtable<String,ContactItem> htbContact){
			this.descOrder = descOrder;
			this.col = col;
			this.htbContact = htbContact;
		}

		/**
		 * Column 0 compares the entries themselves. Columns 1 and 2 compare the cached full name
		 * or company, using "" for unresolved numbers, so in ascending order those sort before
		 * resolved ones.
		 */
		public int compare(String obj1, String obj2) {
			int result = 0;
			if (col==0){
				result = obj1.compareTo(obj2);
			}
			else if (col == 1){
				String str1 = "";
				if (htbContact.get(obj1)!=null){
					str1 = htbContact.get(obj1).getContactFullName();
				}
				String str2 = "";
				if (htbContact.get(obj2)!=null){
					str2 = htbContact.get(obj2).getContactFullName();
				}
				result = str1.compareTo(str2);
			}
			else if (col == 2){
				String str1 = "";
				if (htbContact.get(obj1)!=null){
					str1 = htbContact.get(obj1).getContactCompany();
				}
				String str2 = "";
				if (htbContact.get(obj2)!=null){
					str2 = htbContact.get(obj2).getContactCompany();
				}
				result = str1.compareTo(str2);
			}
			
			// Descending order flips the sign, so compare("a","b") gives a positive result instead
			// of a negative one.
			if (descOrder) result *= -1;

			return result;
		}
	}

}
