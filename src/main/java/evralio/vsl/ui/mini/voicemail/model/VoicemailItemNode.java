package evralio.vsl.ui.mini.voicemail.model;

import evralio.vsl.backend.voicemail.VoiceMailEntry;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A voicemail entry in the mini voicemail tree.
 * A leaf of its root; the item is the user object.
 */
public class VoicemailItemNode extends DefaultMutableTreeNode {

	public VoicemailItemNode(MutableTreeNode parent, VoiceMailEntry item) {
		super(item, false);
		setParent(parent);
	}

	public VoiceMailEntry getItem() {
		return (VoiceMailEntry) getUserObject();
	}

	/**
	 * The trees repaint a row with valueForPathChanged(path, node), which passes the node itself:
	 * only an item of the node's own type replaces the item.
	 */
	public void setUserObject(Object object) {
		if (object instanceof VoiceMailEntry) {
			super.setUserObject(object);
		}
	}
}
