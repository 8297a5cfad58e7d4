/*
 * Plays one voicemail message on a background thread. The thread streams the recording from the
 * server into a temporary .wav file while a progress dialog shows the percentage, then opens the
 * file with the system `open` command. Afterwards it moves the message from status 0 to status 1
 * in the voice-mail manager. The file is kept until the JVM exits.
 */
package evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.tools.Tools;
import evralio.vsl.backend.voicemail.VoiceMailEntry;
import evralio.vsl.ui.tools.GraphicsTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class VMPlayer {
    private long id;
    private long userID;

    public VMPlayer(long id, long userID) {
        this.id = id;
        this.userID = userID;
    }

    /**
     * Each call creates a new thread and dialog. Two calls for the same id write to the same file
     * path.
     */
    public void playVM() {
        PlayerThread thread = new PlayerThread(id);
        thread.start();
    }

    private class PorgressDlg extends JDialog {
        private JProgressBar progress;

        /**
         * The bar's range is 0–100, and the text shows the same number with a percent sign, for
         * example 42 becomes "42%".
         */
        public void setValue(int percent, long s) {
            progress.setValue(percent);
            progress.setString(percent + "%");
        }

        PorgressDlg() {
            setAlwaysOnTop(true);
            setUndecorated(true);
            setSize(500, 60);
            GraphicsTools.centerWindow(this);
            // With a null layout, the 480x40 bar at (10,10) leaves a 10 px margin inside the
            // 500x60 dialog.
            this.getContentPane().setLayout(null);
            progress = new JProgressBar();
            progress.setBounds(10, 10, 480, 40);
            progress.setMinimum(0);
            progress.setMaximum(100);
            progress.setStringPainted(true);
            this.getContentPane().add(progress);
        }
    }

    private class PlayerThread extends Thread {
        private long id;
        private PorgressDlg progress;

        PlayerThread(long id) {
            this.id = id;
            this.progress = new PorgressDlg();
        }

        public void run() {
            progress.setVisible(true);
            // A trailing separator is appended when missing, for example "/tmp" becomes "/tmp/".
            // On Mac the home directory is used instead.
            String tmpDir = System.getProperty("java.io.tmpdir");
            if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\"))
                tmpDir += "/";
            if (Versions.mac) {
                tmpDir = Tools.getHomeDirectory() + "/";
            }
            // The name comes from the message id, for example id 57 gives vm-57.wav; the same path
            // is rebuilt later for the open command.
            File file = new File(tmpDir + "vm-" + id + ".wav");
            System.err.println("View Fax: "+file.getAbsolutePath()+" canRead "+file.canRead() +" length "+file.length());
            try {
                ServerFileInputStream vslFile = null;
                vslFile = new ServerFileInputStream(
                        Controller.getInstance().getLogger(),
                        Controller.getInstance().getConnection(),
                        1L,
                        (int) userID, id + "");
                try {
                    FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
                    try {
                        byte buff[] = new byte[4096];
                        int bytesRead;
                        long downloaded = 0;
                        // Reads in 4096-byte chunks and asks for the total size on every pass. For
                        // example, 8192 of 32768 bytes gives (int)(0.25 * 100) = 25 percent.
                        while ((bytesRead = vslFile.read(buff)) != -1) {
                            long totlaSize = vslFile.getFileSize();
                            downloaded += bytesRead;
                            progress.setValue((int) (downloaded * 1.0 / totlaSize * 100), downloaded / 1000);
                            if (Versions.mac)
                                Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "wav file write:" + bytesRead + " bytes");
                            fos.write(buff, 0, bytesRead);
                        }
                    } finally {
                        // Closing in nested finally blocks releases the output file first and then
                        // the server stream, even when a read or write throws.
                        fos.close();
                    }
                } finally {
                    vslFile.close();
                }
            } catch (IOException e) {
                // On a download error the dialog is hidden, the partial file is deleted and the
                // method returns, so nothing is opened and the status is left unchanged.
                e.printStackTrace();
                progress.setVisible(false);
                file.delete();
                return;
            }
            try {
                Controller.getInstance().getLogger().LogStandard(this.getClass(), "run", "wav file size:" + file.length());
                String cmd = "open " + tmpDir + "vm-" + id + ".wav";
                System.err.println("VM Command: " + cmd);
                try {
                    // Passing an argument array keeps a path that contains spaces as one argument.
                    // If exec fails, the error is only logged and the status update below still
                    // runs.
                    Runtime.getRuntime().exec(new String[] {"open", tmpDir + "vm-" + id + ".wav"});
                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
                System.out.println("XOOOOOOX,id:" + id + ",userID:" + userID);
                // When no entry is found nothing moves; only an entry with status 0 is moved to
                // status 1.
                VoiceMailEntry entry = Controller.getInstance().getVoiceMailManager().getEntry(id, userID);
                if (entry != null) {
                    // a newly played inbox message moves to the played box
                    if (entry.getStatus() == 0) {
                        Controller.getInstance().getVoiceMailManager().moveEntry(entry, 1);
                    }
                }
            } catch (Exception e) {
                progress.setVisible(false);
                e.printStackTrace();
            }
            try {
                // The file is deleted only when the JVM exits, so the external player can still
                // read it after this thread ends.
                file.deleteOnExit();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Whichever way the steps above end, the dialog is hidden here.
                progress.setVisible(false);
            }
        }
    }

}
