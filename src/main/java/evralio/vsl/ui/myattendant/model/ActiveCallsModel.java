/*
 * Keeps a filtered snapshot of the call manager's calls for a read-only table. The constructor
 * subscribes to call events and loads once. Each call event other than an operation-mode change
 * rebuilds the whole list through reload, which filters under the manager's list lock and then
 * swaps the new vector in on the event thread, so the table never sees a half-built list.
 * Subclasses change only which states are shown, by overriding accepts.
 */
package evralio.vsl.ui.myattendant.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The attendant's current calls that are not on hold: ringing (1), connected (2), dialling (4),
 * queued (5), in conference (9) and being transferred (11). The rows follow the call manager's
 * events; column 7 holds the call itself for the status renderer. The rows (getDataVector) are
 * the CallEntry objects themselves, which the row colouring reads.
 */
public class ActiveCallsModel extends DefaultTableModel implements ICallManager {

	/**
	 * Index of the column whose value is the CallEntry itself rather than text; it must stay the
	 * last header, as headers has eight entries.
	 */
	public final static int COLUMN_STATUS = 7;

	private String[] headers = {
			Controller.getInstance().getDictionary().getPhrase("table_headings_name"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_number"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary().getPhrase("calling_for"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_time"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_direction"),
			Controller.getInstance().getDictionary().getPhrase("call_details"),
			Controller.getInstance().getDictionary().getPhrase("table_headings_status") };

	/**
	 * Replaced as a whole by reload and never edited in place; it is written only on the event
	 * thread.
	 */
	private Vector<CallEntry> calls = new Vector<CallEntry>();

	public ActiveCallsModel() {
		// The constructor subscribes before loading, so a call that changes during the first load
		// still triggers a later reload.
		Controller.getInstance().getCallManager().subscribe(this);
		// This already calls an overridden accepts, before a subclass's own fields are set, so a
		// subclass's accepts must not depend on them.
		reload();
	}

	/**
	 * Whether a call in this state belongs in this table.
	 */
	protected boolean accepts(int state) {
		return state == 1 || state == 2 || state == 4 || state == 5 || state == 9 || state == 11;
	}

	/**
	 * Takes the rows from the call manager again, on the event thread.
	 */
	public void reload() {
		Vector<CallEntry> rows = new Vector<CallEntry>();
		Vector<CallEntry> all = Controller.getInstance().getCallManager().getCalls();
		// Vector's own methods lock on the vector itself, so holding that lock keeps other threads
		// from changing it mid-iteration, which would otherwise throw
		// ConcurrentModificationException.
		synchronized (all) {
			for (CallEntry call : all) {
				if (accepts(call.getCallState()))
					rows.add(call);
			}
		}
		// The swap and the change event run together, so the row count the table asks for always
		// matches the list it then reads.
		Runnable apply = new Runnable() {
			public void run() {
				calls = rows;
				fireTableDataChanged();
			}
		};
		// On the event thread the rows are applied at once; from a call-manager thread they are
		// queued for the event thread.
		if (SwingUtilities.isEventDispatchThread())
			apply.run();
		else
			SwingUtilities.invokeLater(apply);
	}

	/**
	 * The calls shown, one per row.
	 */
	public Vector getDataVector() {
		return calls;
	}

	public int getColumnCount() {
		return headers.length;
	}

	public String getColumnName(int column) {
		return headers[column];
	}

	public int getRowCount() {
		return calls == null ? 0 : calls.size();
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		// A row past the end of the current list gives an empty cell instead of an exception.
		if (row >= calls.size())
			return "";
		CallEntry call = calls.get(row);
		ContactItem ci = call.getAssociatedContact();
		PhoneNumber remote = call.getRemoteNumber();
		switch (column) {
		case 0:
			// A missing contact or a name that is blank after trimming falls back to the number;
			// for example, a contact named "  " shows the remote display number.
			if (ci != null && ci.getContactFullName().trim().length() > 0)
				return ci.getContactFullName();
			return remote == null ? "" : remote.getDisplayNumber();
		case 1:
			return remote == null ? "" : remote.getDisplayNumber();
		case 2:
			return ci == null || ci.getContactCompany() == null ? "" : ci.getContactCompany();
		case 3:
			return call.getCallingFor();
		case 4:
			// The connected time wins over the active time; 24-hour format, so 2:05:09 pm shows as
			// 14:05:09.
			Date date = call.getConnectedDate() != null ? call.getConnectedDate() : call.getActiveDate();
			return date == null ? "" : new SimpleDateFormat("HH:mm:ss").format(date);
		case 5:
			return Controller.getInstance().getDictionary().getPhrase(
					call.isOutboundCall() ? "call_direction_outbound" : "call_direction_inbound");
		case 6:
			return call.getStrComment() == null ? "" : call.getStrComment();
		case COLUMN_STATUS:
			return call;
		}
		return "";
	}

	public void OnEventNewCall(CallEntry call) {
		reload();
	}

	public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
		reload();
	}

	public void OnEventCallInformationChanged(CallEntry call) {
		reload();
	}

	public void OnEventCallConnectionIDChanged(CallEntry call) {
		reload();
	}

	public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
		reload();
	}

	/**
	 * This table never agrees to let a transfer proceed.
	 */
	public boolean RequestProceedCallTransfer(long connection_id) {
		return false;
	}

	public void OnEventOperationModeChanged(int mode) {
		// A mode change only repaints; the rows stay as they are.
		fireTableDataChanged();
	}
}
