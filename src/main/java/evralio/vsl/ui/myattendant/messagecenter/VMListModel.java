package evralio.vsl.ui.myattendant.messagecenter;

import evralio.vsl.backend.Controller;

import javax.swing.table.AbstractTableModel;

/**
 * Number of voicemails of one user per box: inbox, played, saved and deleted (the voicemail
 * status), counting the user's own box and the group mailboxes the user is in.
 */
public class VMListModel extends AbstractTableModel {

	public final static int BOX_COUNT = 4;

	private String[] headers = {
			Controller.getInstance().getDictionary().getPhrase("voicemail_tab_inbox"),
			Controller.getInstance().getDictionary().getPhrase("voicemail_tab_played"),
			Controller.getInstance().getDictionary().getPhrase("voicemail_tab_saved"),
			Controller.getInstance().getDictionary().getPhrase("conference_active_status_deleted") };

	private long userID;
	private int[] counts = new int[BOX_COUNT];

	public VMListModel(long userID) {
		this.userID = userID;
	}

	public long getUserID() {
		return userID;
	}

	/**
	 * Reads the user's voicemails again after one of them (vmid) changed.
	 */
	public void updateVM(long vmid) {
		reload();
	}

	public void reload() {
		int[] fresh = new int[BOX_COUNT];
		try {
			Controller.getInstance().getVoiceMailManager().loadVoiceMail(userID);
			for (int box = 0; box < BOX_COUNT; box++) {
				fresh[box] = Controller.getInstance().getVoiceMailManager().getVoiceMails(userID, box).size();
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		counts = fresh;
		fireTableDataChanged();
	}

	/**
	 * The name of a box.
	 */
	public String getBoxName(int box) {
		return headers[box];
	}

	public int getCount(int box) {
		return counts[box];
	}

	public int getColumnCount() {
		return BOX_COUNT;
	}

	public String getColumnName(int column) {
		return headers[column];
	}

	public int getRowCount() {
		return 1;
	}

	public Object getValueAt(int row, int column) {
		return Integer.toString(counts[column]);
	}
}
