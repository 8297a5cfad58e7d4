package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.conference.ConferenceParticipantModel;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A leaf of the participant tree: one participant of the conference under the root.
 */
public class ConferenceParticipantNode implements MutableTreeNode {

    private MutableTreeNode parent;
    private ConferenceParticipantModel item;

    public ConferenceParticipantNode(MutableTreeNode parent, ConferenceParticipantModel item) {
        this.parent = parent;
        this.item = item;
    }

    public ConferenceParticipantModel getItem() {
        return item;
    }

    public Enumeration<? extends TreeNode> children() {
        return Collections.emptyEnumeration();
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public TreeNode getChildAt(int childIndex) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndex(TreeNode node) {
        return -1;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isLeaf() {
        return true;
    }

    /**
     * A participant node has no children; inserts and removals of children are ignored.
     */
    public void insert(MutableTreeNode child, int index) {
    }

    public void remove(int index) {
    }

    public void remove(MutableTreeNode node) {
    }

    public void removeFromParent() {
        if (parent != null) {
            parent.remove(this);
        }
    }

    public void setParent(MutableTreeNode newParent) {
        parent = newParent;
    }

    public void setUserObject(Object object) {
        if (object instanceof ConferenceParticipantModel) {
            item = (ConferenceParticipantModel) object;
        }
    }

    public String toString() {
        return item != null ? item.getPartName() : "";
    }
}
