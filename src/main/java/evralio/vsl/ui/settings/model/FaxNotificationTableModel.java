/*
 * Holds the notification ticks behind a settings table. load reads each status's setting into two
 * boolean arrays, the table edits those arrays, and save writes back the statuses that changed.
 * Column c (c at least 1) maps to KEYS[c-1] and to columnHeaders[c], so KEYS and the nine status
 * headers must stay in the same order. Each edit re-validates the owning ConfigItem.
 */
package evralio.vsl.ui.settings.model;

import evralio.vsl.backend.Controller;

import javax.swing.table.AbstractTableModel;

/**
 * Table of 2 rows (e-mail, SMS) by 10 columns: the row label, then one tick per status (office
 * to home). The choice of each status is kept in its own user setting, 34006 (office) to 34014
 * (home), as bits: 1 e-mail, 4 SMS, the same bits the voicemail notification uses.
 */
public class FaxNotificationTableModel extends AbstractTableModel {

	private final static int[] KEYS = { 34006, 34007, 34008, 34009, 34010, 34011, 34012, 34013, 34014 };
	private final static int BIT_EMAIL = 1;
	private final static int BIT_SMS = 4;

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
			Controller.getInstance().getDictionary().getPhrase("toolbar_status_other") };

	private boolean[] emailArray = new boolean[KEYS.length];
	private boolean[] smsArray = new boolean[KEYS.length];
	/**
	 * Value last read or written for each status, compared in save to skip unchanged rows.
	 */
	private int[] stored = new int[KEYS.length];

	private ConfigItem parentItem;

	public FaxNotificationTableModel(ConfigItem parentItem) {
		this.parentItem = parentItem;
	}

	public void load() {
		for (int i = 0; i < KEYS.length; i++) {
			int data = 0;
			// A non-numeric value counts as 0, meaning nothing ticked.
			try {
				data = Integer.parseInt(Controller.getInstance().getUserManager().getUserSettings().getUserDataNotNull(KEYS[i]));
			} catch (NumberFormatException ex) {
				data = 0;
			}
			stored[i] = data;
			// For example, 5 ticks both e-mail and SMS, and 4 ticks SMS only.
			emailArray[i] = (data & BIT_EMAIL) == BIT_EMAIL;
			smsArray[i] = (data & BIT_SMS) == BIT_SMS;
		}
		fireTableDataChanged();
	}

	/**
	 * Writes only the statuses whose ticks changed since load; setUserConfig inserts the row when
	 * the user has none yet.
	 */
	public void save() {
		int userID = (int) Controller.getInstance().getUserManager().getLocalUser().getUserID();
		for (int i = 0; i < KEYS.length; i++) {
			// Only bits 1 and 4 are built, so e-mail and SMS both ticked gives 5.
			int data = (emailArray[i] ? BIT_EMAIL : 0) | (smsArray[i] ? BIT_SMS : 0);
			// A status is skipped only when it is unchanged and its row exists, so a status loaded
			// as 0 because it had no row is written as "0".
			if (data == stored[i] && Controller.getInstance().getUserManager().getUserSettings().hasKey(KEYS[i])) {
				continue;
			}
			try {
				Controller.getInstance().getDatabase().setUserConfig(userID, KEYS[i], Integer.toString(data));
				Controller.getInstance().getUserManager().getUserSettings().putKey(KEYS[i], Integer.toString(data));
				// On failure the error is logged and stored keeps its old value, so the status is
				// written again on the next save.
				stored[i] = data;
			} catch (Exception ex) {
				Controller.getInstance().getLogger().LogException(ex);
			}
		}
	}

	/**
	 * True when e-mail is ticked for at least one status.
	 */
	public boolean isEmailSelected() {
		for (boolean b : emailArray) {
			if (b)
				return true;
		}
		return false;
	}

	public boolean isSmsSelected() {
		for (boolean b : smsArray) {
			if (b)
				return true;
		}
		return false;
	}

	public int getColumnCount() {
		// The label column plus one per status gives 10, matching columnHeaders.
		return KEYS.length + 1;
	}

	public String getColumnName(int column) {
		return columnHeaders[column];
	}

	public int getRowCount() {
		return 2;
	}

	public Object getValueAt(int row, int column) {
		if (column == 0) {
			return Controller.getInstance().getDictionary().getPhrase(
					row == 0 ? "setup_notification_type_email" : "setup_notification_type_sms");
		}
		// Row 0 reads the e-mail ticks and any other row the SMS ticks; the column index is
		// shifted by one past the label.
		return row == 0 ? emailArray[column - 1] : smsArray[column - 1];
	}

	public Class<?> getColumnClass(int columnIndex) {
		return columnIndex == 0 ? String.class : Boolean.class;
	}

	public boolean isCellEditable(int row, int column) {
		return column > 0;
	}

	public void setValueAt(Object value, int row, int column) {
		// Non-Boolean values and the label column are ignored.
		if (column > 0 && value instanceof Boolean) {
			if (row == 0) {
				emailArray[column - 1] = (Boolean) value;
			} else {
				smsArray[column - 1] = (Boolean) value;
			}
			fireTableCellUpdated(row, column);
			// Re-validates the owning item after each tick.
			parentItem.checkValid();
		}
	}
}
