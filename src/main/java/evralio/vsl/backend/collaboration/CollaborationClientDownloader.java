/*
 * Runs the collaboration client as a separate Java process, fetching the jar from the server first
 * when it is not in the home directory. startClient either launches at once or starts one download
 * thread, which streams into a .part file, renames it into place and then launches. Progress and
 * outcome reach the manager's listeners through its fire methods. One client process is tracked at
 * a time: launch stops the previous one, and a watcher thread resets the session's running flag
 * when the process exits.
 */
package evralio.vsl.backend.collaboration;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fetches the collaboration client from the server's file store (file type 0,
 * "collaboration/client.jar") into the home directory and runs it for a session, reporting the
 * download through the manager's listeners.
 */
public class CollaborationClientDownloader {

    public static final String SERVER_FILE = "collaboration/client.jar";

    private final CollaborationManager manager;
    private Thread downloadThread;
    /**
     * Volatile so the download loop sees a cancel set from another thread before its next read.
     */
    private volatile boolean cancelled = false;
    /**
     * Set together with clientSession in launch and cleared by stopClient or clientEnded, always
     * under this object's lock.
     */
    private Process client;
    private CollaborationSession clientSession;

    CollaborationClientDownloader(CollaborationManager manager) {
        this.manager = manager;
    }

    File getClientFile() {
        return new File(Tools.getHomeDirectory(), "collaboration" + File.separator + "client.jar");
    }

    /**
     * Runs the client for the current session (downloading it first when it is not here yet).
     */
    public void startClient() {
        CollaborationSession s = manager.getCurrentSession();
        if (s != null) {
            startClient(s);
        }
    }

    /**
     * Starts the client again for the current session: a running one is stopped first, a client
     * already downloaded is not fetched again.
     */
    public void startclientAgain() {
        stopClient();
        startClient();
    }

    synchronized void startClient(final CollaborationSession s) {
        // A start during a download is ignored; the running download launches the client for the
        // session it was started with.
        if (downloadThread != null && downloadThread.isAlive()) {
            return;
        }
        // Only existence is checked, so a jar already on disk is not fetched again.
        if (getClientFile().exists()) {
            launch(s);
            return;
        }
        // Reset here so a cancel of an earlier download does not stop this one.
        cancelled = false;
        downloadThread = new Thread("CollaborationClientDownload") {
            public void run() {
                download(s);
            }
        };
        downloadThread.start();
    }

    private void download(CollaborationSession s) {
        manager.fireDownloadStarted(s);
        File target = getClientFile();
        // The client file appears only by renaming a finished .part file, so an interrupted
        // download leaves nothing that startClient would take for the client.
        File part = new File(target.getPath() + ".part");
        int total = 0;
        ServerFileInputStream in = null;
        try {
            target.getParentFile().mkdirs();
            in = new ServerFileInputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), 0L, 0, SERVER_FILE);
            if (!in.exists()) {
                Controller.getInstance().getLogger().LogWarning(getClass(), "download", "the server has no collaboration client");
                manager.fireDownloadStopped(s, -1);
                return;
            }
            try (FileOutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                // Progress reports the running byte total after each chunk. total is an int, so it
                // counts up to about 2 GB.
                while (!cancelled && (n = in.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, n);
                    total += n;
                    manager.fireDownloadProgress(s, total);
                }
            }
            // A cancelled download reports code 0, the same as success, but does not launch.
            if (cancelled) {
                part.delete();
                manager.fireDownloadStopped(s, 0);
                return;
            }
            // A failed rename becomes an exception, so the catch block deletes the part file and
            // reports -1.
            if (!part.renameTo(target)) {
                throw new java.io.IOException("cannot write " + target);
            }
            manager.fireDownloadStopped(s, 0);
            launch(s);
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            part.delete();
            manager.fireDownloadStopped(s, -1);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private synchronized void launch(final CollaborationSession s) {
        try {
            // Uses the java binary of the running JVM; the session id is the client's only
            // argument.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Stopping first replaces the tracked process and tells listeners the old session no
            // longer runs a client.
            stopClient();
            client = new ProcessBuilder(java, "-jar", getClientFile().getPath(), Integer.toString(s.getId())).inheritIO().start();
            clientSession = s;
            s.setClientRunning(true);
            manager.fireSessionStatusChanged(s);
            // The watcher keeps its own process reference. clientEnded compares it with the
            // current one, so an older process ending does not clear a newer client.
            final Process p = client;
            new Thread("CollaborationClientWatch") {
                public void run() {
                    try {
                        p.waitFor();
                    } catch (InterruptedException ex) {
                        return;
                    }
                    clientEnded(p, s);
                }
            }.start();
        } catch (Exception ex) {
            Controller.getInstance().getLogger().LogException(ex);
            // A failure to start the process is reported as code 2.
            manager.fireDownloadStopped(s, 2);
        }
    }

    private synchronized void clientEnded(Process p, CollaborationSession s) {
        if (client == p) {
            client = null;
            clientSession = null;
            s.setClientRunning(false);
            manager.fireSessionStatusChanged(s);
        }
    }

    /**
     * Ends the running client.
     */
    public synchronized void stopClient() {
        if (client != null) {
            // destroy asks the process to end. Its watcher still calls clientEnded later, which
            // does nothing because client no longer matches.
            client.destroy();
            client = null;
        }
        if (clientSession != null) {
            clientSession.setClientRunning(false);
            manager.fireSessionStatusChanged(clientSession);
            clientSession = null;
        }
    }

    /**
     * Cancels a running download (the listeners hear code 0).
     */
    void stopDownload() {
        // The loop checks the flag before each read, so the download stops after the chunk in
        // progress.
        cancelled = true;
    }
}
