/*
 * A one-column, read-only table model in which each row is a participant model of a single
 * conference, read live from that conference's participant list. When it is built without a
 * conference, it creates an ad-hoc conference whose only participant is the local user, marked as
 * outbound and as controller. setModel switches to another conference and refreshes the whole
 * table. updateUser repaints each row whose contact is the given internal user.
 */
package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * This is a table Model for the conference participant list
 */
public class ConferenceParticipantTableModel extends DefaultTableModel {

    /**
     * This is non-null after construction, because the constructor substitutes an ad-hoc
     * conference for null and setModel ignores null.
     */
    private ConferenceModel confModel;

    /**
     * Constructor
     * @param confModel ConferenceModel
     */
    public ConferenceParticipantTableModel(ConferenceModel confModel) {
        // With no conference given, an ad-hoc conference is built with a localized name, using the
        // controller's logger, connection, dictionary and user manager.
        if (confModel == null) {
            confModel = new ConferenceModel(Controller.getInstance().getLogger(),
                Controller.getInstance().getConnection(),
                Controller.getInstance().getDictionary(),
                Controller.getInstance().getUserManager());
            confModel.setConferenceName(
                Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc"));
            confModel.setConferenceType(ConferenceModel.TYPE_ADHOC);
            ConferenceParticipantModel dummyPart = new ConferenceParticipantModel(Controller.getInstance().getUserManager(),confModel);
            dummyPart.setOutBound(true);
            // The local user is added as participant id 0, the only participant of the new
            // conference.
            dummyPart.setPartID(0);
            // contact source 0 is the local user directory
            ContactItem ci = Controller.getInstance().getContactManager().
                getContactItem(ContactItem.ContactSources.SOURCE_INTERNAL, Long.toString(
                               Controller.getInstance().getUserManager().getLocalUser().getUserID()));
            // The participant's dial number and email are taken from the local user's own internal
            // contact.
            dummyPart.setContactItem(ci);
            dummyPart.setDialNum(ci.getFirstAvailablePhone());
            dummyPart.setEmail(ci.getContactEmail());
            // The local user is made controller of the ad-hoc conference.
            dummyPart.setController(true);
            confModel.getParticipants().add(dummyPart);

        }
        this.confModel = confModel;
    }

    /**
     *
     * @param confModel ConferenceModel
     */
    public void setModel(ConferenceModel confModel) {
        if (confModel != null) {
            this.confModel = confModel;
            // A full data change is fired so the table rereads both its row count and its rows
            // from the new conference.
            fireTableDataChanged();
        }
    }

    /**
     *
     * @return ConferenceModel
     */
    public ConferenceModel getModel() {
        if (confModel != null) {
            return confModel;
        }
        return null;
    }


    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int col) {
        return "";
    }

    /**
     * This returns the conference's own participant list rather than a copy, so changes to that
     * list show in the table once an event is fired.
     */
    public Vector getDataVector() {
        if (confModel == null) {
            return new Vector<ConferenceParticipantModel>();
        } else {
            return confModel.getParticipants();
        }
    }

    public int getRowCount() {
        if (confModel == null) {
            return 1;
        } else {
            return confModel.getParticipants().size();
        }
    }

    /**
     * The column index is ignored, and the whole participant model is returned so the cell
     * renderer can draw it.
     */
    public ConferenceParticipantModel getValueAt(int row, int col) {
        if (confModel == null) {
            return null;
        } else {
            return confModel.getParticipants().get(row);
        }
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void updateUser(UserItem user) {
        ConferenceParticipantModel cpm;
        // One cell-update event is fired for each matching row. For example, for user id 7, a row
        // whose contact has source 0 and entry id "7" is repainted.
        for (int i = 0; i < getDataVector().size(); i++) {
            cpm = (ConferenceParticipantModel) getDataVector().get(i);
            if(cpm.getContactItem()!=null)
             if ((cpm.getContactItem().getContactSource() ==
                 0) &&
                cpm.getContactItem().getEntryID().equals(Long.toString(user.getUserID()))) {
                fireTableCellUpdated(i, 0);
            }
        }
    }

}
