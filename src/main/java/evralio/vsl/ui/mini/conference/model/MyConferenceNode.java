package evralio.vsl.ui.mini.conference.model;

import evralio.vsl.backend.conference.ConferenceModel;

/**
 * A conference the local user owns, under MyConferenceSubMenuNode. It holds its conference as a
 * MyBelongConferenceNode does; the callers test for MyConferenceNode before MyBelongConferenceNode.
 */
public class MyConferenceNode extends MyBelongConferenceNode {

    public MyConferenceNode(MyConferenceSubMenuNode parent, ConferenceModel item) {
        // The parent is only the section the caller inserts this node into; insertNodeInto sets
        // it, as a parent set here before the insert would make the insert fail.
        super(null, item);
    }
}
