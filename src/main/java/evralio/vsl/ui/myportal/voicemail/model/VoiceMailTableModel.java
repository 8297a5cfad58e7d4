/*
 * Swing table model that lists the voice mails of one user whose status equals the model's mode.
 * load() fetches every voice mail from the voice mail manager, keeps the matching ones, and sorts
 * them by the remembered column and direction. The manager then calls the listener methods, which
 * add or remove single entries, re-sort, and refresh the voicemail count in the main portal
 * window. Every read and change of the entry list is synchronized on that list. The last sort
 * column and order are stored so that each change re-sorts the list the same way.
 */
package evralio.vsl.ui.myportal.voicemail.model;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.components.table.CustomTable;
import evralio.vsl.ui.components.table.SortableTableModel;
import evralio.vsl.ui.myportal.MyPortalMainWindow;
import evralio.vsl.ui.myportal.statusbar.VMStatusBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class VoiceMailTableModel extends DefaultTableModel implements
		IVoiceMailListener, SortableTableModel {

	/**
	 * Status value that rows must have. load keeps only entries whose getStatus() equals it,
	 * newVioceMail adds only when it is 0, and deleteVoiceMail removes only when it is 3.
	 */
	private int mode = -1;

	/**
	 * Headers come from the dictionary when the model is built, and their order must match the
	 * column cases in getValueAt and VoiceMailComparator. The fourth header drops the last
	 * character of its phrase, so that phrase must not be empty.
	 */
	private String[] columnHeaders = {
			Controller.getInstance().getDictionary()
					.getPhrase("voicemail_type"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_date"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_time"),
			Controller
					.getInstance()
					.getDictionary()
					.getPhrase("favorites_messagebox_rename_label")
					.substring(
							0,
							Controller.getInstance().getDictionary()
									.getPhrase("favorites_messagebox_rename_label")
									.length() - 1),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_cli"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_last_name"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_first_name"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_company"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_priority"),
			Controller.getInstance().getDictionary()
					.getPhrase("table_headings_talk_time") };

	/**
	 * Hides DefaultTableModel's own dataVector, so the overridden row methods read this list of
	 * entries instead of rows of vectors. The list also serves as the lock for every change.
	 */
	private Vector<VoiceMailEntry> dataVector = new Vector<VoiceMailEntry>();
	/**
	 * Column 1 (date) with desc true, so a fresh model shows the newest voice mails first.
	 */
	private int currentIndex = 1;
	private boolean desc = true;
	private long userID;
	private CustomTable table;
	private VMStatusBar statusBar;

	/**
	 * Rebuilds the rows from scratch. The constructor does not call this, so the table stays empty
	 * until load runs.
	 */
	public synchronized void load() {
		synchronized (dataVector) {
			dataVector.clear();

			Vector<VoiceMailEntry> allVMs = Controller.getInstance()
					.getVoiceMailManager().getVoiceMails(userID);
			for (int i = 0; i < allVMs.size(); i++) {
				VoiceMailEntry entry = allVMs.get(i);
				if (entry.getStatus() == mode) {
					dataVector.add(entry);
				}
			}
			sortColumn(currentIndex, desc);
			fireTableDataChanged();
		}
	}

	public VoiceMailTableModel(CustomTable table, VMStatusBar statusBar,
			int mode, long userID) {
		this.mode = mode;
		this.userID = userID;
		this.table = table;
		this.statusBar = statusBar;
		// Registers with the manager at construction, so listener callbacks can arrive before or
		// after load.
		Controller.getInstance().getVoiceMailManager().addVMListener(this);
	}

	public int getColumnCount() {
		return columnHeaders.length;
	}

	public String getColumnName(int column) {
		return columnHeaders[column];
	}

	/**
	 * Returns the live entry list itself, not a copy and not row vectors.
	 */
	public Vector getDataVector() {
		return dataVector;
	}

	public int getRowCount() {
		// Guards the case where the field is not yet set, returning no rows.
		if (dataVector == null)
			return 0;
		return dataVector.size();
	}

	public Object getValueAt(int row, int column) {
		synchronized (dataVector) {
			// The date and time formats are rebuilt on every call from dictionary patterns, so a
			// change to the dictionary takes effect on the next repaint.
			SimpleDateFormat sdfDate = new SimpleDateFormat(Controller
					.getInstance().getDictionary()
					.getPhrase("date_time_format_SDATE"));
			SimpleDateFormat sdfTime = new SimpleDateFormat(Controller
					.getInstance().getDictionary()
					.getPhrase("date_time_format_TIME"));
			// The list can shrink between the table's row count and a paint, so a row past the end
			// shows an empty cell instead of throwing.
			if (row >= dataVector.size())
				return "";
			VoiceMailEntry vme = dataVector.get(row);
			switch (column) {
			case 0:
				// Group voice mails (groupID > 0) use the message icon unless their type is 2, and
				// everything else goes through getTypeIcon.
				return (vme.getGroupID() > 0 && vme.getVMType() != 2) ? UIManager
						.getIcon("Skin.VoiceMail.Message") : getTypeIcon(
						vme.getUserID(), vme.getVMType());
			case 1:
				return sdfDate.format(vme.getDate());
			case 2:
				return sdfTime.format(vme.getDate());
			case 3:
				return vme.getGroupName();
			case 4:
				return vme.getCallingNumber().getDisplayNumber();
			case 5:
				return vme.getAssociatedContact() == null ? "" : vme
						.getAssociatedContact().getContactSurname();
			case 6:
				return vme.getAssociatedContact() == null ? "" : vme
						.getAssociatedContact().getContactFirstname();
			case 7:
				return vme.getAssociatedContact() == null ? "" : vme
						.getAssociatedContact().getContactCompany();
			case 8:
				// Priority codes: 0 shows urgent, 2 normal, 1 private, and any other value an
				// empty cell.
				if (vme.getPriority() == 0)
					return Controller.getInstance().getDictionary()
							.getPhrase("voicemail_priority_urgent");
				else if (vme.getPriority() == 2)
					return Controller.getInstance().getDictionary()
							.getPhrase("voicemail_priority_normal");
				else if (vme.getPriority() == 1)
					return Controller.getInstance().getDictionary()
							.getPhrase("voicemail_priority_private");
				return "";
			case 9:
				return getTalkTime(vme.getDuration());
			}
			return "";
		}
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Type 1 and type 2 always get their own icons. Type 0 and unknown types show the message icon
	 * only when the entry's user ID is 0, and otherwise show no icon.
	 */
	private Icon getTypeIcon(long userID, int type) {
		switch (type) {
		case 0:
			return (userID == (long) 0) ? UIManager
					.getIcon("Skin.VoiceMail.Message") : null;
		case 1:
			return UIManager.getIcon("Skin.VoiceMail.Live");
		case 2:
			return UIManager.getIcon("Skin.iconConferenceWindow");
		}
		return userID == 0 ? UIManager.getIcon("Skin.VoiceMail.Message") : null;
	}

	/**
	 * -1 means no duration and gives a blank cell, and 0 shows the "missed" phrase. Other values
	 * are seconds added to a parsed midnight in the default time zone, e.g. 125 gives 00:02:05. HH
	 * wraps at 24 hours, so 90000 gives 01:00:00.
	 */
	public String getTalkTime(long talkTime) {
		if (talkTime == -1) {
			return "";
		}
		if (talkTime == 0) {
			return Controller.getInstance().getDictionary()
					.getPhrase("calls_journal_tabs_missed");
		}
		Date t;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		try {
			t = sdf.parse("00:00:00");
			return sdf.format(new Date(t.getTime() + talkTime * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
			return "00:00:00";
		}

	}

	// IVoiceMailListener interface impl
	public void deleteVoiceMail(VoiceMailEntry entry) {
		// Only a model in mode 3 drops the entry, matched by VMID rather than by object identity.
		// Models in other modes only refresh the count and the status bar.
		synchronized (dataVector) {
			Controller.getInstance().getLogger()
					.LogStandard(
							getClass(),
							"deleteVoiceMail",
							"vm_id:" + entry.getVMID() + ",userID:"
									+ this.userID);
			if (mode == 3) {
				for (int i = 0; i < dataVector.size(); i++) {
					VoiceMailEntry t = dataVector.get(i);
					if (t.getVMID() == entry.getVMID()) {
						dataVector.remove(t);
						Controller.getInstance().getLogger()
								.LogStandard(getClass(), "deleteVoiceMail",
										"DELETE VM entry:" + entry.getVMID());
						fireTableDataChanged();
						sortColumn(currentIndex, desc);
						break;
					}
				}
			}
		}
		// Runs after the lock is released. Every deletion, matched or not, refreshes the main
		// window's voicemail number from element 3 of getVmNum for the local user.
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			MyPortalMainWindow mw = (MyPortalMainWindow) Application
					.getInstance().getMainWindow();
			mw.setVoicemailNumber(Controller.getInstance()
					.getVoiceMailManager()
					.getVmNum(
							(int) Controller.getInstance().getUserManager()
									.getLocalUser().getUserID(), true)[3]);
		}
		// Clears the status bar target when no row is selected.
		if (table.getSelectedRow() == -1) {
			statusBar.setTarget(null);
		}
	}

	public void newVioceMail(VoiceMailEntry entry) {
		synchronized (dataVector) {
			Controller.getInstance().getLogger()
					.LogStandard(getClass(), "newVioceMail",
							"entry:" + entry.toString());
			// Only a mode 0 model accepts new voice mails, and only ones addressed to this user or
			// to a group that contains this user.
			if (mode == 0
					&& (entry.getUserID() == userID || Controller
							.getInstance().getVoiceMailManager()
							.groupContains((int) userID, entry.getGroupID()))) {
				boolean exists = false;
				for (VoiceMailEntry t : dataVector) {
					if (t.getVMID() == entry.getVMID()) {
						exists = true;
						break;
					}
				}
				// A VMID already in the list is ignored, so a repeated notification does not
				// create a duplicate row.
				if (!exists) {
					dataVector.add(entry);
					fireTableDataChanged();
					sortColumn(currentIndex, desc);
					Controller.getInstance()
							.getLogger()
							.LogStandard(getClass(), "deleteVoiceMail",
									"ADD VM entry:" + entry.getVMID());
				}
			}
		}
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			MyPortalMainWindow mw = (MyPortalMainWindow) Application
					.getInstance().getMainWindow();
			mw.setVoicemailNumber(Controller.getInstance()
					.getVoiceMailManager()
					.getVmNum(
							(int) Controller.getInstance().getUserManager()
									.getLocalUser().getUserID(), true)[3]);
		}
	}

	public void updateVoiceMail(VoiceMailEntry entry, int oldStatus,
			int newStatus) {
		synchronized (dataVector) {
			Controller.getInstance().getLogger()
					.LogStandard(
							getClass(),
							"updateVoiceMail",
							"vm_id:" + entry.getVMID() + ",oldStatus:"
									+ oldStatus + ",newStatus:" + newStatus);
			// Drops updates for entries that are neither the user's own nor in one of the user's
			// groups.
			if (entry.getUserID() != userID
					&& !Controller
							.getInstance()
							.getVoiceMailManager()
							.groupContains((int) userID, entry.getGroupID())) {
				return;
			}
			// Applies when this model shows another user's mailbox. For a matching entry whose
			// group does not contain the local user, the mailbox users table is queried.
			if (userID != Controller.getInstance().getUserManager()
					.getLocalUser().getUserID()) {
				for (int i = 0; i < dataVector.size(); i++) {
					VoiceMailEntry t = dataVector.get(i);
					if (t.getVMID() == entry.getVMID()
							&& !Controller.getInstance().getVoiceMailManager()
									.groupContains(
											(int) Controller.getInstance()
													.getUserManager()
													.getLocalUser()
													.getUserID(),
											t.getGroupID())) {
						String sql = "SELECT * FROM tblvoicemailmailboxusers WHERE vmmbu_mailbox_id="
								+ t.getGroupID();
						try {
							IResultSet rs = Controller.getInstance()
									.getDatabase().getRS(sql);
							// No mailbox users lets the loop go on. At least one row returns early
							// with the list unchanged, and a failed query also lets the loop go
							// on.
							if (!rs.next()) {
								continue;
							}
							// mailbox still has users: leave the entry as it is
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			// The entry moves between tables: the model showing the old status removes it, and the
			// one showing the new status adds it once. If oldStatus equals newStatus and both
			// equal mode, only the removal branch runs, so the row disappears.
			if (mode == oldStatus) {
				for (int i = 0; i < dataVector.size(); i++) {
					VoiceMailEntry t = dataVector.get(i);
					if (t.getVMID() == entry.getVMID()) {
						dataVector.remove(t);
						fireTableDataChanged();
						sortColumn(currentIndex, desc);
						Controller
								.getInstance()
								.getLogger()
								.LogStandard(
										getClass(),
										"updateVoiceMail",
										"UPDATE VM entry:"
												+ entry.getVMID()
												+ ",REMOVED FROM:"
												+ oldStatus);
						break;
					}
				}
			} else if (mode == newStatus) {
				boolean exists = false;
				for (VoiceMailEntry t : dataVector) {
					if (t.getVMID() == entry.getVMID()) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					dataVector.add(entry);
					fireTableDataChanged();
					sortColumn(currentIndex, desc);
					Controller.getInstance()
							.getLogger()
							.LogStandard(
									getClass(),
									"updateVoiceMail",
									"UPDATE VM entry:" + entry.getVMID()
											+ ",ADD TO:" + newStatus);
				}
			}
		}
		if (Application.getInstance().getMainWindow() instanceof MyPortalMainWindow) {
			MyPortalMainWindow mw = (MyPortalMainWindow) Application
					.getInstance().getMainWindow();
			mw.setVoicemailNumber(Controller.getInstance()
					.getVoiceMailManager()
					.getVmNum(
							(int) Controller.getInstance().getUserManager()
									.getLocalUser().getUserID(), true)[3]);
		}
		if (table.getSelectedRow() == -1) {
			statusBar.setTarget(null);
		}
	}

	public void voiceMailContactInfoUpdated(VoiceMailEntry entry) {
		synchronized (dataVector) {
			Controller.getInstance().getLogger()
					.LogStandard(getClass(), "voiceMailContactInfoUpdated",
							"entry:" + entry.toString());
			// indexOf relies on VoiceMailEntry equality. Only entries of this model's user trigger
			// a row repaint, but the list is always re-sorted because the name and company columns
			// may have changed.
			if (entry.getUserID() == userID) {
				int row = dataVector.indexOf(entry);
				if (row >= 0)
					fireTableRowsUpdated(row, row);
			}
			sortColumn(currentIndex, desc);
		}
	}

	// sort voicemails by column data
	public void sortColumn(int index, boolean descOrder) {
		// Records the column and order so that later inserts, removals and updates re-sort the
		// list the same way.
		synchronized (dataVector) {
			currentIndex = index;
			desc = descOrder;
			Collections.sort(dataVector, new VoiceMailComparator(index, descOrder));
			fireTableDataChanged();
		}
	}

	/**
	 * Orders entries by the same column indexes that getValueAt uses, then negates the result for
	 * descending order.
	 */
	private class VoiceMailComparator implements Comparator<VoiceMailEntry> {
		private int _index = -1;
		private boolean _descOrder = false;

		VoiceMailComparator(int index, boolean descOrder) {
			_index = index;
			_descOrder = descOrder;
		}

		public int compare(VoiceMailEntry row1, VoiceMailEntry row2) {
			// Both arguments are typed VoiceMailEntry, so this test fails only for null, which
			// makes a null compare equal to anything.
			if (!(row1 instanceof VoiceMailEntry)
					|| !(row2 instanceof VoiceMailEntry))
				return 0;

			VoiceMailEntry item1 = row1;
			VoiceMailEntry item2 = row2;
			int result = 0;
			switch (_index) {
			case 0: // type
				// Plain subtraction of the type codes, e.g. type 0 sorts before type 1 when
				// ascending.
				result = item1.getVMType() - item2.getVMType();
				break;

			// The date and time columns both compare the full timestamp, so they sort identically.
			case 1: // date
				result = item1.getDate().compareTo(item2.getDate());
				break;
			case 2: // time
				result = item1.getDate().compareTo(item2.getDate());
				break;
			case 3: // group
				// Text columns compare ignoring case. The contact columns below treat a missing
				// contact as an empty string, so such rows come first when ascending.
				result = item1.getGroupName().compareToIgnoreCase(
						item2.getGroupName());
				;
				break;
			case 4: // cli
				result = item1.getCallingNumber().getDisplayNumber()
						.compareTo(item2.getCallingNumber().getDisplayNumber());
				;
				break;
			case 5: // last name
				String name1 = item1.getAssociatedContact() == null ? ""
						: item1.getAssociatedContact().getContactSurname();
				String name2 = item2.getAssociatedContact() == null ? ""
						: item2.getAssociatedContact().getContactSurname();
				result = name1.compareToIgnoreCase(name2);
				break;
			case 6: // first name
				name1 = item1.getAssociatedContact() == null ? ""
						: item1.getAssociatedContact().getContactFirstname();
				name2 = item2.getAssociatedContact() == null ? ""
						: item2.getAssociatedContact().getContactFirstname();
				result = name1.compareToIgnoreCase(name2);
				break;

			case 7: // company
				name1 = item1.getAssociatedContact() == null ? "" : item1
						.getAssociatedContact().getContactCompany();
				name2 = item2.getAssociatedContact() == null ? "" : item2
						.getAssociatedContact().getContactCompany();
				result = name1.compareToIgnoreCase(name2);
				break;
			case 8: // priority
				// Numeric code order, so ascending lists urgent (0), then private (1), then normal
				// (2).
				result = item1.getPriority() - item2.getPriority();
				break;
			case 9: // talktime
				// Reduces the duration difference to -1, 0 or 1 instead of returning it, which
				// keeps the result a valid int. For example, 300 against 45 gives 1.
				result = ((item1.getDuration() - item2.getDuration()) > 0) ? 1
						: ((item1.getDuration() - item2.getDuration()) < 0) ? -1
								: 0;
				break;
			}
			// Descending order negates the result, e.g. an ascending -1 becomes 1.
			if (_descOrder) {
				return result * -1;
			} else {
				return result;
			}
		}
	}

	public long getUserID() {
		return userID;
	}
}
