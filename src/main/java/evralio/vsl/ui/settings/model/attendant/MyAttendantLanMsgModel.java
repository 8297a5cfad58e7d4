package evralio.vsl.ui.settings.model.attendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The attendant's note templates being edited. Adding and removing change only this list; the
 * settings page writes the whole list back on save.
 */
public class MyAttendantLanMsgModel extends AbstractTableModel {

	private String[] headers = { Controller.getInstance().getDictionary().getPhrase("generic_message") };

	private Vector<LanMsgTemplate> dataVector = new Vector<LanMsgTemplate>();

	/**
	 * Starts with the stored templates: the page builds a new model each time it lays out its
	 * component, after the settings window has loaded the items.
	 */
	public MyAttendantLanMsgModel() {
		reload();
	}

	public synchronized void reload() {
		dataVector.clear();
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(
					"SELECT * FROM tblattendantmessagepresets ORDER BY mp_index");
			while (rs.next()) {
				LanMsgTemplate t = new LanMsgTemplate();
				t.setId(rs.getInt("mp_index"));
				t.setMsg(rs.getString("mp_value"));
				dataVector.add(t);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		fireTableDataChanged();
	}

	/**
	 * A new template gets the next free id in the list.
	 */
	public synchronized void addMsg(String msg) {
		int id = 0;
		for (LanMsgTemplate t : dataVector) {
			id = Math.max(id, t.getId());
		}
		LanMsgTemplate t = new LanMsgTemplate();
		t.setId(id + 1);
		t.setMsg(msg);
		dataVector.add(t);
		fireTableDataChanged();
	}

	public synchronized void removeMsg(int id) {
		for (int i = 0; i < dataVector.size(); i++) {
			if (dataVector.get(i).getId() == id) {
				dataVector.remove(i);
				break;
			}
		}
		fireTableDataChanged();
	}

	public Vector<LanMsgTemplate> getDataVector() {
		return dataVector;
	}

	public int getColumnCount() {
		return headers.length;
	}

	public String getColumnName(int column) {
		return headers[column];
	}

	public int getRowCount() {
		return dataVector.size();
	}

	public Object getValueAt(int row, int column) {
		return dataVector.get(row).getMsg();
	}
}
