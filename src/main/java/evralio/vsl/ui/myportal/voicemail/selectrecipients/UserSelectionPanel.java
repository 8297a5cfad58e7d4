package evralio.vsl.ui.myportal.voicemail.selectrecipients;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.users.UserItem;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Picks the recipients of a forwarded voicemail: the colleagues grouped by department, each with
 * a check box. A click on a row toggles it (a department toggles all its users); the listeners get
 * the checked users after every change.
 */
public class UserSelectionPanel extends JPanel {

	protected final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	protected final DefaultTreeModel model = new DefaultTreeModel(root);
	protected final JTree tree = new JTree(model);
	private final Vector<UserSelectionListener> listeners = new Vector<UserSelectionListener>();
	/** Every user node, also those a filter hides. */
	protected final Vector<UserNode> allUsers = new Vector<UserNode>();

	public UserSelectionPanel() {
		super(new BorderLayout());
		setOpaque(false);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(false);
		tree.setToggleClickCount(0);
		tree.setCellRenderer(new UserSelectionTreeRenderer());
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null)
					return;
				Object node = path.getLastPathComponent();
				// A click left of the check box (the arrow) opens or closes a department.
				if (node instanceof UserGroupNode && e.getX() < tree.getPathBounds(path).x + 20) {
					if (tree.isExpanded(path))
						tree.collapsePath(path);
					else
						tree.expandPath(path);
					return;
				}
				toggle(node);
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		loadUsers();
		buildTree("");
	}

	/** Reads the colleagues (everyone but the local user) into department nodes. */
	private void loadUsers() {
		long localID = Controller.getInstance().getUserManager().getLocalUser().getUserID();
		for (UserItem ui : Controller.getInstance().getUserManager().getUserList())
			if (ui.getUserID() != localID)
				allUsers.add(new UserNode(ui));
	}

	/** Builds the department nodes of the users whose name or extension contains the filter. */
	protected void buildTree(String filter) {
		root.removeAllChildren();
		String f = filter == null ? "" : filter.trim().toLowerCase();
		for (UserNode un : allUsers) {
			UserItem ui = un.getUserItem();
			String text = (ui.getUserFullname() + " " + ui.getUserExtension().getDisplayNumber()).toLowerCase();
			if (f.length() > 0 && !text.contains(f))
				continue;
			UserGroupNode group = findGroup(ui.getDepartmentName());
			if (group == null) {
				group = new UserGroupNode(ui.getDepartmentName());
				root.add(group);
			}
			group.add(un);
		}
		for (int i = 0; i < root.getChildCount(); i++)
			((UserGroupNode) root.getChildAt(i)).updateSelected();
		model.reload();
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	private UserGroupNode findGroup(String name) {
		for (int i = 0; i < root.getChildCount(); i++) {
			UserGroupNode g = (UserGroupNode) root.getChildAt(i);
			if (g.getDepartmentName().equals(name == null ? "" : name))
				return g;
		}
		return null;
	}

	private void toggle(Object node) {
		if (node instanceof UserGroupNode) {
			UserGroupNode g = (UserGroupNode) node;
			g.setSelected(!g.isSelected());
		} else if (node instanceof UserNode) {
			UserNode u = (UserNode) node;
			u.setSelected(!u.isSelected());
			((UserGroupNode) u.getParent()).updateSelected();
		} else {
			return;
		}
		tree.repaint();
		fireSelectionChanged();
	}

	protected void fireSelectionChanged() {
		for (UserSelectionListener l : new Vector<UserSelectionListener>(listeners))
			l.itemSelectionChanged(new Vector<UserGroupNode>(), getSelectedUser());
	}

	public void addUserSelectionChangedListener(UserSelectionListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	/** Unchecks everything and tells the listeners. */
	public void clearSelection() {
		for (UserNode un : allUsers)
			un.setSelected(false);
		for (int i = 0; i < root.getChildCount(); i++)
			((UserGroupNode) root.getChildAt(i)).updateSelected();
		tree.repaint();
		fireSelectionChanged();
	}

	/** Lays the panel out again for its current size (callable from any thread). */
	public void updateView() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				revalidate();
				repaint();
			}
		});
	}

	/** Every checked user, also those of checked departments. */
	public Vector<UserItem> getSelectedUser() {
		Vector<UserItem> result = new Vector<UserItem>();
		for (UserNode un : allUsers)
			if (un.isSelected())
				result.add(un.getUserItem());
		return result;
	}
}
