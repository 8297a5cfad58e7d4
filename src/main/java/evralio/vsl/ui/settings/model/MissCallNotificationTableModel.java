/*
 * Table model with one row and ten columns: a label, then one email checkbox per presence status.
 * Each status stores a bit mask in tbluserconfig under keys 34015 to 34023, where 1 is email, 2
 * outbound and 4 SMS. load extracts the email bit into emailArray. save rewrites only that bit and
 * keeps the other bits captured in loadedData, so load must run before save or those bits are
 * written as zero. Each edit updates emailArray and calls the parent item's checkValid.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;

import javax.swing.table.DefaultTableModel;

public class MissCallNotificationTableModel extends DefaultTableModel {
	
	private String[] columnHeaders = {
			Controller.getInstance().getDictionary().getPhrase("setup_notification_header_notification"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"),
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_other"),
	};
	
	/**
	 * Key index i matches table column i + 1 and emailArray index i.
	 */
	private static int[] keys = { 34015, 34016, 34017, 34018, 34019, 34020, 34021, 34022, 34023 };
	
	/**
	 * Only indexes 0 to 8 are read or written by load, save, getValueAt and setValueAt;
	 * isEmailSelected scans all ten.
	 */
	public boolean[] emailArray = new boolean[10];
	
	private int[] loadedData = new int[9];
	
	private boolean enableEmail = true;
	
	private ConfigItem parentItem = null;
	
	public MissCallNotificationTableModel(ConfigItem parentItem)
	{
		this.parentItem = parentItem;
	}
	public void load() {
		try {
			int[] data = new int[9];
			// loadedData shares the array that is filled below, so it sees the parsed values. If
			// parseInt throws partway, the remaining entries stay 0 and emailArray is not updated.
			loadedData = data;
			for(int i = 0; i< 9 ; i++){
			// A missing or empty setting counts as 0, meaning no notification type.
			if ((Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]) == null) || (Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]).equals("")))
				data[i] = 0;
			else
				data[i] = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserData(keys[i]));
			}
			for(int i = 0; i<9 ; i++)
			{
				emailArray[i]= isNotificationSelected(data[i], 1);
			}
			fireTableDataChanged();
		}  catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void save() {
		try {
			
			int[] data = new int[9];
			
			for(int i=0; i<9 ; i++){
				
			// Bit 1 is cleared and then set from the checkbox. For example, a loaded 6 with email
			// ticked is saved as 7, and a loaded 5 with email unticked is saved as 4.
			int value = loadedData[i] & ~1;
			if (emailArray[i])
			{
				value++;
			}
			
			data[i] = value;
			}
			for(int i = 0 ; i< 9 ; i++)
			{
			// Each key is written by its own UPDATE; an exception stops the remaining updates and
			// is only printed.
			String sql = "UPDATE tbluserconfig SET uc_value=E'" + data[i] + "' WHERE uc_user_id=" + Controller.getInstance().getUserManager().getLocalUser().getUserID() + " AND uc_entry_type=" + keys[i];
			Controller.getInstance().getDatabase().execute(sql);
			
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Splits the value by subtracting 4, 2 and 1 in turn. For example, 5 gives SMS and email but
	 * not outbound. Any value above 7 sets all three flags. A notificationType other than 1, 2 or
	 * 4 returns false.
	 */
	private boolean isNotificationSelected(int value, int notificationType)
	{
		boolean bSMSEnabled = false;
		boolean bOutboundEnabled = false;
		boolean bEmailEnabled = false;
		
		
		if (value >= 4)
		{
			bSMSEnabled = true;
			value-=4;
		}		
		
		if (value >= 2)
		{
			bOutboundEnabled = true;
			value-=2;
		}		
		
		if (value >= 1)
		{
			bEmailEnabled = true;
			value--;
		}		
		
		switch(notificationType)
		{
			case 1:		return bEmailEnabled;
			case 2: 	return bOutboundEnabled;
			case 4: 	return bSMSEnabled;
		}		
		
		return false;
	}	
	
			
	public void setModel()
	{
		fireTableDataChanged();
	}
	
	public void setEmailOptionsEnabled(boolean val)
	{
		// Controls whether row 0's checkboxes can be edited, and the table is notified so it
		// redraws.
		enableEmail = val;
		fireTableDataChanged();
	}
	
	@Override
	public int getColumnCount() {
		return 10;
	}
	
	@Override
	public String getColumnName(int column) {
		if (columnHeaders != null)
			return columnHeaders[column];
		
		return "";
	}
	
	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column == 0) { //first column
			switch (row) {
				case 0: return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
				
				default:
					return "";
			}
		} else {
			switch (row) {
				// Column c shows emailArray[c - 1], because column 0 holds the row label.
				case 0: return emailArray[column - 1];
				
				default:
					return "";
			}
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == 0) return false;
		// The label column is never editable, and row 0 follows the enableEmail flag.
		if (row == 0) return enableEmail;
		return true;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Reporting Boolean for every column except the first makes JTable render and edit those
		// cells as checkboxes.
		if (columnIndex == 0) return String.class;
		return Boolean.class;
	}
	
	@Override
	public void setValueAt(Object value, int row, int column) {
		// Non-Boolean values and the label column are ignored; every accepted change revalidates
		// the parent item so its warning stays current.
		if (column > 0 && value instanceof Boolean) {
			boolean bval = (Boolean) value;
			switch (row) {
				case 0: emailArray[column - 1] = bval; break;
			}
			parentItem.checkValid();
		}
	}
	
	/**
	 * Returns true as soon as any entry is ticked, and false when none are.
	 */
	public boolean isEmailSelected() {
		boolean result = false;
		for (boolean r : emailArray)
			if (r) return true;
		return result;
	}
}
