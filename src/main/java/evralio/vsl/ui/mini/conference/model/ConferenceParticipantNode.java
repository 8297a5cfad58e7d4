package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.conference.ConferenceParticipantModel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A leaf of the participant tree: one participant of the conference under the root.
 * The participant is the user object.
 */
public class ConferenceParticipantNode extends DefaultMutableTreeNode {

    public ConferenceParticipantNode(MutableTreeNode parent, ConferenceParticipantModel item) {
        super(item, false);
        setParent(parent);
    }

    public ConferenceParticipantModel getItem() {
        return (ConferenceParticipantModel) getUserObject();
    }

    /**
     * The tree repaints a row with valueForPathChanged(path, node), which passes the node itself:
     * only a participant replaces the item.
     */
    public void setUserObject(Object object) {
        if (object instanceof ConferenceParticipantModel) {
            super.setUserObject(object);
        }
    }

    public String toString() {
        return getItem() != null ? getItem().getPartName() : "";
    }
}
