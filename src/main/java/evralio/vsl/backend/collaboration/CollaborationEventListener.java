package evralio.vsl.backend.collaboration;

/**
 * Events of the CollaborationManager: sessions appearing, changing and ending, the collaboration
 * server going on or off line, and the collaboration client's download.
 */
public interface CollaborationEventListener {

    void sessionCreated(CollaborationSession session);

    void sessionDestoryed(CollaborationSession session);

    void sessionStatusChanged(CollaborationSession session);

    void collaborationStatusChanged(boolean online);

    void collaborationClientDownloadStarted(CollaborationSession session);

    /**
     * sizeByte: bytes downloaded so far.
     */
    void collaborationClientDownloadProgress(CollaborationSession session, int sizeByte);

    /**
     * code: 0 done, -1 the download failed or was cancelled, above 0 the client could not be
     * started (1 no client file, 2 it did not start).
     */
    void collaborationClientDownloadStopped(CollaborationSession session, int code);
}
