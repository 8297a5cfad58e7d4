/*
 * Shows scheduled calls as a one-level Swing tree under a root node and keeps it in step with
 * backend managers reached through Controller. The schedule listener adds, removes and refreshes
 * item nodes, while the user, call and contact listeners only ask the model to refresh matching
 * rows through valueForPathChanged. Selecting an item moves that row's renderer mouse adapter onto
 * the tree so the drawn row can react to the mouse, and a right-click opens a ScheduledMenu.
 * Layout is manual, so resizing sizes the scroll pane to the panel and refreshes every row.
 */
package evralio.vsl.ui.mini.journal;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;
import evralio.vsl.backend.schedulecalls.IScheduledCall;
import evralio.vsl.backend.schedulecalls.ScheduleCallItem;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.journal.model.JournalEntryNode;
import evralio.vsl.ui.mini.journal.model.JournalRootNode;
import evralio.vsl.ui.mini.journal.model.ScheduledCallItemNode;
import evralio.vsl.ui.mini.journal.model.ScheduledCallRootNode;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ScheduledPanel extends JPanel implements ComponentListener, TreeSelectionListener {
	private JScrollPane scrollPane;
	private ScheduledCallRootNode root;
	private JTree resultTree;
	private DefaultTreeModel model;
	private ScheduledCallRenender renderer;
	/**
	 * Listener instances are built as fields and subscribed at the end of the constructor, after
	 * the root and model they touch exist.
	 */
	private UserCallBack userCallBack = new UserCallBack();
	private CallCallBack callCallBack = new CallCallBack();
	private ContactCallBack contactCallBack = new ContactCallBack();
	private ScheduledCallCallBack scheduledCallBack;

	public ScheduledPanel() {
		setOpaque(false);
		// With no layout manager the scroll pane gets its bounds only from componentResized and
		// setBounds.
		setLayout(null);
		addComponentListener(this);
		root = new ScheduledCallRootNode();
		model = new DefaultTreeModel(root);
		resultTree = new JTree();
		resultTree.setOpaque(false);
		resultTree.setModel(model);
		resultTree.setRootVisible(true);

		resultTree.setShowsRootHandles(false);
		// A row height of zero or less makes JTree ask the renderer for each row's height, so rows
		// can differ in size.
		resultTree.setRowHeight(0);

		renderer = new ScheduledCallRenender();

		resultTree.setCellRenderer(renderer);

		resultTree.setBorder(null);

		resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		resultTree.addTreeSelectionListener(this);
		// JTree shows renderer tooltips only once it is registered with the shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(resultTree);

		scrollPane = new JScrollPane(resultTree);
		scrollPane.setBorder(null);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane);
		resultTree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				// Only a single right-button press is handled; the clicked row is selected first
				// so the menu matches what is highlighted.
				if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3) {
					int row = resultTree.getRowForLocation(evt.getX(), evt.getY());
					// getRowForLocation returns -1 off any row, and then the selection is cleared
					// so the menu below opens without an item.
					if (row >= 0) {
						resultTree.setSelectionInterval(row, row);
					} else {
						resultTree.clearSelection();
					}

					// An item node with a non-null item gets a menu for that item, an item node
					// with a null item gets no menu, and the root or empty space gets a menu built
					// with null.
					if (resultTree.getSelectionPath() != null
							&& resultTree.getSelectionPath().getLastPathComponent() instanceof ScheduledCallItemNode) {
						ScheduledCallItemNode itemNode = (ScheduledCallItemNode) resultTree.getSelectionPath()
								.getLastPathComponent();
						if (itemNode.getItem() != null) {
							ScheduledMenu scheduledCallMenu = new ScheduledMenu(itemNode.getItem());
							scheduledCallMenu.show(resultTree, evt.getX(), evt.getY());
						}
					} else {
						ScheduledMenu scheduledCallMenu = new ScheduledMenu(null);
						scheduledCallMenu.show(resultTree, evt.getX(), evt.getY());
					}
				}
			}
		});

		scheduledCallBack = new ScheduledCallCallBack();
		Controller.getInstance().getUserManager().subscribe(userCallBack);
		Controller.getInstance().getContactManager().subscribe(contactCallBack);
		Controller.getInstance().getCallManager().subscribe(callCallBack);
		Controller.getInstance().getScheduleCallManager().addScheduledCallListener(scheduledCallBack);
	}

	/**
	 * Counts only the direct children of the root, which are the scheduled call rows.
	 */
	public int getItemCount() {
		return root.getChildCount();
	}

	/**
	 * Moves the renderer's mouse adapter from the previously selected item row to the newly
	 * selected one, so at most one row's adapter stays on the tree when every change passes
	 * through here, then refreshes both rows so they are redrawn with their new selection state.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent evt) {

		if (evt.getOldLeadSelectionPath() != null) {
			if (evt.getOldLeadSelectionPath().getLastPathComponent() instanceof ScheduledCallItemNode) {
				ScheduledCallItemNode node = (ScheduledCallItemNode) evt.getOldLeadSelectionPath().getLastPathComponent();
				int row = resultTree.getRowForPath(evt.getOldLeadSelectionPath());
				// The shared renderer is asked for the component of the old row, called as
				// unselected, collapsed, leaf and unfocused, and its adapter is detached for both
				// press and motion events.
				ScheduledCallItemRenderer itemRenderer = (ScheduledCallItemRenderer) renderer.getTreeCellRendererComponent(
						resultTree, node, false, false, true, row, false);
				resultTree.removeMouseListener(itemRenderer.getMourseAdapter());
				resultTree.removeMouseMotionListener(itemRenderer.getMourseAdapter());
			}
			// Refreshing the old path makes the tree repaint and re-measure the row that just lost
			// selection.
			model
					.valueForPathChanged(evt.getOldLeadSelectionPath(), evt.getOldLeadSelectionPath()
							.getLastPathComponent());
		}

		// isAddedPath is false when the path was deselected, so no adapter is attached in that
		// case.
		if (evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof ScheduledCallItemNode) {
			ScheduledCallItemNode node = (ScheduledCallItemNode) evt.getPath().getLastPathComponent();
			int row = resultTree.getRowForPath(evt.getPath());

			ScheduledCallItemRenderer itemRenderer = (ScheduledCallItemRenderer) renderer.getTreeCellRendererComponent(
					resultTree, node, false, false, true, row, false);
			// The same adapter is added as both mouse and motion listener so the item row receives
			// clicks as well as moves.
			resultTree.addMouseListener(itemRenderer.getMourseAdapter());
			resultTree.addMouseMotionListener(itemRenderer.getMourseAdapter());

		}

		// The event's path is refreshed whether it was added or removed.
		model.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
	}

	public void componentHidden(ComponentEvent e) {

	}

	public void componentMoved(ComponentEvent e) {

	}

	/**
	 * Keeps the scroll pane filling the panel, since nothing else lays it out.
	 */
	public void componentResized(ComponentEvent e) {
		scrollPane.setBounds(0, 0, getWidth(), getHeight());
	}

	public void componentShown(ComponentEvent e) {

	}

	/**
	 * Resizes the scroll pane and tree before the panel's own bounds change, then refreshes each
	 * top-level row so it is measured again at the new width.
	 */
	public void setBounds(int x, int y, int w, int h) {
		scrollPane.setBounds(0, 0, w, h);
		resultTree.setSize(w, h);

		for (int i = 0; i < root.getChildCount(); i++) {
			// Rows sit directly under the root, so a two-element path of root and child addresses
			// each one.
			TreePath path = new TreePath(new Object[] { root, root.getChildAt(i) });
			model.valueForPathChanged(path, root.getChildAt(i));
		}
		super.setBounds(x, y, w, h);
	}

	/**
	 * Applies schedule changes from the schedule call manager to the tree model; callOnTime and
	 * todayCallsUpdated change nothing here.
	 */
	private class ScheduledCallCallBack implements IScheduledCall {

		public void callAdded(ScheduleCallItem item) {
			ScheduledCallItemNode childNode = new ScheduledCallItemNode(root, item);
			// New calls are appended after the existing children; insertNodeInto fires the insert
			// event so the tree shows the row.
			model.insertNodeInto(childNode, root, root.getChildCount());
		}

		public void callRemoved(ScheduleCallItem item) {

			// Looks the node up by its item; a call with no node is ignored.
			ScheduledCallItemNode childNode = root.getChildNode(item);
			if (childNode != null) {
				model.removeNodeFromParent(childNode);
			}
		}

		public void callUpdated(ScheduleCallItem item) {
			ScheduledCallItemNode childNode = root.getChildNode(item);
			if (childNode != null) {
				// An update keeps the node in place and only asks the model to redraw that row.
				model.valueForPathChanged(new TreePath(new Object[] { root, childNode }), childNode);
			}
		}

		public void callOnTime(ScheduleCallItem item) {

		}

		public void todayCallsUpdated() {

		}

	}

	/* call back classes */

	private void updateUser(UserItem user) {
		// Refreshes every row the root links to this user; an empty result leaves the tree
		// unchanged.
		ScheduledCallRootNode root = (ScheduledCallRootNode) resultTree.getModel().getRoot();
		Vector<ScheduledCallItemNode> children = root.getChildNode(user);
		for (ScheduledCallItemNode child : children) {
			TreePath treePath = new TreePath(new Object[] { root, child });
			resultTree.getModel().valueForPathChanged(treePath, child);
		}
	}

	/**
	 * Each overridden user event logs the user and then refreshes that user's rows, so presence,
	 * device state, status text and image changes show up.
	 */
	private class UserCallBack extends UserEventAdapter {

		@Override
		public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CallControl_DeviceStateChange",
					"user:" + user + "," + user.getUserStatusDevice());
			updateUser(user);
		}

		@Override
		public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged",
					"user:" + user.getUserID() + "," + user.getUserFullname() + "," + user.getUserPresence());
			updateUser(user);

		}

		@Override
		public void onEventUserAdded(UserItem user) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged",
					"user:" + user.getUserID() + "," + user.getUserFullname());
			updateUser(user);
		}

		@Override
		public void onEventUserRemoved(UserItem user) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged",
					"user:" + user.getUserID() + "," + user.getUserFullname());
			updateUser(user);
		}

		@Override
		public void onEventUserStatTextChanged(UserItem user) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged",
					"user:" + user.getUserID() + "," + user.getOfficeStatusText());
			updateUser(user);
		}

		@Override
		public void OnEventUserReloaded(UserItem user) {
			Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserReloaded", "user:" + user.getUserID());
			updateUser(user);
		}

		@Override
		public void onUserImageLoaded(UserItem user) {

			Controller.getInstance().getLogger().LogStandard(getClass(), "onUserImageLoaded", "user:" + user.getUserID());
			updateUser(user);
		}
	}

	/**
	 * Tracks call events only to refresh rows of internal users involved in a call; transfer
	 * requests always get false and the other events are ignored.
	 */
	private class CallCallBack implements ICallManager {

		public boolean RequestProceedCallTransfer(long connection_id) {
			return false;
		}

		public void OnEventOperationModeChanged(int mode) {

		}

		/**
		 * For an internal contact the contact's entry ID is read as the integer user ID;
		 * Integer.parseInt throws NumberFormatException if that ID is not numeric.
		 */
		public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
			/* update a user */
			if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				UserItem userItem = Controller.getInstance().getUserManager().getUser(
						Integer.parseInt(call.getAssociatedContact().getEntryID()));
				updateUser(userItem);
			}
		}

		/**
		 * A state change re-renders the user's rows so their call state is redrawn.
		 */
		public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
			/* update a user */
			if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				UserItem userItem = Controller.getInstance().getUserManager().getUser(
						Integer.parseInt(call.getAssociatedContact().getEntryID()));
				updateUser(userItem);
			}
		}

		public void OnEventCallInformationChanged(CallEntry call) {

		}

		public void OnEventCallConnectionIDChanged(CallEntry call) {

		}

		/**
		 * A new call with an internal contact refreshes that user's rows the same way as state
		 * changes.
		 */
		public void OnEventNewCall(CallEntry call) {
			if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
				UserItem userItem = Controller.getInstance().getUserManager().getUser(
						Integer.parseInt(call.getAssociatedContact().getEntryID()));
				updateUser(userItem);
			}
		}

	}

	/**
	 * Image loads are the only contact event that refreshes rows; updates, additions and removals
	 * do nothing here.
	 */
	private class ContactCallBack implements IContactListener {

		public void contactUpdated(ContactItem contactItem) {

		}

		public void contactImageLoaded(ContactItem contactItem) {

			JournalRootNode root = (JournalRootNode) resultTree.getModel().getRoot();
			Vector<JournalEntryNode> children = root.getChildNode(contactItem);
			for (JournalEntryNode child : children) {
				TreePath treePath = new TreePath(new Object[] { root, child });
				resultTree.getModel().valueForPathChanged(treePath, child);
			}
		}

		public void contactAdded(ContactItem contactItem) {

		}

		public void contactRemoved(int source, String id) {

		}
	}
}
