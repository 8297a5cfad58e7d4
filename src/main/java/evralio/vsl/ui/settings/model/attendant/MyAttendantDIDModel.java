/*
 * Table model for the list of attendant in-dials. reload fills it from tblattendantindials in
 * index order, addDid and removeDid edit it in memory, and getDataVector hands the same live
 * vector to the page for saving. Column 0 shows the name and column 1 the number.
 */
package evralio.vsl.ui.settings.model.attendant;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The system's attendant in-dials being edited: name and number. Adding and removing change only
 * this list; the settings page writes the whole list back on save.
 */
public class MyAttendantDIDModel extends AbstractTableModel {

	private String[] headers = {
			Controller.getInstance().getDictionary().getPhrase("table_headings_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_number") };

	private Vector<DIDModel> dataVector = new Vector<DIDModel>();

	public synchronized void reload() {
		// Cleared first, so a failed query leaves an empty list; the error is logged and listeners
		// are still notified.
		dataVector.clear();
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(
					"SELECT * FROM tblattendantindials ORDER BY indial_index");
			while (rs.next()) {
				DIDModel did = new DIDModel();
				did.setIndex(rs.getInt("indial_index"));
				did.setDid(rs.getString("indial_number"));
				did.setName(rs.getString("indial_name"));
				dataVector.add(did);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		fireTableDataChanged();
	}

	/**
	 * A new entry gets the next free index in the list.
	 */
	public synchronized void addDid(DIDModel did) {
		int index = 0;
		for (DIDModel d : dataVector) {
			index = Math.max(index, d.getIndex());
		}
		// Highest index plus one: with indexes 1 and 4 the new entry gets 5, and with an empty
		// list it gets 1. Gaps left by removals below the maximum are not reused.
		did.setIndex(index + 1);
		dataVector.add(did);
		fireTableDataChanged();
	}

	public synchronized void removeDid(int index) {
		for (int i = 0; i < dataVector.size(); i++) {
			// Only the first entry with this index is removed; an unknown index removes nothing
			// but still fires a change.
			if (dataVector.get(i).getIndex() == index) {
				dataVector.remove(i);
				break;
			}
		}
		fireTableDataChanged();
	}

	public Vector<DIDModel> getDataVector() {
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
		DIDModel did = dataVector.get(row);
		return column == 0 ? did.getName() : did.getDid();
	}
}
