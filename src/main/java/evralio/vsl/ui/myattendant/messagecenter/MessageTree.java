/*
 * Shows the message centre as a single-selection tree with a hidden root, drawing each
 * MessageCenterNode with a label from labelOf and an icon chosen by node type. The tree listens to
 * its own selection. valueChanged finds the user the selected node belongs to through
 * MessageTreeModel.getUserOf, then calls one listener method per registered listener, chosen by
 * node type. Labels read counts from models stored as node data: the voicemail and fax titles hold
 * their models, and the sub-title nodes read their parent's model.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * The user tree of the message centre. Each branch is labelled with its counts; selecting a
 * node tells the listeners which user and which box, fax group or notes to show.
 */
public class MessageTree extends JTree implements TreeSelectionListener {

	/**
	 * addMessageTreeListener rejects duplicates, so each listener is told once per selection.
	 */
	private Vector<MessageTreeListener> listeners = new Vector<MessageTreeListener>();

	public MessageTree() {
		setRootVisible(false);
		setShowsRootHandles(true);
		setRowHeight(20);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new MessageTreeRenderer());
		addTreeSelectionListener(this);
	}

	public void addMessageTreeListener(MessageTreeListener li) {
		if (!listeners.contains(li))
			listeners.add(li);
	}

	public void valueChanged(TreeSelectionEvent e) {
		// A cleared selection has no new lead path and notifies no one.
		if (e.getNewLeadSelectionPath() == null)
			return;
		Object last = e.getNewLeadSelectionPath().getLastPathComponent();
		if (!(last instanceof MessageCenterNode))
			return;
		MessageCenterNode node = (MessageCenterNode) last;
		UserItem user = MessageTreeModel.getUserOf(node);
		// Nodes with no user ancestor, such as the root, notify no one.
		if (user == null)
			return;
		long userID = user.getUserID();
		// The loop runs over a copy, so a listener that registers another listener while being
		// notified does not disturb it.
		for (MessageTreeListener li : new Vector<MessageTreeListener>(listeners)) {
			switch (node.getType()) {
			case MessageCenterNode.TYPE_USER:
				li.userClicked(userID);
				break;
			case MessageCenterNode.TYPE_VM_TITLE:
				li.voicemailClicked(userID, MessagePanel.FILTER_INBOX);
				break;
			case MessageCenterNode.TYPE_VM_SUB_TITLE:
				// A voicemail sub-title's data is its box number, so the selected box is passed on
				// as is.
				li.voicemailClicked(userID, (Integer) node.getData());
				break;
			case MessageCenterNode.TYPE_FAX_TITLE:
				// The fax title opens its first group in status 0, new. For example, a first child
				// with data {"7", name} gives faxClicked(userID, 7, 0). If the user has no fax
				// groups, nothing is sent.
				if (node.getChildCount() > 0) {
					String[] group = (String[]) ((MessageCenterNode) node.getChildAt(0)).getData();
					li.faxClicked(userID, Integer.parseInt(group[0]), 0);
				}
				break;
			case MessageCenterNode.TYPE_FAX_SUB_TITLE:
				li.faxClicked(userID, Integer.parseInt(((String[]) node.getData())[0]), 0);
				break;
			case MessageCenterNode.TYPE_LAN_TITLE:
			// Both notes nodes lead to the same call.
			case MessageCenterNode.TYPE_LAN_SUB_TITLE:
				li.messageClicked(userID);
				break;
			}
		}
	}

	/**
	 * The label of a node: the user's name with presence icon, or a branch with its counts.
	 */
	static String labelOf(MessageCenterNode node) {
		switch (node.getType()) {
		case MessageCenterNode.TYPE_USER:
			return ((UserItem) node.getData()).getUserFullname();
		case MessageCenterNode.TYPE_VM_TITLE: {
			VMListModel vm = (VMListModel) node.getData();
			// The voicemail title shows the count of box 0, the inbox.
			return Controller.getInstance().getDictionary().getPhrase("voice_mail_messages") + " (" + vm.getCount(0) + ")";
		}
		case MessageCenterNode.TYPE_VM_SUB_TITLE: {
			VMListModel vm = (VMListModel) ((MessageCenterNode) node.getParent()).getData();
			int box = (Integer) node.getData();
			// A box leaf shows its own box's name and count from the parent's model, e.g. box 2
			// holding 3 messages reads "<box name> (3)".
			return vm.getBoxName(box) + " (" + vm.getCount(box) + ")";
		}
		case MessageCenterNode.TYPE_FAX_TITLE:
			return Controller.getInstance().getDictionary().getPhrase("components_fax");
		case MessageCenterNode.TYPE_FAX_SUB_TITLE: {
			String[] group = (String[]) node.getData();
			FaxListModel fax = (FaxListModel) ((MessageCenterNode) node.getParent()).getData();
			// The fax model rows are matched on column 0 against the group name in element 1, and
			// the count comes from column 1. With no matching row, only the name is shown.
			for (int row = 0; row < fax.getRowCount(); row++) {
				if (group[1].equals(fax.getValueAt(row, 0)))
					return group[1] + " (" + fax.getValueAt(row, 1) + ")";
			}
			return group[1];
		}
		case MessageCenterNode.TYPE_LAN_TITLE:
		case MessageCenterNode.TYPE_LAN_SUB_TITLE: {
			LanListModel lan = (LanListModel) node.getData();
			// The notes count is cell (0,0) of the user's notes model, for the title and the leaf
			// alike.
			return Controller.getInstance().getDictionary().getPhrase("messages") + " (" + lan.getValueAt(0, 0) + ")";
		}
		}
		return "";
	}

	private static class MessageTreeRenderer extends DefaultTreeCellRenderer {

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The default rendering sets the selection colours and a default icon first. Only the
			// text and, for some types, the icon are replaced afterwards, so fax nodes keep the
			// default icon.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof MessageCenterNode) {
				MessageCenterNode node = (MessageCenterNode) value;
				setText(labelOf(node));
				switch (node.getType()) {
				case MessageCenterNode.TYPE_USER:
					setIcon(GraphicsTools.getUserAbsoluteStateImage((UserItem) node.getData()));
					break;
				case MessageCenterNode.TYPE_VM_TITLE:
				case MessageCenterNode.TYPE_VM_SUB_TITLE:
					// Skin icons are scaled to 16px to fit the 20px row height.
					setIcon(GraphicsTools.ScaleImage((javax.swing.ImageIcon) UIManager.getIcon("Skin.iconAnsweringMachine"), 16));
					break;
				case MessageCenterNode.TYPE_LAN_TITLE:
				case MessageCenterNode.TYPE_LAN_SUB_TITLE:
					setIcon(GraphicsTools.ScaleImage((javax.swing.ImageIcon) UIManager.getIcon("Skin.iconContactMessage"), 16));
					break;
				}
			}
			return this;
		}
	}
}
