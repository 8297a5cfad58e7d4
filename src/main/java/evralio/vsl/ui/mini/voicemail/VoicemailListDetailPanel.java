/*
 * Shows the voicemail entries of one status as rows under a single tree root and keeps those rows
 * current. The constructor builds the tree model, renderer, drag handler and scroll pane, then
 * registers four listeners with the controller's user, contact, call and voicemail managers.
 * Voicemail events insert or remove row nodes by comparing an entry's status with the panel's
 * mode. User, call and contact events only refire valueForPathChanged on the matching rows so they
 * are rendered again. Selection changes move the selected row's renderer mouse adapter onto the
 * tree, and right-click and Delete act on the selected entry.
 */
package evralio.vsl.ui.mini.voicemail;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.callmanager.ICallManager;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.contacts.IContactListener;
import evralio.vsl.backend.users.UserEventAdapter;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.backend.voicemail.IVoiceMailListener;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.mini.voicemail.model.VoicemailItemNode;
import evralio.vsl.ui.mini.voicemail.model.VoicemailRootNode;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VoicemailListDetailPanel extends JPanel implements ComponentListener, TreeSelectionListener {
    /**
     * Voicemail status this panel lists; the voicemail callbacks compare entry.getStatus() with it
     * to decide whether a row belongs here.
     */
    private int mode;
    private JScrollPane sp;

    private VoicemailRootNode root;
    private JTree resultTree;
    private DefaultTreeModel model;
    private VoicemailTreeRenender renderer;

    /**
     * Listener objects kept as fields; each is registered in the constructor, and their callbacks
     * refresh or change rows of this panel's tree.
     */
    private UserCallBack userCallBack = new UserCallBack();
    private CallCallBack ccb = new CallCallBack();
    private ContactCallBack contactCallBack = new ContactCallBack();
    private VMCallBack vmCallBack = new VMCallBack();

    public VoicemailListDetailPanel(int mode) {
        this.mode = mode;
        setOpaque(false);
        this.setLayout(null);
        this.addComponentListener(this);

        // The root gets the mode too, and its getChildNode lookups are how the callbacks below
        // find the rows for a user, contact or entry.
        root = new VoicemailRootNode(this.mode);
        model = new DefaultTreeModel(root);
        resultTree = new JTree();
        resultTree.setOpaque(false);
        resultTree.setModel(model);
        resultTree.setRootVisible(true);
        resultTree.setShowsRootHandles(false);
        // A row height of zero makes JTree ask the renderer for each row's height, so rows can
        // differ in height and must be re-measured when their content or width changes.
        resultTree.setRowHeight(0);
        renderer = new VoicemailTreeRenender();
        resultTree.setCellRenderer(renderer);

        resultTree.setBorder(null);

        resultTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        resultTree.addTreeSelectionListener(this);

        resultTree.setTransferHandler(new VoicemailDNDHandler());
        resultTree.setDragEnabled(true);

        sp = new JScrollPane(resultTree);
        sp.setBorder(null);
        sp.getViewport().setOpaque(false);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        Controller.getInstance().getUserManager().subscribe(userCallBack);
        Controller.getInstance().getContactManager().subscribe(contactCallBack);
        Controller.getInstance().getCallManager().subscribe(ccb);
        Controller.getInstance().getVoiceMailManager().addVMListener(vmCallBack);

        resultTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // Only a single right-button press acts. The row under the pointer is selected
                // first so the menu refers to the row clicked, and a press on empty space clears
                // the selection so no menu appears.
                if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3) {
                    int row = resultTree.getRowForLocation(evt.getX(), evt.getY());
                    if (row >= 0) {
                        resultTree.setSelectionInterval(row, row);
                    } else {
                        resultTree.clearSelection();
                    }
                    if (resultTree.getSelectionPath() != null && resultTree.getSelectionPath().getLastPathComponent() instanceof VoicemailItemNode) {
                        VoicemailItemNode itemNode = (VoicemailItemNode) resultTree.getSelectionPath().getLastPathComponent();
                        // A node whose item is null gets no menu.
                        if (itemNode.getItem() != null) {
                            VoicemailMenu vmMenu = new VoicemailMenu(itemNode.getItem());
                            vmMenu.show(resultTree, evt.getX(), evt.getY());
                        }
                    }
                }
            }
        });

        resultTree.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                if (resultTree.getSelectionPath() != null && resultTree.getSelectionPath().getLastPathComponent() instanceof VoicemailItemNode) {
                    VoicemailItemNode itemNode = (VoicemailItemNode) resultTree.getSelectionPath().getLastPathComponent();
                    // Delete always ends in moveEntry with status 3; only the confirmation text
                    // differs, asking for a permanent delete when the entry is already in status
                    // 3.
                    if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
                        int result = 0;
                        // status 3: entry is already in the deleted folder
                        if (itemNode.getItem().getStatus() == 3) {
                            result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                                            Controller.getInstance().getDictionary().getPhrase("voicemail_error_permanent_delete_content", "1"),
                                            Controller.getInstance().getDictionary().getPhrase("delete"),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
                        } else {
                            result = JOptionPane.showConfirmDialog(Application.getInstance().getMainWindow(),
                                            Controller.getInstance().getDictionary().getPhrase("mvdelvm", "1"),
                                            Controller.getInstance().getDictionary().getPhrase("delete"),
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
                        }
                        // Answering No or closing the dialog returns something other than
                        // YES_OPTION, so nothing changes; on Yes the tray popup for the entry is
                        // removed before the move is requested.
                        if (result == JOptionPane.YES_OPTION) {
                            Application.getInstance().getMainWindow().getTrayPopManager().removeVMTraypop(itemNode.getItem());
                            Controller.getInstance().getVoiceMailManager().moveEntry(itemNode.getItem(), 3);
                        }
                    }
                }
            }
        });

        // With the null layout set above, the scroll pane gets its size only from componentResized
        // and the setBounds override.
        add(sp);
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        // Keeps the scroll pane filling the whole panel after any size change.
        sp.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * Resizes the scroll pane and tree before the panel itself, then marks every top-level row as
     * changed so each row's size is computed again for the new width.
     */
    public void setBounds(int x, int y, int w, int h) {
        sp.setBounds(0, 0, w, h);
        resultTree.setSize(w, h);

        for (int i = 0; i < root.getChildCount(); i++) {
            // Paths hold just the root and the child because entry rows sit directly under the
            // root.
            TreePath path = new TreePath(new Object[]{root, root.getChildAt(i)});
            model.valueForPathChanged(path, root.getChildAt(i));
        }
        super.setBounds(x, y, w, h);
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Moves the row mouse listener from the previous lead row to the new one. For each, the
     * renderer is asked for that node's component with fixed flags (not selected, not expanded,
     * leaf, no focus) and the result is cast to VoicemailItemRenender. Its getMourseAdapter result
     * is removed from or added to the tree as both a mouse and a mouse-motion listener. Without
     * the removal, adapters of earlier selections would keep receiving the tree's mouse events.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        if (evt.getOldLeadSelectionPath() != null) {
            if (evt.getOldLeadSelectionPath().getLastPathComponent() instanceof VoicemailItemNode) {
                VoicemailItemNode node = (VoicemailItemNode) evt.getOldLeadSelectionPath().getLastPathComponent();
                int row = resultTree.getRowForPath(evt.getOldLeadSelectionPath());
                VoicemailItemRenender rowRenderer = (VoicemailItemRenender) renderer.getTreeCellRendererComponent(resultTree, node, false, false, true, row, false);
                resultTree.removeMouseListener(rowRenderer.getMourseAdapter());
                resultTree.removeMouseMotionListener(rowRenderer.getMourseAdapter());
            }
            // The old row is also marked changed so it is drawn again in its unselected form.
            model.valueForPathChanged(evt.getOldLeadSelectionPath(), evt.getOldLeadSelectionPath().getLastPathComponent());
        }

        if (evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof VoicemailItemNode) {
            VoicemailItemNode node = (VoicemailItemNode) evt.getPath().getLastPathComponent();

            // Selecting an entry with an associated contact asks the contact manager to reload
            // that contact.
            if (node.getItem().getAssociatedContact() != null) {
                Controller.getInstance().getContactManager().reloadContact(node.getItem().getAssociatedContact());
            }

            int row = resultTree.getRowForPath(evt.getPath());
            VoicemailItemRenender rowRenderer = (VoicemailItemRenender) renderer.getTreeCellRendererComponent(resultTree, node, false, false, true, row, false);
            resultTree.addMouseListener(rowRenderer.getMourseAdapter());
            resultTree.addMouseMotionListener(rowRenderer.getMourseAdapter());
        }
        // Runs for the event's path whether it was added or removed, so the affected row is
        // redrawn in both cases.
        model.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
    }

    public int getItemCount() {
        // Counts only the root's direct children, which is the figure shown on this status's tab
        // button.
        return root.getChildCount();
    }

    /**
     * Fires valueForPathChanged on every row getChildNode links to the user. On a DefaultTreeModel
     * this passes the node to its setUserObject and fires nodeChanged, so the row is rendered
     * again. The local root read from the model is the same object as the root field.
     */
    private void updateUser(UserItem user) {
        VoicemailRootNode root = (VoicemailRootNode) resultTree.getModel().getRoot();
        Vector<VoicemailItemNode> children = root.getChildNode(user);

        for (VoicemailItemNode child : children) {
            TreePath treePath = new TreePath(new Object[]{root, child});
            resultTree.getModel().valueForPathChanged(treePath, child);
        }
    }

    /**
     * Every user event, whatever changed, is logged and then leads to the same row refresh through
     * updateUser.
     */
    private class UserCallBack extends UserEventAdapter {

        public void OnEventUserDeviceStateChanged(UserItem user, int oldStatus, int newStatus) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEvent_CallControl_DeviceStateChange", "user:" + user + "," + user.getUserStatusDevice());
            updateUser(user);
        }

        public void OnEventUserPresenceChanged(UserItem user, int oldStatus, int newStatus) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getUserFullname() + "," + user.getUserPresence());
            updateUser(user);
        }

        public void onEventUserAdded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getUserFullname());
            updateUser(user);
        }

        public void onEventUserRemoved(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getUserFullname());
            updateUser(user);
        }

        public void onEventUserStatTextChanged(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserPresenceChanged", "user:" + user.getUserID() + "," + user.getOfficeStatusText());
            updateUser(user);
        }

        public void OnEventUserReloaded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "OnEventUserReloaded", "user:" + user.getUserID());
            updateUser(user);
        }

        public void onUserImageLoaded(UserItem user) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "onUserImageLoaded", "user:" + user.getUserID());
            updateUser(user);
        }
    }

    private class CallCallBack implements ICallManager {
        public void OnEventCallDestroyed(CallEntry call, boolean successful, boolean missed) {
            // Only calls whose contact is internal matter. The contact's entry ID is parsed as an
            // integer user ID, and a non-numeric ID throws NumberFormatException. That user's rows
            // are then refreshed.
            if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                updateUser(ui);
            }
        }

        public void OnEventCallStateChanged(CallEntry call, int oldStat, int newStat) {
            if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                updateUser(ui);
            }
        }

        public void OnEventCallInformationChanged(CallEntry call) {
        }

        public void OnEventCallConnectionIDChanged(CallEntry call) {
        }

        public void OnEventNewCall(CallEntry call) {
            if (call.getAssociatedContact() != null && call.getAssociatedContact().getContactSource() == ContactItem.ContactSources.SOURCE_INTERNAL) {
                UserItem ui = Controller.getInstance().getUserManager().getUser(Integer.parseInt(call.getAssociatedContact().getEntryID()));
                updateUser(ui);
            }
        }

        public boolean RequestProceedCallTransfer(long connection_id) {
            return false;
        }

        public void OnEventOperationModeChanged(int mode) {
        }
    }

    /**
     * Only a loaded contact image refreshes rows; the other contact events leave the tree
     * unchanged.
     */
    private class ContactCallBack implements IContactListener {
        public void contactImageLoaded(ContactItem ci) {
            VoicemailRootNode root = (VoicemailRootNode) resultTree.getModel().getRoot();
            Vector<VoicemailItemNode> children = root.getChildNode(ci);

            for (VoicemailItemNode child : children) {
                TreePath treePath = new TreePath(new Object[]{root, child});
                resultTree.getModel().valueForPathChanged(treePath, child);
            }
        }

        public void contactUpdated(ContactItem ci) {
        }

        public void contactAdded(ContactItem ci) {
        }

        public void contactRemoved(int source, String id) {
        }
    }

    /**
     * Keeps the set of rows equal to the entries whose status matches mode; changes go through the
     * model so the JTree is notified.
     */
    private class VMCallBack implements IVoiceMailListener {
        public long getUserID() {
            return Controller.getInstance().getUserManager().getLocalUser().getUserID();
        }

        public void newVioceMail(VoiceMailEntry entry) {
            // New entries of this panel's status are inserted at index 0, so the newest appears at
            // the top.
            if (entry.getStatus() == mode) {
                VoicemailItemNode node = new VoicemailItemNode(root, entry);
                model.insertNodeInto(node, root, 0);
            }
        }

        /**
         * Decides by entry.getStatus() and does not read newStatus. Example: an entry moving from
         * status 0 to 1 is inserted at the top of the mode-1 panel unless a row with its VMID
         * already exists. It is removed from the mode-0 panel because oldStatus matches there and
         * the current status does not, and panels of mode 2 and 3 do nothing.
         */
        public void updateVoiceMail(VoiceMailEntry entry, int oldStatus, int newStatus) {
            if (entry.getStatus() == mode) {
                boolean found = false;
                // The scan does not stop at the first match; it only records whether any row
                // already holds this VMID, so a repeated update adds no duplicate row.
                for (int i = 0; i < root.getChildCount(); i++) {
                    if (((VoicemailItemNode) root.getChildAt(i)).getItem().getVMID() == entry.getVMID()) {
                        found = true;
                    }
                }
                if (!found) {
                    VoicemailItemNode node = new VoicemailItemNode(root, entry);
                    model.insertNodeInto(node, root, 0);
                }
            }
            if (oldStatus == mode && entry.getStatus() != mode) {
                VoicemailItemNode node = root.getChildNode(entry);
                if (node != null) {
                    model.removeNodeFromParent(node);
                }
            }
        }

        public void deleteVoiceMail(VoiceMailEntry entry) {
            // Removes the entry's row whatever its status; getChildNode returns null when this
            // panel holds none.
            VoicemailItemNode node = root.getChildNode(entry);
            if (node != null) {
                model.removeNodeFromParent(node);
            }
        }

        public void voiceMailContactInfoUpdated(VoiceMailEntry entry) {
            // Only redraws the entry's row; the set of rows does not change.
            if (entry.getStatus() == mode) {
                VoicemailItemNode node = root.getChildNode(entry);
                if (node != null) {
                    TreePath treePath = new TreePath(new Object[]{root, node});
                    resultTree.getModel().valueForPathChanged(treePath, node);
                }
            }
        }
    }
}
