/*
 * Table model listing the recurrence exceptions of a conference that are not flagged for removal,
 * in two read-only columns: original day and new status. reload copies the qualifying exceptions
 * from the recurrence model into a local vector, and every row lookup reads that vector. Callers
 * must call reload, then fire a change event, after the underlying list changes.
 */
package evralio.vsl.ui.mini.conference.scheduler.exceptions;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.RecurrenceException;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class RecurrenceExceptionsModel extends DefaultTableModel {
	private Vector<RecurrenceException> exceptions = new Vector();
	/**
	 * Static, so the header phrases are read from the dictionary once, when the class is loaded.
	 */
	private static String[] headers = { Controller.getInstance()
			.getDictionary().getPhrase("original_date_time"),
			Controller.getInstance().getDictionary().getPhrase("new_status") };
	private ConferenceModel model;

	public RecurrenceExceptionsModel(ConferenceModel model) {
		this.model = model;
		reload();
	}

	public void reload() {
		exceptions.clear();
		for (RecurrenceException exp : model.getRecurrenceModel()
				.getExceptions()) {
			if(exp.isShouldRemovedFromDB() == false)
				exceptions.add(exp);
		}
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int col) {
		return headers[col];
	}

	/**
	 * Returns the filtered list instead of the superclass data, so a view row number maps straight
	 * to a RecurrenceException.
	 */
	public Vector getDataVector() {
		return exceptions;		
	}

	public int getRowCount() {
		// The field is null only while the DefaultTableModel constructor runs, before field
		// initializers; a call in that window returns 0.
		if (exceptions != null) {
			return exceptions.size();
		} else {
			return 0;
		}
	}

	public Object getValueAt(int row, int col) {
		RecurrenceException exp = exceptions.get(row);

		if (col == 0) {
			// The original column shows only the day, in the short date format without time.
			SimpleDateFormat sdf = new SimpleDateFormat(Controller
					.getInstance().getDictionary()
					.getPhrase("date_time_format_SDATE"));
			return sdf.format(exp.getOldDate());
		} else if (col == 1) {
			if(exp.isDelete()){
				return Controller.getInstance().getDictionary()
						.getPhrase("conference_active_status_deleted");
			} else {			
				SimpleDateFormat sdf = new SimpleDateFormat(Controller
						.getInstance().getDictionary()
						.getPhrase("date_time_format_SDATE")
						+ " "
						+ Controller.getInstance().getDictionary()
								.getPhrase("date_time_format_TIME"));
	
				return Controller.getInstance().getDictionary()
						.getPhrase("move_to")
						+ " " + sdf.format(exp.getStartDate());
			}
		}
		return "";
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
