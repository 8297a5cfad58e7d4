/*
 * Shows call history items as rows of a Swing tree under a JournalRootNode, filtered by a mode
 * that is fixed at construction, and keeps those rows current from backend events. The constructor
 * builds the tree, renderer and scroll pane, then subscribes four inner listeners to the
 * Controller's user, contact, call and call-history managers. The history listener inserts,
 * refreshes and removes rows; the user, call and contact listeners only repaint rows already
 * present. Every repaint hands a root-child path to model.valueForPathChanged, which posts a
 * node-changed event for that row. Selection changes move the chosen row's renderer mouse adapter
 * onto the tree, and a right click opens a JournalMenu for the row under the pointer.
 */
package evralio.vsl.ui.mini.journal;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.callsjournal.CallHistoryItem;
import evralio.vsl.backend.callsjournal.ICallHistory;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.journal.model.JournalEntryNode;
import evralio.vsl.ui.mini.journal.model.JournalRootNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JournalListPanel extends JPanel implements TreeSelectionListener {

    /**
     * Sized by hand in setBounds, because the panel uses no layout manager.
     */
    private JScrollPane sp;
    private JournalRootNode root;
    private JTree resultTree;
    private DefaultTreeModel model;
    private JournalRenender renderer;
    public static final int MODE_OPEN = 0;
    public static final int MODE_CLOSED = 1;
    public static final int MODE_ALL = 2;
    public static final int MODE_SCHEDULED = 3;
    /**
     * Read by the history callbacks to decide which items become rows. With MODE_SCHEDULED,
     * newItemsLoaded accepts no item and stateUpdatedForItem neither adds nor removes rows.
     */
    private int mode = MODE_OPEN;
    /**
     * The listener instances are kept in fields so that the same objects are the ones subscribed
     * in the constructor.
     */
    private UserCallBack userCallBack = new UserCallBack();
    private CallCallBack ccb = new CallCallBack();
    private ContactCallBack contactCallBack = new ContactCallBack();
    private CallHistoryCallBack callHistoryCallBack = new CallHistoryCallBack();

    public Vector<CallHistoryItem> getItems() {
        return root.getItems();
    }

    public JournalListPanel(int mode) {
        this.mode = mode;
        this.setOpaque(false);
        setLayout(null);
        // The root receives the same mode as the panel.
        root = new JournalRootNode(this.mode);
        model = new DefaultTreeModel(root);

        resultTree = new JTree();
        resultTree.setOpaque(false);
        resultTree.setModel(model);
        resultTree.setRootVisible(true);
        resultTree.setShowsRootHandles(false);


        // A row height of zero makes JTree ask the renderer for each row's height, so rows can
        // differ in size. Rows are re-measured whenever a node-changed event is posted.
        resultTree.setRowHeight(0);
        renderer = new JournalRenender();
        try {
            // If the configuration value is "1", the renderer is told to hide or disable its
            // remove control; any other value enables it. If the lookup throws, the exception is
            // logged and the renderer keeps whatever default it has.
            if (Controller.getInstance().getDatabase().getConfigurationParameter("disable_delete_journal").equals("1")) {
                renderer.setDisableRemove(true);
            } else {
                renderer.setDisableRemove(false);
            }
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }

        resultTree.setCellRenderer(renderer);
        resultTree.setBorder(null);
        // With single selection, valueChanged deals with at most one old lead path and one new
        // path.
        resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        resultTree.addTreeSelectionListener(this);
        sp = new JScrollPane(resultTree);
        sp.setBorder(null);
        sp.getViewport().setOpaque(false);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(sp);
        resultTree.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                // Only a single press of the right button (BUTTON3) opens the menu. The row under
                // the pointer is selected first, so the menu acts on the row that was clicked. A
                // press on empty space clears the selection, so no menu appears.
                if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3) {
                    int row = resultTree.getRowForLocation(evt.getX(), evt.getY());
                    if ((row >= 0)) {
                        resultTree.setSelectionInterval(row, row);
                    } else {
                        resultTree.clearSelection();
                    }
                    if (resultTree.getSelectionPath() != null) {
                        // The root row and any non-entry rows get no menu.
                        if (resultTree.getSelectionPath().getLastPathComponent() instanceof JournalEntryNode) {
                            JournalEntryNode itemNode = (JournalEntryNode) resultTree.getSelectionPath().getLastPathComponent();
                            if (itemNode.getItem() != null) {
                                JournalMenu journalhMenu = new JournalMenu(itemNode.getItem());
                                journalhMenu.show(resultTree, evt.getX(), evt.getY());
                            }
                        }
                    }
                }
            }
        });
        // Subscribing happens last, after resultTree, model and root exist, because every callback
        // uses them.
        Controller.getInstance().getUserManager().subscribe(userCallBack);
        Controller.getInstance().getContactManager().subscribe(contactCallBack);
        Controller.getInstance().getCallManager().subscribe(ccb);
        Controller.getInstance().getCallHistoryManager().addCallHistoryListener(callHistoryCallBack);
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
        // The scroll pane is made to fill the whole panel. Each top-level row is then marked
        // changed so that the variable-height rows are re-measured at the new width.
        super.setBounds(x, y, w, h);
        sp.setBounds(0, 0, w, h);
        resultTree.setSize(w, h);
        for (int i = 0; i < root.getChildCount(); i++) {
            TreePath path = new TreePath(new Object[]{root, root.getChildAt(i)});
            model.valueForPathChanged(path, root.getChildAt(i));
        }
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
        // The previously selected row first loses its mouse adapter, so only the newly selected
        // row's adapter stays attached to the tree.
        if (evt.getOldLeadSelectionPath() != null) {
            if (evt.getOldLeadSelectionPath().getLastPathComponent() instanceof JournalEntryNode) {
                JournalEntryNode node = (JournalEntryNode) evt.getOldLeadSelectionPath().getLastPathComponent();
                int row = resultTree.getRowForPath(evt.getOldLeadSelectionPath());
                // Asks the renderer for the component of that row, only to reach the mouse adapter
                // it holds. The cast requires the renderer to return a JournalItemRenderer.
                JournalItemRenderer rowRenderer = (JournalItemRenderer) renderer.getTreeCellRendererComponent(resultTree, node, false, false, true, row, false);
                resultTree.removeMouseListener(rowRenderer.getMourseAdapter());
                resultTree.removeMouseMotionListener(rowRenderer.getMourseAdapter());
            }
            // Repainting the old row lets it drop its selected look.
            model.valueForPathChanged(evt.getOldLeadSelectionPath(), evt.getOldLeadSelectionPath().getLastPathComponent());
        }
        // isAddedPath is false when the event reports a deselection; in that case no adapter is
        // attached and no contact is reloaded.
        if (evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof JournalEntryNode) {
            JournalEntryNode node = (JournalEntryNode) evt.getPath().getLastPathComponent();
            // Selecting a row asks the contact manager to reload that entry's contact, if the
            // entry has one.
            if (node.getItem().getAssociatedContact() != null) {
                Controller.getInstance().getContactManager().reloadContact(node.getItem().getAssociatedContact());
            }
            int row = resultTree.getRowForPath(evt.getPath());
            JournalItemRenderer rowRenderer = (JournalItemRenderer) renderer.getTreeCellRendererComponent(resultTree, node, false, false, true, row, false);
            resultTree.addMouseListener(rowRenderer.getMourseAdapter());
            resultTree.addMouseMotionListener(rowRenderer.getMourseAdapter());
        }
        // The path from the event is repainted in every case, whether it was selected or
        // deselected.
        model.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
    }

    /**
     * Counts every child of the root, which is all rows below the root.
     */
    public int getItemCount() {
        return root.getChildCount();
    }

    /**
     * Returns the item of the top row, or null when the tree is empty or that row is not an
     * entry. Rows added by the listeners below are inserted at index 0, at the top.
     */
    public CallHistoryItem getLatestItem() {
        if ((root.getChildCount() > 0) && (root.getChildAt(0) instanceof JournalEntryNode)) {
            JournalEntryNode node = (JournalEntryNode) root.getChildAt(0);
            return node.getItem();
        }
        return null;
    }

    /**
     * Finds every row whose entry root.getChildNode matches to this user and posts a change for
     * each one. No row is added or removed here.
     */
    private void updateUser(UserItem user) {
        JournalRootNode root = (JournalRootNode) resultTree.getModel().getRoot();
        Vector<JournalEntryNode> children = root.getChildNode(user);
        for (JournalEntryNode child : children) {
            TreePath treePath = new TreePath(new Object[]{root, child});
            resultTree.getModel().valueForPathChanged(treePath, child);
        }
    }

    /**
     * Each user event is logged and then only repaints the rows tied to that user.
     */
    private class UserCallBack extends UserEventAdapter {

        @Override
        public void OnEventUserDeviceStateChanged(final UserItem user, int oldStatus, int newStatus) {
            Controller.getInstance().getLogger().LogStandard((getClass()), "OnEvent_CallControl_DeviceStateChange", "user:" + user + "," + user.getUserStatusDevice());
            updateUser(user);
        }

        @Override
        public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
            Controller.getInstance().getLogger().LogStandard((getClass()), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getUserFullname() + "," + user.getUserPresence());
            updateUser(user);
        }

        @Override
        public void onEventUserAdded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard((getClass()), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getUserFullname());
            updateUser(user);
        }

        @Override
        public void onEventUserRemoved(UserItem user) {
            Controller.getInstance().getLogger().LogStandard((getClass()), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getUserFullname());
            updateUser(user);
        }

        @Override
        public void onEventUserStatTextChanged(UserItem user) {
            Controller.getInstance().getLogger().LogStandard((getClass()), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getOfficeStatusText());
            updateUser(user);
        }

        @Override
        public void OnEventUserReloaded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard((getClass()), "OnEventUserReloaded", "user:" + user.getUserID());
            updateUser(user);
        }

        @Override
        public void onUserImageLoaded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard((getClass()), "onUserImageLoaded", "user:" + user.getUserID());
            updateUser(user);
        }
    }

    /**
     * Reacts only to new, changed and destroyed calls, and only when their contact is internal.
     * Such a contact's entry ID is read as a numeric user ID, and that user's rows are repainted.
     */
    private class CallCallBack implements ICallManager {

        @Override
        public boolean RequestProceedCallTransfer(long connection_id) {
            // Returns false for every transfer request.
            return false;
        }

        @Override
        public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
            if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                updateUser(ui);
            }
        }

        @Override
        public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
            if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                updateUser(ui);
            }
        }

        @Override
        public void OnEventCallInformationChanged(CallEntry call) {
            //do nothing
        }

        @Override
        public void OnEventCallConnectionIDChanged(CallEntry call) {
        }

        @Override
        public void OnEventNewCall(CallEntry call) {
            if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                updateUser(ui);
            }
        }

        @Override
        public void OnEventOperationModeChanged(int mode) {
            //do nothing
        }
    }

    /**
     * Of the contact events, only contactImageLoaded does anything: it repaints the rows that
     * root.getChildNode matches to that contact.
     */
    private class ContactCallBack implements IContactListener {

        @Override
        public void contactUpdated(ContactItem ci) {
            //do nothing
        }

        @Override
        public void contactAdded(ContactItem ci) {
            //do nothing
        }

        @Override
        public void contactImageLoaded(ContactItem ci) {
            JournalRootNode root = (JournalRootNode) resultTree.getModel().getRoot();
            Vector<JournalEntryNode> children = root.getChildNode(ci);
            for (JournalEntryNode child : children) {
                TreePath treePath = new TreePath(new Object[]{root, child});
                resultTree.getModel().valueForPathChanged(treePath, child);
            }
        }

        @Override
        public void contactRemoved(int source, String id) {
            //do nothing
        }
    }

    private class CallHistoryCallBack implements ICallHistory {

        @Override
        public void newItemsLoaded(CallHistoryItem item) {
            // Locks on the root so that concurrent loads cannot both pass the duplicate check and
            // insert the same call twice. The other callbacks do not take this lock.
            synchronized (root) {
                Controller.getInstance().getLogger().LogStandard(getClass(), "newItemsLoaded", "id:" + item.getCallID() + ",open:" + item.is_isOpen() + ",panel mode:" + mode);
                // MODE_ALL takes every item, MODE_OPEN only open items, and MODE_CLOSED only
                // closed ones. For example, an open item reaching a MODE_CLOSED panel is skipped.
                if (mode == MODE_ALL
                        || (mode == MODE_OPEN && item.is_isOpen())
                        || (mode == MODE_CLOSED && !item.is_isOpen())) {
                    JournalEntryNode childNode = new JournalEntryNode(root, item);
                    //check if alrady in list
                    boolean found = false;
                    // Duplicates are detected by call ID with a linear scan. The cast assumes that
                    // every root child is a JournalEntryNode.
                    for (int i = 0; i < model.getChildCount(root); i++) {
                        JournalEntryNode node = (JournalEntryNode) model.getChild(root, i);
                        if (node.getItem().getCallID() == item.getCallID()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        try {
                            // Inserting at index 0 puts the newest item on the top row, which
                            // getLatestItem relies on. If the insert throws, the exception is
                            // logged and the row is not added.
                            model.insertNodeInto(childNode, root, 0);
                        } catch (Exception ex) {
                            Controller.getInstance().getLogger().LogException(ex);
                        }
                    }
                }
            }
        }

        @Override
        public void infoUpdatedForItem(CallHistoryItem item) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "infoUpdatedForItem", "id:" + item.getCallID() + ",contact:" + item.getAssociatedContact());
            // Swaps the updated item into its existing row and repaints it. If no row matches, the
            // event is only logged.
            JournalEntryNode childNode = root.getChildNode(item);
            if (childNode != null) {
                childNode.setUserObject(item);
                model.valueForPathChanged(new TreePath(new Object[]{root, childNode}), childNode);
            } else {
                Controller.getInstance().getLogger().LogStandard(getClass(), "infoUpdatedForItem", "call history item not found");
            }
            Controller.getInstance().getLogger().LogStandard(getClass(), "infoUpdatedForItem", "done");
        }

        @Override
        public void stateUpdatedForItem(CallHistoryItem item) {
            boolean remove = false;
            boolean add = false;
            // Example: an item that closes on a MODE_OPEN panel is removed. On a MODE_CLOSED panel
            // it is inserted at the top if no row has its call ID. An item that becomes open is
            // never added or removed in any mode; its row, if there is one, is only repainted.
            if (mode == MODE_OPEN && !item.is_isOpen()) {
                remove = true;
            }
            if (mode == MODE_CLOSED && !item.is_isOpen()) {
                //check if on UI
                boolean found = false;
                for (int i = 0; i < model.getChildCount(root); i++) {
                    JournalEntryNode node = (JournalEntryNode) model.getChild(root, i);
                    if (node.getItem().getCallID() == item.getCallID()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    add = true;
                }
            }
            if (add) {
                JournalEntryNode childNode = new JournalEntryNode(root, item);
                try {
                    model.insertNodeInto(childNode, root, 0);
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
            }
            if (remove) {
                JournalEntryNode childNode = root.getChildNode(item);
                if (childNode != null) {
                    model.removeNodeFromParent(childNode);
                }
            } else {
                // After an add, this lookup finds the row that was just inserted and repaints it
                // as well.
                JournalEntryNode childNode = root.getChildNode(item);
                if (childNode != null) {
                    model.valueForPathChanged(new TreePath(new Object[]{root, childNode}), childNode);
                }
            }
        }

        @Override
        public void itemRemoved(CallHistoryItem item) {

            //find node
            JournalEntryNode childNode = root.getChildNode(item);
            if (childNode != null) {
                // removeNodeFromParent posts the removal event, so the tree drops the row.
                model.removeNodeFromParent(childNode);
            }
        }
    }
}
