/*
 * Table model over one user's lan messages, taken from the lan manager's notes by the user id cast
 * to int. The three columns show the send time, the recipient's full name and the message text.
 * Rows are cast to LanMessage, so the list must hold only LanMessage objects.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LanTableModel extends DefaultTableModel {

	private String[] headers={Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
			Controller.getInstance().getDictionary().getPhrase("generic_to"),
			Controller.getInstance().getDictionary().getPhrase("generic_message")};

	public LanTableModel(long userID) {
		// Assigns the inherited dataVector directly; if the lookup yields null, getRowCount
		// reports 0 rows.
		dataVector=(Vector)Controller.getInstance().getLanManager().getLanNotes().get((int)userID);
		this.fireTableDataChanged();
	}
	
	public String getColumnName(int column) {
		if (headers == null) {
			return "";
		}
		return headers[column];
	}
	public int getColumnCount() {
		if (headers == null) {
			return 0;
		}
		return headers.length;
	}
	public int getRowCount() {
		if(dataVector==null){
			return 0;
		}
		return dataVector.size();
	}
	public Object getValueAt(int row, int col) {
		// Built on every cell read from dictionary phrases: time pattern, then date pattern,
		// padded with spaces.
		SimpleDateFormat sdFormater=new SimpleDateFormat(" "+Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME")+" "+Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE")+" ");
		LanMessage msg=(LanMessage)((Vector)dataVector).get(row);
		switch(col){
		case 0:
			return sdFormater.format(msg.getSendTime());
		case 1:
			// The recipient name is looked up through the user manager each time the cell is read.
			return Controller.getInstance().getUserManager().getUser(msg.getToUserID()).getUserFullname();
		case 2:
			return msg.getContent();
		// Any column index past 2 yields an empty string.
		default: return "";
		}
	}
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
}
