package evralio.vsl.ui.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The message centre tree: one node per user (by name), each with a voicemail branch (one leaf
 * per box), a fax branch (one leaf per fax group of the user) and a notes branch. The count
 * models of each user are kept here so events can refresh the right ones.
 */
public class MessageTreeModel extends DefaultTreeModel {

	private MessageCenterNode root;
	private Hashtable<Long, MessageCenterNode> userNodes = new Hashtable<Long, MessageCenterNode>();
	private Hashtable<Long, VMListModel> vmModels = new Hashtable<Long, VMListModel>();
	private Hashtable<Long, FaxListModel> faxModels = new Hashtable<Long, FaxListModel>();
	private Hashtable<Long, LanListModel> lanModels = new Hashtable<Long, LanListModel>();

	public MessageTreeModel(MessageCenterNode root) {
		super(root);
		this.root = root;
	}

	/**
	 * Builds the tree from the user list and reads every count.
	 */
	public void load() {
		for (MessageCenterNode n : new Vector<MessageCenterNode>(userNodes.values())) {
			root.removeChild(n);
		}
		userNodes.clear();
		vmModels.clear();
		faxModels.clear();
		lanModels.clear();
		Vector<UserItem> users = new Vector<UserItem>();
		for (Object o : Controller.getInstance().getUserManager().getUserList()) {
			users.add((UserItem) o);
		}
		Collections.sort(users, new Comparator<UserItem>() {
			public int compare(UserItem a, UserItem b) {
				return a.getUserFullname().compareToIgnoreCase(b.getUserFullname());
			}
		});
		for (UserItem user : users) {
			root.addChild(buildUserNode(user));
		}
		nodeStructureChanged(root);
	}

	private MessageCenterNode buildUserNode(UserItem user) {
		long userID = user.getUserID();
		MessageCenterNode userNode = new MessageCenterNode(MessageCenterNode.TYPE_USER, root);
		userNode.setData(user);

		VMListModel vm = new VMListModel(userID);
		vm.reload();
		MessageCenterNode vmTitle = new MessageCenterNode(MessageCenterNode.TYPE_VM_TITLE, userNode);
		vmTitle.setData(vm);
		for (int box = 0; box < VMListModel.BOX_COUNT; box++) {
			MessageCenterNode sub = new MessageCenterNode(MessageCenterNode.TYPE_VM_SUB_TITLE, vmTitle);
			sub.setData(Integer.valueOf(box));
			vmTitle.addChild(sub);
		}
		userNode.addChild(vmTitle);

		FaxListModel fax = new FaxListModel(userID);
		fax.reload(-1);
		MessageCenterNode faxTitle = new MessageCenterNode(MessageCenterNode.TYPE_FAX_TITLE, userNode);
		faxTitle.setData(fax);
		for (String[] group : new FaxGroupComboModel(userID).getDatdVector()) {
			MessageCenterNode sub = new MessageCenterNode(MessageCenterNode.TYPE_FAX_SUB_TITLE, faxTitle);
			sub.setData(group);
			faxTitle.addChild(sub);
		}
		userNode.addChild(faxTitle);

		LanListModel lan = new LanListModel(userID);
		lan.reload();
		MessageCenterNode lanTitle = new MessageCenterNode(MessageCenterNode.TYPE_LAN_TITLE, userNode);
		lanTitle.setData(lan);
		MessageCenterNode lanSub = new MessageCenterNode(MessageCenterNode.TYPE_LAN_SUB_TITLE, lanTitle);
		lanSub.setData(lan);
		lanTitle.addChild(lanSub);
		userNode.addChild(lanTitle);

		userNodes.put(userID, userNode);
		vmModels.put(userID, vm);
		faxModels.put(userID, fax);
		lanModels.put(userID, lan);
		return userNode;
	}

	public MessageCenterNode getUserNode(long userID) {
		return userNodes.get(userID);
	}

	/**
	 * The user of the node or of the user branch it sits in; null for the root.
	 */
	public static UserItem getUserOf(TreeNode node) {
		while (node != null) {
			if (node instanceof MessageCenterNode && ((MessageCenterNode) node).getType() == MessageCenterNode.TYPE_USER) {
				return (UserItem) ((MessageCenterNode) node).getData();
			}
			node = node.getParent();
		}
		return null;
	}

	public VMListModel getVMModel(long userID) {
		VMListModel m = vmModels.get(userID);
		return m != null ? m : new VMListModel(userID);
	}

	/**
	 * The voicemail counts of every user in the group mailbox.
	 */
	public Vector<VMListModel> getVMModels(long groupID) {
		Vector<VMListModel> result = new Vector<VMListModel>();
		for (VMListModel m : vmModels.values()) {
			if (Controller.getInstance().getVoiceMailManager().groupContains((int) m.getUserID(), (int) groupID))
				result.add(m);
		}
		return result;
	}

	public FaxListModel getFaxModel(long userID) {
		FaxListModel m = faxModels.get(userID);
		return m != null ? m : new FaxListModel(userID);
	}

	/**
	 * The fax counts of every member of the fax group; for an unknown group (-1) every user's.
	 */
	public Vector<FaxListModel> getFaxModels(long groupID) {
		Vector<FaxListModel> result = new Vector<FaxListModel>();
		if (groupID < 0) {
			result.addAll(faxModels.values());
			return result;
		}
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(
					"SELECT fgu_user_id FROM tblfaxgroupsusers WHERE fgu_fg_id=?", groupID);
			while (rs.next()) {
				FaxListModel m = faxModels.get(rs.getLong("fgu_user_id"));
				if (m != null && !result.contains(m))
					result.add(m);
			}
		} catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
		return result;
	}

	public LanListModel getLanModel(long userID) {
		LanListModel m = lanModels.get(userID);
		return m != null ? m : new LanListModel(userID);
	}

	/**
	 * Redraws the user's branch, whose labels show the counts.
	 */
	public void updateUser(long userID) {
		final MessageCenterNode node = userNodes.get(userID);
		if (node == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				nodeChanged(node);
				for (int i = 0; i < node.getChildCount(); i++) {
					TreeNode title = node.getChildAt(i);
					nodeChanged(title);
					int[] idx = new int[title.getChildCount()];
					for (int j = 0; j < idx.length; j++)
						idx[j] = j;
					if (idx.length > 0)
						nodesChanged(title, idx);
				}
			}
		});
	}

	/**
	 * Redraws the user's node, whose icon shows the presence.
	 */
	public void updateUserStatus(long userID) {
		final MessageCenterNode node = userNodes.get(userID);
		if (node == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				nodeChanged(node);
			}
		});
	}
}
