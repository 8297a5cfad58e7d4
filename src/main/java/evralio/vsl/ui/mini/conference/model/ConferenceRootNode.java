package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceManager;
import evralio.vsl.backend.conference.ConferenceModel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Root of the mini window's conference tree: child 0 is the ad hoc entry, child 1 the
 * conferences the local user owns, child 2 the conferences of others the user takes part in,
 * filled from the conference manager when the root is built.
 */
public class ConferenceRootNode extends DefaultMutableTreeNode {

    public ConferenceRootNode() {
        super(null, true);
        AdhocSubMenuNode adhoc = new AdhocSubMenuNode();
        MyConferenceSubMenuNode mine = new MyConferenceSubMenuNode();
        MyBelongConfernceSubMenuNode others = new MyBelongConfernceSubMenuNode();
        add(adhoc);
        add(mine);
        add(others);
        ConferenceManager cm = Controller.getInstance().getConferenceManagerNew();
        if (cm != null) {
            for (ConferenceModel m : cm.getMyConferences()) {
                mine.add(new MyConferenceNode(mine, m));
            }
            for (ConferenceModel m : cm.getMyBelongConferences()) {
                others.add(new MyBelongConferenceNode(others, m));
            }
        }
    }
}
