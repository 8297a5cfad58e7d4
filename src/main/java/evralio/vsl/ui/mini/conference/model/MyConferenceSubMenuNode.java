package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The "my conferences" section of the conference tree (child 1 of the root).
 */
public class MyConferenceSubMenuNode extends DefaultMutableTreeNode {

    public MyConferenceSubMenuNode() {
        super(null, true);
    }

    /**
     * The node showing model (matched by instance, then by room ID), or null.
     */
    public MyConferenceNode getChild(ConferenceModel model) {
        for (int i = 0; i < getChildCount(); i++) {
            MyConferenceNode node = (MyConferenceNode) getChildAt(i);
            if (node.getItem() == model) {
                return node;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            MyConferenceNode node = (MyConferenceNode) getChildAt(i);
            if (model.getRoomID() != 0 && node.getItem().getRoomID() == model.getRoomID()) {
                return node;
            }
        }
        return null;
    }

    public String toString() {
        return Controller.getInstance().getDictionary().getPhrase("conference_managed_mine");
    }
}
