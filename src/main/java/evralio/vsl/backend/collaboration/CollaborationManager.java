/*
 * Tracks the collaboration sessions the server reports, keyed by session id, and drives the client
 * downloader from them. load registers a ServerCallBack on the current connection and asks for the
 * collaboration status. The callback then feeds setOnline and sessionChanged, which create, update
 * or remove sessions and notify listeners. Start and stop requests are only sent; the resulting
 * sessions arrive later as events. Reference type 0 ties a session to a conference room and 1 to a
 * call connection, and status 0 ends a session.
 */
package evralio.vsl.backend.collaboration;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.responses.adapters.CollaborationAdapter;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.licensing.LicenseInfo;
import evralio.vsl.backend.users.UserItem;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Web-share (collaboration) sessions for conferences and calls. The server runs the sessions and
 * reports them to every client (OnEvent_Collaboration_SessionChanged); this manager keeps the live
 * ones, starts and stops sessions, and runs the collaboration client through its downloader.
 * Collaboration is available while the collaboration server is on line and the local user's
 * licence allows it.
 */
public class CollaborationManager {

    /**
     * Holds only sessions with a nonzero status; a status 0 event removes the entry.
     */
    private final Hashtable<Integer, CollaborationSession> sessions = new Hashtable<Integer, CollaborationSession>();
    /**
     * Copy-on-write, so listeners can be added or removed while events are being delivered.
     */
    private final CopyOnWriteArrayList<CollaborationEventListener> listeners = new CopyOnWriteArrayList<CollaborationEventListener>();
    /**
     * Volatile because server callbacks write it while isCollaborationAvailable may read it from
     * another thread.
     */
    private volatile boolean online = false;
    private final CollaborationClientDownloader downloader = new CollaborationClientDownloader(this);
    private ServerCallBack serverCallBack;
    /**
     * The connection the callback was added to, so a later load or unload removes it there even if
     * the controller's connection has changed.
     */
    private IHM550Connection registeredOn;

    public CollaborationManager() {
    }

    /**
     * (Re)registers for the server's collaboration events and asks whether the collaboration
     * server is on line; the server then reports its live sessions.
     */
    public void load() throws Exception {
        IHM550Connection conn = Controller.getInstance().getConnection();
        // Removing the old callback first keeps a repeated load from getting each event twice.
        if (registeredOn != null && serverCallBack != null) {
            registeredOn.removeListener(serverCallBack);
        }
        // The table starts empty on each load and is filled from the server's session events.
        sessions.clear();
        serverCallBack = new ServerCallBack();
        conn.addListener(serverCallBack);
        registeredOn = conn;
        send(conn.Request_Collaboration_GetStatus());
    }

    /**
     * Stops listening, and stops the client and a running download.
     */
    public void unload() {
        // Sessions and listeners are kept; only the callback, the download and the client are
        // stopped.
        if (registeredOn != null && serverCallBack != null) {
            registeredOn.removeListener(serverCallBack);
        }
        registeredOn = null;
        downloader.stopDownload();
        downloader.stopClient();
    }

    public void addCollaborationListener(CollaborationEventListener l) {
        listeners.addIfAbsent(l);
    }

    public void removeCollaborationListener(CollaborationEventListener l) {
        listeners.remove(l);
    }

    public boolean isCollaborationAvailable() {
        if (!online) {
            return false;
        }
        try {
            UserItem local = Controller.getInstance().getUserManager().getLocalUser();
            LicenseInfo info = Controller.getInstance().getLicensingManager().getUserLicenseInfo((int) local.getUserID());
            // A missing licence record counts as not available, and any error during the lookup is
            // logged and also gives false.
            return info != null && info.isCollaborationEnabled();
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            return false;
        }
    }

    public CollaborationClientDownloader getDownloader() {
        return downloader;
    }

    /**
     * Cancels a running client download.
     */
    public void stopDownload() {
        downloader.stopDownload();
    }

    public void startCollaboration(int roomID) {
        // Type 0 asks for a session on a conference room. The reply comes in
        // OnResult_Collaboration_StartSession and the session itself in a later SessionChanged
        // event.
        send(Controller.getInstance().getConnection().Request_Collaboration_StartSession(0, roomID));
    }

    public void startCollaborationByCall(int connectionID) {
        send(Controller.getInstance().getConnection().Request_Collaboration_StartSession(1, connectionID));
    }

    public void stopCollaboration(int sessionID) {
        send(Controller.getInstance().getConnection().Request_Collaboration_StopSession(sessionID));
    }

    /**
     * The live session of the conference's room, or null.
     */
    public CollaborationSession getActiveSession(ConferenceModel model) {
        // Room ID 0 is treated as no room.
        if (model == null || model.getRoomID() == 0) {
            return null;
        }
        return find(0, model.getRoomID());
    }

    /**
     * The live session of the call, or null.
     */
    public CollaborationSession getActiveSession(CallEntry entry) {
        if (entry == null) {
            return null;
        }
        return find(1, entry.getConnectionID());
    }

    private CollaborationSession find(int refType, int refId) {
        for (CollaborationSession s : sessions.values()) {
            // Returns the first match in the table's order.
            if (s.getRefType() == refType && s.getRefId() == refId && s.getStatus() != 0) {
                return s;
            }
        }
        return null;
    }

