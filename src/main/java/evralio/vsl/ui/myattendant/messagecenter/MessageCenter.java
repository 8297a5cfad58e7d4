/*
 * Shows a resizable frame with a message tree on the left and a message panel on the right, and
 * keeps both current as user, voicemail, fax and LAN-message events arrive. The constructor builds
 * the model and loads it, preselects the local user's row, and then subscribes to the managers.
 * Tree clicks come back through the MessageTreeListener callbacks, and each calls msgPanel.setView
 * with a mode, a filter, a user ID and a fax group. Event handlers refresh the matching per-user
 * list models and tree rows first. They redraw the panel only when the current selection is on the
 * same user and, at deeper levels, on the matching category.
 */
package evralio.vsl.ui.myattendant.messagecenter;

import com.evralio.vsl.hm550.db.IResultSet;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.IFaxListener;
import evralio.vsl.backend.messaging.LanMessageListener;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.tools.GraphicsTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MessageCenter extends JFrame implements IUserEvent,
		MessageTreeListener, IFaxListener, IVoiceMailListener,
		LanMessageListener

{

	/**
	 * Holds the tree structure and the per-user voicemail, fax and LAN list models, which the
	 * event handlers look up by user ID or group ID.
	 */
	private MessageTreeModel model;

	private MessageTree tree;

	/**
	 * The event handlers read this panel's current filter and fax group back and pass them to
	 * setView, so a redraw keeps whatever filter the user had chosen.
	 */
	private MessagePanel msgPanel;

	public MessageCenter() {
		this.setSize(900, 600);
		setMinimumSize(new Dimension(800, 590));
		setIconImage(((ImageIcon) UIManager.getIcon("Skin.iconContactMessage"))
				.getImage());
		JDesktopPane dsk = new JDesktopPane();

		dsk.setOpaque(true);
		dsk.setLayout(new BorderLayout());
		GraphicsTools.centerWindow(this);

		JSplitPane sp = new JSplitPane();

		sp.setOpaque(false);
		// The desktop pane uses BorderLayout, so the split pane added at CENTER fills the whole
		// frame.
		setContentPane(dsk);
		dsk.add(sp, BorderLayout.CENTER);

		tree = new MessageTree();

		MessageCenterNode rootNode = new MessageCenterNode(
				MessageCenterNode.TYPE_ROOT, null);

		model = new MessageTreeModel(rootNode);
		tree.setModel(model);

		tree.addMessageTreeListener(this);
		// load must run before getUserNode below, which searches the loaded nodes for the local
		// user.
		model.load();

		JScrollPane spTree = new JScrollPane(tree);
		spTree.setOpaque(false);
		spTree.getViewport().setOpaque(false);
		sp.setLeftComponent(spTree);
		tree.updateUI();

		msgPanel = new MessagePanel();
		sp.setRightComponent(msgPanel);

		Controller.getInstance().getUserManager().subscribe(this);

		// When the local user has no node, nothing is preselected, the divider keeps its default
		// position and no title is set.
		MessageCenterNode node = model.getUserNode(Controller.getInstance()
				.getUserManager().getLocalUser().getUserID());

		if (node != null) {
			// The path runs from the root down to the node, for example [root, userNode], so the
			// user row itself becomes selected.
			TreeNode[] pathNotes = model.getPathToRoot(node);
			tree.setSelectionPath(new TreePath(pathNotes));
			// The panel is loaded directly here with the local user's voicemail view, filter 0 and
			// fax group 0.
			userClicked(Controller.getInstance().getUserManager()
					.getLocalUser().getUserID());
			sp.setDividerLocation(350);

			setTitle(Controller.getInstance().getDictionary().getPhrase(
					"attendant_message_center"));
		}

		// These listeners are added after the tree and the panel exist, because every callback
		// touches one of them.
		Controller.getInstance().getFaxManager().addFaxListener(this);
		Controller.getInstance().getVoiceMailManager().addVMListener(this);
		Controller.getInstance().getLanManager().addListener(this);

		// Delayed resizes force the frame to lay out and repaint correctly
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent arg0) {
				// Each activation schedules a one-shot resize on the event thread.
				Timer t = new Timer(500, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Setting the size to its current value forces a new layout pass without
						// changing the dimensions.
						setSize(getSize());
						repaint();
					}
				});
				t.setRepeats(false);
				t.start();
			}

			public void windowOpened(WindowEvent arg0) {
				// The height grows by one pixel and then shrinks back, 500 ms apart: for example
				// 900x600, then 900x601, then 900x600 again.
				new Thread() {
					public void run() {
						try {

							Thread.sleep(500);

							setSize(getSize().width, getSize().height + 1);
							Thread.sleep(500);
							setSize(getSize().width, getSize().height - 1);
							repaint();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	public void repaintMessageCenter() {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"repaintMessageCenter", "repaint message center");
	}

	/**
	 * Refreshes one voicemail in the user's list model and the user's tree row, then redraws the
	 * panel in voicemail mode if that user is selected.
	 */
	public void updateVoiceMail(long userID, long vmid) {
		VMListModel vmModel = model.getVMModel(userID);
		vmModel.updateVM(vmid);
		model.updateUser(userID);
		if (tree.getSelectionPath() != null) {

			TreePath path = tree.getSelectionPath();
			// Selection path elements are [0] the root, [1] the user node and [2] the category
			// node below it.
			if (path.getPath().length > 2
					&& path.getPath()[1] instanceof MessageCenterNode) {
				MessageCenterNode userNode = (MessageCenterNode) path.getPath()[1];
				MessageCenterNode subNode = (MessageCenterNode) path.getPath()[2];

				if (userNode.getData() instanceof UserItem) {
					UserItem currentUser = (UserItem) userNode.getData();
					if (currentUser.getUserID() == userID) {
						// For example, if user 42 gets a voicemail while user 42's fax node is
						// selected, nothing is redrawn.
						if (subNode.getType() == MessageCenterNode.TYPE_VM_SUB_TITLE
								|| subNode.getType() == MessageCenterNode.TYPE_VM_TITLE)

							msgPanel.setView(MessagePanel.MODE_VM,
									msgPanel.getFilter(), userID, msgPanel
											.getFaxGroupID());
					}
				}
			} else if (path.getPath().length == 2
					&& path.getPath()[1] instanceof MessageCenterNode) {
				// A path of exactly two elements means the user row itself is selected. That row
				// shows voicemail mode, as in userClicked, so no category check is needed.
				MessageCenterNode userNode = (MessageCenterNode) path.getPath()[1];

				if (userNode.getData() instanceof UserItem) {
					UserItem currentUser = (UserItem) userNode.getData();
					if (currentUser.getUserID() == userID) {
						msgPanel.setView(MessagePanel.MODE_VM,
								msgPanel.getFilter(), userID, msgPanel
										.getFaxGroupID());
					}
				}
			}

		}
	}

	/**
	 * A group voicemail updates the list model of every member returned by getVMModels, and each
	 * member's tree row. An empty vector changes nothing.
	 */
	public void updateVMGroup(long groupID, long vmid) {
		Vector<VMListModel> VMModels = model.getVMModels(groupID);
		for (int i = 0; i < VMModels.size(); i++) {
			VMListModel vmModel = VMModels.get(i);
			vmModel.updateVM(vmid);
			model.updateUser(vmModel.getUserID());
			// The selection test repeats for each member, and only the member whose ID matches the
			// selected user triggers setView.
			if (tree.getSelectionPath() != null) {

				TreePath path = tree.getSelectionPath();
				if (path.getPath().length > 2
						&& path.getPath()[1] instanceof MessageCenterNode) {
					MessageCenterNode userNode = (MessageCenterNode) path
							.getPath()[1];
					MessageCenterNode subNode = (MessageCenterNode) path
							.getPath()[2];

					if (userNode.getData() instanceof UserItem) {
						UserItem currentUser = (UserItem) userNode.getData();
						if (currentUser.getUserID() == vmModel.getUserID()) {
							if (subNode.getType() == MessageCenterNode.TYPE_VM_SUB_TITLE
									|| subNode.getType() == MessageCenterNode.TYPE_VM_TITLE)

								msgPanel.setView(
										MessagePanel.MODE_VM, msgPanel
												.getFilter(), vmModel
												.getUserID(), msgPanel
												.getFaxGroupID());
						}
					}
				} else if (path.getPath().length == 2
						&& path.getPath()[1] instanceof MessageCenterNode) {
					MessageCenterNode userNode = (MessageCenterNode) path
							.getPath()[1];

					if (userNode.getData() instanceof UserItem) {
						UserItem currentUser = (UserItem) userNode.getData();
						if (currentUser.getUserID() == vmModel.getUserID()) {
							msgPanel.setView(MessagePanel.MODE_VM,
									msgPanel.getFilter(), vmModel.getUserID(),
									msgPanel.getFaxGroupID());
						}
					}
				}

			}

		}
	}

	/**
	 * Same pattern for a single user's fax. The panel is redrawn only when a fax title or fax
	 * sub-title of that user is selected, never for the bare user row.
	 */
	public void updateFax(long userID, long faxid) {

		FaxListModel faxModel = model.getFaxModel(userID);
		faxModel.updateFax(faxid);
		model.updateUser(userID);
		if (tree.getSelectionPath() != null) {

			TreePath path = tree.getSelectionPath();
			if (path.getPath().length > 2
					&& path.getPath()[1] instanceof MessageCenterNode) {
				MessageCenterNode userNode = (MessageCenterNode) path.getPath()[1];
				MessageCenterNode subNode = (MessageCenterNode) path.getPath()[2];

				if (userNode.getData() instanceof UserItem) {
					UserItem currentUser = (UserItem) userNode.getData();
					if (currentUser.getUserID() == userID) {
						if (subNode.getType() == MessageCenterNode.TYPE_FAX_SUB_TITLE
								|| subNode.getType() == MessageCenterNode.TYPE_FAX_TITLE)

							msgPanel.setView(MessagePanel.MODE_FAX,
									msgPanel.getFilter(), userID, msgPanel
											.getFaxGroupID());
					}
				}

			}

		}

	}

	/**
	 * The panel keeps the fax group it is currently showing.
	 */
	public void updateFaxGroup(long groupID, long faxid) {

		// deleteFax can pass -1 here when the fax row no longer exists, so what gets refreshed
		// then depends on what getFaxModels returns for -1.
		Vector<FaxListModel> faxModels = model.getFaxModels(groupID);

		for (int i = 0; i < faxModels.size(); i++) {
			FaxListModel faxModel = faxModels.get(i);
			faxModel.updateFax(faxid);
			model.updateUser(faxModel.getUserID());
			if (tree.getSelectionPath() != null) {

				TreePath path = tree.getSelectionPath();

				if (path.getPath().length > 2
						&& path.getPath()[1] instanceof MessageCenterNode) {
					MessageCenterNode userNode = (MessageCenterNode) path
							.getPath()[1];
					MessageCenterNode subNode = (MessageCenterNode) path
							.getPath()[2];

					if (userNode.getData() instanceof UserItem) {
						UserItem currentUser = (UserItem) userNode.getData();
						// The model's own user ID is compared, because the group loop covers
						// several users.
						if (currentUser.getUserID() == faxModel.getUserID()) {
							if (subNode.getType() == MessageCenterNode.TYPE_FAX_SUB_TITLE
									|| subNode.getType() == MessageCenterNode.TYPE_FAX_TITLE)

								msgPanel.setView(MessagePanel.MODE_FAX,
										msgPanel.getFilter(), faxModel
												.getUserID(), msgPanel
												.getFaxGroupID());
						}
					}

				}

			}
		}

	}

	// User Interface
	public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus,
			int newStatus) {

		Controller.getInstance().getLogger().LogStandard(getClass(),
				"OnEventUserDeviceStateChanged",
				"Reload user status for message center:" + user.getUserID());
		// Only the status shown on the user's node is refreshed; the message lists are left as
		// they are.
		model.updateUserStatus(user.getUserID());

		Controller.getInstance().getLogger().LogStandard(getClass(),
				"OnEventUserDeviceStateChanged",
				"After user status for message center:" + user.getUserID());
	}

	public void OnEventUserPresenceChanged(UserItem user, int oldStatus,
			int newStatus) {
		model.updateUserStatus(user.getUserID());

	}

	public void OnEventAgentStateChanged(UserItem user) {
	}

	public void OnEventUserDestroyed(long user_id) {
	}

	public void OnEventUserDetailsChanged(UserItem user) {
	}

	public void OnEventUserLoaded(UserItem user) {
	}

	public void OnEventUserPermissionsChanged(UserItem user) {
	}

	public void OnEventUserReloaded(UserItem user) {
		// After a reload, a selected matching user at any depth gets the voicemail view again with
		// filter 0 and fax group 0, which drops the current filter.
		model.updateUser(user.getUserID());

		TreePath path = tree.getSelectionPath();
		if (path != null && path.getPath().length >= 2
				&& path.getPath()[1] instanceof MessageCenterNode) {
			MessageCenterNode userNode = (MessageCenterNode) path.getPath()[1];

			if (userNode.getData() instanceof UserItem) {
				UserItem currentUser = (UserItem) userNode.getData();
				if (currentUser.getUserID() == user.getUserID()) {
					msgPanel.setView(MessagePanel.MODE_VM, 0, user
							.getUserID(), 0);
				}
			}
		}

	}

	public void OnEventUsersCollectionReady(boolean ready) {
	}

	public void onEventUserAdded(UserItem user) {
	}

	public void onEventUserRemoved(UserItem user) {
	}

	public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {
	}

	public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {
	}

	public void onUserImageLoaded(UserItem user) {
	}

	public void messageClicked(long userID) {

		// The LAN view always opens with filter 0 and no fax group.
		msgPanel.setView(MessagePanel.MODE_LAN, 0, userID, 0);

	}

	public void userClicked(long userID) {
		msgPanel.setView(MessagePanel.MODE_VM, 0, userID, 0);

	}

	public void voicemailClicked(long userID, int vmbox) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"voicemailClicked", "userID:" + userID + ",vmbox" + vmbox);
		// The voicemail box number is passed as the panel filter.
		msgPanel.setView(MessagePanel.MODE_VM, vmbox, userID, 0);

	}

	public void faxClicked(long userID, int faxGroupID, int status) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"faxClicked",
				"userID:" + userID + ",faxGroupID:" + faxGroupID + ",status:"
						+ status);
		// The fax status is used as the filter, and the fax group selects which group's faxes are
		// shown.
		msgPanel.setView(MessagePanel.MODE_FAX, status, userID, faxGroupID);
		// Shrinks and regrows the height by one pixel five times, pausing 50 ms each time, so the
		// net size is unchanged after about 250 ms.
		for (int i = 0; i < 5; i++) {
			this.setSize(new Dimension(this.getWidth(), this.getHeight() - 1));

			this.setSize(new Dimension(this.getWidth(), this.getHeight() + 1));
			try {
				Thread.sleep(50);
			} catch (Exception ex) {
			}
		}
	}

	//VoiceMail Interface
	public void newVioceMail(VoiceMailEntry entry) {
		// The stored vm_group_id decides the route: a value above 0 updates every group member,
		// anything else updates only the entry's user. If no row is found, nothing happens, and
		// exceptions are printed and swallowed.
		String sql = "SELECT * FROM tblvoicemail WHERE vm_id=" + entry.getVMID();

		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			if (rs.next()) {

				int groupID = rs.getInt("vm_group_id");

				if (groupID > 0) {
					// update data
					updateVMGroup(groupID, entry.getVMID());

				} else {
					updateVoiceMail(entry.getUserID(), entry.getVMID());
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The status values play no part here; the route depends only on the stored group ID, as in
	 * newVioceMail.
	 */
	public void updateVoiceMail(VoiceMailEntry entry, int oldStatus,
			int newStatusD) {
		String sql = "SELECT * FROM tblvoicemail WHERE vm_id="
				+ entry.getVMID();

		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			if (rs.next()) {

				int groupID = rs.getInt("vm_group_id");

				if (groupID > 0) {
					// update data
					updateVMGroup(groupID, entry.getVMID());

				} else {
					updateVoiceMail(entry.getUserID(), entry.getVMID());
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void deleteVoiceMail(VoiceMailEntry entry) {
		// The group ID comes from the entry itself, with no database lookup.
		if (entry.getGroupID() > 0) {
			// update data
			updateVMGroup(entry.getGroupID(), entry.getVMID());

		} else {
			updateVoiceMail(entry.getUserID(), entry.getVMID());
		}
	}

	public void voiceMailContactInfoUpdated(VoiceMailEntry entry) {
	}

	//Fax Interface
	public void newFax(FaxEntry entry) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"newFax",
				entry.getFaxID() + "," + entry.get_fax_group_id() + ","
						+ entry.get_fax_user_id());
		// A new fax always takes the group route, using the entry's group ID; the entry's user ID
		// is only logged.
		updateFaxGroup(entry.get_fax_group_id(), entry.getFaxID());

	}

	public void updateFax(long fax_id, int oldStatus, int newStatus) {
		String sql = "SELECT * FROM tblfaxes WHERE fax_id=" + fax_id;

		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			if (rs.next()) {
				// If no row matches fax_id, no update is made.
				int gp_id = rs.getInt("fax_fg_id");
				updateFaxGroup(gp_id, fax_id);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void deleteFax(long fax_id) {
		Controller.getInstance().getLogger().LogStandard(getClass(),
				"deleteFax!!!", "fax_id:" + fax_id);
		String sql = "SELECT * FROM tblfaxes WHERE fax_id=" + fax_id;
		try {
			IResultSet rs = Controller.getInstance().getDatabase().getRS(sql);

			if (rs.next()) {
				int gp_id = rs.getInt("fax_fg_id");
				updateFaxGroup(gp_id, fax_id);
			} else {
				// The fax row is already gone, so -1 stands in as the group ID.
				updateFaxGroup(-1, fax_id);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void contactInfoUpdated(FaxEntry entry) {
	}

	public long getUserID() {

		return -1;
	}

	public void onEventUserStatTextChanged(UserItem user) {
	}

	public void lanMessageNumberChanged(int userid) {
		// Same pattern as updateVoiceMail, but for LAN messages, and only when a LAN title or LAN
		// sub-title of that user is selected.
		LanListModel lanModel = model.getLanModel(userid);
		lanModel.updateLan();
		model.updateUser(userid);
		if (tree.getSelectionPath() != null) {

			TreePath path = tree.getSelectionPath();
			if (path.getPath().length > 2
					&& path.getPath()[1] instanceof MessageCenterNode) {
				MessageCenterNode userNode = (MessageCenterNode) path.getPath()[1];
				MessageCenterNode subNode = (MessageCenterNode) path.getPath()[2];

				if (userNode.getData() instanceof UserItem) {
					UserItem currentUser = (UserItem) userNode.getData();
					if (currentUser.getUserID() == userid) {
						if (subNode.getType() == MessageCenterNode.TYPE_LAN_SUB_TITLE
								|| subNode.getType() == MessageCenterNode.TYPE_LAN_TITLE)

							msgPanel.setView(MessagePanel.MODE_LAN,
									msgPanel.getFilter(), userid, msgPanel
											.getFaxGroupID());
					}
				}

			}

		}
	}

	public void onEventUserIdleSyatusChanged(UserItem user, boolean idle) {
		// Idle changes refresh only the node's status, like presence and device-state changes.
		this.model.updateUserStatus(user.getUserID());

	}

	public void onEventUserCallAvailablityChanged(UserItem user,
			boolean available) {

	}

	public void OnEventUserListedStatusChanged(UserItem user) {
	}

}
