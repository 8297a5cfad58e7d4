package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The "conferences I take part in" section of the conference tree (child 2 of the root).
 */
public class MyBelongConfernceSubMenuNode extends DefaultMutableTreeNode {

    public MyBelongConfernceSubMenuNode() {
        super(null, true);
    }

    /**
     * The node showing model (matched by instance, then by room ID), or null.
     */
    public MyBelongConferenceNode getChild(ConferenceModel model) {
        for (int i = 0; i < getChildCount(); i++) {
            MyBelongConferenceNode node = (MyBelongConferenceNode) getChildAt(i);
            if (node.getItem() == model) {
                return node;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            MyBelongConferenceNode node = (MyBelongConferenceNode) getChildAt(i);
            if (model.getRoomID() != 0 && node.getItem().getRoomID() == model.getRoomID()) {
                return node;
            }
        }
        return null;
    }

    public String toString() {
        return Controller.getInstance().getDictionary().getPhrase("conference_managed_others");
    }
}
