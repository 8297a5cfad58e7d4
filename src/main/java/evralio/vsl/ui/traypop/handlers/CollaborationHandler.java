/*
 * Passes collaboration events on to the call traypops and to the collaboration client download
 * dialog. Session events refresh the popup of the call a session refers to, and an online or
 * offline change refreshes every CallTrayPopModel popup. The download callbacks share one dialog
 * field: started replaces any open dialog, progress feeds it a byte count, and stopped hides it
 * and reports error codes on a background thread. The conference window's always-on-top flag is
 * cleared when a download starts and set again when it stops, so the dialog is not covered by it.
 */
package evralio.vsl.ui.traypop.handlers;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.CallEntry;
import evralio.vsl.backend.collaboration.CollaborationEventListener;
import evralio.vsl.backend.collaboration.CollaborationSession;
import evralio.vsl.ui.CollaborationClientDownloadDialog;
import evralio.vsl.ui.myportal.conference.ConferenceWindow;
import evralio.vsl.ui.traypop.ITraypopManager;
import evralio.vsl.ui.traypop.ITraypopModel;
import evralio.vsl.ui.traypop.model.CallTrayPopModel;

import javax.swing.JOptionPane;

public class CollaborationHandler implements CollaborationEventListener {

    private ITraypopManager manager;

    /**
     * Dialog of the current download. It stays null until the first start and remains set after a
     * stop, since stopping only hides it.
     */
    private CollaborationClientDownloadDialog dlg;

    public CollaborationHandler(ITraypopManager manager) {
        this.manager = manager;
    }

    public void sessionCreated(CollaborationSession session) {
        updateTraypop(session);
    }

    /**
     * All three session callbacks take the same path, so a destroyed session refreshes its call
     * popup rather than removing it.
     */
    public void sessionDestoryed(CollaborationSession session) {
        updateTraypop(session);
    }

    public void sessionStatusChanged(CollaborationSession session) {
        updateTraypop(session);
    }

    public void collaborationStatusChanged(boolean online) {
        updateTraypop();
    }

    private void updateTraypop(CollaborationSession session) {

        // Only sessions with reference type 1 whose object is a CallEntry lead to a popup; other
        // sessions, and calls without a popup, are ignored.
        if (session.getRefType() == 1 && session.getObject() != null && session.getObject() instanceof CallEntry) {
            CallEntry entry = (CallEntry) session.getObject();
            ITraypopModel model = manager.getTraypop(entry);
            if (model != null) {
                manager.updateTraypop(model);
            }
        }

    }

    /**
     * Refreshes each call popup so it can reflect the new online state; other popup types are left
     * alone.
     */
    private void updateTraypop() {
        ITraypopModel[] models = manager.getTraypops(CallTrayPopModel.class);
        for (int i = 0; i < models.length; i++) {
            manager.updateTraypop(models[i]);
        }
    }

    public void collaborationClientDownloadStarted(final CollaborationSession session) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "collaborationClientDownloadStarted", "session:" + session.getId());

        ConferenceWindow.getInstance().setAlwaysOnTop(false);
        // Disposes a dialog left from an earlier download so only one is shown at a time.
        if (dlg != null) {
            dlg.dispose();
        }

        if (ConferenceWindow.getInstance().isVisible()) {
            dlg = new CollaborationClientDownloadDialog(ConferenceWindow.getInstance());
        } else {
            dlg = new CollaborationClientDownloadDialog(Application.getInstance().getMainWindow());
        }
        dlg.setVisible(true);
    }

    /**
     * The byte count goes to setProgress unchanged; progress that arrives before any start is
     * dropped, because dlg is still null.
     */
    public void collaborationClientDownloadProgress(CollaborationSession session, int sizeByte) {
        Controller.getInstance().getLogger().LogStandard(getClass(), "collaborationClientDownloadProgress", "session:" + session.getId() + ",bytes:" + sizeByte);
        if (dlg != null) {
            dlg.setProgress(sizeByte);
        }
    }

    /**
     * Code -1 and positive codes report an error; 0 and other negative values only hide the dialog
     * and restore always-on-top.
     */
    public void collaborationClientDownloadStopped(final CollaborationSession session, final int code) {
        if (session != null) {
            Controller.getInstance().getLogger().LogStandard(getClass(), "collaborationClientDownloadStopped", "session:" + session.getId() + ",success:" + code);
        }

        ConferenceWindow.getInstance().setAlwaysOnTop(true);

        if (dlg != null) {
            dlg.setVisible(false);
        }
        if (code == -1) {
            // Runs on its own thread so the blocking message dialog does not hold up the caller.
            // The collaboration is stopped unless the conference model exists and is set to
            // auto-collaboration. The error dialog appears either way, even if stopping throws.
            new Thread() {
                public void run() {
                    try {
                        if (ConferenceWindow.getInstance().getModel() == null || !ConferenceWindow.getInstance().getModel().isAutoCollaboration()) {
                            Controller.getInstance().getCollaborationManager().stopCollaboration(session.getId());
                        }
                    } catch (Exception ex) {
                        Controller.getInstance().getLogger().LogException(ex);
                    }
                    // Phrases hold line breaks as the two characters backslash and n, which are
                    // turned into HTML breaks inside the HTML-wrapped message.
                    JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(),
                        "<HTML>" + Controller.getInstance().getDictionary().getPhrase("collaboration_error_download").replace("\\n", "<BR>") + "</HTML>",
                        Controller.getInstance().getDictionary().getPhrase("collaboration_error"), JOptionPane.ERROR_MESSAGE);
                }
            }.start();
        } else if (code > 0) {
            new Thread() {
                public void run() {
                    String message = "";
                    // Codes 1, 2, 4 and 5 share the start-failure text, 3 gets the server-down
                    // text and 6 the license-expired text; any other positive code leaves the
                    // message empty.
                    if (code == 1 || code == 2 || code == 4 || code == 5) {
                        message = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("collaboration_error_start").replace("\\n", "<BR>") + "</HTML>";
                    } else if (code == 3) {
                        message = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("collaboration_error_server_down").replace("\\n", "<BR>") + "</HTML>";
                    } else if (code == 6) {
                        message = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("collaboration_error_license_expired").replace("\\n", "<BR>") + "</HTML>";
                    } else if (code == 3) {
                        message = "<HTML>" + Controller.getInstance().getDictionary().getPhrase("collaboration_error_no_license").replace("\\n", "<BR>") + "</HTML>";
                    }
                    // The error is shown only when Versions.newFeatures is set and systemType is
                    // 3; otherwise the message is built but never displayed. If the conference
                    // window is visible it becomes the parent, and its always-on-top flag is
                    // cleared around the modal dialog so the dialog stays in front.
                    if (Versions.newFeatures && Controller.systemType == 3) {
                        if (ConferenceWindow.getInstance().isVisible()) {
                            ConferenceWindow.getInstance().setAlwaysOnTop(false);
                            JOptionPane.showMessageDialog(ConferenceWindow.getInstance(),
                                message,
                                Controller.getInstance().getDictionary().getPhrase("collaboration_error"), JOptionPane.ERROR_MESSAGE);
                            ConferenceWindow.getInstance().setAlwaysOnTop(true);
                        } else {
                            JOptionPane.showMessageDialog(Application.getInstance().getMainWindow(), message,
                                Controller.getInstance().getDictionary().getPhrase("collaboration_error"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    
                }
            }.start();
        }
    }

}
