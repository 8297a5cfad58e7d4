/*
 * Builds one tree node for each participant of a conference model and serves them to a Swing tree
 * as its top-level node. The constructor and setModel both create the children in participant-list
 * order, each with this root as its parent, so the child indexes match the list positions. The
 * children are a snapshot: later changes to the conference's participant list are not seen until
 * setModel, insert or remove is called. The three getChildNode overloads find a child by internal
 * user id, by contact source and entry id, or by the identity of its participant model. As the
 * root, it has no parent, and the parent, user-object and detach calls do nothing.
 */
package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.users.UserItem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A root node for the tree model of a conference's participants.
 */
public class ConferenceParticipantRootNode implements MutableTreeNode {
    /**
     * The order of this vector is the child order the tree sees, so getIndex gives -1 for a node
     * that is not held here.
     */
    private Vector<ConferenceParticipantNode> children = new Vector<ConferenceParticipantNode>();
    private ConferenceModel confModel;

    /**
     *
     * @param confModel conference model
     */
    public ConferenceParticipantRootNode(ConferenceModel confModel) {
        this.confModel = confModel;
        if (confModel != null) {
            for (int i = 0; i < this.confModel.getParticipants().size(); i++) {
                // Each participant model is wrapped in a node that points back to this root as its
                // parent.
                ConferenceParticipantNode partModel = new ConferenceParticipantNode(this, confModel.getParticipants().get(i));
                children.add(partModel);
            }
        }
    }

    public Enumeration<ConferenceParticipantNode> children() {
        return children.elements();
    }

    public boolean getAllowsChildren() {
        return true;
    }

    /**
     *
     * @param childIndex int
     */
    public TreeNode getChildAt(int childIndex) {
        // An index outside 0 to size-1 makes the vector throw ArrayIndexOutOfBoundsException.
        return children.get(childIndex);
    }

    public int getChildCount() {
        return children.size();
    }

    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    public TreeNode getParent() {
        // Returning null is what marks this node as the tree's root.
        return null;
    }

    /**
     *
     * @return boolean
     */
    public boolean isLeaf() {
        // This is false even with no participants, so the tree still treats the root as a
        // container that can be expanded.
        return false;
    }

    /**
     *
     * @param child MutableTreeNode
     * @param index int
     */
    public void insert(MutableTreeNode child, int index) {
        // Any node that is not a participant node is dropped without notice, and an index above
        // the current size makes insertElementAt throw.
        if (child instanceof ConferenceParticipantNode) {
            ConferenceParticipantNode node = (ConferenceParticipantNode) child;
            children.insertElementAt(node, index);
        }
    }

    /**
     *
     * @param index int
     */
    public void remove(int index) {
        children.remove(index);
    }

    /**
     *
     * @param child MutableTreeNode
     */
    public void remove(MutableTreeNode child) {
        // Nodes of other types, and nodes that are not held here, leave the children unchanged.
        if (child instanceof ConferenceParticipantNode) {
            ConferenceParticipantNode node = (ConferenceParticipantNode) child;
            children.remove(node);
        }
    }

    /**
     * The body is empty because a root has no parent to leave.
     */
    public void removeFromParent() {
    }

    /**
     *
     * @param newParent MutableTreeNode
     */
    public void setParent(MutableTreeNode newParent) {
    }

    /**
     *
     * @param object Object
     */
    public void setUserObject(Object object) {
    }

    /**
     *
     * @param user UserItem
     * @return ConferenceParticipantNode
     */
    public ConferenceParticipantNode getChildNode(UserItem user) {
        ConferenceParticipantNode node;
        for (int i = 0; i < children.size(); i++) {
            node = children.get(i);
            // Participants without a contact item cannot match, so they are skipped.
            if (node.getItem().getContactItem() != null) {
                // Only contacts from the internal source match, and their entry id is parsed as a
                // number. For example, entry id "42" matches the user with id 42, and an entry id
                // that is not numeric throws NumberFormatException.
                if (node.getItem().getContactItem().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL
                    && Integer.parseInt(node.getItem().getContactItem().getEntryID()) == user.getUserID()) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param ci ContactItem
     * @return ConferenceParticipantNode
     */
    public ConferenceParticipantNode getChildNode(ContactItem ci) {
        ConferenceParticipantNode node;
        for (int i = 0; i < children.size(); i++) {
            node = children.get(i);
            if (node.getItem().getContactItem() != null) {
                // A match needs both the same contact source and an equal entry id string, and the
                // first such child is returned.
                if (node.getItem().getContactItem().getContactSource() == ci.getContactSource()
                    && node.getItem().getContactItem().getEntryID().equals(ci.getEntryID())) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     *
     * @param item ConferenceParticipantModel
     * @return ConferenceParticipantNode
     */
    public ConferenceParticipantNode getChildNode(ConferenceParticipantModel item) {
        ConferenceParticipantNode node;
        for (int i = 0; i < children.size(); i++) {
            node = children.get(i);
            // This compares by reference, so an equal but different participant model object is
            // not found.
            if (node.getItem() == item) {
                return node;
            }
        }
        return null;
    }

    /**
     *
     * @param confModel ConferenceModel
     */
    public void setModel(ConferenceModel confModel){
        this.confModel = confModel;
        // The old nodes are dropped before the rebuild. No tree event is fired here, so the caller
        // must tell the tree about the change.
        children.clear();
        if (confModel != null) {
            for (int i = 0; i < this.confModel.getParticipants().size(); i++) {
                ConferenceParticipantNode partModel = new ConferenceParticipantNode(this, confModel.getParticipants().get(i));
                children.add(partModel);
            }
        }
    }

    /**
     *
     * @return ConferenceModel
     */
    public ConferenceModel getModel(){
        return confModel;
    }
}
