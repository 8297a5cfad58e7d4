/*
 * Backs a three-row, ten-column settings table where the local user picks, for each of nine
 * presence statuses, whether to be notified by email, outbound call or SMS. Column 0 holds the
 * localized channel name, and columns 1 to 9 map to index column-1 of emailArray, outboundArray
 * and smsArray. load reads nine integer columns from the user's tblusers row and splits each into
 * the three flags. save packs the flags back into integers and updates that row. Edits call back
 * into the owning ConfigItem, and the enable switches only govern which rows can be edited.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class VMNotificationTableModel extends DefaultTableModel {

	/**
	 * There is one header per column: the label column, then the nine statuses, so column 1 pairs
	 * with user_notification_status_0. The headers are resolved once, when the model is built.
	 */
	private String[] columnHeaders = new String[] {
			Controller.getInstance().getDictionary().getPhrase("setup_notification_header_notification"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_office"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_meeting"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_sick"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_break"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_goneout"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_holiday"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_lunch"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_home"), 
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_other")};
	
	/**
	 * There is one flag per status per channel. load, save and setValueAt reach indices 0 to 8
	 * through column-1, while the any-selected checks scan all ten entries.
	 */
	public boolean[] emailArray = new boolean[10];
	public boolean[] outboundArray = new boolean[10];
	public boolean[] smsArray = new boolean[10];
	
	/**
	 * These are per-channel edit switches read by isCellEditable; they don't change the stored
	 * flags.
	 */
	private boolean enableEmail = true;
	private boolean enableOutbound = true;
	private boolean enableSms = true;
	
	private ConfigItem parentItem;

	public VMNotificationTableModel(ConfigItem parent) {
		parentItem = parent;
	}
	
	/**
	 * @return the outboundArray
	 */
	public boolean[] getOutboundArray() {
		return outboundArray;
	}

	/**
	 * Only the first row returned for the local user's id is read; if none comes back, the arrays
	 * keep their current values. Failures are printed and shown in an error dialog instead of
	 * propagating, unlike save.
	 */
	public void load() {
		try {
			String sql = "SELECT * FROM tblusers WHERE user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID();
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);
			
			int[] data = new int[9];
			
			if (rs.next()) {
				data[0] = rs.getInt("user_notification_status_0");
				data[1] = rs.getInt("user_notification_status_1");
				data[2] = rs.getInt("user_notification_status_2");
				data[3] = rs.getInt("user_notification_status_3");
				data[4] = rs.getInt("user_notification_status_4");
				data[5] = rs.getInt("user_notification_status_5");
				data[6] = rs.getInt("user_notification_status_6");
				data[7] = rs.getInt("user_notification_status_7");
				data[8] = rs.getInt("user_notification_status_8");
				
				// bit 1 = email, bit 2 = outbound call, bit 4 = sms
				for (int i = 0; i < 9; i++) {
					// Each stored value yields three flags; for example, 5 gives email true,
					// outbound false and SMS true.
					emailArray[i] = isNotificationSelected(data[i], 1);
					outboundArray[i] = isNotificationSelected(data[i], 2);
					smsArray[i] = isNotificationSelected(data[i], 4);
				}
			}
			
			// The table is refreshed even when no row was read, so views pick up the current
			// arrays.
			fireTableDataChanged();
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, String.valueOf(ex.getMessage()),
					Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void save() {
		try {
			
			// Each status's flags are packed into one value; for example, email plus SMS gives 1 +
			// 4 = 5, the same encoding load decodes.
			int[] data = new int[9];
			
			for (int i = 0; i < 9; i++) {
				int value = 0;
				
				if (emailArray[i]) value+=1;
				if (outboundArray[i]) value+=2;
				if (smsArray[i]) value+=4;
				
				data[i] = value;
			}
			
			String sql = "UPDATE tblusers SET";
			sql += "  user_notification_status_0="+data[0];
			sql += " ,user_notification_status_1="+data[1];
			sql += " ,user_notification_status_2="+data[2];
			sql += " ,user_notification_status_3="+data[3];
			sql += " ,user_notification_status_4="+data[4];
			sql += " ,user_notification_status_5="+data[5];
			sql += " ,user_notification_status_6="+data[6];
			sql += " ,user_notification_status_7="+data[7];
			sql += " ,user_notification_status_8="+data[8];
			sql += " WHERE user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID();
			
			Controller.getInstance().getDatabase().execute(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			// The failure is rethrown wrapped in a RuntimeException, so the caller learns the
			// update didn't happen.
			throw new RuntimeException(ex);
		}
		
	}

	/**
	 * Bits are peeled off from the top by subtraction. For 6: 6 >= 4 sets SMS and leaves 2, then 2
	 * >= 2 sets outbound and leaves 0, so email stays false. A notificationType other than 1, 2 or
	 * 4 returns false.
	 */
	private boolean isNotificationSelected(int value, int notificationType) {
		boolean bSMSEnabled=false;
		boolean bOutboundEnabled=false;
		boolean bEmailEnabled =false;
		
		if (value >= 4) {
			bSMSEnabled = true;
			value -= 4;
		} 
		if (value >= 2) {
			bOutboundEnabled = true;
			value -= 2;
		}
		if (value >= 1) {
			bEmailEnabled = true;
			value -= 1;
		}
		
		switch (notificationType) {
		case 1:
			return bEmailEnabled;
		case 2:
			return bOutboundEnabled;
		case 4:
			return bSMSEnabled;
		}
		
		return false;
	}
	
	public void setModel() {
		fireTableDataChanged();
	}

	/**
	 * Each setter redraws the table so the changed editability applies at once.
	 */
	public void setEmailOptionsEnabled(boolean val) {
		enableEmail = val;
		fireTableDataChanged();
	}
	
	public void setOutboundEnabled(boolean val) {
		enableOutbound = val;
		fireTableDataChanged();
	}
	
	public void setSmsEnabled(boolean val) {
		enableSms = val;
		fireTableDataChanged();
	}
	
	@Override
	public int getColumnCount() {
		return 10;
	}

	@Override
	public String getColumnName(int column) {
		if (columnHeaders != null) {
			return columnHeaders[column];
		}
		return "";
	}

	@Override
	public int getRowCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Rows past 2 fall through to an empty string. For flag columns, column 1 reads index 0.
		if (column == 0) {
			if (row == 0) {
				return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_email");
			} else if (row == 1) {
				return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_outbound");
			} else if (row == 2) {
				return Controller.getInstance().getDictionary().getPhrase("setup_notification_type_sms");
			}
		} else {
			if (row == 0) {
				return emailArray[column-1];
			} else if (row == 1) {
				return outboundArray[column-1];
			} else if (row == 2){
				return smsArray[column-1];
			}
		}
		return "";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 0 is a fixed label. Each channel row follows its enable switch, and any other
		// row, which getRowCount never reports, counts as editable.
		if (column == 0) {
			return false;
		} else {
			if (row == 0) return enableEmail;
			if (row == 1) return enableOutbound;
			if (row == 2) return enableSms;
		}
		return true;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Boolean status columns make the table render and edit them as checkboxes.
		if (columnIndex == 0) {
			return String.class;
		}
		return Boolean.class;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Column 0 and non-Boolean values are ignored. Otherwise the row's channel array gets the
		// flag at column-1, and every accepted edit calls checkValid on the owning item.
		if (column > 0 && value instanceof Boolean) {
			boolean bval = ((Boolean)value).booleanValue();
			if (row == 0) {
				emailArray[column-1] = bval;
			} else if (row == 1) {
				outboundArray[column-1] = bval;
			} else if (row == 2) {
				smsArray[column-1] = bval;
			}
		
			parentItem.checkValid();
		}
	}

	/**
	 * This returns true when any entry in the email array is set; one ticked status is enough. The
	 * two methods below do the same for their channels.
	 */
	public boolean isEmailSelected() {
		for (boolean r : emailArray) {
			if (r) return true;
		}
		return false;
	}
	
	public boolean isOutboundSelected() {
		for (boolean r : outboundArray) {
			if (r) return true;
		}
		return false;
	}
	
	public boolean isSmsSelected() {
		for (boolean r : smsArray) {
			if (r) return true;
		}
		return false;
	}
}