    /**
     * The live session the client would join: the one owned by the local user, else any.
     */
    CollaborationSession getCurrentSession() {
        CollaborationSession any = null;
        UserItem local = Controller.getInstance().getUserManager().getLocalUser();
        for (CollaborationSession s : sessions.values()) {
            if (s.getStatus() == 0) {
                continue;
            }
            // The owner is compared by reference, so this relies on getUser and getLocalUser
            // returning the same object for the local user.
            if (s.getOwner() == local) {
                return s;
            }
            // any ends up as the last live session seen that the local user does not own, in the
            // table's unspecified order.
            any = s;
        }
        return any;
    }

    /**
     * A session as the server reports it: new, changed or ended.
     */
    void sessionChanged(int sessionID, int refType, int refID, int ownerID, int status) {
        CollaborationSession s = sessions.get(sessionID);
        // Status 0 removes the session, marks it 0 and stops the client if this session had it
        // running, before listeners hear sessionDestoryed. An unknown id with status 0 is ignored.
        if (status == 0) {
            if (s != null) {
                sessions.remove(sessionID);
                s.setStatus(0);
                if (s.isClientRunning()) {
                    downloader.stopClient();
                }
                for (CollaborationEventListener l : listeners) {
                    l.sessionDestoryed(s);
                }
            }
            return;
        }
        boolean created = s == null;
        // Read before setStatus, so the check below can tell a change into status 2 from a
        // repeated report.
        int oldStatus = created ? 0 : s.getStatus();
        if (created) {
            // The owner and the conference or call object are resolved once, when the session
            // first appears; findObject gives null when no call matches.
            s = new CollaborationSession(sessionID, refType, refID, Controller.getInstance().getUserManager().getUser(ownerID), status);
            s.setObject(findObject(refType, refID));
            sessions.put(sessionID, s);
        }
        s.setStatus(status);
        for (CollaborationEventListener l : listeners) {
            if (created) {
                l.sessionCreated(s);
            } else {
                l.sessionStatusChanged(s);
            }
        }
        // The owner's client starts when the session runs, and so does everyone's for a conference
        // with automatic collaboration.
        if (status == 2 && oldStatus != 2 && !s.isClientRunning()) {
            // Only a change into status 2 starts the client, so a repeated status 2 report or a
            // client already running starts nothing. auto applies only to conference sessions.
            boolean auto = s.getObject() instanceof ConferenceModel && ((ConferenceModel) s.getObject()).isAutoCollaboration();
            if (s.getOwner() == Controller.getInstance().getUserManager().getLocalUser() || auto) {
                downloader.startClient(s);
            }
        }
    }

    private Object findObject(int refType, int refID) {
        if (refType == 0) {
            // Type 0 looks up the conference by room id; any other type is treated as a call and
            // searched by connection id.
            return Controller.getInstance().getConferenceManagerNew().getConference(refID);
        }
        for (CallEntry e : Controller.getInstance().getCallManager().getCalls()) {
            if (e.getConnectionID() == refID) {
                return e;
            }
        }
        return null;
    }

    void setOnline(boolean online) {
        this.online = online;
        for (CollaborationEventListener l : listeners) {
            l.collaborationStatusChanged(online);
        }
    }

    void fireSessionStatusChanged(CollaborationSession s) {
        for (CollaborationEventListener l : listeners) {
            l.sessionStatusChanged(s);
        }
    }

    void fireDownloadStarted(CollaborationSession s) {
        for (CollaborationEventListener l : listeners) {
            l.collaborationClientDownloadStarted(s);
        }
    }

    void fireDownloadProgress(CollaborationSession s, int bytes) {
        for (CollaborationEventListener l : listeners) {
            l.collaborationClientDownloadProgress(s, bytes);
        }
    }

    void fireDownloadStopped(CollaborationSession s, int code) {
        for (CollaborationEventListener l : listeners) {
            l.collaborationClientDownloadStopped(s, code);
        }
    }

    /**
     * Send failures are logged and dropped; callers get no result.
     */
    private void send(HM550Message msg) {
        try {
            Controller.getInstance().getConnection().SendData(msg);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
        }
    }

    private class ServerCallBack extends CollaborationAdapter {

        public void OnResult_Collaboration_GetStatus(long request_id, boolean online) {
            setOnline(online);
        }

        public void OnResult_Collaboration_StartSession(long request_id, int result, int session_id) {
            if (result != 0) {
                Controller.getInstance().getLogger().LogWarning(getClass(), "OnResult_Collaboration_StartSession", "session not started, result " + result);
                // A refused start reaches the download listeners with no session and the server's
                // nonzero result as the code.
                fireDownloadStopped(null, result);
            }
        }

        public void OnEvent_Collaboration_SessionChanged(int session_id, int ref_type, int ref_id, int owner_id, int status) {
            try {
                // Any exception is logged here, so a failure on one event does not propagate to
                // the connection's caller of this callback.
                sessionChanged(session_id, ref_type, ref_id, owner_id, status);
            } catch (Exception ex) {
                Controller.getInstance().getLogger().LogException(ex);
            }
        }

        public void OnEvent_Collaboration_StatusChanged(boolean online) {
            setOnline(online);
        }
    }
}
