package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.conference.ConferenceModel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A conference of another owner that the local user takes part in, under
 * MyBelongConfernceSubMenuNode.
 */
public class MyBelongConferenceNode extends DefaultMutableTreeNode {

    public MyBelongConferenceNode(MyBelongConfernceSubMenuNode parent, ConferenceModel item) {
        // The parent is only the section the caller inserts this node into; insertNodeInto sets
        // it, as a parent set here before the insert would make the insert fail.
        super(item, false);
    }

    public ConferenceModel getItem() {
        return (ConferenceModel) getUserObject();
    }

    /**
     * The tree repaints a row with valueForPathChanged(path, node), which passes the node itself:
     * only a conference replaces the item.
     */
    public void setUserObject(Object object) {
        if (object instanceof ConferenceModel) {
            super.setUserObject(object);
        }
    }

    public String toString() {
        return getItem().getConferenceName();
    }
}
