package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.Controller;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The ad hoc entry of the conference tree (child 0 of the root); a click opens the ad hoc view.
 */
public class AdhocSubMenuNode extends DefaultMutableTreeNode {

    public AdhocSubMenuNode() {
        super(null, false);
    }

    public String toString() {
        return Controller.getInstance().getDictionary().getPhrase("conference_window_adhoc");
    }
}
