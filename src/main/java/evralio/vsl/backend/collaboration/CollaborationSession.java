package evralio.vsl.backend.collaboration;

import evralio.vsl.backend.users.UserItem;

/**
 * One web-share session the server runs, for a conference room (refType 0, object the
 * ConferenceModel) or a call (refType 1, object the CallEntry).
 * Status: 0 ended, 1 starting, 2 running.
 */
public class CollaborationSession {

    private final int id;
    private final int refType;
    private final int refId;
    private Object object;
    private UserItem owner;
    private int status;
    private boolean clientRunning = false;

    public CollaborationSession(int id, int refType, int refId, UserItem owner, int status) {
        this.id = id;
        this.refType = refType;
        this.refId = refId;
        this.owner = owner;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public int getRefType() {
        return refType;
    }

    /**
     * The room ID or the call's connection ID.
     */
    public int getRefId() {
        return refId;
    }

    public Object getObject() {
        return object;
    }

    void setObject(Object object) {
        this.object = object;
    }

    public UserItem getOwner() {
        return owner;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * Whether this client's collaboration program runs for the session.
     */
    public boolean isClientRunning() {
        return clientRunning;
    }

    void setClientRunning(boolean clientRunning) {
        this.clientRunning = clientRunning;
    }
}
