/*
 * Shows one conference's participants as a tree beneath a row of six 45-pixel action buttons, and
 * keeps both in step with the conference, user and collaboration managers. The constructor builds
 * the buttons and the tree, calls setModel, and then registers three inner callback objects with
 * the Controller's managers; dispose detaches them again. Button presses go through
 * actionPerformed to the conference or collaboration manager. Manager events come back through the
 * callbacks, which either repaint single tree rows or rerun updateValues. updateValues re-derives
 * which buttons are enabled and which icon and tooltip each shows.
 */
package evralio.vsl.ui.mini.conference.conferenceeditor;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.collaboration.CollaborationEventListener;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.conference.ConferenceParticipantModel;
import evralio.vsl.backend.conference.IConferenceListener;
import evralio.vsl.backend.users.IUserEvent;
import evralio.vsl.backend.users.SystemDirectoryEntry;
import evralio.vsl.backend.users.UserItem;
import evralio.vsl.ui.mini.MiniMainWindow;
import evralio.vsl.ui.mini.conference.model.ConferenceParticipantNode;
import evralio.vsl.ui.mini.conference.model.ConferenceParticipantRootNode;
import evralio.vsl.ui.mini.conference.renderers.ConferenceParticipantCellRenderer;
import evralio.vsl.ui.mini.conference.renderers.ConferenceParticipantComponent;
import evralio.vsl.ui.myportal.conference.dialog.ExtendTimeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ConferenceParticipantsPanel extends JPanel implements ActionListener, TreeSelectionListener {
    /**
     * The conference that the buttons act on and that updateValues reads. setModel replaces it,
     * and setModel also runs whenever the conference manager reports a newly added ad hoc
     * conference.
     */
    private ConferenceModel model;
    /**
     * Tree root wrapping the conference. Its children are the participant rows, which the
     * callbacks find by participant or by user through getChildNode.
     */
    private ConferenceParticipantRootNode root;
    /**
     * Tree model whose insert, remove and valueForPathChanged calls drive all row updates.
     * setModel recreates it, so the callbacks always read this field rather than keeping their own
     * reference.
     */
    private DefaultTreeModel treeModel;
    private JTree treeParticipants;;
    private JScrollPane spTree;
    /**
     * One renderer shared by every row. valueChanged asks it for a given row's component in order
     * to reach that row's mouse adapter.
     */
    private ConferenceParticipantCellRenderer renderer;
    private ColorBorderButton btnExtend;
    private ColorBorderButton btnAddParticipant;
    private ColorBorderButton btnStartStopConf;
    private ColorBorderButton btnStartStopRecording;
    private ColorBorderButton btnStartStopCollaboration;
    private ColorBorderButton btnEmail;

    /**
     * The callback instances are kept in fields so that dispose can remove exactly the objects the
     * constructor registered.
     */
    private ConferneceCallBack confCallBack;
    private UserCallBack userCallBack;
    private CollaborationCallBack collCallBack;

    /**
     * Used only to build the renderer in the constructor; nothing else in the panel reads it.
     */
    private boolean saveChange;

    /**
     * Creates the buttons with skin icons and a corner radius of 3 through setRd, then the tree
     * and its scroll pane. Listeners and callbacks are wired only after the model is in place, and
     * a first updateValues sets the button states.
     */
    public ConferenceParticipantsPanel(ConferenceModel m, boolean saveChange) {
        super();
        this.model = m;
        this.saveChange = saveChange;
        setOpaque(false);
        btnExtend = new ColorBorderButton();
        btnExtend.setIcon(UIManager.getIcon("Skin.expanconference"));
        btnExtend.setRd(3);

        btnAddParticipant = new ColorBorderButton();
        btnAddParticipant.setIcon(UIManager.getIcon("Skin.addparticipant"));
        btnAddParticipant.setRd(3);

        btnStartStopConf = new ColorBorderButton();
        btnStartStopConf.setIcon(UIManager.getIcon("Skin.conferenceStart"));
        btnStartStopConf.setRd(3);

        btnStartStopRecording = new ColorBorderButton();
        btnStartStopRecording.setIcon(UIManager.getIcon("Skin.VoiceMail.Live"));
        btnStartStopRecording.setRd(3);

        btnStartStopCollaboration = new ColorBorderButton();
        btnStartStopCollaboration.setIcon(UIManager.getIcon("Skin.startColloration"));
        btnStartStopCollaboration.setRd(3);
        
        btnEmail = new ColorBorderButton();
        btnEmail.setIcon(UIManager.getIcon("Skin.iconContactMessage"));
        btnEmail.setRd(3);

        root = new ConferenceParticipantRootNode(model);
        treeModel = new DefaultTreeModel(root);
        treeParticipants = new JTree();
        renderer = new ConferenceParticipantCellRenderer(saveChange);
        treeParticipants.setOpaque(false);
        treeParticipants.setModel(treeModel);
        // The root row stays visible but has no expand handle, so the participant rows always show
        // directly under it.
        treeParticipants.setRootVisible(true);
        treeParticipants.setShowsRootHandles(false); 
        // A row height of 0 makes JTree ask the renderer for each row's own height, so participant
        // rows can differ in size.
        treeParticipants.setRowHeight(0);
        treeParticipants.setCellRenderer(renderer);
        treeParticipants.setBorder(null);
        // Single selection means at most one row at a time has its mouse adapter attached to the
        // tree in valueChanged.
        treeParticipants.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeParticipants.addTreeSelectionListener(this);
        spTree = new JScrollPane(treeParticipants);
        spTree.setBorder(null);
        spTree.getViewport().setOpaque(false);
        spTree.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // spTree is added here and again after the tooltips are set.
        add(spTree);

        // With no layout manager, every child position comes from setPos, which runs on each
        // setBounds call.
        setLayout(null);
        add(btnExtend);
        add(btnAddParticipant);
        add(btnStartStopConf);
        add(btnStartStopRecording);
        add(btnStartStopCollaboration);
        add(btnEmail);

        // Fixed component names give each button a stable identifier for lookup by name.
        btnExtend.setName("aut_btnExtend");
        btnAddParticipant.setName("aut_btnAddParticipant");
        btnStartStopConf.setName("aut_btnStartStopConf");
        btnStartStopRecording.setName("aut_btnStartStopRecording");
        btnStartStopCollaboration.setName("aut_btnStartStopCollaboration");
        btnEmail.setName("aut_btnEmail");

        // Initial tooltips from the dictionary. updateValues later swaps the start/stop and
        // recording tooltips to match the current state.
        btnStartStopConf.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
        btnStartStopRecording.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
        btnStartStopCollaboration.setToolTipText(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
        btnExtend.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend"));
        btnAddParticipant.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add"));
        btnEmail.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_send"));
        add(spTree);
        setModel(model);
        btnExtend.addActionListener(this);
        btnAddParticipant.addActionListener(this);
        btnStartStopConf.addActionListener(this);
        btnStartStopRecording.addActionListener(this);
        btnStartStopCollaboration.addActionListener(this);
        btnEmail.addActionListener(this);
        // The callbacks are created and registered last because any of them may call updateValues
        // or touch treeModel as soon as a manager fires.
        confCallBack = new ConferneceCallBack();
        userCallBack = new UserCallBack();
        collCallBack = new CollaborationCallBack();
        Controller.getInstance().getConferenceManagerNew().addListener(confCallBack);
        Controller.getInstance().getUserManager().subscribe(userCallBack);
        Controller.getInstance().getCollaborationManager().addCollaborationListener(collCallBack);
        updateValues();
    }

    /**
     * Moves row mouse handling along with the selection. The previously selected participant row's
     * renderer component gives up its mouse adapter, and the newly selected row's adapter is
     * attached to the tree. As a result, only the selected row receives mouse and motion events.
     * Each affected path is then reported through valueForPathChanged, so its row repaints with
     * its new selected look.
     */
    public void valueChanged(TreeSelectionEvent evt) {
        if (evt.getOldLeadSelectionPath() != null) {
            if (evt.getOldLeadSelectionPath().getLastPathComponent() instanceof ConferenceParticipantNode) {
                ConferenceParticipantNode node = (ConferenceParticipantNode) evt.getOldLeadSelectionPath()
                        .getLastPathComponent();
                // The renderer is asked for the old row's component by row index, with selected
                // and expanded false and leaf true. Listener removal matches by identity, so it
                // detaches only an adapter that is the same object added earlier.
                int row = treeParticipants.getRowForPath(evt.getOldLeadSelectionPath());
                ConferenceParticipantComponent rowRenderer = (ConferenceParticipantComponent) renderer.getTreeCellRendererComponent(treeParticipants,
                        node, false, false, true, row, false);
                treeParticipants.removeMouseListener(rowRenderer.getMourseAdapter());
                treeParticipants.removeMouseMotionListener(rowRenderer.getMourseAdapter());
            }
            // This also runs for non-participant nodes such as the root, so any old row loses its
            // selection look.
            treeModel.valueForPathChanged(evt.getOldLeadSelectionPath(), evt.getOldLeadSelectionPath().getLastPathComponent());
        }
        // isAddedPath is false when the path is being deselected, and then no adapter is attached.
        if (evt.isAddedPath() && evt.getPath().getLastPathComponent() instanceof ConferenceParticipantNode) {
            ConferenceParticipantNode node = (ConferenceParticipantNode) evt.getPath().getLastPathComponent();
            int row = treeParticipants.getRowForPath(evt.getPath());
            ConferenceParticipantComponent rowRenderer = (ConferenceParticipantComponent) renderer.getTreeCellRendererComponent(treeParticipants,
                    node, false, false, true, row, false);
            treeParticipants.addMouseListener(rowRenderer.getMourseAdapter());
            treeParticipants.addMouseMotionListener(rowRenderer.getMourseAdapter());
        }
        // Fires for the event path whether it was added or removed, so that row repaints in either
        // case.
        treeModel.valueForPathChanged(evt.getPath(), evt.getPath().getLastPathComponent());
    }

    /**
     * Points both the panel and the root node at the new conference. It then installs a fresh
     * DefaultTreeModel over the same root so the JTree drops its cached rows and re-reads the
     * children. Finally it re-derives the button states.
     */
    public void setModel(ConferenceModel m) {
        this.model = m;
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
        }
        root.setModel(m);
        treeModel = new DefaultTreeModel(root);
        treeParticipants.setModel(treeModel);
        updateValues();
    }

    public void getValues() {

    }

    /**
     * Detaches the conference, user and collaboration callbacks registered in the constructor;
     * the view and editor panels holding this panel call it from their own dispose.
     */
    public void dispose() {
        Controller.getInstance().getConferenceManagerNew().removeListener(confCallBack);
        Controller.getInstance().getUserManager().unsubscribe(userCallBack);
        Controller.getInstance().getCollaborationManager().removeCollaborationListener(collCallBack);
    }

    /**
     * Lays out the buttons left to right at 45-pixel steps (x = 0, 45, 90, 135, 180, 225) and
     * gives the tree the remaining height. For a 300x200 panel, the tree area is 300x155 at y =
     * 45.
     */
    private void setPos() {
        btnExtend.setBounds(0, 0, 45, 45);
        btnAddParticipant.setBounds(45, 0, 45, 45);
        btnStartStopConf.setBounds(90, 0, 45, 45);
        btnStartStopRecording.setBounds(135, 0, 45, 45);
        btnStartStopCollaboration.setBounds(180, 0, 45, 45);
        btnEmail.setBounds(225, 0, 45, 45);
        spTree.setBounds(0, 45, getWidth(), getHeight() - 45);
        treeParticipants.setSize(getWidth(), getHeight() - 45);
        // Each child node is passed as its own value to valueForPathChanged. This fires
        // nodeChanged, so the tree recomputes that row's size for the new width.
        for (int i = 0; i < root.getChildCount(); i++) {
            TreePath path = new TreePath(new Object[] { root, root.getChildAt(i) });
            treeModel.valueForPathChanged(path, root.getChildAt(i));
        }
        updateUI();
    }

    /**
     * Every move or resize re-lays out the children because the panel has no layout manager.
     */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        setPos();
    }

    /**
     * Dispatches on the button that fired. Each branch calls the conference or collaboration
     * manager with the current model, and most branches catch and log exceptions.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnAddParticipant) {
            // The cast requires the application's main window to be a MiniMainWindow.
            MiniMainWindow mw = (MiniMainWindow) Application.getInstance().getMainWindow();
            mw.getConferencePanel().showAddParticipant(model);
        } else if (evt.getSource() == btnExtend) {
            try {
                // The dialog's value is treated as minutes and multiplied by 60 for
                // extendConference, so 15 becomes 900. Any exception is only logged.
                ExtendTimeDialog extDialog = new ExtendTimeDialog(Application.getInstance().getMainWindow());
                int end = extDialog.getExtendedTime();
                Controller.getInstance().getConferenceManagerNew().extendConference(model, (end * 60));
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        } else if (evt.getSource() == btnAddParticipant) {
            if (model == null) {
            	((MiniMainWindow) Application.getInstance().getMainWindow()).getConferencePanel().showAddParticipant(root.getModel());

            } else
            	((MiniMainWindow) Application.getInstance().getMainWindow()).getConferencePanel().showAddParticipant(model);
        } else if (evt.getSource() == btnStartStopConf) {
            try {
                // For a non-ad-hoc conference, room status 0 starts it and statuses 2 or 3 stop
                // it; any other status does nothing.
                if (model != null && model.isAdhoc() == false) {
                    if (model.getRoomStatus() == 0) {
                        Controller.getInstance().getConferenceManagerNew().startConference(model);
                    } else if (model.getRoomStatus() == 3 || model.getRoomStatus() == 2) {
                        Controller.getInstance().getConferenceManagerNew().stopConference(model, 0);
                    }
                } else {
                    // In the ad hoc branch, status 0 starts the root model's room when its room ID
                    // is above 0. Otherwise it first creates the room through createAdhocConf. Any
                    // non-zero status stops the conference.
                    if (model.getRoomStatus() == 0) {
                        if (root.getModel().getRoomID() > 0) {
                            Controller.getInstance().getConferenceManagerNew().startConference(root.getModel());
                        } else {
                            Controller.getInstance().getConferenceManagerNew().createAdhocConf(root.getModel());
                        }
                    } else {
                        Controller.getInstance().getConferenceManagerNew().stopConference(model, 0);
                    }
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
                // Start and stop failures are both logged and shown to the user in an error dialog
                // with the exception text.
                JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), ex.toString(), Controller.getInstance().getDictionary().getPhrase(
                        "generic_error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (evt.getSource() == btnStartStopRecording) {
            try {
                // Toggles recording according to isRecording. A null model does nothing, and
                // errors are only logged.
                if (model != null) {
                    if (model.isRecording()) {
                        Controller.getInstance().getConferenceManagerNew().stopRecordConference(model);
                    } else {
                        Controller.getInstance().getConferenceManagerNew().startRecordConference(model);
                    }
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        } else if (evt.getSource() == btnStartStopCollaboration) {
            try {
                CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(model);
                // With auto-collaboration, the button only stops or restarts the local
                // collaboration client through the downloader, and it switches its own icon and
                // tooltip at once.
                if (model.isAutoCollaboration()) {

                    if (session != null && session.isClientRunning()) {
                        Controller.getInstance().getCollaborationManager().getDownloader().stopClient();
                        btnStartStopCollaboration.setIcon(UIManager.getIcon("Skin.startColloration"));
                        btnStartStopCollaboration.setToolTipText((Controller.getInstance().getDictionary().getPhrase("start_collaboration")));
                    } else {
                        Controller.getInstance().getCollaborationManager().getDownloader().startclientAgain();
                        btnStartStopCollaboration.setIcon(UIManager.getIcon("Skin.stopColloration"));
                        btnStartStopCollaboration.setToolTipText((Controller.getInstance().getDictionary().getPhrase("stop_collaboration")));
                    }
                } else {
                    // Without auto-collaboration, a session with status 1 or 2 is stopped, and
                    // otherwise a new one is requested for the room ID. The button's look is left
                    // to updateValues, which runs when the collaboration callbacks fire.
                    if (session != null && (session.getStatus() == 2 || session.getStatus() == 1)) {
                        Controller.getInstance().getCollaborationManager().stopCollaboration(session.getId());
                    } else {
                        Controller.getInstance().getCollaborationManager().startCollaboration(model.getRoomID());
                    }
                }
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        } else if (evt.getSource() == btnEmail) {
        	// The invitation is sent only when the owner has a non-empty email address. The
        	// success dialog appears as soon as sendInvitationEmail returns.
        	if(model.getOwner().getUserEmail() != null && model.getOwner().getUserEmail().length() != 0) {
	        	Controller.getInstance().getConferenceManagerNew().sendInvitationEmail(model);
	        	JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("sent_successful"),
	                    Controller.getInstance().getDictionary().getPhrase("success"), JOptionPane.INFORMATION_MESSAGE);
        	} else {
        		JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), Controller.getInstance().getDictionary().getPhrase("warning_no_email"),
	                    Controller.getInstance().getDictionary().getPhrase("audioupload_warning"), JOptionPane.WARNING_MESSAGE);
        	}
        }
    }

    /**
     * Room-status, recurrence and recording events for the panel's room rerun updateValues.
     * Participant events for the root's room edit the tree rows directly, and adding an ad hoc
     * conference switches the panel to it. All other events are ignored.
     */
    private class ConferneceCallBack implements IConferenceListener {

        /**
         * No room check is made here, so any ad hoc conference reported as added replaces the one
         * shown.
         */
        public void adhocConferenceAdded(ConferenceModel model) {
            setModel(model);
        }

        public void adhocConferenceRemoved(ConferenceModel model) {

        }

        public void conferenceAdded(ConferenceModel model) {

        }

        public void conferenceInfoUpdated(ConferenceModel model, int reason) {

        }

        public void conferenceRoomStatusUpdated(ConferenceModel m, int oldStatus, int newStatus) {
            // Events for other rooms are dropped. The null check on the panel's model comes before
            // its room ID is read.
            if (ConferenceParticipantsPanel.this.model != null && m.getRoomID() == ConferenceParticipantsPanel.this.model.getRoomID())
                updateValues();
        }

        public void conferenceRecurrenceUpdated(ConferenceModel model) {
            if (ConferenceParticipantsPanel.this.model != null && model.getRoomID() == ConferenceParticipantsPanel.this.model.getRoomID())
                updateValues();
        }

        public void conferenceRecordingStatusUpdated(ConferenceModel model, boolean oldStat, boolean newStat) {

            if (ConferenceParticipantsPanel.this.model != null && model.getRoomID() == ConferenceParticipantsPanel.this.model.getRoomID())
                updateValues();
        }

        public void conferenceRemoved(ConferenceModel model) {

        }

        /**
         * The new row is appended after the existing children. insertNodeInto fires the insertion
         * event, so the tree shows the row without a rebuild.
         */
        public void conferenceParticipantAdded(ConferenceModel model, ConferenceParticipantModel part) {
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    ConferenceParticipantNode node = new ConferenceParticipantNode(root, part);
                    treeModel.insertNodeInto(node, root, root.getChildCount());
                }
            }
        }

        public void conferenceParticipantContactUpdated(ConferenceModel model, ConferenceParticipantModel part) {
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    // A participant without a row gives null here, and then nothing is repainted.
                    ConferenceParticipantNode node = root.getChildNode(part);
                    if (node != null)
                        treeModel.valueForPathChanged(new TreePath(new Object[] { root, node }), node);
                }
            }
        }

        /**
         * Besides repainting the row, a status change reruns updateValues, because the
         * collaboration button depends on the controlling participant's status being 3.
         */
        public void conferenceParticipantStatusUpdated(ConferenceModel model, ConferenceParticipantModel part, int oldStatus, int newStatus) {
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    ConferenceParticipantNode node = root.getChildNode(part);
                    if (node != null)
                        treeModel.valueForPathChanged(new TreePath(new Object[] { root, node }), node);
                    updateValues();
                }
            }
        }

        public void conferenceParticipantRemoved(ConferenceModel model, ConferenceParticipantModel part) {
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    // removeNodeFromParent fires the removal event for the tree. Participants
                    // without a row are ignored.
                    ConferenceParticipantNode node = root.getChildNode(part);
                    if (node != null)
                        treeModel.removeNodeFromParent(node);
                }
            }
        }

    }

    /**
     * Reacts only to presence, device-state, image and idle changes. For each of these, it
     * repaints the matching participant row when the user is in the shown conference; every other
     * user event is ignored.
     */
    private class UserCallBack implements IUserEvent {

        public void onEventSystemDirectoryAdded(SystemDirectoryEntry se) {

        }

        public void onEventSystemDirectoryUPdated(SystemDirectoryEntry se) {

        }

        public void onEventSystemDirectoryRemoved(SystemDirectoryEntry se) {

        }

        public void OnEventUsersCollectionReady(boolean ready) {

        }

        public void OnEventUserDestroyed(long user_id) {

        }

        public void OnEventUserLoaded(UserItem user) {

        }

        public void OnEventUserReloaded(UserItem user) {

        }

        public void OnEventUserPresenceChanged(UserItem user, int old_status, int new_status) {
            // Requires both the panel's model and the root's model to be set and to share a room
            // ID before the user's row is looked up. A null lookup result means the user has no
            // row.
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    ConferenceParticipantNode node = root.getChildNode(user);
                    if (node != null)
                        treeModel.valueForPathChanged(new TreePath(new Object[] { root, node }), node);
                }
            }
        }

        public void OnEventUserDeviceStateChanged(UserItem user, int old_state, int new_state) {
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    ConferenceParticipantNode node = root.getChildNode(user);
                    if (node != null)
                        treeModel.valueForPathChanged(new TreePath(new Object[] { root, node }), node);
                }
            }
        }

        public void OnEventAgentStateChanged(UserItem user) {

        }

        public void OnEventUserDetailsChanged(UserItem user) {

        }

        public void OnEventUserPermissionsChanged(UserItem user) {

        }

        public void onEventUserAdded(UserItem user) {

        }

        public void onEventUserRemoved(UserItem user) {

        }

        public void onEventUserStatTextChanged(UserItem user) {

        }

        public void onUserImageLoaded(UserItem user) {
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    ConferenceParticipantNode node = root.getChildNode(user);
                    if (node != null)
                        treeModel.valueForPathChanged(new TreePath(new Object[] { root, node }), node);
                }
            }
        }

        public void onEventUserIdleSyatusChanged(UserItem user, boolean status) {
            if (model != null && root.getModel() != null) {
                if (model.getRoomID() == root.getModel().getRoomID()) {
                    ConferenceParticipantNode node = root.getChildNode(user);
                    if (node != null)
                        treeModel.valueForPathChanged(new TreePath(new Object[] { root, node }), node);
                }
            }
        }

        public void onEventUserCallAvailablityChanged(UserItem user, boolean status) {

        }

        public void OnEventUserListedStatusChanged(UserItem user) {

        }

    }

    /**
     * Every session or collaboration-status event reruns updateValues, whichever conference it
     * concerns. Client download events are ignored.
     */
    private class CollaborationCallBack implements CollaborationEventListener {

        public void sessionCreated(CollaborationSession session) {
            updateValues();
        }

        public void sessionDestoryed(CollaborationSession session) {
            updateValues();
        }

        public void sessionStatusChanged(CollaborationSession session) {
            updateValues();
        }

        public void collaborationStatusChanged(boolean status) {
            updateValues();
        }

        public void collaborationClientDownloadStarted(CollaborationSession session) {

        }

        public void collaborationClientDownloadProgress(CollaborationSession session, int percent) {

        }

        public void collaborationClientDownloadStopped(CollaborationSession session, int reason) {

        }

    }

    /**
     * Derives each button's enabled state, icon and tooltip from the model, the local user and the
     * collaboration manager. A null model leaves everything unchanged.
     */
    private void updateValues() {
        if (model == null)
            return;
        // A room ID of 0 or less takes this branch: only add-participant and, under conditions,
        // start can be enabled. A non-ad-hoc conference needs at least 3 participants to start, so
        // with 2 participants start stays disabled.
        if (model.getRoomID() <= 0) {
            btnExtend.setEnabled(false);
            btnAddParticipant.setEnabled(true);
            if (model.isAdhoc())
                btnStartStopConf.setEnabled(true);
            else {
                if (model.getParticipants().size() < 3)
                    btnStartStopConf.setEnabled(false);
                else
                    btnStartStopConf.setEnabled(true);
            }
            btnStartStopRecording.setEnabled(false);
            btnStartStopCollaboration.setEnabled(false);
            btnEmail.setEnabled(false);
        } else {

            UserItem owner = model.getOwner();
            UserItem controller = model.getControllerUser();
            UserItem localUser = Controller.getInstance().getUserManager().getLocalUser();
            // The comparison uses ==, so the owner or controller must be the very UserItem
            // instance the user manager returns as the local user. Anyone else gets every button
            // disabled.
            if ((owner != null && owner == localUser) || (controller != null && controller == localUser)) {
                btnAddParticipant.setEnabled(true);
                // For an ad hoc conference, email is enabled only while the conference has an
                // active collaboration session. Other conferences always allow it here.
                if (model.isAdhoc()) {
                    CollaborationSession col = Controller.getInstance().getCollaborationManager().getActiveSession(model);
                    if (col == null)
                        btnEmail.setEnabled(false);
                    else
                        btnEmail.setEnabled(true);
                } else
                    btnEmail.setEnabled(true);
                // Room status 0 shows the start icon and allows only start, plus the add and email
                // states set above. Any other status shows the stop icon and enables recording and
                // extend.
                if (model.getRoomStatus() == 0) {
                    btnStartStopConf.setIcon(UIManager.getIcon("Skin.conferenceStart"));
                    btnStartStopConf.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_start"));
                    btnStartStopConf.setEnabled(true);
                    btnExtend.setEnabled(false);
                    btnStartStopRecording.setEnabled(false);
                    btnStartStopCollaboration.setEnabled(false);
                } else {
                    btnStartStopConf.setIcon(UIManager.getIcon("Skin.conferenceStop"));
                    btnStartStopConf.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_active_stopping_title"));
                    btnStartStopConf.setEnabled(true);
                    // The recording icon and tooltip follow isRecording, so the same button reads
                    // as start or stop.
                    if (model.isRecording()) {
                        btnStartStopRecording.setIcon(UIManager.getIcon("Skin.stoprecord"));
                        btnStartStopRecording.setToolTipText(Controller.getInstance().getDictionary().getPhrase(
                                "toolbar_users_button_record_stop"));
                    } else {
                        btnStartStopRecording.setIcon(UIManager.getIcon("Skin.VoiceMail.Live"));
                        btnStartStopRecording.setToolTipText(Controller.getInstance().getDictionary().getPhrase("toolbar_users_button_record"));
                    }
                    btnStartStopRecording.setEnabled(true);
                    btnExtend.setEnabled(true);
                    // When collaboration is available, the icon shows stop only if the active
                    // session's client is running. With no session, or a stopped client, it shows
                    // start.
                    if (Controller.getInstance().getCollaborationManager().isCollaborationAvailable()) {
                        if (Controller.getInstance().getCollaborationManager().getActiveSession(model) != null) {
                            CollaborationSession session = Controller.getInstance().getCollaborationManager().getActiveSession(model);
                            if (session.isClientRunning()) {
                                btnStartStopCollaboration.setIcon(UIManager.getIcon("Skin.stopColloration"));
                                btnStartStopCollaboration.setToolTipText(Controller.getInstance().getDictionary().getPhrase("stop_collaboration"));
                            } else {
                                btnStartStopCollaboration.setIcon(UIManager.getIcon("Skin.startColloration"));
                                btnStartStopCollaboration.setToolTipText(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
                            }
                        } else {
                            btnStartStopCollaboration.setIcon(UIManager.getIcon("Skin.startColloration"));
                            btnStartStopCollaboration.setToolTipText(Controller.getInstance().getDictionary().getPhrase("start_collaboration"));
                        }
                       ConferenceParticipantModel controllerPart = model.getController();
                       // collaboration is only available while the controlling participant is in the conference
                       if(controllerPart!=null && controllerPart.getStatus()==3)
                    	   btnStartStopCollaboration.setEnabled(true);
                       else
                    	   btnStartStopCollaboration.setEnabled(false);
                    } else {
                        btnStartStopCollaboration.setEnabled(false);
                    }
                }
            } else {
                btnExtend.setEnabled(false);
                btnAddParticipant.setEnabled(false);
                btnStartStopConf.setEnabled(false);
                btnStartStopRecording.setEnabled(false);
                btnStartStopCollaboration.setEnabled(false);
                btnEmail.setEnabled(false);
            }
        }
        // These three tooltips are reset on every call that has a model, whichever branch ran.
        btnExtend.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_conference_extend"));
        btnAddParticipant.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_menu_participants_add"));
        btnEmail.setToolTipText(Controller.getInstance().getDictionary().getPhrase("conference_infomation_send"));
    }

    /**
     * Returns false after an error dialog when the conference has 2 or fewer participants, so 3 is
     * the minimum. It also returns false when no participant is the controller and the conference
     * type is not 4; otherwise it returns true.
     */
    public boolean checkValid() {
        if (model.getParticipants().size() <= 2) {
            // Literal backslash-n sequences in the dictionary phrase are removed before the text
            // is shown.
            JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("confernece_need2parts").replace("\\n",
                    ""), Controller.getInstance().getDictionary().getPhrase("generic_error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        boolean hasController = false;
        // Stops at the first participant marked as controller; an empty list cannot reach here
        // because of the size check above.
        for (int i = 0; i < model.getParticipants().size(); i++) {
            if (model.getParticipants().get(i).isController()) {
                hasController = true;
                break;
            }
        }
        if (!hasController && model.getConferenceType() != 4) {
            JOptionPane.showMessageDialog(this, Controller.getInstance().getDictionary().getPhrase("no_controller_text").replace("\\n", ""),
                    Controller.getInstance().getDictionary().getPhrase("no_controller_title"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }
}
