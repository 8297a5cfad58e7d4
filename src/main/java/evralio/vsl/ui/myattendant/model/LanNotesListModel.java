/*
 * Presents the LAN notes stored for one user as a read-only table with three columns: send time,
 * recipient name and message text. The constructor stores the user ID and calls load, which
 * fetches that user's notes from the controller's LAN manager and fires a full table refresh.
 * deleteNote and updateContent pass each change to the manager and then reload, so the table
 * follows the manager and keeps no edits of its own.
 */
package evralio.vsl.ui.myattendant.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.messaging.LanMessage;
import evralio.vsl.backend.users.UserItem;

import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LanNotesListModel extends DefaultTableModel {

	private String[] headers = { Controller.getInstance().getDictionary().getPhrase("table_headings_date"),
                                 Controller.getInstance().getDictionary().getPhrase("generic_to"),
                                 Controller.getInstance().getDictionary().getPhrase("generic_message") };

    /**
     * The pattern is the localised time format, then a space, then the localised short date
     * format, so each cell shows the time first; the formatter is built once per model.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(Controller.getInstance().getDictionary().getPhrase("date_time_format_TIME") + " " +
                                                        Controller.getInstance().getDictionary().getPhrase("date_time_format_SDATE"));
    private int userID = 0;
    private Vector<LanMessage> messages = new Vector<LanMessage>();

    public LanNotesListModel( int userID ) {
        this.userID = userID;
        load();
    }

    public void load() {
        messages = Controller.getInstance().getLanManager().getLanNotes().get(userID);
        // A user with no notes has no map entry, and falling back to an empty vector keeps
        // getRowCount and getValueAt working.
        if (messages == null) {
            messages = new Vector<LanMessage>();
        }
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public String getColumnName( int column ) {
        return headers[column];
    }

    @Override
    public int getRowCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    @Override
    public Vector getDataVector() {
        return messages;
    }

    @Override
    public Object getValueAt( int row, int column ) {
        LanMessage msg = messages.get(row);
        switch (column) {
        case 0:
            return sdf.format(msg.getSendTime());
        case 1:
            // The recipient column looks the user up by ID on each call, and an unknown ID gives
            // an empty cell.
            UserItem user = Controller.getInstance().getUserManager().getUser(msg.getToUserID());
            if (user != null) {
                return user.getUserFullname();
            }
            return "";
        case 2:
            return msg.getContent();
        default:
            return super.getValueAt(row, column);
        }
    }

    @Override
    public boolean isCellEditable( int row, int column ) {
        return false;
    }

    public void deleteNote( int id ) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgID() == id) {
                // Removal goes through the manager, and the load that follows re-reads the user's
                // list so the row disappears.
                Controller.getInstance().getLanManager().deleteNotes(messages.get(i));
                load();
            }
        }
    }

    public void updateContent( LanMessage msg ) {
        Controller.getInstance().getLanManager().updateNotes(msg);
        load();
    }
}
